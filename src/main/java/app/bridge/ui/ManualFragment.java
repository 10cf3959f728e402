/*
 * Builds a help page for one car: a header image, a three-line make/model/engine title, a "Help"
 * label with a hidden vehicle icon beside it, and two card lists. The general list holds video,
 * operation and FAQ links, plus mounting links that depend on the product type. The car-specific
 * list shows the software version, the number of scene triggers and a manual row. Each row carries
 * an integer tag, and onItemAction switches on it to open a web page, start an email, open the
 * scene trigger page, request software or slide the status label aside. onPrepare schedules a
 * delayed task and asks the server about a manual for the car id.
 */
package app.bridge.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.l_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import activesound.ActiveSoundSettings;
import app.bluetooth.ResponseHandler;
import app.bluetooth.TransitionType;
import app.bridge.BridgeDevice;
import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.customsounds.CustomSoundsProduct;
import app.dialog.InfoDialog;
import app.inputlayout.ViewUtils;
import app.ui.Downloader;
import app.util.DimensionUtils;
import app.player.CellListView;
import app.player.ItemDelegate;
import app.player.ListItemView;
import app.player.AutoSizeLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ManualFragment extends CustomFragment implements ItemDelegate
{
    /**
     * Supplies the title text, software version, available buttons and the carId placed in URLs
     * and the email.
     */
    public final Car carInfo;
    public static final int DEFAULT_TAG;

    public ListItemView mountingItem;
    /**
     * May be null: the icon then uses resource 0 and the product-specific rows are skipped.
     */
    public final ProfileProduct vehicle;
    public ImageView vehicleImage;

    @Override
    public final void onLayoutAttached(ConstraintLayout layout) {
        // The page's content goes on the whole page (the layout given here), not in the top bar.
        contentLayout = layout;
        headerView.getTopImageView().setImageResource(R.drawable.diagnosis_header);

        ConstraintSet headerSet = new ConstraintSet();
        headerSet.clone(headerView);
        // "100:60" makes the height 60% of the width, so a 360 px wide image is 216 px tall.
        headerSet.setDimensionRatio(headerView.getTopImageView().getId(), "100:60");
        headerSet.applyTo(headerView);

        String text = carInfo.make + "\n" + carInfo.model + "\n" + carInfo.engine;
        titleView.setText(text);
        // Needed so the "\n" separators above actually give three lines.
        titleView.setSingleLine(false);
        titleView.setTextSize(20);

        ConstraintSet titleSet = new ConstraintSet();
        titleSet.clone(layout);
        // A bias of 0.1 puts the title 10% of the way down its free vertical space.
        titleSet.setVerticalBias(titleView.getId(), 0.1f);
        titleSet.applyTo(layout);

        AutoSizeLabel helpLabel = new AutoSizeLabel(requireContext(), getString(R.string.Help), AppDelegate.getInstance().appColor, R.font.montserrat_regular, 26);
        helpLabel.setId(View.generateViewId());
        contentLayout.addView(helpLabel);
        helpLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));

        ConstraintLayout labels = new ConstraintLayout(requireContext());
        labels.setId(View.generateViewId());
        contentLayout.addView(labels);
        // A 0 by 0 size means match constraints: labelSet ties this box's top and bottom to
        // helpLabel and sets a 1:1 ratio, making it a square as tall as the label, 4 dp to its
        // right.
        labels.setLayoutParams(new ConstraintLayout.LayoutParams(0,0));

        vehicleImage = new ImageView(getContext());
        vehicleImage.setId(View.generateViewId());
        vehicleImage.setImageResource(vehicle != null ? vehicle.getIconResId() : 0);
        vehicleImage.setColorFilter(AppDelegate.getInstance().appColor);
        labels.addView(vehicleImage);
        ViewUtils.createCenteredConstraints(vehicleImage, 0, true);
        // Alpha 0 hides the icon while it still takes part in layout.
        vehicleImage.setAlpha(0);

        // make the label constraint, because we want to center the label

        ConstraintSet labelSet = new ConstraintSet();
        labelSet.clone(contentLayout);
        // With top and bottom tied to the parent and a bias of 0.3, the label sits 30% of the way
        // down the page.
        labelSet.connect(helpLabel.getId(), ConstraintSet.TOP,0, ConstraintSet.TOP);
        labelSet.connect(helpLabel.getId(), ConstraintSet.BOTTOM,0, ConstraintSet.BOTTOM);
        labelSet.centerHorizontally(helpLabel.getId(), 0);
        labelSet.setVerticalBias(helpLabel.getId(), 0.3f);
        labelSet.connect(labels.getId(), ConstraintSet.TOP, helpLabel.getId(), ConstraintSet.TOP);
        labelSet.connect(labels.getId(), ConstraintSet.BOTTOM, helpLabel.getId(), ConstraintSet.BOTTOM);
        labelSet.connect(labels.getId(), ConstraintSet.LEFT, helpLabel.getId(), ConstraintSet.RIGHT, DimensionUtils.dpToPx(4));
        labelSet.setDimensionRatio(labels.getId(), "1:1");
        // activate
        labelSet.applyTo(contentLayout);

        String operation =  getString( R.string.app_operation);
        String installationInstruction =  getString(R.string.mounting_help);

        // general section

        CellListView cellList = new CellListView(requireContext());
        cellList.setId(View.generateViewId());
        cellList.getTitleLabel().setText( getString(R.string.General) );
        cellList.setLayoutParams(new ConstraintLayout.LayoutParams(0,0));

        ArrayList<ListItemView> cellItems = new ArrayList<>();
        // The second constructor argument is the tag onItemAction switches on: 1 opens the video
        // playlist, 2 the operation page and 5 the FAQ.
        cellItems.add(new ListItemView(R.drawable.icon_video, 1, requireContext(), operation));
        cellItems.add(new ListItemView(R.drawable.icon_internet, 2, requireContext(), operation));  // operation
        cellItems.add(new ListItemView(R.drawable.icon_internet, 5, requireContext(), getString(R.string.FAQ)));  // FAQ

        if (vehicle != null) {
            // This is an exact class comparison, so a subclass of BridgeDevice would not add the
            // bridge mounting row.
            if (vehicle.getSettingsClass() == BridgeDevice.class)
                cellItems.add(new ListItemView(R.drawable.icon_internet, 3, requireContext(), installationInstruction + " " +  getString(R.string.Bridge)));

            if (vehicle instanceof ActiveSoundSettings || vehicle instanceof CustomSoundsProduct)
                cellItems.add(new ListItemView(R.drawable.icon_internet, 4, requireContext(), installationInstruction + " " +  getString(R.string.Speakers)));
        }

        cellList.bindCells(cellItems, this);
        contentLayout.addView(cellList);

        // car specific section

        CellListView carList = new CellListView(requireContext());
        carList.setId(View.generateViewId());
        carList.getTitleLabel().setText(getString( R.string.car_specific) );
        carList.setLayoutParams(new ConstraintLayout.LayoutParams(0,0));

        ListItemView software = new ListItemView(R.drawable.icon_software, 6, requireContext(), getString( R.string.Software) + ": ");
        software.getStatusLabel().setText("v"+ DimensionUtils.formatVersion(carInfo.version));
        software.getTextLabel().applyAutoSize(software.getTextLabel().getTextSize(), false);  // adjust software text label text size

        // Version 0 replaces the formatted version with the Request text, which onItemAction case
        // 6 checks to send a software request.
        if (carInfo.version == 0)
            software.getStatusLabel().setText(getString(R.string.Request));

        ListItemView buttons = new ListItemView(R.drawable.icon_button, 7, requireContext(), getString( R.string.scene_triggers) + ": ");
        buttons.getTextLabel().applyAutoSize(buttons.getTextLabel().getTextSize(), false);  // adjust scene text label text size
        ArrayList<?> buttonList = carInfo.getAvailableButtons(0, vehicle);
        // onItemAction case 7 compares against this n_a text to choose between opening the trigger
        // page and sliding the label.
        buttons.getStatusLabel().setText(buttonList.isEmpty() ? getString(R.string.n_a) : String.valueOf(buttonList.size()));

        mountingItem= new ListItemView(R.drawable.icon_internet, 8, requireContext(), getString( R.string.mounting_and_operation));  // operation

        // Arrays.asList gives a fixed-size list in row order: tags 6, 7 and 8.
        List itemViews = Arrays.asList(software, buttons, mountingItem);
        carList.bindCells(itemViews, this);
        contentLayout.addView(carList);

        ConstraintSet listSet = new ConstraintSet();
        listSet.clone(contentLayout);
        // general
        listSet.connect(cellList.getId(), ConstraintSet.TOP, helpLabel.getId(), ConstraintSet.BOTTOM, DimensionUtils.dpToPx(20));
        listSet.constrainPercentWidth(cellList.getId(), 0.8f);
        listSet.centerHorizontally(cellList.getId(), 0);
        // One extra 44 dp slot covers the title row, so 4 general rows give 5 * 44 = 220 dp.
        listSet.constrainHeight(cellList.getId(), DimensionUtils.dpToPx((cellItems.size() +1) * 44));   // include header
        // car list
        listSet.connect(carList.getId(), ConstraintSet.TOP, cellList.getId(), ConstraintSet.BOTTOM, DimensionUtils.dpToPx(20));
        listSet.constrainPercentWidth(carList.getId(), 0.8f);
        listSet.centerHorizontally(carList.getId(), 0);
        // The three car rows give (3 + 1) * 44 = 176 dp.
        listSet.constrainHeight(carList.getId(), DimensionUtils.dpToPx((itemViews.size() +1) * 44));    // include header
        listSet.applyTo(contentLayout);
    }

    @Override
    public final void onPrepare() {
        // A no-argument Handler posts to the current thread's looper, so the task runs there about
        // 500 ms later.
        new Handler().postDelayed(new l_2(27, this), 500L);

        // recheck the manual on server
        String url = "https://www.vendortwo.example/app/app_car.php?check_manual=" + carInfo.carId;
        // The reply goes to the ResponseHandler built with code 2 and this fragment.
        new Downloader(url, false, new ResponseHandler(2, this));
    }

    @Override
    public final void onItemAction(ListItemView listItem, boolean newSelected) {
        String URL =  null;

        // The cases match the tags given when the rows were built: 1 to 5 for general rows, 6 to 8
        // for car rows.
        switch (listItem.getTagInt()) {
            case 1:
                // Only "de" gets the German playlist; every other language gets the English one.
                URL =    AppDelegate.getInstance().settings.language.equals("de") ?
                          "https://www.youtube.com/playlist?list=PLAYLIST_ID_DE" :
                        "https://www.youtube.com/playlist?list=PLAYLIST_ID_EN";
                break;

            case 2:   URL = "https://www.vendorone.example/app_language/bridgeapp";            break;
            case 3:   URL = "https://www.vendorone.example/app_language/bridge";                  break;
            case 4:   URL = "https://www.vendorone.example/app_language/active-sound";                  break;
            case 5:   URL = "https://www.vendorone.example/app_language/faq";           break;

            case 8:
                // Checks the row's main text, not its status label, for the Request string.
                if (listItem.getTextLabel().getText().toString().contains(  getString( R.string.Request))) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Car ID: ").append(carInfo.carId).append("\n");
                    sb.append("Make: ").append(carInfo.make).append("\n");
                    sb.append("Model: ").append(carInfo.model).append("\n");
                    sb.append("Engine: ").append(carInfo.engine).append("\n");

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The "message/rfc822" type limits the chooser to apps that handle email.
                    intent.setType("message/rfc822");
                    intent.putExtra( Intent.EXTRA_EMAIL, new String[] { "support@vendorone.example" });
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Request Manual");
                    intent.putExtra(Intent.EXTRA_TEXT, sb.toString());

                    try {
                        AppDelegate.getInstance().mainActivity.startActivity(Intent.createChooser(intent, "Request Manual"));
                    }
                    catch (ActivityNotFoundException ex) {
                        // If no app can send email, the failure is only logged and the user sees
                        // nothing.
                        AppDelegate.logDebug("There are no email clients installed.");
                    }
                } else
                    URL = "https://www.vendortwo.example/manual/view.php?carid=car_id&language=app_language&label=mx";
                break;

            case 7:
                if (!listItem.getStatusLabel().getText().equals(getString( R.string.n_a)))
                    AppDelegate.getInstance().runWithTransition(new SceneTriggersPage(carInfo, vehicle), TransitionType.UP_DOWN, null);
                else
                    slideOutStatus(listItem);
                break;

            case 6:
                // A Request status sends a software request; any other status slides the label
                // aside.
                if (listItem.getStatusLabel().getText().equals( getString( R.string.Request)))
                    carInfo.sendSoftwareRequest();
                else
                    slideOutStatus(listItem);
                break;

            // Any tag not listed above shows the coming-soon dialog.
            default:
                InfoDialog.show(getString( R.string.coming_soon));
                break;
        }

        // The email branch of case 8 and cases 6 and 7 leave URL null, so no browser is opened for
        // them.
        if (URL != null) {
            // For example, language code "de" and carId "123" turn the manual URL into
            // "...carid=123&language=de&label=mx".
            URL = URL.replace("app_name", AppDelegate.appIdentifier).replace("app_language", AppDelegate.getInstance().settings.getLanguageCode()).replace("car_id", carInfo.carId);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
            startActivity(browserIntent);
        }
    }

    /**
     * Moves the status label 20 dp to the right over 200 ms, then runs LabelSlideRunnable(0,
     * listItem) when the animation ends.
     */
    public static void slideOutStatus(ListItemView listItem) {
        listItem.getStatusLabel().animate()
                .translationX(DimensionUtils.dpToPx(20))
                .setDuration(200).
                withEndAction(new LabelSlideRunnable(0, listItem)).start();
    }

    /**
     * Both values are fixed for the fragment's life; vehicle may be null, and onLayoutAttached
     * checks for that.
     */
    public ManualFragment(Car carInfo, ProfileProduct vehicle) {
        super();
        this.carInfo = carInfo;
        this.vehicle = vehicle;
    }

    static {
        DEFAULT_TAG = 0;
    }
}
