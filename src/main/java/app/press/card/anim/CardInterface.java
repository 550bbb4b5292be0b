package app.press.card.anim;

/**
 * An animation step that an animator listener starts.
 */
public interface CardInterface {
    void start();
}
