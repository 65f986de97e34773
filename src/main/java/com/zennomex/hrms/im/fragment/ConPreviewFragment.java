/*
 * Shows, in a ListView through CheckPreviewAdapter, the OrgStruct list passed in the "checkList"
 * argument. Before display it drops the first entry whose staff account number equals the saved
 * account of the current user. setContactActivityCallBack must be called before the view is
 * created, because setAdapter hands the callback to the adapter at that point.
 */
package com.zennomex.hrms.im.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.adapter.CheckPreviewAdapter;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;

public class ConPreviewFragment extends Fragment {

    private ListView lsvOrgStruct;

    private View view;

    private ArrayList<OrgStruct> checkList;
    private CheckPreviewAdapter adapter;
    private IContactActivity iContactActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_im_contact_private, null);
        // The arguments must contain "checkList". initData then edits this list in place.
        checkList = getArguments().getParcelableArrayList("checkList");
        initData();
        initView();
        setAdapter();
        return view;
    }

    /**
     * Entries without staff info are skipped. The break stops at the first match, so at most one
     * entry is removed, and removing inside the index loop is harmless because the loop ends right
     * after. Example: for [deptA, staff X, staff self, staff self], only the first "self" entry is
     * removed.
     */
    private void initData() {
        for (int i = 0; i < checkList.size(); i++) {
            if (checkList.get(i).getStaffInfo() != null) {
                String accountNumber = checkList.get(i).getStaffInfo().getAccountNumber();
                if (accountNumber != null && accountNumber.equals(SharedPreferenceUtils.getSavedUserAcount())) {
                    checkList.remove(i);
                    break;
                }
            }
        }
    }

    public void setContactActivityCallBack(IContactActivity iContactActivity) {
        this.iContactActivity = iContactActivity;
    }

    private void initView() {
        lsvOrgStruct = (ListView) view.findViewById(R.id.lsv_org_struct);
    }

    private void setAdapter() {
        adapter = new CheckPreviewAdapter(getActivity(), checkList, iContactActivity);
        lsvOrgStruct.setAdapter(adapter);
    }
}
