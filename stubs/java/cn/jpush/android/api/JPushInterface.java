/*
 * Stand-in for the JPush push SDK's JPushInterface (no push service here): it keeps the push
 * initialised flag, the stopped state, the alias and the tags in the app's SharedPreferences file
 * "jpush", as the real SDK keeps them across launches. No message is ever pushed.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /** Registers the app with the push service; the stand-in records that it was initialised. */
    public static void init(Context context) {
        prefs(context).edit().putBoolean("init", true).apply();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /** sequence identifies the call in the SDK's asynchronous answer, which this stand-in does not send. */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
    }
}
