/*
 * Defines a Binder interface with one call, onMessage(int, MagazineDownloadData), that one side
 * can make on another, possibly across processes. On the sending side Proxy writes the interface
 * token, the int, and a presence flag followed by the data object into a parcel. On the receiving
 * side Stub.onTransact reads them back in the same order and calls its own onMessage. Afterwards
 * the receiver writes the data object into the reply, and Proxy copies it into the caller's
 * object, so changes the receiver makes reach the caller. asInterface chooses between the local
 * Stub and a new Proxy.
 */
package kr.co.telredex.magazine.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import kr.co.telredex.magazine.common.model.MagazineDownloadData;

public interface IMagazineDownloadNotificationServiceCallback extends IInterface {
    abstract class Stub extends Binder implements IMagazineDownloadNotificationServiceCallback {
        /**
         * Equals FIRST_CALL_TRANSACTION, so this code falls inside the range checked in onTransact
         * and gets its token enforced.
         */
        static final int TRANSACTION_onMessage = 1;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Checks the token written by writeInterfaceToken in Proxy.onMessage and throws
                // SecurityException when it names another interface.
                data.enforceInterface(DESCRIPTOR);
            }

            if (code == INTERFACE_TRANSACTION) {
                // Answers the framework's descriptor query without calling any method.
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                switch (code) {
                    case TRANSACTION_onMessage: {
                        int arg0 = data.readInt();
                        // Reads the presence flag first; a flag of 0 yields null, which is passed
                        // to onMessage as is.
                        MagazineDownloadData arg1 = _Parcel.readTypedObject(data, MagazineDownloadData.CREATOR);

                        this.onMessage(arg0, arg1);

                        reply.writeNoException();
                        // Written after onMessage returns, so the reply holds the object as the
                        // implementation left it; a null arg1 writes only the 0 flag.
                        _Parcel.writeTypedObject(reply, arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;
                    }
                }
            }

            // Codes other than TRANSACTION_onMessage fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMagazineDownloadNotificationServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the Stub is returned directly and calls skip parceling;
            // otherwise each call goes through a Proxy.
            if (iin != null && iin instanceof IMagazineDownloadNotificationServiceCallback) {
                return (IMagazineDownloadNotificationServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements IMagazineDownloadNotificationServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onMessage(int what, MagazineDownloadData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The write order here must match the read order in onTransact, or the
                    // receiver reads the wrong fields.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    _Parcel.writeTypedObject(_data, data, 0);

                    mRemote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0);
                    _reply.readException();
                    // A nonzero flag means the receiver sent the object back, and its fields are
                    // read into the caller's data instance.
                    if (_reply.readInt() != 0) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void onMessage(int what, MagazineDownloadData data) throws RemoteException;

    /**
     * A no-op implementation whose asBinder returns null.
     */
    class Default implements IMagazineDownloadNotificationServiceCallback {
        @Override
        public void onMessage(int what, MagazineDownloadData data) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Writes a 1 or a 0 before each object so that null can cross the parcel; both sides use the
     * same helpers, so the flags line up.
     */
    class _Parcel {
        private static <T extends Parcelable> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T val, int parcelableFlags) {
            if (val != null) {
                parcel.writeInt(1);
                val.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    String DESCRIPTOR = "kr.co.telredex.magazine.common.service.IMagazineDownloadNotificationServiceCallback";
}
