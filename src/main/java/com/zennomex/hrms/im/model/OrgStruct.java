/*
 * Pairs an optional DeptInfo with an optional StaffInfo so departments and people can sit in one
 * list; OrgStructBiz sets only one of the two per entry. Both travel through a Parcel as nested
 * Parcelables.
 */
package com.zennomex.hrms.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrgStruct implements Parcelable {

    private DeptInfo deptInfo;
    private StaffInfo staffInfo;

    public OrgStruct() {

    }


    protected OrgStruct(Parcel in) {
        // Each read needs the class loader of the nested type to find its CREATOR. The read order
        // matches writeToParcel, department first, and a null written value reads back as null.
        deptInfo = (DeptInfo) in.readParcelable(DeptInfo.class.getClassLoader());
        staffInfo = (StaffInfo) in.readParcelable(StaffInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(deptInfo, flags);
        dest.writeParcelable(staffInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrgStruct> CREATOR = new Creator<OrgStruct>() {
        @Override
        public OrgStruct createFromParcel(Parcel in) {
            return new OrgStruct(in);
        }

        @Override
        public OrgStruct[] newArray(int size) {
            return new OrgStruct[size];
        }
    };

    public DeptInfo getDeptInfo() {
        return deptInfo;
    }

    public void setDeptInfo(DeptInfo deptInfo) {
        this.deptInfo = deptInfo;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    public void setStaffInfo(StaffInfo staffInfo) {
        this.staffInfo = staffInfo;
    }
}
