// Stands in for TakePhoto's org.devio.takephoto.permission.PermissionManager: checks and requests the permissions
// of the gallery and camera calls, and resumes the held-back call once the user has answered.
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static final int REQUEST_CODE = 2000;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    /** The camera capture needs the camera and storage, the gallery pick storage, the rest nothing. */
    static String[] neededPermissions(Method method) {
        switch (method.getName()) {
            case "onPickFromGallery":
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            case "onPickFromCapture":
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[0];
        }
    }

    /** GRANTED or NOT_NEED when the call may go ahead; otherwise asks the user and answers WAIT. */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String[] needed = neededPermissions(method);
        if (needed.length == 0) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    /** The user's answer to checkPermission's request; NOT_NEED for other requests. */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.NOT_NEED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return grantResults.length > 0 ? TPermissionType.GRANTED : TPermissionType.DENIED;
    }

    /** GRANTED resumes the held-back call; DENIED reports the failure. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                listener.takeFail(new TResult(null), e.toString());
            }
        } else if (type == TPermissionType.DENIED) {
            String msg = "Permission denied: cannot take or pick a photo";
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            listener.takeFail(new TResult(null), msg);
        }
    }
}
