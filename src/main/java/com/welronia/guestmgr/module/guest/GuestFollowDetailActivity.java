/*
 * Shows one customer's follow-up records in a pull-to-refresh list and lets the user add, edit or
 * delete them. The customer id arrives as the "ID" intent extra; when it is 0, no request is made
 * and the loading dialog is simply dismissed. getData fetches the records into followInfos, which
 * the adapter shares and reads from. Each successful add, edit or delete reloads through getData
 * and sets RESULT_OK, so the screen that opened this one learns the records changed. Add and edit
 * both open GuestFollowAddActivity with the same request code, so onActivityResult handles them
 * the same way.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.FollowInfo;
import com.welronia.guestmgr.entity.FollowListResultBean;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 跟进详情
 */
public class GuestFollowDetailActivity extends BaseTitleBarActivity implements PullToRefreshBase.OnRefreshListener {

  private PullToRefreshListView mListView;
  private LinearLayout          layout;
  private FollowDetailAdapter   mAdapter;
  /**
   * Customer whose records are shown; 0 means no id was passed, which disables both loading and
   * adding.
   */
  private int customerBaseId = 0;
  /**
   * Used by both the add button and the per-row edit tap, so one onActivityResult branch covers
   * both.
   */
  private static int REQUESTCODE = 2312;

  /**
   * Handed to the adapter by reference; getData refills it in place rather than replacing it, so
   * the adapter keeps reading the same list.
   */
  private List<FollowInfo> followInfos = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guest_follow_details);
    StatusBarUtil.applyBaseColor(this);
    setTitleBar("返回", "跟进详情", null, getResources().getDrawable(R.drawable.common_btn_back_nor),
            null);
    initView();
    // Whichever getData branch runs closes this dialog, including the branch taken when there is
    // no id.
    showDialog();
    getData();
  }

  public static void startAction(Context pContext) {
    Intent intent = new Intent(pContext, GuestFollowDetailActivity.class);
    pContext.startActivity(intent);
  }

  private void initView() {
    // Read before anything else uses customerBaseId; getData and the add button both rely on it.
    customerBaseId = getIntent().getIntExtra("ID",0);
    mListView = (PullToRefreshListView) $(R.id.activity_guest_follow_details_list);
    layout = (LinearLayout) $(R.id.activity_guest_add_follow);
    setOnRippleClickListener(layout);
    mAdapter = new FollowDetailAdapter(this, followInfos);
    mListView.setOnRefreshListener(this);
    mListView.setAdapter(mAdapter);
    // BOTH lets pull-down and pull-up trigger onRefresh, and each reloads the whole list with no
    // paging.
    mListView.setMode(PullToRefreshBase.Mode.BOTH);
  }

  @Override
  public void onRefresh(PullToRefreshBase refreshView) {
    getData();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.activity_guest_add_follow:
        // Without a customer id the add screen has nothing to attach to, so the tap is ignored.
        if (customerBaseId != 0) {
          Intent intent = new Intent(GuestFollowDetailActivity.this, GuestFollowAddActivity.class);
          intent.putExtra("ID", customerBaseId);
          startActivityForResult(intent, REQUESTCODE);
        }
        break;
      case R.id.layout_titlebar_base_2_left:
        finish();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a confirmed save reloads; a cancelled add or edit leaves the list as it is.
    if (REQUESTCODE == requestCode && resultCode == RESULT_OK) {
      // Shows the refresh indicator for this reload; onRefreshComplete in the callback hides it
      // again.
      mListView.setRefreshing();
      getData();
      setResult(RESULT_OK);
    }
  }

  private void getData() {
    if (customerBaseId != 0) {
      HttpAction.instance().doGetFollowList(this, customerBaseId, new HttpCallback<FollowListResultBean>() {
        @Override
        public void onSuccess(FollowListResultBean data) {
          dismissDialog();
          mListView.onRefreshComplete();
          // Cleared before the result is checked, so a response with result false empties the list
          // and shows the message instead of leaving stale rows.
          followInfos.clear();
          if (data.result) {
            // A successful response with a null dtoList leaves the list empty.
            if (data.dtoList != null) {
              followInfos.addAll(data.dtoList);
            }
          } else {
            AppMsgUtil.showAlert(GuestFollowDetailActivity.this, data.msg);
          }
          mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(String code, String msg) {
          dismissDialog();
          mListView.onRefreshComplete();
          AppMsgUtil.showAlert(GuestFollowDetailActivity.this, code + " " + msg);
        }
      });
    } else {
      dismissDialog();
    }
  }

  private class FollowDetailAdapter extends BaseDataAdapter<FollowInfo> {

    public FollowDetailAdapter(Context context, List<FollowInfo> list) {
      super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Holder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_guest_follow_details, null);
        holder = new Holder(convertView);
        convertView.setTag(holder);
      }else {
        holder = (Holder) convertView.getTag();
      }
      holder.setData(position);
      return convertView;
    }

    class Holder extends ViewHolder implements View.OnClickListener {
      private TextView tvDay;
      private TextView tvMonth;
      private TextView tvMessage;
      private TextView tvTime;
      private TextView tvDelete;
      private int position;
      /**
       * The pattern has no year, so the parsed Date falls in 1970; only day, month and time are
       * read back, so the year never shows.
       */
      private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
      private SimpleDateFormat dateFormatOut = new SimpleDateFormat("HH:mm");

      /**
       * Indexed by Date.getMonth, which is 0-based: "03-15 09:30" parses to month 2 and day 15, so
       * the row shows the third label, "15" and "09:30".
       */
      private String[] monthChinese = {"一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};

      public Holder(View v) {
        super(v);
        tvDay = (TextView) v.findViewById(R.id.item_follow_day);
        tvMonth = (TextView) v.findViewById(R.id.item_follow_month);
        tvMessage = (TextView) v.findViewById(R.id.item_guest_follow_message);
        tvTime = (TextView) v.findViewById(R.id.item_guest_follow_time);
        tvDelete = (TextView) v.findViewById(R.id.item_guest_follow_delete);
        tvMessage.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
      }

      @Override
      public void setData(int position) {
        // Stored so the click handlers act on the record this recycled view is currently showing.
        this.position = position;
        FollowInfo followInfo = (FollowInfo) getItem(position);
        Date date = null;
        try {
          date = dateFormat.parse(followInfo.followDate);
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (date != null) {
          tvDay.setText(date.getDate()+"");
          tvMonth.setText(getMonth(date.getMonth()));
          tvTime.setText(dateFormatOut.format(date));
        }else {
          tvDay.setText("");
          tvMonth.setText("");
          tvTime.setText("");
        }
        tvMessage.setText(followInfo.followContent);
      }

      private String getMonth(int month) {
        return monthChinese[month];
      }

      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.item_guest_follow_message:
            // Opens the same add screen as the add button but passes the record under "Data" for
            // editing; the result comes back to onActivityResult through REQUESTCODE.
            Intent intent = new Intent(mContext, GuestFollowAddActivity.class);
            intent.putExtra("ID", customerBaseId);
            intent.putExtra("Data", (FollowInfo) getItem(position));
            startActivityForResult(intent, REQUESTCODE);
            break;
          case R.id.item_guest_follow_delete:
            // The delete runs immediately, with no confirmation step.
            deleteFollowInfo((FollowInfo) getItem(position));
            break;
        }
      }
    }
  }

  /**
   * Deletes one record by followId. On success it shows the server message, reloads and marks the
   * result as changed; on failure it only shows an alert. The list is never edited locally and
   * changes only once getData returns.
   */
  private void deleteFollowInfo(final FollowInfo info) {
    showDialog();
    HttpAction.instance().doDeleteFollow(this, info.followId, new HttpCallback<NullEntity>() {
      @Override
      public void onSuccess(NullEntity data) {
        dismissDialog();
        if (data.result) {
          AppMsgUtil.showInfo(GuestFollowDetailActivity.this, data.msg);
          mListView.setRefreshing();
          getData();
          setResult(RESULT_OK);
        }else {
          AppMsgUtil.showAlert(GuestFollowDetailActivity.this, data.msg);
        }
      }

      @Override
      public void onError(String code, String msg) {
        dismissDialog();
        AppMsgUtil.showAlert(GuestFollowDetailActivity.this, code + " " + msg);
      }
    });
  }
}
