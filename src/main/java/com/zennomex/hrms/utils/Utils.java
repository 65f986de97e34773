/*
 * Static helpers that the app calls from many places, and nearly all of them reach the application
 * context through getContext. They cover resource and screen-size access, main-thread dispatch
 * through the application's Handler, date and expiry text, input checks, keyword highlighting, and
 * two network flows. In the splash-ad flow, saveAdsPicture fetches ads in an AsyncTask and
 * downloads each image through Glide on the main thread. It keeps the ad list Java-serialized in
 * the private file "ads", which getValidAds later reads. getChannelData stores the fetched
 * channels and messages through ChannelDateBaseUtils, and the share methods hand an IM rich
 * message to MulReSendMsgActivity.
 */
package com.zennomex.hrms.utils;

import com.zennomex.hrms.BuildConfig;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.global.HrmsApplication;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.MulReSendMsgActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Log tag used by the ad and system-property helpers below.
     */
    private static final String TAG = "Utils";

    /**
     * Every helper here that takes no Context gets it from this method, so those helpers only work
     * once HrmsApplication has set up its context.
     */
    public static Context getContext() {

        return HrmsApplication.getContext();
    }

    public static int getColor(int id) {
        return getContext().getResources().getColor(id);
    }


    public static Drawable getDrawable(int id) {
        return getContext().getResources().getDrawable(id);
    }

    /**
     * Resolves a drawable resource by its entry name, such as "ic_logo" for R.drawable.ic_logo,
     * within this app's package.
     */
    public static Drawable getDrawable(String id) {
        // getIdentifier returns 0 when no drawable with that name exists, which is why only a
        // positive id is looked up and any other result gives null.
        int value = getContext().getResources().getIdentifier(id, "drawable", getContext().getPackageName());
        if (value > 0) {
            return getDrawable(value);
        }
        return null;
    }


    public static String getString(int id) {

        return getContext().getResources().getString(id);
    }

    public static boolean getBoolean(int id) {
        return getContext().getResources().getBoolean(id);
    }

    /**
     * The view is inflated with no parent, so the layout params declared on the layout's root
     * element are dropped and the caller must set its own when adding the view.
     */
    public static View inflate(int layoutid) {


        return LayoutInflater.from(getContext()).inflate(layoutid, null);
    }

    public static View inflate(int layoutid, ViewGroup root, boolean attachToRoot) {


        return LayoutInflater.from(getContext()).inflate(layoutid, root, attachToRoot);
    }

    /**
     * Same lookup as getDrawable(int).
     */
    public static Drawable getDrawables(int id) {
        return getContext().getResources().getDrawable(id);
    }

    /**
     * Tells whether the calling thread is the main thread, by comparing the kernel thread id with
     * the one HrmsApplication recorded.
     */
    public static boolean isRunUiThread() {

        int myTid = android.os.Process.myTid();
        return myTid == getMainThreadId();
    }

    /**
     * On the main thread the runnable runs at once, before this method returns. From any other
     * thread it is only queued on the main Handler, so the caller cannot assume it has finished
     * when this returns.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isRunUiThread()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public static Handler getHandler() {
        return HrmsApplication.getmHandler();
    }

    public static int getMainThreadId() {
        return HrmsApplication.getMainThreadID();
    }

    /**
     * The year is printed with the "yyyy" pattern in the default locale and time zone and then
     * parsed back, so it is, for example, 2024 as an int.
     */
    public static int getCurrentYear() {

        long currentTimeMillis = System.currentTimeMillis();

        Date date = new Date(currentTimeMillis);

        SimpleDateFormat format = new SimpleDateFormat("yyyy");

        return Integer.parseInt(format.format(date));
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest whole number. At a
     * density of 2.0, 15 px gives 7.5 + 0.5 = 8 dp instead of a truncated 7.
     */
    public static int px2dp(int pxvalue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (pxvalue / scale + 0.5f);
    }

    public static int dp2px(int dpvalue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpvalue * scale + 0.5f);
    }

    /**
     * sp conversions use scaledDensity, which includes the user's font-size setting, so the same
     * sp value maps to more pixels when the system font is larger.
     */
    public static int sp2px(int spvalue) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spvalue * scale + 0.5f);
    }

    public static int px2sp(int value) {
        float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (value / fontScale + 0.5f);
    }

    /**
     * Display.getSize reports the area available to the app on the default display, in pixels.
     * Depending on the device, this can leave out system bars, so it may be smaller than the
     * physical screen.
     */
    public static int getWindowWidth() {

        Point point = new Point();

        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point.x;
    }


    public static int getWindowHeight() {

        Point point = new Point();

        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);

        return point.y;
    }

    public static void showToast(String data) {
        Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads only the topmost running task and returns true when its top activity belongs to
     * another package. When the list is empty, it returns false.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // 获取栈顶Activity
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports true when an su binary exists at either of the two usual system paths. If the file
     * check throws, the result stays false.
     */
    public static boolean isRoot() {
        boolean root = false;
        try {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                root = false;
            } else {
                root = true;
            }

        } catch (Exception e) {

        }
        return root;
    }

    /**
     * Reads FLAG_DEBUGGABLE from the installed application's info, which is set when the build is
     * marked debuggable.
     */
    public static boolean isApkInDebug() {
        boolean debug = false;
        try {
            ApplicationInfo info = getContext().getApplicationInfo();
            debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return debug;
    }

    /**
     * The whole string must match, so "13800000000" passes, while "+8613800000000", a 10-digit
     * number or one with spaces fails. Null or empty input gives false before the regex runs.
     */
    public static boolean isMobile(String number) {

        // 11位数字，首位为1
        String mobileRegex = "[1][0123456789]\\d{9}";
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            return number.matches(mobileRegex);
        }

    }

    //判断是否为数字
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    //判断文件是否存在
    public static boolean isFileExist(String filePath) {

        boolean isExist = false;

        try {
            File dir = new File(filePath);
            if (dir.exists()) {
                isExist = true;
            }

        } catch (Exception e) {

        }
        return isExist;
    }

    //删除文件
    public static boolean deleteFile(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFile(new File(dir, children[i]));
                if (!success)
                    return false;
            }
        }
        return dir.delete();
    }

    // 根据当前时间换取时间描述
    public static String getTimeDescribe(long timeMillis) {

        Calendar currCal = Calendar.getInstance();

        Calendar otherCal = Calendar.getInstance();

        otherCal.setTime(new Date(timeMillis));

        return getTimeDescribe(currCal, otherCal, false);

    }

    /**
     * Parses useTime with originFormat in the default locale and time zone. On a parse failure the
     * calendar keeps its current-time value, so the result is today's "HH:mm" rather than an
     * error.
     */
    public static String getTimeRecentDescribe(String useTime, String originFormat) {

        Calendar currCal = Calendar.getInstance();

        Calendar sourceCal = Calendar.getInstance();
        try {
            sourceCal.setTime(new SimpleDateFormat(originFormat).parse(useTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getTimeDescribe(currCal, sourceCal, false);
    }


    /**
     * Same as getTimeRecentDescribe, but dates outside the current week keep the clock time, as
     * "yy/MM/dd HH:mm".
     */
    public static String getTimeRecentDescribeWithTime(String useTime, String originFormat) {

        Calendar currCal = Calendar.getInstance();

        Calendar sourceCal = Calendar.getInstance();
        try {
            sourceCal.setTime(new SimpleDateFormat(originFormat).parse(useTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getTimeDescribe(currCal, sourceCal, true);
    }

    /**
     * This is only reached in two steps: same year, then same WEEK_OF_YEAR less than seven days
     * apart, whose week start
     * depends on the default locale. Inside one week, a day difference of 0 gives "HH:mm", 1 gives
     * 昨天, and 2 or more gives the Chinese weekday name. A later day (negative difference) and
     * everything outside the week fall through to the yy/MM/dd format.
     */
    private static String getTimeDescribe(Calendar currCal, Calendar otherCal, boolean withTime) {


        if (currCal.get(Calendar.YEAR) == otherCal.get(Calendar.YEAR)) {// 如果是同一年
            if (currCal.get(Calendar.WEEK_OF_YEAR) == otherCal.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(currCal.get(Calendar.DAY_OF_YEAR) - otherCal.get(Calendar.DAY_OF_YEAR)) < 7) {// 如果是同一周
                int currDay = currCal.get(Calendar.DAY_OF_WEEK);// 当前的天数
                int otherDay = otherCal.get(Calendar.DAY_OF_WEEK);// 判断时间的天数
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String hour_minute_str = sdf.format(otherCal.getTime());
                if (currDay == otherDay) {// 如果是同一天
                    return hour_minute_str;
                } else if (currDay - otherDay == 1) {
                    return "昨天" + " " + hour_minute_str;
                } else if (currDay - otherDay > 1) {
                    return otherCal.getDisplayName(
                            Calendar.DAY_OF_WEEK, Calendar.LONG,
                            Locale.CHINESE) + " " + hour_minute_str;
                }
            }
        }
        SimpleDateFormat dateFormat;
        if (withTime) {
            dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());
        }

        return dateFormat.format(otherCal.getTime());
    }

    /**
     * Converts a formatted time to epoch milliseconds. If parsing fails, the calendar still holds
     * the moment it was created, so the caller gets roughly the current time instead of an error.
     */
    public static long TimeString2Long(String useTime, String originFormat){
        Calendar sourceCal = Calendar.getInstance();
        try {
            sourceCal.setTime(new SimpleDateFormat(originFormat).parse(useTime));
            return sourceCal.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return sourceCal.getTimeInMillis();
        }
    }

    /**
     * Re-formats the date as month and day only; for example, "2024-03-05 10:00:00" with
     * "yyyy-MM-dd HH:mm:ss" gives "03月05日". A parse failure returns the empty string.
     */
    public static String getDate(String useTime, String originFormat) {

        String dateStr = "";
        try {
            Date date = new SimpleDateFormat(originFormat).parse(useTime);
            dateStr = new SimpleDateFormat("MM月dd日").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Only values ending in KB, in any case, are read. "12.5kb" becomes "12.5KB" and then 12.5.
     * "KB" alone (length 2), "3MB" or "" give 0. A non-numeric prefix such as "abcKB" throws
     * NumberFormatException from parseFloat.
     */
    public static float getSizeFromKB(String originStr) {
        String result = originStr.toUpperCase();
        float resultFloat = 0;
        if (result.endsWith("KB") && result.length() >= 3) {
            String tempStr = result.substring(0, result.length() - 2);
            resultFloat = Float.parseFloat(tempStr);
        }
        return resultFloat;
    }


    public static String getUserId() {
        return SharedPreferenceUtils.getSavedUserAcount();
    }


    /**
     * Returns true only on API 23 or later, when USE_FINGERPRINT is granted, fingerprint hardware
     * is present and at least one fingerprint is enrolled. Any exception along the way leaves it
     * false.
     */
    public static boolean isFingerprintEnable(Context context) {
        boolean enable = false;// android6 以上才有指纹识别

        int apiVersion = Build.VERSION.SDK_INT;
        try {
            if (apiVersion >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                    boolean isHavefinger = fingerprintManager.isHardwareDetected();// 是否有硬件支持
                    boolean isFinger = fingerprintManager.hasEnrolledFingerprints();// 是否有已经注册指纹
                    LogUtils.e("FINGER-PRINT", isHavefinger + "-" + isFinger);
                    if (isHavefinger && isFinger) {
                        enable = true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return enable;
    }

    /**
     * Runs the getprop shell command and returns the first line of its output. It gives null if
     * the command cannot be started or read, or if there is no output at all. An unknown property
     * usually prints an empty line, which is returned as "".
     */
    public static String getSystemProperty(String propName) {
        BufferedReader inBuffer = null;
        String result = null;
        String value = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            inBuffer = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            value = inBuffer.readLine();
            inBuffer.close();
            result = value;
        } catch (IOException e) {
            Log.e(TAG, "Unable to read sysprop " + propName, e);
        } finally {
            if (inBuffer != null) {
                try {
                    inBuffer.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while closing InputStream", e);
                }
            }
        }

        return result;
    }

    /**
     * Finds the MediaStore content Uri for an image file path. When the path is already indexed,
     * the Uri is built from its row id. When it is not indexed but the file exists, a new row is
     * inserted and that Uri returned. Otherwise the result is null.
     */
    public static Uri getImageContentUri(Context context, String imagePath) {
        Uri uri = null;
        // The path is passed as a selection argument rather than concatenated into the WHERE
        // clause, so quotes in file names cannot break the query.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (isFileExist(imagePath)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * An empty results array, as delivered when a permission request is cancelled, counts as all
     * granted and gives true.
     */
    public static boolean isAllPermissionGranted(int[] grantResults) {

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("HardwareIds")
    public static int getProvidersName() {
        int result = 0;
        try {
            Context context = getContext();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSubscriberId();
            Log.d("Utils", "getProvidersName: " + imsi);
            if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                result = 1;
            }

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Wraps every case-insensitive occurrence of keywords in an HTML font tag with the given
     * color, keeping each occurrence's own spelling. For example, "Java java" with keyword "java"
     * and color "#f00" gives "<font color='#f00'>Java</font> <font color='#f00'>java</font>". The
     * color is inserted into the tag exactly as given.
     */
    public static String highlightedText(String text, String keywords, String color) {

        // Text that already holds the ~^ or ^~ markers is returned untouched, because the final
        // marker-to-tag pass would turn those characters into tags too. Keywords equal to one of
        // the listed marker strings are also refused.
        if (text.contains("~^") || text.contains("^~") || keywords.equals("~\\^") || keywords.equals("\\^~") || keywords.equals("~") || keywords.equals("\\^")) {
            return text;
        }

        try {

            // The keyword is matched as literal text, ignoring case. Every spelling that matches is
            // collected, so "Java java" with keyword "java" gives the set {"Java", "java"}.
            Pattern p = Pattern.compile(Pattern.quote(keywords), Pattern.CASE_INSENSITIVE);

            Matcher m = p.matcher(text);

            Set<String> set = new HashSet<>();

            while (m.find()) {
                set.add(m.group());
            }

            for (String key : set) {

                // Each match is first wrapped in ~^ … ^~ placeholders rather than in HTML straight
                // away. This keeps later keys from matching inside an already inserted font tag.
                // Each key is matched here as literal text.
                text = text.replaceAll(Pattern.quote(key), "~\\^" + Matcher.quoteReplacement(key) + "\\^~");
                LogUtils.e("Utils", text);
            }

            // Only after all keys are marked are the markers turned into the opening and closing
            // tags. If anything above throws, the text is returned in whatever state it reached.
            text = text.replaceAll("~\\^", "<font color='" + color + "'>");

            text = text.replaceAll("\\^~", "</font>");
        } catch (Exception e) {
        }

        return text;
    }

    /**
     * Detects the soft keyboard by trying to hide it. hideSoftInputFromWindow returns true only
     * when it actually hid a shown keyboard, and in that case the keyboard is shown again at once.
     * As a side effect, a visible keyboard is briefly closed and reopened.
     */
    public static boolean isKeyboardShow(Context context, View edit) {
        boolean isShowed = false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.hideSoftInputFromWindow(edit.getWindowToken(), 0)) {
            imm.showSoftInput(edit, 0);
            // 键盘已经显示
            isShowed = true;
        }
        return isShowed;
    }


    /**
     * 存储广告图到本地
     *
     */

    public static void saveAdsPicture() {
        // Requests the splash-type banners with the saved token and no request body.
        final HttpInfoBean httpInfoBean = new HttpInfoBean(String.format(Locale.getDefault(), "i/api/getBannerOrSplash?showType=%s", "splash"), "GET", SharedPreferenceUtils.getToken(), "");

        // The HTTP call runs synchronously on the AsyncTask's worker thread. Each ad whose image
        // must be downloaded is passed out through publishProgress, so writeFile and its Glide
        // request run on the main thread, where Glide's into() must be called.
        new AsyncTask<HttpInfoBean, AdsBean, Void>() {
            @Override
            protected Void doInBackground(HttpInfoBean... params) {
                // Ads cached earlier that have now expired lose both their image file and their
                // list entry before the server data is compared with the cache.
                ArrayList<AdsBean> oldAdsData = loadLocalAds();
                if (oldAdsData != null) {
                    Iterator<AdsBean> iterator = oldAdsData.iterator();
                    while (iterator.hasNext()) {
                        AdsBean bean = iterator.next();
                        if (bean.isExpired()) {
                            getContext().deleteFile(bean.getFileName());
                            Log.d(TAG, "doInBackground: deleted file = " + bean.getFileName());
                            iterator.remove();
                        }
                    }
                }
                String response = OkHttpClientManager.getSync(params[0]);
                Log.d(TAG, "doInBackground: Response=" + response);
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        boolean success = object.getBoolean("success");
                        if (success) {
                            JSONArray rows = object.getJSONArray("rows");
                            Gson gson = new Gson();
                            ArrayList<AdsBean> newAdsBeanList = gson.fromJson(rows.toString(), new TypeToken<ArrayList<AdsBean>>() {
                            }.getType());
                            // The stored list is rewritten only when the server returns at least
                            // one ad. A failed request, success=false, an empty rows array or a
                            // JSON error leaves the "ads" file as it was.
                            if (newAdsBeanList != null && newAdsBeanList.size() > 0) {
                                ArrayList<AdsBean> saveList = new ArrayList<>();
                                for (AdsBean adsBean : newAdsBeanList) {
                                    //过期不要
                                    if (adsBean != null && !adsBean.isExpired()) {
                                        //本地有缓存
                                        if (oldAdsData != null) {
                                            // Matching uses AdsBean.equals, so a server ad counts
                                            // as cached when it equals a stored one.
                                            int index = oldAdsData.indexOf(adsBean);
                                            if (index != -1) {
                                                AdsBean localAdsBean = oldAdsData.get(index);
                                                File file = new File(getContext().getFilesDir() + File.separator + localAdsBean.getFileName());
                                                // A new picture URL replaces the old file and
                                                // triggers a fresh download. If the URL is unchanged
                                                // but the file is gone, the image is downloaded
                                                // again. In every case the server's copy of the bean
                                                // is kept, so its other fields replace the cached
                                                // ones.
                                                if (adsBean.getPicUrl() != null && !adsBean.getPicUrl().equals(localAdsBean.getPicUrl())) {
                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                    publishProgress(adsBean);
                                                } else if (!file.exists()) {
                                                    publishProgress(adsBean);
                                                    Log.d(TAG, "doInBackground: 文件不存在,重写");
                                                }
                                                saveList.add(adsBean);
                                                continue;
                                            }
                                        }
                                        //本地无缓存
                                        saveList.add(adsBean);
                                        publishProgress(adsBean);
                                    }

                                }
                                // The saved list contains only unexpired ads from this response,
                                // so any cached ad the server no longer returns drops out of the
                                // list. The downloads started above finish later, possibly after
                                // this write.
                                updateLocalAds(saveList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                return null;
            }

            @Override
            protected void onProgressUpdate(AdsBean... values) {
                super.onProgressUpdate(values);
                writeFile(values[0]);
            }

        }.execute(httpInfoBean);

    }

    /**
     * Downloads the ad's picture as a bitmap, re-encodes it to bytes through Glide and writes it
     * to the app's private file named by getFileName. MODE_PRIVATE replaces any older file with
     * that name, and a null file name means nothing is written.
     */
    private static void writeFile(final AdsBean adsBean) {
        Glide.with(getContext())
                .load(adsBean.getPicUrl())
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        FileOutputStream outStream = null;
                        try {
                            if (adsBean.getFileName() != null) {
                                outStream = getContext().openFileOutput(adsBean.getFileName(), Context.MODE_PRIVATE);
                                Log.d(TAG, "onResourceReady: openFileOutput=" + adsBean.getFileName());
                                outStream.write(resource);
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (outStream != null) {
                                try {
                                    outStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Returns the first ad, in stored order, whose isValid is true, or null. Because loadLocalAds
     * returns an empty list when the file is missing, this is safe to call before any ads have
     * been saved.
     */
    public static AdsBean getValidAds() {
        List<AdsBean> adsBeen = loadLocalAds();
        for (AdsBean adsBean : adsBeen) {
            if (adsBean.isValid()) {
                return adsBean;
            }
        }
        return null;
    }

    /**
     * Replaces the whole private "ads" file with a Java-serialized copy of the list, so AdsBean
     * must stay Serializable and keep a compatible form for earlier saved files to load. The
     * result is false on any IOException.
     */
    private static boolean updateLocalAds(List<AdsBean> saveList) {
        boolean isUpdateSuccess = false;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = getContext().openFileOutput("ads", Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(saveList);
            objectOutputStream.close();
            isUpdateSuccess = true;
        } catch (IOException e) {
            // save error
        } finally {
            IOUtils.close(fileOutputStream);
        }
        return isUpdateSuccess;
    }

    /**
     * Never returns null. A missing file, which surfaces as FileNotFoundException (an
     * IOException), or a class that can no longer be read gives an empty list instead.
     */
    private static ArrayList<AdsBean> loadLocalAds() {
        ArrayList<AdsBean> saveList;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = getContext().openFileInput("ads");
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            saveList = (ArrayList<AdsBean>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (IOException | ClassNotFoundException e) {
            saveList = new ArrayList<>();
        } finally {
            IOUtils.close(fileInputStream);
        }
        return saveList;
    }

    /**
     * Builds an IM rich-content message from a collected item and opens MulReSendMsgActivity to
     * forward it. The extra field carries a JSON object with messageId, canForward, channelId and
     * channelName, where canForward and channelId come from the item's extrasParams.
     */
    public static void startChannelShareCollectionBean(Context context, CollectionBean collectionBean) {

        RichContentMessage richMessage = new RichContentMessage();
        richMessage.setTitle(collectionBean.getPushListTitle());
        richMessage.setImgUrl(collectionBean.getPushImg());
        richMessage.setUrl(collectionBean.getRedirectUrl());
        // An empty body becomes "" and anything else is trimmed of surrounding whitespace.
        richMessage.setContent(StringUtils.isEmpty(collectionBean.getPushListContent()) ? "" : collectionBean.getPushListContent().trim());
        JSONObject object= new JSONObject();
        try {
            object.put("messageId",collectionBean.getMessageId());
            object.put("canForward",collectionBean.getExtrasParams().getCanForward());
            object.put("channelId",collectionBean.getExtrasParams().getChannelId());
            object.put("channelName",collectionBean.getChannelName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "startChannelShareChannelMessageDetailBean: "+object.toString());
        richMessage.setExtra(object.toString());
        Message message = new Message();
        message.setContent(richMessage);
        // The conversation type is NONE because this message is not yet tied to a conversation; it
        // only carries the content to the forwarding screen.
        message.setConversationType(Conversation.ConversationType.NONE);

        Intent intent = new Intent(context, MulReSendMsgActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);

    }

    /**
     * Does the same as startChannelShareCollectionBean, but reads canForward and channelId
     * directly from the channel message bean, since this bean holds them as its own fields.
     */
    public static void startChannelShareChannelMessageDetailBean(Context context, ChannelMessageDetailBean channelMessageDetailBean) {

        RichContentMessage richMessage = new RichContentMessage();
        richMessage.setTitle(channelMessageDetailBean.getPushListTitle());
        richMessage.setImgUrl(channelMessageDetailBean.getPushImg());
        richMessage.setUrl(channelMessageDetailBean.getRedirectUrl());
        richMessage.setContent(StringUtils.isEmpty(channelMessageDetailBean.getPushListContent()) ? "" : channelMessageDetailBean.getPushListContent().trim());
        JSONObject object= new JSONObject();
        try {
            object.put("messageId",channelMessageDetailBean.getMessageId());
            object.put("canForward",channelMessageDetailBean.getCanForward());
            object.put("channelId",channelMessageDetailBean.getChannelId());
            object.put("channelName",channelMessageDetailBean.getChannelName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "startChannelShareChannelMessageDetailBean: "+object.toString());
        richMessage.setExtra(object.toString());
        Message message = new Message();
        message.setContent(richMessage);
        message.setConversationType(Conversation.ConversationType.NONE);

        Intent intent = new Intent(context, MulReSendMsgActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);

    }

    public static void shareRichMessage(Context context, String articleHeadLine, String articleAbstract, String articleUrl, String articleImage) {
        shareRichMessage(context, articleHeadLine, articleAbstract, articleUrl, articleImage, null);
    }

    /**
     * Unlike the channel share methods, the abstract is passed as given without trimming, and the
     * extra field is set only when one is supplied.
     */
    public static void shareRichMessage(Context context, String articleHeadLine, String articleAbstract, String articleUrl, String articleImage, @Nullable String extra) {

        RichContentMessage richMessage = new RichContentMessage();
        richMessage.setTitle(articleHeadLine);
        richMessage.setImgUrl(articleImage);
        richMessage.setUrl(articleUrl);
        richMessage.setContent(articleAbstract);
        if (extra != null) {
            richMessage.setExtra(extra);
        }
        Message message = new Message();
        message.setContent(richMessage);
        message.setConversationType(Conversation.ConversationType.NONE);

        Intent intent = new Intent(context, MulReSendMsgActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);

    }

    /**
     * Serializes using the object's runtime class, so fields declared on a subclass are included.
     * A null argument throws NullPointerException from getClass.
     */
    public static <T> String convertBeanToJson(T obj) {
        Gson gson = new Gson();
        return gson.toJson(obj, obj.getClass());
    }

    public static <T> T convertJsonToBean(String jsonData, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(jsonData, clazz);
    }

    /**
     * Fetches every channel with its unread count and recent messages and stores them through
     * ChannelDateBaseUtils. Without a saved token, nothing is sent and the callback is never
     * called. The callback receives true only when at least one channel carried one or more
     * messages, and false on a network or JSON error.
     */
    public static void getChannelData(@Nullable final OkHttpClientManager.ResultCallback<Boolean> callback) {
        Log.d(TAG, "getChannelData: exec...");
        String token = SharedPreferenceUtils.getToken();
        if (token != null && !token.isEmpty()) {
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/corpMessage/queryMessageListAndUnreadMessage",
                    "GET", token, new JSONObject().toString());
            OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    if (callback != null) {
                        callback.onResponse(false);
                    }
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.e("getChannelData", "response=" + response);
                    // The newest stored message date is read once, before any inserts from this
                    // response. Every message in the batch is then inserted against that same
                    // earlier date, and "2000-01-01 00:00:00" is used when nothing is stored yet.
                    String mDate = ChannelDateBaseUtils.getChannelDetailNewestChannelDate("2000-01-01 00:00:00");
                    try {
                        JSONObject data = new JSONObject(response);
                        // When the response has no "rows" key, nothing is stored and the callback
                        // is not called at all.
                        if (data != null && data.has("rows")) {
                            JSONArray reponseArray = data.getJSONArray("rows");
                            boolean hasDeatil = false;
                            for (int i = 0; i < reponseArray.length(); i++) {
                                JSONObject channelJsonObject = reponseArray.getJSONObject(i);
                                ChannelBean channelBean = new ChannelBean();
                                channelBean.setChannelId(channelJsonObject.optString("channelId"));
                                channelBean.setChannelName(channelJsonObject.optString("channelName"));
                                channelBean.setCreationDate(channelJsonObject.optString("creationDate"));
                                channelBean.setNewestMessageTitle(channelJsonObject.optString("pushListTitle"));
                                channelBean.setChannelIconUrl(channelJsonObject.optString("channelIconUrl"));
                                channelBean.setUnreadCount(channelJsonObject.optLong("unreadCount"));
                                channelBean.setChannelMeaning(channelJsonObject.optString("channelMeaning", ""));
                                channelBean.setIsAttach(channelJsonObject.optString("isAttach", "Y"));
                                channelBean.setOrganizationId(channelJsonObject.optString("organizationId", ""));
                                String notDisturb = "";
                                // If the server sends isNoDisturb, its value is used, defaulting
                                // to "N". Otherwise the mute setting already stored for this
                                // channel is kept, so a reply without the field does not reset it.
                                if (channelJsonObject.has("isNoDisturb")) {
                                    notDisturb = channelJsonObject.optString("isNoDisturb", "N");
                                } else {
                                    notDisturb = ChannelDateBaseUtils.isNoDisturbChannel(channelBean.getChannelId()) ? "Y" : "N";
                                }
                                channelBean.setNotDisturb(notDisturb);
                                ChannelDateBaseUtils.insertChannel(channelBean);
                                if (channelJsonObject.has("messages")) {
                                    JSONArray messages = channelJsonObject.getJSONArray("messages");
                                    for (int j = 0; j < messages.length(); j++) {
                                        hasDeatil = true;
                                        JSONObject messageJson = messages.getJSONObject(j);
                                        // getJSONObject throws when a message has no extrasParams.
                                        // That aborts the rest of the response and the callback
                                        // receives false, even though the channels and messages
                                        // processed before it are already stored.
                                        JSONObject extrasParams = messageJson.getJSONObject("extrasParams");
                                        ChannelMessageDetailBean channelMessageDetailBean = new ChannelMessageDetailBean();

                                        channelMessageDetailBean.setCanForward(extrasParams.optString("canForward"));
                                        channelMessageDetailBean.setMenuType(extrasParams.optString("menuType"));
                                        channelMessageDetailBean.setChannelId(extrasParams.optString("channelId"));
                                        channelMessageDetailBean.setBatchNumber(extrasParams.optString("batchNumber"));
                                        channelMessageDetailBean.setIsSecretMsg(extrasParams.optString("isSecretMsg"));

                                        channelMessageDetailBean.setPushListTitle(messageJson.optString("pushListTitle"));
                                        channelMessageDetailBean.setRedirectUrl(messageJson.optString("redirectUrl"));
                                        channelMessageDetailBean.setMessageLineId(messageJson.optString("messageLineId"));
                                        channelMessageDetailBean.setMessageId(messageJson.optString("messageId"));
                                        channelMessageDetailBean.setPushImg(messageJson.optString("pushImg"));
                                        channelMessageDetailBean.setIsRead(messageJson.optString("isRead"));
                                        channelMessageDetailBean.setPushListContent(messageJson.optString("pushListContent"));
                                        channelMessageDetailBean.setCreationDate(messageJson.optString("creationDate"));
                                        ChannelDateBaseUtils.insertChannelDetial(channelMessageDetailBean, mDate);
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onResponse(hasDeatil);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onResponse(false);
                        }
                    }
                }
            });
        }
    }


    public static String getPreFromBaseUrl() {
        String regex = "://(.*?)/";
        String baseUrl = BuildConfig.BASEURL;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(baseUrl);
        String result = matcher.find() ? matcher.group(1) : "";
        String pre = "http://";
        return pre + result;
    }

    /**
     * Converts in both directions between expiry codes and their display labels: "1H" gives 一小时,
     * and 一小时 gives "1H". Any other value, including null, gives "".
     */
    public static String getExpireType(String originType) {
        String result = "";
        String OneHour = "一小时";
        String ThreeHour = "三小时";
        String OneDay = "当天有效";
        String OneMonth = "本月有效";
        String Long = "永久有效";
        if ("1H".equals(originType)) {
            result = OneHour;
        } else if ("3H".equals(originType)) {
            result = ThreeHour;
        } else if ("24H".equals(originType)) {
            result = OneDay;
        } else if ("1M".equals(originType)) {
            result = OneMonth;
        } else if ("L".equals(originType)) {
            result = Long;
        }
        else if (OneHour.equals(originType)) {
            result = "1H";
        } else if (ThreeHour.equals(originType)) {
            result = "3H";
        } else if (OneDay.equals(originType)) {
            result = "24H";
        } else if (OneMonth.equals(originType)) {
            result = "1M";
        } else if (Long.equals(originType)) {
            result = "L";
        }
        return result;
    }

    /**
     * Returns the expiry length in milliseconds; "1M" is a fixed 30 days (2,592,000,000 ms) rather
     * than a calendar month. "L", null and unknown codes give 0.
     */
    public static long getExpireLong(String originType) {
        long result = 0L;
        long oneHour = 60 * 60 * 1000L;
        if ("1H".equals(originType)) {
            result = oneHour;
        } else if ("3H".equals(originType)) {
            result = oneHour * 3;
        } else if ("24H".equals(originType)) {
            result = oneHour * 24;
        } else if ("1M".equals(originType)) {
            result = oneHour * 24 * 30;
        }
        return result;
    }

    /**
     * Decides whether something stamped at lastTime has expired by currentTime under the given
     * code. "L" never expires. "1H" and "3H" compare elapsed time strictly, so exactly 3,600,000
     * ms after lastTime is still valid under "1H". "24H" and "1M" expire when the calendar day or
     * month changes, so a time set at 23:59 expires two minutes later at 00:01. Null and unknown
     * codes count as expired.
     */
    public static boolean isExpire(long lastTime,long currentTime,String expire){
        boolean result = false;
        long dTime = currentTime - lastTime;
        // The do/while(false) serves only as a block that the break statements can leave early.
        do {
            if ("L".equals(expire)) {
                result = false;
                break;
            }
            if ("1H".equals(expire)||"3H".equals(expire)){
                result = dTime > Utils.getExpireLong(expire);
                break;
            }

            Calendar t = Calendar.getInstance();
            t.setTimeInMillis(lastTime);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(currentTime);

            if ("24H".equals(expire)) {
                result = t.get(Calendar.YEAR) != cal.get(Calendar.YEAR) || t.get(Calendar.DAY_OF_YEAR) != cal.get(Calendar.DAY_OF_YEAR);
            }
            else if ("1M".equals(expire)) {
                result = t.get(Calendar.YEAR) != cal.get(Calendar.YEAR) || t.get(Calendar.MONTH) != cal.get(Calendar.MONTH);
            }
            else {
                // 未知类型视为已过期
                result = true;
            }
        } while (false);

        return result;
    }

    /**
     * Millisecond lengths used by getTimeFormatText.
     */
    private static final long minute = 60*1000;
    private static final long hour = 3600*1000;
    private static final long day = hour*24;

    /**
     * 时间戳转换，刚刚，x分钟前等
     */
    public static String getTimeFormatText(String originTime) {
        String result = originTime;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date string2Date = dateFormat.parse(originTime);

            if (string2Date != null) {
                long time = string2Date.getTime();
                long nowData = new Date().getTime();
                long timeDiff = nowData - time;
                long value = 0L;
                // Each comparison is strict, so exactly 60,000 ms falls through to 刚刚. A future
                // time gives a negative difference and also shows 刚刚. If parsing fails, the
                // original string is returned unchanged.
                if (timeDiff > day) {
                    value = timeDiff / day;
                    result = value + "天前";
                } else if (timeDiff > hour) {
                    value = timeDiff / hour;
                    result = value + "个小时前";
                } else if (timeDiff > minute) {
                    value = timeDiff / minute;
                    result = value + "分钟前";
                } else {
                    result = "刚刚";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
