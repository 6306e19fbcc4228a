package com.welronia.guestmgr.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.entity.ChatCollectList;
import com.welronia.guestmgr.entity.CustomerByAgent;
import com.welronia.guestmgr.entity.CustomerDealInfo;
import com.welronia.guestmgr.entity.IsCollectBean;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.SaleSecSendBean;
import com.welronia.guestmgr.entity.SignUpBean;
import com.welronia.guestmgr.entity.UserAreaList;
import com.welronia.guestmgr.entity.UserBuildingList;
import com.welronia.guestmgr.entity.UserEvaluate;
import com.welronia.guestmgr.entity.UserInfo;
import java.lang.reflect.Type;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpAction extends HttpApi {

	/**
	 * One instance is created when the class loads. Every anonymous task in this class posts
	 * through this shared object, whichever HttpAction the caller holds.
	 */
	private static HttpAction mHttpAction = new HttpAction();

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

		// With no callback nobody could receive the result, so no request is sent at all.
		if (callback == null) {
			return;
		}

		BasicNameValuePair param_customerDetailId = new BasicNameValuePair(
				"customerDetailId", customerDetailId);

		try {
			// The name/value pairs passed to execute() arrive here as params, and they are the
			// only form fields sent.
			new HttpTask<CustomerDealInfo>(currContext, callback) {
				@Override
				protected HttpResult<CustomerDealInfo> doInBackground(
						NameValuePair... params) {
					HttpResult<CustomerDealInfo> httpResult = null;
					try {
						// The anonymous TypeToken subclass keeps the full generic type
						// HttpResult<CustomerDealInfo>, so Gson can build the inner payload type.
						// A plain class literal would lose the type argument.
						Type type = new TypeToken<HttpResult<CustomerDealInfo>>() {
						}.getType();
						httpResult = mHttpAction.post(
								"/salesec/salesecretary/customerInfo", type,
								params);
					} catch (HttpResultException e) {
						// A failed post becomes an HttpResult carrying the error code and message,
						// not a thrown exception. The failure then reaches the callback through
						// the task's normal result path on the UI side, instead of escaping the
						// worker thread.
						httpResult = new HttpResult<CustomerDealInfo>(
								e.ERROR_CODE, e.getMessage());
					}
					return httpResult;
				}
			}.execute(param_customerDetailId);
		} catch (HttpResultException e) {
			// This catch only covers HttpResultException thrown while the task is built or started
			// on the caller's thread. The callback hears about it at once, synchronously.
			callback.onError(e.ERROR_CODE, e.getMessage());
		}
	}

	/**
	 * Sends the real name, phone and related info for one customer detail record. Unlike the
	 * sibling methods, there is no null check on the callback here, and the callback is handed
	 * straight to the task.
	 */
	public void doSaveSecretaryRealInfo(final Context currContext,
			String customerDetailId, String realName, String realPhone,
			String relateInfo, final HttpCallback<NullEntity> callback) {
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
			// Setup failures in this method are only printed. The callback is not told about them.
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

		if (callback == null) {
			return;
		}

		BasicNameValuePair param_agentUserId = new BasicNameValuePair(
				"agentUserId", agentUserId);
		BasicNameValuePair param_buildingId = new BasicNameValuePair(
				"buildingId", buildingId);
		// The mark value is passed through untouched; this code does not check it.
		BasicNameValuePair param_mark = new BasicNameValuePair("mark", mark);
		BasicNameValuePair param_currentPage = new BasicNameValuePair(
				"currentPage", currentPage);
		BasicNameValuePair param_pageSize = new BasicNameValuePair("pageSize",
				pageSize);
		// orgId is appended as a sixth field after the paging values; its place in the execute
		// list has no effect on the key.
		BasicNameValuePair param_orgId = new BasicNameValuePair("orgId", orgId);

		try {
			// The versioned path suffix is part of the endpoint name and must stay exactly as
			// written.
			new HttpTask<CustomerByAgent>(currContext, callback) {
				@Override
				protected HttpResult<CustomerByAgent> doInBackground(
						NameValuePair... params) {
					HttpResult<CustomerByAgent> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<CustomerByAgent>>() {
						}.getType();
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
		if (callback == null) {
			return;
		}
		try {
			// The Context goes into the task together with the callback; this method itself only
			// uses it for that.
			new HttpTask<UserInfo>(context, callback) {
				@Override
				protected HttpResult<UserInfo> doInBackground(
						NameValuePair... params) {
					HttpResult<UserInfo> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<UserInfo>>() {
						}.getType();
						// No pairs are passed to execute() below, so params is empty and the post
						// carries no form fields of its own.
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

		if (callback == null) {
			return;
		}
		// Paging values stay strings here and are forwarded exactly as the caller formatted them.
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

		if (callback == null) {
			return;
		}
		try {
			// The area list arrives as a UserAreaList through the callback.
			new HttpTask<UserAreaList>(context, callback) {
				@Override
				protected HttpResult<UserAreaList> doInBackground(
						NameValuePair... params) {
					HttpResult<UserAreaList> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<UserAreaList>>() {
						}.getType();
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

		if (callback == null) {
			return;
		}
		try {
			// The building list arrives as a UserBuildingList through the callback.
			new HttpTask<UserBuildingList>(context, callback) {
				@Override
				protected HttpResult<UserBuildingList> doInBackground(
						NameValuePair... params) {
					HttpResult<UserBuildingList> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<UserBuildingList>>() {
						}.getType();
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

		if (callback == null) {
			return;
		}
		// areaIds is one string. Any joining of several ids has to be done by the caller before
		// this call.
		BasicNameValuePair param_areaIds = new BasicNameValuePair("areaIds",
				areaIds);
		try {
			// NullEntity marks a call whose success carries no data beyond the result code.
			new HttpTask<NullEntity>(context, callback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {
					HttpResult<NullEntity> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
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

		if (callback == null) {
			return;
		}

		// The key is plural, "buildingIds", even though the local variable is singular.
		// deleteBuilding uses the singular key "buildingId".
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
		if (callback == null) {
			return;
		}
		// Only one id is removed per call, under the key "buildingId".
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
		if (callback == null) {
			return;
		}
		// workYear is sent as given; this code does not check its range or format.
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
		if (callback == null) {
			return;
		}
		// The signature text is sent under the key "introduce".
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
		if (callback == null) {
			return;
		}
		// All five registration fields go in one post. The code comes from sendSignUpCode, which
		// must use the same appOrgCode and mobile.
		BasicNameValuePair param_appOrgCode = new BasicNameValuePair(
				"appOrgCode", appOrgCode);
		BasicNameValuePair param_code = new BasicNameValuePair("code", code);
		BasicNameValuePair param_mobile = new BasicNameValuePair("mobile",
				mobile);
		BasicNameValuePair param_name = new BasicNameValuePair("name", name);
		// The password is posted as the plain field value passed in; this method does no hashing.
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

		if (callback == null) {
			return;
		}
		// Requests the registration check code for this mobile under the given organisation code.
		BasicNameValuePair param_appOrgCode = new BasicNameValuePair(
				"appOrgCode", appOrgCode);
		BasicNameValuePair param_mobile = new BasicNameValuePair("mobile",
				mobile);
		try {
			// The same pattern applies here: an empty result on success, and an error code with
			// its message on failure.
			new HttpTask<NullEntity>(context, callback) {
				@Override
				protected HttpResult<NullEntity> doInBackground(
						NameValuePair... params) {
					HttpResult<NullEntity> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<NullEntity>>() {
						}.getType();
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

		if (callback == null) {
			return;
		}
		// Binds the chat account to the current user. The server response has no payload, hence
		// NullEntity.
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
		if (callback == null) {
			return;
		}
		try {
			// No parameters are sent; the collect list is tied to whichever user the request
			// belongs to.
			new HttpTask<ChatCollectList>(context, callback) {
				@Override
				protected HttpResult<ChatCollectList> doInBackground(
						NameValuePair... params) {
					HttpResult<ChatCollectList> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<ChatCollectList>>() {
						}.getType();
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

		if (callback == null) {
			return;
		}
		// The flag goes out as the literal text "true" or "false", which is what the server side
		// reads for isCollect.
		BasicNameValuePair param_isCollect = new BasicNameValuePair(
				"isCollect", isCollect ? "true" : "false");
		// The same userId key identifies the target user here and in isCollect, so both calls must
		// receive the same id format.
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

		if (callback == null) {
			return;
		}
		BasicNameValuePair param_userId = new BasicNameValuePair("userId",
				userId);
		try {
			// The answer arrives as an IsCollectBean through the callback, never as a return
			// value.
			new HttpTask<IsCollectBean>(context, callback) {
				@Override
				protected HttpResult<IsCollectBean> doInBackground(
						NameValuePair... params) {
					HttpResult<IsCollectBean> httpResult = null;
					try {
						Type type = new TypeToken<HttpResult<IsCollectBean>>() {
						}.getType();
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
	 * Synchronous variant. It blocks the calling thread until the post returns, and an
	 * HttpResultException reaches the caller unchanged. It must run off the UI thread.
	 */
	public SaleSecSendBean doSyncGetSaleSecSendBean(String buildingId,
			int currentPage, String cusNameOrMob, boolean isSend, int pageSize)
			throws HttpResultException {
		BasicNameValuePair param_buildingId = new BasicNameValuePair(
				"buildingId", buildingId);
		// Numbers are sent as decimal strings built by concatenation, so page 3 becomes "3" and
		// isSend true becomes "true".
		BasicNameValuePair param_currentPage = new BasicNameValuePair(
				"currentPage", currentPage + "");
		BasicNameValuePair param_cusNameOrMob = new BasicNameValuePair(
				"cusNameOrMob", cusNameOrMob);
		BasicNameValuePair param_isSend = new BasicNameValuePair("isSend",
				isSend + "");
		BasicNameValuePair param_pageSize = new BasicNameValuePair("pageSize",
				pageSize + "");

		// doInForeground does not catch HttpResultException, unlike the async tasks, so errors
		// propagate out of execute() to the caller of this method.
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
		// Whatever httpSyncTask.execute yields is returned to the caller as the SaleSecSendBean.
		return httpSyncTask.execute(param_buildingId, param_currentPage,
				param_cusNameOrMob, param_isSend, param_pageSize);
	}

	/**
	 * Synchronous call that sends the given customer detail ids for a building. It blocks the
	 * caller and throws HttpResultException on failure.
	 */
	public NullEntity doSyncMarkToSent(String buildingId,
			String customerDetailIds) throws HttpResultException {
		BasicNameValuePair param_buildingId = new BasicNameValuePair(
				"buildingId", buildingId);
		// The local variable name does not match the key. The form field sent is
		// "customerDetailIds".
		BasicNameValuePair param_cusNameOrMob = new BasicNameValuePair(
				"customerDetailIds", customerDetailIds);

		HttpSyncTask<NullEntity> httpSyncTask = new HttpSyncTask<NullEntity>() {
			@Override
			protected HttpResult<NullEntity> doInForeground(
					NameValuePair... params) throws HttpResultException {
				Type type = new TypeToken<HttpResult<NullEntity>>() {
				}.getType();
				// Only the two pairs passed to execute below are posted.
				return mHttpAction.post("/salesec/salesecretary/customerSend",
						type, params);
			}
		};
		return httpSyncTask.execute(param_buildingId, param_cusNameOrMob);
	}

}
