/*
 * Builds a multipart form POST from the base request's string params plus any added files. It can
 * wrap the body so that writing it to the network reports progress. createBody puts the text
 * fields first and then the file parts in insertion order. ProgressBody passes content type and
 * length through unchanged and counts the bytes going through writeTo, posting a callback only
 * when the whole-number percentage changes.
 */
package com.garnedor.mp.sdk.core.net.http.request;

import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 文件上传：multipart/form-data POST，写出时回调 onProgress，响应不解信封
 */
public class UploadRequest extends BaseHttpRequest<UploadRequest> {

    private final ProgressCallback<?> progressCallback;
    /**
     * LinkedHashMap keeps file parts in addFile order; reusing a key replaces the earlier file but
     * keeps its original position.
     */
    private final Map<String, File> files = new LinkedHashMap<>();

    public UploadRequest(String path, ProgressCallback<?> progressCallback) {
        super("POST", path, false);
        this.progressCallback = progressCallback;
    }

    public UploadRequest addFile(String key, File file) {
        // Null keys or files are dropped without error, so the builder chain continues.
        if (key != null && file != null) {
            files.put(key, file);
        }
        return this;
    }

    @Override
    protected RequestBody createBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params comes from the base class, and each entry becomes a plain text field ahead of the
        // files.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            // The type is guessed from the file name alone; an unknown extension falls back to
            // application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            builder.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        RequestBody body = builder.build();
        // Without a progress callback the multipart body is sent as is, with no counting.
        return progressCallback == null ? body : new ProgressBody(body, progressCallback);
    }

    // 计数写出的字节，按百分比变化回调进度（主线程）
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressCallback<?> callback;

        ProgressBody(RequestBody delegate, ProgressCallback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            // A fresh counting sink is made on each writeTo call, so the counters restart if the
            // body is written again.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                // Starting at -1 makes the first write always report, even at 0%.
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Copied into finals so the posted lambda keeps this write's values rather
                    // than later ones.
                    final long done = written;
                    // If the length is unknown (-1) or zero, the fraction stays 0, so only the
                    // first write reports.
                    final float fraction = total > 0 ? done * 1f / total : 0f;
                    // Reports on a change of whole percent only. For 200000 bytes, writes of 8192
                    // give 4%, 8% and 12%, so there are at most 101 reports however small the
                    // writes are.
                    if ((int) (fraction * 100) != lastPercent) {
                        lastPercent = (int) (fraction * 100);
                        post(() -> callback.onProgress(done, total, fraction));
                    }
                }
            });
            delegate.writeTo(counting);
            // Pushes what the Okio buffer still holds through the counting sink, so the last bytes
            // are both sent and counted.
            counting.flush();
        }
    }
}
