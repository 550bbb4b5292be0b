/*
 * Search scene of the app list, built via create(), whose type 1 matches ActiveAppCache's SEARCH
 * id.
 */
package app.activeapp;

public class SearchScene extends AppListBase {

    private SearchScene() {
    }

    public static SearchScene create() {
        return new SearchScene();
    }

    @Override
    protected int getType() {
        return 1;
    }
}
