/*
 * Carries one string, read from the key "content" when decoded, written under that key when
 * encoded, and written to a Parcel as that single string.
 */
package com.melink.bqmmplugin.rc;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the emoji plug-in's IM message: an emoji sticker, carried as its text form.
 */
@MessageTag(value = "BQMM:EmojiMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class EmojiMessage extends MessageContent {
    private String bqmmContent;

    public EmojiMessage(byte[] data) {
        bqmmContent = parseJson(data).optString("content", null);
    }

    public EmojiMessage(Parcel in) {
        bqmmContent = ParcelUtils.readFromParcel(in);
    }

    /** The emoji's text form, e.g. "[微笑]". */
    public String getBqmmContent() {
        return bqmmContent;
    }

    @Override
    public byte[] encode() {
        return encodeJson("content", bqmmContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, bqmmContent);
    }

    public static final Creator<EmojiMessage> CREATOR = new Creator<EmojiMessage>() {
        @Override
        public EmojiMessage createFromParcel(Parcel source) {
            return new EmojiMessage(source);
        }

        @Override
        public EmojiMessage[] newArray(int size) {
            return new EmojiMessage[size];
        }
    };
}
