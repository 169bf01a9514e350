/*
 * A Binder interface that delivers an int result code plus an optional Bundle. ResultReceiverStub
 * is the receiving side: asInterface returns the local object when the binder lives in this
 * process and otherwise wraps it in ResultReceiverProxy, and onTransact unpacks incoming send
 * calls and passes them to the implementation's send.
 */
package support.os;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultReceiver extends IInterface {

	void send(int resultCode, Bundle resultData);

	abstract class ResultReceiverStub extends Binder implements ResultReceiver {

		public ResultReceiverStub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
			// it in-process without going through a proxy.
			attachInterface(this, DESCRIPTOR);
		}

		public static ResultReceiver asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface summarize = binder.queryLocalInterface(DESCRIPTOR);
			if (summarize != null && summarize instanceof ResultReceiver) {
				return (ResultReceiver) summarize;
			}
			return new ResultReceiverProxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_logIn: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					_arg0 = data.readInt();
					Bundle _arg1;
					// A leading int marks whether a Bundle follows: 0 gives null, and any other
					// value means the Bundle is read next from the same parcel.
					if ((0 != data.readInt())) {
						_arg1 = Bundle.CREATOR.createFromParcel(data);
					} else {
						_arg1 = null;
					}
					this.send(_arg0, _arg1);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static class ResultReceiverProxy implements ResultReceiver {

			public IBinder binder;

			public ResultReceiverProxy(IBinder remote) {
				this.binder = remote;
			}

			@Override
			public IBinder asBinder() {
				return binder;
			}

			@Override
			public void send(int resultCode, Bundle resultData) {
				throw new RuntimeException("Stub!");
			}
		}

		static final int TRANSACTION_logIn = IBinder.FIRST_CALL_TRANSACTION;

		/**
		 * Must match the descriptor the sending side writes, because enforceInterface checks it on
		 * every send transaction.
		 */
		static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
	}
}
