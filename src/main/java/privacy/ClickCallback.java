package privacy;

/**
 * The only Callback type that DialogClickListener can cast without throwing.
 */
public class ClickCallback implements PrivacyHost.Callback {
}
