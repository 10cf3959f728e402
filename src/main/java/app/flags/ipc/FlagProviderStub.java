/*
 * Receives binder calls for a flag lookup interface and hands each one to the service that
 * subclasses this stub. The constructor registers the stub under its interface descriptor.
 * onTransact checks that descriptor for ordinary codes, reads the arguments in the order each code
 * defines and calls the matching service method. It then writes a no-exception header and the
 * result into the reply.
 */
package app.flags.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import m2.BinderWrapper;

import o2.FlagProvider;
import o2.FlagProviderService;

public abstract class FlagProviderStub extends Binder implements IInterface {

    public FlagProviderStub() {
        // Attaching under the descriptor lets queryLocalInterface return this object to callers in
        // the same process, and getInterfaceDescriptor returns it for the check in onTransact.
        this.attachInterface(this, "com.google.android.gms.flags.IFlagProvider");
    }

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        boolean result = false;
        // Codes above the last user transaction are handled by Binder itself
        if (code > 16777215) {
            result = super.onTransact(code, parcel, reply, flags);
        } else {
            // enforceInterface throws SecurityException when the caller's first token is a
            // different descriptor, and consumes that token so the reads below start at the first
            // argument.
            parcel.enforceInterface(this.getInterfaceDescriptor());
        }

        if (!result) {
            FlagProvider service = (FlagProviderService) this;

            switch (code) {
                case 1:
                    service.init(BinderWrapper.asInterface(parcel.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 2:
                    result = service.getBooleanFlagValue(parcel.readString(), parcel.readInt() != 0, parcel.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                case 3:
                    int value = service.getIntFlagValue(parcel.readString(), parcel.readInt(), parcel.readInt());
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                case 4:
                    long longValue = service.getLongFlagValue(parcel.readString(), parcel.readLong(), parcel.readInt());
                    reply.writeNoException();
                    reply.writeLong(longValue);
                    break;
                case 5:
                    String getStringFlagValue = service.getStringFlagValue(parcel.readString(), parcel.readString(), parcel.readInt());
                    reply.writeNoException();
                    reply.writeString(getStringFlagValue);
                    break;
                default:
                    // Unknown codes return false, which tells Binder the call was not handled.
                    return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
