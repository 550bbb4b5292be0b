/*
 * Zero-screen scene of the app list, built via create(), whose type 2 matches ActiveAppCache's
 * ZERO_SCREEN id.
 */
package app.activeapp;

public class ZeroScreenScene extends AppListBase {

    private ZeroScreenScene() {
    }

    public static ZeroScreenScene create() {
        return new ZeroScreenScene();
    }

    @Override
    protected int getType() {
        return 2;
    }
}
