/*
 * Gathers the app's shared values as public static final fields: relative server paths, many of
 * them String.format templates with %s or %d slots, short key strings, local table and column
 * names, int codes, and a few user-facing messages. No field is reassigned, so the class holds no
 * changing state and needs no call order. Most values are plain literals and compile-time
 * constants, which the compiler copies into the classes that read them. URL_LOGIN instead calls
 * Utils.getString when Constants is first initialised, so it is read from this class at run time.
 */
package com.zennomex.hrms.constants;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.Utils;

/**
 * Declares only static final fields and no methods, so every member is read statically and none
 * changes after the class is initialised.
 */
public class Constants {
    /**
     * sharedpreference name
     */
    public static final String SHAREDPREFERENCE_NAME = "hrms_sharedpreference";
    /**
     * empty string
     */
    public static final String EMPTY_STRING = "";
    /**
     * user name
     */
    public static final String USER_NAME = "user_name";
    /**
     * user password
     */
    public static final String USER_PASSWORD = "user_password";

    /**
     * Its stored text is "login_user_account", which differs from USER_ACOUNT's "user_acount", so
     * the two names are separate keys even though they read alike.
     */
    public static final String USER_LOGIN_ACOUNT = "login_user_account";
    /**
     * saved token
     */
    public static final String TOKEN = "token";
    /**
     * current app version
     */
    public static final String APP_VERSION = "app_version";
    /**
     * user id
     */
    public static final String USER_ID = "user_id";
    /**
     * user bean
     */
    public static final String USER_BEAN = "user_bean";
    /**
     * user account
     */
    public static final String USER_ACOUNT = "user_acount";
    /**
     * user detail infor
     */
    public static final String USER_DETAIL_INFOR = "user_detail_infor";
    /**
     * user country code
     */
    public static final String COUNTRY_CODE = "user_country_code";
    /**
     * Plain key string with no format slot. Like the other key constants, it is matched by exact
     * text, so changing the literal changes which entry is read.
     */
    public static final String HIDE_TOOLBAR = "hide_toolbar";


    /**
     * Taken from the generated BuildConfig class, so its value is set by the build rather than
     * here. The relative paths below carry no host of their own.
     */
    public static final String BASE_URL = com.zennomex.hrms.BuildConfig.BASEURL;
    /**
     * 热修复服务接口
     */
    public static final String HOT_PATCH_BASE_URL = "http://files.example/";
    /**
     * TITLE is a key, while DEFAULT_TITLE below is literal Chinese text kept in code rather than
     * in a string resource.
     */
    public static final String TITLE = "title";
    public static final String DEFAULT_TITLE = "会话";
    /**
     * Relative path with no slot. Like most paths here it has no leading slash.
     */
    public static final String URL_POST_MESSAGE_READ_RECEIPT = "i/api/rongCloud/messageReadCount";
    public static final String URL_DOWNLOAD_STATUS = "i/api/hotfixStatistics/statistical";
    /**
     * get code
     */
    public static final String URL_GET_CODE = "api/public/sendVerificationCode";
    /**
     * get check code
     */
    public static final String URL_POST_CHECK_CODE = "i/api/verificationCode";

    public static final String CREATE = "create";
    public static final String DELETE = "delete";
    /**
     * URL_POST_MUL_APP_LIST below is the same path with a ForOneToMany suffix. The same oneToMany
     * naming appears in URL_ONE_TO_MANY_CUSTOM_DETAIL and
     * URL_POST_CONTACT_ONE_TO_MANY_DEPTS_STAFF.
     */
    public static final String URL_APP_LIST = "i/api/appUpdateSce";
    public static final String NO_PERMISSION = "NoPermission";

    public static final String URL_POST_MUL_APP_LIST = "i/api/appUpdateSceForOneToMany";

    /**
     * 验证码注册
     */
    public static final String URL_POST_REGISTER_VERIFY_CODE = "api/public/telRegisterVerificationCode";

    /**
     * 验证码忘记密码
     */
    public static final String URL_POST_FORGOT_PWD_VERIFY_CODE = "api/public/telForgetPwdVerificationCode";
    /**
     * 修改密码
     */
    public static final String URL_POST_UPDATE_PWD = "api/public/updatePwd";
    /**
     * 修改手机号
     */
    public static final String URL_POST_MODIFY_MOBILE = "i/api/modifyMobileVerificationCode";
    /**
     * check Double
     */
    public static final String URL_DOUBLE_CHECK = "i/api/secondCheckVerificationCode";
    /**
     * upload photo
     */
    public static final String URL_UPLOAD = "api/iconUpload";
    /**
     * login url
     */
    public static final String URL_LOGIN = "oauth/token?client_id=CLIENT_ID_PLACEHOLDER&client_secret=CLIENT_SECRET_PLACEHOLDER&grant_type=password&username=%s&password=%s&authType=" + Utils.getString(R.string.AuthType);
    /**
     * Same template as URL_LOGIN, but the authType value is written out here instead of read from
     * resources, so this one is a compile-time constant. String.format(URL_SRM_LOGIN, "u", "p")
     * fills username=u and then password=p in that order. Neither value is URL-encoded by the
     * format call.
     */
    public static final String URL_SRM_LOGIN = "oauth/token?client_id=CLIENT_ID_PLACEHOLDER&client_secret=CLIENT_SECRET_PLACEHOLDER&grant_type=password&username=%s&password=%s&authType=SRMThirdpartyLogin";

    /**
     * 网关获取应用
     */
    public static final String URL_NET_APP = "oauth/authorize?client_id=CLIENT_ID_PLACEHOLDER&client_secret=CLIENT_SECRET_PLACEHOLDER&response_type=code&grant_type=authorization_code&redirect_uri=%s";
    /**
     * Both SRM paths sit under api/public, like the registration and verification-code paths,
     * rather than under i/api.
     */
    public static final String URL_POST_SRM_BIND_PHONE = "api/public/SRM/bindPhone";
    public static final String URL_POST_SRM_SEND_CODE = "api/public/SRM/sendCode";

    /**
     * get country code
     */
    public static final String URL_GET_COUNTRY_CODE = "api/public/telephoneCode?key=%s";
    public static final String URL_POST_UPDATE_MASTER_ORG = "i/api/account/updateMasterOrgId";

    /**
     * targetId
     */
    public static final String TARGET_ID = "targetId";

    /**
     * check words
     */
    public static final String URL_GET_CHECK_WORD = "i/api/sensitiveWords/checkWords?words=%s";
    /**
     * 获取消息历史记录列表
     */
    public static final String URL_GET_MESSAGE_DETAIL = "i/api/userMessage/queryMessageDetail?page=%d&pagesize=%d&messageGroupCode=%s";

    /**
     * One %s slot. String.format(URL_GET_MESSAGE_GROUP_UNREAD, "g1") gives
     * i/api/userMessage/queryMessageDetailUnread?messageGroupCode=g1.
     */
    public static final String URL_GET_MESSAGE_GROUP_UNREAD = "i/api/userMessage/queryMessageDetailUnread?messageGroupCode=%s";

    /**
     * 获取动态菜单
     */
    public static final String URL_GET_MENU_BY_GROUP_ID = "i/api/messageGroup/queryMenuByGroup?code=%s&organizationId=%s";

    /**
     * set message read
     */
    public static final String URL_SET_MESSAGE_READ = "i/api/userMessage/setMessageRead";

    /*
       获取某类型系统消息分类列表
    */
    public static final String URL_GET_MESSAGE_DETAIL_LIST = "i/api/userMessage/queryMessageDetailByMessageLineId?messageGroupCode=%s%s&pagesize=%s";

    /**
     * Takes no query parameters, unlike the queryMessageDetail templates above it, so it is used
     * without String.format.
     */
    public static final String URL_GET_SYSTEM_MESSAGE_LIST = "i/api/userMessage/queryMessageList";

    /**
     * 设置分类列表未读消息为已读
     */
    public static final String URL_SET_CHANNEL_MESSAGE_READ = "i/api/corpMessage/setChannelMessageRead";

    /**
     * 获取分类列表未读消息列表
     */
    public static final String URL_QUERY_MESSAGE_LIST_AND_UNREAD_MESSAGE = "i/api/corpMessage/queryMessageListAndUnreadMessage";

    /**
     * 获取某类型分类消息列表
     */
    public static final String URL_QUERY_CHANNEL_MESSAGE_DETIAL = "i/api/corpMessage/queryChannelMessageDetail?channelId=%s&page=%s&pagesize=%s";
    /**
     * 获取分类消息列表
     */
    public static final String URL_QUERY_CHANNEL_MESSAGE_DETAIL_BY_MESSAGElINEiD = "i/api/corpMessage/queryChannelMessageDetailByMessageLineId?pagesize=%s&channelId=%s";

    /**
     * 获取企业频道菜单列表
     */
    public static final String URL_GET_CHANNEL_MENU = "i/api/channelMenu/selectMenuButtonByChannelId?channelId=%s&organizationId=%s";

    /**
     * 根据频道ID查询频道设置中是否有权限为频道下的菜单发送标准消息
     */
    public static final String URL_GET_CHECK_CHANNEL_SETTING_PERMISSION = "i/api/mobileChannel/checkChannelIdPermission?channelId=%s";

    /**
     * 企业频道之历史消息
     */
    public static final String URL_POST_CHANNEL_HISTORY_QUERY = "/i/api/corpMessage/queryHistoryMessage";
    /**
     * 发送企业频道之标准消息
     */
    public static final String URL_POST_STANDARD_MSG = "i/api/channelMenu/sendStandardMsg";


    /**
     * Same final path segment as URL_QUERY_MESSAGE_LIST_AND_UNREAD_MESSAGE, but under userMessage
     * instead of corpMessage, so the two name different endpoints.
     */
    public static final String URL_GET_MSGLIST_UNREAD_MSG = "i/api/userMessage/queryMessageListAndUnreadMessage";

    /**
     * 根据messagelineid 获取之前的消息
     */
    public static final String URL_GET_MSG_BEFORE_MSGLINEID = "i/api/userMessage/queryMessageDetailByMessageLineId?messageGroupCode=%s%s&" +
            "pagesize=%d&organizationId=%s";

    /**
     * get user detail
     */
    public static final String URL_GET_USER_DETAIL = "i/api/staff/detail";
    public static final String URL_CONTACT_DEPTS_STAFF = "i/api/dept/getDeptStaffIncludeChildren";
    public static final String URL_CONTACT_USERS_DETAIL = "i/api/staff/batchUserDetail";
    /**
     * 自定义详情
     */
    public static final String URL_CUSTOM_DETAIL = "i/api/staff/customDetail";
    /**
     * 上传自定义详情
     */
    public static final String URL_POST_UPDATE_CUSTOM_DETAIL = "i/api/staff/updateCustomDetail";
    /**
     * oneToMany counterpart of URL_CUSTOM_DETAIL.
     */
    public static final String URL_ONE_TO_MANY_CUSTOM_DETAIL = "i/api/staff/oneToMany/customDetail";

    /**
     * 返回用户所属企业
     */
    public static final String URL_GET_QUERY_MY_CORP = "i/api/corpInfoMobile/queryMyCorp";

    /**
     * 查询所有的频道
     */
    public static final String URL_GET_ALL_MOBILE_CHANNEL = "i/api/mobileChannel/queryAllMobileChannel?userId=%s";

    /**
     * 查询我已关注的频道
     */
    public static final String URL_GET_MY_MOBILE_CHANNEL = "i/api/mobileChannel/queryMyMobileChannel?userId=%s";

    /**
     * 关注频道
     */
    public static final String URL_ATTACH_CHANNEL = "i/api/corpChannel/attachChannel";
    public static final String URL_GET_THIRD_TOKEN = "i/api/thirdparty/getToken";
    /**
     * Starts with a slash, as does URL_POST_CHANNEL_HISTORY_QUERY, unlike the other paths. How it
     * combines with BASE_URL therefore depends on whether the joining code treats a leading slash
     * as relative to the host. It has one %s slot, for groupId.
     */
    public static final String URL_GET_QUERY_QUANTITY = "/i/api/rongCloudGroup/queryQuantity?groupId=%s";
    public static final String URL_IM_ADD_GROUP = "i/api/rongCloudGroup/createGroup";
    /**
     * 修改群名
     */
    public static final String URL_POST_UPDATE_GROUP_NAME = "i/api/rongCloudGroup/updateGroupName";
    /**
     * 开启隐藏聊天室
     */
    public static final String URL_POST_IM_CREATE_SECRET_HOUSE = "i/api/rongCloudGroup/createSecretGroup";
    /**
     * 激活隐藏聊天室成员
     */
    public static final String URL_POST_IM_ACTIVATE_MEMBER = "i/api/rongCloudGroup/activateSecretGroupMember";
    /**
     * 校验秘密群分享密码
     */
    public static final String URL_POST_IM_CHECK_PASSWORD = "i/api/rongCloudGroup/checkPassword";
    /**
     * 接收秘密群分享
     */
    public static final String URL_POST_IM_INVITE_SECRET_HOUSE = "i/api/rongCloudGroup/joinSecretGroup";
    /**
     * url for update group avatar
     */
    public static final String URL_POST_UPDATE_GROUP_AVATAR = "i/api/rongCloudGroup/updateGroupAvatar";
    /**
     * RONGYUN_TOKEN
     */
    public static final String RONGYUN_TOKEN = "rongyun_token";
    /**
     * 获取群成员详细信息
     */
    public static final String URL_GET_GROUP_MEMBER_LIST = "i/api/rongCloudGroup/queryGroupMemberListByGroupID?groupId=%s";
    /**
     * 退群
     */
    public static final String URL_POST_QUIT_GROUP = "i/api/rongCloudGroup/quiteGroup";
    /**
     * 解散群
     */
    public static final String URL_POST_DISMISS_GROUP = "i/api/rongCloudGroup/dismissGroup";
    /**
     *上传头像
     */
    public static final String URL_IM_UPLOAD_AVATAR = "i/api/rongCloudObjectUpload";
    /**
     * 设置免打扰
     */
    public static final String URL_POST_SET_DISTURB = "i/api/rongCloudGroup/setMessageFree";
    /**
     * 获取免打扰
     */
    public static final String URL_POST_GET_DISTURB = "i/api/rongCloudGroup/getMessageFree";
    /**
     * 新增群公告
     */
    public static final String URL_POST_NEW_BULLETIN = "i/api/rongCloudGroup/insertGroupBulletin";
    /**
     * 获取最新群公告
     */
    public static final String URL_GET_LATEST_BULLETIN = "i/api/rongCloudGroup/queryNewestBulletin?groupId=%s";
    /**
     * 设置隐藏聊天室过期时间
     */
    public static final String URL_POST_IM_SET_EXPIRE_TIME = "i/api/rongCloudGroup/setSecretGroupPasswordExpiryType";
    /**
     * 添加组成员
     */
    public static final String URL_POST_BIND_GROUP = "i/api/rongCloudGroup/addBindingGroupsStaff";
    /**
     * 解绑组成员
     */
    public static final String URL_POST_UNBIND_GROUP = "i/api/rongCloudGroup/unboundRelationship";
    /**
     * 获取已绑定的组成员
     */

    public static final String URL_GET_BINDING_GROUP_LIST = "i/api/rongCloudGroup/finAllBindingGroupsByUserId";
    /**
     * 更改群主
     */
    public static final String URL_POST_CHANGE_GROUP_MASTER = "i/api/rongCloudGroup/changeGroupMaster";

    /**
     * 获取群列表
     */
    public static final String URL_GET_GROUP_LIST = "i/api/rongCloudGroup/queryAllGroupListByUserId?userId=%s";
    /**
     * 获取多部门部门员工
     */
    public static final String URL_GET_MUL_DEPT_STAFF_INFO = "i/api/dept/oneToMany/getStaffDeptInfo";
    /**
     * often contact table
     */
    public static final String TB_OFTEN_CONTACT = "tb_often_contact_v4";
    /**
     * database index
     */
    public static final String TB_INDEX_USER_ID = "userId";
    /**
     * TB_INDEX_USER_ID through TB_INDEX_ACCOUNT_NUMBER are column names next to TB_OFTEN_CONTACT.
     * Renaming one changes the column the code reads and writes, which no longer matches tables
     * already created under the old name.
     */
    public static final String TB_INDEX_DATE = "date";
    /**
     * index targetId
     */
    public static final String TB_INDEX_TARGET_ID = "targetId";
    /**
     * TB_INDEX_TARGET_ID holds the same text, "targetId", as TARGET_ID, but the two are separate
     * fields, so editing one leaves the other unchanged.
     */
    public static final String TB_INDEX_TARGET_NAME = "targetName";
    public static final String TB_INDEX_TARGET_TEL = "targetTel";
    public static final String TB_INDEX_TARGET_URL = "targetUrl";
    public static final String TB_INDEX_ACCOUNT_NUMBER = "accountNumber";
    /**
     * send image to chat activity
     */
    public static final int SEND_IMAGE_INFORMATION = 17;

    /**
     * 18 differs from SEND_IMAGE_INFORMATION's 17, so code can branch between text and image by
     * value.
     */
    public static final int SEND_TEXT_INFORMATION = 18;
    /**
     * get depts info
     */
    public static final String URL_DEPT_INFO = "i/api/dept/getStaffDeptInfo";
    /**
     * Holds the same path as URL_DEPT_INFO, so either name reaches the same endpoint.
     */
    public static final String URL_DEPT_STAFF_INFO = "i/api/dept/getStaffDeptInfo";


    /**
     * get group info infor
     */
    public static final String URL_GET_GROUP_INFO_BY_ID = "i/api/rongCloudGroup/queryGroupInfoByGroupId?groupId=%s";

    /**
     * get deptinfo infor by id
     */
    public static final String URL_DEPT_INFO_BY_ID = "i/api/dept/getDetail";
    /**
     * chat view types
     */
    public static final int CHAT_VIEWTYPE_ONE = 1;
    /**
     * CHAT_VIEWTYPE_ONE and CHAT_VIEWTYPE_TWO give two distinct int values, 1 and 2.
     */
    public static final int CHAT_VIEWTYPE_TWO = 2;

    /**
     * contact adapter view types
     */
    public static final int CONTACT_ADATER_VIEWTYPE_COUNT = 3;
    /**
     * With CONTACT_ADATER_VIEWTYPE_COUNT set to 3, types counted from zero range from 0 to 2,
     * which covers the two named values 1 and 2.
     */
    public static final int CONTACT_ADPTER_VIEW_TYPE_ONE = 1;
    public static final int CONTACT_ADPTER_VIEW_TYPE_TWO = 2;

    /**
     * -1 is negative, so it can never equal a zero-based list position.
     */
    public static final int INDEX_ALL = -1;
    /**
     * saved key
     */
    public static final String KEY = "key";

    /**
     * first into app
     */
    public static final String IS_FIRST_USE = "is_first_use";

    /**
     * fingerprint_lock
     */
    public static final String FINGERPRINT_LOCK = "fingerprint_lock";
    public static final String FORBID_SCREENSHOOT = "forbid_screenshoot";

    /**
     * menuId
     */
    public static final String MENU_ID = "menuId";
    public static final String MESSAGE_BEAN = "MESSAGE_BEAN";
    public static final String MENU_TYPE = "menu_type";
    /**
     * Upper-case "LOCAL", while MENU_TYPE's key is lower-case "menu_type". String comparison in
     * Java is case-sensitive by default, so the exact case matters.
     */
    public static final String MENU_LOCAL = "LOCAL";
    public static final String TARGE_PATH = "target_path";
    public static final String TARGETURL = "target_url";
    public static final String BATTERY_LOGIN_EXTRA = "batteryloginertra";
    /**
     * Ends with ime= and has no format slot, so the value is appended by concatenation.
     * URL_GET_SCHEDULE + "123" gives i/api/schedule/query?ime=123.
     */
    public static final String URL_GET_SCHEDULE = "i/api/schedule/query?ime=";
    public static final String URL_SAVE_SCHEDULE_RESULT = "i/api/schedule/feedback";
    /**
     * One %s slot, filled with the showType value. URL_HOME_IMG_MULTI uses the same query layout
     * under a different path.
     */
    public static final String URL_HOME_IMG = "i/api/getServiceHomePic?showType=%s";

    public static final String ONLINE = "ONLINE";
    public static final String URL_POST_BATTERY_SINGLE_LOGIN = "i/api/epmMain/singleApi";
    public static final String SAVE_USER_NAME = "save_user_name";
    public static final String SAVE_USER_AVATAR = "save_user_avatar";
    public static final String SAVE_WORK_NUM = "save_work_num";
    public static final String INNER = "inner";
    public static final String CACHE_COLLEAGUE_LIST = "cache_colleague_list";
    public static final String CACHE_APPLICATION_MENU = "cache_application_menu";
    public static final String INFORMATION_CLASS = "informationClass";
    public static final String INFORMATION_LIST = "information_list";
    public static final String INFORMATION_DELETE_ITEMS = "information_delete_items";
    public static final String IS_INIT_APPS = "IS_INIT_APPS";
    public static final String IS_SET_LOCK = "IS_SET_LOCK";
    public static final String TO_ALL = "to_all_application_list";
    public static final String LAST_EXIT_TIME = "last_exit_time";
    public static final String PUSH_EXTRA = "PUSHEXTRA";
    public static final String BUNDLE_EXTRA = "BUNDLE_EXTRA";
    /**
     * PATTERN_WRONG_TIMES, PATTERN_PASSWORD and PATTERN_PASSWORD_TOGGLE are three separate key
     * strings with a shared pattern_ prefix.
     */
    public static final String PATTERN_WRONG_TIMES = "pattern_wrong_time";
    public static final String PATTERN_PASSWORD = "pattern_password";
    public static final String PATTERN_PASSWORD_TOGGLE = "pattern_password_toggle";
    public static final String NEED_LOGIN = "NEED_LOGIN";
    public static final String CACHE_CONTACT_COMPANY = "cache_contact_company";
    /**
     * The identifier starts with the non-ASCII letter Ç, so any reference must use that exact
     * character. Its value, "cache_contact_data", is plain ASCII.
     */
    public static final String ÇACHE_CONTACT_DATA = "cache_contact_data";
    public static final String URL_GET_SELECT_MSG_TYPE = "i/api/selectCollectMsgType";
    /**
     * Both slots are %d, so String.format needs integer arguments, and passing a String throws
     * IllegalFormatConversionException. For example, page 2 and pageSize 20 give
     * ...selectMyCollectMsg?page=2&pageSize=20.
     */
    public static final String URL_POST_SELECT_MY_COLLECT_MSG = "i/api/selectMyCollectMsg?page=%d&pageSize=%d";
    public static final String COLLECT_MSG = "i/api/collectMsg";
    public static final String LOOK_IMAGE_DETAIL_KEY = "look_image_detail_key";
    public static final String CACHE_PERSON_INFOR = "cache_person_infor";
    /**
     * THREAD_POOL_SIZE and IMGSELECT_THREAD_POOL_COUNT are both 3 but are independent fields, so
     * changing one leaves the other unchanged.
     */
    public static final int THREAD_POOL_SIZE = 3;
    public static final int IMAGESELECT_RESULT_CODE = 12;
    public static final String SELECT_IMG = "select_img";
    public static final String CACHE_CONTACT_COMPANY_TITLE = "cache_contact_company_title";
    public static final String APP_UPDATE_NO_REMIND = "app_update_no_remind_for_version";
    public static final String CONTACT_EXTRA = "contact_extra";
    public static final String DEPARTMENT_TITLE = "department_title";
    public static final String IS_SHOW_UPDATE = "is_show_update";
    public static final String SEARCH_HISTORY = "search_history";
    public static final int REQUEST_CODE_SEND_IMG = 1;
    public static final int PERMISION_REQUEST_CODE_CALL_PHONE = 17;
    public static final String WARTER_MARK = "warter_mark";
    public static final String CLOSE_INFOR_PUSH = "close_infor_push";
    public static final int IMGSELECT_THREAD_POOL_COUNT = 3;
    /**
     * INVALID pairs with INVALID_TIP, a Chinese message saying the username or password is wrong.
     * The value 2 is shared with CHAT_VIEWTYPE_TWO and CONTACT_ERROR_NO_MORE_DATA, so it only
     * identifies this case where those others are not in play.
     */
    public static final int INVALID = 2;
    public static final String INVALID_TIP = "用户名或密码错误";
    /**
     * Contains no regex metacharacters, so String.split with it matches the text literally. It
     * does contain &, which also separates URL query parameters.
     */
    public static final String ORG_MESSAGE_CODE_DIVIDER = "&Q!&";
    public static final String COMPANY_NAME = "company_name";
    public static final int MAX_CREATE_OR_INVITE_COUNT = 500;
    public static final String CHECK_APP_UPDATE = "check_app_update";
    public static final String SRMOUTTER = "srmoutter";
    public static final String MAINTAIN_RESPONSE = "MAINTAIN_RESPONSE";
    public static final int SPLASH_VIEWWPAGER_COUNT = 4;
    /**
     * bean extra key
     */
    public static final String PUSH_BEAN = "PUSH_BEAN";
    /**
     * url for maintain
     */
    public static final String URL_GET_MAINTAIN_INFO = "i/api/queryNewWholeContent";
    /**
     * The three contact error codes are 0, 1 and 2. They are distinct from each other but not from
     * other int constants in this class.
     */
    public static final int CONTACT_ERROR_NO_NET = 0;
    public static final int CONTACT_ERROR_SERVICE = 1;
    public static final int CONTACT_ERROR_NO_MORE_DATA = 2;
    public static final String URL_MENU_CLICK = "i/api/application/usage";
    /**
     * Two %s slots, filled in order with sysName and then apiName. Unlike the i/api paths, it sits
     * under r/api.
     */
    public static final String URL_POST_WEB_CONTACT = "r/api?sysName=%s&apiName=%s";
    public static final String URL_GET_ROLL_MESSAGE = "i/api/zdhc/rollMessage";
    public static final String URL_DEVICE_INFO_COLLECT = "i/api/device/collect";
    /**
     * for collect user device infor
     */
    public static final String COLLECT_USER_DEIVICE_INFOR = "collect_user_device_infor";
    /**
     * url for app option
     */
    public static final String URL_APP_OPTION = "i/api/device/getInfo";
    /**
     * IOEXCEPTION pairs with IOEXCEPTION_TIP, a Chinese message asking the user to retry later.
     */
    public static final int IOEXCEPTION = 1;
    public static final String IOEXCEPTION_TIP = "请求失败，请稍后再试";
    /**
     * Fills username and password in that order, like URL_SRM_LOGIN, with authType fixed to
     * shortMessageLogin.
     */
    public static final String URL_HC_PHONE_LOGIN = "oauth/token?client_id=CLIENT_ID_PLACEHOLDER&client_secret=CLIENT_SECRET_PLACEHOLDER&grant_type=password&username=%s&password=%s&authType=shortMessageLogin";
    public static final String URL_POST_HMAP_SCAN_LOGIN = "i/api/saveScanAuthenticationCode";
    /**
     * url for  mul image
     */
    public static final String URL_HOME_IMG_MULTI = "i/api/getBannerOrSplash?showType=%s";
    /**
     * 群组邀请
     */
    public static final String URL_POST_GROUP_INVITE_OPEN = "i/api/rongCloudGroup/openInvite";
    public static final String URL_JOINT_INTO_GROUP = "i/api/rongCloudGroup/joinGroup";
    public static final String URL_POST_GROUPS_INFO = "i/api/rongCloudGroup/queryGroupList";
    /**
     * Holds the same path as URL_GET_CODE.
     */
    public static final String URL_GET_CHECK_CODE = "api/public/sendVerificationCode";
    public static final String URL_POST_SRM_LOGIN_GET_TOKEN = "api/public/SRM/login";
    /**
     * Holds the same path as URL_DEVICE_INFO_COLLECT.
     */
    public static final String URL_POST_COLLECT_DEVICE_INFO = "i/api/device/collect";

    /**
     * The table and column names below are concatenated into CREATE_HOTPATCH_DB, so renaming one
     * changes the generated SQL.
     */
    public static final String HOTPATCH_TABLE_NAME = "hotpatch";
    public static final String HOTPATCH_TABLE_INDEX_NAME = "name";
    public static final String HOTPATCH_TABLE_INDEX_VERSION = "version";
    public static final String HOTPATCH_TABLE_INDEX_CODE = "code";
    public static final String HOTPATCH_TABLE_INDEX_LOCAL_PATH = "localpath";
    /**
     * Expands to "create table hotpatch(_id integer primary key autoincrement,name  text,version
     * text,code  text,localpath  text)". The doubled spaces are harmless in SQL, and the empty ""
     * literal adds nothing.
     */
    public static final String CREATE_HOTPATCH_DB = "create table " + HOTPATCH_TABLE_NAME + "(_id integer primary key " +
            "autoincrement," + "" +
            HOTPATCH_TABLE_INDEX_NAME + " " + " text," + HOTPATCH_TABLE_INDEX_VERSION + " " + " text," + HOTPATCH_TABLE_INDEX_CODE + "  text," + HOTPATCH_TABLE_INDEX_LOCAL_PATH + "  text)";

    /**
     * A full address with its own host, unlike the relative paths, so it does not depend on
     * BASE_URL.
     */
    public static final String MAN_HEADER = "http://files.example/upload/male-36@2x.png";
    public static final String URL_POST_SEARCH_GROUP = "i/api/rongCloudGroup/fuzzyQueryGroupAndMember";
    public static final String URL_POST_SEARCH_EXTERNAL_CONTACT = "i/api/externalContact/searchExternalContactlList";
    /**
     * 联系人查询
     */
    public static final String URL_POST_CONTACT_SEARCH_WITH_EXTERNALCONTACT_PAGE = "i/api/staff/queryWithExternalContactByPage";
    /**
     * oneToMany counterpart of URL_CONTACT_DEPTS_STAFF.
     */
    public static final String URL_POST_CONTACT_ONE_TO_MANY_DEPTS_STAFF = "i/api/dept/oneToMany/getDeptStaffIncludeChildren";

    /**
     * 未激活的人员地址
     */

    public static final String URL_POST_IM_UN_ACTIVE = "i/api/rongCloudGroup/searchUnActiveUser";



}
