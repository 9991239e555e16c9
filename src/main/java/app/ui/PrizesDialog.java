/*
 * Shows a prizes page in a WebView inside a dialog, loading the URL given to newInstance with an
 * auth-token header and caching turned off. Navigation stays inside the WebView. The token header
 * is attached only when the target shares scheme, host and port with the starting URL, as decided
 * by isSameOrigin. Favicon requests get an empty response, and each finished page scrolls back to
 * the top.
 */
package app.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.realm.migrations.AppPrefs;

import java.util.HashMap;
import java.util.Map;

import za.co.callevik.cytetec.R;

public class PrizesDialog extends DialogFragment {

    public static PrizesDialog newInstance(String prizesUrl) {
        Bundle args = new Bundle();
        args.putString("PRIZES_URL", prizesUrl);

        PrizesDialog fragment = new PrizesDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On API 25 and below, the night-mode bits are cleared before the configuration reaches
        // the superclass, so the dialog is handled as not in night mode.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
            newConfig.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.sponsor_prizes_dialog, null);

        final String prizesUrl = getArguments().getString("PRIZES_URL");

        final Map<String, String> headers = new HashMap<>();
        headers.put("FW-Auth-Token", AppPrefs.AccessToken.getAccessToken(getActivity()));

        WebView webView = view.findViewById(R.id.webview);

        // Disable caching
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading keeps every link inside this WebView instead of
                // handing it to another app.
                if (isSameOrigin(prizesUrl, url))
                    view.loadUrl(url, headers);
                else
                    view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // An empty response answers the request locally, so the favicon is never fetched.
                if (url.endsWith("/favicon.ico"))
                    return new WebResourceResponse("", "", null);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.scrollTo(0, 0);
                super.onPageFinished(view, url);
            }
        });

        webView.loadUrl(prizesUrl, headers);

        builder.setView(view);

        return builder.create();
    }

    private static boolean isSameOrigin(String baseUrl, String url) {
        if (baseUrl == null || url == null)
            return false;
        Uri base = Uri.parse(baseUrl);
        Uri target = Uri.parse(url);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

}
