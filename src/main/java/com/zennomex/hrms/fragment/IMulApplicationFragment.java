package com.zennomex.hrms.fragment;

import com.zennomex.hrms.bean.ApplicationGroupBean;
import com.zennomex.hrms.bean.Company;
import com.zennomex.hrms.bean.NoticeBean;
import com.zennomex.hrms.bean.AdsBean;

import java.util.ArrayList;

/**
 * Callbacks a presenter uses to push application, company, notice, banner and version data into
 * the view. Each list-returning request may have a separate error callback.
 */
public interface IMulApplicationFragment
{
    /**
     * init the application data .
     * @param data
     */
    void onCommonAppUpdate(ArrayList<ApplicationGroupBean> data);

    /**
     * set the company list .
     * @param companys
     */
    void onOrgList(ArrayList<Company> companys);

    /**
     * load the tipcase data method
     * @param newsList
     */
    void onGetRollMessageSuccess(ArrayList<NoticeBean> newsList);

    /**
     * load the tipcase data fail method .
     */
    void onGetRollMessageError();

    /**
     * All four values arrive as strings, so any comparison with the installed version is left to
     * the implementer.
     */
    void onAppVersion(String versionCode, String minVersion, String updateInfo, String updateUrl);

    void updateLoop(ArrayList<AdsBean> loopModels);

    void updateLoopError();

    void onSubMenuUpdate(ArrayList<ApplicationGroupBean> mMulApplicationListBeanAllApp);
}
