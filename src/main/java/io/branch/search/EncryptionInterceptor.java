/*
 * OkHttp interceptor that replaces a request body with its gzip-compressed, encrypted form and
 * adds headers that describe the encryption. For each request it makes a fresh 16-character IV and
 * reads the salt and data key from the session's remote configuration. The IV and the key go to
 * Crypto.encrypt, and the IV and the salt go out as headers. Requests without a body pass through
 * unchanged.
 */
package io.branch.search;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;

public class EncryptionInterceptor implements Interceptor {
    public final SdkInstance session;

    public EncryptionInterceptor(SdkInstance session) {
        this.session = session;
    }

    private static final String ENCRYPTION_HEADER = "X-Branch-Encryption";
    private static final String IV_HEADER = "X-Branch-IV";
    private static final String ENCODING_HEADER = "Content-Encoding";
    private static final String ENCODING_TYPE = "bncencv2";

    public final RequestBody encodeBody(RequestBody body, String iv) throws IOException {
        // A null body stays null, so a bodyless request's body can be passed in directly.
        if (body == null) return null;
        String dataKey = session.getRemoteConfiguration().getDataKey();

        final Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // The whole body is buffered in memory and compressed before it is encrypted, in a single
        // pass.
        final byte[] bodyBytes = buffer.readByteArray();
        try {
            final byte[] encrypted = Crypto.encrypt(GzipUtils.compress(bodyBytes), iv, dataKey);
            // The replacement body keeps the original content type but reports the encrypted
            // length, so the declared length matches the bytes written.
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return encrypted.length;
                }

                @Override
                public void writeTo(BufferedSink bufferedSink) throws IOException {
                    bufferedSink.write(encrypted);
                    bufferedSink.close();
                }
            };
        } catch (GeneralSecurityException e) {
            session.warn("EncryptionInterceptor.maybeEncode", e);
            // Security failures are logged under this tag and rethrown as Crypto.MessageException,
            // which carries only the original message.
            throw new Crypto.MessageException(e.getMessage());
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A new IV is made for each request, and the same value goes both into encryption and into
        // the IV header.
        final String iv = Crypto.randomAlphanumeric(16);
        String encryptionSalt = session.getRemoteConfiguration().getEncryptionSalt();
        Request request = chain.request();
        if (request.body() == null) {
            return chain.proceed(request);
        }
        // header() replaces any existing encryption and IV headers. addHeader() appends
        // Content-Encoding next to any value already present.
        request = request.newBuilder()
                .method(request.method(), encodeBody(request.body(), iv))
                .header(ENCRYPTION_HEADER, encryptionSalt)
                .header(IV_HEADER, iv)
                .addHeader(ENCODING_HEADER, ENCODING_TYPE)
                .build();
        return chain.proceed(request);
    }
}
