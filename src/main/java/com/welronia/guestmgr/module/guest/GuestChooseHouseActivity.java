/*
 * Lets the user search houses by name and check one or more results, then returns the checked
 * names and their ids. The HOUSE_TYPE and TITLE extras set the search type and the screen title,
 * and the page shows the no-project state until a search succeeds. A search starts from the
 * keyboard's search action, replaces mData through the shared adapter and keeps the full response
 * in houseData. On submit, the adapter's '#'-joined checked names are mapped to ids through
 * houseData and both strings are returned, unless houseType is non-zero and more than one house is
 * checked.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.GuestHouseItem;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

public class GuestChooseHouseActivity extends BaseTitleBarActivity implements FragmentStateUtil.OnStateClickListner, TextView.OnEditorActionListener {
    private MultCheckListAdapter mAdapter;
    /**
     * Names shown by the adapter, one per entry of houseData and in the same order; initData
     * clears this same list and handleSuccessData refills it.
     */
    private List<String> mData;
    private ListView mListView;
    private Button submitBtn;

    /**
     * Read from HOUSE_TYPE with a default of 0; it is sent with every search and, when non-zero,
     * limits submit to a single house.
     */
    private int houseType;
    private String title;
    private String checkedHouse;
    private List<GuestHouseItem> houseData;
    //搜索框
    private EditText searchET;

    private FragmentStateUtil mStateUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_choose_house);
        StatusBarUtil.applyBaseColor(this);
        if (getIntent() != null) {
            houseType = getIntent().getIntExtra("HOUSE_TYPE", 0);
            title = getIntent().getStringExtra("TITLE");
        }
        setTitleBar("返回", title, "", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        initView();
    }

    private void initView() {
        mStateUtil = new FragmentStateUtil(this, getWindow().getDecorView());
        // Shows the empty state at start, since onCreate makes no request.
        mStateUtil.changeToNoProject();
        mData = new ArrayList<>();
        mListView = (ListView) $(R.id.activity_add_house_listView);
        mAdapter = new MultCheckListAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        submitBtn = (Button) $(R.id.activity_add_house_submit_btn);
        searchET = (EditText) $(R.id.activity_add_house_search);
        // Focus is requested at start so the search box is ready for typing.
        searchET.setFocusable(true);
        searchET.setFocusableInTouchMode(true);
        searchET.requestFocus();
        searchET.setOnEditorActionListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_add_house_submit_btn:
                getHouseNameAndCode();
                break;
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
        }
    }

    private void getHouseNameAndCode() {
        checkedHouse = mAdapter.getCheckedStr();
        StringBuilder sb = new StringBuilder();
        // split always yields at least one element, so the builder is never empty when the
        // trailing '#' is deleted. For example, 'A#B' with ids 5 and 9 becomes '5#9'.
        String[] houses = checkedHouse.split("#");
        for (String house : houses) {
            sb.append(getStrCode(house, houseData));
            sb.append("#");
        }
        sb.deleteCharAt(sb.length() - 1);
        // This check runs after the ids are built, and a rejected selection leaves the screen open
        // with its checks kept.
        if (checkedHouse.contains("#") && houseType != 0) {
            AppMsgUtil.showAlert(this, "只能选择一个带看房源");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("CHECKED_HOUSE", checkedHouse);
        intent.putExtra("CHECKED_HOUSE_CODE", sb.toString());
        // Sent with result code 0, the value of Activity.RESULT_CANCELED, so the caller reads the
        // extras without testing for RESULT_OK.
        setResult(0, intent);
        finish();
    }

    public String getStrCode(String house, List<GuestHouseItem> list) {
        String code = null;
        // With no response yet, or an empty one, every name maps to an empty string; otherwise the
        // last matching item's id is used, and a name with no match gives null.
        if (list != null && list.size() >= 1) {
            for (GuestHouseItem item : list) {
                if (house.equals(item.houseName)) code = item.id + "";
            }
        } else {
            code = "";
        }
        return code;
    }

    private void initData(String houseName) {
        // Old results and their checks are cleared before the request, so a failed search leaves
        // the list empty instead of stale.
        mData.clear();
        mAdapter.getIsSelected().clear();
        mAdapter.notifyDataSetChanged();
        showDialog();
        HttpAction.instance().doSearchHouse(
                this,
                houseName,
                houseType,
                new HttpCallback<List<GuestHouseItem>>() {
                    @Override
                    public void onSuccess(List<GuestHouseItem> data) {
                        dismissDialog();
                        handleSuccessData(data);
                        // Because mData was already cleared, a null or empty result leaves the
                        // list empty behind the no-project state.
                        if (data == null || data.isEmpty()) {
                            mStateUtil.changeToNoProject();
                        } else {
                            mStateUtil.changeToNormal();
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        dismissDialog();
                        AppMsgUtil.showAlert(GuestChooseHouseActivity.this, msg);
                        // Only these transport and server-status codes switch to the no-network
                        // state; other codes only show the alert.
                        if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT") || code.equals("CODE_CONNTIMEOUT") ||
                                code.equals("CODE_404") || code.equals("CODE_500") || code.equals("CODE_NET")) {
                            mStateUtil.changeToNoNet();
                        }
                    }
                }
        );
    }

    private void handleSuccessData(List<GuestHouseItem> data) {
        if (data != null) {
            houseData = data;
            for (GuestHouseItem item : data) {
                mData.add(item.houseName);
            }
            // The adapter is re-initialized after mData is filled and before the list is redrawn.
            mAdapter.initData();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnStateClick() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions fall through and return false. The trimmed text needs at least two
        // characters: ' a ' trims to 'a' and is rejected, and a rejected search returns true to
        // consume the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String search = searchET.getText().toString().trim();
            if (search.length() == 0) {
                AppMsgUtil.showAlert(this, "请输入搜索内容");
                return true;
            }
            if (search.length() < 2) {
                AppMsgUtil.showAlert(this, "请输入至少两个字符");
                return true;
            }
            showDialog();
            initData(search);
        }
        // After a search has started, the action is still reported as not handled.
        return false;
    }
}
