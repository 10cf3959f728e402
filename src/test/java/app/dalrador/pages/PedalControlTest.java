package app.dalrador.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.bridge.config.ProfileEditor;
import app.bridge.config.ProfileListFragment;

import com.privobex.bridge.products.dalraDor.DalraDorProfile;

import java.util.Arrays;

import org.junit.Test;

/** J25: pedal control from the Home garage: profiles, the curve step, lock and auto-unlock. */
public class PedalControlTest extends RfProducts {

    @Test
    public void profilesStepLockAndAutoUnlock() throws Exception {
        DalraDorProduct pedal = startWithPedal(0);
        // The box's state came in at connect: mode 0 is the City profile, the lock is off (mode 2).
        assertEquals(Arrays.asList("*fun009000011;", "*fun009000010;", "*fun100000000;"), module.requests());
        assertEquals("City", pedal.activeProfile.getTitle());
        assertFalse(pedal.isLocked());

        ProfileListFragment list = openProduct(0);
        int sent = module.requests().size();
        tap(row("Sport"));
        assertEquals("Sport", pedal.activeProfile.getTitle());
        assertEquals(Arrays.asList("*fun003100001;", "*fun003200000;"), requestsFrom(sent));
        assertEquals(1, module.mode);

        // The Limit profile of a connected box opens the product's page instead of being activated.
        sent = module.requests().size();
        tap(row("Limit"));
        assertEquals(ProfileListFragment.class, current().getClass());
        assertEquals(0, requestsFrom(sent).size());
        assertEquals("Sport", pedal.activeProfile.getTitle());
        app().popFragment(null, null);
        idle(2000);

        // The editor's step knob sends each step live.
        ProfileEditor editor = openEditor(list);
        turnKnob(editor.knob, 2);
        assertEquals("*fun003200002;", module.requests().get(module.requests().size() - 1));
        assertEquals(2, (module.steps >> 4) & 0xF);
        editor.saveButton.performClick();
        idle(1000);
        assertEquals(2, ((DalraDorProfile) pedal.activeProfile).getLevel());
        editor.changeViewState(app.player.ViewState.ViewStateClose, true);
        idle(2000);

        // The lock row opens the lock sheet; its button toggles the box's lock, which reports back.
        PedalLockPage page = (PedalLockPage) list;
        page.lockRow.performClick();
        idle(2000);
        DalraDorLockFragment sheet = find(DalraDorLockFragment.class);
        sheet.lockButton.performClick();
        idle(2000);
        assertEquals("*fun009000013;", module.requests().get(module.requests().size() - 1));
        assertEquals(3, module.lockMode);
        assertTrue(pedal.isLocked());
        assertEquals(activity.getString(com.privobex.bridge.R.string.deactivate_lock_mode), sheet.lockButton.getTextLabel().getText().toString());

        // Auto-unlock needs the background location permission; with it, the box is looked for by
        // its service in the background, and unlocking ends it.
        sheet.autoUnlockButton.performClick();
        idle(2000);
        assertFalse(pedal.autoUnlock);
        assertTrue(current() instanceof app.ui.status.StatusFragment);
        ((app.ui.status.StatusFragment) current()).dismiss();
        idle(1000);
        org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_BACKGROUND_LOCATION");
        sheet.autoUnlockButton.performClick();
        idle(2000);
        assertTrue(pedal.autoUnlock);
        assertEquals("49535343-FF8E-4AE5-8FA9-9FAF3AF0E544", pedal.getSettings().getInitState());
        sheet.lockButton.performClick();
        idle(2000);
        assertFalse(pedal.isLocked());
        assertFalse(pedal.autoUnlock);
    }
}
