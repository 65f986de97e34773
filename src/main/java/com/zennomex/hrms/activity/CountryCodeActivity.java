/*
 * Lets the user pick a country and its telephone calling code from a list grouped by initial
 * letter, then returns the choice to the caller as an activity result. The list comes from the
 * server's telephoneCode endpoint. The first unfiltered load is cached in baseCodes and
 * baseLettersIndex, so clearing the search restores it without a new request. Non-empty search
 * keys always go to the server. The adapter, the side letter bar and item clicks all share codes
 * and lettersIndex, and every load rewrites these in place.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.CountryCodeAdapter;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.IosSearchView;
import com.zennomex.hrms.view.SideBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryCodeActivity extends BaseSwipeActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "CountryCodeActivity";
    /**
     * Extra keys under which onItemClick stores the chosen country name and code in the result
     * intent; callers should read the result back with these constants.
     */
    public static final String EXTRA_COUNTRY_NAME = "param1";
    public static final String EXTRA_COUNTRY_CODE = "param2";

    private SideBarView sideBarView;
    private TextView tvTip;
    private com.zennomex.hrms.view.IosSearchView iosSearchView;

    private ListView lvContainer;
    private CountryCodeAdapter adapter;
    /**
     * Cache of the first unfiltered result; filled only when requestData runs with isFirstRequest
     * true.
     */
    private ArrayList<CountryCodeAdapter.CountryCode> baseCodes;
    /**
     * The list the adapter was built on; it is always cleared and refilled, never reassigned, so
     * the adapter keeps seeing the current data.
     */
    private ArrayList<CountryCodeAdapter.CountryCode> codes;
    /**
     * Maps an upper-case initial to the list position of its header row; doLocate uses it to jump
     * the list.
     */
    private HashMap<String, Integer> baseLettersIndex;
    private HashMap<String, Integer> lettersIndex;
    private DialogLoad dialogLoad;

    private ArrayList<CountryCodeAdapter.CountryCode> searchCodes;

    /** Sequence number of the latest load; replies for older loads are ignored. */
    private int requestSeq;

    /**
     * Opens the picker for a result. The title extra becomes the header text, and RESULT_OK with
     * the two EXTRA_ keys comes back only when a country row is tapped.
     */
    public static void startActivity(Activity activity, String title, int requestCode) {
        Intent intent = new Intent(activity, CountryCodeActivity.class);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_country_code);
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
        init();
    }

    private void init() {
        BaseHeaderBar headerBar = (BaseHeaderBar) findViewById(R.id.header_bar);
        String title = getIntent().getStringExtra("title");
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        headerBar.setTitle(title);
        headerBar.setLeftImageButton(0, this);

        sideBarView = (SideBarView) findViewById(R.id.slide_bar);
        sideBarView.setOnLetterSelectListen(new LetterListener());
        sideBarView.setPadding(5, 0, 5, 0);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        lvContainer = (ListView) findViewById(R.id.lv_container);
        iosSearchView = (IosSearchView) findViewById(R.id.sv_view);
        iosSearchView.setListener(new MySearchListener());
        iosSearchView.setHint("搜索");

        lettersIndex = new HashMap<>();
        baseLettersIndex = new HashMap<>();
        codes = new ArrayList<>();
        baseCodes = new ArrayList<>();
        adapter = new CountryCodeAdapter(this, codes);
        lvContainer.setAdapter(adapter);
        lvContainer.setOnItemClickListener(this);
        // The cache is still empty here, so this always goes to the network, and its result seeds
        // baseCodes.
        requestData("", true);
    }

    private void requestData(String key, final boolean isFirstRequest) {
        final int seq = ++requestSeq;
        // Only an empty key with a filled cache is served locally. For example, clearing the
        // search box after the first load copies baseCodes back in, with no dialog and no request.
        if (baseCodes.size() > 0 && "".equals(key)) {
            codes.clear();
            codes.addAll(baseCodes);
            lettersIndex.clear();
            lettersIndex.putAll(baseLettersIndex);
            adapter.notifyDataSetChanged();
            showDialog(false);
        } else {
            Log.d(TAG, "requestData: " + key);
            String url = String.format(Locale.getDefault(), "api/public/telephoneCode?key=%s", Uri.encode(key));
            HttpInfoBean infoBean = new HttpInfoBean(url, "GET", "");
            // The loading dialog stays up until either callback hides it.
            showDialog(true);
            OkHttpClientManager.getAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    if (seq != requestSeq) {
                        return;
                    }
                    showDialog(false);
                    Toast.makeText(CountryCodeActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    if (seq != requestSeq) {
                        return;
                    }
                    showDialog(false);
                    try {
                        JSONObject main = new JSONObject(response);
                        if (main.getBoolean("success")) {
                            JSONArray rows = main.getJSONArray("rows");
                            // The list is cleared only after a successful reply, so a network
                            // error leaves the previous list on screen.
                            codes.clear();
                            lettersIndex.clear();
                            int len = rows.length();

                            for (int i = 0; i < len; i++) {
                                JSONObject group = rows.getJSONObject(i);
                                // Each row is one letter group: a header entry with null country
                                // and code, followed by its countries. For example, rows A with
                                // two countries and B with one give codes [A-header, A1, A2,
                                // B-header, B1] and lettersIndex {A:0, B:3}.
                                String initial = group.getString("initial").toUpperCase(Locale.ROOT);
                                codes.add(new CountryCodeAdapter.CountryCode(initial, null, null));
                                // codes.size() - 1 is the header just added; for i == 0 this is
                                // also 0 because codes was cleared, so both branches agree.
                                lettersIndex.put(initial, i == 0 ? 0 : codes.size() - 1);
                                JSONArray values = group.getJSONArray("array");
                                int countryCount = values.length();
                                for (int j = 0; j < countryCount; j++) {
                                    JSONObject country = values.getJSONObject(j);
                                    String countryName = country.getString("countryName");
                                    String telephoneCode = country.getString("telephoneCode");
                                    codes.add(new CountryCodeAdapter.CountryCode(initial, countryName, telephoneCode));
                                }
                            }
                            // Only the initial load fills the cache, and init calls it once, so
                            // the cache lists are still empty before these addAll/putAll calls.
                            if (isFirstRequest) {
                                baseCodes.addAll(codes);
                                baseLettersIndex.putAll(lettersIndex);
                            }
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached when success is false or any JSON read throws.
                    Toast.makeText(CountryCodeActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Creates the dialog once and reuses it; the isShowing checks make repeated show or hide calls
     * do nothing.
     */
    private void showDialog(boolean show) {
        if (show) {
            if (dialogLoad == null) {
                dialogLoad = new DialogLoad(this, R.style.Dialog_No_Border);
            }
            if (!dialogLoad.isShowing()) {
                dialogLoad.show();
            }
        } else {
            if (dialogLoad != null && dialogLoad.isShowing()) {
                dialogLoad.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CountryCodeAdapter.CountryCode item = codes.get(position);
        // Header rows carry a null code, so tapping a letter header does nothing; only country
        // rows close the picker with a result.
        if (item.code != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_COUNTRY_NAME, item.country);
            intent.putExtra(EXTRA_COUNTRY_CODE, item.code);
            setResult(RESULT_OK, intent);
            // setResult runs before onBackPressed, so the result is in place when the activity
            // finishes.
            onBackPressed();
        }
    }

    /**
     * Selecting or dragging over a letter both show the large letter tip and jump the list;
     * releasing hides the tip again.
     */
    private class LetterListener implements SideBarView.LetterSelectListener {

        @Override
        public void onLetterSelected(String letter) {
            doLocate(letter);
        }

        @Override
        public void onLetterChanged(String letter) {
            doLocate(letter);
        }

        @Override
        public void onLetterReleased(String letter) {
            tvTip.setVisibility(View.GONE);
            tvTip.setText("");
        }
    }

    private void doLocate(String letter) {
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(letter);
        // A letter with no group in the current list, for example after a narrow search, shows the
        // tip but leaves the list where it is.
        Integer position = lettersIndex.get(letter);
        if (position != null) {
            lvContainer.setSelection(position);
        }
    }

    private void doSearch(String key) {
        requestData(key, false);
    }

    private class MySearchListener implements com.zennomex.hrms.view.IosSearchView.OnSearchListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onQueryText(String newText) {
            // Every text change goes straight to requestData with isFirstRequest false, so
            // searches never overwrite the cache.
            doSearch(newText);
        }
    }
}
