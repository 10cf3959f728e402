package app.bridge.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import activesound.ActiveSoundSettings;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.customsounds.CustomSoundsProduct;
import app.ui.status.StatusFragment;

import com.privobex.bridge.products.activeSound.ActiveSoundProfile;
import com.privobex.bridge.products.customSounds.CustomSoundsProfile;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import testing.AppHarness;

/** The profile bytes the app and the bridge exchange, which J21, J22 and J24 rest on. */
public class ProfileBytesTest extends AppHarness {

    @Test
    public void profilesFromTheBridgeReplaceTheListOnlyWhenComplete() throws Exception {
        startApp();
        ActiveSoundProfile road = new ActiveSoundProfile();
        road.setTitle("Road");
        ActiveSoundProfile track = new ActiveSoundProfile();
        track.setTitle("Track");
        track.setByte(32, 70);
        byte[] frame = frame(road.data, track.data);

        ActiveSoundSettings sound = new ActiveSoundSettings();
        sound.onProfileDataReceived(FeatureId.ACTIVE_SOUND_PROFILE, PacketCommand.WRITE, frame);
        assertEquals(Arrays.asList("Road", "Track"), ProductPages.titles(sound));
        assertEquals(70, ((ActiveSoundProfile) sound.profiles.get(1)).getValue(32));

        // A frame cut short keeps the list and reports the error.
        sound.onProfileDataReceived(FeatureId.ACTIVE_SOUND_PROFILE, PacketCommand.WRITE, Arrays.copyOf(frame, 300));
        idle(1000);
        assertEquals(Arrays.asList("Road", "Track"), ProductPages.titles(sound));
        assertTrue(current() instanceof StatusFragment);

        // Custom sounds: 64-byte profiles on their own feature; another feature's frame is not theirs.
        CustomSoundsProfile horn = new CustomSoundsProfile();
        horn.setTitle("Horn");
        CustomSoundsProduct custom = new CustomSoundsProduct();
        custom.onProfileDataReceived(FeatureId.ACTIVE_SOUND_ACTIVE_PRO, PacketCommand.WRITE, frame(horn.data));
        assertNull(custom.profiles);
        custom.onProfileDataReceived(FeatureId.CUSTOM_SOUNDS_PROFILE, PacketCommand.WRITE, frame(horn.data));
        assertEquals(Arrays.asList("Horn"), ProductPages.titles(custom));
    }

    /** [count, profile bytes...], the layout of a profile list frame. */
    private static byte[] frame(byte[]... profiles) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(profiles.length);
        for (byte[] profile : profiles) {
            out.write(profile);
        }
        return out.toByteArray();
    }
}
