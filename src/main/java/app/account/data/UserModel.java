package app.account.data;

/**
 * The user centre's user repository; the presenter keeps one while it lives and sends its requests through RequestSender.
 */
public class UserModel {
}
