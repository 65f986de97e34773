/*
 * One organisation and the department rows shown under it, made Parcelable so it can be put into
 * an Intent. The four strings are written and read back in the same fixed order. The department
 * list travels through writeSerializable as a single object.
 */
package com.zennomex.hrms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 一个组织（公司）及其在通讯录中显示的部门行；部门行里也可能有通讯录类应用
 */
public class Company implements Parcelable {
    private String organizationId;
    private String name;
    private String logo;
    /**
     * "Y" 表示主组织
     */
    private String isMasterOrganization;
    /**
     * Starts as an empty list, so a new Company returns a non-null list. setDepts and unparcelling
     * can still leave it null, which clearMenuDept checks for.
     */
    private ArrayList<AdDeptInfoBean> depts = new ArrayList<>();

    public Company() {
    }

    /**
     * The read order must match writeToParcel exactly. Swapping two readString calls would
     * silently put, for example, the logo into name.
     */
    @SuppressWarnings("unchecked")
    protected Company(Parcel in) {
        organizationId = in.readString();
        name = in.readString();
        logo = in.readString();
        isMasterOrganization = in.readString();
        // The cast is unchecked because readSerializable returns a plain Serializable. A list
        // written as null comes back as null.
        depts = (ArrayList<AdDeptInfoBean>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organizationId);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(isMasterOrganization);
        dest.writeSerializable(depts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel in) {
            return new Company(in);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIsMasterOrganization() {
        return isMasterOrganization;
    }

    public void setIsMasterOrganization(String isMasterOrganization) {
        this.isMasterOrganization = isMasterOrganization;
    }

    public ArrayList<AdDeptInfoBean> getDepts() {
        return depts;
    }

    public void setDepts(ArrayList<AdDeptInfoBean> depts) {
        this.depts = depts;
    }

    /**
     * 去掉部门行中的应用行（TYPE_APPLICATION），只留部门
     */
    public void clearMenuDept() {
        if (depts == null) {
            return;
        }
        // Walks from the end so that removing a row does not shift rows not yet visited. With rows
        // [dept, app, app] it removes index 2, then index 1, and leaves [dept]; a forward loop
        // would skip the second app.
        for (int i = depts.size() - 1; i >= 0; i--) {
            if (depts.get(i).getType() == AdDeptInfoBean.TYPE_APPLICATION) {
                depts.remove(i);
            }
        }
    }
}
