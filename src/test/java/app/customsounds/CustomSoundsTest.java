package app.customsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.CarListManager;

import app.bridge.config.ProductPages;
import app.bridge.config.ProfileListFragment;
import app.command.ScenesTest;
import app.player.ListItemView;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.products.customSounds.CustomSoundsProfile;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.BleBridge;
import testing.GarageCars;

/** J24: the Custom Sounds editor of a demo car: categories, preview on the phone, volumes; play in car on the bridge, a sound removed from its module. */
public class CustomSoundsTest extends ProductPages {

    @Test
    public void categoriesPreviewAndVolumes() throws Exception {
        // The phone's player takes the placeholder tones as one-second sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        startDemo();
        CustomSoundsProduct custom = (CustomSoundsProduct) car.getAllProducts().get(1);
        ProfileListFragment list = openProduct(1);
        tap(row("Pro. 3"));
        CustomSoundsFragment editor = (CustomSoundsFragment) openEditor(list);
        CustomSoundsProfile editing = (CustomSoundsProfile) editor.getEditingProfile();

        // 15 category pages; the profile's sound (Harp) is on the instruments page, the 12th.
        assertEquals(15, editor.getStepsScrollView().getViews().size());
        assertEquals(11, editor.getStepsScrollView().getCenterIndex());
        assertEquals("Harp", centredSound(editor));

        // Preview on the phone: the sound's placeholder tone plays, the button lit until it ends.
        editor.mobilePlayButton.performClick();
        idle(300);
        assertTrue(editor.mediaPlayer.isPlaying());
        assertEquals(R.raw.Harp, shadowOf(editor.mediaPlayer).getSourceResId());
        assertEquals(AppDelegate.getInstance().appColor, editor.mobilePlayButton.tintColor);
        idle(2000);
        assertFalse(editor.mediaPlayer.isPlaying());
        assertEquals(0, editor.mobilePlayButton.tintColor);

        // Another category (horns) lists its sounds; the centred one becomes the profile's sound.
        editor.getStepsScrollView().scrollToView(2, true);
        idle(3000);
        assertEquals("TrainHorn", centredSound(editor));
        assertEquals("TrainHorn", editing.getSoundName());
        assertTrue(editor.getSaveButtonState());

        // Volumes: a speaker's knob (the master shows the average), the background, then the master.
        editor.findSettingByTag(32).performClick();
        idle(1500);
        turnKnob(editor.knob, 60);
        assertEquals(43, editor.findSettingByTag(255).getValueInt());
        editor.findSettingByTag(36).performClick();
        idle(1500);
        turnKnob(editor.knob, 10);
        editor.findSettingByTag(255).performClick();
        idle(1500);
        turnKnob(editor.knob, 80);
        editor.saveButton.performClick();
        idle(1000);
        CustomSoundsProfile saved = (CustomSoundsProfile) custom.activeProfile;
        assertEquals("Pro. 3 | Sound: TrainHorn | volumes: 55491919 | custom_sound_background: 10 | ", saved.describe().replace("\n", " | "));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the version page's buttons lie below the default one's
    public void playInCarOnTheBridge() throws Exception {
        // Car 101 saved with its bridge; the bridge holds a Custom Sounds licence, its module the sound Welcome.
        BleBridge bridge = new BleBridge("C0:00:00:00:00:01", new byte[8]).uuid(new byte[12]).serialNumber("BR123456789").car("101", 1.2f)
                .licence(BleBridge.Slot.CUSTOM_SOUNDS, "CS123456789").sound("Welcome", 0, 4, 0);
        GarageCars.saveOnly(ScenesTest.car101());
        GarageCars.phoneWithBluetooth();
        bridge.start();
        startApp();
        car = CarListManager.getInstance().activeCar;
        waitUntil(() -> car.findProduct("CS123456789") != null, 5000);
        CustomSoundsProduct custom = (CustomSoundsProduct) car.findProduct("CS123456789");
        // The version page's update check downloads the sound list (style off: the bridge has no Active Sound).
        tap("More");
        tap("Update");
        tap("Check for updates");
        waitUntil(() -> !custom.soundModule.getSoundNamesByCategory(4, false).isEmpty(), 20000);
        activity.getOnBackPressedDispatcher().onBackPressed();
        tap("Home");
        CustomSoundsFragment editor = (CustomSoundsFragment) openEditor(openProduct(0));
        assertEquals("Welcome", centredSound(editor));

        // Play in car with the product off: nothing goes out. Switched on: CUSTOM_SOUNDS_GLOBAL
        // WRITE [0, 1]; then play in car: CUSTOM_SOUNDS_ACTIVE_PRO CHECK, and the button lights,
        // as the module (the bridge reported it after the handshake) holds Welcome.
        int sent = bridge.frames().size();
        editor.carPlayButton.performClick();
        idle(1000);
        assertEquals(sent, bridge.frames().size());
        tap(editor.switchFrame);
        assertEquals("[Frame(17, 1, 0001)]", bridge.frames().subList(sent, bridge.frames().size()).toString());
        sent = bridge.frames().size();
        editor.carPlayButton.performClick();
        idle(1000);
        assertEquals("[Frame(19, 6, )]", bridge.frames().subList(sent, bridge.frames().size()).toString());
        assertEquals(AppDelegate.getInstance().appColor, editor.carPlayButton.tintColor);

        // A tap on Welcome, which the module holds, removes it: SOUND_MODULE_FLASH REMOVE [name], and the bridge's ACK takes it off the list.
        sent = bridge.frames().size();
        editor.soundCarousel.getViewAt(0).performClick();
        idle(2000);
        assertTrue(bridge.frames().subList(sent, bridge.frames().size()).toString().startsWith("[Frame(9, 5, 57656C636F6D65000000000000000000)"));
        assertNull(custom.soundModule.findProfile("Welcome"));
    }

    private static String centredSound(CustomSoundsFragment editor) {
        return ((ListItemView) editor.soundCarousel.getViewAt(0)).getTextLabel().getText().toString();
    }
}
