/*
 * Holds the server endpoint paths the client calls, as public static final String constants
 * grouped by feature: login and registration, passwords, profile, news posts, notices, building
 * projects, customers, reminders, call records, sign-in, statistics, sales-secretary work and
 * performance. The paths carry no host, so a base address has to be joined to them before any
 * request can be made. Several endpoints exist in more than one versioned form, such as the _v130,
 * _v140 and _V201 suffixes, and the older and newer constants are kept side by side. Each value is
 * a compile-time constant, so Java copies it into every class that reads it, and changing a path
 * means rebuilding those classes too.
 */
package com.welronia.guestmgr.http;

/**
 * 后台服务接口
 */
public class HttpURL {
    //  获取登陆服务器domain
    public static final String USER_LOGIN_DOMAIN = "/my/getAppServerDomain";
    //  登陆 
    public static final String USER_LOGIN = "/my/login";
    //  注销
    public static final String USER_LOGOUT = "/my/logout"; 
    // 获取验证码
    public static final String USER_SEND_CHECK_CODE = "/my/getMobileCheckCode";
    // 注册时获取验证码
    public static final String SIGN_UP_CODE = "/my/getMobileCheckCodeForRegister";
    // 注册
    public static final String SIGN_UP = "/my/registerAgentUser";
    //----------------------获取验证码----------------------//
    // 用户注册时获取验证码 
    public static final String GET_CHECK_CODE = "/sso/kgjAgentUser/getCheckCode";
    // 校验验证码
    public static final String CHECK_CHECK_CODE = "/sso/kgjAgentUser/checkCode";
    //-----------找回密码------------------------//
    // 找回密码
    public static final String USER_NEW_FIND_PWD = "/sso/kgjAgentUser/findPassword";
    //----------------------用户注册----------------------//
    // 提交用户注册
    public static final String USER_NEW_REGIST = "/sso/kgjAgentUser/regist";
    //----------------------用户登录----------------------//
    // 用户登录  
    public static final String USER_LOGIN_NEW = "/sso/kgjAgentUser/login";
    // 重置密码 (忘记密码)
    public static final String USER_RESET_PWD = "/my/resetPassword";
    // 修改密码 (原来登陆后的修改密码)
    public static final String USER_MODIFY_PWD = "/my/modifyPassword";
    // 修改密码 (原来登陆后的修改密码)
    public static final String USER_NEW_MODIFY_PWD = "/sso/kgjAgentUser/modifyPassword";
    //----------------------权限----------------------//
    // 获取我的权限
    public static final String GET_MY_PRIVILEGES = "/sso/kgjAgentUser/getMyPrivileges";
    // 获取注册城市接口
    public static final String REGIST_GET_CITY_LIST = "/sso/kgjAgentUser/getRegistCity";
    //----------------------用户退出----------------------//
    // 用户退出
    public static final String USER_LOGOUT_NEW = "/sso/kgjAgentUser/logout";
    // 获取个人信息
    public static final String USER_INFO = "/my/getMyInfo";
    // 获取经纪人认证信息
    public static final String USER_AUTH_REFRESH = " /agent/agentUserAuth/getAgentAuthInfo";
    // 修改用户名
    public static final String USER_EDIT_NAME = "/my/editAgentName";
    // 保存个人介绍
    public static final String USER_INTRO = "/my/saveIntroduce";
    // 上传头像
    public static final String USER_UPLOAD_PHOTO = "/my/uploadHeadImg";
    // 保存从业时间
    public static final String USER_YEAR = "/my/saveWorkYear";
    // 获取个人评分
    public static final String USER_EVALUATE = "/my/getMyEvaluate";
    // 获取动态列表
    public static final String POST_GET_LIST = "/news/news/getNewsList_v140";
    // 发表客更/结论
    public static final String POST_PUB = "/news/news/publishNews";
    // 删除客更/结论
    public static final String POST_DELETE = "/news/news/deleteNews";
    // 上传客更/结论图片
    public static final String POST_UPLOAD_IMG = "/news/news/uploadNewsImg";
    //获取我的权限
    public static final String USER_MENU = "/my/getPrivileges";
    //获取个人当前资金余额接口 
    public static final String FUND_BALANCE = "/fund/fundManage/getFundAccount"; 
    //----------------------获取地址接口----------------------//
    //维护经纪人绑定的地区
    // 获取绑定地区，返回地区列表
    public static final String USER_AREA_GET = "/my/getCityArea";
    // 保存绑定地区
    public static final String USER_AREA_SAVE = "/my/saveCityArea";
    // 获取绑定的城市版块
    public static final String USER_BUILDING_GET = "/my/getCityBuilding";
    // 保存绑定的城市版块
    public static final String USER_BUILGING_SAVE = "/my/addCityBuilding";
    // 删除绑定的城市版块
    public static final String USER_BUILGING_DELETE = "/my/removeCityBuilding";
    // 绑定微聊账号 
    public static final String BIND_CHAT_ACOUNT = "/my/saveChatAccount";
    //----------------------动态信息----------------------//
    // 提交建议反馈
    public static final String USER_SEND_FEEDBACK = "/feedback/feedback/save";
    // 检测版本信息
    public static final String USER_VERSION_CHECK = "/my/checkVersion";
    // 动态消息修改版
    public static final String USER_GET_NOTICE_LIST1 = "/notice/notice/getNoticeListForAgent_version160";
    // 动态消息删除
    public static final String USER_DELETE_NOTICE = "/notice/notice/deleteNotice";
    // 动态消息已读
    public static final String USER_READ_NOTICE = "/notice/notice/readNotice";
    // 按类型获取消息
    public static final String SOURCE_MSG = "/notice/notice/getNoticeForType";
    //----------------------项目部分----------------------//
    // 项目列表
    public static final String PROJECT_GET_LIST = "/building/building/list";
    // 新项目列表
    public static final String PROJECT_GET_LIST_NEW = " /building/building/listDistributions";
    // 项目列表筛选条件 
    public static final String PROJECT_SEARCH_CONDITION = "/building/building/getConditions";
    // 获取楼盘详情
    public static final String PROJECT_GET_DTAIL = "/building/building/detail";
    // 获取楼盘网络分配详情
    public static final String PROJECT_GET_DTAIL_NEW = "/building/building/distributionDetail";
    //获取楼盘网络分配详情更多参数
    public static final String PROJECT_MORE_PARAMS_NEW = "/building/building/distributionDetailMore";
    // 获取楼盘图片列表
    public static final String PROJECT_GET_PIC_LIST = "/album/album/listAlbums";
    // 获取楼盘图片
    public static final String PROJECT_GET_PIC = "/album/album/listPictures";
    // 楼盘更多参数
    public static final String PROJECT_MORE_PARAMS = "/building/building/moreInfo";
    // 分享楼盘
    public static final String PROJECT_SHARE = "/building/statistics/shareBuilding";
    // 收藏
    public static final String CHAT_COLLECT = "/agent/agentCollectUser/collectUser";
    // 检查是否收藏
    public static final String CHAT_COLLECT_IS = "/agent/agentCollectUser/checkCollect";
    //二手房消息
	public static final String HOUSE_SOURCE_MSG = "/secondHandHouse/secondHandHouse/secondHouseNotice";
    // 查询收藏列表
    public static final String CHAT_COLLECT_LIST = "/agent/agentCollectUser/collectList";
    //----------------------我的客户----------------------//
    // 我的客户列表
    public static final String CUSTOMER_GET_LIST = "/customer/customerBase/listCustomer";
    // 我的客户列表新住建接口
    public static final String CUSTOMER_GET_LIST_NEW = " /customer/customerBase/listCustomerByIntermediary";
    // 保存客户
    public static final String CUSTOMER_SAVE_CUSTOMER = "/customer/customerApp/saveCustomer";
    // 添加新客户
    public static final String CUSTOMER_SAVE_CUSTOMERINFO = "/customer/customerApp/saveCustomerInfo";
    // 添加新客户新接口
    public static final String CUSTOMER_SAVE_CUSTOMERINFO_V130 = "/customer/customerApp/saveCustomerInfo_v130";
    // 添加/修改客户
    public static final String CUSTOMER_ADD_NEW_CUSTOMER = "/customer/customerBase/saveCustomer";
    // 客户配置
    public static final String CUSTOMER_GET_CUSTOMER_CONFIG = "/customer/customerBase/getCustomerConfig";
    // 跟进客户或补充跟进
    public static final String CUSTOMER_ADD_FOLLOW = "/customer/customerApp/addFollow";
    // 客户信息
    public static final String CUSTOMER_GET_CUSTOMERINFO = "/customer/customerApp/getCustomerInfo";
    // 客户信息新接口 
    public static final String CUSTOMER_GET_CUSTOMERINFO_V130 = "/customer/customerApp/getCustomerInfo_v130";
    // 获取项目列表
    public static final String CUSTOMER_GET_BUILDINGLIST = "/customer/customerApp/getBuildingList";
    // 删除无效客户
    public static final String CUSTOMER_DELETE_CUSTOMER = "/customer/customerApp/deleteCustomer";
    // 获取客户详情
    public static final String CUSTOMER_GET_DETAILINFO = "/customer/customerApp/getCustomerDetailInfo";
    // 获取客户详情新接口 130
    public static final String CUSTOMER_GET_DETAILINFO_V130 = "/customer/customerApp/getCustomerDetailInfo_v130";
    // 获取客户详情新接口 140
    public static final String CUSTOMER_GET_DETAILINFO_V140 = "/customer/customerApp/getCustomerDetailInfo_v140";
    // 获取无效客户列表
    public static final String CUSTOMER_GET_INVALID_CUSTOMERS = "/customer/customerApp/getInvalidCustomerList";
    // 获取暂存客户列表
    public static final String CUSTOMER_WAIT_LIST = "/customer/customerBase/waitCustomer";
    // 接受客户
    public static final String CUSTOMER_ACCEPT = "/customer/customerBase/accpCustomer";
    // 拒绝客户
    public static final String CUSTOMER_REFUSE = "/customer/customerBase/rejectCustomer";
    // 获取跟进记录
    public static final String CUSTOMER_GET_FOLLOWLIST = "/customer/customerApp/getFollowList";
    // 客户详情中增加的搜楼盘 
    public static final String CUSTOMER_GET_PROJECTDETAIL = "/customer/customerApp/getProjectDetail";
    // 客户详情中增加的无新房情况下，增加新房信息的接口 
    public static final String CUSTOMER_NEW_HOUSE_FOLLOW = "/customer/customerApp/newHouseInfo";
    // 删除该客户下的所有跟进记录 
    public static final String CUSTOMER_DELETE_FOLLOW = "/customer/customerApp/deleteFollow";
    //----------------------我的客户----------------------//
    // 批量报备客户到单个楼盘接口
    public static final String CUSTOMER_REPORT_BATCHCUSTOMERTOSINGLEBUILDING = "/customer/customerApp/reportBatchCustomerToSingleBuilding_version166";
    // 单个报备客户到多个楼盘接口
    public static final String CUSTOMER_REPORT_SINGLECUSTOMERTOBACTHBUILDING = "/customer/customerApp/reportSingleCustomerToBacthBuilding_version166";
    // 查询即将到期客户
    public static final String CUSTOMER_GET_EXPIRING = "/customer/customerApp/getCustomerListExpiring";
    //----------------------手机抢客----------------------//
    // 客户抢单列表 
    public static final String ROB_GUEST_LIST = "/customer/customerApp/getGrabCustomerList";
    // 抢客户接口
    public static final String CLICK_ROB_GUEST = "/customer/customerApp/grabCustomer";
    // 抢客户消息列表
    public static final String GUEST_SOURCE_MSG = "/customer/customerApp/getGrabCustomerMsgList";
    // 批量报备客户到自有楼盘
    public static final String INVALID_TO_REPORT = "/customer/customerApp/reportBatchCustomerToSelfBuilding";
    //----------------------实带房----------------------//
    // 询客户对房源是否满意或家人是否会客户的意见，添加到客户的跟进中
    public static final String CUSTOMER_ADD_RECOND_SECOND_HOUSE= "/customer/customerBase/addSecondVisitRecord";
    // 预留二手房状态
    public static final String CUSTOMER_RESERVE_SECOND_HOUSE = "/customer/customerBase/reserveSecondStatus";
    // 成交二手房状态
    public static final String CUSTOMER_DEAL_SECOND_HOUSE = "/customer/customerBase/dealSecondStatus";
    
    // 询客户对房源是否满意或家人是否会客户的意见，添加到客户的跟进中
    public static final String CUSTOMER_ADD_RECOND_SPECIAL_HOUSE= "/customer/customerBase/addSpecialVisitRecord";
    // 预留特价房状态
    public static final String CUSTOMER_RESERVE_SPECIAL_HOUSE = "/customer/customerBase/reserveSpecialStatus";
    // 成交特价房状态
    public static final String CUSTOMER_DEAL_SPECIAL_HOUSE = "/customer/customerBase/dealSpecialStatus";
    
    //获取二手房信息 
    public static final String CUSTOMER_GET_SECOND_HOUSE = "/customer/CustomerBase/getSecondHouseListByWord";
    //获取特价房信息
    public static final String CUSTOMER_GET_SPECIAL_HOUSE = "/customer/customerBase/getSpecialHouseListByWord";
    //根据名称 获取二手房或特价房信息
    public static final String CUSTOMER_GET_HOUSES = "/customer/CustomerBase/getHouse";
    //二手房跟进添加
    public static final String CUSTOMER_SECOND_HOUSE_FOLLOW = "/customer/customerApp/sencodHouseInfo";
    //特价房跟进添加
    public static final String CUSTOMER_SPECIAL_HOUSE_FOLLOW = "/customer/customerApp/sepcialHouseInfo";
    //----------------------VR聊天----------------------//
    // 添加VR聊天记录
    public static final String VR_ADD_CHAT_HISTORY= "/chat/vrChat/addChatHistory";
    //----------------------提醒----------------------//
    // 查询提醒列表
    public static final String REMIND_LIST = "/customer/customerNotice/getNoticeList";
    // 添加提醒
    public static final String REMIND_ADD = "/customer/customerNotice/addNotice";
    // 修改提醒
    public static final String REMIND_UPDATE = "/customer/customerNotice/editNotice";
    // 完成提醒
    public static final String REMIND_FINISH = "/customer/customerNotice/finishNotice";
    // 刪除提醒
    public static final String REMIND_DELETE = "/customer/customerNotice/deleteNotice";
    //----------------------二手房----------------------//
    // 二手房委托房源列表
    public static final String SECOND_HOUSE_DELEGATE_LIST = "/my/mySecondHandHouse/discretionaryHouseList";
    //----------------------通话记录----------------------//
    // 按手机号查询通话记录
    public static final String AGENT_CALL_RECORD = "/agent/agentCallRecord/listByMobile";
    // 保存通话记录
    public static final String SAVE_CALL_HISTORY = "/agent/agentCallRecord/save";
    //----------------------签到----------------------//
    // 提交签到
    public static final String SIGN_POST_SIGN = "/agent/agentSign/postSign";
    // 查询我的单日签到列表
    public static final String SIGN_GET_MYONEDAYSIGNLIST = "/agent/agentSign/getMyOneDaySignList";
    // 查询我的单月签到次数
    public static final String SIGN_GET_MYONEMONTHSIGNCOUNT = "/agent/agentSign/getMyOneMonthSignCount";
    // 查询部门签到
    public static final String SIGN_GET_DEPARTMENTSIGN = "/agent/agentSign/getDepartmentSign";
    // 查询经纪人单日签到列表
    public static final String SIGN_GET_AGENTONEDAYSIGNLIST = "/agent/agentSign/getAgentOneDaySignList";
    // 查询经纪人单月签到次数
    public static final String SIGN_GET_AGENT_ONEMONTH_SIGN_COUNT = "/agent/agentSign/getAgentOneMonthSignCount";
    //----------------------数据统计----------------------//
    // 查询统计数据 
    public static final String STATISTICS_DATA = "/statistic/statisticsPage/getDataStatistics_201";
    // 查询按天统计数据 
    public static final String DATA_DETAIL_LIST = "/statistic/statisticsPage/getDataDetailForList_201";
    // 查询图表统计数据 
    public static final String DATA_DETAIL_CHART = "/statistic/statisticsPage/getDataDetailForChart_201";
    // 查询业绩明细列表数据
    public static final String DATA_DETAIL_23_LIST = "/results/results/getDataDetailForList";
    // 查询业绩明细图表数据
    public static final String DATA_DETAIL_23_CHART = "/results/results/getDataDetailForChart";
    //----------------------销售秘书----------------------//
    // 获取部门统计接口
    public static final String SALE_DATA = "/salesec/saleSecretaryStatistics/company";
    // 营业部列表 
    public static final String STATISTICS_ORGLIST = "/salesec/saleSecretaryStatistics/orgList";
    // 经纪人(员工)列表
    public static final String STATISTICS_AGENTLIST = "/salesec/saleSecretaryStatistics/agentList";
    // 关联楼盘列表
    public static final String SALE_SECRETARY_RELATED_BUILDING_LIST = "/salesec/salesecretary/relatedBuildingList";
    // 获取员工下拉列表 列表
    public static final String SALE_SECRETARY_AGENTUSER_LIST = "/salesec/salesecretary/agentUserList";
    // 客户(客户)列表
    public static final String SALE_SECRETARY_CUSTOMER_LIST = "/salesec/salesecretary/customerList";
    // 报备送访列表 
    public static final String SALE_SECRETARY_SEND_LIST = "/salesec/salesecretary/customerSendList";
    // 客户详情
    public static final String SALE_SECRETARY_CUSTOMER_INFO = "/salesec/salesecretary/customerInfo";
    // 客户报备楼盘信息
    public static final String SALE_SECRETARY_GUEST_INFO = " /salesec/salesecretary/customerToBuildings";
    // 客户数据统计
    public static final String STATISTICS_AGENT_LIST_V201 = "/salesec/saleSecretaryStatistics/agentList_V201";
    // 客户数据统计大区经理
    public static final String STATISTICS_ORG_LIST_V201 = "/salesec/saleSecretaryStatistics/orgList_V201";
    // 案场转录报备提交
    public static final String SALE_SECRETARY_CONFIRM_REPORT = "/salesec/salesecretary/confirmReport";
    // 案场转录确认来访
    public static final String SALE_SECRETARY_CONFIRM_VISIT = "/salesec/salesecretary/confirmVisit";
    // 案场转录成交
    public static final String SALE_SECRETARY_CONFIRM_DEAL = "/salesec/salesecretary/confirmDeal";
    // 认筹/成交确认
    public static final String SALE_SEC_CONFIRM_OPER = "/salesec/salesecretary/confirmRenchouOrDeal";
    // 我的业绩统计
    public static final String MINE_ZC_PERFORMANCE = "/salesec/saleSecretaryStatistics/company_V201";
    // 保存实带客户资料
    public static final String SALE_SECRETARY_SAVE_REAL_INFO = "/salesec/salesecretary/saveCustomerInfo";
    // 标记已送访
    public static final String SALE_SECRETARY_MARK_SEND = "/salesec/salesecretary/customerSend";
    //----------------------发现----------------------//
    //动态点赞
    public static final String POST_PRAISE = "/news/news/praise";
    //----------------------业绩数据统计----------------------//
    // 经纪人客户统计
    public static final String RESULTS_CUSTOMER_BYAGENT = "/statistic/CustomerStatistic/getCustomerByAgent_V201";
    // 团队业绩
    public static final String TEAM_PERFORM = "/statistic/DepartmentStatistic/getResults_V201";
    //各城市楼盘统计数据
    public static final String DATA_ROLE2 = "/results/results/getDataStatistics";
    //查询楼盘业绩
    public static final String PERFORM_BUILDLING_LIST = "/building/building/commissionBuildingList";
    // ----业绩---
    // 按楼盘查询业绩
    public static final String PERFORM_GET_PROJECT = "/results/results/getResultsByBuilding";
    // 业绩明细列表
    public static final String PERFORM_GET_DETAIL = "/results/results/getResultsDetailList";
    // 查询业绩
    public static final String PERFORM_GET = "/results/results/getResults";
    // 经纪人楼盘业绩
    public static final String PERFORM_GET_PER_PROJECT = "/statistic/BuildingStatistic/getAgentResultsByBuilding_V201";
    //查询个人业绩
    public static final String PERFORM_GET_MY = "/results/results/getMyResults";
    //获取佣金
    public static final String PERFORM_GET_COMMISSION="/results/results/getMoneyResult";
    /**
     * Versioned variant of PERFORM_GET_COMMISSION that points at the same getMoneyResult resource
     * with a _V163 suffix. Both constants stay defined, so the caller chooses the version by which
     * constant it passes. The suffix uses a capital V, unlike the lower-case _v130 and _v140
     * suffixes elsewhere in this class, and it is sent exactly as written here.
     */
    public static final String PERFORM_GET_COMMISSION_163="/results/results/getMoneyResult_V163";
}
