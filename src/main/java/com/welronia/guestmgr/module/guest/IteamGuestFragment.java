/*
 * Shows one tab of a paged list of customers, loading pages of customers from the server and
 * offering pull-down refresh and pull-up paging. The server query combines the tab position with
 * the intent type from setHouseStyle to pick a status string, and the search name comes from
 * refreshFragmentData. Results go into GuestListAdapter, and FragmentStateUtil switches between
 * the list, empty and no-network views. A row tap works three ways. Inside a batch-report activity
 * it toggles a selection that is drawn from the shared selectCustomers map. Inside an add-report
 * list activity it hands the customer over, and anywhere else it opens the detail screen, whose
 * delete result triggers a reload.
 */
package com.welronia.guestmgr.module.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.Customer;
import com.welronia.guestmgr.entity.CustomerListResultBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IteamGuestFragment extends BaseViewPagerFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, FragmentStateUtil
    .OnStateClickListner {
  /**
   * Request code passed when starting the add-customer flow, compared in onActivityResult together
   * with REQUESTCODE_GUESTDETAIL.
   */
  public static final int REQUESTCODE_GUESTADD = 1;
  public static final int REQUESTCODE_GUESTDETAIL = 2;
  /**
   * Tab index read from the "item" argument in onCreateView. It selects the status column in
   * getStatus and marks tab 0 as the one with the add button and eager loading.
   */
  private int viewPagerPosition = 0;
  private String mGuestName;
  private FragmentStateUtil mStateUtil;    //页面状态切换工具
  private PullToRefreshListView mPullToRefreshListView;
  private GuestListAdapter adapter;
  /**
   * Must be set through setHouseStyle before any load. While it is -1, getStatus returns null and
   * both loaders show an intent-type error message.
   */
  private int mHouseStyle = -1;  //意向类型，默认为-1
  private boolean isBatchReport = false;  //是否是批量报备的页面
  private boolean clickOne = true;   //多次点击事件

  public void setHouseStyle(int houseStyle) {
    mHouseStyle = houseStyle;
  }

  /**
   * Page requested next, 1-based. Pull-up increments it before loadMore, and loadMore steps it
   * back when the page is empty or fails.
   */
  private int mCurrentPage = 1;
  /**
   * Sent to the server as a string, so each page holds up to 20 customers.
   */
  private String pageSize = "20";
  /**
   * Persists between refreshFragmentData calls. A call without a second parameter reuses the last
   * choice.
   */
  private boolean isShowDialog = true;

  public IteamGuestFragment() {
  }


  public static IteamGuestFragment newInstance(int position, String content) {
    IteamGuestFragment fragment = new IteamGuestFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("item", position);
    bundle.putString("arg", content);
    fragment.setArguments(bundle);
    return fragment;
  }


  @Override
  protected void InitData(boolean isFristOpen) {
    clickOne = true;
    if (isVisible() && isFristOpen) {
      reloadData();
    }
  }

  @Override
  public void refreshData() {

    // isFirst belongs to the base class. While it is set, the initial load through InitData has
    // not yet taken over, so nothing is requested here.
    if (isFirst) {
      return;
    }
    reloadData();

  }

  @Override
  public void refreshFragmentData(String... params) {
    if (params != null && params.length > 0) {
      mGuestName = params[0];
    }
    if (params != null && params.length > 1) {
      isShowDialog = "true".equals(params[1]) ? true : false;
    }
    if (isShowDialog) {
      showDialog();
    }
    refresh();

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter is created here, before any view exists, so getCustomerList and the view setup
    // in onViewCreated can rely on it.
    adapter = new GuestListAdapter();

  }


  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    clickOne = true;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // viewPagerPosition is already set by onCreateView, so only the first tab starts loading as
    // soon as its activity exists.
    if (viewPagerPosition == 0) {
      InitData(true);
    }
    // Computed after InitData. This is enough because rows are built only when results arrive
    // asynchronously, and the row holder reads the flag when it inflates.
    isBatchReport = getActivity() instanceof GuestBatchReportActivity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    viewPagerPosition = getArguments().getInt("item");

    // Inflated with a null parent, so the root's layout params come from the pager rather than the
    // layout file.
    View view = inflater.inflate(R.layout.fragment_guest_pager, null);

    mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id
        .fragment_guest_pager_refresh_listview);

    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    // BOTH mode enables pull-down, which goes to onPullDownToRefresh, and pull-up, which goes to
    // onPullUpToRefresh.
    mPullToRefreshListView.setAdapter(adapter);
    mPullToRefreshListView.setOnRefreshListener(this);
    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    mPullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
    mStateUtil = new FragmentStateUtil(this, view);

  }

  /**
   * Returns the adapter's own list, not a copy, so callers see later page loads. It returns null
   * only before onCreate has built the adapter.
   */
  public List<Customer> getCustomerList() {
    List<Customer> list = null;
    if (adapter != null) {
      list = adapter.dataList;
    }
    return list;
  }

  /**
   * Supplied by the hosting batch-report activity and only read here. A row is drawn as selected
   * when its customerBaseId is a key of this map.
   */
  private Map<Integer, Customer> selectCustomers;

  public void setSelectCustomers(Map<Integer, Customer> customers) {
    selectCustomers = customers;
  }



  private void reloadData() {
    showDialog();
    refresh();
  }

  /**
   * Fetches page mCurrentPage and appends it to the adapter. For example, after a pull-up moves
   * the page from 1 to 2 and the server returns an empty list, the page goes back to 1, so the
   * next pull-up asks for page 2 again.
   */
  private void loadMore() {
    if (-1 == mHouseStyle) {
      AppMsgUtil.showInfo(getActivity(), "意向类型错误");
    }
    HttpAction.instance().doGetCustomerList(getActivity(), mCurrentPage + "", mGuestName,
        getStatus(), mHouseStyle + "", pageSize, new HttpCallback<CustomerListResultBean>() {
          @Override
          public void onSuccess(CustomerListResultBean data) {

            // The response can arrive after the fragment has left its activity, so views and
            // toasts are touched only while it is still attached.
            if (getActivity() != null) {
              if (mPullToRefreshListView != null) {
                mPullToRefreshListView.onRefreshComplete();
              }
              if (data != null && data.dtoList != null && data.dtoList.size() != 0) {
                adapter.addData(data.dtoList);
              } else {
                mCurrentPage--;
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
              }
            }
          }

          @Override
          public void onError(String code, String errorMsg) {
            if (getActivity() != null) {
              if (mPullToRefreshListView != null) {
                mPullToRefreshListView.onRefreshComplete();
              }
              // Undoes the increment from onPullUpToRefresh, so a failed page is requested again
              // on the next pull.
              mCurrentPage--;
              if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT") || code.equals("CODE_CONNTIMEOUT")
                  || code.equals("CODE_404") || code.equals("CODE_500") || code.equals("CODE_NET")) {
                LogUtil.d("itemGuestFragment load more error" + code + "msg:" + errorMsg);
              }

            }
          }
        });
  }

  @Nullable
  private String getStatus() {
    String status = null;
    switch (viewPagerPosition) {
      case 0:
        if (mHouseStyle == 0) {
          status = "NO_REPORT";
        } else if (mHouseStyle == 1) {
          status = "NO_VISITEDHOUSE";
        } else if (mHouseStyle == 2) {
          status = "NO_VISITEDHOUSE";
        } else {
          status = null;
        }
        break;
      case 1:
        if (mHouseStyle == 0) {
          status = "REPORTED";
        } else if (mHouseStyle == 1) {
          status = "VISITEDHOUSE";
        } else if (mHouseStyle == 2) {
          status = "VISITEDHOUSE";
        } else {
          status = null;
        }
        break;
      case 2:
        if (mHouseStyle == 0) {
          status = "VISITED";
        } else if (mHouseStyle == 1) {
          status = "SUBSCRIPTION";
        } else if (mHouseStyle == 2) {
          status = "SUBSCRIPTION";
        } else {
          status = null;
        }
        break;
      case 3:
        if (mHouseStyle == 0) {
          status = "DEAL";
        } else if (mHouseStyle == 1) {
          status = "DEAL";
        } else if (mHouseStyle == 2) {
          status = "DEAL";
        } else {
          status = null;
        }
        break;
    }
    return status;
  }

  /**
   * Reloads from page 1 and replaces the adapter contents. The request is sent only once
   * onCreateView has found the list view, so calls made before the view exists send nothing.
   */
  public void refresh() {
    if (-1 == mHouseStyle) {
      AppMsgUtil.showInfo(getActivity(), "意向类型错误");
    }
    if (mPullToRefreshListView != null) {
      mCurrentPage = 1;
      HttpAction.instance().doGetCustomerList(getActivity(),
          mCurrentPage + "", mGuestName, getStatus(), mHouseStyle + "", pageSize, new HttpCallback<CustomerListResultBean>
              () {
            @Override
            public void onSuccess(CustomerListResultBean data) {
              dismissDialog();
              mPullToRefreshListView.onRefreshComplete();
              List<Customer> result = data.dtoList;
              if (data.dtoList != null) {
                // setData clears the old rows first, so a refresh never leaves stale customers
                // behind even when the new page is shorter.
                adapter.setData(data.dtoList);
              }
              // A false result flag counts as empty even when rows arrived. The rows stay in the
              // adapter, but the empty-state view is shown over them.
              if (data.result && result != null && !result.isEmpty()) {
                mStateUtil.changeToNormal();

              } else {
                //全部页面空数据需要按钮
                if (viewPagerPosition == 0) {
                  mStateUtil.changeToNoPersonBtn();
                } else {
                  mStateUtil.changeToNoPerson();
                }
              }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
              AppMsgUtil.showAlert(getActivity(), errorMsg);
              dismissDialog();
              mPullToRefreshListView.onRefreshComplete();
              // Only these transport or HTTP failure codes switch to the no-network view. Other
              // error codes leave the current view and show just the alert.
              if (errorCode.equals("CODE_IO") || errorCode.equals("CODE_SOCTIMEOUT") || errorCode.equals("CODE_CONNTIMEOUT")
                  || errorCode.equals("CODE_404") || errorCode.equals("CODE_500") || errorCode.equals("CODE_NET")) {
                mStateUtil.changeToNoNet();

              }
            }
          });
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    //每次下拉刷新时，要求刷新进度条
    showDialog();

    mCurrentPage = 1;
    refresh();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    // Advanced before the request, so loadMore asks for the next page. loadMore rolls this back
    // when the page comes back empty or fails.
    mCurrentPage++;
    loadMore();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position counts one leading row in the inner list, so subtracting 1 gives the dataList
    // index.
    final Customer customer = adapter.dataList.get(position - 1);
    if (getActivity() instanceof GuestBatchReportActivity) {
      GuestBatchReportActivity batchReportActivity = (GuestBatchReportActivity) getActivity();
      batchReportActivity.selectCustomer(customer);
      // The selection lives in the activity's map, so the list is redrawn to update the check
      // icons.
      adapter.notifyDataSetChanged();
    } else if (getActivity() instanceof GuestAddReportListActivity) {
      GuestAddReportListActivity reportListActivity = (GuestAddReportListActivity) getActivity();
      reportListActivity.selectCustomer(customer);
    } else {
      Intent intent = new Intent(getActivity(), AcceptGuestDetailActivity.class);
      intent.putExtra("CUSTOMER_BASE_ID", customer.customerBaseId);
      intent.putExtra("CUSTOMER_HOUSE_STYLE", mHouseStyle);
      startActivityForResult(intent, REQUESTCODE_GUESTDETAIL);
    }
  }

  /**
   * 客户状态错误时界面点击事件
   */
  @Override
  public void OnStateClick() {
    // Tab 0's empty state with the add button opens the add-customer screen. Every other state
    // click, such as no-network, retries the load.
    if (viewPagerPosition == 0 && mStateUtil.getState() == FragmentStateUtil.State.ERROR_PERSONBTN) {
      toGuestAdd();
    } else {
      reloadData();
    }
  }

  //新增客户
  public void toGuestAdd() {
    // Starts the add screen only when the fragment is attached and marked visible to the user, so
    // hidden tabs in the pager do not launch it.
    if (getActivity() == null || !getUserVisibleHint()) {
      return;
    }
    if (getActivity() == null)
      return;
    AddGuestActivity.startAction(getActivity(), "添加客户", null, mHouseStyle, 0);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtil.w("IteamGuestFragment#onActivityResult[requestCode:" + requestCode + " resultCode:" + resultCode + " " + "viewPagerPosition:" +
        "" + viewPagerPosition + "]");
    LogUtil.w("position==" + viewPagerPosition + " isHidden?" + isHidden() + " isAdded?" + isAdded() + " isInLayout?" +
        isInLayout() + " isVisible?" + isVisible() + " isDetached?" + isDetached() + " getUserVisibleHint?" +
        getUserVisibleHint());
    // Any successful result returns tab 0 to page 1, but only while it is visible on screen.
    if (viewPagerPosition == 0 && resultCode == Activity.RESULT_OK && isVisible()) {
      reloadData();
    }
    // A customer deleted from the detail screen triggers a reload so the removed row disappears,
    // whatever the tab.
    if (requestCode == REQUESTCODE_GUESTDETAIL && resultCode == AcceptGuestDetailActivity.RESULTCODE_DELETE_SUCCESS) {
      LogUtil.e("reloadData....");
      reloadData();
    }
  }

  /**
   * Holds the rows for the pull-to-refresh list. Rows are built and reused through ItemHolderView
   * stored as the view tag.
   */
  public class GuestListAdapter extends BaseAdapter {

    private List<Customer> dataList = new ArrayList<>();

    public void setData(List<Customer> data) {
      dataList.clear();
      addData(data);
    }

    /**
     * Appends only non-empty input, but always notifies, so setData(null) still clears the list on
     * screen.
     */
    public void addData(List<Customer> data) {
      if (data != null && data.size() > 0) {
        dataList.addAll(data);
      }
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return dataList.size();
    }

    @Override
    public Customer getItem(int position) {
      return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      return getItemHolderView(convertView).setData(dataList.get(position)).getView();
    }

    public ItemHolderView getItemHolderView(View convertView) {
      // Reuses a recycled row only when its tag is an ItemHolderView. Otherwise it inflates a new
      // one.
      if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ItemHolderView)) {
        return new ItemHolderView();
      } else {
        return (ItemHolderView) convertView.getTag();
      }
    }

    public class ItemHolderView {
      private View itemView;
      private TextView mGuestPhone;
      private TextView mGuestName;
      private ImageView mGuestStyle;
      private ImageView mGuestSelect;

      public ItemHolderView() {
        // Inflated against the fragment's activity, so rows must be built while the fragment is
        // attached.
        this.itemView = View.inflate(getActivity(), R.layout.item_gr_guest_info, null);
        mGuestName = (TextView) itemView.findViewById(R.id.guest_name);
        mGuestPhone = (TextView) itemView.findViewById(R.id.guest_number);
        mGuestStyle = (ImageView) itemView.findViewById(R.id.guest_style);
        mGuestSelect = (ImageView) itemView.findViewById(R.id.item_guest_select_img);
        // The check icon exists only on the batch-report screen. Elsewhere it is removed from
        // layout.
        mGuestSelect.setVisibility(isBatchReport ? View.VISIBLE : View.GONE);
        itemView.setTag(this);
      }

      public View getView() {
        return itemView;
      }

      public ItemHolderView setData(Customer data) {
        mGuestName.setText(data.customerName);
        // The mobile number passes through EncryptUtils.encryptionMobileNumber before it is shown,
        // so the row text is that method's result, not the raw number.
        String phone = EncryptUtils.encryptionMobileNumber(data.customerMobile);
        mGuestPhone.setText(phone);
        String intent = data.buyHouseIntent;
        // Only the four class labels set an icon; for other values the icon is left cleared.
        mGuestStyle.setBackgroundResource(0);
        if (!TextUtils.isEmpty(intent)) {
          // Matching trims the value and ignores case, so " a类 " still gets the A icon.
          if ("A类".equalsIgnoreCase(intent.trim())) {
            mGuestStyle.setBackgroundResource(R.drawable.client_icon_a);
          } else if ("B类".equalsIgnoreCase(intent.trim())) {
            mGuestStyle.setBackgroundResource(R.drawable.client_icon_b);
          } else if ("C类".equalsIgnoreCase(intent.trim())) {
            mGuestStyle.setBackgroundResource(R.drawable.client_icon_c);
          } else if ("D类".equalsIgnoreCase(intent.trim())) {
            mGuestStyle.setBackgroundResource(R.drawable.client_icon_d);
          }
        }
        // Both icon states are set on every bind, so a recycled row never keeps another customer's
        // selection.
        if (isBatchReport) {
          if (selectCustomers != null && selectCustomers.containsKey(data.customerBaseId)) {
            mGuestSelect.setImageResource(R.drawable.common_btn_select_pre);
          } else {
            mGuestSelect.setImageResource(R.drawable.common_btn_select_nor);
          }
        }
        return this;
      }
    }
  }
}
