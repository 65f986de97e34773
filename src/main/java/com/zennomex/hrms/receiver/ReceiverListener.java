/*
 * Callbacks that ProgressReveiver drives with the id from each download broadcast; implementers
 * also look up an ApplicationBean by that id.
 */
package com.zennomex.hrms.receiver;

import com.zennomex.hrms.bean.ApplicationBean;

public interface ReceiverListener {

    ApplicationBean getAppicationBeanByMenuId(String id);

    void dismissProgressBar(String id);

    void showProgressBar(String id);

    void updateProgress(String id, int progress);

    void onSuccess(String id);

    void onFail(String id);

    void onDownloadPause(String id);

}
