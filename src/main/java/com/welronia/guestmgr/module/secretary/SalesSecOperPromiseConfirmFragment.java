/*
 * Edits the subscription ("renchou") details of one GuestDealHouse and reports every change back
 * to the rest of the screen over EventBus. The house arrives in a REDRESH_CONFIRM_INPUT event, and
 * setData copies it into the fields while the text watchers are detached. After that, each
 * keystroke writes the focused field back into the same editingHouse object, sets hasModified and
 * posts UPDATE_CONFIRM_BUILDING_DATA with that object. The date is picked in a dialog instead of
 * typed, and goes through the same update path. The EventBus subscription lasts from onCreate to
 * onDestroy.
 */
package com.welronia.guestmgr.module.secretary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.GuestDealHouse;
import com.welronia.guestmgr.module.guest.DateTimeChooseDialog;
import com.welronia.guestmgr.utils.EditTextUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesSecOperPromiseConfirmFragment extends BaseAttachFragment implements TextWatcher {
    private EditText etRenchouNo;
    private EditText etRenchouRoom;
    private EditText etRenchouUnit;
    private EditText etJine;
    private EditText etDanhao;
    private EditText etBeizhu;

    private TextView tvShijian, tvBeizhuHint;

    private TextView tvRenchouHouseTitle, tvRenchouJineTitle;//认筹房源标题，认筹金额标题

    /**
     * The object received in the last REDRESH_CONFIRM_INPUT event; edits change it in place, and
     * the same reference is posted back in every update event.
     */
    private GuestDealHouse editingHouse;
    private TextView tvUsedHouse;//显示修改前的认筹房源信息
    private TextView tvDanhao;

    public SalesSecOperPromiseConfirmFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so this fragment receives events for its whole
        // lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AppEvent appEvent) {
        // Delivered on the main thread, so setData may touch views directly; events of any other
        // type are ignored.
        if (appEvent.type == AppEvent.Type.REDRESH_CONFIRM_INPUT) {
            editingHouse = (GuestDealHouse) appEvent.value;
            LogUtil.d("SalesSecOperDealConfirmFragment-onMainEvent: " + editingHouse);
            setData(editingHouse);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_sec_oper_promise_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etRenchouNo = (EditText) view.findViewById(R.id.promise_comfirm_input_no);
        etRenchouRoom = (EditText) view.findViewById(R.id.promise_comfirm_input_room);
        etRenchouUnit = (EditText) view.findViewById(R.id.promise_comfirm_input_unit);
        etJine = (EditText) view.findViewById(R.id.promise_comfirm_input_jine);
        etDanhao = (EditText) view.findViewById(R.id.promise_comfirm_input_danhao);
        etBeizhu = (EditText) view.findViewById(R.id.promise_comfirm_input_beizhu);
        tvShijian = (TextView) view.findViewById(R.id.promise_comfirm_choose_shijian);
        tvBeizhuHint = (TextView) view.findViewById(R.id.promise_comfirm_input_beizhu_hint);
        RippleUtil.applyRipple(tvShijian);
        // The fragment itself is the click listener; its onClick override calls super first, then
        // routes the date field to the picker.
        tvShijian.setOnClickListener(this);

        tvRenchouHouseTitle = (TextView) view.findViewById(R.id.promise_comfirm_input_house_title);
        tvRenchouJineTitle = (TextView) view.findViewById(R.id.promise_comfirm_input_jine_title);

        // The title text comes from the layout, is trimmed, passed through
        // EditTextUtil.setFirstTextColor and set back, so the styled result replaces the plain
        // text.
        tvRenchouHouseTitle.setText(EditTextUtil.setFirstTextColor(tvRenchouHouseTitle.getText().toString().trim()));
        tvRenchouJineTitle.setText(EditTextUtil.setFirstTextColor(tvRenchouJineTitle.getText().toString().trim()));

        tvUsedHouse = (TextView) view.findViewById(R.id.promise_confirm_text_house);

        tvDanhao = (TextView) view.findViewById(R.id.promise_confirm_text_danhao);
        // When EditTextUtil.isNanNingCompany() is true, the order-number label and hint are
        // replaced; the stored field is still renchouOrderNo.
        if (EditTextUtil.isNanNingCompany()) {
            tvDanhao.setText("  POS单号");
            etDanhao.setHint("请输入认筹POS单号");
        }

    }

    /**
     * Nothing is loaded here; the form gets its data only from the REDRESH_CONFIRM_INPUT event.
     */
    @Override
    protected void firstLoadData() {


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.promise_comfirm_choose_shijian:
                // Type 0 selects the renchouDate branch in showDateChoose, which is also the only
                // branch that updates tvShijian.
                showDateChoose(0);
                break;
        }
    }

    private void addTextWatchers() {
        etRenchouNo.addTextChangedListener(this);
        etRenchouRoom.addTextChangedListener(this);
        etRenchouUnit.addTextChangedListener(this);
        etJine.addTextChangedListener(this);
        etDanhao.addTextChangedListener(this);
        etBeizhu.addTextChangedListener(this);
    }

    private void clearTextWatchers() {
        etRenchouNo.removeTextChangedListener(this);
        etRenchouRoom.removeTextChangedListener(this);
        etRenchouUnit.removeTextChangedListener(this);
        etJine.removeTextChangedListener(this);
        etDanhao.removeTextChangedListener(this);
        etBeizhu.removeTextChangedListener(this);
    }

    private void setData(GuestDealHouse house) {
        // Watchers come off first because the setText calls below would otherwise fire
        // onTextChanged, writing into editingHouse, setting hasModified and posting an update for
        // data the user never typed.
        clearTextWatchers();
        if (isShowUsedRenchouHouse(house)) {
            tvUsedHouse.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("(旧)房源：");
            sb.append(house.renchouHouseSource);
            tvUsedHouse.setText(sb.toString());
        }

        // Null or empty values become "" so a field never shows text left over from the previous
        // house.
        etRenchouNo.setText(StringUtils.isEmpty(house.renchouHouseSourceNo) ? "" : house.renchouHouseSourceNo);
        etRenchouRoom.setText(StringUtils.isEmpty(house.renchouHouseSourceRoom) ? "" : house.renchouHouseSourceRoom);
        etRenchouUnit.setText(StringUtils.isEmpty(house.renchouHouseSourceUnit) ? "" : house.renchouHouseSourceUnit);
        etJine.setText(StringUtils.isEmpty(house.renchouMoney) ? "" : house.renchouMoney);
        etDanhao.setText(StringUtils.isEmpty(house.renchouOrderNo) ? "" : house.renchouOrderNo);
        etBeizhu.setText(StringUtils.isEmpty(house.renchouRemark) ? "" : house.renchouRemark);
        // Drops the last three characters of the stored date, the same trim showDateChoose
        // applies; for example, a 19-character value is shown as its first 16.
        tvShijian.setText(StringUtils.isEmpty(house.renchouDate) ? "" : house.renchouDate.substring(0, house.renchouDate.length() - 3));
        // Runs after the setText calls so the cursor of whichever field has focus sits at the end
        // of its new text.
        fixCursorIndex();

        // Watchers are attached again only after every field is filled, so user edits are tracked
        // from here on.
        addTextWatchers();
    }

    /**
     * 根据认筹房源是否是旧数据判断
     */
    private boolean isShowUsedRenchouHouse(GuestDealHouse house) {
        // Rebuilds the address from its parts and compares it with renchouHouseSource; for No "3",
        // Unit "2", Room "101" it builds "3栋2单元101号", and empty parts are skipped, so No "3" with
        // Room "101" gives "3栋101号". A null source always gives false.
        boolean isShowUsedRenchouHouse = false;
        if (house.renchouHouseSource != null) {
            StringBuilder sb = new StringBuilder();
            if (house.renchouHouseSourceNo != null && !house.renchouHouseSourceNo.equals("")) {
                sb.append(house.renchouHouseSourceNo);
                sb.append("栋");
            }
            if (house.renchouHouseSourceUnit != null && !house.renchouHouseSourceUnit.equals("")) {
                sb.append(house.renchouHouseSourceUnit);
                sb.append("单元");
            }
            if (house.renchouHouseSourceRoom != null && !house.renchouHouseSourceRoom.equals("")) {
                sb.append(house.renchouHouseSourceRoom);
                sb.append("号");
            }

            if (!house.renchouHouseSource.equals(sb.toString())) {
                isShowUsedRenchouHouse = true;
            }
        }
        return isShowUsedRenchouHouse;
    }

    private void fixCursorIndex() {
        // Only the first focused field in this order is adjusted; if none has focus, nothing
        // changes.
        if (etJine.isFocused()) {
            etJine.setSelection(etJine.getText().toString().length());
        } else if (etDanhao.isFocused()) {
            etDanhao.setSelection(etDanhao.getText().toString().length());
        } else if (etRenchouNo.isFocused()) {
            etRenchouNo.setSelection(etRenchouNo.getText().toString().length());
        } else if (etRenchouRoom.isFocused()) {
            etRenchouRoom.setSelection(etRenchouRoom.getText().toString().length());
        } else if (etRenchouUnit.isFocused()) {
            etRenchouUnit.setSelection(etRenchouUnit.getText().toString().length());
        } else if (etBeizhu.isFocused()) {
            etBeizhu.setSelection(etBeizhu.getText().toString().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All six fields share this one callback, so the focused field, not s or start, decides
        // which property of editingHouse is written.
        if (etJine.isFocused()) {
            // The amount is filtered first, and the value stored is read from etJine afterwards,
            // not from s.
            EditTextUtil.filterFloatNumber(etJine,s);
            editingHouse.renchouMoney = etJine.getText().toString();
        } else if (etRenchouNo.isFocused()) {
            editingHouse.renchouHouseSourceNo = etRenchouNo.getText().toString();
        } else if (etRenchouRoom.isFocused()) {
            editingHouse.renchouHouseSourceRoom = etRenchouRoom.getText().toString();
        } else if (etRenchouUnit.isFocused()) {
            editingHouse.renchouHouseSourceUnit = etRenchouUnit.getText().toString();
        } else if (etDanhao.isFocused()) {
            editingHouse.renchouOrderNo = etDanhao.getText().toString();
        } else if (etBeizhu.isFocused()) {
            editingHouse.renchouRemark = etBeizhu.getText().toString();
            // Shows the remark length against a limit of 50; a 12-character remark gives
            // "(12/50)".
            tvBeizhuHint.setText(String.format(Locale.CHINA, "(%d/50)", etBeizhu.getText().toString().length()));
        }
        // Posted on every change, even when no field has focus and nothing was written.
        sendUpdateEvent();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void sendUpdateEvent() {
        // The flag is set on the shared object before posting, so subscribers receive it already
        // marked as changed.
        editingHouse.hasModified = true;
        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.UPDATE_CONFIRM_BUILDING_DATA, editingHouse));
    }

    private void showDateChoose(final int type) {
        // The dialog opens with 0L as its starting time, not with the house's current renchouDate.
        DateTimeChooseDialog dateTimeChooseDialog = new DateTimeChooseDialog(getActivity(), 0L);
        dateTimeChooseDialog.show(new DateTimeChooseDialog.DateTimeChooseDialogCallBack() {
            @Override
            public void callBack(long time) {
                String timeStr = TimeUtils.getTime(time);

                // Types 1 and 2 only store rengouDate or signDate without changing any view; this
                // class only ever passes 0.
                if (type == 0) {
                    editingHouse.renchouDate = timeStr;
                    tvShijian.setText(timeStr.substring(0, timeStr.length() - 3));
                } else if (type == 1) {//认购
                    editingHouse.rengouDate = timeStr;
                } else if (type == 2) {//签约
                    editingHouse.signDate = timeStr;
                }
                sendUpdateEvent();
            }
        });
    }
}
