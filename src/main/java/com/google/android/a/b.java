package com.google.android.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A <code>Binder</code> that is also an <code>IInterface</code>.
 */
public class b extends Binder implements IInterface {

    /**
     * Gets every transaction Binder's default handling doesn't consume; for codes up to 0x00FFFFFF
     * the descriptor is already enforced.
     */
    public boolean Z0(int code, Parcel data, Parcel reply) {
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // If code > 0x00FFFFFF let the default onTransact handle it first and dispatch to the
        // subclass if super fails.
        if (code > 0x00FFFFFF) {
            // System codes the default rejects still reach Z0, so it must accept codes outside the
            // user range.
            if (super.onTransact(code, data, reply, flags)) return true;
        } else {
            // Enforce the interface descriptor for user-defined transaction codes
             data.enforceInterface(this.getInterfaceDescriptor());
        }
        return Z0(code, data, reply);
    }

    @Override
    public final IBinder asBinder() {
        // Can't be a proxy.
        return this;
    }
}
