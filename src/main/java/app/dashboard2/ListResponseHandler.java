/*
 * Download listener for one item of a batch. When the download finishes, it posts the result to
 * the UI thread for the fragment it was created for. Mode 0 (dashboard) and any mode other than 0
 * or 1 (video list) wrap the bytes in an ImageLoadRunnable, passing the shared list, index and ids
 * along with mode 0 or 1 respectively. Mode 1 hands the error message, bytes and the same batch
 * data to a FragmentTask for a SoundSettingsFragment.
 */
package app.dashboard2;

import androidx.fragment.app.Fragment;

import com.privobex.bridge.app.AppDelegate;

import activesound.FragmentTask;
import activesound.SoundSettingsFragment;

import app.input.bridge.ContentCallbackHandler;
import app.scan.VideoListFragment;
import app.ui.DownloadListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public final class ListResponseHandler implements DownloadListener {

    public final int mode;

    public final Fragment fragment;
    public final ArrayList sounds;
    /**
     * The position in sounds that this download fills; ids supplies the matching key.
     */
    public final int index;
    public final ArrayList ids;
    public final Object callback;

    public ListResponseHandler(Fragment fragment, ArrayList sounds, int index, ArrayList ids, ContentCallbackHandler contentCallbackHandler, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.sounds = sounds;
        this.index = index;
        this.ids = ids;
        this.callback = contentCallbackHandler;
    }

    /**
     * This constructor always selects the sound-settings branch, and its argument order differs
     * from the general constructor.
     */
    public ListResponseHandler(SoundSettingsFragment self1, ContentCallbackHandler contentCallbackHandler1, ArrayList sounds, int i, ArrayList ids) {
        this.mode = 1;
        fragment = self1; callback = contentCallbackHandler1;
        this.sounds = sounds; index = i;
        this.ids = ids;
    }

    @Override
    public void onFinished(HttpURLConnection connection, byte[] bytes, int errorCode, String errorMessage) {
        switch (mode) {
            case 0:
                DashboardFragment self = (DashboardFragment) fragment;

                ContentCallbackHandler c = (ContentCallbackHandler) callback;
                // errorMessage is not passed on, so a failed download reaches ImageLoadRunnable
                // only as null or empty bytes, which show the placeholder.
                AppDelegate.getInstance().mainActivity.runOnUiThread(new ImageLoadRunnable(self, bytes, sounds, index, ids, c, 0));
                break;
            case 1:
                SoundSettingsFragment self1 = (SoundSettingsFragment) fragment;

                ContentCallbackHandler contentCallbackHandler = (ContentCallbackHandler) callback;

                AppDelegate.getInstance().mainActivity.runOnUiThread(new FragmentTask(self1, errorMessage, bytes, contentCallbackHandler, sounds, index, ids));
                break;
            default:
                VideoListFragment self2 = (VideoListFragment) fragment;

                c = (ContentCallbackHandler) callback;
                // Here the listener's default branch maps to ImageLoadRunnable mode 1, the
                // video-list branch.
                AppDelegate.getInstance().mainActivity.runOnUiThread(new ImageLoadRunnable(self2, bytes, sounds, index, ids, c, 1));
                break;
        }
    }
}
