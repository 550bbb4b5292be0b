package privacy;

/**
 * The only Callback2 type that DialogClickListener can cast without throwing.
 */
public class ClickCallback implements PrivacyHost.Callback2 {
}
