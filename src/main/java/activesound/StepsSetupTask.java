/*
 * A Runnable that runs one of four setup and reset steps for SoundSettingsPage, chosen by kind.
 * The steps are: resetting the equalizer chart, hiding the arrow animations, inserting an Auto
 * Tune label beside the steps top bar's info button, and labelling the equalizer axes. Kind 2
 * creates the label and stores it in the page's infoPanel field.
 */
package activesound;

import android.graphics.Color;
import android.view.View;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;
import java.util.Arrays;

import app.chart.LineChartView;
import app.player.AutoSizeLabel;
import app.util.DimensionUtils;
import androidx.constraintlayout.widget.ConstraintSet;

public final class StepsSetupTask implements java.lang.Runnable {
    public final int kind;

    public final SoundSettingsPage page;

    public StepsSetupTask(SoundSettingsPage soundSettingsPage, int i) {
        this.kind = i;
        this.page = soundSettingsPage;
    }

    @Override
    public final void run() {
        int i = this.kind;
        SoundSettingsPage soundSettingsPage = this.page;
        switch (i) {
            case 0:
                // The equalizer is reset only when the custom view is fully transparent and the
                // active setting is not showing a LineChartView. A null setting or a null custom
                // view counts as not showing one.
                if (soundSettingsPage.getCustomView().getAlpha() == 0.0f
                        && (soundSettingsPage.getActiveSetting() == null || soundSettingsPage.getActiveSetting().getCustomView() == null || !(soundSettingsPage.getActiveSetting().getCustomView() instanceof LineChartView))) {
                    soundSettingsPage.equalizerView.reset();
                    return;
                }
                return;
            case 1:
                // 8 is View.GONE, so the arrows' animation views also stop taking up layout space.
                soundSettingsPage.getStepsScrollView().getLeftArrow().getAnimationView().setVisibility(8);
                soundSettingsPage.getStepsScrollView().getRightArrow().getAnimationView().setVisibility(8);
                return;
            case 2:
                soundSettingsPage.infoPanel = new AutoSizeLabel(soundSettingsPage.getContext());
                soundSettingsPage.infoPanel.setId(View.generateViewId());
                soundSettingsPage.infoPanel.setText(R.string.Auto_Tune);
                soundSettingsPage.infoPanel.setFont(R.font.montserrat_light);
                soundSettingsPage.infoPanel.setTextColor(Color.WHITE);
                soundSettingsPage.infoPanel.setTextSize(14.0f);
                // Adding the label at the info button's current index places it just before the
                // button in the top bar's child order.
                int indexOfChild = soundSettingsPage.getStepsScrollView().getTopBar().indexOfChild(soundSettingsPage.getStepsScrollView().getInfoButton());
                soundSettingsPage.getStepsScrollView().getTopBar().addView(soundSettingsPage.infoPanel, indexOfChild);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(soundSettingsPage.getStepsScrollView().getTopBar());
                // ConstraintSet sides 3, 4, 2 and 1 are TOP, BOTTOM, RIGHT and LEFT. The label's
                // top and bottom align with the info button, and its right edge sits 2 dp to the
                // left of the button's left edge.
                constraintSet.connect(soundSettingsPage.infoPanel.getId(), 3, soundSettingsPage.getStepsScrollView().getInfoButton().getId(), 3);
                constraintSet.connect(soundSettingsPage.infoPanel.getId(), 4, soundSettingsPage.getStepsScrollView().getInfoButton().getId(), 4);
                constraintSet.connect(soundSettingsPage.infoPanel.getId(), 2, soundSettingsPage.getStepsScrollView().getInfoButton().getId(), 1, DimensionUtils.dpToPx(2));
                constraintSet.applyTo(soundSettingsPage.getStepsScrollView().getTopBar());
                // Called with false, false, the same arguments SettingsTask kind 1 passes when not
                // animated.
                soundSettingsPage.animateInfoPanel(false, false);
                soundSettingsPage.getStepsScrollView().getInfoButton().setImageResource(R.drawable.icon_sound_key);
                return;
            default:
                soundSettingsPage.equalizerView.getxAxisNameLabel().setText(soundSettingsPage.getResources().getString(R.string.RPM));
                // Sets five RPM ticks on the x axis and volume percentages from 20 to 100 on the y
                // axis.
                soundSettingsPage.equalizerView.setXAxisTitles(new ArrayList<>(Arrays.asList("750", "1500", "2250", "3000", "4250")));
                soundSettingsPage.equalizerView.getyAxisNameLabel().setText(soundSettingsPage.getResources().getString(R.string.Volume) + " (%)");
                soundSettingsPage.equalizerView.setYAxisTitles(new ArrayList<>(Arrays.asList("20", "40", "60", "80", "100")));
                soundSettingsPage.equalizerView.setCurveColor(AppDelegate.getInstance().appColor);
                return;
        }
    }
}
