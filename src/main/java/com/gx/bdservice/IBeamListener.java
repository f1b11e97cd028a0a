/*
 * Delivers beam updates (an int type, an int value and a byte array) and status codes from one
 * party to another over Android Binder, each call returning an int. A receiver subclasses Stub and
 * implements both methods, and Stub.onTransact unpacks each incoming Parcel and calls them. A
 * sender calls Stub.asInterface on an IBinder and gets either the local Stub or a Proxy, which
 * packs the arguments and blocks on transact for the result.
 */
package com.gx.bdservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBeamListener extends IInterface {
	/**
	方向标处理
	@param type = BxConsts.BEAM_TYPE_XXX
	@param value = BxConsts.BEAM_VALUE_XXX
	@param data = byte[]| {width(2Bytes) || hight(2Bytes) || rgb565(pixels)} | 每像素两字节，共有 width*height*2字节
	@return 错误码, 参见 BxConsts,ERROR_CODE_XXX
	*/

	int OnBeamChange(int type, int value, byte[] data) throws RemoteException;

	int OnStatusChange(int status) throws RemoteException;

	//-----------------------------------------------------------------------------------------------------------------------------------------
	//binder
	//-----------------------------------------------------------------------------------------------------------------------------------------
	public static abstract class Stub extends Binder implements IBeamListener {
		private static final String DESCRIPTOR = "com.gx.bdservice.IBeamListener";
		/**
		 * A peer in another process must use these same numbers, or its calls reach the wrong
		 * method.
		 */
		static final int TRANSACTION_OnBeamChange = 1;
		static final int TRANSACTION_OnStatusChange = 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * For a binder in this process, queryLocalInterface returns the Stub itself and calls skip
		 * marshalling; otherwise a Proxy wraps the binder.
		 */
		public static IBeamListener asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface localIInterface = binder.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface != null)
			    && ((localIInterface instanceof IBeamListener))) {
				return (IBeamListener) localIInterface;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flag)throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_OnBeamChange: {
				// This checks the token written by Proxy's writeInterfaceToken, then reads fields
				// in Proxy's write order: int type, int value, byte array.
				data.enforceInterface(DESCRIPTOR);
				int type = data.readInt();
				int value = data.readInt();
				byte[] buf = data.createByteArray();

				int res = OnBeamChange(type, value, buf);

				// The no-exception header must precede the int, because Proxy calls readException
				// before readInt.
				reply.writeNoException();
				reply.writeInt(res);

				return true;
			}
			case TRANSACTION_OnStatusChange: {
				data.enforceInterface(DESCRIPTOR);
				int type = data.readInt();

				int res = OnStatusChange(type);

				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flag);
			}
		}

		private static class Proxy implements IBeamListener {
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
			public int OnBeamChange(int type, int value, byte[] data)throws RemoteException {
				Parcel data2 = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data2.writeInterfaceToken(DESCRIPTOR);
					data2.writeInt(type);
					data2.writeInt(value);
					data2.writeByteArray(data);

					// Flag 0 makes this a blocking two-way call. A null array is sent as a null
					// marker, and createByteArray hands null to OnBeamChange.
					mRemote.transact(Stub.TRANSACTION_OnBeamChange, data2, reply, 0);

					reply.readException();

					int res = reply.readInt();

					return res;
				} finally {
					reply.recycle();
					data2.recycle();
				}
			}

			@Override
			public int OnStatusChange(int type)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(type);

					mRemote.transact(Stub.TRANSACTION_OnStatusChange, data, reply, 0);

					reply.readException();

					int res = reply.readInt();

					return res;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
