/*
 * View contract for the contact search screen; results come with the keyword they belong to, which
 * the implementing fragment compares with its current input.
 */
package com.zennomex.hrms.contact2.fragment;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

/**
 *  联系人第二版Search界面的接口
 *
 *  理论上写法应该是这样的：ContactSearchFragment ==> IContactSearchFragment ==> IContactActivity
 */
public interface IContact2SearchFragment {

    void setError(NetErrorType errorType);

    void updateDateSet(ArrayList<OrgStruct> orgStructs, String keyword);
}
