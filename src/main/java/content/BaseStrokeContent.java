/*
 * Draws animated strokes for shape content. The constructor turns the animatable opacity, width,
 * dash pattern, dash offset and any layer blur into keyframe animations, registers them on the
 * layer and listens to each one, so every update invalidates the drawable. setContents sorts the
 * path contents into groups, each optionally bound to a trim path. getBounds and drawLayer then
 * walk those groups: getBounds pads the path bounds by the stroke, and drawLayer sets up the
 * shared paint from the current animation values before stroking each group, trimming where
 * needed. addValueCallback lets callers override animated values at runtime. The Path,
 * PathMeasure, bounds rectangle and paint are scratch objects reused on every call.
 */
package content;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import animatable.AnimatableFloatValue;
import animatable.AnimatableIntegerValue;

import app.cache.KeyPath;

import drawable.AnimationProperties;
import drawable.LottieDrawable;

import keyframe.AnimationListener;
import keyframe.BaseKeyframeAnimation;
import keyframe.DropShadowAnimation;
import keyframe.FloatKeyframeAnimation;
import keyframe.IntegerKeyframeAnimation;
import keyframe.ValueCallbackAnimation;

import layer.BaseLayer;

import misc.KeyPathUtils;
import misc.MiscUtils;

import paint.LottiePaint;

import trace.TraceUtils;

import app.writer.ItemAction;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStrokeContent
        implements AnimationListener, DrawingContent, KeyPathElement {
    /**
     * Attaches a value callback for the given property. Opacity and stroke width forward it to
     * their existing animations, and any property not matched here is ignored.
     */
    @Override
    public void addValueCallback(ItemAction simpleLottieValueCallback, Object obj) {
        BaseKeyframeAnimation baseKeyframeAnimation =
                this.opacityAnimation;
        if (obj == AnimationProperties.OPACITY)
            baseKeyframeAnimation.setValueCallback(simpleLottieValueCallback);
        else if (obj == AnimationProperties.STROKE_WIDTH)
            this.widthAnimation.setValueCallback(simpleLottieValueCallback);
        else if (obj == AnimationProperties.COLOR_FILTER) {
            // A previous color filter animation is always removed from the layer first, so passing
            // null clears the override.
            ValueCallbackAnimation previousAnimation =
                    this.colorFilterAnimation;
            BaseLayer baseLayer = this.layer;
            if (previousAnimation != null) {
                baseLayer.removeAnimation(previousAnimation);
            }
            if (simpleLottieValueCallback == null) {
                this.colorFilterAnimation =
                        null;
                return;
            }
            ValueCallbackAnimation valueCallbackAnimation2 = new ValueCallbackAnimation(simpleLottieValueCallback, null);
            this.colorFilterAnimation =
                    valueCallbackAnimation2;
            valueCallbackAnimation2.addUpdateListener(this);
            baseKeyframeAnimation = this.colorFilterAnimation;
            baseLayer.addAnimation(baseKeyframeAnimation);
        } else if (obj == AnimationProperties.BLUR) {
            BaseKeyframeAnimation gaussianBlurAnimation = this.blurAnimation;
            BaseLayer baseLayer = this.layer;
            // Blur creates a callback animation only when the layer had no blur effect at
            // construction. Otherwise it overrides the existing blur animation.
            if (gaussianBlurAnimation == null) {
                ValueCallbackAnimation valueCallbackAnimation =
                        new ValueCallbackAnimation(simpleLottieValueCallback, null);
                this.blurAnimation =
                        valueCallbackAnimation;
                valueCallbackAnimation.addUpdateListener(this);
                baseKeyframeAnimation = this.blurAnimation;
                baseLayer.addAnimation(baseKeyframeAnimation);
                return;
            } else
                baseKeyframeAnimation =
                        gaussianBlurAnimation;
            baseKeyframeAnimation.setValueCallback(simpleLottieValueCallback);
        } else {
            DropShadowAnimation dropShadowAnimation;
            // Drop shadow properties take effect only when the layer supplied drop shadow data;
            // without it, `transform` is null and these callbacks are dropped.
            if (obj == AnimationProperties.DROP_SHADOW_COLOR
                    && (dropShadowAnimation = this.transform) != null) {
                dropShadowAnimation.color.setValueCallback(simpleLottieValueCallback);
            } else if (obj == AnimationProperties.DROP_SHADOW_OPACITY
                    && (dropShadowAnimation = this.transform) != null) {
                dropShadowAnimation.setOpacity(simpleLottieValueCallback);
            } else if (obj == AnimationProperties.DROP_SHADOW_DISTANCE
                    && (dropShadowAnimation = this.transform) != null) {
                dropShadowAnimation.distance.setValueCallback(simpleLottieValueCallback);
            } else if (obj == AnimationProperties.DROP_SHADOW_DIRECTION
                    && (dropShadowAnimation = this.transform) != null) {
                dropShadowAnimation.direction.setValueCallback(simpleLottieValueCallback);
            } else if (obj == AnimationProperties.DROP_SHADOW_RADIUS
                    && (dropShadowAnimation = this.transform) != null) {
                dropShadowAnimation.radius.setValueCallback(simpleLottieValueCallback);
            }
        }
    }

    @Override
    public final void resolveKeyPath(KeyPath keyPath, int i, ArrayList arrayList, KeyPath keyPath2) {
        // Key path matching is delegated, with this content passed as the element that may match.
        KeyPathUtils.resolveKeyPath(keyPath, i, arrayList, keyPath2, this);
    }

    @Override
    public final void invalidate() {
        // Called on every update of a registered animation, which is what makes animated values
        // redraw.
        this.drawable.invalidateSelf();
    }

    /**
     * Unites all group paths under the matrix, then pads by half the stroke width and one more
     * unit. For example, a 10-wide stroke on a path spanning x 0..100 gives 0 − 5 − 1 = −6 and 100
     * + 5 + 1 = 106.
     */
    @Override
    public final void getBounds(RectF rectF, Matrix matrix, boolean z) {
        Path path = this.path;
        path.reset();
        int i = 0;
        while (true) {
            ArrayList arrayList = this.contentGroups;
            if (i >= arrayList.size()) {
                break;
            }
            PathGroup pathGroup = (PathGroup) arrayList.get(i);
            int i2 = 0;
            while (true) {
                ArrayList arrayList2 = pathGroup.paths;
                if (i2 >= arrayList2.size()) {
                    break;
                }
                path.addPath(((PathContent) arrayList2.get(i2)).getPath(), matrix);
                i2++;
            }
            i++;
        }
        RectF rectF2 =
                this.bounds;
        path.computeBounds(rectF2, false);
        float floatValue =
                this.widthAnimation.getFloatValue();
        rectF2.set(rectF2.left - (floatValue / 2.0f), rectF2.top - (floatValue / 2.0f), rectF2.right + (floatValue / 2.0f), rectF2.bottom + (floatValue / 2.0f));
        rectF.set(rectF2);
        rectF.set(rectF.left - 1.0f, rectF.top - 1.0f, rectF.right + 1.0f, rectF.bottom + 1.0f);
        TraceUtils.endTrace();
    }

    /**
     * Registers each created animation on the layer and then adds this as its update listener. The
     * optional dash offset is skipped when absent.
     */
    public BaseStrokeContent(LottieDrawable lottieDrawable, BaseLayer baseLayer, Paint.Cap cap, Paint.Join join, float f, AnimatableIntegerValue animatableIntegerValue, AnimatableFloatValue animatableFloatValue, List list, AnimatableFloatValue animatableFloatValue2) {
        this.drawable = lottieDrawable;
        this.layer = baseLayer;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeCap(cap);
        this.strokePaint.setStrokeJoin(join);
        this.strokePaint.setStrokeMiter(f);
        this.opacityAnimation = animatableIntegerValue.createAnimation();
        this.widthAnimation = (FloatKeyframeAnimation) animatableFloatValue.createAnimation();
        this.offsetAnimation = (FloatKeyframeAnimation) (animatableFloatValue2 == null ? null : animatableFloatValue2.createAnimation());
        this.dashPatternAnimations = new ArrayList(list.size());
        // The dash value array is sized once to the dash list and refilled on each draw instead of
        // being reallocated.
        this.dashPatternValues = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            this.dashPatternAnimations.add(((AnimatableFloatValue) list.get(i)).createAnimation());
        }
        baseLayer.addAnimation(this.opacityAnimation);
        baseLayer.addAnimation(this.widthAnimation);
        for (int i2 = 0; i2 < this.dashPatternAnimations.size(); i2++) {
            baseLayer.addAnimation((BaseKeyframeAnimation) this.dashPatternAnimations.get(i2));
        }
        FloatKeyframeAnimation floatKeyframeAnimation =
                this.offsetAnimation;
        if (floatKeyframeAnimation != null) {
            baseLayer.addAnimation(floatKeyframeAnimation);
        }
        this.opacityAnimation.addUpdateListener(this);
        this.widthAnimation.addUpdateListener(this);
        for (int i3 = 0; i3 < list.size(); i3++) {
            ((BaseKeyframeAnimation) this.dashPatternAnimations.get(i3)).addUpdateListener(this);
        }
        BaseKeyframeAnimation baseKeyframeAnimation =
                this.offsetAnimation;
        if (baseKeyframeAnimation != null) {
            baseKeyframeAnimation.addUpdateListener(this);
        }
        // Blur and drop shadow exist only when the layer reports them at construction. Blur can be
        // added later only through addValueCallback.
        if (baseLayer.getBlurEffect() != null) {
            BaseKeyframeAnimation createAnimation =
                    ((AnimatableFloatValue) baseLayer.getBlurEffect().data).createAnimation();
            this.blurAnimation =
                    createAnimation;
            createAnimation.addUpdateListener(this);
            baseLayer.addAnimation(this.blurAnimation);
        }
        if (baseLayer.getDropShadowData() != null) {
            this.transform = new DropShadowAnimation(this, baseLayer, baseLayer.getDropShadowData());
        }
    }

    /**
     * The first pass scans the preceding contents from the end backwards, so the lowest-index trim
     * path of type 2 wins. That trim becomes the default for path groups with no trim of their
     * own.
     */
    @Override
    public final void setContents(List list, List list2) {
        ArrayList arrayList = (ArrayList) list;
        int size = arrayList.size() - 1;
        TrimPathContent trimPathContent = null;
        while (true) {
            boolean z = true;
            if (size < 0) {
                break;
            }
            Content content = (Content) arrayList.get(size);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPathContent2 = (TrimPathContent) content;
                if (trimPathContent2.type != 2)
                        z = false;
                if (z)
                        trimPathContent = trimPathContent2;
            }
            size--;
        }
        if (trimPathContent != null)
            trimPathContent.addListener(this);
        int size2 = list2.size();
        PathGroup pathGroup = null;
        // Walks the new contents from the end. A type 2 trim path closes the current group and
        // opens a new one bound to that trim, and each path joins the open group. For example,
        // [P1, T, P2] gives groups [(default trim: P2), (T: P1)]. Content that is neither is
        // ignored.
        while (true) {
            size2--;
            if (size2 < 0) {
                break;
            }
            Content content2 = (Content) list2.get(size2);
            if (content2 instanceof TrimPathContent) {
                TrimPathContent trimPathContent3 = (TrimPathContent) content2;
                if (trimPathContent3.type == 2) {
                    if (pathGroup != null)
                            this.contentGroups.add(pathGroup);
                    PathGroup pathGroup2 = new PathGroup(trimPathContent3);
                    trimPathContent3.addListener(this);
                    pathGroup = pathGroup2;
                    continue;
                }
            }
            if (content2 instanceof PathContent) {
                if (pathGroup == null)
                        pathGroup = new PathGroup(trimPathContent);
                pathGroup.paths.add((PathContent) content2);
            }
        }
        if (pathGroup != null)
                this.contentGroups.add(pathGroup);
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix matrix, int i) {
        float f2;
        float[] points = (float[]) MiscUtils.pointsCache.get();
        points[1] = 0.0f;
        points[0] = 0.0f;
        points[3] = 39575.234f;
        points[2] = 37394.73f;
        matrix.mapPoints(points);
        // Nothing is drawn when the matrix collapses either axis.
        if (points[0] == points[2] || points[1] == points[3]) {
            TraceUtils.endTrace();
            return;
        }
        IntegerKeyframeAnimation integerKeyframeAnimation =
                (IntegerKeyframeAnimation) this.opacityAnimation;
        // The parent alpha (0–255) is scaled by the opacity percentage, for example 255 at 50
        // gives 127.5, stored as 127, then clamped to 0–255.
        int intValue = (int) ((((i / 255.0f) * ((Integer) integerKeyframeAnimation.getValue()).intValue()) / 100.0f) * 255.0f);
        PointF sharedPoint = KeyPathUtils.sharedPoint;
        int alpha = Math.max(0, Math.min(255, intValue));
        LottiePaint lottiePaint =
                this.strokePaint;
        lottiePaint.setAlpha(alpha);
        float floatValue =
                this.widthAnimation.getFloatValue();
        // The width is scaled by the matrix scale, and a stroke of zero or less draws nothing.
        lottiePaint.setStrokeWidth(MiscUtils.getScale(matrix) * floatValue);
        if (lottiePaint.getStrokeWidth() <= 0.0f) {
            TraceUtils.endTrace();
            return;
        }
        ArrayList arrayList = this.dashPatternAnimations;
        if (!arrayList.isEmpty()) {
            float scale = MiscUtils.getScale(matrix);
            float[] dashValues = this.dashPatternValues;
            // Even entries, the dashes, are raised to at least 1 and odd entries, the gaps, to at
            // least 0.1, both before scaling. For example, [0, 0.05] at scale 2 becomes [2, 0.2].
            // With no dash list, the paint's path effect is left as it was.
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                dashValues[i2] = ((Float) ((BaseKeyframeAnimation) arrayList.get(i2)).getValue()).floatValue();
                if (i2 % 2 == 0) {
                    if (dashValues[i2] < 1.0f) {
                        dashValues[i2] = 1.0f;
                    }
                } else if (dashValues[i2] < 0.1f) {
                    dashValues[i2] = 0.1f;
                }
                dashValues[i2] = dashValues[i2] * scale;
            }
            BaseKeyframeAnimation baseKeyframeAnimation =
                    this.offsetAnimation;
            if (baseKeyframeAnimation == null) {
                f2 = 0.0f;
            } else {
                f2 = ((Float) baseKeyframeAnimation.getValue()).floatValue() * scale;
            }
            lottiePaint.setPathEffect(new DashPathEffect(dashValues, f2));
        }
        TraceUtils.endTrace();
        ValueCallbackAnimation valueCallbackAnimation =
                this.colorFilterAnimation;
        if (valueCallbackAnimation != null) {
            lottiePaint.setColorFilter((ColorFilter) valueCallbackAnimation.getValue());
        }
        BaseKeyframeAnimation baseKeyframeAnimation2 =
                this.blurAnimation;
        if (baseKeyframeAnimation2 != null) {
            // A blur of 0 removes the mask filter. A new radius reuses the layer's cached filter
            // when the radii match, otherwise it builds one at half the value and caches it on the
            // layer. An unchanged radius skips both.
            float floatValue2 = ((Float) baseKeyframeAnimation2.getValue()).floatValue();
            if (floatValue2 == 0.0f) {
                lottiePaint.setMaskFilter(null);
            } else if (floatValue2 != this.lastBlurRadius) {
                BaseLayer baseLayer = this.layer;
                BlurMaskFilter blurMaskFilter;
                if (baseLayer.blurRadius == floatValue2) {
                    blurMaskFilter = baseLayer.blurFilter;
                } else {
                    blurMaskFilter = baseLayer.blurFilter = new BlurMaskFilter(floatValue2 / 2.0f, BlurMaskFilter.Blur.NORMAL);
                    baseLayer.blurRadius = floatValue2;
                }
                lottiePaint.setMaskFilter(blurMaskFilter);
            }
            this.lastBlurRadius = floatValue2;
        }
        DropShadowAnimation dropShadowAnimation =
                this.transform;
        if (dropShadowAnimation != null) {
            // Drop shadow settings are applied to the same paint after blur and color filter.
            dropShadowAnimation.applyTo(lottiePaint);
        }
        int i3 = 0;
        while (true) {
            ArrayList arrayList2 = this.contentGroups;
            if (i3 >= arrayList2.size()) {
                break;
            }
            PathGroup pathGroup = (PathGroup) arrayList2.get(i3);
            TrimPathContent trimPathContent = pathGroup.trimPath;
            Path path = this.path;
            if (trimPathContent != null) {
                // All paths in a trimmed group are combined so the total length across every
                // contour can be measured before trimming.
                path.reset();
                ArrayList arrayList3 = pathGroup.paths;
                for (int size = arrayList3.size() - 1; size >= 0; size--) {
                    path.addPath(((PathContent) arrayList3.get(size)).getPath(), matrix);
                }
                TrimPathContent trimPathContent2 = pathGroup.trimPath;
                float floatValue3 = ((Float) trimPathContent2.start.getValue()).floatValue() / 100.0f;
                float floatValue4 = ((Float) trimPathContent2.end.getValue()).floatValue() / 100.0f;
                float floatValue5 = ((Float) trimPathContent2.offset.getValue()).floatValue() / 360.0f;
                // A start below 1% and an end above 99% draws the whole path without trimming.
                if (floatValue3 < 0.01f && floatValue4 > 0.99f) {
                    canvas.drawPath(path, lottiePaint);
                } else {
                    PathMeasure pathMeasure =
                            this.pathMeasure;
                    pathMeasure.setPath(path, false);
                    float length = pathMeasure.getLength();
                    while (pathMeasure.nextContour()) {
                        length += pathMeasure.getLength();
                    }
                    // The offset is a fraction of 360 degrees scaled by the total length, and
                    // start and end are shifted by it. The end is capped below start plus the
                    // length. For example, length 100, start 0.2, end 0.6 and offset 90° give f3 =
                    // 25, f4 = 45 and min = 85.
                    float f3 = floatValue5 * length;
                    float f4 = (floatValue3 * length) + f3;
                    float min = Math.min((floatValue4 * length) + f3, (f4 + length) - 1.0f);
                    float f5 = 0.0f;
                    // Each path is placed at the running position f5. With two paths of length 50
                    // and the values above, the first draws from 0.9 to 1 and the second from 0 to
                    // 0.7. The first branch handles an end that wraps past the total length back
                    // onto the start.
                    for (int size2 = arrayList3.size() - 1; size2 >= 0; size2--) {
                        Path path2 =
                                this.pathCopy;
                        path2.set(((PathContent) arrayList3.get(size2)).getPath());
                        path2.transform(matrix);
                        pathMeasure.setPath(path2, false);
                        float length2 = pathMeasure.getLength();
                        if (min > length && (min - length) < f5 + length2 && f5 < min - length) {
                            MiscUtils.applyTrimPath(path2, f4 > length ? (f4 - length) / length2 : 0.0f, Math.min((min - length) / length2, 1.0f), 0.0f);
                            canvas.drawPath(path2, lottiePaint);
                        } else if (f5 + length2 < f4 || f5 > min) {
                        } else if (f5 + length2 <= min && f4 < f5) {
                            canvas.drawPath(path2, lottiePaint);
                        } else {
                            MiscUtils.applyTrimPath(path2, f4 < f5 ? 0.0f : (f4 - f5) / length2, min > f5 + length2 ? 1.0f : (min - f5) / length2, 0.0f);
                            canvas.drawPath(path2, lottiePaint);
                        }
                        f5 += length2;
                    }
                }
                TraceUtils.endTrace();
            } else {
                // Untrimmed groups are combined into one path and stroked in a single drawPath
                // call.
                path.reset();
                ArrayList arrayList4 = pathGroup.paths;
                for (int size3 = arrayList4.size() - 1; size3 >= 0; size3--) {
                    path.addPath(((PathContent) arrayList4.get(size3)).getPath(), matrix);
                }
                TraceUtils.endTrace();
                canvas.drawPath(path, lottiePaint);
                TraceUtils.endTrace();
            }
            i3++;
        }
        TraceUtils.endTrace();
    }

    public final LottieDrawable drawable;
    public final BaseLayer layer;
    /**
     * Null unless the layer had a blur effect or a blur callback was added.
     */
    public BaseKeyframeAnimation blurAnimation;
    /**
     * Set only by addValueCallback; null means no color filter override.
     */
    public ValueCallbackAnimation colorFilterAnimation;
    public final BaseKeyframeAnimation opacityAnimation;
    public final FloatKeyframeAnimation widthAnimation;
    public final FloatKeyframeAnimation offsetAnimation;
    /**
     * Holds the drop shadow animation and is null when the layer had no drop shadow data.
     */
    public DropShadowAnimation transform;
    public final ArrayList dashPatternAnimations;
    public final float[] dashPatternValues;
    public final PathMeasure pathMeasure = new PathMeasure();
    public final Path path = new Path();
    public final Path pathCopy = new Path();
    public final RectF bounds = new RectF();
    public final ArrayList contentGroups = new ArrayList();
    public final LottiePaint strokePaint = new LottiePaint(1);
    /**
     * The blur radius used on the previous draw, compared so the mask filter is replaced only when
     * the radius changes.
     */
    public float lastBlurRadius = 0.0f;
}
