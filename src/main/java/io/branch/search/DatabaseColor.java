package io.branch.search;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each raw database file name carries one color, as BNCRAW_<COLOR>_<suffix>.
 */
public enum DatabaseColor {
    
    BLUE,
    GREEN;
    
    /**
     * Matches "BNCRAW_BLUE_main" with group 1 "BLUE" and group 2 "main". The suffix group is
     * unrestricted, so "BNCRAW_BLUE_main-wal" also matches, with suffix "main-wal".
     */
    @NonNls
    public static final Pattern rawDbPattern = Pattern.compile(
            "^" + String.format("BNCRAW_(%s|%s)_(.*)$", BLUE, GREEN)
    );
    
    @NonNls
    public static final Pattern roomDbPattern = Pattern.compile(
            "^BranchSdkRoomDatabase.*$"
    );
    
    @NonNls
    public static final Pattern workDbPattern = Pattern.compile(
            "^androidx.work.workdb.*$"
    );
    
    /**
     * Parse the database names from the database folder. Only parse names of databases
     * with the proper Branch Search naming structure.
     *
     * @param databaseNames a collection of raw database names
     * @return a list of parsed database files
     */
    @NonNull
    public static List<DatabaseFile> parseDatabaseNames(@NonNull Collection<String> databaseNames) {
        List<DatabaseFile> files = new ArrayList<>();
        for (String databaseName : databaseNames) {
            Pattern pattern = getRawPattern();
            Matcher matcher = pattern.matcher(databaseName);
            // The pattern is anchored at both ends, so find behaves like a full match.
            if (matcher.find()) {
                // valueOf cannot fail here, because group 1 only matches BLUE or GREEN.
                DatabaseColor databaseColor = DatabaseColor.valueOf(matcher.group(1));
                String databaseSuffix = matcher.group(2);
                files.add(new DatabaseFile(databaseName, databaseColor, databaseSuffix));
            }
        }
        return files;
    }
    
    /**
     * @return the pattern that matches raw database names
     */
    @NonNull
    public static Pattern getRawPattern() {
        return rawDbPattern;
    }
    
    /**
     * @return the pattern that matches Room database names
     */
    @NonNull
    public static Pattern getRoomPattern() {
        return roomDbPattern;
    }
    
    /**
     * @return the pattern that matches WorkManager database names
     */
    @NonNull
    public static Pattern getWorkPattern() {
        return workDbPattern;
    }
    
    /**
     * Adds name, path and size of each database file to the diagnostics.
     *
     * @param diagnostics the object that gets the "databases" array
     * @param rawOnly     whether only raw database files are listed
     */
    public static void addDatabaseDiagnostics(@NotNull JSONObject diagnostics,
                                              boolean rawOnly) {
        // With no instance, the diagnostics object is left without a "databases" key.
        SdkInstance instance = SdkInstance.getInstance();
        if (instance == null) {
            return;
        }
        
        JSONArray databases = new JSONArray();
        File[] files = listDatabaseFiles(instance.getContext(), rawOnly);
        if (files == null) {
            files = new File[0];
        }
        
        for (File file : files) {
            // A failure on one file skips only that entry; the remaining files are still listed.
            try {
                JSONObject databaseInfo = new JSONObject();
                databaseInfo.putOpt("name", file.getName());
                databaseInfo.putOpt("full_name", file.getAbsolutePath());
                databaseInfo.putOpt("bytes", file.length());
                
                databases.put(databaseInfo);
            } catch (JSONException | SecurityException ex) {
                BranchLog.logException("BRANCH_BlueGreen.loadDatabaseDiagnostics", ex);
            }
        }
        
        try {
            diagnostics.putOpt("databases", databases);
        } catch (JSONException ex) {
            BranchLog.logError("BRANCH_BlueGreen.loadDatabaseDiagnostics",
                    "exception parsing \"databases\".", ex);
        }
    }
    
    /**
     * @param context the context to get {@link File}s for
     * @param rawOnly whether only raw database files without their -wal, -shm and -journal
     *                companions are listed
     * @return a list of {@link File}s in the package's database folder
     */
    public static File[] listDatabaseFiles(@NotNull Context context,
                                           final boolean rawOnly) {
        // The file name is arbitrary; only its parent, the database directory, is used.
        File dbDirectory = context
                .getDatabasePath("anything")
                .getParentFile();
        return dbDirectory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (rawOnly) {
                    boolean match = getRawPattern().matcher(name).matches();
                    // Companion files are excluded here because the raw pattern's suffix group
                    // would match them too.
                    boolean isWal = name.endsWith("-wal");
                    boolean isShm = name.endsWith("-shm");
                    boolean isJournal = name.endsWith("-journal");
                    return match && !isWal && !isShm && !isJournal;
                } else {
                    // Without rawOnly, companion files matching any of the three patterns are
                    // included.
                    return getRawPattern().matcher(name).matches()
                            || getRoomPattern().matcher(name).matches()
                            || getWorkPattern().matcher(name).matches();
                }
            }
        });
    }
    
    @NotNull
    public String toRawName(@NotNull String databaseSuffix) {
        // The inverse of parseDatabaseNames: BLUE with suffix "main" gives "BNCRAW_BLUE_main".
        return "BNCRAW_" + toString() + "_" + databaseSuffix;
    }
    
    /**
     * A database file and its associated properties.
     */
    public static class DatabaseFile {
        @NotNull
        public final String fileName;
        
        @NotNull
        public final String suffix;
        
        /**
         * @param fileName the full filename of the database.
         * @param color    the parsed database color.
         * @param suffix   the parsed database suffix.
         */
        public DatabaseFile(@NotNull String fileName, @NotNull DatabaseColor color,
                            @NotNull String suffix) {
            this.fileName = fileName;
            this.suffix = suffix;
        }
    }
}
