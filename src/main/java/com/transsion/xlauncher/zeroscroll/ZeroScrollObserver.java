package com.transsion.xlauncher.zeroscroll;

/**
 * A page whose list items are reported when shown (ZeroScrollExposureTracker).
 */
public interface ZeroScrollObserver {
}
