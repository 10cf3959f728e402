/*
 * Runs one of two UI steps chosen by kind, with target typed to match. Kind 0 casts target to
 * ListItemView and slides its text label back to x 0. Any other kind casts target to
 * SoundModuleFragment, clears its speaker list and, only when animate is false, rebuilds one
 * ActionItemView per speaker of the session's sound module.
 */
package app.diagnosis;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import activesound.SoundModuleFragment;
import activesound.SpeakerConfig;

import app.player.ListItemView;
import app.sheet.ActionItemView;

import java.util.ArrayList;

/**
 * Moves a list item's label back or fills the sound module speaker list.
 *
 */
public final class ListItemPopulator implements Runnable {
	/**
	 * Must agree with target's type, since each branch casts target without checking.
	 */
	public final int kind;
	public final Object target;
	/**
	 * In kind 0 this picks between a timed and an instant slide; in other kinds true leaves the
	 * speaker list empty after clearing it.
	 */
	public final boolean animate;
	public final int duration;
	
	/**
	 * 
	 * @param target The list item view or the sound module fragment
	 * @param animate Whether to animate
	 * @param duration Animation duration
	 * @param kind Which step to run
	 */
	public ListItemPopulator(Object target, boolean animate, int duration, int kind) {
		this.kind = kind;
		this.target = target;
		this.animate = animate;
		this.duration = duration;
	}
	
	@Override
	public void run() {
		switch (this.kind) {
		case 0:
		{
			final int INITIAL_STATE = DiagnosisFragment.INITIAL_STATE;

			ListItemView target = (ListItemView)this.target;
	        // x(0) moves to absolute position 0; with animate false the duration is 0, so the
	        // label jumps there at once.
	        target.getTextLabel().animate().x(0).setDuration(this.animate ? this.duration : 0).start();
			return;
		}
		default:
		{
			SoundModuleFragment fragment = (SoundModuleFragment)this.target;
			// Cleared first so a rebuild never adds to items from an earlier run.
			fragment.soundListLayout.removeAllViews();
			
			if (!this.animate) {
				ArrayList list = fragment.deviceSession.getSoundModule().speakers;
				for (int i = 0; i < list.size(); ++i) {
					ActionItemView menuItem = new ActionItemView(fragment.getContext(), fragment, false);
					menuItem.setBackgroundColor(Color.TRANSPARENT);
					// The top image comes from the speaker's type and its label from getTypeLabel.
					menuItem.getBackgroundView().getTopImageView().setImageDrawable(SpeakerConfig.getIcon(((SpeakerConfig)list.get(i)).type));
					menuItem.getBackgroundView().getTopImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
					menuItem.getDetailTextLabel().setText(((SpeakerConfig)list.get(i)).getTypeLabel());
					menuItem.getDetailTextLabel().setFont(R.font.montserrat_regular);
					menuItem.getDetailTextLabel().applyAutoSize(12, false);
					menuItem.getDetailTextLabel().setTextColor(AppDelegate.getInstance().appColor);
					// Every item gets weight 1, so the items share the layout's space evenly.
					menuItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.00f));
					menuItem.getEditButtonAnimation().setAnimation(R.raw.item_edit);
					menuItem.getEditButtonAnimation().setBackgroundColor(fragment.getResources().getColor(R.color.orange, AppDelegate.getInstance().getTheme()));
					// Requires the holder background to be a GradientDrawable; a stroke of width 0
					// removes its border.
					GradientDrawable shape = ((GradientDrawable) menuItem.getHolderView().getBackground());
					shape.setStroke(0, Color.TRANSPARENT);
					shape.setColor(Color.TRANSPARENT);
					menuItem.getBackgroundView().setBackgroundColor(Color.TRANSPARENT);
					menuItem.setBackgroundColor(Color.TRANSPARENT);
					fragment.soundListLayout.addView(menuItem);
					// The same fade to full alpha over half the duration, such as 300 ms for 600,
					// is restarted on each pass; with no speakers it never runs and the layout
					// keeps its current alpha.
					fragment.soundListLayout.animate().setDuration(this.duration / 2).alpha(1).start();
				}
			}
			return;
		}
		}
	}
}
