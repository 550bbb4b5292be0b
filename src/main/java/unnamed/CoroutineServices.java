/*
 * Supplies kotlinx.coroutines with its Android providers as one-element iterators: the Android
 * exception pre-handler and the Android main-dispatcher factory. Each call builds a fresh
 * instance.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

// Fixed provider lists used in place of ServiceLoader lookups.
public final class CoroutineServices {
  public static Iterator exceptionHandlers() {
    CoroutineExceptionHandler[] handlers;
    try {
      handlers = new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()};
    } catch (Throwable e) {
      // A failure to construct the provider is rethrown as ServiceConfigurationError, the same
      // error type ServiceLoader iteration reports, so callers handle it the same way.
      throw new ServiceConfigurationError(e.getMessage(), e);
    }

    return Arrays.asList(handlers).iterator();
  }

  public static Iterator dispatcherFactories() {
    MainDispatcherFactory[] factories;
    try {
      factories = new MainDispatcherFactory[]{new AndroidDispatcherFactory()};
    } catch (Throwable e) {
      throw new ServiceConfigurationError(e.getMessage(), e);
    }

    return Arrays.asList(factories).iterator();
  }
}
