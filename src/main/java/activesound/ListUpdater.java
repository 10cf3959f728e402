package activesound;

import java.util.ArrayList;

/**
 * Receiver of a freshly downloaded list (preview videos, discover tiles): the screen rebuilds its
 * views when the list differs from the one it shows.
 */
public interface ListUpdater {
    void updateViews(ArrayList list);
}
