/*
 * Empty interface that declares no members.
 */
package com.transsion.theme.applyhost;

public interface DiyThemeMarker {
}
