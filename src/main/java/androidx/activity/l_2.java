package androidx.activity;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;
import java.util.Arrays;

import app.bluetooth.BleScanner;
import app.bridge.BridgeDevice;
import app.bridge.PacketCommand;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.bridge.ui.DiagnosisFragment;
import app.bridge.ui.ManualFragment;
import app.bridge.ui.StatusType;
import app.cards.ProductProfileCell;
import app.carousel2.CarouselView;
import app.carousel2.TopBarHost;
import app.chart.LineChartView;
import app.dashboard.ShortcutsCard;
import app.player.IndicatorState;
import app.player.LoadingOverlayView;
import app.player.MediaFragment;
import app.sheet.ActionItemView;
import app.shortcuts.ShortcutItemView;
import app.transition.GarageCarView;
import app.ui.layout.DeferredLayoutTask;
import carlist.CarEditFragment;

/**
 * The app's small deferred actions (posted runnables and animation end actions), one per kind, on
 * the object the caller passes.
 */
public final class l_2 implements Runnable {
    public final int kind;
    public final Object target;

    public l_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                // The carousel's bounds changed: its keylines are worked out again for the new
                // size (setting the alignment rebuilds them and requests a layout).
                CarouselLayoutManager layoutManager = (CarouselLayoutManager) target;
                layoutManager.setCarouselAlignment(layoutManager.getCarouselAlignment());
                return;
            }
            case 13:
                // A car loaded with its bridge: the bridge is looked for, and connected when seen.
                BleScanner.getInstance().scanDevice((BridgeDevice) target, false);
                return;
            case 14: {
                // A product added to a car asks the bridge for its profiles; the reply (WRITE on
                // the product's profile feature) reaches ProfileProduct.onProfileDataReceived.
                ProfileProduct product = (ProfileProduct) target;
                RfDevice device = product.linkedDevice != null ? product.linkedDevice : product.getSettings();
                if (device instanceof BridgeDevice) {
                    ((BridgeDevice) device).sendPacket(product.getInitState(), PacketCommand.READ, null);
                }
                return;
            }
            case 15: {
                // The card's list is laid out: its two sections (update check and news) are made.
                ShortcutsCard card = (ShortcutsCard) target;
                card.shortcutsSection = new ShortcutItemView(card.getContext());
                card.shortcutsSection.getTextLabel().setText(card.getResources().getString(R.string.Update));
                card.shortcutsSection.getBackgroundView().getTopImageView().setImageResource(R.drawable.icon_update);
                card.shortcutsSection.setDelegate(card);
                card.newsSection = new ShortcutItemView(card.getContext());
                card.newsSection.getTextLabel().setText(card.getResources().getString(R.string.News));
                card.newsSection.getBackgroundView().getTopImageView().setImageResource(R.drawable.icon_news);
                card.newsSection.setDelegate(card);
                card.setItems(new ArrayList<>(Arrays.asList(card.shortcutsSection, card.newsSection)));
                card.getAdapter().notifyDataSetChanged();
                return;
            }
            case 16: {
                // The Bluetooth icon has grown to 4x: it shrinks back, the ring fades and the
                // progress returns to 0.
                ProductProfileCell cell = (ProductProfileCell) target;
                cell.productIcon.animate().scaleX(1.f).scaleY(1.f).setDuration(300).start();
                cell.ringView.animate().alpha(0.f).setDuration(300).start();
                cell.animateProgress(300, 0.f);
                return;
            }
            case 17: {
                // The copy has taken the item's place; the item itself ends at its normal size.
                GarageCarView view = (GarageCarView) target;
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                return;
            }
            case 18:
                // The hidden container of the item editor fades in.
                ((CarEditFragment) target).rootLayout2.animate().alpha(1.0f).setDuration(300).start();
                return;
            case 19: {
                // Runs while the label is faded out for its new text: it stays shown in every
                // state except INIT, where the whole overlay is hidden.
                LoadingOverlayView overlay = (LoadingOverlayView) target;
                overlay.titleLabel.setVisibility(overlay.getActivityState() == IndicatorState.INIT ? View.INVISIBLE : View.VISIBLE);
                return;
            }
            case 21: {
                // The loading overlay shows: the page is loaded into the web view, in the app's
                // language.
                MediaFragment fragment = (MediaFragment) target;
                ((WebView) fragment.contentView).loadUrl(((String) fragment.argument).replace("app_language", AppDelegate.getInstance().settings.getLanguageCode()));
                return;
            }
            case 23:
                // The carousel with the top bar has its first layout: its arrows show for the
                // current page, and its tutorial overlay (with the listener's own controls) is built.
                ((CarouselView) ((DeferredLayoutTask) target).target).updateArrows(false);
                ((TopBarHost) ((DeferredLayoutTask) target).target).setupTutorial();
                return;
            case 24:
                // A chart point has popped up to 1.4x and settles at its normal size.
                ((ConstraintLayout) target).animate().scaleX(1.0f).scaleY(1.0f).setDuration(233).start();
                return;
            case 25: {
                // Pressed look, 50 ms after the touch went down, unless it has already ended.
                ActionItemView item = (ActionItemView) target;
                if (item.mode != MotionEvent.ACTION_UP && item.mode != MotionEvent.ACTION_CANCEL && !item.animationDisabled && !item.editing) {
                    item.animate().scaleX(0.95f).scaleY(0.95f).setDuration(200).start();
                }
                return;
            }
            case 26: {
                // No diagnosis reply from the bridge within 5 s: the current step fails.
                DiagnosisFragment fragment = (DiagnosisFragment) target;
                fragment.onStepFinished((StatusType) fragment.steps.get(fragment.stepIndex));
                fragment.appendLog("Diagnosis: ERROR: NO RESPONSE");
                return;
            }
            case 27:
                // The product icon beside the help title fades in.
                ((ManualFragment) target).vehicleImage.animate().alpha(1.0f).setDuration(300).start();
                return;
            case 29:
                // The speaker's small chart is laid out, so its curve can be coloured.
                ((LineChartView) target).setCurveColor(AppDelegate.getInstance().appColor);
                return;
        }
    }
}
