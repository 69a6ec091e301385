/*
 * Binder contract through which an activity and a service exchange the magazine download list and
 * a callback for download state. Stub.asInterface returns the service's own Stub in the same
 * process and otherwise a Proxy. The Proxy writes each call into a Parcel, sends it with a
 * transaction code and reads the reply. On the service side, Stub.onTransact decodes the Parcel,
 * calls the real method and writes the reply in the order the Proxy reads it. _Parcel encodes a
 * possibly null MagazineDataModel as a 0/1 flag followed by the object.
 */
package kr.co.telredex.magazine.common.service;

import kr.co.telredex.magazine.common.model.MagazineDataModel;

/**
 * Service 와 Activity 사이에서 매거진 다운로드 목록과 상태를 주고 받기 위한 인터페이스.
 */
public interface IMagazineDownloadNotificationService extends android.os.IInterface
{
  /**
   * Written as the interface token by every Proxy call and checked by enforceInterface in
   * onTransact, so both processes must use the same string.
   */
  public static final java.lang.String DESCRIPTOR = "kr.co.telredex.magazine.common.service.IMagazineDownloadNotificationService";
  public void addMagazineDownloadList(MagazineDataModel magazineDataModel) throws android.os.RemoteException;
  public boolean removeMagazineDownloadList(MagazineDataModel magazineDataModel) throws android.os.RemoteException;
  public boolean isDownloading(MagazineDataModel magazineDataModel) throws android.os.RemoteException;
  /**
  * 콜백 등록 함수
  */
  public void registerCallback(IMagazineDownloadNotificationServiceCallback cb) throws android.os.RemoteException;
  /**
  * 콜백 해지 함수
  */
  public void unregisterCallback(IMagazineDownloadNotificationServiceCallback cb) throws android.os.RemoteException;
  /**
  * Default implementation for IMagazineDownloadNotificationService.
  */
  public static class Default implements IMagazineDownloadNotificationService
  {
    /**
     * Default does nothing: the list methods return false, the callback methods are ignored, and
     * asBinder returns null.
     */
    @Override public void addMagazineDownloadList(MagazineDataModel magazineDataModel) throws android.os.RemoteException
    {
    }
    @Override public boolean removeMagazineDownloadList(MagazineDataModel magazineDataModel) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isDownloading(MagazineDataModel magazineDataModel) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void registerCallback(IMagazineDownloadNotificationServiceCallback cb) throws android.os.RemoteException
    {
    }
    @Override public void unregisterCallback(IMagazineDownloadNotificationServiceCallback cb) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IMagazineDownloadNotificationService
  {
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; Proxy and Stub must use
     * the same numbers, so reordering them changes what each side thinks was called.
     */
    static final int TRANSACTION_addMagazineDownloadList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_removeMagazineDownloadList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_isDownloading = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR so queryLocalInterface can find it when the caller
      // is in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an kr.co.telredex.magazine.common.service.IMagazineDownloadNotificationService interface,
     * generating a proxy if needed.
     */
    public static IMagazineDownloadNotificationService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A non-null local interface means the caller shares the process, so the Stub is returned
      // directly and arguments are passed by reference without Parcel copying.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IMagazineDownloadNotificationService))) {
        return ((IMagazineDownloadNotificationService)iin);
      }
      // Any other binder is wrapped, so each call goes through transact.
      return new IMagazineDownloadNotificationService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // The token is checked only for this interface's call codes; system codes such as
      // INTERFACE_TRANSACTION carry no token.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // Answers a descriptor query with the name this Stub was attached under.
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_addMagazineDownloadList:
        {
          MagazineDataModel _arg0;
          // Reads the 0/1 flag and then the model, giving null when the caller passed null.
          _arg0 = _Parcel.readTypedObject(data, MagazineDataModel.CREATOR);
          this.addMagazineDownloadList(_arg0);
          // The reply is laid out as an exception header, then the argument written back as flag
          // plus object, which the Proxy copies into the caller's model.
          reply.writeNoException();
          _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_removeMagazineDownloadList:
        {
          MagazineDataModel _arg0;
          _arg0 = _Parcel.readTypedObject(data, MagazineDataModel.CREATOR);
          boolean _result = this.removeMagazineDownloadList(_arg0);
          reply.writeNoException();
          // For boolean methods the result int comes before the written-back model. A true result
          // with a non-null model gives a reply of no exception, 1, 1, then the model's fields.
          reply.writeInt(((_result)?(1):(0)));
          _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_isDownloading:
        {
          MagazineDataModel _arg0;
          _arg0 = _Parcel.readTypedObject(data, MagazineDataModel.CREATOR);
          boolean _result = this.isDownloading(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_registerCallback:
        {
          IMagazineDownloadNotificationServiceCallback _arg0;
          // The callback arrives as a binder and is converted; from another process this yields a
          // Proxy for the client's callback object.
          _arg0 = IMagazineDownloadNotificationServiceCallback.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_unregisterCallback:
        {
          IMagazineDownloadNotificationServiceCallback _arg0;
          _arg0 = IMagazineDownloadNotificationServiceCallback.Stub.asInterface(data.readStrongBinder());
          this.unregisterCallback(_arg0);
          reply.writeNoException();
          break;
        }
        default:
        {
          // Codes this interface does not know go to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // true tells the Binder framework the transaction was handled.
      return true;
    }
    private static class Proxy implements IMagazineDownloadNotificationService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void addMagazineDownloadList(MagazineDataModel magazineDataModel) throws android.os.RemoteException
      {
        // Parcels come from a pool, and the finally block returns both even if transact or
        // readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, magazineDataModel, 0);
          mRemote.transact(Stub.TRANSACTION_addMagazineDownloadList, _data, _reply, 0);
          // Rethrows as a local exception any exception the Stub recorded in the reply instead of
          // writeNoException.
          _reply.readException();
          // The model is read back only if the service wrote one. A null argument comes back with
          // flag 0, so nothing is read into it; a non-null one is updated in place from the reply.
          if (0 != _reply.readInt()) {
            magazineDataModel.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean removeMagazineDownloadList(MagazineDataModel magazineDataModel) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, magazineDataModel, 0);
          mRemote.transact(Stub.TRANSACTION_removeMagazineDownloadList, _data, _reply, 0);
          _reply.readException();
          // The result int must be read before the model flag, matching the Stub's write order.
          _result = (0!=_reply.readInt());
          if (0 != _reply.readInt()) {
            magazineDataModel.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isDownloading(MagazineDataModel magazineDataModel) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, magazineDataModel, 0);
          mRemote.transact(Stub.TRANSACTION_isDownloading, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
          if (0 != _reply.readInt()) {
            magazineDataModel.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
      * 콜백 등록 함수
      */
      @Override public void registerCallback(IMagazineDownloadNotificationServiceCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The callback goes over as a binder; writeStrongInterface writes null when cb is null.
          _data.writeStrongInterface(cb);
          mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
      * 콜백 해지 함수
      */
      @Override public void unregisterCallback(IMagazineDownloadNotificationServiceCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongInterface(cb);
          mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
  static class _Parcel {
    /**
     * Reads the flag written by writeTypedObject; 0 gives null without touching the creator.
     */
    private static <T> T readTypedObject(
        android.os.Parcel parcel,
        android.os.Parcelable.Creator<T> c) {
      if (parcel.readInt() != 0) {
          return c.createFromParcel(parcel);
      } else {
          return null;
      }
    }
    /**
     * Writes 1 and the object, or only 0 for null, so the reader always knows whether an object
     * follows.
     */
    private static <T extends android.os.Parcelable> void writeTypedObject(
        android.os.Parcel parcel, T value, int parcelableFlags) {
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
  }
}
