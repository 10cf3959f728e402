package app.bridge.config;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.CarListManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.device.Car;
import app.bridge.device.GarageFragment;
import app.player.ListItemView;
import app.player.RotaryKnobView;
import app.player.ViewState;
import app.recycler.swipe.SwipeTouchCallback;

import java.util.ArrayList;
import java.util.List;

import testing.AppHarness;

/**
 * Starts the app in demo mode (demo cars with demo devices) and reaches the product pages as a
 * user does: a product card of the Home garage flipped into its profile list, the editor pulled
 * up from it, rows and controls touched.
 */
public abstract class ProductPages extends AppHarness {
    protected Car car;

    /** Prints where the test thread is when a run takes too long (a looper that never settles). */
    @org.junit.Before
    public void watchdog() {
        Thread test = Thread.currentThread();
        Thread dog = new Thread(() -> {
            try {
                Thread.sleep(240_000);
                while (test.isAlive()) {
                    StringBuilder out = new StringBuilder("WATCHDOG\n");
                    for (StackTraceElement e : test.getStackTrace()) {
                        out.append("  at ").append(e).append('\n');
                    }
                    System.out.println(out);
                    Thread.sleep(30_000);
                }
            } catch (InterruptedException e) {
                // the test ended
            }
        });
        dog.setDaemon(true);
        dog.start();
    }

    /** Ends the activity and its windows, so no view of this test is drawn in the next one. */
    @org.junit.After
    public void closeApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
            idle(100);
        }
    }

    protected void startDemo() {
        startApp();
        app().setDemoMode(true);
        idle(5000);
        car = (Car) CarListManager.getInstance().activeCar;
    }

    /** Centres the garage card of the car's product at index and flips it into the product's page. */
    protected ProfileListFragment openProduct(int index) {
        GarageFragment garage = find(GarageFragment.class);
        garage.productCarousel.scrollToView(index, true);
        idle(1000);
        garage.animateProductFlip(true);
        idle(3000);
        return (ProfileListFragment) current();
    }

    /** Opens the page's editor panel (the drag up on the closed panel ends in this call). */
    protected ProfileEditor openEditor(ProfileListFragment list) {
        list.rowView.changeViewState(ViewState.ViewStateOpen, true);
        idle(3000);
        return list.rowView;
    }

    /** A finger down and up in the middle of the view. */
    protected void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1500);
    }

    /** In the list's edit mode, a drag of the row at from to the place of the row at to; then idles. */
    protected void dragRow(ProfileListFragment list, int from, int to) {
        RecyclerView rows = list.adapter.recyclerView;
        SwipeTouchCallback drag = new SwipeTouchCallback(list.adapter);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(from);
        drag.onMove(rows, row, rows.findViewHolderForAdapterPosition(to));
        drag.clearView(rows, row);
        idle(1000);
    }

    /** The list row showing that title. */
    protected ListItemView row(String title) {
        View view = viewWithText(title);
        while (view != null && !(view instanceof ListItemView)) {
            view = (View) view.getParent();
        }
        return (ListItemView) view;
    }

    /** Turns the knob with a finger along its arc, in small steps, from its value to value. */
    protected void turnKnob(RotaryKnobView knob, float value) {
        long now = SystemClock.uptimeMillis();
        float from = knob.getValue();
        float step = (knob.getRange().getUpper() - knob.getRange().getLower()) * 0.1f;
        int steps = (int) Math.ceil(Math.abs(value - from) / step);
        knob.dispatchTouchEvent(knobEvent(knob, now, MotionEvent.ACTION_DOWN, from));
        for (int i = 1; i <= steps; i++) {
            knob.dispatchTouchEvent(knobEvent(knob, now, MotionEvent.ACTION_MOVE, from + (value - from) * i / steps));
        }
        knob.dispatchTouchEvent(knobEvent(knob, now, MotionEvent.ACTION_UP, value));
        idle(1500);
    }

    private static MotionEvent knobEvent(RotaryKnobView knob, long time, int action, float value) {
        int low = knob.getRange().getLower();
        int high = knob.getRange().getUpper();
        // The knob's sweep is 270 degrees from its lower bound at bottom left.
        double angle = Math.toRadians((value - low) / (high - low) * 270.0 + 135.0);
        float centre = knob.size / 2f;
        return MotionEvent.obtain(time, time, action, centre + (float) Math.cos(angle) * centre * 0.8f, centre + (float) Math.sin(angle) * centre * 0.8f, 0);
    }

    /** The sheet (a bottom-sheet dialog) on top, or null. */
    protected app.header.BottomSheetFragment sheet() {
        return current() instanceof app.header.BottomSheetFragment ? (app.header.BottomSheetFragment) current() : null;
    }

    /** The texts of the sheet on top, which shows in its own dialog window. */
    protected List<String> sheetTexts() {
        List<String> out = new ArrayList<>();
        if (sheet() != null) {
            collect(sheet().getDialog().getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Closes the sheet on top. */
    protected void closeSheet() {
        sheet().dismiss();
        idle(1000);
    }

    protected static List<String> titles(ProfileProduct product) {
        List<String> out = new ArrayList<>();
        for (Object profile : product.profiles) {
            out.add(((DeviceProfile) profile).getTitle());
        }
        return out;
    }
}
