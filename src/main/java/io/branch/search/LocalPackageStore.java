package io.branch.search;

import java.util.Collection;

/**
 * Lookups of local packages by name, and of packages matching terms for one user.
 */
public interface LocalPackageStore {
    Collection<String> findLabels(String packageName);
    boolean isInstalled(String packageName);
    OffloadFuture findPackage(String packageName);
    OffloadFuture queryPackages(Collection<String> terms, long userId);
}
