// Stands in for PermissionGen's kr.co.namee.permissiongen.PermissionGen: hands a permission request's answer to the
// activity's method annotated @PermissionSuccess or @PermissionFail for that request code.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PermissionGen {

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        for (Method method : activity.getClass().getDeclaredMethods()) {
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            PermissionFail fail = method.getAnnotation(PermissionFail.class);
            if (granted ? success != null && success.requestCode() == requestCode
                    : fail != null && fail.requestCode() == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
