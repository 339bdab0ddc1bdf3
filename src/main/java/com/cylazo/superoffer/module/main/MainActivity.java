package com.cylazo.superoffer.module.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.CommonApi;
import com.cylazo.superoffer.api.RequestSender;
import com.cylazo.superoffer.app.App;
import com.cylazo.superoffer.app.AppConfigHolder;
import com.cylazo.superoffer.app.BaseActivity;
import com.cylazo.superoffer.holder.LabelHolder;
import com.cylazo.superoffer.holder.PlaceholderHolder;
import com.cylazo.superoffer.holder.ToggleHolder;
import com.cylazo.superoffer.model.BaseJson;
import com.cylazo.superoffer.model.MVersion;
import com.cylazo.superoffer.model.XGCustom;
import com.cylazo.superoffer.module.main.fragment.DiscoverFragment;
import com.cylazo.superoffer.module.main.fragment.MainFragment;
import com.cylazo.superoffer.module.main.fragment.MyOfferFragment;
import com.cylazo.superoffer.utils.ActivityStack;
import com.cylazo.superoffer.utils.AppConstants;
import com.cylazo.superoffer.utils.DialogUtils;
import com.cylazo.superoffer.utils.Md5Utils;
import com.cylazo.superoffer.utils.UserSession;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.menu_main_txt_1)
    private TextView menuTxt1;
    @ViewInject(R.id.menu_main_txt_2)
    private TextView menuTxt2;
    @ViewInject(R.id.menu_main_txt_4)
    private TextView menuTxt4;

    @ViewInject(R.id.menu_main_img_1)
    private ImageView menuImg1;
    @ViewInject(R.id.menu_main_img_2)
    private ImageView menuImg2;
    @ViewInject(R.id.menu_main_img_4)
    private ImageView menuImg4;

    @ViewInject(R.id.menu_message_count)
    private TextView messageCount;

    private String apkUrl;

    /**
     * Tab index 0 to 2; it selects which entry switchFragment shows.
     */
    private int currentTab = 0;

    private MainFragment mainFragment;
    private DiscoverFragment discoverFragment;
    private MyOfferFragment myOfferFragment;

    private static boolean firstRun = true;

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {

        //检查数据配置
        loadConfig();

        // Request code 1 has no handler in onRequestPermissionsResult. Code 10 is the one that
        // creates the key.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        // The key is made only once; when it is already stored, no phone-state permission is asked
        // for.
        if (TextUtils.isEmpty(UserSession.getDeviceString("APKEY"))) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        10);
            } else {
                initApiKey();
            }
        }
        updateScreenSize();

        // After recreation the FragmentManager has already restored the tab fragments, so they are
        // reused here rather than added a second time.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getFragments() != null) {
                for (Fragment fragment : fragmentManager.getFragments()) {
                    if (fragment instanceof MainFragment) {
                        mainFragment = (MainFragment) fragment;
                    }
                    if (fragment instanceof DiscoverFragment) {
                        discoverFragment = (DiscoverFragment) fragment;
                    }
                    if (fragment instanceof MyOfferFragment) {
                        myOfferFragment = (MyOfferFragment) fragment;
                    }
                }
            }
        }
        if (mainFragment == null) {
            mainFragment = new MainFragment();
        }
        if (discoverFragment == null) {
            discoverFragment = new DiscoverFragment();
        }
        if (myOfferFragment == null) {
            myOfferFragment = new MyOfferFragment();
        }
        //初始化
        switchFragment(mainFragment, discoverFragment, myOfferFragment);
        setMenuTextColors(menuTxt1, menuTxt2, menuTxt4);
        setMenuIcons(R.mipmap.icon_m1_pressed, R.mipmap.icon_m2_normal, R.mipmap.icon_m4_normal);
        checkUpdate();
    }

    /**
     * Shows the fragment at currentTab, adding it the first time, and hides every other fragment
     * that is added. All changes go in one transaction.
     */
    private void switchFragment(Fragment... fragments) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            for (int i=0;i<fragments.length;i++) {
                if (i == currentTab) {
                    if (fragments[i].isAdded()) {
                        ft.show(fragments[i]);
                    } else {
                        ft.add(R.id.main_content, fragments[i]);
                    }
                } else {
                    hideFragment(fragments[i], ft);
                }
            }
            // Allowing state loss lets a tab switch made after the state was saved go through
            // instead of throwing.
            ft.commitAllowingStateLoss();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setMenuTextColors(TextView... menus) {
        int pressColor = getResColor(R.color.text_main_menu_parse);
        int normalColor = getResColor(R.color.text_main_menu_default);
        for (int i = 0; i < menus.length; i++) {
            if (i == currentTab) {
                menus[i].setTextColor(pressColor);
            } else {
                menus[i].setTextColor(normalColor);
            }
        }
    }

    /**
     * Takes exactly three icons, in tab order.
     */
    private void setMenuIcons(int...menuImgs) {
        menuImg1.setImageResource(menuImgs[0]);
        menuImg2.setImageResource(menuImgs[1]);
        menuImg4.setImageResource(menuImgs[2]);
    }

    private void hideFragment(Fragment fragment, FragmentTransaction ft) {
        if (fragment != null && fragment.isAdded()) {
            ft.hide(fragment);
        }
    }
    private void downloadApk(String url) {
        // With no external cache directory the download is skipped. update.apk is written to the
        // same path each time.
        File sdCard = getExternalCacheDir();
        if (sdCard == null || !sdCard.exists()) {
            showToast(getResString(R.string.msg_sdcard));
            return;
        }
        RequestSender.instance.getWithHandler(url, new FileAsyncHttpResponseHandler(new File(sdCard.getPath()+"/update.apk")) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // The path is stored so WelcomeActivity can delete the APK on the next launch.
                UserSession.putDeviceString("APK_FILE", file.getPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(MainActivity.this, "com.cylazo.superoffer.my.fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//Intent.FLAG_GRANT_READ_URI_PERMISSION授权给安装程序读uri的权限（否则报无法读取安装包）
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Older versions get a plain file URI.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable thr, File file) {
                LogUtil.e("下载失败:" + statusCode);
                if (file != null) {
                    LogUtil.d("file:"+file.getPath());
                }
                thr.printStackTrace();
                showToastRes(R.string.msg_download_failure);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                showToastRes(R.string.msg_download_failure);
            }
        });
    }


    private void loadConfig() {
        CommonApi.INSTANCE.getAliases(new ApiResponseHandler() {
            @Override
            public void onSuccessData(String content, int statusCode) {
                LogUtil.d("basicAliases:" + content);
                BaseJson json = JSON.parseObject(content, BaseJson.class);
                // The config is kept only when code is 0 and data is present. Bad JSON in data is
                // only logged.
                if (json != null && json.code == 0 && json.data != null) {
                    try {
                        AppConfigHolder.setConfig(new JSONObject(json.data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    private void checkUpdate () {
        CommonApi.INSTANCE.getVersionAndroid(App.versionCode, App.versionName, new ApiResponseHandler() {
            @Override
            public void onSuccessData(String content, int statusCode) {
                LogUtil.d("检查更新:" + content);
                MVersion version = JSON.parseObject(content, MVersion.class);
                if(version != null && version.code == 0 && version.data != null) {
                    // apkUrl is kept whatever the status, so a later download request uses the
                    // latest URL.
                    apkUrl = version.data.url;
                    // Status 1 gives a dialog that can be dismissed. Status 2 gives one whose only
                    // way out is to exit. Any other status shows nothing.
                    switch (version.data.status) {
                        case 1:
                            //有更新版本--取消按钮
                            DialogUtils.showVersionDialog(MainActivity.this, true, version.data.description, getResString(R.string.btn_version_cancel));
                            break;
                        case 2:
                            //有更新版本-退出按钮
                            DialogUtils.showVersionDialog(MainActivity.this, false, version.data.description, getResString(R.string.btn_version_exit));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }


    @Event(value = {R.id.menu_main_1, R.id.menu_main_2, R.id.menu_main_4})
    private void menuClick(View view) {
        int id = view.getId();
        // An unknown id keeps the current tab, and the views are refreshed anyway.
        switch (id) {
            case R.id.menu_main_1:
                currentTab = 0;
                setMenuIcons(R.mipmap.icon_m1_pressed, R.mipmap.icon_m2_normal, R.mipmap.icon_m4_normal);
                break;
            case R.id.menu_main_2:
                currentTab = 1;
                setMenuIcons(R.mipmap.icon_m1_normal, R.mipmap.icon_m2_pressed, R.mipmap.icon_m4_normal);
                break;
            case R.id.menu_main_4:
                currentTab = 2;
                setMenuIcons(R.mipmap.icon_m1_normal, R.mipmap.icon_m2_normal, R.mipmap.icon_m4_pressed);
                break;
            default:
                break;
        }
        setMenuTextColors(menuTxt1, menuTxt2, menuTxt4);
        switchFragment(mainFragment, discoverFragment, myOfferFragment);
    }

    public void initApiKey() {
        try {
            // The key is the MD5 of a fixed prefix plus the device id. If the device id cannot be
            // read, a fixed fallback is hashed, so every such device gets the same key.
            UserSession.putDeviceString("APKEY", Md5Utils.md5("SuperOffer-android"+com.device.info.util.DeviceIdUtils.getDeviceId(this)));
        } catch (Exception e) {
            e.printStackTrace();
            UserSession.putDeviceString("APKEY", Md5Utils.md5("SuperOffer-android_XXXX"));
        }
    }

    public void updateScreenSize () {
        //获取窗口管理
        WindowManager wm = this.getWindowManager();
        //获取当前窗口大小
        Display display = wm.getDefaultDisplay();
        //获取宽高
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Stored in pixels in static fields for use elsewhere; this runs once per initView.
        AppConstants.screenWidth = metrics.widthPixels;
        AppConstants.screenHeight = metrics.heightPixels;
    }

    // Called by JMessageClient when a chat message arrives
    public void onEventMainThread(MessageEvent event) {
        // Background arrivals are skipped. onResume refreshes the badge when the screen comes
        // back.
        if (isForeground) {
            refreshMessageBadge(messageCount);
            // Lets other subscribers refresh their own unread counts.
            postEvent(new PlaceholderHolder());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleHolder toggleHolder) {
        // enabled exits the whole app and ends the process. Otherwise the update is downloaded if
        // a URL is known.
        if (toggleHolder.enabled) {
            ActivityStack.getInstance().exitApp(this);
            System.exit(0);
        } else {
            if (!TextUtils.isEmpty(apkUrl)) {
                downloadApk(apkUrl);
            }
        }
        List<String> lists= Arrays.asList("");
        // 转数组
        String[] strs = lists.toArray(new String[0]);
        // 一维数组 排序
        Arrays.sort(strs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaceholderHolder placeholderHolder) {
        refreshMessageBadge(messageCount);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LabelHolder labelHolder) {
        try {
            // leftText holds JSON whose key field is a list like "action=com.x.Foo,id=5". That
            // example starts com.x.Foo with the string extra id="5".
            XGCustom custom = JSON.parseObject(labelHolder.leftText, XGCustom.class);
            if (custom != null && !TextUtils.isEmpty(custom.key)) {
                String[] keys = custom.key.split(",");
                boolean startAction = false;
                Intent intent = new Intent();
                for (String k : keys) {
                    // Only the text before a second "=" is kept as the value. An entry without "="
                    // throws, and the catch below skips launching.
                    String[] temps = k.split("=");
                    if ("action".equals(temps[0])) {
                        startAction = true;
                        intent.setClassName(MainActivity.this, temps[1]);
                    } else {
                        intent.putExtra(temps[0], temps[1]);
                    }
                }
                // Without an action entry nothing is started, even if extras were parsed.
                if (startAction) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing, so the tabs survive.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The key is made only once the phone state may be read; else the next start asks again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The key is made only once the phone state may be read; else the next start asks again.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initApiKey();
        }
    }

    boolean isForeground = false;
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        if (firstRun) {
            firstRun = false;
        }
        refreshMessageBadge(messageCount);
    }

    private void refreshMessageBadge(TextView messageView) {
        // Zero or fewer hides the badge, and its old text stays until it is shown again.
        int count = JMessageClient.getAllUnReadMsgCount();
        if (count > 0) {
            messageView.setText(String.valueOf(count));
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
