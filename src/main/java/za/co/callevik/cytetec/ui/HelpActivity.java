/*
 * Shows help pages from the game server in a WebView. open() starts it with a file name and an
 * optional page title. onCreate builds the help URL from the configured server URL, unless an
 * EXTRA_LINK_URL extra supplies one, and loads it with headers chosen by headersFor. The
 * WebViewClient keeps every navigation inside the view so that the same header rule applies to
 * each page. It also turns load and SSL failures into a retry-or-cancel dialog. A progress overlay
 * is shown before the first load and dismissed when a page finishes or an error dialog appears.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;
import app.ui.DialogHelper;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import za.co.callevik.cytetec.R;

public class HelpActivity extends BaseEventActivity {

    private WebView webView;
    /**
     * Built once in onCreate with the access token and a requested-with marker. headersFor returns
     * either this map itself or a copy of it without the token.
     */
    private Map<String, String> headers;
    private Activity activity;
    private ProgressDialogHelper loadingOverlay;

    /**
     * The page title extra is only added when non-empty, so onCreate keeps the default activity
     * title when none is given.
     */
    public static void open(Context context, String page, String file) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("EXTRA_FILE_NAME", file);
        if (!StringUtils.isEmpty(page)) {
            intent.putExtra("EXTRA_PAGE_NAME", page);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);

        this.activity = this;
        webView = (WebView) findViewById(R.id.webview);

        Intent intent = getIntent();
        String fileName = intent.getStringExtra("EXTRA_FILE_NAME");
        String linkUrl = intent.getStringExtra("EXTRA_LINK_URL");
        String pageName = intent.getStringExtra("EXTRA_PAGE_NAME");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    androidx.core.content.ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
        }

        if (!StringUtils.isEmpty(pageName)) {
            setTitle(pageName);
        }

        // The null check means these headers are filled only once per instance, reading the access
        // token at creation time.
        if (headers == null) {
            headers = new HashMap<>();
            headers.put("FW-Auth-Token", AppPrefs.AccessToken.getAccessToken(this));
            headers.put("X-Requested-With", "FW");
        }

        // JavaScript is only turned on when the file name contains "faq": "faq_main" enables it,
        // while a null name or "rules" leaves it off.
        boolean enableJavaScript = fileName != null && fileName.contains("faq");
        // The client has to be installed before the first loadUrl, otherwise that first request
        // would bypass headersFor and the error handling.
        setupWebView(enableJavaScript);

        loadingOverlay = new ProgressDialogHelper(this);
        // Loads only on a fresh start. After recreation the page comes back through restoreState
        // in onRestoreInstanceState, and the overlay is not shown.
        if (savedInstanceState == null) {
            if (StringUtils.isEmpty(linkUrl)) {
                // a link url takes preference over a file name if both are provided
                linkUrl = AppPrefs.Server.getServerUrl(this) + "/help/";
                if (!StringUtils.isEmpty(fileName)) {
                    linkUrl += "?shortcut=" + fileName;
                }
            }
            loadingOverlay.show();
            Log.d(BaseEventActivity.TAG, "Loading web page: " + linkUrl);
            webView.loadUrl(linkUrl, headersFor(linkUrl));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProgressDialogHelper helper = loadingOverlay;
        if (helper != null) helper.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and only leaves the activity when there is
        // nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 25 and below the night bits are cleared from uiMode, so these versions never get
        // a night configuration.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode = overrideConfiguration.uiMode & (~Configuration.UI_MODE_NIGHT_MASK);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    private void setupWebView(boolean allowJavaScript) {
        WebSettings settings = webView.getSettings();
        // Form data and passwords are not stored, and LOAD_NO_CACHE makes every load go to the
        // network.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (allowJavaScript) {
            settings.setJavaScriptEnabled(true);
        }

        final HelpActivity activity = this;
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including in-page navigations, so each page
                // opens at the top and any overlay still showing is dismissed.
                webView.scrollTo(0, 0);
                super.onPageFinished(view, url);
                loadingOverlay.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String url) {
                // Chooses the offline message when there is no network; otherwise it shows a
                // connection message that includes the WebView error code.
                if (!StringUtils.isNetworkAvailable((Activity) activity)) {
                    showErrorDialog(getString(R.string.error_internet_heading),
                            getString(R.string.error_internet_desc), url);
                } else {
                    String error = "A connection error to the server has occurred [code:" + errorCode + "]";
                    showErrorDialog(getString(R.string.error_connection_heading), error, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                int errorMessage = R.string.error_network_ssl;
                // Date problems (invalid date, not yet valid, expired) get the expired-certificate
                // text, and any other SSL error gets the generic one. handler.cancel() then aborts
                // the load instead of proceeding.
                if (error.hasError(SslError.SSL_DATE_INVALID) || error.hasError(SslError.SSL_NOTYETVALID)
                        || error.hasError(SslError.SSL_EXPIRED)) {
                    errorMessage = R.string.error_network_ssl_expired;
                }
                showErrorDialog(getString(R.string.error_connection_heading),
                        getString(errorMessage), error.getUrl());
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Favicon requests are answered with an empty response that has a null body, so
                // they never reach the network.
                if (url.endsWith("/favicon.ico")) return new WebResourceResponse("", "", null);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // market links open in the store app, or in the web store when no store app handles them
                Uri parsedUri = Uri.parse(url);
                if (parsedUri.getScheme().equals("market")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, parsedUri));
                    } catch (ActivityNotFoundException anfe) {
                        String mp = "https://play.google.com/store/apps/" + parsedUri.getHost() + "?" + parsedUri.getQuery();
                        ViewUtils.openUrl(activity, mp);
                    }
                    return true;
                } else if (url.contains("exitactivity")) {
                    finish();
                    return true;
                } else if (url.contains("sharegame")) {
                    DialogHelper.showShareDialog(activity);
                    return true;
                }
                // Returning true after loading it here, instead of letting the WebView load it, is
                // what lets headersFor apply to followed links.
                view.loadUrl(url, headersFor(url)); // load the url and add headers
                return true;
            }
        });
    }

    private Map<String, String> headersFor(String url) {
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(AppPrefs.Server.getServerUrl(this));
        if (server.getHost() != null && server.getHost().equalsIgnoreCase(target.getHost())
                && server.getScheme() != null && server.getScheme().equalsIgnoreCase(target.getScheme())
                && server.getPort() == target.getPort()) {
            return headers;
        }
        // A copy is made so that removing the token never alters the shared map used for
        // same-server requests.
        Map<String, String> publicHeaders = new HashMap<>(headers);
        publicHeaders.remove("FW-Auth-Token");
        return publicHeaders;
    }

    private void showErrorDialog(String title, String message, String url) {
        // Nothing is shown once the activity is finishing, for example after Cancel or an exit
        // link.
        if (activity.isFinishing()) {
            return;
        }
        // Replaces the failed page with empty content, keeping the failed URL as base. The dialog
        // cannot be cancelled, so the user must either retry the same URL with freshly chosen
        // headers or close the activity.
        webView.loadDataWithBaseURL(url, "", null, null, null);
        loadingOverlay.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                webView.loadUrl(url, headersFor(url)); // try again
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish(); // cancel activity
            }
        });
        builder.create().show();
    }
}
