package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.CarListManager;

import app.bridge.device.Car;

import com.privobex.bridge.app.AppDelegate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.BleBridge;
import testing.AppHarness;
import testing.GarageCars;

/** J16: the dashboard's cards for the active car, in the order the user left them. */
public class DashboardTest extends AppHarness {

    @Test
    public void dashboardShowsTheActiveCarsProductsAndKeepsTheCardOrder() throws Exception {
        // Car 101, its bridge the running stand-in with Active Sound and Custom Sounds licences.
        BleBridge bridge = new BleBridge("C0:00:00:00:00:01", new byte[8]).uuid(new byte[12]).serialNumber("BR123456789").car("101", 1.2f)
                .licence(BleBridge.Slot.ACTIVE_SOUND, "AS123456789").licence(BleBridge.Slot.CUSTOM_SOUNDS, "CS123456789");
        Car saved = app.command.ScenesTest.car101();
        saved.customTitle = "My Roadster";
        GarageCars.saveOnly(saved);
        GarageCars.phoneWithBluetooth();
        bridge.start();
        startApp();
        Car car = CarListManager.getInstance().activeCar;
        waitUntil(() -> car.findProduct("AS123456789") != null && car.findProduct("CS123456789") != null, 5000);
        idle(2000);

        click("Dashboard");
        DashboardFragment dashboard = find(DashboardFragment.class);
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("My Roadster", "Active products: 2", "Active Sound", "Custom Sounds", "Shortcuts")));
        assertEquals(Arrays.asList("ProductsCard", "ScenesCard", "ShortcutsCard"), cards(dashboard));

        // In edit mode the products card is dragged below the scenes card; the order stays after a restart.
        dashboard.secondCard.performClick();
        idle(1000);
        List<View> holders = dashboard.listAdapter.getChildViews();
        drag(((CarCardView) ((ViewGroup) holders.get(0)).getChildAt(0)).getTextLabel(), holders.get(1).getHeight() + 30);
        assertEquals("scene,product,shortcut", AppDelegate.sharedPreferences.getString("dashboardItems", null));
        restartApp();
        click("Dashboard");
        assertEquals(Arrays.asList("ScenesCard", "ProductsCard", "ShortcutsCard"), cards(find(DashboardFragment.class)));

        // Back from another app (a pause and a resume), it still follows the active car.
        controller.pause().resume();
        Car active = CarListManager.getInstance().activeCar;
        active.customTitle = "Weekend car";
        CarListManager.getInstance().setActiveCar(active);
        idle(1000);
        assertTrue(texts().toString(), texts().contains("Weekend car"));
    }

    static List<String> cards(DashboardFragment dashboard) {
        List<String> names = new ArrayList<>();
        for (Object holder : dashboard.listAdapter.getChildViews()) {
            names.add(((ViewGroup) holder).getChildAt(0).getClass().getSimpleName());
        }
        return names;
    }

    /** A finger holds the card at its label, moves it down by dy and lets go. */
    void drag(View from, int dy) {
        int[] a = new int[2];
        from.getLocationOnScreen(a);
        float x0 = a[0] + from.getWidth() / 2f;
        float y0 = a[1] + from.getHeight() / 2f;
        float y1 = y0 + dy;
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        idle(50);
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x0 + 1, y0 + 2, 0));
        idle(50);
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 + 50 * i, MotionEvent.ACTION_MOVE, x0, y0 + (y1 - y0) * i / 10, 0));
            idle(50);
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x0, y1, 0));
        idle(1500);
    }
}
