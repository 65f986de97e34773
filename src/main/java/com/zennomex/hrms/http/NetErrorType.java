/*
 * Five failure kinds, declared as plain constants with no data or behavior.
 */
package com.zennomex.hrms.http;

/**
 * 网络请求失败的类型，页面据此显示对应的错误提示
 */
public enum NetErrorType {
    NO_INTERNET_CONECT,
    NO_DATA,
    SERVER_ERROR,
    NOPERMISSION,
    UNKNOW
}
