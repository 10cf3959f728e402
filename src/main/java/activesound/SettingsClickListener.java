/*
 * Routes a view click to a SoundModuleFragment by the action code fixed at construction: code 0
 * calls onPositiveClick, and any other code re-enables the fragment's cards.
 */
package activesound;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
	public final int action;
	public final SoundModuleFragment target;

	public SettingsClickListener(SoundModuleFragment target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		SoundModuleFragment target = this.target;
		switch (this.action) {
			case 0:
				target.onPositiveClick();
				return;
			default:
				target.setCardsEnabled(true);
		}
	}
}
