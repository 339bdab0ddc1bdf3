/*
 * Shows the user's uploaded application materials in a grid and supports uploading a photo,
 * deleting selected files, and previewing or picking a file. Grid position 0 is the add tile, and
 * position p shows adapter file p-1. The file list comes from the "files" intent extra, or from
 * the server when that extra is missing. The "onlyShow" extra decides whether tapping a file opens
 * the image pager or posts a FileSelectHolder to the caller and closes. The editing flag routes
 * taps into selection mode, and the uploading flag allows only one upload at a time.
 */
package com.cylazo.superoffer.module.apply;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestHandle;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.adapter.FileGridAdapter;
import com.cylazo.superoffer.api.ApiResponseHandler;
import com.cylazo.superoffer.api.OfferApi;
import com.cylazo.superoffer.app.BasePhotoActivity;
import com.cylazo.superoffer.holder.CountHolder;
import com.cylazo.superoffer.holder.FileSelectHolder;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.model.MFile;
import com.cylazo.superoffer.model.MUploadFile;
import com.cylazo.superoffer.module.main.ImageViewPagerActivity;
import com.cylazo.superoffer.utils.DialogUtils;
import com.cylazo.superoffer.utils.dialog.SVProgressHUD;

import java.io.File;

import kr.co.namee.permissiongen.PermissionGen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.offer_activity_applicationfile)
public class ApplicationFileActivity extends BasePhotoActivity {

    @ViewInject(R.id.icon_left)
    private View leftIconView;

    @ViewInject(R.id.icon_left_txt)
    private TextView leftTextView;

    @ViewInject(R.id.icon_right_txt)
    private TextView rightTextView;

    @ViewInject(R.id.applicationfile_gridview)
    private GridView gridView;

    @ViewInject(R.id.applicationfile_loading)
    private View loadingView;

    @ViewInject(R.id.applicationfile_load_error)
    private View loadErrorView;

    /**
     * While editing is true, grid taps are ignored. uploading is set in uploadFile and cleared in
     * onRequestFinished; while it is set, the add tile and onPhotoPicked do nothing.
     */
    private boolean editing = false;
    private boolean uploading = false;

    private FileGridAdapter adapter;
    /**
     * The latest MFile from the intent or the server. It is sent back whole inside
     * FileSelectHolder.
     */
    private MFile files;

    /**
     * Handle of the most recent upload. It is cancelled before a new upload starts and in
     * onDestroy.
     */
    private RequestHandle uploadRequest;

    /**
     * The caller's row index, read from the intent and echoed back in FileSelectHolder. The grid
     * listener's own position parameter hides this field, so the listener reaches it through
     * ApplicationFileActivity.this.
     */
    private int position;

    private boolean onlyShow;

    @Event({R.id.icon_left_txt, R.id.icon_right_txt, R.id.applicationfile_load_error})
    private void click(View view) {
        switch (view.getId()) {
            // Cancel leaves edit mode without deleting anything and puts the back icon in place of
            // the cancel text.
            case R.id.icon_left_txt:
                editing = false;
                adapter.setEditMode(editing);
                rightTextView.setText(getResString(R.string.btn_edit));

                leftIconView.setVisibility(View.VISIBLE);
                leftTextView.setVisibility(View.GONE);
                break;
            case R.id.icon_right_txt:
                try {
                    // The first press enters edit mode and relabels the button as delete. The
                    // second press leaves edit mode and deletes the selection. The selection is
                    // collected and the delete request sent before the adapter is switched out of
                    // edit mode at the end of the block.
                    editing = !editing;
                    if (editing) {
                        rightTextView.setText(getResString(R.string.btn_del));
                        leftTextView.setVisibility(View.VISIBLE);
                        leftIconView.setVisibility(View.GONE);
                    } else {
                        leftTextView.setVisibility(View.GONE);
                        leftIconView.setVisibility(View.VISIBLE);
                        rightTextView.setText(getResString(R.string.btn_edit));

                        adapter.collectSelected();
                        deleteFiles(adapter.getSelectedIdsJson());
                    }
                    adapter.setEditMode(editing);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.applicationfile_load_error:
                // Retry after a failed load: the loading view is shown again, the error view is
                // hidden, and the list is fetched again.
                loadingView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);
                loadFiles();
                break;
        }
    }

    /**
     * ids is the adapter's selected-ids JSON. On code 0 the adapter drops the selected items
     * locally without reloading. On a non-zero code a toast is shown and the items stay.
     */
    private void deleteFiles(final String ids) {
        OfferApi.instance.deleteMaterial(ids, new ApiResponseHandler() {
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
                    adapter.deleteSelected();
                }
            }
        });
    }

    private void loadFiles() {
        // The loading view is hidden in onRequestFinished whatever the outcome. A failure shows
        // the error view, which is the retry button.
        OfferApi.instance.getApplicationMaterials("", new ApiResponseHandler() {
            @Override
            public void onRequestFinished() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccessData(String json, int statusCode) {
                LogUtil.d("" + json);
                files = JSON.parseObject(json, MFile.class);
                if (files != null) {
                    if (files.code != 0) {
                        showToast(files.msg);
                        return;
                    }
                    adapter.setItems(files.data);
                }
            }

            @Override
            public void handleFailure(String response, Integer code, String msg) {
                loadErrorView.setVisibility(View.VISIBLE);
                super.handleFailure(response, code, msg);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without extras, position defaults to 0 and onlyShow defaults to true, so the screen only
        // previews files.
        position = getIntent().getIntExtra("position", 0);
        onlyShow = getIntent().getBooleanExtra("onlyShow", true);
        setTitleBarWithRightText(getResString(R.string.title_application_file), 0, R.mipmap.icon_back,
                getResString(R.string.btn_edit), 0, 0);
        leftTextView.setText(getResString(R.string.btn_cancel));

        adapter = new FileGridAdapter(this, null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editing) return;
                // The add tile needs storage write permission. When it is missing, this tap only
                // asks for permissions with request code 13. The image dialog opens only on a tap
                // made while permission is granted.
                if (position == 0) {
                    if (uploading) return;
                    if (ContextCompat.checkSelfPermission(ApplicationFileActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(ApplicationFileActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS},
                                13);
                    } else {
                        DialogUtils.showImageDialog(ApplicationFileActivity.this);
                    }
                } else {
                    if (!onlyShow) {
                        // The adapter index is one less than the grid position. For example,
                        // tapping grid position 2 selects file index 1.
                        MFile.DataBean file = adapter.getFile(position - 1);
                        if (file != null && files != null) {
                            // The selection goes out on EventBus with the caller's row index. The
                            // screen closes even when file or files is null, and then no selection
                            // is sent.
                            EventBus.getDefault().post(new FileSelectHolder(
                                    ApplicationFileActivity.this.position, true, file.id, file.path, files));
                        }
                        finish();
                    } else {
                        final Bundle bundle = new Bundle();
                        // The pager opens at the tapped file's adapter index, with all paths and
                        // names from the adapter.
                        bundle.putInt("index", position - 1);
                        bundle.putStringArray("values", adapter.getPaths());
                        bundle.putStringArray("contents", adapter.getNames());
                        openActivity(ImageViewPagerActivity.class, bundle);
                    }
                }
            }
        });

        // A cast of the wrong type throws ClassCastException. It is caught here, files stays null,
        // and the list is loaded from the server instead.
        try {
            files = (MFile) getIntent().getSerializableExtra("files");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With files passed in, no request is made and the loading view is hidden at once.
        if (files != null) {
            adapter.setItems(files.data);
            loadingView.setVisibility(View.GONE);
        } else {
            loadFiles();
        }
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public void onPhotoPicked(final String path) {
        // Picks that arrive during an upload are dropped. Every pick is sent as image/jpeg.
        if (uploading) return;
        uploadFile(new File(path), "image/jpeg");
    }

    private void uploadFile(final File file, final String mediaType) {
        // The flag is set before the request starts, so taps on the add tile are ignored at once.
        uploading = true;
        try {
            if (uploadRequest != null) {
                uploadRequest.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadRequest = OfferApi.instance.uploadMaterial(file, mediaType, new ApiResponseHandler() {
            @Override
            public void onRequestStarted() {
                progressHud.dismiss();
                progressHud.showWithStatus(getResString(R.string.offer_uploading), SVProgressHUD.SVProgressHUDMaskType.Gradient);
            }

            @Override
            public void onRequestFinished() {
                try {
                    // The flag is cleared when the request finishes, whether it succeeded or
                    // failed, so the next pick can upload.
                    uploading = false;
                    progressHud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccessData(String json, int statusCode) {
                LogUtil.d("" + json);
                MUploadFile res = JSON.parseObject(json, MUploadFile.class);
                if (res != null) {
                    // A non-zero code only shows a toast. A response that parses to null shows the
                    // error HUD instead.
                    if (res.code != 0) {
                        showToast(res.msg);
                        return;
                    }
                    // The uploaded file is appended to the grid from res.data.
                    adapter.addItem(res.data);
                    progressHud.showSuccessWithStatus(getResString(R.string.offer_dialog_upload_success));
                } else {
                    progressHud.showErrorWithStatus(getResString(R.string.offer_dialog_upload_error));
                }
            }

            @Override
            public void handleFailure(String response, Integer code, String msg) {
                LogUtil.e(response);
                progressHud.showErrorWithStatus(getResString(R.string.offer_dialog_upload_error));
            }
        });
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN. Values other than 1 and 2 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountHolder holder) {
        // 1: take a new photo, 2: pick an existing one
        switch (holder.value) {
            case 1:
                getTakePhoto().onPickFromCapture(createTempImageUri());
                break;
            case 2:
                getTakePhoto().onPickFromGallery();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any upload still in flight when the screen is destroyed and releases the adapter
        // reference.
        super.onDestroy();
        try {
            if (uploadRequest != null) {
                uploadRequest.cancel(true);
            }
            if (adapter != null) {
                adapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
