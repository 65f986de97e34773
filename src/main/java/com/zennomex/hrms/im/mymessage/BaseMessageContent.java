/*
 * Serves as the base for the app's RongCloud message contents, decoding a UTF-8 JSON payload into
 * five strings: data, extra, message, operation and operatorUserId. Subclasses turn data and extra
 * into typed objects through parseDataExtra, which both constructors call as their last step. The
 * Parcel form carries only the five strings, in a fixed order. contentSummary is not parceled and
 * is rebuilt by parseDataExtra after each read.
 */
package com.zennomex.hrms.im.mymessage;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMessageContent extends MessageContent {
    protected String data;
    protected String extra;
    protected String message;
    protected String operation;
    /**
     * Filled from the JSON key "operatorUserId".
     */
    protected String operatorUerId;
    /**
     * Set by subclasses inside parseDataExtra; it is never written to a Parcel.
     */
    protected String contentSummary;

    public String getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public String getOperation() {
        return operation;
    }

    public String getOperatorUerId() {
        return operatorUerId;
    }

    public String getMessage() {
        return message;
    }

    public BaseMessageContent(byte[] data) {
        String jsonStr = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            // If the text is not valid JSON, all fields stay null and parseDataExtra is skipped.
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString yields an empty string for a missing key, so after a successful parse none
            // of these five fields is null.
            this.data = jsonObj.optString("data");
            this.extra = jsonObj.optString("extra");
            this.message = jsonObj.optString("message");
            this.operation = jsonObj.optString("operation");
            this.operatorUerId = jsonObj.optString("operatorUserId");
            // This runs inside the superclass constructor, so a subclass field that parseDataExtra
            // assigns must have no initializer, or the initializer would overwrite it once super()
            // returns.
            parseDataExtra();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor's reads.
        ParcelUtils.writeToParcel(dest, this.data);
        ParcelUtils.writeToParcel(dest, this.extra);
        ParcelUtils.writeToParcel(dest, this.message);
        ParcelUtils.writeToParcel(dest, this.operation);
        ParcelUtils.writeToParcel(dest, this.operatorUerId);
    }

    public BaseMessageContent(Parcel in) {
        this.data = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        this.message = ParcelUtils.readFromParcel(in);
        this.operation = ParcelUtils.readFromParcel(in);
        this.operatorUerId = ParcelUtils.readFromParcel(in);
        // Subclass state is derived again from the restored strings because it is not parceled
        // itself.
        parseDataExtra();
    }

    protected abstract void parseDataExtra();
    public abstract String getContentSummary();

}
