/*
 * Builds and animates the settings screen for one sound module described by a SoundItem. The
 * screen holds a title with a version label, a media carousel, a row of sound-type chips picked
 * from the item's mask bits, a two-row recommended-profile list, and an auto-tune button with a
 * caption. onLayoutAttached creates every view and stacks them with ConstraintSets on the
 * inherited contentLayout, so it must run before onPrepare, which sets start states and plays the
 * entry animation. The shared activeSettings decides which profile row is marked and how the
 * auto-tune button looks; when it is null, rows stay unmarked and the button grey. When the
 * carousel reports ready, loadPreviews fills it from previewItems.
 */
package activesound;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.ArrayList;
import java.util.Objects;

import app.player.AutoSizeLabel;
import app.player.CellListView;
import app.player.ItemDelegate;
import app.player.ListItemView;
import app.player.LoaderButton;
import app.player.YouTubeCardView;
import app.carousel2.CarouselListener;
import app.carousel2.CarouselView;
import app.sheet.ActionItemView;
import app.chart.AnimationStepRunnable;
import app.dashboard2.CallbackDispatcher;
import app.dashboard2.ViewAnimationRunnable;
import app.input.bridge.ContentCallbackHandler;
import app.ui.Downloader;
import app.bluetooth.DeviceAction;
import app.inputlayout.ViewUtils;
import app.util.DimensionUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import carlist.CarCardView;
import androidx.constraintlayout.widget.ConstraintSet;

public final class SoundSettingsFragment extends CustomFragment implements CarouselListener, ItemDelegate {
	public int pendingCount = 0;
	public LoaderButton autoTuneButton;
	public ConstraintLayout autoTuneContainer;
	public CarouselView mediaCarousel;
	public Point screenSize;
	public AutoSizeLabel versionLabel;
	/**
	 * Its title, category (shown as the version) and mask bits (one chip per bit) feed the screen.
	 */
	public SoundItem moduleInfo;
	public CellListView soundsSection;
	public CellListView profileSection;
	/**
	 * A non-zero value makes an inactive auto-tune button the app colour instead of grey.
	 */
	public int accentMode;
	/**
	 * Flat list of pairs: an image (a Drawable or a string name) followed by the string handed to
	 * that pair's video card.
	 */
	public ArrayList previewItems;
	public final ActiveSoundSettings activeSettings;
	public boolean previewsDisabled;
	public final static int DEFAULT_MODE = 0;

	public SoundSettingsFragment(SoundItem moduleInfo, boolean previewsDisabled, ActiveSoundSettings activeSettings) {
		this.moduleInfo = moduleInfo;
		this.previewsDisabled = previewsDisabled;
		this.activeSettings = activeSettings;
	}

	/**
	 * Each block below adds its view to the layout before cloning, so the cloned ConstraintSet
	 * includes that view.
	 */
	@Override
	public void onLayoutAttached(ConstraintLayout rootLayout) {
		screenSize = AppDelegate.getInstance().getAvailableSize(true);
		previewItems = new ArrayList();

		// Add version label
		versionLabel = new AutoSizeLabel(requireContext(), "", AppDelegate.getInstance().appColor, R.font.montserrat_light, 24);
		versionLabel.setId(View.generateViewId());
		contentLayout.addView(versionLabel);
		versionLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
		ConstraintSet versionSet = new ConstraintSet();
		versionSet.clone(contentLayout);
		// ConstraintSet side codes here are LEFT=1, RIGHT=2, TOP=3 and BOTTOM=4. The label sits
		// 8dp right of the title, with their bottoms aligned.
		versionSet.connect(versionLabel.getId(), 1, titleView.getId(), 2, DimensionUtils.dpToPx(8));
		versionSet.connect(versionLabel.getId(), 4, titleView.getId(), 4);
		versionSet.applyTo(contentLayout);

		// Add carousel
		mediaCarousel = new CarouselView(requireContext(), this);
		mediaCarousel.setId(View.generateViewId());
		contentLayout.addView(mediaCarousel);
		// Width -1 is MATCH_PARENT; constrainHeight then sets the height to 20% of the available
		// height, e.g. 400px on a 2000px screen.
		mediaCarousel.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));
		ConstraintSet carouselSet = new ConstraintSet();
		carouselSet.clone(contentLayout);
		carouselSet.connect(mediaCarousel.getId(), 3, titleView.getId(), 4, DimensionUtils.dpToPx(20));
		carouselSet.constrainHeight(mediaCarousel.getId(), (int)(screenSize.y * 0.2F));
		carouselSet.applyTo(contentLayout);

		//Add Sounds section
		soundsSection = new CellListView(requireContext());
		soundsSection.setId(View.generateViewId());
		soundsSection.getTitleLabel().setText(getString(R.string.Sub_Sounds));
		contentLayout.addView(soundsSection);
		// Width 0 with percent width 0.8 gives 80% of the parent, centred under the carousel by
		// the left and right links.
		soundsSection.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
		ConstraintSet soundsSectionSet = new ConstraintSet();
		soundsSectionSet.clone(contentLayout);
		soundsSectionSet.connect(soundsSection.getId(), 3, mediaCarousel.getId(), 4, DimensionUtils.dpToPx(8));
		soundsSectionSet.connect(soundsSection.getId(), 1, mediaCarousel.getId(), 1);
		soundsSectionSet.connect(soundsSection.getId(), 2, mediaCarousel.getId(), 2);
		soundsSectionSet.constrainPercentWidth(soundsSection.getId(), 0.8F);
		soundsSectionSet.constrainHeight(soundsSection.getId(), (int)(screenSize.y * 0.15F));
		soundsSectionSet.applyTo(contentLayout);

		// Set the label of the CellListView
		soundsSection.getTitleLabel().setTextColor(Color.BLACK);
		soundsSection.getTitleLabel().setBackgroundColor(Color.TRANSPARENT);
		soundsSection.setShadow(false);
		soundsSection.setBackgroundColor(Color.TRANSPARENT);

		//Add Sub CELL PROFILE
		profileSection = new CellListView(requireContext());
		profileSection.setId(View.generateViewId());
		profileSection.getTitleLabel().setText(getString(R.string.load_recommended_profile_settings));
		contentLayout.addView(profileSection);
		profileSection.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
		ConstraintSet profileSectionSet = new ConstraintSet();
		profileSectionSet.clone(contentLayout);
		profileSectionSet.connect(this.profileSection.getId(), 3, soundsSection.getId(), 4, DimensionUtils.dpToPx(30));
		// Target 0 is ConstraintSet.PARENT_ID, so the profile list centres on the parent.
		profileSectionSet.connect(this.profileSection.getId(), 1, 0, 1);
		profileSectionSet.connect(this.profileSection.getId(), 2, 0, 2);
		profileSectionSet.constrainPercentWidth(this.profileSection.getId(), 0.8F);
		profileSectionSet.constrainHeight(this.profileSection.getId(), (int)(screenSize.y * 0.18F));
		profileSectionSet.applyTo(contentLayout);

		// Add Cells to the CellListView
		ArrayList<ListItemView> calmCells = new ArrayList();
		calmCells.add(new ListItemView(0, requireContext(), getString(R.string.Calm)));
		calmCells.add(new ListItemView(0, requireContext(), getString(R.string.Beast)));

		// Mark the cell of the active auto tune profile
		for(int autoTuneId = 0; autoTuneId < calmCells.size(); ++autoTuneId) {
			ListItemView cell = (ListItemView)calmCells.get(autoTuneId);
			cell.setTag(autoTuneId + 1);
			cell.getAccessoryImageView().setImageResource(R.drawable.icon_done);
			if(activeSettings != null && cell.getTag().equals(activeSettings.autoTune)) {
				cell.setProperty(2);
			}
		}

		this.profileSection.bindCells(calmCells, this);

		// Add auto tune container
		autoTuneContainer = new ConstraintLayout(requireContext());
		autoTuneContainer.setId(View.generateViewId());
		autoTuneContainer.setBackgroundColor(Color.TRANSPARENT);
		contentLayout.addView(autoTuneContainer);
		autoTuneContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
		ConstraintSet autoTuneContainerSet = new ConstraintSet();
		autoTuneContainerSet.clone(contentLayout);
		autoTuneContainerSet.connect(autoTuneContainer.getId(), 3, this.profileSection.getId(), 4, DimensionUtils.dpToPx(20));
		autoTuneContainerSet.connect(autoTuneContainer.getId(), 1, this.profileSection.getId(), 1);
		autoTuneContainerSet.connect(autoTuneContainer.getId(), 2, this.profileSection.getId(), 2);
		autoTuneContainerSet.constrainHeight(autoTuneContainer.getId(), (int)(screenSize.y * 0.17F));
		autoTuneContainerSet.applyTo(contentLayout);

		// Add autoTune button
		autoTuneButton = new LoaderButton(AppDelegate.getInstance().appColor, Color.WHITE, getContext(), getResources().getString(R.string.activate_auto_tune));
		autoTuneButton.setId(View.generateViewId());
		autoTuneButton.setOnClickListener(new com.google.android.material.datepicker.m_2(12, this));
		autoTuneButton.getAccessoryView().setVisibility(View.GONE);
		autoTuneContainer.addView(autoTuneButton);
		autoTuneButton.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
		ConstraintSet autoTuneButtonSet = new ConstraintSet();
		autoTuneButtonSet.clone(autoTuneContainer);
		// The button is pinned 4dp above the container's bottom and is 45dp tall. The caption
		// fills the space from the container's top down to the button.
		autoTuneButtonSet.connect(autoTuneButton.getId(), 4, 0, 4, DimensionUtils.dpToPx(4));
		autoTuneButtonSet.connect(autoTuneButton.getId(), 1, 0, 1);
		autoTuneButtonSet.connect(autoTuneButton.getId(), 2, 0, 2);
		autoTuneButtonSet.constrainHeight(autoTuneButton.getId(), DimensionUtils.dpToPx(45));
		autoTuneButtonSet.applyTo(autoTuneContainer);

		// Add 'will be automatically' text
		AutoSizeLabel autoTuneLabel = new AutoSizeLabel(requireContext(), getResources().getString(R.string.recommended_profile_settings_will_be_automatically), AppDelegate.getInstance().appColor, R.font.montserrat_light, 16);
		autoTuneLabel.setSingleLine(false);
		autoTuneLabel.setId(View.generateViewId());
		autoTuneContainer.addView(autoTuneLabel);
		ConstraintSet autoTuneLabelSet = new ConstraintSet();
		autoTuneLabelSet.clone(autoTuneContainer);
		autoTuneLabelSet.connect(autoTuneLabel.getId(), 3, autoTuneContainer.getId(), 3);
		autoTuneLabelSet.connect(autoTuneLabel.getId(), 1, autoTuneContainer.getId(), 1);
		autoTuneLabelSet.connect(autoTuneLabel.getId(), 2, autoTuneContainer.getId(), 2);
		autoTuneLabelSet.connect(autoTuneLabel.getId(), 4, autoTuneButton.getId(), 3);
		autoTuneLabelSet.applyTo(autoTuneContainer);

		// Colours the button at once, without animation, now that the button exists.
		updateAutoTuneButton(false);

		// Show the module's title, version and sound chips
		titleView.setText(moduleInfo.title);
		// The version text is the item's category field with a leading v.
		versionLabel.setText("v" + moduleInfo.category);

		ArrayList<ActionItemView> cars = new ArrayList();
		// Each set mask bit adds one chip, checked from 1 up to 16. Mask 5 shows chips for types 1
		// and 4, in that order.
		if((moduleInfo.mask & 1) != 0) {
			cars.add(createSoundChip(1));
		}

		if((moduleInfo.mask & 2) != 0) {
			cars.add(createSoundChip(2));
		}

		if((moduleInfo.mask & 4) != 0) {
			cars.add(createSoundChip(4));
		}

		if((moduleInfo.mask & 8) != 0) {
			cars.add(createSoundChip(8));
		}

		if((moduleInfo.mask & 16) != 0) {
			cars.add(createSoundChip(16));
		}

		// The section's cells are replaced by the chips in a horizontal row. Each chip has weight
		// 1, so three chips get a third of the width each; their delegates are set to null.
		soundsSection.items = cars;
		soundsSection.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		soundsSection.linearLayout.removeAllViews();
		for (int i = 0; i < cars.size(); i++) {
			ActionItemView card = cars.get(i);
			card.setDelegate(null);
			card.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
			soundsSection.linearLayout.addView(card);
		}

		// Requests discover content for the app language and the URI-encoded sound title. The
		// result is routed through CallbackDispatcher to contentHandler, and no reference to the
		// Downloader is kept.
		ContentCallbackHandler contentHandler = new ContentCallbackHandler(10, this);
		String url = "https://downloads.example/app/app_download.php?discover=" + AppDelegate.getInstance().settings.getLanguageCode() + "&sound=" + Uri.encode(moduleInfo.title);
		new Downloader(url, true, new CallbackDispatcher(this, 1, contentHandler));

		// When previews are enabled, a question label fills the space between the title and the
		// profile list. The chips and carousel are hidden but keep their layout space (INVISIBLE,
		// not GONE).
		if (!previewsDisabled) {
			// Ask whether to load the recommended profile
			AutoSizeLabel recommendationLabel = new AutoSizeLabel(requireContext(), getString(R.string.would_you_like_to_load_best_settings_for_you_sound), Color.BLACK, R.font.montserrat_light, 18);
			recommendationLabel.setSingleLine(false);
			recommendationLabel.setId(View.generateViewId());
			contentLayout.addView(recommendationLabel);
			recommendationLabel.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

			ConstraintSet infoLabelSet = new ConstraintSet();
			infoLabelSet.clone(contentLayout);
			infoLabelSet.connect(recommendationLabel.getId(), 3, titleView.getId(), 4);
			infoLabelSet.connect(recommendationLabel.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
			infoLabelSet.connect(recommendationLabel.getId(), 4, profileSection.getId(), 3);
			infoLabelSet.connect(recommendationLabel.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
			infoLabelSet.applyTo(contentLayout);
			soundsSection.setVisibility(View.INVISIBLE);
			mediaCarousel.setVisibility(View.INVISIBLE);
		}

		// The title stays transparent until onPrepare fades it in.
		titleView.setAlpha(0F);
		titleView.applyAutoSize(24, false);

		// Set the vertical position of the title
		ConstraintSet builder = new ConstraintSet();
		builder.clone(rootLayout);
		// A vertical bias of 0.12 on the root layout places the title near the top.
		builder.setVerticalBias(titleView.getId(), 0.12F);
		builder.applyTo(rootLayout);

	}

	/**
	 * Puts every animated view in its start state before starting any animation, so nothing shows
	 * at full opacity first. The title and the auto-tune container fade in over 700ms, and the
	 * title's end action is a DispatchRunnable.
	 */
	@Override
	public void onPrepare() {
		titleView.setAlpha(0);
		titleView.setScaleX(1.5F);
		titleView.setScaleY(1.5F);
		versionLabel.setAlpha(0);
		versionLabel.setTranslationX(-DimensionUtils.dpToPx(20));

		for(int i = 0; i < soundsSection.getLinearLayout().getChildCount(); ++i) {
			View view = soundsSection.getLinearLayout().getChildAt(i);
			view.setAlpha(0);
			view.setScaleX(0.01F);
			view.setScaleY(0.01F);
		}

		profileSection.setAlpha(0);
		// The profile list starts transparent and 50dp below its place.
		profileSection.setTranslationY((float)DimensionUtils.dpToPx(50));
		autoTuneContainer.setAlpha(0);

		int titleDuration = 700;
		titleView.animate().alpha(1).scaleX(1).scaleY(1).setDuration((long)titleDuration).withEndAction(new DispatchRunnable(1, this)).start();

		autoTuneContainer.animate().alpha(1).setDuration((long)titleDuration).start();

		int childCount = soundsSection.getLinearLayout().getChildCount();
		for(int i = 0; i < childCount; ++i) {
			View view = soundsSection.getLinearLayout().getChildAt(i);
			if(view != null) {
				// Shorter duration for more children, delays staggered across the remaining time
				int baseDuration = 400;
				// Chips share the title's 700ms window. For 3 chips, each runs 500ms with delays
				// 0, 100 and 200. For 5 chips, the 400ms floor applies, with delays 0, 75, 150,
				// 225 and 300. One chip gets 700ms with no delay; (float)i avoids integer
				// division.
				int progressiveDuration = Math.max(baseDuration, titleDuration - ((childCount - 1) * 100));
				int delay = (int)(((float)i / Math.max(1, childCount - 1)) * (titleDuration - progressiveDuration));

				// Chips grow to 1.1 scale; the start runnable gets the chip index and the end
				// runnable gets the view, both with the duration.
				view.animate()
					.alpha(1)
					.scaleX(1.1F)
					.scaleY(1.1F)
					.setDuration((long)progressiveDuration)
					.setStartDelay((long)delay)
					.withStartAction(new AnimationStepRunnable(this, i, progressiveDuration, 4))
					.withEndAction(new ViewAnimationRunnable(view, progressiveDuration, 1))
					.start();
			}
		}
	}

	/**
	 * Priority order: a non-zero autoTune gives red and the deactivate text. Otherwise a non-zero
	 * accentMode gives the app colour, else light grey, both with the activate text.
	 */
	public void updateAutoTuneButton(boolean animate) {
		if (activeSettings != null) {
			int color = Color.LTGRAY;
			if(activeSettings.autoTune != 0) {
				color = Color.RED;
			} else if(accentMode != 0) {
				color = AppDelegate.getInstance().appColor;
			}

			String actionTextString = getString(R.string.activate_auto_tune);
			if(activeSettings.autoTune != 0) {
				actionTextString = getString(R.string.deactivate_auto_tune);
			}

			// Without animation, the background, which must be a GradientDrawable, is recoloured
			// and the text is set directly.
			if (!animate) {
				((GradientDrawable) autoTuneButton.getBackground()).setColor(color);

				autoTuneButton.getTextLabel().setText(actionTextString);
			} else {
				// The current colour comes from the drawable's colour state list, which must be
				// non-null or requireNonNull throws. ObjectAnimator then drives the drawable's
				// setColor from that colour to the target over 300ms, while the label fades to the
				// new text over 300ms.
				ColorStateList stateList = ((GradientDrawable) autoTuneButton.getBackground()).getColor();
				Objects.requireNonNull(stateList);
				int currentColor = stateList.getDefaultColor();
				ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(autoTuneButton.getBackground(), "Color", currentColor, color);
				colorAnimator.setDuration(300L);
				colorAnimator.start();


				ViewUtils.fadeOutView(autoTuneButton.getTextLabel(), actionTextString, 300);
			}
		} else {
			// Without settings, only the view background is set to light grey; the text keeps its
			// initial value.
			autoTuneButton.setBackgroundColor(Color.LTGRAY);
		}
	}

	/**
	 * Ignores rows already marked active (property bit 2), any tap when activeSettings is null,
	 * and cells not inside the profile list. Otherwise it runs a connectivity check that carries
	 * the tapped cell in a DeviceAction with code 2.
	 */
	@Override
	public void onItemAction(ListItemView cell, boolean selected) {
		if ((cell.getProperty() & 2) == 0 && activeSettings != null) {
			if (profileSection.getLinearLayout().indexOfChild(cell) == -1) {
				return;
			}

			AppDelegate.getInstance().checkInternetConnection2(new DeviceAction(this, 2, cell));
		}
	}

	/**
	 * Cards use a 16:9 aspect with factor 0.2. With previews disabled, the header image is
	 * cleared, since resource 0 sets no drawable.
	 */
	@Override
	public void onCarouselReady(CarouselView carouselView) {
		carouselView.applyScaleFactor(new PointF(16F, 9F), 0.2F);
		carouselView.setScrollAnimation(true);
		if (!previewsDisabled) {
			loadPreviews();
		} else {
			headerView.getTopImageView().setImageResource(0);
		}
	}

	@Override
	public void onCarouselScrolled(CarouselView carouselView) {}

	@Override
	public void onCenterClicked() {}

	/**
	 * Pauses the player of every video card in the carousel and skips any other view.
	 */
	@Override
	public void onCarouselAttached(CarouselView carouselView) {
		for (View view : carouselView.getViews()) {
			if (!(view instanceof YouTubeCardView)) {
				continue;
			}

			((YouTubePlayer) ((YouTubeCardView) view).getYouTubePlayer()).pause();
		}
	}

	@Override
	public void onInfoClicked(CarouselView carouselView, View view) {}

	/**
	 * Empties the carousel, then builds one video card per image–string pair: 4 items give 2
	 * cards, while an empty or odd-length list gives one default card. An image is either a
	 * Drawable or a name loaded through DimensionUtils.loadDrawable with the "discover" argument.
	 */
	public void loadPreviews() {
		if(previewItems == null) {
			previewItems = new ArrayList();
		}

		mediaCarousel.setViews(new ArrayList());
		ArrayList<View> views = new ArrayList();
		if(!previewItems.isEmpty() && previewItems.size() % 2 == 0) {
			for(int i = 0; i < previewItems.size(); i += 2) {
				Drawable previewImage = previewItems.get(i) instanceof Drawable? (Drawable)previewItems.get(i) : DimensionUtils.loadDrawable((String)previewItems.get(i), "discover");
				YouTubeCardView ytView = new YouTubeCardView(requireContext(), previewImage, (String)previewItems.get(i + 1));
				ytView.setInlinePlay(true);
				ytView.setHideControls(true);
				views.add(ytView);
				// Only the first card shows its labels; later cards start with label alpha 0.
				if(i > 0) {
					ytView.setLabelsAlpha(0.0F);
				}
			}
		} else {
			views.add(new YouTubeCardView(requireContext()));
		}

		mediaCarousel.setViews(views);
	}

	/**
	 * Builds a chip for one sound-type bit, taking its text and icon from SoundItem's lookups and
	 * tinting both with the app colour. The holder stroke and all backgrounds are set to colour 0
	 * (transparent), so only the icon and text show.
	 */
	public CarCardView createSoundChip(int soundType) {
		CarCardView chip = new CarCardView(getContext());
		chip.getDetailTextLabel().setText(SoundItem.getTypeName(soundType));
		chip.getDetailTextLabel().setFont(R.font.montserrat_light);
		chip.getBackgroundView().getTopImageView().setImageDrawable(SoundItem.getTypeIcon(soundType));
		chip.getBackgroundView().getTopImageView().setColorFilter(AppDelegate.getInstance().appColor);
		chip.getDetailTextLabel().setTextColor(AppDelegate.getInstance().appColor);
		GradientDrawable holderDrawable = (GradientDrawable)chip.getHolderView().getBackground();
		holderDrawable.setStroke(0, 0);
		holderDrawable.setColor(0);
		chip.getBackgroundView().setBackgroundColor(0);
		chip.setBackgroundColor(0);
		return chip;
	}

}
