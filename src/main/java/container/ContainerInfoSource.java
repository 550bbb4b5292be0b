package container;

import android.os.Bundle;

/**
 * A view that holds launcher items and can say which container it is, for logging where an
 * action happened.
 */
public interface ContainerInfoSource {

    void fillInContainerInfo(Bundle recipient);
}
