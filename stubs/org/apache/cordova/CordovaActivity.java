// Stand-in for the maker's fork of Apache Cordova's CordovaActivity (cordova-android 10.1.1):
// the stock behaviour, plus the members HybridActivity calls that stock 10.1.1 lacks
// (setConfigpath, setToolbar, pageStarted, pageFinished, receiveError). It replaces the jar's
// class of the same name; the rest of Cordova is the served jar.
package org.apache.cordova;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * An activity showing a Cordova web view. Subclasses call loadUrl() after onCreate(); the web
 * view is built then. The fork adds a view shown above the web view (setToolbar), a config.xml
 * file to read instead of res/xml/config.xml (setConfigpath), and hooks for page start, page
 * finish and load errors.
 */
public class CordovaActivity extends AppCompatActivity {
    public static String TAG = "CordovaActivity";

    protected CordovaWebView appView;

    protected boolean keepRunning = true;
    protected boolean immersiveMode;

    protected CordovaPreferences preferences;
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;

    /** config.xml file to read; null or empty reads res/xml/config.xml. */
    private String configPath;
    /** Shown above the web view; null for the web view alone. */
    private View toolbar;

    /** Sets the config.xml file to read; call before onCreate(). */
    public void setConfigpath(String configPath) {
        this.configPath = configPath;
    }

    /** Sets the view shown above the web view; call before loadUrl(). */
    public void setToolbar(View toolbar) {
        this.toolbar = toolbar;
    }

    /** A page started loading (main thread). */
    public void pageStarted() {
    }

    /** A page finished loading (main thread). */
    public void pageFinished() {
    }

    /** A page failed to load; the stock error handling follows. */
    public void receiveError() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadConfig();
        LOG.setLogLevel(preferences.getString("loglevel", "ERROR"));
        LOG.d(TAG, "CordovaActivity.onCreate()");

        // With a toolbar the subclass has already built its window content, so no window
        // feature can be requested any more.
        if (toolbar == null && !preferences.getBoolean("ShowTitle", false)) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (preferences.getBoolean("SetFullscreen", false)) {
            preferences.set("Fullscreen", true);
        }
        if (preferences.getBoolean("Fullscreen", false)) {
            if (!preferences.getBoolean("FullscreenNotImmersive", false)) {
                immersiveMode = true;
                setImmersiveUiVisibility();
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

        cordovaInterface = makeCordovaInterface();
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
    }

    protected void init() {
        appView = makeWebView();
        createViews();
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());

        // "media" lets the volume keys change the media volume.
        String volumePref = preferences.getString("DefaultVolumeStream", "");
        if ("media".equals(volumePref.toLowerCase(java.util.Locale.ENGLISH))) {
            setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        }
    }

    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        if (TextUtils.isEmpty(configPath)) {
            parser.parse(this);
        } else {
            // Unlike stock cordova-android 10.1.1, which always parses res/xml/config.xml, a file
            // here that cannot be opened or read is only logged, and the lines below then take
            // preferences, launch URL and plugin entries from whatever the parser holds.
            try (FileInputStream in = new FileInputStream(configPath)) {
                XmlPullParser xml = Xml.newPullParser();
                xml.setInput(in, "UTF-8");
                parser.parse(xml);
            } catch (Exception e) {
                LOG.e(TAG, "Cannot read " + configPath, e);
            }
        }
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
        Config.parser = parser;
    }

    protected void createViews() {
        View webView = appView.getView();
        webView.setId(100);
        if (toolbar == null) {
            webView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(webView);
        } else {
            // Stock createViews always makes the web view alone the content view. With a toolbar,
            // this builds a vertical layout where the toolbar keeps its own height and the web
            // view fills the rest (height 0, weight 1).
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(toolbar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
        }

        if (preferences.contains("BackgroundColor")) {
            try {
                webView.setBackgroundColor(preferences.getInteger("BackgroundColor", Color.BLACK));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        webView.requestFocusFromTouch();
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        return CordovaWebViewImpl.createEngine(this, preferences);
    }

    protected CordovaInterfaceImpl makeCordovaInterface() {
        return new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return CordovaActivity.this.onMessage(id, data);
            }
        };
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        keepRunning = preferences.getBoolean("KeepRunning", true);
        appView.loadUrlIntoView(url, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LOG.d(TAG, "Paused the activity.");
        if (appView != null) {
            // Keep running while a plugin waits for an activity result.
            appView.handlePause(keepRunning || cordovaInterface.activityResultCallback != null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (appView != null) {
            appView.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.d(TAG, "Resumed the activity.");
        if (appView == null) {
            return;
        }
        if (!getWindow().getDecorView().hasFocus()) {
            getWindow().getDecorView().requestFocus();
        }
        appView.handleResume(keepRunning);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LOG.d(TAG, "Stopped the activity.");
        if (appView != null) {
            appView.handleStop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOG.d(TAG, "Started the activity.");
        if (appView != null) {
            appView.handleStart();
        }
    }

    @Override
    public void onDestroy() {
        LOG.d(TAG, "CordovaActivity.onDestroy()");
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && immersiveMode) {
            setImmersiveUiVisibility();
        }
    }

    protected void setImmersiveUiVisibility() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Shows the "errorUrl" preference's page, or else an error dialog; the activity closes after
     * it unless the host could not be found.
     */
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        final String errorUrl = preferences.getString("errorUrl", null);
        if (errorUrl != null && !failingUrl.equals(errorUrl) && appView != null) {
            runOnUiThread(() -> appView.showWebPage(errorUrl, false, true, null));
        } else {
            final boolean exit = errorCode != WebViewClient.ERROR_HOST_LOOKUP;
            runOnUiThread(() -> {
                if (exit) {
                    appView.getView().setVisibility(View.GONE);
                    displayError("Application Error", description + " (" + failingUrl + ")", "OK", exit);
                }
            });
        }
    }

    public void displayError(final String title, final String message, final String button, final boolean exit) {
        runOnUiThread(() -> {
            try {
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setTitle(title)
                        .setCancelable(false)
                        .setPositiveButton(button, (dialog, which) -> {
                            dialog.dismiss();
                            if (exit) {
                                finish();
                            }
                        })
                        .create()
                        .show();
            } catch (Exception e) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (appView != null) {
            appView.getPluginManager().postMessage("onCreateOptionsMenu", menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (appView != null) {
            appView.getPluginManager().postMessage("onPrepareOptionsMenu", menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (appView != null) {
            appView.getPluginManager().postMessage("onOptionsItemSelected", item);
        }
        return true;
    }

    /**
     * Messages the web view posts to its plugins also reach the activity here.
     */
    public Object onMessage(String id, Object data) {
        // Stock onMessage acts only on onReceivedError and exit. The three hooks are additions and
        // are empty in this class, so nothing happens on page start or finish unless a subclass
        // overrides them. receiveError always runs before the stock error page or dialog.
        if ("onPageStarted".equals(id)) {
            pageStarted();
        } else if ("onPageFinished".equals(id)) {
            pageFinished();
        } else if ("onReceivedError".equals(id)) {
            receiveError();
            JSONObject d = (JSONObject) data;
            try {
                onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("exit".equals(id)) {
            finish();
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (appView == null) {
            return;
        }
        PluginManager pm = appView.getPluginManager();
        if (pm != null) {
            pm.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            LOG.d(TAG, "JSONException: Parameters fed into the method are not valid");
            e.printStackTrace();
        }
    }
}
