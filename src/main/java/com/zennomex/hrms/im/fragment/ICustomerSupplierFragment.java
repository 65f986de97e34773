/*
 * Callbacks CustomerSupplierFragment implements to receive rows (with a flag for replacing the
 * list), load-more state, errors and loading-dialog visibility.
 */
package com.zennomex.hrms.im.fragment;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

public interface ICustomerSupplierFragment {
    void updateCustomerSupplierData(ArrayList<OrgStruct> mData, boolean isReload);

    void setLoadDataEnable(boolean isNeedLoadData);

    void setError(NetErrorType errorType);

    void showDialog(boolean show);
}
