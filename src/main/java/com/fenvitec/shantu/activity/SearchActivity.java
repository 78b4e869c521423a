/*
 * Runs a book search screen with live title suggestions and a saved search history. Each text
 * change hides the results and history, asks the server for suggestions and shows them in the
 * suggestion frame. A search starts from the send key, the search button, a suggestion or a
 * history row, and all of these end in getSearchBooks. That method first moves the term to the end
 * of the history stored under SEARCHHISTORYSET, then requests the books and shows either the
 * result list or a message in tvSearchHint. The history is read from storage once in initView and
 * shown newest first; later searches change only the stored copy until the screen is opened again.
 */
package com.fenvitec.shantu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.CartoonUpdateListViewAdapter;
import com.fenvitec.shantu.adapter.SearchHistoryAdapter;
import com.fenvitec.shantu.adapter.SearchListviewAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.SearchBooks;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索主界面
 */
public class SearchActivity extends Activity {
    /**
     * History as shown on screen, newest first; reset to the stored list in initView, so it may be
     * null when nothing is stored.
     */
    private ArrayList<String> searchHistoryList = new ArrayList<String>();// 本地存储搜索历史集合
    private ListView lvKey, lvSearchHistory;// 关键字，历史纪录列表
    private LinearLayout searchHistoryLayout;// 搜索历史
    private ListView lvSearchResult; // 搜索结果列表
    private FrameLayout frameLayout;
    /**
     * The same list instance is given to autoHintListAdapter, and suggestion responses refill it
     * in place.
     */
    private ArrayList<String> searchAutoHintList; // 自动提示匹配List
    private List<Book> searchResultList = new ArrayList<Book>();// 搜索结果list
    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchListviewAdapter autoHintListAdapter;
    private TextView tvSearchHint;

    private ImageView searchBack;
    private TextView tvSearchBtn;
    private InputMethodManager imm;
    /**
     * Stored history as it was last read in getSearchBooks, oldest first, each term at most once.
     */
    private ArrayList<String> searchHistorySetList;
    private static final String SEARCHHISTORYSET = "searchHistorySet";
    private EditText etSearchInputBox;

    private ImageView ivDeleteHistory;// 清空搜索历史

    private String inputSearchText;
    private String TAG = SearchActivity.this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search);
        initView();
        setTextChanged();
    }

    private void initView() {
        tvSearchHint = (TextView) findViewById(R.id.search_result_hint);
        tvSearchHint.setVisibility(View.GONE);
        tvSearchHint.setOnClickListener(new BtnOnClickListener());

        searchBack = (ImageView) findViewById(R.id.search_back);
        searchBack.setOnClickListener(new BtnOnClickListener());
        tvSearchBtn = (TextView) findViewById(R.id.search_btn);
        tvSearchBtn.setOnClickListener(new BtnOnClickListener());
        lvKey = (ListView) findViewById(R.id.search_key_list);
        lvSearchHistory = (ListView) findViewById(R.id.search_history_listview);
        searchHistoryLayout = (LinearLayout) findViewById(R.id.search_history_layout);
        lvSearchResult = (ListView) findViewById(R.id.search_result_list);
        lvSearchResult.setVisibility(View.GONE);
        etSearchInputBox = (EditText) findViewById(R.id.search_box);
        // The listener below matches this send action to start a search from the keyboard.
        etSearchInputBox.setImeOptions(EditorInfo.IME_ACTION_SEND);
        frameLayout = (FrameLayout) findViewById(R.id.search_key_frame);
        frameLayout.setVisibility(View.GONE);
        ivDeleteHistory = (ImageView) findViewById(R.id.search_history_delete);
        ivDeleteHistory.setOnClickListener(new BtnOnClickListener());

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSearchInputBox, 0);

        //读取历史搜索记录
        searchHistoryList = (ArrayList<String>) SharePrefUtil.getObj(this, SEARCHHISTORYSET);
        if (searchHistoryList != null && searchHistoryList.size() > 0) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
            // Stored order is oldest first, so reversing it puts the latest search at the top.
            Collections.reverse(searchHistoryList);
            searchHistoryAdapter = new SearchHistoryAdapter(this, searchHistoryList);
            lvSearchHistory.setAdapter(searchHistoryAdapter);
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
        }

        //监听软件盘搜索键
        etSearchInputBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard send action or a hardware Enter key starts the search.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    frameLayout.setVisibility(View.GONE);
                    inputSearchText = etSearchInputBox.getText().toString().trim();
                    if (TextUtils.isEmpty(inputSearchText)) {
                        Toast.makeText(SearchActivity.this, "要输入关键词才可以搜索啦(；′⌒`)",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (imm.isActive())
                            imm.hideSoftInputFromWindow(etSearchInputBox.getWindowToken(), 0);
                        // getSearchBooks is asynchronous; its response shows the results or the
                        // not-found hint, as for the search button.
                        getSearchBooks(inputSearchText);
                    }
                }
                // The action is always consumed, so the keyboard gets no default handling even for
                // an empty term.
                return true;
            }
        });
        //监听关键词listView
        lvKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(etSearchInputBox.getWindowToken(), 0);
                // setText fires the text watcher, which shows the suggestion frame again, so it is
                // hidden right after.
                etSearchInputBox.setText(searchAutoHintList.get(position));
                frameLayout.setVisibility(View.GONE);
                searchHistoryLayout.setVisibility(View.GONE);
                getSearchBooks(etSearchInputBox.getText().toString());
            }
        });

        //历史记录
        lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Fills the box and then runs the search button's path, which trims the text,
                // hides the panels and searches.
                etSearchInputBox.setText(searchHistoryList.get(position));
                new BtnOnClickListener().onClick(tvSearchBtn);
            }
        });
    }

    private void setTextChanged() {
        searchAutoHintList = new ArrayList<String>();
        autoHintListAdapter = new SearchListviewAdapter(this, searchAutoHintList);
        lvKey.setAdapter(autoHintListAdapter);
        etSearchInputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Typing always hides the results, the hint and the history; suggestions are
                // requested only for non-empty text.
                lvSearchResult.setVisibility(View.GONE);
                tvSearchHint.setVisibility(View.GONE);
                searchHistoryLayout.setVisibility(View.GONE);
                if (s.length() > 0) {
                    searchAutoHintList.clear();
                    getSearchHint(etSearchInputBox.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the suggestion frame after every change, including programmatic setText,
                // and moves the cursor to the end of the text.
                frameLayout.setVisibility(View.VISIBLE);
                if (etSearchInputBox.getText() instanceof Spannable) {
                    Spannable spanText = (Spannable) etSearchInputBox.getText();
                    Selection.setSelection(spanText, etSearchInputBox.getText().length());
                }
            }
        });

    }

    /**
     * Requests titles matching the typed text; blank or all-space input sends nothing, and a
     * failed request is ignored.
     */
    private void getSearchHint(String MarkName) {

        try {
            if (!TextUtils.isEmpty(MarkName.trim())) {
                StApplication.getStApi().getSearchHint(ConstantValue.appId, MarkName, new Response.Listener<BaseEntity>() {
                    @Override
                    public void onResponse(BaseEntity response) {
                        if ("1000".equals(response.code)) {
                            // The server returns names joined by "|", so "A|B|C" becomes three
                            // suggestions.
                            String[] result = response.bookNames.split("\\|");
                            // Cleared again here so the list holds only this response's names.
                            searchAutoHintList.clear();
                            for (int i = 0; i < result.length; i++) {
                                searchAutoHintList.add(result[i]);
                            }
                            autoHintListAdapter.setItems(searchAutoHintList);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the term to the stored history, then, if the device is online, asks the server for
     * matching books and shows either the results or a message.
     */
    private void getSearchBooks(String searchText) {
        //保存历史搜索记录
        try {
            searchHistorySetList = (ArrayList<String>) SharePrefUtil.getObj(this, SEARCHHISTORYSET);
            if (searchHistorySetList == null) {
                searchHistorySetList = new ArrayList<String>();
            }
            // Walks backward so removing an entry does not shift the ones still to be checked;
            // stored ["a","b","a"] searched for "a" becomes ["b"] and then ["b","a"].
            for (int j = searchHistorySetList.size() - 1; j >= 0; j--) {
                if (searchText.equals(searchHistorySetList.get(j))) {
                    searchHistorySetList.remove(j);
                }
            }
            // The newest search goes at the end of the stored list.
            searchHistorySetList.add(searchText);
            SharePrefUtil.saveObj(this, SEARCHHISTORYSET,
                    searchHistorySetList);
            if (CommonUtils.checkNetState(this)) {
                StApplication.getStApi().getSearchBooks(ConstantValue.appId, searchText, new Response.Listener<SearchBooks>() {
                    @Override
                    public void onResponse(SearchBooks response) {
                        // A code other than "1000" leaves the screen as it was.
                        if ("1000".equals(response.code)) {
                            searchResultList = response.books;
                            if (searchResultList != null
                                    && searchResultList.size() > 0) {
                                lvSearchResult.setVisibility(View.VISIBLE);
                                tvSearchHint.setVisibility(View.GONE);
                                CartoonUpdateListViewAdapter adapter = new CartoonUpdateListViewAdapter(
                                        SearchActivity.this, searchResultList);
                                adapter.notifyDataSetChanged();
                                lvSearchResult.setAdapter(adapter);
                            } else {
                                tvSearchHint.setVisibility(View.VISIBLE);
                                lvSearchResult.setVisibility(View.GONE);
                                // A disabled hint ignores clicks, so a search with no results
                                // offers no retry.
                                tvSearchHint.setEnabled(false);
                                tvSearchHint.setText("报告大王！兔子没有刨到相关漫画！ლ(ΦωΦ)ლ" + "\u00a0");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tvSearchHint.setVisibility(View.VISIBLE);
                        lvSearchResult.setVisibility(View.GONE);
                        // The hint stays enabled after a failed request, so tapping it repeats the
                        // search through the search_result_hint case.
                        tvSearchHint.setEnabled(true);
                        tvSearchHint.setText(R.string.loading_error_text);
                    }
                });
            } else {
                tvSearchHint.setVisibility(View.VISIBLE);
                lvSearchResult.setVisibility(View.GONE);
                // When offline, no request is made and the hint is disabled, so it cannot be
                // tapped to retry.
                tvSearchHint.setEnabled(false);
                tvSearchHint.setText(R.string.network_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles clicks on the back image, the search button, the history delete image and the result
     * hint.
     */
    private class BtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_back:
                    finish();
                    break;
                case R.id.search_btn:
                    frameLayout.setVisibility(View.GONE);
                    searchHistoryLayout.setVisibility(View.GONE);
                    inputSearchText = etSearchInputBox.getText().toString().trim();
                    if (TextUtils.isEmpty(inputSearchText)) {
                        Toast.makeText(SearchActivity.this, "要输入关键词才可以搜索啦(；′⌒`)",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (imm.isActive())
                            imm.hideSoftInputFromWindow(etSearchInputBox.getWindowToken(), 0);
                        getSearchBooks(inputSearchText);
                    }
                    break;
                case R.id.search_history_delete:
                    searchHistoryLayout.setVisibility(View.GONE);
                    // Empties the on-screen list and saves it, which also empties the stored
                    // history.
                    searchHistoryList.clear();
                    SharePrefUtil.saveObj(SearchActivity.this, SEARCHHISTORYSET,
                            searchHistoryList);
                    break;
                case R.id.search_result_hint:
                    // Repeats the search with the text now in the box.
                    new BtnOnClickListener().onClick(tvSearchBtn);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
