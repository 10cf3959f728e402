/*
 * Static helpers for Android views, resources and the Kotlin/JVM runtime. They tint
 * TextInputLayout icons by merging layout and icon drawable states, resolve theme and styled
 * attributes with AppCompat fallbacks, edit ConstraintLayout constraints and run view animations.
 * Others encode okio select tries, snapshot TLS sessions, bound number parsing and check ranges,
 * casts and arities. The helpers are independent of one another. The only shared state is the
 * per-thread scratch array used by isDarkColor and a few constant arrays. The ConstraintSet
 * helpers clone the parent's constraints, edit them and apply them back, so every such view must
 * sit directly in a ConstraintLayout.
 */
package app.inputlayout

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.TintTypedArray
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleObserver

import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.privobex.bridge.app.AppDelegate

import app.ui.TransitionEndAction
import app.ui.TextFadeIn
import app.ui.FlipAnimation
import app.ui.FloatAnimator
import okio.Buffer
import okio.ByteString
import okio.Options
import app.view.ViewAction
import kotlin.reflect.KClass
import androidx.core.content.ContextCompat
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.ColorUtils
import okhttp3.CipherSuite
import okhttp3.Handshake
import androidx.core.view.animation.PathInterpolatorCompat
import com.google.gson.JsonElement
import com.google.gson.Gson
import com.google.gson.stream.JsonWriter
import kotlin.jvm.internal.FunctionBase
import androidx.appcompat.content.res.AppCompatResources
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.resources.MaterialAttributes
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.CornerTreatment
import androidx.core.graphics.PathParser
import app.player.AutoSizeLabel
import okhttp3.TlsVersion
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.core.view.ViewCompat

import java.io.Closeable
import java.io.IOException
import java.math.BigDecimal
import java.security.cert.Certificate
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Level
import java.util.logging.Logger

import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

abstract class ViewUtils {

    abstract fun onLifecycleChanged(observer: LifecycleObserver)
    abstract fun onLifecycleEvent(observer: LifecycleObserver)

    init {
        AtomicReference<Any?>()
    }

    companion object {
        /**
         * Tints the icon with the color the tint list gives for the layout's state and the icon's
         * state together, and applies the tint mode when one is given.
         */
        @JvmStatic
        fun applyIconTint(
            textInputLayout: TextInputLayout,
            iconView: CheckableImageButton,
            iconTintList: ColorStateList?,
            iconTintMode: PorterDuff.Mode?,
        ) {
            var icon = iconView.drawable
            if (icon != null) {
                // mutate() gives this drawable its own state, so the tint below does not spread to
                // other drawables loaded from the same resource.
                icon = icon.mutate()
                // A stateful list is resolved once here against the combined states and stored as
                // a single-color list, so the icon keeps that color until this method runs again
                // after a state change.
                if (iconTintList != null && iconTintList.isStateful) {
                    val stateSet = textInputLayout.drawableState
                    val iconStateSet = iconView.drawableState
                    // The combined array holds the layout's states first and the icon's states
                    // after them, e.g. 3 layout states and 2 icon states give a 5-entry array.
                    val newState = Arrays.copyOf(stateSet, stateSet.size + iconStateSet.size)
                    System.arraycopy(iconStateSet, 0, newState, stateSet.size, iconStateSet.size)
                    // When no entry matches the combined states, the list's default color is used.
                    val iconColor = iconTintList.getColorForState(newState, iconTintList.defaultColor)
                    DrawableCompat.setTintList(icon, ColorStateList.valueOf(iconColor))
                } else {
                    // A non-stateful list is applied as it is, and a null list clears the tint.
                    DrawableCompat.setTintList(icon, iconTintList)
                }
                if (iconTintMode != null) {
                    DrawableCompat.setTintMode(icon, iconTintMode)
                }
            }
            // mutate() may return the same instance; the view gets the drawable again only when a
            // different object came back, and a missing drawable is left alone.
            if (iconView.drawable !== icon) {
                iconView.setImageDrawable(icon)
            }
        }

        /**
         * The icon is focusable when either listener exists, but only a click listener makes it
         * clickable and pressable; icons with no action are hidden from accessibility services so
         * they are not announced as controls.
         */
        @JvmStatic
        fun updateClickableState(iconView: CheckableImageButton, iconOnLongClickListener: View.OnLongClickListener?) {
            val hasIconClickListener: Boolean = iconView.hasOnClickListeners()
            val hasIconOnLongClickListener = iconOnLongClickListener !== null
            val hasIconAction = hasIconClickListener || hasIconOnLongClickListener
            iconView.isFocusable = hasIconAction
            iconView.isClickable = hasIconClickListener
            iconView.isPressable = hasIconClickListener
            iconView.isLongClickable = hasIconOnLongClickListener
            iconView.importantForAccessibility =
                if (!hasIconAction) View.IMPORTANT_FOR_ACCESSIBILITY_NO else View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }

        @JvmStatic
        fun applyEndIconTint(
            textInputLayout: TextInputLayout,
            endIconView: CheckableImageButton,
            endIconTintList: ColorStateList?,
        ) {
            val icon = endIconView.drawable
            if (endIconView.drawable != null) {
                // Only a stateful tint list changes the end icon here; a null or single-color list
                // leaves the drawable untouched, unlike applyIconTint.
                if (endIconTintList != null && endIconTintList.isStateful) {
                    val stateSet = textInputLayout.drawableState
                    val iconStateSet = endIconView.drawableState
                    val newState = Arrays.copyOf(stateSet, stateSet.size + iconStateSet.size)
                    System.arraycopy(iconStateSet, 0, newState, stateSet.size, iconStateSet.size)
                    val iconColor = endIconTintList.getColorForState(newState, endIconTintList.defaultColor)
                    val endIcon = icon.mutate()
                    DrawableCompat.setTintList(endIcon, ColorStateList.valueOf(iconColor))
                    endIconView.setImageDrawable(endIcon)
                }
            }
        }

        /**
         * Turns the half-open range a until b into a closed IntRange. Example: (0, 3) gives 0..2
         * and (5, 5) gives 5..4, which is empty; b at Int.MIN_VALUE returns the empty range
         * because b - 1 would wrap to Int.MAX_VALUE.
         */
        @JvmStatic
        fun intRangeUntil(a: Int, b: Int): IntRange {
            return if (b <= Integer.MIN_VALUE) {
                IntRange.EMPTY
            }
            else {
                IntRange(a, b - 1)
            }
        }

        /**
         * AppCompatResources is tried first for a referenced color-state-list resource; a missing
         * value, a zero resource id or a null result falls back to the array's own lookup, which
         * also handles plain color values.
         */
        @JvmStatic
        fun resolveColorStateListCompat(context: Context, tintTypedArray: TintTypedArray, index: Int): ColorStateList? {
            if (tintTypedArray.hasValue(index)) {
                val colorStateListId: Int = tintTypedArray.getResourceId(index, 0)
                if (colorStateListId != 0) {
                    val tintColorStateList = AppCompatResources.getColorStateList(context, colorStateListId)
                    if (tintColorStateList != null) {
                        return tintColorStateList
                    }
                }
            }
            return tintTypedArray.getColorStateList(index)
        }

        /**
         * Same resolution order as resolveColorStateListCompat, for a platform TypedArray.
         */
        @JvmStatic
        fun resolveColorStateList(context: Context, attributes: TypedArray, index: Int): ColorStateList? {
            if (attributes.hasValue(index)) {
                val colorStateListId = attributes.getResourceId(index, 0)
                if (colorStateListId != 0) {
                    val tintColorStateList = AppCompatResources.getColorStateList(context, colorStateListId)
                    if (tintColorStateList != null) {
                        return tintColorStateList
                    }
                }
            }
            return attributes.getColorStateList(index)
        }

        /**
         * Only a ColorDrawable, or a ColorStateListDrawable on API 29 and later, yields a list;
         * any other drawable returns null.
         */
        @JvmStatic
        fun getColorStateListOf(drawable: Drawable): ColorStateList? {
            return if (drawable is ColorDrawable) {
                ColorStateList.valueOf(drawable.color)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawable is ColorStateListDrawable) {
                drawable.colorStateList
            } else {
                null
            }
        }

        /**
         * Prefers AppCompatResources for a referenced drawable resource, then falls back to the
         * array's own getDrawable, which returns null for an unset attribute.
         */
        @JvmStatic
        fun resolveDrawable(context: Context, tintTypedArray: TypedArray, index: Int): Drawable? {
            if (tintTypedArray.hasValue(index)) {
                val drawableResourceId = tintTypedArray.getResourceId(index, 0)
                if (drawableResourceId != 0) {
                    val drawable = AppCompatResources.getDrawable(context, drawableResourceId)
                    if (drawable != null) {
                        return drawable
                    }
                }
            }
            return tintTypedArray.getDrawable(index)
        }

        /**
         * Substitutes each "%s" in the template with the next argument in order, and no other
         * format specifier is recognized. Example: ("a %s b", 1, 2) gives "a 1 b [2]", while ("%s
         * %s", 1) gives "1 %s" because the loop stops when the arguments run out.
         */
        @JvmStatic
        fun formatMessage(template: String, vararg args: Any?): String {
            // Replace every argument by its string form; arguments whose toString() fails are described instead.
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            for (index in values.indices) {
                val arg = values[index]
                values[index] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        // Class name plus identity hash stands in for the value, so formatting
                        // still succeeds when an argument's toString() throws.
                        val objectToString = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                                "Exception during lenientFormat for $objectToString", e)
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
            }

            // Capacity guess is the template length plus 16 characters per argument, e.g. a
            // 20-character template with 2 arguments starts at 52.
            val builderInitialCapacity: Int = (template.length + args.size * 16).toInt()
            val builder = StringBuilder(builderInitialCapacity)

            val TEMPLATE_ARGUMENT = "%s"
            var templateStart: Int = 0
            var i = 0
            while (i < args.size) {
                val placeholderStart = template.indexOf(TEMPLATE_ARGUMENT, templateStart)
                if (placeholderStart == -1) {
                    break
                }
                // Copies the literal text between the previous placeholder and this one; args
                // already holds the string forms, since values is the same array.
                builder.append(template, templateStart, placeholderStart)
                builder.append(args[i++])
                templateStart = placeholderStart + TEMPLATE_ARGUMENT.length
            }

            // The template tail after the last used placeholder is copied, including any "%s" left
            // without an argument.
            builder.append(template, templateStart, template.length)
            // Arguments without a placeholder are appended in square brackets.
            if (i < args.size) {
                builder.append(" [")
                builder.append(args[i++])
                while (i < args.size) {
                    builder.append(", ")
                    builder.append(args[i++])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        /**
         * Each of these public arrays holds three ASCII digit bytes followed by a zero byte.
         */
        @JvmField
        val ZERO_TERMINATED_BYTES_E = byteArrayOf('0'.code.toByte(), '1'.code.toByte(), '5'.code.toByte(), 0)
        @JvmField
        val ZERO_TERMINATED_BYTES_F = byteArrayOf('0'.code.toByte(), '1'.code.toByte(), '0'.code.toByte(), 0)
        @JvmField
        val ZERO_TERMINATED_BYTES_G = byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '9'.code.toByte(), 0)
        @JvmField
        val ZERO_TERMINATED_BYTES_H = byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '5'.code.toByte(), 0)
        @JvmField
        val ZERO_TERMINATED_BYTES_I = byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '1'.code.toByte(), 0)
        @JvmField
        val ZERO_TERMINATED_BYTES_J = byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '1'.code.toByte(), 0)
        @JvmField
        val ZERO_TERMINATED_BYTES_K = byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '2'.code.toByte(), 0)

        /**
         * Sorts the options, rejects empty and duplicate ones, drops options that can never win
         * and encodes the rest with buildTrieNode into a buffer that is read back as ints. The
         * Options result is created from the options in the caller's order.
         */
        @JvmStatic
        fun buildOptionsTrie(vararg options: ByteString): Options {
            // No options give an empty Options.
            if (options.isEmpty()) {
                val trie = intArrayOf(0, -1)
                return Options.of()
            }

            // Sort the options so that options sharing a prefix sit next to each other.
            val prefix = ArrayList<ByteString>(options.asList())

            if (prefix.size > 1) {
                prefix.sort()
            }

            // indices starts with one -1 per option and ends up mapping each sorted position to
            // that option's position in the caller's list.
            val markers = ArrayList<Int>(options.size)
            for (option in options) {
                markers.add(-1)
            }
            val markerArray = markers.toTypedArray()
            val indexValues = Arrays.copyOf(markerArray, markerArray.size)
            val indices: ArrayList<Int> =
                if (indexValues.size == 0) ArrayList() else ArrayList(indexValues.asList())

            // Map each sorted position back to the caller's index.
            var indexFromIndex: Int = 0
            // For each option in caller order, a binary search over the sorted list finds its
            // sorted position; toIndex equals the size, so neither range check can throw, and the
            // option is always present, so the position is never negative.
            for (option in options) {
                val toIndex = prefix.size
                val size = prefix.size
                if (toIndex < 0) {
                    throw IllegalArgumentException("fromIndex (0) is greater than toIndex ($toIndex).")
                }
                if (toIndex > size) {
                    throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
                }
                var low = 0
                var high = toIndex - 1
                var position = -1
                while (true) {
                    if (low > high) {
                        position = -(low + 1)
                        break
                    }
                    // ushr 1 halves the sum as an unsigned value, so a large low + high cannot
                    // turn negative.
                    val mid = (low + high) ushr 1
                    val comparison = compareValues(prefix[mid], option)
                    if (comparison < 0) {
                        low = mid + 1
                    } else if (comparison > 0) {
                        high = mid - 1
                    } else {
                        position = mid
                        break
                    }
                }
                // Example: options ("b", "a") sort to ("a", "b"); "b" is found at 1 and gets 0,
                // "a" at 0 gets 1, so indices becomes [1, 0].
                indices[position] = indexFromIndex++
            }

            // An empty string sorts first, so checking index 0 covers every option.
            require(prefix[0].size > 0) { "the empty byte string is not a supported option" }

            // Drop longer options that are already matched by a prefix the caller listed earlier.
            var a = 0
            // Example: caller order ("ab", "abc") removes "abc", because "ab" is listed earlier
            // and matches first; order ("abc", "ab") keeps both.
            while (a < prefix.size) {
                val prefixA = prefix[a]

                var b = a + 1
                while (b < prefix.size) {
                    val prefixB = prefix[b]
                    // Sorting places every string that starts with prefixA directly after it, so
                    // the scan can stop at the first one that does not.
                    if (!prefixB.startsWith(prefixA)) break // If b didn't start with a, give up.
                    // Same length plus a shared prefix means identical strings, which are
                    // rejected.
                    require(prefixB.size != prefixA.size) { "duplicate option: $prefixB" }
                    if (indices[b] > indices[a]) {
                        // Removing shifts the next entry into position b, so b is not advanced in
                        // this branch.
                        prefix.removeAt(b)
                        indices.removeAt(b)
                    } else {
                        b++
                    }
                }

                a++
            }

            // okio writes each int as 4 big-endian bytes, so the buffer size divided by 4 is the
            // trie length in ints.
            val trieBytes = Buffer()
            buildTrieNode(0, trieBytes, 0, prefix, 0, prefix.size, indices)

            val trieInts = IntArray((trieBytes.size / 4).toInt())
            var i = 0
            while (!trieBytes.exhausted()) {
                trieInts[i++] = trieBytes.readInt()
            }

            // okio's Options constructor is not public: Options.of builds this same trie itself.
            @Suppress("UNCHECKED_CAST")
            return Options.of(*options)
        }

        /**
         * Appends to node the encoding of the sorted strings in [fromIndex, toIndex), which all
         * share their first byteStringOffset bytes, and recurses for children. trieBytesCount is
         * the int position in the whole trie where node starts, so child offsets are absolute. A
         * select node is [choice count, prefix index, distinct next bytes, one slot per byte] and
         * a scan node is [-scan length, prefix index, shared bytes, one slot]. Each slot holds a
         * non-negative option index for a match, or a negated int offset to a child node.
         */
        @JvmStatic
        fun buildTrieNode(
            trieBytesCount: Long,
            node: Buffer,
            byteStringOffset: Int,
            byteStrings: ArrayList<ByteString>,
            fromIndex: Int,
            toIndex: Int,
            indices: ArrayList<Int>,
        ) {

            require(fromIndex < toIndex)
            for (index in fromIndex until toIndex) {
                require(byteStrings[index].size >= byteStringOffset)
            }

            var fromIndex = fromIndex
            val prefixIndex: Int
            var from = byteStrings[fromIndex]
            val to = byteStrings[toIndex - 1]

            // The shortest string ends exactly at this offset, so reaching this node already
            // matches it; its index becomes the node's prefix index and it leaves the range.
            if (byteStringOffset == from.size) {
                prefixIndex = indices[fromIndex]
                fromIndex++
                from = byteStrings[fromIndex]
            } else {
                // -1 marks that no option ends at this node.
                prefixIndex = -1
            }

            // In a sorted range, differing first and last bytes mean at least two distinct next
            // bytes and a select node; equal ones mean every string shares the next byte and a
            // scan node.
            if (from[byteStringOffset] != to[byteStringOffset]) {
                // Sorted order keeps equal bytes adjacent, so each change between neighbours adds
                // one choice.
                var selectChoices = 1
                for (i in fromIndex + 1 until toIndex) {
                    if (byteStrings[i - 1][byteStringOffset] != byteStrings[i][byteStringOffset]) {
                        selectChoices++
                    }
                }

                // Offset where the child nodes will start.
                val childNodesOffset = trieBytesCount +
                        node.size / 4 +
                        2 + // Skip the header ints.
                        2 * selectChoices

                // Example: strings "a" and "b" at offset 0 starting at int 0 give 2 choices and a
                // child offset of 0 + 0 + 2 + 4 = 6; the node is [2, -1, byte a, byte b, index of
                // a, index of b] and has no children, since each run is one string ending after
                // its byte.
                node.writeInt(selectChoices)
                node.writeInt(prefixIndex)
                for (i in fromIndex until toIndex) {
                    val rangeByte = byteStrings[i][byteStringOffset]
                    if (i == fromIndex || rangeByte != byteStrings[i - 1][byteStringOffset]) {
                        // Masking with 0xff stores bytes as 0..255 instead of negative values.
                        node.writeInt(rangeByte.toInt() and 0xff)
                    }
                }

                val childNodes = Buffer()
                var rangeStart = fromIndex
                // Splits the range into runs that share the byte at this offset; each run fills
                // one slot.
                while (rangeStart < toIndex) {
                    val rangeByte = byteStrings[rangeStart][byteStringOffset]
                    var rangeEnd = toIndex
                    for (i in rangeStart + 1 until toIndex) {
                        if (rangeByte != byteStrings[i][byteStringOffset]) {
                            rangeEnd = i
                            break
                        }
                    }

                    // A run of one string that ends right after this byte is a direct match, so
                    // its index is stored instead of a child pointer.
                    if (rangeStart + 1 == rangeEnd && byteStringOffset + 1 == byteStrings[rangeStart].size) {
                        node.writeInt(indices[rangeStart])
                    } else {
                        // The child starts after the children already buffered, so its offset is
                        // the base plus their size in ints, negated to mark it as a pointer.
                        node.writeInt((-1 * (childNodesOffset + childNodes.size / 4)).toInt()) // Offset to child node.
                        buildTrieNode(childNodesOffset, childNodes, byteStringOffset + 1,
                            byteStrings, rangeStart, rangeEnd, indices
                        )
                    }
                    rangeStart = rangeEnd
                }
                // Children are written after all of this node's slots, which is where the offsets
                // above point.
                node.writeAll(childNodes)
            } else {
                // Counts the bytes from this offset that the first and last strings share; in a
                // sorted range every string between them shares those bytes too.
                var prefixIndex2 = byteStringOffset
                var scanByteCount = 0
                while (prefixIndex2 < minOf(from.size, to.size)) {
                    if (from[prefixIndex2] != to[prefixIndex2]) break
                    scanByteCount++
                    prefixIndex2++
                }

                // Offset where the child nodes will start.
                val childNodesOffset = (trieBytesCount +
                        node.size / 4 +
                        2 +
                        scanByteCount + // The prefix.
                        1
                        )

                // Example: "abc" and "abd" at offset 0 share 2 bytes, so the node is [-2, -1, a,
                // b, -5] and a select node for the third byte starts at int 5 (0 + 0 + 2 + 2 + 1).
                node.writeInt(-scanByteCount)
                node.writeInt(prefixIndex)
                for (i in byteStringOffset until byteStringOffset + scanByteCount) {
                    node.writeInt(from[i].toInt() and 0xff)
                }

                // A single remaining string must end exactly after the scanned bytes, which the
                // check asserts.
                if (fromIndex + 1 == toIndex) {
                    check(byteStringOffset + scanByteCount == byteStrings[fromIndex].size)
                    node.writeInt(indices[fromIndex])
                } else {
                    val childNodes = Buffer()
                    // childNodes is still empty here, so the pointer is just the negated
                    // childNodesOffset.
                    node.writeInt((-1 * (childNodesOffset + childNodes.size / 4)).toInt()) // Offset to child node.
                    buildTrieNode(childNodesOffset, childNodes, byteStringOffset + scanByteCount,
                        byteStrings, fromIndex, toIndex, indices
                    )
                    node.writeAll(childNodes)
                }
            }
        }

        /**
         * Character.isSpaceChar also accepts Unicode space separators such as the no-break space,
         * which Character.isWhitespace rejects.
         */
        @JvmStatic
        fun isWhitespaceOrSpace(char: Char): Boolean {
            return Character.isWhitespace(char) || Character.isSpaceChar(char)
        }

        /**
         * Maps a primitive class to its wrapper, e.g. int to java.lang.Integer and void to
         * java.lang.Void; non-primitive classes are returned unchanged.
         */
        @JvmStatic
        fun toBoxedClass(receiver: KClass<*>): Class<*> {
            val clazz = receiver.java
            return if (clazz.isPrimitive) {
                when (clazz.name) {
                    "boolean" -> java.lang.Boolean::class.javaObjectType
                    "byte" -> java.lang.Byte::class.javaObjectType
                    "char" -> java.lang.Character::class.javaObjectType
                    "double" -> java.lang.Double::class.javaObjectType
                    "float" -> java.lang.Float::class.javaObjectType
                    "int" -> java.lang.Integer::class.javaObjectType
                    "long" -> java.lang.Long::class.javaObjectType
                    "short" -> java.lang.Short::class.javaObjectType
                    "void" -> java.lang.Void::class.java
                    else -> {
                        clazz
                    }
                } as Class<*>
            } else {
                clazz
            }
        }

        /**
         * An empty list gives -1.
         */
        @JvmStatic inline fun <T> lastIndex(list: List<T>): Int {
            return list.size - 1
        }

        /**
         * The point must be in screen coordinates: the view's drawing rect is shifted by the
         * view's on-screen position before the test, and a point on the right or bottom edge
         * counts as outside.
         */
        @JvmStatic
        fun isPointInView(point: Point, view: View): Boolean {
            val viewRect = Rect()
            view.getDrawingRect(viewRect)
            val viewLocation = IntArray(2)
            view.getLocationOnScreen(viewLocation)
            viewRect.offset(viewLocation[0], viewLocation[1])
            return viewRect.contains(point.x, point.y)
        }

        @JvmField
        val INTERPOLATOR_NAMES = arrayOf("standard", "accelerate", "decelerate", "linear")

        /**
         * Returns the default interpolator when the theme lacks the attribute. A string of the
         * form cubic-bezier(x1,y1,x2,y2) or path(data) becomes a path interpolator; any other
         * string value is loaded through AnimationUtils by the resource id it resolved to. A
         * non-string value throws.
         */
        @JvmStatic
        fun resolveMotionEasing(
            context: Context,
            attrEasingType: Int,
            defaultInterpolator: Interpolator?,
        ): TimeInterpolator? {
            val maybeMotionEasing = TypedValue()
            if (!context.theme.resolveAttribute(attrEasingType, maybeMotionEasing, true)) {
                // No motion easing theme attribute exists; just return the default interpolator.
                return defaultInterpolator
            }
            if (maybeMotionEasing.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.")
            }
            val easingString: CharSequence? = maybeMotionEasing.string
            val value = easingString.toString()
            if (isEasingType(value, "cubic-bezier") || isEasingType(value, "path")) {
                val timeInterpolator: TimeInterpolator
                if (isEasingType(value, "cubic-bezier")) {
                    // substring(13, length - 1) strips "cubic-bezier(" and the closing bracket,
                    // e.g. "cubic-bezier(0.2,0,0,1)" yields "0.2,0,0,1" and four points.
                    val controlPoints =
                        value.substring(13, value.length - 1).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    require(controlPoints.size == 4) {
                        ("Motion easing theme attribute must have 4 control points if using bezier curve"
                                + " format; instead got: "
                                + controlPoints.size)
                    }
                    timeInterpolator =
                        PathInterpolatorCompat.create(parseControlPoint(0, controlPoints),
                            parseControlPoint(1, controlPoints),
                            parseControlPoint(
                                2,
                                controlPoints),
                            parseControlPoint(3, controlPoints)
                        )
                } else {
                    require(isEasingType(value, "path")) { "Invalid motion easing type: $value" }
                    // 5 is the length of "path(", and the closing bracket is dropped as well.
                    val controlPoints: String = value.substring(5, value.length - 1)
                    timeInterpolator = PathInterpolatorCompat.create(PathParser.createPathFromPathData(controlPoints))
                }
                return timeInterpolator
            }
            return AnimationUtils.loadInterpolator(context, maybeMotionEasing.resourceId)
        }

        /**
         * Each control point must parse as a float in [0, 1]; a value outside that range fails the
         * require, and a non-numeric entry throws NumberFormatException from toFloat.
         */
        @JvmStatic
        fun parseControlPoint(controlPointIndex: Int, controlPoints: Array<String>): Float {
            val controlPoint = controlPoints[controlPointIndex].toFloat()
            require(!(controlPoint < 0 || controlPoint > 1)) {
                ("Motion easing control point value must be between 0 and 1; instead got: "
                        + controlPoint)
            }
            return controlPoint
        }

        /**
         * Needs both the opening "type(" and a trailing bracket, e.g. ("path(M0,0)", "path") is
         * true but ("path M0,0", "path") is false.
         */
        @JvmStatic
        fun isEasingType(value: String, easingType: String): Boolean {
            return value.startsWith("$easingType(") && value.endsWith(")")
        }

        /**
         * The name is looked up in the package of AppDelegate.appContext, not of the resources
         * passed in; getIdentifier returns 0 when nothing matches.
         */
        @JvmStatic
        fun getResourceIdByName(resources: Resources, resName: String, defType: String): Int {
            AppDelegate.getInstance()
            return resources.getIdentifier(resName, defType, AppDelegate.appContext.packageName)
        }

        /**
         * Only direct children are checked, and only TextViews whose text equals text are kept;
         * the list is empty when none match.
         */
        @JvmStatic
        fun Toolbar.matchedTitleViews(text: CharSequence?): ArrayList<TextView> {
            val textViews = arrayListOf<TextView>()
            for (i in 0..childCount-1) {
                val child = getChildAt(i)
                if (child is TextView && TextUtils.equals(child.text, text)) {
                    textViews.add(child)
                }
            }
            return textViews
        }

        /**
         * True from a 130% font scale upward.
         */
        @JvmStatic
        fun Context.isLargeFontScale(): Boolean {
            val resources = resources
            val configuration = resources.configuration
            return configuration.fontScale >= 1.3f
        }

        /**
         * After the uppercase forms differ, their lowercase forms are compared too, which catches
         * letters whose case mappings are not one-to-one.
         */
        @JvmStatic
        fun regionMatchesChar(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
            if (char1 == char2) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val upper1 = char1.uppercaseChar()
            val upper2 = char2.uppercaseChar()
            if (upper1 == upper2) {
                return true
            }
            if (upper1.lowercaseChar() == upper2.lowercaseChar()) {
                return true
            }

            return false
        }

        /**
         * Identity is checked before equals; two nulls are equal and null never equals a non-null
         * value.
         */
        @JvmStatic
        fun equalsNullable(a: Any?, b: Any?): Boolean {
            return a === b || a != null && a == b
        }

        /**
         * Target id 0 is ConstraintSet.PARENT_ID, so the view is centred in its parent.
         */
        @JvmStatic
        fun applyBias(itemView: View, bias: PointF) {
            applyConstraintBias(itemView, 0, bias, null)
        }

        /**
         * Centres the view on targetId and sizes it from bias and an optional ratio. The view's
         * parent must be a ConstraintLayout, or the casts throw ClassCastException.
         */
        @JvmStatic
        fun applyConstraintBias(
            itemView: View,
            targetId: Int,
            bias: PointF,
            iconSize: String?,
        ) {
            // A width and height of 0 mean match-constraint; they are set before the clone so the
            // cloned set sizes the view from its constraints.
            itemView.layoutParams = ConstraintLayout.LayoutParams(0, 0)

            val constraintSet = ConstraintSet()
            constraintSet.clone(itemView.parent as ConstraintLayout)
            constraintSet.centerHorizontally(itemView.id, targetId)
            constraintSet.centerVertically(itemView.id, targetId)

            // iconSize is passed straight to ConstraintSet as a ratio string such as "1:1".
            if (iconSize != null) {
                constraintSet.setDimensionRatio(itemView.id, iconSize)
            }
            // Values up to 1 are fractions of the parent, larger values are sizes.
            if (bias.x > 0.0f) {
                if (bias.x <= 1.0f) {
                    constraintSet.constrainPercentWidth(itemView.id, bias.x)
                } else {
                    constraintSet.constrainWidth(itemView.id, bias.x.toInt())
                }
            }
            // A non-positive component keeps the match-constraint size set above. Example: bias
            // (0.5, 48) gives half the parent's width and a height of 48 px.
            if (bias.y > 0.0f) {
                if (bias.y <= 1.0f) {
                    constraintSet.constrainPercentHeight(itemView.id, bias.y)
                } else {
                    constraintSet.constrainHeight(itemView.id, bias.y.toInt())
                }
            }

            // Nothing changes on screen until the edited set is applied back to the parent.
            constraintSet.applyTo(itemView.parent as ConstraintLayout)
        }

        @JvmStatic
        fun shake(view: View, vibrate: Boolean) {
            // Offsets are in pixels and shrink from 25 to 0 over 10 keyframes in 200 ms, so the
            // view ends where it started.
            val animator = ObjectAnimator.ofFloat(view,
                "translationX",
                0.0f,25.0f,-25.0f,25.0f,-25.0f,15.0f,-15.0f,6.0f,-6.0f,0.0f
            )
            animator.duration = 200
            animator.start()

            if(vibrate) {
                AppDelegate.getInstance().vibrate(200)
            }
        }

        /**
         * Bias only moves the view when it is constrained on both sides of the chosen axis; clone,
         * edit and apply keep the parent's other constraints.
         */
        @JvmStatic
        fun View.applyBiasAxis(isHorizontalAxis: Boolean, biasAmount: Float) {
            val constraintSet = ConstraintSet()
            constraintSet.clone( (this.parent as ConstraintLayout))
            if(isHorizontalAxis) {
                constraintSet.setHorizontalBias(this.id,biasAmount)
            } else {
                constraintSet.setVerticalBias(this.id,biasAmount)
            }
            constraintSet.applyTo(this.parent as ConstraintLayout)
        }


        /**
         * Clears the given side's connection, then attaches it to the same side of the parent (id
         * 0) with margin.
         */
        @JvmStatic
        fun View.constrainStartTo(side: Int, margin: Int) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(this.parent as ConstraintLayout)
            constraintSet.clear(this.id, side)
            constraintSet.connect(this.id, side, 0, side, margin)
            constraintSet.applyTo(this.parent as ConstraintLayout)
        }

        @JvmOverloads
        @JvmStatic
        fun View.createCenteredConstraints(targetId: Int, vertically: Boolean) : ConstraintSet {
            // Switching to 0x0 match-constraint params happens whether or not the set is applied
            // below.
            this.layoutParams = ConstraintLayout.LayoutParams(0, 0)
            val constraintSet = ConstraintSet()
            constraintSet.clone(this.parent as ConstraintLayout)
            constraintSet.connect(this.id,ConstraintSet.TOP,targetId,ConstraintSet.TOP)
            constraintSet.connect(this.id,ConstraintSet.LEFT,targetId,ConstraintSet.LEFT)
            constraintSet.connect(this.id,ConstraintSet.BOTTOM,targetId,ConstraintSet.BOTTOM)
            constraintSet.connect(this.id,ConstraintSet.RIGHT,targetId,ConstraintSet.RIGHT)
            // When vertically is false the set is only returned, and the caller must apply it for
            // the four new connections to take effect.
            if (vertically) {
                constraintSet.applyTo(this.parent as ConstraintLayout)
            }
            return constraintSet
        }

        /**
         * Copies the children in index order into a new list, so later changes to the layout do
         * not alter it.
         */
        @JvmStatic
        fun getChildrenList(view: ConstraintLayout) : ArrayList<View> {
            val childViews = arrayListOf<View>()
            var i = 0
            while (i < view.childCount) {
                childViews.add(view.getChildAt(i))
                i++
            }
            return childViews
        }

        @JvmStatic
        fun Context.resolveThemeIntType(themeAttributeId: Int, defaultValue: Int): Int {
            // Only a decimal integer is used; a missing attribute or any other type, including a
            // hex integer, gives defaultValue.
            var integerType = MaterialAttributes.resolve(this, themeAttributeId)?.takeIf {
                it.type == TypedValue.TYPE_INT_DEC
            }?.data ?: defaultValue

            return integerType
        }

        @JvmStatic
        fun Context.resolveThemeIntOrDefault(themeAttributeId: Int, defaultValue: Int): Int {
            // An attribute that points at a resource is read as a color from that resource; an
            // inline value returns its raw data, which for a color is the ARGB int.
            var typedValue = MaterialAttributes.resolve(this, themeAttributeId)
            var integerType = typedValue?.run {
                if (this.resourceId != Resources.ID_NULL) {
                    ContextCompat.getColor(this@resolveThemeIntOrDefault, this.resourceId)
                }  else {
                    this.data
                }
            } ?: defaultValue
            return integerType
        }

        @JvmStatic
        fun View.resolveThemeAttrData(attr: Int): Int {
            // A missing attribute throws, naming this view's class in the message; otherwise the
            // same resource-or-data rule as resolveThemeIntOrDefault applies.
            val returnValue: TypedValue = MaterialAttributes.resolveTypedValueOrThrow(context, attr, this::class.java.canonicalName)
            return if (returnValue.resourceId != Resources.ID_NULL) {
                ContextCompat.getColor(context, returnValue.resourceId)
            } else {
                returnValue.data
            }
        }

        /**
         * Does nothing unless the drawable has elevation overlay enabled.
         */
        @JvmStatic
        fun View.updateAncestorScale(drawable: MaterialShapeDrawable) {
            if (drawable.isElevationOverlayEnabled) {
                // Sum up the elevation of all ancestor views.
                var elevation = 0.0f
                var parent = this.parent
                // The walk stops at the first parent that is not a View, such as the view root.
                while (parent is View) {
                    elevation += ViewCompat.getElevation(parent)
                    parent = (parent as View).parent
                }
                // The sum is assigned only when it differs from the stored value.
                if (drawable.parentAbsoluteElevation != elevation) {
                    drawable.parentAbsoluteElevation = elevation
                }
            }
        }

        /**
         * One scratch array per thread, so isDarkColor may run on several threads without them
         * sharing it.
         */
        private val TEMP_ARRAY = ThreadLocal<DoubleArray>()

        /**
         * Converts the color to CIE XYZ and returns true when relative luminance Y is above 0.5;
         * alpha is ignored except that fully transparent returns false. Example: white gives Y
         * 1.0, true; gray 128 gives about 0.216 per linear channel and Y about 0.216, false; black
         * gives 0, false.
         */
        @JvmStatic
        fun isDarkColor(color: Int): Boolean {
            if (color == Color.TRANSPARENT) {
                return false
            }
            val yIndex = 1

            val tempArray = TEMP_ARRAY
            var colorXyz = tempArray.get() as DoubleArray?
            if (colorXyz == null) {
                colorXyz = DoubleArray(3)
                tempArray.set(colorXyz)
            }
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            if (colorXyz.size != 3) {
                throw IllegalArgumentException("outXyz must have a length of 3.")
            }
            // Convert the sRGB channels to linear values, then to CIE XYZ.
            val redValue = red / 255.0
            val linearRed = if (redValue < 0.04045) redValue / 12.92 else Math.pow((redValue + 0.055) / 1.055, 2.4)
            val greenValue = green / 255.0
            val linearGreen = if (greenValue < 0.04045) greenValue / 12.92 else Math.pow((greenValue + 0.055) / 1.055, 2.4)
            val blueValue = blue / 255.0
            val linearBlue = if (blueValue < 0.04045) blueValue / 12.92 else Math.pow((blueValue + 0.055) / 1.055, 2.4)
            // Rows of the sRGB-to-XYZ matrix; only the Y row, stored at index 1, decides the
            // result.
            colorXyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0
            colorXyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0
            colorXyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0
            return colorXyz[yIndex] / 100.0 > 0.50
        }

        /**
         * Scales the background's alpha by backgroundAlpha, then composites that background over
         * overlayColor. Example: an opaque background with factor 0.5 gets alpha round(127.5) =
         * 128, letting about half of the overlay show through.
         */
        @JvmStatic
        fun blendColorWithAlpha(
            backgroundAlpha: Float,
            overlayColor: Int,
            backgroundColor: Int,
        ): Int {
            val calculatedAlpha = Math.round(Color.alpha(backgroundColor) * backgroundAlpha)
            val solidBackground: Int =
                ColorUtils.setAlphaComponent(backgroundColor,
                    calculatedAlpha
                )
            return ColorUtils.compositeColors(solidBackground, overlayColor)
        }

        /**
         * Suppressing an exception into itself is skipped because Throwable.addSuppressed rejects
         * that; below API 19 the method is reached by reflection.
         */
        @JvmStatic
        fun addSuppressedException(e: Throwable, suppressed: Throwable) {
            if (e !== suppressed) {
                val sdkInt: Int? = Build.VERSION.SDK_INT
                if (sdkInt == null || sdkInt.toInt() >= 19) {
                    e.addSuppressed(suppressed)
                } else {
                    Throwable::class.java.getMethod("addSuppressed", Throwable::class.java).invoke(e, suppressed)
                }
            }
        }

        /**
         * Throws IllegalArgumentException with no message when value is false.
         */
        @JvmStatic
        fun checkRequirement(value: Boolean) {
            if (!value) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Creates the coroutine without starting or intercepting it; nothing runs until the
         * returned continuation is resumed.
         */
        @JvmStatic
        fun createCoroutineUnintercepted(value: Any?, completion: Continuation<Any?>, block: suspend Any?.() -> Any?): Continuation<Unit> {
            return block.createCoroutineUnintercepted(value, completion)
        }

        /**
         * Wraps the continuation with the dispatcher from its context, if there is one, so later
         * resumptions go through that dispatcher.
         */
        @JvmStatic
        fun intercepted(continuation: Continuation<Any?>): Continuation<Any?> {
            var result = continuation.intercepted()
            return result
        }

        /**
         * A non-empty result is a fixed-size view over the vararg array; no arguments give the
         * shared empty list.
         */
        @JvmStatic
        fun listOfElements(vararg elements: Any?): List<Any?> {
            return if (elements.size > 0) {
                elements.asList()
            } else {
                @Suppress("UNCHECKED_CAST")
                emptyList<Any?>()
            }
        }

        /**
         * An immutable one-element list; a null element is allowed.
         */
        @JvmStatic
        fun listOfSingle(element: Any?): List<Any?> {
            return Collections.singletonList(element)
        }

        /**
         * The view becomes visible at once, while the FloatAnimator runnable is queued on the UI
         * thread of AppDelegate's main activity; callback may be null.
         */
        @JvmStatic
        fun showAndRunOnUi(startValue: Float, endValue: Float, duration: Int, view: LottieAnimationView, callback: ViewAction?) {
            view.setVisibility(View.VISIBLE)
            AppDelegate.getInstance().mainActivity.runOnUiThread(FloatAnimator(startValue, endValue, duration, view, callback))
        }

        /**
         * Must be called before the group's children change, since it animates the next layout
         * change. Ordering 0 runs AutoTransition's fade and bounds parts together instead of one
         * after another, and endAction goes to the end listener.
         */
        @JvmStatic
        fun beginFadeTransition(group: ViewGroup, duration: Int, endAction: Runnable?) {
            val transition = AutoTransition()
            transition.setInterpolator(AccelerateDecelerateInterpolator())
            transition.setDuration(duration.toLong())
            transition.ordering = 0
            transition.addListener(TransitionEndAction(endAction))
            TransitionManager.beginDelayedTransition(group, transition)
        }

        /**
         * A null function passes. Arity comes from FunctionBase when available, otherwise from the
         * function interface it implements; any arity other than 2 throws ClassCastException
         * through throwClassCast.
         */
        @JvmStatic
        fun checkFunction2Arity(function: Function2<*, *, *>?) {
            if (function != null && (if (function is FunctionBase<*>) function.arity
                    else if (function is Function0<*>) 0 else if (function is Function1<*, *>) 1 else 2) != 2) {
                throwClassCast(function, "kotlin.jvm.functions.Function2")
                throw NullPointerException()
            }
        }

        /**
         * Example: 10 downTo 1 with step 3 becomes step -3 and gives 10, 7, 4, 1; 1..10 with step
         * 3 gives 1, 4, 7, 10. A zero or negative step throws.
         */
        @JvmStatic
        fun withStep(progression: IntProgression, step: Int): IntProgression {
            if (!(step > 0)) {
                throw IllegalArgumentException("Step must be positive, was: $step.")
            }
            // Keep the direction of the original progression.
            val newStep = if (progression.step <= 0) -step else step
            return IntProgression.fromClosedRange(progression.first, progression.last, newStep)
        }

        /**
         * Accepts radixes 2 through 36 inclusive.
         */
        @JvmStatic
        fun checkRadix(radix: Int) {
            val validRange: IntProgression = IntRange(2, 36)
            if (!(2 <= radix && radix <= validRange.last)) {
                throw IllegalArgumentException("radix $radix was not in valid range " + IntRange(2, 36))
            }
        }

        /**
         * The message names the runtime class, e.g. "java.lang.String cannot be cast to
         * kotlin.jvm.functions.Function2"; a null value is reported as "null".
         */
        @JvmStatic
        fun throwClassCast(value: Any?, className: String) {
            val message = (if (value == null) "null" else value.javaClass.name) + " cannot be cast to " + className
            val exception = ClassCastException(message)
            throw exception
        }

        /**
         * 0 maps to rounded, 1 to cut, and any other value falls back to rounded.
         */
        @JvmStatic
        fun createCornerTreatment(cornerFamily: Int): CornerTreatment {
            return when (cornerFamily) {
                0 -> RoundedCornerTreatment()
                1 -> CutCornerTreatment()
                else -> RoundedCornerTreatment()
            }
        }

        /**
         * Snapshots a finished SSL session as an OkHttp Handshake. A null cipher suite or protocol
         * throws IllegalStateException, while the all-null suites or protocol "NONE" throw
         * IOException. An unverified peer gives an empty peer certificate list instead of failing.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun handshakeOf(session: SSLSession): Handshake {
            val emptyList = emptyList<Certificate>()
            val cipherSuiteName = session.cipherSuite
            if (cipherSuiteName == null) {
                throw IllegalStateException("cipherSuite == null")
            }
            when (cipherSuiteName) {
                "TLS_NULL_WITH_NULL_NULL", "SSL_NULL_WITH_NULL_NULL" ->
                    throw IOException("cipherSuite == $cipherSuiteName")
            }
            val cipherSuite = CipherSuite.Companion.forJavaName(cipherSuiteName)
            val protocol = session.protocol
            if (protocol == null) {
                throw IllegalStateException("tlsVersion == null")
            }
            if ("NONE" == protocol) {
                throw IOException("tlsVersion == NONE")
            }
            val tlsVersion = TlsVersion.forJavaName(protocol)
            val peerCertificates = try {
                val certificates = session.peerCertificates
                if (certificates != null) listOf(*certificates) else emptyList
            } catch (e: SSLPeerUnverifiedException) {
                emptyList
            }
            val localCertificates = session.localCertificates
            return Handshake.get(tlsVersion, cipherSuite, peerCertificates,
                if (localCertificates != null) listOf(*localCertificates) else emptyList)
        }

        /**
         * Throws NullPointerException as soon as the list has any element; an empty list passes.
         */
        @JvmStatic
        fun requireNoElements(list: List<*>) {
            val iterator = list.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                throw NullPointerException()
            }
        }

        /**
         * Rejects strings over 10000 characters before parsing and scales of magnitude 10000 or
         * more after, e.g. "1e10000" parses with scale -10000 and is rejected.
         */
        @JvmStatic
        fun parseBigDecimal(value: String): BigDecimal {
            checkNumberLength(value)
            val decimal = BigDecimal(value)
            if (Math.abs(decimal.scale().toLong()) >= 10000L) {
                throw NumberFormatException("Number has unsupported scale: $value")
            }
            return decimal
        }

        /**
         * The string is longer than 10000 characters whenever this throws, so the 30-character
         * excerpt is always in range.
         */
        @JvmStatic
        fun checkNumberLength(value: String) {
            if (value.length > 10000) {
                throw NumberFormatException("Number string too large: " + value.substring(0, 30) + "...")
            }
        }

        /**
         * Adding an empty context would leave base unchanged, so the addition is skipped for it.
         */
        @JvmStatic
        fun foldCoroutineContext(base: CoroutineContext, context: CoroutineContext): CoroutineContext {
            return if (context !== EmptyCoroutineContext) {
                base + context
            } else {
                base
            }
        }

        /**
         * Fades the label out over duration, then hands the color, duration, label, both callbacks
         * and text to a TextFadeIn that runs when the fade ends.
         */
        @JvmStatic
        fun fadeOutAndRun(
            textColor: Int,
            duration: Int,
            view: AutoSizeLabel,
            listener: Runnable?,
            endAction: Runnable?,
            text: String?,
        ) {
            view.animate().setDuration(duration.toLong()).alpha(0.0f)
                .withEndAction(TextFadeIn(textColor, duration, view, listener, endAction, text)).start()
        }

        /**
         * Passes the label's current text color as the color argument.
         */
        @JvmStatic
        fun fadeOutWithTextColor(
            view: AutoSizeLabel,
            text: String?,
            duration: Int,
            listener: Runnable?,
            endAction: Runnable?,
        ) {
            fadeOutAndRun(view.currentTextColor, duration, view, listener, endAction, text)
        }

        /**
         * A null closeable is ignored. Without a cause, a failure in close propagates; with a
         * cause, it is added as suppressed, so the original exception stays the primary one.
         */
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (e: Throwable) {
                        addSuppressedException(cause, e)
                    }
                }
            }
        }

        /**
         * Example: 5 gives CENTER_CROP; 4 and every unlisted value give CENTER.
         */
        @JvmStatic
        fun scaleTypeFromInt(index: Int): ImageView.ScaleType {
            return when (index) {
                0 -> ImageView.ScaleType.FIT_XY
                1 -> ImageView.ScaleType.FIT_START
                2 -> ImageView.ScaleType.FIT_CENTER
                3 -> ImageView.ScaleType.FIT_END
                5 -> ImageView.ScaleType.CENTER_CROP
                6 -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.CENTER
            }
        }

        /**
         * A new default instance on each call.
         */
        @JvmStatic
        fun createEdgeTreatment(): EdgeTreatment {
            return EdgeTreatment()
        }

        /**
         * Writes the tree through Gson's JsonElement adapter, with a new Gson created on each
         * call; I/O errors from the writer propagate.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeJson(element: JsonElement, writer: JsonWriter) {
            Gson().getAdapter(JsonElement::class.java).write(writer, element)
        }

        /**
         * With no current image the new drawable is shown directly; otherwise old and new are
         * combined and cross-faded over duration ms, the old one fading out as the new one fades
         * in.
         */
        @JvmStatic
        fun crossFadeDrawable(view: ImageView, drawable: Drawable, duration: Int) {
            val current = view.drawable
            if (current == null) {
                view.setImageDrawable(drawable)
                return
            }
            val transition = TransitionDrawable(arrayOf(current, drawable))
            transition.setCrossFadeEnabled(true)
            transition.startTransition(duration)
            view.setImageDrawable(transition)
        }

        /**
         * Fades to transparent in half the duration; the end action built from the label, text and
         * duration runs after that.
         */
        @JvmStatic
        fun fadeOutView(view: AutoSizeLabel, text: String?, duration: Int) {
            view.animate().alpha(0.0f).setDuration((duration / 2).toLong())
                .withEndAction(androidx.activity.o(view, text, duration, 6)).start()
        }

        /**
         * Turns the view edge-on (90 degrees around Y) in half the duration, then a FlipAnimation
         * in mode 0 takes over; without start(), the animator begins at the next frame.
         */
        @JvmStatic
        fun rotateYAndRun(duration: Int, view: View, callback: ViewAction, listener: androidx.activity.r_2?) {
            view.animate().rotationY(90.0f).setDuration((duration / 2).toLong())
                .withEndAction(FlipAnimation(callback, view, duration, listener, 0))
        }

        /**
         * Same turn around the X axis, handing over to a FlipAnimation in mode 1 with no second
         * listener.
         */
        @JvmStatic
        fun rotateXAndRun(duration: Int, view: AutoSizeLabel, listener: androidx.activity.r_2) {
            view.animate().rotationX(90.0f).setDuration((duration / 2).toLong())
                .withEndAction(FlipAnimation(listener, view, duration, null, 1))
        }
    }
}
