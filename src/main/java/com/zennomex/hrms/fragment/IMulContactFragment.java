/*
 * Callbacks through which a contact view receives a contact list, a boolean dialog toggle, a
 * network error type, and application entries keyed by string.
 */
package com.zennomex.hrms.fragment;

import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.http.NetErrorType;

import java.util.ArrayList;
import java.util.HashMap;

public interface IMulContactFragment
{
    void updateContact(ArrayList<MulContactBean> beanList);
    void showDialog(boolean flag);
    void setError(NetErrorType error);

    void onWebContact(HashMap<String, ApplicationBeanBiz> mApplicationBeanBiz);
}
