package app.account.data;

/**
 * The user centre's profile model slot on the presenter.
 */
public class ProfileModel {
}
