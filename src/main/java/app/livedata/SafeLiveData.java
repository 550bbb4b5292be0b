/*
 * MutableLiveData whose observeSafely clears earlier registrations before observing again.
 */
package app.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * 1.安全的更新数据，防止重复监听
 */
public class SafeLiveData<T> extends MutableLiveData<T> {
    /**
     * 注册一个观察者。
     * 先删除在注册，防止重复监听。
     */
    public void observeSafely(LifecycleOwner owner, Observer<T> observer) {
        if (owner == null) return;
        try {
            // Removing every observer of this owner first means only the newest observer of that
            // owner stays registered.
            removeObservers(owner);
            removeObserver(observer);
            observe(owner, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
