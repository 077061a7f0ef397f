// Stand-in for the companion app's AIDL interface IService (its .aidl is not available here),
// written as the AIDL compiler would write it for its one method.
package com.mirono.webepg.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IService extends IInterface {

	void callAuthInService() throws RemoteException;

	abstract class Stub extends Binder implements IService {
		private static final String DESCRIPTOR = "com.mirono.webepg.service.IService";
		static final int TRANSACTION_callAuthInService = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof IService ? (IService) local : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_callAuthInService) {
				data.enforceInterface(DESCRIPTOR);
				callAuthInService();
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void callAuthInService() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_callAuthInService, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
