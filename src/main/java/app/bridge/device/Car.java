/*
 * Car models one vehicle: its identity fields, buttons, info items, RF devices with their
 * products, and scenes. A Car can be built from defaults, from a "CarInfo" JSON array payload, or
 * from a Parcel, and it can be loaded from a SharedPreferences JSON entry that save() writes with
 * the same keys. Changes to devices and products go through setDevices and setActiveProduct, which
 * persist or delete devices and send local broadcasts. saveScenes packs the scenes into fixed
 * 16-byte records and sends them to the bridge device. As a SheetListener it also acts on sheets
 * whose header text matches known strings.
 */
package app.bridge.device;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.bluetooth.TransitionType;
import app.bridge.ui.VersionInfoFragment;
import app.command.ButtonData;
import app.header.BottomSheetFragment;
import app.header.SheetListener;
import app.ui.status.StatusFragment;
import carlist.CarItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import androidx.core.content.res.ResourcesCompat;
import app.util.DimensionUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable lets a Car travel in intent extras; the setters below put the Car itself into their
 * broadcasts as "object".
 */
public class Car implements Parcelable, SheetListener {

    /**
     * Both factory methods hand straight to the Parcel constructor, so that constructor's read
     * order must mirror writeToParcel.
     */
    public static final Creator<Car> CREATOR =
            new Creator<Car>() {
                @Override
                public Car createFromParcel(Parcel in) {
                    return new Car(in);
                }

                @Override
                public Car[] newArray(int size) {
                    return new Car[size];
                }
            };
    public String carId;
    public float version;
    public String make;
    public String model;
    public String engine;
    public String customTitle;
    public Drawable image;
    /**
     * Three bit-field integers: itemStatus bit 8 controls channels 102 and 103, and the options
     * bits 0x4, 0x20 and 0x100 to 0x4000 control channels 104 and 105 in getValueRange and
     * getAvailableButtons.
     */
    public int engineType;
    public int itemStatus;
    public int options;
    /**
     * Holds Button objects; a button's list index is also its channel number in getValueRange and
     * getAvailableButtons.
     */
    public ArrayList buttons;
    public ArrayList infoItems;
    /**
     * Holds RfDevice objects; getAllProducts derives the product list from these devices on each
     * call.
     */
    public ArrayList devices;
    public ArrayList scenes;
    public ProfileProduct activeProduct;
    /**
     * In this class this list is only reset and carried through the Parcel; save() does not store
     * it.
     */
    public ArrayList products;
    public int selectedIndex;
    /**
     * Serves as the SharedPreferences entry name and as the base name of the image file; reset
     * leaves it null, and the carId and byte[] constructors and load set it.
     */
    public String key;

    /**
     * Starts from the reset defaults, so key stays null until something assigns it.
     */
    public Car() {

        reset();
    }

    // region common
    public static Resources getResources() {
        // Needs AppDelegate's mainActivity to be set; the byte[] constructor and the sheet handler
        // read strings through it.
        return AppDelegate.getInstance().mainActivity.getResources();
    }

    /**
     * Returns null when no entry exists under key. Otherwise it starts from defaults and
     * overwrites each field found. Missing scalar keys fall back to 0 or an empty string, but
     * car_buttons, car_infoItems and car_scenes are read with getString, so a missing one raises
     * JSONException, which is rethrown unchecked.
     */
    public static Car load(String key) {
        Car car = null;
        String str = AppDelegate.sharedPreferences.getString(key, null);
        if (str != null) {
            try {
                car = new Car();
                JSONObject jsonObject = new JSONObject(str);
                // key comes from the stored JSON, not from the parameter; the device list below is
                // looked up with the parameter.
                car.key = jsonObject.has("car_key") ? jsonObject.getString("car_key") : null;
                car.carId = jsonObject.has("car_carId") ? jsonObject.getString("car_carId") : null;
                car.version =
                        jsonObject.has("car_version") ? (float) jsonObject.getDouble("car_version") : 0;
                car.make = jsonObject.has("car_make") ? jsonObject.getString("car_make") : "";
                car.model = jsonObject.has("car_model") ? jsonObject.getString("car_model") : "";
                car.engine = jsonObject.has("car_engine") ? jsonObject.getString("car_engine") : "";
                car.customTitle =
                        jsonObject.has("car_customTitle") ? jsonObject.getString("car_customTitle") : "";
                // Uses the same key + ".jpeg" name in the "images" folder that save() writes; if
                // the file is absent, the default car drawable is used.
                car.image = DimensionUtils.loadImage(car.key + ".jpeg", "images");
                if (car.image == null) {
                    car.image =
                            ContextCompat.getDrawable(
                                    AppDelegate.getInstance().appContext, R.drawable.car_default);
                }
                car.engineType = jsonObject.has("car_engineType") ? jsonObject.getInt("car_engineType") : 0;
                car.itemStatus = jsonObject.has("car_itemStatus") ? jsonObject.getInt("car_itemStatus") : 0;
                car.options = jsonObject.has("car_options") ? jsonObject.getInt("car_options") : 0;
                // The parameterized TypeToken makes Gson build Button elements rather than generic
                // maps; the same pattern follows for CarItem, ButtonData and String.
                car.buttons =
                        (ArrayList)
                                new Gson()
                                        .fromJson(
                                                jsonObject.getString("car_buttons"),
                                                TypeToken.getParameterized(ArrayList.class, Button.class).getType());
                car.infoItems =
                        (ArrayList)
                                new Gson()
                                        .fromJson(
                                                jsonObject.getString("car_infoItems"),
                                                TypeToken.getParameterized(ArrayList.class, CarItem.class).getType());
                // Drawables are not restored from JSON, so each item's image is reloaded from its
                // own file name, as save() stores it.
                for (CarItem carItem : (ArrayList<CarItem>) car.infoItems) {
                    carItem.image =
                            DimensionUtils.loadImage(
                                    carItem.imageFileName, "images");
                }
                car.scenes =
                        (ArrayList)
                                new Gson()
                                        .fromJson(
                                                jsonObject.getString("car_scenes"),
                                                TypeToken.getParameterized(ArrayList.class, ButtonData.class).getType());
                ArrayList deviceList = new ArrayList<String>();

                // This matches the "carDevices_" + key entry that save() writes when the parameter
                // equals the car's stored key.
                if (jsonObject.has("carDevices_" + key)) {
                    deviceList =
                            (ArrayList)
                                    new Gson()
                                            .fromJson(
                                                    jsonObject.getString("carDevices_" + key),
                                                    TypeToken.getParameterized(ArrayList.class, String.class).getType());
                }

                ArrayList deviceArray = new ArrayList<RfDevice>();
                for (int i = 0; i < deviceList.size(); ++i) {
                    // A device is kept when it has at least one product, or when it is a
                    // BridgeDevice, even one with no products.
                    RfDevice device = (RfDevice) Product.load((String) deviceList.get(i));
                    if ((device != null && !device.products.isEmpty())
                            || device instanceof BridgeDevice) {
                        deviceArray.add(device);
                        if (device instanceof BridgeDevice) {
                            // A Handler made with no arguments binds to the calling thread's
                            // Looper, so load must run on a thread that has one; the task built
                            // from the device runs 500 ms later.
                            new Handler()
                                    .postDelayed(
                                            new androidx.activity.l_2(13, device),
                                            500L);
                        }
                    }
                }
                car.devices = new ArrayList<RfDevice>(deviceArray);
                // The active product is restored by serial. If no product has that serial, which
                // includes the "" that save() writes when none was active, the first product of
                // the first device is used when one exists.
                if (jsonObject.has("car_activeProduct")) {
                    car.activeProduct =
                            car.findProduct(jsonObject.getString("car_activeProduct"));
                    if (car.activeProduct == null
                            && !car.devices.isEmpty()
                            && !((RfDevice) car.devices.get(0)).products.isEmpty()) {
                        car.activeProduct = (ProfileProduct) ((RfDevice) car.devices.get(0)).products.get(0);
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return car;
    }

    public Car(String carId) {
        reset();
        this.carId = carId;
        key = "car_" + carId + "_" + System.currentTimeMillis() / 1000L;
    }

    /**
     * The bytes are decoded with the platform default charset. The array must have at least 11
     * elements and start with "CarInfo"; otherwise the car keeps its reset defaults and a null
     * key. Elements 1 to 7 are id, make, model, engine, version, engineType and itemStatus,
     * element 8 holds button names, element 9 button types, and element 10 holds options. A
     * malformed number throws NumberFormatException.
     */
    public Car(byte[] data) throws JSONException {
        reset();
        String str = new String(data);
        JSONArray jsonArray = new JSONArray(str);
        if (jsonArray.length() >= 11 && jsonArray.get(0).equals("CarInfo")) {
            carId = jsonArray.get(1).toString();
            // The key joins carId with whole seconds, e.g. carId "7" at 12,345 ms gives
            // "car_7_12".
            key = "car_" + carId + "_" + (long) (System.currentTimeMillis() / 1000L);
            make = jsonArray.get(2).toString();
            model = jsonArray.get(3).toString();
            engine = jsonArray.get(4).toString();
            version = Float.parseFloat(jsonArray.get(5).toString());
            engineType = Integer.parseInt(jsonArray.get(6).toString());
            itemStatus = Integer.parseInt(jsonArray.get(7).toString());
            buttons = new ArrayList<Button>();
            JSONArray jsonArray1 = jsonArray.getJSONArray(8);
            JSONArray jsonArray2 = jsonArray.getJSONArray(9);
            // Names and types are paired by index only when both arrays have the same length, e.g.
            // ["Lock","Trunk"] with [0,1] gives Button("Lock",0) and Button("Trunk",1); otherwise
            // buttons stays empty.
            if (jsonArray2.length() == jsonArray1.length()) {
                ArrayList list = new ArrayList<Button>();
                for (int i = 0; i < jsonArray1.length(); ++i) {
                    String name = jsonArray1.get(i).toString();
                    int value = Integer.parseInt(jsonArray2.get(i).toString());
                    list.add(new Button(name, value));
                }
                buttons = list;
            }
            options = Integer.parseInt(jsonArray.get(10).toString());
            String engineTitle = getResources().getString(R.string.Engine);
            Drawable engineIcon =
                    ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.car_info_engine,
                            AppDelegate.getInstance().getTheme());
            CarItem engineItem = new CarItem(engineTitle, engine, engineIcon);

            // The engine item is always present; the buttons item is added only when getButtonText
            // returns text, which needs at least one button.
            ArrayList list2 = new ArrayList<CarItem>();
            list2.add(engineItem);
            String buttonText = getButtonText();
            if (buttonText != null) {
                String buttonTitle = getResources().getString(R.string.Buttons);
                Drawable buttonIcon =
                        ResourcesCompat.getDrawable(
                                getResources(),
                                R.drawable.car_info_buttons,
                                AppDelegate.getInstance().getTheme());
                CarItem buttonsItem = new CarItem(buttonTitle, buttonText, buttonIcon);
                list2.add(buttonsItem);
            }
            infoItems = list2;
        }
    }

    /**
     * reset is not called here, so every field must come from the Parcel; a null bitmap is
     * replaced by the default car drawable.
     */
    public Car(Parcel parcel) {
        carId = parcel.readString();
        version = parcel.readFloat();
        make = parcel.readString();
        model = parcel.readString();
        engine = parcel.readString();
        customTitle = parcel.readString();
        Bitmap imageBitmap = parcel.readParcelable(Bitmap.class.getClassLoader());
        image =
                imageBitmap != null
                        ? new BitmapDrawable(AppDelegate.getInstance().appContext.getResources(), imageBitmap)
                        : ContextCompat.getDrawable(AppDelegate.getInstance().appContext, R.drawable.car_default);
        engineType = parcel.readInt();
        itemStatus = parcel.readInt();
        options = parcel.readInt();
        buttons = new ArrayList();
        // readList fills the list just created, using the element classes' loaders to rebuild
        // Button and CarItem entries.
        parcel.readList(buttons, Button.class.getClassLoader());
        infoItems = new ArrayList();
        parcel.readList(infoItems, CarItem.class.getClassLoader());
        devices = parcel.createTypedArrayList(RfDevice.CREATOR);
        scenes = parcel.createTypedArrayList(ButtonData.CREATOR);
        activeProduct = parcel.readParcelable(ProfileProduct.class.getClassLoader());
        products = parcel.createTypedArrayList(ProfileProduct.CREATOR);
        selectedIndex = parcel.readInt();
        key = parcel.readString();
    }

    @Override
    public void onSheetDismissed(BottomSheetFragment sheet, int choice) {}

    @Override
    public void onSheetShown(BottomSheetFragment sheet, int choice) {
        sheet.dismiss();
        if (sheet.headerView
                .getTextLabel()
                .getText()
                .equals(getResources().getString(R.string.request_car_software))) {
            sendSoftwareRequest();
        } else if (sheet.headerView
                .getTextLabel()
                .getText()
                .equals(getResources().getString(R.string.Update))) {
            AppDelegate.getInstance()
                    .runWithTransition(new VersionInfoFragment(), TransitionType.UP_DOWN, null);
        }
    }

    /**
     * Joins button names with newlines, e.g. "Lock" and "Unlock" give "Lock\nUnlock", and returns
     * null when there are no buttons. The builder is created at index 0, so it exists before any
     * append.
     */
    public String getButtonText() {
        int i = 0;
        StringBuilder formatted = null;
        while (i < buttons.size()) {
            Button button = (Button) buttons.get(i);
            if (i == 0) {
                formatted = new StringBuilder(button.name);
            } else {
                formatted.append("\n");
                formatted.append(button.name);
            }
            ++i;
        }
        return formatted != null ? formatted.toString() : null;
    }

    /**
     * Also used by constructors as the starting state. Fetching the default image needs
     * AppDelegate's appContext, and selectedIndex starts at -1.
     */
    public void reset() {

        carId = "0";
        version = 0.0f;
        make = "Brand";
        model = "Model";
        engine = "Engine";
        customTitle = "";
        image =
                ContextCompat.getDrawable(AppDelegate.getInstance().appContext, R.drawable.car_default);
        engineType = 0;
        itemStatus = 0;
        options = 0;
        buttons = new ArrayList<Button>();
        infoItems = new ArrayList<CarItem>();
        devices = new ArrayList();
        scenes = new ArrayList<ButtonData>();
        activeProduct = null;
        products = new ArrayList<ProfileProduct>();
        selectedIndex = -1;
        key = null;
    }

    /**
     * Writes scalar fields directly and writes buttons, info items and scenes as Gson JSON
     * strings. Images go to separate JPEG files at quality 25 in "images": the car image under key
     * + ".jpeg" and each info item image under its own file name, which load reads back.
     */
    public void save() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("car_key", key);
            jsonObject.put("car_carId", carId);
            jsonObject.put("car_version", version);
            jsonObject.put("car_make", make);
            jsonObject.put("car_model", model);
            jsonObject.put("car_engine", engine);

            jsonObject.put("car_customTitle", customTitle);
            DimensionUtils.saveImage(25, Bitmap.CompressFormat.JPEG, image, key + ".jpeg", "images");

            jsonObject.put("car_engineType", engineType);
            jsonObject.put("car_itemStatus", itemStatus);
            jsonObject.put("car_options", options);
            jsonObject.put("car_buttons", new Gson().toJson(buttons));
            jsonObject.put("car_infoItems", new Gson().toJson(infoItems));

            for (CarItem i : (ArrayList<CarItem>) infoItems) {
                DimensionUtils.saveImage(25, Bitmap.CompressFormat.JPEG, i.image, i.imageFileName, "images");
            }

            jsonObject.put("car_scenes", new Gson().toJson(scenes));
            // The active product is stored as its serial, or as "" when none is active; load
            // resolves it back through findProduct.
            jsonObject.put("car_activeProduct", activeProduct != null ? activeProduct.serialNumber : "");

            // This local list shadows the products field and collects only devices that have a
            // serial; load reads it back under the same key.
            ArrayList products = new ArrayList();
            for (int i = 0; i < devices.size(); ++i) {
                if (((RfDevice) devices.get(i)).serialNumber != null) {
                    products.add(((RfDevice) devices.get(i)).serialNumber);
                }
            }

            jsonObject.put("carDevices_" + key, new Gson().toJson(products));

            String str = jsonObject.toString();
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            AppDelegate.sharedPreferences.edit().putString(key, str).apply();
            AppDelegate.logDebug("save car " + carId);

        } catch (JSONException e) {
            AppDelegate.logDebug(e);
        }
    }
    // endregion

    // region product helpers
    public RfDevice findDevice(String serialNumber) {
        Iterator it = devices.iterator();
        while (it.hasNext()) {
            RfDevice rfDevice = (RfDevice) it.next();
            if (rfDevice.serialNumber.equals(serialNumber)) {
                return rfDevice;
            }
        }
        return null;
    }

    /**
     * Matches the exact runtime class only; a subclass of objClass is not found.
     */
    public RfDevice findDeviceByClass(Class objClass) {
        Iterator it = devices.iterator();
        while (it.hasNext()) {
            RfDevice rfDevice = (RfDevice) it.next();
            if (rfDevice.getClass() == objClass) {
                return rfDevice;
            }
        }
        return null;
    }

    /**
     * Builds a fresh flattened product list on each call and returns the first serial match, or
     * null.
     */
    public ProfileProduct findProduct(String serialNumber) {
        Iterator it = getAllProducts().iterator();
        while (it.hasNext()) {
            ProfileProduct product = (ProfileProduct) it.next();
            if (product.serialNumber.equals(serialNumber)) {
                return product;
            }
        }
        return null;
    }

    public ProfileProduct findProductByClass(Class objClass) {
        Iterator it = getAllProducts().iterator();
        while (it.hasNext()) {
            ProfileProduct product = (ProfileProduct) it.next();
            if (product.getClass() == objClass) {
                return product;
            }
        }
        return null;
    }

    /**
     * Channels below buttons.size() are button indices and are checked first: type 0 gives the
     * eight single-bit values, type 1 gives four, and any other type gives [1]. Channels 100 to
     * 103 return fixed lists, and 104 and 105 are built from option bits. Any other channel gives
     * an empty list.
     */
    public List getValueRange(int channel) {
        ArrayList out = new ArrayList<Integer>();
        // Computed on every call, even though only channel 104 uses these two values.
        int shCommand = AppDelegate.highestBitIndex(32);
        int rtsCommand = AppDelegate.highestBitIndex(4);
        if (channel < buttons.size()) {
            int buttonType = ((Button) buttons.get(channel)).type;
            if (buttonType == 0) {
                return Arrays.asList(1, 2, 4, 8, 16, 32, 64, 128);
            } else {
                if (buttonType == 1) {
                    return Arrays.asList(1, 2, 4, 8);
                } else {
                    return Collections.singletonList(1);
                }
            }
        } else if (channel == 101) {
            return Arrays.asList(20, 40, 60, 80, 100, -80, -60, -40, -20, 0);
        } else if (channel == 100) {
            return Arrays.asList(1500, 2000, 2500, 3000, 3500, 4000, -3500, -3000, -2500, -2000, -1500,
                    -1000, 0);
        } else if (channel == 102) {
            return Arrays.asList(30, 40, 50, 60, 70, 80, 90, 100, 110, 120, -120, -110, -100, -90, -80,
                    -70, -60, -50, -40, -30);
        } else if (channel == 103) {
            return Arrays.asList(20, 25, 30, 35, 40, 45, 50, 55, 60, 65, -65, -60, -55, -50, -45, -40,
                    -35, -30, -25, -20);
        } else if (channel == 104) {
            // Each set bit adds a value and its negation, e.g. options 0x24 gives [s, -s, r, -r]
            // from the two values above.
            if ((options & 0x20) != 0) {
                out.add(shCommand);
                out.add(shCommand * -1);
            }
            if ((options & 4) != 0) {
                out.add(rtsCommand);
                out.add(rtsCommand * -1);
            }
            return out;
        } else if (channel == 105) {
            // Bits 0x100 through 0x4000 are tested in ascending order, and each set bit adds a
            // positive and negative pair from highestBitIndex of that bit.
            if ((options & 0x100) != 0) {
                out.add(AppDelegate.highestBitIndex(256));
                out.add(AppDelegate.highestBitIndex(256) * -1);
            }
            if ((options & 0x200) != 0) {
                out.add(AppDelegate.highestBitIndex(512));
                out.add(AppDelegate.highestBitIndex(512) * -1);
            }
            if ((options & 0x400) != 0) {
                out.add(AppDelegate.highestBitIndex(1024));
                out.add(AppDelegate.highestBitIndex(1024) * -1);
            }
            if ((options & 0x800) != 0) {
                out.add(AppDelegate.highestBitIndex(2048));
                out.add(AppDelegate.highestBitIndex(2048) * -1);
            }
            if ((options & 0x1000) != 0) {
                out.add(AppDelegate.highestBitIndex(4096));
                out.add(AppDelegate.highestBitIndex(4096) * -1);
            }
            if ((options & 0x2000) != 0) {
                out.add(AppDelegate.highestBitIndex(8192));
                out.add(AppDelegate.highestBitIndex(8192) * -1);
            }
            if ((options & 0x4000) != 0) {
                out.add(AppDelegate.highestBitIndex(16384));
                out.add(AppDelegate.highestBitIndex(16384) * -1);
            }
            return out;
        } else {
            return new ArrayList();
        }
    }

    public void setActiveProduct(ProfileProduct newActiveProduct) {
        // Broadcasts unless a product with the same serial stays active.
        if (activeProduct == null || newActiveProduct == null || !activeProduct.serialNumber.equals(newActiveProduct.serialNumber)) {
            activeProduct = newActiveProduct;
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext)
                    .sendBroadcast(
                            new Intent("carActiveProductNotification").putExtra("object", newActiveProduct));
        }
    }

    /**
     * Devices in newDevices but not in the current list are saved, and current devices missing
     * from newDevices are deleted, using equals through contains. The car itself is not saved
     * here; addDevice and removeProduct call save() afterwards.
     */
    public void setDevices(ArrayList newDevices) {
        Iterator it = newDevices.iterator();
        while (it.hasNext()) {
            RfDevice device = (RfDevice) it.next();
            if (!devices.contains(device)) {
                device.save();
            }
        }
        it = devices.iterator();
        while (it.hasNext()) {
            RfDevice device2 = (RfDevice) it.next();
            if (!newDevices.contains(device2)) {
                device2.delete();
            }
        }
        // Copying keeps later edits to the caller's list from changing the car's devices.
        devices = new ArrayList<RfDevice>(newDevices);
        LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext)
                .sendBroadcast(new Intent("carRFDevicesChangeNotification").putExtra("object", this));
    }

    /**
     * Duplicates are judged by serial, not equals. An accepted device is persisted through
     * setDevices and then the car is saved.
     */
    public void addDevice(RfDevice rfDevice) {
        if (findDevice(rfDevice.serialNumber) != null) {
            AppDelegate.logDebug("Device already exists. add device ignored");
            return;
        }
        ArrayList newDevices = new ArrayList<RfDevice>(devices);
        newDevices.add(rfDevice);
        setDevices(newDevices);
        save();
    }

    /**
     * Skipped when an equal product already exists on any device, or when the device already has a
     * product of the same class. Otherwise the device is added (addDevice only logs if its serial
     * is present), the product is appended, a task runs on the main looper after 500 ms, and the
     * product becomes active and is saved.
     */
    public void addProduct(ProfileProduct profileProduct, RfDevice device) {
        String logging_log;
        if (!getAllProducts().contains(profileProduct)) {
            if (device.getProduct(profileProduct.getClass()) == null) {
                addDevice(device);
                ArrayList products = new ArrayList<ProfileProduct>(device.products);
                products.add(products.size(), profileProduct);
                new Handler(Looper.getMainLooper())
                        .postDelayed(
                                new androidx.activity.l_2(14, profileProduct),
                                500L);
                device.setProducts(products);
                // addDevice has already saved the car, so a second save is needed only when the
                // active product changes.
                if (!profileProduct.equals(activeProduct)) {
                    setActiveProduct(profileProduct);
                    save();
                }
                return;
            } else {
                logging_log = "Redundant save ignored.";
            }
        } else {
            logging_log = "Product already exists. Add product ignored.";
        }
        AppDelegate.logDebug(logging_log);
    }

    /**
     * removingProduct's settings device must be one of this car's devices and must hold the
     * product; otherwise an error message is shown and nothing changes.
     */
    public void removeProduct(ProfileProduct removingProduct, ProfileProduct newActiveProduct) {
        RfDevice parent = removingProduct.getSettings();
        if (parent == null || !devices.contains(parent)) {
            StatusFragment.showErrorMessage(
                    getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a));
            return;
        }
        ArrayList remainingProducts = new ArrayList<ProfileProduct>(parent.products);
        int index = remainingProducts.indexOf(removingProduct);
        if (index == -1) {
            StatusFragment.showErrorMessage(
                    getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a));
            return;
        } else {
            remainingProducts.remove(index);
            // Removing a device's last product removes the whole device, which setDevices then
            // deletes; otherwise the device keeps the shortened list.
            if (remainingProducts.isEmpty()) {
                ArrayList newDevices = new ArrayList<RfDevice>(devices);
                newDevices.remove(parent);
                setDevices(newDevices);
                LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext)
                        .sendBroadcast(new Intent("RFDeviceProductsChanged").putExtra("object", parent));
            } else {
                parent.setProducts(remainingProducts);
            }
            // With no replacement given, the first remaining product of the same device becomes
            // active, or none if the device is now empty.
            if (newActiveProduct == null) {
                if (remainingProducts.isEmpty()) {
                    newActiveProduct = null;
                } else {
                    newActiveProduct = (ProfileProduct) remainingProducts.get(0);
                }
            }
            setActiveProduct(newActiveProduct);
            ArrayList filteredScenes = new ArrayList<ButtonData>(scenes);
            // Scenes are matched to the product by name equal to its serial; --i revisits the
            // index, because removing item 2 shifts item 3 into slot 2.
            for (int i = 0; i < filteredScenes.size(); ++i) {
                ButtonData scene = (ButtonData) filteredScenes.get(i);
                if (scene.name.equals(removingProduct.serialNumber)) {
                    filteredScenes.remove(i);
                    --i;
                }
            }
            // A smaller list means at least one scene was removed; only then are scenes broadcast
            // and pushed to the bridge.
            if (filteredScenes.size() != scenes.size()) {
                setScenes(filteredScenes);
                saveScenes();
            }
            save();
        }
    }

    /**
     * Does nothing unless a device of exactly class BridgeDevice is present; with no scenes it
     * still sends an empty WRITE.
     */
    public void saveScenes() {
        BridgeDevice bridgeDevice = (BridgeDevice) findDeviceByClass(BridgeDevice.class);

        if (bridgeDevice != null) {
            ByteBuffer buffer = ByteBuffer.allocate(scenes.size() * 16);
            for (int index = 0; index < scenes.size(); ++index) {
                ButtonData scene = (ButtonData) scenes.get(index);
                // each scene is packed into 16 bytes
                ByteBuffer sceneBuffer = ByteBuffer.allocate(16);
                // Each record takes an 11-byte name, three single bytes for enabled, type and
                // subType (each kept to its low 8 bits), and a 2-byte value: 11 + 1 + 1 + 1 + 2 =
                // 16.
                sceneBuffer.put(DimensionUtils.stringToBytes(11, scene.name));
                sceneBuffer.put((byte) (scene.enabled ? 1 : 0));
                sceneBuffer.put((byte) scene.type);
                sceneBuffer.put((byte) scene.subType);
                sceneBuffer.put(DimensionUtils.intToBytes(scene.value, 2));
                buffer.put(sceneBuffer.array());
            }
            FeatureId featureId = FeatureId.SCENE;
            PacketCommand packetCommand = PacketCommand.WRITE;
            bridgeDevice.sendPacket(featureId, packetCommand, buffer.array());
        }
    }

    // endregion

    public ArrayList getAllProducts() {
        // Products are listed in device order, and the new list can be changed without touching
        // any device.
        ArrayList products = new ArrayList<ProfileProduct>();
        Iterator it = devices.iterator();
        while (it.hasNext()) {
            products.addAll(((RfDevice) it.next()).products);
        }
        return products;
    }

    /**
     * Starts with every button index 0..n-1. Channel 210 gets only those; any other channel also
     * gets rfProduct's capabilities, which needs rfProduct to be non-null. Capabilities whose
     * gating bits are clear are then removed, the same bits getValueRange checks. E.g. 3 buttons,
     * capabilities [100,104] and options 0 give [0,1,2,100].
     */
    public ArrayList getAvailableButtons(int channel, ProfileProduct rfProduct) {
        ArrayList out = new ArrayList<Integer>();
        for (int i = 0; i < buttons.size(); ++i) {
            out.add(i);
        }
        if (channel == 210) {
            return out;
        }
        out.addAll(rfProduct.getCapabilities());

        if ((itemStatus & 8) == 0) {
            // Integer.valueOf makes remove drop the value instead of the element at that index,
            // and only its first occurrence.
            out.remove(Integer.valueOf(102));
            out.remove(Integer.valueOf(103));
        }

        if ((options & 0x20) == 0 && (options & 4) == 0) {
            out.remove(Integer.valueOf(104));
        }

        if ((options & 0x200) == 0
                && (options & 0x400) == 0
                && (options & 0x800) == 0
                && (options & 0x1000) == 0
                && (options & 0x2000) == 0
                && (options & 0x4000) == 0
                && (options & 0x100) == 0) {
            out.remove(Integer.valueOf(105));
        }

        return out;
    }

    /**
     * Broadcasts only; persisting and sending to the bridge are left to saveScenes and save, as
     * removeProduct does.
     */
    public void setScenes(ArrayList newScenes) {
        scenes = newScenes;
        LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext)
                .sendBroadcast(new Intent("carInfoChanged").putExtra("object", this));
    }

    public void setVersion(float newVersion) {
        version = newVersion;
        LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext)
                .sendBroadcast(new Intent("carInfoChanged").putExtra("object", this));
    }

    /**
     * Builds a plain-text body from id, make, model and engine and offers it through a send
     * chooser; with no app to handle it, the failure is only logged.
     */
    public void sendSoftwareRequest() {

        String message = "Car ID: " + carId;
        message += "\nMake: " + make;
        message += "\nModel: " + model;
        message += "\nEngine: " + engine + "\n";

        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[] {"software@vendor.example"});
        emailIntent.putExtra("android.intent.extra.SUBJECT", "Request car software");
        emailIntent.putExtra("android.intent.extra.TEXT", message);
        try {
            AppDelegate.getInstance()
                    .mainActivity.startActivity(Intent.createChooser(emailIntent, "Request car software"));
        } catch (ActivityNotFoundException e) {
            AppDelegate.logDebug("There are no email clients installed.");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(carId);
        parcel.writeFloat(version);
        parcel.writeString(make);
        parcel.writeString(model);
        parcel.writeString(engine);
        parcel.writeString(customTitle);
        parcel.writeParcelable(image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null, i);
        parcel.writeInt(engineType);
        parcel.writeInt(itemStatus);
        parcel.writeInt(options);
        parcel.writeList(buttons);
        parcel.writeList(infoItems);
        parcel.writeTypedList(devices);
        parcel.writeTypedList(scenes);
        parcel.writeParcelable(activeProduct, i);
        parcel.writeTypedList(products);
        parcel.writeInt(selectedIndex);
        parcel.writeString(key);
    }

    /**
     * Like setImage below, this only swaps the field and broadcasts "carInfoChanged"; callers must
     * call save() to persist it.
     */
    public void setInfoItems(ArrayList newInfoItems) {
        infoItems = newInfoItems;
        LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext)
                .sendBroadcast(new Intent("carInfoChanged").putExtra("object", this));
    }

    public void setImage(Drawable carImage) {
        image = carImage;
        LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext)
                .sendBroadcast(new Intent("carInfoChanged").putExtra("object", this));
    }
}
