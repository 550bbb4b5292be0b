package account.sdk.lib.core.common.key;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The keys of one encrypted request: a fresh AES key and IV that encrypt the request and decrypt
 * its reply, the nonce the reply must carry back, and the verifyId of a code check.
 */
public class RequestKeys {

    private static final SecureRandom RANDOM = new SecureRandom();

    public final byte[] key = new byte[16];
    public final byte[] iv = new byte[16];
    public final String nonce = UUID.randomUUID().toString();
    public String verifyId;

    public RequestKeys() {
        RANDOM.nextBytes(key);
        RANDOM.nextBytes(iv);
    }
}
