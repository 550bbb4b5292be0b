/*
 * Owns the on-device search stores and the system broadcast receivers that keep them current. The
 * constructor registers this object with the host for closing. Unless the configuration is
 * disabled, it links a SQLiteManager and a RawSQLiteManager, starts an app listener, and registers
 * locale, profile-removed and profile-added receivers; close unregisters these. The tracking
 * methods do nothing when the search manager is missing or the configuration is disabled. Query
 * hints and zero-state requests are handed to Kotlin helpers.
 */
package io.branch.search;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.branch.search.internal.BundleUpdate;
import io.branch.search.internal.rawsqlite.BundleUpdateService;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("StaticFieldLeak")
public class LocalInterface implements CloseableResource {

    /**
     * Set by startSearch once readiness has been requested, so that later startSearch calls return
     * early.
     */
    public boolean initialized = false;

    public final @NonNull SdkInstance host;
    public final BranchJobManager jobManager;

    public SQLiteManager searchManager;
    public RawSQLiteManager suggestionManager;

    public LocalInterface(@NonNull SdkInstance host) {
        this(host, new BranchJobManager(host, new ReentrantLock()));
    }

    public LocalInterface(@NonNull SdkInstance host,
                   @NonNull BranchJobManager jobManager) {

        this.host = host;
        // Registered before the disabled check, so close still runs for a disabled instance. In
        // that case every receiver field is null and each unregister step is skipped.
        this.host.addCloseable(this);
        this.jobManager = jobManager;
        // When disabled, both managers, the listener and the receivers stay null, so
        // getSuggestionManager and the alias getters return null.
        if(host.getConfig().isDisabled()) return;

        final Context ctx = host.getContext();

        // Created first because the app listener and the suggestion manager both take it. The
        // suggestion manager is initialized with it before searchManager.init receives the
        // suggestion manager back.
        searchManager = new SQLiteManager(host);

        connectivityMonitor = new LauncherAppListener(ctx, searchManager);
        suggestionManager = new RawSQLiteManager(host);
        suggestionManager.addListener(searchManager);
        suggestionManager.initialize(searchManager);
        searchManager.init(suggestionManager);
        connectivityMonitor.register();

        registerLocaleReceiver(ctx);
        registerProfileRemovedReceiver(ctx);
        registerProfileAddedReceiver(ctx);
    }

    public TaskScheduler getJobScheduler() { return jobManager; }

    public RawSQLiteManager getSuggestionManager() { return suggestionManager; }

    public LauncherAppListener connectivityMonitor;
    public BroadcastReceiver localeReceiver;
    public BroadcastReceiver profileRemovedReceiver;
    public BroadcastReceiver profileAddedReceiver;


    /**
     * The null check covers the disabled case, where the receiver was never created or registered.
     */
    public final void unregisterProfileAddedReceiver(@NonNull Context ctx) {
        if (profileAddedReceiver != null) ctx.unregisterReceiver(profileAddedReceiver);
    }

    public final void unregisterLocaleReceiver(@NonNull Context ctx) {
        if (localeReceiver != null) ctx.unregisterReceiver(localeReceiver);
    }

    public final void unregisterProfileRemovedReceiver(@NonNull Context ctx) {
        if (profileRemovedReceiver != null) ctx.unregisterReceiver(profileRemovedReceiver);
    }

    @Override public void close() {
        if(host == null) return;
        Context ctx = host.getContext();

        if (connectivityMonitor != null) connectivityMonitor.unregister();
        unregisterProfileAddedReceiver(ctx);
        unregisterProfileRemovedReceiver(ctx);
        unregisterLocaleReceiver(ctx);
    }

    /**
     * Returns null both when no search manager exists and when the configuration is disabled.
     */
    @Nullable public HistoricalTrackingStatus getTrackingStatus() {
        if (searchManager == null || host.getConfig().isDisabled()) return null;
        return searchManager.getTrackingStatus();
    }

    public void setTrackingStatus(@NonNull HistoricalTrackingStatus status) {
        if (searchManager == null || host.getConfig().isDisabled()) return;
        searchManager.setLatestTrackingStatus(status);
    }

    /**
     * Unlike the tracking methods, this checks only that the suggestion manager exists, not the
     * disabled flag.
     */
    public void updateBundles(BundleUpdate.Callback callback) {
        if(suggestionManager != null) suggestionManager.updateBundles(callback);
    }

    public void addSearchClick(@NonNull SearchClick click) {
        if (searchManager == null || host.getConfig().isDisabled()) return;
        searchManager.addSearchClick(click);
    }

    public void addAppClick(@NonNull AppClickRecord click) {
        if (searchManager == null || host.getConfig().isDisabled()) return;
        searchManager.addAppClick(click);
    }

    public void trackEvents(@NonNull UnifiedVirtualRequestEntity requestData,
                               @NonNull List<UnifiedEntity> results) {
        if (searchManager == null || host.getConfig().isDisabled()) return;
        searchManager.addVirtualRequest(requestData, results);
    }

    public void reportItems(@NonNull List<UnifiedImpressionRecord> items) {
        if (searchManager == null || host.getConfig().isDisabled()) return;
        searchManager.addImpressions(items);
    }

    /**
     * Starts the update service and then the suggestion manager itself, and does nothing when the
     * suggestion manager is null.
     */
    public void refresh() {
        if (suggestionManager == null) return;
        suggestionManager.startUpdateService();
        suggestionManager.start();
    }

    public void fetchQueryHints(SearchContext context, QueryHintRequest request, EntityListener listener, androidx.core.os.CancellationSignal signal) {
        LocalInterfaceRewriteKt.localQueryHint(request, listener, context, signal);}

    public void fetchZeroState(SearchContext context, ZeroStateRequest token, ResponseHandler handler, androidx.core.os.CancellationSignal signal) {
        LocalInterfaceRewriteKt.zeroStateWithCallback(token, handler, context, signal);
    }

    /**
     * Registers a broadcast receiver to receive system locale changes.
     * Will update modules & storage if necessary
     */
    public final void registerLocaleReceiver(@NonNull Context ctx) {
        // The receiver is created at most once. A second call only logs and keeps the first
        // registration.
        if (localeReceiver == null) {
            localeReceiver = new BroadcastReceiver() {
                private void refreshLocale() {
                    // Updates the modules first, then replaces the environment with one built from
                    // the new context, then starts a bundle update.
                    host.getModuleRegistry().onLocaleChanged(host.getContext());
                    host.getConfig().setEnvironment(new AppEnvironment(host.getContext()));
                    BundleUpdateService.start(host);
                }
                @Override public void onReceive(Context context, Intent intent) {
                    Locale currentLocale = Util.getLocale(context);
                    String currentLanguage = host.getModuleRegistry().getLanguageTag();

                    // Compares the module registry's language tag with the current locale's tag,
                    // for example "en-US" against "fr-FR". Only a mismatch triggers the refresh,
                    // which is deferred until the search manager is ready.
                    if (!currentLanguage.equals(currentLocale.toLanguageTag())) {
                        getSearchManagerAlias().runWhenReady(this::refreshLocale);
                    }
                }
            };
            ctx.registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        } else {
            host.info("LocalInterface", "Registering duplicate callback for language changes.");
        }
    }

    /**
     * Registers a broadcast receiver to receive system user profile additions.
     */
    public final void registerProfileAddedReceiver(@NonNull Context ctx) {
        if (profileAddedReceiver == null) {
            profileAddedReceiver = new BroadcastReceiver() {
                private void syncLocalData() {
                    getSearchManagerAlias().syncLocalData();
                }
                @Override public void onReceive(Context context, Intent intent) {
                    final UserManager userManager = context.getSystemService(UserManager.class);
                    final UserHandle newProfileUserHandle = intent.getParcelableExtra(
                            Intent.EXTRA_USER);
                    new StringBuilder().append("onManagedProfileAdded, UserHandle ID = ")
                            .append(userManager.getSerialNumberForUser(newProfileUserHandle));

                    // The sync is posted to the search manager's handler, so it does not run
                    // inside onReceive.
                    getSearchManagerAlias().getHandler().post(this::syncLocalData);
                }
            };
            ctx.registerReceiver(
                    profileAddedReceiver, new IntentFilter(Intent.ACTION_MANAGED_PROFILE_ADDED)
            );
        } else {
            host.info("LocalInterface", "Registering duplicate callback for user profile added.");
        }
    }

    /**
     * Registers a broadcast receiver to receive system user profile removals.
     *
     * Note: This is called on a user profile REMOVAL.
     */
    public final void registerProfileRemovedReceiver(@NonNull Context ctx) {
        if (profileRemovedReceiver == null) {
            profileRemovedReceiver = new BroadcastReceiver() {
                private void removeStaleUser(int id) {
                    getSearchManagerAlias().removeDataForStaleUser(id);
                }
                @Override public void onReceive(Context context, Intent intent) {
                    // -1 is the fallback when the extra is absent, and in that case nothing is
                    // posted.
                    int userHandleId = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, -1);
                    new StringBuilder().append("onManagedProfileRemoved, UserHandle ID = ")
                            .append(userHandleId);

                    if (userHandleId != -1) {
                        getSearchManagerAlias().getHandler().post(() -> removeStaleUser(userHandleId));
                    }
                }
            };
            ctx.registerReceiver(
                    profileRemovedReceiver, new IntentFilter(Intent.ACTION_MANAGED_PROFILE_REMOVED)
            );
        } else {
            host.info("LocalInterface", "Registering duplicate callback for user profile removed.");
        }
    }

    public SQLiteManager getSearchManagerAlias() {
        return searchManager;
    }

    public RawSQLiteManager getSuggestionManagerAlias() {
        return suggestionManager;
    }

    public void startSearch() {
        // Acts only once, and only while the app is the default launcher. If the app is not the
        // default launcher, initialized stays false, so a later call can try again.
        if(searchManager == null || initialized == true) return;

        if (Util.isDefaultLauncher(host.getContext()) && !initialized) {

                // Requests readiness with no task attached.
                getSearchManagerAlias().runWhenReady(null);
            initialized = true;

        }
    }
}
