package com.transsion.xlauncher.zeroscroll;

/**
 * The app list that hosts an AZ-up page; the page tells it when the page is destroyed.
 */
public interface ZeroScrollPageListener {
}
