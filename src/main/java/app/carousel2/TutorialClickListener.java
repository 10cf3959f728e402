/*
 * Handles taps for a tutorial host. Action 0 always calls showOverlay. Any other action calls
 * showOverlay while the overlay's alpha is below 1, and once the overlay is opaque passes the
 * current page to tutorialDelegate.onItemSelected.
 */
package app.carousel2;

import android.view.View;

public final class TutorialClickListener implements View.OnClickListener {

    public final TopBarHost tutorial;
    public final int action;

    public TutorialClickListener(TopBarHost tutorial, int action){
        this.action = action;
        this.tutorial = tutorial;
    }

    @Override
    public void onClick(View v) {
        switch (action){
            case 0 -> {
                tutorial.showOverlay();
                return;
            }
            default -> {
                if(tutorial.overlay.getAlpha() < 1)
                    tutorial.showOverlay();
                else{
                    View view = tutorial.getViewAt(0);
                    tutorial.tutorialDelegate.onItemSelected(tutorial, view);
                }
                return;
            }
        }
    }
}
