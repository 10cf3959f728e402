/*
 * Receives download results and routes them by mode. Modes 0, 1 and 3, and any value above 3, pass
 * the error message, bytes and payload to a FragmentDispatchTask on the main activity's UI thread,
 * tagged with a different code for each target type. Mode 2 instead parses a downloaded sound list
 * on the calling thread and starts image downloads for sounds whose value is zero and whose images
 * are not found locally. It replaces the device's sound list when a present product module
 * differs, then runs the Runnable payload. Every case casts target and payload to the types its
 * mode expects.
 */
package app.dashboard2;

import android.net.Uri;

import com.privobex.bridge.app.AppDelegate;

import activesound.SoundItem;
import activesound.SoundSettingsFragment;

import app.bluetooth.FragmentDispatchTask;
import app.bridge.BridgeDevice;
import app.bridge.ImageDownloadCallback;
import app.bridge.config.Product;
import app.bridge.firmware.CarListener;
import app.bridge.firmware.FirmwareUpdater;
import app.input.bridge.ContentCallbackHandler;
import app.scan.VideoListFragment;
import app.ui.Downloader;
import app.ui.DownloadListener;

import app.util.DimensionUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class CallbackDispatcher implements DownloadListener {

    /**
     * Selects the branch in onFinished and fixes the expected types of target and payload.
     */
    public final int mode;
    public final Object target;
    public final Object payload;

    public CallbackDispatcher(Object target, int mode, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    // Handles the download result according to the mode
    @Override
    public void onFinished(HttpURLConnection connection, byte[] bytes, int errorCode, String errorMessage) {
        switch (mode) {
            case 0:
                DashboardFragment self = (DashboardFragment) target;
                ContentCallbackHandler contentCallbackHandler = (ContentCallbackHandler) payload;

                // The trailing code names the target type: 1 for the dashboard here, 2 for sound
                // settings, 3 for the firmware updater and 4 for the video list.
                AppDelegate.getInstance().mainActivity.runOnUiThread(new FragmentDispatchTask(self, errorMessage, bytes, contentCallbackHandler, 1));
                break;
            case 1:
                SoundSettingsFragment self1 = (SoundSettingsFragment) target;

                ContentCallbackHandler contentCallbackHandler1 = (ContentCallbackHandler) payload;

                AppDelegate.getInstance().mainActivity.runOnUiThread(new FragmentDispatchTask(self1, errorMessage, bytes, contentCallbackHandler1, 2));
                break;
            case 2:
                BridgeDevice self2 = (BridgeDevice) target;
                Runnable callback = (Runnable) payload;
                // Parse the sound list only when the download succeeded
                if (errorMessage == null && bytes != null && bytes.length != 0) {
                    try {
                        // new String(bytes) decodes with the platform default charset, which is
                        // UTF-8 on Android.
                        JSONArray soundsList = new JSONArray(new String(bytes));

                        ArrayList<SoundItem> sounds = new ArrayList<>();

                        for (int i = 0; i < soundsList.length(); i++) {
                            // Every entry must itself be an array. Otherwise a JSONException stops
                            // the loop, skips the remaining entries and the module update, and
                            // lands in the catch below.
                            JSONArray sound = soundsList.getJSONArray(i);

                            // Entries with fewer than four fields are skipped. Fields 1 to 3 must
                            // be JSON strings holding decimal integers, for example
                            // ["Rain","2","0","15"]. Only JSONException is caught here, so a
                            // non-numeric field throws NumberFormatException out of onFinished.
                            if (sound.length() >= 4) {
                                SoundItem soundItem = new SoundItem();
                                soundItem.title = (String) sound.get(0);
                                soundItem.category = Integer.parseInt((String) sound.get(1));
                                soundItem.value = Integer.parseInt((String) sound.get(2));
                                soundItem.mask = Integer.parseInt((String) sound.get(3));

                                if (sound.length() > 4) {
                                    ArrayList<String> currentTagList = DimensionUtils.toStringList(sound.getJSONArray(4));
                                    // A tag list shorter than 28 entries is ignored, and entries
                                    // keeps the SoundItem default.
                                    if (currentTagList.size() >= 28) {
                                        soundItem.entries = currentTagList;
                                    }

                                    if (sound.length() > 5) {
                                        // The sixth field is read as hexadecimal, so "1F" gives
                                        // 31.
                                        soundItem.variant = Integer.parseInt((String) sound.get(5), 16);
                                    }
                                }

                                // A valid item is listed before any image check, so missing images
                                // never drop a sound.
                                sounds.add(soundItem);

                                // Images are fetched only for sounds whose value is 0. The int is
                                // compared with 0.0f after widening.
                                if (soundItem.value == 0.0f) {
                                    // Download the images that are not available yet
                                    String baseUrl = "https://downloads.example/app/app_download.php?download_file="
                                            + Uri.encode(soundItem.title) + "&version=" + DimensionUtils.formatVersion(AppDelegate.appVersion);

                                    String fileName = soundItem.title.toLowerCase();

                                    // All three image names derive from this base: the plain image
                                    // is fetched as .jpg, "_foreground" as .png and
                                    // "_profile_selection" as .jpg. Each is requested only if
                                    // DimensionUtils.findImage finds none, and the callback index
                                    // is 0, 1 or 2 respectively.
                                    String imageBase = SoundItem.toResourceName(fileName);

                                    if (DimensionUtils.findImage(Product.getResources(), imageBase) == null) {
                                        String imgUrl = baseUrl + "&sound_image=" + imageBase + ".jpg";

                                        new Downloader(imgUrl, false, new ImageDownloadCallback(imageBase, 0));
                                    }

                                    String foregroundFile = imageBase.toLowerCase() + "_foreground";

                                    if (DimensionUtils.findImage(Product.getResources(), foregroundFile) == null) {
                                        String foregroundUrl = baseUrl + "&sound_image=" + foregroundFile + ".png";

                                        new Downloader(foregroundUrl, false, new ImageDownloadCallback(foregroundFile, 1));
                                    }

                                    String profileFile = imageBase.toLowerCase() + "_profile_selection";

                                    if (DimensionUtils.findImage(Product.getResources(), profileFile) == null) {
                                        String profileUrl = baseUrl + "&sound_image=" + profileFile + ".jpg";

                                        new Downloader(profileUrl, false, new ImageDownloadCallback(profileFile, 2));
                                    }
                                }
                            }
                        }

                        // Update the sounds if a present module does not have the same list already
                        if (((self2.bridgeProduct != null) && (!self2.bridgeProduct.soundModule.hasSameSounds(sounds)))
                                || ((self2.remoteProduct != null) && (!self2.remoteProduct.soundModule.hasSameSounds(sounds)))) {
                            // The list is replaced when either present product module holds a
                            // different list. When both products are null, nothing is updated.
                            AppDelegate.logDebug("New sound list is available..." + self2.getDisplayName() + " Serial:" + self2.serialNumber);

                            self2.getSoundModule().availableSounds = sounds;

                            self2.updateSoundModule(self2.getSoundModule(), null);
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged, and the callback below still runs.
                        AppDelegate.logDebug(e);
                    }

                    // A null payload is allowed and simply skipped.
                    if (callback != null) {
                        callback.run();
                    }
                }
                break;
            case 3:
                FirmwareUpdater self3 = (FirmwareUpdater) target;
                CarListener listener = (CarListener) payload;
                AppDelegate.getInstance().mainActivity.runOnUiThread(new FragmentDispatchTask(self3, errorMessage, bytes, listener, 3));
                break;
            default:
                // Every mode above 3 is treated as the video list.
                VideoListFragment self4 = (VideoListFragment) target;
                ContentCallbackHandler contentCallbackHandler4 = (ContentCallbackHandler) payload;
                AppDelegate.getInstance().mainActivity.runOnUiThread(new FragmentDispatchTask(self4, errorMessage, bytes, contentCallbackHandler4, 4));
                break;
        }
    }
}
