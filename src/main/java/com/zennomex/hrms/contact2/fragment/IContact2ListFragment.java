/*
 * View contract a department contact list implements for its presenter: network errors, navigation
 * bar entries with department id and color, row updates and a loading dialog.
 */
package com.zennomex.hrms.contact2.fragment;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

/**
 *  联系人第二版List界面的接口
 *
 *  理论上写法应该是这样的：ContactListFragment ==> IContactListFragment ==> IContactActivity
 */
public interface IContact2ListFragment {

    void setError(NetErrorType errorType);

    void addNavBar(String text, String deptId, int colorResId);

    void clearNavBar();

    void updateDateSet(ArrayList<OrgStruct> orgStructs);

    void showDialog(boolean flag);
}
