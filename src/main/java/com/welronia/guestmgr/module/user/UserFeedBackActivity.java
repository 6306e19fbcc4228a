/*
 * Lets a signed-in user type free-text feedback and send it to the server from the title bar's
 * right action. The input is checked locally first: it must be non-blank and at least 6 characters
 * after trimming. It is then posted together with the stored user's id. The typed text survives
 * recreation through the instance-state bundle under the key STATE_CONTENT. The activity also
 * watches its own edit box to keep a live character counter against a limit of 500.
 */
package com.welronia.guestmgr.module.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class UserFeedBackActivity extends BaseTitleBarActivity
                                  implements TextWatcher
{
  private EditText etContent;
  private TextView tvCount;
  
  @Override
  public void onClick( View v )
  {
    // The base class handles the click first; the two title bar buttons are then matched by id,
    // and the right one acts as send.
    super.onClick( v );
    if( v.getId() == R.id.layout_titlebar_base_2_left ){
      finish();
    }else if( v.getId() == R.id.layout_titlebar_base_2_right ){
      // Sending starts only after canSend passes; a failed check shows an alert and leaves the
      // text as it is.
      if( canSend() ){
        doSendFeedBack();
      }
    }
    
  }
  
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.activity_user_feedback );
    StatusBarUtil.applyBaseColor( this );
    setTitleBar( getResources().getString( R.string.string_action_left_back ),
                 getResources().getString( R.string.string_title_feedback ),
                 getResources().getString( R.string.string_action_right_send ) ,
                 getDrawable1( R.drawable.selector_user_setting_changepass ), null);
    init();
    
    if( savedInstanceState != null ){
      if( StringUtils.isEmpty( savedInstanceState.getString( "STATE_CONTENT" ) ) ){
        etContent.setText( savedInstanceState.getString( "STATE_CONTENT", "" ) );
      }
    }
  }
  
  @Override
  protected void onSaveInstanceState( Bundle outState )
  {
    // Written before calling super, so the text lands in the bundle that onCreate and
    // onRestoreInstanceState later read.
    outState.putString( "STATE_CONTENT", etContent.getText().toString() );
    super.onSaveInstanceState( outState );
  }
  
  @Override
  protected void onRestoreInstanceState( Bundle savedInstanceState )
  {
    super.onRestoreInstanceState( savedInstanceState );
    // Runs after onStart on recreation, so this text replaces whatever the view held at that
    // point; a missing key falls back to an empty string.
    etContent.setText( savedInstanceState.getString( "STATE_CONTENT", "" ) );
  }
  
  private void init(){
    etContent = (EditText) $( R.id.activity_user_feedback_edit );
    tvCount = (TextView) $( R.id.activity_user_feedback_count );
    
    // The activity itself is the watcher, so afterTextChanged refreshes the counter on every edit,
    // including the setText calls made on restore and after a successful send.
    etContent.addTextChangedListener( this );
  }
  
  private boolean canSend(){
    boolean valid = false;
    // Both checks use the trimmed text, so spaces alone count as empty. For example "  abc  "
    // trims to 3 characters and gets the too-short alert rather than the empty one.
    if( etContent.getText().toString().trim().length() == 0 ){
      AppMsgUtil.showAlert( this, "请输入您的反馈意见" );
    }else if( etContent.getText().toString().trim().length() < 6 ){
      AppMsgUtil.showAlert( this, "至少输入6个字符" );
    }else{
      valid = true;
    }
    return valid;
  }
  
  private void doSendFeedBack(){
    // Without a stored user bean there is no id to send, so no request is made and the user is
    // asked to log in again.
    if( PreferUtils.getUserBean() == null ){
      AppMsgUtil.showAlert( this, "请重新登录" );
    }else{
      // The progress dialog opened here is closed in both callback branches.
      showDialog();
      HttpAction.instance().doFeedback( this,
                                        PreferUtils.getUserBean().id,
                                        etContent.getText().toString().trim(),
                                        new HttpCallback<NullEntity>(){

                                          @Override
                                          public void onSuccess( NullEntity data )
                                          {
                                            dismissDialog();
                                            AppMsgUtil.showInfo( UserFeedBackActivity.this, data.msg );
                                            // The server message is shown either way, but the box
                                            // is cleared only when the server reports success, so
                                            // a rejected submission keeps the text for another
                                            // try.
                                            if( data.result ){
                                              etContent.setText( "" );
                                            }
                                          }

                                          @Override
                                          public void onError( String code, String msg )
                                          {
                                            dismissDialog();
                                            AppMsgUtil.showAlert( UserFeedBackActivity.this, msg );
                                          }});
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
  public void onTextChanged( CharSequence s,
                             int start,
                             int before,
                             int count )
  {
    
  }

  @Override
  public void afterTextChanged( Editable s )
  {
    if( s != null ){
      // The alert fires only when the length is exactly 500. The counter is updated for any
      // length, so 37 characters shows "(37/500)".
      if( s.length() == 500 ){
        AppMsgUtil.showAlert( this, "已达到字数最大限制" );
      }
      tvCount.setText( "(" + s.length() + "/500)" );
    }
  }
  
  

}
