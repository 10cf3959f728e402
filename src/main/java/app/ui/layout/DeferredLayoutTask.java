/*
 * Runs one-time view setup after a target view has been laid out, so the work can read real widths
 * and heights. A caller builds a task from a kind and a target and registers it as a global layout
 * listener. onGlobalLayout then picks a branch by kind, casts the target, removes the listener and
 * builds or updates views. The kind-8 branch builds a carousel and registers a nested kind-7 task
 * on the new pager, whose target is the kind-8 task itself, so the page width is recorded only
 * after the pager's own first layout. Other branches prepare an overlay, a panel, a fragment, a
 * top bar, a line chart and a five-slot tab bar.
 */
package app.ui.layout;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.carousel2.ArrowView;
import app.carousel2.CarouselClickListener;
import app.carousel2.CarouselPagerAdapter;
import app.carousel2.CarouselView;
import app.carousel2.TopBarHost;
import app.chart.LineChartView;
import app.player.AutoSizeLabel;
import app.player.ExpandablePanel;
import app.player.LoadingOverlayView;
import app.player.ViewState;
import app.switches.SwitchIconLabel;
import app.inputlayout.ViewUtils;

import com.privobex.bridge.R;
import com.privobex.bridge.libraries.customFragment.CustomFragment;
import com.privobex.bridge.tabBar.TabBar;

import androidx.core.graphics.ColorUtils;
import app.util.DimensionUtils;
import androidx.viewpager2.widget.ViewPager2;
import pager.PageChangeCallback;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;
import java.util.List;

// Listener chạy một tác vụ dựng/cập nhật view theo `kind`,
// sau một lần layout toàn cục của view đích.
public final class DeferredLayoutTask implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Selects the branch in onGlobalLayout. Any value outside 4 to 10 falls through to the TabBar
     * branch.
     */
    public final int kind;

    /**
     * The object a branch works on, whose required type depends on kind: LoadingOverlayView for 4,
     * ExpandablePanel for 5, CustomFragment for 6, a DeferredLayoutTask wrapping a CarouselView
     * for 7, CarouselView for 8, TopBarHost for 9, LineChartView for 10, and TabBar otherwise.
     */
    public final Object target;

    /**
     * Stores the pair without checking it, so a wrong target type only shows up as a
     * ClassCastException when the layout callback fires.
     */
    public DeferredLayoutTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs a different task for each kind, casting target to the type that kind expects; a
     * mismatched pair throws ClassCastException here. Kinds 0 to 3, appcompat's popup and spinner
     * listeners, are left out (README). Every other kind unregisters on its first run.
     */
    @Override
    public final void onGlobalLayout() {
        // Both fields are read into locals once. The branches below then test kinds 4 to 10 in
        // order, and the TabBar branch catches every other value.
        int type = this.kind;
        Object target = this.target;

        // ── type 4 ───────────────────────────────────────────────────────
        if (type == 4) {
            LoadingOverlayView overlay = (LoadingOverlayView) target;
            // Removing the listener first makes the attach a one-time step. The parent is read
            // here, after layout, when the overlay sits inside its parent group.
            overlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ViewGroup parentGroup = (ViewGroup) overlay.getParent();
            overlay.blurView.attachTo(parentGroup);
        }

        // ── type 5 ───────────────────────────────────────────────────────
        else if (type == 5) {
            ExpandablePanel panel = (ExpandablePanel) target;
            // The listener is removed through the switch frame's observer. The panel is set to its
            // closed state before the frame is made fully opaque, so the frame becomes visible
            // already in the closed layout.
            panel.switchFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            panel.setViewState(ViewState.ViewStateClose);
            panel.switchFrame.setAlpha(1.0F);
        }

        // ── type 6 ───────────────────────────────────────────────────────
        else if (type == 6) {
            CustomFragment fragment = (CustomFragment) target;
            fragment.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // onPrepare runs first, and only then is the fragment set collapsed with
            // setExpanded(false, false), once the root layout has real sizes.
            fragment.onPrepare();
            fragment.setExpanded(false, false);
        }

        // ── type 7 ───────────────────────────────────────────────────────
        // Ghi lại chiều rộng trang sau khi pager đã layout xong
        else if (type == 7) {
            // The target here is the kind-8 task that registered this one on the new pager, so the
            // CarouselView is reached through nested.target and the listener is removed from that
            // pager's observer.
            DeferredLayoutTask nested = (DeferredLayoutTask) target;
            ((CarouselView) nested.target).pager.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
            CarouselView carousel = (CarouselView) nested.target;
            // pageSize is taken from the pager only after the pager has been laid out; a pager
            // 1080 pixels wide gives a pageSize of 1080. Reading it inside the kind-8 branch would
            // give 0, because the pager is only created there.
            carousel.pageSize = ((CarouselView) nested.target).pager.getWidth();
        }

        // ── type 8 ───────────────────────────────────────────────────────
        // Dựng pager, thanh tiêu đề, nút thông tin và hai mũi tên của carousel
        else if (type == 8) {
            CarouselView carouselView = (CarouselView) target;
            // Unregistering before building matters because the views added below trigger another
            // layout pass; without it this branch would run again and add a second set of
            // children.
            carouselView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int defaultPage = CarouselView.DEFAULT_PAGE;
            // The scale factor defaults to 1 by 1 when there is no delegate; otherwise the
            // delegate's getScaleFactor result is passed to applyBias for the pager.
            PointF size = new PointF(1.0F, 1.0F);
            if (carouselView.delegate != null) {
                size = carouselView.delegate.getScaleFactor(carouselView);
            }

            Context ctx0 = carouselView.getContext();
            carouselView.pager = new ViewPager2(ctx0);
            // Every created view gets a generated id because ConstraintSet addresses views by id,
            // and clone requires every child of the cloned layout to have one.
            carouselView.pager.setId(View.generateViewId());
            carouselView.pager.setBackgroundColor(0);
            carouselView.pager.setUserInputEnabled(true);
            carouselView.addView(carouselView.pager);

            carouselView.adapter = new CarouselPagerAdapter();
            carouselView.pager.setAdapter(carouselView.adapter);
            ViewUtils.applyBias(carouselView.pager, size);

            PageChangeCallback pageCallback = new PageChangeCallback(carouselView);
            carouselView.pager.registerOnPageChangeCallback(pageCallback);
            // Registers a kind-7 task wrapping this task, so that after the pager's first layout
            // its width is stored as pageSize.
            carouselView.pager.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new DeferredLayoutTask(7, this));

            // OriginOffset defaults to x 0 and y 0.08, and Scale to 1 by 1. Below, x sets the top
            // bar's top margin and y its height, both as fractions of the carousel's measured
            // height.
            PointF OriginOffset = new PointF(0.0F, 0.08F);
            PointF Scale = new PointF(1.0F, 1.0F);
            if (carouselView.delegate != null) {
                OriginOffset = carouselView.delegate.getParallaxOffset(carouselView);
                Scale = carouselView.delegate.getScaleFactor(carouselView);
            }

            Context ctx1 = carouselView.getContext();
            carouselView.topBar = new ConstraintLayout(ctx1);
            carouselView.topBar.setId(View.generateViewId());
            carouselView.topBar.setClickable(false);
            carouselView.topBar.setBackgroundColor(0);
            carouselView.addView(carouselView.topBar);
            // A width and height of 0 mean match-constraint, so the ConstraintSet below decides
            // the top bar's size.
            carouselView.topBar.setLayoutParams(
                    new ConstraintLayout.LayoutParams(0, 0));

            ConstraintSet tmp2 = new ConstraintSet();
            tmp2.clone(carouselView);
            // With a measured height of 1000 and the default offset, deltaTopY is 1000 × 0 = 0 and
            // the bar height set below is 1000 × 0.08 = 80. The measured height is only valid
            // because this runs after layout.
            int deltaTopY = (int) ((float) carouselView.getMeasuredHeight() * OriginOffset.x);
            int id1 = carouselView.topBar.getId();
            int id2 = carouselView.getId();
            // Side codes follow ConstraintSet: 1 is left, 2 right, 3 top, 4 bottom. The bar is
            // pinned top-to-top with a deltaTopY margin and left and right to the carousel, and
            // takes Scale.x of its width.
            tmp2.connect(id1, 3, id2, 3, deltaTopY);
            tmp2.connect(carouselView.topBar.getId(), 1, carouselView.getId(), 1);
            tmp2.connect(carouselView.topBar.getId(), 2, carouselView.getId(), 2);
            tmp2.constrainPercentWidth(carouselView.topBar.getId(), Scale.x);
            tmp2.constrainHeight(carouselView.topBar.getId(),
                    (int) ((float) carouselView.getMeasuredHeight() * OriginOffset.y));
            tmp2.applyTo(carouselView);

            Context ctx2 = carouselView.getContext();
            carouselView.titleContainer = new ConstraintLayout(ctx2);
            carouselView.titleContainer.setId(View.generateViewId());
            carouselView.titleContainer.setBackgroundColor(0);
            carouselView.topBar.addView(carouselView.titleContainer);

            ViewUtils.createCenteredConstraints(carouselView.titleContainer, 0, true);

            Context ctx3 = carouselView.getContext();
            carouselView.titleLabel = new AutoSizeLabel(ctx3, "", -16777216,
                    R.font.montserrat_ultra_light, 20);
            carouselView.titleLabel.applyAutoSize(20.0F, false);
            carouselView.titleLabel.setId(View.generateViewId());
            carouselView.titleContainer.addView(carouselView.titleLabel);
            carouselView.titleLabel.setLayoutParams(
                    new ConstraintLayout.LayoutParams(-1, -1));

            ConstraintSet tmp3 = new ConstraintSet();
            tmp3.clone(carouselView.titleContainer);
            // A default width of 0 is ConstraintSet's spread mode, applied to the label inside the
            // title container.
            tmp3.constrainDefaultWidth(carouselView.titleLabel.getId(), 0);
            tmp3.applyTo(carouselView.titleContainer);

            Context ctx4 = carouselView.getContext();
            carouselView.titleImage = new ImageView(ctx4);
            carouselView.titleImage.setId(View.generateViewId());
            carouselView.titleImage.setTag(" ");
            carouselView.titleImage.setBackgroundColor(0);
            carouselView.titleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            carouselView.titleImage.setColorFilter(-16777216);
            carouselView.titleContainer.addView(carouselView.titleImage);
            carouselView.titleImage.setLayoutParams(
                    new ConstraintLayout.LayoutParams(0, 0));

            ConstraintSet tmp4 = new ConstraintSet();
            tmp4.clone(carouselView.titleContainer);
            // Parent id 0 pins the image's top and bottom inside the title container. It takes 80
            // percent of that height and stays square through the 1:1 ratio. Its right edge sits 4
            // dp left of the label's left edge, so it appears just before the title text.
            tmp4.connect(carouselView.titleImage.getId(), 3, 0, 3);
            tmp4.connect(carouselView.titleImage.getId(), 4, 0, 4);
            tmp4.constrainPercentHeight(carouselView.titleImage.getId(), 0.8F);
            tmp4.connect(carouselView.titleImage.getId(), 2,
                    carouselView.titleLabel.getId(), 1, DimensionUtils.dpToPx(4));

            tmp4.setDimensionRatio(carouselView.titleImage.getId(), "1:1");
            tmp4.applyTo(carouselView.titleContainer);

            Context ctx5 = carouselView.getContext();
            carouselView.infoButton = new ImageView(ctx5);
            carouselView.infoButton.setId(View.generateViewId());
            carouselView.infoButton.setBackgroundColor(0);
            carouselView.infoButton.setBackgroundResource(R.drawable.icon_info_background);
            carouselView.topBar.addView(carouselView.infoButton);
            carouselView.infoButton.setLayoutParams(
                    new ConstraintLayout.LayoutParams(0, 0));

            ConstraintSet tmp5 = new ConstraintSet();
            tmp5.clone(carouselView.topBar);
            // The button is pinned on all four sides to the top bar, then made square at 80
            // percent of the bar's height. A horizontal bias of 0.92 pushes it toward the right
            // edge: in a 1000-pixel bar with a 64-pixel button, the left gap is (1000 − 64) × 0.92
            // ≈ 861.
            tmp5.connect(carouselView.infoButton.getId(), 3, 0, 3);
            tmp5.connect(carouselView.infoButton.getId(), 1, 0, 1);
            tmp5.connect(carouselView.infoButton.getId(), 4, 0, 4);
            tmp5.connect(carouselView.infoButton.getId(), 2, 0, 2);
            tmp5.constrainPercentHeight(carouselView.infoButton.getId(), 0.8F);
            tmp5.setDimensionRatio(carouselView.infoButton.getId(), "1:1");
            tmp5.setHorizontalBias(carouselView.infoButton.getId(), 0.92F);
            tmp5.applyTo(carouselView.topBar);

            // The info button uses click code 0, and the arrows below use codes 1 and 2 with the
            // same listener class.
            carouselView.infoButton.setOnClickListener(
                    new CarouselClickListener(carouselView, 0));
            // Visibility 4 is INVISIBLE: the button keeps its space in the layout but is not
            // drawn.
            carouselView.infoButton.setVisibility(4);

            // The arrows are built only when a delegate supplies a top bar view. maxWidth holds
            // that view, and its id anchors both arrows.
            View maxWidth = carouselView.delegate != null
                    ? carouselView.delegate.getTopBarView(carouselView) : null;
            if (maxWidth != null) {
                // maxHeight defaults to x 0.1 and y 0.4, making each arrow 10 percent as wide and
                // 40 percent as tall as the carousel unless getTitleOffset gives other fractions.
                PointF maxHeight = new PointF(0.1F, 0.4F);
                if (carouselView.delegate != null) {
                    maxHeight = carouselView.delegate.getTitleOffset(carouselView);
                }

                Context ctx6 = carouselView.getContext();
                carouselView.leftArrow = new ArrowView(ctx6, false);
                carouselView.leftArrow.setId(View.generateViewId());
                carouselView.leftArrow.setBackgroundColor(0);
                carouselView.addView(carouselView.leftArrow);
                carouselView.leftArrow.setLayoutParams(
                        new ConstraintLayout.LayoutParams(0, 0));

                ConstraintSet tmp7 = new ConstraintSet();
                tmp7.clone(carouselView);
                // The left arrow lines up its left edge with the anchor's left edge and centres on
                // it vertically; the right arrow mirrors this on the right edge. A single
                // ConstraintSet collects both arrows and is applied once, after the right arrow is
                // added.
                tmp7.connect(carouselView.leftArrow.getId(), 1, maxWidth.getId(), 1);
                tmp7.centerVertically(carouselView.leftArrow.getId(), maxWidth.getId());
                tmp7.constrainPercentHeight(carouselView.leftArrow.getId(), maxHeight.y);
                tmp7.constrainPercentWidth(carouselView.leftArrow.getId(), maxHeight.x);
                carouselView.leftArrow.setOnClickListener(
                        new CarouselClickListener(carouselView, 1));
                Context ctx7 = carouselView.getContext();
                carouselView.rightArrow = new ArrowView(ctx7, true);
                carouselView.rightArrow.setId(View.generateViewId());
                carouselView.rightArrow.setBackgroundColor(0);
                carouselView.addView(carouselView.rightArrow);
                carouselView.rightArrow.setLayoutParams(
                        new ConstraintLayout.LayoutParams(0, 0));
                tmp7.connect(carouselView.rightArrow.getId(), 2, maxWidth.getId(), 2);
                tmp7.centerVertically(carouselView.rightArrow.getId(), maxWidth.getId());
                tmp7.constrainPercentHeight(carouselView.rightArrow.getId(), maxHeight.y);
                tmp7.constrainPercentWidth(carouselView.rightArrow.getId(), maxHeight.x);
                tmp7.applyTo(carouselView);
                carouselView.rightArrow.setOnClickListener(
                        new CarouselClickListener(carouselView, 2));

                // Turning off clipping of children and padding lets children such as the arrows
                // draw past the carousel's bounds instead of being cut off.
                carouselView.setClipChildren(false);
                carouselView.setClipToPadding(false);
            }

            // The delegate is notified only after the pager, top bar, title, info button and any
            // arrows exist.
            if (carouselView.delegate != null) {
                carouselView.delegate.onCarouselReady(carouselView);
            }
        }

        // ── type 9 ───────────────────────────────────────────────────────
        else if (type == 9) {
            TopBarHost nested = (TopBarHost) target;
            nested.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // The remaining work is posted to the top bar's message queue, so it runs after the
            // current layout callback returns rather than inside it.
            nested.getTopBar().post(new androidx.activity.l_2(23, this));
        }

        // ── type 10 ──────────────────────────────────────────────────────
        // Dựng khung đường cong, các trục và nhãn trục của biểu đồ
        else if (type == 10) {
            LineChartView chart = (LineChartView) target;

            // 1. Gỡ chính listener để tránh chạy lại lần 2
            chart.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // Khung chứa các đường cong
            chart.curvesHolder.setId(View.generateViewId());
            chart.curvesHolder.setBackgroundColor(0);
            ViewOutlineProvider outline = ViewOutlineProvider.BACKGROUND;
            // The BACKGROUND outline, combined with setClipToOutline, clips the curves to the
            // holder's background shape. The same provider is reused for the points holder.
            chart.curvesHolder.setOutlineProvider(outline);
            chart.curvesHolder.setClipToOutline(true);
            chart.addView(chart.curvesHolder);

            // Both holder sides shrink by heightRatio plus offsetRatio. For a 1000×600 chart with
            // heightRatio 0.1 and offsetRatio 0.05, this gives an 850×510 holder, a 30-pixel top
            // margin (600 × 0.05) and a 100-pixel left margin (1000 × 0.1).
            int holderWidth = (int) ((float) chart.getWidth()
                    * (1.0F - chart.heightRatio - chart.offsetRatio));
            int measure = (int) ((float) chart.getHeight()
                    * (1.0F - chart.heightRatio - chart.offsetRatio));
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(holderWidth, measure);
            // topToTop and startToStart of 0 refer to the parent, pinning the holder to the
            // chart's top-left corner before the margins apply.
            params.topToTop = 0;
            params.topMargin = (int) ((float) chart.getHeight() * chart.offsetRatio);
            params.startToStart = 0;
            params.leftMargin = (int) ((float) chart.getWidth() * chart.heightRatio);
            chart.curvesHolder.setLayoutParams(params);

            // Đường cong chính
            chart.curve.setId(View.generateViewId());
            chart.curve.paint.setColor(chart.curveColor);
            chart.curve.setBackgroundColor(0);
            // Each curve view is inserted at index 0, which pushes earlier ones up. After all
            // three are added, curveFilled is drawn first, then defaultShape, then curve on top.
            chart.curvesHolder.addView(chart.curve, 0);
            ViewUtils.createCenteredConstraints(chart.curve, 0, true);

            // Đường cong mặc định
            chart.defaultShape.setId(View.generateViewId());
            chart.defaultShape.paint.setColor(-16777216);
            chart.defaultShape.setBackgroundColor(0);
            chart.curvesHolder.addView(chart.defaultShape, 0);
            ViewUtils.createCenteredConstraints(chart.defaultShape, 0, true);

            // Vùng tô dưới đường cong
            chart.curveFilled.setId(View.generateViewId());
            chart.curveFilled.setBackgroundColor(0);
            // The fill reuses the curve colour with alpha 51 of 255, about 20 percent opacity.
            int fillColor = ColorUtils.setAlphaComponent(chart.curveColor, 51);
            chart.curveFilled.paint.setColor(fillColor);
            chart.curvesHolder.addView(chart.curveFilled, 0);
            ViewUtils.createCenteredConstraints(chart.curveFilled, 0, true);

            // Trục X
            chart.xAxisLine.setId(View.generateViewId());
            chart.xAxisLine.setBackgroundColor(chart.axisColor);
            chart.addView(chart.xAxisLine);
            // The holder's sizes are read back from the layout params just set rather than from
            // getWidth, because the holder has not been laid out yet.
            int matchParent = chart.curvesHolder.getLayoutParams().width;
            int lineThickness = DimensionUtils.dpToPx(2);
            // The X axis is as wide as the holder and 2 dp thick, aligned to the holder's start
            // and bottom. The Y axis below is 2 dp wide and as tall as the holder, on the same
            // corner, so the two axes meet at the bottom-left.
            ConstraintLayout.LayoutParams xAxisParams = new ConstraintLayout.LayoutParams(matchParent, lineThickness);
            xAxisParams.startToStart = chart.curvesHolder.getId();
            xAxisParams.bottomToBottom = chart.curvesHolder.getId();
            chart.xAxisLine.setLayoutParams(xAxisParams);

            // Trục Y
            chart.yAxisLine.setId(View.generateViewId());
            chart.yAxisLine.setBackgroundColor(chart.axisColor);
            chart.addView(chart.yAxisLine);
            int extent = DimensionUtils.dpToPx(2);
            int holderHeight = chart.curvesHolder.getLayoutParams().height;
            ConstraintLayout.LayoutParams yAxisParams = new ConstraintLayout.LayoutParams(extent, holderHeight);
            yAxisParams.startToStart = chart.curvesHolder.getId();
            yAxisParams.bottomToBottom = chart.curvesHolder.getId();
            chart.yAxisLine.setLayoutParams(yAxisParams);

            // Nhãn tên trục X
            chart.xAxisNameLabel.setId(View.generateViewId());
            chart.xAxisNameLabel.setTextSize(15.0F);
            chart.addView(chart.xAxisNameLabel);
            holderWidth = chart.curvesHolder.getLayoutParams().width;
            // The X name label starts below the holder with a gap of holder height × heightRatio ×
            // 0.65. In the 510-pixel example that is 510 × 0.1 × 0.65 ≈ 33 pixels after
            // truncation.
            measure = (int) ((float) chart.curvesHolder.getLayoutParams().height * chart.heightRatio * 0.65F);
            params = new ConstraintLayout.LayoutParams(holderWidth, 0);
            params.startToStart = chart.curvesHolder.getId();
            params.topToBottom = chart.curvesHolder.getId();
            params.topMargin = measure;
            chart.xAxisNameLabel.setLayoutParams(params);

            // Khung chứa nhãn tên trục Y
            Context labelCtx = chart.getContext();
            ConstraintLayout labelFrame = new ConstraintLayout(labelCtx);
            labelFrame.setId(View.generateViewId());
            labelFrame.setBackgroundColor(0);
            chart.addView(labelFrame);
            // The Y label frame is holder height × heightRatio / 2 wide, and its left margin is
            // chart width × heightRatio / 6. In the example these come to 25 and 16 pixels after
            // truncation, with a top margin of 25. Its top and bottom are tied to the holder.
            extent = (int) ((float) chart.curvesHolder.getLayoutParams().height * chart.heightRatio / 2.0F);
            measure = chart.getWidth();
            int labelLeftMargin = (int) ((float) measure * chart.heightRatio / 6.0F);
            int labelTopMargin = (int) ((float) chart.curvesHolder.getLayoutParams().height * chart.heightRatio / 2.0F);
            params = new ConstraintLayout.LayoutParams(extent, 0);
            params.topToTop = chart.curvesHolder.getId();
            params.startToStart = chart.getId();
            params.leftMargin = labelLeftMargin;
            params.topMargin = labelTopMargin;
            params.bottomToBottom = chart.curvesHolder.getId();
            labelFrame.setLayoutParams(params);

            // Nhãn tên trục Y
            chart.yAxisNameLabel.setId(View.generateViewId());
            chart.yAxisNameLabel.setTextSize(15.0F);
            chart.addView(chart.yAxisNameLabel);
            // A value of -2 is WRAP_CONTENT, so the label sizes itself to its text before the
            // ConstraintSet centres it in the frame.
            params = new ConstraintLayout.LayoutParams(-2, -2);
            chart.yAxisNameLabel.setLayoutParams(params);

            // Căn giữa nhãn trục Y trong khung và xoay -90 độ
            ConstraintSet labelSet = new ConstraintSet();
            labelSet.clone(chart);
            labelSet.connect(chart.yAxisNameLabel.getId(), 3, labelFrame.getId(), 3);
            labelSet.connect(chart.yAxisNameLabel.getId(), 1, labelFrame.getId(), 1);
            labelSet.connect(chart.yAxisNameLabel.getId(), 4, labelFrame.getId(), 4);
            labelSet.connect(chart.yAxisNameLabel.getId(), 2, labelFrame.getId(), 2);
            // A rotation of -90 makes the text read bottom to top. View rotation does not change
            // layout, so the centring above uses the unrotated text box.
            labelSet.getConstraint(chart.yAxisNameLabel.getId()).transform.rotation = -90.0F;
            labelSet.applyTo(chart);

            // Khung chứa các điểm
            Context pointsCtx = chart.getContext();
            // The points holder covers the chart to the right of the label column. Its start
            // margin is chart width × heightRatio and its width chart width × (1 − heightRatio),
            // 100 and 900 pixels in the example, with the full chart height of 600.
            chart.pointsHolder = new ConstraintLayout(pointsCtx);
            chart.pointsHolder.setId(View.generateViewId());
            chart.pointsHolder.setBackgroundColor(0);
            chart.pointsHolder.setOutlineProvider(outline);
            chart.pointsHolder.setClipToOutline(true);
            chart.addView(chart.pointsHolder);
            params = new ConstraintLayout.LayoutParams(0, 0);
            params.startToStart = 0;
            params.setMarginStart((int) ((float) chart.getWidth() * chart.heightRatio));
            params.width = (int) ((float) chart.getWidth() * (1.0F - chart.heightRatio));
            params.height = chart.getHeight();
            chart.pointsHolder.setLayoutParams(params);

            // reset and setCurveColor run last, after every holder, axis and label is attached to
            // the chart.
            chart.reset();
            chart.setCurveColor(chart.curveColor);
        }

        // ── còn lại: TabBar ──────────────────────────────────────────────
        else {
            TabBar tabBar = (TabBar) target;

            // Gỡ listener một lần
            tabBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // 1) Tạo container layout ngang
            Context ctx = tabBar.getContext();
            // The MATCH_PARENT container fills the tab bar, and its children below share its width
            // through equal weights.
            LinearLayout container = new LinearLayout(ctx);
            container.setLayoutParams(new ConstraintLayout.LayoutParams(
                    -1, -1));    // MATCH_PARENT = -1
            container.setOrientation(LinearLayout.HORIZONTAL);
            tabBar.addView(container);

            // 2) Tạo danh sách tab items
            tabBar.tabItems = new ArrayList<>();

            // Home tab
            Context ctx1 = tabBar.getContext();
            String homeText = tabBar.getResources().getString(R.string.Home);
            SwitchIconLabel homeTab = new SwitchIconLabel(R.drawable.tab_bar_home_inactive, ctx1, homeText);
            tabBar.tabItems.add(homeTab);

            // Dashboard tab
            Context ctx2 = tabBar.getContext();
            String dashboardText = tabBar.getResources().getString(R.string.Dashboard);
            SwitchIconLabel dashboardTab = new SwitchIconLabel(R.drawable.tab_bar_dashboard_inactive, ctx2, dashboardText);
            tabBar.tabItems.add(dashboardTab);

            // Placeholder tab (ẩn)
            Context ctx3 = tabBar.getContext();
            // The third slot gets icon 0 and empty text and is fully transparent. It still keeps
            // its weight, so it leaves a gap in the middle with two tabs on each side.
            SwitchIconLabel placeholderTab = new SwitchIconLabel(0, ctx3, "");
            placeholderTab.setAlpha(0f);
            tabBar.tabItems.add(placeholderTab);

            // Discover tab
            Context ctx4 = tabBar.getContext();
            String discoverText = tabBar.getResources().getString(R.string.Discover);
            SwitchIconLabel discoverTab = new SwitchIconLabel(R.drawable.tab_bar_discover_inactive, ctx4, discoverText);
            tabBar.tabItems.add(discoverTab);

            // More tab
            Context ctx5 = tabBar.getContext();
            String moreText = tabBar.getResources().getString(R.string.More);
            SwitchIconLabel moreTab = new SwitchIconLabel(R.drawable.tab_bar_more_inactive, ctx5, moreText);
            tabBar.tabItems.add(moreTab);

            // 3) Thêm từng tab item vào container
            for (int idx = 0; idx < tabBar.tabItems.size(); ++idx) {
                // Each of the five items gets width 0 and weight 1, so each takes one fifth of the
                // container; a width of 1080 pixels gives 216 pixels per item.
                SwitchIconLabel tabItem = (SwitchIconLabel) tabBar.tabItems.get(idx);

                // weight = 1 phân bổ đều
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0, -1, 1.0F);
                tabItem.setLayoutParams(lp);

                container.addView(tabItem);

                // Gán onClick cho tab, xử lý bởi tabBar
                tabItem.setOnClickListener(new com.google.android.material.datepicker.m_2(17, tabBar));
            }

            // 4) Thêm divider cuối cùng
            Context ctx6 = tabBar.getContext();
            // The divider is added after the container, so it is drawn above it. It spans the full
            // width at 1 pixel high with 30 percent alpha.
            View divider = new View(ctx6);
            divider.setBackgroundColor(-7829368);  // Color.GRAY = -7829368
            divider.setAlpha(0.3F);
            divider.setId(View.generateViewId());

            ConstraintLayout.LayoutParams divParams = new ConstraintLayout.LayoutParams(
                    -1, 1);  // MATCH_PARENT, height = 1
            divider.setLayoutParams(divParams);
            tabBar.addView(divider);
        }
    }
}
