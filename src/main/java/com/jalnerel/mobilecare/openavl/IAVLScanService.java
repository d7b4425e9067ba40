/*
 * Binder protocol between scan clients and the scanning service, written in the shape Android's
 * AIDL generates. Stub is the service side: asInterface hands back a local object or a Proxy, and
 * onTransact decodes each incoming transaction and calls the implementation. Proxy is the client
 * side: each method writes the interface token and its arguments, makes a blocking transact call
 * with codes 1 to 5, and reads back an exception marker and an optional int. The argument order
 * written by Proxy must match the order read in onTransact for each code.
 */
package com.jalnerel.mobilecare.openavl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAVLScanService extends IInterface
{
  public abstract int fastScan()
    throws RemoteException;

  public abstract int sdScan(List<String> pDirList)
    throws RemoteException;

  public abstract void setScanListener(IScanListener mListener)
    throws RemoteException;

  public abstract void stopScan(boolean mbStopScan)
    throws RemoteException;

  public abstract int deepScan()
    throws RemoteException;

  public static abstract class Stub extends Binder implements IAVLScanService
  {
    private static final String DESCRIPTOR = "com.jalnerel.mobilecare.openavl.IAVLScanService";
    /**
     * Codes used on both sides: 1 fastScan, 2 deepScan, 3 sdScan, 4 stopScan, 5 setScanListener;
     * onTransact and Proxy use the same numbers as literals.
     */
    static final int TRANSACTION_deepScan = 2;
    static final int TRANSACTION_fastScan = 1;
    static final int TRANSACTION_sdScan = 3;
    static final int TRANSACTION_setScanListener = 5;
    static final int TRANSACTION_stopScan = 4;

    /**
     * Registering this object under the descriptor lets queryLocalInterface find it when the
     * caller shares the process.
     */
    public Stub()
    {
      attachInterface(this, "com.jalnerel.mobilecare.openavl.IAVLScanService");
    }

    /**
     * A same-process binder yields the implementation itself, so calls skip parceling; any other
     * binder is wrapped in a Proxy, and null in gives null out.
     */
    public static IAVLScanService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.jalnerel.mobilecare.openavl.IAVLScanService");
      if ((localInterface != null) && ((localInterface instanceof IAVLScanService)))
        return (IAVLScanService)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Each case checks the caller's interface token with enforceInterface, calls the
     * implementation, then writes the no-exception header before any return value.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // IBinder.INTERFACE_TRANSACTION
      case 1598968902:
        reply.writeString("com.jalnerel.mobilecare.openavl.IAVLScanService");
        return true;
      case 1:
        data.enforceInterface("com.jalnerel.mobilecare.openavl.IAVLScanService");
        int fastScanResult = fastScan();
        reply.writeNoException();
        reply.writeInt(fastScanResult);
        return true;
      case 2:
        data.enforceInterface("com.jalnerel.mobilecare.openavl.IAVLScanService");
        int deepScanResult = deepScan();
        reply.writeNoException();
        reply.writeInt(deepScanResult);
        return true;
      case 3:
        data.enforceInterface("com.jalnerel.mobilecare.openavl.IAVLScanService");
        // createStringArrayList reads back what Proxy.sdScan wrote with writeStringList.
        int sdScanResult = sdScan(data.createStringArrayList());
        reply.writeNoException();
        reply.writeInt(sdScanResult);
        return true;
      case 4:
        data.enforceInterface("com.jalnerel.mobilecare.openavl.IAVLScanService");
        // The boolean arrives as an int, and any nonzero value counts as true.
        stopScan(data.readInt() != 0);
        reply.writeNoException();
        return true;
      // Code 5 has no statements, so it leaves the switch and runs the setScanListener handling
      // below; every other code has already returned inside the switch.
      case 5:
      }
      data.enforceInterface("com.jalnerel.mobilecare.openavl.IAVLScanService");
      // The binder from the caller is wrapped as an IScanListener; a null binder yields a null
      // listener, which clears it on the service.
      setScanListener(IScanListener.Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    }

    /**
     * Client-side implementation used when the service lives in another process.
     */
    private static class Proxy
      implements IAVLScanService
    {
      private IBinder remote;

      Proxy(IBinder binder)
      {
        this.remote = binder;
      }

      public IBinder asBinder()
      {
        return this.remote;
      }

      public int deepScan()
        throws RemoteException
      {
        // Parcels come from the system pool and are recycled in finally even when transact throws;
        // flag 0 makes the call two-way, so it blocks until the service replies.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.jalnerel.mobilecare.openavl.IAVLScanService");
          this.remote.transact(2, data, reply, 0);
          // readException rethrows any exception the service wrote before the result is read.
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int fastScan()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.jalnerel.mobilecare.openavl.IAVLScanService");
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getDescriptor()
      {
        return "com.jalnerel.mobilecare.openavl.IAVLScanService";
      }

      public int sdScan(List<String> pDirList)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.jalnerel.mobilecare.openavl.IAVLScanService");
          data.writeStringList(pDirList);
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setScanListener(IScanListener mListener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.jalnerel.mobilecare.openavl.IAVLScanService");
          // A null listener is sent as a null binder, which the service side turns back into null.
          data.writeStrongBinder(mListener != null ? mListener.asBinder() : null);
          this.remote.transact(5, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void stopScan(boolean mbStopScan)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.jalnerel.mobilecare.openavl.IAVLScanService");
          // Encoded as 1 or 0 to match the nonzero test in onTransact.
          data.writeInt(mbStopScan ? 1 : 0);
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
