/*
 * Routes each broadcast to one method of the ProfileEditor it was built with, chosen by its fixed
 * id. Id 0 passes the intent to onProductUpdated. Id 1 refreshes the switch icon only when the
 * intent's "object" extra equals the editor's product. Any other id passes the intent to
 * onActiveProfileChanged.
 */
package app.bridge.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ProfileEventReceiver extends BroadcastReceiver
{
    public ProfileEventReceiver(ProfileEditor profileEditor, int id)
    {
        super();
        this.id = id;
        this.profileEditor = profileEditor;
    }

    // selects which notification this receiver handles
    public final int id;

    public final ProfileEditor profileEditor;

    @Override
    public final void onReceive(Context carlist, Intent intent)
    {
        int id = this.id;
        ProfileEditor editor = this.profileEditor;
        switch (id)
        {
            case 0:
                editor.onProductUpdated(intent);
                return;
            case 1:
                ProfileProduct changedProduct = (ProfileProduct) intent.getParcelableExtra("object");
                // A missing extra or a different product leaves the icon unchanged.
                if (changedProduct != null && changedProduct.equals(editor.product))
                    editor.updateSwitchIcon(true);
                return;
            default:
                editor.onActiveProfileChanged(intent);
        }
    }


}
