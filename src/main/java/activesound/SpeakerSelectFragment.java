/*
 * Lets the user pick a speaker type from three cards in a bottom sheet and writes the choice to
 * the sound module. openSpeakerSettings configures a new instance with the speaker, product,
 * subtitle and listener before showing it; setupLayout builds the cards and sends the speaker's
 * level; taps go through onPanelStateChanged into selectSpeaker, which either highlights a card or
 * dismisses the sheet. onDestroyView sends the chosen type with the level, patches the speaker's
 * type bits when they changed, refreshes the module and notifies the listener.
 */
package activesound;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bluetooth.TransitionType;
import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.ProfileProduct;
import app.header.BottomSheetFragment;
import app.header.SheetListener;
import app.inputlayout.ViewUtils;
import app.sheet.ActionItemView;
import app.sheet.PanelCallback;
import app.util.DimensionUtils;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SpeakerSelectFragment extends BottomSheetFragment implements PanelCallback {
    /**
     * Both the selected card and the speaker type code: cards 0, 1 and 2 stand for Deep, High and
     * Vibration.
     */
    public int speakerIndex;
    public ProfileProduct device;
    public SpeakerConfig speaker;
    public LinearLayout speakerListLayout;

    /**
     * The speaker's level becomes the request code later handed back to the listener in
     * onSheetDismissed.
     */
    public static void openSpeakerSettings(SpeakerConfig config, ProfileProduct product, String text, SheetListener listener) {
        SpeakerSelectFragment fragment=new SpeakerSelectFragment();
        fragment.device = product;
        fragment.speaker = config;
        fragment.subtitleView.setText(text);
        fragment.speakerIndex = config.type;
        fragment.requestCode = config.level;
        fragment.listener = listener;
        AppDelegate.getInstance().runWithTransition(fragment, TransitionType.UP_DOWN, null);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // selected type in the high byte, level in the low byte
        int packet = this.speakerIndex << 8 | this.speaker.level;
        BridgeDevice session = (BridgeDevice) this.device.getSettings();
        byte[] payload = DimensionUtils.toBytes(packet, 2);
        session.sendPacket(FeatureId.ACTIVE_SOUND_SOUND_MODULE, PacketCommand.WRITE, payload);
        SpeakerConfig config = this.speaker;
        int currentType = config.type;
        int selected = this.speakerIndex;
        // Only a changed type rewrites the speaker and refreshes the device's sound module; the
        // level is sent but never changed here.
        if (currentType != selected) {
            config.type = selected;
            byte[] data = config.data;
            if (null != data) {
                // keep the upper bits, replace the type bits
                data[0] = (byte)((byte)selected | (data[0] &= ~7));
            }

            BridgeDevice updated = (BridgeDevice) this.device.getSettings();
            updated.updateSoundModule(updated.getSoundModule(), null);
        }

        SheetListener sheetListener = this.listener;
        // Without a listener there is nothing else to notify.
        if (sheetListener == null) return;
        sheetListener.onSheetDismissed(this, this.requestCode);
    }

    @Override
    public final void setupLayout() {
        super.setupLayout();
        Context context = this.requireContext();
        this.speakerListLayout = new LinearLayout(context);
        this.speakerListLayout.setId(View.generateViewId());
        this.speakerListLayout.setBackgroundColor(0);
        this.speakerListLayout.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int)(AppDelegate.getInstance().getAvailableSize(true).y * 0.12F);
        this.speakerListLayout.setLayoutParams(new ConstraintLayout.LayoutParams(0, height));

        // Card i shows the icon and name for type i, each with weight 1 so the three share the row
        // width equally.
        for(int i = 0; i < 3; ++i) {
            ActionItemView item = new ActionItemView(this.getContext(), this, false);
            item.setBackgroundColor(0);
            ImageView icon = item.getBackgroundView().getTopImageView();
            Drawable drawable = SpeakerConfig.getIcon(i);
            icon.setImageDrawable(drawable);
            item.getBackgroundView().getTopImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
            item.getDetailTextLabel().setText(SpeakerConfig.getName(i));
            item.getDetailTextLabel().setFont(R.font.montserrat_regular);
            item.getDetailTextLabel().setTextColor(AppDelegate.getInstance().appColor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1, 1.0F);
            item.setLayoutParams(params);
            // The holder's background must be a GradientDrawable; its stroke and fill are cleared
            // so only icon and text show.
            GradientDrawable background = (GradientDrawable)item.getHolderView().getBackground();
            background.setStroke(0, 0);
            background.setColor(0);
            item.getBackgroundView().setBackgroundColor(0);
            item.setBackgroundColor(0);
            this.speakerListLayout.addView(item);
        }

        this.setContentView(this.speakerListLayout);
        // Highlights the speaker's current type without animation; a type outside 0..2 dims all
        // three cards.
        this.selectSpeaker(this.speakerIndex, false);
        TextView subtitle = this.subtitleView;
        StringBuilder builder = new StringBuilder();
        // The subtitle gains a leading newline and space after the initial selection, adding two
        // characters to the length selectSpeaker later checks.
        builder.append("\n ");
        builder.append(this.subtitleView.getText());
        subtitle.setText(builder.toString());
        int level = this.speaker.level;
        BridgeDevice session = (BridgeDevice) this.device.getSettings();
        byte[] payload = DimensionUtils.toBytes(level, 1);
        // The current level goes out as a one-byte WRITE as soon as the sheet is built.
        session.sendPacket(FeatureId.ACTIVE_SOUND_SOUND_MODULE, PacketCommand.WRITE, payload);
    }

    public final void selectSpeaker(int index, boolean animated) {
        this.speakerIndex = index;
        // an animated selection with a short subtitle closes the sheet instead
        if (this.subtitleView.getText() != null && this.subtitleView.getText().length() >= 10 || !animated) {
            int duration;
            if (animated) {
                duration = 300;
            } else {
                duration = 0;
            }
            String label = SpeakerConfig.getName(index) + " " + getResources().getString(R.string.Speaker);
            ViewUtils.fadeOutView(this.titleView, label, duration);
            for (int i = 0; i < this.speakerListLayout.getChildCount(); i++) {
                ActionItemView child = (ActionItemView) this.speakerListLayout.getChildAt(i);
                ViewPropertyAnimator animator = child.animate().alpha(i == index ? 1.0F : 0.3F);
                long durationMs = duration;
                animator.setDuration(durationMs).start();
                // The selected card gets full opacity and the app color; the others drop to 30%
                // opacity with mid-gray text (-7829368, 0xFF888888).
                int textColor = i == index ? AppDelegate.getInstance().appColor : -7829368;
                ObjectAnimator colorAnimator = ObjectAnimator.ofInt(child.getDetailTextLabel(), "textColor",
                        new int[]{child.getDetailTextLabel().getCurrentTextColor(), textColor});
                colorAnimator.setDuration(durationMs);
                colorAnimator.setEvaluator(new ArgbEvaluator());
                colorAnimator.start();
            }
            return;
        }
        this.dismiss();
    }

    @Override
    public final int getPanelState(ActionItemView item) {
        return 0;
    }

    @Override
    public final void onPanelAnchored(ActionItemView item) {
    }

    @Override
    public final void onPanelCollapsed(ActionItemView item) {
    }

    @Override
    public final void onPanelDismissed() {
    }

    @Override
    public final void onPanelDragged(ActionItemView item) {
    }

    @Override
    public final void onPanelExpanded(ActionItemView item) {
    }

    @Override
    public final void onPanelOpened(ActionItemView item) {
    }

    @Override
    public final void onPanelStateChanged(ActionItemView item, boolean selected) {
        // Any state change of a card, selected or not, counts as a tap: it vibrates and selects
        // that card, while views outside the row are ignored.
        int index = this.speakerListLayout.indexOfChild(item);
        if (index == -1) return;
        AppDelegate.getInstance().vibrate(6);
        this.selectSpeaker(index, true);
    }
}
