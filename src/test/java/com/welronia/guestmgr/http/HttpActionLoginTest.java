package com.welronia.guestmgr.http;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.entity.UserLoginResultBean;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpActionLoginTest {

    private final AtomicReference<UserLoginResultBean> result = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private void login(String mobile, String password) throws Exception {
        HttpAction.instance().doLoginNew(AppContext.getInstance(), mobile, password, new HttpCallback<UserLoginResultBean>() {
            @Override
            public void onSuccess(UserLoginResultBean data) {
                result.set(data);
            }

            @Override
            public void onError(String code, String msg) {
                error.set(code + ":" + msg);
            }
        });
        Backend.waitFor(() -> result.get() != null || error.get() != null);
    }

    @Test
    public void loginReturnsTheSeededAgentAndASession() throws Exception {
        login("13800000001", "123456");
        UserLoginResultBean bean = result.get();
        assertNotNull("error: " + error.get(), bean);
        assertTrue(bean.result);
        assertEquals("13800000001", bean.agent.mobile);
        assertEquals("company", bean.agent.company.companyType);
        assertNotNull(bean.sessionId);
    }

    @Test
    public void wrongPasswordGetsTheServersMessage() throws Exception {
        login("13800000001", "wrong");
        assertNotNull("error: " + error.get(), result.get());
        assertFalse(result.get().result);
        assertEquals("手机号或密码错误", result.get().msg);
    }
}
