/*
 * Declares a SelectDialog subclass whose protected constructor passes nulls, false and 0 to the
 * superclass.
 */
package app.share;

import com.transsion.xlauncher.folder.SelectDialog;

public class ShareSelectDialog extends SelectDialog {
    protected ShareSelectDialog() {
        super(null, null, null, false, 0);
    }
}
