/*
 * Wraps an OkHttp response body so that reading it reports download percentage to a listener,
 * found in ProgressInterceptor.LISTENER_MAP by the request URL at construction. source() wraps the
 * delegate's source in ProgressSource once and caches the buffered result, so all reads share one
 * byte count. Each read adds to the total, works out a percentage, calls the listener only when
 * that changed, and drops the listener once the total equals the content length.
 */
package org.calbetor.base.glide;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * ResponseBody 的包装类，实现了下载进度的监听。
 */

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.responseBody = responseBody;
        // Null when no listener is registered for this URL; reads then pass through and nothing is
        // reported.
        this.listener = ProgressInterceptor.LISTENER_MAP.get(url);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * 将 Source 进行进度信息装饰。
     */
    @Override
    public BufferedSource source() {
        // Cached so repeated source() calls share one stream and one running total.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {
        /**
         * 当前读取字节数
         */
        long totalBytesRead = 0L;
        /**
         * 上一次响应的当前进度
         */
        int currentProgress;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);

            long fullLength = responseBody.contentLength();
            if (bytesRead == -1) {
                // At end of stream the total jumps to the full length, so a known length ends at
                // 100.
                totalBytesRead = fullLength;
            } else {
                totalBytesRead += bytesRead;
            }
            // Percent of content length, e.g. 512 of 2048 bytes gives 25.
            // With no declared length, 0 is held until end of stream, which gives 100.
            int progress = fullLength > 0 ? (int) (100f * totalBytesRead / fullLength)
                    : (bytesRead == -1 ? 100 : 0);

            // currentProgress starts at 0, so reads that are still at 0% call nothing.
            if (listener != null && progress != currentProgress) {
                listener.onProgress(progress);
            }
            // With unknown length (-1) the total is set to -1 at end of stream and equals
            // fullLength, so the listener is released then too.
            if (listener != null && totalBytesRead == fullLength) {
                listener = null;
            }
            currentProgress = progress;
            return bytesRead;
        }
    }
}
