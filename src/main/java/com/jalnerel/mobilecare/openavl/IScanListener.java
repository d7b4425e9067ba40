package com.jalnerel.mobilecare.openavl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The scan events that OpenAVLService sends back to the client that set it (IAVLScanService
 * .setScanListener), one transaction code each, in the style of IAVLScanService.
 */
public interface IScanListener extends IInterface {
    void onScanStart() throws RemoteException;

    void onScanCount(int count) throws RemoteException;

    void onScanFinished() throws RemoteException;

    void onScanSingleEnd(int level, String name, String packageName, String path) throws RemoteException;

    void onScanSingleIng(String name, String packageName, String path) throws RemoteException;

    void onScanStop() throws RemoteException;

    void onCrash() throws RemoteException;

    abstract class Stub extends Binder implements IScanListener {
        static final String DESCRIPTOR = "com.jalnerel.mobilecare.openavl.IScanListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScanListener) {
                return (IScanListener) local;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 7) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    onScanStart();
                    break;
                case 2:
                    onScanCount(data.readInt());
                    break;
                case 3:
                    onScanFinished();
                    break;
                case 4:
                    onScanSingleEnd(data.readInt(), data.readString(), data.readString(), data.readString());
                    break;
                case 5:
                    onScanSingleIng(data.readString(), data.readString(), data.readString());
                    break;
                case 6:
                    onScanStop();
                    break;
                default:
                    onCrash();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IScanListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            public void onScanStart() throws RemoteException {
                call(1, start());
            }

            public void onScanCount(int count) throws RemoteException {
                Parcel data = start();
                data.writeInt(count);
                call(2, data);
            }

            public void onScanFinished() throws RemoteException {
                call(3, start());
            }

            public void onScanSingleEnd(int level, String name, String packageName, String path) throws RemoteException {
                Parcel data = start();
                data.writeInt(level);
                data.writeString(name);
                data.writeString(packageName);
                data.writeString(path);
                call(4, data);
            }

            public void onScanSingleIng(String name, String packageName, String path) throws RemoteException {
                Parcel data = start();
                data.writeString(name);
                data.writeString(packageName);
                data.writeString(path);
                call(5, data);
            }

            public void onScanStop() throws RemoteException {
                call(6, start());
            }

            public void onCrash() throws RemoteException {
                call(7, start());
            }
        }
    }
}
