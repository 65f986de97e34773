/*
 * Lets the user filter the apps passed in by the launching screen and open the one they tap.
 * parseIntent merges the two incoming lists into mDataList and builds a TextWatcher, and initEvent
 * registers it on the search field. On each keystroke the watcher refills mSearchResult with every
 * app whose name contains the typed text, ignoring case. A tap then opens a web page for ONLINE
 * apps, opens a local page if its files are already on disk, or offers to download them through
 * DownloadService.
 */
package com.zennomex.hrms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.AppSearchAdapter;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.download.DownloadService;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationSearchActivity extends BaseSwipeActivity {

    /**
     * Every searchable app, holding the common apps first and then the category apps. It is filled
     * once in parseIntent and only read after that.
     */
    ArrayList<ApplicationBean> mDataList;
    private AppSearchAdapter mAdapter;
    private TextWatcher mTextWatcher;
    private TipDialog mTipDialog;

    @BindView(R.id.id_app_search_cancel)
    TextView mTvCancel;
    @BindView(R.id.id_app_seach_edit)
    EditText mEdit;
    @BindView(R.id.id_app_search_delete)
    ImageView mImgDelete;
    @BindView(R.id.id_app_seach_listview)
    ListView mListview;
    /**
     * The current matches. The watcher refills this list, the delete button empties it, and the
     * click handler reads rows from it by position, so it must stay in step with what the adapter
     * shows.
     */
    private ArrayList<ApplicationBean> mSearchResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_app_search);
        ButterKnife.bind(this);
        parseIntent();
    }

    /**
     * Also sets up the search, because it ends by calling initEvent; onCreate must bind the views
     * first or mEdit and mListview would still be null here.
     */
    private void parseIntent() {
        ArrayList<ApplicationBean> commomApplication = (ArrayList<ApplicationBean>)getIntent().getSerializableExtra("commomApplication");
        ArrayList<ApplicationBean> cateoriesApplicatios = (ArrayList<ApplicationBean>)getIntent().getSerializableExtra("cateoriesApplicatios");
        mDataList = new ArrayList<>();
        mSearchResult = new ArrayList<>();
        // Either extra may be missing or empty, and then it simply adds nothing. If both are
        // missing, every search returns no matches.
        if(commomApplication!=null && commomApplication.size()>0){
           mDataList.addAll(commomApplication);
            commomApplication.clear();
        }
        if(cateoriesApplicatios != null && cateoriesApplicatios.size()>0){
            mDataList.addAll(cateoriesApplicatios);
            cateoriesApplicatios.clear();
        }

        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches are rebuilt from scratch on every change, so deleting characters widens
                // the results again.
                mSearchResult.clear();
                if(!TextUtils.isEmpty(s.toString().trim())) {
                    String contentKey = s.toString().trim();
                    // Matching uses the lowercased text without trimming, so spaces typed before
                    // or after the query must also appear in the name. The trim is used only for
                    // the emptiness test and the default contentKey.
                    String key = s.toString().toLowerCase();
                    for (int i = 0; i < mDataList.size(); i++) {
                        // Apps with no name can never match and are skipped.
                        if(TextUtils.isEmpty(mDataList.get(i).getMenuName())) continue;
                        String lowcontent = mDataList.get(i).getMenuName().toLowerCase();
                        int index = lowcontent.indexOf(key);
                        String content = mDataList.get(i).getMenuName().toString();
                        // Replaces contentKey with the matched text as it is written in the name,
                        // taking the match from the last matching app. For example, typing "cab"
                        // against "My Cabinet" gives index 3, and 10 - 3 = 7 > 3, so contentKey
                        // becomes "Cab". For "Taxi Cab", 8 - 5 = 3 is not less than 3, so
                        // contentKey also becomes "Cab".
                        if(index >=0 && content.length() - index  >= s.toString().length() )
                        contentKey = content.substring(index,s.toString().length()+index);
                        if (lowcontent.contains(key)) {
                            // The contains check keeps an app from being listed twice if it
                            // appears in both incoming lists as an equal object.
                            if (!mSearchResult.contains(mDataList.get(i))) {
                                mSearchResult.add(mDataList.get(i));
                            }
                        }
                    }
                    // The watcher is registered in initEvent before the adapter is created, hence
                    // the null check on this path.
                    if(mAdapter != null) {
                        mAdapter.update(contentKey);
                    }
                }else {
                    mAdapter.notifyDataSetChanged();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        initEvent();

    }



    private void initEvent() {
        mEdit.addTextChangedListener(mTextWatcher);
        // The adapter starts with an empty key and the still-empty mSearchResult, so no rows show
        // until the user types.
        mAdapter = new AppSearchAdapter(mSearchResult,"");

        mListview.setAdapter(mAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // This second listener replaces the one set just above, so only this handler runs on a
        // tap.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ApplicationBean application = mSearchResult.get(position);
                // Apps with an empty menu type do nothing when tapped.
                if( !TextUtils.isEmpty(application.getMenuType())){

                    // A download in progress (a count above zero) or a paused download for this
                    // menu id blocks opening, and the user sees a wait message instead.
                    if(! (mAdapter.getDownloadProgress(application.getMenuId())>0) && !mAdapter.isDownloadPause(application.getMenuId())) {
                        if (application.getMenuType().equals("ONLINE")) {
                            doOpenOnlinePage(application);
                        } else {
                            // The local page is expected at
                            // <filesDir>/www/<menuId>/<menuLocalPath>. This is the same layout
                            // that doOpenNativePage hands to the page activity.
                            String path = parent.getContext().getFilesDir().getPath() + "/www/" + application.getMenuId() +
                                    "/" + application.getMenuLocalPath();
                            boolean fileExist = Utils.isFileExist(path);
                            if (fileExist) {
                               doOpenNativePage(application);
                            } else {
                                showDialog(application);
                            }
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"正在下载，请稍后！",Toast.LENGTH_SHORT).show();
                    }
                }



            }
        });
    }
    /**
     * Called when an app's files are not on disk. NATIVE apps only get a "coming soon" toast. For
     * any other type, the user is asked to confirm a download.
     */
    public void showDialog(final ApplicationBean application){
        if(application.getMenuType() != null && application.getMenuType().equals("NATIVE")){
            android.widget.Toast.makeText(this, "敬请期待", android.widget.Toast.LENGTH_SHORT).show();
        }else {
            // Rebuild the dialog so it refers to the application just tapped
            if (mTipDialog == null || !mTipDialog.isShowing()) {
                TipDialog.Builder builder = new TipDialog.Builder(this);
                builder.setTitle("应用下载");
                builder.setContent(application.getMenuDesc()+"");
                builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTipDialog.dismiss();
                    }
                });
                builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts with MSG = 1 and the full bean. The activity then
                        // finishes, so the user goes back to the previous screen while the service
                        // works.
                        mTipDialog.dismiss();
                        Intent intent = new Intent(ApplicationSearchActivity.this, DownloadService.class);
                        intent.putExtra("MSG", 1);
                        intent.putExtra("ApplicationBean", application);
                        startService(intent);
                        Toast.makeText(ApplicationSearchActivity.this, "正在下载", Toast.LENGTH_SHORT).show();
                        ApplicationSearchActivity.this.finish();
                    }
                });
                mTipDialog = builder.create();
            }
            // If a dialog is already showing, it is kept as is and not shown twice.
            if (!mTipDialog.isShowing()) {
                mTipDialog.show();
            }
        }
    }
    /**
     * Nothing happens when the app has no resource URL. Otherwise the tap is reported to the
     * server first and then the web view is opened.
     */
    private void doOpenOnlinePage(ApplicationBean applicationBean) {
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(this,BaseOpenNetViewActivity.class);
            intent.putExtra("target_url",applicationBean.getMenuResource());
            intent.putExtra("hide_toolbar",applicationBean.getIsCoverNavBar());
            intent.putExtra("title",applicationBean.getMenuName());
            intent.putExtra("menu_type",applicationBean.getMenuType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Sends the page path relative to the app files dir plus the app's root directory. For
     * example, menuId "42" with local path "index.html" gives target_url "www/42/index.html" and
     * target_path "<filesDir>/www/42".
     */
    private void doOpenNativePage(ApplicationBean applicationBean){

        Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
        intent.putExtra("target_url","www/"+ applicationBean.getMenuId() +"/" + applicationBean.getMenuLocalPath());
        intent.putExtra("hide_toolbar",applicationBean.getIsCoverNavBar());
        intent.putExtra("title",applicationBean.getMenuName());
        intent.putExtra("target_path", getFilesDir().getAbsolutePath().concat("/www/").concat(applicationBean.getMenuId()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.error("applicationSearch   onPause");
    }

    /**
     * Reports the opened menu id to the usage endpoint asynchronously with the saved token. The
     * result is only logged, so a failed report never stops the page from opening.
     */
    private void menuClickStatistics(String id) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("menuId",id);
            HttpInfoBean httpInfoBean = new HttpInfoBean(
                    "i/api/application/usage","POST", SharedPreferenceUtils.getToken(),jsonObject.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call request, Exception e) {
                    LogUtils.e("Response","error----");
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.e("Response",response+"---");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.id_app_search_delete)
    public void delete(){
         // Clearing the text already fires the watcher's empty-input branch. The explicit clear
         // and refresh below make sure the list is empty even so.
         mEdit.setText("");
         mSearchResult.clear();
         mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.id_app_search_cancel)
    public  void cancel(){
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the watcher added in initEvent, so no more filtering runs once the activity
        // is destroyed.
        mEdit.removeTextChangedListener(mTextWatcher);
        LogUtils.error("applicationSearch   onDestroy");
    }
}
