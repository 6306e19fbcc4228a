/*
 * Shows a wheel picker of work-experience values as a full-width window, preselects the caller's
 * current value and saves the chosen value to the server. startAction passes any current value as
 * "YEAR". The OK button sends wheelView's selected text through saveWorkyear and, on a result of
 * true, returns it under "YEAR" with RESULT_OK. The canFinish flag is cleared while the request
 * runs, so back presses and touches that reach the activity cannot close it until a callback sets
 * the flag again.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.WheelView;

import java.util.Arrays;

public class UserWorkYearChooseActivity extends BaseActivity {
    private WheelView wheelView;

    private boolean canFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_choose_workyear);

        // Stretches the window to the display width.
        getArea();

        wheelView = (WheelView) $(R.id.workyear_picker);
        setOnRippleClickListener($(R.id.workyear_ok));

        String[] values = getResources().getStringArray(R.array.work_year);
        wheelView.setData(Arrays.asList(values));

        String defYear = getIntent().getStringExtra("YEAR");
        // Preselects the first entry that starts with the passed value; for example, "3" picks the
        // first entry beginning with "3". With no match, or no value at all, index 1 is selected.
        if (!StringUtils.isBlank(defYear)) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].startsWith(defYear)) {
                    wheelView.setDefault(i);
                    // Returning ends onCreate, so the index-1 fallback below is not applied after
                    // a match.
                    return;
                }
            }
            wheelView.setDefault(1);
        } else {
            wheelView.setDefault(1);
        }
    }

    /**
     * Touches not consumed by the picker or the button close the screen unless a save is in
     * progress. The event is always reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canFinish) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (canFinish) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.workyear_ok) {
            saveYear(wheelView.getSelectedText());
        }
    }

    public void getArea() {
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        getWindow().setAttributes(p); // 设置生效
    }

    public static void startAction(Activity activity, String year, int reqCode) {
        Intent intent = new Intent(activity, UserWorkYearChooseActivity.class);
        if (!StringUtils.isBlank(year)) {
            intent.putExtra("YEAR", year);
        }
        activity.startActivityForResult(intent, reqCode);
    }

    private void saveYear(final String year) {
        // Blocks closing until the request ends. Both callbacks restore the flag, and on failure
        // the picker stays open for another choice.
        canFinish = false;
        HttpAction.instance().saveWorkyear(this, year, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                canFinish = true;
            if (data.result) {
                Intent intent = new Intent();
                intent.putExtra("YEAR", year);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                AppMsgUtil.showInfo(UserWorkYearChooseActivity.this, data.msg);
            }
            }

            @Override
            public void onError(String code, String msg) {
                canFinish = true;
                AppMsgUtil.showInfo(UserWorkYearChooseActivity.this, msg);
            }
        });
    }
}
