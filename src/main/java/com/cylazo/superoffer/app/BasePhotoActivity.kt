/*
 * Base activity that wires the TakePhoto library into the activity's lifecycle, permission flow
 * and result delivery. getTakePhoto builds the TakePhoto proxy on first use, and every lifecycle
 * override forwards through it. invoke is the permission check: when the answer is to wait, it
 * keeps the request so onRequestPermissionsResult can pass it back to the library. Picked images
 * arrive in takeSuccess and reach subclasses through onPhotoPicked as a file path.
 */
package com.cylazo.superoffer.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import java.io.File
import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.compress.CompressConfig
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TResult
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.TakePhotoInvocationHandler

abstract class BasePhotoActivity : BaseActivity(), TakePhoto.TakeResultListener, InvokeListener {

    private var takePhoto: TakePhoto? = null
    private var pendingInvokeParam: InvokeParam? = null

    private val tag = BasePhotoActivity::class.java.name

    override fun takeFail(result: TResult, msg: String) {
        Log.i(tag, "takeFail:$msg")
    }

    abstract fun onPhotoPicked(path: String)

    override fun takeSuccess(result: TResult) {
        Log.i(tag, "takeSuccess：" + result.image.originalPath)
        Log.i(tag, "takeSuccess：" + result.image.compressPath)
        // Prefers the compressed file and falls back to the original path when compressPath is
        // null.
        onPhotoPicked(if (result.image.compressPath != null) result.image.compressPath else result.image.originalPath)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the kept request back with the permission outcome so the library can finish or
        // drop the pending operation.
        var type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(this, type, pendingInvokeParam, this)
    }


    override fun takeCancel() {
        Log.i(tag, "取消")
    }

    /**
     * When the check returns WAIT, the request is stored in pendingInvokeParam for
     * onRequestPermissionsResult. Other outcomes leave the stored request unchanged.
     */
    override fun invoke(invokeParam: InvokeParam): PermissionManager.TPermissionType {
        var type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.method)
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.pendingInvokeParam = invokeParam;
        }
        return type;
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Every result goes to the photo handler, a camera's too, which comes with a null intent;
        // its exceptions are printed and the result still reaches the superclass.
        try {
            getTakePhoto().onActivityResult(requestCode, resultCode, data)
        }catch (ex: Exception){
            ex.printStackTrace()
        }


        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // TakePhoto restores its saved state before the superclass's onCreate runs.
        getTakePhoto().onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        getTakePhoto().onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }


    /**
     * Builds a path under a temp folder on external storage, named by the current time in
     * milliseconds. Missing parent folders are created, but the file itself is not.
     */
    fun createTempImageUri(): Uri {
        val sdcard = Environment.getExternalStorageDirectory()
        val file = File(sdcard, "/temp/" + System.currentTimeMillis() + ".jpg")
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        return Uri.fromFile(file)
    }

    fun getTakePhoto(): TakePhoto {
        if (takePhoto == null) {
            // The proxy is built once and reused on later calls.
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        // Compression is configured again on every call, with a maximum size of 1024 * 1024 =
        // 1,048,576.
        val config = CompressConfig.Builder().setMaxSize(1024 * 1024).create()
        takePhoto?.onEnableCompress(config, false)
        return takePhoto as TakePhoto
    }

}
