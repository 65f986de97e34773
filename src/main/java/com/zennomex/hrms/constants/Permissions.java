/*
 * Permission prompt template with one %s slot, plus one permission's code and label.
 */
package com.zennomex.hrms.constants;

public class Permissions {

    public static final String Tip = "为了您更好的使用本应用请为本应用授予%s权限";

    public static final int READ_PHONE_STATE = 1;

    public static final String READ_PHONE_STATE_STR = "获取识别码";

}
