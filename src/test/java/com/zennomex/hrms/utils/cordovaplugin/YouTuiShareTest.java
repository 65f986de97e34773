/*
 * Shares one fixed channel article through YouTuiUtil and follows each share target the user can
 * pick. Each target is chosen from the newest dialog's list, and the test then reads the intent
 * the app started. Choosing the app's own name must start MulReSendMsgActivity with a rich IM
 * message built from the article. Choosing 短信 must start an ACTION_SENDTO intent whose body holds
 * the title and link.
 */
package com.zennomex.hrms.utils.cordovaplugin;

import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.MeTabScreens.pick;
import static com.zennomex.hrms.testing.MeTabScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.im.activity.MulReSendMsgActivity;
import com.zennomex.hrms.testing.MeTabScreens;

import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing a channel article the way its host does: new YouTuiUtil(activity, callback).share(bean). */
@RunWith(RobolectricTestRunner.class)
public class YouTuiShareTest {

    /**
     * Runs both before and after each test, so the app's statics are reset at both ends and
     * nothing carries into the next test.
     */
    @Before
    @After
    public void freshApp() {
        MeTabScreens.freshApp();
    }

    private static ChannelMessageDetailBean article() {
        ChannelMessageDetailBean bean = new ChannelMessageDetailBean();
        bean.setMessageId("cm001");
        bean.setChannelId("ch01");
        bean.setChannelName("公司新闻");
        bean.setCanForward("Y");
        bean.setPushListTitle("星河科技荣获年度创新奖");
        bean.setPushListContent(" 在本年度行业评选中,星河科技荣获创新奖。 ");
        // The redirect and image URLs point at the stub server, so they are built from server()
        // and compared through the bean, not as literals.
        bean.setRedirectUrl(server() + "files/apps/m101/index.html");
        bean.setPushImg(server() + "files/img/news-cm001.png");
        return bean;
    }

    /**
     * No callback is passed; the test checks only the intents the share starts and the screen they
     * open.
     */
    private static final YouTuiUtil.Callback NO_CALLBACK = null;

    @Test
    public void theOwnChatTargetForwardsTheArticleAsARichMessageAndSmsGetsItsText() throws Exception {
        MainActivity host = signIn("zhangsan", "Zs123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        YouTuiUtil share = new YouTuiUtil(host, NO_CALLBACK);
        ChannelMessageDetailBean bean = article();

        share.share(bean);
        // The entry for forwarding inside the app is labelled with the app's own name, so the
        // label is read from resources rather than written out.
        pick(host.getString(R.string.app_name));
        Intent forward = started(MulReSendMsgActivity.class);
        Message message = forward.getParcelableExtra("message");
        RichContentMessage rich = (RichContentMessage) message.getContent();
        assertEquals("星河科技荣获年度创新奖", rich.getTitle());
        assertEquals("在本年度行业评选中,星河科技荣获创新奖。", rich.getContent());
        assertEquals(bean.getRedirectUrl(), rich.getUrl());
        assertEquals(bean.getPushImg(), rich.getImgUrl());
        // The extra is a JSON string; messageId and channelId must survive in it for the forwarded
        // message to name its article.
        JSONObject extra = new JSONObject(rich.getExtra());
        assertEquals("cm001", extra.getString("messageId"));
        assertEquals("ch01", extra.getString("channelId"));
        // Starts the picker from the very intent the share sent, to see that it opens on the chat
        // list with 我的群聊 shown.
        MulReSendMsgActivity picker = Robolectric.buildActivity(MulReSendMsgActivity.class, forward).setup().get();
        assertTrue(visibleTexts(picker.getWindow().getDecorView()).contains("我的群聊"));

        // With an SMS app on the device, the SMS target hands it the article's title, summary and link.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.sms", "Compose"));
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.sms", "Compose"),
                filter());
        // Shares a second time, so a new dialog opens; pick reads only the newest dialog, not the
        // one used above.
        share.share(bean);
        pick("短信");
        // Passes over any intents started earlier, such as the MulReSendMsgActivity one, up to the
        // first ACTION_SENDTO.
        Intent sms = MeTabScreens.startedAction(Intent.ACTION_SENDTO);
        // The URI has no number after the scheme, so the user chooses the recipient in the SMS
        // app.
        assertEquals(Uri.parse("smsto:"), sms.getData());
        String text = sms.getStringExtra("sms_body");
        assertTrue(text, text.contains("星河科技荣获年度创新奖") && text.contains(bean.getRedirectUrl()));
    }

    /**
     * Matches the asserted intent: ACTION_SENDTO with an smsto URI; CATEGORY_DEFAULT is needed
     * because implicit activity starts only resolve to filters that list it.
     */
    private static IntentFilter filter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        return filter;
    }
}
