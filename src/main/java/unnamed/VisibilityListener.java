package unnamed;

/**
 * Told when a card view's window becomes visible or hidden.
 */
public interface VisibilityListener {

    void onViewVisible();

    void onViewInvisible();
}
