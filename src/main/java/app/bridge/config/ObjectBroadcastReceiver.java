/*
 * Receiver tied to a ProfileListFragment whose behaviour depends on kind: 0 ignores intents, 1
 * selects the cell of the active profile, and any other value refreshes the adapter. Kinds other
 * than 0 act only when the "object" parcelable extra equals the fragment's profileManager.
 */
package app.bridge.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class ObjectBroadcastReceiver extends BroadcastReceiver {

    public final ProfileListFragment owner;
    public final int kind;

    @Override
    public final void onReceive(Context context, Intent in) {
        switch (kind) {
            case 0:
                break;
            case 1:
                ProfileProduct profile = in.getParcelableExtra("object");
                if (profile != null) {
                    ProfileProduct current = owner.profileManager;
                    if (profile.equals(current)) {
                        ActiveItemsPanel item;
                        // With no active profile, the selection is cleared by passing null.
                        if (current.activeProfile == null) {
                            item = null;
                        } else {
                            ArrayList items = owner.adapter.getChildViews();
                            // Cells are looked up by the profile's position, so the adapter's
                            // child views must be in the same order as profiles.
                            int index = current.profiles.indexOf(current.activeProfile);
                            if (index == -1) {
                                return;
                            }
                            // more profiles than item views: the list has to be rebuilt first
                            if (current.profiles.size() > items.size()) {
                                owner.setExpanded(false, false);
                                return;
                            }
                            item = (ActiveItemsPanel) items.get(index);
                            owner.scrollToItem(item);
                        }
                        owner.setSelectedItem(item, true);
                    }
                }
            break;
            default:
                profile = in.getParcelableExtra("object");
                if (profile != null
                        && profile.equals(owner.profileManager)) {
                    owner.adapter.notifyDataSetChanged();
                }
        }
    }

    public ObjectBroadcastReceiver(ProfileListFragment owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
