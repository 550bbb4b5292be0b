package com.transsion.palmsdk.data;

/**
 * What a sign-in hands back: either a token ({@link PalmTokenInfo}) or an auth code
 * ({@link PalmAuthCodeInfo}); {@link PalmAuthResult} holds one and tells them apart by type.
 */
public abstract class PalmAuthInfo {
}
