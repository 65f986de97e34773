package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the RongCloud IM SDK's file message: a file's name, size and where it is.
 */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FileMessage extends MessageContent {
    private String name;
    private long size;
    private Uri localPath;
    private Uri fileUrl;

    private FileMessage() {
    }

    /** A file message for a local file; name and size are taken from the file. */
    public static FileMessage obtain(Uri localPath) {
        FileMessage message = new FileMessage();
        message.localPath = localPath;
        message.name = localPath.getLastPathSegment();
        if ("file".equals(localPath.getScheme()) && localPath.getPath() != null) {
            message.size = new File(localPath.getPath()).length();
        }
        return message;
    }

    public FileMessage(byte[] data) {
        JSONObject json = parseJson(data);
        name = json.optString("name", null);
        size = json.optLong("size");
        String url = json.optString("fileUrl", null);
        fileUrl = url == null ? null : Uri.parse(url);
    }

    public FileMessage(Parcel in) {
        name = ParcelUtils.readFromParcel(in);
        size = in.readLong();
        String local = ParcelUtils.readFromParcel(in);
        localPath = local == null ? null : Uri.parse(local);
        String url = ParcelUtils.readFromParcel(in);
        fileUrl = url == null ? null : Uri.parse(url);
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public Uri getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(Uri fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.put("size", size);
            json.putOpt("fileUrl", fileUrl == null ? null : fileUrl.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return toBytes(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);
        dest.writeLong(size);
        ParcelUtils.writeToParcel(dest, localPath == null ? null : localPath.toString());
        ParcelUtils.writeToParcel(dest, fileUrl == null ? null : fileUrl.toString());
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
