/*
 * Passes an int code and a byte array to a receiver over Android Binder and returns its int
 * result. Stub dispatches incoming transactions to the receiver's OnExtraCmd. Proxy packs the call
 * into a Parcel for a receiver in another process. asInterface chooses between the local object
 * and a Proxy.
 */
package com.gx.bdservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExtraCmdListener extends IInterface {
	/**
	扩展命令处理
	@param code = BxConsts.EXTRA_CMD_XXX
	@param data = 根据 code 的不同,其数据结构不同 
	@return 错误码, 参见 BxConsts,ERROR_CODE_XXX
	*/

	int OnExtraCmd(int code, byte[] data) throws RemoteException;

	//-----------------------------------------------------------------------------------------------------------------------------------------
	//binder
	//-----------------------------------------------------------------------------------------------------------------------------------------
	public static abstract class Stub extends Binder implements IExtraCmdListener {
		private static final String DESCRIPTOR = "com.gx.bdservice.IExtraCmdListener";
		static final int TRANSACTION_OnExtraCmd = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * This returns null for a null binder and the Stub itself when the binder is local.
		 * Otherwise it returns a Proxy.
		 */
		public static IExtraCmdListener asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface localIInterface = binder.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface != null)
			    && ((localIInterface instanceof IExtraCmdListener))) {
				return (IExtraCmdListener) localIInterface;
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
			case TRANSACTION_OnExtraCmd: {
				// The code is read before the array, as Proxy writes them; swapping the order
				// would misread the Parcel.
				data.enforceInterface(DESCRIPTOR);
				int code1 = data.readInt();
				byte[] data1 = data.createByteArray();

				int res = OnExtraCmd(code1, data1);

				// The no-exception header precedes the int so that Proxy's readException can check
				// it first.
				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flag);
			}
		}

		private static class Proxy implements IExtraCmdListener {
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
			public int OnExtraCmd(int code, byte[] data)throws RemoteException {
				Parcel data2 = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data2.writeInterfaceToken(DESCRIPTOR);
					data2.writeInt(code);
					data2.writeByteArray(data);

					mRemote.transact(Stub.TRANSACTION_OnExtraCmd, data2, reply, 0);

					// Any exception the remote side reported is rethrown here, before the int
					// result is read.
					reply.readException();

					int res = reply.readInt();
					return res;
				} finally {
					reply.recycle();
					data2.recycle();
				}
			}
		}
	}
}
