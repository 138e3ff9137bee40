/*
 * FrameLayout that inflates a search bar made of a box layout, an edit text and a cancel button,
 * and filters a list of Searchable items as the user types. Focusing the edit text begins a
 * search: it shows the keyboard, calls startSearch and narrows the widths to leave room for
 * cancel. Losing focus clears the text, hides the keyboard, calls endSearch and restores the
 * widths captured at the first layout pass. While searching, each text change runs search, which
 * reports matches through changeSearch. The keyboard's search action calls doSearch. Callers
 * supply data and a callback, either directly or through simple().
 */
package com.cymetro.wankasportwristlet.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.util.FindView;
import com.cymetro.wankasportwristlet.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框
 * 1,设置要搜索的数据  setSearchData
 * 2,设置Callback       setSearchCallback
 */
public class SearchView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener, TextWatcher {
    /**
     * Raw type. afterTextChanged checks it for null, but a direct call to search assumes it has
     * already been set.
     */
    private SearchCallback mCallback;
    private RelativeLayout mSearchEtLayout;
    private EditText mEditText;
    private Button mCancel;
    private InputMethodManager mInputMethodManager;
    /**
     * Widths captured once in onGlobalLayout, and used by end to restore the unfocused layout.
     */
    private int widthEditText;
    private int widthSearchEtLayout;
    private int widthCancel;
    private List<? extends Searchable> data = new ArrayList<>();
    /**
     * Only flips when a callback is present, so without one afterTextChanged never filters.
     */
    private boolean isSearching = false;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.search_bar, this);
        mSearchEtLayout = FindView.byId(this, R.id.search_et_layout);
        mEditText = FindView.byId(this, R.id.search_context_edt);
        mCancel = FindView.byId(this, R.id.search_cancel);

        mSearchEtLayout.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mEditText.setOnFocusChangeListener(this);
        mEditText.setOnEditorActionListener(this);
        mEditText.addTextChangedListener(this);

        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Removed again inside onGlobalLayout, so the widths are read exactly once.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

        // A default id lets simple() find a view declared without its own id.
        if (getId() == View.NO_ID) {
            setId(R.id.search_view);
        }
    }

    public void setSearchHint(String str) {

    }

    public String getText() {
        return mEditText.getText() == null ? "" : mEditText.getText().toString().trim();
    }

    /**
     * @param activityOrView 传送一个Activity或一个View
     * @param list           实现了Searchable的对象的List
     * @param callback       回掉
     * @return 若成功返回SearchView ,若失败返回空
     */
    public static <T extends Searchable> SearchView simple(Object activityOrView, List<T> list, SearchCallback<T> callback) {
        // Returns null when no view with that id exists. Data and callback are then not set. The
        // shared T ties the list's item type to the callback.
        SearchView view;
        if (activityOrView instanceof Activity) {
            view = FindView.byId((Activity) activityOrView, R.id.search_view);
        } else if (activityOrView instanceof View) {
            view = FindView.byId((View) activityOrView, R.id.search_view);
        } else {
            throw new RuntimeException("activityOrView 必须是Activity或View" + activityOrView);
        }
        if (view != null) {
            view.setSearchData(list);
            view.setSearchCallback(callback);
        }
        return view;
    }

    /**
     * 内容是否包含特定的字段
     *
     * @param key    特定字符串
     * @param values values
     */
    public static boolean containString(String key, String... values) {
        // Null or empty values are skipped, and no values gives false. An empty key matches any
        // non-empty value, since contains("") is true. For example, containString("an", "",
        // "Anna", "Dan") is true via "Dan", because the check is case-sensitive.
        boolean b = false;
        for (String str : values) {
            if (!TextUtils.isEmpty(str) && str.contains(key)) {
                b = true;
                break;
            }
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_et_layout:
                // Focus changes drive the whole start and end flow through onFocusChange, so
                // clicks only move focus.
                mEditText.requestFocus();
                break;
            case R.id.search_cancel:
                mEditText.clearFocus();
                break;
            default:
                break;
        }
    }

    public void cancel() {
        // Goes through onClick so that cancelling takes the same clearFocus path as tapping the
        // button.
        onClick(mCancel);
    }

    public boolean isSearching() {
        return isSearching;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mInputMethodManager.showSoftInput(mEditText, 0);
            if (mCallback != null) {
                isSearching = true;
                mCallback.startSearch(this);
            }
            start(false);
        } else {
            // Runs while isSearching is still true, so afterTextChanged first reports a search for
            // "" before endSearch is called.
            mEditText.setText("");
            mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            if (mCallback != null) {
                isSearching = false;
                mCallback.endSearch(this);
            }
            end(false);
        }
    }

    private void end(boolean anim) {
        if (anim) {
            ObjectAnimator.ofInt(mEditText, "Width", widthEditText).setDuration(500).start();
            ObjectAnimator.ofInt(new ViewWrapper(mSearchEtLayout), "Width", widthSearchEtLayout).setDuration(500).start();
        } else {
            mEditText.setWidth(widthEditText);
            new ViewWrapper(mSearchEtLayout).setWidth(widthSearchEtLayout);
        }
    }

    private void start(boolean anim) {
        if (anim) {
            ObjectAnimator.ofInt(mEditText, "Width", mSearchEtLayout.getWidth() - widthCancel).setDuration(500).start();
            ObjectAnimator.ofInt(new ViewWrapper(mSearchEtLayout), "Width", mSearchEtLayout.getWidth() - widthCancel).setDuration(500).start();
        } else {
            // The edit text and box shrink by the cancel width plus a 12dp margin. With a 300px
            // box, a 60px cancel and 12dp at 24px, both become 216px.
            mEditText.setWidth(mSearchEtLayout.getWidth() - widthCancel - Util.dp2px(12.0F));
            new ViewWrapper(mSearchEtLayout).setWidth(mSearchEtLayout.getWidth() - widthCancel - Util.dp2px(12.0F));
        }
    }

    @Override
    public void onGlobalLayout() {
        // measure(0, 0) uses unspecified specs, giving cancel's natural width whatever its current
        // layout size is.
        mCancel.measure(0, 0);

        widthCancel = mCancel.getMeasuredWidth();
        widthEditText = mEditText.getWidth();
        widthSearchEtLayout = mSearchEtLayout.getWidth();

        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if (mCallback != null) {
                    // Passes the untrimmed text, unlike getText().
                    mCallback.doSearch(mEditText.getText().toString());
                }
                mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                handle = true;
                break;
            default:
                break;
        }
        // Only the search action is consumed. Other actions return false and keep the default
        // editor handling.
        return handle;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mCallback != null && isSearching()) {
            search(s.toString());
        }
    }

    public void search(String key) {
        // A null key falls back to the current text. The result is a new list that keeps the
        // data's order.
        if (key == null) {
            key = mEditText.getText().toString();
        }
        List temp = new ArrayList();
        for (Searchable search : data) {
            if (search.isContainKey(key)) {
                temp.add(search);
            }
        }
        mCallback.changeSearch(temp, key);
    }

    public void setSearchCallback(SearchCallback callback) {
        mCallback = callback;
    }

    public void setSearchData(List<? extends Searchable> data) {
        // A null list is ignored, and the previous data stays in use.
        if (data != null) {
            this.data = data;
        }
    }

    public interface SearchCallback<T extends Searchable> {
        void doSearch(String key);

        //改变搜索
        void changeSearch(List<T> result, String key);

        //结束搜索
        void endSearch(SearchView searchLayout);

        //开始搜索
        void startSearch(SearchView searchLayout);
    }

    /**
     * 是否是具有搜索的内容
     */
    public interface Searchable {
        //是否包含关键字
        boolean isContainKey(String key);
    }

    /**
     * Forwards each callback to the wrapped one and skips the call when it is null, so subclasses
     * can override just the methods they need.
     */
    public static class SimpleSearchCallback<T extends Searchable> implements SearchCallback<T> {

        private final SearchCallback<T> mCallback;

        public SimpleSearchCallback(SearchCallback<T> callback) {
            mCallback = callback;
        }

        @Override
        public void doSearch(String key) {
            if (mCallback != null) {
                mCallback.doSearch(key);
            }
        }

        @Override
        public void changeSearch(List<T> result, String key) {
            if (mCallback != null) {
                mCallback.changeSearch(result, key);
            }
        }

        @Override
        public void endSearch(SearchView searchLayout) {
            if (mCallback != null) {
                mCallback.endSearch(searchLayout);
            }
        }

        @Override
        public void startSearch(SearchView searchLayout) {
            if (mCallback != null) {
                mCallback.startSearch(searchLayout);
            }
        }
    }

}
