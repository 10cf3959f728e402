package app.header;

import android.view.View;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

/**
 * An {@link View.OnClickListener} that acts on a {@link CustomFragment}.
 *
 * <p>Type 0 calls {@link CustomFragment#onSetupViews()} when the fragment is expanded and has
 * flag 4 set, and {@link CustomFragment#resetSession()} otherwise. Any other type calls
 * {@link CustomFragment#toggleExpanded()}.</p>
 */
public final class FragmentClickListener implements View.OnClickListener {
	
	/**
	 * The fragment the click acts on.
	 */
	public final CustomFragment fragment;
	
	/**
	 * Selects the click action. 0 runs setup or resets the session; any other value toggles
	 * expansion.
	 */
	public final int type;
	
	/**
	 * Constructs a new {@code FragmentClickListener} for onClick events.
	 *
	 * @param fragment The {@link CustomFragment} to act on.
	 * @param type     Selects the action taken on click.
	 */
	public FragmentClickListener(final CustomFragment fragment, int type) {
		this.type = type;
		this.fragment = fragment;
	}
	
	/**
	 * Invoked when the associated view is clicked.
	 *
	 * @param view The view that was clicked.
	 */
	@Override
	public void onClick(final View view) {
		switch (type) {
			case 0:
				// Setup runs only when the fragment is expanded and flag 4 is set in stateFlags.
				// Otherwise the session is reset, including when collapsed.
				if (fragment.expanded && AppDelegate.hasFlag(fragment.stateFlags, 4)) {
					fragment.onSetupViews();
				} else {
					fragment.resetSession();
				}
				break;
			default:
				int i = CustomFragment.DEFAULT_STATE;
				fragment.toggleExpanded();
				break;
		}
	}
}
