/*
 * Holds one department and can travel between screens as a Parcelable. writeToParcel writes the
 * four strings, and the Parcel constructor, reached through CREATOR, reads them back.
 */
package com.zennomex.hrms.im.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个部门：部门详情中的子部门（departmentId / departmentName / totalStaffNumber，由 DeptInfoBiz 转入），
 * 或部门链 deptInfo 的一级（Gson 按 id / name 解析）。accountNumber 存部门人数。
 */
public class DeptInfo implements Parcelable {
    private String id;
    private String name;
    private String accountNumber;
    private String organizationId;

    public DeptInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, accountNumber, organizationId.
     * Changing one side without the other shifts every value into the wrong field.
     */
    protected DeptInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        accountNumber = in.readString();
        organizationId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(accountNumber);
        dest.writeString(organizationId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this static field. newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<DeptInfo> CREATOR = new Creator<DeptInfo>() {
        @Override
        public DeptInfo createFromParcel(Parcel in) {
            return new DeptInfo(in);
        }

        @Override
        public DeptInfo[] newArray(int size) {
            return new DeptInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }
}
