/*
 * Two-outcome callback: onSuccess gets the typed result, and onFailure gets a numeric code with a
 * message.
 */
package palm.client.net;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onFailure(int code, String msg);
}
