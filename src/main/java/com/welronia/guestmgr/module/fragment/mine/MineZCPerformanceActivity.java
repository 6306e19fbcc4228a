/*
 * Shows the user's on-site performance screen with a date filter in the title bar's right slot.
 * Tapping that slot opens a list popup of TimeUtils.DATES. Picking a preset shows it in the title
 * and posts an EVENT_DATA_TIME_CLICK event carrying its range on EventBus. The last entry instead
 * opens a date range dialog, and the chosen range is posted the same way.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.module.data.DateRangeChooseDialog;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class MineZCPerformanceActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener {
  /**
   * Assigned only when the right slot is clicked; onItemClick relies on it, since the popup that
   * triggers onItemClick is opened only from that click.
   */
  TextView tvRight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_zcperfomance);

        StatusBarUtil.applyBaseColor(this);
        // The right slot starts with the text "今日" and a dropdown drawable.
        setTitleBar("返回", "我的驻场业绩","今日",getResources().getDrawable(R.drawable.common_btn_back_nor),
                getResources().getDrawable(R.drawable.ic_titlebar_right_perform_down_nor));
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs first, then the title bar cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                tvRight = (TextView) findViewById(R.id.layout_titlebar_base_2_right);
                PopWindowHelper.showListPopupWindow(this,tvRight, TimeUtils.DATES, MineZCPerformanceActivity.this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The last entry of DATES stands for a custom range picked in a dialog, not a preset.
        if (position  == TimeUtils.DATES.size()-1){
            DateRangeChooseDialog.newInstance().setCallback(new DateRangeChooseDialog.Callback() {
                @Override
                public void onCallback(String[] range) {
                    tvRight.setText(TimeUtils.rangeToStr(range));
                    // The dialog's range array is posted unchanged, with the same event type as
                    // presets, so subscribers handle both in one place.
                    EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_TIME_CLICK,range));
                }
            }).show(getSupportFragmentManager(), "DateRangeChooseDialog");
        }else {
            tvRight.setText(TimeUtils.DATES.get(position));
            // A preset label is turned into a range with strToRange before it is posted.
            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_TIME_CLICK,TimeUtils.strToRange(TimeUtils.DATES.get(position))));
        }
    }
}
