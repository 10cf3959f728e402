/*
 * Builds a view with an icon above a text label, laid out with one ConstraintSet, and tints both
 * in one color to show whether it is active. The constructor creates and constrains both children,
 * sets the icon and text, then starts in the inactive state. setActive can be called again later
 * to switch the tint.
 */
package app.switches;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;


import app.player.AutoSizeLabel;

public final class SwitchIconLabel extends ConstraintLayout
{
    public ImageView iconView;
    public AutoSizeLabel labelView;

    public SwitchIconLabel( int iconResource, Context context, String label )
    {
        super( context );

        this.iconView = new ImageView( getContext() );
        this.iconView.setId( View.generateViewId() );
        this.iconView.setScaleType( ImageView.ScaleType.FIT_CENTER );
        this.addView( this.iconView );
        // A height of 0 lets the ConstraintSet size the icon, here to 40% of this layout's height.
        this.iconView.setLayoutParams( new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0 ) );

        ConstraintSet builder = new ConstraintSet();
        builder.clone( this );

        builder.connect( this.iconView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP );
        builder.connect( this.iconView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT );
        builder.connect( this.iconView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM );
        builder.connect( this.iconView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT );

        builder.constrainPercentHeight( this.iconView.getId(), 0.4f );

        // With the icon pinned to both parent edges, the 0.2 bias puts 20% of the leftover height
        // above it. Example: a 200px layout gives an 80px icon starting 24px down, and the label
        // fills the remaining 96px below it.
        builder.setVerticalBias( this.iconView.getId(), 0.2f );

        this.labelView = new AutoSizeLabel( getContext() );
        this.labelView.setId( View.generateViewId() );
        this.labelView.setTextColor( Color.BLACK );
        this.labelView.setFont( R.font.montserrat_regular );
        this.labelView.setTextSize( 12 );
        this.addView( this.labelView );
        this.labelView.setLayoutParams( new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0 ) );

        builder.connect( this.labelView.getId(), ConstraintSet.TOP, this.iconView.getId(), ConstraintSet.BOTTOM );
        builder.connect( this.labelView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT );
        builder.connect( this.labelView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM );
        builder.connect( this.labelView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT );

        builder.applyTo( this );

        this.iconView.setImageResource( iconResource );

        this.labelView.setText( label );

        // Runs last so the black text color set above is replaced and the view starts gray.
        this.setActive( false );
    }

    public void setActive( boolean alive )
    {
        // Active uses the app color from AppDelegate for both the icon tint and the text; inactive
        // uses gray.
        this.iconView.setColorFilter( alive ? AppDelegate.getInstance().appColor : Color.GRAY );
        this.labelView.setTextColor( alive ? AppDelegate.getInstance().appColor : Color.GRAY );
    }
}
