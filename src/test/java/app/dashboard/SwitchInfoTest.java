package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.player.ListItemView;
import app.switches.SwitchStatusPage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.AppHarness;

/** J20: the tab bar's centre switch opens the sheet that explains the switch's states; back closes it. */
public class SwitchInfoTest extends AppHarness {

    @Test
    public void centreSwitchShowsTheFourSwitchStates() {
        startApp();
        click("Home"); // closes the set-up intro, which lies over the switch
        View button = activity.overlayView.switchFrame;
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0));
        idle(3000);

        // The rows fade in one after another; then all four are shown.
        SwitchStatusPage page = find(SwitchStatusPage.class);
        assertEquals("Info", page.titleView.getText().toString());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < page.rowContainer.getChildCount(); i++) {
            ListItemView row = (ListItemView) page.rowContainer.getChildAt(i);
            assertEquals(1f, row.getIconImageView().getAlpha(), 0f);
            assertEquals(1f, row.getTextLabel().getAlpha(), 0f);
            rows.add(row.getTextLabel().getText().toString());
        }
        assertEquals(Arrays.asList("No touch action", "No device connection", "Switched on", "Switched off"), rows);

        // The back key closes the sheet; Home stays.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(1000);
        assertNull(find(SwitchStatusPage.class));
        assertTrue(String.valueOf(current()), current() instanceof app.bridge.device.GarageFragment);
    }
}
