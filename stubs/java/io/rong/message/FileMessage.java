/*
 * Carries only a file name, which obtain takes from the last path segment of the given Uri.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM SDK's file message: a file's name.
 */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FileMessage extends MessageContent {
    private String name;

    private FileMessage() {
    }

    /** A file message for a local file; the name is taken from the file. */
    public static FileMessage obtain(Uri localPath) {
        FileMessage message = new FileMessage();
        message.name = localPath.getLastPathSegment();
        return message;
    }

    public FileMessage(byte[] data) {
        name = parseJson(data).optString("name", null);
    }

    public FileMessage(Parcel in) {
        name = ParcelUtils.readFromParcel(in);
    }

    public String getName() {
        return name;
    }

    @Override
    public byte[] encode() {
        return encodeJson("name", name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source);
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
