/*
 * Empty class whose no-argument constructor is marked for injection.
 */
package com.android.quickstep.src.com.android.quickstep.util.injection;

import javax.inject.Inject;

public class InjectableHelper {
    @Inject
    public InjectableHelper() {
    }
}
