package app.account.data;

/**
 * The third-party binding request queue the list presenter holds; its requests go through RequestSender and HttpProxy.
 */
public class ThirdAccessorRequester {
}
