package app.powercontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import app.bridge.config.ProfileEditor;
import app.bridge.config.ProfileListFragment;
import app.dalrador.pages.RfProducts;
import app.player.RotaryKnobView;

import com.privobex.bridge.products.powerControl.PowerControlProfile;

import java.util.Arrays;

import org.junit.Test;

/** J27: power control from the Home garage: profiles, the step, the warm-up timer and its countdown. */
public class PowerControlTest extends RfProducts {

    @Test
    public void profilesStepWarmUpTimerAndCountdown() throws Exception {
        // The engine started cold a moment ago with a 5-minute warm-up set on the box.
        PowerControlFeature power = startWithPowerControl(300);
        assertEquals(Arrays.asList("*fun003000005;", "*fun003000006;", "*fun003000002;", "*fun100000000;"), module.requests());
        assertEquals("Sport", power.activeProfile.getTitle());
        assertEquals(300, power.powerLevel);

        // The page shows the warm-up as active and counts down on the active profile, second by second.
        WarmUpSettingsPage page = (WarmUpSettingsPage) openProduct(0);
        int left = power.timerSeconds;
        idle(3000);
        assertEquals(left - 3, power.timerSeconds);
        assertTrue(texts().toString(), texts().contains(WarmUpSettingsPage.formatTime(power.timerSeconds)));

        // A profile tap sends its mode and step.
        int sent = module.requests().size();
        tap(row("Eco"));
        assertEquals(Arrays.asList("*fun003100002;", "*fun003200000;"), requestsFrom(sent));
        assertEquals(2, module.mode);

        // The editor's step knob sends the step when the finger lifts.
        ProfileEditor editor = openEditor(page);
        turnKnob(editor.knob, 2);
        assertEquals("*fun003200002;", module.requests().get(module.requests().size() - 1));
        assertEquals(2, module.steps);
        editor.saveButton.performClick();
        idle(1000);
        assertEquals(2, ((PowerControlProfile) power.activeProfile).getOffset());
        editor.changeViewState(app.player.ViewState.ViewStateClose, true);
        idle(2000);

        // The warm-up row opens the timer sheet; its knob sets the timer in minutes.
        page.warmUpView.performClick();
        idle(2000);
        PowerControlDialog dialog = find(PowerControlDialog.class);
        turnKnob(knobIn(dialog.rootLayout), 10);
        assertEquals("*fun003400600;", module.requests().get(module.requests().size() - 1));
        assertEquals(600, module.warmUpSeconds);
    }

    private static RotaryKnobView knobIn(View view) {
        if (view instanceof RotaryKnobView) {
            return (RotaryKnobView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RotaryKnobView knob = knobIn(((ViewGroup) view).getChildAt(i));
            if (knob != null) {
                return knob;
            }
        }
        return null;
    }
}
