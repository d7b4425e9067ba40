/*
 * Server-side half of the same Binder interface. A concrete subclass supplies the five service
 * methods, and onTransact unpacks each incoming Parcel, checks the descriptor token, calls the
 * matching method and writes a no-exception header plus any int result. Callers holding an IBinder
 * go through asInterface, which returns the object itself when it is found locally and wraps the
 * binder in an IAVLScanService$Stub$Proxy otherwise.
 */
package com.jalnerel.mobilecare.openavl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IAVLScanService$Stub
        extends Binder
        implements IAVLScanService {
    public IAVLScanService$Stub() {
        // This registers the object under the descriptor so that queryLocalInterface in
        // asInterface can find it and skip the proxy for in-process callers.
        attachInterface(this, "com.jalnerel.mobilecare.openavl.IAVLScanService");
    }

    public static IAVLScanService asInterface(IBinder binder) {
        IAVLScanService service;
        if (binder == null) {
            service = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface(
                    "com.jalnerel.mobilecare.openavl.IAVLScanService");
            // If a local interface of another type is registered under the same descriptor, the
            // instanceof check fails and the binder is wrapped in a proxy instead.
            service = localInterface != null && localInterface instanceof IAVLScanService
                    ? (IAVLScanService) localInterface
                    : new IAVLScanService$Stub$Proxy(binder);
        }
        return service;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        boolean handled = true;
        switch (code) {
        case 1: {
            // enforceInterface checks the token that the proxy writes first and rejects parcels
            // that carry a different descriptor.
            data.enforceInterface("com.jalnerel.mobilecare.openavl.IAVLScanService");
            int result = getStatus();
            reply.writeNoException();
            reply.writeInt(result);
            break;
        }
        case 2: {
            data.enforceInterface("com.jalnerel.mobilecare.openavl.IAVLScanService");
            int result = getVirusCount();
            reply.writeNoException();
            reply.writeInt(result);
            break;
        }
        case 3: {
            data.enforceInterface("com.jalnerel.mobilecare.openavl.IAVLScanService");
            // createStringArrayList yields null when the proxy sent a null list, so startScan can
            // receive null.
            int result = startScan(data.createStringArrayList());
            reply.writeNoException();
            reply.writeInt(result);
            break;
        }
        case 4:
            data.enforceInterface("com.jalnerel.mobilecare.openavl.IAVLScanService");
            setAutoScan(data.readInt() != 0);
            reply.writeNoException();
            break;
        case 5:
            data.enforceInterface("com.jalnerel.mobilecare.openavl.IAVLScanService");
            // A null binder becomes a null listener here, matching what the proxy sends for a null
            // IScanListener.
            setScanListener(IScanListener$Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            break;
        // This answers with the descriptor string alone and, unlike the other codes, reads no
        // interface token.
        case 1598968902:
            reply.writeString("com.jalnerel.mobilecare.openavl.IAVLScanService");
            break;
        default:
            // Codes this switch does not handle go to Binder's default handling, and its return
            // value reports whether the code was recognised.
            handled = super.onTransact(code, data, reply, flags);
            break;
        }
        return handled;
    }
}
