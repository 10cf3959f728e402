package app.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.CarListManager;

import app.bridge.device.Button;
import app.bridge.device.Car;
import app.bridge.device.GarageFragment;
import app.bridge.device.ProductCard;
import app.dashboard.DashboardFragment;
import app.dashboard.ScenesCard;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.BleBridge;
import testing.AppHarness;
import testing.GarageCars;

/** J18 and J19: the car's scenes, kept on the bridge. */
public class ScenesTest extends AppHarness {
    BleBridge bridge;
    Car car;

    @Test
    public void scenesRunAndAreEditedOnTheBridge() throws Exception {
        SceneListFragment page = openScenes();
        List<View> cards = page.sceneGrid.getChildViews();

        // A tap runs the scene: Active Sound is switched on.
        int sent = bridge.frames().size();
        // Only the last frame is compared, so the size check below confirms that the tap actually
        // sent a new frame.
        tap(cards.get(0));
        assertEquals("Frame(5, 1, 0001)", bridge.frames().get(bridge.frames().size() - 1).toString());
        assertTrue(bridge.frames().size() > sent);

        // In edit mode the second scene is switched off, moved first, then the first deleted; the bridge has each list.
        page.secondCard.performClick();
        idle(1000);
        ((SceneCardView) cards.get(1)).activateButton.performClick();
        idle(1000);
        // The list started as "201+ 202+ 205+", so switching off the second scene flips only its
        // sign.
        assertEquals("201+ 202- 205+", onBridge());
        // The second card is dropped on the first, so 202- moves to the front and the other two
        // keep their order.
        drag(cards.get(1), cards.get(0));
        assertEquals("202- 201+ 205+", onBridge());
        // The grid is read again because the drag reordered its children; its first card is now
        // 202-.
        SceneCardView first = (SceneCardView) page.sceneGrid.getChildViews().get(0);
        first.deleteButton.performClick();
        idle(500);
        first.confirmDeleteButton.performClick();
        idle(1000);
        // With 202- deleted, the bridge keeps 201+ and 205+ in that order.
        assertEquals("201+ 205+", onBridge());
        assertEquals(2, car.scenes.size());

        // The bridge reports a run scene: the dashboard shows it as recently run; an ignored one (N_ACK) is not shown.
        page.secondCard.performClick();
        click("Dashboard");
        ScenesCard recent = scenesCard();
        bridge.executeScene(0);
        idle(1000);
        assertEquals(1, recent.getItems().size());
        assertEquals("Turn on", ((SceneCardView) recent.getItems().get(0)).getTextLabel().getText().toString());
        // After the delete, scene 1 on the bridge is 205+; a report with N_ACK must leave the
        // recent list at one item.
        bridge.send(BleBridge.SCENE, BleBridge.N_ACK, bridge.scenes().get(1));
        idle(1000);
        assertEquals(1, recent.getItems().size());

        // A scene list written by the bridge replaces the car's.
        bridge.send(BleBridge.SCENE, BleBridge.WRITE, bridge.scenes().get(1));
        idle(1000);
        assertEquals(1, car.scenes.size());
        assertEquals(205, ((ButtonData) car.scenes.get(0)).type);
    }

    @Test
    public void newSceneIsSavedAndSentAndADuplicateRefused() throws Exception {
        SceneListFragment page = openScenes();
        page.secondCard.performClick();
        idle(1000);
        page.firstCard.performClick();
        idle(2000);
        NewSceneStep wizard = find(NewSceneStep.class);
        assertNotNull(wizard);

        // Product, function, trigger, condition.
        pick(wizard, "Active Sound", "Turn on/off", "Window", "Press once");
        wizard.actionButton.performClick();
        idle(2000);
        // The new scene is appended at the end of the list on the bridge.
        assertEquals("201+ 202+ 205+ 203+", onBridge());
        assertEquals(4, car.scenes.size());
        idle(1000);
        assertEquals(SceneListFragment.class, current().getClass());

        // The same scene again is refused.
        page.secondCard.performClick();
        idle(1000);
        page.firstCard.performClick();
        idle(2000);
        pick(find(NewSceneStep.class), "Active Sound", "Turn on/off", "Window", "Press once");
        find(NewSceneStep.class).actionButton.performClick();
        idle(1000);
        // Refusal adds no scene, so the count stays at the four from the first save.
        assertTrue(texts().contains("The created scene already exists."));
        assertEquals(4, car.scenes.size());
    }

    /** Car 101 with three scenes of its Active Sound, its bridge the running stand-in; the Home tab's scenes card opens the list. */
    SceneListFragment openScenes() throws Exception {
        // The licence serial on the ACTIVE_SOUND slot is the same string that scene() puts in each
        // scene's name.
        bridge = new BleBridge("C0:00:00:00:00:01", new byte[8]).uuid(new byte[12]).serialNumber("BR123456789").car("101", 1.2f)
                .licence(BleBridge.Slot.ACTIVE_SOUND, "AS123456789");
        Car saved = car101();
        saved.scenes = new ArrayList<>(Arrays.asList(scene(201, 0, 1), scene(202, 1, 2), scene(205, 0, 4)));
        GarageCars.saveOnly(saved);
        GarageCars.phoneWithBluetooth();
        bridge.start();
        startApp();
        car = CarListManager.getInstance().activeCar;
        // Waits up to 5000 ms for the licensed product to appear on the active car before any page
        // is opened.
        waitUntil(() -> car.findProduct("AS123456789") != null, 5000);
        idle(2000);
        GarageFragment home = find(GarageFragment.class);
        List<View> views = home.productCarousel.getViews();
        // There is no break, so if several cards have tag 100 the pager ends on the last one.
        for (int i = 0; i < views.size(); i++) {
            if (((ProductCard) views.get(i)).getTagInt() == 100) {
                home.productCarousel.getPager().setCurrentItem(i, true);
            }
        }
        idle(1000);
        // The card's text counts the three scenes saved above.
        tap("Total scenes: 3");
        idle(1000);
        return find(SceneListFragment.class);
    }

    /** Car 101 (buttons Horn and Window) as the set-up flow saves it, with its bridge. */
    public static Car car101() {
        Car car = new Car("101");
        car.make = "Alpha";
        car.model = "Roadster";
        car.version = 1.2f;
        // "Window", chosen as the trigger in the wizard test, is the button created here.
        car.buttons = new ArrayList<>(Arrays.asList(new Button("Horn", 1), new Button("Window", 2)));
        car.addDevice(GarageCars.bridge("BR123456789"));
        return car;
    }

    /**
     * Builds an enabled scene named after the Active Sound serial, so the car and the bridge link
     * it to that product.
     */
    static ButtonData scene(int type, int subType, int value) {
        ButtonData scene = new ButtonData();
        scene.name = "AS123456789";
        scene.enabled = true;
        scene.type = type;
        scene.subType = subType;
        scene.value = value;
        return scene;
    }

    ScenesCard scenesCard() {
        // Each adapter child is a holder whose first child is the card; an AssertionError is
        // thrown when no holder has a scenes card.
        for (Object holder : find(DashboardFragment.class).listAdapter.getChildViews()) {
            View card = ((android.view.ViewGroup) holder).getChildAt(0);
            if (card instanceof ScenesCard) {
                return (ScenesCard) card;
            }
        }
        throw new AssertionError("no scenes card");
    }

    /** The scenes the bridge holds: type, then + for enabled or - for disabled. */
    String onBridge() {
        // Each stored byte array is decoded by ButtonData; a space goes only before entries after
        // the first, giving for example "201+ 202- 205+".
        StringBuilder out = new StringBuilder();
        for (byte[] bytes : bridge.scenes()) {
            ButtonData scene = new ButtonData(bytes);
            out.append(out.length() == 0 ? "" : " ").append(scene.type).append(scene.enabled ? "+" : "-");
        }
        return out.toString();
    }

    /** Taps the wizard's options with these texts, one page after another. */
    void pick(NewSceneStep wizard, String... options) {
        // A missing option fails with every visible text; the pause lets the wizard turn to its
        // next page.
        for (String option : options) {
            View view = withText(wizard.getView(), option);
            assertNotNull(option + " in " + texts(), view);
            tap(view);
            idle(1000);
        }
    }

    /**
     * Depth-first search in child order; only shown TextViews match, and the first match wins.
     * Null means no match anywhere in the tree.
     */
    static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Down and up land on the view's centre, with the up event stamped 100 ms after the down.
     */
    void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        idle(100);
        touch(MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 100);
        idle(1000);
    }

    /** A finger holds the card, then moves it over the other one and lets go. */
    void drag(View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        float x0 = a[0] + from.getWidth() * 0.8f;
        float y0 = a[1] + from.getHeight() / 2f;
        float x1 = b[0] + to.getWidth() * 0.5f;
        float y1 = b[1] + to.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x0, y0, 0);
        idle(50);
        touch(MotionEvent.ACTION_MOVE, x0 + 1, y0 + 2, 20);
        idle(50);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 20 + 50 * i);
            idle(50);
        }
        touch(MotionEvent.ACTION_UP, x1, y1, 600);
        idle(1500);
    }

    /**
     * Written only on ACTION_DOWN, so every later event of a gesture reuses the time its down
     * event set.
     */
    long downTime;

    /**
     * Event time is downTime plus after, so after is an offset in ms from the gesture's start. A
     * gesture must begin with ACTION_DOWN, or it inherits the previous gesture's downTime.
     */
    void touch(int action, float x, float y, long after) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + after, action, x, y, 0));
    }
}
