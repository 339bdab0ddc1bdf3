// Stands in for TakePhoto's org.devio.takephoto.permission.InvokeListener: asked before a call that needs permissions.
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {

    /** WAIT holds the call back until the user answers the permission request. */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
