/*
 * Wraps each server endpoint the app uses in one method on a single shared HttpAction. Each method
 * turns its arguments into named form pairs and hands them to a task that calls the inherited
 * post, get or upload, with a Gson TypeToken describing HttpResult of the expected payload. Void
 * methods take a Context and an HttpCallback and run an HttpTask; inside doInBackground every
 * HttpResultException becomes an error HttpResult, so a failure returns as a result rather than a
 * throw. Methods that return a value run an HttpSyncTask, wait for the response, return the
 * unwrapped payload and let HttpResultException reach their caller. A few methods choose between
 * endpoints with an int flag that is read inside the task and never sent.
 */
package com.welronia.guestmgr.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.entity.CallAgentBean;
import com.welronia.guestmgr.entity.FundBalanceBean;
import com.welronia.guestmgr.entity.GuestSourceMsgBean;
import com.welronia.guestmgr.entity.HotfixInfo;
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
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.entity.AgentUserInfo;
import com.welronia.guestmgr.entity.AppVersionCheckBean;
import com.welronia.guestmgr.entity.BuildingInfo;
import com.welronia.guestmgr.entity.BuildingResultBean;
import com.welronia.guestmgr.entity.ChatCollectList;
import com.welronia.guestmgr.entity.CustomerByAgent;
import com.welronia.guestmgr.entity.CustomerDealInfo;
import com.welronia.guestmgr.entity.CustomerDetailResultBean;
import com.welronia.guestmgr.entity.CustomerInfoResultBean;
import com.welronia.guestmgr.entity.CustomerListExpiring;
import com.welronia.guestmgr.entity.CustomerListResultBean;
import com.welronia.guestmgr.entity.CustomerListResultBeanNew;
import com.welronia.guestmgr.entity.CustomerProjectDetail;
import com.welronia.guestmgr.entity.CustomerSalesInfo;
import com.welronia.guestmgr.entity.DataList;
import com.welronia.guestmgr.entity.DetailOfRole23Chart;
import com.welronia.guestmgr.entity.DetailOfRole23List;
import com.welronia.guestmgr.entity.DomainBean;
import com.welronia.guestmgr.entity.EarnestEntity;
import com.welronia.guestmgr.entity.FollowListResultBean;
import com.welronia.guestmgr.entity.GuestCustomerConfig;
import com.welronia.guestmgr.entity.GuestDealHouse;
import com.welronia.guestmgr.entity.GuestDetailProgressAndStatue;
import com.welronia.guestmgr.entity.GuestHomesInfo;
import com.welronia.guestmgr.entity.GuestHouseItem;
import com.welronia.guestmgr.entity.InvalidGuests;
import com.welronia.guestmgr.entity.InvalidOfBatch;
import com.welronia.guestmgr.entity.IsCollectBean;
import com.welronia.guestmgr.entity.NoticeListBean;
import com.welronia.guestmgr.entity.PerformApartBean;
import com.welronia.guestmgr.entity.PerformCommissionBean;
import com.welronia.guestmgr.entity.PerfromBean;
import com.welronia.guestmgr.entity.PluginInfo;
import com.welronia.guestmgr.entity.PostListBean;
import com.welronia.guestmgr.entity.ProjectBean;
import com.welronia.guestmgr.entity.ProjectBeanNew;
import com.welronia.guestmgr.entity.ProjectDetailBean;
import com.welronia.guestmgr.entity.ProjectMoreParamsBean;
import com.welronia.guestmgr.entity.ProjectPicListBean;
import com.welronia.guestmgr.entity.ProjectSearchCondition;
import com.welronia.guestmgr.entity.RemindBean;
import com.welronia.guestmgr.entity.SAndSProgressAndStatue;
import com.welronia.guestmgr.entity.SaleSecSendBean;
import com.welronia.guestmgr.entity.SaleStatistics;
import com.welronia.guestmgr.entity.ShareEntity;
import com.welronia.guestmgr.entity.SignCountMonthInfo;
import com.welronia.guestmgr.entity.SignDepartmentInfo;
import com.welronia.guestmgr.entity.SignRecordOfDayBean;
import com.welronia.guestmgr.entity.SignUpBean;
import com.welronia.guestmgr.entity.StatisticsAgentList;
import com.welronia.guestmgr.entity.StatisticsData;
import com.welronia.guestmgr.entity.StatisticsOrgList;
import com.welronia.guestmgr.entity.TeamDetailListBean;
import com.welronia.guestmgr.entity.UserAreaList;
import com.welronia.guestmgr.entity.UserAuthStateEntry;
import com.welronia.guestmgr.entity.UserBuildingList;
import com.welronia.guestmgr.entity.UserCheckCodeBean;
import com.welronia.guestmgr.entity.UserEvaluate;
import com.welronia.guestmgr.entity.UserInfo;
import com.welronia.guestmgr.entity.UserPhotoBean;
import com.welronia.guestmgr.entity.WaitAcceptGuest;
import com.welronia.guestmgr.utils.TimeUtils;
import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Extends HttpApi to inherit post, get and upload, the only three request calls used below; this
 * class adds just argument-to-pair conversion, endpoint choice and the async or sync wrapping
 * around them.
 */
public class HttpAction extends HttpApi {

    /**
     * Created eagerly during class initialisation. Because the constructor is private and nothing
     * else calls it, this is the only HttpAction that exists, so mHttpAction inside every
     * anonymous task is the same object as HttpAction.this.
     */
    private static HttpAction mHttpAction = new HttpAction();

    /**
     * Private so that code outside the class cannot create a second instance; callers must use
     * instance().
     */
    private HttpAction() {
    }

    /**
     * Hands out the eagerly built instance; no lazy creation or locking is needed because the
     * field is already set before any caller can reach this method.
     */
    public static HttpAction instance() {
        return mHttpAction;
    }
    /**
     * Logs in with mobile, password and appOrgCode and delivers the reply as a
     * UserLoginResultBean. The strings are sent exactly as given, with no trimming or checks in
     * this method.
     */
    public void doLogin(final Context context,
                        final String mobile,
                        final String password,
                        final String appOrgCode,
                        final HttpCallback<UserLoginResultBean> callback) {
        // With no callback there is nobody to receive the outcome, so no pair is built and no
        // request is started.
        if (callback == null)
            return;
        // The pairs are built on the caller's thread before the task exists; they are final so the
        // values are fixed at this point, and execute below lists them in the order mobile,
        // password, appOrgCode.
        final NameValuePair param1 = new BasicNameValuePair("mobile", mobile);
        final NameValuePair param2 = new BasicNameValuePair("password", password);
        final NameValuePair param3 = new BasicNameValuePair("appOrgCode", appOrgCode);
        try {
            // The anonymous HttpTask keeps context and callback; only doInBackground is supplied
            // here, so how the returned HttpResult reaches callback is decided inside HttpTask.
            HttpTask<UserLoginResultBean> task = new HttpTask<UserLoginResultBean>(context, callback) {
                @Override
                protected HttpResult<UserLoginResultBean> doInBackground(NameValuePair... nameValuePairs) {
                    HttpResult<UserLoginResultBean> loginResultHttpResult;
                    try {
                        // An anonymous TypeToken subclass records the full type
                        // HttpResult<UserLoginResultBean>; Gson needs it because the type argument
                        // of a plain class literal is erased at run time and the payload would
                        // otherwise decode as a generic map.
                        Type type = new TypeToken<HttpResult<UserLoginResultBean>>() {
                        }.getType();
                        // The pairs passed to execute arrive here as nameValuePairs and are posted
                        // unchanged; adding a field means creating a pair above and listing it in
                        // execute.
                        loginResultHttpResult = mHttpAction.post("/my/login", type, nameValuePairs);
                    } catch (HttpResultException e) {
                        // A failed request becomes an HttpResult holding the exception's
                        // ERROR_CODE and message, so this method never throws and the failure
                        // travels back as an ordinary result.
                        loginResultHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return loginResultHttpResult;
                }
            };
            // Starts the request with three pairs; a pair built above but left out of this list
            // would never be sent.
            task.execute(param1, param2, param3);
        } catch (HttpResultException e) {
            // Catches an HttpResultException raised while creating or starting the task, before
            // doInBackground runs, and reports it straight to the callback with the same code and
            // message fields.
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
        // Login variant that sends only mobile and password, with no appOrgCode, to a different
        // endpoint; the reply is decoded into the same UserLoginResultBean that doLogin produces.
        if (callback == null)
            return;
        final NameValuePair param1 = new BasicNameValuePair("mobile", mobile);
        final NameValuePair param2 = new BasicNameValuePair("password", password);
        try {
            HttpTask<UserLoginResultBean> task = new HttpTask<UserLoginResultBean>(context, callback) {
                @Override
                protected HttpResult<UserLoginResultBean> doInBackground(NameValuePair... params) {
                    // Every path through the following try/catch assigns this variable, so no
                    // initial value is needed before the return.
                    HttpResult<UserLoginResultBean> loginResultHttpResult;
                    try {
                        Type type = new TypeToken<HttpResult<UserLoginResultBean>>() {
                        }.getType();
                        loginResultHttpResult = mHttpAction.post("/sso/kgjAgentUser/login", type, params);
                    } catch (HttpResultException e) {
                        loginResultHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return loginResultHttpResult;
                }
            };
            // Exactly two pairs go out here, mobile then password.
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            // Errors thrown while starting the task take this path; errors during the request are
            // already wrapped inside doInBackground and never reach this catch.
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
        // Requests the privilege data for the app's menu and decodes it into one
        // MenuPermissionBean object.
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
                        // The token pins the payload to MenuPermissionBean; if the server sent a
                        // list instead, decoding would fail and the HttpResultException path would
                        // be taken, assuming post reports parse errors that way.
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
            // execute with no arguments leaves params empty, so the post carries no form fields at
            // all.
            task.execute();
        } catch (HttpResultException e) {
            // Same early-failure path as the other asynchronous methods: the callback gets the
            // exception's code and message.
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
        // Privilege request for the newer endpoint; unlike doMenuPermission the payload is a JSON
        // array, decoded element by element into NewPermissionBean.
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
                        // Nesting List inside HttpResult in the token is what lets Gson build real
                        // NewPermissionBean objects; with a raw List each element would come back
                        // as a map.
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
            // No form pairs are sent; only the endpoint differs from doMenuPermission.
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
        // Asks the server to send a verification code to phone; contentTemplateId and sign go
        // along as separate text fields, and success brings back only a NullEntity.
        if (callback == null)
            return;
        // Three pairs are built in the order contentTemplateId, phone, sign, and execute below
        // keeps that order.
        final NameValuePair param1 = new BasicNameValuePair("contentTemplateId", contentTemplateId);
        final NameValuePair param2 = new BasicNameValuePair("phone", phone);
        final NameValuePair param3 = new BasicNameValuePair("sign", sign);

        try {
            HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
                @Override
                protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                    HttpResult<NullEntity> nullEntityHttpResult;
                    try {
                        Type type = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        // The reply carries no payload worth decoding, so NullEntity is the target
                        // type and the caller learns only success or failure.
                        nullEntityHttpResult = mHttpAction.post("/sso/kgjAgentUser/getCheckCode", type, params);
                    } catch (HttpResultException e) {
                        nullEntityHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return nullEntityHttpResult;
                }
            };
            // Starts the request with the three pairs built above.
            task.execute(param1, param2, param3);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Sends checkCode and phone so the server can confirm the code the user typed; the callback
     * gets a NullEntity, so the answer is only success or failure.
     */
    public void checkCheckCode(final Context context,
                               final String checkCode,
                               final String phone,
                               final HttpCallback<NullEntity> callback) {
        // A null callback means no request is made, so a check cannot be fired without someone
        // listening.
        if (callback == null)
            return;
        // checkCode comes first and phone second; both are passed through as entered.
        final NameValuePair param1 = new BasicNameValuePair("checkCode", checkCode);
        final NameValuePair param2 = new BasicNameValuePair("phone", phone);

        try {
            HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
                @Override
                protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                    HttpResult<NullEntity> nullEntityHttpResult;
                    try {
                        Type type = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        nullEntityHttpResult = mHttpAction.post("/sso/kgjAgentUser/checkCode", type, params);
                    } catch (HttpResultException e) {
                        nullEntityHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return nullEntityHttpResult;
                }
            };
            // Starts the check with the two pairs.
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * Looks up the call records stored for one phone number and returns them as a CallAgentBean.
     */
    public void getCallAgentDetail(final Context context,
                                   final String phone,
                                   final HttpCallback<CallAgentBean> callback) {
        // Unlike the single-line guards above, this one uses braces, but the effect is the same:
        // no callback, no request.
        if (callback == null) {
            return;
        }
        // The argument named phone is sent under the form key mobile; the key string, not the
        // parameter name, decides what the server receives.
        final NameValuePair param1 = new BasicNameValuePair("mobile", phone);
        try {
            HttpTask<CallAgentBean> task = new HttpTask<CallAgentBean>(context, callback) {
                @Override
                protected HttpResult<CallAgentBean> doInBackground(NameValuePair... params) {
                    HttpResult<CallAgentBean> callAgentBeanHttpResult;
                    try {
                        Type type = new TypeToken<HttpResult<CallAgentBean>>() {
                        }.getType();
                        // The endpoint name suggests a list, but the token decodes a single
                        // CallAgentBean object, so that bean must hold whatever collection the
                        // server returns.
                        callAgentBeanHttpResult = mHttpAction.post("/agent/agentCallRecord/listByMobile", type, params);
                    } catch (HttpResultException e) {
                        callAgentBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return callAgentBeanHttpResult;
                }
            };
            // One pair only.
            task.execute(param1);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Stores one call record; callTime, customerName and mobile are sent as text exactly as the
     * caller formatted them, so any time format is fixed by the caller, not here.
     */
    public void saveCallHistory(final Context context,
                                final String callTime,
                                final String customerName,
                                final String mobile,
                                final HttpCallback<NullEntity> callback) {
        if (callback == null) {
            return;
        }
        // Pair order is callTime, customerName, mobile, matching the order of the parameters.
        final NameValuePair param1 = new BasicNameValuePair("callTime", callTime);
        final NameValuePair param2 = new BasicNameValuePair("customerName", customerName);
        final NameValuePair param3 = new BasicNameValuePair("mobile", mobile);
        try {
            HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
                @Override
                protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                    HttpResult<NullEntity> nullEntityHttpResult;
                    try {
                        Type type = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        nullEntityHttpResult = mHttpAction.post("/agent/agentCallRecord/save", type, params);
                    } catch (HttpResultException e) {
                        nullEntityHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return nullEntityHttpResult;
                }
            };
            // Starts the save with the three pairs.
            task.execute(param1, param2, param3);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * Fetches one page of customers that can be grabbed; the two int arguments become decimal
     * text, e.g. currentPage 2 and pageSize 20 send currentPage=2 and pageSize=20.
     */
    public void doGetRobGuest(final Context context,
                              final int currentPage,
                              final int pageSize,
                              final HttpCallback<RobGuestResult> callback) {
        if (callback == null)
            return;
        // Concatenating with "" gives plain decimal text with no grouping or padding, so 1000
        // becomes 1000 and -1 becomes -1; no range check happens here, so zero or negative pages
        // go to the server as they are.
        final NameValuePair param1 = new BasicNameValuePair("currentPage", "" + currentPage);
        final NameValuePair param2 = new BasicNameValuePair("pageSize", "" + pageSize);
        try {
            HttpTask<RobGuestResult> task = new HttpTask<RobGuestResult>(context, callback) {
                @Override
                protected HttpResult<RobGuestResult> doInBackground(NameValuePair... params) {
                    // The local name is reused from another method; it actually holds the
                    // RobGuestResult page.
                    HttpResult<RobGuestResult> nullEntityHttpResult;
                    try {
                        Type type = new TypeToken<HttpResult<RobGuestResult>>() {
                        }.getType();
                        nullEntityHttpResult = mHttpAction.post("/customer/customerApp/getGrabCustomerList", type, params);
                    } catch (HttpResultException e) {
                        nullEntityHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return nullEntityHttpResult;
                }
            };
            // Two pairs, currentPage then pageSize.
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * Paged list of customer-source messages, built exactly like doGetRobGuest but read into
     * GuestSourceMsgBean.
     */
    public void doGetGuestSourceMsg(final Context context,
                                    final int currentPage,
                                    final int pageSize,
                                    final HttpCallback<GuestSourceMsgBean> callback) {
        if (callback == null)
            return;
        // Same int-to-text conversion: currentPage 1 and pageSize 10 send 1 and 10.
        final NameValuePair param1 = new BasicNameValuePair("currentPage", "" + currentPage);
        final NameValuePair param2 = new BasicNameValuePair("pageSize", "" + pageSize);
        try {
            HttpTask<GuestSourceMsgBean> task = new HttpTask<GuestSourceMsgBean>(context, callback) {
                @Override
                protected HttpResult<GuestSourceMsgBean> doInBackground(NameValuePair... params) {
                    HttpResult<GuestSourceMsgBean> guestSourceMsgBeanHttpResult;
                    try {
                        Type type = new TypeToken<HttpResult<GuestSourceMsgBean>>() {
                        }.getType();
                        guestSourceMsgBeanHttpResult = mHttpAction.post("/customer/customerApp/getGrabCustomerMsgList", type, params);
                    } catch (HttpResultException e) {
                        guestSourceMsgBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return guestSourceMsgBeanHttpResult;
                }
            };
            // Starts the paged request.
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * Paged house-source notices; currentPage and pageSize are encoded as in doGetRobGuest and the
     * reply is a HouseSourceMsgBean.
     */
    public void doGetHouseSourceMsg(final Context context,
                                    final int currentPage,
                                    final int pageSize,
                                    final HttpCallback<HouseSourceMsgBean> callback) {
        if (callback == null)
            return;
        // Converted to decimal text, e.g. 3 and 15 send currentPage=3 and pageSize=15.
        final NameValuePair param1 = new BasicNameValuePair("currentPage", "" + currentPage);
        final NameValuePair param2 = new BasicNameValuePair("pageSize", "" + pageSize);
        try {
            HttpTask<HouseSourceMsgBean> task = new HttpTask<HouseSourceMsgBean>(context, callback) {
                @Override
                protected HttpResult<HouseSourceMsgBean> doInBackground(NameValuePair... params) {
                    HttpResult<HouseSourceMsgBean> houseSourceMsgBeanHttpResult;
                    try {
                        Type type = new TypeToken<HttpResult<HouseSourceMsgBean>>() {
                        }.getType();
                        houseSourceMsgBeanHttpResult = mHttpAction.post("/secondHandHouse/secondHandHouse/secondHouseNotice", type, params);
                    } catch (HttpResultException e) {
                        houseSourceMsgBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return houseSourceMsgBeanHttpResult;
                }
            };
            // Starts the request with the two paging pairs.
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Asynchronous read of the notice summary by type, sent by POST with no parameters;
     * doSyncGetSourceMsg below reads the same path with get.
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
                        Type type = new TypeToken<HttpResult<SourceMsgBean>>() {
                        }.getType();
                        sourceMsgBeanHttpResult = mHttpAction.post("/notice/notice/getNoticeForType", type, params);
                    } catch (HttpResultException e) {
                        sourceMsgBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return sourceMsgBeanHttpResult;
                }
            };
            // No pairs are passed, so the summary depends only on the path and whatever the base
            // class adds.
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Blocking form of doGetSourceMsg: it waits for the reply and returns the SourceMsgBean
     * itself, and any HttpResultException leaves through this method's throws clause.
     */
    public SourceMsgBean doSyncGetSourceMsg() throws HttpResultException {
        HttpSyncTask<SourceMsgBean> task = new HttpSyncTask<SourceMsgBean>() {
            @Override
            protected HttpResult<SourceMsgBean> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<SourceMsgBean>>() {
                }.getType();
                // This path is requested with get, whereas the asynchronous doGetSourceMsg posts
                // to it.
                HttpResult<SourceMsgBean> sourceMsgBeanHttpResult = mHttpAction.get("/notice/notice/getNoticeForType", type, params);
                return sourceMsgBeanHttpResult;
            }
        };
        // execute returns the payload type rather than the HttpResult wrapper, so unwrapping
        // happens inside HttpSyncTask.
        return task.execute();
    }

    /**
     * Claims one customer; customerId and demandType are ints turned into text, e.g. 1234 and 2
     * send customerId=1234 and demandType=2, and the reply is read as a plain String.
     */
    public void doClickRobGuest(final Context context,
                                final int customerId,
                                final int demandType,
                                final HttpCallback<String> callback) {
        if (callback == null)
            return;
        // int + "" gives decimal text, the same encoding used for the paging numbers above.
        final NameValuePair param1 = new BasicNameValuePair("customerId", customerId + "");
        final NameValuePair param2 = new BasicNameValuePair("demandType", demandType + "");
        try {
            HttpTask<String> task = new HttpTask<String>(context, callback) {
                @Override
                protected HttpResult<String> doInBackground(NameValuePair... params) {
                    HttpResult<String> stringHttpResult;
                    try {
                        // A String payload means the reply's data is decoded as text rather than
                        // as a bean.
                        Type type = new TypeToken<HttpResult<String>>() {
                        }.getType();
                        stringHttpResult = mHttpAction.post("/customer/customerApp/grabCustomer", type, params);
                    } catch (HttpResultException e) {
                        stringHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return stringHttpResult;
                }
            };
            // Starts the claim with two pairs.
            task.execute(param1, param2);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Reads the current fund account into a FundBalanceBean; no form pairs are sent.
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
                        Type type = new TypeToken<HttpResult<FundBalanceBean>>() {
                        }.getType();
                        fundBalanceBeanHttpResult = mHttpAction.post("/fund/fundManage/getFundAccount", type, params);
                    } catch (HttpResultException e) {
                        fundBalanceBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return fundBalanceBeanHttpResult;
                }
            };
            // No pairs, so the account is not picked by any argument here.
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Lists the cities offered during registration; a JSON array decodes into
     * List<RegistCityBean>, and an empty array gives an empty list.
     */
    public void getRegistCity(final Context context, final HttpCallback<List<RegistCityBean>> callback) {
        if (callback == null)
            return;
        try {
            HttpTask<List<RegistCityBean>> task = new HttpTask<List<RegistCityBean>>(context, callback) {
                @Override
                protected HttpResult<List<RegistCityBean>> doInBackground(NameValuePair... params) {
                    // The local name is reused from doGetFundBalance; here it holds the city list
                    // result.
                    HttpResult<List<RegistCityBean>> fundBalanceBeanHttpResult;
                    try {
                        Type type = new TypeToken<HttpResult<List<RegistCityBean>>>() {
                        }.getType();
                        fundBalanceBeanHttpResult = mHttpAction.post("/sso/kgjAgentUser/getRegistCity", type, params);
                    } catch (HttpResultException e) {
                        fundBalanceBeanHttpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return fundBalanceBeanHttpResult;
                }
            };
            // No parameters are sent.
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * Registers a new account; the four pairs go out in the order checkCode, phone, cityId,
     * password, which is not the order of the parameters.
     */
    public void doRegistNew(final Context context,
                            final String checkCode,
                            final String cityId,
                            final String password,
                            final String phone,
                            final HttpCallback<NullEntity> callback) {
        // No callback, no registration request.
        if (callback == null)
            return;
        // Values are passed through as given; cityId is expected as text, typically taken from the
        // list getRegistCity returns.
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
                        Type type = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        httpResult = mHttpAction.post("/sso/kgjAgentUser/regist", type, params);
                    } catch (HttpResultException e) {
                        httpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return httpResult;
                }
            };
            // Four pairs in the order listed above.
            task.execute(param1, param2, param3, param4);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }


    /**
     * Ends the session; no pairs are sent and success carries only a NullEntity.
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
                        Type type = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        httpResult = mHttpAction.post("/sso/kgjAgentUser/logout", type, params);
                    } catch (HttpResultException e) {
                        httpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return httpResult;
                }
            };
            // Starts the logout with no form fields.
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Posts to the same logout path as doLogoutNew with the same empty set of pairs, so both
     * methods produce the same request.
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
                        Type type = new TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        httpResult = mHttpAction.post("/sso/kgjAgentUser/logout", type, params);
                    } catch (HttpResultException e) {
                        httpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return httpResult;
                }
            };
            // Starts the request with no form fields.
            task.execute();
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    /**
     * Sends a new display name and decodes the reply as a UserLoginResultBean, the type the login
     * methods also return.
     */
    public void doEditUserName(final Context context,
                               final String name,
                               final HttpCallback<UserLoginResultBean> callback) {
        if (callback == null)
            return;
        // The single pair holds the name exactly as given, with no trimming or length check.
        final NameValuePair param1 = new BasicNameValuePair("name", name);
        try {
            HttpTask<UserLoginResultBean> task = new HttpTask<UserLoginResultBean>(context, callback) {
                @Override
                protected HttpResult<UserLoginResultBean> doInBackground(NameValuePair... params) {
                    HttpResult<UserLoginResultBean> httpResult;
                    try {
                        Type type = new TypeToken<HttpResult<UserLoginResultBean>>() {
                        }.getType();
                        httpResult = mHttpAction.post("/my/editAgentName", type, params);
                    } catch (HttpResultException e) {
                        httpResult = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                    }
                    return httpResult;
                }
            };
            // Starts the edit.
            task.execute(param1);
        } catch (HttpResultException e) {
            callback.onError(e.ERROR_CODE, e.getMessage());
        }
    }

    // ---- members formerly in HttpAction.2.java ----
	/**
	 * 获取验证码
	 */
	public void doGetUserCheckCode(Context context,String phone,String appOrgCode, HttpCallback<UserCheckCodeBean> callback) {
		// The whole body sits inside a non-null test instead of an early return; either way a null
		// callback means no request is sent.
		if (callback != null) {
			// The phone argument is sent under the key mobile, and appOrgCode under its own name.
			BasicNameValuePair mobile = new BasicNameValuePair("mobile", phone);
			BasicNameValuePair orgCode = new BasicNameValuePair("appOrgCode", appOrgCode);
			try {
				HttpTask<UserCheckCodeBean> task = new HttpTask<UserCheckCodeBean>(context, callback) {
					@Override
					protected com.welronia.guestmgr.http.HttpResult<UserCheckCodeBean> doInBackground(
							NameValuePair... params) {
						// Set to null first, but both the try path and the catch path assign it
						// before the return.
						HttpResult<UserCheckCodeBean> ret = null;
						try {	
							Type type = new TypeToken<HttpResult<UserCheckCodeBean>>() {
							}.getType();
							// This request uses get, so mobile and appOrgCode go through HttpApi's
							// GET handling rather than a form post.
							ret = mHttpAction.get("/my/getMobileCheckCode", type, params);
						} catch (HttpResultException e) {
							// The error result spells out the type argument; it has the same
							// effect as the diamond used in the methods above.
							ret = new HttpResult<UserCheckCodeBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Order mobile, appOrgCode.
				task.execute(mobile,orgCode);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}

	
	/**
	 * 用户找回密码（passFlag 为 0 时找回，否则修改）
	 */
	public void doFindPassword(Context context,String phone,String code,String newPassword,int passFlag, HttpCallback<NullEntity> callback) {
		// Both branches send the same three pairs; passFlag picks the endpoint only and is never
		// sent, e.g. passFlag 0 reaches findPassword while 1, 2 or -1 all reach modifyPassword.
		if (callback != null) {
			// The code argument is sent as checkCode, newPassword as password and phone as phone.
			BasicNameValuePair checkCode = new BasicNameValuePair("checkCode",code);
			BasicNameValuePair password = new BasicNameValuePair("password", newPassword);
			BasicNameValuePair phoneNumber = new BasicNameValuePair("phone", phone);
			try {
				HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
					@Override
					protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
						HttpResult<NullEntity> ret = null;
						try {
							Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
							// passFlag is read inside the anonymous class; Java allows this
							// because the parameter is never reassigned, so it is effectively
							// final.
							if(passFlag == 0){
								ret = mHttpAction.post("/sso/kgjAgentUser/findPassword", type, params);
							}else{
								ret = mHttpAction.post("/sso/kgjAgentUser/modifyPassword", type, params);
							}
						} catch (HttpResultException e) {
							ret = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Order checkCode, password, phone, the same for both endpoints.
				task.execute(checkCode,password,phoneNumber);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}
	
	/**
	 * 用户重置密码
	 */
	public void doResetUserPwd(Context context, String appOrgCode,String phone,String code,String newPassword, HttpCallback<NullEntity> callback){
		// The key strings decide what the server sees: phone goes out as mobile, code as code,
		// newPassword as newPassWord and appOrgCode under its own name.
		if (callback != null) {

			// The local variable names below do not follow their keys; go by the quoted key when
			// changing a field.
			BasicNameValuePair mobile = new BasicNameValuePair("mobile", phone);
			BasicNameValuePair loginAccount = new BasicNameValuePair("code", code);
			BasicNameValuePair oldPpassWord = new BasicNameValuePair("newPassWord", newPassword);
			BasicNameValuePair orgCode = new BasicNameValuePair("appOrgCode", appOrgCode);
			try {
				HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
					@Override
					protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
						HttpResult<NullEntity> ret = null;
						try {
							Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
							// A single endpoint; there is no branch by flag as in doFindPassword.
							ret = mHttpAction.post("/my/resetPassword", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Four pairs in the order mobile, code, newPassWord, appOrgCode.
				task.execute(mobile,loginAccount,oldPpassWord,orgCode);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}

		}
	}
	
	/**
	 * 用户修改密码
	 */
	public void doModifyUserPwd(Context context, String oldPpassWord,String newPassWord, HttpCallback<NullEntity> callback){
		// Sends the old and new passwords under the keys oldPpassWord and newPassWord exactly as
		// spelled; changing either spelling changes which field the request carries.
		if (callback != null) {
			BasicNameValuePair oldpwd = new BasicNameValuePair("oldPpassWord", oldPpassWord);
			BasicNameValuePair newpwd = new BasicNameValuePair("newPassWord", newPassWord);
			try {
				HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
					@Override
					protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
						HttpResult<NullEntity> ret = null;
						try {
							// The reply has no payload, so NullEntity is decoded and only success
							// or failure matters.
							Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
							ret = mHttpAction.post("/my/modifyPassword", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Old password first, new second.
				task.execute(oldpwd, newpwd);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
		
	}
	
	/**
	 * 用户上传头像
	 *
	 * @param headImg 头像文件
	 */
	public void doUploadUserPhoto(Context context, final File headImg, HttpCallback<UserPhotoBean> callback){
		// Uploads the file through HttpApi.upload instead of post; no form pairs are involved, so
		// execute is called with none.
		if (callback != null) {
			try {
				HttpTask<UserPhotoBean> task = new HttpTask<UserPhotoBean>(context, callback) {
					@Override
					protected HttpResult<UserPhotoBean> doInBackground(NameValuePair... params) {
						// The token is built before the try; only the upload call itself is
						// guarded.
						Type type = new TypeToken<HttpResult<UserPhotoBean>>() {}.getType();
						HttpResult<UserPhotoBean> ret = null;
						try {
							// The name sent for the file is the time value from TimeUtils followed
							// by .jpeg, e.g. a value of 123456 gives 123456.jpeg, whatever the
							// real file's name or format.
							String fileName = TimeUtils.getCurrentTimeInLong()+".jpeg";
							// upload takes the path, the result type, the chosen file name and the
							// File itself; headImg is captured from the outer method, which is why
							// it is declared final.
							ret = mHttpAction.upload("/my/uploadHeadImg", type,fileName, headImg);
						} catch (HttpResultException e) {
							ret  = new HttpResult<UserPhotoBean>(e.ERROR_CODE, e.getMessage());
						} catch (UnsupportedEncodingException e) {
							ret  = new HttpResult<UserPhotoBean>("CODE_OTHER", e.getMessage());
						}	
						return ret;
					}
				};
				// No pairs are passed; everything the request needs is captured from the outer
				// method.
				task.execute();
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}
	
	/**
	 * 获取消息列表
	 */
	public void doSyncGetNoticeList(Context context, int currentPage,
			int pageSize, HttpCallback<NoticeListBean> callback) {
		// Although named doSync, this overload is asynchronous: it takes a callback and returns
		// nothing, while the overload with only two ints blocks and returns the list.
		if (callback != null) {
			// currentPage is converted with + "", so 1 becomes 1; the same happens to pageSize
			// below.
			BasicNameValuePair page = new BasicNameValuePair("currentPage", currentPage
					+ "");
			BasicNameValuePair size = new BasicNameValuePair("pageSize", pageSize
					+ "");
			try {
				HttpTask<NoticeListBean> task = new HttpTask<NoticeListBean>(context, callback) {
					@Override
					protected HttpResult<NoticeListBean> doInBackground(NameValuePair... params) {
						HttpResult<NoticeListBean> ret = null;
						try {
							Type type = new TypeToken<HttpResult<NoticeListBean>>() {
							}.getType();
							// The asynchronous overload, doGetNoticeList and the blocking overload
							// all post to this same path.
							ret = mHttpAction.post("/notice/notice/getNoticeListForAgent_version160", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<NoticeListBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Two pairs, currentPage then pageSize.
				task.execute(page, size);
             } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
             }
	    }
    }

	/**
	 * 获取消息列表（服务端默认分页），module.JpushReceiver 用它统计未读数
	 */
	public void doGetNoticeList(Context context, HttpCallback<NoticeListBean> callback) {
		// Sends the notice-list request with no paging pairs, reading the reply into the same
		// NoticeListBean as the paged overloads.
		if (callback == null) {
			return;
		}

		try {
			HttpTask<NoticeListBean> task = new HttpTask<NoticeListBean>(context, callback) {
				@Override
				protected HttpResult<NoticeListBean> doInBackground(NameValuePair... params) {
					HttpResult<NoticeListBean> ret = null;
					try {
						Type type = new TypeToken<HttpResult<NoticeListBean>>() {
						}.getType();
						// Same path as the paged overloads; only the absence of pairs differs.
						ret = mHttpAction.post("/notice/notice/getNoticeListForAgent_version160", type, params);
					} catch (HttpResultException e) {
						ret = new HttpResult<NoticeListBean>(e.ERROR_CODE, e.getMessage());
					}
					return ret;
				}
			};
			// execute with no arguments sends neither currentPage nor pageSize.
			task.execute();
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}
	
	/**
	 * 获取消息列表
	 * 
	 * @throws HttpResultException
	 */
	public NoticeListBean doSyncGetNoticeList(int currentPage,
			int pageSize) throws HttpResultException {
		// Blocking overload: the same two paging pairs are built, but the call waits for the
		// response and any HttpResultException reaches the caller.
		BasicNameValuePair page = new BasicNameValuePair("currentPage", currentPage
				+ "");
		BasicNameValuePair size = new BasicNameValuePair("pageSize", pageSize
				+ "");
		
		HttpSyncTask<NoticeListBean> task = new HttpSyncTask<NoticeListBean>() {
            @Override
            protected HttpResult<NoticeListBean> doInForeground(NameValuePair... params) throws HttpResultException
            {
                // The token is the same as in the asynchronous overload; only the error handling
                // differs.
                Type type = new TypeToken<HttpResult<NoticeListBean>>(){}.getType();
                HttpResult<NoticeListBean> ret = mHttpAction.post("/notice/notice/getNoticeListForAgent_version160", type, params);
                return ret;
            }
        };

		// Returns the NoticeListBean directly, e.g. doSyncGetNoticeList(1, 20) asks for page 1
		// with 20 entries.
		return task.execute(page, size);
	}
	/**
	 * 标记消息已读
	 * 
	 * @throws HttpResultException
	 */
	public NullEntity doSyncReadNotice(int noticeId) throws HttpResultException {
		// A single int id is sent under the plural key noticeIds, e.g. 42 becomes noticeIds=42.
		BasicNameValuePair id = new BasicNameValuePair("noticeIds", noticeId
				+ "");
		
		HttpSyncTask<NullEntity> task = new HttpSyncTask<NullEntity>() {
			@Override
			protected HttpResult<NullEntity> doInForeground(NameValuePair... params) throws HttpResultException
			{
				Type type = new TypeToken<HttpResult<NullEntity>>(){}.getType();
				// No catch: a failed post passes out of execute and through this method's throws
				// clause.
				HttpResult<NullEntity> ret = mHttpAction.post("/notice/notice/readNotice", type, params);
				return ret;
			}
		};
		
		// Returns the NullEntity once the server has answered.
		return task.execute(id);
	}
	/**
	 * 标记消息已读
	 */
	public void doReadNotice(Context context, int noticeId, HttpCallback<NullEntity> callback) {
		// Asynchronous counterpart of doSyncReadNotice with the same single-id encoding under
		// noticeIds.
		if (callback != null) {
		// 42 becomes the text 42, as in the blocking version.
		BasicNameValuePair id = new BasicNameValuePair("noticeIds", noticeId
				+ "");
			try {
				HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
					@Override
					protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
						HttpResult<NullEntity> ret = null;
						try {
							Type type = new TypeToken<HttpResult<NullEntity>>() {
							}.getType();
							ret = mHttpAction.post("/notice/notice/readNotice", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Starts the request with one pair.
				task.execute(id);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}

	/**
	 * 获取部门业绩
	 */
	public void doGetPerform(Context context, String mark,String firstOrgId, String currentPage, String pageSize, HttpCallback<PerformApartBean> callback){
		// Paged department results; mark, firstOrgId, currentPage and pageSize all arrive as
		// strings and are sent unchanged, so the caller formats the numbers.
		if (callback != null) {
			// The order of the four pairs built here is the order given to execute.
			BasicNameValuePair markNv = new BasicNameValuePair("mark", mark);
			BasicNameValuePair firstOrgIdNv = new BasicNameValuePair("firstOrgId", firstOrgId);
			BasicNameValuePair currentPageNv = new BasicNameValuePair("currentPage", currentPage);
			BasicNameValuePair pageSizeNv = new BasicNameValuePair("pageSize", pageSize);
			try {
				HttpTask<PerformApartBean> task = new HttpTask<PerformApartBean>(context, callback) {
					@Override
					protected HttpResult<PerformApartBean> doInBackground(NameValuePair... params) {
						HttpResult<PerformApartBean> ret = null;
						try {
							Type type = new TypeToken<HttpResult<PerformApartBean>>() {}.getType();
							// The paged overload uses this endpoint, while the overload with only
							// mark uses a different one; both decode into PerformApartBean.
							ret = mHttpAction.post("/statistic/DepartmentStatistic/getResults_V201", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<PerformApartBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Four pairs in the order mark, firstOrgId, currentPage, pageSize.
				task.execute(markNv, firstOrgIdNv, currentPageNv, pageSizeNv);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}
	
	/**
	 * 获取部门业绩（旧接口，不分页）
	 */
	public void doGetPerform(Context context, String mark, HttpCallback<PerformApartBean> callback){
		// Overload with only mark: no paging and no firstOrgId, and it posts to a different
		// results endpoint, decoding into the same PerformApartBean.
		if (callback != null) {
			BasicNameValuePair markNv = new BasicNameValuePair("mark", mark);
			try {
				HttpTask<PerformApartBean> task = new HttpTask<PerformApartBean>(context, callback) {
					@Override
					protected HttpResult<PerformApartBean> doInBackground(NameValuePair... params) {
						HttpResult<PerformApartBean> ret = null;
						try {
							Type type = new TypeToken<HttpResult<PerformApartBean>>() {}.getType();
							// This endpoint differs from the one used by the four-string overload.
							ret = mHttpAction.post("/results/results/getResults", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<PerformApartBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Starts the request with the single mark pair.
				task.execute(markNv);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}

	/**
	 * 获取项目业绩（旧接口，不分页）
	 */
	public void doGetProjectPerform(Context context, String mark, HttpCallback<List<PerfromBean>> callback){
		// Sends only mark and decodes a List of PerfromBean; the overload below with paging
		// strings posts to the same path.
		if (callback != null) {
			BasicNameValuePair markNv = new BasicNameValuePair("mark", mark);
			try {
				HttpTask<List<PerfromBean>> task = new HttpTask<List<PerfromBean>>(context, callback) {
					@Override
					protected HttpResult<List<PerfromBean>> doInBackground(NameValuePair... params) {
						HttpResult<List<PerfromBean>> ret = null;
						try {
							// A list token is needed here because the reply is a JSON array of
							// per-project entries.
							Type type = new TypeToken<HttpResult<List<PerfromBean>>>() {}.getType();
							ret = mHttpAction.post("/results/results/getResultsByBuilding", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<List<PerfromBean>>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// One pair.
				task.execute(markNv);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}

	/**
	 * 获取自己业绩
	 */
	public void doGetMyPerform(Context context, String mark, HttpCallback<PerformApartBean> callback){
		// Same shape as the mark-only doGetPerform, but it reads the caller's own results from a
		// separate endpoint.
		if (callback != null) {
			BasicNameValuePair markNv = new BasicNameValuePair("mark", mark);
			try {
				HttpTask<PerformApartBean> task = new HttpTask<PerformApartBean>(context, callback) {
					@Override
					protected HttpResult<PerformApartBean> doInBackground(NameValuePair... params) {
						HttpResult<PerformApartBean> ret = null;
						try {
							Type type = new TypeToken<HttpResult<PerformApartBean>>() {}.getType();
							// Decoded into PerformApartBean like the department results, so one
							// view type can show both.
							ret = mHttpAction.post("/results/results/getMyResults", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<PerformApartBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Only mark is sent.
				task.execute(markNv);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}
	
	/**
	 * 获取项目业绩
	 */
	public void doGetProjectPerform(Context context, String mark, String currentPage, String pageSize, HttpCallback<List<PerfromBean>> callback){
		// Paged overload of doGetProjectPerform: same path and result type, with currentPage and
		// pageSize added after mark.
		if (callback != null) {
			BasicNameValuePair markNv = new BasicNameValuePair("mark", mark);
			BasicNameValuePair currentPageNv = new BasicNameValuePair("currentPage", currentPage);
			BasicNameValuePair pageSizeNv = new BasicNameValuePair("pageSize", pageSize);
			try {
				HttpTask<List<PerfromBean>> task = new HttpTask<List<PerfromBean>>(context, callback) {
					@Override
					protected HttpResult<List<PerfromBean>> doInBackground(NameValuePair... params) {
						HttpResult<List<PerfromBean>> ret = null;
						try {
							Type type = new TypeToken<HttpResult<List<PerfromBean>>>() {}.getType();
							// Same path as the mark-only overload; the two extra pairs are the
							// only difference.
							ret = mHttpAction.post("/results/results/getResultsByBuilding", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<List<PerfromBean>>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Order mark, currentPage, pageSize.
				task.execute(markNv, currentPageNv, pageSizeNv);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}
	
	/**
	 * 获取单个项目业绩
	 */
	public void doGetPerProjectPerform(Context context, String buildingId, String mark, String currentPage, String pageSize, HttpCallback<PerformApartBean> callback) {
		// Results for one building, paged; all four values are strings and buildingId is placed
		// first.
		if (callback != null) {
			BasicNameValuePair buildingIdNv = new BasicNameValuePair("buildingId", buildingId);
			BasicNameValuePair markNv = new BasicNameValuePair("mark", mark);
			BasicNameValuePair currentPageNv = new BasicNameValuePair("currentPage", currentPage);
			BasicNameValuePair pageSizeNv = new BasicNameValuePair("pageSize", pageSize);
			try {
				HttpTask<PerformApartBean> task = new HttpTask<PerformApartBean>(context, callback) {
					@Override
					protected HttpResult<PerformApartBean> doInBackground(NameValuePair... params) {
						HttpResult<PerformApartBean> ret = null;
						try {
							Type type = new TypeToken<HttpResult<PerformApartBean>>() {}.getType();
							// The reply is decoded into PerformApartBean, the same type as the
							// department results.
							ret = mHttpAction.post("/statistic/BuildingStatistic/getAgentResultsByBuilding_V201", type, params);

						} catch (HttpResultException e) {
							ret = new HttpResult<PerformApartBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Order buildingId, mark, currentPage, pageSize.
				task.execute(buildingIdNv, markNv, currentPageNv, pageSizeNv);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}
	
	/**
	 * 获取版本信息
	 */
	public void doCheckVersion(Context context, HttpCallback<AppVersionCheckBean> callback) {
		// Version check with no pairs; the reply fills an AppVersionCheckBean.
		if (callback != null) {
			try {
				HttpTask<AppVersionCheckBean> task = new HttpTask<AppVersionCheckBean>(context, callback) {
					@Override
					protected HttpResult<AppVersionCheckBean> doInBackground(NameValuePair... params) {
						HttpResult<AppVersionCheckBean> ret = null;
						try {
							Type type = new TypeToken<HttpResult<AppVersionCheckBean>>() {}.getType();
							// What the bean contains and how the caller compares versions are
							// outside this method.
							ret = mHttpAction.post("/my/checkVersion", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<AppVersionCheckBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Starts the request with no form fields.
				task.execute();
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}
	
	/**
	 * 刷新认证状态
	 */
	public void refreshAuthState(Context context, HttpCallback<UserAuthStateEntry> callback) {
		// Reads the agent's current authentication state into a UserAuthStateEntry; no pairs are
		// sent.
		if (callback != null) {
			try {
				HttpTask<UserAuthStateEntry> task = new HttpTask<UserAuthStateEntry>(context, callback) {
					@Override
					protected HttpResult<UserAuthStateEntry> doInBackground(NameValuePair... params) {
						HttpResult<UserAuthStateEntry> ret = null;
						try {
							// The token fixes the payload type; the request carries no arguments.
							Type type = new TypeToken<HttpResult<UserAuthStateEntry>>() {}.getType();
							ret = mHttpAction.post(" /agent/agentUserAuth/getAgentAuthInfo", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<UserAuthStateEntry>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Starts the request.
				task.execute();
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}

	/**
	 * 获取项目列表（新）
	 *
	 * @param search	查询关键字
	 * @param areaId	区域条件
	 * @param typeId	类型条件
	 * @param priceId	价格条件
	 */
	public void doGetProjectListNew(Context context, String search,
	                                int currentPage, int pageSize, String areaId, String typeId,
	                                String priceId, HttpCallback<ProjectBeanNew> callback) {
		// Several keys differ from the parameter names: areaId is sent as canton, typeId as
		// managerType and priceId as prices, while currentPage and pageSize are ints turned into
		// text, e.g. 1 and 20.
		if (callback != null) {
			BasicNameValuePair keyWord = new BasicNameValuePair("search", search);
			// int + "" encoding; 0 or negative pages are not rejected here.
			BasicNameValuePair page = new BasicNameValuePair("currentPage", currentPage + "");
			BasicNameValuePair size = new BasicNameValuePair("pageSize", pageSize + "");
			BasicNameValuePair areaNv = new BasicNameValuePair("canton", areaId);
			BasicNameValuePair typeNv = new BasicNameValuePair("managerType", typeId);
			BasicNameValuePair priceNv = new BasicNameValuePair("prices", priceId);
			try {
				HttpTask<ProjectBeanNew> task = new HttpTask<ProjectBeanNew>(context, callback) {
					@Override
					protected HttpResult<ProjectBeanNew> doInBackground(NameValuePair... params) {
						HttpResult<ProjectBeanNew> ret = null;
						try {
							// The reply is a single ProjectBeanNew, which must hold the page of
							// entries.
							Type type = new TypeToken<HttpResult<ProjectBeanNew>>() {}.getType();
							ret = mHttpAction.post(" /building/building/listDistributions", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<ProjectBeanNew>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Six pairs in the order search, currentPage, pageSize, canton, managerType,
				// prices.
				task.execute(keyWord, page, size, areaNv, typeNv, priceNv);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}


	/**
	 * 获取项目列表
	 *
	 * @param keyword      查询关键字
	 * @param currentPage  当前页
	 * @param pageSize     每页条数
	 * @param areaId       区域条件
	 * @param typeId       类型条件
	 * @param priceId      价格条件
	 */
	public void doGetProjectList(Context context, String keyword,
	                             int currentPage, int pageSize, String areaId,
	                             String typeId, String priceId, HttpCallback<List<ProjectBean>> callback) {
		// Builds the same six pairs as doGetProjectListNew, keyword going out as search, but posts
		// to another endpoint and decodes a bare List<ProjectBean>.
		if (callback != null) {
			BasicNameValuePair keyWord = new BasicNameValuePair("search", keyword);
			BasicNameValuePair page = new BasicNameValuePair("currentPage", currentPage + "");
			BasicNameValuePair size = new BasicNameValuePair("pageSize", pageSize + "");
			// areaId, typeId and priceId are renamed to canton, managerType and prices, exactly as
			// in the newer method.
			BasicNameValuePair areaNv = new BasicNameValuePair("canton", areaId);
			BasicNameValuePair typeNv = new BasicNameValuePair("managerType", typeId);
			BasicNameValuePair priceNv = new BasicNameValuePair("prices", priceId);
			try {
				HttpTask<List<ProjectBean>> task = new HttpTask<List<ProjectBean>>(context, callback) {
					@Override
					protected HttpResult<List<ProjectBean>> doInBackground(NameValuePair... params) {
						HttpResult<List<ProjectBean>> ret = null;
						try {
							// A list token because this endpoint returns a JSON array directly
							// rather than a wrapper object.
							Type type = new TypeToken<HttpResult<List<ProjectBean>>>() {
							}.getType();
							ret = mHttpAction.post("/building/building/list", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<List<ProjectBean>>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Same six-pair order as the newer method.
				task.execute(keyWord, page, size, areaNv, typeNv, priceNv);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}

	/**
	 * 获取列表检索条件
	 */
	public void doGetProjectSearchConditionList(Context context,HttpCallback<ProjectSearchCondition> callback) {
		// Reads the available filter options into a ProjectSearchCondition; no pairs are sent.
		if (callback != null) {
			try {
				HttpTask<ProjectSearchCondition> task = new HttpTask<ProjectSearchCondition>(context, callback) {
					@Override
					protected HttpResult<ProjectSearchCondition> doInBackground(NameValuePair... params) {
						HttpResult<ProjectSearchCondition> ret = null;
						try {
							Type type = new TypeToken<HttpResult<ProjectSearchCondition>>() {
							}.getType();
							// The request carries no arguments, so the options do not depend on
							// anything passed in.
							ret = mHttpAction.post("/building/building/getConditions", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<ProjectSearchCondition>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Starts the request.
				task.execute();
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}
	

    // ---- members formerly in HttpAction.3.java ----
    /**
     * 楼盘详情接口
     *
     * @param mContext
     * @param buildingId
     * @param callback
     */
    public void doGetProjectDetail(Context mContext, long buildingId, HttpCallback<ProjectDetailBean> callback) {
        // buildingId is a long sent as decimal text, so ids beyond the int range, e.g. 3000000000,
        // keep all their digits.
        if (callback != null) {
            // "" + buildingId gives the same text as Long.toString.
            NameValuePair param1 = new BasicNameValuePair("buildingId", "" + buildingId);
            try {
                // The task is created and started in one expression without a local variable; the
                // surrounding try still covers both steps.
                new HttpTask<ProjectDetailBean>(mContext, callback) {
                    @Override
                    protected HttpResult<ProjectDetailBean> doInBackground(NameValuePair... params) {
                        HttpResult<ProjectDetailBean> result;
                        try {
                            Type type = new TypeToken<HttpResult<ProjectDetailBean>>() {
                            }.getType();
                            // The reply is decoded into a ProjectDetailBean.
                            result = mHttpAction.post("/building/building/detail", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1);
            } catch (HttpResultException e) {
                // Reached only when creating or starting the task throws, not when the request
                // itself fails.
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 楼盘分销详情接口
     *
     * @param mContext
     * @param buildingId
     * @param id
     * @param callback
     */
    public void doGetProjectDetailNew(Context mContext, long buildingId, int id, HttpCallback<ProjectDetailBean> callback) {
        // Sends buildingId (long) and id (int) as text, e.g. 17 and 5 give buildingId=17 and id=5,
        // and decodes the same ProjectDetailBean as doGetProjectDetail from another endpoint.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("buildingId", "" + buildingId);
            NameValuePair param2 = new BasicNameValuePair("id", "" + id);
            try {
                new HttpTask<ProjectDetailBean>(mContext, callback) {
                    @Override
                    protected HttpResult<ProjectDetailBean> doInBackground(NameValuePair... params) {
                        HttpResult<ProjectDetailBean> result;
                        try {
                            Type type = new TypeToken<HttpResult<ProjectDetailBean>>() {
                            }.getType();
                            // Same result type as doGetProjectDetail, so both can fill the same
                            // screen.
                            result = mHttpAction.post("/building/building/distributionDetail", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1,param2);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 楼盘分享接口
     *
     * @param mContext
     * @param callback
     */
    public void doShareProject(Context mContext, int channel, String buildingId, String unionCode, HttpCallback<ShareEntity> callback) {
        // Only channel is converted from int; buildingId and unionCode are already strings and are
        // sent as given, e.g. channel 3 becomes channel=3.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("channel", "" + channel);
            NameValuePair param2 = new BasicNameValuePair("buildingId", buildingId);
            NameValuePair param3 = new BasicNameValuePair("unionCode", unionCode);
            try {
                new HttpTask<ShareEntity>(mContext, callback) {
                    @Override
                    protected HttpResult<ShareEntity> doInBackground(NameValuePair... params) {
                        HttpResult<ShareEntity> result;
                        try {
                            Type type = new TypeToken<HttpResult<ShareEntity>>() {
                            }.getType();
                            // The reply is read into a ShareEntity.
                            result = mHttpAction.post("/building/statistics/shareBuilding", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1, param2, param3);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 楼盘更多详情接口
     *
     * @param mContext
     * @param buildingId
     * @param callback
     */
    public void doGetProjectMoreParams(Context mContext, long buildingId, HttpCallback<ProjectMoreParamsBean> callback) {
        // Extra building details; buildingId is a long converted to decimal text as in
        // doGetProjectDetail.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("buildingId", "" + buildingId);
            try {
                new HttpTask<ProjectMoreParamsBean>(mContext, callback) {
                    @Override
                    protected HttpResult<ProjectMoreParamsBean> doInBackground(NameValuePair... params) {
                        HttpResult<ProjectMoreParamsBean> result;
                        try {
                            Type type = new TypeToken<HttpResult<ProjectMoreParamsBean>>() {
                            }.getType();
                            // Decoded into ProjectMoreParamsBean.
                            result = mHttpAction.post("/building/building/moreInfo", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 楼盘分销更多详情接口
     *
     * @param mContext
     * @param buildingId
     * @param callback
     */
    public void doGetProjectMoreParamsNew(Context mContext, long buildingId, HttpCallback<ProjectMoreParamsBean> callback) {
        // Same input and result type as doGetProjectMoreParams, but it reads from the distribution
        // endpoint.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("buildingId", "" + buildingId);
            try {
                new HttpTask<ProjectMoreParamsBean>(mContext, callback) {
                    @Override
                    protected HttpResult<ProjectMoreParamsBean> doInBackground(NameValuePair... params) {
                        HttpResult<ProjectMoreParamsBean> result;
                        try {
                            Type type = new TypeToken<HttpResult<ProjectMoreParamsBean>>() {
                            }.getType();
                            // Only the path differs from doGetProjectMoreParams.
                            result = mHttpAction.post("/building/building/distributionDetailMore", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 相册图片列表接口
     *
     * @param mContext
     * @param albumId
     * @param callback
     */
    public void doGetProjectPic(Context mContext, long albumId, HttpCallback<List<String>> callback) {
        // Lists one album's pictures; albumId is a long sent as text and the reply is a JSON array
        // decoded as List<String>, one text element per picture.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("albumId", "" + albumId);
            try {
                new HttpTask<List<String>>(mContext, callback) {
                    @Override
                    protected HttpResult<List<String>> doInBackground(NameValuePair... params) {
                        HttpResult<List<String>> result;
                        try {
                            // A List<String> token so every array element is kept as plain text.
                            Type type = new TypeToken<HttpResult<List<String>>>() {
                            }.getType();
                            result = mHttpAction.post("/album/album/listPictures", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 楼盘相册列表接口
     *
     * @param mContext
     * @param buildingId
     * @param callback
     */
    public void doGetProjectPicList(Context mContext, long buildingId, HttpCallback<List<ProjectPicListBean>> callback) {
        // Lists a building's albums; buildingId is a long sent as text and each array element
        // becomes a ProjectPicListBean.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("buildingId", "" + buildingId);
            try {
                new HttpTask<List<ProjectPicListBean>>(mContext, callback) {
                    @Override
                    protected HttpResult<List<ProjectPicListBean>> doInBackground(NameValuePair... params) {
                        HttpResult<List<ProjectPicListBean>> result;
                        try {
                            // The nested token makes Gson build ProjectPicListBean objects rather
                            // than maps.
                            Type type = new TypeToken<HttpResult<List<ProjectPicListBean>>>() {
                            }.getType();
                            result = mHttpAction.post("/album/album/listAlbums", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * Filtered, paged customer list with five string pairs. The other doGetCustomerList overload,
     * with the same number of string parameters but in a different order, posts to the same path
     * but sends searchText and no demandType, so which overload is called changes the request.
     */
    public void doGetCustomerList(Context mContext, String currentPage, String customerName,
                                  String customerStatus, String demandType, String
                                          pageSize, HttpCallback<CustomerListResultBean> callback) {
        // No callback, no request.
        if (callback != null) {
            // All five values are strings and are sent unchanged; the caller formats the page
            // numbers.
            NameValuePair param1 = new BasicNameValuePair("currentPage", currentPage);
            NameValuePair param2 = new BasicNameValuePair("customerName", customerName);
            NameValuePair param3 = new BasicNameValuePair("customerStatus", customerStatus);
            NameValuePair param4 = new BasicNameValuePair("demandType", demandType);
            NameValuePair param5 = new BasicNameValuePair("pageSize", pageSize);
            try {
                new HttpTask<CustomerListResultBean>(mContext, callback) {
                    @Override
                    protected HttpResult<CustomerListResultBean> doInBackground(NameValuePair... params) {
                        HttpResult<CustomerListResultBean> result;
                        try {
                            Type type = new TypeToken<HttpResult<CustomerListResultBean>>() {
                            }.getType();
                            // The reply is a single CustomerListResultBean holding the page.
                            result = mHttpAction.post("/customer/customerBase/listCustomer", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1, param2, param3, param4, param5);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }


    /**
     * 接待商类型调用获取客户列表
     *
     * @param mContext
     * @param currentPage
     * @param customerName
     * @param customerStatus
     * @param demandType
     * @param pageSize
     * @param callback
     */
    public void doGetCustomerListNew(Context mContext, String currentPage, String customerName,
                                     String customerStatus, String demandType, String pageSize,
                                     HttpCallback<CustomerListResultBeanNew> callback) {
        // Same five pairs as the first doGetCustomerList, posted to another endpoint and decoded
        // into CustomerListResultBeanNew.
        if (callback != null) {
            // Values are sent as given, without conversion.
            NameValuePair param1 = new BasicNameValuePair("currentPage", currentPage);
            NameValuePair param2 = new BasicNameValuePair("customerName", customerName);
            NameValuePair param3 = new BasicNameValuePair("customerStatus", customerStatus);
            NameValuePair param4 = new BasicNameValuePair("demandType", demandType);
            NameValuePair param5 = new BasicNameValuePair("pageSize", pageSize);
            try {
                new HttpTask<CustomerListResultBeanNew>(mContext, callback) {
                    @Override
                    protected HttpResult<CustomerListResultBeanNew> doInBackground(NameValuePair... params) {
                        HttpResult<CustomerListResultBeanNew> result;
                        try {
                            // Decoded into CustomerListResultBeanNew rather than
                            // CustomerListResultBean.
                            Type type = new TypeToken<HttpResult<CustomerListResultBeanNew>>() {
                            }.getType();
                            result = mHttpAction.post(" /customer/customerBase/listCustomerByIntermediary", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1, param2, param3, param4, param5);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 获取即将到访的客户列表
     *
     * @param mContext
     * @param currentPage
     * @param pageSize
     * @param status
     * @param callback
     */
    public void doGetExpiringList(Context mContext, String currentPage, String pageSize, String status, HttpCallback<CustomerListExpiring> callback) {
        // Three string pairs, currentPage, pageSize and status, sent unchanged; the reply is a
        // CustomerListExpiring.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("currentPage", currentPage);
            NameValuePair param2 = new BasicNameValuePair("pageSize", pageSize);
            NameValuePair param3 = new BasicNameValuePair("status", status);
            try {
                new HttpTask<CustomerListExpiring>(mContext, callback) {
                    @Override
                    protected HttpResult<CustomerListExpiring> doInBackground(NameValuePair... params) {
                        HttpResult<CustomerListExpiring> result;
                        try {
                            Type type = new TypeToken<HttpResult<CustomerListExpiring>>() {
                            }.getType();
                            // The status value decides which entries the server returns; this
                            // method does not check it.
                            result = mHttpAction.post("/customer/customerApp/getCustomerListExpiring", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1, param2, param3);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }



    /**
     * 经纪人等待接领的客户列表
     *
     * @param mContext
     * @param currentPage
     * @param callback
     */
    public void doWaitCustomerList(Context mContext, String currentPage, int demandType,
                                   String pageSize, HttpCallback<WaitAcceptGuest> callback) {
        // Only demandType is an int and is converted, e.g. 1 becomes 1; currentPage and pageSize
        // arrive as strings.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("currentPage", currentPage);
            NameValuePair param2 = new BasicNameValuePair("demandType", demandType + "");
            NameValuePair param3 = new BasicNameValuePair("pageSize", pageSize);
            try {
                new HttpTask<WaitAcceptGuest>(mContext, callback) {
                    @Override
                    protected HttpResult<WaitAcceptGuest> doInBackground(NameValuePair... params) {
                        HttpResult<WaitAcceptGuest> result;
                        try {
                            Type type = new TypeToken<HttpResult<WaitAcceptGuest>>() {
                            }.getType();
                            // The reply is a WaitAcceptGuest.
                            result = mHttpAction.post("/customer/customerBase/waitCustomer", type, params);
                        } catch (HttpResultException e) {
                            // The error result spells out the type argument, with the same effect
                            // as the diamond used elsewhere.
                            result = new HttpResult<WaitAcceptGuest>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1, param2, param3);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 经纪人获取客户列表
     *
     * @param currentPage
     * @param callback
     */
    public void doGetCustomerList(Context mContext, String customerStatus, String search, String
            currentPage, String pageSize, HttpCallback<CustomerListResultBean> callback) {
        // Overload picked by its signature: search is sent under the key searchText, and the pairs
        // go out in the order customerStatus, currentPage, pageSize, searchText, to the same path
        // as the other overload.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("customerStatus", customerStatus);
            NameValuePair param2 = new BasicNameValuePair("currentPage", currentPage);
            NameValuePair param3 = new BasicNameValuePair("pageSize", pageSize);
            // The key searchText differs from the customerName key used by the first overload.
            NameValuePair param4 = new BasicNameValuePair("searchText", search);
            try {
                new HttpTask<CustomerListResultBean>(mContext, callback) {
                    @Override
                    protected HttpResult<CustomerListResultBean> doInBackground(NameValuePair... params) {
                        HttpResult<CustomerListResultBean> result;
                        try {
                            Type type = new TypeToken<HttpResult<CustomerListResultBean>>() {
                            }.getType();
                            // Same endpoint and result type as the first overload; only the pairs
                            // differ.
                            result = mHttpAction.post("/customer/customerBase/listCustomer", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1, param2, param3, param4);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 获取客户详情
     *
     * @param mContext
     * @param customerBaseId
     * @param callback
     */
    public void doGetCustomerDetailInfo(Context mContext, int customerBaseId, HttpCallback<CustomerDetailResultBean> callback) {
        // customerBaseId is an int sent as decimal text, e.g. 88 becomes 88, and the reply is a
        // CustomerDetailResultBean.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("customerBaseId", customerBaseId + "");
            try {
                new HttpTask<CustomerDetailResultBean>(mContext, callback) {
                    @Override
                    protected HttpResult<CustomerDetailResultBean> doInBackground(NameValuePair... params) {
                        HttpResult<CustomerDetailResultBean> result;
                        try {
                            Type type = new TypeToken<HttpResult<CustomerDetailResultBean>>() {
                            }.getType();
                            // The V130 and V140 variants below reach other versions of this lookup
                            // with the same result type.
                            result = mHttpAction.post("/customer/customerApp/getCustomerDetailInfo", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 客户项目详情
     *
     * @param mContext
     * @param buildingType
     * @param customerDetailId
     * @param callback
     */
    public void doGetCustomerProjectDetail(Context mContext, int buildingType, int customerDetailId, HttpCallback<CustomerProjectDetail> callback) {
        // Both ints are sent as text, but customerDetailId is built first and buildingType second,
        // the reverse of the parameter order, e.g. (2, 310) sends customerDetailId=310 then
        // buildingType=2.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("customerDetailId", customerDetailId + "");
            NameValuePair param2 = new BasicNameValuePair("buildingType", buildingType + "");
            try {
                new HttpTask<CustomerProjectDetail>(mContext, callback) {
                    @Override
                    protected HttpResult<CustomerProjectDetail> doInBackground(NameValuePair... params) {
                        HttpResult<CustomerProjectDetail> result;
                        try {
                            Type type = new TypeToken<HttpResult<CustomerProjectDetail>>() {
                            }.getType();
                            // The reply is a CustomerProjectDetail.
                            result = mHttpAction.post("/customer/customerApp/getProjectDetail", type, params);
                        } catch (HttpResultException e) {
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1, param2);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 二手房或特殊房源的预定提交
     *
     * @param mContext
     * @param customerBaseId
     * @param houseId
     * @param housePriceTotal
     * @param pics
     * @param status
     * @param subscription
     * @param subscriptionDate
     * @param houseType        1：二手房接口，其他：特殊房源接口
     * @param callback
     */
    public void doSecondHouseEarnest(Context mContext, String customerBaseId, String houseId,
                                     String housePriceTotal, String pics, String status,
                                     String subscription, String subscriptionDate,
                                     int houseType, HttpCallback<NullEntity> callback) {
        // Seven string pairs are sent unchanged to one of two endpoints; houseType only picks the
        // endpoint and is not sent.
        if (callback != null) {
            // Pair order customerBaseId, houseId, housePriceTotal, pics, status, subscription,
            // subscriptionDate, matching execute below.
            NameValuePair param1 = new BasicNameValuePair("customerBaseId", customerBaseId);
            NameValuePair param2 = new BasicNameValuePair("houseId", houseId);
            NameValuePair param3 = new BasicNameValuePair("housePriceTotal", housePriceTotal);
            NameValuePair param4 = new BasicNameValuePair("pics", pics);
            NameValuePair param5 = new BasicNameValuePair("status", status);
            NameValuePair param6 = new BasicNameValuePair("subscription", subscription);
            NameValuePair param7 = new BasicNameValuePair("subscriptionDate", subscriptionDate);

            try {
                new HttpTask<NullEntity>(mContext, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        HttpResult<NullEntity> result;
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {
                            }.getType();
                            // Only exactly 1 selects the second-hand endpoint; 0, 2 or -1 all go
                            // to the special-house one. houseType is not declared final, but it is
                            // never reassigned, so the anonymous class may read it.
                            if (houseType == 1) {
                                result = mHttpAction.post("/customer/customerBase/reserveSecondStatus", type, params);
                            } else {
                                result = mHttpAction.post("/customer/customerBase/reserveSpecialStatus", type, params);
                            }

                        } catch (HttpResultException e) {
                            // Either endpoint's failure is wrapped the same way.
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1, param2, param3, param4, param5, param6, param7);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 二手房或特殊房源成交
     *
     * @param mContext
     * @param customerBaseId
     * @param houseId
     * @param dealPrice
     * @param status
     * @param houseType      1：二手房接口，其他：特殊房源接口
     * @param callback
     */
    public void doSecondHouseDeal(Context mContext, String customerBaseId, String houseId,
                                  String dealPrice, String status,
                                  int houseType, HttpCallback<EarnestEntity> callback) {
        // Four string pairs, customerBaseId, houseId, dealPrice, status, go to one of two
        // endpoints, and the reply is decoded as an EarnestEntity.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("customerBaseId", customerBaseId);
            NameValuePair param2 = new BasicNameValuePair("houseId", houseId);
            NameValuePair param3 = new BasicNameValuePair("dealPrice", dealPrice);
            NameValuePair param4 = new BasicNameValuePair("status", status);

            try {
                new HttpTask<EarnestEntity>(mContext, callback) {
                    @Override
                    protected HttpResult<EarnestEntity> doInBackground(NameValuePair... params) {
                        HttpResult<EarnestEntity> result;
                        try {
                            Type type = new TypeToken<HttpResult<EarnestEntity>>() {
                            }.getType();
                            // Same rule as in doSecondHouseEarnest: 1 gives the second-hand path
                            // and any other value the special path.
                            if (houseType == 1) {
                                result = mHttpAction.post("/customer/customerBase/dealSecondStatus", type, params);
                            } else {
                                result = mHttpAction.post("/customer/customerBase/dealSpecialStatus", type, params);
                            }

                        } catch (HttpResultException e) {
                            // Failure from either path becomes an error HttpResult.
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1, param2, param3, param4);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    // ---- members formerly in HttpAction.4.java ----
    /**
     * 第二次到访报备
     *
     * @param context
     * @param customerBaseId
     * @param houseId
     * @param visitRemark
     * @param visitDate
     * @param visitIntent
     * @param detailId
     * @param houseType      1 二手房, 其他 特殊房源
     * @param callback
     */
    public void doSecondHouseAddRecord(
            Context context,
            String customerBaseId,
            String houseId,
            String visitRemark,
            String visitDate,
            String visitIntent,
            String detailId, // 房源的 detailId
            final int houseType,
            HttpCallback<NullEntity> callback) {
        // Six string pairs are sent unchanged; houseType is final and only picks the endpoint, so
        // it never appears in the request.
        if (null != callback) {
            // Pairs are built in the order customerBaseId, houseId, visitRemark, visitDate,
            // visitIntent, detailId, the same as execute.
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", customerBaseId);
            BasicNameValuePair houseIdVP = new BasicNameValuePair("houseId", houseId);
            BasicNameValuePair visitRemarkVP = new BasicNameValuePair("visitRemark", visitRemark);
            BasicNameValuePair visitDateVP = new BasicNameValuePair("visitDate", visitDate);
            BasicNameValuePair visitIntentVP = new BasicNameValuePair("visitIntent", visitIntent);
            BasicNameValuePair detailIdVP = new BasicNameValuePair("detailId", detailId);

            try {
                new HttpTask<NullEntity>(context, callback) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        try {
                            // TypeToken is written with its full package name here; it is the same
                            // Gson class imported at the top.
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {
                            }.getType();

                            // houseType 1 goes to the second-hand record endpoint; 0, 2 or any
                            // other value goes to the special-house one.
                            if (houseType == 1) {
                                result = mHttpAction.post("/customer/customerBase/addSecondVisitRecord", type, nameValuePairs);
                            } else {
                                result = mHttpAction.post("/customer/customerBase/addSpecialVisitRecord", type, nameValuePairs);
                            }

                        } catch (HttpResultException e) {
                            // Both branches share this error wrapping.
                            result = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(customerBaseIdVP, houseIdVP, visitRemarkVP, visitDateVP, visitIntentVP, detailIdVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 获取客源基本信息
     *
     * @param context
     * @param customerBaseId
     * @param callback
     */
    public void doGetCustomerInfo(Context context, int customerBaseId, HttpCallback<CustomerInfoResultBean> callback) {
        // Reads a customer's basic information; customerBaseId is an int sent as text and the
        // reply is a CustomerInfoResultBean.
        if (null != callback) {
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", "" + customerBaseId);
            try {
                new HttpTask<CustomerInfoResultBean>(context, callback) {
                    @Override
                    protected HttpResult<CustomerInfoResultBean> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<CustomerInfoResultBean> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<CustomerInfoResultBean>>() {
                            }.getType();
                            // doGetCustomerInfoV130 further below reads a different version of
                            // this lookup into the same type.
                            result = mHttpAction.post("/customer/customerApp/getCustomerInfo", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<CustomerInfoResultBean>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(customerBaseIdVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 客源基本信息保存
     *
     * @param context
     * @param customerBaseId
     * @param name
     * @param intentLevel
     * @param startIntentPrice
     * @param endIntentPrice
     * @param intentHouseType
     * @param intentManageType
     * @param remark
     * @param callback
     */
    public void doSaveCustomerInfo(Context context,
                                   int customerBaseId,
                                   String name,
                                   int intentLevel,
                                   String startIntentPrice,
                                   String endIntentPrice,
                                   String intentHouseType,
                                   String intentManageType,
                                   String remark,
                                   HttpCallback<NullEntity> callback) {
        // Saves a customer's basic fields; customerBaseId and intentLevel are ints converted to
        // text, the other six values are sent as given, eight pairs in all.
        if (null != callback) {
            // e.g. customerBaseId 88 and intentLevel 2 give 88 and 2.
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", "" + customerBaseId);
            BasicNameValuePair nameVP = new BasicNameValuePair("name", name);
            BasicNameValuePair intentLevelVP = new BasicNameValuePair("intentLevel", "" + intentLevel);
            BasicNameValuePair startIntentPriceVP = new BasicNameValuePair("startIntentPrice", startIntentPrice);
            BasicNameValuePair endIntentPriceVP = new BasicNameValuePair("endIntentPrice", endIntentPrice);
            BasicNameValuePair intentHouseTypeVP = new BasicNameValuePair("intentHouseType", intentHouseType);
            BasicNameValuePair intentManageTypeVP = new BasicNameValuePair("intentManageType", intentManageType);
            BasicNameValuePair remarkVP = new BasicNameValuePair("remark", remark);
            try {
                new HttpTask<NullEntity>(context, callback) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        // The token is built before the try; only the post is guarded.
                        Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        try {
                            result = mHttpAction.post("/customer/customerApp/saveCustomerInfo", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());

                            // The catch returns at once and the normal path returns just below,
                            // both with the same variable, so the early return does not change the
                            // outcome.
                            return result;
                        }
                        return result;
                    }
                }.execute(customerBaseIdVP, nameVP, intentLevelVP, startIntentPriceVP, endIntentPriceVP,
                        intentHouseTypeVP, intentManageTypeVP, remarkVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }

        }
    }

    /**
     * 获取跟进记录列表
     *
     * @param context
     * @param customerBaseId
     * @param callback
     */
    public void doGetFollowList(Context context, int customerBaseId, HttpCallback<FollowListResultBean> callback) {
        // Lists a customer's follow-up records; customerBaseId is an int sent as text and the
        // reply is a FollowListResultBean.
        if (null != callback) {
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", "" + customerBaseId);
            try {
                new HttpTask<FollowListResultBean>(context, callback) {

                    @Override
                    protected HttpResult<FollowListResultBean> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<FollowListResultBean> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<FollowListResultBean>>() {
                            }.getType();
                            // One pair only.
                            result = mHttpAction.post("/customer/customerApp/getFollowList", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<FollowListResultBean>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(customerBaseIdVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 新增跟进记录
     *
     * @param context
     * @param followId
     * @param customerBaseId
     * @param content
     * @param callback
     */
    public void doAddFollow(Context context,
                            String followId,
                            int customerBaseId,
                            String content,
                            HttpCallback<NullEntity> callback) {
        // Adds a follow-up; followId is sent as given, customerBaseId is converted from int, and
        // content is concatenated with "".
        if (null != callback) {
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", "" + customerBaseId);
            // Because of "" + content, a null content is sent as the four letters null rather than
            // as a missing value.
            BasicNameValuePair contentVP = new BasicNameValuePair("content", "" + content);
            BasicNameValuePair followIdVP = new BasicNameValuePair("followId", followId);

            try {
                new HttpTask<NullEntity>(context, callback) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {
                            }.getType();
                            // doAddFollowV130 posts to this same path with more fields.
                            result = mHttpAction.post("/customer/customerApp/addFollow", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(customerBaseIdVP, contentVP, followIdVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 删除跟进记录
     *
     * @param context
     * @param followId
     * @param callback
     */
    public void doDeleteFollow(Context context, int followId, HttpCallback<NullEntity> callback) {
        // Deletes one follow-up record by its int id, sent as text, e.g. 9 becomes followId=9.
        if (null != callback) {
            BasicNameValuePair followIdVP = new BasicNameValuePair("followId", "" + followId);
            try {
                new HttpTask<NullEntity>(context, callback) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {
                            }.getType();
                            // The reply carries no payload, so only success or failure reaches the
                            // callback.
                            result = mHttpAction.post("/customer/customerApp/deleteFollow", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(followIdVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }


    /**
     * 保存客源
     *
     * @param context
     * @param name
     * @param mobile
     * @param intentLevel
     * @param callback
     */
    public void doSaveCustomer(Context context,
                               String name,
                               String mobile,
                               int intentLevel,
                               HttpCallback<NullEntity> callback) {
        // Creates a customer from name, mobile and intentLevel; only intentLevel is converted from
        // int.
        if (null != callback) {
            BasicNameValuePair nameVP = new BasicNameValuePair("name", name);
            BasicNameValuePair mobileVP = new BasicNameValuePair("mobile", mobile);
            BasicNameValuePair intentLevelVP = new BasicNameValuePair("intentLevel", "" + intentLevel);

            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {
                            }.getType();
                            // The reply is a NullEntity.
                            result = mHttpAction.post("/customer/customerApp/saveCustomer", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(nameVP, mobileVP, intentLevelVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 获取楼盘列表
     *
     * @param context
     * @param callback
     */
    public void doGetBuildingList(Context context, HttpCallback<BuildingResultBean> callback) {
        // Lists the buildings for the customer screens with no parameters; doSyncGetBuildingList
        // below posts the same request and waits for it.
        if (null != callback) {
            try {
                new HttpTask<BuildingResultBean>(context, callback) {
                    @Override
                    protected HttpResult<BuildingResultBean> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<BuildingResultBean> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<BuildingResultBean>>() {
                            }.getType();
                            // Decoded into a BuildingResultBean.
                            result = mHttpAction.post("/customer/customerApp/getBuildingList", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<BuildingResultBean>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute();
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 同步方式 获取楼盘列表
     */
    public BuildingResultBean doSyncGetBuildingList() throws HttpResultException {
        // The anonymous HttpSyncTask is built, executed and its payload returned in one
        // expression; a failure passes out as HttpResultException.
        return new HttpSyncTask<BuildingResultBean>() {
            @Override
            protected HttpResult<BuildingResultBean> doInForeground(NameValuePair... nameValuePairs) throws HttpResultException {

                Type type = new com.google.gson.reflect.TypeToken<HttpResult<BuildingResultBean>>() {
                }.getType();
                // Same path and token as the asynchronous doGetBuildingList.
                return mHttpAction.post("/customer/customerApp/getBuildingList", type, nameValuePairs);
            }
        }.execute();
    }

    /**
     *  删除客源
     * @param context
     * @param customerBaseId
     * @param demandType
     * @param callback
     */
    public void doDeleteCustomer(Context context,int customerBaseId,int demandType, HttpCallback<NullEntity> callback){
        // Deletes a customer; both ints are sent as text, e.g. (88, 1) sends customerBaseId=88 and
        // demandType=1.
        if(null != callback){
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", ""+customerBaseId);
            BasicNameValuePair demandTypeVP = new BasicNameValuePair("demandType", ""+demandType);
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {
                            }.getType();
                            // The reply is a NullEntity.
                            result = mHttpAction.post("/customer/customerApp/deleteCustomer", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(customerBaseIdVP,demandTypeVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }

    }

    /**
     * 报备 单一客源 到 多个楼盘
     */
    public void doReportSingleCustomerToBacthBuilding(
            Context context,
            String name,
            String mobile,
            String buildingIdStr,
            HttpCallback<InvalidOfBatch> callback){
        // Reports one customer to several buildings at once; buildingIdStr is one string already
        // joined by the caller and is not split or checked here.
        if(null != callback){
            // name, mobile and buildingIdStr are sent in that order; the local names do not follow
            // the keys.
            BasicNameValuePair contents = new BasicNameValuePair("name",name);
            BasicNameValuePair contentm = new BasicNameValuePair("mobile",mobile);
            BasicNameValuePair contentn = new BasicNameValuePair("buildingIdStr",buildingIdStr);
            try {
                new HttpTask<InvalidOfBatch>(context, callback) {

                    @Override
                    protected HttpResult<InvalidOfBatch> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<InvalidOfBatch> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<InvalidOfBatch>>() {
                            }.getType();
                            // The reply is decoded as InvalidOfBatch.
                            result = mHttpAction.post("/customer/customerApp/reportSingleCustomerToBacthBuilding_version166", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<InvalidOfBatch>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(contents,contentm,contentn);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }
    /**
     * 报备 多个客源 到 单一楼盘
     */
    public void doReportBatchCustomerToSingleBuilding(
            Context context,
            String nameAndMobile,
            String buildingIdStr,
            HttpCallback<InvalidOfBatch> callback){
        // Reports several customers to the buildings in buildingIdStr; nameAndMobile packs all
        // customers into one string built by the caller and is sent as is.
        if(null != callback){
            BasicNameValuePair contents = new BasicNameValuePair("nameAndMobile",nameAndMobile);
            BasicNameValuePair contentn = new BasicNameValuePair("buildingIdStr",buildingIdStr);
            try {
                new HttpTask<InvalidOfBatch>(context, callback) {

                    @Override
                    protected HttpResult<InvalidOfBatch> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<InvalidOfBatch> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<InvalidOfBatch>>() {
                            }.getType();
                            // Decoded into the same InvalidOfBatch type as the single-customer
                            // report.
                            result = mHttpAction.post("/customer/customerApp/reportBatchCustomerToSingleBuilding_version166", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<InvalidOfBatch>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(contents,contentn);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }



    /**
     * 获取客源详情
     */
    public void doGetCustomerDetailInfoV130(Context context, int customerBaseId, HttpCallback<CustomerDetailResultBean> callback) {
        // Reads customer details from the v130 endpoint; customerBaseId is an int sent as text.
        if (null != callback) {
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", "" + customerBaseId);
            try {
                new HttpTask<CustomerDetailResultBean>(context, callback) {

                    @Override
                    protected HttpResult<CustomerDetailResultBean> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<CustomerDetailResultBean> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<CustomerDetailResultBean>>() {
                            }.getType();
                            // Same result type as doGetCustomerDetailInfo, so callers can switch
                            // versions without changing how they read the result.
                            result = mHttpAction.post("/customer/customerApp/getCustomerDetailInfo_v130", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<CustomerDetailResultBean>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(customerBaseIdVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 获取客源详情(添加数据权限)
     */
    public void doGetCustomerDetailInfoV140(
            Context context,
            String currentAgentUserId,
            int customerBaseId,
            HttpCallback<CustomerDetailResultBean> callback) {
        // Adds currentAgentUserId, a string sent first, to the v130 request, posting to the v140
        // endpoint.
        if (null != callback) {
            BasicNameValuePair currentAgentUserIdVP = new BasicNameValuePair("currentAgentUserId", currentAgentUserId);
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", "" + customerBaseId);
            try {
                new HttpTask<CustomerDetailResultBean>(context, callback) {

                    @Override
                    protected HttpResult<CustomerDetailResultBean> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<CustomerDetailResultBean> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<CustomerDetailResultBean>>() {
                            }.getType();
                            // Same result type again.
                            result = mHttpAction.post("/customer/customerApp/getCustomerDetailInfo_v140", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<CustomerDetailResultBean>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(currentAgentUserIdVP, customerBaseIdVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 接待进度信息
     */
    public void doAcceptNewHouseProgressInfo(Context context,int customerBaseId, HttpCallback<GuestDetailProgressAndStatue> callback){
        // Progress and status for a customer's new-house deal; customerBaseId is an int sent as
        // text and the reply is a GuestDetailProgressAndStatue.
        if(null != callback){
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId",""+customerBaseId);
            try {
                new HttpTask<GuestDetailProgressAndStatue>(context, callback) {

                    @Override
                    protected HttpResult<GuestDetailProgressAndStatue> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<GuestDetailProgressAndStatue> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<GuestDetailProgressAndStatue>>() {
                            }.getType();
                            // One pair only.
                            result = mHttpAction.post("/customer/customerApp/newHouseInfo", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<GuestDetailProgressAndStatue>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(customerBaseIdVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 接待进度信息 -特殊房源
     */
    public void doAcceptSpecialHouseProgressInfo(Context context,int customerBaseId,HttpCallback<SAndSProgressAndStatue> callback){
        // Progress for the special-house track; the reply type SAndSProgressAndStatue is shared
        // with the second-hand version below.
        if(null != callback){
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId",""+customerBaseId);
            try {
                new HttpTask<SAndSProgressAndStatue>(context, callback) {

                    @Override
                    protected HttpResult<SAndSProgressAndStatue> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<SAndSProgressAndStatue> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<SAndSProgressAndStatue>>() {}.getType();
                            // The request differs from the second-hand version only in this path.
                            result = mHttpAction.post("/customer/customerApp/sepcialHouseInfo", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<SAndSProgressAndStatue>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(customerBaseIdVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 接待进度信息 -二手房
     */
    public void doAcceptSecondHouseProgressInfo(Context context,int customerBaseId,HttpCallback<SAndSProgressAndStatue> callback){
        // Progress for the second-hand track; same pair and result type as the special-house
        // version.
        if(null != callback){
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId",""+customerBaseId);
            try {
                new HttpTask<SAndSProgressAndStatue>(context, callback) {

                    @Override
                    protected HttpResult<SAndSProgressAndStatue> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<SAndSProgressAndStatue> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<SAndSProgressAndStatue>>() {}.getType();
                            // Only this path differs from doAcceptSpecialHouseProgressInfo.
                            result = mHttpAction.post("/customer/customerApp/sencodHouseInfo", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<SAndSProgressAndStatue>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(customerBaseIdVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 拒绝
     */
    public void doRefuseGuest(Context context,int customerId,int demandType,HttpCallback<NullEntity> callback){
        // Declines a customer; both ints are sent as text, e.g. (305, 2) gives customerId=305 and
        // demandType=2.
        if(null != callback){
            BasicNameValuePair customerIdVP = new BasicNameValuePair("customerId",""+customerId);
            BasicNameValuePair demandTypeVP = new BasicNameValuePair("demandType",""+demandType);
            try {
                new HttpTask<NullEntity>(context, callback) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // The reply has no payload.
                            result = mHttpAction.post("/customer/customerBase/rejectCustomer", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(customerIdVP,demandTypeVP);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    // ---- members formerly in HttpAction.5.java ----
    //客户被接待
    public void doAcceptGuest(Context context, int customerBaseId, int demandType, HttpCallback<NullEntity> callback) {
        // Accepts a customer; customerBaseId is sent under the key customerId, and the request
        // uses get rather than post.
        if (callback != null) {
            // e.g. 305 becomes customerId=305.
            NameValuePair idData = new BasicNameValuePair("customerId", customerBaseId + "");
            NameValuePair demanddata = new BasicNameValuePair("demandType", demandType + "");
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        // Returning straight from both try and catch removes the need for a result
                        // variable; either way one HttpResult comes back.
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // get is used here, unlike the post in doRefuseGuest, though both send
                            // the same two keys.
                            return mHttpAction.get("/customer/customerBase/accpCustomer", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<NullEntity>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(idData, demanddata);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    //获取客户信息
    public void doGetCustomerInfoV130(Context context, int customerBaseId, HttpCallback<CustomerInfoResultBean> callback) {
        // Reads the v130 customer information into the same CustomerInfoResultBean as
        // doGetCustomerInfo; customerBaseId is an int sent as text.
        if (callback != null) {
            NameValuePair idData = new BasicNameValuePair("customerBaseId", customerBaseId + "");
            try {
                new HttpTask<CustomerInfoResultBean>(context, callback) {
                    @Override
                    protected HttpResult<CustomerInfoResultBean> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<CustomerInfoResultBean>>() {}.getType();
                            // Only the path differs from doGetCustomerInfo.
                            return mHttpAction.post("/customer/customerApp/getCustomerInfo_v130", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<CustomerInfoResultBean>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(idData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    //保存客户信息
    public void doSaveCustomerInfoV130(Context context, String customerInfo, HttpCallback<NullEntity> callback) {
        // The whole customer record travels as one pre-built string under the key customerInfo,
        // unlike doSaveCustomerInfo, which sends each field as its own pair.
        if (callback != null) {
            NameValuePair idData = new BasicNameValuePair("customerInfo", customerInfo);
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // Whatever format customerInfo has is fixed by the caller; nothing
                            // here checks it.
                            return mHttpAction.post("/customer/customerApp/saveCustomerInfo_v130", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<NullEntity>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(idData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    //添加跟进
    public void doAddFollowV130(Context context, int buildingType, int mBuildType, int customerBaseId, String content, String followId, int followType, String noticeTime, HttpCallback<NullEntity> callback) {
        // Seven pairs posted to the same path as doAddFollow: the three ints become decimal text,
        // noticeTime is sent under the key noticeDate, and content + "" sends a null content as
        // the text null.
        if (callback != null) {
            NameValuePair idData = new BasicNameValuePair("customerBaseId", customerBaseId + "");
            NameValuePair contentData = new BasicNameValuePair("content", content + "");
            NameValuePair followIdData = new BasicNameValuePair("followId", followId);
            NameValuePair followTypeData = new BasicNameValuePair("followType", followType + "");
            NameValuePair noticeDateData = new BasicNameValuePair("noticeDate", noticeTime);
            // Both mBuildType and buildingType are sent, and mBuildType keeps its odd name as the
            // key.
            NameValuePair mBuildTypeData = new BasicNameValuePair("mBuildType", mBuildType + "");
            NameValuePair buildingTypeData = new BasicNameValuePair("buildingType", buildingType + "");
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // Same endpoint as doAddFollow; the extra pairs are the only
                            // difference.
                            return mHttpAction.post("/customer/customerApp/addFollow", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<NullEntity>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(idData, contentData, followIdData, followTypeData, noticeDateData,mBuildTypeData,buildingTypeData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    //获取动态列表
    public void doGetPostList(Context context, int pageNo, int pageSize, String buildingId, HttpCallback<PostListBean> callback) {
        // Pages with pageNo rather than currentPage; pageNo and pageSize are ints converted to
        // text and buildingId is sent as given.
        if (callback != null) {
            NameValuePair pagenoData = new BasicNameValuePair("pageNo", pageNo + "");
            NameValuePair pagesizeData = new BasicNameValuePair("pageSize", pageSize + "");
            NameValuePair buildingidData = new BasicNameValuePair("buildingId", buildingId);
            try {
                new HttpTask<PostListBean>(context, callback) {
                    @Override
                    protected HttpResult<PostListBean> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<PostListBean>>() {}.getType();
                            // The reply is a PostListBean.
                            return mHttpAction.post("/news/news/getNewsList_v140", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<PostListBean>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(pagenoData, pagesizeData, buildingidData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    //朋友圈点赞
    public void doPostPraise(Context context, int id, HttpCallback<NullEntity> callback) {
        // Sends a like for one post with get; the int id becomes text, e.g. 77 gives id=77.
        if (callback != null) {
            NameValuePair iddata = new BasicNameValuePair("id", id + "");
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // get is used here, while deleting and publishing below use post.
                            return mHttpAction.get("/news/news/praise", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<NullEntity>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(iddata);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    //删除动态
    public void doPostDelete(Context context, int id, HttpCallback<NullEntity> callback) {
        // Deletes one post by int id with post.
        if (callback != null) {
            NameValuePair iddata = new BasicNameValuePair("id", id + "");
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // The reply has no payload.
                            return mHttpAction.post("/news/news/deleteNews", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<NullEntity>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(iddata);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    //发布动态
    public void doPubPost(Context context, String buildingId, String content, String image, HttpCallback<NullEntity> callback) {
        // Publishes a post from three strings; image is one string prepared by the caller and is
        // not split or checked here.
        if (callback != null) {
            NameValuePair buildingidData = new BasicNameValuePair("buildingId", buildingId);
            NameValuePair contentData = new BasicNameValuePair("content", content);
            NameValuePair imageData = new BasicNameValuePair("image", image);
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // Order buildingId, content, image.
                            return mHttpAction.post("/news/news/publishNews", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<NullEntity>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(buildingidData, contentData, imageData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    //获取业绩佣金数据
    public void doGetPerformCommission(Context context, String mark, String buildingId, HttpCallback<PerformCommissionBean> callback) {
        // Commission figures for mark and buildingId, both strings, decoded into
        // PerformCommissionBean.
        if (callback != null) {
            NameValuePair markData = new BasicNameValuePair("mark", mark);
            NameValuePair buildingIdData = new BasicNameValuePair("buildingId",buildingId);
            try {
                new HttpTask<PerformCommissionBean>(context, callback) {
                    @Override
                    protected HttpResult<PerformCommissionBean> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<PerformCommissionBean>>() {}.getType();
                            // doSyncGetPerformCommission below reads a newer endpoint with a time
                            // range instead of mark.
                            return mHttpAction.post("/results/results/getMoneyResult", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<PerformCommissionBean>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(markData ,buildingIdData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * Blocking commission read: it sends buildingId, timeBegin and timeEnd instead of mark to
     * another endpoint, and a failure passes out as HttpResultException.
     */
    public PerformCommissionBean doSyncGetPerformCommission(String buildingId,String timeBegin,String timeEnd) throws HttpResultException{
        // All three are strings sent as given, so the time format is fixed by the caller.
        NameValuePair buildingIdData = new BasicNameValuePair("buildingId",buildingId);
        NameValuePair timeBeginData =new BasicNameValuePair("timeBegin",timeBegin);
        NameValuePair timeEndData = new BasicNameValuePair("timeEnd",timeEnd);
        return new HttpSyncTask<PerformCommissionBean>() {

            @Override
            protected HttpResult<PerformCommissionBean> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<PerformCommissionBean>>() {}.getType();
                // Same result type as the asynchronous doGetPerformCommission.
                return mHttpAction.post("/results/results/getMoneyResult_V163", type, params);
            }
        }.execute(buildingIdData, timeBeginData, timeEndData);
    }

    //获取团队业绩数据
    public void doGetTeamDetail(Context context,String mark,String status,String pageNo,String pageSize, HttpCallback<TeamDetailListBean> callback) {
        // Team results detail, paged with pageNo as in doGetPostList; all four values are strings
        // sent unchanged.
        if (callback != null) {
            NameValuePair markData = new BasicNameValuePair("mark", mark);
            NameValuePair statusData = new BasicNameValuePair("status", status);
            NameValuePair pageNoData = new BasicNameValuePair("pageNo",pageNo);
            NameValuePair pageSizeData = new BasicNameValuePair("pageSize",pageSize);
            try {
                new HttpTask<TeamDetailListBean>(context, callback) {
                    @Override
                    protected HttpResult<TeamDetailListBean> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<TeamDetailListBean>>() {}.getType();
                            // The reply is a TeamDetailListBean.
                            return mHttpAction.post("/results/results/getResultsDetailList", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<TeamDetailListBean>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(markData ,statusData, pageNoData, pageSizeData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    //经纪人签到
    public void doPostSign(Context context, String gpsX, String gpsY, String address, String remark, HttpCallback<NullEntity> callback) {
        // Posts a check-in; gpsX and gpsY are already strings, so their precision and format are
        // fixed by the caller, and address and remark are sent as given.
        if (callback != null) {
            NameValuePair gpsXData = new BasicNameValuePair("gpsX", gpsX);
            NameValuePair gpsYData = new BasicNameValuePair("gpsY", gpsY);
            NameValuePair addressData = new BasicNameValuePair("address", address);
            NameValuePair remarkData = new BasicNameValuePair("remark", remark);
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // The reply has no payload.
                            return mHttpAction.post("/agent/agentSign/postSign", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<NullEntity>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(gpsXData, gpsYData, addressData, remarkData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }
    //查询自己某一天的签到记录
    public void doGetMyOneDaySignList(Context context,String day, HttpCallback<List<SignRecordOfDayBean>> callback) {
        // The caller's check-ins for one day; day is a string whose format is fixed by the caller,
        // and the reply is a list of SignRecordOfDayBean.
        if (callback != null) {
            NameValuePair dayData = new BasicNameValuePair("day", day);
            try {
                new HttpTask<List<SignRecordOfDayBean>>(context, callback) {
                    @Override
                    protected HttpResult<List<SignRecordOfDayBean>> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<List<SignRecordOfDayBean>>>() {}.getType();
                            // The list token lets each array element become a SignRecordOfDayBean.
                            return mHttpAction.post("/agent/agentSign/getMyOneDaySignList", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<List<SignRecordOfDayBean>>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(dayData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }
    //查询本人某一月签到日期有哪些
    public void doGetMyOneMonthSignCount(Context context, String month, HttpCallback<List<SignCountMonthInfo>> callback) {
        // Which days of one month the caller checked in; month is sent as given and the reply is a
        // list of SignCountMonthInfo.
        if (callback != null) {
            NameValuePair monthData = new BasicNameValuePair("month",month);
            try {
                new HttpTask<List<SignCountMonthInfo>>(context, callback) {
                    @Override
                    protected HttpResult<List<SignCountMonthInfo>> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<List<SignCountMonthInfo>>>() {}.getType();
                            // The same list type is used for a colleague's month below.
                            return mHttpAction.post("/agent/agentSign/getMyOneMonthSignCount", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<List<SignCountMonthInfo>>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(monthData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }
    //查询同事们某一天的签到情况
    public void doGetDepartmentSign(Context context, String day, HttpCallback<List<SignDepartmentInfo>> callback) {
        // Check-in state of the caller's colleagues for one day, returned as a list of
        // SignDepartmentInfo.
        if (callback != null) {
            NameValuePair dayData = new BasicNameValuePair("day", day);
            try {
                new HttpTask<List<SignDepartmentInfo>>(context, callback) {
                    @Override
                    protected HttpResult<List<SignDepartmentInfo>> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<List<SignDepartmentInfo>>>() {}.getType();
                            // Only the day pair is sent.
                            return mHttpAction.post("/agent/agentSign/getDepartmentSign", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<List<SignDepartmentInfo>>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(dayData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    //查询同事某一天签到记录
    public void doGetAgentOneDaySignList(Context context, String agentId, String day, HttpCallback<List<SignRecordOfDayBean>> callback) {
        // One colleague's check-ins for one day; agentId comes before day in the request.
        if (callback != null) {
            NameValuePair agentIdData = new BasicNameValuePair("agentId", agentId);
            NameValuePair dayData = new BasicNameValuePair("day", day);
            try {
                new HttpTask<List<SignRecordOfDayBean>>(context, callback) {
                    @Override
                    protected HttpResult<List<SignRecordOfDayBean>> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<List<SignRecordOfDayBean>>>() {}.getType();
                            // Decoded into the same list type as doGetMyOneDaySignList.
                            return mHttpAction.post("/agent/agentSign/getAgentOneDaySignList", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<List<SignRecordOfDayBean>>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(agentIdData, dayData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }
    //查询同事某一个月有哪些天签到
    public void doGetAgentMonthSignCount(Context context,String agentId, String month, HttpCallback<List<SignCountMonthInfo>> callback) {
        // Which days one colleague checked in during a month; agentId then month.
        if (callback != null) {
            NameValuePair agentIdData = new BasicNameValuePair("agentId", agentId);
            NameValuePair monthData = new BasicNameValuePair("month",month);
            try {
                new HttpTask<List<SignCountMonthInfo>>(context, callback) {
                    @Override
                    protected HttpResult<List<SignCountMonthInfo>> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<List<SignCountMonthInfo>>>() {}.getType();
                            // Same list type as doGetMyOneMonthSignCount.
                            return mHttpAction.post("/agent/agentSign/getAgentOneMonthSignCount", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<List<SignCountMonthInfo>>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(agentIdData, monthData);
            } catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * Asks by GET for the server domain that belongs to appOrgCode and returns it in a DomainBean.
     */
    public void doGetDomain(Context context, String appOrgCode, HttpCallback<DomainBean> callback){
        if (callback != null) {
            NameValuePair appOrgcodeData = new BasicNameValuePair("appOrgCode", appOrgCode);
            try {
                new HttpTask<DomainBean>(context, callback) {
                    @Override
                    protected HttpResult<DomainBean> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<DomainBean>>() {}.getType();
                            // get is used, so appOrgCode goes through HttpApi's GET handling.
                            return mHttpAction.get("/my/getAppServerDomain", type, params);
                        } catch (HttpResultException httpe) {
                            return new HttpResult<DomainBean>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(appOrgcodeData);
            }catch (HttpResultException e) {
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    // ---- members formerly in HttpAction.6.java ----
	// -------------------------submit feedback------------

	public void doFeedback(Context context, String agentUserId, String content,
                           HttpCallback<NullEntity> httpCallback) {
		// Saves user feedback; agentUserId and content are sent unchanged and only success or
		// failure comes back.
		if (httpCallback == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("agentUserId",
				agentUserId);
		BasicNameValuePair p2 = new BasicNameValuePair("content", content);

		try {
			HttpTask<NullEntity> task = new HttpTask<NullEntity>(context,
					httpCallback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {

					HttpResult<NullEntity> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						// The reply has no payload.
						resultEntity = mHttpAction.post("/feedback/feedback/save", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<NullEntity>(
								e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			// Two pairs, agentUserId then content.
			task.execute(p1, p2);
		} catch (HttpResultException e) {
			httpCallback.onError(e.ERROR_CODE, e.getMessage());
		}

	}

	// -------------------------delete notice------------

	public void doDeleteNotice(Context context, String noticeIds,
                               HttpCallback<NullEntity> httpCallback) {
		// Deletes notices; noticeIds is a string whose content is built by the caller, whereas
		// doReadNotice sends a single int under the same key.
		if (httpCallback == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("noticeIds", noticeIds);

		try {
			HttpTask<NullEntity> task = new HttpTask<NullEntity>(context,
					httpCallback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {

					HttpResult<NullEntity> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						// doSyncDeleteNotice below posts the same request and waits for it.
						resultEntity = mHttpAction.post("/notice/notice/deleteNotice", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<NullEntity>(
								e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute(p1);
		} catch (HttpResultException e) {
			httpCallback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * Blocking delete with the same single noticeIds pair; it returns a NullEntity and any
	 * HttpResultException reaches the caller.
	 */
	public NullEntity doSyncDeleteNotice(String noticeIds) throws HttpResultException {
		BasicNameValuePair p1 = new BasicNameValuePair("noticeIds", noticeIds);
		return new HttpSyncTask<NullEntity>() {
			@Override
			protected HttpResult<NullEntity> doInForeground(NameValuePair... params) throws HttpResultException {
				Type type = new TypeToken<HttpResult<NullEntity>>() {
				}.getType();
				// Same path as the asynchronous doDeleteNotice.
				return mHttpAction.post("/notice/notice/deleteNotice", type, params);
			}
		}.execute(p1);
	}

	// -------------------------add remind------------

	public void doAddRemind(Context context, String content, String noticeDate, String customerId, HttpCallback<String> cb) {

		// Adds a reminder; content, noticeDate and customerId are sent unchanged in that order and
		// the reply data is decoded as a String.
		if (cb == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("content", content);
		BasicNameValuePair p2 = new BasicNameValuePair("noticeDate", noticeDate);
		BasicNameValuePair p3 = new BasicNameValuePair("customerId", customerId);

		try {
			HttpTask<String> task = new HttpTask<String>(context, cb) {
				@Override
				protected HttpResult<String> doInBackground(
						NameValuePair... params) {

					HttpResult<String> resultEntity = null;
					try {
						// A String payload, unlike the NullEntity used by most write calls in this
						// class.
						Type type = new TypeToken<HttpResult<String>>() {}.getType();
						resultEntity = mHttpAction.post("/customer/customerNotice/addNotice", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<String>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute(p1, p2, p3);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	// --------update remind--------

	public void doUpdateRemind(Context context, String noticeId, String noticeDate, String content, String customerId, HttpCallback<String> cb) {

		// Edits an existing reminder picked by noticeId; the four pairs follow the parameter order
		// noticeId, noticeDate, content, customerId.
		if (cb == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("noticeId", noticeId);
		BasicNameValuePair p2 = new BasicNameValuePair("noticeDate", noticeDate);
		BasicNameValuePair p3 = new BasicNameValuePair("content", content);
		BasicNameValuePair p4 = new BasicNameValuePair("customerId", customerId);

		try {
			HttpTask<String> task = new HttpTask<String>(context, cb) {
				@Override
				protected HttpResult<String> doInBackground(
						NameValuePair... params) {

					HttpResult<String> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<String>>() {}.getType();
						// The reply data is read as a String, as in doAddRemind.
						resultEntity = mHttpAction.post("/customer/customerNotice/editNotice", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<String>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute(p1, p2, p3, p4);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	// -------------------------delete remind------------

	public void doDeleteRemind(Context context, String noticeId, HttpCallback<String> cb) {
		// Deletes one reminder picked by noticeId; the reply data is read as a String.
		if (cb == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("noticeId", noticeId);

		try {
			HttpTask<String> task = new HttpTask<String>(context, cb) {
				@Override
				protected HttpResult<String> doInBackground(
						NameValuePair... params) {

					HttpResult<String> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<String>>() {}.getType();
						// This path differs from the notice deletion used by doDeleteNotice.
						resultEntity = mHttpAction.post("/customer/customerNotice/deleteNotice", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<String>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute(p1);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	// --------finish remind--------

	public void doFinishRemind(Context context, String noticeId, HttpCallback<String> cb) {

		// Marks one reminder as finished; only noticeId is sent.
		if (cb == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("noticeId", noticeId);

		try {
			HttpTask<String> task = new HttpTask<String>(context, cb) {
				@Override
				protected HttpResult<String> doInBackground(
						NameValuePair... params) {

					HttpResult<String> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<String>>() {}.getType();
						// The reply data is read as a String.
						resultEntity = mHttpAction.post("/customer/customerNotice/finishNotice", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<String>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute(p1);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	// --------get reminds--------

	public void doGetReminds(Context context, String status, String noticeTime, HttpCallback<List<RemindBean>> cb) {

		// Lists reminders by status and noticeTime, both sent as given, and decodes a List of
		// RemindBean.
		if (cb == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("status", status);
		BasicNameValuePair p2 = new BasicNameValuePair("noticeTime", noticeTime);

		try {
			HttpTask<List<RemindBean>> task = new HttpTask<List<RemindBean>>(context, cb) {
				@Override
				protected HttpResult<List<RemindBean>> doInBackground(
						NameValuePair... params) {

					HttpResult<List<RemindBean>> resultEntity = null;
					try {
						// The list token gives RemindBean elements instead of maps.
						Type type = new TypeToken<HttpResult<List<RemindBean>>>() {}.getType();
						resultEntity = mHttpAction.post("/customer/customerNotice/getNoticeList", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<List<RemindBean>>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute(p1, p2);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	// ---------get saleSecretary related buildingList-----------

	public void doGetSaleSecretaryRelatedBuildingList(Context context, HttpCallback<DataList<List<BuildingInfo>>> cb) {
		// Buildings linked to the sales-secretary role, returned as a DataList wrapping a List of
		// BuildingInfo; no pairs are sent.
		if (cb == null) {
			return;
		}

		try {
			HttpTask<DataList<List<BuildingInfo>>> task = new HttpTask<DataList<List<BuildingInfo>>>(context, cb) {
				@Override
				protected HttpResult<DataList<List<BuildingInfo>>> doInBackground(
						NameValuePair... params) {

					HttpResult<DataList<List<BuildingInfo>>> resultEntity = null;
					try {
						// Three nested type levels in the token are what let Gson build a DataList
						// holding BuildingInfo objects.
						Type type = new TypeToken<HttpResult<DataList<List<BuildingInfo>>>>() {}.getType();
						resultEntity = mHttpAction.post("/salesec/salesecretary/relatedBuildingList", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<DataList<List<BuildingInfo>>>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute();
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * Blocking version of the same request; it returns the DataList itself and any
	 * HttpResultException reaches the caller.
	 */
	public DataList<List<BuildingInfo>> doSyncGetSaleSecretaryRelatedBuildingList() throws HttpResultException {

		HttpSyncTask<DataList<List<BuildingInfo>>> task = new HttpSyncTask<DataList<List<BuildingInfo>>>() {
			@Override
			protected HttpResult<DataList<List<BuildingInfo>>> doInForeground(
					NameValuePair... params) throws HttpResultException {

				// Assigned once from post and returned unchanged.
				HttpResult<DataList<List<BuildingInfo>>> resultEntity = null;
				Type type = new TypeToken<HttpResult<DataList<List<BuildingInfo>>>>() {}.getType();
				resultEntity = mHttpAction.post("/salesec/salesecretary/relatedBuildingList", type, params);
				return resultEntity;
			}

		};
		return task.execute();
	}

	// ---------get saleSecretary agentUserList-----------

	public void doGetSaleSecretaryAgentUserList(Context context, HttpCallback<DataList<List<AgentUserInfo>>> cb) {

		// Agents linked to the sales-secretary role, decoded as a DataList of AgentUserInfo; no
		// pairs are sent.
		if (cb == null) {
			return;
		}

		try {
			HttpTask<DataList<List<AgentUserInfo>>> task = new HttpTask<DataList<List<AgentUserInfo>>>(context, cb) {
				@Override
				protected HttpResult<DataList<List<AgentUserInfo>>> doInBackground(
						NameValuePair... params) {

					HttpResult<DataList<List<AgentUserInfo>>> resultEntity = null;
					try {
						// Same nesting pattern as the building list, with AgentUserInfo elements.
						Type type = new TypeToken<HttpResult<DataList<List<AgentUserInfo>>>>() {}.getType();
						resultEntity = mHttpAction.post("/salesec/salesecretary/agentUserList", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<DataList<List<AgentUserInfo>>>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute();
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	// --------get saleSecretary customerList--------

	public void doGetSaleSecretaryCustomerList(Context context,
											   String agentUserId, String buildingId, String cusNameOrMob,
											   String reportDate, String status, String currentPage, String pageSize,
											   HttpCallback<DataList<List<CustomerSalesInfo>>> cb) {

		// Paged, filtered customer list for the sales secretary; all seven values are strings sent
		// unchanged in the parameter order.
		if (cb == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("agentUserId", agentUserId);
		BasicNameValuePair p2 = new BasicNameValuePair("buildingId", buildingId);
		BasicNameValuePair p3 = new BasicNameValuePair("cusNameOrMob", cusNameOrMob);
		BasicNameValuePair p4 = new BasicNameValuePair("reportDate", reportDate);
		BasicNameValuePair p5 = new BasicNameValuePair("status", status);
		BasicNameValuePair p6 = new BasicNameValuePair("currentPage", currentPage);
		BasicNameValuePair p7 = new BasicNameValuePair("pageSize", pageSize);
		try {
			HttpTask<DataList<List<CustomerSalesInfo>>> task = new HttpTask<DataList<List<CustomerSalesInfo>>>(
					context, cb) {
				@Override
				protected HttpResult<DataList<List<CustomerSalesInfo>>> doInBackground(
						NameValuePair... params) {

					HttpResult<DataList<List<CustomerSalesInfo>>> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<DataList<List<CustomerSalesInfo>>>>() {}.getType();
						// The overload below posts to this same path with one more pair.
						resultEntity = mHttpAction.post("/salesec/salesecretary/customerList", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<DataList<List<CustomerSalesInfo>>>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			// Seven pairs, agentUserId through pageSize.
			task.execute(p1, p2, p3, p4, p5, p6, p7);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * Overload that adds isAddCommissionDetail; it is the fourth parameter but is built and sent
	 * last, so the other seven pairs keep the same order as the shorter overload.
	 */
	public void doGetSaleSecretaryCustomerList(Context context,
											   String agentUserId, String buildingId, String isAddCommissionDetail, String cusNameOrMob,
											   String reportDate, String status, String currentPage, String pageSize,
											   HttpCallback<DataList<List<CustomerSalesInfo>>> cb) {

		if (cb == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("agentUserId", agentUserId);
		BasicNameValuePair p2 = new BasicNameValuePair("buildingId", buildingId);
		BasicNameValuePair p3 = new BasicNameValuePair("cusNameOrMob", cusNameOrMob);
		BasicNameValuePair p4 = new BasicNameValuePair("reportDate", reportDate);
		BasicNameValuePair p5 = new BasicNameValuePair("status", status);
		BasicNameValuePair p6 = new BasicNameValuePair("currentPage", currentPage);
		BasicNameValuePair p7 = new BasicNameValuePair("pageSize", pageSize);
		// Appended after pageSize, which is why execute lists it eighth.
		BasicNameValuePair p8 = new BasicNameValuePair("isAddCommissionDetail", isAddCommissionDetail);
		try {
			HttpTask<DataList<List<CustomerSalesInfo>>> task = new HttpTask<DataList<List<CustomerSalesInfo>>>(
					context, cb) {
				@Override
				protected HttpResult<DataList<List<CustomerSalesInfo>>> doInBackground(
						NameValuePair... params) {

					HttpResult<DataList<List<CustomerSalesInfo>>> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<DataList<List<CustomerSalesInfo>>>>() {}.getType();
						resultEntity = mHttpAction.post("/salesec/salesecretary/customerList", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<DataList<List<CustomerSalesInfo>>>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			// Eight pairs.
			task.execute(p1, p2, p3, p4, p5, p6, p7,p8);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	// ------get saleSecretary guestInfo------

	public void doGetSaleSecretaryGuestInfo(Context context,
											String customerBaseId, HttpCallback<GuestHomesInfo> cb) {

		// Buildings tied to one customer, decoded into a GuestHomesInfo; customerBaseId arrives as
		// a string.
		if (cb == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("customerBaseId",
				customerBaseId);

		try {
			HttpTask<GuestHomesInfo> task = new HttpTask<GuestHomesInfo>(context, cb) {
				@Override
				protected HttpResult<GuestHomesInfo> doInBackground(
						NameValuePair... params) {

					HttpResult<GuestHomesInfo> resultEntity = null;
					try {
						// One pair only.
						Type type = new TypeToken<HttpResult<GuestHomesInfo>>() {}.getType();
						resultEntity = mHttpAction.post(" /salesec/salesecretary/customerToBuildings", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<GuestHomesInfo>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute(p1);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	// ------saleSecretary confirmReport------

	public void doSaleSecretaryConfirmReport(Context context,
											 String customerDetailId, String status,
											 HttpCallback<NullEntity> cb) {

		// Confirms or rejects a report; customerDetailId and status are sent unchanged, and status
		// decides which one the server applies.
		if (cb == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("customerDetailId",
				customerDetailId);
		BasicNameValuePair p2 = new BasicNameValuePair("status", status);

		try {
			HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, cb) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {

					HttpResult<NullEntity> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
						// The reply has no payload.
						resultEntity = mHttpAction.post("/salesec/salesecretary/confirmReport", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute(p1, p2);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	// ------saleSecretary confirmVisit------

	public void doSaleSecretaryConfirmVisit(Context context,
											String customerDetailId, String intentHouseSource,
											String realInfo, String realNameInfo, String realPhoneInfo,
											String relateInfo, String visitDate, HttpCallback<NullEntity> cb) {

		// Confirms a visit with seven string pairs; realNameInfo and realPhoneInfo go out under
		// the keys realName and realPhone.
		if (cb == null) {
			return;
		}

		// The build and execute order is customerDetailId, intentHouseSource, visitDate, realInfo,
		// relateInfo, realName, realPhone, which is not the parameter order.
		BasicNameValuePair p1 = new BasicNameValuePair("customerDetailId",
				customerDetailId);
		BasicNameValuePair p2 = new BasicNameValuePair("intentHouseSource",
				intentHouseSource);
		BasicNameValuePair p3 = new BasicNameValuePair("visitDate", visitDate);
		BasicNameValuePair p4 = new BasicNameValuePair("realInfo", realInfo);
		BasicNameValuePair p5 = new BasicNameValuePair("relateInfo", relateInfo);
		BasicNameValuePair p6 = new BasicNameValuePair("realName", realNameInfo);
		BasicNameValuePair p7 = new BasicNameValuePair("realPhone", realPhoneInfo);

		try {
			HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, cb) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {

					HttpResult<NullEntity> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
						// The reply has no payload.
						resultEntity = mHttpAction.post("/salesec/salesecretary/confirmVisit", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute(p1, p2, p3, p4,p5,p6,p7);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	// ------saleSecretary confirmDeal------

	public void doSaleSecretaryConfirmDeal(Context context,
										   String customerDetailId, String dealArea, String dealDate,
										   String dealHouseSource, String dealPrice, String favourable,
										   HttpCallback<NullEntity> cb) {

		// Confirms a deal with six string pairs in the parameter order: customerDetailId,
		// dealArea, dealDate, dealHouseSource, dealPrice, favourable.
		if (cb == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("customerDetailId",
				customerDetailId);
		BasicNameValuePair p2 = new BasicNameValuePair("dealArea", dealArea);
		BasicNameValuePair p3 = new BasicNameValuePair("dealDate", dealDate);
		BasicNameValuePair p4 = new BasicNameValuePair("dealHouseSource",
				dealHouseSource);
		BasicNameValuePair p5 = new BasicNameValuePair("dealPrice", dealPrice);
		BasicNameValuePair p6 = new BasicNameValuePair("favourable", favourable);

		try {
			HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, cb) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {

					HttpResult<NullEntity> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
						// The reply has no payload, so only success or failure reaches the
						// callback.
						resultEntity = mHttpAction.post("/salesec/salesecretary/confirmDeal", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute(p1, p2, p3, p4, p5, p6);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

    // ---- members formerly in HttpAction.7.java ----
	/**
	 * 获取销售秘书模块经纪人的客户
	 * 
	 * @param currContext
	 * @param customerDetailId
	 *            客户做单信息
	 * @param callback
	 */
	public void doGetSaleSecretaryCustomerInfo(final Context currContext,
			String customerDetailId,
			final HttpCallback<CustomerDealInfo> callback) {

		// Reads the deal information for one customerDetailId into a CustomerDealInfo.
		if (callback == null) {
			return;
		}

		BasicNameValuePair param_customerDetailId = new BasicNameValuePair(
				"customerDetailId", customerDetailId);

		try {
			new HttpTask<CustomerDealInfo>(currContext, callback) {
				@Override
				protected HttpResult<CustomerDealInfo> doInBackground(
						NameValuePair... params) {
					HttpResult<CustomerDealInfo> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<CustomerDealInfo>>() {
						}.getType();
						// Decoded into CustomerDealInfo.
						httpResult = mHttpAction.post(
								"/salesec/salesecretary/customerInfo", type,
								params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<CustomerDealInfo>(
								e.ERROR_CODE, e.getMessage());
					}
					return httpResult;
				}
			}.execute(param_customerDetailId);
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * Saves the real name, phone and relation text for one customerDetailId. An
	 * HttpResultException raised while starting the task is printed with printStackTrace and not
	 * passed to callback.
	 */
	public void doSaveSecretaryRealInfo(final Context currContext,
			String customerDetailId, String realName, String realPhone,
			String relateInfo, final HttpCallback<NullEntity> callback) {
		// Four pairs are built here, but execute lists them in the order customerDetailId,
		// realName, relateInfo, realPhone.
		BasicNameValuePair param_customerDetailId = new BasicNameValuePair(
				"customerDetailId", customerDetailId);
		BasicNameValuePair param_realName = new BasicNameValuePair("realName",
				realName);
		BasicNameValuePair param_realPhone = new BasicNameValuePair(
				"realPhone", realPhone);
		BasicNameValuePair param_relateInfo = new BasicNameValuePair(
				"relateInfo", relateInfo);

		try {
			new HttpTask<NullEntity>(currContext, callback) {

				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {
					HttpResult<NullEntity> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						// The reply has no payload.
						httpResult = mHttpAction.post(
								"/salesec/salesecretary/saveCustomerInfo",
								type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<NullEntity>(e.ERROR_CODE, e
								.getMessage());
					}
					return httpResult;
				}

			}.execute(param_customerDetailId, param_realName, param_relateInfo,
					param_realPhone);

		} catch (HttpResultException e) {
			// This catch prints the exception and does not call the callback.
			e.printStackTrace();
		}

	}

	/**
	 * 获得新增，到访，成交客户
	 * 
	 * @param currContext
	 * @param agentUserId
	 * @param buildingId
	 * @param mark
	 * @param currentPage
	 * @param pageSize
	 * @param callback
	 */
	public void doGetCustomerByAgent(final Context currContext,
			String agentUserId, String buildingId, String mark,
			String currentPage, String pageSize, String orgId,
			final HttpCallback<CustomerByAgent> callback) {

		// Customers added, visited or dealt by one agent; all six values are strings sent
		// unchanged, orgId last.
		if (callback == null) {
			return;
		}

		// Build order agentUserId, buildingId, mark, currentPage, pageSize, orgId, the same as
		// execute.
		BasicNameValuePair param_agentUserId = new BasicNameValuePair(
				"agentUserId", agentUserId);
		BasicNameValuePair param_buildingId = new BasicNameValuePair(
				"buildingId", buildingId);
		BasicNameValuePair param_mark = new BasicNameValuePair("mark", mark);
		BasicNameValuePair param_currentPage = new BasicNameValuePair(
				"currentPage", currentPage);
		BasicNameValuePair param_pageSize = new BasicNameValuePair("pageSize",
				pageSize);
		BasicNameValuePair param_orgId = new BasicNameValuePair("orgId", orgId);

		try {
			new HttpTask<CustomerByAgent>(currContext, callback) {
				@Override
				protected HttpResult<CustomerByAgent> doInBackground(
						NameValuePair... params) {
					HttpResult<CustomerByAgent> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<CustomerByAgent>>() {
						}.getType();
						// Decoded into CustomerByAgent.
						httpResult = mHttpAction.post(
								"/statistic/CustomerStatistic/getCustomerByAgent_V201",
								type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<CustomerByAgent>(
								e.ERROR_CODE, e.getMessage());
					}
					return httpResult;
				}
			}.execute(param_agentUserId, param_buildingId, param_mark,
					param_currentPage, param_pageSize, param_orgId);
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}
	
	
	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @param callback
	 */
	public void getUserInfo(final Context context,
			final HttpCallback<UserInfo> callback) {
		// Reads the signed-in user's own profile into a UserInfo; no pairs are sent.
		if (callback == null) {
			return;
		}
		try {
			new HttpTask<UserInfo>(context, callback) {
				@Override
				protected HttpResult<UserInfo> doInBackground(
						NameValuePair... params) {
					HttpResult<UserInfo> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<UserInfo>>() {
						}.getType();
						// The request carries no arguments.
						httpResult = mHttpAction.post(
								"/my/getMyInfo", type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<UserInfo>(e.ERROR_CODE,
								e.getMessage());
					}
					return httpResult;
				}
			}.execute();
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * 
	 * 经纪人用户评价信息
	 * 
	 * @param context
	 * @param currentPage
	 * @param pageSize
	 * @param callback
	 */
	public void getUserEvaluate(final Context context, String currentPage,
			String pageSize,
			final HttpCallback<UserEvaluate> callback) {

		// Paged evaluations of the agent; currentPage and pageSize arrive as strings and the reply
		// is a UserEvaluate.
		if (callback == null) {
			return;
		}
		BasicNameValuePair param_currentPage = new BasicNameValuePair(
				"currentPage", currentPage);
		BasicNameValuePair param_pageSize = new BasicNameValuePair("pageSize",
				pageSize);
		try {
			new HttpTask<UserEvaluate>(context, callback) {
				@Override
				protected HttpResult<UserEvaluate> doInBackground(
						NameValuePair... params) {
					HttpResult<UserEvaluate> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<UserEvaluate>>() {
						}.getType();
						// Two pairs, currentPage then pageSize.
						httpResult = mHttpAction.post(
								"/my/getMyEvaluate", type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<UserEvaluate>(
								e.ERROR_CODE, e.getMessage());
					}
					return httpResult;
				}
			}.execute(param_currentPage, param_pageSize);

		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}

	}

	/**
	 * 获取经纪人所有区域整之后的数据
	 * 
	 * @param context
	 * @param callback
	 */
	public void getAllArea(final Context context,
			final HttpCallback<UserAreaList> callback) {

		// Reads the agent's areas into a UserAreaList with no pairs.
		if (callback == null) {
			return;
		}
		try {
			new HttpTask<UserAreaList>(context, callback) {
				@Override
				protected HttpResult<UserAreaList> doInBackground(
						NameValuePair... params) {
					HttpResult<UserAreaList> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<UserAreaList>>() {
						}.getType();
						// The payload is one object, not a bare list.
						httpResult = mHttpAction.post(
								"/my/getCityArea", type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<UserAreaList>(e.ERROR_CODE,
								e.getMessage());
					}
					return httpResult;
				}
			}.execute();
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * 获取经纪人所有楼盘整理之后的数据
	 * 
	 * @param context
	 * @param callback
	 */
	public void getAllBuilding(final Context context,
			final HttpCallback<UserBuildingList> callback) {

		// Reads the agent's buildings into a UserBuildingList with no pairs.
		if (callback == null) {
			return;
		}
		try {
			new HttpTask<UserBuildingList>(context, callback) {
				@Override
				protected HttpResult<UserBuildingList> doInBackground(
						NameValuePair... params) {
					HttpResult<UserBuildingList> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<UserBuildingList>>() {
						}.getType();
						// Shaped like getAllArea apart from the path and type.
						httpResult = mHttpAction.post(
								"/my/getCityBuilding", type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<UserBuildingList>(
								e.ERROR_CODE, e.getMessage());
					}
					return httpResult;
				}
			}.execute();
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * 保存选择的区域
	 * 
	 * @param context
	 * @param areaIds
	 * @param callback
	 */
	public void saveArea(final Context context, String areaIds,
			final HttpCallback<NullEntity> callback) {

		// Saves the chosen areas; areaIds is one string joined by the caller and sent as is.
		if (callback == null) {
			return;
		}
		BasicNameValuePair param_areaIds = new BasicNameValuePair("areaIds",
				areaIds);
		try {
			new HttpTask<NullEntity>(context, callback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {
					HttpResult<NullEntity> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						// The reply has no payload.
						httpResult = mHttpAction.post(
								"/my/saveCityArea", type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<NullEntity>(e.ERROR_CODE,
								e.getMessage());
					}
					return httpResult;
				}
			}.execute(param_areaIds);
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * 保存已选楼盘
	 * 
	 * @param context
	 * @param buildingIds
	 * @param callback
	 */
	public void saveBuilding(final Context context, String buildingIds,
			final HttpCallback<NullEntity> callback) {

		// Adds buildings from one caller-joined string under the key buildingIds.
		if (callback == null) {
			return;
		}

		BasicNameValuePair param_buildingId = new BasicNameValuePair(
				"buildingIds", buildingIds);
		try {
			new HttpTask<NullEntity>(context, callback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {
					HttpResult<NullEntity> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						// The plural key differs from the singular buildingId used by
						// deleteBuilding.
						httpResult = mHttpAction.post(
								"/my/addCityBuilding", type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<NullEntity>(e.ERROR_CODE,
								e.getMessage());
					}
					return httpResult;
				}

			}.execute(param_buildingId);
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}

	}

	/**
	 * 删除某个楼盘
	 * 
	 * @param context
	 * @param buildingId
	 * @param callback
	 */
	public void deleteBuilding(final Context context, String buildingId,
			final HttpCallback<NullEntity> callback) {
		// Removes one building; the id is sent under the singular key buildingId.
		if (callback == null) {
			return;
		}
		BasicNameValuePair param_buildingId = new BasicNameValuePair(
				"buildingId", buildingId);
		try {
			new HttpTask<NullEntity>(context, callback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {
					HttpResult<NullEntity> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						// The reply has no payload.
						httpResult = mHttpAction.post(
								"/my/removeCityBuilding", type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<NullEntity>(e.ERROR_CODE,
								e.getMessage());
					}
					return httpResult;
				}
			}.execute(param_buildingId);

		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * 保存工作年限
	 * 
	 * @param context
	 * @param workYear
	 * @param callback
	 */
	public void saveWorkyear(final Context context, String workYear,
			final HttpCallback<NullEntity> callback) {
		// Saves the work-years value as given, with no numeric check.
		if (callback == null) {
			return;
		}
		BasicNameValuePair param_workYear = new BasicNameValuePair("workYear",
				workYear);

		try {
			new HttpTask<NullEntity>(context, callback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {
					HttpResult<NullEntity> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						// The reply has no payload.
						httpResult = mHttpAction.post(
								"/my/saveWorkYear", type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<NullEntity>(e.ERROR_CODE,
								e.getMessage());
					}
					return httpResult;
				}
			}.execute(param_workYear);
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * 保存用户签名
	 * 
	 * @param context
	 * @param introduce
	 * @param callback
	 */
	public void saveIntro(final Context context, String introduce,
			final HttpCallback<NullEntity> callback) {
		// Saves the introduction text under the key introduce.
		if (callback == null) {
			return;
		}
		BasicNameValuePair param_introduce = new BasicNameValuePair(
				"introduce", introduce);
		try {
			new HttpTask<NullEntity>(context, callback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {
					HttpResult<NullEntity> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						// The reply has no payload.
						httpResult = mHttpAction.post(
								"/my/saveIntroduce", type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<NullEntity>(e.ERROR_CODE,
								e.getMessage());
					}
					return httpResult;
				}
			}.execute(param_introduce);
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * 注册接口
	 * 
	 * @param context
	 * @param appOrgCode
	 * @param code
	 * @param mobile
	 * @param name
	 * @param passWord
	 * @param callback
	 */
	public void signUp(final Context context, String appOrgCode, String code,
			String mobile, String name, String passWord,
			final HttpCallback<SignUpBean> callback) {
		// Older sign-up: five string pairs, including the password under the key passWord, and the
		// reply is decoded as a SignUpBean.
		if (callback == null) {
			return;
		}
		// Build and execute order appOrgCode, code, mobile, name, passWord.
		BasicNameValuePair param_appOrgCode = new BasicNameValuePair(
				"appOrgCode", appOrgCode);
		BasicNameValuePair param_code = new BasicNameValuePair("code", code);
		BasicNameValuePair param_mobile = new BasicNameValuePair("mobile",
				mobile);
		BasicNameValuePair param_name = new BasicNameValuePair("name", name);
		BasicNameValuePair param_passWord = new BasicNameValuePair("passWord",
				passWord);
		try {
			new HttpTask<SignUpBean>(context, callback) {
				@Override
				protected HttpResult<SignUpBean> doInBackground(
						NameValuePair... params) {
					HttpResult<SignUpBean> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<SignUpBean>>() {
						}.getType();
						// Decoded into SignUpBean rather than NullEntity.
						httpResult = mHttpAction.post(
								"/my/registerAgentUser", type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<SignUpBean>(e.ERROR_CODE,
								e.getMessage());
					}
					return httpResult;
				}

			}.execute(param_appOrgCode, param_code, param_mobile, param_name,
					param_passWord);
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * 发送注册验证码
	 * 
	 * @param context
	 * @param appOrgCode
	 * @param mobile
	 * @param callback
	 */
	public void sendSignUpCode(final Context context, String appOrgCode,
			String mobile, final HttpCallback<NullEntity> callback) {

		// Requests a sign-up code for mobile within appOrgCode.
		if (callback == null) {
			return;
		}
		BasicNameValuePair param_appOrgCode = new BasicNameValuePair(
				"appOrgCode", appOrgCode);
		BasicNameValuePair param_mobile = new BasicNameValuePair("mobile",
				mobile);
		try {
			new HttpTask<NullEntity>(context, callback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {
					HttpResult<NullEntity> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						// The reply has no payload.
						httpResult = mHttpAction.post(
								"/my/getMobileCheckCodeForRegister", type,
								params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<NullEntity>(e.ERROR_CODE,
								e.getMessage());
					}
					return httpResult;
				}

			}.execute(param_appOrgCode, param_mobile);
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * 绑定环信账号
	 * 
	 * @param context
	 * @param chatAccount
	 *            环信账号
	 * @param callback
	 */
	public void bindHXaccount(final Context context, String chatAccount,
			final HttpCallback<NullEntity> callback) {

		// Stores the chat account id for the current user; chatAccount is sent as given.
		if (callback == null) {
			return;
		}
		BasicNameValuePair param_chatAccount = new BasicNameValuePair(
				"chatAccount", chatAccount);
		try {
			new HttpTask<NullEntity>(context, callback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {
					HttpResult<NullEntity> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						// The reply has no payload.
						httpResult = mHttpAction.post(
								"/my/saveChatAccount", type, params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<NullEntity>(e.ERROR_CODE,
								e.getMessage());
					}
					return httpResult;
				}

			}.execute(param_chatAccount);
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * 获取环信收藏列表
	 * 
	 * @param context
	 * @param callback
	 */
	public void getCollectList(final Context context,
			final HttpCallback<ChatCollectList> callback) {
		// Lists saved contacts into a ChatCollectList with no pairs.
		if (callback == null) {
			return;
		}
		try {
			new HttpTask<ChatCollectList>(context, callback) {
				@Override
				protected HttpResult<ChatCollectList> doInBackground(
						NameValuePair... params) {
					HttpResult<ChatCollectList> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<ChatCollectList>>() {
						}.getType();
						// The payload is one object holding the collection.
						httpResult = mHttpAction.post(
								"/agent/agentCollectUser/collectList", type,
								params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<ChatCollectList>(
								e.ERROR_CODE, e.getMessage());
					}
					return httpResult;
				}

			}.execute();
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}
	
	/**
	 * 收藏，取消收藏
	 * 
	 * @param context
	 * @param isCollect
	 * @param userId
	 * @param callback
	 */
	public void modifyCollect(final Context context, boolean isCollect,
			String userId, final HttpCallback<NullEntity> callback) {

		// One endpoint both adds and removes a saved contact: isCollect true sends isCollect=true
		// and false sends isCollect=false, with userId alongside.
		if (callback == null) {
			return;
		}
		// Writes the boolean out as text by hand; the result is the same as Boolean.toString.
		BasicNameValuePair param_isCollect = new BasicNameValuePair(
				"isCollect", isCollect ? "true" : "false");
		BasicNameValuePair param_userId = new BasicNameValuePair("userId",
				userId);
		try {
			new HttpTask<NullEntity>(context, callback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {
					HttpResult<NullEntity> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						// The reply has no payload.
						httpResult = mHttpAction.post(
								"/agent/agentCollectUser/collectUser", type,
								params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<NullEntity>(e.ERROR_CODE,
								e.getMessage());
					}
					return httpResult;
				}

			}.execute(param_isCollect, param_userId);
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * 是否已收藏
	 * 
	 * @param context
	 * @param userId
	 * @param callback
	 */
	public void isCollect(final Context context, String userId,
			final HttpCallback<IsCollectBean> callback) {

		// Asks whether userId is already saved; the answer is decoded into an IsCollectBean.
		if (callback == null) {
			return;
		}
		BasicNameValuePair param_userId = new BasicNameValuePair("userId",
				userId);
		try {
			new HttpTask<IsCollectBean>(context, callback) {
				@Override
				protected HttpResult<IsCollectBean> doInBackground(
						NameValuePair... params) {
					HttpResult<IsCollectBean> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<IsCollectBean>>() {
						}.getType();
						// One pair only.
						httpResult = mHttpAction.post(
								"/agent/agentCollectUser/checkCollect", type,
								params);
					} catch (HttpResultException e) {
						httpResult = new HttpResult<IsCollectBean>(
								e.ERROR_CODE, e.getMessage());
					}
					return httpResult;
				}

			}.execute(param_userId);
		} catch (HttpResultException e) {
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * Blocking, paged send list; currentPage, pageSize and isSend are turned into text, e.g. (1,
	 * true, 20) sends currentPage=1, isSend=true and pageSize=20.
	 */
	public SaleSecSendBean doSyncGetSaleSecSendBean(String buildingId,
			int currentPage, String cusNameOrMob, boolean isSend, int pageSize)
			throws HttpResultException {
		BasicNameValuePair param_buildingId = new BasicNameValuePair(
				"buildingId", buildingId);
		BasicNameValuePair param_currentPage = new BasicNameValuePair(
				"currentPage", currentPage + "");
		BasicNameValuePair param_cusNameOrMob = new BasicNameValuePair(
				"cusNameOrMob", cusNameOrMob);
		// boolean + "" yields true or false.
		BasicNameValuePair param_isSend = new BasicNameValuePair("isSend",
				isSend + "");
		BasicNameValuePair param_pageSize = new BasicNameValuePair("pageSize",
				pageSize + "");

		HttpSyncTask<SaleSecSendBean> httpSyncTask = new HttpSyncTask<SaleSecSendBean>() {
			@Override
			protected HttpResult<SaleSecSendBean> doInForeground(
					NameValuePair... params) throws HttpResultException {
				Type type = new TypeToken<HttpResult<SaleSecSendBean>>() {
				}.getType();
				return mHttpAction.post(
						"/salesec/salesecretary/customerSendList", type,
						params);
			}
		};
		// Five pairs in the order buildingId, currentPage, cusNameOrMob, isSend, pageSize; the
		// call waits for the reply and returns the SaleSecSendBean.
		return httpSyncTask.execute(param_buildingId, param_currentPage,
				param_cusNameOrMob, param_isSend, param_pageSize);
	}

	/**
	 * Blocking mark-as-sent for the caller-joined customerDetailIds of one building; a failure
	 * passes out as HttpResultException.
	 */
	public NullEntity doSyncMarkToSent(String buildingId,
			String customerDetailIds) throws HttpResultException {
		BasicNameValuePair param_buildingId = new BasicNameValuePair(
				"buildingId", buildingId);
		// The local name comes from another field, but the key string is customerDetailIds, and
		// that is what the server receives.
		BasicNameValuePair param_cusNameOrMob = new BasicNameValuePair(
				"customerDetailIds", customerDetailIds);

		HttpSyncTask<NullEntity> httpSyncTask = new HttpSyncTask<NullEntity>() {
			@Override
			protected HttpResult<NullEntity> doInForeground(
					NameValuePair... params) throws HttpResultException {
				Type type = new TypeToken<HttpResult<NullEntity>>() {
				}.getType();
				return mHttpAction.post("/salesec/salesecretary/customerSend",
						type, params);
			}
		};
		// Two pairs, buildingId then customerDetailIds.
		return httpSyncTask.execute(param_buildingId, param_cusNameOrMob);
	}

    // ---- members formerly in HttpAction.8.java ----
    /**
     * 二销回调确定交易或成功认购接口
     *
     * @throws HttpResultException
     */
    public NullEntity doSyncSaleSecConfirmOper(String customerDetailId,
                                               boolean isConfirmDeal, List<GuestDealHouse> customerHouseList,
                                               String realName, String realPhone) throws HttpResultException {

        // customerDetailId is sent unchanged; the boolean below becomes text and the list becomes
        // one JSON string.
        BasicNameValuePair customerDetailId_b = new BasicNameValuePair(
                "customerDetailId", customerDetailId);
        // true sends isConfirmDeal=true, false sends isConfirmDeal=false.
        BasicNameValuePair isConfirmDeal_b = new BasicNameValuePair(
                "isConfirmDeal", isConfirmDeal ? "true" : "false");
        // The whole list is turned into one JSON text by AppContext.mGson.toJson and sent as a
        // single form field, not as one pair per house.
        BasicNameValuePair customerHouseList_b = new BasicNameValuePair(
                "customerHouseList", AppContext.mGson.toJson(customerHouseList));
        BasicNameValuePair realName_b = new BasicNameValuePair(
                "realName", realName);
        BasicNameValuePair realPhone_b = new BasicNameValuePair(
                "realPhone", realPhone);

        HttpSyncTask<NullEntity> task = new HttpSyncTask<NullEntity>() {
            @Override
            protected HttpResult<NullEntity> doInForeground(
                    NameValuePair... params) throws HttpResultException {
                // The reply has no payload.
                Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                return mHttpAction.post("/salesec/salesecretary/confirmRenchouOrDeal", type, params);
            }
        };
        // Five pairs, ending with realName and realPhone, and the call blocks until the reply
        // arrives.
        return task.execute(customerDetailId_b, isConfirmDeal_b,
                customerHouseList_b, realName_b, realPhone_b);
    }

    /**
     * 二销获取带佣金楼盘列表
     *
     * @return
     * @throws HttpResultException
     */
    public List<BuildingInfo> doSyncGetCommissionBuildingList()
            throws HttpResultException {
        // Blocking read of buildings with commission, decoded as a bare List of BuildingInfo; no
        // pairs are sent.
        HttpSyncTask<List<BuildingInfo>> task = new HttpSyncTask<List<BuildingInfo>>() {

            @Override
            protected HttpResult<List<BuildingInfo>> doInForeground(
                    NameValuePair... params) throws HttpResultException {
                // Unlike the sales-secretary building list, there is no DataList wrapper around
                // this list.
                Type type = new TypeToken<HttpResult<List<BuildingInfo>>>() {}.getType();
                return mHttpAction.post("/building/building/commissionBuildingList", type, params);
            }

        };
        return task.execute();
    }

    /**
     * 二销首页无效客户列表
     *
     * @return
     * @throws HttpResultException
     */
    public InvalidGuests doSyncGetInvalidCustomerList(int currentPage, int pageSize) throws HttpResultException {
        // Blocking, paged list of invalid customers; the two ints become text, e.g. 1 and 20.
        BasicNameValuePair currentPage_b = new BasicNameValuePair("currentPage", "" + currentPage);
        BasicNameValuePair pageSize_b = new BasicNameValuePair("pageSize", "" + pageSize);
        HttpSyncTask<InvalidGuests> task = new HttpSyncTask<InvalidGuests>() {

            @Override
            protected HttpResult<InvalidGuests> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<InvalidGuests>>() {}.getType();
                // Decoded into InvalidGuests.
                return mHttpAction.post("/customer/customerApp/getInvalidCustomerList", type, params);
            }
        };
        return task.execute(currentPage_b, pageSize_b);
    }

    /**
     * 注释：销售数据统计
     *
     * @param buildingId
     * @param startDate
     * @param endDate
     * @return
     * @throws HttpResultException
     */
    public SaleStatistics doSyncGetSaleStatistics(String buildingId, String startDate,
                                                  String endDate) throws HttpResultException {

        // Blocking sales statistics for one building over startDate to endDate; all three are
        // strings whose format is fixed by the caller.
        BasicNameValuePair buildingId_b = new BasicNameValuePair("buildingId",
                buildingId);
        BasicNameValuePair startDate_b = new BasicNameValuePair("startDate",
                startDate);
        BasicNameValuePair endDate_b = new BasicNameValuePair("endDate",
                endDate);
        HttpSyncTask<SaleStatistics> task = new HttpSyncTask<SaleStatistics>() {

            @Override
            protected HttpResult<SaleStatistics> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<SaleStatistics>>() {}.getType();
                // Decoded into SaleStatistics.
                return mHttpAction.post("/salesec/saleSecretaryStatistics/company_V201", type, params);
            }
        };
        return task.execute(buildingId_b, startDate_b, endDate_b);
    }

    /**
     * 注释：获取代理列表
     *
     * @param buildingId
     * @param currentPage
     * @param pageSize
     * @param startDate
     * @param endDate
     * @param searchKey
     * @param status
     * @param order
     * @return
     * @throws HttpResultException
     */
    public StatisticsOrgList doSyncGetSaleStatisticsOrgList(String buildingId,
                                                            String currentPage, String pageSize, String startDate, String endDate,
                                                            String searchKey, String status, String order) throws HttpResultException {

        // Blocking, paged list of organisations with filter, status and sort; all eight values are
        // strings sent unchanged.
        BasicNameValuePair buildingId_b = new BasicNameValuePair("buildingId",
                buildingId);
        BasicNameValuePair currentPage_b = new BasicNameValuePair(
                "currentPage", currentPage);
        BasicNameValuePair startDate_b = new BasicNameValuePair("startDate",
                startDate);
        BasicNameValuePair endDate_b = new BasicNameValuePair("endDate",
                endDate);
        BasicNameValuePair pageSize_b = new BasicNameValuePair("pageSize",
                pageSize);
        BasicNameValuePair searchKey_b = new BasicNameValuePair("searchKey",
                searchKey);
        BasicNameValuePair status_b = new BasicNameValuePair("status", status);
        // execute below sends the pairs in the order buildingId, currentPage, startDate, endDate,
        // pageSize, searchKey, status, order, which is not the parameter order.
        BasicNameValuePair order_b = new BasicNameValuePair("order", order);

        HttpSyncTask<StatisticsOrgList> task = new HttpSyncTask<StatisticsOrgList>() {

            @Override
            protected HttpResult<StatisticsOrgList> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<StatisticsOrgList>>() {}.getType();
                // Decoded into StatisticsOrgList.
                return mHttpAction.post("/salesec/saleSecretaryStatistics/orgList_V201", type, params);
            }
        };
        return task.execute(buildingId_b, currentPage_b, startDate_b,
                endDate_b, pageSize_b, searchKey_b, status_b, order_b);
    }

    /**
     * 注释：获取销售列表
     *
     * @param orgId
     * @param buildingId
     * @param currentPage
     * @param pageSize
     * @param startDate
     * @param endDate
     * @param searchKey
     * @param status
     * @param order
     * @return
     * @throws HttpResultException
     */
    public StatisticsAgentList doSyncGetSaleStatisticsAgentList(int orgId,
                                                                String buildingId, String currentPage, String pageSize,
                                                                String startDate, String endDate, String searchKey, String status, String order)
            throws HttpResultException {

        // Like the organisation list, plus orgId, the only int, converted to text and sent first,
        // e.g. 12 becomes orgId=12.
        BasicNameValuePair orgId_b = new BasicNameValuePair("orgId", orgId
                + "");
        BasicNameValuePair buildingId_b = new BasicNameValuePair("buildingId",
                buildingId);
        BasicNameValuePair currentPage_b = new BasicNameValuePair(
                "currentPage", currentPage);
        BasicNameValuePair startDate_b = new BasicNameValuePair("startDate",
                startDate);
        BasicNameValuePair endDate_b = new BasicNameValuePair("endDate",
                endDate);
        BasicNameValuePair pageSize_b = new BasicNameValuePair("pageSize",
                pageSize);
        BasicNameValuePair searchKey_b = new BasicNameValuePair("searchKey",
                searchKey);
        BasicNameValuePair status_b = new BasicNameValuePair("status", status);
        // The remaining order matches doSyncGetSaleStatisticsOrgList.
        BasicNameValuePair order_b = new BasicNameValuePair("order", order);

        HttpSyncTask<StatisticsAgentList> task = new HttpSyncTask<StatisticsAgentList>() {

            @Override
            protected HttpResult<StatisticsAgentList> doInForeground(
                    NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<StatisticsAgentList>>() {}.getType();
                // Decoded into StatisticsAgentList.
                return mHttpAction.post("/salesec/saleSecretaryStatistics/agentList_V201", type, params);
            }
        };
        return task.execute(orgId_b, buildingId_b, currentPage_b,
                startDate_b, endDate_b, pageSize_b, searchKey_b, status_b,
                order_b);
    }

    /**
     * 分销首页统计
     *
     * @param mark
     * @param start
     * @param end
     * @return
     * @throws HttpResultException
     */
    public StatisticsData doSyncGetDataOfRole2(String mark, String start, String end) throws HttpResultException {
        // Blocking statistics for mark over start to end; all three are strings sent unchanged.
        BasicNameValuePair mark_b = new BasicNameValuePair("mark", mark);
        BasicNameValuePair start_b = new BasicNameValuePair("start", start);
        BasicNameValuePair end_b = new BasicNameValuePair("end", end);
        HttpSyncTask<StatisticsData> task = new HttpSyncTask<StatisticsData>() {

            @Override
            protected HttpResult<StatisticsData> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<StatisticsData>>() {}.getType();
                // Decoded into StatisticsData.
                return mHttpAction.post("/results/results/getDataStatistics", type, params);
            }
        };
        return task.execute(mark_b, start_b, end_b);
    }

    /**
     * 统计数据2或3首页统计
     *
     * @param seeDeptOrg
     * @param mark
     * @param start
     * @param end
     * @return
     * @throws HttpResultException
     */
    public StatisticsData doSyncGetData(boolean seeDeptOrg, String mark, String start, String end) throws HttpResultException {
        // Same three pairs as doSyncGetDataOfRole2, plus seeDept, a boolean sent as true or false,
        // to another endpoint with the same result type.
        BasicNameValuePair mark_b = new BasicNameValuePair("mark", mark);
        BasicNameValuePair start_b = new BasicNameValuePair("start", start);
        BasicNameValuePair end_b = new BasicNameValuePair("end", end);
        // The parameter seeDeptOrg is sent under the key seeDept.
        BasicNameValuePair seeDept_b = new BasicNameValuePair("seeDept", seeDeptOrg + "");
        HttpSyncTask<StatisticsData> task = new HttpSyncTask<StatisticsData>() {

            @Override
            protected HttpResult<StatisticsData> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<StatisticsData>>() {}.getType();
                // Same StatisticsData type as the other statistics call.
                return mHttpAction.post("/statistic/statisticsPage/getDataStatistics_201", type, params);
            }
        };
        return task.execute(mark_b, start_b, end_b, seeDept_b);
    }

    /**
     * 角色2和3统计数据列表
     *
     * @param mark
     * @param start
     * @param end
     * @param page
     * @param tab：类别
     * @param seeDeptOrg
     * @return
     * @throws HttpResultException
     */
    public DetailOfRole23List doSyncGetStatisticsDataList(String mark, String start, String end, int page, int tab, boolean seeDeptOrg) throws HttpResultException {
        // Blocking, paged statistics list; the page size is fixed here and only the page number
        // varies, e.g. page 3 and tab 1 send currentPage=3, pageSize=50 and tab=1.
        BasicNameValuePair mark_b = new BasicNameValuePair("mark", mark);
        BasicNameValuePair start_b = new BasicNameValuePair("start", start);
        BasicNameValuePair end_b = new BasicNameValuePair("end", end);
        BasicNameValuePair currentPage_b = new BasicNameValuePair("currentPage", page + "");
        // Always 50; callers cannot choose the page size.
        BasicNameValuePair pageSize_b = new BasicNameValuePair("pageSize", "50");
        BasicNameValuePair tab_b = new BasicNameValuePair("tab", tab + "");
        // seeDeptOrg true sends seeDept=true.
        BasicNameValuePair seeDept_b = new BasicNameValuePair("seeDept", seeDeptOrg + "");

        HttpSyncTask<DetailOfRole23List> task = new HttpSyncTask<DetailOfRole23List>() {

            @Override
            protected HttpResult<DetailOfRole23List> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<DetailOfRole23List>>() {}.getType();
                // Decoded into DetailOfRole23List.
                return mHttpAction.post("/statistic/statisticsPage/getDataDetailForList_201", type, params);
            }
        };
        return task.execute(mark_b, start_b, end_b, currentPage_b, pageSize_b, tab_b, seeDept_b);
    }

    /**
     * 角色2和3统计数据图表
     *
     * @param mark
     * @param start
     * @param end
     * @param seeDeptOrg
     * @return
     * @throws HttpResultException
     */
    public DetailOfRole23Chart doSyncGetDataOfRole23Chart(String mark, String start, String end, boolean seeDeptOrg) throws HttpResultException {
        // Chart data for the same mark, date range and seeDept as the list call, decoded into
        // DetailOfRole23Chart.
        BasicNameValuePair mark_b = new BasicNameValuePair("mark", mark);
        BasicNameValuePair start_b = new BasicNameValuePair("start", start);
        BasicNameValuePair end_b = new BasicNameValuePair("end", end);
        BasicNameValuePair seeDept_b = new BasicNameValuePair("seeDept", seeDeptOrg + "");
        HttpSyncTask<DetailOfRole23Chart> task = new HttpSyncTask<DetailOfRole23Chart>() {

            @Override
            protected HttpResult<DetailOfRole23Chart> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<DetailOfRole23Chart>>() {}.getType();
                // No paging pairs are sent for the chart.
                return mHttpAction.post("/statistic/statisticsPage/getDataDetailForChart_201", type, params);
            }
        };
        return task.execute(mark_b, start_b, end_b, seeDept_b);
    }

    /**
     * Blocking batch report; jsonArrayParam is passed through as built by the caller, with no
     * parsing here, and the reply is decoded as InvalidOfBatch.
     */
    public InvalidOfBatch doSyncInvalid2Report(String jsonArrayParam) throws HttpResultException {
        BasicNameValuePair jsonArrayParam_b = new BasicNameValuePair("jsonArrayParam", jsonArrayParam);
        HttpSyncTask<InvalidOfBatch> task = new HttpSyncTask<InvalidOfBatch>() {
            @Override
            protected HttpResult<InvalidOfBatch> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<InvalidOfBatch>>() {}.getType();
                // Same result type as the two report methods further up.
                return mHttpAction.post("/customer/customerApp/reportBatchCustomerToSelfBuilding", type, params);
            }
        };
        return task.execute(jsonArrayParam_b);
    }

    /**
     * 添加聊天记录
     *
     * @param content         内容
     * @param customerAccount 客户账号
     * @param isTextMessage   是否文本消息
     * @param kgjAccount      置业顾问账号
     * @param vrBuildingId    楼盘id
     * @param httpCallbackT
     * @param context
     */
    public void addChatHistory(Context context,
                               String content, String customerAccount, boolean isTextMessage,
                               String kgjAccount, int vrBuildingId,
                               HttpCallback<NullEntity> httpCallbackT

    ) {
        // Adds one chat message record; isTextMessage and vrBuildingId are converted to text, e.g.
        // false and 8 send isTextMessage=false and vrBuildingId=8.
        if (httpCallbackT != null) {
            // The other three values are sent as given.
            BasicNameValuePair content1 = new BasicNameValuePair("content",
                    content);
            BasicNameValuePair customerAccount_b = new BasicNameValuePair(
                    "customerAccount", customerAccount);
            BasicNameValuePair isTextMessage_b = new BasicNameValuePair(
                    "isTextMessage", "" + isTextMessage);
            BasicNameValuePair kgjAccount_b = new BasicNameValuePair(
                    "kgjAccount", kgjAccount);
            BasicNameValuePair vrBuildingId_b = new BasicNameValuePair(
                    "vrBuildingId", "" + vrBuildingId);
            try {
                new HttpTask<NullEntity>(context, httpCallbackT) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        HttpResult<NullEntity> hr = null;
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // The reply has no payload.
                            hr = mHttpAction.post("/chat/vrChat/addChatHistory", type, params);
                        } catch (HttpResultException e) {
                            hr = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
                        }
                        return hr;
                    }

                }.execute(content1, customerAccount_b, isTextMessage_b,
                        kgjAccount_b, vrBuildingId_b);
            } catch (HttpResultException e) {
                httpCallbackT.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }


    /**
     * Reads the customer form configuration by GET into a GuestCustomerConfig; no pairs are sent.
     */
    public void getCustomerConfig(Context context,
                                  HttpCallback<GuestCustomerConfig> httpCallback) {
        if (httpCallback != null) {
            try {
                new HttpTask<GuestCustomerConfig>(context, httpCallback) {

                    @Override
                    protected HttpResult<GuestCustomerConfig> doInBackground(
                            NameValuePair... params) {
                        HttpResult<GuestCustomerConfig> hr = null;
                        try {
                            Type type = new TypeToken<HttpResult<GuestCustomerConfig>>() {}.getType();
                            // Uses get, like doAcceptGuest and doGetDomain.
                            hr = mHttpAction.get("/customer/customerBase/getCustomerConfig", type, params);
                        } catch (HttpResultException e) {
                            hr = new HttpResult<GuestCustomerConfig>(e.ERROR_CODE,
                                    e.getMessage());
                        }
                        return hr;
                    }
                }.execute();
            } catch (HttpResultException e) {
                httpCallback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * Saves a customer from twenty-six string values, all sent unchanged; customerId is sent under
     * the key id and listed last, and buyHouseIntent, the fourth parameter, is listed next to
     * last.
     */
    public void addGuest(Context context, String name, String mobile,
                         String age, String buyHouseIntent, String buyPower, String customerId, String buyPurpose,
                         String customerSource, String decorate, String demandType, String duty,
                         String intentArea, String intentAreaMax, String intentAreaMin, String intentBuilding,
                         String intentHouseSource, String intentHx, String intentPriceMax, String intentPriceMin,
                         String intentWy, String project, String projectKx, String remark, String sendPaper,
                         String sex, String workArea,
                         HttpCallback<NullEntity> httpCallbackT) {
        if (httpCallbackT != null) {
            BasicNameValuePair name_b = new BasicNameValuePair("name", name);
            BasicNameValuePair mobile_b = new BasicNameValuePair("mobile", mobile);
            BasicNameValuePair age_b = new BasicNameValuePair("age", age);
            BasicNameValuePair buyPower_b = new BasicNameValuePair("buyPower", buyPower);
            BasicNameValuePair buyPurpose_b = new BasicNameValuePair("buyPurpose", buyPurpose);
            BasicNameValuePair customerSource_b = new BasicNameValuePair("customerSource", customerSource);
            BasicNameValuePair decorate_b = new BasicNameValuePair("decorate", decorate);
            BasicNameValuePair demandType_b = new BasicNameValuePair("demandType", demandType);
            BasicNameValuePair duty_b = new BasicNameValuePair("duty", duty);
            BasicNameValuePair intentArea_b = new BasicNameValuePair("intentArea", intentArea);
            BasicNameValuePair intentAreaMax_b = new BasicNameValuePair("intentAreaMax", intentAreaMax);
            BasicNameValuePair intentAreaMin_b = new BasicNameValuePair("intentAreaMin", intentAreaMin);
            BasicNameValuePair intentBuilding_b = new BasicNameValuePair("intentBuilding", intentBuilding);
            BasicNameValuePair intentHouseSource_b = new BasicNameValuePair("intentHouseSource", intentHouseSource);
            BasicNameValuePair intentHx_b = new BasicNameValuePair("intentHx", intentHx);
            BasicNameValuePair intentPriceMax_b = new BasicNameValuePair("intentPriceMax", intentPriceMax);
            BasicNameValuePair intentPriceMin_b = new BasicNameValuePair("intentPriceMin", intentPriceMin);
            BasicNameValuePair intentWy_b = new BasicNameValuePair("intentWy", intentWy);
            BasicNameValuePair project_b = new BasicNameValuePair("project", project);
            BasicNameValuePair projectKx_b = new BasicNameValuePair("projectKx", projectKx);
            BasicNameValuePair remark_b = new BasicNameValuePair("remark", remark);
            BasicNameValuePair sendPaper_b = new BasicNameValuePair("sendPaper", sendPaper);
            BasicNameValuePair sex_b = new BasicNameValuePair("sex", sex);
            BasicNameValuePair workArea_b = new BasicNameValuePair("workArea", workArea);
            BasicNameValuePair buyHouseIntent_b = new BasicNameValuePair("buyHouseIntent", buyHouseIntent);
            // The key id, not customerId, is what the server receives for this value.
            BasicNameValuePair id_b = new BasicNameValuePair("id", customerId);
            try {
                new HttpTask<NullEntity>(context, httpCallbackT) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        HttpResult<NullEntity> hr = null;
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // The reply has no payload.
                            hr = mHttpAction.post("/customer/customerBase/saveCustomer", type, params);
                        } catch (HttpResultException e) {
                            hr = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
                        }
                        return hr;
                    }

                }.execute(name_b, mobile_b, age_b, buyPower_b, buyPurpose_b, customerSource_b, decorate_b, demandType_b, duty_b,
                        intentArea_b, intentAreaMax_b, intentAreaMin_b, intentBuilding_b, intentHouseSource_b, intentHx_b,
                        intentPriceMax_b, intentPriceMin_b, intentWy_b, project_b, projectKx_b,
                        remark_b, sendPaper_b, sex_b, workArea_b,
                        buyHouseIntent_b, id_b);
            } catch (HttpResultException e) {
                httpCallbackT.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 查询楼盘列表
     *
     * @param context
     * @param houseName
     * @param houseType：0（普通楼盘），1（二手房楼盘），其他（特价房楼盘）
     * @param httpCallback
     */
    public void doSearchHouse(Context context, String houseName, final int houseType, HttpCallback<List<GuestHouseItem>> httpCallback) {
        // Searches houses by name; houseType picks one of three endpoints and is not sent, e.g. 2
        // or -1 both reach the third one, the same as any value other than 0 or 1.
        if (httpCallback != null) {
            // Only one pair; the same houseName key is used for all three endpoints.
            BasicNameValuePair houseName_b = new BasicNameValuePair("houseName", houseName);
            try {
                new HttpTask<List<GuestHouseItem>>(context, httpCallback) {

                    @Override
                    protected HttpResult<List<GuestHouseItem>> doInBackground(NameValuePair... params) {
                        HttpResult<List<GuestHouseItem>> hr = null;
                        try {
                            Type type = new TypeToken<HttpResult<List<GuestHouseItem>>>() {}.getType();
                            // The first two paths start with CustomerBase while the third starts
                            // with customerBase; keep each path string exactly as written.
                            if (houseType == 0) {
                                hr = mHttpAction.post("/customer/CustomerBase/getHouse", type, params);
                            } else if (houseType == 1) {
                                hr = mHttpAction.post("/customer/CustomerBase/getSecondHouseListByWord", type, params);
                            } else {
                                hr = mHttpAction.post("/customer/customerBase/getSpecialHouseListByWord", type, params);
                            }

                        } catch (HttpResultException e) {
                            // Failure on any of the three paths is wrapped the same way.
                            hr = new HttpResult<List<GuestHouseItem>>(e.ERROR_CODE, e.getMessage());
                        }
                        return hr;
                    }

                }.execute(houseName_b);
            } catch (HttpResultException e) {
                httpCallback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    /**
     * 获取热修复包信息 (PluginService -> Hotfixhelper)
     */
    public HotfixInfo doSyncGetHotfixInfo() throws HttpResultException {
        // Blocking read of hot-fix package information into a HotfixInfo; no pairs are sent.
        HttpSyncTask<HotfixInfo> task = new HttpSyncTask<HotfixInfo>() {
            @Override
            protected HttpResult<HotfixInfo> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<HotfixInfo>>() {}.getType();
                // A failure passes out as HttpResultException.
                return mHttpAction.post("/my/getHotfixInfo", type, params);
            }
        };
        return task.execute();
    }

    /**
     * 获取插件列表 (PluginService -> PluginHelper), cpuArc: armeabi-v7a / x86 / mips
     */
    public List<PluginInfo> doSyncGetPluginsList(String cpuArc) throws HttpResultException {
        // Blocking read of the plugin list for one CPU architecture; cpuArc is sent unchanged as
        // the only pair.
        HttpSyncTask<List<PluginInfo>> task = new HttpSyncTask<List<PluginInfo>>() {
            @Override
            protected HttpResult<List<PluginInfo>> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<List<PluginInfo>>>() {}.getType();
                // The list token gives PluginInfo elements.
                return mHttpAction.post("/my/getPluginsList", type, params);
            }
        };
        // The pair is created inline because nothing else needs it.
        return task.execute(new BasicNameValuePair("cpuArc", cpuArc));
    }
}
