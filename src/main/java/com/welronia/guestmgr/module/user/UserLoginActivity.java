/*
 * Drives account login: it checks the phone number, password and company code typed by the user
 * and sends them to the server. On success it stores the session, user and credentials, then loads
 * menu permissions before opening the main screen. When a session has gone stale,
 * userInvalidToReLogin can start this screen as a fresh task, and a dialog then offers to log in
 * again with the remembered credentials. Returning from sign-up fills the three fields from the
 * result and logs in straight away. The fields mAccount, mPassword and mCompanyKey hold the last
 * validated input and are shared by validation, the login request and the sign-up flag logic.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.MenuPermissionBean;
import com.welronia.guestmgr.entity.UserLoginResultBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.http.HttpEngine;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.JpushUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

public class UserLoginActivity extends BaseActivity
{
  /**
   * Static entry for other screens when the current user is no longer valid.
   * makeRestartActivityTask builds an intent that clears the existing task and starts this
   * activity as its root, so the user cannot go back into screens that need the old session. The
   * INVALID extra tells handleUserAccount to show the offline dialog.
   */
  public static void userInvalidToReLogin( Activity ctx )
  {
    Intent intent = new Intent( ctx, UserLoginActivity.class );
    ComponentName cn = intent.getComponent();
    Intent loginIntent = Intent.makeRestartActivityTask( cn );
    loginIntent.putExtra( "INVALID", true );
    ctx.startActivity( loginIntent );
  }

  private EditText etUserAccount, etUserPassword;
  private EditText etCompanyKey;
  private ImageView ivDeteleUser;
  private ImageView ivDeletePwd;
  private ImageView ivDeletedKey;
  /**
   * True only while the login in progress uses the exact credentials returned from sign-up, in
   * which case handleJumpActivity sends the user to the profile edit screen. canDoLogin clears it
   * as soon as any field differs from those values.
   */
  private boolean isSignUpToMain = false;

  /**
   * Last validated input, overwritten by canDoLogin and by the sign-up result; doLogin sends these
   * values, not the live text of the fields.
   */
  private String mAccount, mPassword;
  private String mCompanyKey;

  /**
   * Request code for the sign-up screen, matched in onActivityResult.
   */
  public static final int REQ_SIGN_UP = 1010;
  public static final String TAG = "com.welronia.guestmgr.module.user.UserLoginActivity";

  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    LogUtil.d("UserLogin onCreate");
    // Written every time the login screen is created, marking that the app has been opened before.
    PreferUtils.putBoolean( this,
                            "field_open_not_first",
                            true );
    setContentView( R.layout.activity_user_login );

    etUserAccount = (EditText) $( R.id.activity_user_login_user );
    etUserPassword = (EditText) $( R.id.activity_user_login_pwd );
    etCompanyKey = (EditText) $( R.id.activity_user_login_company );
    ivDeteleUser = (ImageView) $(R.id.activity_user_login_user_delete );
    ivDeletePwd = (ImageView) $(R.id.activity_user_login_pwd_delete );
    ivDeletedKey = (ImageView) $(R.id.activity_user_login_company_delete );
    
    
    // Each of these views is dispatched by id in onClick below.
    setOnRippleClickListener( $( R.id.activity_user_login_action ), -1 );
    setOnRippleClickListener( $( R.id.activity_user_login_forget ) );
    setOnRippleClickListener( ivDeteleUser );
    setOnRippleClickListener( ivDeletePwd );
    setOnRippleClickListener( ivDeletedKey );
    setOnRippleClickListener( $( R.id.activity_user_sign_up ) );

    handleUserAccount();
  }

  private void handleUserAccount()
  {
    // No stored user bean means the user logged out by hand, so nothing is remembered and no
    // dialog is shown. Otherwise the stored mobile and password become mAccount and mPassword, but
    // the edit texts are not filled here.
    if( PreferUtils.getUserBean() == null ){
      LogUtil.d("手动退出！");
    }else{
      mAccount = PreferUtils.getUserBean().mobile;
      mPassword = PreferUtils.getString( this, "field_user_pub_pwd" );
      // The offline dialog appears only when the screen was started through userInvalidToReLogin.
      // Its callback calls getCurrentDomainAndLogin directly, without going through canDoLogin.
      if( getIntent().getBooleanExtra( "INVALID", false ) ){
        RemindAccountOfflineDialog.newInstance()
                                  .setmCallback( new BaseDialogFragment.OnClickEventCallback(){

                                    @Override
                                    public void handleEvent()
                                    {
                                      getCurrentDomainAndLogin();
                                    }
                                  } )
                                  .show( getSupportFragmentManager(),
                                         "OFFLINE" );
      }
    }
  }

  private void addOnTextWatcher()
  {
    etUserAccount.addTextChangedListener( new TextWatcher(){

      @Override
      public void onTextChanged( CharSequence s,
                                 int start,
                                 int before,
                                 int count )
      {
        if( !StringUtils.isEmpty( s ) ){
          ivDeteleUser.setVisibility( View.VISIBLE );
        }else{
          ivDeteleUser.setVisibility( View.GONE );
        }
      }

      @Override
      public void beforeTextChanged( CharSequence s,
                                     int start,
                                     int count,
                                     int after )
      {

      }

      @Override
      public void afterTextChanged( Editable s )
      {

      }
    } );

    etUserPassword.addTextChangedListener( new TextWatcher(){

      @Override
      public void onTextChanged( CharSequence s,
                                 int start,
                                 int before,
                                 int count )
      {
        if( !StringUtils.isEmpty( s ) ){
          ivDeletePwd.setVisibility( View.VISIBLE );
        }else{
          ivDeletePwd.setVisibility( View.GONE );
        }
      }

      @Override
      public void beforeTextChanged( CharSequence s,
                                     int start,
                                     int count,
                                     int after )
      {

      }

      @Override
      public void afterTextChanged( Editable s )
      {

      }
    } );

    etCompanyKey.addTextChangedListener( new TextWatcher(){

      @Override
      public void onTextChanged( CharSequence s,
                                 int start,
                                 int before,
                                 int count )
      {
        if( !StringUtils.isEmpty( s ) ){
          ivDeletedKey.setVisibility( View.VISIBLE );
        }else{
          ivDeletedKey.setVisibility( View.GONE );
        }
      }

      @Override
      public void beforeTextChanged( CharSequence s,
                                     int start,
                                     int count,
                                     int after )
      {

      }

      @Override
      public void afterTextChanged( Editable s )
      {

      }
    } );
  }

  @Override
  public void onBackPressed()
  {
    // Back closes every activity tracked by AppContext rather than only this one, so leaving the
    // login screen leaves the app instead of returning to a screen behind it.
    AppContext.getInstance().exitAllActivity();
  }

  @Override
  public void onClick( View v )
  {
    switch( v.getId() ){
      case R.id.activity_user_login_action:
        // Validation must pass first, and canDoLogin is also the step that copies the trimmed
        // field text into mAccount, mPassword and mCompanyKey.
        if( canDoLogin() ){
          getCurrentDomainAndLogin();
        }
        break;
      case R.id.activity_user_login_user_delete:
        etUserAccount.setText( "" );
        break;
      case R.id.activity_user_login_pwd_delete:
        etUserPassword.setText( "" );
        break;
      case R.id.activity_user_login_company_delete:
        etCompanyKey.setText( "" );
        break;
      case R.id.activity_user_login_forget:
         UserPwdActivity.startAction( this, 2 );
        break;
      case R.id.activity_user_sign_up:
        // Started for a result so that onActivityResult can pick up the new account's details.
        UserSignUpActivity.startAction( this, REQ_SIGN_UP );
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult( int requestCode,
                                   int resultCode,
                                   Intent data )
  {
    super.onActivityResult( requestCode, resultCode, data );
    // Only RESULT_OK from the sign-up request with non-null data is handled; cancelled results and
    // other codes fall through with no effect.
    switch( resultCode ){
      case Activity.RESULT_OK:
        switch( requestCode ){
          case REQ_SIGN_UP:
            if( data != null ){
              AppMsgUtil.showInfo( this, "注册成功，请点击登录" );
              // The fields are filled with exactly the values held in mAccount, mPassword and
              // mCompanyKey. The comparison in canDoLogin therefore finds no difference, and the
              // flag survives into the login.
              isSignUpToMain = true;
              mAccount = data.getStringExtra( "PHONE" );
              etUserAccount.setText( mAccount );
              mPassword = data.getStringExtra( "PASSWORD" );
              etUserPassword.setText( mPassword );
              mCompanyKey = data.getStringExtra( "CODE" );
              etCompanyKey.setText( mCompanyKey );
              // Logs in at once when the returned phone, password and code pass the same checks as
              // a manual login.
              if( canDoLogin() ){
                getCurrentDomainAndLogin();
              }
            }
            break;
        }
        break;
    }
  }

  boolean canDoLogin()
  {
    boolean valid = false;

    // This comparison runs before the fields are copied, so it sees the previous values. After
    // sign-up, editing only the password fails the second test and drops the flag to false. On a
    // first manual login mAccount may still be null, equals returns false and the flag is cleared.
    if( !etUserAccount.getText().toString().trim().equals( mAccount ) || 
        !etUserPassword.getText().toString().trim().equals( mPassword ) || 
        !etCompanyKey.getText().toString().trim().equals( mCompanyKey ) ){
      isSignUpToMain = false;
    }

    mAccount = etUserAccount.getText().toString().trim();
    mPassword = etUserPassword.getText().toString().trim();
    mCompanyKey = etCompanyKey.getText().toString().trim();

    // Checks run in a fixed order and stop at the first failure, so only one alert shows: empty
    // account, then empty password, then empty company code, then the phone-number format test
    // from AndroidUtil.isPhone.
    if( StringUtils.isEmpty( mAccount ) ){
      AppMsgUtil.showAlert( this, "请输入账号" );
    }else if( StringUtils.isEmpty( mPassword ) ){
      AppMsgUtil.showAlert( this, "请输入密码" );
    }else if( StringUtils.isEmpty( mCompanyKey ) ){
      AppMsgUtil.showAlert( this, "请输入所属公司的编码" );
    }else if( AndroidUtil.isPhone( mAccount ) ){
      valid = true;
    }else{
      AppMsgUtil.showAlert( this, "请输入正确的手机号码" );
    }
    return valid;
  }

  void getCurrentDomainAndLogin()
  {
    // Needs either a company code saved earlier under field_company_code or the one just entered.
    // With neither, the user is asked to enter the account details again; otherwise the progress
    // dialog is shown.
    String key = PreferUtils.getString( this, "field_company_code" );
    if( StringUtils.isEmpty( key ) && StringUtils.isEmpty( mCompanyKey ) ){
      AppMsgUtil.showInfo( this, "请重新输入账户信息" );
    }else{
      showDialog();
    }

  }

  void doLogin()
  {
    // This dialog is closed in onError and on any successful response. After a successful login it
    // is closed again in handleJumpActivity's callbacks.
    showDialog();
    HttpAction.instance()
              .doLogin( this,
                        mAccount,
                        mPassword,
                        mCompanyKey,
                        new HttpCallback<UserLoginResultBean>(){

                          @Override
                          public void onSuccess( UserLoginResultBean data )
                          {
                            dismissDialog();
                            LogUtil.e("doLogin=== 请求结果: " + data.result);
                            if( data.result ){
                              AppMsgUtil.showInfo( UserLoginActivity.this, "登录成功" );

                              // The broadcast goes out before field_user_pub_mobile is
                              // overwritten, so its PRE_MOBILE is the previously logged-in mobile.
                              // Swapping these steps would make PRE_MOBILE carry the new number.
                              sendSignBroadCast( mAccount );
                              PreferUtils.putString( UserLoginActivity.this, "field_user_pub_mobile", mAccount );
                              PreferUtils.putString( UserLoginActivity.this, "field_user_pub_pwd", mPassword );
                              // The stored field_hjlive_uid is reset to an empty string on every
                              // successful login.
                              PreferUtils.putString( AppContext.getInstance(), "field_hjlive_uid", "" );

                              PreferUtils.setUserBean( data.agent );
                              PreferUtils.setSession( data.sessionId );
                              PreferUtils.setOrgType( data.orgType );
                              // Push alias and tags come from the agent returned by the server, so
                              // data.agent must be non-null whenever result is true.
                              JpushUtil.setAliasAndTags( UserLoginActivity.this,
                                                         data.agent.mobile,
                                                         data.agent.roleMark );
                              // The client from HttpEngine is cast to AbstractHttpClient to reach
                              // its cookie store; only the first cookie, if there is one, is
                              // persisted.
                              List<Cookie> cookies = ((AbstractHttpClient) HttpEngine.getClient()).getCookieStore().getCookies();
                              if( cookies != null && cookies.size() != 0 ){
                                PreferUtils.putCookie( UserLoginActivity.this,
                                                       cookies.get( 0 ) );
                              }
                              // Navigation waits for the permission request, so the main screen
                              // opens only after the permission cache has been filled.
                              handleJumpActivity();
                            }else{
                              AppMsgUtil.showAlert( UserLoginActivity.this,
                                                    data.msg );
                            }
                          }

                          @Override
                          public void onError( String code, String msg )
                          {
                            dismissDialog();
                            AppMsgUtil.showAlert( UserLoginActivity.this, msg );
                          }} );
  }

  void handleJumpActivity()
  {
    HttpAction.instance()
              .doMenuPermission( this,
                                 new HttpCallback<MenuPermissionBean>(){

                                   @Override
                                   public void onSuccess( MenuPermissionBean data )
                                   {
                                     dismissDialog();
                                     LogUtil.d("Guide----请求成功");
                                     // A false result only writes a log line; the user stays on
                                     // the login screen with no alert.
                                     if( data.result ){
                                       UserPermissionCache.instance()
                                                          .parseUserPermissionData( data );
                                       Intent intent = new Intent( UserLoginActivity.this,
                                                                   MainActivity.class );
                                       // The stored flag reads false until it has first been set,
                                       // so canToEdit stays true until the first routing to the
                                       // edit screen sets it. After that only a fresh sign-up
                                       // sends the user there again. Example: the first login on a
                                       // device opens UserEditInfoActivity, and the second goes
                                       // straight to the main screen.
                                       boolean canToEdit = !PreferUtils.getBoolean( UserLoginActivity.this,
                                                                                    "filed_can_not_editinfo",
                                                                                    false );
                                       if( isSignUpToMain || canToEdit ){
                                         intent.putExtra( "extra_main_to",
                                                          "UserEditInfoActivity" );
                                         PreferUtils.putBoolean( UserLoginActivity.this,
                                                                 "filed_can_not_editinfo",
                                                                 true );
                                       }
                                       // CLEAR_TASK together with NEW_TASK removes everything in
                                       // the current task, this screen included, before
                                       // MainActivity starts.
                                       intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
                                       intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                                       startActivity( intent );
                                       finish();
                                     }else{
                                       LogUtil.d("Guide----权限请求失败");
                                     }
                                   }

                                   @Override
                                   public void onError( String code,
                                                        String msg )
                                   {
                                     dismissDialog();
                                     LogUtil.d("Guide----请求错误"+ code);
                                     AppMsgUtil.showAlert( UserLoginActivity.this,
                                                           msg );
                                   }

                                 } );

  }
  
  void sendSignBroadCast( String mobile) {
    Intent intent = new Intent( "com.welronia.guestmgr.app.BROADCAST_USER_SIGN_SUCCESSED" );
    // Setting the package limits delivery to receivers inside this app.
    intent.setPackage( getPackageName() );
    intent.putExtra( "PRE_MOBILE",
                     PreferUtils.getString( this, "field_user_pub_mobile", "0" ) );
    intent.putExtra( "CUR_MOBILE", mobile == null ? 0 : mobile );
    sendBroadcast( intent );
  }

}
