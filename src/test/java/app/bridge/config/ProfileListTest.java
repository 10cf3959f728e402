package app.bridge.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import activesound.ActiveSoundSettings;
import app.command.ButtonData;

import com.privobex.bridge.products.activeSound.ActiveSoundProfile;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** J21: a product's profile list and its editor, on the Active Sound product of a demo car. */
public class ProfileListTest extends ProductPages {

    @Test
    public void activateReorderDeleteAndEditProfiles() throws Exception {
        startDemo();
        ActiveSoundSettings sound = (ActiveSoundSettings) car.activeProduct;
        ProfileListFragment list = openProduct(0);

        // A tap on a row makes its profile the active one.
        tap(row("Pro. 3"));
        assertEquals("Pro. 3", sound.activeProfile.getTitle());

        // Edit mode: a drag moves Pro. 1 below Pro. 3; the delete icon removes Pro. 5, but not the active profile.
        // The car's scenes that name profiles by index follow: Pro. 1's scene moves along, Pro. 5's goes.
        ButtonData first1 = scene(0);
        ButtonData fifth = scene(4);
        car.scenes = new ArrayList<>(Arrays.asList(first1, fifth));
        list.secondCard.performClick();
        idle(1000);
        dragRow(list, 0, 2);
        assertEquals(Arrays.asList("Pro. 2", "Pro. 3", "Pro. 1", "Pro. 4", "Pro. 5"), titles(sound));
        assertEquals(2, first1.type);
        row("Pro. 5").getIconImageView().performClick();
        idle(1000);
        row("Pro. 3").getIconImageView().performClick();
        idle(1000);
        assertTrue(sheetTexts().toString(), sheetTexts().contains(activity.getString(com.privobex.bridge.R.string.active_profile_cannot_be_removed_select_another_pr)));
        assertEquals(Arrays.asList("Pro. 2", "Pro. 3", "Pro. 1", "Pro. 4"), titles(sound));
        assertEquals(Arrays.asList(first1), car.scenes);
        closeSheet();
        list.secondCard.performClick();
        idle(1000);

        // The editor: rename the active profile and set the idle RPM sound with the knob; Save keeps both.
        ProfileEditor editor = openEditor(list);
        assertEquals("Pro. 3", editor.titleEditText.getText().toString());
        editor.titleEditText.setText("Track");
        editor.titleEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        editor.settingsScrollView.scrollToView(2, true);
        idle(2000);
        assertEquals(32, editor.activeSetting.getTag());
        turnKnob(editor.knob, 40);
        assertTrue(editor.getSaveButtonState());
        editor.saveButton.performClick();
        idle(1000);
        ActiveSoundProfile active = (ActiveSoundProfile) sound.activeProfile;
        assertEquals("Track", active.getTitle());
        assertEquals(40, active.getValue(32));
        assertEquals(Arrays.asList("Pro. 2", "Track", "Pro. 1", "Pro. 4"), titles(sound));

        // Discard drops an unsaved knob change.
        turnKnob(editor.knob, 70);
        assertEquals(70, ((ActiveSoundProfile) editor.editingProfile).getValue(32));
        editor.discardButton.performClick();
        idle(1000);
        assertEquals(40, ((ActiveSoundProfile) editor.editingProfile).getValue(32));
        assertEquals(40, active.getValue(32));

        // The logo switch turns the product on and off.
        assertFalse(sound.switchOn);
        tap(editor.switchFrame);
        assertTrue(sound.switchOn);
        tap(editor.switchFrame);
        assertFalse(sound.switchOn);
    }

    private static ButtonData scene(int profileIndex) {
        ButtonData scene = new ButtonData();
        scene.name = "Scene " + profileIndex;
        scene.type = profileIndex;
        return scene;
    }
}
