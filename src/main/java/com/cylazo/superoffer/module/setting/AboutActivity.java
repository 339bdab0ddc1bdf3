/*
 * Shows the about screen: a title bar, a version line built from the app name and the installed
 * package's versionName, and body text fetched from the server and rendered as HTML. initView
 * starts the network request first and then reads the package info directly. The version line
 * appears only if that lookup succeeds. The body is filled later, from the response callback.
 */
package com.cylazo.superoffer.module.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CommonApi;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.model.MBase;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_about)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.about_version)
    TextView versionText;

    @ViewInject(R.id.about_content)
    TextView contentText;

    /**
     * Looks up this app's own package info. Any exception is printed and turned into null, so
     * callers must check for null before reading fields.
     */
    private PackageInfo loadPackageInfo(Context context)
    {
        try {
            // Only versionName, versionCode and the package name are read from the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loadAboutContent()
    {
        // On code 0 with non-null data, the data is rendered through Html.fromHtml. A non-zero
        // code shows the server's msg as a toast, and a null parse result leaves the text as it
        // is.
        CommonApi.INSTANCE.getAboutUs(new ApiResponseHandler() {
            @Override
            public void onSuccessData(String responseString, int code)
            {
                MBase response = JSON.parseObject(responseString, MBase.class);

                if (response != null) {
                    if (response.code == 0) {
                        if (response.data != null) {
                            contentText.setText(Html.fromHtml(response.data.toString()));
                        }
                    } else {
                        showToast(response.msg);
                    }
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.offer_title_about), 0, R.mipmap.icon_back, 0, 0);

        loadAboutContent();

        PackageInfo packageInfo = loadPackageInfo(this);
        if (packageInfo!=null)
        {
            // For example, an app_name of Foo and a versionName of 1.2 show as "Foo v1.2".
            versionText.setText(getResString(R.string.app_name) + " v" + packageInfo.versionName);
        }
    }

    @Override
    protected boolean useEventBus() {
        return false;
    }
}
