package com.zennomex.hrms.im.widget;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's replacement for the default extension module, registered once at start: every
 * conversation gets the image and file plugins. Conversation screens swap it for
 * HandExtenModule.
 */
public class MyDefaultExtensionModule extends DefaultExtensionModule {

    public MyDefaultExtensionModule() {
        super();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModuleList = new ArrayList<>();
        pluginModuleList.add(new ImagePlugin());
        pluginModuleList.add(new MyFilePlugin());
        return pluginModuleList;
    }
}
