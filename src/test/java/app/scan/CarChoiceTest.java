package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.appcompat.widget.CarListManager;

import app.bridge.device.Car;
import app.player.MediaFragment;
import app.transition.GarageFragment;

import com.canhub.cropper.CropImageView;
import com.privobex.bridge.app.AppDelegate;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * J8: a car from the car database (brand, model, engine) with its title and cropped photo, saved
 * to the car list. Behind the licence check: a car and its bridge are saved, and My garage adds
 * the new car, as it does without a new licence.
 */
public class CarChoiceTest extends SetUpHarness {

    @Test
    public void carFromTheDatabaseWithTitleAndCroppedPhotoIsSaved() throws Exception {
        phone(true);
        saveCar();
        bridge().car("101", 3.5f).start();
        startApp();
        run(2000);
        // Home garage → My garage → edit mode → add a car.
        find(app.bridge.device.GarageFragment.class).firstCard.performClick();
        idle(2000);
        GarageFragment garage = find(GarageFragment.class);
        garage.secondCard.performClick();
        idle(1000);
        garage.firstCard.performClick();
        run(2000);
        waitUntil(() -> texts().containsAll(Arrays.asList("Brand", "Alpha", "Bravo")), 10000);
        tapOption("Alpha");
        waitUntil(() -> texts().containsAll(Arrays.asList("Model", "Roadster", "Tourer")), 10000);
        tapOption("Roadster");
        waitUntil(() -> texts().containsAll(Arrays.asList("Engine", "2.0 TFSI", "3.0 V6")), 10000);
        tapOption("3.0 V6");
        waitUntil(() -> texts().containsAll(Arrays.asList("Customization", "Save")), 10000);

        CarInputFragment input = find(CarInputFragment.class);
        input.titleInput.setText("My roadster");
        input.carImage.performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, asked.getAction());
        // The picked photo, 40 x 30.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File file = new File(activity.getCacheDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(128, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle(2000);
        // The cropper's own loader needs the GPU, which is not here: the crop view gets the photo as it would load it.
        ((CropImageView) find(MediaFragment.class).argument).setImageBitmap(photo);
        click("Continue");
        Drawable image = input.carImage.getBackgroundView().getTopImageView().getDrawable();
        assertEquals(30, image.getIntrinsicWidth());
        assertEquals(30, image.getIntrinsicHeight());

        click("Save");
        run(2000);
        Car car = (Car) CarListManager.getInstance().cars.get(0);
        assertEquals(Arrays.asList("102", "Alpha", "Roadster", "3.0 V6", "My roadster"), Arrays.asList(car.carId, car.make, car.model, car.engine, car.customTitle));
        assertEquals(30, car.image.getIntrinsicWidth());
        assertTrue(AppDelegate.sharedPreferences.getString("garage_cars", "").startsWith("[\"" + car.key + "\","));
    }
}
