/*
 * Shows one college feature page in a WebView. The college id and a serialized feature bean come
 * from the arguments. The page address is built from them plus language, app key and session
 * values read from UserSession, passed through RequestSender's mapUrl, and loaded with JavaScript
 * enabled. Links tapped inside the page open in the same WebView.
 */
package com.cylazo.superoffer.module.university.fragment;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.RequestSender;
import com.cylazo.superoffer.app.App;
import com.cylazo.superoffer.app.BaseFragment;
import com.cylazo.superoffer.model.MCollegeInfo;
import com.cylazo.superoffer.utils.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_fragment_university_item)
public class UniversityItemFragment extends BaseFragment {
    @ViewInject(R.id.webview)
    WebView webView;

    String collegeId;
    MCollegeInfo.DataBean.FeaturesBean feature;

    @Override
    protected boolean isLazy() {
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        collegeId = getArguments().getString("college_id");
        // A missing "feature" argument gives null, and reading feature.fid below then throws.
        feature = (MCollegeInfo.DataBean.FeaturesBean) getArguments().getSerializable("feature");

        webView.getSettings().setJavaScriptEnabled(true);
        // A single-column layout together with a wide viewport and overview mode fits the page to
        // the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this view rather
                // than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        String url = "https://api.campus.example/v3/college/feature?cid=" + collegeId + "&fid=" + feature.fid + "&type=" + feature.type + "&lang=" + UserSession.getDeviceString("LAUNAGE") + "&apkey=" + UserSession.getDeviceString("APKEY") + "&uid=" + UserSession.getString("uid") + "&access_token=" + UserSession.getString("access_token") + "&productid=SuperOffer-android-" + App.versionName;


        // The built address goes through mapUrl first; the unmapped string is not loaded directly.
        webView.loadUrl(RequestSender.instance.mapUrl(url));
    }
}
