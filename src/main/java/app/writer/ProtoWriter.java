/*
 * Adapts one stored delegate object to many unrelated interfaces, with the kind number recording
 * which constructor built it and therefore which casts later calls can make. Most of the methods
 * write protobuf fields to the delegate. Scalar writes put a field tag with its wire type before
 * the value. List writes either repeat the tag for each element or, when packed, write one
 * length-delimited tag, then a byte total computed in a first pass, then the bare values. The
 * kind-19 and kind-20 constructors point the output's f or b field back at this wrapper, so a
 * schema writing a nested message or group calls these same methods again. The remaining methods
 * serve other delegates: reading a big-endian ByteBuffer, building an EnumMap from a Type,
 * checking image data, walking a list of path entries in reverse, toolbar, popup-menu and pager
 * callbacks, window insets and a profile-install result code.
 */
package app.writer;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.e1;
import androidx.appcompat.widget.n_2;
import androidx.appcompat.widget.o2_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.gms.internal.clearcut.f1_2;
import com.google.android.gms.internal.clearcut.p_2;
import com.google.android.gms.internal.clearcut.s0_2;
import com.google.android.gms.internal.clearcut.x_2;
import com.google.android.gms.internal.vision.a1_2;
import com.google.android.gms.internal.vision.c3_2;
import com.google.android.gms.internal.vision.d1_2;
import com.google.android.gms.internal.vision.e2_2;
import com.google.android.gms.internal.vision.q2_2;
import com.google.android.gms.internal.vision.t0_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import h0.c2_2;
import h0.q1_2;
import h0.r1_2;
import h0.s1_2;
import h0.t1_2;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a single delegate object whose role is selected by {@link #kind}. For the protobuf
 * write methods, kind 19 targets the clearcut output stream and every other kind the vision one.
 */
public class ProtoWriter implements o2_2, app.ui.layout.z_2, e1, app.ui.layout.m_2,
        a0.t_2, z0.c_2, i0.t_2, h0.t_2, f4.o {
    /**
     * Set once by a constructor and never reassigned; its runtime type depends on which
     * constructor ran, and each method below casts it to the one type it needs without checking
     * kind, so calling a method meant for another kind fails with ClassCastException.
     */
    public final Object delegate;
    /**
     * Set by every constructor, or chosen freely by the caller in the (int, Object) constructor;
     * the write methods branch only on 19 versus everything else, and toString only on 25.
     */
    public int kind;

    /**
     * Builds the delegate from the kind alone: 14 gives an empty HashMap, 17 an empty ArrayList of
     * the kind applyTransforms casts to List, 21 the h.f_2 that build and setImageData work on,
     * and 29 a z6.n_2 paired with TimeUnit.MINUTES.
     */
    public ProtoWriter(int kind) {
        this.kind = kind;
        if (kind == 14) {
            delegate = new HashMap<>();
        } else if (kind == 17) {
            delegate = new ArrayList<>();
        } else if (kind == 21) {
            delegate = new h.f_2(7);
        } else if (kind == 29) {
            app.util.DimensionUtils.checkNotNullParameter(TimeUnit.MINUTES, "timeUnit");
            delegate = new z6.n_2(y6.TaskRunner.h, TimeUnit.MINUTES);
        } else {
            // Any kind not listed above picks one of three types by device level: s1_2 on API 30
            // and up, r1_2 on exactly 29 (the only level that fails the first test and passes the
            // second), and q1_2 on anything older.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 30) {
                delegate = new s1_2();
            } else if (sdk >= 29) {
                delegate = new r1_2();
            } else {
                delegate = new q1_2();
            }
        }
    }

    public ProtoWriter(d7.d_2 writer) {
        kind = 5;
        delegate = writer;
    }

    /**
     * Same three-way SDK split as the default branch of the int constructor, but each type is
     * built from the given insets rather than with no arguments.
     */
    public ProtoWriter(c2_2 insets) {
        kind = 10;
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            delegate = new s1_2(insets);
        } else if (i >= 29) {
            delegate = new r1_2(insets);
        } else {
            delegate = new q1_2(insets);
        }
    }

    /**
     * Kind 11 keeps the content URI, its description and the link URI together; API 25 and later
     * use the input-content wrapper, while older levels put the same three values into an
     * ItemAction built with the extra argument 5.
     */
    public ProtoWriter(Uri inputContentUri, ClipDescription description, Uri linkUri) {
        kind = 11;
        if (Build.VERSION.SDK_INT >= 25) {
            delegate = new app.input.bridge.InputContentInfoWrapper(inputContentUri, description, linkUri);
        } else {
            delegate = new ItemAction(inputContentUri, description, linkUri, 5);
        }
    }

    /**
     * Kind 8 wraps a clip and its type; API 31 and later get h0.c_2, older levels h0.e_2, both
     * built from the same two arguments.
     */
    public ProtoWriter(ClipData clip, int clipType) {
        kind = 8;
        int i = Build.VERSION.SDK_INT;
        if (i >= 31) {
            delegate = new h0.c_2(clip, clipType);
        } else {
            delegate = new h0.e_2(clip, clipType);
        }
    }

    /**
     * Both gesture constructors build the same detector with a null Handler, which makes
     * GestureDetector use the calling thread's Looper, so they must run on a thread that has one;
     * the extra int in the second constructor is not read.
     */
    public ProtoWriter(Context context, b1.w_2 simpleOnGestureListener) {
        kind = 9;
        delegate = new GestureDetector(context, simpleOnGestureListener, null);
    }
    public ProtoWriter(Context context, b1.w_2 simpleOnGestureListener, int i) {
        kind = 9;
        delegate = new GestureDetector(context, simpleOnGestureListener, null);
    }

    /**
     * Kind 12 chooses its emoji2 helper by level alone: d_2 on API 28 and later, c_2 before that.
     */
    public ProtoWriter(androidx.activity.m_2 config) {
        kind = 12;
        if (Build.VERSION.SDK_INT >= 28) {
            delegate = new androidx.emoji2.text.d_2();
        } else {
            delegate = new androidx.emoji2.text.c_2();
        }
    }

    /**
     * Kind 13 reads directly from the caller's buffer rather than a copy, so readUInt32 and
     * skipBytes move the caller's position too; forcing big-endian order makes getInt treat the
     * first byte as the most significant.
     */
    public ProtoWriter(ByteBuffer input) {
        kind = 13;
        delegate = input;
        input.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Lets the caller pair any kind with any payload; nothing checks that the payload matches the
     * type the methods called later will cast it to.
     */
    public ProtoWriter(int flags, Object payload) {
        kind = flags;
        delegate = payload;
    }

    /**
     * Kind 19 links both ways: the output's f field is set to this wrapper, and writeGroupFieldEnd
     * passes that field to the schema, so nested fields come back through these methods. A null
     * output throws before the link is made.
     */
    public ProtoWriter(x_2 output) {
        kind = 19;
        if (output == null) {
            throw new NullPointerException("output");
        }
        this.delegate = output;
        output.f = this;
    }

    /**
     * Kind 20 makes the same back-link for d1_2 through its b field, which writeMessageField and
     * writeGroupFieldDelimited pass to the schema.
     */
    public ProtoWriter(d1_2 output) {
        kind = 20;
        if (output == null) {
            throw new NullPointerException("output");
        }
        this.delegate = output;
        output.b = this;
    }

    /**
     * Kind 25 rejects a null Field at once through requireNonNull, so toString can always ask the
     * field for its description.
     */
    public ProtoWriter(Field field) {
        kind = 25;
        this.delegate = (Field) Objects.requireNonNull(field);
    }

    /**
     * Same delegate as kind 29 in the int constructor, but with a time unit chosen by the caller
     * and checked for null first.
     */
    public ProtoWriter(TimeUnit timeUnit) {
        kind = 29;
        app.util.DimensionUtils.checkNotNullParameter(timeUnit, "timeUnit");
        delegate = new z6.n_2(y6.TaskRunner.h, timeUnit);
    }

    /**
     * Adopts an existing z6.n_2 unchanged for kind 29, without the null check the TimeUnit
     * constructor makes.
     */
    public ProtoWriter(z6.n_2 chaser) {
        kind = 29;
        this.delegate = chaser;
    }

    /**
     * Always goes to d1_2, whatever the kind: the tag carries protobuf wire type 5 (fixed 32-bit),
     * then Q writes the value, which the packed lists below count as 4 bytes.
     */
    public final void writeFixed32Field(int tag, int value) {
        d1_2 w = (d1_2) delegate;
        w.A(tag, 5);
        w.Q(value);
    }

    /**
     * Kind 19 writes the whole field through E; other kinds write a wire-type-0 (varint) tag and
     * then the raw long through B, so a negative value is sent in its two's-complement form
     * without zigzag.
     */
    public final void writeUInt64Field(int tag, long value) {
        switch (kind) {
            case 19:
                ((x_2) delegate).E(tag, value);
                return;
            default:
                d1_2 w = (d1_2) delegate;
                w.A(tag, 0);
                w.B(value);
        }
    }

    /**
     * Wire type 2 marks a length-delimited field; the a1_2 value itself is handed to C right after
     * the tag.
     */
    public final void writeBytesField(int tag, a1_2 value) {
        d1_2 w = (d1_2) delegate;
        w.A(tag, 2);
        w.C(value);
    }

    /**
     * A nested message needs its byte size written before its body. The size is read from the
     * message's cache, where c returns -1 when none is stored; if missing, the schema's h computes
     * it and b stores it, so a later write skips the recount.
     */
    public final void writeMessageField(int tag, c3_2 s, Object w) {
        d1_2 wr = (d1_2) delegate;
        q2_2 p = (q2_2) w;
        wr.A(tag, 2);
        int l = ((t0_2)p).c();
        if (l == -1) {
            l = s.h(p);
            ((t0_2)p).b(l);
        }
        // H writes the length, then the schema's g writes the body into wr.b, which the kind-20
        // constructor set to this wrapper, so every nested field comes back into these methods.
        wr.H(l);
        s.g(p, wr.b);
    }

    /**
     * Works only for kind 19: F writes the whole field, tag included.
     */
    public final void writeMessage(int tag, p_2 zzai) {
        ((x_2) delegate).F(tag, zzai);
    }

    /**
     * Works only for kind 19. The schema and message are passed to H in the opposite order from
     * this method's parameters.
     */
    public final void writeGroupField(int tag, com.google.android.gms.internal.clearcut.q1_2 schema, Object w) {
        ((x_2) delegate).H(tag, (f1_2) w, schema);
    }

    /**
     * Wire type 3 opens a group on the x_2 output; it must be closed later by writeEndGroup with
     * the same tag, which writes wire type 4.
     */
    public final void writeStartGroup(int tag) {
        ((x_2) delegate).M(tag, 3);
    }

    public final void writeEndGroup(int tag) {
        ((x_2) delegate).M(tag, 4);
    }

    /**
     * Groups carry no length prefix, so unlike writeMessageField no size is computed. The body is
     * written between a start tag (wire type 3) and an end tag (wire type 4) with the same number,
     * through wr.b.
     */
    public final void writeGroupFieldDelimited(int tag, c3_2 s, Object w) {
        d1_2 wr = (d1_2) delegate;
        q2_2 p = (q2_2) w;
        wr.A(tag, 3);
        s.g(p, wr.b);
        wr.A(tag, 4);
    }

    /**
     * The x_2 counterpart of writeGroupFieldDelimited; the schema writes into wr.f, which the
     * kind-19 constructor set to this wrapper.
     */
    public final void writeGroupFieldEnd(int tag, com.google.android.gms.internal.clearcut.q1_2 schema, Object w) {
        x_2 wr = (x_2) delegate;
        f1_2 m = (f1_2) w;
        wr.M(tag, 3);
        schema.c(m, wr.f);
        wr.M(tag, 4);
    }

    /**
     * These two are the d1_2 counterparts of writeStartGroup and writeEndGroup; each start needs a
     * later end with the same tag.
     */
    public final void writeStartGroupTag(int tag) {
        ((d1_2) delegate).A(tag, 3);
    }

    public final void writeEndGroupTag(int tag) {
        ((d1_2) delegate).A(tag, 4);
    }

    /**
     * Kind 19 hands the field to U. Other kinds write a wire-type-0 tag and the value through z,
     * the same call writeUInt32Field makes.
     */
    public final void writeInt32Field(int tag, int value) {
        switch (kind) {
            case 19:
                ((x_2) delegate).U(tag, value);
                return;
            default:
                d1_2 w = (d1_2) delegate;
                w.A(tag, 0);
                w.z(value);
        }
    }

    /**
     * Works only for x_2; N receives the tag and the value together.
     */
    public final void writeBoolean(int tag, boolean value) {
        ((x_2) delegate).N(tag, value);
    }

    /**
     * A bool is a one-byte varint after a wire-type-0 tag: true is written through y as 1 and
     * false as 0.
     */
    public final void writeBoolField(int tag, boolean value) {
        d1_2 w = (d1_2) delegate;
        w.A(tag, 0);
        w.y(value ? (byte) 1 : (byte) 0);
    }

    /**
     * Works only for x_2; it passes the value to c0, the call the kind-19 branches use for floats
     * and fixed 32-bit lists.
     */
    public final void writeInt32Value(int tag, int value) {
        ((x_2) delegate).c0(tag, value);
    }

    public final void writeFixed64Field(int tag, long value) {
        switch (kind) {
            case 19:
                ((x_2) delegate).E(tag, (value << 1) ^ (value >> 63));
                return;
            default:
                // Outside kind 19, wire type 1 marks a fixed 64-bit field and N writes the value,
                // which the packed lists count as 8 bytes.
                d1_2 w = (d1_2) delegate;
                w.A(tag, 1);
                w.N(value);
        }
    }

    /**
     * Works only for x_2; it passes the value to E unchanged, the same call writeUInt64Field makes
     * for kind 19.
     */
    public final void writeFixed64Value(int tag, long value) {
        ((x_2) delegate).E(tag, value);
    }

    /**
     * Always takes the d1_2 path of writeFixed64Field, with no kind check.
     */
    public final void writeFixed64Field64(int tag, long value) {
        d1_2 w = (d1_2) delegate;
        w.A(tag, 1);
        w.N(value);
    }

    /**
     * Works only for x_2; it passes the value to V, the call the kind-19 branches use for int64,
     * double and fixed 64-bit values.
     */
    public final void writeInt64Value(int tag, long value) {
        ((x_2) delegate).V(tag, value);
    }

    /**
     * Kind 19 hands the field to X; other kinds write exactly what writeFixed32Field writes, a
     * wire-type-5 tag and then Q.
     */
    public final void writeSFixed32Field(int tag, int value) {
        switch (kind) {
            case 19:
                ((x_2) delegate).X(tag, value);
                return;
            default:
                d1_2 w = (d1_2) delegate;
                w.A(tag, 5);
                w.Q(value);
        }
    }

    public final void writeZigZagInt32Field(int tag, int value) {
        switch (kind) {
            case 19:
                ((x_2) delegate).c0(tag, value);
                return;
            default:
                d1_2 w = (d1_2) delegate;
                w.A(tag, 0);
                // ZigZag maps signed values to unsigned ones so that small negatives stay short:
                // value >> 31 is all ones for a negative value and zero otherwise, so -1 becomes
                // 1, 1 becomes 2 and -2 becomes 3 before H writes the result.
                w.H((value >> 31) ^ (value << 1));
        }
    }

    public final void writeUInt32Value(int tag, int value) {
        ((x_2) delegate).U(tag, value);
    }

    /**
     * Floats are sent as their raw IEEE 754 bit pattern, so 1.0f goes out as 0x3F800000; kind 19
     * hands those bits to c0, and other kinds use a wire-type-5 tag and Q.
     */
    public final void writeFloatField(int tag, float value) {
        switch (kind) {
            case 19:
                ((x_2) delegate).c0(tag, Float.floatToRawIntBits(value));
                return;
            default:
                d1_2 w = (d1_2) delegate;
                // getClass only forces a NullPointerException on a null delegate before anything
                // is written.
                w.getClass();
                int i = Float.floatToRawIntBits(value);
                w.A(tag, 5);
                w.Q(i);
        }
    }

    /**
     * Always writes to d1_2: a wire-type-0 tag and the value through z, the same as the non-19
     * path of writeInt32Field.
     */
    public final void writeUInt32Field(int tag, int value) {
        d1_2 w = (d1_2) delegate;
        w.A(tag, 0);
        w.z(value);
    }

    /**
     * Doubles are sent as their raw 64-bit pattern, so 1.0 becomes 0x3FF0000000000000; kind 19
     * hands that to V, and other kinds write a wire-type-1 tag and then N.
     */
    public final void writeDoubleField(int tag, double value) {
        switch (kind) {
            case 19:
                ((x_2) delegate).V(tag, Double.doubleToRawLongBits(value));
                return;
            default:
                d1_2 w = (d1_2) delegate;
                w.getClass();
                long l = Double.doubleToRawLongBits(value);
                w.A(tag, 1);
                w.N(l);
        }
    }

    /**
     * 64-bit zigzag on d1_2 only: value >> 63 is an arithmetic shift, so -3 becomes 5 and 3
     * becomes 6, which keeps small negative values to a single varint byte.
     */
    public final void writeSInt64Field(int tag, long value) {
        d1_2 w = (d1_2) delegate;
        w.A(tag, 0);
        w.B((value << 1) ^ (value >> 63));
    }

    /**
     * Outside kind 19 this writes the same bytes as writeUInt64Field, a wire-type-0 tag and then
     * B; kind 19 uses V instead.
     */
    public final void writeInt64Field(int tag, long value) {
        switch (kind) {
            case 19:
                ((x_2) delegate).V(tag, value);
                return;
            default:
                d1_2 w = (d1_2) delegate;
                w.A(tag, 0);
                w.B(value);
        }
    }

    /**
     * In packed form the output is one wire-type-2 tag, then the byte total, then bare zigzagged
     * values. The total needs a full first pass because the length comes before the data. In
     * unpacked form each element gets its own tag.
     */
    public final void writeSInt64List(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    // The size helper is given the zigzagged value, not the raw one, so the total
                    // matches what the second loop writes; -1 and 1 become 1 and 2, one byte each,
                    // for a total of 2.
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        long value = ((Long) values.get(i)).longValue();
                        total += x_2.b0((value >> 63) ^ (value << 1));
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        long value = ((Long) values.get(i)).longValue();
                        w.O((value >> 63) ^ (value << 1));
                    }
                    return;
                }
                // Unpacked, an empty list writes nothing, while the packed branch above still
                // writes a tag followed by a zero length.
                for (int i = 0; i < values.size(); i++) {
                    x_2 w = (x_2) delegate;
                    long value = ((Long) values.get(i)).longValue();
                    w.E(tag, (value >> 63) ^ (value << 1));
                }
                return;
            default:
                // Same encoding on d1_2: A writes the tag, T sizes each value, H writes the total
                // and B writes each zigzagged value.
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        long value = ((Long) values.get(i)).longValue();
                        total += d1_2.T((value >> 63) ^ (value << 1));
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        long value = ((Long) values.get(i)).longValue();
                        w2.B((value >> 63) ^ (value << 1));
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    long value = ((Long) values.get(i)).longValue();
                    w3.A(tag, 0);
                    w3.B((value >> 63) ^ (value << 1));
                }
        }
    }

    /**
     * Kind 19 zigzags the value before X writes it, so -2 arrives as 3 and 2 as 4.
     */
    public final void writeSInt32Field(int tag, int value) {
        switch (kind) {
            case 19:
                ((x_2) delegate).X(tag, (value << 1) ^ (value >> 31));
                return;
            default:
                d1_2 w = (d1_2) delegate;
                w.A(tag, 0);
                w.H(value);
        }
    }

    /**
     * Strings have no packed form: each element becomes its own length-delimited field under the
     * same tag, and an empty list writes nothing.
     */
    public final void writeStringList(int tag, List values) {
        switch (kind) {
            case 19:
                // A s0_2 list can hold either String or p_2 elements; h(i) returns the stored
                // element, a String goes through I, and any other element is cast to p_2 for F.
                if (values instanceof s0_2) {
                    s0_2 lazyList = (s0_2) values;
                    for (int i = 0; i < values.size(); i++) {
                        Object value = lazyList.h(i);
                        if (value instanceof String) {
                            ((x_2) delegate).I(tag, (String) value);
                        } else {
                            ((x_2) delegate).F(tag, (p_2) value);
                        }
                    }
                    return;
                }
                // A plain list must hold only Strings; any other element throws ClassCastException
                // partway through, after the earlier elements are already written.
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).I(tag, (String) values.get(i));
                }
                return;
            default:
                // The e2_2 case mirrors the s0_2 case on d1_2: after a wire-type-2 tag, a String
                // goes through D and any other element is cast to a1_2 and written through C.
                if (values instanceof e2_2) {
                    e2_2 lazyList = (e2_2) values;
                    for (int i = 0; i < values.size(); i++) {
                        Object value = lazyList.c(i);
                        d1_2 w = (d1_2) delegate;
                        if (value instanceof String) {
                            String text = (String) value;
                            w.A(tag, 2);
                            w.D(text);
                        } else {
                            a1_2 bytes = (a1_2) value;
                            w.A(tag, 2);
                            w.C(bytes);
                        }
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w = (d1_2) delegate;
                    String text = (String) values.get(i);
                    w.A(tag, 2);
                    w.D(text);
                }
        }
    }

    /**
     * Each element is zigzagged as (v << 1) ^ (v >> 31), so -1 becomes 1 and -64 becomes 127,
     * which still fits in one varint byte.
     */
    public final void writeSInt32Values(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    // r0 sizes each zigzagged value and n0 writes both the total and the values. A
                    // null element throws NullPointerException in this sizing loop, after the tag
                    // has already been written.
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += x_2.r0((((Integer) values.get(i)).intValue() << 1) ^ (((Integer) values.get(i)).intValue() >> 31));
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.n0((((Integer) values.get(i)).intValue() << 1) ^ (((Integer) values.get(i)).intValue() >> 31));
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).X(tag, (((Integer) values.get(i)).intValue() << 1) ^ (((Integer) values.get(i)).intValue() >> 31));
                }
                return;
            default:
                // The d1_2 side uses Z to size and H to write; its XOR operands are in the
                // opposite order from the kind-19 branch, which gives the same result because XOR
                // is commutative.
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += d1_2.Z((((Integer) values.get(i)).intValue() >> 31) ^ (((Integer) values.get(i)).intValue() << 1));
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.H((((Integer) values.get(i)).intValue() >> 31) ^ (((Integer) values.get(i)).intValue() << 1));
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    int intValue = ((Integer) values.get(i)).intValue();
                    w3.A(tag, 0);
                    w3.H((intValue >> 31) ^ (intValue << 1));
                }
        }
    }

    /**
     * The size and write helpers come in matched pairs, q0 with m0 on x_2 and U with z on d1_2;
     * the length written first is correct only because each pair agrees on how many bytes a value
     * takes.
     */
    public final void writeInt32List(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += x_2.q0(((Integer) values.get(i)).intValue());
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.m0(((Integer) values.get(i)).intValue());
                    }
                    return;
                }
                // Unpacked, each element repeats what writeInt32Field does for kind 19, tag
                // included.
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).U(tag, ((Integer) values.get(i)).intValue());
                }
                return;
            default:
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += d1_2.U(((Integer) values.get(i)).intValue());
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.z(((Integer) values.get(i)).intValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    int intValue = ((Integer) values.get(i)).intValue();
                    w3.A(tag, 0);
                    w3.z(intValue);
                }
        }
    }

    /**
     * Enums are written exactly like int32 lists, by their Integer number, using the same matched
     * size and write helpers.
     */
    public final void writeEnumList(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += x_2.q0(((Integer) values.get(i)).intValue());
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.m0(((Integer) values.get(i)).intValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).U(tag, ((Integer) values.get(i)).intValue());
                }
                return;
            default:
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += d1_2.U(((Integer) values.get(i)).intValue());
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.z(((Integer) values.get(i)).intValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    int intValue = ((Integer) values.get(i)).intValue();
                    w3.A(tag, 0);
                    w3.z(intValue);
                }
        }
    }

    /**
     * Longs are written raw, not zigzagged: b0 on x_2 or T on d1_2 sizes each value as it stands,
     * so a negative element takes its full unsigned varint width.
     */
    public final void writeInt64List(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += x_2.b0(((Long) values.get(i)).longValue());
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.O(((Long) values.get(i)).longValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).E(tag, ((Long) values.get(i)).longValue());
                }
                return;
            default:
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += d1_2.T(((Long) values.get(i)).longValue());
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.B(((Long) values.get(i)).longValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    long longValue = ((Long) values.get(i)).longValue();
                    w3.A(tag, 0);
                    w3.B(longValue);
                }
        }
    }

    /**
     * Identical in every branch to writeInt64List.
     */
    public final void writeUInt64List(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += x_2.b0(((Long) values.get(i)).longValue());
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.O(((Long) values.get(i)).longValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).E(tag, ((Long) values.get(i)).longValue());
                }
                return;
            default:
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += d1_2.T(((Long) values.get(i)).longValue());
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.B(((Long) values.get(i)).longValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    long longValue = ((Long) values.get(i)).longValue();
                    w3.A(tag, 0);
                    w3.B(longValue);
                }
        }
    }

    /**
     * Messages have no packed form: each element gets its own field, as a p_2 through F for kind
     * 19 or as an a1_2 after a wire-type-2 tag otherwise; elements are cast without checks, so a
     * mismatched element throws midway through.
     */
    public final void writeMessageList(int tag, List list) {
        switch (kind) {
            case 19:
                for (int i = 0; i < list.size(); i++) {
                    ((x_2) delegate).F(tag, (p_2) list.get(i));
                }
                return;
            default:
                for (int i = 0; i < list.size(); i++) {
                    d1_2 w = (d1_2) delegate;
                    a1_2 bytes = (a1_2) list.get(i);
                    w.A(tag, 2);
                    w.C(bytes);
                }
        }
    }

    /**
     * Fixed-width elements need no per-value sizing: the length is 8 bytes per element, so three
     * elements give 24.
     */
    public final void writeFixed64List(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    // The unboxed value is discarded, but the cast still makes a null or non-Long
                    // element throw while sizing, after the tag but before the length.
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Long) values.get(i)).longValue();
                        total += 8;
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.Y(((Long) values.get(i)).longValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).V(tag, ((Long) values.get(i)).longValue());
                }
                return;
            default:
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Long) values.get(i)).longValue();
                        total += 8;
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.N(((Long) values.get(i)).longValue());
                    }
                    return;
                }
                // Unpacked on d1_2, each element gets a wire-type-1 tag followed by its eight
                // bytes through N.
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    long longValue = ((Long) values.get(i)).longValue();
                    w3.A(tag, 1);
                    w3.N(longValue);
                }
        }
    }

    /**
     * Writes the same bytes as writeFixed64List in every branch, because signed and unsigned fixed
     * 64-bit values share one two's-complement layout.
     */
    public final void writeSFixed64List(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Long) values.get(i)).longValue();
                        total += 8;
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.Y(((Long) values.get(i)).longValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).V(tag, ((Long) values.get(i)).longValue());
                }
                return;
            default:
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Long) values.get(i)).longValue();
                        total += 8;
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.N(((Long) values.get(i)).longValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    long longValue = ((Long) values.get(i)).longValue();
                    w3.A(tag, 1);
                    w3.N(longValue);
                }
        }
    }

    /**
     * Four bytes per element, so five values give a length of 20; the values go through o0 on x_2
     * and Q on d1_2, and unpacked d1_2 elements each take wire type 5.
     */
    public final void writeFixed32List(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Integer) values.get(i)).intValue();
                        total += 4;
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.o0(((Integer) values.get(i)).intValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).c0(tag, ((Integer) values.get(i)).intValue());
                }
                return;
            default:
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Integer) values.get(i)).intValue();
                        total += 4;
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.Q(((Integer) values.get(i)).intValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    int intValue = ((Integer) values.get(i)).intValue();
                    w3.A(tag, 5);
                    w3.Q(intValue);
                }
        }
    }

    /**
     * Identical in every branch to writeFixed32List.
     */
    public final void writeSFixed32List(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Integer) values.get(i)).intValue();
                        total += 4;
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.o0(((Integer) values.get(i)).intValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).c0(tag, ((Integer) values.get(i)).intValue());
                }
                return;
            default:
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Integer) values.get(i)).intValue();
                        total += 4;
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.Q(((Integer) values.get(i)).intValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    int intValue = ((Integer) values.get(i)).intValue();
                    w3.A(tag, 5);
                    w3.Q(intValue);
                }
        }
    }

    /**
     * Each raw int is sized and written as a varint: r0 with n0 on x_2, Z with H on d1_2, the same
     * helpers writeSInt32Values uses after zigzag.
     */
    public final void writeUInt32List(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += x_2.r0(((Integer) values.get(i)).intValue());
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.n0(((Integer) values.get(i)).intValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).X(tag, ((Integer) values.get(i)).intValue());
                }
                return;
            default:
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        total += d1_2.Z(((Integer) values.get(i)).intValue());
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.H(((Integer) values.get(i)).intValue());
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    int intValue = ((Integer) values.get(i)).intValue();
                    w3.A(tag, 0);
                    w3.H(intValue);
                }
        }
    }

    /**
     * Eight bytes per double, written as raw bits through Y on x_2 or N on d1_2, so two values
     * give a length of 16.
     */
    public final void writeDoubleList(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Double) values.get(i)).doubleValue();
                        total += 8;
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.Y(Double.doubleToRawLongBits(((Double) values.get(i)).doubleValue()));
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).V(tag, Double.doubleToRawLongBits(((Double) values.get(i)).doubleValue()));
                }
                return;
            default:
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Double) values.get(i)).doubleValue();
                        total += 8;
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.N(Double.doubleToRawLongBits(((Double) values.get(i)).doubleValue()));
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    double doubleValue = ((Double) values.get(i)).doubleValue();
                    w3.getClass();
                    long doubleToRawLongBits = Double.doubleToRawLongBits(doubleValue);
                    w3.A(tag, 1);
                    w3.N(doubleToRawLongBits);
                }
        }
    }

    /**
     * Four bytes per float; floatToRawIntBits keeps the exact bits, including NaN payloads, so
     * 0.5f is written as 0x3F000000.
     */
    public final void writeFloatList(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Float) values.get(i)).floatValue();
                        total += 4;
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.o0(Float.floatToRawIntBits(((Float) values.get(i)).floatValue()));
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    x_2 w2 = (x_2) delegate;
                    w2.c0(tag, Float.floatToRawIntBits(((Float) values.get(i)).floatValue()));
                }
                return;
            default:
                if (packed) {
                    d1_2 w3 = (d1_2) delegate;
                    w3.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Float) values.get(i)).floatValue();
                        total += 4;
                    }
                    w3.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w3.Q(Float.floatToRawIntBits(((Float) values.get(i)).floatValue()));
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w4 = (d1_2) delegate;
                    float floatValue = ((Float) values.get(i)).floatValue();
                    w4.getClass();
                    int bits = Float.floatToRawIntBits(floatValue);
                    w4.A(tag, 5);
                    w4.Q(bits);
                }
        }
    }

    /**
     * One byte per bool, so the length equals the element count: [true, false, true] gives length
     * 3 followed by 1, 0, 1.
     */
    public final void writeBoolList(int tag, List values, boolean packed) {
        switch (kind) {
            case 19:
                if (packed) {
                    x_2 w = (x_2) delegate;
                    w.M(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Boolean) values.get(i)).booleanValue();
                        total++;
                    }
                    w.n0(total);
                    for (int i = 0; i < values.size(); i++) {
                        w.D(((Boolean) values.get(i)).booleanValue() ? (byte)1 : (byte)0);
                    }
                    return;
                }
                for (int i = 0; i < values.size(); i++) {
                    ((x_2) delegate).N(tag, ((Boolean) values.get(i)).booleanValue());
                }
                return;
            default:
                if (packed) {
                    d1_2 w2 = (d1_2) delegate;
                    w2.A(tag, 2);
                    int total = 0;
                    for (int i = 0; i < values.size(); i++) {
                        ((Boolean) values.get(i)).booleanValue();
                        total++;
                    }
                    w2.H(total);
                    for (int i = 0; i < values.size(); i++) {
                        w2.y(((Boolean) values.get(i)).booleanValue() ? (byte)1 : (byte)0);
                    }
                    return;
                }
                // Unpacked, each bool gets its own wire-type-0 tag, so each element takes at least
                // two bytes.
                for (int i = 0; i < values.size(); i++) {
                    d1_2 w3 = (d1_2) delegate;
                    boolean booleanValue = ((Boolean) values.get(i)).booleanValue();
                    w3.A(tag, 0);
                    w3.y(booleanValue ? (byte) 1 : (byte) 0);
                }
        }
    }

    /**
     * Reads b from the given z.f_2; neither this method nor p uses the delegate, so any kind can
     * answer these two calls.
     */
    @Override
    public final int o(Object font) {
        return ((z.f_2) font).b;
    }

    @Override
    public final boolean p(Object font) {
        return ((z.f_2) font).c;
    }

    /**
     * Calling position through Buffer binds to the Buffer method, which every Java version has.
     * Moving past the limit, or below zero with a negative count, throws IllegalArgumentException.
     */
    public final void skipBytes(int count) {
        ((Buffer) (ByteBuffer) delegate).position(((ByteBuffer) delegate).position() + count);
    }

    /**
     * getInt reads four bytes as a signed big-endian int, and masking with 0xFFFFFFFF widens it
     * without sign extension, so the bytes FF FF FF FE give 4294967294 instead of -2; fewer than
     * four remaining bytes throws BufferUnderflowException.
     */
    public final long readUInt32() {
        return ((ByteBuffer) delegate).getInt() & 4294967295L;
    }

    /**
     * A g0_2 menu first has k().c(false) called on it; then the presenter's callback k, if one is
     * set, gets the same two arguments, and with no callback the call ends there.
     */
    @Override
    public final void a(app.ui.layout.o menu, boolean allMenusAreClosing) {
        if (menu instanceof app.ui.layout.g0_2) {
            menu.k().c(false);
        }
        app.ui.layout.z_2 callback = ((n_2) delegate).k;
        if (callback != null) {
            callback.a(menu, allMenusAreClosing);
        }
    }

    /**
     * The listeners run only when the presenter in toolbar.g.z is missing or its k() returns
     * false. Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
     * during t() do not disturb the loop.
     */
    @Override
    public final void c(app.ui.layout.o menu) {
        Toolbar toolbar = (Toolbar) delegate;
        n_2 presenter = toolbar.g.z;
        boolean showing = false;
        if (presenter != null && presenter.k()) {
            showing = true;
        }
        if (!showing) {
            Iterator it = ((CopyOnWriteArrayList) toolbar.M.c).iterator();
            while (it.hasNext()) {
                ((androidx.fragment.app.g0_2) it.next()).a.t();
            }
        }
        toolbar.getClass();
    }

    /**
     * Steps back one page: the target is the current item of the view passed in minus one, so page
     * 3 asks for page 2. The move happens only when owner.f's x flag is set, and true is returned
     * either way.
     */
    @Override
    public final boolean d(View view) {
        j1.PagerView current = (j1.PagerView) view;
        j1.l_2 owner = (j1.l_2) delegate;
        int item = current.getCurrentItem() - 1;
        j1.PagerView pager = owner.f;
        if (pager.x) {
            pager.c(item, true);
        }
        return true;
    }

    /**
     * Turns the stored Type into an empty EnumMap keyed by its first type argument, so
     * EnumMap<Color, String> yields new EnumMap(Color.class). A raw type, or an argument that is a
     * wildcard or type variable rather than a Class, is rejected with d4.q_2.
     */
    @Override
    public final Object m() {
        Type type = (Type) delegate;
        if (type instanceof ParameterizedType) {
            Type type2 = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (type2 instanceof Class) {
                return new EnumMap<>((Class) type2);
            }
            throw new d4.q_2("Invalid EnumMap type: " + type.toString());
        }
        throw new d4.q_2("Invalid EnumMap type: " + type.toString());
    }

    /**
     * Returns false for the presenter's own menu i without asking the callback. Any other menu
     * must be a g0_2, or the cast throws; it is passed to callback k, and the result is false when
     * no callback is set.
     */
    @Override
    public final boolean e(app.ui.layout.o menu) {
        if (menu == ((n_2) delegate).i) {
            return false;
        }
        ((app.ui.layout.g0_2) menu).A.getClass();
        app.ui.layout.z_2 callback = ((n_2) delegate).k;
        if (callback != null) {
            return callback.e(menu);
        }
        return false;
    }

    /**
     * Casts the delegate to t1_2 and returns what its b() builds, so this works only on wrappers
     * whose delegate is of that type.
     */
    public final c2_2 getBuilder() {
        return ((t1_2) delegate).b();
    }

    /**
     * Replaces the dialog's inset callback on every call. The old callback is removed from the
     * bottom sheet's W list first, so callbacks do not pile up. The new one is built from dialog.o
     * and the new insets, applied to the window, and added only if not already present. The insets
     * are returned unchanged.
     */
    @Override
    public final c2_2 b(View view, c2_2 c2Var) {
        i3.g_2 dialog = (i3.g_2) this.delegate;
        i3.f_2 oldCallback = dialog.s;
        if (oldCallback != null) {
            dialog.l.W.remove(oldCallback);
        }
        i3.f_2 newCallback = new i3.f_2(dialog.o, c2Var);
        dialog.s = newCallback;
        newCallback.e(dialog.getWindow());
        BottomSheetBehavior bottomSheetBehavior = dialog.l;
        i3.f_2 callback = dialog.s;
        ArrayList arrayList = bottomSheetBehavior.W;
        if (!arrayList.contains(callback)) {
            arrayList.add(callback);
        }
        return c2Var;
    }

    @Override
    public final String toString() {
        switch (kind) {
            // Only kind 25 shows the wrapped Field's description; every other kind falls back to
            // Object's class-name-and-hash form.
            case 25:
                return ((Field) delegate).toString();
            default:
                return super.toString();
        }
    }
    /**
     * Returns the delegate itself, not a copy, once b or d has been set (setImageData sets b).
     * With neither set, m_2.x runs on c and then IllegalStateException is thrown.
     */
    public final h.f_2 build() {
        if (((h.f_2) delegate).b == null && ((h.f_2) delegate).d == null) {
            androidx.activity.m_2.x(((h.f_2) delegate).c);
            throw new IllegalStateException("Missing image data.  Call either setBitmap or setImageData to specify the image");
        }
        return (h.f_2) delegate;
    }

    /**
     * Puts every signature's bytes, in array order, into one inner list and wraps it in a
     * single-element outer list; the authority and package name come from info, and an empty
     * signature array yields one empty inner list.
     */
    public final androidx.appcompat.widget.s_2 buildEmojiFontConfig(ProviderInfo info, PackageManager manager) throws PackageManager.NameNotFoundException {
        String authority = info.authority;
        String packageName = info.packageName;
        Signature[] signatures = ((w3.e_2) delegate).s(manager, packageName);
        ArrayList arrayList = new ArrayList();
        for (Signature signature : signatures) {
            arrayList.add(signature.toByteArray());
        }
        return new androidx.appcompat.widget.s_2(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(arrayList));
    }

    /**
     * Accepts the buffer only when its capacity is at least width times height, so 640 by 480
     * needs a capacity of 307200; capacity, not remaining bytes, is what is checked. On success
     * the buffer is stored by reference and the sizes go into the a3.e_2 held in the delegate's a
     * field. On failure nothing changes.
     */
    public final void setImageData(ByteBuffer bytes, int width, int height) {
        if (bytes.capacity() >= width * height) {
            ((h.f_2) delegate).b = bytes;
            a3.e_2 intColor = (a3.e_2) ((h.f_2) delegate).a;
            intColor.a = width;
            intColor.b = height;
            return;
        }
        throw new IllegalArgumentException("Invalid image data size.");
    }

    /**
     * Walks the list from the last entry to the first, skipping null entries and those whose a
     * flag is set. Each remaining entry passes d and e divided by 100 and f divided by 360 to
     * w1.g_2.a, so 25, 75 and 90 become 0.25, 0.75 and 0.25.
     */
    public final void applyTransforms(Path path) {
        List list = (List) delegate;
        for (int i = list.size() - 1; i >= 0; --i) {
            m1.t_2 trimPath = (m1.t_2) list.get(i);
            if (trimPath != null && !trimPath.a) {
                w1.g_2.a(path, trimPath.d.l() / 100.0f, trimPath.e.l() / 100.0f, trimPath.f.l() / 360.0f);
            }
        }
    }

    /**
     * Clears every pending message on the popup handler, since a null token matches all of them,
     * then looks for the entry whose menu is the given one. If found, a g_2 runnable holding the
     * following entry, or null when the menu is last, is posted 200 ms later with the menu as its
     * token, so l can cancel just that post. A menu not in the list still clears the handler but
     * posts nothing.
     */
    @Override
    public final void f(app.ui.layout.o menu, app.ui.layout.q_2 item) {
        app.ui.layout.i_2 popup = (app.ui.layout.i_2) delegate;
        Handler handler = popup.m;
        handler.removeCallbacksAndMessages(null);
        int size = popup.o.size();
        int index = -1;
        int position = 0;
        while (true) {
            if (position >= size) {
                break;
            } else if (menu == ((app.ui.layout.PopupEntry) popup.o.get(position)).b) {
                index = position;
                break;
            } else {
                position++;
            }
        }
        if (index != -1) {
            int next = index + 1;
            app.ui.layout.PopupEntry nextEntry = next < popup.o.size() ? (app.ui.layout.PopupEntry) popup.o.get(next) : null;
            app.ui.layout.g_2 runnable = new app.ui.layout.g_2(this, nextEntry, item, menu, 0);
            popup.m.postAtTime(runnable, menu, SystemClock.uptimeMillis() + 200L);
        }
    }

    /**
     * Forwards to the shared n2.f_2.x instance; the delegate is not used.
     */
    @Override
    public final void g() {
        n2.f_2.x.g();
    }

    /**
     * Forwards to the shared instance first, then sets the broadcast result code on the stored
     * ProfileInstallReceiver; data is not passed to the receiver.
     */
    @Override
    public final void h(int resultCode, Object data) {
        n2.f_2.x.h(resultCode, data);
        ((ProfileInstallReceiver) delegate).setResultCode(resultCode);
    }

    /**
     * i, j and n do nothing for any code or value.
     */
    @Override
    public void i(int code) {}

    @Override
    public void j(int code) {}

    @Override
    public void n(int code, float value) {}

    /**
     * Returns false whenever the delegate passes the Toolbar cast, so the item is never reported
     * as handled here.
     */
    @Override
    public final boolean k(app.ui.layout.o menu, MenuItem menuItem) {
        ((Toolbar) delegate).getClass();
        return false;
    }

    /**
     * Removes only the messages posted with this menu as their token, such as the delayed runnable
     * from f, and leaves posts for other menus in place.
     */
    @Override
    public final void l(app.ui.layout.o menu, MenuItem menuItem) {
        ((app.ui.layout.i_2) delegate).m.removeCallbacksAndMessages(menu);
    }
}
