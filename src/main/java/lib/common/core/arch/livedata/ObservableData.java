package lib.common.core.arch.livedata;

import androidx.lifecycle.MutableLiveData;

/**
 * A LiveData whose value can be set from any thread (postData) and read back (getData).
 */
public class ObservableData<T> extends MutableLiveData<T> {

    public T getData() {
        return getValue();
    }

    public void postData(T data) {
        postValue(data);
    }
}
