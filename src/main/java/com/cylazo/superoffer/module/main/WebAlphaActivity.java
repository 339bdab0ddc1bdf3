package com.cylazo.superoffer.module.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.RequestSender;
import com.cylazo.superoffer.app.AppUtilsKt;
import com.cylazo.superoffer.app.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Same behavior as WebActivity, but built on a different layout.
 */
@ContentView(R.layout.offer_activity_web_alpha)
@SuppressLint("SetJavaScriptEnabled")
public class WebAlphaActivity extends BaseActivity {

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }
    @ViewInject(R.id.web_webview)
    WebView webView;

    private boolean serviceMode;

    private void loadPrivacyPage() {
        // Fixed page shown when the activity is started with isService set to true.
        webView.loadUrl("http://www.company.example/site/privacy");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(null, 0, R.mipmap.icon_back, 0, 0);

        // With isService true the privacy page is loaded, and the url extra is ignored.
        serviceMode = getIntent().getBooleanExtra("isService", false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Wide viewport together with overview mode makes the page open zoomed out to fit the
        // screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty page title keeps the title already shown.
                if (!TextUtils.isEmpty(title)) {
                    setTitleText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with "superoffer" go to the app's link handler. Every other link
                // stays in this WebView, and returning true keeps the system from taking over.
                if(url.startsWith("superoffer")) {
                    AppUtilsKt.openLink(WebAlphaActivity.this, url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        if (serviceMode) {
            loadPrivacyPage();
        } else {
            // The url extra goes through mapUrl before loading.
            webView.loadUrl(RequestSender.instance.mapUrl(getIntent().getStringExtra("url")));
        }
    }
}
