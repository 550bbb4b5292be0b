package app.constants;

/**
 * The package that holds the OS launcher configuration (the resources ResourceConfigReader,
 * AllAppsConfig, FolderConfig and AppEnvironment read by name). "com.itel" unless the OS names
 * another one (config_pai_package).
 */
public class AppConstants {
    public static String contact = "com.itel";
}
