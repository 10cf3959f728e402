/*
 * Builds one of two screens inside a CustomFragment layout, chosen by the constructor. Mode 0
 * crops an image from a Uri at the aspect ratio a CropSource gives. Mode 1 shows a web page with a
 * loading overlay. The three Object fields change type with the mode, so every cast in
 * onLayoutAttached depends on it. For cropping, contentView is the CropSource, uriHolder the Uri,
 * and argument becomes the CropImageView. For the web page, argument holds the URL string,
 * contentView becomes the WebView and uriHolder the LoadingOverlayView.
 */
package app.player;

import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.canhub.cropper.CropImageView;
import com.canhub.cropper.CropOverlayView;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.header.PageLoadWebViewClient;
import app.inputlayout.ViewUtils;

public final class MediaFragment extends CustomFragment {
    public final int mode;
    public Object contentView;
    public Object uriHolder;
    public Object argument;

    @Override // com.privobex.bridge.libraries.customFragment.CustomFragment
    public final void onLayoutAttached(ConstraintLayout constraintLayout) {
        // Any mode other than 0 takes the default branch; the String constructor sets mode 1.
        switch (mode) {
            case 0:
                View view = new CropImageView(requireContext(), null);
                argument = view;

                view.setBackgroundColor(-1);
                ((CropImageView) argument).setId(View.generateViewId());
                // contentView still holds the CropSource here; a point of (16, 9), for example,
                // locks the crop frame to 16:9.
                Point aspectPoint = ((CropSource) contentView).getAspectPoint();

                CropImageView cropImageView = (CropImageView) argument;
                int i1 = aspectPoint.x;
                int i2 = aspectPoint.y;
                cropImageView.setAspectRatio(i1, i2);
                cropImageView.setFixedAspectRatio(true);

                rootLayout.addView((CropImageView) argument);
                ViewUtils.applyConstraintBias((CropImageView) argument, rootLayout.getId(), new PointF(0.99f, 0.5f), null);

                LoaderButton loaderButton = new LoaderButton(getContext(), getString(R.string.Continue), AppDelegate.getInstance().appColor, -1, rootLayout, 0.92f);
                loaderButton.setId(View.generateViewId());
                // Visibility 4 is INVISIBLE, so the accessory view is hidden but still takes its
                // space in the button.
                loaderButton.getAccessoryView().setVisibility(4);
                loaderButton.setOnClickListener(new com.google.android.material.datepicker.m_2(9, this));

                ((CropImageView) argument).setImageUriAsync((Uri) uriHolder);
                break;
            default:
                // The header's top image is cleared for the web-page screen.
                headerView.getTopImageView().setImageDrawable(null);
                View webView = new WebView(requireContext());
                contentView = webView;

                ((WebView) contentView).setId(View.generateViewId());
                rootLayout.addView((WebView) contentView);
                ViewUtils.createCenteredConstraints((WebView) contentView, 0, true);

                WebView webView2 = (WebView) contentView;
                int i3 = AppDelegate.getInstance().pendingCounter;
                // Side 3 is the top edge, so the web view starts below a gap of the action bar
                // height plus pendingCounter pixels.
                ViewUtils.constrainStartTo(webView2, 3, AppDelegate.getInstance().getActionBarHeight() + i3);

                ((WebView) contentView).getSettings().setJavaScriptEnabled(true);
                ((WebView) contentView).getSettings().setBuiltInZoomControls(true);
                ((WebView) contentView).getSettings().setDisplayZoomControls(false);
                ((WebView) contentView).setWebViewClient(new PageLoadWebViewClient(this));

                LoadingOverlayView loadingOverlayView = new LoadingOverlayView(requireContext());
                uriHolder = loadingOverlayView;

                ((LoadingOverlayView) uriHolder).setId(View.generateViewId());
                rootLayout.addView((LoadingOverlayView) uriHolder);
                // The overlay is constrained against the web view's id, and the web view starts
                // fully transparent, so only the overlay shows until something raises the web
                // view's alpha.
                ViewUtils.createCenteredConstraints((LoadingOverlayView) uriHolder, ((WebView) contentView).getId(), true);
                ((WebView) contentView).setAlpha(0.0f);

                ((LoadingOverlayView) uriHolder).applyStateWithText(IndicatorState.WAIT, getString(R.string.Loading), false, new androidx.activity.l_2(21, this));
                break;
        }
    }

    /**
     * Crop mode keeps the CropSource in contentView and the Uri in uriHolder until
     * onLayoutAttached reads them.
     */
    public MediaFragment(Uri uri, CropSource cropSource) {
        this.mode = 0;
        this.contentView = cropSource;
        this.uriHolder = uri;
    }

    /**
     * Web mode stores only the URL; its views are created in onLayoutAttached.
     */
    public MediaFragment(String mediaUrl) {
        this.mode = 1;
        this.argument = mediaUrl;
    }
}
