/*
 * Client-side half of a Binder interface. Each method writes the interface descriptor and its
 * arguments into a Parcel, sends it through the wrapped IBinder under a fixed transaction code
 * from 1 to 5, rethrows any exception the remote side reported, and then reads the int result if
 * there is one. The codes and the argument order must match the switch in
 * IAVLScanService$Stub.onTransact exactly; otherwise the remote side runs the wrong method or
 * misreads the data. Both parcels are recycled in finally, so they go back to the pool even when
 * transact or readException throws.
 */
package com.jalnerel.mobilecare.openavl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class IAVLScanService$Stub$Proxy
        implements IAVLScanService {
    private IBinder remote;

    /**
     * IAVLScanService$Stub.asInterface creates this proxy when the binder has no matching local
     * implementation.
     */
    IAVLScanService$Stub$Proxy(IBinder binder) {
        this.remote = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public int getStatus()
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(
                    "com.jalnerel.mobilecare.openavl.IAVLScanService");
            // Flags 0 makes this a blocking two-way call, so reply is filled before transact
            // returns.
            this.remote.transact(1, data, reply, 0);
            // This must come before reading the result, because it consumes the exception header
            // the stub writes with writeNoException and throws if the remote side reported an
            // exception.
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getVirusCount()
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(
                    "com.jalnerel.mobilecare.openavl.IAVLScanService");
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int startScan(List<String> paths)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(
                    "com.jalnerel.mobilecare.openavl.IAVLScanService");
            // A null list is written as a marker that the stub's createStringArrayList reads back
            // as null.
            data.writeStringList(paths);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setAutoScan(boolean enabled)
            throws RemoteException {
        // Booleans travel as ints: true becomes 1 and false stays 0, and the stub decodes them
        // with readInt() != 0.
        int i = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(
                    "com.jalnerel.mobilecare.openavl.IAVLScanService");
            if (enabled) {
                i = 1;
            }
            data.writeInt(i);
            this.remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setScanListener(IScanListener listener)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(
                    "com.jalnerel.mobilecare.openavl.IAVLScanService");
            // A null listener is sent as a null binder, which reaches the service as a null
            // IScanListener through IScanListener$Stub.asInterface.
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            this.remote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
