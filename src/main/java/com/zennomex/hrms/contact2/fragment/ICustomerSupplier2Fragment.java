package com.zennomex.hrms.contact2.fragment;

import com.zennomex.hrms.im.fragment.ICustomerSupplierFragment;

/**
 *  联系人第二版的Customer&Supplier界面的接口
 *
 *  理论上写法应该是这样的：CustomerSupplierFragment ==> ICustomerSupplierFragment ==> IContactActivity
 */
public interface ICustomerSupplier2Fragment extends ICustomerSupplierFragment{

}
