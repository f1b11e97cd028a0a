/*
 * Connects a satellite receiver's decoded protocol frames to two kinds of consumers: in-process
 * receivers registered by function ID, and remote clients reached through the IRemoteService
 * binder and its five RemoteCallbackLists. Raw frames arrive as Handler messages on the handler's
 * looper thread; onBDMsg decodes each one, updates shared SysParam or RnssManage state, fans the
 * result out to the matching remote listener list, then calls any in-process receivers registered
 * for that function ID. Timeout and cancel messages take the same Handler route and end up as
 * listener callbacks. Binder calls from clients mostly forward to CommManage or send protocol
 * commands through GlobalFunc.
 */
package com.drararia.traveltoxinjiang.help.service;

import GX.BD.Protocol.ProtClass;
import GX.BD.Protocol.RsManager;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.gx.bdservice.IBeamListener;
import com.gx.bdservice.IExtraCmdListener;
import com.gx.bdservice.ILocListener;
import com.gx.bdservice.IMailListener;
import com.gx.bdservice.IRemoteService;
import com.gx.bdservice.IReportListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class MsgHandler extends Handler {

	private static final String TAG = MsgHandler.class.getName();
	
	/**
	 * Height from the most recent GGA frame; OnRecvRmc has no height of its own and uses this
	 * value, so an RMC that arrives before any GGA reports 0.
	 */
	private double mHeight = 0;
	
	/**
	 * Last value requested through setSilent. It is applied to SysParam.mIsSilent only when the
	 * device acknowledges the JMS command with FKI_OK.
	 */
	private boolean mEnableSilent;
	
	final RemoteCallbackList<IMailListener> mMailListeners = new RemoteCallbackList<IMailListener>();
	final RemoteCallbackList<IBeamListener> mBeamListeners = new RemoteCallbackList<IBeamListener>();
	final RemoteCallbackList<ILocListener> mLocListeners = new RemoteCallbackList<ILocListener>();
	final RemoteCallbackList<IReportListener> mReportListeners = new RemoteCallbackList<IReportListener>();
	final RemoteCallbackList<IExtraCmdListener> mExtraCmdListeners = new RemoteCallbackList<IExtraCmdListener>();
	
	/**
	 * Binder exposed to remote clients through getBinder. Its methods run on binder threads, not
	 * on this handler's looper, and listener registration is the only state they change here.
	 */
	private final IRemoteService.Stub mBinder = new IRemoteService.Stub() {
		@Override
		public int getMailCnt() throws RemoteException {
			return CommManage.getInstance().getMailCnt();
		}
		
		@Override
		public int getMaxMail() throws RemoteException {
			return CommManage.getInstance().getMaxMail();
		}
		
		@Override
		public boolean canPutIn(String dstId) throws RemoteException {
			return CommManage.getInstance().canPutIn(dstId);
		}
		
		@Override
		public int putMail(int mailNo, String mailCtx, byte dataType, int requireCode) throws RemoteException {
			return CommManage.getInstance().putMail(mailNo, mailCtx, dataType, requireCode);
		}
		
		@Override
		public void addOnNewMailListener(IMailListener listener) throws RemoteException {
			// Null listeners are ignored, so a client can pass null without an exception.
			if (listener != null) {
				mMailListeners.register(listener);
			}
		}

		@Override
		public void removeOnNewMailListener(IMailListener listener)
				throws RemoteException {
			if (listener != null) {
				mMailListeners.unregister(listener);
			}
		}

		@Override
		public List<String> getVersion() throws RemoteException {
			SysParam.DEV_INFO devInfo = SysParam.getInstance().mDevInfo;
			// Clients read this list by position: vendor, modal, version, protocol, IDC.
			List<String> versionList = new ArrayList<String>();
			versionList.add(devInfo.vendor);
			versionList.add(devInfo.modal);
			versionList.add(devInfo.version);
			versionList.add(devInfo.protocol);
			versionList.add(devInfo.IDC);
			return versionList;
		}

		@Override
		public int[] getCardInfo() throws RemoteException {
			// Fixed positional layout for clients: ID, frequency, level, encrypt, broadcast ID,
			// serial number.
			int[] cardInfo = {SysParam.getInstance().mBDICInfo.nID,
							  SysParam.getInstance().mBDICInfo.nFreq,
							  SysParam.getInstance().mBDICInfo.nLevel,
							  SysParam.getInstance().mBDICInfo.nEncrypt,
							  SysParam.getInstance().mBDICInfo.nBroadcast,
							  SysParam.getInstance().mBDICInfo.nSerialNo};
			return cardInfo;
		}

		@Override
		public void addOnBeamChangeListener(IBeamListener listener)
				throws RemoteException {
			if (listener != null) {
				mBeamListeners.register(listener);
			}
		}

		@Override
		public void removeOnBeamChangeListener(IBeamListener listener)
				throws RemoteException {
			if (listener != null) {
				mBeamListeners.unregister(listener);
			}
		}

		@Override
		public void addOnNewReportListener(IReportListener listener)
				throws RemoteException {
			if (listener != null) {
				mReportListeners.register(listener);
			}
		}

		@Override
		public void removeOnNewReportListener(IReportListener listener)
				throws RemoteException {
			if (listener != null) {
				mReportListeners.unregister(listener);
			}
		}

		@Override
		public void addOnNewLocListener(ILocListener listener)
				throws RemoteException {
			if (listener != null) {
				mLocListeners.register(listener);
			}
			
		}

		@Override
		public void removeOnNewLocListener(ILocListener listener)
				throws RemoteException {
			mLocListeners.unregister(listener);
			
		}

		@Override
		public int sendPosCmd(byte reportCnt, byte is6RangeVal, int dir, int radius, 
				   		int freq, int timeout, int rangeVal) throws RemoteException {
			Log.d("sendcmd", "" + dir);
			// dir and rangeVal are narrowed to short, so values above 16 bits wrap, e.g. 70000
			// becomes 4464.
			return CommManage.getInstance().putPosCmd(radius, freq, is6RangeVal, 
					(short) dir, timeout, (short) rangeVal);
		}

		@Override
		public int sendReportCmd(byte reportCnt, int pkgCnt, int freq, double center)
				throws RemoteException {
			return CommManage.getInstance().putReportCmd(reportCnt, pkgCnt, freq, center);
		}

		@Override
		public void stopLoc() throws RemoteException {
			CommManage.getInstance().closeLoc();
		}

		@Override
		public void stopReport() throws RemoteException {
			CommManage.getInstance().closeReport();
			
		}

		@Override
		public int sendMailSearchCmd(int reqCode, byte reportTime, byte dayFig,
				byte minFig) throws RemoteException {
			return CommManage.getInstance().putSearchCmd(reqCode, reportTime, dayFig, minFig);
		}

		@Override
		public void setSilent(boolean enable) throws RemoteException {
			ProtClass.USET_JMS jmsCmd = new ProtClass.USET_JMS();
			// Only the request is sent here. SysParam.mIsSilent changes later, when the matching
			// FKI acknowledgement reaches onBDMsg.
			jmsCmd.Silience = (byte) (enable ? 0x01 : 0x00);
			GlobalFunc.sendCmd(jmsCmd, ProtClass.UFUN_SET_JMS);

			// Kept so that the CMD_JMS branch of the FKI handler knows which silent state the
			// acknowledgement confirms.
			mEnableSilent = enable;
		}

		@Override
		public boolean sendExtraCommand(int cmdType, String cmdData) throws RemoteException {
			// Passes cmdData to GlobalFunc.directSend as it is and returns true regardless of what
			// the send did.
			GlobalFunc.directSend(cmdData);
			return true;
		}

		@Override
		public void addOnExtraCmdListener(IExtraCmdListener listener)
				throws RemoteException {
			if (listener != null) {
				mExtraCmdListeners.register(listener);
			}
		}

		@Override
		public void removeOnExtraCmdListener(IExtraCmdListener listener)
				throws RemoteException {
			if (listener != null) {
				mExtraCmdListeners.unregister(listener);
			}
		}
	};
	
	private static MsgHandler mHandler;
	private ArrayList<MsgItem> mMsgList;
	
	/**
	 * Handler's no-argument constructor binds to the Looper of the calling thread, so the first
	 * getInstance call must happen on a thread that has one.
	 */
	private MsgHandler() {
		mMsgList = new ArrayList<MsgItem>();
	}
	
	/**
	 * Lazily creates the single instance. After destroy, the next call builds a new one with an
	 * empty receiver list and new listener lists.
	 */
	public static MsgHandler getInstance() {
		if (mHandler == null) {
			mHandler = new MsgHandler();
		}
		
		return mHandler;
	}
	
	public void destroy() {
		mHandler = null;
	}
	
	private void onBDMsg(byte[] data) {
		// The function ID is read before a full decode so that GLL frames can be dropped cheaply.
		// Because of that early return, they never reach in-process receivers either.
		int funId = GlobalFunc.getRSManager().GetFunID(data);
		
		if (funId == ProtClass.UFUN_GET_GLL) {
			return;
		}
		RsManager.RS_FRAME rsFrame = GlobalFunc.getRSManager().DecodeString(data);
		
		// A negative Flag means the decoder did not produce a typed frame. The raw bytes go to
		// extra-command listeners, and the function returns before the in-process receiver loop.
		if (rsFrame.Flag < 0) {
			OnRecvExtraCmd(rsFrame.FunId, data);
			return;
		}
		
		SysParam sysParam = SysParam.getInstance();
		switch (rsFrame.FunId) {
		case ProtClass.UFUN_GET_GGA:
			mHeight = ((ProtClass.UGET_GGA)rsFrame.Data).Height;
			break;
			
		case ProtClass.UFUN_GET_GSA:
		case ProtClass.UFUN_GET_GSV:
			break;
			
		case ProtClass.UFUN_GET_RMC:
			OnRecvRmc(((ProtClass.UGET_RMC)rsFrame.Data));
			break;
			
		// Power fields are only stored in SysParam; no listener is told about them.
		case ProtClass.UFUN_GET_ZTI: {
			ProtClass.UGET_ZTI ZTI = (ProtClass.UGET_ZTI)rsFrame.Data;
			
			sysParam.mPowerInfo.fRestPower = ZTI.RestPower;
			sysParam.mPowerInfo.nRecharged = ZTI.Recharged;
			
			Log.d("ZTI", ZTI.RestPower + "-" + (int) ZTI.Recharged);
			
			break;
		}
			
		case ProtClass.UFUN_GET_WAA: {
			OnRecvWaa((ProtClass.UGET_WAA)rsFrame.Data);
			break;
		}
		
		case ProtClass.UFUN_GET_WZBGI: {
			// The frame data is cast to the WAA structure, so this branch relies on the decoder
			// producing a UGET_WAA for this function ID.
			ProtClass.UGET_WAA WAA = (ProtClass.UGET_WAA)rsFrame.Data;
			// shift the hour by 16, wrapping at 24
			WAA.T[0] = (byte) ((WAA.T[0] + 16) % 24);
			OnRecvWaa(WAA);
			break;
		}
			
		case ProtClass.UFUN_GET_ICI: {
			ProtClass.UGET_ICI ICI = (ProtClass.UGET_ICI)rsFrame.Data;
			sysParam.mBDICInfo.nID = ICI.UserID;
			sysParam.mBDICInfo.nLevel = ICI.Grade;
			sysParam.mBDICInfo.nFreq = (int) ICI.Freq;
			sysParam.mBDICInfo.nEncrypt = ICI.Encrypt;
			sysParam.mBDICInfo.nBroadcast = ICI.BroadcastID;
			sysParam.mBDICInfo.nSerialNo = ICI.SerialNo;
			
			break;
		}
		
		case ProtClass.UFUN_GET_HZR: {
			Log.d("recv hzr", new String(data, 0, data.length));
			OnRecvHzr((ProtClass.UGET_HZR)rsFrame.Data);
			break;
		}
		
		// TXR and TXXXI fall through to the same handler, and both are cast to UGET_TXR.
		case ProtClass.UFUN_GET_TXR:
			
		case ProtClass.UFUN_GET_TXXXI:
			OnRecvMail((ProtClass.UGET_TXR)rsFrame.Data);
			break;
			
		case ProtClass.UFUN_GET_BSI:
			sysParam.mBeamInfo.mainBeam = ((ProtClass.UGET_BSI)rsFrame.Data).MainBeam;
			sysParam.mBeamInfo.slaveBeam = ((ProtClass.UGET_BSI)rsFrame.Data).SlaveBeam;
			// Copies exactly 10 beam values, so both the frame's Beams array and mBeamInfo.beams
			// must hold at least 10 entries.
			System.arraycopy(((ProtClass.UGET_BSI)rsFrame.Data).Beams, 0, sysParam.mBeamInfo.beams, 0, 10);
			
			OnRecvBsi(((ProtClass.UGET_BSI)rsFrame.Data));
			break;
			
		case ProtClass.UFUN_GET_DWR:
			OnRecvDwr(((ProtClass.UGET_DWR)rsFrame.Data));
			break;
			
		case ProtClass.VFUN_GET_SBX: {
			ProtClass.VGET_SBX SBXCmd = (ProtClass.VGET_SBX)rsFrame.Data;
			sysParam.mDevInfo.serailNo = SBXCmd.SerialNo;
			sysParam.mDevInfo.IDC = new String(SBXCmd.IDC);
			sysParam.mDevInfo.modal = new String(SBXCmd.Modal);
			sysParam.mDevInfo.protocol = new String(SBXCmd.Protocol);
			sysParam.mDevInfo.userID = SBXCmd.UserID;
			sysParam.mDevInfo.vendor = new String(SBXCmd.Vendor);
			sysParam.mDevInfo.version = new String(SBXCmd.Version);
			break;
		}
		
		case ProtClass.VFUN_GET_ZTX:
			SysParam.mPowerCheck = (((ProtClass.UGET_ZTX)rsFrame.Data).PowerCheck == 1);
			break;
			
		case ProtClass.UFUN_GET_FKI: {
			ProtClass.UGET_FKI fkiCmd = (ProtClass.UGET_FKI)rsFrame.Data;
			int fkiType = GlobalFunc.getFkiType(fkiCmd.Cmd);
			// Types above 1 are commands whose outcome a client waits for. status starts as
			// FKI_FAILD and is replaced by FKI_OK, FKI_FAILD_RESTRAIN (Launch 1) or
			// FKI_FAILD_SILENT (Launch 3). Any other Launch value leaves FKI_FAILD and sends no
			// status change.
			if (fkiType > 1) {
				int status = CommManage.FKI_FAILD;
				if (fkiCmd.Result == CommManage.FKI_OK) {
					// Success clears both the restrain and silent flags. No OnStatusChanged
					// follows, so beam listeners are not told about this reset.
					SysParam.getInstance().mIsRestrain = false;
					SysParam.getInstance().mIsSilent = false;
					status = CommManage.FKI_OK;
					
				} else {
					if (fkiCmd.Launch == 1) {
						SysParam.getInstance().mIsRestrain = true;
						status = CommManage.FKI_FAILD_RESTRAIN;
						
						OnStatusChanged();
					} else if (fkiCmd.Launch == 3) {
						SysParam.getInstance().mIsSilent = true;
						OnStatusChanged();
						
						status = CommManage.FKI_FAILD_SILENT;
					}
				}
				
				OnRecvFki(fkiType, status);
				
			} else if (fkiType == GlobalDef.CMD_JMS) {
				if (fkiCmd.Result == CommManage.FKI_OK) {
					SysParam.getInstance().mIsSilent = mEnableSilent;
					OnStatusChanged();
				}
			}
			
			break;
		}
		
		default:
			// Unknown function IDs still reach in-process receivers through the loop below, unlike
			// the negative-Flag path.
			OnRecvExtraCmd(rsFrame.FunId, data);
			break;
		}
		
		// Runs after the typed handling above, so receivers see SysParam already updated. Every
		// matching entry is called, including duplicates of the same receiver.
		for (final MsgItem item : mMsgList) {
			if (item.msgNo == rsFrame.FunId) {
				item.receiver.ProcMsg(rsFrame.FunId, rsFrame.Data);
			}
		}
	}
	
	private void OnOutTimeMsg(int fkiType) {
		OnRecvFki(fkiType, CommManage.FKI_OUT_TIME);
	}
	
	/**
	 * mailType chooses the listener list: 0 mail, 2 location, 4 report. Any other value does
	 * nothing.
	 */
	private void OnMsgCancel(int mailType, CommManage.MailInfo mailInfo) {
		int nCnt;
		
		switch (mailType) {
		case 0: {
			// beginBroadcast and finishBroadcast must be paired. RemoteException is caught inside
			// the loop so that one dead client cannot skip finishBroadcast or the remaining
			// clients.
			nCnt = mMailListeners.beginBroadcast();
			while (nCnt > 0) {
				nCnt --;
				try {
					CommManage.MailInfo pkg = CommManage.getInstance().getCurPkgInfo();
					if (pkg != null) {
						// getCurPkgInfo only decides whether the callback is made; the IDs sent
						// come from the mailInfo carried by the cancel message.
						mMailListeners.getBroadcastItem(nCnt).OnNewFki(CommManage.FKI_FAILD_CANCEL, mailInfo.mailId,
																 mailInfo.pkgCnt, mailInfo.pkgNo);
					}
				} catch (RemoteException e) {
				}
			}
			
			mMailListeners.finishBroadcast();
		}
			break;
			
		case 2:{
			nCnt = mLocListeners.beginBroadcast();
			while (nCnt > 0) {
				nCnt --;
				try {
					mLocListeners.getBroadcastItem(nCnt).OnStopLoc();
				} catch (RemoteException e) {
				}
			}
			
			mLocListeners.finishBroadcast();
		}
			break;
			
		case 4:{
			nCnt = mReportListeners.beginBroadcast();
			while (nCnt > 0) {
				nCnt --;
				try {
					mReportListeners.getBroadcastItem(nCnt).OnStopReport();
				} catch (RemoteException e) {
				}
			}
			
			mReportListeners.finishBroadcast();
		}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case GlobalDef.HANDLER_MSG_BD:
			onBDMsg((byte[])msg.obj);
			break;
			
		case GlobalDef.HANDLER_MSG_OUT_TIME:
			OnOutTimeMsg(msg.arg1);
			break;
			
		case GlobalDef.HANDLER_MSG_CANCEL:
			OnMsgCancel(msg.arg1, (CommManage.MailInfo)msg.obj);
			break;
			
		default:
			break;
		}
		super.handleMessage(msg);
	}
	
	/**
	 * One entry pairs a function ID with a receiver; a receiver registered for several IDs has one
	 * entry per ID.
	 */
	private class MsgItem {
		private int msgNo;
		private MsgRecieve receiver;
		
		public MsgItem(int no, MsgRecieve receiver) {
			msgNo = no;
			this.receiver = receiver;
		}
	}
	
	public interface MsgRecieve {
		/**
		 * Called on the handler thread with the decoded frame for msgNo; the return value is
		 * ignored by onBDMsg.
		 */
		int ProcMsg(int msgNo, ProtClass.AbsCmd data);
	}
	
	/**
	 * No duplicate check is made, so registering the same pair twice makes the receiver get each
	 * frame twice until it is unregistered.
	 */
	public void RegMessage(int funId, MsgRecieve receiver) {
		MsgItem item = new MsgItem(funId, receiver);
		mMsgList.add(item);
	}
	
	public void RegMessage(int[] funIds, MsgRecieve receiver) {
		for (int id : funIds) {
			MsgItem item = new MsgItem(id, receiver);
			mMsgList.add(item);
		}
	}
	
	public void UnRegMessage(int funId, MsgRecieve receiver) {
		// The index only advances when nothing is removed, because remove shifts the next item
		// into the current slot. This removes every matching entry, duplicates included.
		for (int ii = 0; ii < mMsgList.size(); ) {
			MsgItem item = mMsgList.get(ii);
			if (item.msgNo == funId
					&& item.receiver == receiver) {
				mMsgList.remove(ii);
			} else {
				ii ++;
			}
		}
	}
	
	/**
	 * Removes every entry of this receiver, whatever its function ID. Receivers are compared by
	 * reference.
	 */
	public void UnRegMessage(MsgRecieve receiver) {
		for (int ii = 0; ii < mMsgList.size(); ) {
			MsgItem item = mMsgList.get(ii);
			if (item.receiver == receiver) {
				mMsgList.remove(ii);
			} else {
				ii ++;
			}
		}
	}
	
	public IBinder getBinder() {
		return mBinder;
	}
	
	private void OnRecvMail(ProtClass.UGET_TXR TXR) {
		String strMsg = new String(TXR.Msg);
		
		// Builds a list in descending mail level. Each listener is inserted before the first entry
		// whose level is not higher than its own. For levels seen in the order 3, 5, 3 the list
		// grows [3] → [5,3] → [5,3new,3], so on equal levels the later listener comes first.
		ArrayList<IMailListener> sortList = new ArrayList<IMailListener>();
		int ii = 0, nCnt = mMailListeners.beginBroadcast();
		
		// order listeners by mail level, highest first
		while (nCnt > 0) {
			nCnt --;
			
			try {
				// The first listener is added without a getMailLevel call, so it costs one less
				// remote call.
				if (sortList.size() == 0) {
					sortList.add(mMailListeners.getBroadcastItem(nCnt));
					continue;
				}
				
				int nLevel = mMailListeners.getBroadcastItem(nCnt).getMailLevel();
				boolean pos = false;
				for (ii = 0; ii < sortList.size(); ++ ii){
					int nLevTmp = sortList.get(ii).getMailLevel();
					if (nLevel >= nLevTmp){
						sortList.add(ii, mMailListeners.getBroadcastItem(nCnt));
						pos = true;
						break;
					}
				}
				
				if(!pos)
					sortList.add(mMailListeners.getBroadcastItem(nCnt));
			} catch (RemoteException e) {
			}
		}
		
		// stop at the first listener that accepts the mail
		for (IMailListener itr : sortList){
			try {
				itr.getMailLevel();
				// A positive return means the listener accepted the mail, and lower-ranked
				// listeners are not offered it. A RemoteException moves on to the next listener.
				if (itr.OnNewMail(TXR.SendID, strMsg) > 0){
					break;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} 
		}
		
		// Kept after the delivery loop because the items in sortList come from the broadcast,
		// which stays open until this call.
		mMailListeners.finishBroadcast();
	}
	
	private void OnRecvBsi(ProtClass.UGET_BSI BSI) {
		// The RDSS refresh happens before beam listeners are called, so it runs even when no
		// client is registered.
		GlobalFunc.refreshRdss();
		int nCnt = mBeamListeners.beginBroadcast();
		while (nCnt > 0) {
			nCnt --;
			try {
				mBeamListeners.getBroadcastItem(nCnt).OnBeamChange(BSI.MainBeam,
						BSI.SlaveBeam, BSI.Beams);
			} catch (RemoteException e) {
			}
		}
		
		mBeamListeners.finishBroadcast();
	}
	
	private void OnRecvDwr(ProtClass.UGET_DWR DWR) {
		// Report-kind frames go to report listeners as someone else's position. Any other kind is
		// this device's own fix: it is stored in SysParam.mRdssLocation and sent to location
		// listeners with its precision, flag and kind.
		if (DWR.Kind == ProtClass.DWXX_KIND_RPT) {
			double l = GlobalFunc.toDoubleLB(DWR.L);
			// A positive sign flag negates the converted value, e.g. 87.5 with LSign 1 becomes
			// -87.5. The same rule applies to B.
			if (DWR.LSign > 0) {
				l = -l;
			}
			
			double b = GlobalFunc.toDoubleLB(DWR.B);
			if (DWR.BSign > 0) {
				b = -b;
			}
			
			int nCnt = mReportListeners.beginBroadcast();
			while (nCnt > 0) {
				nCnt --;
				try {
					mReportListeners.getBroadcastItem(nCnt).OnNewReport(DWR.SendID,
												l, b, DWR.Height, DWR.T);
				} catch (RemoteException e) {
				}
			}
			
			mReportListeners.finishBroadcast();
		} else {
			double l = GlobalFunc.toDoubleLB(DWR.L);
			if (DWR.LSign > 0) {
				l = -l;
			}
			
			double b = GlobalFunc.toDoubleLB(DWR.B);
			if (DWR.BSign > 0) {
				b = -b;
			}
			
			SysParam.getInstance().mRdssLocation.longitude = l;
			SysParam.getInstance().mRdssLocation.latitude = b;
			SysParam.getInstance().mRdssLocation.height = DWR.Height;
			// The stored time is local receipt time in milliseconds, not the frame's T field,
			// which is passed only to listeners.
			SysParam.getInstance().mRdssLocation.time = System.currentTimeMillis();
			
			int nCnt = mLocListeners.beginBroadcast();
			while (nCnt > 0) {
				nCnt --;
				try {
					mLocListeners.getBroadcastItem(nCnt).OnNewLoc(DWR.SendID,
							  l, b, DWR.Height, DWR.Segma, DWR.T, DWR.Flag, DWR.Kind);
				} catch (RemoteException e) {
				}
			}
			
			mLocListeners.finishBroadcast();
		}
	}
	
	/**
	 * Reached for both WAA and WZBGI frames; for WZBGI the hour has already been shifted by
	 * onBDMsg.
	 */
	private void OnRecvWaa(ProtClass.UGET_WAA WAA) {
		double l = GlobalFunc.toDoubleLB(WAA.L);
		if (WAA.LSign > 0) {
			l = -l;
		}
		double b = GlobalFunc.toDoubleLB(WAA.B);
		if (WAA.BSign > 0) {
			b = -b;
		}
		
		int nCnt = mReportListeners.beginBroadcast();
		while (nCnt > 0) {
			nCnt --;
			try {
				mReportListeners.getBroadcastItem(nCnt).OnNewReport(WAA.SendID,
											l, b, WAA.Height, WAA.T);
			} catch (RemoteException e) {
			}
		}
		
		mReportListeners.finishBroadcast();
	}
	
	private void OnRecvHzr(ProtClass.UGET_HZR HZR) {
		// Packs each time entry into four bytes in the order answer hour, answer minute, send
		// hour, send minute. With Count 2 the array has 8 bytes, and the second entry sits at
		// indices 4 to 7.
		byte[] times = new byte[HZR.Count * 4];
		
		for (int ii = 0; ii < HZR.Count; ++ ii) {
			int nCnt = ii * 4;
			
			times[nCnt] = HZR.Times[ii].AnswerHour;
			times[nCnt + 1] = HZR.Times[ii].AnswerMin;
			times[nCnt + 2] = HZR.Times[ii].SendHour;
			times[nCnt + 3] = HZR.Times[ii].SendMin;
		}
		
		int nCnt = mMailListeners.beginBroadcast();
		while (nCnt > 0) {
			nCnt --;
			try {
				mMailListeners.getBroadcastItem(nCnt).OnNewTxhz(HZR.Count, HZR.DestID, times);
			} catch (RemoteException e) {
			}
		}
		
		mMailListeners.finishBroadcast();
	}
	
	private void OnRecvExtraCmd(int cmdType, byte[] cmdData) {
		// Decodes the raw frame with the platform default charset to find its command type;
		// listeners still get the original bytes.
		String cmdText = new String(cmdData);
		int dataType = ExtraProtocol.getCmdType(cmdText);

		if (dataType == ExtraProtocol.BD_CMD_DST) {
			ExtraProtocol.AutoReport autoReport = new ExtraProtocol.AutoReport();
			// Auto-report settings change only when the text decodes, and they are stored before
			// listeners are told, so a listener can already read the new center and frequency.
			if (autoReport.decode(cmdText)) {
				SysParam.getInstance().mAutoReportSet.centerId = autoReport.mCenter;
				SysParam.getInstance().mAutoReportSet.freq = autoReport.mFreq;
			}
		}

		int nCnt = mExtraCmdListeners.beginBroadcast();
		while (nCnt > 0) {
			nCnt --;
			try {
				mExtraCmdListeners.getBroadcastItem(nCnt).OnExtraCmd(cmdType, cmdData);
			} catch (RemoteException e) {
			}
		}

		mExtraCmdListeners.finishBroadcast();
	}
	
	private void OnStatusChanged() {
		// Bit field: silent adds 1 and restrain adds 2. Silent only gives 1, restrain only 2, both
		// 3, neither 0.
		int status = 0;
		if (SysParam.getInstance().mIsSilent) {
			status = 1;
		}
		
		if (SysParam.getInstance().mIsRestrain) {
			status += 2;
		}
		
		int nCnt = mBeamListeners.beginBroadcast();
		while (nCnt > 0) {
			nCnt --;
			try {
				mBeamListeners.getBroadcastItem(nCnt).OnStatusChange(status);
			} catch (RemoteException e) {
			}
		}
		
		mBeamListeners.finishBroadcast();
	}
	
	/**
	 * Public so that code outside this handler can report a command result. Only TXA, DWA, WAA and
	 * CXA types reach a listener list; other types are dropped.
	 */
	public void OnRecvFki(int fkiType, int result) {
		int nCnt;
		
		switch (fkiType) {
		case GlobalDef.CMD_TXA: {
			nCnt = mMailListeners.beginBroadcast();
			while (nCnt > 0) {
				nCnt --;
				try {
					// The mail result is sent only while CommManage has a current package, and it
					// carries that package's mail ID, package count and number.
					CommManage.MailInfo pkg = CommManage.getInstance().getCurPkgInfo();
					if (pkg != null) {
						mMailListeners.getBroadcastItem(nCnt).OnNewFki(result,
												pkg.mailId, pkg.pkgCnt, pkg.pkgNo);
					}
				} catch (RemoteException e) {
				}
			}
			
			mMailListeners.finishBroadcast();
			
			break;
		}
		
		case GlobalDef.CMD_DWA: {
			nCnt = mLocListeners.beginBroadcast();
			while (nCnt > 0) {
				nCnt --;
				try {
					mLocListeners.getBroadcastItem(nCnt).OnNewFki(result);
				} catch (RemoteException e) {
				}
			}
			
			mLocListeners.finishBroadcast();
			
			break;
		}
			
		case GlobalDef.CMD_WAA: {
			nCnt = mReportListeners.beginBroadcast();
			while (nCnt > 0) {
				nCnt --;
				try {
					// The second argument is always 0 on this path.
					mReportListeners.getBroadcastItem(nCnt).OnNewFki(result, 0);
				} catch (RemoteException e) {
				}
			}
			
			mReportListeners.finishBroadcast();
			
			break;
		}
		
		case GlobalDef.CMD_CXA: {
			nCnt = mMailListeners.beginBroadcast();
			while (nCnt > 0) {
				nCnt --;
				try {
					mMailListeners.getBroadcastItem(nCnt).OnNewHzFki(result);
				} catch (RemoteException e) {
				}
			}
			
			mMailListeners.finishBroadcast();
			
			break;
		}
		
		default:
			break;
		}
	}
	
	private void OnRecvRmc(ProtClass.UGET_RMC RMC) {
		// Fields are written into the object returned by RnssManage.getLocation; this method
		// creates no new location object.
		RnssManage.RnssLocation location = RnssManage.getInstance().getLocation();
		
		location.longitude = GlobalFunc.toDoubleLB(RMC.L);
		location.latitude = GlobalFunc.toDoubleLB(RMC.B);
		location.height = mHeight;
		location.speed = RMC.Speed;
		location.dir = RMC.FollowArc;
		
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		// D[0] is taken as years after 2000, and D[1] is turned into Calendar's zero-based month,
		// so 1 becomes 0. The calendar is in GMT, so T is read as UTC time.
		cal.set(RMC.D[0] + 2000, RMC.D[1] - 1, RMC.D[2], RMC.T[0], RMC.T[1], RMC.T[2]);
		location.time = cal.getTimeInMillis();
		
		// Records when the frame was handled, separate from the satellite time above.
		location.localtime = System.currentTimeMillis();
		
		// When mocking is on, the same fix is also pushed to the GPS test provider so that
		// ordinary LocationManager clients receive it.
		if (SetParam.mIsMocking) {
			LocationManager locationManager = RnssManage.getInstance().getLocationManager();
			Location loc = new Location("gps");
			
			double longitude = GlobalFunc.toDoubleLB(RMC.L);
			double latitude = GlobalFunc.toDoubleLB(RMC.B);
			float speed = RMC.Speed;
			float bearing = RMC.FollowArc;
			
			loc.reset();
			loc.setProvider("gps");
			loc.setLongitude(longitude);
			loc.setLatitude(latitude);
			loc.setAltitude(mHeight);
			loc.setSpeed(speed);
			loc.setBearing(bearing);
			// Drops the milliseconds from the fix time, e.g. 1234567 becomes 1234000.
			loc.setTime(location.time / 1000 * 1000);
			loc.setAccuracy(4.01F);
			
			try {
				// makeComplete is called by reflection because it is hidden API. Where it exists
				// it fills in the fields setTestProviderLocation requires; where it does not, the
				// exception is printed and the location is pushed anyway.
				Method locationJellyBeanFixMethod = loc.getClass().getMethod("makeComplete");
				locationJellyBeanFixMethod.invoke(loc);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			if (SetParam.mIsMocking) {
				try {
					locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, loc);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
