/*
 * MutableLiveData subtype with no added members, used by TaskViewModel as its per-tag observable
 * type.
 */
package app.livedata;

import androidx.lifecycle.MutableLiveData;

public class ModelLiveData<T> extends MutableLiveData<T> {
}
