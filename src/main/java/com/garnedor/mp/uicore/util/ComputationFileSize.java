package com.garnedor.mp.uicore.util;

import com.garnedor.mp.sdk.core.utils.FileUtil;

/**
 * 文件大小显示
 */
public class ComputationFileSize {

    private ComputationFileSize() {
    }

    /**
     * @param size 字节数
     * @return e.g. "512B", "1.5KB", "2.0MB" (same text as FileUtil.convertFileSize)
     */
    public static String showFileSzie(float size) {
        return FileUtil.convertFileSize((long) size);
    }
}
