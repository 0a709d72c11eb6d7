package com.garnedor.mp.uicore.callback;

import java.util.List;

/**
 * Result of MPBaseActivity.requestRuntimePermissions.
 */
public interface AfterPermissiom {
    /**
     * 所有权限都已授予
     */
    void afterPermission();

    /**
     * 有权限被拒绝
     *
     * @param deniedPermission 被拒绝的权限
     */
    void denied(List<String> deniedPermission);
}
