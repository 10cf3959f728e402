/*
 * Shows a camera preview on a full-size SurfaceView, feeds its frames to a barcode detector and
 * places a text label near the bottom edge. The constructor wires the chain once: the CameraSource
 * reads frames for the detector, the detector's processor is a MainFragment built with this
 * layout, and PlayerSurfaceCallback stops the camera when the surface is destroyed. setViewState
 * starts and stops the camera on demand and keeps viewState false whenever a start was not made.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

import androidx.constraintlayout.widget.ConstraintSet;
import app.inputlayout.ViewUtils;
import app.input.bridge.ContentCallbackHandler;
import app.util.DimensionUtils;

import java.io.IOException;

public final class CameraPreviewLayout extends ConstraintLayout {
    public static final int DEFAULT_VALUE = 0;
    public CameraSource cameraSource;
    public final CameraPreviewHost host;
    public SurfaceView surfaceView;
    public AutoSizeLabel titleLabel;
    public boolean viewState;

    public CameraPreviewLayout(Context context, CameraPreviewHost host) {
        super(context);
        this.host = host;
        MainActivity mainActivity = AppDelegate.getInstance().mainActivity;
        BarcodeDetector.Builder detectorBuilder = new BarcodeDetector.Builder(mainActivity);
        detectorBuilder.setBarcodeFormats(0);
        final BarcodeDetector mainScreen = detectorBuilder.build();
        CameraSource.Builder cameraBuilder = new CameraSource.Builder(mainActivity, mainScreen);
        cameraBuilder.setFacing(0);
        cameraBuilder.setAutoFocusEnabled(true);
        this.cameraSource = cameraBuilder.build();
        SurfaceView surfaceView = new SurfaceView(getContext());
        this.surfaceView = surfaceView;
        surfaceView.setId(View.generateViewId());
        addView(this.surfaceView);
        ViewUtils.createCenteredConstraints(this.surfaceView, 0, true);
        this.surfaceView.getHolder().addCallback(new PlayerSurfaceCallback(this));
        com.privobex.bridge.libraries.face.MainFragment mainFragment = new com.privobex.bridge.libraries.face.MainFragment(25, this);
        mainScreen.setProcessor(mainFragment);
        AutoSizeLabel autoSizeLabel = new AutoSizeLabel(getContext(), "", -16777216, R.font.montserrat_regular, 15);
        this.titleLabel = autoSizeLabel;
        autoSizeLabel.setId(View.generateViewId());
        addView(this.titleLabel);
        this.titleLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this);
        // The label spans the full width with wrap-content height, and only its bottom edge is
        // constrained, 8 dp above this layout's bottom edge.
        constraints.connect(this.titleLabel.getId(), 4, 0, 4, DimensionUtils.dpToPx(8));
        constraints.applyTo(this);
    }

    public AutoSizeLabel getTitleLabel() {
        return this.titleLabel;
    }

    public boolean getViewState() {
        return this.viewState;
    }

    @SuppressLint({"MissingPermission"})
    public void setViewState(boolean value) {
        // Repeated calls with the same value are ignored, so each change starts or stops the
        // camera at most once.
        if (value == this.viewState) {
            return;
        }
        this.viewState = value;
        // The flag is stored before this check, so without a camera or surface the state changes
        // but nothing is shown or started.
        if (this.surfaceView == null || this.cameraSource == null) {
            return;
        }
        // Showing and hiding use alpha alone: 1 when on, 0 when off.
        setAlpha(this.viewState ? 1.0f : 0.0f);
        if (this.viewState) {
            try {
                // If the permission check fails, a request is made with a callback holding this
                // layout, and viewState goes back to false so a later setViewState(true) is not
                // swallowed by the early return.
                if (MainActivity.isPermissionMissing(64)) {
                    MainActivity.requestPermission(64, new ContentCallbackHandler(6, this));
                    this.viewState = false;
                    return;
                }
                // start takes the surface's holder and can throw IOException, which the catch
                // below handles; the lint warning is suppressed because permission is checked just
                // above.
                this.cameraSource.start(this.surfaceView.getHolder());
                return;
            } catch (IOException e) {
                // A failed start is logged, the blank preview is hidden and viewState is rolled
                // back to false, so a later setViewState(true) passes the early return again.
                AppDelegate.logDebug(e);
                setAlpha(0.0f);
                this.viewState = false;
                return;
            }
        }
        // Reached only when value is false.
        this.cameraSource.stop();
    }
}
