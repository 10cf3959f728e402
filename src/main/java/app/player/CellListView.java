/*
 * Rounded white card with an app-coloured elevation shadow, holding a fixed-height title label
 * above a vertical list of ListItemView rows. The constructor builds the content layout, the title
 * and the empty list. bindCells later fills the list, restyles each row and hands it the delegate.
 */
package app.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.graphics.ColorUtils;
import app.inputlayout.ViewUtils;
import androidx.constraintlayout.widget.ConstraintSet;
import app.sheet.ActionItemView;
import app.util.DimensionUtils;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.List;

public final class CellListView
extends ConstraintLayout {
    public AutoSizeLabel titleLabel;
    public LinearLayout linearLayout;
    public ConstraintLayout contentLayout;
    public List<ListItemView> cells;
    public List<ActionItemView> items;

    public CellListView(Context paramContext) {
        super(paramContext);

        // Clips children to the outline, so the rounded background set by setShadow also rounds
        // the title's corners.
        setClipToOutline(true);

        contentLayout = new ConstraintLayout(getContext());
        contentLayout.setId(generateViewId());
        addView(contentLayout);
        ViewUtils.createCenteredConstraints(contentLayout, 0, true);

        titleLabel = new AutoSizeLabel(getContext(),
                                       "",
                                       Color.WHITE,
                                       R.font.montserrat_regular,
                                       15);

        titleLabel.setId(generateViewId());
        titleLabel.setSingleLine(false);
        titleLabel.setBackgroundColor(AppDelegate.getInstance().appColor);
        contentLayout.addView(titleLabel);
        // -1 is MATCH_PARENT; the title is a fixed 44 dp high.
        titleLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-1, DimensionUtils.dpToPx(44)));

        linearLayout = new LinearLayout(getContext());
        linearLayout.setId(generateViewId());
        contentLayout.addView(linearLayout);
        // Height 0 is match-constraint, so the list fills the space between the title's bottom and
        // the content layout's bottom set below.
        linearLayout.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));

        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(contentLayout);
        // ConstraintSet side 3 is TOP and 4 is BOTTOM, and target id 0 is the parent.
        constraints.connect(linearLayout.getId(), 3, titleLabel.getId(), 4);
        constraints.connect(linearLayout.getId(), 4, 0, 4);
        constraints.applyTo(contentLayout);

        setShadow(true);
    }

    public final void bindCells(List<ListItemView> paramList, ItemDelegate paramItemDelegate) {
        cells = paramList;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Clears earlier rows, so binding again replaces the list instead of adding to it.
        linearLayout.removeAllViews();
        for(int index = 0; index < paramList.size(); index++) {
            ListItemView listItemView = paramList.get(index);
            listItemView.setDelegate(paramItemDelegate);
            listItemView.getTextLabel().setTextColor(Color.BLACK);
            listItemView.getTextLabel().setTextSize(15F);
            listItemView.getStatusLabel().setTextSize(15F);
            listItemView.getIconImageView().setColorFilter(Color.BLACK);
            // Only the last row's separator is hidden.
            if(index == paramList.size() - 1)
                listItemView.getSeparator().setAlpha(0F);
            // Alpha 38 of 255 gives a faint app-coloured line, about 15% opacity.
            listItemView.getSeparator().setBackgroundColor(ColorUtils.setAlphaComponent(AppDelegate.getInstance().appColor, 38));
            // Height -1 with weight 1 gives each row an equal share of the list height.
            listItemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1F));
            linearLayout.addView(listItemView);
        }
    }

    /**
     * Each call installs a new white drawable with a 10 dp radius. The flag only chooses an
     * elevation of 5 dp or 0. The shadow colours need API 28 and are skipped below it.
     */
    public void setShadow(boolean force) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DimensionUtils.dpToPx(10));
        setBackground(drawable);

        setElevation(force ? DimensionUtils.dpToPx(5) : 0);
        if(Build.VERSION.SDK_INT >= 28) {
            setOutlineAmbientShadowColor(AppDelegate.getInstance().appColor);
            setOutlineSpotShadowColor(AppDelegate.getInstance().appColor);
        }
    }

    public List<ActionItemView> getItems() {
        return items;
    }

    public List<ListItemView> getCells() {
        return cells;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public AutoSizeLabel getTitleLabel() {
        return titleLabel;
    }
}
