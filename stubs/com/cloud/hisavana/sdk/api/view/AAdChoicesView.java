/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the AdChoices mark of an ad, an image.
 */
package com.cloud.hisavana.sdk.api.view;

import android.content.Context;
import android.widget.ImageView;

public class AAdChoicesView extends ImageView {
    public AAdChoicesView(Context context) {
        super(context);
    }
}
