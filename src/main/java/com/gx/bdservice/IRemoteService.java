/*
 * Declares the calls a client makes to the BeiDou service and carries them across processes with
 * Android's Binder. On the service side, a Stub subclass implements the methods, and onTransact
 * unpacks each incoming Parcel by transaction code and calls the matching method. On the client
 * side, asInterface returns that same object when it lives in the caller's process, or else a
 * Proxy. The Proxy packs each call's arguments into a Parcel, makes a blocking transact and reads
 * the result back. For each code, the Proxy's writes and onTransact's reads must keep the same
 * order and types, because a Parcel carries no field names.
 */
package com.gx.bdservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

//-----------------------------------------------------------------------------------------------------------------------------------------
//北斗服务接口, 由 SysService 提供 (action "com.gx.bdservice.IRemoteService")
//-----------------------------------------------------------------------------------------------------------------------------------------
public interface IRemoteService extends IInterface {
	//通讯队列中的报文数
	int getMailCnt() throws RemoteException;

	//通讯队列的容量
	int getMaxMail() throws RemoteException;

	//能否向 dstId 发送报文
	boolean canPutIn(String dstId) throws RemoteException;

	//报文放入发送队列
	int putMail(int mailNo, String mailCtx, byte dataType, int requireCode) throws RemoteException;

	/**
	 * The listener crosses as its binder, so the service gets a wrapper around the caller's
	 * binder, not the caller's own object, and calls made on it are binder calls back into the
	 * client.
	 */
	void addOnNewMailListener(IMailListener listener) throws RemoteException;

	void removeOnNewMailListener(IMailListener listener) throws RemoteException;

	//厂家, 型号, 版本, 串口协议, IDC (SBX)
	List<String> getVersion() throws RemoteException;

	//ID, 频度, 等级, 加密, 通播ID, 序列号
	int[] getCardInfo() throws RemoteException;

	/**
	 * Like the mail listener pair, the beam, report, location and extra-command listeners each
	 * have an add and a remove call that send only the listener's binder.
	 */
	void addOnBeamChangeListener(IBeamListener listener) throws RemoteException;

	void removeOnBeamChangeListener(IBeamListener listener) throws RemoteException;

	void addOnNewReportListener(IReportListener listener) throws RemoteException;

	void removeOnNewReportListener(IReportListener listener) throws RemoteException;

	void addOnNewLocListener(ILocListener listener) throws RemoteException;

	void removeOnNewLocListener(ILocListener listener) throws RemoteException;

	//定位申请
	int sendPosCmd(byte reportCnt, byte is6RangeVal, int dir, int radius, int freq, int timeout, int rangeVal) throws RemoteException;

	//位置报告
	int sendReportCmd(byte reportCnt, int pkgCnt, int freq, double center) throws RemoteException;

	//停止定位
	void stopLoc() throws RemoteException;

	//停止位置报告
	void stopReport() throws RemoteException;

	//查询申请
	int sendMailSearchCmd(int reqCode, byte reportTime, byte dayFig, byte minFig) throws RemoteException;

	//静默设置
	void setSilent(boolean enable) throws RemoteException;

	//扩展命令, cmdData 原样发出
	boolean sendExtraCommand(int cmdType, String cmdData) throws RemoteException;

	void addOnExtraCmdListener(IExtraCmdListener listener) throws RemoteException;

	void removeOnExtraCmdListener(IExtraCmdListener listener) throws RemoteException;

	//-----------------------------------------------------------------------------------------------------------------------------------------
	//binder
	//-----------------------------------------------------------------------------------------------------------------------------------------
	public static abstract class Stub extends Binder implements IRemoteService {
		/**
		 * Written as the interface token by each Proxy call and checked by enforceInterface on
		 * arrival; it is also the key that attachInterface and queryLocalInterface use, so all of
		 * these must stay equal.
		 */
		private static final String DESCRIPTOR = "com.gx.bdservice.IRemoteService";
		/**
		 * These number the methods in declaration order. Only in-tree callers use them.
		 */
		static final int TRANSACTION_getMailCnt = 1;
		/**
		 * The codes run from 1, the value of Binder.FIRST_CALL_TRANSACTION. onTransact dispatches
		 * by number alone, so client and service must be built from the same numbering or each
		 * code would run a different method.
		 */
		static final int TRANSACTION_getMaxMail = 2;
		static final int TRANSACTION_canPutIn = 3;
		static final int TRANSACTION_putMail = 4;
		static final int TRANSACTION_addOnNewMailListener = 5;
		static final int TRANSACTION_removeOnNewMailListener = 6;
		static final int TRANSACTION_getVersion = 7;
		static final int TRANSACTION_getCardInfo = 8;
		static final int TRANSACTION_addOnBeamChangeListener = 9;
		static final int TRANSACTION_removeOnBeamChangeListener = 10;
		static final int TRANSACTION_addOnNewReportListener = 11;
		static final int TRANSACTION_removeOnNewReportListener = 12;
		static final int TRANSACTION_addOnNewLocListener = 13;
		static final int TRANSACTION_removeOnNewLocListener = 14;
		static final int TRANSACTION_sendPosCmd = 15;
		static final int TRANSACTION_sendReportCmd = 16;
		static final int TRANSACTION_stopLoc = 17;
		static final int TRANSACTION_stopReport = 18;
		static final int TRANSACTION_sendMailSearchCmd = 19;
		static final int TRANSACTION_setSilent = 20;
		static final int TRANSACTION_sendExtraCommand = 21;
		static final int TRANSACTION_addOnExtraCmdListener = 22;
		/**
		 * A new method needs the next free number, a case in onTransact and a Proxy method that
		 * writes its arguments in the order that case reads them.
		 */
		static final int TRANSACTION_removeOnExtraCmdListener = 23;

		public Stub() {
			// Registering this object under DESCRIPTOR is what lets queryLocalInterface in
			// asInterface return it directly to callers in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteService asInterface(IBinder binder) {
			// A null binder gives a null interface, so a caller must check the result before use.
			if (binder == null) {
				return null;
			}
			IInterface localIInterface = binder.queryLocalInterface(DESCRIPTOR);
			// The instanceof check keeps a local object registered under the same descriptor but
			// of another type from being cast.
			if ((localIInterface != null)
			    && ((localIInterface instanceof IRemoteService))) {
				return (IRemoteService) localIInterface;
			}
			// Only a binder from another process reaches here; this builds a new Proxy on every
			// call, and each method of that Proxy is a blocking transaction.
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			// The Stub is itself the Binder object, so the service hands out this instance, for
			// example from onBind.
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flag)throws RemoteException {
			// Each case reads its arguments in the exact order the Proxy wrote them; putMail, for
			// example, reads an int, a String, a byte and then an int.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers the framework's descriptor query; it runs without enforceInterface
				// because that query carries no interface token.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getMailCnt: {
				// Reads the token first; enforceInterface throws SecurityException when it differs
				// from DESCRIPTOR, before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				int res = getMailCnt();
				// writeNoException puts a no-error header ahead of the result, which the Proxy
				// consumes with readException before it reads the int.
				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			case TRANSACTION_getMaxMail: {
				data.enforceInterface(DESCRIPTOR);
				int res = getMaxMail();
				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			case TRANSACTION_canPutIn: {
				data.enforceInterface(DESCRIPTOR);
				String dstId = data.readString();
				boolean res = canPutIn(dstId);
				reply.writeNoException();
				// A Parcel here carries the boolean as an int, 1 for true and 0 for false, and the
				// Proxy reads any nonzero value as true.
				reply.writeInt(res ? 1 : 0);
				return true;
			}
			case TRANSACTION_putMail: {
				data.enforceInterface(DESCRIPTOR);
				int mailNo = data.readInt();
				String mailCtx = data.readString();
				// dataType crosses as a single byte, matching the writeByte in the Proxy.
				byte dataType = data.readByte();
				int requireCode = data.readInt();
				int res = putMail(mailNo, mailCtx, dataType, requireCode);
				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			case TRANSACTION_addOnNewMailListener: {
				data.enforceInterface(DESCRIPTOR);
				// readStrongBinder gives the caller's binder, or null when the Proxy wrote null
				// for a null listener; the listener type's own Stub.asInterface then wraps it.
				IMailListener listener = IMailListener.Stub.asInterface(data.readStrongBinder());
				addOnNewMailListener(listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeOnNewMailListener: {
				data.enforceInterface(DESCRIPTOR);
				IMailListener listener = IMailListener.Stub.asInterface(data.readStrongBinder());
				removeOnNewMailListener(listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getVersion: {
				data.enforceInterface(DESCRIPTOR);
				List<String> res = getVersion();
				reply.writeNoException();
				// writeStringList writes -1 for a null list, which createStringArrayList on the
				// client turns back into null rather than an empty list.
				reply.writeStringList(res);
				return true;
			}
			case TRANSACTION_getCardInfo: {
				data.enforceInterface(DESCRIPTOR);
				int[] res = getCardInfo();
				reply.writeNoException();
				// Likewise, a null array becomes -1 here and comes back as null from
				// createIntArray.
				reply.writeIntArray(res);
				return true;
			}
			case TRANSACTION_addOnBeamChangeListener: {
				data.enforceInterface(DESCRIPTOR);
				IBeamListener listener = IBeamListener.Stub.asInterface(data.readStrongBinder());
				addOnBeamChangeListener(listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeOnBeamChangeListener: {
				data.enforceInterface(DESCRIPTOR);
				IBeamListener listener = IBeamListener.Stub.asInterface(data.readStrongBinder());
				removeOnBeamChangeListener(listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addOnNewReportListener: {
				data.enforceInterface(DESCRIPTOR);
				IReportListener listener = IReportListener.Stub.asInterface(data.readStrongBinder());
				addOnNewReportListener(listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeOnNewReportListener: {
				data.enforceInterface(DESCRIPTOR);
				IReportListener listener = IReportListener.Stub.asInterface(data.readStrongBinder());
				removeOnNewReportListener(listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addOnNewLocListener: {
				data.enforceInterface(DESCRIPTOR);
				ILocListener listener = ILocListener.Stub.asInterface(data.readStrongBinder());
				addOnNewLocListener(listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeOnNewLocListener: {
				data.enforceInterface(DESCRIPTOR);
				ILocListener listener = ILocListener.Stub.asInterface(data.readStrongBinder());
				removeOnNewLocListener(listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendPosCmd: {
				data.enforceInterface(DESCRIPTOR);
				// Seven values in this order: two bytes, then five ints; changing the order on one
				// side alone shifts every later value.
				byte reportCnt = data.readByte();
				byte is6RangeVal = data.readByte();
				int dir = data.readInt();
				int radius = data.readInt();
				int freq = data.readInt();
				int timeout = data.readInt();
				int rangeVal = data.readInt();
				int res = sendPosCmd(reportCnt, is6RangeVal, dir, radius, freq, timeout, rangeVal);
				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			case TRANSACTION_sendReportCmd: {
				data.enforceInterface(DESCRIPTOR);
				byte reportCnt = data.readByte();
				int pkgCnt = data.readInt();
				int freq = data.readInt();
				// The double is read last, after the byte and the two ints, so its eight bytes
				// line up with writeDouble in the Proxy.
				double center = data.readDouble();
				int res = sendReportCmd(reportCnt, pkgCnt, freq, center);
				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			case TRANSACTION_stopLoc: {
				data.enforceInterface(DESCRIPTOR);
				stopLoc();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopReport: {
				data.enforceInterface(DESCRIPTOR);
				stopReport();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendMailSearchCmd: {
				data.enforceInterface(DESCRIPTOR);
				// An int followed by three bytes, matching the writes in the Proxy's
				// sendMailSearchCmd.
				int reqCode = data.readInt();
				byte reportTime = data.readByte();
				byte dayFig = data.readByte();
				byte minFig = data.readByte();
				int res = sendMailSearchCmd(reqCode, reportTime, dayFig, minFig);
				reply.writeNoException();
				reply.writeInt(res);
				return true;
			}
			case TRANSACTION_setSilent: {
				data.enforceInterface(DESCRIPTOR);
				// Any nonzero int is taken as true; the Proxy writes 1 or 0.
				boolean enable = data.readInt() != 0;
				setSilent(enable);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendExtraCommand: {
				data.enforceInterface(DESCRIPTOR);
				int cmdType = data.readInt();
				// cmdData is passed to sendExtraCommand as read, with no check here.
				String cmdData = data.readString();
				boolean res = sendExtraCommand(cmdType, cmdData);
				reply.writeNoException();
				reply.writeInt(res ? 1 : 0);
				return true;
			}
			case TRANSACTION_addOnExtraCmdListener: {
				data.enforceInterface(DESCRIPTOR);
				IExtraCmdListener listener = IExtraCmdListener.Stub.asInterface(data.readStrongBinder());
				addOnExtraCmdListener(listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeOnExtraCmdListener: {
				data.enforceInterface(DESCRIPTOR);
				IExtraCmdListener listener = IExtraCmdListener.Stub.asInterface(data.readStrongBinder());
				removeOnExtraCmdListener(listener);
				reply.writeNoException();
				return true;
			}
			default:
				// Binder's own onTransact handles its other system codes and returns false for
				// unknown ones, so a client built with a code past 23 gets false from transact
				// instead of an exception.
				return super.onTransact(code, data, reply, flag);
			}
		}

		/**
		 * Client side for a service in another process: each method obtains two Parcels, writes
		 * the token and its arguments, transacts with its code and reads the reply.
		 */
		private static class Proxy implements IRemoteService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				// Returning the remote binder lets this Proxy be passed on, or compared, as the
				// same service it wraps.
				return mRemote;
			}

			/**
			 * Not part of IRemoteService, so nothing that calls through the interface reaches it.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public int getMailCnt()throws RemoteException {
				// Parcels come from a pool through obtain(); the finally block returns both even
				// when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes a two-way call, so the calling thread waits until the service's
					// method has returned; calling from the main thread stalls the UI for that
					// time.
					mRemote.transact(Stub.TRANSACTION_getMailCnt, data, reply, 0);
					// readException rethrows an exception the service wrote into the reply header;
					// the result is read only after a clean header.
					reply.readException();
					return reply.readInt();
				} finally {
					// The return value is read before finally runs, so recycling here cannot touch
					// the result.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getMaxMail()throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getMaxMail, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean canPutIn(String dstId)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(dstId);
					mRemote.transact(Stub.TRANSACTION_canPutIn, data, reply, 0);
					reply.readException();
					// The service writes 1 or 0 for the boolean; any nonzero int reads as true.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int putMail(int mailNo, String mailCtx, byte dataType, int requireCode)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Written as int, String, byte, int, the exact order onTransact reads them for
					// this code.
					data.writeInt(mailNo);
					data.writeString(mailCtx);
					data.writeByte(dataType);
					data.writeInt(requireCode);
					mRemote.transact(Stub.TRANSACTION_putMail, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addOnNewMailListener(IMailListener listener)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null listener crosses as a null binder instead of failing here; what the
					// service then does with it is up to its implementation.
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_addOnNewMailListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeOnNewMailListener(IMailListener listener)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_removeOnNewMailListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public List<String> getVersion()throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getVersion, data, reply, 0);
					reply.readException();
					// A null list the service returned comes back as null, so callers must check
					// before iterating.
					return reply.createStringArrayList();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int[] getCardInfo()throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getCardInfo, data, reply, 0);
					reply.readException();
					// A null array comes back as null, and the array length is whatever the
					// service wrote.
					return reply.createIntArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addOnBeamChangeListener(IBeamListener listener)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_addOnBeamChangeListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeOnBeamChangeListener(IBeamListener listener)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_removeOnBeamChangeListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addOnNewReportListener(IReportListener listener)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_addOnNewReportListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeOnNewReportListener(IReportListener listener)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_removeOnNewReportListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addOnNewLocListener(ILocListener listener)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_addOnNewLocListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeOnNewLocListener(ILocListener listener)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_removeOnNewLocListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int sendPosCmd(byte reportCnt, byte is6RangeVal, int dir, int radius, int freq, int timeout, int rangeVal)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Two bytes and then five ints, matching the seven reads in onTransact's
					// sendPosCmd case.
					data.writeByte(reportCnt);
					data.writeByte(is6RangeVal);
					data.writeInt(dir);
					data.writeInt(radius);
					data.writeInt(freq);
					data.writeInt(timeout);
					data.writeInt(rangeVal);
					mRemote.transact(Stub.TRANSACTION_sendPosCmd, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int sendReportCmd(byte reportCnt, int pkgCnt, int freq, double center)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeByte(reportCnt);
					data.writeInt(pkgCnt);
					data.writeInt(freq);
					// The double goes last, after the byte and two ints, in the order the service
					// reads them.
					data.writeDouble(center);
					mRemote.transact(Stub.TRANSACTION_sendReportCmd, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void stopLoc()throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Even with no result, the call waits for the reply, so an exception the
					// service wrote still surfaces from readException below.
					mRemote.transact(Stub.TRANSACTION_stopLoc, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void stopReport()throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stopReport, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int sendMailSearchCmd(int reqCode, byte reportTime, byte dayFig, byte minFig)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The int request code first, then the three bytes, in the order the service
					// reads them.
					data.writeInt(reqCode);
					data.writeByte(reportTime);
					data.writeByte(dayFig);
					data.writeByte(minFig);
					mRemote.transact(Stub.TRANSACTION_sendMailSearchCmd, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setSilent(boolean enable)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The boolean is sent as 1 or 0, and the service side reads any nonzero value
					// as true.
					data.writeInt(enable ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_setSilent, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean sendExtraCommand(int cmdType, String cmdData)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(cmdType);
					data.writeString(cmdData);
					// The boolean result comes back as an int and is read below with != 0.
					mRemote.transact(Stub.TRANSACTION_sendExtraCommand, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addOnExtraCmdListener(IExtraCmdListener listener)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_addOnExtraCmdListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeOnExtraCmdListener(IExtraCmdListener listener)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Sends the binder of the listener being removed, the same form that
					// addOnExtraCmdListener sent when it was added.
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_removeOnExtraCmdListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
