/*
 * Shows performance counts in a pull-to-refresh list, with the "POSITION" argument choosing the
 * source. A value of 0 loads department totals through doGetPerform, and any other value loads
 * project totals through doGetProjectPerform. The period is kept in markParam; REFRESH_PERFORM
 * events from the EventBus set it, and pull-to-refresh and the retry tap from FragmentStateUtil
 * reuse it. Each successful non-empty load refills the shared list, putting an empty first item
 * that the adapter draws as the column header. Only the department load posts
 * REFRESH_PERFORM_COMPLETE_TO_UPDATE_COUNT with its response.
 */
package com.welronia.guestmgr.module.performance;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.entity.PerformApartBean;
import com.welronia.guestmgr.entity.PerfromBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ItemPerformFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,
                                                             FragmentStateUtil.OnStateClickListner {
  FragmentStateUtil     mStateUtil;
  View                  contextView;
  PullToRefreshListView mListView;
  ApartAdapter          mAdapter;
  /**
   * Page index taken from the arguments; 0 selects department data and the department header
   * title, and 1 also hides the second column.
   */
  private int      mType;

  /**
   * Period mark sent with every request: "1" on the first load, "2" or "3" for the other two known
   * labels, and null for any other label.
   */
  String markParam = "1";

  /**
   * Shared with the adapter by reference; both loaders clear and refill it in place.
   */
  List<PerfromBean> list = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Registered in onCreateView but unregistered in onDestroy, so a view recreated without
    // destroying the fragment finds the subscriber already registered.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // The creator must supply arguments, because getInt is called on them directly.
    mType = getArguments().getInt("POSITION");
    contextView = inflater.inflate(R.layout.layout_perform_per, null);
    mListView = (PullToRefreshListView) contextView.findViewById(R.id.layout_perform_per_listview);
    mAdapter = new ApartAdapter(getActivity(), list);
    mListView.setAdapter(mAdapter);
    mListView.setOnRefreshListener(this);
    // Lets the fragment switch between the list, the no-data view and the no-network view; taps on
    // those views come back through OnStateClick.
    mStateUtil = new FragmentStateUtil(this, contextView);
    return contextView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // just do request
    getData(markParam);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    getData(markParam);
  }

  @Subscribe
  public void onEventMainThread(AppEvent<String> event) {
    if (event.type == AppEvent.Type.REFRESH_PERFORM) {
      LogUtil.d("REFRESH_PERFORM======mType: " + mType);
      // An empty value is ignored completely, so the current mark is kept and nothing reloads.
      if (!StringUtils.isEmpty(event.value)) {
        if (event.value.equals("今日")) {
          markParam = "1";
        } else if (event.value.equals("本周")) {
          markParam = "2";
        } else if (event.value.equals("本月")) {
          markParam = "3";
        } else {
          // Any other non-empty label clears the mark, so the request goes out with a null mark.
          markParam = null;
        }
        // Every registered fragment receives the event and reloads for its own mType, so one event
        // refreshes every page.
        getData(markParam);
      }
    }
  }

  void getData(String param) {
    if (mType == 0) {
      getPerform(param);
    } else {
      getPerformProject(param);
    }
  }

  void getPerform(String mark) {
    LogUtil.d("REFRESH_PERFORM======getPerform");
    HttpAction.instance().doGetPerform(getActivity(), mark, new HttpCallback<PerformApartBean>() {
      @Override
      public void onSuccess(PerformApartBean data) {
        mListView.onRefreshComplete();
        // Null or empty rows switch to the no-data view and leave the previous list contents
        // untouched.
        if (data.rows == null || data.rows.isEmpty()) {
          mStateUtil.changeToNoProject();
        }else {
          mStateUtil.changeToNormal();
          list.clear();
          // placeholder for the header row
          list.add(new PerfromBean());
          // Real rows therefore start at index 1, and position 0 is never read as data.
          list.addAll(data.rows);
          mAdapter.notifyDataSetChanged();
          LogUtil.d("REFRESH_PERFORM======EventBus.getDefault().post::REFRESH_PERFORM_COMPLETE_TO_UPDATE_COUNT");
          // Posted only after the list has been updated, and only from the department load, so
          // listeners get the whole response only when it had rows.
          EventBus.getDefault()
                  .post(new AppEvent<>(AppEvent.Type.REFRESH_PERFORM_COMPLETE_TO_UPDATE_COUNT, data));
        }
      }

      @Override
      public void onError(String code, String msg) {
        mListView.onRefreshComplete();
        AppMsgUtil.showAlert(getActivity(), code + " " + msg);
        // Only these transport and server codes switch to the no-network view; any other code only
        // shows the alert and keeps the current view.
        if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT") || code.equals("CODE_CONNTIMEOUT") || code.equals("CODE_404") || code.equals("CODE_500") || code.equals("CODE_NET")) {
          mStateUtil.changeToNoNet();
        }
      }
    });
  }

  void getPerformProject(String mark) {
    LogUtil.d("REFRESH_PERFORM======getPerformProject");
    HttpAction.instance().doGetProjectPerform(getActivity(), mark, new HttpCallback<List<PerfromBean>>() {
      @Override
      public void onSuccess(List<PerfromBean> data) {
        mListView.onRefreshComplete();
        // An empty list switches to the no-data view and keeps the previous rows.
        if (data.isEmpty()) {
          mStateUtil.changeToNoProject();
        }else {
          mStateUtil.changeToNormal();
          list.clear();
          // placeholder for the header row
          list.add(new PerfromBean());
          list.addAll(data);
          mAdapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onError(String code, String msg) {
        mListView.onRefreshComplete();
        AppMsgUtil.showAlert(getActivity(), code + " " + msg);
        if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT") || code.equals("CODE_CONNTIMEOUT") || code.equals("CODE_404") || code.equals("CODE_500") || code.equals("CODE_NET")) {
          mStateUtil.changeToNoNet();
        }
      }
    });
  }

  @Override
  public void OnStateClick() {
    // A retry from the no-data or no-network view repeats the last request with the current mark.
    getData(markParam);
  }

  private class ApartAdapter extends BaseDataAdapter<PerfromBean> {

    public ApartAdapter(Context context, List<PerfromBean> list) {
      super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Holder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_perform_list, null);
        holder = new Holder(convertView);
        convertView.setTag(holder);
      }else {
        holder = (Holder) convertView.getTag();
      }
      holder.setData(position);
      return convertView;
    }

    class Holder extends ViewHolder {

      TextView tvXiangMu;
      TextView tvTalk;
      TextView tvBaobei;
      TextView tvDaofang;
      TextView tvChengjiao;

      public Holder(View v) {
        super(v);
        tvXiangMu = (TextView) v.findViewById(R.id.item_perform_list_project);
        tvTalk = (TextView) v.findViewById(R.id.item_perform_list_tuoke);
        tvBaobei = (TextView) v.findViewById(R.id.item_perform_list_baobei);
        tvDaofang = (TextView) v.findViewById(R.id.item_perform_list_daofang);
        tvChengjiao = (TextView) v.findViewById(R.id.item_perform_list_done);
      }

      @Override
      public void setData(int position) {
        // Type 1 hides the second column in every row, including the header; visibility is set on
        // every bind because views are recycled across positions.
        if (mType == 1) {
          tvTalk.setVisibility(View.GONE);
        }else {
          tvTalk.setVisibility(View.VISIBLE);
        }
        // Position 0 holds the empty placeholder, so it shows column titles in a muted colour
        // instead of its fields.
        if (position == 0) {
          tvXiangMu.setText(mType == 0 ? "部门" : "项目");
          tvTalk.setText("拓客");
          tvBaobei.setText("报备");
          tvDaofang.setText("到访");
          tvChengjiao.setText("成交");

          tvXiangMu.setTextColor(mContext.getResources().getColor(R.color.color_757881));
          tvTalk.setTextColor(mContext.getResources().getColor(R.color.color_757881));
          tvBaobei.setTextColor(mContext.getResources().getColor(R.color.color_757881));
          tvDaofang.setTextColor(mContext.getResources().getColor(R.color.color_757881));
          tvChengjiao.setTextColor(mContext.getResources().getColor(R.color.color_757881));
        }else {
          // Data rows show the name and the four totals; the colours are reset here because a
          // recycled header view would otherwise keep the header colour.
          tvXiangMu.setText(mList.get(position).name);
          tvTalk.setText(mList.get(position).customerTotal + "");
          tvBaobei.setText(mList.get(position).consultTotal + "");
          tvDaofang.setText(mList.get(position).visitTotal + "");
          tvChengjiao.setText(mList.get(position).dealTotal + "");

          tvXiangMu.setTextColor(mContext.getResources().getColor(R.color.color_060606));
          tvTalk.setTextColor(mContext.getResources().getColor(R.color.color_base_accent));
          tvBaobei.setTextColor(mContext.getResources().getColor(R.color.color_base_accent));
          tvDaofang.setTextColor(mContext.getResources().getColor(R.color.color_base_accent));
          tvChengjiao.setTextColor(mContext.getResources().getColor(R.color.color_base_accent));
        }
      }
    }
  }


}
