/*
 * Holds the default package name and a mutable, shared active package name that resource lookups
 * read.
 */
package app.resources22;

public class PackageNames {
    public static final String defaultPackage = "com.itel";
    public static String activePackage = PackageNames.defaultPackage;//activePackage：当前正在使用的自定义包名
}
