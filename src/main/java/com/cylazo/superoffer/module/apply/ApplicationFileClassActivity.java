/*
 * Lists the material types an application needs and tracks which ones have a file chosen. The
 * types come from the "fileJson" extra or, when that extra is empty, from the server by specialty
 * ids. Tapping a row opens ApplicationFileActivity in selection mode. Its FileSelectHolder event
 * comes back to onEventMainThread, which stores the files and updates the adapter. Submit requires
 * every type marked is_must "1" to be checked. Without an app id, the list is returned to the
 * caller as a PairHolder; with one, it is submitted to the server and an EmptyHolder is posted on
 * success.
 */
package com.cylazo.superoffer.module.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.MaterialsTypeAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BaseUserActivity;
import com.cylazo.superoffer.holder.EmptyHolder;
import com.cylazo.superoffer.holder.FileSelectHolder;
import com.cylazo.superoffer.holder.PairHolder;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.model.MFile;
import com.cylazo.superoffer.model.MMaterialsType;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;
import com.cylazo.superoffer.view.MyListView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_applicationfileclass)
public class ApplicationFileClassActivity extends BaseUserActivity {

    @ViewInject(R.id.applicationfilestatus_scroll)
    private ScrollView scrollView;
    @ViewInject(R.id.applicationfilestatus_listview)
    private MyListView listView;

    @ViewInject(R.id.applicationfileclass_loading)
    private View loadingView;

    @ViewInject(R.id.applicationfileclass_load_error)
    private View loadErrorView;

    private MaterialsTypeAdapter adapter;

    /**
     * Previously chosen materials as JSON. When present, the server is not asked for types.
     */
    private String fileJson;
    /**
     * The last MFile received from the file screen. It is passed back in when that screen opens,
     * so it skips its own network load.
     */
    private MFile files;

    /**
     * Name of the first type in the list, sent along with the list in the PairHolder.
     */
    private String firstMaterialName;
    private String specialtyIds;
    private String appId;

    @Event({R.id.applicationfilestatus_submit, R.id.applicationfileclass_load_error})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.applicationfilestatus_submit:
                // adapter.items is null until items are set, and then submit does nothing.
                List<MMaterialsType.DataBean> values = adapter.items;
                if (values != null) {
                    for (MMaterialsType.DataBean material : values) {
                        // Putting the constant first means a null is_must never throws. The first
                        // required type without a file, in list order, is named in the toast and
                        // stops the submit.
                        if ("1".equals(material.is_must) && (!material.isChecked)) {
                            showToast(getResString(R.string.msg_please_upload) + material.name);
                            return;
                        }
                    }

                    final String json = JSON.toJSONString(values);
                    // Without an app id, the caller receives the JSON by event. With one, the JSON
                    // goes straight to the server.
                    if (TextUtils.isEmpty(appId)) {
                        postEvent(new PairHolder(json, firstMaterialName));
                        finish();
                    } else {
                        submitFiles(json);
                    }
                }
                break;
            case R.id.applicationfileclass_load_error:
                loadingView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);
                loadMaterialTypes(specialtyIds);
                break;
        }
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    private void submitFiles(String json) {
        OfferApi.instance.submitApplicationMaterials(appId, json, new ApiResponseHandler() {
            @Override
            public void onRequestStarted() {
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_loading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

            @Override
            public void onRequestFinished() {
                progressHud.dismiss();
            }

            @Override
            public void onSuccessData(String json, int statusCode) {
                LogUtil.d("" + json);
                M res = JSON.parseObject(json, M.class);
                if (res != null) {
                    if (res.code != 0) {
                        showToast(res.msg);
                        return;
                    }
                    postEvent(new EmptyHolder());
                    finish();
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(getResString(R.string.title_application_file), 0, R.mipmap.icon_back, 0, 0);
        appId = getIntent().getStringExtra("app_id");
        specialtyIds = getIntent().getStringExtra("specialty_ids");
        fileJson = getIntent().getStringExtra("fileJson");

        adapter = new MaterialsTypeAdapter(this, null);
        listView.setAdapter(adapter);

        if (TextUtils.isEmpty(fileJson)) {
            loadMaterialTypes(specialtyIds);
        } else {
            // If the parsed list is empty or null, firstMaterialName stays null.
            List<MMaterialsType.DataBean> materials = JSON.parseArray(fileJson,
                    MMaterialsType.DataBean.class);
            if (materials != null && materials.size() > 0) {
                firstMaterialName = materials.get(0).name;
            }
            adapter.setItems(materials);
            loadingView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With onlyShow false, the file screen posts a FileSelectHolder carrying this row
                // position when a file is tapped, then closes.
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putBoolean("onlyShow", false);
                bundle.putSerializable("files", files);
                openActivity(ApplicationFileActivity.class, bundle);
            }
        });

        // Scrolls the page back to the top once the list is set up.
        scrollView.smoothScrollTo(0, 0);
    }

    private void loadMaterialTypes(final String ids) {
        OfferApi.instance.getSpecialtyMaterialsType(ids, new ApiResponseHandler() {
            @Override
            public void onRequestFinished() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccessData(String json, int statusCode) {
                LogUtil.d("" + json);
                MMaterialsType res = JSON.parseObject(json, MMaterialsType.class);
                if (res != null) {
                    // A non-zero code shows both the message and the retry view. The loading view
                    // is still hidden by onRequestFinished.
                    if (res.code != 0) {
                        showToast(res.msg);
                        loadErrorView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // An empty list leaves firstMaterialName at its previous value.
                    if (res.data != null && res.data.size() > 0) {
                        firstMaterialName = res.data.get(0).name;
                    }
                    adapter.setItems(res.data);
                    scrollView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleFailure(String response, Integer code, String msg) {
                loadErrorView.setVisibility(View.VISIBLE);
                super.handleFailure(response, code, msg);
            }
        });
    }

    /**
     * With no threadMode, EventBus runs this on the posting thread. ApplicationFileActivity posts
     * from a grid click, which is the UI thread. Each event replaces files.
     */
    @Subscribe
    public void onEventMainThread(FileSelectHolder holder) {
        files = holder.file;
        if (adapter != null) {
            adapter.applySelection(holder);
        }
    }

}
