/*
 * Wraps another RequestBody to report upload progress. Length and content type come from the
 * wrapped body. writeTo sends the wrapped body's bytes through a new ProgressSink. That sink
 * counts the bytes and calls the listener whenever HttpClient.REFRESH_TIME ms have passed or the
 * count reaches the total. With no listener set, bytes are still counted but no callback runs.
 */
package com.lzy.okgo.request;

import java.io.IOException;

import app.net.http.HttpClient;
import app.net.http.utils.HttpLogger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    protected RequestBody requestBody; //被包装的请求体
    protected ProgressSink progressSink;
    protected ProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public long contentLength() {
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            HttpLogger.printStackTrace(e);
        }
        return -1;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new ProgressSink on each call resets the counters if the body is written again. The
        // flush pushes the last buffered bytes through, so the final progress callback is not
        // skipped.
        BufferedSink countingSink = Okio.buffer(progressSink = new ProgressSink(sink));
        requestBody.writeTo(countingSink);
        countingSink.flush();
    }

    /** 定义一个接口，返回上传时的进度等信息 */
    public interface ProgressListener {

        /**
         * @param currentSize 当前上传的大小
         * @param totalSize 总大小
         * @param networkSpeed 当前的网速
         */
        void onProgress(long currentSize, long totalSize, long networkSpeed);
    }

    protected final class ProgressSink extends ForwardingSink {

        private long bytesWritten = 0;//当前写入字节数
        private long totalBytes = 0;//总字节长度
        /**
         * Starts at 0, so the first write always passes the interval check and triggers a callback
         * at once.
         */
        private long lastTime;
        private long lastBytes;

        public ProgressSink(Sink sink) {
            super(sink);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (totalBytes <= 0) totalBytes = contentLength();
            bytesWritten += byteCount;
            long curTime = System.currentTimeMillis();
            //达到刷新间隔或写完时回调进度
            if ((curTime - lastTime) >= HttpClient.REFRESH_TIME || bytesWritten == totalBytes) {
                // Whole seconds by integer division: 1500 ms gives 1 and 999 ms gives 0, bumped to
                // 1 to avoid dividing by zero. For example, 300000 bytes over 1500 ms reports
                // 300000 per second.
                long useTime = (curTime - lastTime) / 1000;
                if (useTime == 0) useTime++;
                long networkSpeed = (bytesWritten - lastBytes) / useTime;
                if (progressListener != null) progressListener.onProgress(bytesWritten, totalBytes, networkSpeed);
                lastTime = System.currentTimeMillis();
                lastBytes = bytesWritten;
            }
        }
    }
}
