/*
 * Search bar with an idle and an active state; the state is kept in whether the edit field is
 * focusable. A tap on the container or the field enters the active state through onStart, and the
 * cancel text returns it to idle through cancel. Both clear the text, toggle the cancel label and
 * the keyboard, and notify OnSearchListener. A TextWatcher reports trimmed query changes, skips
 * repeats, and shows the delete icon while there is text.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennomex.hrms.R;

public class IosSearchView extends FrameLayout implements View.OnClickListener {
    private EditText etSearch;
    private TextView tvCancel;
    private ProgressBar progressBar;
    private InputMethodManager imm;
    private ImageView ivDelete;
    private OnSearchListener listener;
    private View root;
    /**
     * Holds the last trimmed text reported, so that duplicate onQueryText calls are dropped, for
     * example edits that only add trailing spaces.
     */
    private String lastSearchText = "";
    private boolean enableDelete = true;

    public IosSearchView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IosSearchView(@NonNull Context context) {
        this(context, null);
    }

    public IosSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        root = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_view, this, false);
        addView(root);
        etSearch = (EditText) findViewById(R.id.id_search_editSearch);
        tvCancel = (TextView) findViewById(R.id.id_search_tvsearch);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);

        ivDelete.setOnClickListener(this);

        etSearch.addTextChangedListener(new MyTextWatcher());

        LinearLayout searchContainer = (LinearLayout) findViewById(R.id.ll_container);
        searchContainer.setOnClickListener(this);

        // Starts idle: the field cannot take focus, so a tap on it reaches the click listener and
        // goes through onStart.
        requestFocus(false);
        etSearch.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void setDeleteEnable(boolean enable) {
        enableDelete = enable;
        // Hides the icon at once, whatever the flag is; the next text change sets its visibility
        // again using the new flag.
        ivDelete.setVisibility(INVISIBLE);
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    /**
     * This is a separate overload from View.requestFocus(); false puts the field back into the
     * idle state that onStart checks.
     */
    private void requestFocus(boolean focus) {
        if (focus) {
            etSearch.setFocusableInTouchMode(true);
            etSearch.setFocusable(true);
            etSearch.requestFocus();
        } else {
            etSearch.setFocusable(false);
            etSearch.setFocusableInTouchMode(false);
        }
    }

    public void setViewBackground(@DrawableRes int resid) {
        root.setBackgroundResource(resid);
    }

    public String getText() {
        return etSearch.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container:
            case R.id.id_search_editSearch:
                onStart();
                break;
            case R.id.iv_delete:
                etSearch.setText("");
                break;
            case R.id.id_search_tvsearch:
                cancel();
                break;
        }
    }

    public void setHint(CharSequence hint) {
        etSearch.setHint(hint);
    }

    public void setText(CharSequence text) {
        etSearch.setText(text);
    }

    public void setProgressBarVisible(boolean isVisible) {
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void cancel() {
        // Clearing the text first means the listener gets onQueryText with an empty string, if
        // there was text, before onClose.
        etSearch.setText("");
        requestFocus(false);
        tvCancel.setVisibility(View.GONE);
        toggleSoftInputMethod(false);
        if (listener != null) {
            listener.onClose();
        }
    }

    void onStart() {
        // Runs only from idle, so repeated taps while active do not clear the text; if text was
        // set while idle, clearing it fires onQueryText("") before listener.onStart.
        if (!etSearch.isFocusable()) {
            requestFocus(true);
            etSearch.setText("");
            tvCancel.setVisibility(View.VISIBLE);
            etSearch.requestFocus();
            if (listener != null) {
                listener.onStart();
            }
            toggleSoftInputMethod(true);
        }
    }

    public void toggleSoftInputMethod(boolean show) {
        if (show) {
            imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String trim = IosSearchView.this.etSearch.getText().toString().trim();
            // Example: typing "ab " trims to "ab"; if "ab" was the last text reported, no callback
            // fires, but the delete icon stays visible.
            ivDelete.setVisibility(trim.length() > 0 && enableDelete ? View.VISIBLE : View.INVISIBLE);
            if (listener != null) {
                if (!trim.equals(lastSearchText)) {
                    listener.onQueryText(trim);
                }
                // Updated only while a listener is set, so text typed before setListener may be
                // reported again once a listener is attached.
                lastSearchText = trim;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public interface OnSearchListener {
        void onQueryText(String searchText);

        void onStart();

        void onClose();
    }
}
