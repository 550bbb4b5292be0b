package account.sdk.lib.core.common.key;

/** A device key store that signs requests; requests go unsigned while none is set. */
public class CryptoProvider {

    public final String alias;

    public CryptoProvider(String alias) {
        this.alias = alias;
    }
}
