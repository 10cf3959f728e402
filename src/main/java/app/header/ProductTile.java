/*
 * Routes clicks on main page controls to one of three fragment actions, chosen by the mode fixed
 * at construction.
 */
package app.header;

import android.view.View;

import app.player.AutoSizeLabel;

public final class ProductTile implements View.OnClickListener
{
    public final int mode;
    public final MainPageFragment fragment;

    public ProductTile(MainPageFragment fragment, int i)
    {
        mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        int mode = this.mode;
        MainPageFragment fragment = this.fragment;

        switch (mode)
        {
            case 0:
                // The clicked view must be one of the carFields labels; a view not in that list
                // gives index -1.
                fragment.selectItem(fragment.carFields.indexOf((AutoSizeLabel) v), true);
                break;

            case 1:
            {
                final int i = MainPageFragment.BASE_OFFSET;
                fragment.handlePrimaryAction();
                break;
            }

            // Any mode other than 0 or 1 runs the secondary action.
            default:
            {
                final int i = MainPageFragment.BASE_OFFSET;
                fragment.handleSecondaryAction();
                break;
            }
        }
    }
}
