/*
 * Wraps an OkHttp response body so that reading it reports the download percentage to the
 * ProgressListener registered under the request URL in ProgressInterceptor.LISTENER_MAP.
 */
package com.garnedor.mp.uicore.util.Glide;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.responseBody = responseBody;
        // Looked up only once, here, so a listener added for url after this body is built is never
        // called.
        listener = ProgressInterceptor.LISTENER_MAP.get(url);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Created lazily and cached, so every caller reads through the same counting source.
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {
        int currentProgress;
        long totalBytesRead = 0L;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            // read() returns the number of bytes read, or -1 if this source is exhausted.
            long fullLength = responseBody.contentLength();
            if (fullLength < 0) {
                // Without a known length no percentage can be given.
                return bytesRead;
            }
            if (bytesRead == -1) {
                // End of stream sets the total to the full length, so the percentage reaches 100.
                totalBytesRead = fullLength;
            } else {
                totalBytesRead += bytesRead;
            }
            // For example, 512 of 2048 bytes gives 25. The listener hears only about changes in
            // the percentage and is dropped once all bytes have been counted.
            int progress = (int) (totalBytesRead * 100.0f / fullLength);
            if (listener != null && progress != currentProgress) {
                listener.onProgress(progress);
            }
            if (listener != null && totalBytesRead == fullLength) {
                listener = null;
            }
            currentProgress = progress;
            return bytesRead;
        }
    }
}
