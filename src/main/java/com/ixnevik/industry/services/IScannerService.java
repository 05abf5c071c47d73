/*
 * Defines the Binder contract between scanner clients and the scanning service, split into a Stub
 * for the service side and a Proxy for callers. A caller gets an IScannerService from asInterface.
 * In another process every method runs through the Proxy, which writes the interface token and
 * arguments into a Parcel, transacts with a call code and reads back an exception marker and a
 * result. Stub.onTransact switches on the same code, checks the token, reads the arguments in the
 * same order, calls the implementation and writes the reply. Scan results come back separately,
 * through IScannerCallback objects handed over with registerScannerCallback.
 */
package com.ixnevik.industry.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

/**
 * 扫描服务的 Binder 接口（按 AIDL 生成代码的形式手写），由 ScannerService 实现。
 * 返回码：257 成功，258 没有引擎，260 发送失败，262 不支持。
 */
public interface IScannerService extends IInterface {

    /** 本地实现的基类：收到的 transact 在 onTransact 中分派到各方法。 */
    public static abstract class Stub extends Binder implements IScannerService {
        /**
         * Serves two purposes: it is the token every request starts with, and it is the key under
         * which attachInterface registers the local object for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.ixnevik.industry.services.IScannerService";

        public Stub() {
            // Registering this object lets queryLocalInterface on this same binder return it, so
            // asInterface skips Parcels for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** 同一进程内返回实现本身，否则返回经 Binder 转发的 Proxy。 */
        public static IScannerService asInterface(IBinder obj) {
            // A null binder gives null rather than a Proxy, so callers must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IScannerService) {
                return (IScannerService) iin;
            }
            // A binder that did not answer with a local IScannerService is wrapped in a new Proxy
            // on every call.
            return new IScannerService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so handing it to writeStrongBinder or returning it
            // from a service's onBind sends this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every case follows one order that the Proxy mirrors: check the token, read arguments
            // in the order they were written, call the implementation, write writeNoException,
            // then any result. The Proxy reads the marker before the result, so swapping these
            // writes would break every caller.
            switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the standard descriptor query that IBinder.getInterfaceDescriptor makes;
                // no token is checked for it.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getScanEngineType: {
                // enforceInterface throws SecurityException when the request's token names a
                // different interface, so no implementation method runs for it.
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getScanEngineType();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setScanEngineType: {
                data.enforceInterface(DESCRIPTOR);
                // The single int argument is read right after the token, matching the Proxy's
                // setScanEngineType, which writes it in that position.
                int _arg0 = data.readInt();
                int _result = this.setScanEngineType(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getScanEngineInfo: {
                data.enforceInterface(DESCRIPTOR);
                // A null string from the implementation is written as null and reads back as null
                // in the Proxy.
                String _result = this.getScanEngineInfo();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getLaserTimeout: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getLaserTimeout();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setLaserTimeout: {
                data.enforceInterface(DESCRIPTOR);
                // The timeout arrives unchanged; this layer applies no range check, so the
                // implementation sees any int the caller sent.
                int _arg0 = data.readInt();
                int _result = this.setLaserTimeout(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_resetFactory: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.resetFactory();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_singleScan: {
                data.enforceInterface(DESCRIPTOR);
                // Calls without arguments read nothing after the token; only the int result
                // travels back.
                int _result = this.singleScan();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_startContinuousScan: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.startContinuousScan();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_stopContinuousScan: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.stopContinuousScan();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_startKeyHoldScan: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.startKeyHoldScan();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_stopKeyHoldScan: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.stopKeyHoldScan();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_triggerLevel: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // The level arrives as the caller sent it, with no checking here.
                int _result = this.triggerLevel(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendCommandToEngine: {
                data.enforceInterface(DESCRIPTOR);
                // createByteArray returns null when the Proxy wrote a null array, so the
                // implementation can receive null as well as an empty array.
                byte[] _arg0 = data.createByteArray();
                int _result = this.sendCommandToEngine(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getScanMode: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getScanMode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setScanMode: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _result = this.setScanMode(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getDataTransferType: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getDataTransferType();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setDataTransferType: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _result = this.setDataTransferType(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_dispatchScanKeyEvent: {
                data.enforceInterface(DESCRIPTOR);
                KeyEvent _arg0;
                // A leading int says whether a KeyEvent follows: non-zero means KeyEvent.CREATOR
                // reads one, 0 means the caller passed null.
                if (0 != data.readInt()) {
                    _arg0 = KeyEvent.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // This call returns no result, so only the no-exception marker goes into the
                // reply.
                this.dispatchScanKeyEvent(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_scannerEnable: {
                data.enforceInterface(DESCRIPTOR);
                // Booleans travel as ints; any non-zero value counts as true.
                boolean _arg0 = (0 != data.readInt());
                this.scannerEnable(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getScannerEnable: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.getScannerEnable();
                reply.writeNoException();
                // true is sent as 1 and false as 0; the Proxy treats any non-zero value as true.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_registerScannerCallback: {
                data.enforceInterface(DESCRIPTOR);
                // readStrongBinder yields the client's callback binder. asInterface then gives the
                // client's own Stub when both share a process, or a callback Proxy otherwise, so
                // the service can call back into the client. A null binder reaches the
                // implementation as null.
                IScannerCallback _arg0 = IScannerCallback.Stub.asInterface(data.readStrongBinder());
                this.registerScannerCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterScannerCallback: {
                data.enforceInterface(DESCRIPTOR);
                // asInterface builds a new Proxy here, so this object differs from the one passed
                // at registration. Only asBinder() of each leads back to the client's binder.
                IScannerCallback _arg0 = IScannerCallback.Stub.asInterface(data.readStrongBinder());
                this.unregisterScannerCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            // Codes outside this switch go to Binder.onTransact, which returns false for codes it
            // does not handle.
            return super.onTransact(code, data, reply, flags);
        }

        /** 远端实现的代理：把调用写进 Parcel 交给 Binder。 */
        private static class Proxy implements IScannerService {
            /**
             * The binder of the service; every Proxy call transacts through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this Proxy, so sending this object over
                // Binder again passes the service's own binder.
                return mRemote;
            }

            @Override
            public int getScanEngineType() throws RemoteException {
                // Each Proxy method takes a request and a reply Parcel from the pool and returns
                // both in its finally block, also when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a two-way call: the calling thread blocks until the service's
                    // onTransact returns and the reply is filled.
                    mRemote.transact(Stub.TRANSACTION_getScanEngineType, _data, _reply, 0);
                    // readException rethrows an exception that the service wrote in place of the
                    // no-exception marker; it must precede readInt, which would otherwise read the
                    // marker.
                    _reply.readException();
                    // Reads the int that the matching Stub case wrote after writeNoException.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setScanEngineType(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument goes after the token, where the Stub case for setScanEngineType
                    // reads it.
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_setScanEngineType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getScanEngineInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getScanEngineInfo, _data, _reply, 0);
                    _reply.readException();
                    // Gives null when the service returned null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getLaserTimeout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLaserTimeout, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setLaserTimeout(int milliseconds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as given; a negative or zero value is not rejected on this side.
                    _data.writeInt(milliseconds);
                    mRemote.transact(Stub.TRANSACTION_setLaserTimeout, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int resetFactory() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the service's int result is passed back to the
                    // caller unchanged.
                    mRemote.transact(Stub.TRANSACTION_resetFactory, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int singleScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_singleScan, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int startContinuousScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like the other start and stop calls, this sends no arguments and relays the
                    // service's int result without interpreting it.
                    mRemote.transact(Stub.TRANSACTION_startContinuousScan, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int stopContinuousScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopContinuousScan, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int startKeyHoldScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startKeyHoldScan, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int stopKeyHoldScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopKeyHoldScan, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int triggerLevel(int level) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The level is written unchanged for the Stub case for triggerLevel to read.
                    _data.writeInt(level);
                    mRemote.transact(Stub.TRANSACTION_triggerLevel, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int sendCommandToEngine(byte[] command) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null array is written as length -1 and arrives at the service as null;
                    // otherwise the bytes are copied into the Parcel.
                    _data.writeByteArray(command);
                    mRemote.transact(Stub.TRANSACTION_sendCommandToEngine, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getScanMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getScanMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setScanMode(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The mode is forwarded without a check, so the service decides what values it
                    // accepts.
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_setScanMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDataTransferType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDataTransferType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setDataTransferType(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The transfer type is forwarded as is, in the position the Stub reads it.
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_setDataTransferType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void dispatchScanKeyEvent(KeyEvent keyEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 then the event's fields through writeToParcel, or just 0 for a null
                    // event; the Stub reads this same marker first.
                    if (keyEvent != null) {
                        _data.writeInt(1);
                        keyEvent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // This call has no result, yet it still waits for the reply, so a remote
                    // exception reaches the caller through readException.
                    mRemote.transact(Stub.TRANSACTION_dispatchScanKeyEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scannerEnable(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the flag as 1 or 0, which the Stub turns back into a boolean by
                    // testing for non-zero.
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_scannerEnable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getScannerEnable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getScannerEnable, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int counts as true, matching the 1 or 0 the Stub writes.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerScannerCallback(IScannerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder. For a client's own Stub this is the Stub
                    // object, through which the service can later call onScannerResult; a null
                    // callback is sent as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerScannerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterScannerCallback(IScannerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the same binder as registration, so the service can match the two by
                    // binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterScannerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Call codes run upward from FIRST_CALL_TRANSACTION in method order. The Proxy and the
         * onTransact switch must use the same numbering, so inserting a method in the middle
         * shifts every later code.
         */
        static final int TRANSACTION_getScanEngineType = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setScanEngineType = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getScanEngineInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getLaserTimeout = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setLaserTimeout = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_resetFactory = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_singleScan = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_startContinuousScan = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_stopContinuousScan = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_startKeyHoldScan = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_stopKeyHoldScan = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_triggerLevel = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_sendCommandToEngine = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getScanMode = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_setScanMode = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getDataTransferType = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_setDataTransferType = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_dispatchScanKeyEvent = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_scannerEnable = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_getScannerEnable = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_registerScannerCallback = (IBinder.FIRST_CALL_TRANSACTION + 20);
        /**
         * The highest code; a method added after it leaves all earlier codes unchanged.
         */
        static final int TRANSACTION_unregisterScannerCallback = (IBinder.FIRST_CALL_TRANSACTION + 21);
    }

    /**
     * Each method may throw RemoteException when the Binder call fails, for example
     * DeadObjectException once the service's process has died.
     */
    public int getScanEngineType() throws RemoteException;

    public int setScanEngineType(int type) throws RemoteException;

    public String getScanEngineInfo() throws RemoteException;

    public int getLaserTimeout() throws RemoteException;

    public int setLaserTimeout(int milliseconds) throws RemoteException;

    public int resetFactory() throws RemoteException;

    public int singleScan() throws RemoteException;

    public int startContinuousScan() throws RemoteException;

    public int stopContinuousScan() throws RemoteException;

    public int startKeyHoldScan() throws RemoteException;

    public int stopKeyHoldScan() throws RemoteException;

    public int triggerLevel(int level) throws RemoteException;

    /**
     * The command may be null; it then reaches the implementation as null.
     */
    public int sendCommandToEngine(byte[] command) throws RemoteException;

    public int getScanMode() throws RemoteException;

    public int setScanMode(int mode) throws RemoteException;

    public int getDataTransferType() throws RemoteException;

    public int setDataTransferType(int type) throws RemoteException;

    /**
     * A null event is allowed; it is marked with 0 and reaches the implementation as null.
     */
    public void dispatchScanKeyEvent(KeyEvent keyEvent) throws RemoteException;

    public void scannerEnable(boolean enable) throws RemoteException;

    public boolean getScannerEnable() throws RemoteException;

    /**
     * Passing null is not rejected; it reaches the implementation as a null callback.
     */
    public void registerScannerCallback(IScannerCallback callback) throws RemoteException;

    public void unregisterScannerCallback(IScannerCallback callback) throws RemoteException;
}
