/*
 * Bottom sheet that shows a carousel of videos for one discover id. onViewCreated places the
 * carousel below the sheet header. onResume builds a request URL from the app's language code and
 * the id, then creates a Downloader whose callback goes through a CallbackDispatcher to a
 * ContentCallbackHandler. The carousel callbacks pause YouTube cards on attach and apply a 16:9
 * scale when the carousel is ready.
 */
package app.scan;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import app.carousel2.CarouselListener;
import app.carousel2.CarouselView;
import app.dashboard2.CallbackDispatcher;
import app.header.BottomSheetFragment;
import app.input.bridge.ContentCallbackHandler;
import app.player.YouTubeCardView;
import app.ui.Downloader;
import com.privobex.bridge.app.AppDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import app.util.DimensionUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.util.ArrayList;

public final class VideoListFragment extends BottomSheetFragment implements CarouselListener {

    /**
     * Sent as the sound parameter of the list request.
     */
    public final String discoverId;
    public CarouselView videoCarousel;
    public ArrayList videoItems;
    public int scrollPosition = 0;

    public VideoListFragment(String discoverId) {
        super();
        this.discoverId = discoverId;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {

        super.onViewCreated(view, state);

        videoItems = new ArrayList();
        videoCarousel = new CarouselView(requireContext(), this);
        videoCarousel.setId(View.generateViewId());
        rootLayout.addView(videoCarousel);
        // Full width; its height comes from the constraints, running from 8 dp below the header to
        // 40 dp above the bottom.
        videoCarousel.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));

        // sides: 3 top, 4 bottom; 0 is the parent
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        constraintSet.connect(
                videoCarousel.getId(), 3, headerContainer.getId(), 4,
                DimensionUtils.dpToPx(8));
        constraintSet.connect(
                videoCarousel.getId(), 4, 0,
                4, DimensionUtils.dpToPx(40));
        // Keeps at least 20% of the available height, so 2000 px available gives a 400 px minimum.
        constraintSet.constrainMinHeight(videoCarousel.getId(), (int) (AppDelegate.getInstance().getAvailableSize(true).y * 0.2));
        constraintSet.applyTo(rootLayout);
    }

    @Override
    public void onResume() {
        super.onResume();

        ContentCallbackHandler videoCallback = new ContentCallbackHandler(14, this);

        // Rebuilt on every resume from the current language code and the discover id, with a new
        // Downloader each time.
        String videoTitle = "https://downloads.example/" + "app/" + "app_download.php" + "?discover=" + AppDelegate.getInstance().settings.getLanguageCode() + "&sound=" + discoverId;
        Downloader videoDownloader = new Downloader(videoTitle, true, new CallbackDispatcher(this, 4, videoCallback));
    }

    @Override
    public void onCarouselAttached(CarouselView carouselView) {
        for (View view : carouselView.getViews()) {
            // Every YouTube card is paused. The cast requires its player to be a
            // YouTubePlayer.
            if (view instanceof YouTubeCardView) {
                ((YouTubePlayer) ((YouTubeCardView) view).getYouTubePlayer()).pause();
            }
        }
    }

    /**
     * Scrolls, info taps and centre taps are ignored.
     */
    @Override
    public void onCarouselScrolled(CarouselView carouselView) {
    }

    @Override
    public void onInfoClicked(CarouselView carouselView, View view) {
    }

    @Override
    public void onCenterClicked() {
    }

    @Override
    public void onCarouselReady(CarouselView carouselView) {
        // Cards use a 16:9 ratio sized against the same 20% of available height as the carousel's
        // minimum, with animated scrolling on.
        carouselView.applyScaleFactor(new PointF(16, 9), (int) (AppDelegate.getInstance().getAvailableSize(true).y * 0.2));
        carouselView.setScrollAnimation(true);
    }
}
