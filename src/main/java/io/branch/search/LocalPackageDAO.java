/*
 * Base data-access class for per-user package records, with abstract storage operations and
 * concrete install-state logic on top. markInstalled and markUninstalled each read one record,
 * skip it when it is missing or already in the target state, and write a rebuilt copy through
 * insert. syncInstalled compares the stored records with the device's current list: it writes
 * uninstalls directly, and trims the current list to new, reinstalled or relabeled entries before
 * passing it to replaceAll. clearStaleUsers deletes the records of every user id absent from the
 * given list.
 */
package io.branch.search;

import android.util.Log;

import androidx.lifecycle.LiveData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class LocalPackageDAO {

    public abstract void insert(LocalPackageEntity localPackageEntity);

    public abstract List<LocalPackageEntity> getAllPackages();

    public LiveData<List<LocalPackageEntity>> liveLocalPackages(ObservableProvider provider) {
        // getAllPackages is passed as the loader for the value observed under the name
        // "local_packages".
        return provider.observe("local_packages", this::getAllPackages);
    }

    public abstract LocalPackageEntity getPackage(final String packageName, final long userId);

    public abstract void deleteByUser(long userId);

    public void markUninstalled(String packageName, long userId, long timeStamp) {
        LocalPackageEntity existing = getPackage(packageName, userId);
        if (existing == null) {
            BranchLog.logInfo("LocalPackageDAO", "invoked markUninstalled(...) but the package does not exist");
            return;
        }
        if (!existing.isInstalled) {
            BranchLog.logInfo("LocalPackageDAO", "invoked markUninstalled(...) but the package is already marked as uninstalled");
            return;
        }

        // Only the install flag, uninstall date and count change. For example, a record with
        // uninstallCount 2 is rewritten with false, uninstalledDate = timeStamp and count 3,
        // keeping both install dates.
        LocalPackageEntity updated = new LocalPackageEntity(
                existing.packageName,
                existing.userId,
                existing.originalName,
                existing.relabeledName,
                false,
                existing.firstInstalledDate,
                existing.installedDate,
                timeStamp,
                existing.uninstallCount + 1
        );
        insert(updated);
    }

    public void markInstalled(String packageName, long userId, long timeStamp) {
        LocalPackageEntity existing = getPackage(packageName, userId);
        if (existing == null) {
            BranchLog.logInfo("LocalPackageDAO", "invoked markInstalled(...) but the package does not exist");
            return;
        }
        if (existing.isInstalled) {
            BranchLog.logInfo("LocalPackageDAO", "invoked markInstalled(...) but the package is already marked as installed");
            return;
        }

        // This sets installedDate to timeStamp and keeps the previous uninstall date and count, so
        // the history of earlier uninstalls survives a reinstall.
        LocalPackageEntity updated = new LocalPackageEntity(
                existing.packageName,
                existing.userId,
                existing.originalName,
                existing.relabeledName,
                true,
                existing.firstInstalledDate,
                timeStamp,
                existing.uninstalledDate,
                existing.uninstallCount
        );
        insert(updated);
    }

    public void clearStaleUsers(List<Long> currentUserIds) {
        // remove any users that are no longer on the device
        Set<Long> relicUserIds = new HashSet<>();
        for (LocalPackageEntity localPackageData : getAllPackages()) {
            if (!currentUserIds.contains(localPackageData.userId)) {
                relicUserIds.add(localPackageData.userId);
            }
        }

        for (long userId : relicUserIds) {
            new StringBuilder().append("clearPackagesForStaleUser Id: ").append(userId);
            deleteByUser(userId);
        }
    }

    public void syncInstalled(final List<LocalPackageEntity> currentPackages, long time) {
        // The caller's currentPackages list is mutated in this loop. Whatever remains afterwards
        // is exactly what replaceAll writes.
        for (LocalPackageEntity storedPackage : getCurrentPackages()) {
            // look for a matching package + user combination
            int index = currentPackages.indexOf(storedPackage);
            if (index == -1) {
                // The package must be uninstalled, install status
                new StringBuilder().append("Package ").append(storedPackage.packageName).append(" no longer installed.");
                // A stored package that is missing from the device is written immediately as
                // uninstalled, with the sync time as its uninstall date and its count raised by
                // one.
                LocalPackageEntity updated = new LocalPackageEntity(
                        storedPackage.packageName,
                        storedPackage.userId,
                        storedPackage.originalName,
                        storedPackage.relabeledName,
                        false,
                        storedPackage.firstInstalledDate,
                        storedPackage.installedDate,
                        time,
                        storedPackage.uninstallCount + 1
                );
                Log.e("MORGAN", "Uninstalling (inserting) into local_packages: " + updated);
                insert(updated);
            } else {
                LocalPackageEntity matchingStored = currentPackages.get(index);
                // it is a reinstall
                if (!storedPackage.isInstalled) {
                    // A reinstall takes the names and install date from the device record but
                    // keeps the first install date, last uninstall date and count from storage.
                    LocalPackageEntity updated = new LocalPackageEntity(
                            matchingStored.packageName,
                            matchingStored.userId,
                            matchingStored.originalName,
                            matchingStored.relabeledName,
                            true,
                            storedPackage.firstInstalledDate,
                            matchingStored.installedDate,
                            storedPackage.uninstalledDate,
                            storedPackage.uninstallCount
                    );
                    currentPackages.set(index, updated);
                    // it is a relabeling of the package name or update
                } else if ((matchingStored.relabeledName != null && storedPackage.relabeledName == null)
                        || (storedPackage.relabeledName != null && !storedPackage.relabeledName.equals(matchingStored.relabeledName))
                        || (!storedPackage.originalName.equals(matchingStored.originalName))) {
                    // Only the names are refreshed from the device record; every date and the
                    // count stay as stored.
                    LocalPackageEntity updated = new LocalPackageEntity(
                            storedPackage.packageName,
                            storedPackage.userId,
                            matchingStored.originalName,
                            matchingStored.relabeledName,
                            true,
                            storedPackage.firstInstalledDate,
                            storedPackage.installedDate,
                            storedPackage.uninstalledDate,
                            storedPackage.uninstallCount
                    );
                    currentPackages.set(index, updated);
                } else {
                    // it matches and need not be reinserted
                    currentPackages.remove(index);
                }
            }
        }
        // The remaining list holds packages not previously stored, plus reinstalls and relabels.
        // Unchanged packages were removed above and are not rewritten.
        replaceAll(currentPackages);
    }

    public abstract List<LocalPackageEntity> getStoredPackages();

    public abstract List<LocalPackageEntity> getCurrentPackages();

    public abstract void replaceAll(List<LocalPackageEntity> localPackages);
}
