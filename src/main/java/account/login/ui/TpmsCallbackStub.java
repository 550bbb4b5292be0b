/*
 * Class implementing the SDK's Callback interface, with no members of its own.
 */
package account.login.ui;

public class TpmsCallbackStub implements com.hoffnung.tpms_sdk.TpmsSdk.Callback {
}
