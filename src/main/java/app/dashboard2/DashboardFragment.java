/*
 * Builds a dashboard screen with four parts: a video carousel near the top, a white rounded card
 * holding a three-column grid of feature tiles, a logo button straddling that card's top edge, and
 * a row of three social icons below it. onLayoutAttached creates these views in order, and each
 * ConstraintSet clones its layout after the views it names have been added, so constraints already
 * applied are kept. The grid is filled through getItemCount, createView and bindView, which all
 * read menuLabels as the one list of tile order and text. Tapping a grid tile maps its label back
 * to a web page, while onCarouselReady fills the carousel from a stored preference and onResume
 * replays a staggered pop-in of the visible tiles and starts a download.
 */
package app.dashboard2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.input.bridge.ContentCallbackHandler;
import carlist.CarCardView;
import app.carousel2.CarouselListener;
import app.carousel2.CarouselView;
import app.ui.Downloader;
import app.recycler.swipe.SwipeAdapter;
import app.recycler.swipe.SwipeHost;
import androidx.core.content.res.ResourcesCompat;
import app.sheet.ActionItemView;
import app.sheet.PanelCallback;
import app.player.YouTubeCardView;

import app.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


public class DashboardFragment extends CustomFragment implements CarouselListener, SwipeHost, PanelCallback {
    /**
     * Returned as the initial flags and also stored as the middle button's tag.
     */
    public static final int DEFAULT_POSITION = 0;
    public CarouselView carousel;
    /**
     * Alternating entries: an image (a Drawable or an image URL string) followed by its video
     * link. loadVideoTiles rebuilds the list on every call.
     */
    public ArrayList<Object> videoUrls;
    public LinearLayout socialIconRow;
    public ConstraintLayout menuContainer;
    public SwipeAdapter menuAdapter;
    /**
     * Localized tile labels in grid order, so the adapter position is the index. bindView and
     * onPanelStateChanged both map a label back to its feature by string equality against the same
     * resources. If two resources share a translation, the first match in the if-chain wins.
     */
    public List<String> menuLabels;
    public int pendingIndex;

    @Override public int getInitialFlags(){
        return DEFAULT_POSITION;
    }

    @Override
    public void onPanelDragged(ActionItemView sender) { }

    /**
     * Reports state 0 for every sender.
     */
    @Override
    public int getPanelState(ActionItemView sender) {
        return 0;
    }

    @Override
    public void onPanelCollapsed(ActionItemView sender) { }

    @Override
    public void onPanelExpanded(ActionItemView sender) { }

    @Override
    public void onPanelOpened(ActionItemView sender) { }

    @Override
    public void onPanelAnchored(ActionItemView sender) { }

    @Override
    public void onPanelStateChanged(ActionItemView sender, boolean changingSide) {
        // Only cards that belong to the grid adapter take the label route. Any other sender,
        // including a CarCardView outside the grid, falls to the shop address in the else branch.
        if(sender instanceof CarCardView && menuAdapter.getChildViews().contains((CarCardView)sender)) {

            String url = null;
            // The card's visible text identifies the feature, because bindView set it from
            // menuLabels.
            String carSelected = sender.getTextLabel().getText().toString();

            if (carSelected.equals(getString(R.string.active_sound))) {
                url = "https://www.partner-products.example/archiv/linklist/active-sound-app_language.php";
            }
            else if (carSelected.equals(getString(R.string.valve_control))) {
                url = "https://www.partner-products.example/archiv/linklist/flap-control-app_language.php";
            }
            else if (carSelected.equals(getString(R.string.air_suspension))) {
                url = "https://www.partner-products.example/archiv/linklist/air-suspension-app_language.php";
            }
            else if (carSelected.equals(getString(R.string.pedal_control))) {
                url = "https://www.partner-products.example/archiv/linklist/pedal-box-app_language.php";
            }
            else if (carSelected.equals(getString(R.string.power_control))) {
                url = "https://www.partner-products.example/archiv/linklist/chip-app_language.php";
            }
            else if (carSelected.equals(getString(R.string.ambient_light))) {
                url = "https://www.partner-products.example/archiv/linklist/light-app_language.php";
            }
            else if (carSelected.equals(getString(R.string.convertible_control))) {
                url = "https://www.partner-products.example/archiv/linklist/convertible-app_language.php";
            }
            else if (carSelected.equals(getString(R.string.tailgate_control))) {
                url = "https://www.partner-products.example/archiv/linklist/tailgate-app_language.php";
            }
            else if (carSelected.equals(getString(R.string.SSAC))) {
                url = "https://www.partner-products.example/archiv/linklist/ssac-app_language.php";
            }
            // url stays null when the label matches none of the nine strings, and then no page is
            // opened at all. There is no fallback to the shop address in that case.
            if(url != null) {
                // The literal token app_language inside the address is replaced with the language
                // code from the app settings before the browser intent is sent.
                url = url.replace("app_language", AppDelegate.getInstance().settings.getLanguageCode());
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            }
        } else {
            // Any sender that is not a grid tile opens the shop address from resources.
            String url = getResources().getString(R.string.shop_address);
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
    }

    @Override
    public void onPanelDismissed() { }

    @Override
    public void onLayoutAttached(ConstraintLayout view) {
        // Clears the inherited header image so only the views built below show.
        headerView.getTopImageView().setImageDrawable(null);

        setupFooter();

        // Arrays.asList gives a fixed-size list, and its order fixes the grid order and the
        // adapter's item count.
        menuLabels = Arrays.asList(
                 getString(R.string.active_sound)
                ,getString(R.string.valve_control)
                ,getString(R.string.air_suspension)
                ,getString(R.string.pedal_control)
                ,getString(R.string.power_control)
                ,getString(R.string.ambient_light)
                ,getString(R.string.convertible_control)
                ,getString(R.string.tailgate_control)
                ,getString(R.string.SSAC)
        );

        // Carousel (20% of height)
         carousel = new CarouselView(getContext(),this);
        // A generated id is required because ConstraintSet addresses views only by id.
        carousel.setId(View.generateViewId());
        carousel.setViewsElevation(ActionItemView.shadowElevation);
        rootLayout.addView(carousel);
        // A height of 0 means match constraints, which lets the percent height below take effect.
        carousel.setLayoutParams      (new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,0));
        ConstraintSet   carouselParams = new ConstraintSet();
        carouselParams.clone(rootLayout);
        carouselParams.connect      (carousel.getId(), ConstraintSet.TOP   , ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        carouselParams.connect      (carousel.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // Top and bottom are both tied to the parent, so the carousel takes 20% of the height and
        // the bias places it within the remaining 80%. A bias of 0.15 puts its top at 0.15 × 0.8 =
        // 12% of the parent height.
        carouselParams.constrainPercentHeight     (carousel.getId(), 0.2f);
        carouselParams.setVerticalBias      (carousel.getId(), 0.15f);
        carouselParams.applyTo(rootLayout);

        // The y component drives the card's corner radius, its gap below the carousel and its
        // height.
        Point availableSize = AppDelegate.getInstance().getAvailableSize(true);

        // Container (below carousel)
        menuContainer = new ConstraintLayout(requireContext());
        menuContainer.setId(View.generateViewId());
        menuContainer.setBackgroundColor(Color.WHITE);
        rootLayout.addView(menuContainer);
        // Both dimensions are match constraints. The real position and size come from the
        // middleDate set, which constrains this container inside rootLayout.
        menuContainer.setLayoutParams      (new ConstraintLayout.LayoutParams(0,0));

        // RecyclerView (grid layout manager)
        RecyclerView recycler = new RecyclerView(requireContext());
        GridLayoutManager glm = new GridLayoutManager(getContext(), 3); // 3 columns
        // The fragment is passed as the SwipeHost, supplying the count, creation and binding
        // methods further down.
        menuAdapter = new SwipeAdapter(recycler, glm, this);
        menuContainer.addView(menuAdapter.recyclerView);
        menuAdapter.recyclerView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet menuParams = new ConstraintSet();
        menuParams.clone(menuContainer);
        // Insets the grid 20dp from every edge of the white card.
        menuParams.connect(menuAdapter.recyclerView.getId(), ConstraintSet.TOP   ,ConstraintSet.PARENT_ID, ConstraintSet.TOP   ,DimensionUtils.dp(20));
        menuParams.connect(menuAdapter.recyclerView.getId(), ConstraintSet.LEFT  ,ConstraintSet.PARENT_ID, ConstraintSet.LEFT  ,DimensionUtils.dp(20));
        menuParams.connect(menuAdapter.recyclerView.getId(), ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,DimensionUtils.dp(20));
        menuParams.connect(menuAdapter.recyclerView.getId(), ConstraintSet.RIGHT ,ConstraintSet.PARENT_ID, ConstraintSet.RIGHT ,DimensionUtils.dp(20));
        menuParams.applyTo(menuContainer);
        menuAdapter.recyclerView.setNestedScrollingEnabled(false);

        // Rounded corners background
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The corner radius is 1.5% of the available height; for example, 2000 px gives 30 px.
        bg.setCornerRadius(availableSize.y*0.015f);
        menuContainer.setBackground(bg);

        // Elevation + ambient/spot shadow
        menuContainer.setElevation(DimensionUtils.dp(5));
        // The outline shadow colour setters exist only from API 28, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            menuContainer.setOutlineAmbientShadowColor(Color.BLACK);
            menuContainer.setOutlineSpotShadowColor(Color.BLACK);
        }

        // Middle button

        ActionItemView middleButton = new ActionItemView(requireContext(),this,false);
        middleButton.setId(View.generateViewId());
        middleButton.setTag(DEFAULT_POSITION);
        middleButton.setElevation(DimensionUtils.dp(5));
        ((GradientDrawable)middleButton.getHolderView().getBackground()).setStroke(0,0);
        middleButton.setBackgroundColor(Color.WHITE);
        middleButton.getBackgroundView().createConstraints(1f, true);
        middleButton.getBackgroundView().getTopImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
        middleButton.getBackgroundView().getTopImageView().setImageResource(R.drawable.profile_selection_header_logo);
        middleButton.getBackgroundView().getTopImageView().setColorFilter(Color.BLACK);
        middleButton.getBackgroundView().getTopImageView().setPadding(DimensionUtils.dp(4),0,DimensionUtils.dp(4),0);
        rootLayout.addView(middleButton);
        middleButton.setLayoutParams(new ConstraintLayout.LayoutParams(0
                ,0));
        ConstraintSet middleDate = new ConstraintSet();
        middleDate.clone(rootLayout);
        // The gap is 5% of the available height and the card height is 45%; for example, 2000 px
        // gives a 100 px gap and a 900 px card.
        middleDate.connect(menuContainer.getId(), ConstraintSet.TOP, carousel.getId(),ConstraintSet.BOTTOM , (int)(availableSize.y * 0.05f));
        middleDate.connect(menuContainer.getId(), ConstraintSet.LEFT     , ConstraintSet.PARENT_ID   ,ConstraintSet.LEFT ,DimensionUtils.dp(20));
        middleDate.connect(menuContainer.getId(), ConstraintSet.RIGHT    , ConstraintSet.PARENT_ID   ,ConstraintSet.RIGHT,DimensionUtils.dp(20));
        middleDate.constrainHeight(menuContainer.getId(),(int)(availableSize.y*0.45f));
        // Top and bottom are both tied to the card's top edge, so the button is centred on that
        // edge and straddles it.
        middleDate.connect(middleButton.getId(), ConstraintSet.TOP, menuContainer.getId(),ConstraintSet.TOP);
        middleDate.connect(middleButton.getId(), ConstraintSet.BOTTOM, menuContainer.getId(),ConstraintSet.TOP);
        // The width is half the parent and the height follows the 5:1 ratio; for example, a 1080
        // px parent gives a 540 × 108 px button.
        middleDate.setDimensionRatio(middleButton.getId(),"5:1");
        middleDate.constrainPercentWidth(middleButton.getId(),.5f);
        middleDate.setVisibility(middleButton.getId(),View.VISIBLE);
        middleDate.applyTo(rootLayout);

        // Social icon row
         socialIconRow = new LinearLayout(requireContext());
        socialIconRow.setId(View.generateViewId());
        socialIconRow.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(socialIconRow);
        socialIconRow.setLayoutParams(new ConstraintLayout.LayoutParams(0,0));
        ConstraintSet socialIconRowParams = new ConstraintSet();
        socialIconRowParams.clone(rootLayout);
        socialIconRowParams.connect(socialIconRow.getId(), ConstraintSet.TOP     , menuContainer.getId(),ConstraintSet.BOTTOM ,DimensionUtils.dp(30));
        socialIconRowParams.connect(socialIconRow.getId(), ConstraintSet.LEFT    , ConstraintSet.PARENT_ID   ,ConstraintSet.LEFT ,DimensionUtils.dp(20));
        socialIconRowParams.connect(socialIconRow.getId(), ConstraintSet.RIGHT   , ConstraintSet.PARENT_ID   ,ConstraintSet.RIGHT,DimensionUtils.dp(20));
        // The row is 80% of the parent width and 6% of its height, between 20dp side margins.
        socialIconRowParams.constrainPercentWidth(socialIconRow.getId(),.8f);
        socialIconRowParams.constrainPercentHeight(socialIconRow.getId(),.06f);
        socialIconRowParams.applyTo(rootLayout);

        // Social icons
        for (int i = 0; i < 3; i++) {
            final ImageView icon = new ImageView(requireContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Index 0 shows the Facebook icon, 1 Instagram and 2 YouTube.
            icon.setImageResource(i == 1 ?R.drawable.icon_instagram  : i == 2 ? R.drawable.icon_youtube  : R.drawable.icon_facebook);
            socialIconRow.addView(icon);
            // Weight 1 on each icon splits the row into three equal slots.
            icon.setLayoutParams(new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT, 1f));
            // All three icons open the same shop address, regardless of which network they show.
            icon.setOnClickListener(v -> {
                String url = getResources().getString(R.string.shop_address);
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            });
        }
    }

    @Override
    public void onCarouselAttached(CarouselView view_) {
    }

    @Override
    public void scrollTo(int position, int smoothness) {

    }

    @Override
    public void onCarouselScrolled(CarouselView view_) {

    }

    @Override
    public void onInfoClicked(CarouselView view_, View view) {

    }

    @Override
    public void onCenterClicked() {

    }

    @Override
    public Point getSize() {
        // The square tile side is the card height minus 20dp, divided by 3 for three rows. For
        // example, 900 px minus 60 px (20dp at 3x density) gives 280 px.
        int size = (menuContainer.getHeight()- DimensionUtils.dp(20))/3;
        return new Point(size, size);
    }

    @Override    public int getItemCount() {
        return menuLabels.size();
    }

    @Override    public Object createView() {
        CarCardView cardView = new CarCardView(getContext(),this,false);
        cardView.setId(View.generateViewId());
        // The size is taken from menuContainer's height at the moment the card is created.
        cardView.setLayoutParams(new ConstraintLayout.LayoutParams(getSize().x, getSize().y));
        return cardView;
    }

    @Override
    public void bindView(int position, View view) {
        CarCardView cardView = (CarCardView) view;
        String label = menuLabels.get(position);
        // iconRes stays 0 when no label matches, and the image is then set to null below.
        int iconRes = 0;
        if (label.equals(getString(R.string.active_sound))) {
            iconRes = R.drawable.active_sound_icon;
        }
        else if (label.equals(getString(R.string.valve_control))) {
            iconRes = R.drawable.valve_control_icon;
        }
        else if (label.equals(getString(R.string.air_suspension))) {
            iconRes = R.drawable.air_suspension_icon;
        }
        else if (label.equals(getString(R.string.pedal_control))) {
            iconRes = R.drawable.pedal_control_icon;
        }
        else if (label.equals(getString(R.string.power_control))) {
            iconRes = R.drawable.power_control_icon;
        }
        else if (label.equals(getString(R.string.ambient_light))) {
            iconRes = R.drawable.ambient_light_icon;
        }
        else if (label.equals(getString(R.string.convertible_control))) {
            iconRes = R.drawable.convertible_icon;
        }
        else if (label.equals(getString(R.string.tailgate_control))) {
            iconRes = R.drawable.tailgate_icon;
        }
        else if (label.equals(getString(R.string.SSAC))) {
            iconRes = R.drawable.ssac_icon;
        }

        cardView.getBackgroundView().getTopImageView().setImageDrawable(
                iconRes == 0 ? null : ResourcesCompat.getDrawable(getResources(), iconRes, AppDelegate.getInstance().getTheme()));
        cardView.getBackgroundView().getTopImageView().setColorFilter(Color.BLACK);

        cardView.getTextLabel().setText(label);
        // The label is scaled to 70% of its current pixel size and converted to sp, because
        // setTextSize(float) expects sp. Each bind scales whatever size the view already has.
        cardView.getTextLabel().setTextSize(DimensionUtils.px2sp(cardView.getTextLabel().getTextSize()*.7f));
        ((GradientDrawable)cardView.getHolderView().getBackground()).setStroke(0,0);
        cardView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onCarouselReady(CarouselView sender) {
        // Passes a 16:9 aspect and a factor of 0.2, then fills the carousel.
        sender.applyScaleFactor(new PointF(16f, 9f),.2f);
        sender.setScrollAnimation(true);
        loadVideoTiles();
    }



    public void loadVideoTiles() {
        // Returns without touching the carousel while the fragment is not visible.
        if(!isVisible())return;
        videoUrls = new ArrayList<>();
        // Reads a comma-separated string from preferences. A missing value leaves the list empty.
        String urls = AppDelegate.sharedPreferences.getString("dashboard_videos",null);
        if(urls != null)
            videoUrls.addAll(Arrays.asList(urls.split(",")));
        // Clears the carousel before the new views are built.
        carousel.setViews(new ArrayList<>());

        ArrayList<View> views = new ArrayList<>();

        // Entries come in pairs: image, then video link
        if(!videoUrls.isEmpty() && videoUrls.size() %2 == 0)
            for (int i = 0; i < videoUrls.size(); i+=2) {
                // Entries read from preferences are strings; the Drawable branch covers entries of
                // that type.
                Drawable photo = (videoUrls.get(i) instanceof Drawable)
                        ?(Drawable)videoUrls.get(i)
                        : DimensionUtils.loadImageUrl((String) videoUrls.get(i),"discover");
                views.add(new YouTubeCardView(requireContext(), photo,(String) videoUrls.get(i + 1)));
            }
        else
            views.add(new YouTubeCardView(requireContext()));
        carousel.setViews(views);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isVisible()) return;

        // The entrance animation and the download run only when the app reports this fragment as
        // current.
        if (AppDelegate.getInstance().getCurrentFragment().equals(this)) {
            int total = menuLabels.size();
            int maxDuration = 600;   // longest animation
            int minDuration = 300;   // shortest animation

            for (int i = 0; i < total; i++) {
                View item = null;
                // Only positions below the attached child count are looked up, and null items are
                // skipped.
                if (i < menuAdapter.recyclerView.getChildCount()) {
                    item = menuAdapter.recyclerView.findViewHolderForAdapterPosition(i).itemView;
                }
                if (item == null) continue;

                // Reset state
                item.setAlpha(0f);
                // Each tile starts transparent and scaled almost to nothing before it grows.
                item.setScaleX(0.00001f);
                item.setScaleY(0.00001f);
                item.requestLayout();

                // Scale individual duration and delay proportionally
                int duration = Math.max(minDuration, maxDuration - ((total - 1) * 100));
                int delay = (int) ((i / (float) Math.max(1, total - 1)) * (maxDuration - duration));

                // Each tile fades in and grows to 1.1×, then hands the item and duration to the
                // end action.
                item.animate()
                        .alpha(1f)
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .setDuration(duration)
                        .setStartDelay(delay)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .withEndAction(new ViewAnimationRunnable(item,duration,0))
                        .start();
            }

            // The request carries the settings language code as its discover parameter, and its
            // result is routed through the dispatcher to this handler.
            ContentCallbackHandler callback = new ContentCallbackHandler(4, this);
            new Downloader("https://www.vendor-downloads.example/app/app_download.php?discover="
                            +AppDelegate.getInstance().settings.getLanguageCode(),false,
                            new CallbackDispatcher(this,0,callback));
        }
    }

}
