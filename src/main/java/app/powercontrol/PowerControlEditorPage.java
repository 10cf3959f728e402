/*
 * Profile editor page for a power-control product. Dragging the knob on a setting tagged 0 writes
 * byte 17 of the editing profile and sends SET_STEP. The steps carousel holds one non-scrolling
 * ImageView, which bindProfile cross-fades to the profile's icon. The settings carousel holds one
 * "Step" slider that reads the profile's offset. Editing is refused with a shake while the product
 * is switched off and a Bluetooth device is attached.
 */
package app.powercontrol;

import android.view.View;
import android.widget.ImageView;

import com.privobex.bridge.app.MainActivity;
import com.privobex.bridge.products.dalraDor.DalraDorProfile;
import com.privobex.bridge.products.powerControl.PowerControlProfile;

import app.bridge.config.ProfileEditor;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RangeSliderView;
import app.carousel2.CarouselView;
import app.inputlayout.ViewUtils;
import app.dalrador.pages.RfCommand;
import app.player.RotaryKnobView;

import java.util.ArrayList;

public final class PowerControlEditorPage extends ProfileEditor {

    public PowerControlEditorPage(MainActivity activity, ProfileProduct product) {
        super(activity, product);

        // Makes this page receive the knob's drag callbacks, including onDragFinished below.
        getKnob().setDelegate(this);
    }

    @Override
    public final void onDragFinished(RotaryKnobView knob, float percentage) {
        // Acts only when the knob lands on a value different from the active setting, for example
        // setting 3 and knob 5.
        if (getActiveSetting() != null && knob.getValueInt() != getActiveSetting().getValueInt()) {
            // Only the setting tagged 0 is sent to the device; other settings just go through the
            // base handling.
            if ((int)getActiveSetting().getTag() == 0) {
                ((PowerControlProfile) getEditingProfile()).setByte(17, knob.getValueInt());
                getProduct().sendCommand(RfCommand.SET_STEP, (PowerControlProfile) getEditingProfile());
            }
            super.onDragFinished(knob, percentage);
        }
    }

    @Override
    public PowerControlFeature getProduct() {
        return (PowerControlFeature) super.getProduct();
    }

    @Override
    public final void bindProfile(boolean animated) {
        super.bindProfile(animated);
        // Only a first view that is an ImageView gets the icon; the fade takes 500 ms when
        // animated, otherwise it is instant.
        if (!getStepsScrollView().getViews().isEmpty()) {
            CarouselView stepsScrollView = getStepsScrollView();
            if (!(stepsScrollView.getViewAt(0) instanceof ImageView)) {
                return;
            }
            ViewUtils.crossFadeDrawable((ImageView) getStepsScrollView().getViewAt(0),
                    ((PowerControlProfile) getEditingProfile()).loadIcon(), animated ? 500 : 0);
        }
    }

    @Override
    public final void onCarouselReady(CarouselView carouselView) {
        super.onCarouselReady(carouselView);

        carouselView.getInfoButton().setVisibility(View.GONE);
    }

    @Override
    public final boolean isInteractive() {
        // The shake on switchFrame and the false result block editing while the product is off
        // with a Bluetooth device present.
        if (!getProduct().switchOn && ((PowerControlDevice)getProduct().settings).bluetoothDevice != null) {
            ViewUtils.shake(switchFrame, true);
            return false;
        }
        return true;
    }

    @Override
    public final void buildSettingsPage() {
        // Both build methods create exactly one view, so a size of 1 means the page is already
        // built and is not rebuilt.
        if (getSettingsScrollView().getViews().size() == 1) {
            return;
        }
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getResources().getString(com.privobex.bridge.R.string.Settings));
        ArrayList<View> views = new ArrayList<>();

        {
            ArrayList<View> settingsList = new ArrayList<>();
            RangeSliderView v = new RangeSliderView(getContext(), getResources().getString(com.privobex.bridge.R.string.Step), 0, null);
            // The step range is taken from DalraDorProfile.
            v.setRange(DalraDorProfile.getLevelRange());
            v.getValueLabel().setShouldShowPlusSymbol(true);
            settingsList.add(v);
            views.add(buildSettingsLayout(settingsList));
        }

        getSettingsScrollView().setViews(views);
        getSettingsScrollView().setViewsTitles(titles);
    }

    @Override
    public final Object getSettingValue(RangeSliderView rangeSliderView) {
        PowerControlProfile profile = (PowerControlProfile) getEditingProfile();
        // Every slider on this page reads the profile's offset; only the Step slider exists.
        return profile.getOffset();
    }

    @Override
    public final void buildStepsPage() {
        if (getStepsScrollView().getViews().size() == 1) {
            return;
        }
        // Scrolling is off because the carousel holds a single image.
        getStepsScrollView().setScrolling(false);
        ArrayList<View> views = new ArrayList<>();
        ImageView i = new ImageView(getContext());
        i.setScaleType(ImageView.ScaleType.CENTER_CROP);
        views.add(i);
        getStepsScrollView().setViews(views);
    }
}
