/*
 * Applies a recommendation result to a SoundSettingsFragment in two steps. Kind 0 only re-posts a
 * kind 1 copy to the main activity's UI thread, and kind 1 does the work there. Kind 1 marks the
 * chosen list cell, looks up the module's sound entry again, and broadcasts its settings when
 * there are enough of them. It then ends the progress dialog with success or failure.
 */
package activesound;

import android.content.Intent;

import app.bridge.device.StateUpdateTask;
import app.player.IndicatorState;
import app.player.ListItemView;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class RecommendationTask implements Runnable
{
    public final int kind;

    public final ListItemView cell;
    public final SoundSettingsFragment owner;

    @Override
    public void run()
    {
        switch (kind) {
            case 0:
            {
                AppDelegate.getInstance().mainActivity.runOnUiThread(new RecommendationTask(1, this.cell, this.owner));
                return;
            }
            default:
            {
                // Every profile cell is reset to property 0 before the chosen cell alone gets
                // property 2.
                for (ListItemView c : this.owner.profileSection.getCells()) {
                    c.applyProperty(0, true);
                }

                this.cell.applyProperty(2, true);
                this.owner.updateAutoTuneButton(true);

                SoundItem product = this.owner.activeSettings.soundModule.findSoundByName(this.owner.moduleInfo.title);
                // moduleInfo is replaced by the fresh lookup, which is null when no sound has that
                // title.
                this.owner.moduleInfo = product;

                boolean hasTags = false;

                if (product != null)
                {
                    List tags = product.entries;
                    int count = (tags != null) ? tags.size() : 0;

                    // At least 28 entries count as a full settings set; fewer entries, or no
                    // matching sound, end in the failure state.
                    hasTags = (count >= 28);
                    if (product.entries != null && hasTags)
                    {
                        ArrayList<Integer> receivedSettings = (ArrayList<Integer>) this.owner.moduleInfo.entries;
                        AppDelegate instance = AppDelegate.getInstance();
                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppDelegate.appContext);
                        Intent intent = new Intent("recommendationSettingsReceived");
                        // Listeners for recommendationSettingsReceived read the entry list from
                        // the "object" extra.
                        intent.putExtra("object", receivedSettings);
                        manager.sendBroadcast(intent);
                    }
                }

                final IndicatorState state = hasTags ? IndicatorState.DONE_HIDE : IndicatorState.FAIL_HIDE;
                // Success shows an empty message; failure shows the generic try-again text.
                final String message = hasTags ? "" : this.owner.getString(R.string.there_was_a_problem_with_your_request_please_try_a);
                AppDelegate.getInstance().progressDialog
                        .applyStateWithText(state, message, true, new StateUpdateTask(5));
                break;
            }
        }
    }

    public RecommendationTask(int n, ListItemView cell, SoundSettingsFragment owner) {
        this.kind = n;
        this.owner = owner;
        this.cell = cell;
    }
}
