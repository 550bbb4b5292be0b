package overscroll.decor;

/**
 * Turns a list's bounce at its ends on and off.
 */
public interface ICardService {

    void enableOverScroll();

    void disableOverScroll();
}
