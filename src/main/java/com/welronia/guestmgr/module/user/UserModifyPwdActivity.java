/*
 * Changes the logged-in user's password: the old and new passwords are checked locally and then
 * sent to the server from the title bar's save action. Both must be non-blank, and the new one at
 * least 6 characters. Each field has an eye icon that toggles between masked and plain text. When
 * started with the DEFAULT extra, the old-password field is prefilled and shown, and focus moves
 * to the new password. On success the stored password is replaced and the screen closes after a
 * short delay.
 */
package com.welronia.guestmgr.module.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class UserModifyPwdActivity extends BaseTitleBarActivity
{
  private EditText etOldPwd;
  private EditText etNewPwd;
  
  private ImageView ivOldHint;
  private ImageView ivNewHint;
  
  /**
   * oldShow and newShow hold the mode the next toggle will apply, not the current one: true means
   * the next click shows plain text.
   */
  private boolean oldShow;
  private boolean newShow = true;
  
  private boolean isModifyDefault;

  private String mOldPwd;
  private String mNewPwd;
  
  /**
   * Static, so all instances share it; used to close the screen one second after a successful
   * change.
   */
  private static Handler mHandler = new Handler();
  
  @Override
  public void onClick( View v )
  {
    super.onClick( v );
    switch( v.getId() ){
      case R.id.activity_user_modify_pwd_old_hint:
        changeOldState();
        break;
      case R.id.activity_user_modify_pwd_new_hint:
        changeNewState();
        break;
      case R.id.layout_titlebar_base_2_left:
        finish();
        break;
      case R.id.layout_titlebar_base_2_right:
        if( canModify() ){
          doModify();
        }
        break;
    }
  }
  
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.activity_user_modify_pwd );
    
    setTitleBar( "返回", 
                 "修改密码",
                 "保存",
                 getResources().getDrawable( R.drawable.selector_user_setting_changepass ),
                 null );
    StatusBarUtil.applyBaseColor( this );
    
    init();
  }
  
  private void init(){
    isModifyDefault = getIntent().getBooleanExtra( "DEFAULT", false );
    
    etOldPwd = (EditText) $( R.id.activity_user_modify_pwd_old_input );
    etNewPwd = (EditText) $( R.id.activity_user_modify_pwd_new_input );
    
    ivOldHint = (ImageView) $( R.id.activity_user_modify_pwd_old_hint );
    ivNewHint = (ImageView) $( R.id.activity_user_modify_pwd_new_hint );
    
    ivOldHint.setOnClickListener( this );
    ivNewHint.setOnClickListener( this );
    
    // In default mode oldShow is set to true and the prefilled text is shown plainly;
    // changeOldState(boolean) then flips oldShow to false, so the next tap masks it. In normal
    // mode the field starts masked with oldShow ending true, so the next tap reveals it.
    if( isModifyDefault ){
      etOldPwd.setText( "jjr123" );
      oldShow = true;
      changeOldState( true );
      etNewPwd.requestFocus();
    }else{
      changeOldState( false );
    }
    
  }
  
  private boolean canModify(){
    boolean valid = false;
    mOldPwd = etOldPwd.getText().toString().trim();
    mNewPwd = etNewPwd.getText().toString().trim();
    if( StringUtils.isEmpty( mOldPwd ) ){
      AppMsgUtil.showAlert( this, "请输入旧密码" );
    }else if( StringUtils.isEmpty( mNewPwd ) ){
      AppMsgUtil.showAlert( this, "请输入新密码" );
    }else if( StringUtils.length( mNewPwd ) < 6 ){
      AppMsgUtil.showAlert( this, "密码过短，请重新设置" );
    }else{
      valid = true;
    }
    return valid;
  }
  
  private void doModify(){
    showDialog();
    HttpAction.instance().doModifyUserPwd( this,
                                           mOldPwd,
                                           mNewPwd,
                                           new HttpCallback<NullEntity>(){

      @Override
      public void onSuccess( NullEntity data )
      {
        dismissDialog();
        AppMsgUtil.showInfo( UserModifyPwdActivity.this, data.msg );
        if( data.result ){
          // Save is disabled at once so it cannot be pressed again during the one-second wait
          // before finish.
          getTitleBarHelper().getTvRight().setEnabled( false );
          mHandler.postDelayed( new Runnable(){

            @Override
            public void run()
            {
              finish();
            }}, 1000 );
          // The new password replaces field_user_pub_pwd, the value the login screen reads back as
          // the remembered password.
          PreferUtils.putString( UserModifyPwdActivity.this,
                                 "field_user_pub_pwd",
                                 mNewPwd );
        }else{
          // Save is re-enabled on a rejected change or an error, so the user can correct the input
          // and retry.
          getTitleBarHelper().getTvRight().setEnabled( true );
        }
      }

      @Override
      public void onError( String code, String msg )
      {
        dismissDialog();
        getTitleBarHelper().getTvRight().setEnabled( true );
        AppMsgUtil.showAlert( UserModifyPwdActivity.this, msg );
      }} );
  }
  
  private void changeOldState(){
    etOldPwd.setTransformationMethod( oldShow ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance() );
    // Keeps the cursor at the end of the text after the display mode changes.
    etOldPwd.setSelection( etOldPwd.getText().length() );
    ivOldHint.setImageResource( oldShow ? R.drawable.btn_forgot_show : R.drawable.btn_forgot_hide );
    oldShow = !oldShow;
  }
  
  private void changeNewState(){
    etNewPwd.setTransformationMethod( newShow ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance() );
    etNewPwd.setSelection( etNewPwd.getText().length() );
    ivNewHint.setImageResource( newShow ? R.drawable.btn_forgot_show : R.drawable.btn_forgot_hide );
    newShow = !newShow;
  }
  
  private void changeOldState( boolean show ){
    etOldPwd.setTransformationMethod( show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance() );
    ivOldHint.setImageResource( show ? R.drawable.btn_forgot_show : R.drawable.btn_forgot_hide );
    oldShow = !oldShow;
  }
  

}
