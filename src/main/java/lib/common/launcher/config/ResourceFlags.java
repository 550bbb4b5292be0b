package lib.common.launcher.config;

/**
 * Whether the home screen grid may be read from the OS resource config
 * (itel_launcher_workspace_rows and _colums); on unless a build turns it off.
 */
public class ResourceFlags {
    public static boolean enabled = true;
}
