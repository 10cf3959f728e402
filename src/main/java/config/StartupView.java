package config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder in activity_main that covers the tab containers until MainActivity.setupTabs removes
 * it.
 */
public class StartupView extends View {

    public StartupView(Context context) {
        super(context);
    }

    public StartupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
