/*
 * Drives the Active Sound editor of a demo car through the UI helpers inherited from ProductPages,
 * and checks the edited profile, the product and the views after each step. The first test walks
 * the sound carousel, a firmware-gated option list, the E-Drive mode and gears knobs, and the
 * showroom, which is fed a local broadcast. The second reads isSettingBlocked for eleven tags at
 * three bridge software versions. The third checks the master level arithmetic on a new product
 * and profile.
 */
package activesound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bridge.config.ProductPages;
import app.bridge.config.ProfileListFragment;

import com.privobex.bridge.R;
import com.privobex.bridge.products.activeSound.ActiveSoundProfile;

import org.junit.Test;

import java.util.Arrays;

/** J22: the Active Sound editor of a demo car: sound carousel, setting pages and their gates, showroom. */
public class SoundSettingsPageTest extends ProductPages {

    @Test
    public void soundCarouselSettingPagesAndShowroom() throws Exception {
        startDemo();
        ActiveSoundSettings sound = (ActiveSoundSettings) car.activeProduct;
        ProfileListFragment list = openProduct(0);
        tap(row("Pro. 1"));
        SoundSettingsPage editor = (SoundSettingsPage) openEditor(list);
        ActiveSoundProfile editing = (ActiveSoundProfile) editor.getEditingProfile();

        // The carousel holds the engine sounds of the server's list (the app's own first), centred on the
        // profile's Muscle #2; the centred one becomes the profile's sound.
        java.util.List<?> titles = editor.getStepsScrollView().getViewsTitles();
        // Size and three titles go in one list, so a failure shows all four values at once.
        assertEquals(Arrays.asList(25, "Jet #1", "V8 Classic", "Turbo Sport"), Arrays.asList(titles.size(), titles.get(22), titles.get(23), titles.get(24)));
        // Index 1 is where the profile's Muscle #2 sits in the carousel order.
        assertEquals(1, editor.getStepsScrollView().getCenterIndex());
        editor.getStepsScrollView().scrollToView(24, true);
        idle(2000);
        assertEquals("Turbo Sport", editing.getRpmSound());
        assertTrue(editor.getSaveButtonState());

        // Blow-off sounds need bridge firmware 1.7; the demo bridge reports none, so the list refuses.
        editor.getSettingsScrollView().scrollToView(6, true);
        idle(2000);
        // Alpha 1 with a delta of 0 means the sub-settings are fully shown before the locked
        // option is tapped.
        assertEquals(1f, editor.subSettingsScroll.getAlpha(), 0f);
        tap(editor.optionsLayout.getChildAt(0));
        assertTrue(sheetTexts().toString(), sheetTexts().contains(activity.getString(R.string.you_need_to_update_the_firmware_to_use_this_featur)));
        closeSheet();

        // E-Drive: no gears in fuel mode; the mode knob sets electric, then the gears knob works.
        editor.getSettingsScrollView().scrollToView(7, true);
        idle(2000);
        editor.findSettingByTag(38).performClick();
        idle(1500);
        turnKnob(editor.getKnob(), 5);
        assertTrue(sheetTexts().toString(), sheetTexts().contains(activity.getString(R.string.this_function_is_not_available_in_the_fuel_mode)));
        closeSheet();
        // The refused turn leaves tag 38 at 8. Only after tag 37 is turned to 2 does the same turn
        // of 5 store 5.
        assertEquals(8, editing.getValue(38));
        editor.findSettingByTag(37).performClick();
        idle(1500);
        turnKnob(editor.getKnob(), 2);
        assertEquals(2, editing.getValue(37));
        editor.findSettingByTag(38).performClick();
        idle(1500);
        turnKnob(editor.getKnob(), 5);
        assertEquals(5, editing.getValue(38));

        // Showroom: start (the product switches on), the accelerator pressed, the bridge's speed, RPM and gear, stop.
        editor.getSettingsScrollView().scrollToView(0, true);
        idle(2000);
        ShowroomView showroom = editor.getShowroom();
        assertEquals(View.VISIBLE, showroom.getVisibility());
        assertEquals(1f, showroom.getAlpha(), 0f);
        showroom.startButton.performClick();
        idle(1000);
        assertTrue(showroom.running);
        assertTrue(sound.switchOn);
        press(showroom.acceleratorPedal, 0.6f);
        assertEquals(60, showroom.acceleratorPedal.getPercent());
        // Read as three little-endian 16-bit values, these bytes are 120, 0x0BB8 = 3000 and 3, the
        // speed, RPM and gear asserted below.
        byte[] data = {120, 0, (byte) 0xB8, 0x0B, 3, 0};
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("showroom data received").putExtra("object", data));
        idle(1000);
        // The values sit on settings tagged 1000, 1001 and 1002, which the showroom fills from the
        // broadcast.
        assertEquals(Arrays.asList(120, 3000, 3), Arrays.asList(editor.findSettingByTag(1000).getValueInt(), editor.findSettingByTag(1001).getValueInt(), editor.findSettingByTag(1002).getValueInt()));
        showroom.startButton.performClick();
        idle(1000);
        assertFalse(showroom.running);
        // After the stop, the RPM setting reads 0 again.
        assertEquals(0, editor.findSettingByTag(1001).getValueInt());
    }

    @Test
    public void settingsNeedBridgeFirmware17Or19() throws Exception {
        startDemo();
        ActiveSoundSettings sound = (ActiveSoundSettings) car.activeProduct;
        SoundSettingsPage page = (SoundSettingsPage) openProduct(0).rowView;
        java.util.List<Integer> tags = Arrays.asList(39, 176, 40, 192, 208, 160, 224, 225, 32, 37, 112);
        // The version is set directly on the settings object, so isSettingBlocked sees it with no
        // bridge round trip.
        sound.settings.softwareVersion = 1.6f;
        // At 1.6 the first eight tags are blocked; at 1.7 only 208, 160, 224 and 225 stay blocked;
        // at 1.9 none are. The last three tags are never blocked at these versions.
        assertEquals("[true, true, true, true, true, true, true, true, false, false, false]", blocked(page, tags));
        sound.settings.softwareVersion = 1.7f;
        assertEquals("[false, false, false, false, true, true, true, true, false, false, false]", blocked(page, tags));
        sound.settings.softwareVersion = 1.9f;
        assertEquals("[false, false, false, false, false, false, false, false, false, false, false]", blocked(page, tags));
    }

    @Test
    public void masterLevelMovesTheEnabledSpeakersTowardsTheEnds() {
        // A new product's module has speakers 0 and 1 enabled; a new profile gives each 30, 45, 60, 75, 90.
        ActiveSoundSettings sound = new ActiveSoundSettings();
        ActiveSoundProfile profile = new ActiveSoundProfile();
        byte[] base = profile.getVolumeBytes();
        assertEquals(60, sound.averageLevel(base));
        // The expected bytes for speakers 0 and 1 match each base value moved half way towards
        // 100, since 80 is half way from 60 to 100: 30 becomes 65, and 45 becomes 72.5, written as
        // 72. Speakers 2 and 3 keep the base.
        sound.applyLevel(80, profile, base);
        assertEquals("[65, 72, 80, 87, 95, 65, 72, 80, 87, 95, 30, 45, 60, 75, 90, 30, 45, 60, 75, 90]", Arrays.toString(profile.getVolumeBytes()));
        // base is passed again, so the level of 30 starts from the 60 average and not from the 80
        // result. The expected bytes halve each value: 45 becomes 22.5, written as 22.
        sound.applyLevel(30, profile, base);
        assertEquals("[15, 22, 30, 37, 45, 15, 22, 30, 37, 45, 30, 45, 60, 75, 90, 30, 45, 60, 75, 90]", Arrays.toString(profile.getVolumeBytes()));
        assertEquals(30, sound.averageLevel(profile.getVolumeBytes()));
    }

    /**
     * The list's string form is compared with a literal, so one failure shows every tag's result.
     */
    private static String blocked(SoundSettingsPage page, java.util.List<Integer> tags) {
        java.util.List<Boolean> out = new java.util.ArrayList<>();
        for (int tag : tags) {
            out.add(page.isSettingBlocked(tag));
        }
        return out.toString();
    }

    /** A finger on the pedal, pushed down from its bottom edge to level (0..1 of its height). */
    private void press(View pedal, float level) {
        int[] at = new int[2];
        pedal.getLocationOnScreen(at);
        float x = at[0] + pedal.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // The finger starts at the pedal's bottom edge. No ACTION_UP follows, so the pedal is
        // still held when the percent is read.
        pedal.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, at[1] + pedal.getHeight(), 0));
        for (int i = 1; i <= 6; i++) {
            // At i = 6 the finger is level of the height above the bottom: with 0.6 it sits 40%
            // down from the top.
            float y = at[1] + pedal.getHeight() * (1 - level * i / 6);
            pedal.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        idle(500);
    }
}
