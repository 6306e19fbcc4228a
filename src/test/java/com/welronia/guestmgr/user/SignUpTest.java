/*
 * Covers agent sign-up from the login screen: the protocol page opened from the agreement link,
 * the city choice in a two-wheel popup, the SMS check code, and a first login with the new
 * account. A second test types a wrong code and expects no agent record to be created. codeFor
 * reads the issued code from the Backend store, so the get-code button must be tapped before
 * codeFor is called. PasswordTest and PersonalDataTest also use type and codeFor.
 */
package com.welronia.guestmgr.user;

import android.app.Activity;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.fragment.mine.UserNewLoginActivity;
import com.welronia.guestmgr.module.fragment.mine.UserNewProtocolActivity;
import com.welronia.guestmgr.module.fragment.mine.UserNewSignUpActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;
import com.welronia.guestmgr.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up from the login screen: city, SMS code, protocol page; then a login with the new account. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private final AppRunner app = new AppRunner();

    /**
     * Sets the text directly, with no key events, so only the field's text watchers see the
     * change.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The code the stand-in issued for the phone (the SMS the user reads). */
    static String codeFor(String phone) throws Exception {
        // Returns the code stored in the checkCodes record for the phone; there is one only after
        // the get-code tap.
        return Store.str(Backend.start().store().find("checkCodes", "phone", phone), "code");
    }

    /** Drags the wheel up by one row and lets go, as a finger would. */
    private static void turn(WheelView wheel) {
        // A row is taken as 44 dp converted to pixels. The drag goes from two rows down to one row
        // down, which moves the wheel up by one row.
        float row = 44 * wheel.getResources().getDisplayMetrics().density;
        // Down, move and up are sent in time order so the wheel receives one complete gesture.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, row, 0));
    }

    @Test
    public void signUpThenLogInWithTheNewAccount() throws Exception {
        app.launch();
        app.passGuide();
        Activity sign = app.tap(R.id.act_new_login_sign_tv);
        assertTrue(sign instanceof UserNewSignUpActivity);

        // the agreement link opens the protocol page; 同意 closes it
        TextView agree = (TextView) sign.findViewById(R.id.act_new_sign_tv);
        ((Spannable) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        Activity protocol = app.settle(300);
        assertTrue(protocol instanceof UserNewProtocolActivity);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("用户协议", "同意")));
        assertTrue(((TextView) protocol.findViewById(R.id.protocol_tx)).getText().toString().startsWith("客立方用户协议"));
        app.tap(R.id.layout_titlebar_base_2_right);
        assertTrue(protocol.isFinishing());
        app.back();

        // city: the popup offers the stand-in's provinces and their cities; turn to the second
        // province, whose cities then show, and take its second city
        app.tap(R.id.act_new_sign_city_tv);
        // The city picker is a PopupWindow, not an activity, so it is fetched from the
        // application's shadow as the latest popup.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView province = (WheelView) pop.getContentView().findViewById(R.id.sign_up_select_province);
        WheelView city = (WheelView) pop.getContentView().findViewById(R.id.sign_up_select_city);
        assertEquals("广东省", province.getSelectedText());
        assertEquals("广州市", city.getSelectedText());
        // Turning the province wheel refills the city wheel and resets it to the new province's
        // first city.
        turn(province);
        assertEquals("浙江省", province.getSelectedText());
        assertEquals("杭州市", city.getSelectedText());
        turn(city);
        pop.getContentView().findViewById(R.id.sign_up_select_city_submit).performClick();
        // Submit writes the chosen city back into the sign-up screen's city field.
        assertEquals("宁波市", ((TextView) sign.findViewById(R.id.act_new_sign_city_tv)).getText().toString());

        type(sign, R.id.act_new_sign_phone_et, "13900000011");
        app.tap(R.id.act_new_sign_get_check_code_tv);
        String code = codeFor("13900000011");
        type(sign, R.id.act_new_sign_check_code_et, code);
        type(sign, R.id.act_new_sign_pwd_et, "abc123");
        app.tap(R.id.act_new_sign_submit_btn);
        app.settle(1200);
        JsonObject agent = Backend.start().store().find("agents", "mobile", "13900000011");
        // The city is stored by its id, not by its name.
        assertEquals("4", Store.str(agent, "cityId"));
        assertEquals("abc123", Store.str(agent, "password"));

        // back on the login screen with phone and password filled in: log in
        Activity login = app.back();
        assertTrue(login instanceof UserNewLoginActivity);
        // Only the phone is asserted here; the login click also relies on the password being
        // filled in.
        assertEquals("13900000011", ((EditText) login.findViewById(R.id.act_new_login_phone_et)).getText().toString());
        login.findViewById(R.id.act_new_login_submit_btn).performClick();
        assertTrue(app.settle(1500) instanceof MainActivity);
    }

    @Test
    public void wrongCheckCodeIsRefused() throws Exception {
        app.launch();
        app.passGuide();
        // Opens sign-up through the login screen's second sign-up link.
        Activity sign = app.tap(R.id.act_new_login_sign2_tv);
        app.tap(R.id.act_new_sign_city_tv);
        // Submitting the popup without turning a wheel accepts the default province and city.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sign_up_select_city_submit).performClick();
        type(sign, R.id.act_new_sign_phone_et, "13900000012");
        app.tap(R.id.act_new_sign_get_check_code_tv);
        String code = codeFor("13900000012");
        // Types a code that cannot match: 111111 if the issued code is 000000, otherwise 000000.
        type(sign, R.id.act_new_sign_check_code_et, code.equals("000000") ? "111111" : "000000");
        type(sign, R.id.act_new_sign_pwd_et, "abc123");
        app.tap(R.id.act_new_sign_submit_btn);
        assertTrue(app.texts().contains("验证码错误"));
        // A refused code must leave no agent record for the phone.
        assertNull(Backend.start().store().find("agents", "mobile", "13900000012"));
    }
}
