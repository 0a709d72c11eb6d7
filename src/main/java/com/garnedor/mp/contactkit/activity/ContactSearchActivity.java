/*
 * Searches a company's contact directory for colleagues and opens a detail screen for a tapped
 * result. initDataView branches on the keytype read in getExras, so that value must already be set
 * when the views are built. Pressing Enter in the search box and tapping the confirm button both
 * go through doSearch, which rejects empty input and calls the contact client. Its callback does
 * one of three things: shows the empty view, fills the adapter while caching each result's modify
 * time by user ID, or shows an error view whose retry repeats the search.
 */
package com.garnedor.mp.contactkit.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.adapter.SearchAdapter;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.List;

public class ContactSearchActivity extends ContactBaseActivity implements View.OnClickListener {
    /**
     * The only keytype value this screen acts on. Any other value, including the default 0 when
     * the extra is missing, leaves the adapter and item listener unset, and doSearch then does
     * nothing past its empty-input check.
     */
    public static final int SEARCH_TYPE_CONTACTS = 0x65;

    private TextView confirmBtn;
    HttpNoticeView httpNoticeView;
    private EditText searchBar;
    ListView list;
    LinearLayout noMsg;
    /**
     * Created only for the contacts search type and stays null otherwise, which is why onError
     * checks it for null.
     */
    SearchAdapter searchPeopeleAdapter;
    private TextView tip_msg1;
    private TextView tip_msg2;

    // 界面类型
    private int keytype;

    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        hideNoticeView();
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_contact_activity_search;
    }

    private void initRightImage() {
        if (keytype == SEARCH_TYPE_CONTACTS) {
            getRightImage().setVisibility(View.GONE);
        }
    }

    @Override
    protected void getExras() {
        Intent args = getIntent();
        keytype = args.getIntExtra("keytype", 0);
        // A missing orgId becomes "", so searchContact never passes null to the client.
        orgId = args.getStringExtra("orgId") == null ? "" : args.getStringExtra("orgId");
    }

    @Override
    protected void initDataView() {
        confirmBtn = (TextView) this.findViewById(R.id.confirm);
        httpNoticeView = (HttpNoticeView) this.findViewById(R.id.rl_http_notice);
        searchBar = (EditText) this.findViewById(R.id.searchBarEdit);

        list = (ListView) this.findViewById(R.id.searchChatList);
        noMsg = (LinearLayout) this.findViewById(R.id.ll_nomsg);
        tip_msg1 = ((TextView) this.findViewById(R.id.tip_msg1));
        tip_msg2 = ((TextView) this.findViewById(R.id.tip_msg2));

        list.setDivider(new ColorDrawable(getResources().getColor(R.color.color5)));
        list.setDividerHeight(1);
        confirmBtn.setOnClickListener(this);
        // Reacts only to ACTION_UP of Enter, so one key press starts one search rather than one
        // for the down and one for the up event. Returning false lets the EditText still handle
        // the key itself.
        searchBar.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                SoftKeyboardUtil.hideSoftKeyboard(ContactSearchActivity.this);
                doSearch();
            }
            return false;
        });

        if (keytype == SEARCH_TYPE_CONTACTS) {
            tip_msg1.setText("联系人搜索");
            tip_msg2.setText("搜索公司通讯录中的同事");
            searchPeopeleAdapter = new SearchAdapter(this);
            list.setAdapter(searchPeopeleAdapter);
            list.setOnItemClickListener(new ContactSearchActivity.ContactsItemClickListener());
        }

        setTitle("搜索");
        initRightImage();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            doSearch();
        }
    }


    private void doSearch() {
        // Only a truly empty field is rejected. Whitespace-only text such as "  " passes and is
        // sent unchanged.
        if (!TextUtils.isEmpty(searchBar.getText().toString())) {
            if (keytype == SEARCH_TYPE_CONTACTS) { // 联系人
                searchContact();
            }
        } else {
            Toast.makeText(this, "没有输入任何内容", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the search bar each time it runs, so a retry from an error view searches whatever text
     * is in the box at that moment.
     */
    final void searchContact() {
        ContactClient.getInstance().searchContact(searchBar.getText().toString(),
                orgId, false,
                new ResultCallback<List<RosterBean>>() {
                    @Override
                    public void onStart() {
                        AppDialogUtil.getInstance(ContactSearchActivity.this).showProgressDialog("搜索中...");
                    }

                    @Override
                    public void onSuccess(List<RosterBean> list) {
                        AppDialogUtil.getInstance(ContactSearchActivity.this).cancelProgressDialogImmediately();

                        // With no results, both the list and the tip layout are hidden and the
                        // empty view is shown. The adapter keeps its previous rows, but they are
                        // not visible.
                        if (list == null || list.size() < 1) {
                            httpNoticeView.showEmptyView();
                            noMsg.setVisibility(View.GONE);
                            ContactSearchActivity.this.list.setVisibility(View.GONE);
                            return;
                        }
                        httpNoticeView.hide();
                        // Writes each result's modify time into the preferences file named by
                        // HANDERSPNAME, keyed by user ID, off the main thread. A user ID that
                        // appears twice ends with the value of its last occurrence.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                SharedPreferencesHelper sharedPreferencesHelper = PublicTool
                                        .getSharedPreferences(ContactSearchActivity.this, "", UICoreConst.HANDERSPNAME);
                                for (RosterBean rosterBean : list) {
                                    sharedPreferencesHelper.putStringValue(rosterBean.getUserID(), rosterBean.getModifyTime());
                                }
                                return null;
                            }
                        }.execute();

                        ContactSearchActivity.this.list.setVisibility(View.VISIBLE);
                        noMsg.setVisibility(View.GONE);
                        // The adapter is non-null here, because searchContact is only reached for
                        // the contacts type, which is where the adapter is created.
                        searchPeopeleAdapter.updateListView(list);
                        // Scrolls back to the first row so a new result set does not open at the
                        // previous scroll position.
                        ContactSearchActivity.this.list.setSelection(0);
                    }

                    @Override
                    public void onError(Exception e) {
                        // An error view replaces the screen only when no results are showing;
                        // earlier results stay visible on a failed search. A no-connection
                        // ApiException shows the data error view, any other ApiException shows its
                        // own message, and any other exception shows a generic message. Every case
                        // offers a retry that calls searchContact again.
                        if (searchPeopeleAdapter == null
                                || searchPeopeleAdapter.getCount() < 1) {
                            if (e instanceof ApiException) {
                                ApiException exception = (ApiException) e;
                                if (exception.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                                    showDataErrorView(v -> {
                                        searchContact();
                                    });
                                } else {
                                    showNetErrorView(v -> {
                                        searchContact();
                                    }, exception.getMessage());
                                }
                            } else {
                                showNetErrorView(v -> {
                                    searchContact();
                                }, "出错啦!");
                            }
                        }
                        // Dismisses the progress dialog on every error path, whether or not an
                        // error view was shown.
                        AppDialogUtil.getInstance(ContactSearchActivity.this).cancelProgressDialogImmediately();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data returns early and skips the base class handling entirely.
        if (data == null) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private class ContactsItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Takes the user name, passed as "title", and the user ID from the adapter entry at the
         * tapped position, then opens the contact info screen with both as extras.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ContactSearchActivity.this, ContactInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title",
                    searchPeopeleAdapter.getList().get(position).getUserName());

            bundle.putString("userID",
                    searchPeopeleAdapter.getList().get(position).getUserID());

            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
