/*
 * Builds QR code bitmaps, snapshots views as bitmaps, and turns scanned group-code text into a
 * join-group request. parseHtml pulls gid and oid from the text, adds the current user id and
 * passes them to parseJSONObject. addGroupData is a single static slot shared by all callers, and
 * the setter overwrites it.
 */
package com.zennomex.hrms.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码工具类：生成二维码图片，以及解析扫码 / 外部链接得到的加群数据
 */
public class QRCodeUtil {
    /**
     * The value runs from after gid= up to &, #, whitespace, a quote or an angle bracket, so the
     * pattern works on a bare URL and on one inside an HTML attribute; in "a?gid=7&oid=3" group 1
     * is 7.
     */
    private static final Pattern GID = Pattern.compile("[?&]gid=([^&#\\s\"'<>]+)");
    /**
     * Same stop characters as GID, applied to oid.
     */
    private static final Pattern OID = Pattern.compile("[?&]oid=([^&#\\s\"'<>]+)");

    /**
     * 外部链接带来的、等待在消息页发出的加群请求
     */
    private static JSONObject addGroupData;

    public static JSONObject getAddGroupData() {
        return addGroupData;
    }

    public static void setAddGroupData(JSONObject data) {
        addGroupData = data;
    }

    /**
     * 生成 size x size 的二维码，logo 不为 null 时画在中间（占边长的 1/5）
     */
    public static Bitmap createQRCode(String content, int size, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // A logo covers part of the code, so the highest error correction is used with it.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        // The matrix is requested at size x size with a margin of 1 module.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major layout: pixel (x, y) sits at index y * size + x, matching setPixels
                // with stride size.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // For size 500, logoSize is 100 and left is 200, so the logo is scaled into the square
            // from 200 to 300 on both axes.
            int logoSize = size / 5;
            int left = (size - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        }
        return bitmap;
    }

    /**
     * 把界面上的 View 画成图片；View 还没有尺寸时为 null
     */
    public static Bitmap getViewBitmap(View view) {
        // A view not yet laid out reports zero size, and createBitmap would throw for zero.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first, so transparent parts of the view come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 扫到的文本（群二维码的网页地址或网页内容）中取出 gid、oid，转成加群数据；不是群二维码时为 null
     */
    public static JSONObject parseHtml(String text) {
        if (text == null) {
            return null;
        }
        Matcher gid = GID.matcher(text);
        // Text without gid is not treated as a group code.
        if (!gid.find()) {
            return null;
        }
        Matcher oid = OID.matcher(text);
        // Values are URL-decoded; oid is optional and only its first match is used, and the user
        // id is read from Utils at call time.
        return parseJSONObject(Uri.decode(gid.group(1)), Utils.getUserId(), oid.find() ? Uri.decode(oid.group(1)) : null);
    }

    /**
     * 加群请求体 {groupId, userIds:[userId], operatorUserId, organizationId}；groupId 为空时为 null
     */
    public static JSONObject parseJSONObject(String groupId, String userId, String organizationId) {
        if (StringUtils.isEmpty(groupId)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("groupId", groupId);
            // The same user is both the one added and the operator.
            object.put("userIds", new JSONArray().put(userId));
            object.put("operatorUserId", userId);
            // An empty organizationId is left out entirely, not sent as an empty value.
            if (!StringUtils.isEmpty(organizationId)) {
                object.put("organizationId", organizationId);
            }
            return object;
        } catch (JSONException e) {
            return null;
        }
    }
}
