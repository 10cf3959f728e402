package com.privobex.bridge.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.bridge.device.GarageFragment;
import app.scan.IntroFragment;

import com.privobex.bridge.R;

import org.junit.Test;

import testing.AppHarness;

/** J2: the tab bar (the centre switch: SwitchInfoTest). */
public class TabBarTest extends AppHarness {

    @Test
    public void tabsShowTheirScreensAndTheActiveTabGoesBackToItsRoot() {
        startApp();

        click("Dashboard");
        assertShown(1, R.id.dashboard);
        // The tabs after the centre gap show the container one lower.
        click("Discover");
        assertShown(2, R.id.discover);
        click("More");
        assertShown(3, R.id.more);
        assertTrue(texts().contains("Language"));
        click("Home");
        assertShown(0, R.id.active_car);

        // Tapping the active tab again takes it back to its root: the set-up intro closes.
        click("Home");
        assertNull(find(IntroFragment.class));
        assertTrue(current() instanceof GarageFragment);
    }

    private void assertShown(int tab, int container) {
        assertEquals(tab, activity.currentTabIndex);
        for (Object id : activity.tabIds) {
            int visibility = activity.findViewById((Integer) id).getVisibility();
            assertEquals(id.equals(container) ? View.VISIBLE : View.INVISIBLE, visibility);
        }
    }
}
