/*
 * Carries location fixes, fault codes and a stop request from a service to its clients over
 * Android Binder. A client subclasses Stub and implements OnNewLoc, OnNewFki and OnStopLoc. The
 * service reaches it through asInterface, which returns either that same object or a Proxy. Proxy
 * writes each call's arguments into a Parcel and makes a blocking transact, and Stub.onTransact
 * reads them back in the same order and calls the matching method. OnStopLoc has no arguments and
 * no result; the other two return an int.
 */
package com.gx.bdservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

//-----------------------------------------------------------------------------------------------------------------------------------------
//定位接口
//-----------------------------------------------------------------------------------------------------------------------------------------
public interface ILocListener extends IInterface {
	/**
		有新的位置数据到来时服务框架会逐个通知各个客户端
	@param loc_type：定位类型
	@param time：定位时间
	@param lng：经度(单位:度)
	@param lat：纬度
	@param alt：高度(单位:m)
	@param data: 附带的字节数据
	@param loc_code: 定位结果(分类值 bdloc_code_xxx)
	@param gns_use: 使用的卫星数
	@return 错误码, 参见 BxConsts,ERROR_CODE_XXX
	*/
	int OnNewLoc(int loc_type, double time, double lng, double lat, double alt, byte[] data, byte loc_code, byte gns_use) throws RemoteException;

	/**
	最里层客户端要求关闭定位功能时触发
	*/
	void OnStopLoc() throws RemoteException;

	//-----------------------------------------------------------------------------------------------------------------------------------------
	//错误检测
	/**
	    [FKI]
	    有新的fki数据到来时服务框架会逐个通知各个客户端
	@param code: 错误码(分类值)
	@return 错误码, 参见 BxConsts,ERROR_CODE_XXX
	*/
	int OnNewFki(int code) throws RemoteException;

	//-----------------------------------------------------------------------------------------------------------------------------------------
	//binder
	//-----------------------------------------------------------------------------------------------------------------------------------------
	public static abstract class Stub extends Binder implements ILocListener {
		private static final String DESCRIPTOR = "com.gx.bdservice.ILocListener";
		/**
		 * The numbers do not follow declaration order: OnNewFki is 2 and OnStopLoc is 3. A peer in
		 * another process must use these same values, or its call runs the wrong method or falls
		 * to the default branch.
		 */
		static final int TRANSACTION_OnNewLoc = 1;
		static final int TRANSACTION_OnNewFki = 2;
		static final int TRANSACTION_OnStopLoc = 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * This returns null for a null binder and the Stub itself when it lives in this process.
		 * In every other case it returns a Proxy.
		 */
		public static ILocListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface localIInterface = binder.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface != null)
			    && ((localIInterface instanceof ILocListener))) {
				return (ILocListener) localIInterface;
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
			case TRANSACTION_OnNewLoc: {
				// Field order mirrors Proxy.OnNewLoc: an int, four doubles (time, lng, lat, alt),
				// a byte array, then two single bytes. Reading the bytes before the array, for
				// instance, would misalign every later field.
				data.enforceInterface(DESCRIPTOR);
				int type = data.readInt();
				double time = data.readDouble();
				double lng = data.readDouble();
				double lat = data.readDouble();
				double alt = data.readDouble();
				byte[] buf = data.createByteArray();

				// code1 and code2 arrive as loc_code and gns_use; Proxy sends them under the names
				// fix and gpsn.
				byte code1 = data.readByte();
				byte code2 = data.readByte();

				int res = OnNewLoc(type, time, lng, lat, alt, buf, code1, code2);

				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			case TRANSACTION_OnNewFki: {
				data.enforceInterface(DESCRIPTOR);
				int code1 = data.readInt();

				int res = OnNewFki(code1);

				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			case TRANSACTION_OnStopLoc: {
				data.enforceInterface(DESCRIPTOR);
				OnStopLoc();

				// OnStopLoc returns void, so the reply holds only the no-exception header, and
				// Proxy.OnStopLoc reads nothing after readException.
				reply.writeNoException();
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flag);
			}
		}

		private static class Proxy implements ILocListener {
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
			public int OnNewLoc(int type, double time, double lng, double lat, double alt, byte[] data, byte fix, byte gpsn)throws RemoteException {
				Parcel data2 = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data2.writeInterfaceToken(DESCRIPTOR);
					data2.writeInt(type);
					data2.writeDouble(time);
					data2.writeDouble(lng);
					data2.writeDouble(lat);
					data2.writeDouble(alt);
					// A null data array is written as a null marker, and createByteArray on the
					// Stub side returns null for it, so OnNewLoc implementations may receive null.
					data2.writeByteArray(data);
					data2.writeByte(fix);
					data2.writeByte(gpsn);

					mRemote.transact(Stub.TRANSACTION_OnNewLoc, data2, reply, 0);

					reply.readException();

					int res = reply.readInt();

					return res;
				} finally {
					reply.recycle();
					data2.recycle();
				}
			}

			@Override
			public int OnNewFki(int code)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(code);

					mRemote.transact(Stub.TRANSACTION_OnNewFki, data, reply, 0);

					reply.readException();

					int res = reply.readInt();
					return res;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void OnStopLoc()throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(Stub.TRANSACTION_OnStopLoc, data, reply, 0);

					// Even with no result, readException is needed so that a failure raised on the
					// remote side reaches the caller as an exception.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
