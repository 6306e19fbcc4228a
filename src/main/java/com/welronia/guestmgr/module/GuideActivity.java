/*
 * Runs the splash screen: it waits until both a 1.5-second delay and an app version check have
 * finished, then either shows a three-page first-run guide or moves straight on. Moving on means
 * refreshing the cached phone list and, if a local user is stored, resolving the company's server
 * domain, logging in again with the saved credentials, optionally logging into the chat service,
 * and opening the main screen. Missing data or a failed request sends the user to the login screen
 * instead. The isWaitting flag is shared by the delay and the version check as a two-party
 * handshake, and one loading dialog is reused across the network steps.
 */
package com.welronia.guestmgr.module;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.entity.AppVersionCheckBean;
import com.welronia.guestmgr.entity.DomainBean;
import com.welronia.guestmgr.entity.UserLoginResultBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.http.HttpEngine;
import com.welronia.guestmgr.module.common.VersionCheckDialog;
import com.welronia.guestmgr.module.fragment.mine.UserNewLoginActivity;
import com.welronia.guestmgr.utils.JpushUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.CirclePageIndicator;
import com.welronia.guestmgr.widget.MgrLoadingView;
import com.umeng.analytics.AnalyticsConfig;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

public class GuideActivity extends BaseActivity {

    public static final String TAG = "com.welronia.guestmgr.module.GuideActivity";

	/**
	 * Created lazily by showDialog and set back to null by dismissDialog, so a later showDialog
	 * builds a fresh dialog.
	 */
	private Dialog progressDialog;


	private Handler mHandler = new Handler();
	private boolean isWaitting = true;//延时与版本检查都结束后才继续，先结束的一方只清除该标记
	/**
	 * Guards onResume so the version request is sent only on the first resume and not on later
	 * ones.
	 */
	private boolean isVersionChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AnalyticsConfig.enableEncrypt(true);
		setContentView(R.layout.activity_guide);


		//透明栏
		StatusBarUtil.tranlateStatusBar(this);
		StatusBarUtil.tranlateNavigationBar(this);


		// Delay side of the handshake. If the check answers at 800 ms it clears the flag, and this
		// runnable then calls waittingEnd at 1500 ms. If the check answers at 3 s, this runnable
		// has already cleared the flag, and the check's callback proceeds.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isWaitting){
					isWaitting = false;
				}else {
					waittingEnd();
				}
			}
		}, 1500);
	}

	@Override
    protected void onResume() {
        super.onResume();
        if (!isVersionChecked) {
            isVersionChecked = true;
            checkVersion();
        }
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending delay runnable so it cannot call waittingEnd and start activities
		// after this screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Not calling super means no view hierarchy or fragment state is saved for this screen.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }


	private void checkVersion() {
		HttpAction.instance().doCheckVersion(this, new HttpCallback<AppVersionCheckBean>(){

			@Override
			public void onSuccess(AppVersionCheckBean data) {
				haveNewVersion(data);
				LogUtil.e("检测更新;" + data.toString());
			}

			@Override
			public void onError(String code, String msg) {
				if(isWaitting){
					isWaitting = false;
				}else {
					waittingEnd();
				}
			}
		});
	}
	/**
	 * A true result shows the update dialog and leaves the handshake to its button callback; a
	 * false result completes the handshake at once. The isFinishing check keeps the dialog
	 * fragment off a closing activity.
	 */
	private void haveNewVersion(final AppVersionCheckBean data) {
		if(data.result){
			if (isFinishing()) return;
			VersionCheckDialog.newInstance(data.appVersion).setCallback(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Only which values 2 and 3 complete the handshake; for 3 and 5 the activity
					// is finished instead when the version is marked as enforced.
					switch (which) {
						case 2:
							if(isWaitting){
								isWaitting = false;
							}else {
								waittingEnd();
							}
							break;
						case 3:
							if(data.appVersion.enforcement){
								finish();
							}else {
								if(isWaitting){
									isWaitting = false;
								}else {
									waittingEnd();
								}
							}
							break;
						// With no break, a 4 shows the toast and then runs the case 5 handling, so
						// an enforced update still finishes the activity.
						case 4:
							Toast.makeText(getApplicationContext(), "更新下载异常", Toast.LENGTH_LONG).show();
						case 5:
							if(data.appVersion.enforcement){
								finish();
							}
							break;
						default:
							break;
					}
				}
			}).show(getSupportFragmentManager(), "VERSION_CHECK");
		}else {
			if(isWaitting){
				isWaitting = false;
			}else {
				waittingEnd();
			}
		}
	}


    private View vStub = null;
	/**
	 * Runs once the handshake completes; the vStub check keeps the guide pages from being inflated
	 * twice. The stored first-open flag decides between the guide pager and going straight to
	 * handleJump.
	 */
	private void waittingEnd() {
		if (vStub == null) {
			if (!PreferUtils.getBoolean(this, "field_open_not_first")) {
                try {

					vStub = ((ViewStub) findViewById(R.id.activity_guide_first_wrapper)).inflate();
					ViewPager viewPager = (ViewPager) vStub.findViewById(R.id.activity_guide_first_pager);
					CirclePageIndicator indicator = (CirclePageIndicator) vStub.findViewById(R.id.activity_guide_first_Indicator);
					TextView btn = (TextView) vStub.findViewById(R.id.activity_guide_first_btn);
					// The adapter wires itself into the pager, indicator and button in its
					// constructor, so no reference needs to be kept here.
					new MyPagerAdapter(this, viewPager, indicator, btn);


                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
			}else {
                handleJump();
			}
		}
	}


    /**
     * Serves three prebuilt image views, one per drawable, and also listens for page changes and
     * the start button click, which leads to handleJump.
     */
    class MyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {
        private int[] pictures = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};
        private ImageView[] mView = new ImageView[pictures.length];
        private TextView tvBtn;

        public MyPagerAdapter(Context ctx, ViewPager viewPager, CirclePageIndicator indicator, TextView btn) {
            for (int i = 0; i < this.mView.length; i++) {
                mView[i] = new ImageView(ctx);
                mView[i].setImageResource(pictures[i]);
                mView[i].setScaleType(ImageView.ScaleType.FIT_XY);
            }
            viewPager.setAdapter(this);
            indicator.setViewPager(viewPager);
            indicator.setOnPageChangeListener(this);
            tvBtn = btn;
            tvBtn.setOnClickListener(this);
            RippleUtil.applyRipple(tvBtn, R.color.color_base);
        }

        @Override
        public int getCount() {
            return pictures.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are the prebuilt views themselves, so the view is returned as the key object and
         * isViewFromObject is an identity check.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mView[position], 0);
            return mView[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mView[position]);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The start button is visible only on the last page: with three pictures that is
            // position 2, and selecting any earlier position hides it again.
            if (position == pictures.length - 1) {
                tvBtn.setVisibility(View.VISIBLE);
            } else {
                tvBtn.setVisibility(View.GONE);

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onClick(View v) {
			handleJump();
        }
    }






    /**
     * The phone list broadcast goes out before either branch, so it is sent whether the user
     * continues to main or to login.
     */
    private void handleJump() {
        cachePhoneList();
        if (AppContext.getInstance().getUserBean(true) != null) {
        	LogUtil.i("local userInfo exists, do getDomainAndUpdate");
            getDomainAndUpdate();
        } else {
        	LogUtil.i("local userInfo is null, turn to login page");
            toLogin();
        }
    }


	/**
	 * Resolves the server domain for the saved company code and only then re-logs in. An empty
	 * code, a false result or a request error all lead to the login screen, and a false result
	 * also clears the current domain.
	 */
	void getDomainAndUpdate() {
		final String mCompanyKey = PreferUtils.getString(this, "field_company_code");
        if (StringUtils.isEmpty(mCompanyKey)) {
            LogUtil.i("code is null, say to login");
            toLogin();
        } else {
			showDialog();
			HttpAction.instance().doGetDomain(this, mCompanyKey,new HttpCallback<DomainBean>(){

				@Override
				public void onSuccess(DomainBean data) {
					dismissDialog();
					LogUtil.d("guide  domain=== 请求结果: " + data.result + " data is: " + data.data);
					if (data.result) {
						// A successful reply with no domain falls back to a fixed default domain
						// instead of failing.
						if (StringUtils.isEmpty(data.data)) {
							LogUtil.e("Guide--------> data is null, cache the default domain: http://app.domain.example");
							data.data = "http://app.domain.example";
						}
						AppContext.getInstance().setCurrentDomain(data.data);
						PreferUtils.putString(GuideActivity.this, "field_company_code", mCompanyKey);
						LogUtil.i("api back, success && exist, say to update");
						updateUserInfo();
					} else {
						LogUtil.d("Guide--------> 无该公司编码或指定编码的公司被解除合约");
						AppContext.getInstance().setCurrentDomain(null);
						toLogin();
					}
				}

				@Override
				public void onError(String code, String msg) {
					LogUtil.i("api back, " + code + " " + msg);
					dismissDialog();
					toLogin();
				}
			});

		}
	}

	private void updateUserInfo() {
		// Repeats the login with the stored mobile, stored password and company code. It relies on
		// getDomainAndUpdate having set the domain first, and on the stored user that handleJump
		// found being non-null.
		final String pwd = PreferUtils.getString(this, "field_user_pub_pwd");
		showDialog();
		HttpAction.instance().doLogin(this,AppContext.getInstance().getUserBean(true).mobile,pwd,
				PreferUtils.getString(this, "field_company_code"),
		 new HttpCallback<UserLoginResultBean>() {
			@Override
			public void onSuccess(UserLoginResultBean data) {
				dismissDialog();
				LogUtil.d("Guide----请求成功");
				if (data.result) {
					LogUtil.d("Guide----登录成功");
					// The cookie is read from the shared client's store after the request; only
					// the first cookie is persisted, and a null or empty list persists nothing.
					List<Cookie> cookies = ((AbstractHttpClient) HttpEngine.getClient()).getCookieStore().getCookies();
					LogUtil.e("GuideActivity#updateUserInfo: cookies=" + (cookies == null ? 0 : cookies.size()));
					if (cookies != null && cookies.size() != 0) {
						PreferUtils.putCookie(GuideActivity.this, cookies.get(0));
					}
					// Replaces the cached user, session and org type with the fresh login reply,
					// and registers push with the new mobile and role mark before routing in
					// handNext.
					AppContext.getInstance().setUserBean(data.agent);
					AppContext.getInstance().setSession(data.sessionId);
					AppContext.getInstance().setOrgType(data.orgType);
					//设置极光推送用户
					JpushUtil.setAliasAndTags(GuideActivity.this, data.agent.mobile, data.agent.roleMark);
					handNext(data);
				} else {
					LogUtil.d("Guide----登录失败");
					toLogin();

				}
			}

			@Override
			public void onError(String code, String msg) {
				dismissDialog();
				LogUtil.d("Guide----请求错误" + code);
				AppMsgUtil.showAlert(GuideActivity.this, msg);
				toLogin();
			}
		});

	}

    /**
     * A non-blank chat account always goes through the chat login. Otherwise only org type "1"
     * with role mark 1 or 2 goes to login: orgType "1" with roleMark 2 gives login, while roleMark
     * 3, or any other org type, gives main.
     */
    void handNext(UserLoginResultBean data) {
        if (!StringUtils.isBlank(data.agent.chatAccount)) {
            toLoginHX(data.agent.chatAccount);
        } else {
            if (data.orgType != null && "1".equals(data.orgType)) {
                if (data.agent.roleMark == 1 || data.agent.roleMark == 2) {
                    toLogin();
                } else {
                    toMain();
                }
            } else {
                toMain();
            }
        }
    }


    void toLoginHX(String account) {
        showDialog();
        // The callbacks are moved onto the UI thread with runOnUiThread before touching the dialog
        // or starting activities. Success loads groups and conversations before opening main;
        // failure opens main without them.
        EMClient.getInstance().login(account,"CHAT_PASSWORD_PLACEHOLDER",new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                LogUtil.e("guideactivity 环信登录成功。");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        toMain();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("guideactivity 环信登录失败。code:" + code + "/msg:" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        toMain();
                    }
                });
            }
        });
    }


    void toMain() {
        Intent mainIntent = new Intent(GuideActivity.this, MainActivity.class);
        // Passes the extra_main_to value from the launching intent on unchanged when present. The
        // finish call afterwards removes this screen from the back stack.
        if (getIntent() != null && getIntent().getStringExtra("extra_main_to") != null) {
            mainIntent.putExtra("extra_main_to", getIntent().getStringExtra("extra_main_to"));
        }
        startActivity(mainIntent);
        finish();
    }

	void toLogin() {
		startActivity(new Intent(this, UserNewLoginActivity.class));
		finish();
	}

	/**
	 * 刷新本地电话列表缓存
	 */
	void cachePhoneList() {
        sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_UPDATE_PHONE_LIST"));
	}





	@Override
	@SuppressLint("InflateParams")
	public void showDialog() {
		// A finishing activity gets no dialog. Its dismiss and back overrides stop the loading
		// animation before closing.
		if (!isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new Dialog(this, R.style.style_dialong_loading_no_dark){
					@Override
					public void dismiss() {
						// Looks the animation view up through the progressDialog field, which is
						// why dismissDialog must call dismiss before nulling that field.
						MgrLoadingView loadAnim = (MgrLoadingView) progressDialog.findViewById(R.id.dialog_commom_loading_anim);
						loadAnim.cancelAllAnim();
						super.dismiss();
					}

					@Override
					public void onBackPressed() {
						MgrLoadingView loadAnim = (MgrLoadingView) progressDialog.findViewById(R.id.dialog_commom_loading_anim);
						loadAnim.cancelAllAnim();
						super.onBackPressed();
					}
				};



				//透明栏，需要库版本支持，旧版本自动使用兼容的透明栏(不设置)
				StatusBarUtil.tranlateNavigationBarDialog(progressDialog);
				StatusBarUtil.tranlateStatusBar(progressDialog);
                progressDialog.setCanceledOnTouchOutside(false);
			}

			progressDialog.show();

			// The content view is inflated anew on every call, after show, so each call starts
			// with a fresh loading view.
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_common_loading, null);

			progressDialog.setContentView(view);
		}
	}

	/* 关闭加载对话框 */
	@Override
	public void dismissDialog() {
		// Does nothing while the activity is finishing; a dialog still showing then is dismissed
		// by onDestroy.
		if (!isFinishing() && progressDialog != null) {
			progressDialog.dismiss();
            progressDialog = null;
		}
	}

}
