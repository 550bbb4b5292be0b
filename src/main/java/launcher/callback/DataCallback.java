/*
 * Result callback: onResult is required; onStart and onError default to no-ops.
 */
package launcher.callback;

public abstract class DataCallback<T> {
    public abstract void onResult(T data);

    public void onStart() {}

    public void onError(int errorcode, String errorMsg) {}
}
