package com.privobex.bridge.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.bluetooth.TransitionType;
import app.bridge.device.GarageFragment;
import app.bridge.ui.ContactFragment;
import app.bridge.ui.LanguageFragment;
import app.bridge.ui.VersionInfoFragment;
import app.scan.IntroFragment;

import com.privobex.bridge.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import testing.AppHarness;

/** J3: AppDelegate's screen stack (push, pop, pop to root, remove by class) and the back key. */
public class ScreenStackTest extends AppHarness {
    private final List<String> ran = new ArrayList<>();

    @Test
    public void screensArePushedPoppedAndRemovedAndTheBackKeyPops() {
        startApp();
        IntroFragment intro = find(IntroFragment.class);
        // The set-up intro of a first start keeps the back key to itself.
        back();
        assertSame(intro, current());
        app().popToRootFragment();
        idle(1000);
        assertTrue(current() instanceof GarageFragment);
        assertNull(activity.contentCallback);

        // NONE goes into the active tab's container, the other types into the one over the tabs.
        ContactFragment contact = new ContactFragment();
        app().runWithTransition(contact, TransitionType.NONE, () -> ran.add("none"));
        LanguageFragment language = new LanguageFragment();
        app().runWithTransition(language, TransitionType.LEFT_RIGHT, () -> ran.add("left-right"));
        VersionInfoFragment version = new VersionInfoFragment();
        app().runWithTransition(version, TransitionType.UP_DOWN, () -> ran.add("up-down"));
        idle(1000);
        assertEquals(R.id.active_car, contact.getId());
        assertEquals(R.id.mainActivity_withBar, version.getId());
        assertEquals(TransitionType.UP_DOWN, version.layoutDirection);
        assertEquals(3, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertSame(version, current());
        assertEquals(Arrays.asList("none", "left-right", "up-down"), ran);

        back();
        assertSame(language, current());
        app().popFragment(null, () -> ran.add("popped"));
        idle(1000);
        assertSame(contact, current());
        assertEquals("popped", ran.get(3));

        // As the set-up flow does: the next screen goes on top, then the ones under it are removed.
        app().runWithTransition(new LanguageFragment(), TransitionType.LEFT_RIGHT, null);
        VersionInfoFragment next = new VersionInfoFragment();
        app().runWithTransition(next, TransitionType.LEFT_RIGHT, () -> app().removeFragmentsOfClasses(Arrays.asList(LanguageFragment.class)));
        idle(1000);
        assertNull(find(LanguageFragment.class));
        assertSame(next, current());

        app().popToRootFragment();
        idle(1000);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(current() instanceof GarageFragment);
        // At the root of the More tab the back key closes the app.
        click("More");
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popsAskedForInTheBackgroundRunWhenTheAppComesBack() {
        startApp();
        app().popToRootFragment();
        idle(1000);
        // At a tab's root there is nothing to pop.
        app().popFragment(null, () -> ran.add("popped"));
        idle(1000);
        assertTrue(ran.isEmpty());
        assertFalse(activity.isFinishing());

        app().runWithTransition(new ContactFragment(), TransitionType.LEFT_RIGHT, null);
        app().runWithTransition(new LanguageFragment(), TransitionType.LEFT_RIGHT, null);
        idle(1000);
        controller.pause().stop();
        idle(1000);
        app().popFragment(null, null);
        app().popToRootFragment(); // the last request wins
        idle(1000);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        controller.start().resume();
        idle(1000);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(current() instanceof GarageFragment);
    }

    /** The back key, as the activity's dispatcher hands it on. */
    private void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(1000);
    }
}
