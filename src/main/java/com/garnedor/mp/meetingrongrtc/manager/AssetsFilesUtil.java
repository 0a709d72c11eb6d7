/*
 * Recursive asset copy: a path that lists children is treated as a folder and each child is copied
 * under destDir/<folder name>; any other path is streamed as one file into destDir.
 */
package com.garnedor.mp.meetingrongrtc.manager;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 里的文件拷到存储卡目录
 */
public class AssetsFilesUtil {

    /**
     * Copies the asset at assetPath (a file, or a folder with everything in it) into destDir,
     * keeping the file names. A missing asset copies nothing.
     */
    public static void putAssetsToSDCard(Context context, String assetPath, String destDir) {
        try {
            String[] children = context.getAssets().list(assetPath);
            if (children != null && children.length > 0) {
                File dir = new File(destDir, new File(assetPath).getName());
                for (String child : children) {
                    // Example: assetPath "fonts" holding "a.ttf" copies it to destDir/fonts/a.ttf.
                    putAssetsToSDCard(context, assetPath + "/" + child, dir.getPath());
                }
                return;
            }
            File dir = new File(destDir);
            // If the target folder cannot be made, the file is skipped without an error.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            try (InputStream in = context.getAssets().open(assetPath);
                 OutputStream out = new FileOutputStream(new File(dir, new File(assetPath).getName()))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // Any read or write failure is only printed; the caller is not told, and a partly
            // written file can remain.
            e.printStackTrace();
        }
    }
}
