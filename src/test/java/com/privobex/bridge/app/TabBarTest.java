package com.privobex.bridge.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.bridge.device.GarageFragment;
import app.scan.IntroFragment;
import app.switches.SwitchStatusPage;

import com.privobex.bridge.R;

import org.junit.Before;
import org.junit.Test;

import testing.AppHarness;

/** J2: the tab bar and the centre switch. */
public class TabBarTest extends AppHarness {

    /**
     * Robolectric shows no window unless asked (AppHarness asks); a shown window here makes
     * ScrollViews redraw their fading scroll bars on every frame without end, so these tests keep
     * the window hidden, as before.
     */
    @Before
    public void hiddenWindow() {
        System.setProperty("robolectric.areWindowsMarkedVisible", "false");
    }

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

    @Test
    public void centreSwitchOpensTheSwitchInfo() {
        // The splash (a Lottie animation) plays only in a shown window; the switch shows once it has played.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        startApp();
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        click("Home"); // closes the set-up intro, which lies over the switch

        View button = activity.overlayView.switchFrame;
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle(2000);

        SwitchStatusPage page = find(SwitchStatusPage.class);
        assertSame(page, current());
        assertEquals("Info", page.titleView.getText().toString());
    }

    private void assertShown(int tab, int container) {
        assertEquals(tab, activity.currentTabIndex);
        for (Object id : activity.tabIds) {
            int visibility = activity.findViewById((Integer) id).getVisibility();
            assertEquals(id.equals(container) ? View.VISIBLE : View.INVISIBLE, visibility);
        }
    }
}
