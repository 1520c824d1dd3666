/*
 * Binder base for IInterface stubs: it attaches itself under the given descriptor, acts as its own
 * binder, and routes transactions to H1, which throws here, so subclasses override H1.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base Binder for IInterface stubs: checks the interface token and hands
 * the transaction on to {@link #H1(int, Parcel, Parcel)}.
 */
public class zab extends Binder implements IInterface {

    public zab(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int targetCode, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes above 0xffffff (Binder.LAST_CALL_TRANSACTION) go to Binder's built-in handling
        // first; lower codes must carry this descriptor's token.
        if (targetCode > 0xffffff) {
            if (super.onTransact(targetCode, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return H1(targetCode, data, reply);
    }

    public boolean H1(int code, Parcel data, Parcel reply) {
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
