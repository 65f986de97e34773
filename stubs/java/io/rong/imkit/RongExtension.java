/*
 * A reduced form of the kit's input bar: it has no emoticon or voice input, and it is usable only
 * after setConversation, which fills the plugin list whose indexes, plus one, ride in the bits
 * above the low eight of each plugin request code.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM kit's input bar: a text box with a send button that hands the
 * text to the conversation fragment's onSendToggleClick, and a "+" button opening the plugins of
 * every registered extension module.
 */
public class RongExtension extends LinearLayout {
    private EditText editText;
    private View sendToggle;
    private View pluginToggle;
    private LinearLayout pluginContainer;
    private ConversationFragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<IPluginModule> plugins = new ArrayList<>();

    public RongExtension(Context context) {
        super(context);
        init();
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_extension_bar, this);
        editText = (EditText) findViewById(R.id.rc_edit_text);
        sendToggle = findViewById(R.id.rc_send_toggle);
        pluginToggle = findViewById(R.id.rc_plugin_toggle);
        pluginContainer = (LinearLayout) findViewById(R.id.rc_ext_plugin_container);
    }

    /** Binds the bar to its conversation screen: plugins, send and "@" handling. */
    public void setConversation(ConversationFragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        RongMentionManager.getInstance().createInstance(type, targetId, editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RongMentionManager.getInstance().onTextChanged(conversationType, RongExtension.this.targetId, s, start, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = s.length() == 0;
                sendToggle.setVisibility(empty ? GONE : VISIBLE);
                pluginToggle.setVisibility(empty ? VISIBLE : GONE);
            }
        });
        sendToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RongExtension.this.fragment.onSendToggleClick(v, editText.getText().toString());
                editText.setText("");
            }
        });

        plugins.clear();
        pluginContainer.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(type);
            if (list != null) {
                plugins.addAll(list);
            }
        }
        for (final IPluginModule plugin : plugins) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_plugin_item, pluginContainer, false);
            ((ImageView) item.findViewById(R.id.rc_ext_plugin_icon)).setImageDrawable(plugin.obtainDrawable(getContext()));
            ((TextView) item.findViewById(R.id.rc_ext_plugin_title)).setText(plugin.obtainTitle(getContext()));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pluginContainer.setVisibility(GONE);
                    plugin.onClick(RongExtension.this.fragment, RongExtension.this);
                }
            });
            pluginContainer.addView(item);
        }
        pluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pluginContainer.setVisibility(pluginContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    /** Unbinds the bar when its screen goes away. */
    public void onDestroy() {
        RongMentionManager.getInstance().destroyInstance(editText);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Starts a screen for a plugin; its result goes to that plugin's onActivityResult with the
     * same requestCode (0 to 255).
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        int index = plugins.indexOf(plugin);
        if (index < 0 || (requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("plugin not in this bar, or requestCode not 0-255");
        }
        fragment.startActivityForResult(intent, ((index + 1) << 8) | requestCode);
    }

    /** Hands a result the fragment got on to the plugin that asked for it; false if none did. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= plugins.size()) {
            return false;
        }
        plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }
}
