package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.header.BottomSheetFragment;
import app.header.SheetListener;
import app.player.AutoSizeLabel;
import app.scan.CarInputFragment;

/**
 * Listener of the car input page's "contact support" sheet (kind 6, the only kind): Contact
 * closes the sheet and opens an e-mail to support asking for the missing car, with the choices
 * made so far (brand, model, engine) in the text.
 */
public final class DialogAction implements SheetListener {
    public final int kind;
    public final CarInputFragment fragment;

    public DialogAction(int kind, CarInputFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onSheetShown(BottomSheetFragment sheet, int request) {
        sheet.dismiss();
        StringBuilder text = new StringBuilder();
        for (Object field : this.fragment.carFields) {
            text.append(((AutoSizeLabel) field).getText()).append("\n");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.fragment.getString(R.string.contact_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, this.fragment.getString(R.string.car_not_on_the_list));
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            AppDelegate.getInstance().mainActivity.startActivity(Intent.createChooser(intent, ""));
        } catch (ActivityNotFoundException e) {
            AppDelegate.logDebug("There are no email clients installed.");
        }
    }

    @Override
    public final void onSheetDismissed(BottomSheetFragment sheet, int request) {
    }
}
