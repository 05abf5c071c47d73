package com.ixnevik.industry.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 电话/短信白名单及终端管控的 Binder 接口（按 AIDL 生成代码的形式手写，只含实现类覆写的和
 * 调用方用到的方法），由 TelephonyWhiteListServiceImpl 实现，以 "ITelephonyWhiteList" 注册到
 * ServiceManager。
 */
public interface ITelephonyWhiteList extends IInterface {

    /** 本地实现的基类：收到的 transact 在 onTransact 中分派到各方法。 */
    public static abstract class Stub extends Binder implements ITelephonyWhiteList {
        /**
         * Both sides identify the interface by this string: the Proxy writes it as the interface
         * token of every call, and the Stub checks it in onTransact and registers under it in the
         * constructor, so client and service processes must carry the same value.
         */
        private static final String DESCRIPTOR = "com.ixnevik.industry.services.ITelephonyWhiteList";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it again when the caller runs in the same process, which avoids the Parcel
            // round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** 同一进程内返回实现本身，否则返回经 Binder 转发的 Proxy。 */
        public static ITelephonyWhiteList asInterface(IBinder obj) {
            // A null binder, for example from a lookup that found no service, yields null rather
            // than a Proxy, so callers must null-check the result.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface only returns an object when the binder was created in this
            // process and attached with a matching descriptor; for a binder from another process
            // it returns null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ITelephonyWhiteList) {
                return (ITelephonyWhiteList) iin;
            }
            // The Proxy keeps the raw binder, and each method call then becomes a synchronous
            // transact into the remote process.
            return new ITelephonyWhiteList.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so the object handed to ServiceManager or to another
            // process is this instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Framework query for the descriptor, answered without enforceInterface because the
            // caller sends no interface token with it.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_addPhoneWhiteList: {
                // Checks that the token at the head of the Parcel equals DESCRIPTOR and throws if
                // it does not, so a call meant for another interface never reaches the
                // implementation; every call case starts with it.
                data.enforceInterface(DESCRIPTOR);
                // readString returns null when the caller wrote null, so the implementation may
                // receive a null number.
                String _arg0 = data.readString();
                this.addPhoneWhiteList(_arg0);
                // The reply header lets the Proxy's readException tell a normal return apart from
                // a remote error.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_removePhoneWhiteList: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.removePhoneWhiteList(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPhoneWhiteList: {
                data.enforceInterface(DESCRIPTOR);
                // A getter writes the header first and the value after it; the Proxy reads them in
                // the same order, so swapping them on either side would misread the reply.
                String _result = this.getPhoneWhiteList();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_modifyPhoneWhiteList: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                // Old number first, new number second, matching the Proxy; swapping the reads
                // would swap the meaning of the two arguments.
                String _arg1 = data.readString();
                this.modifyPhoneWhiteList(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_addMessageWhiteList: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.addMessageWhiteList(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getMessageWhiteList: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getMessageWhiteList();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_setPhoneWhiteListEnable: {
                data.enforceInterface(DESCRIPTOR);
                // Booleans travel as ints: the Proxy writes 1 or 0 and any nonzero value reads
                // back as true, so a write of 1 becomes 0 != 1, which is true.
                boolean _arg0 = (0 != data.readInt());
                this.setPhoneWhiteListEnable(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setMessageWhiteListEnable: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0 = (0 != data.readInt());
                this.setMessageWhiteListEnable(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getAdbPushEnable: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.getAdbPushEnable();
                reply.writeNoException();
                // Encoded the same way as boolean arguments, 1 for true and 0 for false, and
                // decoded by the Proxy with 0 != readInt().
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getAdbPullEnable: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.getAdbPullEnable();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setAnimationIndex: {
                data.enforceInterface(DESCRIPTOR);
                // The index is passed through unchanged; no range is checked here.
                int _arg0 = data.readInt();
                this.setAnimationIndex(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getAnimationIndex: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getAnimationIndex();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setInstallAppEnable: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0 = (0 != data.readInt());
                this.setInstallAppEnable(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getInstallAppEnable: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.getInstallAppEnable();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setKeyMap: {
                data.enforceInterface(DESCRIPTOR);
                // The int key value is read before the action string, matching the order setKeyMap
                // writes them.
                int _arg0 = data.readInt();
                String _arg1 = data.readString();
                this.setKeyMap(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getKeyMap: {
                data.enforceInterface(DESCRIPTOR);
                // Only the key value is sent; the reply carries the stored action string, which
                // may be null.
                int _arg0 = data.readInt();
                String _result = this.getKeyMap(_arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getStatusBarExpandEnable: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.getStatusBarExpandEnable();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setStatusBarExpandEnable: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0 = (0 != data.readInt());
                this.setStatusBarExpandEnable(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not handled above go to Binder, which serves its own framework codes and
            // returns false for any other unknown code.
            return super.onTransact(code, data, reply, flags);
        }

        /** 远端实现的代理：把调用写进 Parcel 交给 Binder。 */
        private static class Proxy implements ITelephonyWhiteList {
            /**
             * Binder of the remote Stub; every method sends its call through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this, so passing the Proxy on to a third
                // process hands over the original service binder.
                return mRemote;
            }

            @Override
            public void addPhoneWhiteList(String phoneNumber) throws RemoteException {
                // Parcels come from a shared pool and go back to it in the finally block, also
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Must come first: the Stub's enforceInterface reads this token before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(phoneNumber);
                    // Flag 0 makes the call synchronous, so the calling thread blocks until the
                    // service has finished and filled _reply.
                    mRemote.transact(Stub.TRANSACTION_addPhoneWhiteList, _data, _reply, 0);
                    // Rethrows an exception reported by the service, and returns quietly when the
                    // reply holds the no-exception header written by onTransact.
                    _reply.readException();
                } finally {
                    // Recycled after the last read, so values read from the reply are already
                    // copied into locals.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removePhoneWhiteList(String phoneNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(phoneNumber);
                    mRemote.transact(Stub.TRANSACTION_removePhoneWhiteList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPhoneWhiteList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPhoneWhiteList, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, because the reply holds the header before the
                    // value.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void modifyPhoneWhiteList(String oldNumber, String newNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the same order the Stub reads them, old number first and new
                    // number second.
                    _data.writeString(oldNumber);
                    _data.writeString(newNumber);
                    mRemote.transact(Stub.TRANSACTION_modifyPhoneWhiteList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addMessageWhiteList(String phoneNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(phoneNumber);
                    mRemote.transact(Stub.TRANSACTION_addMessageWhiteList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getMessageWhiteList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMessageWhiteList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPhoneWhiteListEnable(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true is sent as 1 and false as 0; the Stub decodes it with 0 != readInt().
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPhoneWhiteListEnable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMessageWhiteListEnable(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setMessageWhiteListEnable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getAdbPushEnable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAdbPushEnable, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, so only 0 comes back as false.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getAdbPullEnable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAdbPullEnable, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setAnimationIndex(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The index goes over as a raw int; its valid range, if any, is up to the
                    // implementation.
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_setAnimationIndex, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAnimationIndex() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAnimationIndex, _data, _reply, 0);
                    _reply.readException();
                    // Read as a plain int, since getAnimationIndex returns an int without
                    // conversion.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setInstallAppEnable(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setInstallAppEnable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getInstallAppEnable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getInstallAppEnable, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setKeyMap(int keyValue, String keyAction) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Key value first, action string second, which is the order the Stub's
                    // setKeyMap case reads them.
                    _data.writeInt(keyValue);
                    _data.writeString(keyAction);
                    mRemote.transact(Stub.TRANSACTION_setKeyMap, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getKeyMap(int keyValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The key value is the only argument; the stored action string comes back in
                    // the reply.
                    _data.writeInt(keyValue);
                    mRemote.transact(Stub.TRANSACTION_getKeyMap, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getStatusBarExpandEnable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getStatusBarExpandEnable, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setStatusBarExpandEnable(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setStatusBarExpandEnable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION plus a fixed offset, and both Proxy and Stub use them
         * to pick the method, so processes built from different orders of these constants would
         * call the wrong method.
         */
        static final int TRANSACTION_addPhoneWhiteList = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removePhoneWhiteList = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getPhoneWhiteList = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_modifyPhoneWhiteList = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_addMessageWhiteList = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getMessageWhiteList = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setPhoneWhiteListEnable = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setMessageWhiteListEnable = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getAdbPushEnable = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getAdbPullEnable = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_setAnimationIndex = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getAnimationIndex = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_setInstallAppEnable = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getInstallAppEnable = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_setKeyMap = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getKeyMap = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getStatusBarExpandEnable = (IBinder.FIRST_CALL_TRANSACTION + 16);
        /**
         * With FIRST_CALL_TRANSACTION equal to 1, the last offset 17 gives code 18, so the 18
         * methods use codes 1 to 18.
         */
        static final int TRANSACTION_setStatusBarExpandEnable = (IBinder.FIRST_CALL_TRANSACTION + 17);
    }

    /**
     * Each method can throw RemoteException when called through the Proxy, for example when the
     * service process has died; a same-process call returns the Stub itself and goes straight to
     * the implementation.
     */
    public void addPhoneWhiteList(String phoneNumber) throws RemoteException;

    public void removePhoneWhiteList(String phoneNumber) throws RemoteException;

    /**
     * The whole list comes back as one String; how entries are separated inside it is up to the
     * implementation.
     */
    public String getPhoneWhiteList() throws RemoteException;

    /**
     * The old and new numbers are two separate strings, sent in that order.
     */
    public void modifyPhoneWhiteList(String oldNumber, String newNumber) throws RemoteException;

    public void addMessageWhiteList(String phoneNumber) throws RemoteException;

    public String getMessageWhiteList() throws RemoteException;

    /**
     * Implementations receive the decoded boolean; the wire value is 1 or 0.
     */
    public void setPhoneWhiteListEnable(boolean enable) throws RemoteException;

    public void setMessageWhiteListEnable(boolean enable) throws RemoteException;

    public boolean getAdbPushEnable() throws RemoteException;

    public boolean getAdbPullEnable() throws RemoteException;

    public void setAnimationIndex(int index) throws RemoteException;

    public int getAnimationIndex() throws RemoteException;

    public void setInstallAppEnable(boolean enable) throws RemoteException;

    public boolean getInstallAppEnable() throws RemoteException;

    /**
     * Pairs an int key value with an action string; getKeyMap takes the same int to read the
     * action back.
     */
    public void setKeyMap(int keyValue, String keyAction) throws RemoteException;

    /**
     * May return null, since the reply is read with readString.
     */
    public String getKeyMap(int keyValue) throws RemoteException;

    public boolean getStatusBarExpandEnable() throws RemoteException;

    public void setStatusBarExpandEnable(boolean enable) throws RemoteException;
}
