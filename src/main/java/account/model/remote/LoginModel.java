package account.model.remote;

/**
 * The sign-in presenter's helper slot; the requests go through AccountRequester and CodeRequest.
 */
public class LoginModel {
}
