/*
 * Row for the local_packages table that describes one app package for one user, including its
 * install and uninstall history. fillValues writes the fields as columns and derives four
 * normalized name columns. For both the original and the relabeled name, it computes one form with
 * normalize(..., true) and a case_sensitive form with normalize(..., false). Equality and hashing
 * use only the package name and user id, so two records for the same package and user are equal
 * even when their other fields differ.
 */
package io.branch.search;

import android.content.ContentValues;

public class LocalPackageEntity implements TableRow {
    public final String packageName;
    /**
     * Boxed Long, so it can be null. ContentValues then stores a null column, and hashCode counts
     * it as 0.
     */
    public final Long userId;
    // The label given by the developer to the app.
    public final String originalName;
    /**
     * Alternative label, normalized separately from originalName in fillValues.
     */
    public final String relabeledName;
    public final boolean isInstalled;
    // When the application was installed in the device for the first time, in seconds.
    public final long firstInstalledDate;
    // When the application was installed in the device for the latest time, in seconds.
    public final long installedDate;
    // When the application was uninstalled last, in seconds.
    public final long uninstalledDate;
    // The number of times the application has been uninstalled.
    public final long uninstallCount;

    public LocalPackageEntity(String packageName, Long userId,
                              String originalName, String relabeledName,
                              boolean isInstalled,
                              long firstInstalledDate, long installedDate,
                              long uninstalledDate, long uninstallCount) {
        this.packageName = packageName;
        this.userId = userId;
        this.originalName = originalName;
        this.relabeledName = relabeledName;
        this.isInstalled = isInstalled;
        this.firstInstalledDate = firstInstalledDate;
        this.installedDate = installedDate;
        this.uninstalledDate = uninstalledDate;
        this.uninstallCount = uninstallCount;
    }

    @Override
    public DatabaseTable getTable() {
        return DatabaseTable.local_packages;
    }

    @Override
    public void fillValues(ContentValues row) {
        row.put("package_name", packageName);
        row.put("user_id", userId);
        row.put("original_name", originalName);
        // The normalized columns are recomputed from the raw names on every call and are never
        // kept in the object.
        row.put("normalized_name", SearchTextNormalizer.normalize(originalName, true));
        row.put("case_sensitive_normalized_name", SearchTextNormalizer.normalize(originalName, false));
        row.put("relabeled_name", relabeledName);
        row.put("normalized_relabeled_name", SearchTextNormalizer.normalize(relabeledName, true));
        row.put("case_sensitive_normalized_relabeled_name", SearchTextNormalizer.normalize(relabeledName, false));
        row.put("is_installed", isInstalled);
        row.put("first_installed_date", firstInstalledDate);
        row.put("installed_date", installedDate);
        row.put("uninstalled_date", uninstalledDate);
        row.put("uninstall_count", uninstallCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LocalPackageEntity) {
            LocalPackageEntity other = (LocalPackageEntity)obj;
            // Only the package name and user id are compared. For example, an installed record and
            // an uninstalled record for the same package and user are equal.
            return (other.packageName.equals(packageName) && other.userId.equals(userId));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Tolerates nulls and uses the same two fields as equals, so equal records hash alike. For
        // example, a null package and a null user give 0.
        int result = packageName == null ? 0 : packageName.hashCode();
        return 31 * result + (userId == null ? 0 : userId.hashCode());
    }

    @Override
    public String toString() {
        // Dates are labelled as seconds in the output, matching the units noted on the fields.
        return "LocalPackage{" +
                "name='" + packageName + '\'' +
                ", userId=" + userId +
                ", label='" + originalName + '\'' +
                ", relabeledName='" + relabeledName + '\'' +
                ", isInstalled=" + isInstalled +
                ", firstInstalledDateSeconds=" + firstInstalledDate +
                ", latestInstalledDateSeconds=" + installedDate +
                ", latestUninstalledDateSeconds=" + uninstalledDate +
                ", uninstallCount=" + uninstallCount +
                '}';
    }

}
