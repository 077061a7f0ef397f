// Stand-in for the companion app's AIDL interface MironoAIDL (its .aidl is not available here),
// written as the AIDL compiler would write it for its one method.
package com.mirono.epg.cooperation.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MironoAIDL extends IInterface {

	void startAuth() throws RemoteException;

	abstract class Stub extends Binder implements MironoAIDL {
		private static final String DESCRIPTOR = "com.mirono.epg.cooperation.aidl.MironoAIDL";
		static final int TRANSACTION_startAuth = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static MironoAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof MironoAIDL ? (MironoAIDL) local : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_startAuth) {
				data.enforceInterface(DESCRIPTOR);
				startAuth();
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements MironoAIDL {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void startAuth() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_startAuth, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
