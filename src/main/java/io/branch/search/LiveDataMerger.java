package io.branch.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * This class merges two LiveData sources into one.
 *
 * Only the first emission of the first source is forwarded;
 * on its next emission the first source is removed.
 *
 * The first emission of the second source is skipped. Later emissions
 * are forwarded without the items of the previous emission.
 */
public class LiveDataMerger {

    public static <T> LiveData<List<T>> combineSources(
            final LiveData<List<T>> first,
            final LiveData<List<T>> second) {
        final MediatorLiveData<List<T>> merged = new MediatorLiveData<>();
        // A second emission from first is dropped and detaches first, so later ones never arrive.
        merged.addSource(first, new Observer<List<T>>() {
            boolean firstEmission = true;
            @Override
            public void onChanged(List<T> list) {
                if (firstEmission) {
                    // postValue can collapse near-simultaneous posts from both sources into just
                    // the last one.
                    merged.postValue(list);
                    firstEmission = false;
                    return;
                }
                merged.removeSource(first);
            }
        });
        merged.addSource(second, new Observer<List<T>>() {
            List<T> previous;
            boolean firstEmission = true;
            @Override
            public void onChanged(List<T> list) {
                List<T> newValues;

                // The first emission of this source is skipped.
                if (firstEmission) {
                    firstEmission = false;
                    return;
                }
                // previous keeps the full emission, not the forwarded difference. Example: [a,b]
                // is forwarded whole, then [a,b,c] forwards [c].
                newValues = list == null ? null : new ArrayList<>(list); // Copy of the full emission

                if (list != null && previous != null) {
                    // The difference is taken on a copy, so others holding the emitted list keep it whole.
                    list = new ArrayList<>(list);
                    list.removeAll(previous);
                }

                merged.postValue(list);
                previous = newValues;
            }
        });
        return merged;
    }
}
