/*
 * One BroadcastReceiver class serves four local notifications for a SoundSettingsPage, chosen by
 * kind, and each reads the intent's object extra. Kind 0 refreshes the page when its sound module
 * is announced. Kind 1 rebuilds the active profile from a list of strings and sends it to the
 * device, and kind 2 rebuilds the page for the active car. Any other kind starts a firmware update
 * for the sound name the page is waiting for.
 */
package activesound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.privobex.bridge.products.activeSound.ActiveSoundProfile;

import java.util.ArrayList;
import java.util.Collections;

import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.bridge.firmware.FirmwareUpdater;
import app.carousel2.TopBarHost;
import app.player.ViewState;

public final class SoundBroadcastReceiver extends BroadcastReceiver {
    public final int kind;

    public final SoundSettingsPage page;

    public SoundBroadcastReceiver(SoundSettingsPage soundSettingsPage, int i) {
        this.kind = i;
        this.page = soundSettingsPage;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int i = this.kind;
        SoundSettingsPage settingsPage = this.page;
        switch (i) {
            case 0:
                ProfileProduct settings = intent.getParcelableExtra("object");
                if (settings != null) {
                    if (settings.equals(settingsPage.state.soundModule)) {
                        ((TopBarHost) settingsPage.getStepsScrollView()).setExpanded(true);
                        // Views are rebuilt only while the page is open, and options are
                        // repopulated only when the sub-settings scroll view is at least partly
                        // visible.
                        if (settingsPage.viewState == ViewState.ViewStateOpen) {
                            settingsPage.onCarouselAttached(settingsPage.getStepsScrollView());
                            if (settingsPage.subSettingsScroll.getAlpha() > 0.0f) {
                                settingsPage.populateOptions(true, settingsPage.getActiveSetting(), false, null);
                            }
                        }
                        break;
                    }
                }
                break;
            case 1:
                ActiveSoundSettings alias = settingsPage.state;
                if (alias.soundModule != null) {
                    if (alias.activeProfile == null) {
                        break;
                    }
                    // Extra layout: volume rows at 0/5/10 by speaker type, then single profile values from index 15.
                    ArrayList<String> allExtra = intent.getStringArrayListExtra("object");
                    if (allExtra == null) {
                        break;
                    }
                    com.privobex.bridge.products.activeSound.ActiveSoundProfile profile = (com.privobex.bridge.products.activeSound.ActiveSoundProfile) alias.activeProfile;
                    // profile2 keeps a copy of the profile as it was before these edits; both
                    // copies go to the delayed task below.
                    com.privobex.bridge.products.activeSound.ActiveSoundProfile profile2 = new com.privobex.bridge.products.activeSound.ActiveSoundProfile();
                    profile.copyTo(profile2);
                    ArrayList<SpeakerConfig> enabledSpeakers = alias.soundModule.getEnabledSpeakers();
                    byte[] volumeBytes = ((com.privobex.bridge.products.activeSound.ActiveSoundProfile) alias.activeProfile).getVolumeBytes();
                    for (int i3 = 0; i3 < enabledSpeakers.size(); i3++) {
                        int level = enabledSpeakers.get(i3).level;
                        int type = enabledSpeakers.get(i3).type;
                        for (int j = 0; j < 5; j++) {
                            int i2 = 0;
                            // The speaker type picks the source entries: type 1 reads list entries
                            // 5–9, type 2 reads entries 10–14, and any other type reads 0–4. For
                            // example, a type-1 speaker with level 2 puts entries 5–9 into volume
                            // bytes 10–14.
                            if (type == 1) {
                                i2 = 5;
                            } else if (type == 2) {
                                i2 = 10;
                            }
                            // Byte.parseByte throws NumberFormatException for text that is not a
                            // number in -128..127.
                            volumeBytes[(level * 5) + j] = Byte.parseByte(allExtra.get(i2 + j));
                        }
                    }
                    profile.setTitle(((com.privobex.bridge.products.activeSound.ActiveSoundProfile) settingsPage.getEditingProfile()).readName(0));
                    profile.writeName(16, ((com.privobex.bridge.products.activeSound.ActiveSoundProfile) settingsPage.getEditingProfile()).getRpmSound());
                    System.arraycopy(volumeBytes, 0, profile.data, 48, 20);
                    // Entries 15–19 fill profile bytes 32–36, except that entries 18 and 19 go to
                    // bytes 36 and 35 respectively.
                    profile.setByte(32, Integer.parseInt(allExtra.get(15)));
                    profile.setByte(33, Integer.parseInt(allExtra.get(16)));
                    profile.setByte(34, Integer.parseInt(allExtra.get(17)));
                    profile.setByte(36, Integer.parseInt(allExtra.get(18)));
                    profile.setByte(35, Integer.parseInt(allExtra.get(19)));
                    profile.writeName(144, allExtra.get(20));

                    // Entry 22 is stored minus one only when it is 1, 2 or 3, giving byte values
                    // 0–2; otherwise byte 37 keeps its previous value.
                    if (Integer.parseInt(allExtra.get(22)) > 0 && Integer.parseInt(allExtra.get(22)) < 4) {
                        profile.setByte(37, Integer.parseInt(allExtra.get(22)) - 1);
                    }
                    profile.setByte(38, Integer.parseInt(allExtra.get(23)));
                    profile.setByte(39, Integer.parseInt(allExtra.get(24)));
                    profile.writeName(112, allExtra.get(25));
                    // Maps entry 26 onto a percentage of a 2500-wide range starting at 1500; for
                    // example, 2750 gives (1250/2500)*100 = 50.
                    profile.setByte(128, (int) (((Integer.parseInt(allExtra.get(26)) - 1500) / 2500.0f) * 100.0f));
                    profile.setByte(129, Integer.parseInt(allExtra.get(27)));
                    // Lists of 35 or more entries use entries 31–34, lists of 31 to 34 entries use
                    // entries 28–30, and shorter lists skip both. Entries up to 27 are always
                    // read, so the list must hold at least 28 entries.
                    if (allExtra.size() >= 35) {
                        profile.writeName(160, allExtra.get(31));
                        profile.writeName(208, allExtra.get(32));
                        // Uses the same mapping with a start of 800; for example, 2050 gives 50.
                        profile.setByte(224, (int) (((Integer.parseInt(allExtra.get(33)) - 800) / 2500.0f) * 100.0f));
                        profile.setByte(225, Integer.parseInt(allExtra.get(34)));
                    } else if (allExtra.size() >= 31) {
                        profile.writeName(176, allExtra.get(28));
                        profile.setByte(192, Integer.parseInt(allExtra.get(29)));
                        profile.setByte(40, Integer.parseInt(allExtra.get(30)));
                    }
                    // The before and after profiles go to a task posted on a Handler to run 100 ms
                    // later. The packet below carries the editing profile's full data with the
                    // CHECK command.
                    new Handler().postDelayed(new androidx.emoji2.text.n_2(this, profile2, profile, 5), 100L);
                    ((BridgeDevice) alias.settings).sendPacket(FeatureId.ACTIVE_SOUND_ACTIVE_PRO, PacketCommand.CHECK, ((com.privobex.bridge.products.activeSound.ActiveSoundProfile) settingsPage.getEditingProfile()).data);
                    break;
                }
                break;
            case 2:
                Car car = intent.getParcelableExtra("object");
                // Only a notification about the currently active car rebuilds the page and rebinds
                // its profile.
                if (car != null && car.equals(androidx.appcompat.widget.CarListManager.getInstance().activeCar)) {
                    settingsPage.buildSettingsPage();
                    settingsPage.bindProfile(true);
                    break;
                }
                break;
            default:
                String str = intent.getStringExtra("object");
                if (str != null && str.equals(settingsPage.selectedSoundName)) {
                    FirmwareUpdater.getInstance().start(Collections.singletonList(str), settingsPage.state.settings, true);
                    // selectedSoundName is cleared once the update starts, so a repeated broadcast
                    // with the same name does not start a second update.
                    settingsPage.selectedSoundName = null;
                    break;
                }
                break;
        }
    }
}
