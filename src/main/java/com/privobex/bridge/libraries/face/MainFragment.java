package com.privobex.bridge.libraries.face;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

import app.player.CameraPreviewLayout;

/**
 * The app's barcode-detector processors, merged into one class: kind 25 serves the camera preview
 * of the licence scan, handing the text of a code it sees to the scan screen behind the preview
 * (r_2 case 24, on the main thread), which takes it only when it is a well-formed key.
 */
public final class MainFragment implements Detector.Processor<Barcode> {
    public final int kind;
    public final CameraPreviewLayout owner;

    public MainFragment(int kind, CameraPreviewLayout owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> barcodes = detections.getDetectedItems();
        if (barcodes.size() > 0) {
            this.owner.post(new androidx.activity.r_2(this.owner.host, 24, barcodes.valueAt(0).displayValue));
        }
    }

    @Override
    public final void release() {
    }
}
