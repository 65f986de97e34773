/*
 * Receives keyword search results as lists of conversations. There are separate updates for
 * general results, groups and contacts, plus a call that adds further contact results to those
 * already shown.
 */
package com.zennomex.hrms.im.activity;

import com.zennomex.hrms.im.model.ConversationInfo;

import java.util.ArrayList;

public interface IIMSearchActivity {

    /**
     * 更新适配器
     */
    void updateDataSet( String keyword,ArrayList<ConversationInfo> conversationInfos);

    /**
     *
     * 更新适配器
     */
    void updateGroupSet(String keyword, ArrayList<ConversationInfo> conversationInfos);
    /**
     * 更新 联系人
     *
     * @param staffsConversation
     */
    void updateContactSet(String keyword, ArrayList<ConversationInfo> staffsConversation);

    /**
     * 添加更多的数据到适配器
     */
    void onLoadMoreContactSet(String keyword, ArrayList<ConversationInfo> conversationInfoArray);

}
