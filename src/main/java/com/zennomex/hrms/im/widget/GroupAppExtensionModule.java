/*
 * Supplies the chat input's plugins by conversation type: a GROUP conversation gets NtfPlugin,
 * ActPlugin, VotePlugin and QuestionnairePlugin, and any other type gets an empty list, so none of
 * these plugins are offered there.
 */
package com.zennomex.hrms.im.widget;

import com.zennomex.hrms.im.myplugin.ActPlugin;
import com.zennomex.hrms.im.myplugin.NtfPlugin;
import com.zennomex.hrms.im.myplugin.QuestionnairePlugin;
import com.zennomex.hrms.im.myplugin.VotePlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class GroupAppExtensionModule extends DefaultExtensionModule{

    public GroupAppExtensionModule() {
        super();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModuleList = new ArrayList<>();
        //添加投票
        VotePlugin votePlugin = new VotePlugin();
        ActPlugin activityPlugin = new ActPlugin();
        NtfPlugin ntfPlugin = new NtfPlugin();
        QuestionnairePlugin questionnairePlugin = new QuestionnairePlugin();
        // A null conversationType throws NullPointerException here. The add order below sets the
        // list order: NtfPlugin, ActPlugin, VotePlugin, then QuestionnairePlugin.
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            pluginModuleList.add(ntfPlugin);
            pluginModuleList.add(activityPlugin);
            pluginModuleList.add(votePlugin);
            pluginModuleList.add(questionnairePlugin);
        }
        return pluginModuleList;
    }


}
