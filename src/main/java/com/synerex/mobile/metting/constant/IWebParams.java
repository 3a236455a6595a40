/*
 * Holds the string names of remote services and their operations, server base and file addresses,
 * and the digit-string codes for statuses, customer types and follow-up stages, plus two int
 * limits. As interface fields they are implicitly public static final, and each is a compile-time
 * constant, so its value is copied into every class that reads it, and editing a value here needs
 * those classes recompiled. There are no methods and no mutable state. Several constants share one
 * value, such as "delete", "LeaveSearchService", "companyService", "regionService" and
 * "getCompanyById", so a value alone does not say which constant produced it.
 */
package com.synerex.mobile.metting.constant;

// 服务器地址及接口名称常量
public interface IWebParams {
	/**
	 * 公网的WEB地址
	 */
	public static final String WEB_OTHER_LOCAL = "http://203.0.113.10:12555";

	/**
	 * Operation names are exact strings; any comparison with equals or lookup by key depends on
	 * identical spelling and case, so renaming a constant is harmless but editing its value is
	 * not.
	 */
	public static final String SERVICE_TYPE_USER_THRLOGIN_METHOD = "thrLogin";
	public static final String SERVICE_TYPE_METHOD_REPLY_MESSAGE = "reply";
	public static final String SERVICE_TYPE_METHOD_COMPANY = "companyList";
	public static final String SERVICE_TYPE_METHOD_VERSION = "getVersionNum";
	public static final String SERVICE_TYPE_METHOD_LOGIN = "login";
	public static final String SERVICE_TYPE_METHOD_VERIFYCODE = "getCaptcha";
	public static final String SERVICE_TYPE_METHOD_FAVOUR_MESSAGE = "favour";
	public static final String SERVICE_TYPE_METHOD_TRANSMIT_MESSAGE = "transmit";
	/**
	 * Differs from SERVICE_TYPE_METHOD_QUERY_MESSAGE ("messageList") only by the "Single" part, so
	 * the two must not be swapped when one record rather than a list is wanted.
	 */
	public static final String SERVICE_TYPE_METHOD_QUERY_SINGLE_MESSAGE = "messageSingleList";
	public static final String SERVICE_TYPE_METHOD_FAVOUR_CANCEL = "favourCancel";
	public static final String SERVICE_TYPE_METHOD_QUERY_MESSAGE = "messageList";
	public static final String SERVICE_TYPE_METHOD_RELEASE_MESSAGE = "message";
	/**
	 * Same value as SERVICE_TYPE_METHOD_VOTE_DELETE, SERVICE_METHOD_DELETE and
	 * SERVICE_TYPE_TASKDELETE_METHOD; the string cannot tell these apart, so whatever service name
	 * travels with it is what separates them.
	 */
	public static final String SERVICE_TYPE_METHOD_DELETE_MESSAGE = "delete";
	/**
	 * The personal file list; SERVICE_TYPE_METHOD_SHARE_DOCUMENT below is the shared counterpart.
	 */
	public static final String SERVICE_TYPE_METHOD_MY_DOCUMENT = "myfileList";// 个人
	public static final String SERVICE_TYPE_METHOD_SHARE_DOCUMENT = "sharefileList";
	public static final String SERVICE_TYPE_METHOD_HISTORY_DOCUMENT = "revisionList";
	public static final String SERVICE_TYPE_METHOD_CREATE_FOLDER = "addFolder";
	public static final String SERVICE_TYPE_METHOD_FOLDER_LIST = "folderList";
	public static final String SERVICE_TYPE_METHOD_QUERY_SINGLE_TASK = "taskSingleList";
	public static final String SERVICE_TYPE_METHOD_QUERY_SINGLE_FILE = "fileSingleList";
	/**
	 * Child file list, distinct from the personal and shared lists above; the "cfile" prefix also
	 * appears in SERVICE_TYPE_METHOD_DELETE_FILE.
	 */
	public static final String SERVICE_TYPE_METHOD_CHILD_DOCUMENT = "cfileList";
	/**
	 * The two move operations carry different values, "moveMyFileUp" and "moveFileTomy", so each
	 * direction keeps its own constant.
	 */
	public static final String SERVICE_TYPE_METHOD_MOVE_FILE = "moveMyFileUp";
	public static final String SERVICE_TYPE_METHOD_MOVE_FILE_PERSON = "moveFileTomy";
	public static final String SERVICE_TYPE_METHOD_DELETE_FILE = "cfileDelete";
	public static final String SERVICE_TYPE_METHOD_TASK_FILE_DOCUMENT = "taskfileList";
	public static final String SERVICE_TYPE_METHOD_DELETE_FOLDER = "deleteFolder";
	public static final String SERVICE_TYPE_METHOD_SEARCH_FOLDER = "searchFolder";
	public static final String SERVICE_TYPE_METHOD_SHARE_FOLDER = "shareFolder";
	/**
	 * Only "share" here; folders use SERVICE_TYPE_METHOD_SHARE_FOLDER, whose value is
	 * "shareFolder".
	 */
	public static final String SERVICE_TYPE_METHOD_SHARE_FILE = "share";
	public static final String SERVICE_TYPE_METHOD_COMPANY_LIST = "comDepartFromUserList";
	public static final String SERVICE_TYPE_METHOD_DEPART = "comDepartList";
	/**
	 * The value is spelled "deleteCommet" and must stay as written for exact matching.
	 */
	public static final String SERVICE_TYPE_METHOD_DELETE_COMMENT = "deleteCommet";
	public static final String SERVICE_TYPE_METHOD_EVENT = "activity";// 事件
	public static final String SERVICE_TYPE_METHOD_VOTE = "vote";// 投票
	/**
	 * A METHOD_TYPE_ name, unlike the SERVICE_TYPE_METHOD_ names above.
	 */
	public static final String METHOD_TYPE_MESSAGE = "addMessage";//提交留言内容
	public static final String METHOD_TYPE_MESSAGELIST = "getMessageList";//获取留言列表
	/**
	 * Lower-case "messageService"; SERVICE_TYPE_MESSAGE_INFO holds "MessageService", and since
	 * equals is case-sensitive these are two different strings.
	 */
	public static final String SERVICE_TYPE_MESSAGE = "messageService";

	/**
	 * The detail operations below follow the list operations above: "activity" and
	 * "activityDetail", "vote" and "voteDetail".
	 */
	public static final String SERVICE_TYPE_METHOD_EVENT_DETAIL = "activityDetail";
	public static final String SERVICE_TYPE_METHOD_VOTE_DETAIL = "voteDetail";
	public static final String SERVICE_TYPE_METHOD_TOPIC_DETAIL = "topicDetail";// 话题
	public static final String SERVICE_TYPE_METHOD_DYNAMIC_DETAIL = "messageDetail";
	public static final String SERVICE_TYPE_METHOD_TOPIC_LIST = "topicList";
	public static final String SERVICE_TYPE_METHOD_COMMENT_MESSAGE = "messageReplyList";
	public static final String SERVICE_TYPE_METHOD_VOTE_PERSON = "voteItemUser";// 投票人
	/**
	 * Short, generic values like "apply", "qrcode" and "status" can match operations of other
	 * services too.
	 */
	public static final String SERVICE_TYPE_METHOD_VOTE_TAKE_PART = "apply";
	public static final String SERVICE_TYPE_METHOD_VOTE_QRCODE = "qrcode";
	/**
	 * Equals SERVICE_TYPE_METHOD_DELETE_MESSAGE; both are "delete".
	 */
	public static final String SERVICE_TYPE_METHOD_VOTE_DELETE = "delete";
	public static final String SERVICE_TYPE_METHOD_VOTE_STATUS = "status";
	public static final String SERVICE_TYPE_METHOD_FORGETPASS = "forgetPwd";
	/********************************************************************/
	/**
	 * 邮箱
	 */
	public static final String SERVICE_TYPE_EMAIL_ACTION = "EmailService";
	/**
	 * The receive and send configuration pairs mirror each other, one add and one get operation
	 * per direction.
	 */
	public static final String SERVICE_TYPE_EMAIL_RECEIVEADD_METHOD = "addReveiveConfig";
	public static final String SERVICE_TYPE_EMAIL_SENDEADD_METHOD = "addSendConfig";
	public static final String SERVICE_TYPE_EMAILRECEIVELOAD_METHOD = "getReveiveConfig";
	public static final String SERVICE_TYPE_EMAILSENDLOAD_METHOD = "getSendConfig";

	/**
	 * Same string as SERVICE_TYPE_LEAVESSTYLES and SERVICE_TYPE_SEARCH; all three constants name
	 * one service value.
	 */
	public static final String SERVICE_SEARCH_LEAVESLIST = "LeaveSearchService";

	/****************************************************************/
	/**
	 * 导出我的请假
	 */
	public static final String SERVICE_METHOD_LEAVEEXPORTMY = "leaveExportMy";

	/**
	 * 导出我审批的请假
	 */
	public static final String SERVICE_METHOD_LEAVEEXPORTMYAUDIT = "leaveExportMyAudit";

	/***********************************************************************************/
	/**
	 * 请假
	 */
	public static final String SERVICE_TYPE_LEAVES = "LeaveService";
	/**************************************************************************************/
	/**
	 * 创建请假类型
	 */
	public static final String SERVICE_TYPE_CREATESTYLE = "LeaveService";
	/**
	 * Its service constant SERVICE_TYPE_CREATESTYLE holds the same "LeaveService" as
	 * SERVICE_TYPE_LEAVES.
	 */
	public static final String SERVICE_METHOD_CREATESTYLE = "addLeaveType";

	/**************************************************************************************/
	/**
	 * 请假
	 */
	public static final String SERVICE_METHOD_LEAVES = "leave";
	/**
	 * 审批
	 */
	public static final String SERVICE_METHOD_APPROVAL = "approval";
	/**
	 * 审批人
	 */
	public static final String SERVICE_METHOD_ADDAUDITLIST = "addAuditUser";
	/**
	 * "addAuditUser" adds and "auditList" reads; they are separate operations, not aliases.
	 */
	public static final String SERVICE_METHOD_AUDITLIST = "auditList";
	/**
	 * 删除
	 */
	public static final String SERVICE_METHOD_DELETE = "delete";
	/**
	 * Also "delete", identical to SERVICE_METHOD_DELETE just above.
	 */
	public static final String SERVICE_TYPE_TASKDELETE_METHOD = "delete";
	/**************************************************************************************/
	/**
	 * 请假类型列表
	 */
	public static final String SERVICE_TYPE_LEAVESSTYLES = "LeaveSearchService";
	/**
	 * A METHOD constant whose matching service, SERVICE_TYPE_LEAVESSTYLES, is declared just above
	 * it.
	 */
	public static final String SERVICE_METHOD_LEAVESSTYLES = "leaveTypeList";
	/**************************************************************************************/
	/**
	 * 请假列表
	 */
	public static final String SERVICE_METHOD_LEAVESLIST = "leaveList";
	/**
	 * 请假详情
	 */
	public static final String SERVICE_METHOD_LEAVESDETAIL = "detail";
	/**************************************************************************************/

	/**************************************************************************************/
	/**
	 * 收藏服务
	 */
	public static final String SERVICE_COLLECTS = "theCollectionService";
	/**
	 * 我的收藏(图片，文字，视频)
	 */
	public static final String METHOD_TYPE_COLLECT_IMAGE = "getImgList";
	/**
	 * Word and video lists follow the image list with the same "get...List" form.
	 */
	public static final String METHOD_TYPE_COLLECT_WORD = "getWordList";
	public static final String METHOD_TYPE_COLLECT_VIDEO = "getVideoList";
	/**
	 * The add and cancel operations are separate values, not one toggle.
	 */
	public static final String METHOD_TYPE_ADDCOLLECT ="addTheCollection";
	public static final String METHOD_TYPE_CANCELCOLLECT ="cancelTheCollection";
	// 读取我的收藏
	public static final String METHOD_TYPE_GET_COLLECTION_LIST ="getTheCollectionList";

	/**************************************************************************************/
	// 设置行业动态关键词
	public static final String SERVICE_TYPE_SETTINGTRADE_ACTION = "settingsService";
	// 获取行业关键词
	public static final String SERVICE_TYPE_GETSETTINGLIST_METHOD = "getSettingsListByUserId";
	// 插入行业关键词
	public static final String SERVICE_TYPE_INSERTSETTINGLIST_METHOD = "insertSettings";
	/**
	 * Mobile registration; SERVICE_TYPE_GET_VERIFYCODE further down names the captcha service.
	 */
	public static final String METHOD_MOBILE_REGISTERE = "signInByMobile";// 用户用手机注册
	public static final String METHOD_UPDATE_PASSWORD = "updatePassword";// 更新密码

	/************************************************************************************************************/
	public static final String WEIXIN_USER_LOGIN = "https://api.weixin.qq.com/sns/";// 授权登录信息获取接口（是根据授权登录的code从微信服务器返回相应的信息）

	/*******************************************************************************************************/
	// 获取用户个人信息
	public static final String SERVICE_TYPE_USERINFORMATION_METHOD_ACTION = "getInformation";
	// 更改个人信息
	public static final String SERVICE_TYPE_USERUPDATE_METHOD_ACTION = "information";
	/**
	 * A second update operation beside "information"; the two values differ only by the "New"
	 * suffix.
	 */
	public static final String SERVICE_TYPE_USERUPDATE_METHOD_NEW_ACTION = "informationNew";
	public static final String SERVICE_TYPE_COMMIT_HUANXIN_ID = "setUserImNum";

	/**
	 * Service name whose share-list operation is SERVICE_MOTHED_GETSHARELIST below.
	 */
	public static final String SERVICE_TYPE_SHARE_SERVICE = "shareService";
	/**
	 * The value ends in "New", unlike the older "get...List" operation names.
	 */
	public static final String SERVICE_MOTHED_GETSHARELIST = "getShareListNew";
	// 新的群组
	public static final String SERVICE_TYPE_NEWGROUP_METHOD = "searchGroupNewList";

	// 新的邀请人列表
	public static final String SERVICE_MOTHED_getCommonContactList = "getCommonContactList";
	// 主办方
	public static final String SERVICE_TYPE_ORGANIZER_SERVICE = "organizerService";
	// 主办方列表
	public static final String SERVICE_MOTHED_ORGANIZER = "getOrganizerList";
	// 会议服务
	public static final String SERVICE_TYPE_CONFRENCESERVICE = "confrenceService";
	// 获取会议中具体的信息
	public static final String SERVICE_MOTHED_CONFRENCE_DETAIL = "getConfrenceDetail";
	// 获取会议列表
	public static final String SERVICE_MOTHED_CONFRENCE = "getConfrenceList";
	// 添加分享
	public static final String SERVICE_MOTHED_ADDSHARE = "addShare";
	// 获取地区列表
	public static final String SERVICE_TYPE_AREA_SERVICE = "areaService";
	/**
	 * Belongs to SERVICE_TYPE_AREA_SERVICE just above.
	 */
	public static final String METHOD_TYPE_AREALIST = "getAreaList";

	// 获取附近公司列表
	public static final String SERVICE_TYPE_NEARCOMPANYLIST_METHOD = "getCompanyListByNear";

	// 区域列表
	public static final String METHOD_TYPE__REGION = "getRegionList";

	// 课程表
	public static final String SERVICE_TYPE_TIMETABLE = "timeTableService";
	/**
	 * A list operation, and "childTimeTableList" fetches the child entries beneath it.
	 */
	public static final String METHOD_TYPE__TIMETABLE = "getTimeTableList";
	public static final String METHOD_TYPE__DIVIDETIMETABLE = "childTimeTableList";

	// 获取区域详细
	public static final String METHOD_TYPE__REGIONDETAIL = "getRegionDetail";

	// 报备区域
	public static final String METHOD_TYPE__REGIONSIGN = "addRegion";
	// 获取区域类型
	public static final String METHOD_TYPE__REGIONBYTYPE = "getRegionListByTypeName";

	// 附件下载及上传地址
	public static final String ATTACH_DOWNLOAD_URL = "http://203.0.113.10:8082/rest/download/show.html?id=";
	/**
	 * ATTACH_DOWNLOAD_URL ends in "id=", so a full address is built by appending the id; for
	 * example, appending "42" gives "...show.html?id=42". Appending does not URL-encode, so the id
	 * must already be in encoded form.
	 */
	public static final String ATTACH_UPLOADLOAD_URL = "http://203.0.113.10:8082/rest/upload/fileupload.html";

	// 报备审核列表
	public static final String SERVICE_MOTHED_getRegionCheckList = "getRegionCheckList";
	/**
	 * The detail and approve operations share the "RegionCheck" stem with the list operation
	 * above.
	 */
	public static final String SERVICE_MOTHED_getRegionCheckDetail = "getRegionCheckDetail";
	public static final String SERVICE_MOTHED_doApproveRegionCheck = "doApproveRegionCheck";

	/**
	 * 查询当前公司用户信息
	 */
	public static final String SERVICE_TYPE_USER_ACTION = "userService";
	/**
	 * Plain user search; the next two constants search department members and guests.
	 */
	public static final String SERVICE_TYPE_SEARCH_METHOD = "searchUserList";
	public static final String SERVICE_TYPE_SEARCH_MEMBER_LIST = "searchDepartUserList";
	public static final String SERVICE_TYPE_SEARCH_ClIENT_LIST = "searchGuestList";

	/**
	 * 搜索 关键字信息
	 */
	public static final String SERVICE_TYPE_SEARCH_ACTION = "SearchService";
	/**
	 * Identical to SERVICE_TYPE_SEARCH_ACTION; both are "SearchService".
	 */
	public static final String SERVICE_TYPE_SEARCH_MESSAGE = "SearchService";
	/**
	 * Holds "LeaveSearchService", not "SearchService", despite the short name.
	 */
	public static final String SERVICE_TYPE_SEARCH = "LeaveSearchService";
	/**
	 * 搜索文档用
	 */
	public static final String SERVICE_TYPE_SEARCH_DOCUMENT = "CFileSearchService";
	/**
	 * 创建文档用
	 */
	public static final String SERVICE_TYPE_SEARCH_CREATE = "CFileService";
	/**
	 * 公司文件夹
	 */
	public static final String SERVICE_TYPE_SEARCH_FOLDER = "CompanyFolderService";
	/**
	 * An operation value placed among the service names.
	 */
	public static final String SERVICE_TYPE_METHOD_COMMIT_BAIDUID = "pushUserId";
	/**
	 * 验证码
	 */
	public static final String SERVICE_TYPE_GET_VERIFYCODE = "CaptchaService";
	/**
	 * 修改群组状态的
	 */
	public static final String SERVICE_TYPE_SETHUANXIN_GROUP_METHOD_ACTION = "setGroupStatus";
	/**
	 * 获取群组的信息用
	 */
	public static final String SERVICE_TYPE_SEARCH_GROUP_LIST = "searchGroupUserList";
	/**
	 * The user-list and group-list searches differ by the "User" part.
	 */
	public static final String SERVICE_TYPE_SEARCH_GROUP = "searchGroupList";
	/**
	 * Same "companyService" as SERVICE_TYPE_SEARCH_COMPANY.
	 */
	public static final String SERVICE_TYPE_CITY_AREA_COMPANY_ACTION = "companyService";
	public static final String SERVICE_TYPE_CITY_AREA_COMPANY_METHOD = "getSumCompanyByCity";
	/**
	 * Same "regionService" as SERVICE_TYPE_REGION; both constants give one service string.
	 */
	public static final String SERVICE_TYPE_MAP = "regionService";
	/**
	 * 获取地图相关信息用
	 */
	public static final String METHOD_TYPE_MAP = "getMapInfoList";

	/**
	 * 查询公司详细信息
	 */
	public static final String SERVICE_TYPE_SEARCH_COMPANY = "companyService";
	/**
	 * The name, address and id lookups form one family; the id lookup shares its value with
	 * SERVICE_TYPE_GETCOMPANYBYID_METHOD.
	 */
	public static final String METHOD_TYPE_SEARCH_COMPANY_NAME = "getCompanyListByName";
	public static final String METHOD_TYPE_SEARCH_COMPANY_ADDRESS = "getCompanyListByAddress";
	public static final String METHOD_TYPE_SEARCH_COMPANY_DETAIL = "getCompanyById";
	/**
	 * 影像预览 命令
	 */
	public static final String METHOD_TYPE_IMAGESHOW = "getShowList";
	/**
	 * 搜索 关键字信息
	 */
	public static final String SERVICE_TYPE_MESSAGE_INFO = "MessageService";
	/**
	 * Topic, activity and vote each have a write service and a separate "...SearchService".
	 */
	public static final String SERVICE_TYPE_TOPIC_ACTION = "TopicService";
	public static final String SERVICE_TYPE_TOPIC_SEARCH_ACTION = "TopicSearchService";
	public static final String SERVICE_TYPE_EVENT_SEARCH_ACTION = "ActivitySearchService";
	public static final String SERVICE_TYPE_VOTE_SEARCH_ACTION = "VoteSearchService";
	/**
	 * Mixed-case "PushMsgService", while SERVICE_TYPE_PUSH_MESSAGE_SERVICE_ACTION holds lower-case
	 * "pushmsgService"; equals treats them as different.
	 */
	public static final String SERVICE_TYPE_PUSHMSGSERVICE = "PushMsgService";
	/**
	 * The value has the camel-case form of an operation name, although it carries a SERVICE_TYPE_
	 * prefix.
	 */
	public static final String SERVICE_TYPE_REMINDTIME = "taskRemindTimeSet";

	/**
	 * 事件
	 */
	public static final String SERVICE_TYPE_EVENT_INFO = "ActivityService";

	/**
	 * 通知
	 */
	public static final String SERVICE_TYPE_NOTICE_INFO = "NoticeService";
	/**
	 * The notice attachment operation; votes and activities use "voteFile" and "activityFile".
	 */
	public static final String SERVICE_TYPE_NOTICE_ATTACH_CREATE = "noticeFile";

	/**
	 * 投票
	 */
	public static final String SERVICE_TYPE_VOTE_INFO = "VoteService";
	/**
	 * The file, comment and comment-list operations below mirror the activity set further down.
	 */
	public static final String SERVICE_TYPE_VOTE_ATTACH_CREATE = "voteFile";
	public static final String SERVICE_TYPE_VOTE_COMMENT_CREATE = "voteComment";
	public static final String SERVICE_TYPE_VOTE_COMMENTLIST_METHOD = "voteComList";
	/**
	 * 事件详情接口
	 */
	public static final String SERVICE_TYPE_ACTIVITY = "activityService";
	/**
	 * 活动列表
	 */
	public static final String METHOD_TYPE_ACTIVITY = "getActivityList";
	/**
	 * 消息通告
	 */
	public static final String SERVICE_TYPE_PUSH_MESSAGE_SERVICE_ACTION = "pushmsgService";
	/**
	 * The "self" and "trip" message reads are separate operations.
	 */
	public static final String SERVICE_TYPE_GET_SELF_PUSHMSG_METHOD = "getSelfPushmsg";
	/**
	 * Same "getTripPushmsg" as METHOD_TYPE_SCHEDULE, paired there with the same "pushmsgService".
	 */
	public static final String SERVICE_TYPE_GET_TRIP_PUSHMSG_METHOD = "getTripPushmsg";
	/**
	 * 收藏
	 */
	public static final String SERVICE_TYPE_THECOLLECT = "theCollectionService";
	
	/**
	 * Cancels what METHOD_TYPE_FOCUS_COMPANY ("insertFocusOn") creates.
	 */
	public static final String METHOD_TYPE_CANCEL_FOCUS_COMPANY="cancelFocusOn";//取消关注
	
	/**
	 * Lists focused companies by user; the history read below also keys by user.
	 */
	public static final String METHOD_TYPE_ATTENTION_COMPANY = "getFocusOnCompanyListByUserId";//关注的公司
	
	/**
	 * Works with SERVICE_TYPE_HISTORY_COMPANY below.
	 */
	public static final String METHOD_TYPE_COMPANY_HISTORY = "getHistoryListByUserId";//历史记录
	
	/**
	 * Lists companies in the same industry.
	 */
	public static final String METHOD_TYPE_INDUSTRY_COMPANY = "getCompanyListByIndustry";//同行业公司
	
	/**
	 * The history service name, lower camel case like most service values.
	 */
	public static final String SERVICE_TYPE_HISTORY_COMPANY = "historyService";//历史记录

	/**
	 * Service for following companies; the insert and cancel operations name its actions.
	 */
	public static final String SERVICE_TYPE_FOCUS_COMPANY = "focusOnService";
	/**
	 * 关注公司
	 */
	public static final String METHOD_TYPE_FOCUS_COMPANY = "insertFocusOn";
	/**
	 * 获取签名类型的接口
	 */
	public static final String SERVICE_TYPE_TYPES = "typesService";
	/**
	 * 类型列表
	 */
	public static final String METHOD_TYPE_TYPESLIST = "getTypesList";
	/**
	 * 获取签名信息接口
	 */
	public static final String SERVICE_TYPE_SIGNATURE = "signatureService";
	/**
	 * 签名
	 */
	public static final String METHOD_TYPE_SIGNATURE = "signature";
	/**
	 * 获取签名信息
	 */
	public static final String METHOD_TYPE_SIGNATURELIST = "signatureList";
	/**
	 * 提交签名信息
	 */
	public static final String METHOD_TYPE_ADDSIGN = "addSign";
	/**
	 * 获取我的签名信息
	 */
	public static final String METHOD_TYPE_MYSIGNATURE = "mySignatureList";

	/**
	 * 签到部分
	 */
	public static final String SERVICE_TYPE_SIGN = "signService";
	/**
	 * Sign-in check under SERVICE_TYPE_SIGN.
	 */
	public static final String METHOD_TYPE_SIGN_VERIFY = "haveSign";

	
	/**
	 *生成二维码
	 */
	public static final String SERVICE_TYPE_ERWEIMA = "qrcodeService";
	
	/**
	 *生成二维码
	 */
	public static final String METHOD_TYPE_ADDERWEIMA = "add";

	/**
	 *我的二维码
	 */
	public static final String METHOD_TYPE_SELFERWEIMA = "selfQrcode";
	
	/**
	 *删除二维码
	 */
	public static final String METHOD_TYPE_DELETEERWEIMA = "delQrcode";
	/**
	 *生成二维码列表
	 */
	public static final String METHOD_TYPE_GETQRCODE_LIST = "getQrcodeList";
	
	/**
	 *扫描二维码
	 */
	public static final String METHOD_TYPE_RECEIVEQRCODE = "receiveQrcode";
	
	/**
	 *扫描二维码
	 */
	public static final String METHOD_TYPE_getReceiveQrcodeList = "getReceiveQrcodeList";
	
	/**
	 *扫描二维码
	 */
	public static final String METHOD_TYPE_receiveAllQrcode = "receiveAllQrcode";
	/**
	 *新闻
	 */
	public static final String SERVICE_TYPE_NEWS = "newsService";
	/**
	 *新闻列表
	 */
	public static final String METHOD_TYPE_NEWS = "getNewsList";


	/**
	 *新闻详情
	 */
	public static final String METHOD_TYPE_NEWSDETAIL = "getNewsDetail";
	
	/**
	 *广告
	 */
	public static final String SERVICE_TYPE_ADSENSE_SERVICE = "adsenseService";
	
	/**
	 *广告列表
	 */
	public static final String SERVICE_MOTHED_GETADSENSELIST = "getAdsenseList";
	/**
	 *下载论文
	 */
	public static final String SERVICE_TYPE_PAPERDOWN = "wordurlService";
	/**
	 *获得paper
	 */
	public static final String METHOD_TYPE_PAPERDOWN = "getWordurlList";
	
	/**
	 *活动附件
	 */
	public static final String METHOD_ACTIVITY_ATTACH_COMMENT = "activityFile";
	/**
	 *活动评论
	 */
	public static final String METHOD_ACTIVITY_COMMENT = "activityComment";
	/**
	 *活动评论列表
	 */
	public static final String METHOD_ACTIVITY_COMMENTLIST = "activityComList";
	
	/**
	 *活动评论删除
	 */
	public static final String METHOD_ACTIVITY_COMMENT_DELETE = "commentDelete";
	
	/**
	 *推送发送
	 */
	public static final String SERVICE_MOTHED_PUSHSEND = "pushSend";
	/**
	 *邀请
	 */
	public static final String METHOD_TYPE_INVITE = "inviteUser";
	/**
	 *邀请本地通讯录
	 */
	public static final String METHOD_TYPE_INVITE_LOCALCONTACT = "invite";
	
	/**
	 *已加入或未加入的会议列表
	 */
	public static final String SERVICE_MOTHED_CONFRENCE_getAddOrNotAddConfrenceList = "getAddOrNotAddConfrenceList";
	/**
	 *已加会议列表
	 */
	public static final String SERVICE_MOTHED_CONFRENCE_hadAddConfrenceList = "hadAddConfrenceList";
	/**
	 *已加会议公司
	 */
	public static final String SERVICE_MOTHED_CONFRENCE_getHadAddCompany = "getHadAddCompany";

	/**
	 *加入会议
	 */
	public static final String SERVICE_MOTHED_CONFRENCE_JoinConfrence = "joinConfrence";

	/**
	 *发送文字信息
	 */
	public static final String SERVICE_MOTHED_CONFRENCE_SENDMSG = "sendMsg";
	/**
	 * 日记列表
	 */
	public static final String METHOD_JOURNALDOC = "getJournalInfoList";

	/**
	 * These are digit strings, not names; compared with equals, "12" never matches "012" or the
	 * int 12, so callers must pass them unchanged as strings.
	 */
	public static final String SERVICE_TYPE_GETPROJECTS = "12";
	public static final String SERVICE_TYPE_GETPROJECT_TASKS = "13";
	public static final String SERVICE_TYPE_GETDOCUMENTS = "14";
	public static final String SERVICE_TYPE_GETSELFINFO = "17";

	/**
	 * Same "getCompanyById" as METHOD_TYPE_SEARCH_COMPANY_DETAIL.
	 */
	public static final String SERVICE_TYPE_GETCOMPANYBYID_METHOD = "getCompanyById";
	/**
	 * The service name for the third-party login operation SERVICE_TYPE_USER_THRLOGIN_METHOD.
	 */
	public static final String SERVICE_TYPE_USER_THRLOGIN_ACTION = "ThrloginService";
	public static final String SERVICE_TYPE_GETORDERBYONEKEY_METHOD = "getOrderByOneKey";
	/**
	 * "0" is not applied and "1" applied; both are strings, so code that reads an int field must
	 * convert before comparing.
	 */
	public static final String EVENT_STATUS_NOT_APPLY = "0";
	public static final String EVENT_STATUS_APPLY = "1";
	// 一般的请假状态
	public static final String EMPLOYMENT_STATE_COMMITTED = "1";
	/**
	 * Status codes run "1" committed, "2" passed, "3" not passed; other groups reuse the same
	 * digits, so a bare "2" says nothing about its group.
	 */
	public static final String EMPLOYMENT_STATE_PASS = "2";

	/**
	 * The last of the three status codes; there is no "0" in this group.
	 */
	public static final String EMPLOYMENT_STATE_NOTPASS = "3";
	/**
	 * Two contact kinds, "0" and "1", where index 0 is the first kind.
	 */
	public static final String COMMUNICATIONS_TYPE_TONGSHI = "0";
	public static final String COMMUNICATIONS_TYPE_CLIENTS = "1";
	/**********************************************************************************************************************/
	public static final String SERVICE_METHOD_SEARCHUSERNEWLIST = "searchUserNewList";
	/**
	 * Role codes; "1" and "2" clash with the status digits elsewhere, so the field being read
	 * decides the meaning.
	 */
	public static final String AUDITUSER = "1";
	public static final String HR = "2";

	/************************************************************************************************/
	public static final String SERVICE_TYPE_SCHEDULE = "pushmsgService";
	/**************************************************************************************************/
	public static final String METHOD_TYPE_SCHEDULE = "getTripPushmsg";
	/**
	 * Equals 2147483647; adding 1 to it in int arithmetic wraps to -2147483648, so it is a bound
	 * to compare against, not a value to add to.
	 */
	public static final int MAX_INT_SIZE = Integer.MAX_VALUE;
	// 市场类型
	public static final String Large_Customer = "1";
	/**
	 * Market sizes run from "1" for the largest to "4" for the smallest, so a larger digit means a
	 * smaller customer.
	 */
	public static final String Medium_Customer = "2";
	public static final String Small_Customer = "3";
	public static final String Min_Customer = "4";

	// 跟进阶段 1:电话交流2:拜访3:跟进4:报价5:谈判6:报名竞标7:售后。 8:退单
	public static final String Telephone_Customer = "1";
	/**
	 * Stage codes are single digits "1" to "8", so string order matches numeric order; a two-digit
	 * code such as "10" would sort before "2" as a string.
	 */
	public static final String InitialVisit_Customer = "2";
	public static final String FollowUp_Customer = "3";
	public static final String QuotedPrice_Customer = "4";
	public static final String Negotiate_Customer = "5";
	/**
	 * "6" marks the bidding sign-up stage.
	 */
	public static final String SignUp_Customer = "6";

	/**
	 * The two codes after sign-up are "7" and "8".
	 */
	public static final String Aftermarket_Customer = "7";
	/**
	 * "8" is the last stage code in this set.
	 */
	public static final String RunOff_Customer = "8";
	// 任务优先级
	public static final String TASK_URGENCY = "1";
	// 任务的执行进度
	public static final String TASK_STATUS_PROCESSING = "1";
	/**
	 * Progress codes: "1" in progress, "2" finished; the event and vote statuses below use the
	 * same pair.
	 */
	public static final String TASK_STATUS_FINISH = "2";
	/**
	 * Ends in "/", so a file name can be appended directly without adding a separator.
	 */
	public static final String VIDEO_PLAY_URL = "http://203.0.113.10:8082/temp/";
	/**
	 * An int, not a string; at 8 per page, 17 items take three pages of 8, 8 and 1.
	 */
	public static final int PAGE_SIZE = 8;
	// 报备审核
	public static final String SERVICE_TYPE_REGIONCHECK_SERVICE = "regionCheckService";
	/************************************************************************************************/
	// 事件的执行进度
	public static final String EVENT_STATUS_PROCESSING = "1";
	/**
	 * Same "1"/"2" pairing as the task progress codes.
	 */
	public static final String EVENT_STATUS_FINISH = "2";
	/**
	 * 报备部分
	 */
	public static final String SERVICE_TYPE_REGION = "regionService";
	/**
	 * Operation under SERVICE_TYPE_REGION; the approve operation for region checks is
	 * SERVICE_MOTHED_doApproveRegionCheck.
	 */
	public static final String SERVICE_MOTHED_APPLYREGION = "applyRegion";
	// 投票状态进行中
	public static final String VOTE_STATUS_PROCESSING = "1";
	// 投票状态结束
	public static final String VOTE_STATUS_FINISH = "2";
	// 用户没有投过票
	public static final String VOTED_STATUS_NOT = "0";
	// 用户已投票
	public static final String VOTED_STATUS_OK = "1";
	// 单选投票方式
	public static final String VOTE_SELECT_SINGLE = "1";
	// 多选票投票方式
	public static final String VOTE_SELECT_MULTI = "2";
	/**
	 * 会议审批及主办方详情
	 */
	public static final String SERVICE_MOTHED_CONFRENCE_doApproveShowDetail = "doApproveShowDetail";
	/**
	 * The organizer detail read is paired with the getOrganizerList operation.
	 */
	public static final String SERVICE_MOTHED_ORGANIZER_detail = "getOrganizerDetail";
	/**
	 * 会议日程及待处理列表
	 */
	public static final String SERVICE_MOTHED_CONFRENCE_getScheduleList = "getScheduleList";
	/**
	 * Schedule and pending lists are separate reads.
	 */
	public static final String SERVICE_MOTHED_CONFRENCE_getPendingList = "getPendingList";
	/**
	 * The two "ForShow" detail values differ only in word order, "ConfrenceForShowDetail" against
	 * "ConfrenceDetailForShow", and are two distinct strings.
	 */
	public static final String SERVICE_MOTHED_CONFRENCE_getConfrenceForShowDetail = "getConfrenceForShowDetail";
	public static final String SERVICE_MOTHED_CONFRENCE_getConfrenceDetailForShow = "getConfrenceDetailForShow";
	/**
	 * 会议签到
	 */
	public static final String SERVICE_MOTHED_CONFRENCE_joinConfrenceForshow= "joinConfrenceForshow";
}
