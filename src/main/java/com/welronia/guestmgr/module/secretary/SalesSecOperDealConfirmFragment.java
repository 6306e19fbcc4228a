/*
 * Shows and edits the deal-confirmation fields of one GuestDealHouse inside a fragment. The house
 * arrives through an EventBus REDRESH_CONFIRM_INPUT event, and setData copies it into nine
 * EditTexts and three TextViews. Every later edit, pay-type pick or date pick writes back into
 * that same object and posts it again as UPDATE_CONFIRM_BUILDING_DATA. One TextWatcher, the
 * fragment itself, serves all nine inputs and picks the changed field by focus, so the watchers
 * are detached while setData fills the fields and attached again afterwards. Typing reaches the
 * model only after the first refresh event has set editingHouse and added the watchers.
 */
package com.welronia.guestmgr.module.secretary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.GuestDealHouse;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.module.guest.DateTimeChooseDialog;
import com.welronia.guestmgr.utils.EditTextUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TextWatcher so one set of three callbacks listens to every input field, while chooser
 * clicks go through the inherited onClick.
 */
public class SalesSecOperDealConfirmFragment extends BaseAttachFragment implements TextWatcher {

    private EditText etDealNo, etDealRoom, etDealUnit, etMianji, etHTzongjia, etRGjine,
            etQYjine, etRGdanhao, etQYdanhao;
    private TextView tvUsedHouse, tvRGfangshi, tvRGshijian, tvQYshijian, tvHouseTitle, tvMianjiTitle, tvRengouTimeTitle, tvHetongTitle, tvQianyueTimeTitle,
       tvRengoudanhao,tvQianyuedanhao;
    /**
     * Holds the object received with the last refresh event. Edits mutate it in place, so any
     * other holder of that reference sees them, and it stays null until such an event arrives.
     */
    private GuestDealHouse editingHouse;


    @Override
    protected void firstLoadData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy. ThreadMode.MAIN on onMainEvent delivers
        // refresh events on the main thread, so setData can touch views directly.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AppEvent event) {
        // Other AppEvent types are ignored, and the cast assumes the event value is a
        // GuestDealHouse.
        if (event.type == AppEvent.Type.REDRESH_CONFIRM_INPUT) {
            editingHouse = (GuestDealHouse) event.value;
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
        View view = inflater.inflate(R.layout.fragment_sales_sec_oper_deal_confirm, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    /**
     * Binds all fields, gives the three choosers ripple feedback and routes their clicks to
     * onClick. Text watchers are not added here; only setData adds them.
     */
    private void initView(View view) {
        // init 'Edit'
        etDealNo = (EditText) view.findViewById(R.id.deal_comfirm_input_no);
        etDealRoom = (EditText) view.findViewById(R.id.deal_comfirm_input_room);
        etDealUnit = (EditText) view.findViewById(R.id.deal_comfirm_input_unit);
        etMianji = (EditText) view.findViewById(R.id.deal_comfirm_input_mianji);
        etHTzongjia = (EditText) view.findViewById(R.id.deal_comfirm_input_hetong);
        etRGjine = (EditText) view.findViewById(R.id.deal_comfirm_input_rengou);
        etQYjine = (EditText) view.findViewById(R.id.deal_comfirm_input_qianyuejine);
        etRGdanhao = (EditText) view.findViewById(R.id.deal_comfirm_input_rengoudanhao);
        etQYdanhao = (EditText) view.findViewById(R.id.deal_comfirm_input_qianyuedanhao);

        // init 'Text'
        tvRGfangshi = (TextView) view.findViewById(R.id.deal_comfirm_choose_fangshi);
        tvRGshijian = (TextView) view.findViewById(R.id.deal_comfirm_choose_rengoushijian);
        tvQYshijian = (TextView) view.findViewById(R.id.deal_comfirm_choose_qianyueshijian);
        RippleUtil.applyRipple(tvRGfangshi);
        RippleUtil.applyRipple(tvRGshijian);
        RippleUtil.applyRipple(tvQYshijian);
        tvRGfangshi.setOnClickListener(this);
        tvRGshijian.setOnClickListener(this);
        tvQYshijian.setOnClickListener(this);

        tvHouseTitle = (TextView) view.findViewById(R.id.deal_comfirm_input_house_title);
        tvMianjiTitle = (TextView) view.findViewById(R.id.deal_comfirm_input_mianji_title);
        tvRengouTimeTitle = (TextView) view.findViewById(R.id.deal_comfirm_choose_rengoushijian_title);
        tvHetongTitle = (TextView) view.findViewById(R.id.deal_comfirm_input_hetong_title);
        tvQianyueTimeTitle = (TextView) view.findViewById(R.id.deal_comfirm_choose_qianyueshijian_title);
        // Only tvHouseTitle, tvMianjiTitle and tvRengouTimeTitle go through
        // EditTextUtil.setFirstTextColor. tvHetongTitle and tvQianyueTimeTitle are looked up but
        // keep their layout text.
        tvHouseTitle.setText(EditTextUtil.setFirstTextColor(tvHouseTitle.getText().toString().trim()));
        tvMianjiTitle.setText(EditTextUtil.setFirstTextColor(tvMianjiTitle.getText().toString().trim()));
        tvRengouTimeTitle.setText(EditTextUtil.setFirstTextColor(tvRengouTimeTitle.getText().toString().trim()));

        //显示房源真实信息
        tvUsedHouse = (TextView) view.findViewById(R.id.deal_comfirm_text_house);
        tvRengoudanhao = (TextView) view.findViewById(R.id.deal_confirm_text_rengoudanhao);
        tvQianyuedanhao = (TextView) view.findViewById(R.id.deal_confirm_text_qianyuedanhao);

        // When EditTextUtil.isNanNingCompany() is true, both order-number labels and both hints
        // switch to POS-number wording; otherwise the layout text stays.
        if (EditTextUtil.isNanNingCompany()) {
            tvRengoudanhao.setText("  POS单号");
            tvQianyuedanhao.setText("  POS单号");
            etRGdanhao.setHint("请输入认购POS单号");
            etQYdanhao.setHint("请输入签约POS单号");
        }

    }


    /**
     * Calls are balanced with clearTextWatchers inside setData, so no field ever holds this
     * watcher twice and a keystroke fires onTextChanged once.
     */
    private void addTextWatchers(){
        etDealNo.addTextChangedListener(this);
        etDealRoom.addTextChangedListener(this);
        etDealUnit.addTextChangedListener(this);
        etMianji.addTextChangedListener(this);
        etHTzongjia.addTextChangedListener(this);
        etRGjine.addTextChangedListener(this);
        etQYjine.addTextChangedListener(this);
        etRGdanhao.addTextChangedListener(this);
        etQYdanhao.addTextChangedListener(this);
    }


    private void clearTextWatchers(){
        etDealNo.removeTextChangedListener(this);
        etDealRoom.removeTextChangedListener(this);
        etDealUnit.removeTextChangedListener(this);
        etMianji.removeTextChangedListener(this);
        etHTzongjia.removeTextChangedListener(this);
        etRGjine.removeTextChangedListener(this);
        etQYjine.removeTextChangedListener(this);
        etRGdanhao.removeTextChangedListener(this);
        etQYdanhao.removeTextChangedListener(this);
    }


    private void setData(GuestDealHouse dealHouse) {
        // Detaching first keeps the setText calls below from reaching onTextChanged, which would
        // write the same values back, set hasModified and post an update event for data that was
        // only loaded.
        clearTextWatchers();
        // 房源与楼栋单元号不一致时显示旧房源
        if(isShowUsedHouse(dealHouse)) {
            tvUsedHouse.setVisibility(View.VISIBLE);
            tvUsedHouse.setText("(旧)房源：" + dealHouse.dealHouse);
        }
         //处理房源信息
            if(!StringUtils.isEmpty(dealHouse.renchouHouseSourceNo)&&StringUtils.isEmpty(dealHouse.dealHouseNo)){
                dealHouse.dealHouseNo=dealHouse.renchouHouseSourceNo;
            }
            if(!StringUtils.isEmpty(dealHouse.renchouHouseSourceUnit)&&StringUtils.isEmpty(dealHouse.dealHouseUnit)){
                dealHouse.dealHouseUnit=dealHouse.renchouHouseSourceUnit;
            }
            if(!StringUtils.isEmpty(dealHouse.renchouHouseSourceRoom)&&StringUtils.isEmpty(dealHouse.dealHouseRoom)){
                dealHouse.dealHouseRoom=dealHouse.renchouHouseSourceRoom;
            }
        etDealNo.setText(StringUtils.isEmpty(dealHouse.dealHouseNo)?"":dealHouse.dealHouseNo);
        etDealRoom.setText(StringUtils.isEmpty(dealHouse.dealHouseRoom)?"":dealHouse.dealHouseRoom);
        etDealUnit.setText(StringUtils.isEmpty(dealHouse.dealHouseUnit)?"":dealHouse.dealHouseUnit);
        etMianji.setText(StringUtils.isEmpty(dealHouse.dealArea)?"":dealHouse.dealArea);
        etRGjine.setText(StringUtils.isEmpty(dealHouse.rengouMoney)?"":dealHouse.rengouMoney);
        etRGdanhao.setText(StringUtils.isEmpty(dealHouse.rengouOrderNo)?"":dealHouse.rengouOrderNo);
        etHTzongjia.setText(StringUtils.isEmpty(dealHouse.dealPrice)?"":dealHouse.dealPrice);
        etQYjine.setText(StringUtils.isEmpty(dealHouse.signMoney)?"":dealHouse.signMoney);
        etQYdanhao.setText(StringUtils.isEmpty(dealHouse.signOrderNo)?"":dealHouse.signOrderNo);
        tvRGfangshi.setText(StringUtils.isEmpty(dealHouse.payType)?"":dealHouse.payType);
        // Drops the last three characters, the same seconds part that showDateChoose trims, so a
        // non-empty stored date must be at least three characters long. An empty date shows as
        // blank.
        tvRGshijian.setText(StringUtils.isEmpty(dealHouse.rengouDate)?"":dealHouse.rengouDate.substring(0, dealHouse.rengouDate.length() - 3));
        tvQYshijian.setText(StringUtils.isEmpty(dealHouse.signDate)?"":dealHouse.signDate.substring(0, dealHouse.signDate.length() - 3));
        // Runs while the watchers are still off and moves the cursor of whichever input has focus
        // to the end of its new text.
        fixCursorIndex();
        // Watchers come back only after every field holds the loaded values.
        addTextWatchers();

    }

    /**
     * Rebuilds a display string from the deal building number, unit and room, appending each with
     * its suffix only when it is non-empty, and returns true when dealHouse differs from that
     * string. For number "3", unit "2" and room "101" the built text is "3栋2单元101号", and a
     * dealHouse equal to it returns false. A null dealHouse returns false.
     */
    private boolean isShowUsedHouse(GuestDealHouse dealHouse){

        boolean showUsedHouse=false;
        if(dealHouse.dealHouse!=null){
            StringBuilder str = new StringBuilder();
            if (dealHouse.dealHouseNo != null&& !dealHouse.dealHouseNo.equals("") ) {
                str.append(dealHouse.dealHouseNo);
                str.append("栋");
            }
            if (dealHouse.dealHouseUnit != null&&!dealHouse.dealHouseUnit.equals("") ) {
                str.append(dealHouse.dealHouseUnit);
                str.append("单元");
            }
            if (dealHouse.dealHouseRoom != null && !(dealHouse.dealHouseRoom.equals(""))) {
                str.append(dealHouse.dealHouseRoom);
                str.append("号");
            }
            if(!dealHouse.dealHouse.equals(str.toString())){
                showUsedHouse=true;
            }
        }

        return showUsedHouse;
    }

    /**
     * Checks the inputs in a fixed order and adjusts only the first focused one. With no input
     * focused, it does nothing.
     */
    private void fixCursorIndex() {
        if (etDealNo.isFocused()) {
            etDealNo.setSelection(etDealNo.getText().toString().length());
        } else if (etDealRoom.isFocused()) {
            etDealRoom.setSelection(etDealRoom.getText().toString().length());
        } else if (etDealUnit.isFocused()) {
            etDealUnit.setSelection(etDealUnit.getText().toString().length());
        } else if (etMianji.isFocused()) {
            etMianji.setSelection(etMianji.getText().toString().length());
        } else if (etRGjine.isFocused()) {
            etRGjine.setSelection(etRGjine.getText().toString().length());
        } else if (etRGdanhao.isFocused()) {
            etRGdanhao.setSelection(etRGdanhao.getText().toString().length());
        } else if (etHTzongjia.isFocused()) {
            etHTzongjia.setSelection(etHTzongjia.getText().toString().length());
        } else if (etQYjine.isFocused()) {
            etQYjine.setSelection(etQYjine.getText().toString().length());
        } else if (etQYdanhao.isFocused()) {
            etQYdanhao.setSelection(etQYdanhao.getText().toString().length());
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.deal_comfirm_choose_fangshi:
                PopWindowHelper.showFukuanPop(getActivity(), tvRGfangshi, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tag of the clicked popup row holds the pay-type text. It is written
                        // to both the label and the model before the update is posted.
                        tvRGfangshi.setText((String) view.getTag());
                        editingHouse.payType = (String) view.getTag();
                        sendUpdateEvent();
                    }
                });
                break;
            case R.id.deal_comfirm_choose_rengoushijian:
                // Passing 1 selects the rengou date and passing 2 the signing date in
                // showDateChoose.
                showDateChoose(1);
                break;
            case R.id.deal_comfirm_choose_qianyueshijian:
                showDateChoose(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Because one watcher serves every input, focus identifies the field being typed in. Its
        // text is read from that EditText rather than from s.
        if (etDealNo.isFocused()) {
            editingHouse.dealHouseNo = etDealNo.getText().toString();
        } else if (etDealRoom.isFocused()) {
            editingHouse.dealHouseRoom = etDealRoom.getText().toString();
        } else if (etDealUnit.isFocused()) {
            editingHouse.dealHouseUnit = etDealUnit.getText().toString();
        } else if (etMianji.isFocused()) {
            // The area and the three money fields pass through EditTextUtil.filterFloatNumber
            // first, so the stored value is the text left after filtering.
            EditTextUtil.filterFloatNumber(etMianji, s);
            editingHouse.dealArea = etMianji.getText().toString();
        } else if (etRGjine.isFocused()) {
            EditTextUtil.filterFloatNumber(etRGjine, s);
            editingHouse.rengouMoney = etRGjine.getText().toString();
        } else if (etRGdanhao.isFocused()) {
            editingHouse.rengouOrderNo = etRGdanhao.getText().toString();
        } else if (etHTzongjia.isFocused()) {
            EditTextUtil.filterFloatNumber(etHTzongjia, s);
            editingHouse.dealPrice = etHTzongjia.getText().toString();
        } else if (etQYjine.isFocused()) {
            EditTextUtil.filterFloatNumber(etQYjine, s);
            editingHouse.signMoney = etQYjine.getText().toString();
        } else if (etQYdanhao.isFocused()) {
            editingHouse.signOrderNo = etQYdanhao.getText().toString();
        }
        // Posts after every change, even when no input is focused and nothing was copied into the
        // model.
        sendUpdateEvent();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void sendUpdateEvent() {
        // Every edit path reaches this flag before posting, so receivers of
        // UPDATE_CONFIRM_BUILDING_DATA can tell that the object was edited here.
        editingHouse.hasModified = true;
        EventBus.getDefault().post(new AppEvent<GuestDealHouse>(AppEvent.Type.UPDATE_CONFIRM_BUILDING_DATA, editingHouse));
    }

    private void showDateChoose(final int type) {
        // The chosen time is formatted by TimeUtils.getTime and stored in full, while the label
        // shows it without its last three characters.
        new DateTimeChooseDialog(getActivity(), 0L).show(new DateTimeChooseDialog.DateTimeChooseDialogCallBack() {
            @Override
            public void callBack(long time) {
                String chosenTime = TimeUtils.getTime(time);
                // Type 0 stores renchouDate without updating any label. Types 1 and 2 also refresh
                // their TextView.
                if (type == 0) {
                    editingHouse.renchouDate = chosenTime;
                } else if (type == 1) {
                    editingHouse.rengouDate = chosenTime;
                    tvRGshijian.setText(chosenTime.substring(0, chosenTime.length() - 3)); // 去掉:ss
                } else if (type == 2) {
                    editingHouse.signDate = chosenTime;
                    tvQYshijian.setText(chosenTime.substring(0, chosenTime.length() - 3)); // 去掉:ss
                }
                sendUpdateEvent();
            }
        });
    }
}
