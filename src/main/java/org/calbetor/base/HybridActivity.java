/*
 * Runs a Cordova activity for one hybrid page described by intent extras: an optional local file
 * path, a pub id and type, a title, a bid and a url. onCreate reads the extras, stores the pub id
 * in shared preferences as "currentPubplatId", applies the saved theme and builds the toolbar
 * before super.onCreate, then setAboutPubPlatBean sets the title and loads the page. Page start
 * shows a progress dialog when SHOW_PROGRESS allows it, and page finish or the back key closes it
 * at once. The progress and text dialogs are created on first use and reused.
 */
package org.calbetor.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.pluginlib.R;

import org.apache.cordova.CordovaActivity;
import org.calbetor.base.view.BaseTextDialog;

/**
 * Description : 公众号插件
 */
public class HybridActivity extends CordovaActivity {

    public static final String SHOW_PROGRESS = "SHOW_PROGRESS";

    public static final String HYBRID_PATH = "HYBRID_PATH";

    private String title;
    private String path;
    private Toolbar toolbar;
    private BaseProgressDialog progressDialog;
    private BaseTextDialog textDialog;
    private View toolbarln;
    private TextView toolbarTitle;

    /**
     * -1 when the "index" extra is missing; no enum ordinal is negative, so neither the toolbar
     * hiding nor the hybrid branch of toLoad applies then.
     */
    private int pubType = -1;
    private String pubId;

    private String hybridPath;
    private String bid;
    private String url;

    /**
     * True when the extra is absent, so pages show the loading dialog unless a caller turns it
     * off.
     */
    private boolean showProgress = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //加载动画
        showProgress = getIntent().getBooleanExtra(SHOW_PROGRESS, true);

        pubId = getIntent().getStringExtra("pubId");
        pubType = getIntent().getIntExtra("index", -1);
        title = getIntent().getStringExtra("title");
        hybridPath = getIntent().getStringExtra(HYBRID_PATH);
        bid = getIntent().getStringExtra("bid");
        url = getIntent().getStringExtra("url");
        // Written on every creation, so the last opened page's pub id is the one stored.
        PublicTool.getDefaultSharedPreferences(HybridActivity.this).putStringValue("currentPubplatId", pubId);

        super.setConfigpath(path);
        // The theme is set before super.onCreate so it is in place when the activity's views are
        // created.
        setTheme();
        initView();
        super.onCreate(savedInstanceState);
        // Loading runs after super.onCreate, so Cordova's own setup has already happened.
        setAboutPubPlatBean();
    }

    private void toLoad(int type) {
        // A non-empty HYBRID_PATH wins over the pub type and is loaded as a file URL.
        if(!TextUtils.isEmpty(hybridPath)){
            loadUrl("file://" + hybridPath);
        } else if (type == PubPlatBean.PubType.HYBRIDAPP.ordinal()) {
            String hybridUrl = "file://" + FileUtil.getHybridCodeDir(HybridActivity.this, pubId);
            if (!TextUtils.isEmpty(bid)) {
                hybridUrl += "?bid=" + bid;
            }
            if (!TextUtils.isEmpty(url)) {
                hybridUrl += (hybridUrl.contains("?") ? "&" : "?") + "url=" + url;
            }
            loadUrl(hybridUrl);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // Inflated with no parent and handed to setToolbar.
        toolbarln = LayoutInflater.from(this).inflate(R.layout.toolbar_ln_cordova,null);
        toolbar = (Toolbar) toolbarln.findViewById(R.id.toolbar);
        ImageView back = (ImageView) toolbarln.findViewById(R.id.iv_back);
        toolbarTitle = (TextView) toolbarln.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//添加默认的返回图标
        // pubType is read in onCreate before initView, so this check sees the intent value.
        if (pubType == PubPlatBean.PubType.HYBRIDAPP.ordinal()) {
            toolbar.setVisibility(View.GONE);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon goes through onBackPressed, while the separate back image
                // finishes the activity directly.
                onBackPressed();
            }
        });
        // getSupportActionBar returns the bar only after setSupportActionBar has been called.
        ActionBar supportActionBar = getSupportActionBar();//setSupportActionBar之后才可以
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        setToolbar(toolbarln);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The whole inflated bar starts hidden for every pub type.
        toolbarln.setVisibility(View.GONE);
    }

    public void setAboutPubPlatBean() {
        toolbarTitle.setText(title);
        toLoad(pubType);
    }

    /**
     * Later calls reuse the same dialog, replace its text and cancel any delayed close still
     * pending.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new BaseProgressDialog(this);
        }
        progressDialog.setText(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Closes after BaseProgressDialog's 500 ms delay; onComplete uses this path.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.cancel();
        }
    }

    /**
     * Used on page finish and the back key, where the dialog must close without delay.
     */
    public void cancelProgressDialogImmediately() {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.cancelImmediately();
        }
    }

    public void showTextDialog(String msg) {
        if (textDialog == null) {
            textDialog = new BaseTextDialog(this);
        }
        textDialog.setText(msg);
        textDialog.show();
    }

    @Override
    public void pageStarted() {
        if (showProgress) {
            // Shown with the text "加载中" (loading) at the start of each page load.
            showProgressDialog("加载中");
        }
        super.pageStarted();
    }

    @Override
    public void pageFinished() {
        cancelProgressDialogImmediately();
        super.pageFinished();
    }

    @Override
    public void receiveError() {
        super.receiveError();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always closes the dialog and finishes the activity; it is not passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelProgressDialogImmediately();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void setTheme() {
        // An empty or unknown saved theme falls back to the orange style.
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        if (TextUtils.isEmpty(theme)) {
            setTheme(R.style.BaseOrangeAPPTheme);
        } else {
            switch (theme) {
                case "orangeTheme":
                    setTheme(R.style.BaseOrangeAPPTheme);
                    break;
                case "redTheme":
                    setTheme(R.style.BaseRedAPPTheme);
                    break;
                case "blueTheme":
                    setTheme(R.style.BaseBlueAPPTheme);
                    break;
                default:
                    setTheme(R.style.BaseOrangeAPPTheme);
                    break;
            }
        }
    }

    /**
     * 当前页面完成
     */
    protected void onComplete() {
        cancelProgressDialog();
    }
}
