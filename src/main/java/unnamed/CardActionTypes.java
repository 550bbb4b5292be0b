/*
 * Lists the tracking event names that CardActionExecutor handles locally by refreshing the card.
 */
package unnamed;

public class CardActionTypes {
    public static final String[] actionTypes = {"refresh_cl", "lgnored_this_time_cl", "retry_refresh_cl"};
}
