package com.zennomex.hrms.presenter;

/**
 * 登陆相关操作
 */
public interface ILoginListener {
    /**
     * 登陆成功
     */
    void loginSuccess();

    /**
     * 错误
     *
     * @param errorNo
     * @param message
     */
    void loginError(int errorNo, String... message);

}
