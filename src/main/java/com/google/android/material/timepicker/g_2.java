/*
 * Builds objects for Android's Parcelable machinery, with the kind fixed at construction choosing
 * the class for both reading from a Parcel and making typed arrays.
 */
package com.google.android.material.timepicker;

import android.os.Parcel;
import android.os.Parcelable;

import activesound.ActiveSoundSettings;
import app.bridge.config.RfDevice;
import app.command.ButtonData;
import app.dalrador.pages.DalraDorProduct;
import app.powercontrol.PowerControlFeature;

/**
 * Parcelable.Creator of the app's parcelable classes, one per kind: 2 ActiveSoundSettings,
 * 4 DalraDorProduct, 5 PowerControlFeature, 8 RfDevice, 9 ButtonData.
 */
public final class g_2 implements Parcelable.Creator {
    /**
     * Read on every call and never changed, so one instance always yields the same class.
     */
    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 2:
                return new ActiveSoundSettings(parcel);
            case 4:
                return new DalraDorProduct(parcel);
            case 5:
                return new PowerControlFeature(parcel);
            case 8:
                return new RfDevice(parcel);
            // Catches kind 9 and every unlisted kind too, so an unexpected kind yields a
            // ButtonData rather than an error.
            default: // 9
                return new ButtonData(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // For the same kind the array type matches createFromParcel's class: kind 8 with size 3
        // gives an RfDevice[3] of nulls.
        switch (kind) {
            case 2:
                return new ActiveSoundSettings[size];
            case 4:
                return new DalraDorProduct[size];
            case 5:
                return new PowerControlFeature[size];
            case 8:
                return new RfDevice[size];
            default: // 9
                return new ButtonData[size];
        }
    }
}
