/*
 * Wraps every OkHttp call: it adds encryption headers to the outgoing request, then rebuilds the
 * response with its body decrypted and, for two encodings, decompressed. The key and the header
 * value are read from the remote configuration on each request. The response's Content-Encoding
 * and IV headers then select how decrypt handles the bytes.
 */
package io.branch.search;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DecryptingInterceptor implements Interceptor {

    public final SdkInstance core;

    public DecryptingInterceptor(SdkInstance core) {
        this.core = core;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        final String encryptionKey = core.getRemoteConfiguration().getEncryptionKey();
        final Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.header("X-Branch-Encryption", core.getRemoteConfiguration().getEncryptionHeader());
        // Advertises the three encodings that decrypt knows how to undo.
        requestBuilder.header("Accept-Encoding", "bncencv2,bncencv3,bncencv3z");

        Response response = chain.proceed(requestBuilder.build());

        final ResponseBody body = response.body();
        final String initVector = response.header("X-Branch-IV");
        String mode = response.header("Content-Encoding");

        // Any non-null body is replaced and labelled as JSON, even when no decryption was done.
        if (body != null) {
            response = response.newBuilder()
                    .body(ResponseBody.create(NetworkConstants.JSON_MEDIA_TYPE, decrypt(body, mode, initVector, encryptionKey)))
                    .build();
        }

        return response;
    }

    public final byte[] decrypt(ResponseBody body, String mode, String initVector, String encryptionKey) throws IOException {
        boolean v2mode = "bncencv2".equals(mode);
        boolean v3zmode = "bncencv3z".equals(mode);

        boolean encrypted = "bncencv3".equals(mode)
                || v2mode
                || v3zmode;

        try {
            byte[] plainBytes = body.bytes();
            // Without an IV the bytes are not decrypted, yet the v2 and v3z modes still decompress
            // them.
            if (encrypted && initVector != null) {
                plainBytes = Crypto.decrypt(plainBytes, initVector, encryptionKey);
            }

            // v2 bodies are inflated and v3z bodies gunzipped; plain v3 and unknown encodings
            // return the bytes unchanged.
            if (v2mode) {
                return GzipUtils.inflate(plainBytes);
            } else if (v3zmode) {
                return GzipUtils.gunzip(plainBytes);
            } else {
                return plainBytes;
            }
        } catch (GeneralSecurityException | IOException e) {
            // Crypto and I/O failures both surface as MessageException carrying only the original
            // message.
            throw new Crypto.MessageException(e.getMessage());
        }
    }

}
