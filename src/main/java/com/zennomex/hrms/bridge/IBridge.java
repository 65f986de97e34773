/*
 * Callbacks a native action uses to send results back to JavaScript.
 */
package com.zennomex.hrms.bridge;

/**
 * <p>
 * JS和Native沟通桥梁 接口方法
 */
public interface IBridge {
    void success(String result);

    void error(String error);

    void toJS(String function, String args);

    void cancel(String args);
}
