package activesound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.bluetooth.TransitionType;
import app.bridge.BridgeDevice;
import app.bridge.config.ProductPages;
import app.bridge.config.ProfileListFragment;
import app.bridge.config.RangeSliderView;
import app.sheet.ActionItemView;

import com.privobex.bridge.R;
import com.privobex.bridge.products.activeSound.ActiveSoundProfile;

import org.junit.Test;

/** J23: sound detail and Auto Tune, the speaker type sheet and the new-sound-module sheet, on a demo car. */
public class SoundSettingsFragmentTest extends ProductPages {

    @Test
    public void autoTuneSpeakerTypeAndSoundModuleSheet() throws Exception {
        startDemo();
        ActiveSoundSettings sound = (ActiveSoundSettings) car.activeProduct;
        ProfileListFragment list = openProduct(0);
        tap(row("Pro. 1"));
        SoundSettingsPage editor = (SoundSettingsPage) openEditor(list);
        // Back to the stored profile (opening applied the recommended settings of the centred sound).
        editor.discardButton.performClick();
        idle(1000);
        ActiveSoundProfile active = (ActiveSoundProfile) sound.activeProfile;
        assertEquals(10, ((ActiveSoundProfile) editor.getEditingProfile()).getValue(32));

        // The carousel's info button opens the centred sound's detail, V8 Classic's; Auto Tune is on (beast).
        editor.getStepsScrollView().scrollToView(23, true);
        idle(2000);
        editor.getStepsScrollView().getInfoButton().performClick();
        idle(3000);
        SoundSettingsFragment detail = (SoundSettingsFragment) current();
        assertEquals("V8 Classic", detail.titleView.getText().toString());
        assertEquals(5, detail.soundsSection.linearLayout.getChildCount());
        assertEquals(activity.getString(R.string.deactivate_auto_tune), detail.autoTuneButton.getTextLabel().getText().toString());

        // Calm: the server's calm settings for the sound go into the edited profile, not yet into the stored one.
        tap(row("Calm"));
        waitUntil(() -> sound.autoTune == 1 && ((ActiveSoundProfile) editor.getEditingProfile()).getValue(32).equals(20), 10000);
        ActiveSoundProfile editing = (ActiveSoundProfile) editor.getEditingProfile();
        assertEquals("[20, 60, 7, 50]", "[" + editing.getValue(32) + ", " + editing.getValue(33) + ", " + editing.getValue(38) + ", " + editing.getValue(128) + "]");
        assertEquals(10, active.getValue(32));
        assertTrue(editor.getSaveButtonState());
        // The button turns Auto Tune off.
        detail.autoTuneButton.performClick();
        idle(1000);
        assertEquals(0, sound.autoTune);
        assertEquals(activity.getString(R.string.activate_auto_tune), detail.autoTuneButton.getTextLabel().getText().toString());
        app().popFragment(null, null);
        idle(2000);
        editor.saveButton.performClick();
        idle(1000);
        assertEquals(20, active.getValue(32));

        // Speaker type: the speaker slider's info opens the sheet; High is picked and kept when it closes.
        editor.getSettingsScrollView().scrollToView(1, true);
        idle(2000);
        RangeSliderView speaker = editor.findSettingByTag(0);
        speaker.getInfoImageView().performClick();
        idle(2000);
        SpeakerSelectFragment types = (SpeakerSelectFragment) current();
        assertTrue(sheetTexts().toString(), sheetTexts().contains("Deep Speaker"));
        tap(((ActionItemView) types.speakerListLayout.getChildAt(1)).getContentView());
        assertTrue(sheetTexts().toString(), sheetTexts().contains("High Speaker"));
        closeSheet();
        assertEquals(1, ((SpeakerConfig) sound.soundModule.speakers.get(0)).type);
        assertEquals("High\n" + activity.getString(R.string.Speaker), speaker.getTitleLabel().getText().toString());

        // The new-sound-module sheet, as the bridge opens it: restart detection waits; "wrong detected" makes the speaker cards editable.
        BridgeDevice bridge = (BridgeDevice) sound.settings;
        app().runWithTransition(new SoundModuleFragment(bridge), TransitionType.UP_DOWN, null);
        idle(2000);
        SoundModuleFragment module = (SoundModuleFragment) current();
        assertTrue(sheetTexts().toString(), sheetTexts().contains(activity.getString(R.string.new_sound_module_is_detected)));
        module.restartButton.performClick();
        idle(1000);
        assertTrue(module.restartButton.getWaiting());
        module.wrongDetectedButton.performClick();
        idle(1000);
        ActionItemView card = (ActionItemView) module.soundListLayout.getChildAt(0);
        assertTrue(card.editing);
        tap(card.getContentView());
        assertNotNull(sheetTexts().toString(), current() instanceof SpeakerSelectFragment ? current() : null);
    }
}
