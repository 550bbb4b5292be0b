package com.transsion.theme.net;

/**
 * Result of a praise (like / unlike) request: the server reply string on success.
 */
public interface PraiseCallback extends ApiCallback {
}
