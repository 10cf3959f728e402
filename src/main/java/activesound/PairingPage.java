/*
 * A device menu page whose behaviour depends on kind. Kind 0 leaves every override to
 * DeviceMenuFragment. Kind 1 adds a Pairing section, treats the device as a PowerControlFeature
 * and shrinks the header image. For kind 1, tapping the erase item checks the device state before
 * asking for confirmation.
 */
package activesound;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;

import java.util.Arrays;

import app.bridge.ActionCallback;
import app.bridge.config.DeviceMenuFragment;
import app.bridge.config.ProfileProduct;
import app.bridge.config.SmartControlState;
import app.player.ListItemView;
import app.powercontrol.PowerControlFeature;
import dialog.ConfirmationDialog;
import app.ui.status.StatusFragment;

public final class PairingPage
        extends DeviceMenuFragment {
    public final int kind;

    public PairingPage(int i, ProfileProduct config) {
        super(config);
        this.kind = i;
    }

    @Override
    public final void buildListContainer() {
        switch (this.kind) {
            case 1:
                super.buildListContainer();
                // Item tags 1 and 10003 identify the erase-paired-devices and smart control
                // entries; onItemAction handles only tag 1 itself and passes the other to the base
                // class.
                this.addSection(Arrays.asList(new ListItemView(R.drawable.icon_unpair, 1, this.requireContext(), this.getString(R.string.erase_paired_devices)), new ListItemView(R.drawable.bridge_icon_smart_control, 10003, this.requireContext(), this.getString(R.string.bridge_smart_control))), this, this.getString(R.string.Pairing));
                break;
            default:
                super.buildListContainer();
                break;
        }
    }

    @Override
    public final ProfileProduct getDevice() {
        switch (this.kind) {
            case 1:
                // Kind 1 requires the device to be a PowerControlFeature; any other product fails
                // this cast.
                return (PowerControlFeature) this.device;
            default:
                return this.device;
        }
    }

    @Override
    public final void onItemAction( ListItemView item, boolean detailAction) {
        switch (this.kind) {
            case 1:
                if (item.getTagInt() != 1) {
                    super.onItemAction(item, detailAction);
                    break;
                } else {
                    final PowerControlFeature powerControlFeature = (PowerControlFeature) this.device;
                    // Nothing happens while the device is not ready. If smart control is active,
                    // an error is shown instead of the dialog; only otherwise does the user get
                    // the erase confirmation, wired to ActionCallback kind 2.
                    if (powerControlFeature.isReady()) {
                        if (powerControlFeature.smartControlState == SmartControlState.ACTIVE) {
                            StatusFragment.showErrorType(14);
                            break;
                        } else {
                            ConfirmationDialog.show(this.getResources().getString(R.string.this_action_will_erase_the_pairing_information_for), new ActionCallback(2, this));
                            break;
                        }
                    }
                    break;
                }
            default:
                super.onItemAction(item, detailAction);
                break;
        }
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout constraintLayout) {
        switch (this.kind) {
            case 1:
                super.onLayoutAttached(constraintLayout);
                // The header image is scaled to 75% on both axes after the base layout is
                // attached.
                headerImage.setScaleX(0.75f);
                headerImage.setScaleY(0.75f);
                break;
            default:
                super.onLayoutAttached(constraintLayout);
                break;
        }
    }
}
