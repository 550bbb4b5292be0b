/*
 * Reports upload and download byte counts for requests tagged with RequestArgs, through that tag's
 * Callback. intercept swaps in ProgressRequestBody when upload progress is on and the request has
 * a body, and ProgressResponseBody when download progress is on; untagged requests pass through
 * untouched. Each wrapper pushes data through a forwarding sink or source that adds every chunk to
 * its own ProgressCounter. After each chunk it posts a callback to the main thread with that
 * counter, so the callback always runs off the network thread.
 */
package app.net.interceptor;

import com.galviza.bpsdkplaykit.net.ex.callback.Callback;

import app.client.sdk.net.http.progress.ProgressCounter;

import sdk.base.core.net.request.call.args.RequestArgs;
import sdk.base.core.net.request.util.ExceptionHandler;
import sdk.base.core.net.request.util.ThreadUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class ProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        RequestArgs argsObj = request.tag(RequestArgs.class);
        // With no RequestArgs tag both branches are skipped and the request reaches the chain
        // unchanged at the return below.
        if (argsObj != null) {
            // Rebuilding keeps the request's original method.
            if (argsObj.isUploadProgressEnabled() && request.body() != null) {
                request = request.newBuilder()
                        .method(request.method(), new ProgressRequestBody(request.body(), argsObj.getCallback()))
                        .build();
                //update new request to networkRequest
                argsObj.setRequest(request);
            }
            // Apply CustomProgressResponse to response object
            if (argsObj.isDownloadProgressEnabled()) {
                // The chain proceeds here only when download progress is on; the return below then
                // uses this response, so each path calls proceed exactly once.
                Response originResponse = chain.proceed(request);
                response = originResponse.newBuilder()
                        .body(new ProgressResponseBody(originResponse.body(), argsObj.getCallback()))
                        .build();
            }
        }
        // response is still null when there is no tag or download progress is off, so the possibly
        // rebuilt request is sent here instead.
        return response != null ? response : chain.proceed(request);
    }





    /**
     * Passes content type and length straight to the wrapped body; only reading through source()
     * is counted.
     */
    public static class ProgressResponseBody extends ResponseBody {

        public ResponseBody body;
        public Callback callback;
        public BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody body, Callback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is built once and cached, so every caller reads the same stream
            // and progress keeps adding to one counter.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ProgressSource(body.source()));
            }
            return bufferedSource;
        }




        public final class ProgressSource extends ForwardingSource {

            public final ProgressCounter counter = new ProgressCounter();

            public ProgressSource(Source source) {
                super(source);
                // Takes the total from the wrapped body's length, which OkHttp gives as -1 when it
                // is unknown; the counter then has no real total.
                counter.totalBytes = contentLength();
            }

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                //if the download has been finished, the bytes will be -1.We count this value as 0
                counter.addBytes(bytesRead == -1 ? 0 : bytesRead);
                if (callback != null) {
                    // A new runnable is posted on every read, the final -1 read included. Each one
                    // reads the shared counter when it runs, so it may show more bytes than were
                    // counted at posting.
                    ThreadUtils.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.downloadProgress(counter);
                        }
                    });
                }
                // The raw value is returned, so a -1 still tells the caller the stream has ended.
                return bytesRead;
            }

        }

    }




    /**
     * Request-side twin of ProgressResponseBody: the body is written through a counting sink, and
     * each write is reported as upload progress.
     */
    public static class ProgressRequestBody extends RequestBody {

        public RequestBody body;
        public Callback callback;
        public BufferedSink bufferedSink;

        public ProgressRequestBody(RequestBody body, Callback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            try {
                return body.contentLength();
            } catch (IOException e) {
                ExceptionHandler.handle(e);
                // An IOException while sizing is handed to ExceptionHandler and reported as -1,
                // the usual value for an unknown length, so the upload counter's total becomes -1.
                return -1;
            }
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A new sink and counter are made on each call, so if the body is written again the
            // count starts from zero.
            bufferedSink = Okio.buffer(new ProgressRequestSink(sink));
            //RequestBody  writeTo()
            body.writeTo(bufferedSink);
            //must call flush(), beause RealBufferSink has buffered sink data
            bufferedSink.flush();
        }


        public final class ProgressRequestSink extends ForwardingSink {

            public final ProgressCounter counter = new ProgressCounter();

            public ProgressRequestSink(Sink delegate) {
                super(delegate);
                counter.totalBytes = contentLength();
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Bytes are counted only after the delegate write returns, so a write that throws
                // adds nothing. For example, writes of 8192 and 100 bytes leave the counter at
                // 8292.
                counter.addBytes(byteCount);
                if (callback != null) {
                    ThreadUtils.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.uploadProgress(counter);
                        }
                    });
                }
            }
        }

    }
}
