/*
 * Streams a GET response body into a file and reports byte progress through the callback's success
 * path. The setters choose where the file lands, and request() raises onStart before the base
 * class sends the call. onResponseBody copies the body to disk in 8 KB reads, deletes the partial
 * file on any failure, and makes the final report only after the file is closed.
 */
package com.garnedor.mp.sdk.core.net.http.request;

import android.text.TextUtils;

import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 文件下载：GET 并写入 {root}/{dirName}/{fileName}。
 * Progress goes to onSuccess(DownProgress) repeatedly; the last call comes after the file is
 * closed and has downloadSize == totalSize. A failed download is removed.
 */
public class DownloadRequest extends BaseHttpRequest<DownloadRequest> {

    /**
     * Minimum gap in milliseconds between two in-loop progress reports, so fast reads do not flood
     * the callback.
     */
    private static final long PROGRESS_INTERVAL = 100;

    /**
     * Empty means the root is the SDK download folder of the current user's company.
     */
    private String rootName = "";
    /**
     * Empty puts the file directly in the root.
     */
    private String dirName = "";
    /**
     * Has no default and names the target file, so it must be set before the response arrives.
     */
    private String fileName;

    public DownloadRequest(String path) {
        super("GET", path, false);
    }

    // "" = SDK 下载目录，否则为绝对路径
    public DownloadRequest setRootName(String rootName) {
        this.rootName = rootName;
        return this;
    }

    public DownloadRequest setDirName(String dirName) {
        this.dirName = dirName;
        return this;
    }

    public DownloadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    // MPHttpClient's download methods, unlike its others, leave onStart to the request
    @Override
    public <T> void request(HttpCallback<T> callback) {
        // Raised here, ahead of the base request, so start comes before any progress report.
        callback.onStart();
        super.request(callback);
    }

    @Override
    protected <T> void onResponseBody(Response response, HttpCallback<T> callback, Type type) throws Exception {
        String root = TextUtils.isEmpty(rootName)
                ? FileUtil.getSDKDownloadPath(HttpClient.getContext(), SDKInit.getUser().getCompId()) : rootName;
        File dir = TextUtils.isEmpty(dirName) ? new File(root) : new File(root, dirName);
        // mkdirs' result is not checked; if the folder cannot be made, opening the output stream
        // fails instead.
        dir.mkdirs();
        File file = new File(dir, fileName);
        // OkHttp gives -1 when the server sends no length, and that case is handled below through
        // total < 0.
        long total = response.body().contentLength();
        long done = 0;
        // Starting at 0 lets the first chunk pass the 100 ms gate, because the clock is far past
        // 0.
        long lastPost = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                long now = System.currentTimeMillis();
                // Skips the in-loop report once done reaches total, so the done == total report
                // only comes after the file is closed. Example: total 20000 with reads of 8192,
                // 8192 and 3616 reports 8192, then 16384 only if 100 ms have passed, and never
                // 20000 here.
                if ((total < 0 || done < total) && now - lastPost >= PROGRESS_INTERVAL) {
                    lastPost = now;
                    success(callback, new DownProgress(total, done));
                }
            }
        } catch (Exception e) {
            // Try-with-resources has already closed both streams at this point, so the partial
            // file can be deleted before the error is rethrown.
            file.delete();
            throw e;
        }
        // With an unknown length the byte count becomes the total, so the final report has equal
        // sizes either way.
        success(callback, new DownProgress(total < 0 ? done : total, done));
    }
}
