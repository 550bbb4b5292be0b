/*
 * A subtype of the ad callback that adds no methods of its own.
 */
package app.ad.callback;

public interface ExtendedAdCallback extends AdCallback {
}
