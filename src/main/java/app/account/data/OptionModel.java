package app.account.data;

/**
 * The user centre's option repository; while the presenter holds one, it offers the logout option.
 */
public class OptionModel {
}
