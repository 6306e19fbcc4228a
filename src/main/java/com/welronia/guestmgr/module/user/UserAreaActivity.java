/*
 * Lets the user pick service areas from a server-fetched list shown as tags in a FlowLayout, with
 * the ids the caller passed under "ID" preselected. On save it sends the chosen ids to the server
 * as one comma-separated string, then returns them and the area names to the caller. onCreate
 * binds the adapter to the shared `lists` and starts getAllArea, which fills `lists`, marks
 * preselected tags and seeds `chosenNames`. onTagClick toggles names in `chosenNames`, and the
 * title bar's right button passes the FlowLayout's selection to saveArea. Ids come from the
 * FlowLayout while names come from `chosenNames`, so the two are tracked separately.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.UserAreaList;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.FlowLayout;
import com.welronia.guestmgr.widget.TagAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * description : 服务区域选择
 */
public class UserAreaActivity extends BaseTitleBarActivity implements FlowLayout.OnTagClickListener {
    private FlowTagAdapter mAdapter;
    private TextView textView;
    private FlowLayout flowLayout;

    /**
     * The adapter holds this same list object, so refilling it in place and calling
     * notifyDataChanged redraws the tags without building a new adapter.
     */
    private List<UserAreaList.DataBean> lists = new ArrayList<>();
    /**
     * Names of the selected areas, kept in a set, so two areas with the same name count as one
     * entry here.
     */
    private Set<String> chosenNames = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_area);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar(R.string.action_back, R.string.string_title_area, R.string.string_save,
                R.drawable.common_btn_back_nor, -1);
        textView = (TextView) $(R.id.user_area_hint);
        flowLayout = (FlowLayout) $(R.id.user_area_flow);
        flowLayout.setAdapter(mAdapter = new FlowTagAdapter(lists));
        flowLayout.setOnTagClickListener(this);
        getAllArea();
    }

    private void getAllArea() {
        showDialog();
        HttpAction.instance().getAllArea(this, new HttpCallback<UserAreaList>() {
            @Override
            public void onSuccess(UserAreaList data) {
                dismissDialog();
                if (data.getResult()) {
                    // A null or empty reply only shows the hint; whatever `lists` held before
                    // stays untouched.
                    if (data.getData() == null || data.getData().size() == 0) {
                        textView.setText("暂无可选区域");
                        return;
                    }
                    lists.clear();
                    lists.addAll(data.getData());
                    mAdapter.notifyDataChanged();

                    // Present only when startAction got a non-empty id list.
                    ArrayList<Integer> chosen = getIntent().getIntegerArrayListExtra("ID");
                    if (chosen != null && chosen.size() != 0) {
                        mAdapter.setSelectedList(new HashSet<>(chosen));
                        for (UserAreaList.DataBean bean : data.getData()) {
                            for (Integer i : chosen) {
                                // Each preselected id that matches a fetched area puts that area's
                                // name into `chosenNames`, so a later save reports it even if the
                                // tag is never tapped.
                                if (bean.getId() == i)
                                    chosenNames.add(bean.getAreaName());
                            }
                        }
                    }
                } else {
                    AppMsgUtil.showAlert(UserAreaActivity.this, data.getMsg());
                    textView.setText("获取失败");
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(UserAreaActivity.this, msg);
                textView.setText("获取失败");
            }
        });
    }

    private void saveArea(@NonNull final ArrayList<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        // Joins the ids without a trailing comma, e.g. [3, 7, 12] gives "3,7,12".
        for (int i = 0; i < ids.size(); i++) {
            if (i == ids.size() - 1)
                sb.append(ids.get(i));
            else
                sb.append(ids.get(i)).append(",");
        }
        String param = sb.toString();
        // An empty selection yields an empty string, so the save is refused with an alert and no
        // request is sent.
        if (param.length() == 0) {
            AppMsgUtil.showAlert(this, "至少添加一个楼盘");
            return;
        }
        showDialog();
        HttpAction.instance().saveArea(this, StringUtils.isBlank(param) ? null : param, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                if (data.result) {
                    Intent intent = new Intent();
                    // The ids go back exactly as sent to the server.
                    intent.putIntegerArrayListExtra("ID", ids);
                    // Names are joined with a space after each, e.g. "North South ", in the set's
                    // iteration order, which is not the selection order.
                    String names = "";
                    for (String s : chosenNames) {
                        names += s + " ";
                    }
                    intent.putExtra("NAME", names);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else
                    AppMsgUtil.showAlert(UserAreaActivity.this, data.msg);
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(UserAreaActivity.this, msg);
            }
        });
    }

    private static class FlowTagAdapter extends TagAdapter<UserAreaList.DataBean> {
        public FlowTagAdapter(List<UserAreaList.DataBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, UserAreaList.DataBean area) {
            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_area, null);
            tv.setText(area.getAreaName());
            return tv;
        }


        @Override
        public int getItemId(int position) {
            // Exposes the area id for each position, the same ids that are passed in and
            // preselected.
            return getItem(position).getId();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                saveArea(new ArrayList<>(flowLayout.getSelectedList()));
                break;
        }
    }

    public static void startAction(Activity activity, @NonNull ArrayList<Integer> ids, int reqCode) {
        Intent intent = new Intent(activity, UserAreaActivity.class);
        // With a null or empty list no extra is added, so getAllArea preselects nothing.
        if (ids != null && ids.size() != 0)
            intent.putIntegerArrayListExtra("ID", ids);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        String name = lists.get(position).getAreaName();
        if (chosenNames.contains(name)) {
            chosenNames.remove(name);
        } else {
            chosenNames.add(name);
        }
        LogUtil.d(chosenNames);
        return true;
    }
}
