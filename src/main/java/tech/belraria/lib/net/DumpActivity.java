/*
 * Starts PalmIdService and finishes at once, so launching this activity shows nothing.
 */
package tech.belraria.lib.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class DumpActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, PalmIdService.class);
        // Started rather than bound, because the service's onBind returns null.
        startService(intent);

        finish();
    }
}
