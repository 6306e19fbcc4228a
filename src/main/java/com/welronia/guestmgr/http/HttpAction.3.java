package com.welronia.guestmgr.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.entity.CustomerDetailResultBean;
import com.welronia.guestmgr.entity.CustomerListExpiring;
import com.welronia.guestmgr.entity.CustomerListResultBean;
import com.welronia.guestmgr.entity.CustomerListResultBeanNew;
import com.welronia.guestmgr.entity.CustomerProjectDetail;
import com.welronia.guestmgr.entity.EarnestEntity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.ProjectDetailBean;
import com.welronia.guestmgr.entity.ProjectMoreParamsBean;
import com.welronia.guestmgr.entity.ProjectPicListBean;
import com.welronia.guestmgr.entity.ShareEntity;
import com.welronia.guestmgr.entity.WaitAcceptGuest;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * http action class ,该类中存放具体协议实现
 */
public class HttpAction extends HttpApi {

    /**
     * One shared instance serves every request below. Each anonymous task posts through it instead
     * of through the HttpAction that started the call, so all requests go through the same HttpApi
     * state no matter which instance the caller holds.
     */
    private static HttpAction mHttpAction = new HttpAction();


    /**
     * 楼盘详情接口
     *
     * @param mContext
     * @param buildingId
     * @param callback
     */
    public void doGetProjectDetail(Context mContext, long buildingId, HttpCallback<ProjectDetailBean> callback) {
        // With a null callback nothing is built or sent: no task is created and the request is
        // silently dropped. Every method in this class follows this rule, so a caller that wants
        // the request to go out must pass a callback.
        if (callback != null) {
            // String concatenation turns the long into its decimal text, so a buildingId of 1024
            // is sent as "1024". The value is passed on as it is, so zero or a negative id is sent
            // too.
            NameValuePair param1 = new BasicNameValuePair("buildingId", "" + buildingId);
            try {
                new HttpTask<ProjectDetailBean>(mContext, callback) {
                    @Override
                    protected HttpResult<ProjectDetailBean> doInBackground(NameValuePair... params) {
                        HttpResult<ProjectDetailBean> result;
                        try {
                            // The anonymous TypeToken subclass keeps the full generic type
                            // HttpResult<ProjectDetailBean> at runtime, which Gson needs to parse
                            // the nested data type. A plain HttpResult.class would lose the inner
                            // type to erasure.
                            Type type = new TypeToken<HttpResult<ProjectDetailBean>>() {
                            }.getType();
                            // The cast is unchecked and only holds while the TypeToken above names
                            // the same HttpResult type as this task. Keep the two in step when
                            // changing the response class.
                            result = (HttpResult<ProjectDetailBean>) mHttpAction.post("/building/building/detail", type, params);
                        } catch (HttpResultException e) {
                            // Failures inside the request come back as a result that carries the
                            // error code and message, not as a thrown exception. The callback
                            // therefore gets errors through the same path as success.
                            result = new HttpResult<>(e.ERROR_CODE, e.getMessage());
                        }
                        return result;
                    }
                }.execute(param1);
            } catch (HttpResultException e) {
                // This branch covers an HttpResultException thrown while creating or starting the
                // task, before any background work runs. It reports to the callback directly.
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
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("buildingId", "" + buildingId);
            // The int id is converted to its decimal text, so 7 becomes "7", and it is sent after
            // buildingId.
            NameValuePair param2 = new BasicNameValuePair("id", "" + id);
            try {
                new HttpTask<ProjectDetailBean>(mContext, callback) {
                    @Override
                    protected HttpResult<ProjectDetailBean> doInBackground(NameValuePair... params) {
                        HttpResult<ProjectDetailBean> result;
                        try {
                            Type type = new TypeToken<HttpResult<ProjectDetailBean>>() {
                            }.getType();
                            result = (HttpResult<ProjectDetailBean>) mHttpAction.post("/building/building/distributionDetail", type, params);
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
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("channel", "" + channel);
            // buildingId and unionCode are already strings and are passed as they are. Only
            // channel is converted from a number.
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
                            result = (HttpResult<ShareEntity>) mHttpAction.post("/building/statistics/shareBuilding", type, params);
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
                            result = (HttpResult<ProjectMoreParamsBean>) mHttpAction.post("/building/building/moreInfo", type, params);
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
                            result = (HttpResult<ProjectMoreParamsBean>) mHttpAction.post("/building/building/distributionDetailMore", type, params);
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
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("albumId", "" + albumId);
            try {
                new HttpTask<List<String>>(mContext, callback) {
                    @Override
                    protected HttpResult<List<String>> doInBackground(NameValuePair... params) {
                        HttpResult<List<String>> result;
                        try {
                            Type type = new TypeToken<HttpResult<List<String>>>() {
                            }.getType();
                            // The data part of this response is a list of strings, one entry per
                            // picture in the album.
                            result = (HttpResult<List<String>>) mHttpAction.post("/album/album/listPictures", type, params);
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
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("buildingId", "" + buildingId);
            try {
                new HttpTask<List<ProjectPicListBean>>(mContext, callback) {
                    @Override
                    protected HttpResult<List<ProjectPicListBean>> doInBackground(NameValuePair... params) {
                        HttpResult<List<ProjectPicListBean>> result;
                        try {
                            Type type = new TypeToken<HttpResult<List<ProjectPicListBean>>>() {
                            }.getType();
                            // The data part here is a list of album beans for the building.
                            result = (HttpResult<List<ProjectPicListBean>>) mHttpAction.post("/album/album/listAlbums", type, params);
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
     * This overload and the one that takes a search argument post to the same path but send
     * different field sets. This one sends customerName and demandType; the other sends searchText
     * and neither of those. The argument order differs as well, so check which overload a call
     * resolves to.
     */
    public void doGetCustomerList(Context mContext, String currentPage, String customerName,
                                  String customerStatus, String demandType, String
                                          pageSize, HttpCallback<CustomerListResultBean> callback) {
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("currentPage", currentPage);
            // String arguments go into the pairs unchanged. A null or empty customerName is passed
            // through without a check here.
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
                            result = (HttpResult<CustomerListResultBean>) mHttpAction.post("/customer/customerBase/listCustomer", type, params);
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
        if (callback != null) {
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
                            Type type = new TypeToken<HttpResult<CustomerListResultBeanNew>>() {
                            }.getType();
                            // This call returns CustomerListResultBeanNew, a different type from
                            // the other customer-list calls, so its callback must be typed to
                            // match.
                            result = (HttpResult<CustomerListResultBeanNew>) mHttpAction.post(" /customer/customerBase/listCustomerByIntermediary", type, params);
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
                            // The status argument is sent as the field status, together with the
                            // paging fields.
                            result = (HttpResult<CustomerListExpiring>) mHttpAction.post("/customer/customerApp/getCustomerListExpiring", type, params);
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
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("currentPage", currentPage);
            // demandType is an int here but a String in the customer-list calls. It is turned into
            // text, so 3 becomes "3".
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
                            result = (HttpResult<WaitAcceptGuest>) mHttpAction.post("/customer/customerBase/waitCustomer", type, params);
                        } catch (HttpResultException e) {
                            // The type argument is written out here, while the other methods infer
                            // it with the diamond operator; the two forms behave the same.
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
        // Fields are added in the order status, page, size, search, which differs from the order
        // of the method arguments.
        if (callback != null) {
            NameValuePair param1 = new BasicNameValuePair("customerStatus", customerStatus);
            NameValuePair param2 = new BasicNameValuePair("currentPage", currentPage);
            NameValuePair param3 = new BasicNameValuePair("pageSize", pageSize);
            // The search argument is sent under the key searchText, not search.
            NameValuePair param4 = new BasicNameValuePair("searchText", search);
            try {
                new HttpTask<CustomerListResultBean>(mContext, callback) {
                    @Override
                    protected HttpResult<CustomerListResultBean> doInBackground(NameValuePair... params) {
                        HttpResult<CustomerListResultBean> result;
                        try {
                            Type type = new TypeToken<HttpResult<CustomerListResultBean>>() {
                            }.getType();
                            result = (HttpResult<CustomerListResultBean>) mHttpAction.post("/customer/customerBase/listCustomer", type, params);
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
        if (callback != null) {
            // customerBaseId is an int here, while the earnest and deal calls take it as a String.
            NameValuePair param1 = new BasicNameValuePair("customerBaseId", customerBaseId + "");
            try {
                new HttpTask<CustomerDetailResultBean>(mContext, callback) {
                    @Override
                    protected HttpResult<CustomerDetailResultBean> doInBackground(NameValuePair... params) {
                        HttpResult<CustomerDetailResultBean> result;
                        try {
                            Type type = new TypeToken<HttpResult<CustomerDetailResultBean>>() {
                            }.getType();
                            result = (HttpResult<CustomerDetailResultBean>) mHttpAction.post("/customer/customerApp/getCustomerDetailInfo", type, params);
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
        if (callback != null) {
            // customerDetailId is put before buildingType, the reverse of the argument order in
            // the method signature.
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
                            result = (HttpResult<CustomerProjectDetail>) mHttpAction.post("/customer/customerApp/getProjectDetail", type, params);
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
        if (callback != null) {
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
                            // A houseType of exactly 1 selects the second-hand endpoint. Every
                            // other value, including 0 and negatives, goes to the special-property
                            // endpoint. The same seven fields are sent either way.
                            if (houseType == 1) {
                                // The result type is NullEntity, so success only says that the
                                // server accepted the reservation.
                                result = (HttpResult<NullEntity>) mHttpAction.post("/customer/customerBase/reserveSecondStatus", type, params);
                            } else {
                                result = (HttpResult<NullEntity>) mHttpAction.post("/customer/customerBase/reserveSpecialStatus", type, params);
                            }

                        } catch (HttpResultException e) {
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
                            // As with the reservation call, only houseType 1 goes to the
                            // second-hand deal endpoint, and any other value goes to the special
                            // one. Both endpoints receive the same four fields.
                            if (houseType == 1) {
                                // Unlike the reservation call, the deal call expects an
                                // EarnestEntity in the response data.
                                result = (HttpResult<EarnestEntity>) mHttpAction.post("/customer/customerBase/dealSecondStatus", type, params);
                            } else {
                                result = (HttpResult<EarnestEntity>) mHttpAction.post("/customer/customerBase/dealSpecialStatus", type, params);
                            }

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
}
