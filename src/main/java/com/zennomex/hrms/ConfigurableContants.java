package com.zennomex.hrms;

/**
 * Flags read as booleans even where the Chinese notes describe 0 and 1; the notes' 1 means true.
 * VIEWPAGER_DEFAULT_HOME_PAGE should name one of the VIEWPAGER_FRAGMENT indices, so 0 opens the
 * application tab. The four tab indices run 0 to 3 without gaps, and VIEWPAGER_FRAGMENT_COUNT must
 * stay one more than the highest index; adding a tab means raising it to 5. WELCOME_PAGE_NUM set
 * to 0 turns the startup pages off. Being compile-time constants, these values are inlined into
 * classes that use them, so changing one requires rebuilding those callers.
 */
public class ConfigurableContants {

    /**
     * 启动页要显示的页数（0为不要启动页）
     */
    public static final int WELCOME_PAGE_NUM = 0;

    /**
     * 是否需要系统initial流程，平台安装时有效。0:不做initial；1:做initial
     */
    public static final boolean IS_NEED_INIT_APP = true;

    /**
     * 是否支持多租户 登录用 0:只支持单租户 1:支持多租户
     */
    public static final boolean IS_MULTI_TENANT_MODE = true;

    /**
     * 是否启用srm 0:不启用srm模块 1:启用srm模块
     */
    public static final boolean SRM_ENABLED = false;

    /**
     * 是否展示个人信息头像部分 0:不 1:展示
     */
    public static final boolean IS_SHOW_USER_DETAIL = true;

    /**
     * 默认记住密码按钮是否默认勾选
     */
    public static final boolean DEFAULT_REMEMBER_PASSWORD = true;

    /**
     * 默认首页id
     */
    public static final int VIEWPAGER_DEFAULT_HOME_PAGE = 0;

    /**
     * 是否使用融云IM消息功能 0:不使用 1:使用
     */
    public static final boolean USE_RONGYUN = false;

    /**
     * 是否使用融云音视频功能 0:不使用 1:使用
     */

    public static final boolean USE_RONGYUN_VIDEO_AUDIO = false;

    /**
     * 是否使用红包功能
     */
    public static final boolean USE_RED_PACKET = false;

    /**
     * 是否使用用户群组功能 0:不使用 1:使用
     */
    public static final boolean USE_GROUP = false;

    /**
     * 是否使用IM消息功能 0:不使用 1:使用
     */
    public static final boolean USE_IM = false;

    /**
     * 是否允许显示手机区号 0:不允许 1:允许
     */
    public static final boolean IS_MULCOUNTRY_PHONE = false;

    /**
     * 是否允许展示指纹解锁按钮
     */
    public static final boolean IS_FINGERPRINT_PATTERN = true;

    /**
     * 是否显示状态栏文字为深色 0:不显示 1:显示
     */
    public static final boolean APPLICATION_STATUS_BAR_ISDARK = true;

    /**
     * 是否显示信息状态栏文字为深色 0:不显示 1:显示
     */
    public static final boolean INFORMATION_STATUS_BAR_ISDARK = true;

    /**
     * 是否显示服务状态栏文字为深色 0:不显示 1:显示
     */
    public static final boolean INFORMATION_CENTER_STATUS_BAR_ISDARK = false;

    /**
     * 首页精简模式更多页面部分项目
     */
    public static final int INFOTMATION_MESSAGE_LIST_COUNT = 6;

    /**
     * 是否开启日历推送内容 0:不显示 1:显示
     */
    public static final boolean IS_CALENDAR_PUSH_ON = false;

    /**
     * 是否开启企业频道 0:不显示 1:显示
     */
    public static final boolean USE_ENTERPRISE_CHANNEL = true;

    /**
     * 首页 应用
     */
    public static final int VIEWPAGER_FRAGMENT_APPLICATION = 0;

    /**
     * 首页 信息
     */
    public static final int VIEWPAGER_FRAGMENT_INFORMATION = 1;

    /**
     * 首页 服务
     */
    public static final int VIEWPAGER_FRAGMENT_CONTACTS = 2;

    /**
     * 首页 我
     */
    public static final int VIEWPAGER_FRAGMENT_ME = 3;

    /**
     * 首页 总数
     */
    public static final int VIEWPAGER_FRAGMENT_COUNT = 4;
}
