/*
 * Runs on the UI thread for one downloaded image. It stores the image at a given position in a
 * shared list of drawables, for either a DashboardFragment (mode 0) or a VideoListFragment (any
 * other mode). Each run bumps a counter kept on the fragment. When that counter reaches half the
 * size of the key list, the collected items go to the ContentCallbackHandler's updateViews. Mode 0
 * also saves each image under its key and, on completion, stores the comma-joined keys in shared
 * preferences.
 */
package app.dashboard2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.input.bridge.ContentCallbackHandler;
import app.scan.VideoListFragment;

import app.util.DimensionUtils;

import java.util.ArrayList;

import androidx.core.content.res.ResourcesCompat;

public final class ImageLoadRunnable implements Runnable {

    public final int mode;

    public final Fragment fragment;
    public final byte[] imageBytes;
    /**
     * The list is shared by every runnable of one batch, and each runnable writes only its own
     * position.
     */
    public final ArrayList items;
    public final int position;
    public final ArrayList keys;
    public final Object callback;

    @Override
    public void run() {
        switch (mode) {
            case 0:
                DashboardFragment self = (DashboardFragment) fragment;

                ContentCallbackHandler c = (ContentCallbackHandler) callback;
                // The counter is bumped even when the fragment is hidden. If it is hidden when the
                // final image arrives, updateViews is never called for this batch.
                self.pendingIndex++;

                if (self.isVisible()) {
                    // The hidden-sound drawable stays as a placeholder when the download gave null
                    // or empty bytes.
                    Drawable image = ResourcesCompat.getDrawable(self.getResources(), R.drawable.sound_hidden, AppDelegate.getInstance().getTheme());

                    if (imageBytes != null && imageBytes.length > 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                        image = new BitmapDrawable(self.getResources(), bitmap);
                    }

                    items.set(position, image);

                    String key = (String) keys.get(position);
                    // The drawable is saved under the key at the same position as the image.
                    DimensionUtils.saveDrawable(100, Bitmap.CompressFormat.JPEG, image, key, "discover");

                    // Equality means the update fires once. For example, with 8 keys it fires on
                    // the fourth completed run, and a counter that starts past that value never
                    // fires.
                    if (self.pendingIndex == (keys.size() / 2)) {
                        StringBuilder builder = new StringBuilder();

                        // Joins every key in order, so keys a, b, c become "a,b,c".
                        for (int i = 0; i < keys.size(); i++) {
                            builder.append(keys.get(i));

                            if (i < (keys.size() - 1)) {
                                builder.append(",");
                            }
                        }

                        // apply() commits to memory at once and writes to disk in the background.
                        AppDelegate.sharedPreferences.edit().putString("dashboard_videos", builder.toString()).apply();
                        c.updateViews(items);
                    }
                }
                break;
            default:
                VideoListFragment self1 = (VideoListFragment) fragment;

                c = (ContentCallbackHandler) callback;
                // The video list uses scrollPosition as its completion counter.
                self1.scrollPosition++;

                if (self1.isVisible()) {
                    Drawable image = ResourcesCompat.getDrawable(self1.getResources(), R.drawable.sound_hidden, AppDelegate.getInstance().getTheme());

                    if (imageBytes != null && imageBytes.length > 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                        image = new BitmapDrawable(self1.getResources(), bitmap);
                    }

                    items.set(position, image);

                    // Unlike mode 0, the video list saves nothing and stores no keys on
                    // completion.
                    if (self1.scrollPosition == (keys.size() / 2)) {
                        c.updateViews(items);
                    }
                }
                break;
        }
    }

    /**
     * callback is typed here but stored as Object, and run() casts it back.
     */
    public ImageLoadRunnable(Fragment fragment, byte[] imageBytes, ArrayList items, int position, ArrayList keys, ContentCallbackHandler callback, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.imageBytes = imageBytes;
        this.items = items;
        this.position = position;
        this.keys = keys;
        this.callback = callback;
    }
}
