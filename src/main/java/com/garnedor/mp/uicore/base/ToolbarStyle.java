package com.garnedor.mp.uicore.base;

/**
 * Toolbar of an MPBaseActivity, chosen before super.onCreate.
 */
public enum ToolbarStyle {
    /**
     * 无标题栏
     */
    NONE,
    /**
     * 标题居左（mp_uicore_toolbar_main）
     */
    TITLE_LEFT,
    /**
     * 标题居中，带返回键（mp_uicore_toolbar）
     */
    TITLE_MIDDLE
}
