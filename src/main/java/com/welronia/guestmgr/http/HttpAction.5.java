package com.welronia.guestmgr.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.entity.CustomerInfoResultBean;
import com.welronia.guestmgr.entity.DomainBean;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.PerformCommissionBean;
import com.welronia.guestmgr.entity.PostListBean;
import com.welronia.guestmgr.entity.SignCountMonthInfo;
import com.welronia.guestmgr.entity.SignDepartmentInfo;
import com.welronia.guestmgr.entity.SignRecordOfDayBean;
import com.welronia.guestmgr.entity.TeamDetailListBean;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each public method builds its request parameters, then runs one HttpTask whose doInBackground
 * calls get or post on an endpoint path and parses the reply into HttpResult of the callback's
 * payload type.
 */
public class HttpAction extends HttpApi {
    /**
     * All requests go through this single shared instance, which the anonymous tasks reach from
     * their background threads instead of the HttpAction the method was called on.
     */
    private static HttpAction mHttpAction = new HttpAction();

    //客户被接待
    public void doAcceptGuest(Context context, int customerBaseId, int demandType, HttpCallback<NullEntity> callback) {
        // With a null callback nothing is sent at all, so a caller cannot fire this request
        // without listening for the result.
        if (callback != null) {
            // Numbers are sent as their decimal text; for example a customerBaseId of 42 is sent
            // as customerId=42. The key here is customerId, though the parameter is named
            // customerBaseId.
            NameValuePair idData = new BasicNameValuePair("customerId", customerBaseId + "");
            NameValuePair demanddata = new BasicNameValuePair("demandType", demandType + "");
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        try {
                            // The TypeToken subclass keeps the full generic type,
                            // HttpResult<NullEntity>, so the response parser sees the payload type
                            // that a plain class literal would lose to erasure.
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // This endpoint is called with get, while most others in this class
                            // use post.
                            return mHttpAction.get("/customer/customerBase/accpCustomer", type, params);
                        } catch (HttpResultException httpe) {
                            // Failures inside the background call are turned into an HttpResult
                            // that carries the error code and message, not rethrown, so they come
                            // back through the task's result path on the task's own terms.
                            return new HttpResult<NullEntity>(httpe.ERROR_CODE, httpe.getMessage());
                        }
                    }
                }.execute(idData, demanddata);
            } catch (HttpResultException e) {
                // This catch only covers HttpResultException thrown while building or starting the
                // task; errors from the request itself are wrapped in doInBackground above and
                // never reach here.
                callback.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }

    //获取客户信息
    public void doGetCustomerInfoV130(Context context, int customerBaseId, HttpCallback<CustomerInfoResultBean> callback) {
        if (callback != null) {
            NameValuePair idData = new BasicNameValuePair("customerBaseId", customerBaseId + "");
            try {
                new HttpTask<CustomerInfoResultBean>(context, callback) {
                    @Override
                    protected HttpResult<CustomerInfoResultBean> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<CustomerInfoResultBean>>() {}.getType();
                            // The request key is customerBaseId here, unlike doAcceptGuest, which
                            // sends the same value under customerId.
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
        if (callback != null) {
            // The customerInfo string goes out as a single form value, exactly as the caller built
            // it.
            NameValuePair idData = new BasicNameValuePair("customerInfo", customerInfo);
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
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
        if (callback != null) {
            NameValuePair idData = new BasicNameValuePair("customerBaseId", customerBaseId + "");
            // Concatenating with an empty string turns a null content into the text "null" rather
            // than leaving the value null; followId and noticeTime below are passed through
            // unchanged.
            NameValuePair contentData = new BasicNameValuePair("content", content + "");
            NameValuePair followIdData = new BasicNameValuePair("followId", followId);
            NameValuePair followTypeData = new BasicNameValuePair("followType", followType + "");
            NameValuePair noticeDateData = new BasicNameValuePair("noticeDate", noticeTime);
            NameValuePair mBuildTypeData = new BasicNameValuePair("mBuildType", mBuildType + "");
            NameValuePair buildingTypeData = new BasicNameValuePair("buildingType", buildingType + "");
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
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
        if (callback != null) {
            // Paging values are sent as given, with no range check; for example pageNo 1 and
            // pageSize 20 become pageNo=1 and pageSize=20.
            NameValuePair pagenoData = new BasicNameValuePair("pageNo", pageNo + "");
            NameValuePair pagesizeData = new BasicNameValuePair("pageSize", pageSize + "");
            NameValuePair buildingidData = new BasicNameValuePair("buildingId", buildingId);
            try {
                new HttpTask<PostListBean>(context, callback) {
                    @Override
                    protected HttpResult<PostListBean> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<PostListBean>>() {}.getType();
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
        if (callback != null) {
            NameValuePair iddata = new BasicNameValuePair("id", id + "");
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // Like doAcceptGuest, the praise request is sent with get.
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
        if (callback != null) {
            NameValuePair iddata = new BasicNameValuePair("id", id + "");
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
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
        if (callback != null) {
            NameValuePair markData = new BasicNameValuePair("mark", mark);
            NameValuePair buildingIdData = new BasicNameValuePair("buildingId",buildingId);
            try {
                new HttpTask<PerformCommissionBean>(context, callback) {
                    @Override
                    protected HttpResult<PerformCommissionBean> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<PerformCommissionBean>>() {}.getType();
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
     * This variant blocks the calling thread and returns the parsed bean directly. It has no
     * callback and no Context, so request failures come back to the caller as HttpResultException.
     */
    public PerformCommissionBean doSyncGetPerformCommission(String buildingId,String timeBegin,String timeEnd) throws HttpResultException{
        NameValuePair buildingIdData = new BasicNameValuePair("buildingId",buildingId);
        NameValuePair timeBeginData =new BasicNameValuePair("timeBegin",timeBegin);
        NameValuePair timeEndData = new BasicNameValuePair("timeEnd",timeEnd);
        return new HttpSyncTask<PerformCommissionBean>() {

            @Override
            protected HttpResult<PerformCommissionBean> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<PerformCommissionBean>>() {}.getType();
                // Unlike the async tasks, this doInForeground does not catch HttpResultException;
                // it lets the exception travel up through execute.
                return mHttpAction.post("/results/results/getMoneyResult_V163", type, params);
            }
        }.execute(buildingIdData, timeBeginData, timeEndData);
    }

    //获取团队业绩数据
    public void doGetTeamDetail(Context context,String mark,String status,String pageNo,String pageSize, HttpCallback<TeamDetailListBean> callback) {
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
        if (callback != null) {
            // Coordinates and address are sent as strings, so their precision and format are
            // whatever the caller passes.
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
        if (callback != null) {
            NameValuePair dayData = new BasicNameValuePair("day", day);
            try {
                new HttpTask<List<SignRecordOfDayBean>>(context, callback) {
                    @Override
                    protected HttpResult<List<SignRecordOfDayBean>> doInBackground(NameValuePair... params) {
                        try {
                            // The payload is a JSON list, so the TypeToken names
                            // List<SignRecordOfDayBean> to let each element be parsed into that
                            // bean.
                            Type type = new TypeToken<HttpResult<List<SignRecordOfDayBean>>>() {}.getType();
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
        if (callback != null) {
            NameValuePair monthData = new BasicNameValuePair("month",month);
            try {
                new HttpTask<List<SignCountMonthInfo>>(context, callback) {
                    @Override
                    protected HttpResult<List<SignCountMonthInfo>> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<List<SignCountMonthInfo>>>() {}.getType();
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
        if (callback != null) {
            NameValuePair dayData = new BasicNameValuePair("day", day);
            try {
                new HttpTask<List<SignDepartmentInfo>>(context, callback) {
                    @Override
                    protected HttpResult<List<SignDepartmentInfo>> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<List<SignDepartmentInfo>>>() {}.getType();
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
        if (callback != null) {
            NameValuePair agentIdData = new BasicNameValuePair("agentId", agentId);
            NameValuePair dayData = new BasicNameValuePair("day", day);
            try {
                new HttpTask<List<SignRecordOfDayBean>>(context, callback) {
                    @Override
                    protected HttpResult<List<SignRecordOfDayBean>> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<List<SignRecordOfDayBean>>>() {}.getType();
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
        if (callback != null) {
            NameValuePair agentIdData = new BasicNameValuePair("agentId", agentId);
            NameValuePair monthData = new BasicNameValuePair("month",month);
            try {
                new HttpTask<List<SignCountMonthInfo>>(context, callback) {
                    @Override
                    protected HttpResult<List<SignCountMonthInfo>> doInBackground(NameValuePair... params) {
                        try {
                            Type type = new TypeToken<HttpResult<List<SignCountMonthInfo>>>() {}.getType();
                            // The path says getAgentOneMonthSignCount while the method is named
                            // doGetAgentMonthSignCount; the path string is what the server
                            // matches.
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
     * Looks up the server domain for the given appOrgCode, using get.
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
                            // This request goes through the same mHttpAction, so it uses whatever
                            // base address that instance already holds.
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
}
