/*
 * Holds the Athena tid: 1020 when ScreenUtils.disabledFlag is set, otherwise 1070.
 */
package ads.analytics;

import app.systembar.ScreenUtils;

public class AdConstants {
    public static final int athenaTid = ScreenUtils.disabledFlag ? 1020 : 1070;
}
