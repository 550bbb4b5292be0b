/*
 * Stateless singleton implementation of Marker, reached through the non-null static instance
 * field.
 */
package app.security;

import com.transsion.security.aosp.hap.base.d.Marker;

import org.jetbrains.annotations.NotNull;

public final class HapSecurityDefaults implements Marker {
    @NotNull
    public static final HapSecurityDefaults instance = new HapSecurityDefaults();
}
