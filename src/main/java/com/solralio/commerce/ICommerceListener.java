/*
 * Sends commerce events across a binder boundary to a listener, returns its response, and fetches
 * the listener's identifier. Stub is the receiving side: onTransact unpacks each call, invokes the
 * implementation and writes the result. asInterface gives a caller either that local object or a
 * Proxy, which packs arguments into a Parcel, transacts and unpacks the reply. Both sides must
 * agree on the descriptor, the transaction codes and the 1/0 presence flag written before each
 * nullable parcelable.
 */
package com.solralio.commerce;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICommerceListener extends IInterface {

	public CommerceResponse handleEvent(CommerceEvent ev) throws RemoteException;

	public String getUniqueListenerId() throws RemoteException;



	abstract class Stub extends Binder implements ICommerceListener{
		/**
		 * Proxy writes this as the interface token, and enforceInterface in onTransact checks it,
		 * so a mismatch fails the call.
		 */
		private static final String DESCRIPTOR = "com.solralio.commerce.ICommerceListener";
		static final int TRANSACTION_handleEvent = 1;
		static final int TRANSACTION_getUniqueListenerId = 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ICommerceListener asInterface(android.os.IBinder binder) {
			if (binder == null) return null;
			// In the same process the Stub registered itself through attachInterface in its
			// constructor, so it is returned directly and calls skip marshalling.
			android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (((iin != null)) && ((iin instanceof ICommerceListener))) return (ICommerceListener) iin;
			return new Proxy(binder);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_handleEvent: {
					data.enforceInterface(DESCRIPTOR);
					CommerceEvent ev = null;
					// A leading 0 marks a null event, so handleEvent must accept null.
					if (0 != data.readInt()) {
						ev = CommerceEvent.CREATOR.createFromParcel(data);
					}
					CommerceResponse response = this.handleEvent(ev);
					// The exception header goes first because Proxy calls readException before it
					// reads the presence flag and the response.
					reply.writeNoException();
					if (response != null) {
						reply.writeInt(1);
						response.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case TRANSACTION_getUniqueListenerId: {
					data.enforceInterface(DESCRIPTOR);
					String result = this.getUniqueListenerId();
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}


		private static class Proxy implements ICommerceListener {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public CommerceResponse handleEvent(CommerceEvent ev) throws android.os.RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				CommerceResponse product;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (ev != null) {
						data.writeInt(1);
						ev.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_handleEvent, data, reply, 0);
					reply.readException();
					if (0 != reply.readInt()) {
						product = CommerceResponse.CREATOR.createFromParcel(reply);
					} else {
						product = null;
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
				return product;
			}

			public String getUniqueListenerId() throws android.os.RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				String _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getUniqueListenerId, data, reply, 0);
					reply.readException();
					_result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
		}
	}
}
