package com.transsion.theme.mvp.presenter;

/**
 * Declares no members; it serves only as a type name.
 */
public interface ThemeApi {
}
