package app.account.data;

/**
 * The safe centre's emergency contact requester slot on its presenter.
 */
public class EmergencyRequester {
}
