/*
 * Binds to the Google Play services phenotype service through the base class g_2, passing service
 * id 51 with the given settings and callbacks. m names the binder interface, and n gives the start
 * action. i returns null for a null binder, reuses a local a_2 when queryLocalInterface returns
 * one, and otherwise wraps the binder in a new a_2.
 */
package u2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import d2.h_2;

import g2.d_2;
import g2.g_2;

public final class b_2 extends g_2 {
    @Override // g2.g_2
    public final IInterface i(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.phenotype.internal.IPhenotypeService");
        return queryLocalInterface instanceof a_2 ? (a_2) queryLocalInterface : new a_2(iBinder);
    }

    @Override // g2.g_2
    public final String m() {
        return "com.google.android.gms.phenotype.internal.IPhenotypeService";
    }

    @Override // g2.g_2
    public final String n() {
        return "com.google.android.gms.phenotype.service.START";
    }

    public b_2(Context context, Looper looper, d_2 clientSettings, d2.g_2 callbacks, h_2 failedListener) {
        super(context, looper, 51, clientSettings, callbacks, failedListener);
    }

    @Override // g2.g_2
    public final int h() {
        return 11925000;
    }
}
