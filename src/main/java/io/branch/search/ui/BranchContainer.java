package io.branch.search.ui;

import android.os.Parcelable;

import java.util.List;

/**
 * Implementations must be Parcelable, so containers can travel in Bundles and Intents.
 */
public interface BranchContainer extends Parcelable {

    List<BranchEntity> getEntities();

    String getQuery();

}
