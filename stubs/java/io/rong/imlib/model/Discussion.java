/*
 * Holds a discussion's id, name, creator and its own copy of the member list, and writes them to a
 * Parcel in the same order that CREATOR reads them back.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM SDK's discussion: id, name, creator and members.
 */
public class Discussion implements Parcelable {
    private final String id;
    private String name;
    private final String creatorId;
    private final ArrayList<String> memberIdList;

    public Discussion(String id, String name, String creatorId, List<String> memberIdList) {
        this.id = id;
        this.name = name;
        this.creatorId = creatorId;
        this.memberIdList = new ArrayList<>(memberIdList);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorId() {
        return creatorId;
    }

    /** An ArrayList, which callers hand on as an intent extra. */
    public List<String> getMemberIdList() {
        return memberIdList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(creatorId);
        dest.writeStringList(memberIdList);
    }

    public static final Creator<Discussion> CREATOR = new Creator<Discussion>() {
        @Override
        public Discussion createFromParcel(Parcel in) {
            String id = in.readString();
            String name = in.readString();
            String creatorId = in.readString();
            ArrayList<String> members = new ArrayList<>();
            in.readStringList(members);
            return new Discussion(id, name, creatorId, members);
        }

        @Override
        public Discussion[] newArray(int size) {
            return new Discussion[size];
        }
    };
}
