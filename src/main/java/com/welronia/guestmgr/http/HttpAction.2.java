package com.welronia.guestmgr.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.entity.AppVersionCheckBean;
import com.welronia.guestmgr.entity.NoticeListBean;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.PerformApartBean;
import com.welronia.guestmgr.entity.PerfromBean;
import com.welronia.guestmgr.entity.ProjectBean;
import com.welronia.guestmgr.entity.ProjectBeanNew;
import com.welronia.guestmgr.entity.ProjectSearchCondition;
import com.welronia.guestmgr.entity.UserAuthStateEntry;
import com.welronia.guestmgr.entity.UserCheckCodeBean;
import com.welronia.guestmgr.entity.UserPhotoBean;
import com.welronia.guestmgr.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * http 具体实现
 * 
 */
public class HttpAction extends HttpApi  {
	/**
	 * Every task below sends its request through this single shared instance, not through the
	 * object the method was called on.
	 */
	private static HttpAction mHttpAction = new HttpAction();



	/**
	 * 获取验证码
	 */
	public void doGetUserCheckCode(Context context,String phone,String appOrgCode, HttpCallback<UserCheckCodeBean> callback) {
		// With a null callback the method does nothing at all: no request is built or sent, and no
		// error is raised.
		if (callback != null) {
			BasicNameValuePair mobile = new BasicNameValuePair("mobile", phone);
			BasicNameValuePair orgCode = new BasicNameValuePair("appOrgCode", appOrgCode);
			try {
				HttpTask<UserCheckCodeBean> task = new HttpTask<UserCheckCodeBean>(context, callback) {
					@Override
					protected com.welronia.guestmgr.http.HttpResult<UserCheckCodeBean> doInBackground(
							NameValuePair... params) {
						HttpResult<UserCheckCodeBean> ret = null;
						try {	
							// The anonymous TypeToken subclass keeps the full generic type
							// HttpResult<UserCheckCodeBean>. Without it, erasure would leave Gson
							// only the raw HttpResult and the payload could not be typed.
							Type type = new TypeToken<HttpResult<UserCheckCodeBean>>() {
							}.getType();
							ret = mHttpAction.get("/my/getMobileCheckCode", type, params);
						} catch (HttpResultException e) {
							// A request failure is turned into an HttpResult that carries the
							// error code and message. It is returned rather than thrown, so the
							// background method always hands back a result.
							ret = new HttpResult<UserCheckCodeBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// The pairs are passed to execute and come back as params in doInBackground. Their
				// order here is the order they reach the request.
				task.execute(mobile,orgCode);
			} catch (HttpResultException e) {
				// This catch covers an HttpResultException raised while building or starting the
				// task. That failure is reported straight to the callback, with nothing being
				// sent.
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}

	
	/**
	 * 用户找回密码（passFlag 为 0 时找回，否则修改）
	 */
	public void doFindPassword(Context context,String phone,String code,String newPassword,int passFlag, HttpCallback<NullEntity> callback) {
		if (callback != null) {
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
							// passFlag is read inside the anonymous task, so it must stay
							// effectively final. 0 selects the find-password endpoint and any
							// other value selects modify-password, with the same three parameters.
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
				// The code is sent under "checkCode" and the number under "phone". Other methods
				// use different keys for the same values.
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
		if (callback != null) {

			BasicNameValuePair mobile = new BasicNameValuePair("mobile", phone);
			// The verification code is sent under the key "code", and the new password under
			// "newPassWord".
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
							ret = mHttpAction.post("/my/resetPassword", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				task.execute(mobile,loginAccount,oldPpassWord,orgCode);
			} catch (HttpResultException e) {
				// An error while building or starting the task goes straight to the callback, and
				// no request is sent.
				callback.onError(e.ERROR_CODE, e.getMessage());
			}

		}
	}
	
	/**
	 * 用户修改密码
	 */
	public void doModifyUserPwd(Context context, String oldPpassWord,String newPassWord, HttpCallback<NullEntity> callback){
		if (callback != null) {
			// The old password goes out under the key "oldPpassWord", spelled exactly as it stands
			// here, because the request key is this literal string.
			BasicNameValuePair oldpwd = new BasicNameValuePair("oldPpassWord", oldPpassWord);
			BasicNameValuePair newpwd = new BasicNameValuePair("newPassWord", newPassWord);
			try {
				HttpTask<NullEntity> task = new HttpTask<NullEntity>(context, callback) {
					@Override
					protected HttpResult<NullEntity> doInBackground(NameValuePair... params) {
						HttpResult<NullEntity> ret = null;
						try {
							Type type = new TypeToken<HttpResult<NullEntity>>() {}.getType();
							ret = mHttpAction.post("/my/modifyPassword", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<NullEntity>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				task.execute(oldpwd, newpwd);
			} catch (HttpResultException e) {
				// An error while building or starting the task goes straight to the callback, and
				// no request is sent.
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
		if (callback != null) {
			try {
				HttpTask<UserPhotoBean> task = new HttpTask<UserPhotoBean>(context, callback) {
					@Override
					protected HttpResult<UserPhotoBean> doInBackground(NameValuePair... params) {
						Type type = new TypeToken<HttpResult<UserPhotoBean>>() {}.getType();
						HttpResult<UserPhotoBean> ret = null;
						try {
							// The upload name comes from the current time plus ".jpeg", for
							// example 1700000000000.jpeg. Two uploads in the same time unit would
							// get the same name.
							String fileName = TimeUtils.getCurrentTimeInLong()+".jpeg";
							ret = mHttpAction.upload("/my/uploadHeadImg", type,fileName, headImg);
						} catch (HttpResultException e) {
							ret  = new HttpResult<UserPhotoBean>(e.ERROR_CODE, e.getMessage());
						} catch (UnsupportedEncodingException e) {
							// An encoding failure has no error code of its own, so it is mapped to
							// the fixed code "CODE_OTHER" and passed on as a normal error result.
							ret  = new HttpResult<UserPhotoBean>("CODE_OTHER", e.getMessage());
						}	
						return ret;
					}
				};
				// There are no parameters to pass. The file reaches the request through the final
				// headImg captured by the task.
				task.execute();
			} catch (HttpResultException e) {
				// An error while building or starting the task goes straight to the callback, and
				// no upload takes place.
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}
	
	/**
	 * 获取消息列表
	 */
	public void doSyncGetNoticeList(Context context, int currentPage,
			int pageSize, HttpCallback<NoticeListBean> callback) {
		if (callback != null) {
			// The int is turned into a string by concatenation, so page 2 is sent as "2".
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
							ret = mHttpAction.post("/notice/notice/getNoticeListForAgent_version160", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<NoticeListBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Page first, then size, the same order as in the synchronous overload.
				task.execute(page, size);
             } catch (HttpResultException e) {
                // An error while building or starting the task goes straight to the callback, and
                // no request is sent.
                callback.onError(e.ERROR_CODE, e.getMessage());
             }
	    }
    }
	
	/**
	 * 获取消息列表
	 * 
	 * @throws HttpResultException
	 */
	public NoticeListBean doSyncGetNoticeList(int currentPage,
			int pageSize) throws HttpResultException {
		BasicNameValuePair page = new BasicNameValuePair("currentPage", currentPage
				+ "");
		BasicNameValuePair size = new BasicNameValuePair("pageSize", pageSize
				+ "");
		
		// This variant runs in the calling thread and has no callback. Errors are not wrapped into
		// a result; HttpResultException propagates to the caller, as the throws clause declares.
		HttpSyncTask<NoticeListBean> task = new HttpSyncTask<NoticeListBean>() {
            @Override
            protected HttpResult<NoticeListBean> doInForeground(NameValuePair... params) throws HttpResultException
            {
                Type type = new TypeToken<HttpResult<NoticeListBean>>(){}.getType();
                HttpResult<NoticeListBean> ret = mHttpAction.post("/notice/notice/getNoticeListForAgent_version160", type, params);
                return ret;
            }
        };

		// The page number goes first and the page size second, matching the asynchronous overload
		// above.
		return task.execute(page, size);
	}
	/**
	 * 标记消息已读
	 * 
	 * @throws HttpResultException
	 */
	public NullEntity doSyncReadNotice(int noticeId) throws HttpResultException {
		// The single id is sent under the plural key "noticeIds" as its decimal string, for
		// example 15 becomes "15".
		BasicNameValuePair id = new BasicNameValuePair("noticeIds", noticeId
				+ "");
		
		HttpSyncTask<NullEntity> task = new HttpSyncTask<NullEntity>() {
			@Override
			protected HttpResult<NullEntity> doInForeground(NameValuePair... params) throws HttpResultException
			{
				Type type = new TypeToken<HttpResult<NullEntity>>(){}.getType();
				HttpResult<NullEntity> ret = mHttpAction.post("/notice/notice/readNotice", type, params);
				return ret;
			}
		};
		
		return task.execute(id);
	}
	/**
	 * 标记消息已读
	 */
	public void doReadNotice(Context context, int noticeId, HttpCallback<NullEntity> callback) {
		if (callback != null) {
		// The same key and endpoint are used as in doSyncReadNotice, so the two methods differ
		// only in threading and in how errors are reported.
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
				task.execute(id);
			} catch (HttpResultException e) {
				// An error while building or starting the task goes straight to the callback, and
				// no request is sent.
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}

	/**
	 * 获取部门业绩
	 */
	public void doGetPerform(Context context, String mark,String firstOrgId, String currentPage, String pageSize, HttpCallback<PerformApartBean> callback){
		if (callback != null) {
			BasicNameValuePair markNv = new BasicNameValuePair("mark", mark);
			BasicNameValuePair firstOrgIdNv = new BasicNameValuePair("firstOrgId", firstOrgId);
			// Paging values arrive here as strings and are sent unchanged. No numeric check
			// happens on this side.
			BasicNameValuePair currentPageNv = new BasicNameValuePair("currentPage", currentPage);
			BasicNameValuePair pageSizeNv = new BasicNameValuePair("pageSize", pageSize);
			try {
				HttpTask<PerformApartBean> task = new HttpTask<PerformApartBean>(context, callback) {
					@Override
					protected HttpResult<PerformApartBean> doInBackground(NameValuePair... params) {
						HttpResult<PerformApartBean> ret = null;
						try {
							Type type = new TypeToken<HttpResult<PerformApartBean>>() {}.getType();
							ret = mHttpAction.post("/statistic/DepartmentStatistic/getResults_V201", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<PerformApartBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Four pairs are sent in this order: mark, firstOrgId, currentPage, pageSize.
				task.execute(markNv, firstOrgIdNv, currentPageNv, pageSizeNv);
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}
	
	/**
	 * 获取自己业绩
	 */
	public void doGetMyPerform(Context context, String mark, HttpCallback<PerformApartBean> callback){
		if (callback != null) {
			BasicNameValuePair markNv = new BasicNameValuePair("mark", mark);
			try {
				HttpTask<PerformApartBean> task = new HttpTask<PerformApartBean>(context, callback) {
					@Override
					protected HttpResult<PerformApartBean> doInBackground(NameValuePair... params) {
						HttpResult<PerformApartBean> ret = null;
						try {
							Type type = new TypeToken<HttpResult<PerformApartBean>>() {}.getType();
							ret = mHttpAction.post("/results/results/getMyResults", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<PerformApartBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Only the mark is sent. This request has no paging.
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
		if (callback != null) {
			BasicNameValuePair markNv = new BasicNameValuePair("mark", mark);
			BasicNameValuePair currentPageNv = new BasicNameValuePair("currentPage", currentPage);
			BasicNameValuePair pageSizeNv = new BasicNameValuePair("pageSize", pageSize);
			try {
				// Here the payload is a list, so the TypeToken must name List<PerfromBean> for
				// Gson to build the elements as PerfromBean, not as generic maps.
				HttpTask<List<PerfromBean>> task = new HttpTask<List<PerfromBean>>(context, callback) {
					@Override
					protected HttpResult<List<PerfromBean>> doInBackground(NameValuePair... params) {
						HttpResult<List<PerfromBean>> ret = null;
						try {
							Type type = new TypeToken<HttpResult<List<PerfromBean>>>() {}.getType();
							ret = mHttpAction.post("/results/results/getResultsByBuilding", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<List<PerfromBean>>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Mark, current page and page size are sent; there is no organisation filter here.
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
							ret = mHttpAction.post("/statistic/BuildingStatistic/getAgentResultsByBuilding_V201", type, params);

						} catch (HttpResultException e) {
							ret = new HttpResult<PerformApartBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// Four pairs are sent: building id, mark, current page and page size.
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
		if (callback != null) {
			try {
				HttpTask<AppVersionCheckBean> task = new HttpTask<AppVersionCheckBean>(context, callback) {
					@Override
					protected HttpResult<AppVersionCheckBean> doInBackground(NameValuePair... params) {
						HttpResult<AppVersionCheckBean> ret = null;
						try {
							Type type = new TypeToken<HttpResult<AppVersionCheckBean>>() {}.getType();
							// params is empty because execute below is given nothing.
							ret = mHttpAction.post("/my/checkVersion", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<AppVersionCheckBean>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// No parameters are sent, so params is empty in doInBackground.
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
		if (callback != null) {
			try {
				HttpTask<UserAuthStateEntry> task = new HttpTask<UserAuthStateEntry>(context, callback) {
					@Override
					protected HttpResult<UserAuthStateEntry> doInBackground(NameValuePair... params) {
						HttpResult<UserAuthStateEntry> ret = null;
						try {
							Type type = new TypeToken<HttpResult<UserAuthStateEntry>>() {}.getType();
							// The path string is passed to post exactly as written, including its
							// first character.
							ret = mHttpAction.post(" /agent/agentUserAuth/getAgentAuthInfo", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<UserAuthStateEntry>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// No parameters are sent; the request carries nothing beyond what the post call
				// adds itself.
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
		if (callback != null) {
			// The Java names differ from the request keys: areaId is sent as "canton", typeId as
			// "managerType" and priceId as "prices".
			BasicNameValuePair keyWord = new BasicNameValuePair("search", search);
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
							Type type = new TypeToken<HttpResult<ProjectBeanNew>>() {}.getType();
							// The path string is passed to post exactly as written, including its
							// first character.
							ret = mHttpAction.post(" /building/building/listDistributions", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<ProjectBeanNew>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// The same six keys go out in the same order as in doGetProjectList. Only the
				// endpoint and the result type differ.
				task.execute(keyWord, page, size, areaNv, typeNv, priceNv);
			} catch (HttpResultException e) {
				// An error while building or starting the task goes straight to the callback, and
				// no request is sent.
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
		if (callback != null) {
			// The keyword is sent under the key "search", like the search argument of
			// doGetProjectListNew.
			BasicNameValuePair keyWord = new BasicNameValuePair("search", keyword);
			BasicNameValuePair page = new BasicNameValuePair("currentPage", currentPage + "");
			BasicNameValuePair size = new BasicNameValuePair("pageSize", pageSize + "");
			BasicNameValuePair areaNv = new BasicNameValuePair("canton", areaId);
			BasicNameValuePair typeNv = new BasicNameValuePair("managerType", typeId);
			BasicNameValuePair priceNv = new BasicNameValuePair("prices", priceId);
			try {
				HttpTask<List<ProjectBean>> task = new HttpTask<List<ProjectBean>>(context, callback) {
					@Override
					protected HttpResult<List<ProjectBean>> doInBackground(NameValuePair... params) {
						HttpResult<List<ProjectBean>> ret = null;
						try {
							Type type = new TypeToken<HttpResult<List<ProjectBean>>>() {
							}.getType();
							// The result is parsed as a plain list of ProjectBean.
							// doGetProjectListNew instead parses a single ProjectBeanNew object.
							ret = mHttpAction.post("/building/building/list", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<List<ProjectBean>>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				task.execute(keyWord, page, size, areaNv, typeNv, priceNv);
			} catch (HttpResultException e) {
				// An error while building or starting the task goes straight to the callback, and
				// no request is sent.
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}

	/**
	 * 获取列表检索条件
	 */
	public void doGetProjectSearchConditionList(Context context,HttpCallback<ProjectSearchCondition> callback) {
		if (callback != null) {
			try {
				HttpTask<ProjectSearchCondition> task = new HttpTask<ProjectSearchCondition>(context, callback) {
					@Override
					protected HttpResult<ProjectSearchCondition> doInBackground(NameValuePair... params) {
						HttpResult<ProjectSearchCondition> ret = null;
						try {
							Type type = new TypeToken<HttpResult<ProjectSearchCondition>>() {
							}.getType();
							// The conditions are parsed as one ProjectSearchCondition object.
							ret = mHttpAction.post("/building/building/getConditions", type, params);
						} catch (HttpResultException e) {
							ret = new HttpResult<ProjectSearchCondition>(e.ERROR_CODE, e.getMessage());
						}
						return ret;
					}
				};
				// No parameters are sent; the conditions are fetched whole.
				task.execute();
			} catch (HttpResultException e) {
				callback.onError(e.ERROR_CODE, e.getMessage());
			}
		}
	}
	
}
