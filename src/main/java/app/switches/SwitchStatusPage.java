/*
 * Shows a four-row info sheet that pairs each switch-state icon with its description, then
 * animates the rows in whenever the page resumes. onViewCreated builds the rows into rowContainer
 * and sets it as the sheet content. onResume depends on that container: it resets each row's parts
 * to hidden and starts a staggered icon animation.
 */
package app.switches;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.util.DimensionUtils;

import app.bridge.ui.ViewAnimation;

import app.bridge.ActionCallback;

import app.player.ListItemView;

import app.header.BottomSheetFragment;

import app.inputlayout.ViewUtils;

public class SwitchStatusPage extends BottomSheetFragment
{
    public static final int START_INDEX = 0;

    public LinearLayout rowContainer;

    @Override
    public final void onViewCreated( View view, Bundle savedInstanceState )
    {
        //title
        super.onViewCreated( view, savedInstanceState );

        titleView.setText( R.string.Info );

        Point screenSize = AppDelegate.getInstance().getAvailableSize( true );
        // Row height is 3% of the available screen height and is then passed through dpToPx, both
        // per row and times four for the container. Example: a height of 1000 gives 30, so each
        // row is dpToPx(30) and the container dpToPx(120).
        int rowHeight = (int) ( screenSize.y * 0.03f );

        this.rowContainer = new LinearLayout( requireContext() );
        this.rowContainer.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx( 4 * rowHeight ) ) );
        this.rowContainer.setOrientation( LinearLayout.VERTICAL );

        // Index runs over four values from START_INDEX; the chain below picks the icon and text by
        // offset, with the last offset falling to the else branch.
        for ( int index = START_INDEX; index < START_INDEX + 4; index++ )
        {
            ListItemView itemView;

            if ( index == START_INDEX )
            {
                itemView = new ListItemView( R.drawable.logo_switch_disable, getContext(), getString( R.string.no_touch_action ) );
            }
            else if ( index == START_INDEX + 1 )
            {
                itemView = new ListItemView( R.drawable.logo_switch_unknown, getContext(), getString( R.string.no_device_connection ) );
            }
            else if ( index == START_INDEX + 2 )
            {
                itemView = new ListItemView( R.drawable.logo_switch_on, getContext(), getString( R.string.switched_on ) );
            }
            else
            {
                itemView = new ListItemView( R.drawable.logo_switch_off, getContext(), getString( R.string.switched_off ) );
            }

            itemView.setBackgroundColor( Color.TRANSPARENT );
            itemView.getTextLabel().setFont( R.font.montserrat_light );
            itemView.getTextLabel().setTextSize( 15 );

            // Moves the separator's start to 20% of the available screen width.
            ViewUtils.constrainStartTo( itemView.getSeparator(), ConstraintSet.LEFT, (int) ( screenSize.x * 0.2f ) );

            itemView.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx( rowHeight ) ) );
            this.rowContainer.addView( itemView );

            itemView.setDelegate( new ActionCallback( 4, this ) );
        }

        this.setContentView( this.rowContainer );
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        for ( int i = 0; i < this.rowContainer.getChildCount(); i++ )
        {
            // The cast holds because onViewCreated adds only ListItemView rows.
            ListItemView itemView = (ListItemView) this.rowContainer.getChildAt( i );
            // Near-zero scale hides the icon so it can grow back in the animation below.
            itemView.getIconImageView().setScaleX( 0.001f );
            itemView.getIconImageView().setScaleY( 0.001f );
            itemView.getIconImageView().setAlpha( 0 );

            itemView.getTextLabel().setAlpha( 0 );
            itemView.getSeparator().setAlpha( 0 );
            itemView.getAccessoryButton().setAlpha( 0 );

            // The label starts at -40dp and the separator at minus 20% of screen width; that same
            // offset is handed to ViewAnimation.
            itemView.getTextLabel().setX( DimensionUtils.dpToPx( -40 ) );
            float separatorX = AppDelegate.getInstance().getAvailableSize( true ).x * 0.2f;
            itemView.getSeparator().setX( -separatorX );

            // Each row's icon grows to 1.1 scale over 200ms, delayed 100ms per row, so the fourth
            // row (i = 3) starts at 300ms and ends at 500ms. The end action receives the row and
            // separatorX.
            itemView.getIconImageView().animate()
                    .scaleX( 1.1f )
                    .scaleY( 1.1f )
                    .alpha( 1 )
                    .setDuration( 200 )
                    .setStartDelay( i * 100 )
                    .withEndAction( new ViewAnimation( itemView, separatorX, 1 ) )
                    .start();
        }
    }
}
