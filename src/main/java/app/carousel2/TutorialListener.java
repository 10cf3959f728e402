package app.carousel2;

import android.view.View;

/**
 * Adds tutorial callbacks. onItemSelected, onScrollProgress and onTutorialDismiss default to doing nothing.
 */
public interface TutorialListener extends CarouselListener {

    boolean shouldInterceptClick(TopBarHost tutorial, View clickedView);

    default void onItemSelected(TopBarHost tutorial, View selectedView){}

    default void onScrollProgress(float progress){}

    void onTutorialShow(TopBarHost tutorial, View view);

    void onTutorialHide(TopBarHost tutorial, View view);

    default void onTutorialDismiss(){}

}
