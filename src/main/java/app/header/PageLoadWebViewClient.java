package app.header;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.player.IndicatorState;
import app.player.LoadingOverlayView;
import app.player.MediaFragment;

/**
 * Web page mode of MediaFragment: once the page has loaded, the loading overlay goes away and the
 * page (hidden until then) fades in.
 */
public final class PageLoadWebViewClient extends WebViewClient {
    public final MediaFragment fragment;

    public PageLoadWebViewClient(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ((LoadingOverlayView) fragment.uriHolder).applyState(IndicatorState.INIT, true, null);
        view.animate().alpha(1.0f).setDuration(300).start();
    }
}
