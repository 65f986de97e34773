/*
 * Receives search results together with the keyword that produced them, or a network error.
 */
package com.zennomex.hrms.im.fragment;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

public interface IContactSearchFragment {

    void setError(NetErrorType mNetErrorType);

    void updateDateSet(ArrayList<OrgStruct> orgStructArrayList, String keyWord);

}
