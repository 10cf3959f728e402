/*
 * A Runnable that either shows an error text or changes the app language, with message carrying
 * the error text or the language value; Downloader posts mode 0 to the UI thread.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import app.bluetooth.LocaleSettings;
import app.bridge.ui.LanguageFragment;
import app.ui.status.StatusFragment;

import com.privobex.bridge.app.AppDelegate;

public final class UiAction implements Runnable {
    public final String message;
    public final int mode;

    public UiAction(String message, int mode) {
        this.mode = mode;
        this.message = message;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        String text = this.message;
        // Mode 0 shows an error, mode 1 delays the language change, any other mode applies it and restarts the activity.
        switch (currentMode) {
            case 0:
                StatusFragment.showErrorMessage(text);
                return;
            case 1:
                int defaultTag = LanguageFragment.DEFAULT_TAG;
                // new Handler() binds to the calling thread's Looper, so this mode must run on a
                // thread that has one, such as the main thread; after 400 ms a mode 2 action
                // applies the language.
                new Handler().postDelayed(new UiAction(text, 2), 400L);
                return;
            default:
                int languageTag = LanguageFragment.DEFAULT_TAG;
                LocaleSettings settings = AppDelegate.getInstance().settings;
                // The setting is saved before the activity is restarted below.
                settings.language = text;
                settings.saveSettings();
                Activity mainActivity = AppDelegate.getInstance().mainActivity;
                Intent intent = mainActivity.getIntent();
                // The current fragment's simple class name travels as the "reference" extra on the
                // same intent that started the activity.
                intent.putExtra("reference", AppDelegate.getInstance().getCurrentFragment().getClass().getSimpleName());
                // finish followed by startActivity with that intent recreates the main activity.
                mainActivity.finish();
                mainActivity.startActivity(intent);
                return;
        }
    }
}
