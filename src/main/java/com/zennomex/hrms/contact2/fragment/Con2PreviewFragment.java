/*
 * Shows the current selection as a preview list. onCreateView reads the parcelable checkList
 * argument, drops the signed-in user from it, and hands the rest to CheckPreview2Adapter.
 * setContactActivityCallBack has to be called before the view is created, because setAdapter
 * passes whatever iContactActivity holds at that moment.
 */
package com.zennomex.hrms.contact2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.contact2.activity.IContact2Activity;
import com.zennomex.hrms.contact2.adapter.CheckPreview2Adapter;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;

public class Con2PreviewFragment extends Fragment {

    private View view;
    private ListView lsvOrgStruct;
    private ArrayList<OrgStruct> checkList;
    private CheckPreview2Adapter adapter;
    private IContact2Activity iContactActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_im_contact_private, null);
        // The arguments must carry checkList, and that list is modified in place below.
        checkList = getArguments().getParcelableArrayList("checkList");
        initData();
        initView();
        setAdapter();
        return view;
    }

    private void initData() {
        // Removes only the first staff entry whose account number equals the saved user account,
        // then stops. Department entries and entries with a null account number are skipped.
        for(int i=0;i<checkList.size();i++){
            if(checkList.get(i).getStaffInfo()!=null){
                String accountNumber=checkList.get(i).getStaffInfo().getAccountNumber();
                if(accountNumber!=null && accountNumber.equals(SharedPreferenceUtils.getSavedUserAcount())){
                    checkList.remove(i);
                    break;
                }
            }
        }
    }

    public void setContactActivityCallBack(IContact2Activity contactActivityCallBack) {
        iContactActivity = contactActivityCallBack;
    }

    private void initView() {
        lsvOrgStruct = (ListView) view.findViewById(R.id.lsv_org_struct);
    }

    private void setAdapter() {
        adapter = new CheckPreview2Adapter(getActivity(), checkList,iContactActivity);
        lsvOrgStruct.setAdapter(adapter);
    }

}
