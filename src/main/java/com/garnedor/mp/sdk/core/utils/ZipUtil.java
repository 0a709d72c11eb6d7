/*
 * Creates and extracts zip archives. Extraction goes three ways: the decompress overloads stream
 * entries through a ZipInputStream, unZipFolder does the same but throws, and upZipFile reads
 * entries through ZipFile and reports failure as false. Each extraction path checks every entry's
 * canonical target with isInsideDir before writing it. zipFolder recursively stores a file or
 * folder tree under entry names relative to the source's parent. upZip and getFileList open a
 * single entry or list entry names without extracting.
 */
package com.garnedor.mp.sdk.core.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩与解压工具
 */
public class ZipUtil {
    public static final String EXT = ".zip";
    private static final String BASE_DIR = "";
    private static final String PATH     = File.separator;
    /**
     * Chunk size per read in upZipFile; the buffer there is BUFFER * BUFFER = 1,048,576 bytes, but
     * each read requests at most BUFFER bytes.
     */
    private static final int    BUFFER = 1024;

    public static boolean decompress(String pathName) throws Exception {
        return decompress(new File(pathName));
    }

    public static boolean decompress(File zipFile) throws Exception {
        // Extracts beside the archive. A File with no parent passes null on, and the String
        // overload turns the resulting exception into false.
        return decompress(zipFile, zipFile.getParent());
    }

    /**
     * 解压
     *
     * @param zipFile 压缩文件
     * @param dest 解压的路径
     * @return 解压都成功
     * @throws Exception 异常
     */
    public static boolean decompress(File zipFile, File dest) throws Exception {
        // The CRC32 checksum accumulates over the raw archive bytes as the ZipInputStream reads
        // them.
        CheckedInputStream cis = new CheckedInputStream(new FileInputStream(
            zipFile), new CRC32());
        ZipInputStream zis = new ZipInputStream(cis);
        // The private overload catches its own exceptions, so this close is reached whether
        // extraction succeeded or not.
        boolean state = decompress(dest, zis);
        zis.close();

        return state;
    }

    /**
     * An exception reaching this catch yields false. Per-entry failures are already turned
     * into a false return inside decompress(File, ZipInputStream), and that result is passed on.
     */
    public static boolean decompress(File zipFile, String dest) {
        try {
            return decompress(zipFile, new File(dest));
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * @param pathName 路径名称
     * @param dest 解压的路径
     * @return 解压都成功
     * @throws Exception 异常
     */
    public static boolean decompress(String pathName, String dest)
        throws Exception {
        return decompress(new File(pathName), dest);
    }

    // 解压缩方法
    private static boolean decompress(File dest, ZipInputStream zis) {
        try {
            ZipEntry entry = null;

            // Any exception, including an entry outside dest, stops the loop and returns false;
            // entries already written stay on disk.
            while ((entry = zis.getNextEntry()) != null) {
                // Worked example: dest "/data/x" with entry "a/b.txt" gives "/data/x/a/b.txt",
                // while "../evil" resolves to "/data/evil" and is rejected below.
                String sEntry = dest.getPath() + File.separator
                    + entry.getName();
                Log.e("zip", sEntry);
                File tempFile = new File(sEntry);

                if (!isInsideDir(dest, tempFile)) {
                    throw new IOException("Entry is outside of the target dir: "
                        + entry.getName());
                }

                // Creates missing parent directories first, so opening the output file cannot fail
                // on a missing folder.
                fileProber(tempFile);

                if (entry.isDirectory()) {
                    tempFile.mkdirs();
                } else {
                    decompressFile(tempFile, zis);
                }

                // Finishes the current entry so getNextEntry moves on to the next one.
                zis.closeEntry();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. Appending the
     * separator stops a sibling such as "/data/x2" from matching the base "/data/x". A path equal
     * to the base itself is accepted.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();

        if (filePath.equals(basePath)) {
            return true;
        }

        String prefix = basePath.endsWith(File.separator) ? basePath
            : basePath + File.separator;

        return filePath.startsWith(prefix);
    }

    /**
     * Recurses up to the outermost missing ancestor, then creates one level per return, outermost
     * first. A file with no parent would make getParentFile return null, but here dest is always
     * an ancestor.
     */
    private static void fileProber(File tempFile) {
        File parentFile = tempFile.getParentFile();

        if (!parentFile.exists()) {
            fileProber(parentFile);
            parentFile.mkdir();
        }
    }

    private static void decompressFile(File file, ZipInputStream zis)
        throws Exception {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
            file));

        byte[] bufArr = new byte[1024];
        int len = 0;

        try {
            // ZipInputStream returns -1 at the end of the current entry rather than the end of the
            // archive, so only this entry is copied. The finally closes the output even when a
            // read fails.
            while ((len = zis.read(bufArr, 0, 1024)) != -1) {
                bos.write(bufArr, 0, len);
            }
        } finally {
            bos.close();
        }
    }

    /**
     * @param zipFileName zip文件名
     * @param outputDirectory 输出路径
     * @throws Exception 异常
     */
    public static void unZipFolder(String zipFileName, String outputDirectory)
        throws Exception {
        // Unlike decompress, this method throws on any failure instead of returning false.
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(
            zipFileName));
        ZipEntry zipEntry;
        String szName = "";
        try {

        while ((zipEntry = inZip.getNextEntry()) != null) {

            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {

                // get the folder name of the widget
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outputDirectory + File.separator
                    + szName);

                if (!isInsideDir(new File(outputDirectory), folder)) {
                    inZip.close();
                    throw new IOException("Entry is outside of the target dir: "
                        + zipEntry.getName());
                }

                folder.mkdirs();
            } else {

                File file = new File(outputDirectory + File.separator + szName);

                if (!isInsideDir(new File(outputDirectory), file)) {
                    inZip.close();
                    throw new IOException("Entry is outside of the target dir: "
                        + zipEntry.getName());
                }

                // Parent folders come only from directory entries, so a file entry is expected to
                // follow the entry for its folder; otherwise createNewFile throws IOException.
                file.createNewFile();

                // get the output stream of the file
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    byte[] buffer = new byte[1024];

                    // read (len) bytes into buffer
                    while ((len = inZip.read(buffer)) != -1) {

                        // write (len) byte from buffer at the position 0
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                } finally {
                    out.close();
                }
            }
        }
        } finally {
            inZip.close();
        }
    }

    /**
     * Reports any failure as false and returns true only after every entry is written. Directory
     * targets are built by plain concatenation, so unzip_path should end with a separator:
     * "/sd/out/" + "img/" gives "/sd/out/img/".
     */
    public static boolean upZipFile(String zipPath, String unzip_path) {
        ZipFile zipFile;

        try {
            zipFile = new ZipFile(zipPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        try {
        // 获取zip文件内的实体
        Enumeration<?> zipEntries = zipFile.entries();
        ZipEntry zipEntry = null;
        FileOutputStream out;
        InputStream input;
        OutputStream output;
        File temp;
        byte[] buffer = new byte[BUFFER * BUFFER];

        int readNum;

        while (zipEntries.hasMoreElements()) {
            zipEntry = (ZipEntry) zipEntries.nextElement();

            if (zipEntry.isDirectory()) {
                String dirstr = unzip_path + zipEntry.getName();
                Log.e("zip", dirstr);
                dirstr.trim();
                temp = new File(dirstr);

                try {
                    if (!isInsideDir(new File(unzip_path), temp)) {
                        return false;
                    }
                } catch (IOException e) {
                    return false;
                }

                // mkdir creates only the last level, so nested directory entries rely on their
                // parents appearing earlier.
                temp.mkdir();
            } else {
                try {
                    // Backslashes are normalized the same way getRealFileName does, so the checked
                    // path is the one actually written.
                    File target = new File(unzip_path,
                        zipEntry.getName().replace("\\", "/"));

                    if (!isInsideDir(new File(unzip_path), target)) {
                        return false;
                    }
                } catch (IOException e) {
                    return false;
                }

                // getRealFileName also creates any intermediate directories the entry name
                // implies.
                temp = ZipUtil.getRealFileName(unzip_path, zipEntry.getName());

                try {
                    out = new FileOutputStream(temp);
                } catch (FileNotFoundException ex) {
                    return false;
                }

                output = new BufferedOutputStream(out);

                try {
                    input = new BufferedInputStream(zipFile
                        .getInputStream(zipEntry));
                } catch (IOException ex) {
                    closeQuietly(output);
                    return false;
                }

                try {
                    while ((readNum = input.read(buffer, 0, BUFFER)) != -1) {
                        output.write(buffer, 0, readNum);
                    }
                } catch (IOException ex) {
                    closeQuietly(input);
                    closeQuietly(output);
                    return false;
                }

                try {
                    input.close();
                    output.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }

        try {
            zipFile.close();
        } catch (IOException e) {
            return false;
        }
        } finally {
            // Runs on every early return inside the loop as well, so the ZipFile is closed even
            // when an entry fails.
            closeQuietly(zipFile);
        }

        return true;
    }

    /**
     * An IOException on close is printed instead of propagated, so cleanup cannot replace the
     * result being returned.
     */
    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 给定根目录，返回一个相对路径所对应的实际文件名.
    public static File getRealFileName(String baseDir, String absFileName) {
        // Worked example: baseDir "/out" and "a\b\c.txt" become segments [a, b, c.txt]. The method
        // creates "/out/a/b" if missing and returns "/out/a/b/c.txt". A single-segment name just
        // returns "/out/name" and creates nothing.
        absFileName = absFileName.replace("\\","/");
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;

        if (dirs.length > 1) {

            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                ret = new File(ret, substr);

            }

            if (!ret.exists()) {
                ret.mkdirs();
            }

            substr = dirs[dirs.length - 1];
            ret = new File(ret, substr);

            return ret;
        } else {
            ret = new File(ret, absFileName);
        }

        return ret;
    }

    /**
     * 压缩文件
     *
     * @param folderPath folderPath
     * @param filePath filePath
     * @throws Exception 异常
     */
    public static void zipFolder(String folderPath, String filePath)
        throws Exception {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(filePath));
        File srcFile = new File(folderPath);
        // Entry names start at the source's own name: for "/sd/logs", the parent "/sd/" is the
        // base and entries read "logs" + separator + "a.txt".
        ZipUtil.zipFiles(srcFile.getParent() + File.separator, srcFile
            .getName(), zos);
        // finish writes the archive's central directory; without it the output is not a readable
        // zip.
        zos.finish();
        zos.close();
    }

    /**
     * @param folderPath folderPath
     * @param filePath filePath
     * @param zipOut zipOut
     * @throws Exception 异常
     */
    private static void zipFiles(String folderPath, String filePath,
        ZipOutputStream zipOut) throws Exception {
        if (zipOut == null) {
            return;
        }

        // folderPath stays the fixed base while filePath grows with each level, so the entry name
        // is always the path relative to that base.
        File file = new File(folderPath + filePath);

        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                zipOut.putNextEntry(zipEntry);

                int len;
                byte[] buffer = new byte[4096];

                while ((len = inputStream.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, len);
                }

                zipOut.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            // list returns null for a path that is neither a file nor a readable directory, so a
            // missing source throws NullPointerException at the length check.
            String fileList[] = file.list();

            // 如果没有子文件, 则添加进去即可
            if (fileList.length <= 0) {
                // An empty folder gets its own entry with a trailing separator so it still exists
                // after extraction.
                ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
                zipOut.putNextEntry(zipEntry);
                zipOut.closeEntry();
            }

            // 如果有子文件, 遍历子文件
            for (int i = 0; i < fileList.length; i++) {
                ZipUtil.zipFiles(folderPath, filePath + File.separator
                    + fileList[i], zipOut);
            }
        }
    }

    /**
     * @param zipPath zip路径
     * @param fileName 文件名称
     * @return InputStream 输入流
     * @throws Exception 异常
     */
    public static InputStream upZip(String zipPath, String fileName)
        throws Exception {
        // The ZipFile stays open while the returned stream is read; the stream yields only the
        // named entry's bytes.
        ZipFile zipFile = new ZipFile(zipPath);
        java.util.zip.ZipEntry zipEntry = zipFile.getEntry(fileName);

        return zipFile.getInputStream(zipEntry);
    }

    /**
     * @param zipPath 压缩文件
     * @param hasFolder 是否包含来文件夹
     * @param hasFile 是否包含文件名
     * @return 获得每个的文件
     * @throws Exception 异常
     */
    public static List<File> getFileList(String zipPath, boolean hasFolder,
        boolean hasFile) throws Exception {
        // The returned Files are relative entry names, not resolved against any directory, and
        // nothing is extracted.
        List<File> list = new ArrayList<File>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry;

        while ((zipEntry = inZip.getNextEntry()) != null) {

            String szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {

                // get the folder name of the widget
                szName = szName.substring(0, szName.length() - 1);

                File f = new File(szName);

                if (hasFolder) {
                    list.add(f);
                }
            } else {
                File f = new File(szName);

                if (hasFile) {
                    list.add(f);
                }
            }
        }

        inZip.close();

        return list;
    }

}
