package com.welronia.guestmgr.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.entity.CallAgentBean;
import com.welronia.guestmgr.entity.FundBalanceBean;
import com.welronia.guestmgr.entity.GuestSourceMsgBean;
import com.welronia.guestmgr.entity.HouseSourceMsgBean;
import com.welronia.guestmgr.entity.MenuPermissionBean;
import com.welronia.guestmgr.entity.NewPermissionBean;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.RegistCityBean;
import com.welronia.guestmgr.entity.RobGuestResult;
import com.welronia.guestmgr.entity.SourceMsgBean;
import com.welronia.guestmgr.entity.UserLoginResultBean;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Eager singleton; the private constructor below keeps every caller on the one instance returned
 * by instance(), which the tasks reach through mHttpAction.
 */
public class HttpAction extends HttpApi {

    private static HttpAction mHttpAction = new HttpAction();

    private HttpAction() {
    }

    /**
     * Returns the shared instance. It is built when the class loads, so it is never null.
     */
    public static HttpAction instance() {
        return mHttpAction;
    }
    /**
     * Posts mobile, password and appOrgCode to "/my/login" and hands the result to callback. A
     * null callback returns at once and sends no request. Every request method below follows the
     * same outline, so a change to it should be made in all of them.
     */
    public void doLogin(final Context context,
                        final String mobile,
                        final String password,
                        final String appOrgCode,
                        final HttpCallback<UserLoginResultBean> callback) {
        // Without a callback there would be nowhere to report the result, so no request is sent.
        // No error is raised either.
        if (callback == null)
            return;
        final NameValuePair param1 = new BasicNameValuePair("mobile", mobile);
        final NameValuePair param2 = new BasicNameValuePair("password", password);
        final NameValuePair param3 = new BasicNameValuePair("appOrgCode", appOrgCode);
        try {
            HttpTask<UserLoginResultBean> task = new HttpTask<UserLoginResultBean>(context, callback) {
                @Override
                protected HttpResult<UserLoginResultBean> doInBackground(NameValuePair... nameValuePairs) {
                    HttpResult<UserLoginResultBean> loginResultHttpResult;
                    try {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // HttpResult<UserLoginResultBean> at runtime. A plain class literal would
                        // lose it to erasure, and Gson could not build the nested bean.
                        Type tpye = new TypeToken<HttpResult<UserLoginResultBean>>() {
                        }.getType();
                        loginResultHttpResult = mHttpAction.post("/my/login", tpye, nameValuePairs);
                    } catch (HttpResultException e) {
                        // A failed post is turned into an HttpResult carrying the error code and
                        // message, not thrown out of the background method. The failure then
                        // reaches the task the same way a server reply does.
                        loginResultHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return loginResultHttpResult;
                }
            };
            // These pairs become the nameValuePairs array read in doInBackground. A pair not
            // listed here is not sent.
            task.execute(param1, param2, param3);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * 新的登录
     *
     * @param context
     * @param mobile
     * @param password
     * @param callback
     */
    public void doLoginNew(final Context context,
                           final String mobile,
                           final String password,
                           final HttpCallback<UserLoginResultBean> callback) {
        if (callback == null)
            return;
        final NameValuePair param1 = new BasicNameValuePair("mobile", mobile);
        final NameValuePair param2 = new BasicNameValuePair("password", password);
        try {
            HttpTask<UserLoginResultBean> task = new HttpTask<UserLoginResultBean>(context, callback) {
                @Override
                protected HttpResult<UserLoginResultBean> doInBackground(NameValuePair... params) {
                    HttpResult<UserLoginResultBean> loginResultHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<UserLoginResultBean>>() {
                        }.getType();
                        loginResultHttpResult = mHttpAction.post("/sso/kgjAgentUser/login", tpye, params);
                    } catch (HttpResultException e) {
                        loginResultHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return loginResultHttpResult;
                }
            };
            // Only two pairs are passed, so params in doInBackground holds exactly mobile and
            // password.
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * 获取我的应用的接口
     *
     * @param context
     * @param callback
     */
    public void doMenuPermission(final Context context,
                                 final HttpCallback<MenuPermissionBean> callback) {
        if (null == callback)
            return;
        try {
            HttpTask<MenuPermissionBean> task = new HttpTask<MenuPermissionBean>(
                    context, callback) {
                @Override
                protected HttpResult<MenuPermissionBean> doInBackground(
                        NameValuePair... params) {
                    HttpResult<MenuPermissionBean> result;
                    try {
                        Type type = new TypeToken<HttpResult<MenuPermissionBean>>() {
                        }.getType();
                        result = mHttpAction.post(
                                "/my/getPrivileges", type,
                                params);
                    } catch (HttpResultException e) {
                        result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return result;
                }

            };
            // With no arguments, params is an empty array, so the post carries no fields.
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * 获取我的应用的接口
     *
     * @param context
     * @param callback
     */
    public void doMenuPermissionNew(final Context context,
                                    final HttpCallback<List<NewPermissionBean>> callback) {
        if (null == callback)
            return;
        try {
            HttpTask<List<NewPermissionBean>> task = new HttpTask<List<NewPermissionBean>>(
                    context, callback) {
                @Override
                protected HttpResult<List<NewPermissionBean>> doInBackground(
                        NameValuePair... params) {
                    HttpResult<List<NewPermissionBean>> result;
                    try {
                        // The element type sits inside the TypeToken so that each list entry is
                        // built as a NewPermissionBean.
                        Type type = new TypeToken<HttpResult<List<NewPermissionBean>>>() {
                        }.getType();
                        result = mHttpAction.post(
                                "/sso/kgjAgentUser/getMyPrivileges", type,
                                params);
                    } catch (HttpResultException e) {
                        result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return result;
                }

            };
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * 获取验证码
     *
     * @param context
     * @param contentTemplateId
     * @param phone
     * @param sign
     * @param callback
     */
    public void getCheckCode(final Context context,
                             final String contentTemplateId,
                             final String phone,
                             final String sign,
                             final HttpCallback<NullEntity> callback) {
        if (callback == null)
            return;
        final NameValuePair param1 = new BasicNameValuePair("contentTemplateId", contentTemplateId);
        final NameValuePair param2 = new BasicNameValuePair("phone", phone);
        final NameValuePair param3 = new BasicNameValuePair("sign", sign);

        try {
            HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
                @Override
                protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                    HttpResult<NullEntity> nullEntityHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        nullEntityHttpResult = mHttpAction.post("/sso/kgjAgentUser/getCheckCode", tpye, params);
                    } catch (HttpResultException e) {
                        nullEntityHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return nullEntityHttpResult;
                }
            };
            task.execute(param1, param2, param3);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Posts checkCode and phone to "/sso/kgjAgentUser/checkCode". The result type is NullEntity,
     * so the caller learns only whether it succeeded.
     */
    public void checkCheckCode(final Context context,
                               final String checkCode,
                               final String phone,
                               final HttpCallback<NullEntity> callback) {
        if (callback == null)
            return;
        final NameValuePair param1 = new BasicNameValuePair("checkCode", checkCode);
        final NameValuePair param2 = new BasicNameValuePair("phone", phone);

        try {
            HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
                @Override
                protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                    HttpResult<NullEntity> nullEntityHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        nullEntityHttpResult = mHttpAction.post("/sso/kgjAgentUser/checkCode", tpye, params);
                    } catch (HttpResultException e) {
                        nullEntityHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return nullEntityHttpResult;
                }
            };
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * The phone argument is sent under the field name "mobile", not "phone".
     */
    public void getCallAgentDetail(final Context context,
                                   final String phone,
                                   final HttpCallback<CallAgentBean> callback) {
        if (callback == null) {
            return;
        }
        final NameValuePair param1 = new BasicNameValuePair("mobile", phone);
        try {
            HttpTask<CallAgentBean> task = new HttpTask<CallAgentBean>(context, callback) {
                @Override
                protected HttpResult<CallAgentBean> doInBackground(NameValuePair... params) {
                    HttpResult<CallAgentBean> callAgentBeanHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<CallAgentBean>>() {
                        }.getType();
                        callAgentBeanHttpResult = mHttpAction.post("/agent/agentCallRecord/listByMobile", tpye, params);
                    } catch (HttpResultException e) {
                        callAgentBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return callAgentBeanHttpResult;
                }
            };
            task.execute(param1);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Posts a call record made of callTime, customerName and mobile. All three values are passed
     * on as given, with no checks here.
     */
    public void saveCallHistory(final Context context,
                                final String callTime,
                                final String customerName,
                                final String mobile,
                                final HttpCallback<NullEntity> callback) {
        if (callback == null) {
            return;
        }
        final NameValuePair param1 = new BasicNameValuePair("callTime", callTime);
        final NameValuePair param2 = new BasicNameValuePair("customerName", customerName);
        final NameValuePair param3 = new BasicNameValuePair("mobile", mobile);
        try {
            HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
                @Override
                protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                    HttpResult<NullEntity> nullEntityHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        nullEntityHttpResult = mHttpAction.post("/agent/agentCallRecord/save", tpye, params);
                    } catch (HttpResultException e) {
                        nullEntityHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return nullEntityHttpResult;
                }
            };
            task.execute(param1, param2, param3);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * Fetches one page from "/customer/customerApp/getGrabCustomerList".
     */
    public void doGetRobGuest(final Context context,
                              final int currentPage,
                              final int pageSize,
                              final HttpCallback<RobGuestResult> callback) {
        if (callback == null)
            return;
        // The ints become decimal strings, so currentPage 2 and pageSize 20 are sent as "2" and
        // "20". Negative or zero values are not rejected here.
        final NameValuePair param1 = new BasicNameValuePair("currentPage", "" + currentPage);
        final NameValuePair param2 = new BasicNameValuePair("pageSize", "" + pageSize);
        try {
            HttpTask<RobGuestResult> task = new HttpTask<RobGuestResult>(context, callback) {
                @Override
                protected HttpResult<RobGuestResult> doInBackground(NameValuePair... params) {
                    HttpResult<RobGuestResult> nullEntityHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<RobGuestResult>>() {
                        }.getType();
                        nullEntityHttpResult = mHttpAction.post("/customer/customerApp/getGrabCustomerList", tpye, params);
                    } catch (HttpResultException e) {
                        nullEntityHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return nullEntityHttpResult;
                }
            };
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * Same paging fields as doGetRobGuest, but posted to
     * "/customer/customerApp/getGrabCustomerMsgList" and read as a GuestSourceMsgBean.
     */
    public void doGetGuestSourceMsg(final Context context,
                                    final int currentPage,
                                    final int pageSize,
                                    final HttpCallback<GuestSourceMsgBean> callback) {
        if (callback == null)
            return;
        final NameValuePair param1 = new BasicNameValuePair("currentPage", "" + currentPage);
        final NameValuePair param2 = new BasicNameValuePair("pageSize", "" + pageSize);
        try {
            HttpTask<GuestSourceMsgBean> task = new HttpTask<GuestSourceMsgBean>(context, callback) {
                @Override
                protected HttpResult<GuestSourceMsgBean> doInBackground(NameValuePair... params) {
                    HttpResult<GuestSourceMsgBean> guestSourceMsgBeanHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<GuestSourceMsgBean>>() {
                        }.getType();
                        guestSourceMsgBeanHttpResult = mHttpAction.post("/customer/customerApp/getGrabCustomerMsgList", tpye, params);
                    } catch (HttpResultException e) {
                        guestSourceMsgBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return guestSourceMsgBeanHttpResult;
                }
            };
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * Same paging fields, posted to "/secondHandHouse/secondHandHouse/secondHouseNotice" and read
     * as a HouseSourceMsgBean.
     */
    public void doGetHouseSourceMsg(final Context context,
                                    final int currentPage,
                                    final int pageSize,
                                    final HttpCallback<HouseSourceMsgBean> callback) {
        if (callback == null)
            return;
        final NameValuePair param1 = new BasicNameValuePair("currentPage", "" + currentPage);
        final NameValuePair param2 = new BasicNameValuePair("pageSize", "" + pageSize);
        try {
            HttpTask<HouseSourceMsgBean> task = new HttpTask<HouseSourceMsgBean>(context, callback) {
                @Override
                protected HttpResult<HouseSourceMsgBean> doInBackground(NameValuePair... params) {
                    HttpResult<HouseSourceMsgBean> houseSourceMsgBeanHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<HouseSourceMsgBean>>() {
                        }.getType();
                        houseSourceMsgBeanHttpResult = mHttpAction.post("/secondHandHouse/secondHandHouse/secondHouseNotice", tpye, params);
                    } catch (HttpResultException e) {
                        houseSourceMsgBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return houseSourceMsgBeanHttpResult;
                }
            };
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Asynchronous form of the notice request. It uses post with no parameters, while
     * doSyncGetSourceMsg uses get on the same path.
     */
    public void doGetSourceMsg(final Context context, final HttpCallback<SourceMsgBean> callback) {
        if (callback == null)
            return;
        try {
            HttpTask<SourceMsgBean> task = new HttpTask<SourceMsgBean>(context, callback) {
                @Override
                protected HttpResult<SourceMsgBean> doInBackground(NameValuePair... params) {
                    HttpResult<SourceMsgBean> sourceMsgBeanHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<SourceMsgBean>>() {
                        }.getType();
                        sourceMsgBeanHttpResult = mHttpAction.post("/notice/notice/getNoticeForType", tpye, params);
                    } catch (HttpResultException e) {
                        sourceMsgBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return sourceMsgBeanHttpResult;
                }
            };
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Synchronous form of the notice request. It uses get, not post, and returns whatever
     * task.execute() yields.
     */
    public SourceMsgBean doSyncGetSourceMsg() throws HttpResultException {
        HttpSyncTask<SourceMsgBean> task = new HttpSyncTask<SourceMsgBean>() {
            @Override
            protected HttpResult<SourceMsgBean> doInForeground(NameValuePair... params) throws HttpResultException {
                Type tpye = new TypeToken<HttpResult<SourceMsgBean>>() {
                }.getType();
                HttpResult<SourceMsgBean> sourceMsgBeanHttpResult = mHttpAction.get("/notice/notice/getNoticeForType", tpye, params);
                return sourceMsgBeanHttpResult;
            }
        };
        // task.execute() is called with no arguments, so the get carries no query fields.
        return task.execute();
    }

    /**
     * Posts customerId and demandType to "/customer/customerApp/grabCustomer". The reply payload
     * is read as a plain String.
     */
    public void doClickRobGuest(final Context context,
                                final int customerId,
                                final int demandType,
                                final HttpCallback<String> callback) {
        if (callback == null)
            return;
        // Both ints are sent in decimal form, for example customerId 57 is sent as "57".
        final NameValuePair param1 = new BasicNameValuePair("customerId", customerId + "");
        final NameValuePair param2 = new BasicNameValuePair("demandType", demandType + "");
        try {
            HttpTask<String> task = new HttpTask<String>(context, callback) {
                @Override
                protected HttpResult<String> doInBackground(NameValuePair... params) {
                    HttpResult<String> stringHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<String>>() {
                        }.getType();
                        stringHttpResult = mHttpAction.post("/customer/customerApp/grabCustomer", tpye, params);
                    } catch (HttpResultException e) {
                        stringHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return stringHttpResult;
                }
            };
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Posts with no parameters to "/fund/fundManage/getFundAccount" and delivers a
     * FundBalanceBean.
     */
    public void doGetFundBalance(final Context context, final HttpCallback<FundBalanceBean> callback) {
        if (callback == null)
            return;
        try {
            HttpTask<FundBalanceBean> task = new HttpTask<FundBalanceBean>(context, callback) {
                @Override
                protected HttpResult<FundBalanceBean> doInBackground(NameValuePair... params) {
                    HttpResult<FundBalanceBean> fundBalanceBeanHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<FundBalanceBean>>() {
                        }.getType();
                        fundBalanceBeanHttpResult = mHttpAction.post("/fund/fundManage/getFundAccount", tpye, params);
                    } catch (HttpResultException e) {
                        fundBalanceBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return fundBalanceBeanHttpResult;
                }
            };
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Posts with no parameters and reads the reply as a list of RegistCityBean. The local variable
     * name below does not match the type it holds.
     */
    public void getRegistCity(final Context context, final HttpCallback<List<RegistCityBean>> callback) {
        if (callback == null)
            return;
        try {
            HttpTask<List<RegistCityBean>> task = new HttpTask<List<RegistCityBean>>(context, callback) {
                @Override
                protected HttpResult<List<RegistCityBean>> doInBackground(NameValuePair... params) {
                    HttpResult<List<RegistCityBean>> fundBalanceBeanHttpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<List<RegistCityBean>>>() {
                        }.getType();
                        fundBalanceBeanHttpResult = mHttpAction.post("/sso/kgjAgentUser/getRegistCity", tpye, params);
                    } catch (HttpResultException e) {
                        fundBalanceBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return fundBalanceBeanHttpResult;
                }
            };
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * Posts the four registration fields to "/sso/kgjAgentUser/regist".
     */
    public void doRegistNew(final Context context,
                            final String checkCode,
                            final String cityId,
                            final String password,
                            final String phone,
                            final HttpCallback<NullEntity> callback) {
        if (callback == null)
            return;
        // The pairs are sent in the order checkCode, phone, cityId, password. This differs from
        // the order of the method's parameters. Each value is matched by its field name, not its
        // position.
        final NameValuePair param1 = new BasicNameValuePair("checkCode", checkCode);
        final NameValuePair param2 = new BasicNameValuePair("phone", phone);
        final NameValuePair param3 = new BasicNameValuePair("cityId", cityId);
        final NameValuePair param4 = new BasicNameValuePair("password", password);
        try {
            HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
                @Override
                protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                    HttpResult<NullEntity> httpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        httpResult = mHttpAction.post("/sso/kgjAgentUser/regist", tpye, params);
                    } catch (HttpResultException e) {
                        httpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return httpResult;
                }
            };
            task.execute(param1, param2, param3, param4);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * Posts to "/sso/kgjAgentUser/logout" with no parameters. doLogout below sends the identical
     * request.
     */
    public void doLogoutNew(final Context context, final HttpCallback<NullEntity> callback) {
        if (callback == null)
            return;
        try {
            HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
                @Override
                protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                    HttpResult<NullEntity> httpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        httpResult = mHttpAction.post("/sso/kgjAgentUser/logout", tpye, params);
                    } catch (HttpResultException e) {
                        httpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return httpResult;
                }
            };
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Same path, parameters and result type as doLogoutNew.
     */
    public void doLogout(final Context context, final HttpCallback<NullEntity> callback) {
        if (callback == null)
            return;
        try {
            HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
                @Override
                protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                    HttpResult<NullEntity> httpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        httpResult = mHttpAction.post("/sso/kgjAgentUser/logout", tpye, params);
                    } catch (HttpResultException e) {
                        httpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return httpResult;
                }
            };
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Posts the new name to "/my/editAgentName". The reply is read as a UserLoginResultBean, the
     * same type that login returns.
     */
    public void doEditUserName(final Context context,
                               final String name,
                               final HttpCallback<UserLoginResultBean> callback) {
        if (callback == null)
            return;
        final NameValuePair param1 = new BasicNameValuePair("name", name);
        try {
            HttpTask<UserLoginResultBean> task = new HttpTask<UserLoginResultBean>(context, callback) {
                @Override
                protected HttpResult<UserLoginResultBean> doInBackground(NameValuePair... params) {
                    HttpResult<UserLoginResultBean> httpResult;
                    try {
                        Type tpye = new TypeToken<HttpResult<UserLoginResultBean>>() {
                        }.getType();
                        httpResult = mHttpAction.post("/my/editAgentName", tpye, params);
                    } catch (HttpResultException e) {
                        httpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return httpResult;
                }
            };
            task.execute(param1);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


}
