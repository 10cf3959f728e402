/*
 * Handles taps on the contact page's phone and email labels. Action 0 opens the dialer with the
 * contact phone number. Any other action offers the contact email address to an email app through
 * a chooser.
 */
package app.bridge.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

public final class ContactActionListener implements View.OnClickListener {
    public final int action;
    public final ContactFragment fragment;

    public ContactActionListener(ContactFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                Intent callIntent = new Intent("android.intent.action.DIAL");
                // Spaces are stripped so the number forms one tel URI; for example, a resource
                // text of "0123 45 67" becomes "tel:01234567".
                callIntent.setData(Uri.parse("tel:" + fragment.getString(R.string.contact_phone).replace(" ", "")));
                fragment.startActivity(callIntent);
                return;
            default:
                Intent emailIntent = new Intent("android.intent.action.SEND");
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{fragment.getString(R.string.contact_email)});

                try {
                    // Started from the main activity. If no installed app can take the send
                    // intent, the failure is only logged.
                    AppDelegate.getInstance().mainActivity.startActivity(Intent.createChooser(emailIntent, ""));
                } catch (ActivityNotFoundException e) {
                    AppDelegate.logDebug("There are no email clients installed.");
                }
                return;
        }
    }
}
