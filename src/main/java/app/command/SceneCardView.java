/*
 * Draws a scene card: an action item view with transparent backgrounds, white title and detail
 * text, a square icon at the top and an extra bottom label. initViews creates the icon and the
 * label and constrains them inside the content view in two clone-and-apply passes.
 * SceneListFragment.bindCard fills them from a scene. copyStateTo clones a card's visible state
 * onto another card, which SceneEventReceiver uses for its overlay animation.
 */
package app.command;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;

import app.player.AutoSizeLabel;
import app.sheet.ActionItemView;
import app.sheet.PanelCallback;

import app.util.DimensionUtils;

import androidx.constraintlayout.widget.ConstraintSet;

public final class SceneCardView extends ActionItemView {
   public AutoSizeLabel bottomLabel;
   public ImageView iconImageView;

   public SceneCardView(Context context) {
      super(context);
   }

   public SceneCardView(Context context, PanelCallback callback) {
      super(context, callback, true);
   }

   @Override
   public final void copyStateTo(ActionItemView view) {
      super.copyStateTo(view);
      // The target must be a SceneCardView; it receives the same Drawable instance as this card's
      // icon.
      SceneCardView target = (SceneCardView)view;
      ImageView targetIcon = target.iconImageView;
      Drawable drawable = this.iconImageView.getDrawable();
      targetIcon.setImageDrawable(drawable);
      target.bottomLabel.setText(this.bottomLabel.getText());
   }

   @Override
   public final void initBackgroundView(float scale) {
      // The scale argument is ignored, and the base is always initialised with 0.
      super.initBackgroundView(0.0F);
      this.getBackgroundView().getTopImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
   }

   @Override
   public final void initLabels(float textScale, float detailScale) {
      // Both arguments are ignored in favour of fixed scales 1.0 and 1.4; the color -1 is opaque
      // white as an ARGB int.
      super.initLabels(1.0F, 1.4F);
      this.getTextLabel().setTextColor(-1);
      this.getDetailTextLabel().setTextColor(-1);
   }

   public AutoSizeLabel getBottomLabel() {
      return this.bottomLabel;
   }

   public ImageView getIconImageView() {
      return this.iconImageView;
   }

   @Override
   public final void initViews() {
      super.initViews();
      // Color 0 makes both the card and its background view fully transparent.
      this.setBackgroundColor(0);
      this.getBackgroundView().setBackgroundColor(0);
      Context context = this.getContext();
      ImageView imageView = new ImageView(context);
      this.iconImageView = imageView;
      int viewId = View.generateViewId();
      imageView.setId(viewId);
      this.iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      // The icon is added before the constraints are cloned, so the cloned set already contains
      // it.
      this.getContentView().addView(this.iconImageView);
      imageView = this.iconImageView;
      // Sizes of 0 mean match-constraint, so the constraint set below decides the icon's size.
      ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
      imageView.setLayoutParams(params);
      ConstraintSet constraints = new ConstraintSet();
      ConstraintLayout contentView = this.getContentView();
      constraints.clone(contentView);
      imageView = this.iconImageView;
      viewId = imageView.getId();
      // Sides 3, 1 and 2 are top, left and right of the parent (id 0); pinning both left and right
      // centres the icon horizontally.
      constraints.connect(viewId, 3, 0, 3);
      imageView = this.iconImageView;
      viewId = imageView.getId();
      constraints.connect(viewId, 1, 0, 1);
      imageView = this.iconImageView;
      viewId = imageView.getId();
      constraints.connect(viewId, 2, 0, 2);
      imageView = this.iconImageView;
      viewId = imageView.getId();
      // The icon's height is 40% of the content view, and the 1:1 ratio makes its width the same;
      // a 200 px tall content view gives an 80 x 80 icon.
      constraints.constrainPercentHeight(viewId, 0.4F);
      imageView = this.iconImageView;
      viewId = imageView.getId();
      constraints.setDimensionRatio(viewId, "1:1");
      contentView = this.getContentView();
      constraints.applyTo(contentView);
      Context labelContext = this.getContext();
      AutoSizeLabel label = new AutoSizeLabel(labelContext, "", -1, R.font.montserrat_ultra_light, 14);
      this.bottomLabel = label;
      int labelId = View.generateViewId();
      label.setId(labelId);
      label = this.bottomLabel;
      label.setBackgroundColor(0);
      label = this.bottomLabel;
      this.getContentView().addView(label);
      // The label's width is match-constraint and its height wraps the text.
      params = new ConstraintLayout.LayoutParams(0, -2);
      label.setLayoutParams(params);
      // A fresh set cloned from the current layout keeps the icon constraints applied above.
      constraints = new ConstraintSet();
      contentView = this.getContentView();
      constraints.clone(contentView);
      label = this.bottomLabel;
      viewId = label.getId();
      // Pinning both top (3) and bottom (4) centres the label vertically, and left and right get 4
      // dp margins each.
      constraints.connect(viewId, 3, 0, 3);
      label = this.bottomLabel;
      viewId = label.getId();
      constraints.connect(viewId, 1, 0, 1, DimensionUtils.dpToPx(4));
      label = this.bottomLabel;
      viewId = label.getId();
      constraints.connect(viewId, 4, 0, 4);
      label = this.bottomLabel;
      viewId = label.getId();
      constraints.connect(viewId, 2, 0, 2, DimensionUtils.dpToPx(4));
      label = this.bottomLabel;
      viewId = label.getId();
      // The label takes 92% of the content width; a 272 px wide content view gives about 250 px.
      constraints.constrainPercentWidth(viewId, 0.92F);
      contentView = this.getContentView();
      constraints.applyTo(contentView);
   }
}
