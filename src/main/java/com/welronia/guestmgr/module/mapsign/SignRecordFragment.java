/*
 * Lists the sign-in records of the day chosen in SignRecordActivity. Records arrive only through
 * the UPDATE_SIGN_RECORD_LIST_MAP event that the activity posts, and they are copied into this
 * fragment's own list, which backs the adapter. The fragment is registered on the event bus from
 * onAttach to onDetach. Depending on roleMark, tapping a row calls
 * SignRecordActivity.changeFragment with the row position to open the map. onResume and onPause
 * report page start and end to analytics under TAG.
 */
package com.welronia.guestmgr.module.mapsign;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.SignRecordOfDayBean;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.widget.MaterialRippleLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 签到记录的列表形式展示
 */
public class SignRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Used as the page name for the analytics start and end calls.
     */
    private static final String TAG = "com.welronia.guestmgr.module.sign.SignRecordFragment";
    /**
     * The same list object is given to the adapter and refilled in place, so the adapter never
     * needs a new list.
     */
    private List<SignRecordOfDayBean> mRecords = new ArrayList<SignRecordOfDayBean>();

    protected View mView;
    protected ListView mListView;
    protected MyAdapter adapter;

    @Override
    protected void InitData() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on attach so events posted while the fragment is attached, including while
        // hidden, still refresh the list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Subscribe
    public void onEventMainThread(AppEvent<List<SignRecordOfDayBean>> event) {
        if (event.type == AppEvent.Type.UPDATE_SIGN_RECORD_LIST_MAP) {
            LogUtil.d("event, list");
            mRecords.clear();
            mRecords.addAll(event.value);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("onCreateView, list");
        // Inflated with a null parent, so the root layout's own layout parameters are not applied.
        mView = inflater.inflate(R.layout.fragment_sign_record_normalmode, null);
        initView(mView);
        return mView;
    }

    private void initView(View mView) {
        mListView = (ListView) mView.findViewById(R.id.fragment_sign_record_listview);
        mListView.setAdapter(adapter = new MyAdapter(getActivity(), mRecords));

        // The list item listener is set only when roleMark is 2; rows also get their own click
        // listener in setData.
        if (AppContext.getInstance().getUserBean().roleMark == 2) {
            mListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 切换地图签到记录模式
        SignRecordActivity signRecordActivity = (SignRecordActivity) getActivity();
        // The cast requires the host to be SignRecordActivity.
        signRecordActivity.changeFragment(position);
    }

    class MyAdapter extends BaseDataAdapter<SignRecordOfDayBean> {

        public MyAdapter(Context context, List<SignRecordOfDayBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // A new row creates its holder, which tags itself onto the view; a recycled row gets
            // the holder back from that tag.
            if (convertView == null) {
                convertView = View.inflate(SignRecordFragment.this.getActivity(), R.layout.item_sign_record, null);
                holder = new ItemViewHolder(convertView);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.setData(position);
            return convertView;
        }

        class ItemViewHolder {
            public MaterialRippleLayout mWrapper;
            public LinearLayout mRemarkWrapper ;

            public TextView recordAddress;
            public TextView recordTime;
            public TextView recordRemarks;


            public ItemViewHolder(View view) {
                view.setTag(this);
                mWrapper = (MaterialRippleLayout) view.findViewById(R.id.item_sign_record_wrapper);
                mRemarkWrapper = (LinearLayout) view.findViewById(R.id.item_sign_record_remark_wrapper);
                recordAddress = (TextView) view.findViewById(R.id.item_sign_record_address);
                recordTime = (TextView) view.findViewById(R.id.item_sign_record_time);
                recordRemarks = (TextView) view.findViewById(R.id.item_sign_record_remarks);
            }

            public void setData(final int position) {
                SignRecordOfDayBean record = mList.get(position);
                recordAddress.setText("" + record.address);
                // Parses signDate with TimeUtils.DEFAULT_DATE_FORMAT and shows only hours and
                // minutes.
                recordTime.setText("" + TimeUtils.changeFormatOfStringtime(record.signDate, TimeUtils.DEFAULT_DATE_FORMAT, new SimpleDateFormat("HH:mm")));
                // An empty remark hides the remark block, but its text is still set below so a
                // recycled row does not keep an older remark.
                if(StringUtils.isEmpty(record.remark)){
                    // 留言空 -收起
                    mRemarkWrapper.setVisibility(View.GONE);
                }else {
                    mRemarkWrapper.setVisibility(View.VISIBLE);
                }
                recordRemarks.setText("" + record.remark);

                // Binding again replaces the listener, so a recycled row switches the map to its
                // current position rather than the one it first showed; when roleMark is 1 no
                // listener is set here.
                if (AppContext.getInstance().getUserBean().roleMark != 1) {
                    mWrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 切换地图签到记录模式
                            SignRecordActivity signRecordActivity = (SignRecordActivity) SignRecordFragment.this.getActivity();
                            signRecordActivity.changeFragment(position);
                        }
                    });
                }
            }
        }
    }
}
