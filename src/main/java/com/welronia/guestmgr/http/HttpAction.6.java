package com.welronia.guestmgr.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.entity.AgentUserInfo;
import com.welronia.guestmgr.entity.BuildingInfo;
import com.welronia.guestmgr.entity.CustomerSalesInfo;
import com.welronia.guestmgr.entity.DataList;
import com.welronia.guestmgr.entity.GuestHomesInfo;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.RemindBean;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpAction extends HttpApi {

	/**
	 * One shared instance performs every post; the anonymous tasks call it rather than the
	 * instance the method was invoked on, so all requests go through the same HttpApi state.
	 */
	private static HttpAction mHttpAction = new HttpAction();

	// -------------------------submit feedback------------

	public void doFeedback(Context context, String agentUserId, String content,
                           HttpCallback<NullEntity> httpCallback) {
		// A null callback means nothing could receive the result, so no request is sent at all.
		if (httpCallback == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("agentUserId",
				agentUserId);
		BasicNameValuePair p2 = new BasicNameValuePair("content", content);

		// Every async method below follows this shape: a null-callback guard, form pairs, an
		// HttpTask whose background step turns failures into an error result, and a synchronous
		// onError if starting the task throws.
		try {
			HttpTask<NullEntity> task = new HttpTask<NullEntity>(context,
					httpCallback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {

					HttpResult<NullEntity> resultEntity = null;
					try {
						// The anonymous TypeToken subclass keeps the full generic type, such as
						// HttpResult<NullEntity>, at runtime. A plain class literal would lose the
						// type argument to erasure, and Gson could not build the inner entity.
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
						resultEntity = mHttpAction.post("/feedback/feedback/save", type, params);
					} catch (HttpResultException e) {
						// A request failure becomes an HttpResult that carries the error code and
						// message. It then returns through the task's normal result path instead
						// of throwing on the background thread, where nothing would catch it.
						resultEntity = new HttpResult<NullEntity>(
								e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			// The pairs are passed to post in the order given here, agentUserId then content.
			task.execute(p1, p2);
		} catch (HttpResultException e) {
			httpCallback.onError(e.ERROR_CODE, e.getMessage());
		}

	}

	// -------------------------delete notice------------

	public void doDeleteNotice(Context context, String noticeIds,
                               HttpCallback<NullEntity> httpCallback) {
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
	 * This is a blocking twin of doDeleteNotice. It runs on the calling thread, takes no callback,
	 * and lets HttpResultException reach the caller instead of wrapping it in a result.
	 */
	public NullEntity doSyncDeleteNotice(String noticeIds) throws HttpResultException {
		BasicNameValuePair p1 = new BasicNameValuePair("noticeIds", noticeIds);
		// This posts to the same endpoint with the same single noticeIds pair as the async
		// version, so both must change together.
		return new HttpSyncTask<NullEntity>() {
			@Override
			protected HttpResult<NullEntity> doInForeground(NameValuePair... params) throws HttpResultException {
				Type type = new TypeToken<HttpResult<NullEntity>>() {
				}.getType();
				return mHttpAction.post("/notice/notice/deleteNotice", type, params);
			}
		}.execute(p1);
	}

	// -------------------------add remind------------

	public void doAddRemind(Context context, String content, String noticeDate, String customerId, HttpCallback<String> cb) {

		if (cb == null) {
			return;
		}

		// The pairs are sent as content, noticeDate, customerId. The order of the method's
		// parameters differs from the order on the wire.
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
						// Here the result payload is decoded as a String rather than NullEntity.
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

		if (cb == null) {
			return;
		}

		// noticeId comes first here, followed by noticeDate, content and customerId. Note that
		// this differs from the parameter order of doUpdateRemind.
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

		if (cb == null) {
			return;
		}

		// status and noticeTime are both sent even when they are null or empty. No filtering is
		// done here.
		BasicNameValuePair p1 = new BasicNameValuePair("status", status);
		BasicNameValuePair p2 = new BasicNameValuePair("noticeTime", noticeTime);

		try {
			HttpTask<List<RemindBean>> task = new HttpTask<List<RemindBean>>(context, cb) {
				@Override
				protected HttpResult<List<RemindBean>> doInBackground(
						NameValuePair... params) {

					HttpResult<List<RemindBean>> resultEntity = null;
					try {
						// The payload is decoded directly as a List of RemindBean, with no
						// DataList wrapper, unlike the salesecretary lists below.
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
						Type type = new TypeToken<HttpResult<DataList<List<BuildingInfo>>>>() {}.getType();
						resultEntity = mHttpAction.post("/salesec/salesecretary/relatedBuildingList", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<DataList<List<BuildingInfo>>>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			// No form pairs are passed, so params is an empty array and post receives no fields.
			task.execute();
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * This is a blocking twin of doGetSaleSecretaryRelatedBuildingList. Failures are thrown to the
	 * caller rather than converted, because doInForeground declares HttpResultException.
	 */
	public DataList<List<BuildingInfo>> doSyncGetSaleSecretaryRelatedBuildingList() throws HttpResultException {

		HttpSyncTask<DataList<List<BuildingInfo>>> task = new HttpSyncTask<DataList<List<BuildingInfo>>>() {
			@Override
			protected HttpResult<DataList<List<BuildingInfo>>> doInForeground(
					NameValuePair... params) throws HttpResultException {

				HttpResult<DataList<List<BuildingInfo>>> resultEntity = null;
				Type type = new TypeToken<HttpResult<DataList<List<BuildingInfo>>>>() {}.getType();
				resultEntity = mHttpAction.post("/salesec/salesecretary/relatedBuildingList", type, params);
				return resultEntity;
			}

		};
		// The caller receives the unwrapped DataList that the HttpSyncTask returns, not the
		// HttpResult.
		return task.execute();
	}

	// ---------get saleSecretary agentUserList-----------

	public void doGetSaleSecretaryAgentUserList(Context context, HttpCallback<DataList<List<AgentUserInfo>>> cb) {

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
						Type type = new TypeToken<HttpResult<DataList<List<AgentUserInfo>>>>() {}.getType();
						resultEntity = mHttpAction.post("/salesec/salesecretary/agentUserList", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<DataList<List<AgentUserInfo>>>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			// Like the building list, this request carries no parameters.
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

		if (cb == null) {
			return;
		}

		// Seven pairs are sent in this fixed order. Paging uses currentPage and pageSize as
		// strings, passed through unchanged.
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
						resultEntity = mHttpAction.post("/salesec/salesecretary/customerList", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<DataList<List<CustomerSalesInfo>>>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			task.execute(p1, p2, p3, p4, p5, p6, p7);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * This overload posts to the same customerList endpoint and adds isAddCommissionDetail. That
	 * value comes fourth in the parameter list but is sent last, as p8.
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
		// The method's parameter order does not follow the key order here. Positional callers must
		// match the signature, not the wire order.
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
			task.execute(p1, p2, p3, p4, p5, p6, p7,p8);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	// ------get saleSecretary guestInfo------

	public void doGetSaleSecretaryGuestInfo(Context context,
											String customerBaseId, HttpCallback<GuestHomesInfo> cb) {

		if (cb == null) {
			return;
		}

		// customerBaseId is the only field sent for this lookup.
		BasicNameValuePair p1 = new BasicNameValuePair("customerBaseId",
				customerBaseId);

		try {
			HttpTask<GuestHomesInfo> task = new HttpTask<GuestHomesInfo>(context, cb) {
				@Override
				protected HttpResult<GuestHomesInfo> doInBackground(
						NameValuePair... params) {

					HttpResult<GuestHomesInfo> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<GuestHomesInfo>>() {}.getType();
						// The path string passed to post is used exactly as written, including its
						// leading character.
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

		if (cb == null) {
			return;
		}

		BasicNameValuePair p1 = new BasicNameValuePair("customerDetailId",
				customerDetailId);
		// status is passed through as a string. Its allowed values are not checked on the client.
		BasicNameValuePair p2 = new BasicNameValuePair("status", status);

		try {
			HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, cb) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {

					HttpResult<NullEntity> resultEntity = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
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

		if (cb == null) {
			return;
		}

		// The pairs go out as customerDetailId, intentHouseSource, visitDate, realInfo,
		// relateInfo, realName, realPhone. This is not the order of the method's parameters.
		BasicNameValuePair p1 = new BasicNameValuePair("customerDetailId",
				customerDetailId);
		BasicNameValuePair p2 = new BasicNameValuePair("intentHouseSource",
				intentHouseSource);
		BasicNameValuePair p3 = new BasicNameValuePair("visitDate", visitDate);
		BasicNameValuePair p4 = new BasicNameValuePair("realInfo", realInfo);
		BasicNameValuePair p5 = new BasicNameValuePair("relateInfo", relateInfo);
		// The parameter realNameInfo is sent under the key realName, and realPhoneInfo under
		// realPhone. The Info suffix is not part of the field names.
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

		if (cb == null) {
			return;
		}

		// All deal values, including dealArea, dealPrice and favourable, are sent as unparsed
		// strings. Formatting and validation are left to the caller and the server.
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
						resultEntity = mHttpAction.post("/salesec/salesecretary/confirmDeal", type, params);
					} catch (HttpResultException e) {
						resultEntity = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
					}
					return resultEntity;
				}

			};
			// The six pairs are sent in the same order as the method's parameters.
			task.execute(p1, p2, p3, p4, p5, p6);
		} catch (HttpResultException e) {
			cb.onError(e.ERROR_CODE, e.getMessage());
		}
	}
}
