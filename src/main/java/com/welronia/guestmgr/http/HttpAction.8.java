package com.welronia.guestmgr.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.entity.BuildingInfo;
import com.welronia.guestmgr.entity.DetailOfRole23Chart;
import com.welronia.guestmgr.entity.DetailOfRole23List;
import com.welronia.guestmgr.entity.GuestCustomerConfig;
import com.welronia.guestmgr.entity.GuestDealHouse;
import com.welronia.guestmgr.entity.GuestHouseItem;
import com.welronia.guestmgr.entity.InvalidGuests;
import com.welronia.guestmgr.entity.InvalidOfBatch;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.SaleStatistics;
import com.welronia.guestmgr.entity.StatisticsAgentList;
import com.welronia.guestmgr.entity.StatisticsData;
import com.welronia.guestmgr.entity.StatisticsOrgList;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpAction extends HttpApi {
    /**
     * One shared instance serves every request. The anonymous task classes below call post and get
     * through this field, not through the instance the public method was called on, so all traffic
     * goes through the same HttpApi object.
     */
    private static HttpAction mHttpAction = new HttpAction();

    /**
     * 二销回调确定交易或成功认购接口
     *
     * @throws HttpResultException
     */
    public NullEntity doSyncSaleSecConfirmOper(String customerDetailId,
                                               boolean isConfirmDeal, List<GuestDealHouse> customerHouseList,
                                               String realName, String realPhone) throws HttpResultException {

        BasicNameValuePair customerDetailId_b = new BasicNameValuePair(
                "customerDetailId", customerDetailId);
        // The flag is sent as the literal text "true" or "false".
        BasicNameValuePair isConfirmDeal_b = new BasicNameValuePair(
                "isConfirmDeal", isConfirmDeal ? "true" : "false");
        // The whole house list goes into a single form field as one JSON text, for example
        // "[{...},{...}]", not as repeated fields. The server has to parse this field as JSON.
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
                // The anonymous TypeToken subclass keeps the full generic type
                // HttpResult<NullEntity> at runtime, which generics otherwise lose. Without it,
                // Gson would not know what to build for the data part of the reply. Every request
                // below uses the same pattern with its own result type.
                Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                return mHttpAction.post("/salesec/salesecretary/confirmRenchouOrDeal", type, params);
            }
        };
        // The pairs are handed to doInForeground in this order as params. Each one carries its own
        // field name, so the order only matters if the server reads the fields by position.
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
        HttpSyncTask<List<BuildingInfo>> task = new HttpSyncTask<List<BuildingInfo>>() {

            @Override
            protected HttpResult<List<BuildingInfo>> doInForeground(
                    NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<List<BuildingInfo>>>() {}.getType();
                return mHttpAction.post("/building/building/commissionBuildingList", type, params);
            }

        };
        // No parameters are sent, so the params array inside doInForeground is empty.
        return task.execute();
    }

    /**
     * 二销首页无效客户列表
     *
     * @return
     * @throws HttpResultException
     */
    public InvalidGuests doSyncGetInvalidCustomerList(int currentPage, int pageSize) throws HttpResultException {
        // The page number is turned into text by string joining. For example, page 2 becomes "2".
        // Page numbering starts wherever the caller starts it; this method does not adjust it.
        BasicNameValuePair currentPage_b = new BasicNameValuePair("currentPage", "" + currentPage);
        BasicNameValuePair pageSize_b = new BasicNameValuePair("pageSize", "" + pageSize);
        HttpSyncTask<InvalidGuests> task = new HttpSyncTask<InvalidGuests>() {

            @Override
            protected HttpResult<InvalidGuests> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<InvalidGuests>>() {}.getType();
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
        BasicNameValuePair order_b = new BasicNameValuePair("order", order);

        HttpSyncTask<StatisticsOrgList> task = new HttpSyncTask<StatisticsOrgList>() {

            @Override
            protected HttpResult<StatisticsOrgList> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<StatisticsOrgList>>() {}.getType();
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

        // orgId is the only int parameter of this method and is turned into text, so 15 becomes
        // "15". The paging values here arrive as strings and are sent unchanged.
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
        BasicNameValuePair order_b = new BasicNameValuePair("order", order);

        HttpSyncTask<StatisticsAgentList> task = new HttpSyncTask<StatisticsAgentList>() {

            @Override
            protected HttpResult<StatisticsAgentList> doInForeground(
                    NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<StatisticsAgentList>>() {}.getType();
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
        BasicNameValuePair mark_b = new BasicNameValuePair("mark", mark);
        BasicNameValuePair start_b = new BasicNameValuePair("start", start);
        BasicNameValuePair end_b = new BasicNameValuePair("end", end);
        HttpSyncTask<StatisticsData> task = new HttpSyncTask<StatisticsData>() {

            @Override
            protected HttpResult<StatisticsData> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<StatisticsData>>() {}.getType();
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
        BasicNameValuePair mark_b = new BasicNameValuePair("mark", mark);
        BasicNameValuePair start_b = new BasicNameValuePair("start", start);
        BasicNameValuePair end_b = new BasicNameValuePair("end", end);
        // The boolean is sent as "true" or "false" under the key "seeDept", not "seeDeptOrg". The
        // same key is used by the list and chart requests below.
        BasicNameValuePair seeDept_b = new BasicNameValuePair("seeDept", seeDeptOrg + "");
        HttpSyncTask<StatisticsData> task = new HttpSyncTask<StatisticsData>() {

            @Override
            protected HttpResult<StatisticsData> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<StatisticsData>>() {}.getType();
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
        BasicNameValuePair mark_b = new BasicNameValuePair("mark", mark);
        BasicNameValuePair start_b = new BasicNameValuePair("start", start);
        BasicNameValuePair end_b = new BasicNameValuePair("end", end);
        BasicNameValuePair currentPage_b = new BasicNameValuePair("currentPage", page + "");
        // The page size is always 50 for this list, whatever the caller wants. Only currentPage
        // changes between calls.
        BasicNameValuePair pageSize_b = new BasicNameValuePair("pageSize", "50");
        // tab picks the category of the list and is sent as its decimal text, for example 3
        // becomes "3".
        BasicNameValuePair tab_b = new BasicNameValuePair("tab", tab + "");
        BasicNameValuePair seeDept_b = new BasicNameValuePair("seeDept", seeDeptOrg + "");

        HttpSyncTask<DetailOfRole23List> task = new HttpSyncTask<DetailOfRole23List>() {

            @Override
            protected HttpResult<DetailOfRole23List> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<DetailOfRole23List>>() {}.getType();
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
        BasicNameValuePair mark_b = new BasicNameValuePair("mark", mark);
        BasicNameValuePair start_b = new BasicNameValuePair("start", start);
        BasicNameValuePair end_b = new BasicNameValuePair("end", end);
        BasicNameValuePair seeDept_b = new BasicNameValuePair("seeDept", seeDeptOrg + "");
        HttpSyncTask<DetailOfRole23Chart> task = new HttpSyncTask<DetailOfRole23Chart>() {

            @Override
            protected HttpResult<DetailOfRole23Chart> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<DetailOfRole23Chart>>() {}.getType();
                return mHttpAction.post("/statistic/statisticsPage/getDataDetailForChart_201", type, params);
            }
        };
        return task.execute(mark_b, start_b, end_b, seeDept_b);
    }

    /**
     * Sends a batch of customers in a single request. The JSON array text is passed through as it
     * is, in one field, and the server reply is read as InvalidOfBatch.
     */
    public InvalidOfBatch doSyncInvalid2Report(String jsonArrayParam) throws HttpResultException {
        BasicNameValuePair jsonArrayParam_b = new BasicNameValuePair("jsonArrayParam", jsonArrayParam);
        HttpSyncTask<InvalidOfBatch> task = new HttpSyncTask<InvalidOfBatch>() {
            @Override
            protected HttpResult<InvalidOfBatch> doInForeground(NameValuePair... params) throws HttpResultException {
                Type type = new TypeToken<HttpResult<InvalidOfBatch>>() {}.getType();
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
        // With no callback there is nobody to hand the result to. In that case no request is made
        // at all and the method returns without doing anything.
        if (httpCallbackT != null) {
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
                        // hr is always set by either the try or the catch, so the null start value
                        // never reaches the caller.
                        HttpResult<NullEntity> hr = null;
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
                            hr = mHttpAction.post("/chat/vrChat/addChatHistory", type, params);
                        } catch (HttpResultException e) {
                            // A failed request is turned into an HttpResult that carries the error
                            // code and message, instead of being thrown. doInBackground declares
                            // no exception, so the error has to travel back inside the result.
                            hr = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
                        }
                        return hr;
                    }

                }.execute(content1, customerAccount_b, isTextMessage_b,
                        kgjAccount_b, vrBuildingId_b);
            } catch (HttpResultException e) {
                // Only failures thrown by starting the task land here. They are reported on the
                // same callback, so the caller gets both kinds of error through onError.
                httpCallbackT.onError(e.ERROR_CODE, e.getMessage());
            }
        }
    }


    /**
     * Loads the customer form configuration. It uses get instead of post and sends no parameters.
     * As with the other callback methods, nothing happens when the callback is null.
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
                            // execute() below passes no pairs, so params is empty and the request
                            // carries no query fields.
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
     * Saves a customer record. Every field is sent as the caller gave it; this method does no
     * checking or conversion.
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
            // The customerId argument is sent under the field name "id".
            BasicNameValuePair id_b = new BasicNameValuePair("id", customerId);
            try {
                new HttpTask<NullEntity>(context, httpCallbackT) {

                    @Override
                    protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
                        HttpResult<NullEntity> hr = null;
                        try {
                            Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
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
        // houseType is final because the anonymous task class below reads it.
        if (httpCallback != null) {
            BasicNameValuePair houseName_b = new BasicNameValuePair("houseName", houseName);
            try {
                new HttpTask<List<GuestHouseItem>>(context, httpCallback) {

                    @Override
                    protected HttpResult<List<GuestHouseItem>> doInBackground(NameValuePair... params) {
                        HttpResult<List<GuestHouseItem>> hr = null;
                        try {
                            Type type = new TypeToken<HttpResult<List<GuestHouseItem>>>() {}.getType();
                            // 0 searches ordinary buildings and 1 searches second-hand buildings.
                            // Any other value, including negative numbers, falls through to the
                            // special-price search. All three send the same houseName field and
                            // expect the same list type back.
                            if (houseType == 0) {
                                hr = mHttpAction.post("/customer/CustomerBase/getHouse", type, params);
                            } else if (houseType == 1) {
                                hr = mHttpAction.post("/customer/CustomerBase/getSecondHouseListByWord", type, params);
                            } else {
                                hr = mHttpAction.post("/customer/customerBase/getSpecialHouseListByWord", type, params);
                            }

                        } catch (HttpResultException e) {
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

}
