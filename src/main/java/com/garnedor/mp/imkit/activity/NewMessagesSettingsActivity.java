/*
 * Shows a bundled HTML help page about message notification settings in a WebView. The back key
 * steps through the page history before leaving the activity. A progress dialog covers each page
 * load, and onDestroy tears the WebView down.
 */
package com.garnedor.mp.imkit.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;

/**
 * Desc：接收消息权限设置提示,使用webview加载本地的网页资源
 */
@Route(path = "/im/new_messages_settings_activity")
public class NewMessagesSettingsActivity extends ChatBaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("手机消息提醒设置说明");
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_im_activity_new_messages_settings;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With web history available, back goes to the previous page and the event is consumed.
        // Otherwise, and for every other key, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void initDataView() {
        webView = (WebView) findViewById(R.id.webview);
        // The URL points into the app's assets, so the page is read from the installed package
        // rather than the network.
        webView.loadUrl("file:////android_asset/new_message_notice_files/new_message_notice.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;// true表示此事件在此处被处理，不需要再广播
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("标题在这里");
            }

            // 网页加载进度监听
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    String progress = newProgress + "%";
                } else if (newProgress == 100) {
                    String progress = newProgress + "%";
                }
            }
        });
        // Every page start shows the shared progress dialog and every page finish cancels it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("开始加载了");
                AppDialogUtil.getInstance(NewMessagesSettingsActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AppDialogUtil.getInstance(NewMessagesSettingsActivity.this).cancelProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The content is blanked and the history cleared first. The view is then removed from
            // its parent before destroy(), since a WebView is meant to be out of the view tree
            // when destroyed. The cast expects that parent to be a ViewGroup.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
