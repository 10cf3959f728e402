package carlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.CarListManager;

import app.bridge.device.Car;
import app.bridge.device.GarageFragment;
import app.player.MediaFragment;

import com.canhub.cropper.CropImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.AppHarness;
import testing.GarageCars;

/** J13: the car's info items: add one with a cropped photo, edit, reorder and delete them. */
public class CarInfoTest extends AppHarness {

    @Test
    public void infoItemsAreAddedWithACroppedPhotoEditedReorderedAndDeleted() throws Exception {
        startApp();
        GarageCars.store(GarageCars.fromCarDatabase(server, "101"));
        restartApp();
        Car car = CarListManager.getInstance().activeCar;
        // Home: the car-info card turns into the list of the car's info items.
        find(GarageFragment.class).productCarousel.getPager().setCurrentItem(1, true);
        idle(1000);
        tap("CAR INFO");
        CarListFragment list = find(CarListFragment.class);
        assertEquals(Arrays.asList("Engine", "Buttons"), titles(list));

        // Add: the photo comes from the gallery and is cropped to 3:2, then title and text.
        list.secondCard.performClick();
        idle(1000);
        list.firstCard.performClick();
        idle(2000);
        CarEditFragment editor = find(CarEditFragment.class);
        editor.carImageView.performClick();
        idle(500);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(400, 400))));
        // The cropper reads the picture in the background; Continue crops what it has read.
        waitUntil(() -> find(MediaFragment.class) != null && ((CropImageView) find(MediaFragment.class).argument).getWholeImageRect() != null, 5000);
        click("Continue");
        Bitmap cropped = ((BitmapDrawable) editor.carImageView.getDrawable()).getBitmap();
        assertEquals(1.5, (double) cropped.getWidth() / cropped.getHeight(), 0.01);
        editor.titleEdit.setText("Wheels");
        editor.descriptionEdit.setText("19 inch");
        click("Save");
        idle(1000);
        assertEquals(Arrays.asList("Engine", "Buttons", "Wheels"), titles(list));
        assertTrue(new File(RuntimeEnvironment.getApplication().getDir("images", 0), "car_info_Wheels.jpeg").exists());

        // Edit: out of edit mode a tap on an item opens it.
        list.secondCard.performClick();
        idle(1000);
        press((View) list.gridController.getChildViews().get(2));
        editor = find(CarEditFragment.class);
        editor.descriptionEdit.setText("19 inch, summer tyres");
        click("Save");
        idle(1000);
        assertEquals("19 inch, summer tyres", ((CarItem) car.infoItems.get(2)).description);

        // Reorder: in edit mode the Wheels card is dragged onto the Engine card.
        list.secondCard.performClick();
        idle(1000);
        drag(list.gridController.getChildViews(), 2, 0);
        assertEquals(Arrays.asList("Wheels", "Engine", "Buttons"), titles(list));

        // Delete: the card's delete button, confirmed.
        CarCardView buttons = (CarCardView) list.gridController.getChildViews().get(2);
        buttons.deleteButton.performClick();
        buttons.confirmDeleteButton.performClick();
        idle(1000);
        assertEquals(Arrays.asList("Wheels", "Engine"), titles(list));

        // A new start reads the items back, the photo from its file.
        restartApp();
        Car saved = CarListManager.getInstance().activeCar;
        assertEquals(Arrays.asList("Wheels", "Engine"), Arrays.asList(((CarItem) saved.infoItems.get(0)).title, ((CarItem) saved.infoItems.get(1)).title));
        assertNotNull(((CarItem) saved.infoItems.get(0)).image);
        assertNotNull(((CarItem) saved.infoItems.get(1)).image);
        assertEquals("19 inch, summer tyres", ((CarItem) saved.infoItems.get(0)).description);
    }

    /** The titles of the items, in list order, as the car holds them and as the cards show them. */
    static List<String> titles(CarListFragment list) {
        List<String> titles = new ArrayList<>();
        for (Object item : list.carList.infoItems) {
            titles.add(((CarItem) item).title);
        }
        List<String> shown = new ArrayList<>();
        for (Object card : list.gridController.getChildViews()) {
            shown.add(((CarCardView) card).getTextLabel().getText().toString());
        }
        assertEquals(titles, shown);
        assertFalse(titles.isEmpty());
        return titles;
    }

    /** A picture in the gallery: a file the picker hands back. */
    static File photo(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric has no GPU to ask for the largest texture; a phone's is at least this.
        java.lang.reflect.Field maxTexture = com.canhub.cropper.BitmapUtils.class.getDeclaredField("mMaxTextureSize");
        maxTexture.setAccessible(true);
        maxTexture.setInt(null, 2048);
        return file;
    }

    /** A finger taps the card near its top, the part of the third card the grid shows. */
    private void press(View card) {
        float[] at = centre(card);
        float y = at[1] - card.getHeight() / 2f + 20;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], y, 0));
        idle(2000);
    }

    /** A finger presses the card at index from, moves onto the card at index to and lifts. */
    private void drag(List<?> cards, int from, int to) {
        View window = activity.getWindow().getDecorView();
        float[] start = centre((View) cards.get(from));
        start[1] = start[1] - ((View) cards.get(from)).getHeight() / 2f + 20;
        float[] end = centre((View) cards.get(to));
        end[1] = end[1] - ((View) cards.get(to)).getHeight() / 2f + 10;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        for (int step = 1; step <= 10; step++) {
            float x = start[0] + (end[0] - start[0]) * step / 10;
            float y = start[1] + (end[1] - start[1]) * step / 10;
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 50, MotionEvent.ACTION_MOVE, x, y, 0));
            // On the last step the card is past the grid's top, where the drag helper scrolls on every
            // frame while the finger stays; there the finger lifts at once.
            if (step < 10) {
                idle(50);
            }
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, end[0], end[1], 0));
        idle(2000);
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }
}
