package com.transsion.telrinex;

import app.telrinex.TelrinexCore;

/**
 * The name under which the device's "telrinex" system service describes its binder; a test that
 * registers such a service with Robolectric's service manager names it by this interface.
 */
public interface ITelrinexCore extends TelrinexCore {
}
