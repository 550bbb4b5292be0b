/*
 * The service's only custom behavior is its dump handler, which lets a dump request switch
 * AppMode.mode at runtime. It cannot be bound, because onBind returns null, so it has to be
 * started, for example by DumpActivity. The other lifecycle overrides only delegate to Service.
 */
package tech.belraria.lib.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class PalmIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("\n palmID === ");
        writer.println("\n------------------------------------------------------");

        int opti = 0;
        // Scans leading options and stops at the first null, empty or dash-less argument. The
        // value after -mode is not skipped, but values such as dev have no leading dash, so the
        // next pass ends the loop.
        while (opti < args.length) {
            String opt = args[opti];
            if (opt == null || opt.length() <= 0 || opt.charAt(0) != '-') {
                break;
            }
            opti++;
            if ("-mode".equals(opt) && args.length > opti) {
                String arg = args[opti];
                if ("dev".equals(arg)) {
                    AppMode.mode = AppMode.DEVELOPMENTING;
                    writer.println("App is dev");
                } else if ("pre".equals(arg)) {
                    AppMode.mode = AppMode.PRE_PRODUCTION;
                    writer.println("App is pre");
                } else if ("test".equals(arg)) {
                    AppMode.mode = AppMode.TESTING;
                    writer.println("App is test");
                } else {
                    AppMode.mode = AppMode.PRODUCTION;
                    writer.println("App is prod");
                }
            }
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
