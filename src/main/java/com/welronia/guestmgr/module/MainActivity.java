/*
 * Runs the main screen: a left drawer, a radio bar of tabs whose fragments are swapped through a
 * FragmentManager wrapper, and a quick-report button. onCreate builds the views through init and,
 * on a fresh start only, runs handleExtEvent for a one-time password reminder and a delayed jump
 * to a screen named in the launching intent. Each onResume compares the remembered role with the
 * logged-in user's role. If they match, the saved tab is kept; if not, all fragments are cleared
 * and the bar is rebuilt. curRole and curTab are shared by onRadioCheck, modifyWithRole and the
 * save/restore pair.
 */
package com.welronia.guestmgr.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.module.data.DataContainerFragment;
import com.welronia.guestmgr.module.guest.GuestFragment;
import com.welronia.guestmgr.module.guest.GuestReportActivity;
import com.welronia.guestmgr.module.post.PostFragment;
import com.welronia.guestmgr.module.project.ProjectFragment;
import com.welronia.guestmgr.module.remind.RemindListActivity;
import com.welronia.guestmgr.module.secretary.SalesecSendContainerFragment;
import com.welronia.guestmgr.module.secretary.SecFragment;
import com.welronia.guestmgr.module.user.QuitAppDialog;
import com.welronia.guestmgr.module.user.RemindModifyPwdDialog;
import com.welronia.guestmgr.module.user.UserChatActivity;
import com.welronia.guestmgr.module.fragment.mine.PersonalDataActivity;
import com.welronia.guestmgr.manager.FragmentManager;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.utils.RoleUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.widget.AdjustRadioBar;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements AdjustRadioBar.OnRadioCheckedListener {
	public static final String KEY_CUR_ROLE = "key_cur_role";
	public static final String KEY_CUR_TAB = "key_cur_tab";
	private DrawerLayout mDrawerLayout;
	private FragmentManager fragmentMaster;
	private ImageView mQuickBtn;
	private AdjustRadioBar radioBar;
	/**
	 * Starts at 0 unless restored, so on a first resume any nonzero login role takes the rebuild
	 * branch of modifyWithRole.
	 */
	private int curRole;
	/**
	 * Name of the last checked tab; it stays null until a tab is checked or a saved state is
	 * restored.
	 */
	private String curTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
		// Skipped when recreating from saved state, so the reminder dialog and the redirect run
		// once per launch, not again after rotation or process restore.
		if (savedInstanceState == null) {
			handleExtEvent();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a login role that changed while this screen was in the
		// background rebuilds the tabs.
		modifyWithRole();
	}

	@Override
	public void onRadioCheck(int position, String name) {
		LogUtil.d("onRadioCheck: " + position + " " + name);
		curTab = name;
		// The tab name is turned into the same label key that init registered for each fragment
		// class, so the name must match one of those six names.
		fragmentMaster.showOrLoad(RoleUtil.getRadioLabelBy(name));
		if (RoleUtil.shouldShowQuickBtn(curRole, name)) {
			mQuickBtn.setVisibility(View.VISIBLE);
		} else {
			mQuickBtn.setVisibility(View.GONE);
		}
		EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_TAB_CHOSEN, RoleUtil.getRadioEventBy(name)));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore runs after onCreate and before onResume, so modifyWithRole sees the restored
		// role and tab.
		curRole = savedInstanceState.getInt(KEY_CUR_ROLE);
		curTab = savedInstanceState.getString(KEY_CUR_TAB);
		LogUtil.d("onRestoreInstanceState: curRole-" + curRole + " curTab-" + curTab);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_CUR_ROLE, curRole);
		outState.putString(KEY_CUR_TAB, curTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer. Otherwise it asks to quit, and confirming exits every
		// activity tracked by AppContext rather than finishing only this one.
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			QuitAppDialog.newInstance().setCallback(new BaseDialogFragment.OnClickEventCallback() {
				@Override
				public void handleEvent() {
					AppContext.getInstance().exitAllActivity();
				}
			}).show(getSupportFragmentManager(), "QUIT");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_content_quick_report_btn:
				startActivity(new Intent(this, GuestReportActivity.class));
				break;
		}
	}

	void init() {
		mDrawerLayout = $(R.id.main_drawer);
		mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.color_base));
		mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				// Sent on each opening so the drawer's unread count is refreshed whenever it
				// becomes visible.
				sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_UPDATE_DRAWER_UNREAD_COUNT"));
			}
		});
		// Each fragment class is keyed by the label derived from its tab name; onRadioCheck later
		// shows or loads by the same key.
		fragmentMaster = new FragmentManager.Builder()
				.containerViewId(R.id.id_main_fragment)
				.fragmentManager(getSupportFragmentManager())
				.config(ProjectFragment.class, RoleUtil.getRadioLabelBy("项目"))
				.config(PostFragment.class, RoleUtil.getRadioLabelBy("动态"))
				.config(GuestFragment.class, RoleUtil.getRadioLabelBy("客户"))
				.config(SecFragment.class, RoleUtil.getRadioLabelBy("审核"))
				.config(SalesecSendContainerFragment.class, RoleUtil.getRadioLabelBy("转发"))
				.config(DataContainerFragment.class, RoleUtil.getRadioLabelBy("数据"))
				.build();
		mQuickBtn = $(R.id.layout_content_quick_report_btn);
		mQuickBtn.setOnClickListener(this);
		radioBar = $(R.id.id_main_radio_bar);
		radioBar.setOnRadioCheckedListener(this);

	}

	private void modifyWithRole() {
		int loginRole = AppContext.getInstance().getUserBean().roleMark;
		LogUtil.d("modifyWithRole: curRole-" + curRole + " loginRole-" + loginRole);
		if (curRole == loginRole) {
			// Same role: the bar gets this role's tab texts plus the index of the remembered tab
			// under that role.
			radioBar.checkAndadjustIfLoss(RoleUtil.getRadioTxtOf(curRole), RoleUtil.getRadioIndexBy(curRole, curTab));
		} else {
			curRole = loginRole;
			// Fragments are cleared before the bar is rebuilt, so pages built for the previous
			// role are not shown to the new one.
			fragmentMaster.clearAllFragments();
			radioBar.adjust(RoleUtil.getRadioTxtOf(curRole));
		}
	}

	/** 打开抽屉 */
	public void openDrawer() {
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	private void handleExtEvent() {
		// 是否修改默认密码
		if ("jjr123".equals(PreferUtils.getString(this, "field_user_pub_pwd"))) {
			boolean hasRemind = PreferUtils.getBoolean(this, "filed_has_remind_modify_pwd_for_" + AppContext.getInstance().getUserBean().mobile, false);
			if (!hasRemind) {
				RemindModifyPwdDialog.newInstance().show(getSupportFragmentManager(), "MODIFY");
				PreferUtils.putBoolean(this, "filed_has_remind_modify_pwd_for_" + AppContext.getInstance().getUserBean().mobile, true);
			}
		}
		new RestartHandler(this).handleRestartGotoEvent();
	}

	/**
	 * Static, holding the activity only weakly, so a pending delayed message does not keep a
	 * finished activity alive.
	 */
	private static class RestartHandler extends android.os.Handler {
		private WeakReference<MainActivity> wkContext;

		public RestartHandler(MainActivity context) {
			wkContext = new WeakReference<>(context);
		}

		// 处理进入逻辑
		public void handleRestartGotoEvent() {
			if (wkContext.get() == null || wkContext.get().getIntent() == null)
				return;
			String who = wkContext.get().getIntent().getStringExtra("extra_main_to");
			if (StringUtils.isEmpty(who)) {
				return;
			}
			// A name not matched below leaves what at 0, the value an obtained Message starts
			// with, so it takes the same path as RemindListActivity.
			Message message = Message.obtain();
			message.obj = who;
			if ("RemindListActivity".equals(who)) {
				message.what = 0;
			} else if ("UserEditInfoActivity".equals(who)) {
				message.what = 1;
			} else if ("UserChatActivity".equals(who)) {
				message.what = 2;
			}
			// One second later handleMessage checks the reference again, because the activity may
			// have been destroyed meanwhile.
			sendMessageDelayed(message, 1000);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (wkContext.get() == null)
				return;
			Intent whoIntent;
			switch (msg.what) {
				case 0:
					whoIntent = new Intent(wkContext.get(), RemindListActivity.class);
					wkContext.get().startActivity(whoIntent);
					break;
				case 1:
					// The personal data screen opens only when getOrgType returns true; otherwise
					// this message does nothing.
					if (AppContext.getInstance().getOrgType()) {
						PersonalDataActivity.startAction(wkContext.get(), null);
					}
					break;
				case 2:
					Intent intent = new Intent(wkContext.get(), UserChatActivity.class);
					wkContext.get().startActivity(intent);
					break;
			}
		}
	}
}
