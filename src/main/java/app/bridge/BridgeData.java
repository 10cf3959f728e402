/*
 * Holds the information read from a bridge (versions, UUID, serial numbers, per-product license
 * strings, car id and version) and reconciles a car's products with those licenses. syncLicenses
 * either removes unlicensed products, starts a LicenseRetryTask chain, or adds missing licensed
 * products and loads them into the session. The retry chain counts its attempts in retryCount,
 * which syncLicenses clears once the normal path completes. A null license means the product is
 * not licensed, and reset sets every field to zero or null except retryCount. The sheet listener
 * starts a car import or opens the version screen.
 */
package app.bridge;

import android.content.Intent;
import android.content.res.Resources;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import activesound.ActiveSoundSettings;

import app.bluetooth.TransitionType;

import app.bridge.config.ProfileProduct;

import app.bridge.device.Car;

import app.bridge.firmware.FirmwareUpdater;

import app.bridge.ui.VersionInfoFragment;

import app.customsounds.CustomSoundsProduct;

import app.header.BottomSheetFragment;
import app.header.SheetListener;

import app.dalrador.pages.DalraDorProduct;

import app.player.IndicatorState;

import app.powercontrol.PowerControlFeature;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class BridgeData implements SheetListener
{
    public float         hardwareVersion;
    public float         softwareVersion;
    public byte[]        uuid;
    public int           state;
    public String        bridgeSerialNumber;
    public String        activeSoundLicense;
    public String        valveControlLicense;
    public String        airSuspensionLicense;
    public String        customSoundsLicense;
    public String        powerControlLicense;
    public String        powerControlSerialNumber;
    public String        dalraDorLicense;
    public String        dalraDorSerialNumber;
    public String        carId;
    public float         carVersion;
    /**
     * Attempts made by LicenseRetryTask; reset leaves it alone, and only syncLicenses sets it back
     * to 0.
     */
    public int retryCount;

    public BridgeData()
    {
        reset();
    }

    /**
     * Reads up to 11 bytes as text; returns null for an empty slot, for non-ASCII content
     * or for text shorter than 4 characters, else the part before the first NUL.
     */
    public static String readNullTerminatedString(byte[] bytes, int i)
    {
        // A first byte of 0xFF or NUL marks an empty slot; this check is skipped when i is past
        // the array end.
        if (bytes.length > i && (bytes[i] == (byte) 0xFF || bytes[i] == 0))
            return null;


        // copyOfRange pads with zero bytes when the 11-byte window runs past the array, so short
        // input still decodes; any byte above 0x7F decodes to a code point over 127 or to the
        // replacement character, so it gives null. Example: bytes 'A','B','1','2' then seven zeros
        // decode to 11 characters, and splitting on NUL yields "AB12".
        String words = new String(Arrays.copyOfRange(bytes, i, i + 11), StandardCharsets.UTF_8);
        boolean ascii = true;
        for (int j = 0; j < words.length(); j++)
        {
            if (words.codePointAt(j) > 127)
            {
                ascii = false;
                break;
            }
        }
        return ascii && words.length() >= 4 ? words.split("\0")[0] : null;
    }

    public static Resources getResources()
    {
        return AppDelegate.getInstance().mainActivity.getResources();
    }

    @Override
    public final void onSheetShown(BottomSheetFragment sheetFragment, int tag)
    {
        sheetFragment.dismiss();
        // The action is chosen by comparing the sheet's header text with the localized
        // import_and_replace string, so it depends on the label the sheet was built with.
        if (sheetFragment.headerView.getTextLabel().getText().equals(getResources().getString(R.string.import_and_replace)))
        {
            // ActionCallback kind 0 replaces the active car with the downloaded one, or does
            // nothing if the download yields null.
            FirmwareUpdater.getInstance().fetchCarUpdate(carId, bridgeSerialNumber, false, new ActionCallback(0, this));
        }
        else
        {
            AppDelegate.getInstance().runWithTransition(new VersionInfoFragment(), TransitionType.UP_DOWN, null);
        }
    }

    @Override
    public final void onSheetDismissed(BottomSheetFragment sheetFragment, int tag)
    {

    }

    public final void syncLicenses(BridgeDevice session, Car car)
    {
        // A product present in the session without its license blocks the normal path; nothing is
        // added or loaded in that case.
        if ((session.bridgeProduct != null && activeSoundLicense == null) || (session.remoteProduct != null && customSoundsLicense == null) || (session.powerControlProduct != null && powerControlLicense == null) || (session.dalraDorProduct != null && dalraDorLicense == null))
        {
            // While the remote service runs, unlicensed products are dropped from the car and a
            // local broadcast announces each removal, and no retry is started.
            if (session.remoteServiceRunning)
            {
                if (session.bridgeProduct != null && activeSoundLicense == null)
                {
                    car.removeProduct(session.bridgeProduct, null);
                    LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("bridge license notification").putExtra("object", "Active Sound license removed"));
                }
                if (session.remoteProduct != null && customSoundsLicense == null)
                {
                    car.removeProduct(session.remoteProduct, null);
                    LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("bridge license notification").putExtra("object", "Custom Sounds license removed"));
                }
                if (session.powerControlProduct != null && powerControlLicense == null)
                {
                    car.removeProduct(session.powerControlProduct, null);
                    LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("bridge license notification").putExtra("object", "Power Control license removed"));
                }
                if (session.dalraDorProduct != null && dalraDorLicense == null)
                {
                    car.removeProduct(session.dalraDorProduct, null);
                    LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("bridge license notification").putExtra("object", "Pedal Control license removed"));
                }
                return;
            }
            // Otherwise the license read is retried: LicenseRetryTask kind 0 shows a wait state,
            // waits and re-reads, giving up after four attempts.
            AppDelegate.getInstance().mainActivity.runOnUiThread(new LicenseRetryTask(BridgeData.this, session, 0));
            return;
        }
        // Only Active Sound and Custom Sounds products are created from a license here; Power
        // Control and Pedal Control are never added by this method.
        if (session.bridgeProduct == null && activeSoundLicense != null)
        {
            ActiveSoundSettings activeSound = new ActiveSoundSettings();
            activeSound.serialNumber = activeSoundLicense;
            car.addProduct(activeSound, session);
        }
        if (session.remoteProduct == null && customSoundsLicense != null)
        {
            CustomSoundsProduct customSounds = new CustomSoundsProduct();
            customSounds.serialNumber = customSoundsLicense;
            car.addProduct(customSounds, session);
        }
        session.loadProducts(car);
        // A nonzero count means the retry chain showed a wait state; switching to INIT ends it,
        // and the counter restarts for the next failure.
        if (BridgeData.this.retryCount != 0)
        {
            BridgeData.this.retryCount = 0;
            AppDelegate.getInstance().progressDialog.applyState(IndicatorState.INIT, true, null);
        }
    }

    /**
     * Maps a product to its license field by runtime type; any other type, or a null product,
     * gives null.
     */
    public final String getLicenseFor(ProfileProduct product)
    {
        if (product instanceof ActiveSoundSettings)
        {
            return activeSoundLicense;
        }
        else if (product instanceof CustomSoundsProduct)
        {
            return customSoundsLicense;
        }
        else if (product instanceof PowerControlFeature)
        {
            return powerControlLicense;
        }
        else if (product instanceof DalraDorProduct)
        {
            return dalraDorLicense;
        }
        return null;
    }

    /**
     * Counts the six license fields that are set, so the result is 0 to 6; serial numbers are not
     * counted.
     */
    public final int countLicenses()
    {
        int count = 0;
        if (activeSoundLicense != null)
            count++;
        if (airSuspensionLicense != null)
            count++;
        if (valveControlLicense != null)
            count++;
        if (customSoundsLicense != null)
            count++;
        if (powerControlLicense != null)
            count++;
        if (dalraDorLicense != null)
            count++;
        return count;
    }

    public final void reset()
    {
        hardwareVersion = 0.0f;
        softwareVersion = 0.0f;
        uuid = null;
        state = 0;
        bridgeSerialNumber = null;
        activeSoundLicense = null;
        valveControlLicense = null;
        airSuspensionLicense = null;
        customSoundsLicense = null;
        powerControlLicense = null;
        powerControlSerialNumber = null;
        dalraDorLicense = null;
        dalraDorSerialNumber = null;
        carVersion = 0.0f;
        carId = null;
    }
}
