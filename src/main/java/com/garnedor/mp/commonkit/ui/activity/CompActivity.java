/*
 * Shows the signed-in user's companies in a pull-to-refresh list and lets the user switch to
 * another one. The current company id is read from the "compId" preference into selectID when the
 * screen is created. The list comes from CommonClient through getCompList, which runs at creation,
 * on pull-down and when the search box gets non-empty text. Tapping any company but the current
 * one opens a confirm dialog. Confirming calls changeCompany, which logs out of the IM service,
 * stores the new id and reconnects: success opens the main screen, failure writes selectID back.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.commonkit.ui.adapter.CompanyAdapter;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.CompanyBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.crossmodule.IIMService;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.customview.pulltorefresh.BasePullToRefresh;
import com.garnedor.mp.uicore.customview.pulltorefresh.PullToRefreshLayout;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.List;

import jxd.eim.nra.R;

public class CompActivity extends CommomBaseActivity {
    @BindView(R.layout.plugin_view_httpnotice)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.layout.news_item_threeimg)
    ListView listView;
    @BindView(R.layout.dkplayer_layout_prepare_view)
    TextView quit;
    @BindView(R.layout.zone_fragment_file_list)
    EditText editText;

    /**
     * Null until the first successful list load or the first time the search box is emptied; both
     * paths create it with selectID so the adapter knows the current company.
     */
    CompanyAdapter companyAdapter;
    /**
     * Latest text of the search box, updated in afterTextChanged.
     */
    String searchKey;
    /**
     * Id of the company in use; rows with this id open no switch dialog, and the id is written
     * back to preferences when a switch fails.
     */
    private String selectID;
    /**
     * Built on the first switch request and reused for later ones.
     */
    private TitleButtonDialog changCompDialog;

    @Override
    protected int setupDataView() {
        return com.garnedor.commonkit.R.layout.settings_activity_comp;
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("我的企业");
        // Read before getCompList starts, so the adapter created in its callback receives the
        // current id.
        selectID = PublicTool.getDefaultSharedPreferences(this).getStringValue("compId");
        getCompList();
    }

    @Override
    protected void initDataView() {
        // Only pull-down refresh is used; load-more is switched off and its callback stays empty.
        pullToRefreshLayout.setLoadmoreable(false);
        pullToRefreshLayout.setOnStartListener(new BasePullToRefresh.OnStartListener() {
            @Override
            public void onStartRefresh(BasePullToRefresh pullToRefreshLayout) {
                getCompList();
            }

            @Override
            public void onStartLoadmore(BasePullToRefresh pullToRefreshLayout) {

            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The bean is taken from the adapter's list by row position; a null bean or the
            // current company (id equal to selectID) is ignored.
            CompanyBean companyBean = companyAdapter.getCompanyBeen().get(position);

            if (companyBean != null && !companyBean.getCompanyId().equals(selectID)) {
                showChangDialog(companyBean);
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text clears the list instead of loading, creating the adapter first if no
                // load has finished yet so setCompanyBeen never runs on null; any other text
                // starts getCompList again.
                searchKey = s.toString();
                if (TextUtils.isEmpty(searchKey)) {
                    if (companyAdapter == null) {
                        companyAdapter = new CompanyAdapter(CompActivity.this, selectID);
                        listView.setAdapter(companyAdapter);
                    }
                    companyAdapter.setCompanyBeen(null);
                } else {
                    getCompList();
                }
            }
        });
    }

    /**
     * 切换提示弹框
     *
     */
    private void showChangDialog(final CompanyBean companyBean) {
        // The right-button color follows the "theme" preference: "blueTheme" and "redTheme" pick
        // their own colors, while an empty value or any other name falls back to orange.
        int color;
        String themeStyle = PublicTool.getDefaultSharedPreferences(this)
                .getStringValue("theme");
        if (TextUtils.isEmpty(themeStyle)) {
            color = getResources().getColor(com.garnedor.commonkit.R.color.color1_orange);
        } else {
            switch (themeStyle) {
                case "blueTheme":
                    color = getResources().getColor(com.garnedor.commonkit.R.color.color1_blue);
                    break;
                case "orangeTheme":
                    color = getResources().getColor(com.garnedor.commonkit.R.color.color1_orange);
                    break;
                case "redTheme":
                    color = getResources().getColor(com.garnedor.commonkit.R.color.color1_red);
                    break;
                default:
                    color = getResources().getColor(com.garnedor.commonkit.R.color.color1_orange);
                    break;
            }
        }
        // Title and button color are set only when the dialog is first built, while text and
        // listener are replaced on every call so confirming acts on the company just tapped.
        if (changCompDialog == null) {
            changCompDialog = new TitleButtonDialog(this, false);
            changCompDialog.setRightButtonTextColor(color);
            changCompDialog.setTitle("进入企业");
        }
        changCompDialog.setText(companyBean.getCompanyName());
        changCompDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog dialog) {
                // The switch starts before the dialog is dismissed; changeCompany shows its own
                // progress dialog from onStart.
                changeCompany(companyBean);
                dialog.dismiss();
            }
        });
        changCompDialog.show();
    }

    /**
     * 切换企业
     *
     * @param companyBean
     */
    private void changeCompany(CompanyBean companyBean) {
        // Logs out of IM first, then writes the chosen id, then reconnects through the same
        // ARouter route; the connect callback decides whether the new id stays stored.
        logout();
        PublicTool.getDefaultSharedPreferences(this).putStringValue("compId",
                companyBean.getCompanyId());
        IIMService im_service = (IIMService) ARouter.getInstance().build("/im_service/recconect_im_service").navigation();
        im_service.connect(new ResultCallback() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(mContext).showProgressDialog("正在切换企业");
            }

            @Override
            public void onSuccess(Object o) {
                AppDialogUtil.getInstance(mContext).cancelProgressDialogImmediately();
                // On success the main screen is opened with updateVersion and AUTOLOGIN both
                // false, and this screen is closed.
                ARouter.getInstance().build("/main/mainActivity").withBoolean("updateVersion", false)
                        .withBoolean("AUTOLOGIN", false).navigation();
                finish();
            }

            @Override
            public void onError(Exception e) {
                // The company shown, selectID, is stored back, so the next login uses it.
                PublicTool.getDefaultSharedPreferences(CompActivity.this).putStringValue("compId", selectID);
                AppDialogUtil.getInstance(mContext).cancelProgressDialogImmediately();
                // After a failed switch the user stays here with the list unchanged and sees only
                // a toast.
                ToastUtil.showShortToast(CompActivity.this, "切换企业失败");
            }
        });
    }

    /**
     * Resolves the IM service from its ARouter path on each call and asks it to log out, with this
     * activity as context.
     */
    public void logout() {
        IIMService im_service = (IIMService) ARouter.getInstance().build("/im_service/recconect_im_service").navigation();
        im_service.logout(this);
    }

    /**
     * 获取当前用户企业列表
     */
    public void getCompList() {
        // Serves the first load, pull-down refresh and non-empty search text alike; each result
        // replaces the adapter's whole list.
        CommonClient.getInstance().getCompanyList(new ResultCallback<List<CompanyBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<CompanyBean> companyBeen) {

                if (companyAdapter == null) {
                    companyAdapter = new CompanyAdapter(CompActivity.this, selectID);
                    listView.setAdapter(companyAdapter);
                }
                companyAdapter.setCompanyBeen(companyBeen);
                // Ends the pull-down spinner either way: refreshSuccess after the list is set,
                // refreshFailed on error with the old list kept.
                pullToRefreshLayout.refreshSuccess();
            }

            @Override
            public void onError(Exception exception) {
                pullToRefreshLayout.refreshFailed();
            }
        });
    }

    /**
     * Both key hooks return false; what that value means is defined by CommomBaseActivity.
     */
    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
