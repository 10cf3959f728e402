package app.carousel2;

import android.view.View;

/**
 * Adds tutorial callbacks. onItemSelected and onTutorialDismiss default to doing nothing.
 */
public interface TutorialListener extends CarouselListener {

    boolean shouldInterceptClick(TopBarHost tutorial, View clickedView);

    default void onItemSelected(TopBarHost tutorial, View selectedView){}

    void onScrollProgress(float progress);

    void onTutorialShow(TopBarHost tutorial, View view);

    void onTutorialHide(TopBarHost tutorial, View view);

    default void onTutorialDismiss(){}

}
