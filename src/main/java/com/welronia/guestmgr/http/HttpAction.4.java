package com.welronia.guestmgr.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.entity.BuildingResultBean;
import com.welronia.guestmgr.entity.CustomerDetailResultBean;
import com.welronia.guestmgr.entity.CustomerInfoResultBean;
import com.welronia.guestmgr.entity.FollowListResultBean;
import com.welronia.guestmgr.entity.GuestDetailProgressAndStatue;
import com.welronia.guestmgr.entity.InvalidOfBatch;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.SAndSProgressAndStatue;
import java.lang.reflect.Type;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * http-action
 * 项目中所有网络请求全部从这里开始
 * 包含同步/异步方式
 */
public class HttpAction extends HttpApi {

    /**
     * Shared instance that every anonymous task uses to issue its post; the anonymous tasks never
     * call post on the HttpAction that launched them.
     */
    private static HttpAction mHttpAction = new HttpAction();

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
        // With a null callback nothing is built or sent, so the request is silently skipped. This
        // guard is the same in every asynchronous method here.
        if (null != callback) {
            // Values are passed as given; a null String becomes a pair with a null value rather
            // than being dropped.
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", customerBaseId);
            BasicNameValuePair houseIdVP = new BasicNameValuePair("houseId", houseId);
            BasicNameValuePair visitRemarkVP = new BasicNameValuePair("visitRemark", visitRemark);
            BasicNameValuePair visitDateVP = new BasicNameValuePair("visitDate", visitDate);
            BasicNameValuePair visitIntentVP = new BasicNameValuePair("visitIntent", visitIntent);
            BasicNameValuePair detailIdVP = new BasicNameValuePair("detailId", detailId);

            try {
                // The HttpTask constructor or execute may throw HttpResultException on the calling
                // thread, which is why the whole launch sits inside a second try.
                new HttpTask<NullEntity>(context, callback) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        try {
                            // The anonymous TypeToken subclass keeps the full generic type
                            // HttpResult<NullEntity> at runtime, which Gson needs to build the
                            // wrapper with the right payload type; a plain class literal would
                            // lose the type argument.
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {
                            }.getType();

                            // Only houseType 1 goes to the second-hand endpoint; every other
                            // value, including 0 and negatives, is sent to the special-house
                            // endpoint with the same six fields.
                            if (houseType == 1) {
                                result = mHttpAction.post("/customer/customerBase/addSecondVisitRecord", type, nameValuePairs);
                            } else {
                                result = mHttpAction.post("/customer/customerBase/addSpecialVisitRecord", type, nameValuePairs);
                            }

                        } catch (HttpResultException e) {
                            // A failed post does not propagate out of the background thread; it
                            // becomes an HttpResult carrying the error code and message, so the
                            // task delivers failure through the same return path as success.
                            result = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(customerBaseIdVP, houseIdVP, visitRemarkVP, visitDateVP, visitIntentVP, detailIdVP);
            } catch (HttpResultException e) {
                // Errors raised while starting the task are reported straight to the callback on
                // the calling thread, not through the task result.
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
        if (null != callback) {
            // The int id is turned into its decimal string by concatenation; for example, 42 is
            // sent as "42".
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", "" + customerBaseId);
            try {
                new HttpTask<CustomerInfoResultBean>(context, callback) {
                    @Override
                    protected HttpResult<CustomerInfoResultBean> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<CustomerInfoResultBean> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<CustomerInfoResultBean>>() {
                            }.getType();
                            // The id is the only parameter posted; the response is parsed into
                            // CustomerInfoResultBean inside the HttpResult wrapper.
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
        if (null != callback) {
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", "" + customerBaseId);
            BasicNameValuePair nameVP = new BasicNameValuePair("name", name);
            // intentLevel is sent as its decimal text, while the two prices are forwarded as
            // strings without any range or order check between start and end.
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
                        // Here the type token is built outside the try. This is harmless, because
                        // only post is expected to throw HttpResultException.
                        Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {
                        }.getType();
                        try {
                            result = mHttpAction.post("/customer/customerApp/saveCustomerInfo", type, nameValuePairs);
                        } catch (HttpResultException e) {
                            result = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());

                            // This early return yields the same value as the final return below;
                            // either way the error result reaches the task.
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
        if (null != callback) {
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", "" + customerBaseId);
            // Concatenating with "" turns a null content into the text "null" rather than a null
            // value, unlike followId, which is passed as is.
            BasicNameValuePair contentVP = new BasicNameValuePair("content", "" + content);
            // followId is a String here but an int in doDeleteFollow; the pair key is the same in
            // both.
            BasicNameValuePair followIdVP = new BasicNameValuePair("followId", followId);

            try {
                new HttpTask<NullEntity>(context, callback) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {
                            }.getType();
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
        if (null != callback) {
            // The int follow id is sent as decimal text, for example 7 becomes "7".
            BasicNameValuePair followIdVP = new BasicNameValuePair("followId", "" + followId);
            try {
                new HttpTask<NullEntity>(context, callback) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {
                            }.getType();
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
        if (null != callback) {
            try {
                // The task is launched with no pairs, so nameValuePairs reaches post as an empty
                // array.
                new HttpTask<BuildingResultBean>(context, callback) {
                    @Override
                    protected HttpResult<BuildingResultBean> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<BuildingResultBean> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<BuildingResultBean>>() {
                            }.getType();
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
        // HttpSyncTask runs doInForeground on the caller's thread; there is no catch here, so
        // errors from post leave this method unchanged.
        return new HttpSyncTask<BuildingResultBean>() {
            @Override
            protected HttpResult<BuildingResultBean> doInForeground(NameValuePair... nameValuePairs) throws HttpResultException {

                Type type = new com.google.gson.reflect.TypeToken<HttpResult<BuildingResultBean>>() {
                }.getType();
                // This is the same endpoint as doGetBuildingList, so both paths return the same
                // BuildingResultBean shape.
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
        if(null != callback){
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId", ""+customerBaseId);
            // demandType is sent as decimal text next to the customer id; this code does not
            // restrict its range.
            BasicNameValuePair demandTypeVP = new BasicNameValuePair("demandType", ""+demandType);
            try {
                new HttpTask<NullEntity>(context, callback) {
                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {
                            }.getType();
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
        if(null != callback){
            // The pair variables have terse names, but their keys are name, mobile and
            // buildingIdStr, in that order.
            BasicNameValuePair contents = new BasicNameValuePair("name",name);
            BasicNameValuePair contentm = new BasicNameValuePair("mobile",mobile);
            // buildingIdStr is forwarded as a single string. Any list format inside it is left to
            // the caller and the server, with no splitting or checking here.
            BasicNameValuePair contentn = new BasicNameValuePair("buildingIdStr",buildingIdStr);
            try {
                new HttpTask<InvalidOfBatch>(context, callback) {

                    @Override
                    protected HttpResult<InvalidOfBatch> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<InvalidOfBatch> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<InvalidOfBatch>>() {
                            }.getType();
                            // The result type InvalidOfBatch is used for both batch report calls,
                            // so a batch may come back with per-item rejections instead of a
                            // single error.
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
        if(null != callback){
            // nameAndMobile packs several customers into one string. Its format is passed through
            // unchanged.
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
                            // This is the v130 detail endpoint and takes only the customer id;
                            // doGetCustomerDetailInfoV140 adds the agent user id for data
                            // permission.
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
        if (null != callback) {
            // currentAgentUserId comes before customerBaseId in execute, so it is the first pair
            // posted.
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
                            // New-house progress returns GuestDetailProgressAndStatue, whereas the
                            // special and second-hand variants below share SAndSProgressAndStatue.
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
        if(null != callback){
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId",""+customerBaseId);
            try {
                new HttpTask<SAndSProgressAndStatue>(context, callback) {

                    @Override
                    protected HttpResult<SAndSProgressAndStatue> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<SAndSProgressAndStatue> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<SAndSProgressAndStatue>>() {}.getType();
                            // The endpoint path is spelled exactly as the server route; changing
                            // its spelling would request a different path.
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
        if(null != callback){
            BasicNameValuePair customerBaseIdVP = new BasicNameValuePair("customerBaseId",""+customerBaseId);
            try {
                new HttpTask<SAndSProgressAndStatue>(context, callback) {

                    @Override
                    protected HttpResult<SAndSProgressAndStatue> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<SAndSProgressAndStatue> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<SAndSProgressAndStatue>>() {}.getType();
                            // The path spelling must match the server route exactly, as with the
                            // special-house path above.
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
        if(null != callback){
            // This method posts customerId, not customerBaseId, together with demandType, each as
            // decimal text.
            BasicNameValuePair customerIdVP = new BasicNameValuePair("customerId",""+customerId);
            BasicNameValuePair demandTypeVP = new BasicNameValuePair("demandType",""+demandType);
            try {
                new HttpTask<NullEntity>(context, callback) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... nameValuePairs) {
                        HttpResult<NullEntity> result;
                        try {
                            Type type = new com.google.gson.reflect.TypeToken<HttpResult<NullEntity>>() {}.getType();
                            // This call uses the customerBase route rather than customerApp, like
                            // the second visit records.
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


}
