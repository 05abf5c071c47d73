/*
 * Carries scan results, as strings, over Binder from the scanning service to a client. A client
 * extends Stub and implements onScannerResult, then passes it to registerScannerCallback, which
 * sends its binder. On the receiving side asInterface gives back the Stub itself when both ends
 * share a process. Otherwise it gives a Proxy, whose onScannerResult writes the string into a
 * Parcel and transacts to the Stub's onTransact in the client's process.
 */
package com.ixnevik.industry.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 扫描结果回调的 Binder 接口（按 AIDL 生成代码的形式手写），通过
 * IScannerService.registerScannerCallback 注册，每条扫描结果调用一次 onScannerResult。
 */
public interface IScannerCallback extends IInterface {

    /** 本地实现的基类：收到的 transact 在 onTransact 中分派到各方法。 */
    public static abstract class Stub extends Binder implements IScannerCallback {
        /**
         * Both ends must use this same token: the Proxy writes it first in each request, and the
         * Stub checks it before reading arguments.
         */
        private static final String DESCRIPTOR = "com.ixnevik.industry.services.IScannerCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** 同一进程内返回实现本身，否则返回经 Binder 转发的 Proxy。 */
        public static IScannerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IScannerCallback) {
                return (IScannerCallback) iin;
            }
            // Each call makes a new Proxy, so two wrappers of one binder are different objects.
            return new IScannerCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onScannerResult: {
                // A request carrying another interface's token makes enforceInterface throw
                // SecurityException before the string is read.
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.onScannerResult(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** 远端实现的代理：把调用写进 Parcel 交给 Binder。 */
        private static class Proxy implements IScannerCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onScannerResult(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    // Flags 0 make this a two-way call: the caller waits until the client's
                    // onScannerResult has returned and the reply is written.
                    mRemote.transact(Stub.TRANSACTION_onScannerResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The interface's only method takes the first call code, which the Proxy and the
         * onTransact switch share.
         */
        static final int TRANSACTION_onScannerResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void onScannerResult(String result) throws RemoteException;
}
