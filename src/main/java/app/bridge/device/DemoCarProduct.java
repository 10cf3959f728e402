/*
 * Builds a fixed demo car that is never stored, set up entirely in the constructor. The id picks
 * one of two preset vehicles. Either way the same device tree is attached: a bridge device with an
 * active-sound and a custom-sounds product, plus a power-control device and a pedal device with
 * one feature product each. The first bridge product becomes the active product, buttons and info
 * items are filled in, and a sound download is requested; save only logs.
 */
package app.bridge.device;

import android.content.Context;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import activesound.ActiveSoundSettings;
import app.bridge.BridgeDevice;
import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.customsounds.CustomSoundsProduct;
import app.dalrador.pages.DalraDorProduct;
import app.dalrador.pages.PedalRfDevice;
import app.powercontrol.PowerControlDevice;
import app.powercontrol.PowerControlFeature;
import carlist.CarItem;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class DemoCarProduct extends Car {
    public DemoCarProduct(String id) {
        super(id);

        AppDelegate.getInstance();

        Context context = AppDelegate.appContext;

        int imageResource;

        // Only "demoCar_2" and "demoCar_1" are recognised. Any other id skips both branches,
        // leaving make, model, engine, title and image as the Car constructor left them, while the
        // device tree below is still built.
        if (id.equals("demoCar_2")) {
            make = "CHEVROLET";
            model = "CAMARO 2016";
            engine = "6.2 SS 453 PS";
            engineType = 0;
            customTitle = "Unleash your Beast";

            imageResource = R.drawable.car_demo_2;
            setImage(ContextCompat.getDrawable(context, imageResource));
            itemStatus = 255;
            options = -1;
        } else if (id.equals("demoCar_1")) {
            make = "BMW";
            model = "M3";
            engine = "460 PS";
            engineType = 0;
            customTitle = "Beast #2";

            imageResource = R.drawable.car_demo_1;
            setImage(ContextCompat.getDrawable(context, imageResource));
            itemStatus = 255;
            options = -1;
        }

        // Order of products matters: ActiveSoundSettings goes in first because the active product
        // is later taken from index 0 of the bridge's products.
        BridgeDevice bridgeDevice = new BridgeDevice();
        ArrayList<Product> products = new ArrayList<>();

        ActiveSoundSettings activeSoundSettings = new ActiveSoundSettings();
        activeSoundSettings.serialNumber = "DEMO_ACTIVE_SOUND";
        products.add(activeSoundSettings);

        CustomSoundsProduct customSoundsProduct = new CustomSoundsProduct();
        customSoundsProduct.serialNumber = "DEMO_CUSTOM_SOUNDS";
        products.add(customSoundsProduct);

        bridgeDevice.setProducts(products);
        ArrayList<RfDevice> devices = new ArrayList<>();
        devices.add(bridgeDevice);

        PowerControlDevice powerControlDevice = new PowerControlDevice();
        powerControlDevice.serialNumber = "DEMO_POWER_CONTROL_RF";
        PowerControlFeature powerControlFeature = new PowerControlFeature();
        powerControlFeature.serialNumber = "DEMO_POWER_CONTROL";
        ArrayList<Product> pcProducts = new ArrayList<>();
        pcProducts.add(powerControlFeature);
        powerControlDevice.setProducts(pcProducts);
        devices.add(powerControlDevice);

        PedalRfDevice pedalRfDevice = new PedalRfDevice();
        pedalRfDevice.serialNumber = "DEMO_PEDAL_CONTROL_RF";
        DalraDorProduct dalraDorProduct = new DalraDorProduct();
        dalraDorProduct.serialNumber = "DEMO_PEDAL_CONTROL";
        ArrayList<Product> pcpProducts = new ArrayList<>();
        pcpProducts.add(dalraDorProduct);
        pedalRfDevice.setProducts(pcpProducts);
        devices.add(pedalRfDevice);

        setDevices(devices);
        // The cast needs the element at index 0, the ActiveSoundSettings added first, to be a
        // ProfileProduct, or it throws ClassCastException.
        setActiveProduct((ProfileProduct) bridgeDevice.products.get(0));

        Button espButton = new Button("ESP", 0);
        String buttonText = context.getString(R.string.cruise_control);
        // buttonText is reused in the buttons info item, so the button list and the info text show
        // the same localized cruise-control label.
        Button ccButton = new Button(buttonText, 0);

        ArrayList<Button> buttons = new ArrayList<>();
        buttons.add(espButton);
        buttons.add(ccButton);
        this.buttons = buttons;

        CarItem engineItem = new CarItem(context.getString(R.string.Engine), this.engine, ContextCompat.getDrawable(context, R.drawable.car_info_engine));
        CarItem buttonItem = new CarItem(context.getString(R.string.Buttons), "ESP\n" + buttonText, ContextCompat.getDrawable(context, R.drawable.car_info_buttons));

        ArrayList<CarItem> infoItems = new ArrayList<>();
        infoItems.add(engineItem);
        infoItems.add(buttonItem);

        setInfoItems(infoItems);
        setVersion(1.0f);

        ActiveSoundSettings as = bridgeDevice.bridgeProduct;
        // When the bridge has no bridgeProduct, autoTune falls back to 0; the second argument is
        // passed as null.
        bridgeDevice.requestSoundDownload(as != null ? as.autoTune : 0, null);
    }

    /**
     * Demo cars are rebuilt from fixed values by the constructor, so this override only writes a
     * debug log and stores nothing.
     */
    @Override
    public final void save() {
        AppDelegate.logDebug("save for demo car ignored ID: " + carId);
    }
}
