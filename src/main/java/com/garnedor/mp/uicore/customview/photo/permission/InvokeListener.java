package com.garnedor.mp.uicore.customview.photo.permission;

import com.garnedor.mp.uicore.customview.photo.model.InvokeParam;

/**
 * Asked before each TakePhoto pick call whether it may run now (usually by the host activity,
 * through PermissionManager.checkPermission).
 */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
