/*
 * Chooses input-panel plugins by conversation type. Group, discussion and private conversations
 * get image, location and MyFilePlugin entries, and every other type gets only the image plugin.
 * Emoticon tabs come from the parent module unchanged.
 */
package com.zennomex.hrms.im.widget;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class HandExtenModule extends DefaultExtensionModule {

    public HandExtenModule() {
        super();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModuleList = new ArrayList<>();


        IPluginModule imagePlugin = new ImagePlugin();
        IPluginModule locationPlugin = new DefaultLocationPlugin();
        IPluginModule filePlugin = new MyFilePlugin();
        // True only for a type outside GROUP, DISCUSSION and PRIVATE, which then gets image alone.
        // A null conversationType throws NullPointerException here.
        if (!conversationType.equals(Conversation.ConversationType.GROUP) &&
                !conversationType.equals(Conversation.ConversationType.DISCUSSION) &&
                !conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            pluginModuleList.add(imagePlugin);

        } else {
            // The image plugin is added first in both branches, so it is always the first entry.
            pluginModuleList.add(imagePlugin);
            pluginModuleList.add(locationPlugin);
            pluginModuleList.add(filePlugin);

        }
        return pluginModuleList;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }

}
