/*
 * Runs a screen where the user confirms or edits a list of house entries for one guest, in either
 * RENCHOU or RENGOU mode, chosen by confirmType. The list datas is kept parallel to the tab row
 * titleWrapper: entry i belongs to child i, whose child 0 is the RadioButton and child 1 the
 * delete icon. Selecting a tab records curIndex and posts a REDRESH_CONFIRM_INPUT event carrying
 * that house, and UPDATE_CONFIRM_BUILDING_DATA events replace the entry at curIndex. Tabs are
 * built once on the first onResume or on state restore. The save button runs canSubmit and then
 * doSubmit, which calls the server on an IO thread and finishes with RESULT_OK on success.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.GuestDealHouse;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.manager.FragmentManager;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.EditTextUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SalesSecOperConfirmAcitivity extends BaseTitleBarActivity {

    public @interface ConfirmType {
    }

    public static final int RENCHOU = 0;//认筹
    public static final int RENGOU = 1;//认购

    private HorizontalScrollView scrollView;
    private LinearLayout titleWrapper;

    private LinearLayout dealRealInfoLL;
    private EditText etRealName;
    private EditText etRealPhone;
    private TextView tvRealInfo;

    /**
     * Index of the selected tab, valid for both datas and titleWrapper; scrollRunnable,
     * deleteHouse and onMainEvent all rely on it.
     */
    private int curIndex;

    private ArrayList<GuestDealHouse> datas = new ArrayList<>();

    private int confirmType;//0 认筹  1 认购
    private boolean operType;//true 编辑  false 添加
    private int guestId;
    private String realName;
    private String realPhone;

    private Handler handler = new Handler();

    /**
     * Reads curIndex when it runs rather than when it is posted, so it scrolls to the tab selected
     * most recently.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.smoothScrollTo((int) titleWrapper.getChildAt(curIndex).getX(), (int) titleWrapper.getChildAt(curIndex).getY());
        }
    };

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    /**
     * Set by the first onResume or by a successful state restore so that genTitle's initial build
     * runs only once.
     */
    private boolean hasInited;
    private String houseResourceInfoStr;

    private TextView tvRealNameTitle;
    private TextView tvRealPhoneTitle;
    private String realinfo;

    /**
     * The extra keys here must match those read in initIntentData; houses are attached only when
     * the list is non-empty, so a null or empty list leaves the activity to start with one blank
     * entry.
     */
    public static void startAction(Activity activity, @ConfirmType int confirmType, boolean operType, int guestId, ArrayList<GuestDealHouse> houses, int requestCode, String realName, String realPhone, String realInfo) {
        Intent intent = new Intent(activity, SalesSecOperConfirmAcitivity.class);
        if (houses != null && houses.size() > 0) {
            intent.putExtra("HOUSES", houses);
        }
        intent.putExtra("TYPE_CONFIRM", confirmType);
        intent.putExtra("TYPE_OPER", operType);
        intent.putExtra("ID", guestId);
        intent.putExtra("REAL_NAME", realName);
        intent.putExtra("REAL_PHONE", realPhone);
        intent.putExtra("REAL_INFO", realInfo);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; the activity must be registered before the
        // fragment shown in initView starts posting events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_sales_sec_oper_deal_confirm_);
        StatusBarUtil.applyBaseColor(this);
        // Intent data must be read first because initView chooses its title, its visible sections
        // and the fragment from confirmType and operType.
        initIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tabs are built here rather than in onCreate, and only once, so returning to the activity
        // does not append another blank tab.
        if (!hasInited) {
            hasInited = true;
            genTitle();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already filled datas from the intent, so the list is cleared and
        // rebuilt from the saved copy.
        ArrayList<GuestDealHouse> houses = savedInstanceState.getParcelableArrayList("DATA");
        boolean[] candeletes = savedInstanceState.getBooleanArray("DELETE");
        if (houses != null && !houses.isEmpty() && candeletes != null) {
            datas.clear();
            for (int i = 0; i < houses.size(); i++) {
                // canDelete is reapplied by position from the parallel array written in
                // onSaveInstanceState.
                houses.get(i).canDelete = candeletes[i];
                datas.add(houses.get(i));
            }
            // Setting hasInited before onResume stops it from calling genTitle again, which would
            // add an extra blank tab.
            hasInited = true;
            // Emptying the row makes genTitle take its build-from-datas branch instead of its
            // append-a-blank-entry branch.
            titleWrapper.removeAllViews();
            genTitle();
            changeHouseTo(savedInstanceState.getInt("INDEX"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // INDEX is always saved, but DATA and DELETE only when there is at least one entry; on
        // restore, a missing DATA leaves the intent-based state for onResume to build.
        if (!datas.isEmpty()) {
            outState.putParcelableArrayList("DATA", datas);
            boolean[] candeletes = new boolean[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                candeletes[i] = datas.get(i).canDelete;
            }
            outState.putBooleanArray("DELETE", candeletes);
        }
        outState.putInt("INDEX", curIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        // Drops pending scroll and delayed-finish runnables so neither runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initIntentData() {
        confirmType = getIntent().getIntExtra("TYPE_CONFIRM", RENCHOU);
        operType = getIntent().getBooleanExtra("TYPE_OPER", false);
        guestId = getIntent().getIntExtra("ID", 0);
        realName = getIntent().getStringExtra("REAL_NAME");
        realPhone = getIntent().getStringExtra("REAL_PHONE");
        realinfo = getIntent().getStringExtra("REAL_INFO");
        ArrayList<GuestDealHouse> intentData = getIntent().getParcelableArrayListExtra("HOUSES");
        // Entries are prepared per mode: RENCHOU entries can never be deleted, while RENGOU
        // entries can be deleted only when adding (operType false). A null source field becomes an
        // empty string, and a missing date is filled with the current time.
        if (intentData != null && intentData.size() >= 1) {
            for (GuestDealHouse house : intentData) {
                if (confirmType == RENCHOU) {
                    house.canDelete = false;
                    house.status = "认筹";
                    house.renchouHouseSource = !StringUtils.isEmpty(house.renchouHouseSource) ? house.renchouHouseSource : "";
                    if (StringUtils.isEmpty(house.renchouDate)) house.renchouDate = TimeUtils.getCurrentTimeInString();
                } else {
                    house.canDelete = !operType;
                    house.status = "认购";
                    house.dealHouse = !StringUtils.isEmpty(house.dealHouse) ? house.dealHouse : "";
                    if (StringUtils.isEmpty(house.rengouDate)) house.rengouDate = TimeUtils.getCurrentTimeInString();
                }
                datas.add(house);
            }
        }
    }

    private void initView() {
        // The left title item goes back, and the right one saves or submits depending on operType.
        setTitleBar("返回", (confirmType == RENCHOU ? "认筹" : "成交") + (operType ? "信息修改" : "确认"), operType ? "保存" : "提交", getDrawable1(R.drawable.common_btn_back_nor), null);
        titleWrapper = (LinearLayout) $(R.id.deal_comfirm_title_wrapper);
        scrollView = (HorizontalScrollView) $(R.id.deal_comfirm_title_scroll);
        View add = $(R.id.deal_comfirm_title_add);

        // In RENGOU edit mode the set of houses is fixed, so the add button is hidden; in every
        // other case it adds a blank tab through onClick.
        if (confirmType == RENGOU && operType) {
            add.setVisibility(View.GONE);
        } else {
            add.setVisibility(View.VISIBLE);
            setOnRippleClickListener(add);
        }

        dealRealInfoLL = (LinearLayout) $(R.id.deal_confirm_input_linearlayout);
        // The real-name section and its views exist only in RENGOU mode, so etRealName and
        // etRealPhone stay null in RENCHOU mode and are read only under a RENGOU check in
        // canSubmit.
        if (confirmType == RENGOU) {
            dealRealInfoLL.setVisibility(View.VISIBLE);
            etRealName = (EditText) $(R.id.deal_comfirm_input_realname);
            etRealPhone = (EditText) $(R.id.deal_comfirm_input_realphone);
            tvRealInfo = (TextView) $(R.id.deal_comfirm_input_realinfo);
            etRealName.setText(realName);
            etRealPhone.setText(realPhone);

            tvRealNameTitle = (TextView) $(R.id.deal_comfirm_input_realname_title);
            tvRealPhoneTitle = (TextView) $(R.id.deal_comfirm_input_realphone_title);
            if (EditTextUtil.isNanNingCompany()) {
                tvRealNameTitle.setText(EditTextUtil.setFirstTextColor("*真实姓名"));
                tvRealPhoneTitle.setText(EditTextUtil.setFirstTextColor("*手  机  号"));
            }

            // The old real info is shown only when it is non-empty and differs from the plain
            // concatenation of name and phone; for example, name "A" and phone "1" compare against
            // "A1".
            if (!StringUtils.isEmpty(realinfo) && !realinfo.equals(realName + realPhone)) {
                tvRealInfo.setVisibility(View.VISIBLE);
                tvRealInfo.setText("(旧)真实信息：" + realinfo);
            } else {
                tvRealInfo.setVisibility(View.GONE);
            }
        } else {
            dealRealInfoLL.setVisibility(View.GONE);
        }

        // throttleFirst lets only the first tap in each one-second window through, so a quick
        // double tap cannot submit twice.
        RxView.clicks(getTitleBarHelper().getTvRight()).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SalesSecOperConfirmAcitivity.this.onClick(getTitleBarHelper().getTvRight());
            }
        });

        // Registers one fragment per mode, keyed by RENCHOU and RENGOU, and shows the one matching
        // confirmType.
        new FragmentManager.Builder()
                .containerViewId(R.id.deal_comfirm_fragment)
                .fragmentManager(getSupportFragmentManager())
                .config(SalesSecOperPromiseConfirmFragment.class, RENCHOU)
                .config(SalesSecOperDealConfirmFragment.class, RENGOU)
                .build()
                .showOrLoad(confirmType);
    }


    /**
     * With no tabs yet and some data, it creates one tab per existing house and selects the first.
     * Otherwise it appends a blank tab and a matching new entry at the same index. With an empty
     * intent list the first call therefore produces one blank entry, and each add-button press
     * appends one more.
     */
    private void genTitle() {
        if (titleWrapper.getChildCount() == 0 && !datas.isEmpty()) {
            for (GuestDealHouse house : datas) {
                String title;
                if (confirmType == RENCHOU) title = house.renchouHouseSource;
                else {
                    title = house.dealHouse;
                    // In RENGOU mode a house with no deal house yet is labelled with its RENCHOU
                    // source instead.
                    if (StringUtils.isBlank(title) && !StringUtils.isBlank(house.renchouHouseSource))
                        title = house.renchouHouseSource;
                }
                newTitleLayout(title);
            }
            changeHouseTo(0);
        } else {
            int index = newTitleLayout(null);
            datas.add(index, new GuestDealHouse(guestId, confirmType == RENCHOU ? "认筹" : "认购", null));
            // Leaving edit mode hides every delete icon, so adding a tab while icons are showing
            // resets the row.
            exitEditMode();
            changeHouseTo(index);
        }
    }

    private int newTitleLayout(String title) {
        // New tabs always go at the end, so the returned index is also the position where the
        // caller must insert the matching datas entry.
        int index = titleWrapper.getChildCount();
        View wrapper = getLayoutInflater().inflate(R.layout.item_deal_confirm_title_grid, titleWrapper, false);

        RadioButton btnTitle = (RadioButton) wrapper.findViewById(R.id.item_deal_confirm_title);
        ImageView tvDelete = (ImageView) wrapper.findViewById(R.id.item_deal_confirm_cancel);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CancelHintDialog.newInstance("是否确认删除该条数据,保存后将无法恢复").setmCallback(new CancelHintDialog.Callback() {
                    @Override
                    public void callBack() {
                        // Looks up the tab's position at click time, because deletions shift
                        // positions and an index captured at creation would go stale.
                        deleteHouse(titleWrapper.indexOfChild((View)v.getParent()));
                    }
                }).show(getSupportFragmentManager(), "FINISH");
            }
        });
        btnTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeHouseTo(titleWrapper.indexOfChild((View)v.getParent()));
            }
        });
        btnTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean res = false;
                // The alert is shown for a protected house, but edit mode is still entered for the
                // whole row; enterEditMode then shows delete icons only on deletable tabs.
                if (!datas.get(titleWrapper.indexOfChild((View)v.getParent())).canDelete) {
                    AppMsgUtil.showAlert(SalesSecOperConfirmAcitivity.this, "该房源不能删除");
                }
                if (!datas.get(titleWrapper.indexOfChild((View)v.getParent())).isInEditMode) {
                    enterEditMode();
                    res = true;
                }
                // Returns true only when edit mode was entered, consuming the long press;
                // otherwise the event is left unconsumed.
                return res;
            }
        });
        btnTitle.setText(formatTitleTxt(title));
        tvDelete.setVisibility(View.GONE);
        titleWrapper.addView(wrapper, index);
        return index;
    }

    private void deleteHouse(int index) {
        exitEditMode();
        // At least one entry is always kept: the last remaining entry is replaced by a blank one
        // with the placeholder label instead of being removed.
        if (datas.size() == 1) {
            ((RadioButton) ((ViewGroup) titleWrapper.getChildAt(curIndex)).getChildAt(0)).setText("房源");
            datas.set(0, new GuestDealHouse(guestId, confirmType == RENCHOU ? "认筹" : "认购", null));
            changeHouseTo(0);
            AppMsgUtil.showInfo(this, "已清空");
        } else {
            // The view and the data entry are removed at the same index so that the two lists stay
            // aligned.
            titleWrapper.removeViewAt(index);
            datas.remove(index);
            if (curIndex == index) {
                changeHouseTo(0);
            } else {
                // Positions after the removed tab shift down by one, so curIndex is rebuilt from
                // whichever button is still checked. For example, with tabs 0 to 3, curIndex 3 and
                // tab 1 deleted, the checked tab is now at 2, so curIndex becomes 2.
                for (int i = 0; i < titleWrapper.getChildCount(); i++) {
                    if (((RadioButton) ((ViewGroup) titleWrapper.getChildAt(i)).getChildAt(0)).isChecked()) {
                        curIndex = i;
                        if (datas.get(i).canDelete)
                            ((ViewGroup) titleWrapper.getChildAt(i)).getChildAt(1).setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }
    }

    private void enterEditMode() {
        for (int i = 0; i < titleWrapper.getChildCount(); i++) {
            // Iterates by tab count and indexes datas with the same i, relying on the two lists
            // having equal length.
            datas.get(i).isInEditMode = true;
            if (datas.get(i).canDelete)
                titleWrapper.getChildAt(i).findViewById(R.id.item_deal_confirm_cancel).setVisibility(View.VISIBLE);
        }

    }

    private void exitEditMode() {
        for (int i = 0; i < titleWrapper.getChildCount(); i++) {
            datas.get(i).isInEditMode = false;
            titleWrapper.getChildAt(i).findViewById(R.id.item_deal_confirm_cancel).setVisibility(View.GONE);
        }
    }

    /**
     * Checks only the selected tab and unchecks every other one by hand. The delete icon is shown
     * on the selected tab only if that house can be deleted.
     */
    private void changeHouseTo(int index) {
        curIndex = index;
        for (int i = 0; i < titleWrapper.getChildCount(); i++) {
            if (i == index) {
                ((RadioButton) ((ViewGroup) titleWrapper.getChildAt(i)).getChildAt(0)).setChecked(true);
                if (datas.get(i).canDelete) {
                    ((ViewGroup) titleWrapper.getChildAt(i)).getChildAt(1).setVisibility(View.VISIBLE);
                }
            } else {
                ((RadioButton) ((ViewGroup) titleWrapper.getChildAt(i)).getChildAt(0)).setChecked(false);
                ((ViewGroup) titleWrapper.getChildAt(i)).getChildAt(1).setVisibility(View.GONE);
            }
        }
        // Cancelling the pending scroll first means rapid switching produces a single scroll, 800
        // ms after the last switch.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, 800);
        GuestDealHouse house = datas.get(index);
        // The selected house is broadcast so the input form can display it.
        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REDRESH_CONFIRM_INPUT, house));
    }

    /**
     * Shared buffer reused by every initHouseResourceInfo call; it is cleared at the start of each
     * call.
     */
    private StringBuilder str = new StringBuilder();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AppEvent event) {
        if (event.type == AppEvent.Type.UPDATE_CONFIRM_BUILDING_DATA) {
            GuestDealHouse editHouse = (GuestDealHouse) event.value;
            LogUtil.d("SalesSecOperConfirmAcitivity-onMainEvent: " + editHouse);
            // Relabels and replaces the entry at curIndex, so the edit is assumed to belong to the
            // currently selected tab.
            houseResourceInfoStr = initHouseResourceInfo(editHouse);
            ((RadioButton) ((ViewGroup) titleWrapper.getChildAt(curIndex)).getChildAt(0)).setText(formatTitleTxt(houseResourceInfoStr));
            datas.set(curIndex, editHouse);
        }
    }

    /**
     * Builds the label and duplicate key from the mode's building, unit and room fields, adding
     * each field's suffix only when the field is non-null. For example, "3", "2" and "1" give
     * "3栋2单元1号".
     */
    private String initHouseResourceInfo(GuestDealHouse editHouse) {
        str.delete(0, str.length());
        if (confirmType == RENCHOU) {
            if (editHouse.renchouHouseSourceNo == null) str.append("");
            else {
                str.append(editHouse.renchouHouseSourceNo);
                str.append("栋");
            }
            if (editHouse.renchouHouseSourceUnit == null) str.append("");
            else {
                str.append(editHouse.renchouHouseSourceUnit);
                str.append("单元");
            }
            if (editHouse.renchouHouseSourceRoom == null) str.append("");
            else {
                str.append(editHouse.renchouHouseSourceRoom);
                str.append("号");
            }
        } else {
            if (editHouse.dealHouseNo == null) str.append("");
            else {
                str.append(editHouse.dealHouseNo);
                str.append("栋");
            }
            if (editHouse.dealHouseUnit == null) str.append("");
            else {
                str.append(editHouse.dealHouseUnit);
                str.append("单元");
            }
            if (editHouse.dealHouseRoom == null) str.append("");
            else {
                str.append(editHouse.dealHouseRoom);
                str.append("号");
            }
        }
        String string = str.toString();
        // Fields that are present but empty leave only suffixes, for example "栋单元号"; the listed
        // suffix-only forms collapse to an empty string, which canSubmit treats as a missing house
        // number.
        if (string.equals("栋")
                || string.equals("栋单元")
                || string.equals("栋单元号")
                || string.equals("栋号")
                || string.equals("单元号")
                ) {
            string = "";
        }
        return string;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.deal_comfirm_title_add:
                // Tabs already exist at this point, so genTitle appends a new blank entry.
                genTitle();
                break;
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;
            // Reached through the throttled Rx click stream set up in initView.
            case R.id.layout_titlebar_base_2_right:
                LogUtil.d(datas);
                if (canSubmit()) {
                    doSubmit();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The user is asked before leaving if any house has been modified, or if the number of
        // entries differs from the number passed in the intent. For example, adding one tab to two
        // passed-in houses gives 3 versus 2 and brings up the prompt.
        ArrayList<GuestDealHouse> intentData = getIntent().getParcelableArrayListExtra("HOUSES");
        boolean hadModifiy = false;
        for (GuestDealHouse house : datas) {
            if (house.hasModified) {
                hadModifiy = true;
                break;
            }
        }
        if (hadModifiy) {
            showHintDialog();
        } else {
            if (intentData == null || intentData.isEmpty() || intentData.size() == datas.size()) {
                super.onBackPressed();
            } else {
                showHintDialog();
            }
        }
    }

    private String formatTitleTxt(String origin) {
        // An empty label becomes the placeholder, and anything longer than 14 characters is cut to
        // its first 14 plus "...", so a 20-character label shows as 17 characters.
        return StringUtils.isEmpty(origin) ? "房源" : origin.length() > 14 ? (origin.substring(0, 14) + "...") : origin;
    }

    private void showHintDialog() {
        CancelHintDialog.newInstance("房源数据已被修改但未保存，是否确定舍弃并退出？").setmCallback(new CancelHintDialog.Callback() {
            @Override
            public void callBack() {
                // Finishing here sets no result, unlike finishRunnable, which sets RESULT_OK.
                finish();
            }
        }).show(getSupportFragmentManager(), "FINISH");
    }


    /**
     * 提交前的处理,数据剪枝,看看可否提交
     */
    private boolean canSubmit() {
        // Entries are validated in list order. At the first failure an alert is shown, the failing
        // tab is selected and false is returned, so nothing below runs.
        boolean result = false;
        if (!datas.isEmpty()) {
            HashSet<String> names = new HashSet<>();
            for (GuestDealHouse house : datas) {
                String currentHouse = initHouseResourceInfo(house);
                if (StringUtils.isEmpty(currentHouse)) {
                    AppMsgUtil.showAlert(this, "请填写房源号");
                    changeHouseTo(datas.indexOf(house));
                    return result;
                }
                // HashSet.add returns false for a label already seen, so two entries with the same
                // building, unit and room are rejected.
                boolean alreadyHad = !names.add(currentHouse);
                if (alreadyHad) {
                    AppMsgUtil.showAlert(this, "提交的房源不能存在相同的房源号:【" + currentHouse + "】");
                    changeHouseTo(datas.indexOf(house));
                    return result;
                }
                if (confirmType == RENCHOU) {//认筹类型的检测
                    if (StringUtils.isEmpty(house.renchouMoney)) {
                        AppMsgUtil.showAlert(this, "请填写房源【" + currentHouse + "】的认筹金额");
                        changeHouseTo(datas.indexOf(house));
                        return result;
                    }
                } else if (confirmType == RENGOU) {//认购类型的检测
                    if (StringUtils.isEmpty(house.dealArea)) {
                        AppMsgUtil.showAlert(this, "请填写房源【" + currentHouse + "】的面积");
                        changeHouseTo(datas.indexOf(house));
                        return result;
                    }
                    if (confirmType == RENGOU) {
                        if (StringUtils.isEmpty(house.rengouDate)) {
                            AppMsgUtil.showAlert(this, "请输入房源【" + currentHouse + "】的认购时间");
                            changeHouseTo(datas.indexOf(house));
                            return result;
                        }
                    }
                }
            }
        } else {
            AppMsgUtil.showAlert(this, "至少需要填写一套房源信息");
            return result;
        }
        // The real name and phone are read from the inputs only in RENGOU mode, where those views
        // exist, and are trimmed before checking and sending.
        if (confirmType == RENGOU) {
            realName = etRealName.getText().toString().trim();
            realPhone = etRealPhone.getText().toString().trim();
        }
        // Name, phone presence and phone format are checked only when
        // EditTextUtil.isNanNingCompany() is true, and only in RENGOU mode.
        if (EditTextUtil.isNanNingCompany()) {
            if (confirmType == RENGOU && StringUtils.isEmpty(realName)) {
                AppMsgUtil.showAlert(this, "请填写成交人真实姓名");
                return result;
            } else if (confirmType == RENGOU && StringUtils.isEmpty(realPhone)) {
                AppMsgUtil.showAlert(this, "请填写成交人的手机号");
                return result;
            } else if (confirmType == RENGOU && !AndroidUtil.isPhone(realPhone)) {
                AppMsgUtil.showAlert(this, "请输入正确的手机号");
                return result;
            }
        }
        // Entries are changed only after every check has passed: missing dates are filled with the
        // current time, and RENGOU entries copy dealHouse into renchouHouseSource.
        for (GuestDealHouse house : datas) {
            if (confirmType == RENGOU) {
                //认购时默认把认购的房源填写到认筹字段里面
                if (StringUtils.isEmpty(house.rengouDate))
                    house.rengouDate = TimeUtils.getCurrentTimeInString();
                house.renchouHouseSource = house.dealHouse;
            } else {
                //赋值当前的认筹时间，去掉多余的前后空字符
                if (StringUtils.isEmpty(house.renchouDate))
                    house.renchouDate = TimeUtils.getCurrentTimeInString();
            }
            house.trim();
        }
        result = true;
        return result;
    }

    /**
     * 提交
     */
    private void doSubmit() {
        // defer delays the blocking HTTP call until subscription, so it runs on the IO scheduler,
        // and a HttpResultException is turned into an error for the error callback.
        Observable.defer(new Func0<Observable<NullEntity>>() {
            @Override
            public Observable<NullEntity> call() {
                try {
                    // The boolean sent is true only when adding in RENGOU mode.
                    NullEntity resut = HttpAction.instance().doSyncSaleSecConfirmOper("" + guestId, !operType && confirmType == RENGOU, datas, realName, realPhone);
                    return Observable.just(resut);
                } catch (HttpResultException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NullEntity>() {
                    @Override
                    public void call(NullEntity nullEntity) {
                        dismissDialog();
                        AppMsgUtil.showAlert(SalesSecOperConfirmAcitivity.this, nullEntity.msg);
                        // The server message is always shown, and the activity closes with
                        // RESULT_OK after 800 ms only when the result flag is set; onDestroy
                        // cancels a pending close.
                        if (nullEntity.result) {
                            handler.postDelayed(finishRunnable, 800);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        dismissDialog();
                        // A failure keeps the screen open with its data, so the user can submit
                        // again.
                        AppMsgUtil.showAlert(SalesSecOperConfirmAcitivity.this, throwable.getMessage());
                    }
                });
    }
}
