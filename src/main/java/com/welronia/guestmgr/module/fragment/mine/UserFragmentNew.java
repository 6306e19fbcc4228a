/*
 * The user's "mine" page: it shows the signed-in user's name and company, the real-name
 * verification status, and a set of rows that open web pages or other screens. The verification
 * state is read from preferences into mAuthState by refreshAuthUI, which runs on every onResume.
 * onClick and doAuth then branch on that cached value. refreshAuthState asks the server for the
 * latest state and writes any settled result back to the same preference key before redrawing.
 * Most rows open only after AppContext reports the user as verified. The real-name row and the
 * settings row always open.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.config.NewVersionConfig;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.UserAuthStateEntry;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.CommonSecEntryActivity;
import com.welronia.guestmgr.module.guest.CommonWebViewActivity;
import com.welronia.guestmgr.module.hjlive.MyLiveActivity;
import com.welronia.guestmgr.module.mapsign.SignAddActivity;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.utils.toast.EMUtil;

/**
 * 新的我的页面
 */
public class UserFragmentNew extends BaseAttachFragment {
    /**
     * Relative web paths that startAct completes by appending the session id; for a session "abc",
     * AUTH_PASS_URL becomes "/proof?sessionId=abc".
     */
    private static final String AUTH_PASS_URL = "/proof?sessionId=";
    private static final String AUTH_REFUSE_URL = "/proof/add?sessionId=";
    private static final String MY_PERFORMANCE_URL = "/performance/index?sessionId=";

    /**
     * Raw verification state last read from the "field_user_verify_status" preference. It is null
     * until refreshAuthUI first runs, and doAuth and onHiddenChanged branch on it.
     */
    private String mAuthState;

    /**
     * Status label inside the real-name row; it is hidden while mBar spins during a server
     * refresh.
     */
    private TextView mAuthTv;

    /**
     * Status label in the header; refreshAuthUI gives it the same text as mAuthTv.
     */
    private TextView mUserProofTv;

    /**
     * Spinner that takes mAuthTv's place while refreshAuthState waits for the server.
     */
    private ProgressBar mBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated unattached because the fragment manager adds it to the container
        // itself.
        return inflater.inflate(R.layout.frag_new_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a pending state (AUTH_STATE[0]) triggers a redraw when visibility changes, so a
        // state updated elsewhere is picked up without waiting for onResume.
        if (NewVersionConfig.AUTH_STATE[0].equals(mAuthState)) {
            refreshAuthUI();
        }
    }

    @Override
    protected void firstLoadData() {

    }

    @Override
    protected void refreshData() {
        // Reconnects the Hyphenate chat client through EMUtil whenever this fragment refreshes and
        // the client is not connected.
        if (!EMClient.getInstance().isConnected()) {
            EMUtil.loginOrSignUpHX();
        }
    }

    private void initView(View view) {
        // 名字
        TextView userNameTv = (TextView) view.findViewById(R.id.frag_new_user_name);
        // 公司名
        TextView userCompanyTv = (TextView) view.findViewById(R.id.frag_new_user_company);
        // 实名认证状态
        mUserProofTv = (TextView) view.findViewById(R.id.frag_new_user_proof);

        // Reads the cached user bean on each call; company and organization must be non-null here,
        // or these lines throw NullPointerException.
        userNameTv.setText(PreferUtils.getUserBean().name);
        userCompanyTv.setText("所属公司：" + PreferUtils.getUserBean().company.name);

        // 实名认证
        LinearLayout realNameLL = (LinearLayout) view.findViewById(R.id.frag_new_user_real_name_auth_ll);

        mAuthTv = (TextView) realNameLL.findViewById(R.id.frag_new_user_already_auth);
        mBar = (ProgressBar) realNameLL.findViewById(R.id.auth_progress_bar);
        // 我的佣金
        LinearLayout myCommission = (LinearLayout) view.findViewById(R.id.frag_new_user_commission_ll);
        // 我的记录
        LinearLayout myRecord = (LinearLayout) view.findViewById(R.id.frag_new_user_record_ll);
        // 我的机构
        LinearLayout myOrg = (LinearLayout) view.findViewById(R.id.frag_new_user_org_ll);
        // 我的业绩
        LinearLayout myPerformance = (LinearLayout) view.findViewById(R.id.frag_new_user_performance_ll);
        // 我的直播
        LinearLayout myLive = (LinearLayout) view.findViewById(R.id.frag_new_user_live_ll);
        // 设置
        LinearLayout mySetting = (LinearLayout) view.findViewById(R.id.frag_new_user_setting_ll);

        // The organization row is left out here because it gets its listener only in the branch
        // below.
        realNameLL.setOnClickListener(this);
        myCommission.setOnClickListener(this);
        myRecord.setOnClickListener(this);
        myPerformance.setOnClickListener(this);
        myLive.setOnClickListener(this);
        mySetting.setOnClickListener(this);

        RippleUtil.applyRipple(realNameLL);
        RippleUtil.applyRipple(myCommission);
        RippleUtil.applyRipple(myRecord);
        RippleUtil.applyRipple(myPerformance);
        RippleUtil.applyRipple(myLive);
        RippleUtil.applyRipple(mySetting);

        // 自由经纪人不显示"我的机构"
        if("自由经纪人".equals(PreferUtils.getUserBean().organization.name)){
            myOrg.setVisibility(View.GONE);
        }else{
            myOrg.setOnClickListener(this);
            RippleUtil.applyRipple(myOrg);
        }

        // The check-entry row stays in its layout default state and gets no listener unless the
        // permission at NEW_FUN_PERMISSION_ID[5] is cached.
        if (UserPermissionCache.instance().isExist(UserPermissionCache.NEW_FUN_PERMISSION_ID[5])) {
            LinearLayout mCheck = (LinearLayout) view.findViewById(R.id.frag_new_user_check_ll);
            mCheck.setVisibility(View.VISIBLE);
            mCheck.setOnClickListener(this);
            RippleUtil.applyRipple(mCheck);
        }

        TextView locationTV = (TextView) view.findViewById(R.id.frag_new_user_location);
        locationTV.setOnClickListener(this);
        RippleUtil.applyRipple(locationTV);

        LogUtil.i("----->:onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("----->:onResume");
        // Re-reading preferences on every resume keeps both labels current after the verification
        // screens opened by doAuth return.
        refreshAuthUI();
    }

    private void refreshAuthUI() {
        // The comparisons below are exact and case-sensitive. Null or any unmatched value shows
        // "未认证".
        mAuthState = PreferUtils.getString(getContext(), null, "field_user_verify_status", null);
        LogUtil.i("authState = " + mAuthState);
        String authText;
        if (NewVersionConfig.AUTH_STATE[0].equals(mAuthState)) {
            authText = "认证中";
        } else if (NewVersionConfig.AUTH_STATE[1].equals(mAuthState)) {
            authText = "已认证";
        } else if (NewVersionConfig.AUTH_STATE[2].equals(mAuthState)) {
            authText = "认证未通过";
        } else {
            authText = "未认证";
        }
        mAuthTv.setText(authText);
        mUserProofTv.setText(authText);
        // The icon is only ever added. Nothing here removes it if the state later changes away
        // from verified.
        if ("已认证".equals(authText)) {
            Drawable leftDrawable = getResources().getDrawable(R.drawable.my_proof_white);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            mUserProofTv.setCompoundDrawables(leftDrawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // First pass: a gate. Real-name and settings clicks skip it. Any other view returns early
        // with a message chosen from AppContext.authState() unless AppContext.isAuth() is true.
        switch (v.getId()) {
            case R.id.frag_new_user_real_name_auth_ll:
            case R.id.frag_new_user_setting_ll:
                break;
            default:
                if (!AppContext.isAuth()) {

                    if (AppContext.authState().equalsIgnoreCase(NewVersionConfig.AUTH_STATE[0])) {
                        AppMsgUtil.showInfo(getActivity(), "认证中,请稍后再试!");
                    } else if (AppContext.authState().equalsIgnoreCase(NewVersionConfig.AUTH_STATE[2])) {
                        AppMsgUtil.showInfo(getActivity(), "认证被拒绝,请重新认证!");
                    } else {
                        AppMsgUtil.showInfo(getActivity(), "请到‘我的’完成实名认证!");
                    }
                    return;
                }
        }

        // Second pass: dispatch to the destination. It is reached only by clicks that passed the
        // gate above.
        switch (v.getId()) {
            case R.id.frag_new_user_real_name_auth_ll:
                // 实名认证
                doAuth();
                break;
            case R.id.frag_new_user_record_ll:
                // 交易记录
                Intent intentRecord = new Intent(getContext(), CommonWebViewActivity.class);
                // Built inline rather than through startAct because this page also takes a title
                // extra.
                intentRecord.putExtra("h5_url", "/commission/record?sessionId=" +
                        PreferUtils.getSession());
                intentRecord.putExtra("page_title", "交易记录");
                startActivity(intentRecord);
                break;
            case R.id.frag_new_user_org_ll:
                // 我的机构
                Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                intent.putExtra("h5_url", "/organization?sessionId=" +
                        PreferUtils.getSession());
                startActivity(intent);
                break;
            case R.id.frag_new_user_performance_ll:
                // 我的业绩
                startAct(MY_PERFORMANCE_URL);
                break;
            case R.id.frag_new_user_commission_ll:
                // 我的收益
                Intent intentEarnings = new Intent(getActivity(), UserFundActivity.class);
                startActivity(intentEarnings);
                break;
            case R.id.frag_new_user_live_ll:
                // 我的直播
                openActivity(MyLiveActivity.class, null, null);
                break;
            case R.id.frag_new_user_setting_ll:
                // 设置
                openActivity(UserNewSettingActivity.class, null, null);
                break;
            case R.id.frag_new_user_check_ll:
                // 验证入口
                openActivity(CommonSecEntryActivity.class, "SEC_ENTRY_STYLE", 2);
                break;
            case R.id.frag_new_user_location:
                openActivity(SignAddActivity.class, null, null);
                break;
        }
    }

    /**
     * Swaps the label for the spinner and disables the row, so repeated taps cannot start
     * overlapping requests until a callback restores it.
     */
    private void refreshAuthState() {
        mAuthTv.setVisibility(View.GONE);
        mBar.setVisibility(View.VISIBLE);
        ((View) mAuthTv.getParent()).setEnabled(false);
        HttpAction.instance().refreshAuthState(mActivity, new HttpCallback<UserAuthStateEntry>() {
            @Override
            public void onSuccess(UserAuthStateEntry data) {
                mAuthTv.setVisibility(View.VISIBLE);
                mBar.setVisibility(View.GONE);
                ((View) mAuthTv.getParent()).setEnabled(true);
                // A missing or empty state is treated as still pending, and nothing is stored.
                if(data!=null&&!TextUtils.isEmpty(data.authState)) {
                    // A server answer that matches AUTH_STATE[0], ignoring case, leaves
                    // preferences and labels untouched. Any other state is saved and redrawn, so
                    // later doAuth calls follow the new state.
                    if (!NewVersionConfig.AUTH_STATE[0].equalsIgnoreCase(data.authState)) {
                        PreferUtils.putString(mActivity, null, "field_user_verify_status", data.authState);
                        refreshAuthUI();
                    }
                } else {
                    AppMsgUtil.showInfo(getActivity(), "认证中,请稍后!");
                }

            }

            @Override
            public void onError(String code, String msg) {
                ((View) mAuthTv.getParent()).setEnabled(true);
                mAuthTv.setVisibility(View.VISIBLE);
                mBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Pending asks the server again, verified opens the proof page, and anything else opens the
     * add-proof page. That last case includes null and the refused state.
     */
    private void doAuth() {
        if (NewVersionConfig.AUTH_STATE[0].equals(mAuthState)) {
            refreshAuthState();
        } else if (NewVersionConfig.AUTH_STATE[1].equals(mAuthState)) {
            startAct(AUTH_PASS_URL);
        } else {
            startAct(AUTH_REFUSE_URL);
        }
    }

    /**
     * Concatenates the session id onto a relative path; for example,
     * "/performance/index?sessionId=" plus session "abc" gives "/performance/index?sessionId=abc".
     */
    private void startAct(String url) {
        String fullUrl = url + PreferUtils.getSession();
        Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
        intent.putExtra("h5_url", fullUrl);
        startActivity(intent);
    }
}
