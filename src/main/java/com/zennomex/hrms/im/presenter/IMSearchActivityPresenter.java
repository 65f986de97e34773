/*
 * Runs the IM search screen's keyword search and turns the results into one flat list of rows for
 * the IIMSearchActivity view: section titles, loading placeholders, results and "more" rows.
 * search() resets the shared state and, depending on the screen type, starts Rong IM queries for
 * matching chat messages and discussion groups, and HTTP queries for contacts and groups. The Rong
 * IM queries count their completions in finishNum against targetNum. Once every one has finished,
 * updateDataset builds the list, and in TYPE_ALL only then starts the contact and group requests,
 * whose results reach the view through separate callbacks. searchId ties each Rong IM callback to
 * the search that started it.
 */
package com.zennomex.hrms.im.presenter;

import android.widget.Toast;

import com.zennomex.hrms.bean.ColleagueSearchBean;
import com.zennomex.hrms.bean.ColleagueSearchBeanBiz;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.IIMSearchActivity;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.GroupInfoBiz;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IMSearchActivityPresenter {
    private static final String TAG = IMSearchActivityPresenter.class.getName();
    /**
     * Screen types passed to the constructor; TYPE_DISSCUSSION and TYPE_MESSAGE are also set as
     * the moreType of the "more" rows that updateDataset adds.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_PRIVATE = 1;
    public static final int TYPE_DISSCUSSION = 2;
    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_GROUP = 4;

    private IIMSearchActivity iIMSearchActivity;

    //搜索完成计数
    private int targetNum = 3;
    /**
     * Counts finished Rong IM searches for the current keyword; updateDataset builds the list only
     * when this equals targetNum, which search() sets to 2 for TYPE_ALL and to 1 for
     * TYPE_DISSCUSSION or TYPE_MESSAGE.
     */
    private int finishNum = 0;
    // Raised by each search() call so callbacks from an earlier search can be recognised.
    private int searchId = 0;

    /**
     * Flat row list sent to the view; search() clears it and updateDataset appends the sections to
     * it.
     */
    private ArrayList<ConversationInfo> resultConversationInfos = new ArrayList<>();

    /**
     * Chat-message matches, added in one step by addMsgConversationInfos once every
     * per-conversation lookup has returned.
     */
    private ArrayList<ConversationInfo> msgConversationInfos = new ArrayList<>();

    //联系人
    private ArrayList<ConversationInfo> contPrivateConversationInfos = new ArrayList<>();

    //讨论组
    private ArrayList<ConversationInfo> conDiscussionConversationInfos = new ArrayList<>();

    //群组
    private ArrayList<ConversationInfo> conGroupConversationInfos = new ArrayList<>();

    /**
     * One of the TYPE_ constants, fixed at construction; it selects which searches run and which
     * sections updateDataset lays out.
     */
    private int type = 0;

    /**
     * Page sent to the contact API, starting at 0; reset by search(), raised by loadMoreContact
     * and stepped back when a load-more fails.
     */
    private int privatePageIndex = 0;
    private int privatePageSize = 20;

    private ColleagueSearchBeanBiz colleagueSearchBeanBiz;

    private GroupInfoBiz groupInfoBiz;

    public IMSearchActivityPresenter(IIMSearchActivity iIMSearchActivity, int type) {
        this.iIMSearchActivity = iIMSearchActivity;
        this.type = type;
    }

    public void search(final String keyword) {
        // Every counter and list is reset before new requests go out. Otherwise results from the
        // previous keyword would be merged in, or finishNum could already be equal to targetNum.
        // Callbacks still in flight from an earlier search are ignored through searchId.
        privatePageIndex = 0;
        finishNum = 0;
        searchId++;
        resultConversationInfos.clear();
        msgConversationInfos.clear();
        contPrivateConversationInfos.clear();
        conDiscussionConversationInfos.clear();
        // An empty or null keyword sends the view the just-cleared list, so no rows are shown and
        // no request is made.
        if (StringUtils.isEmpty(keyword)) {
            //关键字为空或为null
            iIMSearchActivity.updateDataSet(keyword, resultConversationInfos);
        } else {
            if(type == TYPE_ALL){
                // Two Rong IM searches run here (messages and discussions), so updateDataset waits
                // for both to finish.
                targetNum = 2;
                searchConversationList(keyword);
                //获取所有讨论组
                searchDiscussionConversationList(keyword);

                // In TYPE_ALL the contact and group searches do not count toward targetNum. Their
                // results go to updateContactSet/updateGroupSet, which fill the header and
                // placeholder rows that updateDataset adds, so updateDataset starts them.
            }else if(type ==TYPE_PRIVATE){
                //联系人
                ConversationInfo conversationInfo = new ConversationInfo();
                // Contact mode shows its title and a loading row at once; the contact request
                // never touches finishNum, and its results reach the view through updateContactSet
                // rather than updateDataset.
                conversationInfo.setTargetName("联系人");
                conversationInfo.setType(ConversationInfo.TITLE);
                resultConversationInfos.add(conversationInfo);
                ConversationInfo loadingInfo = new ConversationInfo();
                loadingInfo.setType(ConversationInfo.TYPE_LOAD);
                resultConversationInfos.add(loadingInfo);
                iIMSearchActivity.updateDataSet(keyword, resultConversationInfos);
                searchContact(keyword, false);
            }else if(type == TYPE_DISSCUSSION){
                // Single-search modes need only one completion before updateDataset builds the
                // list.
                targetNum = 1;
                searchDiscussionConversationList(keyword);
            }else if(type == TYPE_MESSAGE){
                targetNum = 1;
                searchConversationList(keyword);
            }else if(type == TYPE_GROUP){
                // Group mode mirrors contact mode: title and loading row first, then the result
                // arrives through updateGroupSet.
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetName("群组");
                conversationInfo.setType(ConversationInfo.TITLE);
                resultConversationInfos.add(conversationInfo);
                ConversationInfo loadingInfo = new ConversationInfo();
                loadingInfo.setType(ConversationInfo.TYPE_LOAD);
                loadingInfo.setTargetName("群组");
                resultConversationInfos.add(loadingInfo);
                iIMSearchActivity.updateDataSet(keyword, resultConversationInfos);
                searchGroup(keyword);
            }

        }
    }

    /**
     * 私人、讨论组和群组的聊天记录
     */
    private void searchConversationList(final String keyword) {
        // Captures the current searchId; a callback whose id no longer matches belongs to a
        // replaced keyword and returns without touching counters or lists.
        final int id = searchId;
        // Searches text, image-text and file messages across private, discussion and group
        // conversations.
        RongIMClient.getInstance().searchConversations(keyword, new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.GROUP}, new String[]{"RC:TxtMsg", "RC:ImgTextMsg", "RC:FileMsg"}, new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
            @Override
            public void onSuccess(List<SearchConversationResult> searchConversationResults) {
                if (id != searchId) {
                    return;
                }
                if (searchConversationResults != null && searchConversationResults.size() > 0) {
                    // With matches, finishNum is raised later by addMsgConversationInfos once the
                    // descriptions are filled in; with no matches or on error it is raised here.
                    getTargetNames(searchConversationResults, keyword);
                } else {
                    finishNum++;
                    updateDataset(keyword);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (id != searchId) {
                    return;
                }
                finishNum++;
                updateDataset(keyword);
            }
        });
    }

    /**
     * The call takes no keyword, so every discussion conversation is fetched and then filtered
     * locally by getDisConInfos.
     */
    private void searchDiscussionConversationList(final String keyword) {
        final int id = searchId;
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (id != searchId) {
                    return;
                }
                if (conversations != null && conversations.size() > 0) {
                    getDisConInfos(conversations, keyword);
                }
                // Counted as finished whether or not anything matched, and only after
                // getDisConInfos, so updateDataset sees the filtered list.
                finishNum++;
                updateDataset(keyword);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (id != searchId) {
                    return;
                }
                finishNum++;
                updateDataset(keyword);
            }
        }, Conversation.ConversationType.DISCUSSION);
    }

    private void getDisConInfos(List<Conversation> conversations, String keyword) {
        for (Conversation conversation : conversations) {
            // Case-sensitive substring match on either the id or the title; e.g. keyword "dev"
            // matches the title "devops" but not "Dev".
            if (conversation.getTargetId().contains(keyword) || conversation.getConversationTitle().contains(keyword)) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setType(ConversationInfo.CONVERSATION_DISCUSSION);
                conversationInfo.setTargetName(conversation.getConversationTitle());
                conversationInfo.setTargetId(conversation.getTargetId());
                conDiscussionConversationInfos.add(conversationInfo);
            }
        }
    }

    /**
     * Advances the page before requesting it, so the first load-more fetches page 1 after search()
     * fetched page 0.
     */
    public void loadMoreContact(String keyword) {
        privatePageIndex++;
        searchContact(keyword, true);
    }

    /**
     * 联系人
     */
    private void searchContact(final String keyword, final boolean isLoadMore) {
        JSONObject jsonObject = new JSONObject();
        try {
            //key	联系人名字（模糊搜索）
            jsonObject.put("key", keyword);
            //page	当前页
            jsonObject.put("page", privatePageIndex);

            //pagesize	每页显示数目
            jsonObject.put("pagesize", privatePageSize);
            // Asks the server to include external contacts in the same paged result.
            jsonObject.put("withExternalContact",
                    "Y");//同时搜索外部联系人

            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/staff/queryWithExternalContactByPage", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
            // A failed contact request sends the view an empty page, and a failed load-more steps
            // the page index back so that page is requested again.
            final int page = privatePageIndex;
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // Steps back only if no later load-more or new search has moved the index
                    // since this request went out; e.g. page 2 fails while the index is still 2,
                    // the index returns to 1, and the next loadMoreContact asks for page 2 again.
                    if (isLoadMore && privatePageIndex == page) {
                        privatePageIndex--;
                    }
                    getSearchContactList(keyword, new ArrayList<ColleagueSearchBean>(), isLoadMore);
                }

                @Override
                public void onResponse(String response) {
                    // Parser created on the first response and reused for later pages.
                    if (colleagueSearchBeanBiz == null) {
                        colleagueSearchBeanBiz = new ColleagueSearchBeanBiz();
                    }
                    final ArrayList<ColleagueSearchBean> colleagueList = colleagueSearchBeanBiz.pareJson(response);
                    getSearchContactList(keyword, colleagueList, isLoadMore);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getSearchContactList(String keyword, ArrayList<ColleagueSearchBean> colleagueList, boolean isLoadMore) {
        // Holds only the page just received, not a running total, so onLoadMoreContactSet is given
        // just the new page.
        contPrivateConversationInfos.clear();
        for (int i = 0; i < colleagueList.size(); i++) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setType(ConversationInfo.CONVERSATION_PRIVATE);
            conversationInfo.setTargetName(colleagueList.get(i).getUserName());
            //部门
            conversationInfo.setDeptInfo(colleagueList.get(i).getDeptInfo());
            conversationInfo.setTargetId(colleagueList.get(i).getUserId());
            conversationInfo.setTargetUrl(colleagueList.get(i).getAvatar());
            contPrivateConversationInfos.add(conversationInfo);
        }
        // A first page replaces the contact section through updateContactSet; later pages go to
        // onLoadMoreContactSet.
        if (!isLoadMore) {
            iIMSearchActivity.updateContactSet(keyword, contPrivateConversationInfos);
        } else {
            iIMSearchActivity.onLoadMoreContactSet(keyword, contPrivateConversationInfos);
        }


    }

    /**
     * Asks the server for groups matching the keyword for the current user; success, a failed
     * request and an unparsable reply all end in updateGroupSet, the last two with an empty list.
     */
    private void searchGroup(final String keyword) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fuzzyCondition", keyword);
            jsonObject.put("operatorUserId", Utils.getUserId());
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/fuzzyQueryGroupAndMember", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    conGroupConversationInfos.clear();
                    iIMSearchActivity.updateGroupSet(keyword, conGroupConversationInfos);
                }

                @Override
                public void onResponse(String response) {
                    if (groupInfoBiz == null) {
                        groupInfoBiz = new GroupInfoBiz();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The group array sits under "rows" and is read as a string for
                        // GroupInfoBiz; a missing key throws and is handled like a failure.
                        String jsonStr = jsonObject.getString("rows");
                        ArrayList<GroupInfo> groupInfos = groupInfoBiz.parseJSONList(jsonStr).getGroupInfos();
                        getGroupConversationList(keyword, groupInfos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        conGroupConversationInfos.clear();
                        iIMSearchActivity.updateGroupSet(keyword, conGroupConversationInfos);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getGroupConversationList(String keyword, ArrayList<GroupInfo> groupInfos) {
        conGroupConversationInfos.clear();
        for (GroupInfo groupInfo : groupInfos) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setType(ConversationInfo.CONVERSATION_GROUP);
            conversationInfo.setTargetName(groupInfo.getGroupName());
            conversationInfo.setTargetId(groupInfo.getGroupId());
            conversationInfo.setTargetUrl(groupInfo.getGroupPortraitUri());
            conversationInfo.setIsInsideGroup(groupInfo.getIsInside());
            String describe = getGroupDescribe(groupInfo.getHmsQueryRcGroupMemberDtoList());
            // Groups without listed members keep no describe text.
            if (describe != null) {
                conversationInfo.setDescribe(describe);
            }

            conGroupConversationInfos.add(conversationInfo);
        }
        iIMSearchActivity.updateGroupSet(keyword, conGroupConversationInfos);
    }

    private String getGroupDescribe(ArrayList<GroupInfo.GroupMemberInfo> data) {
        String describe = null;
        if (data != null && data.size() != 0) {
            String member = "";
            for (GroupInfo.GroupMemberInfo info : data) {
                // Appends each member name followed by the one-character separator "、".
                member = member + info.getDisplayName() + "、";
            }
            // Drops the trailing separator; e.g. members A and B build "A、B、", which becomes
            // "包含：A、B".
            describe = "包含：" + member.substring(0, member.length() - 1);
        }
        return describe;
    }


    /**
     * Loads display data for the matched conversations from the local contact database, then
     * annotates each returned entry from its search result: a non-empty conversation title
     * replaces the name, the match count goes into describe as text, and the type follows the
     * conversation type. Only entries that ContactDataBaseUtils.getTargetNames returns continue to
     * getDetailsForOne.
     */
    private void getTargetNames(List<SearchConversationResult> searchConversationResults, final String keyword) {
        ArrayList<String> targetIds = new ArrayList<String>();
        for (SearchConversationResult result : searchConversationResults) {
            targetIds.add(result.getConversation().getTargetId());
        }

        ArrayList<ConversationInfo> conversationInfos = ContactDataBaseUtils.getTargetNames(targetIds);
        for (ConversationInfo conversationInfo : conversationInfos) {
            for (SearchConversationResult searchConversationResult : searchConversationResults) {
                if (conversationInfo.getTargetId() != null && conversationInfo.getTargetId().equals(searchConversationResult.getConversation().getTargetId())) {
                    if (!StringUtils.isEmpty(searchConversationResult.getConversation().getConversationTitle())) {
                        conversationInfo.setTargetName(searchConversationResult.getConversation().getConversationTitle());
                    }
                    // describe holds the match count as a string for now; getDetailsForOne
                    // replaces it only where it is "1".
                    conversationInfo.setDescribe(String.valueOf(searchConversationResult.getMatchCount()));
                    if (searchConversationResult.getConversation().getConversationType().getValue() == Conversation.ConversationType.DISCUSSION.getValue()) {
                        conversationInfo.setType(ConversationInfo.DISCUSSION);
                    } else if (searchConversationResult.getConversation().getConversationType().getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
                        conversationInfo.setType(ConversationInfo.PRIVATE);
                    } else if (searchConversationResult.getConversation().getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
                        conversationInfo.setType(ConversationInfo.GROUP);
                    }
                }
            }
        }
        getDetailsForOne(conversationInfos, keyword);
    }

    /**
     * Per-search counters for the one-match message lookups in getDetailsForOne; its callbacks
     * raise finishOneNum, and addMsgConversationInfos compares the two.
     */
    private int targetOneNum = 0;
    private int finishOneNum = 0;

    /**
     * 只有一条匹配记录的会话，取出该条消息作为描述
     */
    private void getDetailsForOne(final ArrayList<ConversationInfo> infos, final String keyword) {
        targetOneNum = 0;
        finishOneNum = 0;
        final int id = searchId;
        for (int i = 0; i < infos.size(); i++) {
            if ("1".equals(infos.get(i).getDescribe())) {
                targetOneNum++;
            }
        }
        // With no single-match conversations no callback will fire, so the list is added here
        // directly; 0 equals 0 and passes the gate.
        if (targetOneNum == 0) {
            addMsgConversationInfos(keyword, infos);
        }
        // e.g. match counts 1, 4 and 1 give targetOneNum 2; two lookups start, and only after the
        // second returns are all three entries added.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getDescribe().equals("1")) {
                final int index = i;
                Conversation.ConversationType conversationType;
                final int finalType;
                if (infos.get(i).getType() == ConversationInfo.PRIVATE) {
                    conversationType = Conversation.ConversationType.PRIVATE;
                    finalType = ConversationInfo.CONVERSATION_PRIVATE;
                } else if (infos.get(i).getType() == ConversationInfo.DISCUSSION) {
                    conversationType = Conversation.ConversationType.DISCUSSION;
                    finalType = ConversationInfo.CONVERSATION_DISCUSSION;
                } else {
                    // Any type other than PRIVATE or DISCUSSION is treated as a group.
                    conversationType = Conversation.ConversationType.GROUP;
                    finalType = ConversationInfo.CONVERSATION_GROUP;
                }
                // Looks up the matching message in that one conversation; the first message
                // returned becomes the description.
                RongIMClient.getInstance().searchMessages(conversationType, infos.get(i).getTargetId(), keyword, 1, 0, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (id != searchId) {
                            return;
                        }
                        // Counted before the empty check, so a lookup that returns no message
                        // still completes and its entry keeps "1" as describe.
                        finishOneNum++;
                        if (messages.size() > 0) {
                            if (messages.get(0).getContent() instanceof TextMessage) {
                                TextMessage txtMsg = (TextMessage) messages.get(0).getContent();
                                infos.get(index).setDescribe(txtMsg.getContent());
                                // Only entries whose message was found take the CONVERSATION_ form
                                // of their type; entries with several matches keep PRIVATE,
                                // DISCUSSION or GROUP.
                                infos.get(index).setType(finalType);
                                infos.get(index).setSentTime(messages.get(0).getSentTime());
                            } else {
                                infos.get(index).setDescribe("[非文字类型消息]");
                                infos.get(index).setType(finalType);
                                infos.get(index).setSentTime(messages.get(0).getSentTime());
                            }

                        }
                        addMsgConversationInfos(keyword, infos);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (id != searchId) {
                            return;
                        }
                        // A failed lookup shows a toast and logs, but still counts, so the
                        // remaining entries are not held back.
                        Toast.makeText(Utils.getContext(), "error", Toast.LENGTH_SHORT).show();
                        LogUtils.e("ERROR", errorCode.getMessage());
                        finishOneNum++;
                        addMsgConversationInfos(keyword, infos);

                    }
                });
            }
        }

    }

    private void addMsgConversationInfos(String keyword, ArrayList<ConversationInfo> infos) {
        // Lets the list through only once every lookup has returned, which adds it once and raises
        // finishNum once per message search.
        if (finishOneNum == targetOneNum) {
            msgConversationInfos.addAll(infos);
            finishNum++;
            updateDataset(keyword);
        }
    }

    /**
     * Called after each finished Rong IM search but acts only on the last. Sections are appended
     * in a fixed order: contacts, discussion groups, groups and chat messages, each under a title
     * row; the contact and group sections get just a title and a loading row, filled later through
     * updateContactSet and updateGroupSet.
     */
    private void updateDataset(String keyword) {
        if (finishNum == targetNum) {
            //检索结果
            if (type == TYPE_ALL || type == TYPE_PRIVATE) {
                //联系人
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetName("联系人");
                conversationInfo.setType(ConversationInfo.TITLE);
                resultConversationInfos.add(conversationInfo);
                ConversationInfo loadingInfo = new ConversationInfo();
                loadingInfo.setType(ConversationInfo.TYPE_LOAD);
                resultConversationInfos.add(loadingInfo);
            }

            if (conDiscussionConversationInfos.size() > 0) {
                //讨论组
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetName("讨论组");
                conversationInfo.setType(ConversationInfo.TITLE);
                resultConversationInfos.add(conversationInfo);
                // e.g. five discussion matches in TYPE_ALL give the title, the first three and a
                // "more" row with moreType TYPE_DISSCUSSION; in TYPE_DISSCUSSION all five follow
                // the title.
                if (conDiscussionConversationInfos.size() > 3 && type == TYPE_ALL) {
                    resultConversationInfos.addAll(conDiscussionConversationInfos.subList(0, 3));
                    ConversationInfo conversationInfobottom = new ConversationInfo();
                    conversationInfobottom.setTargetName("查看更多讨论组");
                    conversationInfobottom.setType(ConversationInfo.SEARCH_MORE);
                    conversationInfobottom.setMoreType(TYPE_DISSCUSSION);
                    resultConversationInfos.add(conversationInfobottom);
                } else {
                    resultConversationInfos.addAll(conDiscussionConversationInfos);
                }
            }

            if (type == TYPE_ALL || type == TYPE_GROUP) {
                //群组
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetName("群组");
                conversationInfo.setType(ConversationInfo.TITLE);
                resultConversationInfos.add(conversationInfo);
                ConversationInfo loadingInfo = new ConversationInfo();
                loadingInfo.setType(ConversationInfo.TYPE_LOAD);
                loadingInfo.setTargetName("群组");
                resultConversationInfos.add(loadingInfo);
            }

            if (msgConversationInfos.size() > 0) {
                //聊天记录
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetName("聊天记录");
                conversationInfo.setType(ConversationInfo.TITLE);
                resultConversationInfos.add(conversationInfo);
                // Same three-row cap as the discussion section, with TYPE_MESSAGE as the "more"
                // row's moreType.
                if (msgConversationInfos.size() > 3 && type == TYPE_ALL) {
                    resultConversationInfos.addAll(msgConversationInfos.subList(0, 3));
                    ConversationInfo conversationInfobottom = new ConversationInfo();
                    conversationInfobottom.setTargetName("查看更多聊天记录");
                    conversationInfobottom.setType(ConversationInfo.SEARCH_MORE);
                    conversationInfobottom.setMoreType(TYPE_MESSAGE);
                    resultConversationInfos.add(conversationInfobottom);
                } else {
                    resultConversationInfos.addAll(msgConversationInfos);
                }
            }

            iIMSearchActivity.updateDataSet(keyword, resultConversationInfos);
            // The contact and group requests start only after the list holding their placeholders
            // has been sent to the view.
            if (type == TYPE_ALL) {
                searchContact(keyword, false);
                //搜索群组
                searchGroup(keyword);
            }
        }
    }
}
