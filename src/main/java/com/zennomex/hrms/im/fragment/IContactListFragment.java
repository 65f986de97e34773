package com.zennomex.hrms.im.fragment;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

/**
 * View side of the department contact list, including its breadcrumb navigation bar.
 */
public interface IContactListFragment {
    void updateDateSet(ArrayList<OrgStruct> mData);

    void setError(NetErrorType errorType);

    /**
     * color is passed as given, with the navigation name and id.
     */
    void addNavBar(String navName,String navId,int color);

    void clearNavBar();

    void showDialog(boolean show);

}
