/*
 * Pairs a display title with an RfCommand and keeps a mutable list position and selection flag;
 * getAppResources reads resources through the main activity.
 */
package app.powercontrol;

import android.content.res.Resources;

import com.privobex.bridge.app.AppDelegate;

import app.dalrador.pages.RfCommand;

public final class TitledCommand {
    public static Resources getAppResources() {
        return AppDelegate.getInstance().mainActivity.getResources();
    }
    public final String title;
    public final RfCommand command;
    public int position;
    public boolean selected;

    public TitledCommand(String title, RfCommand command) {
        this.title = title;
        this.command = command;
    }
}
