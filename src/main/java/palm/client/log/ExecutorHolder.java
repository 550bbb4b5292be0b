package palm.client.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The PalmID client's shared background executor. */
public class ExecutorHolder {

    private static final ExecutorHolder INSTANCE = new ExecutorHolder();

    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }
}
