package app.carousel2;

import android.view.View;

/**
 * Adds tutorial callbacks. onItemSelected and onTutorialDismiss default to doing nothing.
 */
public interface TutorialListener extends CarouselListener {

    boolean shouldInterceptClick(TutorialHost tutorial, View clickedView);

    default void onItemSelected(TutorialHost tutorial, View selectedView){}

    void onScrollProgress(float progress);

    void onTutorialShow(TutorialHost tutorial, View view);

    void onTutorialHide(TutorialHost tutorial, View view);

    default void onTutorialDismiss(){}

}
