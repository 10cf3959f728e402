package androidx.appcompat.widget;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;
import java.util.Arrays;

import activesound.ActiveSoundSettings;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.bridge.device.Car;
import app.customsounds.CustomSoundsProduct;
import app.dalrador.pages.DalraDorProduct;
import app.powercontrol.PowerControlFeature;
import app.transition.GarageTabRunnable;

/**
 * The app's car store: the user's cars, the active car and the catalogue of products offered by
 * the set-up flow. The list is kept in SharedPreferences "AppData" as a Gson list of car keys
 * ("garage_cars") with the active car's key ("garage_activeCar"); each car keeps its own record
 * under its key (Car.save / Car.load). Demo mode swaps the list in memory and is never saved.
 */
public final class CarListManager {
    public static CarListManager instance;

    public ArrayList<Car> cars = new ArrayList<>();
    public Car activeCar;
    /** One product of each kind: Active Sound, Custom Sounds, power control, pedal control. */
    public final ArrayList<ProfileProduct> products = new ArrayList<>(Arrays.asList(new ActiveSoundSettings(), new CustomSoundsProduct(), new PowerControlFeature(), new DalraDorProduct()));

    public static CarListManager getInstance() {
        if (instance == null) {
            instance = loadSaved();
        }
        return instance;
    }

    /** A store read from the saved list; leaving demo mode restores the real cars from it. */
    public static CarListManager loadSaved() {
        CarListManager store = new CarListManager();
        String json = AppDelegate.sharedPreferences.getString("garage_cars", null);
        if (json != null) {
            ArrayList<String> keys = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
            for (String key : keys) {
                Car car = Car.load(key);
                if (car != null) {
                    store.cars.add(car);
                }
            }
        }
        store.activeCar = store.findCar(AppDelegate.sharedPreferences.getString("garage_activeCar", null));
        return store;
    }

    public Car findCar(String key) {
        for (Car car : cars) {
            if (car.key.equals(key)) {
                return car;
            }
        }
        return null;
    }

    /** The car that holds a device with the same serial number, or null. */
    public Car findCarWithDevice(RfDevice device) {
        for (Car car : cars) {
            if (car.findDevice(device.serialNumber) != null) {
                return car;
            }
        }
        return null;
    }

    /** Makes car the active one and tells the screens ("garageActiveCarChanged"). */
    public void setActiveCar(Car car) {
        activeCar = car;
        LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("garageActiveCarChanged").putExtra("object", car));
    }

    /** A list without the active car makes its first car (or none) active. */
    public void setCars(ArrayList<Car> list) {
        cars = list;
        if (!cars.contains(activeCar)) {
            setActiveCar(cars.isEmpty() ? null : cars.get(0));
        }
    }

    /** The new car data takes the old car's place and keeps its devices, then all is saved; a car no longer in the list has nothing to replace. */
    public void replaceCar(Car old, Car car) {
        if (!cars.contains(old)) {
            return;
        }
        cars.set(cars.indexOf(old), car);
        car.devices = old.devices;
        car.activeProduct = old.activeProduct;
        if (activeCar == old) {
            setActiveCar(car);
        }
        save();
    }

    /** Saves every car's record, the list of keys and the active car; nothing in demo mode. */
    public void save() {
        if (AppDelegate.getInstance().demoMode) {
            return;
        }
        ArrayList<String> keys = new ArrayList<>();
        for (Car car : cars) {
            car.save();
            keys.add(car.key);
        }
        AppDelegate.sharedPreferences.edit().putString("garage_cars", new Gson().toJson(keys)).putString("garage_activeCar", activeCar != null ? activeCar.key : null).apply();
    }

    /** Saves, then goes back to the Home tab's garage and runs first, then then. */
    public void saveAndShowGarage(Runnable first, Runnable then) {
        save();
        new GarageTabRunnable(this, first, then, 0).run();
    }
}
