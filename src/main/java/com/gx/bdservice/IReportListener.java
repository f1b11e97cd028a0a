/*
 * Carries position reports, FKI results and a stop notice from the service framework to client
 * listeners across processes over Binder. A caller gets an IReportListener from Stub.asInterface,
 * which returns the local object when it lives in the same process and otherwise a Proxy. Each
 * Proxy method writes its arguments into a Parcel after the DESCRIPTOR token and sends it with a
 * transaction code. Stub.onTransact checks the token, reads the arguments back, calls the
 * implementation and writes the result. For every call the Proxy's write order and types must
 * match the Stub's reads.
 */
package com.gx.bdservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

//-----------------------------------------------------------------------------------------------------------------------------------------
//位置报告接口
//-----------------------------------------------------------------------------------------------------------------------------------------
public interface IReportListener extends IInterface {
	/**
		收到位置报告(DWR 位置报告或 WAA)时服务框架会逐个通知各个客户端
	@param id：发送方ID
	@param lng：经度(单位:度)
	@param lat：纬度
	@param alt：高度(单位:m)
	@param time: 报告时刻 时,分,秒,百分秒
	@return 错误码, 参见 BxConsts,ERROR_CODE_XXX
	*/
	int OnNewReport(int id, double lng, double lat, double alt, byte[] time) throws RemoteException;

	/**
	最里层客户端要求关闭位置报告时触发
	*/
	void OnStopReport() throws RemoteException;

	/**
	    [FKI]
	    有新的fki数据到来时服务框架会逐个通知各个客户端
	@param code: 错误码(分类值)
	@param num: 附加值
	@return 错误码, 参见 BxConsts,ERROR_CODE_XXX
	*/
	int OnNewFki(int code, int num) throws RemoteException;

	//-----------------------------------------------------------------------------------------------------------------------------------------
	//binder
	//-----------------------------------------------------------------------------------------------------------------------------------------
	public static abstract class Stub extends Binder implements IReportListener {
		/**
		 * Proxy writes this token and Stub checks it, so a peer using a different string fails
		 * enforceInterface.
		 */
		private static final String DESCRIPTOR = "com.gx.bdservice.IReportListener";
		/**
		 * These follow ILocListener's numbering. Only in-tree callers use them.
		 */
		static final int TRANSACTION_OnNewReport = 1;
		/**
		 * The peer matches these numbers, not the order the methods are declared in; here OnNewFki
		 * is 2 and OnStopReport 3.
		 */
		static final int TRANSACTION_OnNewFki = 2;
		static final int TRANSACTION_OnStopReport = 3;

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
			// same-process callers of asInterface get it directly instead of a Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		public static IReportListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface localIInterface = binder.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface != null)
			    && ((localIInterface instanceof IReportListener))) {
				return (IReportListener) localIInterface;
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
			case TRANSACTION_OnNewReport: {
				// Throws SecurityException if the token the Proxy wrote does not match DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				int id = data.readInt();
				double lng = data.readDouble();
				double lat = data.readDouble();
				double alt = data.readDouble();
				// The reads mirror Proxy.OnNewReport's writes: the id, longitude, latitude,
				// altitude, then the time bytes, which arrive as null if null was written.
				byte[] time = data.createByteArray();

				int res = OnNewReport(id, lng, lat, alt, time);

				// The no-exception header has to come before the result because the Proxy calls
				// readException before readInt.
				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			case TRANSACTION_OnNewFki: {
				data.enforceInterface(DESCRIPTOR);
				int code1 = data.readInt();
				int num = data.readInt();

				int res = OnNewFki(code1, num);

				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			case TRANSACTION_OnStopReport: {
				data.enforceInterface(DESCRIPTOR);
				OnStopReport();

				reply.writeNoException();
				return true;
			}
			default:
				// Codes not handled here go to Binder, which handles its own system transactions
				// and returns false for the rest.
				return super.onTransact(code, data, reply, flag);
			}
		}

		private static class Proxy implements IReportListener {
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
			public int OnNewReport(int id, double lng, double lat, double alt, byte[] time)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(id);
					data.writeDouble(lng);
					data.writeDouble(lat);
					data.writeDouble(alt);
					data.writeByteArray(time);

					// Flag 0 makes the call synchronous, so it blocks until the remote OnNewReport
					// returns and the reply is filled.
					mRemote.transact(Stub.TRANSACTION_OnNewReport, data, reply, 0);

					// Rethrows an exception that the remote side wrote into the reply, instead of
					// reading it as the result.
					reply.readException();
					return reply.readInt();
				} finally {
					// The parcels came from Parcel.obtain's pool, so both are recycled even when
					// transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int OnNewFki(int code, int num)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(code);
					data.writeInt(num);

					mRemote.transact(Stub.TRANSACTION_OnNewFki, data, reply, 0);

					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void OnStopReport()throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(Stub.TRANSACTION_OnStopReport, data, reply, 0);

					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
