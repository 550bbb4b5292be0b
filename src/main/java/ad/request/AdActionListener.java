/*
 * Declares two callbacks, one for an ad's dismissal and one for a click.
 */
package ad.request;

public interface AdActionListener {

    void onDismiss();

    void onClick();

}
