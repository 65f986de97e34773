/*
 * View contract through which ContactActivityPresenter pushes the organization list, breadcrumbs,
 * title, errors and loading state to the contact screen.
 */
package com.zennomex.hrms.contact.activity;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

public interface IContactActivity {
    void setError(NetErrorType errorType);

    void updateDateSet(ArrayList<OrgStruct> orgStructs);

    void addNavBar(String name, String id, int color);

    void setTitle(String title);

    void clearNavBar();

    void showDialog(boolean isShowDialog);
}
