/*
 * Queues outgoing commands (text mail split into packages, a help mail, a query, position requests
 * and position reports) and releases at most one per send slot through GlobalFunc.sendCmd. A
 * singleton CommManage owns four helper queues, which callers fill through the put methods; those
 * methods first refuse input when SysParam marks the RDSS link as disconnected. A background
 * SendThread polls every 50 ms. Once mNextSendTime has passed and SysParam allows sending, it
 * calls sendCommCmd, which sends the first pending item in the order mail, query, single report,
 * periodic report, single position, periodic position. After each send the next slot is set nFreq
 * seconds later, and FKI feedback handled in ProcMsg can push that slot further out.
 */
package com.drararia.traveltoxinjiang.help.service;

import GX.BD.Protocol.ProtClass;

import android.os.SystemClock;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Single shared instance, reached through getInstance. It registers for FKI messages so that
 * ProcMsg can move the send schedule.
 */
public class CommManage implements MsgHandler.MsgRecieve {
	/**
	 * Result values carried in FKI feedback. ProcMsg only compares fki.Result against FKI_OK.
	 */
	public static final int FKI_OK = 0;
	public static final int FKI_FAILD = 1;
	public static final int FKI_FAILD_RESTRAIN = 2;
	public static final int FKI_FAILD_SILENT = 3;
	public static final int FKI_OUT_TIME = 4;
	public static final int FKI_FAILD_CANCEL = 5;

	/**
	 * Negative codes returned by the public put methods in place of an id. canSend only ever
	 * produces RESULT_FAILD_DISCONNECT or RESULT_OK.
	 */
	public static final int RESULT_FAILD_SILENT = -1; // 通信静默
	public static final int RESULT_FAILD_DISCONNECT = -2; // 短报文通道禁用
	public static final int RESULT_FAILD = -3;
	public static final int RESULT_OK = 0;

	private static final String TAG = CommManage.class.getSimpleName();
	private static CommManage mManage;
	/**
	 * Milliseconds until the next send slot. SendThread refreshes it only while a slot is still
	 * pending, so it keeps its last value once the slot is reached.
	 */
	private long mLeftTime = 0;
	private MailManage mMails;
	private ReportManage mReports;
	private SearchManage mSearchs;
	private LocManage mLocs;
	/**
	 * Set by destroy. SendThread tests it at the top of each loop and stops.
	 */
	private boolean mQuit = false;

	public interface OnCommChangeListener {
		public void OnCommChange(int event);
	}

	/**
	 * Event codes passed to OnCommChange so listeners can tell which queue changed.
	 */
	public static final int Event_Mail = 0;
	public static final int Event_Report = 1;
	public static final int Event_Loc = 2;
	public static final int Event_Search = 3;

	/**
	 * Describes one queued package. Every package cut from one putMail call shares mailId, pkgCnt
	 * is their total, and pkgNo counts from 0. Help mails use 1 and 1.
	 */
	public class MailInfo {
		public int mailId;
		public int pkgCnt;
		public int pkgNo;
		public String message;

		public MailInfo(int mailId, int pkgCnt, int pkgNo, String message) {
			super();
			this.mailId = mailId;
			this.pkgCnt = pkgCnt;
			this.pkgNo = pkgNo;
			this.message = message;
		}
	}

	/**
	 * Mail queue kept as two parallel lists, mMails and mMailInfos, that must stay the same length
	 * and order so that index i in one matches index i in the other. readWriteLock guards both
	 * lists.
	 */
	private final class MailManage {
		private static final int MAX_MAIL_COUNT = 20;
		public static final int Mail_Chinese = 0;
		public static final int Mail_BCD = 1;
		public static final int Mail_Mix = 2;
		private ArrayList<ProtClass.USET_TXA> mMails = new ArrayList<ProtClass.USET_TXA>();
		private ArrayList<MailInfo> mMailInfos = new ArrayList<MailInfo>();
		private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
		private final Lock readLock = readWriteLock.readLock();
		private final Lock writeLock = readWriteLock.writeLock();
		private MailInfo mCurInfo;

		/**
		 * A read lock is enough here. removeMail calls this while already holding the write lock,
		 * which ReentrantReadWriteLock allows.
		 */
		private int getMailCnt() {
			int cnt = 0;
			readLock.lock();
			try {
				cnt = mMails.size();
			} finally {
				readLock.unlock();
			}
			return cnt;
		}

		/**
		 * Looks up the per-package limit by [nEncrypt][nLevel - 1][type], so nEncrypt must be 0 or
		 * 1, nLevel 1 to 4, and type 0 to 2. For example, nEncrypt 0 with nLevel 1 gives 7
		 * Chinese, 27 BCD or 12 mixed units.
		 */
		private int getMaxBytes(int type) {
			int[][][] maxBytes = { { { 7, 27, 12 }, { 29, 102, 50 },
					{ 44, 157, 77 }, { 60, 212, 105 } },
					{ { 10, 35, 16 }, { 25, 90, 44 }, { 41, 145, 71 },
							{ 120, 420, 209 } } };
			SysParam.BDIC_INFO bdic = SysParam.getInstance().mBDICInfo;

			return maxBytes[bdic.nEncrypt][bdic.nLevel - 1][type];
		}

		/**
		 * Returns Mail_BCD if every char is a digit and Mail_Chinese if every char is above 160.
		 * Otherwise it returns Mail_Mix, either at the first other char or at the first switch
		 * between the two kinds. For example, "123" gives BCD, "你好" gives Chinese, and "你1" or "a"
		 * gives Mix.
		 */
		private int getCodeType(String mail) {
			int type = -1;
			int lastType = -1;

			char[] mailArry = mail.toCharArray();
			for (char c : mailArry) {
				if (c >= '0' && c <= '9') // 数字
					type = Mail_BCD;
				else if (c > 160)
					type = Mail_Chinese;
				else
					return Mail_Mix;

				if (lastType == -1)
					lastType = type;
				else {
					if (lastType != type)
						return Mail_Mix;
				}
			}

			return type;
		}

		/**
		 * Splits mail into package strings sized by getMaxBytes. It returns an empty list when the
		 * packages would not fit in the free queue slots.
		 */
		public ArrayList<String> SubPackage(String mail) {
			ArrayList<String> mails = new ArrayList<String>();
			int type = getCodeType(mail);
			int maxLen = getMaxBytes(type);
			// Free slots left under MAX_MAIL_COUNT.
			int maxCnt = getMaxMail() - getMailCnt();

			if (type == Mail_Mix) // 混合编码，一个中文字符占用2个字节
			{
				// lastType -1 marks the start of a new package. The first char's own type chooses
				// that package's limit.
				int len = 0;
				int lastType = -1;
				String temp = "";

				for (int i = 0; i < mail.length(); i++) {
					char c = mail.charAt(i);
					int curType = getCodeType(c);
					if (lastType == -1) {
						maxLen = getMaxBytes(curType);
						lastType = curType;
					} else {
						// On the first type change the package becomes mixed. Chinese chars
						// already counted as 1 each are doubled, and the mixed limit applies from
						// then on. For example, with limits 7/27/12, "中文12" counts 1, 2, then
						// doubles to 4, then reaches 5 and 6, so it fits in one package.
						if (lastType != curType) {
							if (lastType == Mail_Chinese)
								len *= 2;
							maxLen = getMaxBytes(Mail_Mix);
							lastType = Mail_Mix; // 混合编码
						}
					}

					if (lastType == Mail_Mix && curType == Mail_Chinese)
						len += 2;
					else
						len++;

					// Reaching the limit exactly keeps the current char and closes the package.
					// Going over closes the package without the char, which is then retried.
					if (len == maxLen) {
						temp += c;
						mails.add(temp);
						temp = "";
						len = 0;
						lastType = -1;
					} else if (len > maxLen) {
						mails.add(temp);
						temp = "";
						len = 0;
						lastType = -1;
						i--; // 当前字符需要放到下一包中
					} else
						temp += c;
				}

				if (temp.length() > 0)
					mails.add(temp);
				// All or nothing: if the mixed split needs more packages than free slots, nothing
				// is queued.
				if (mails.size() > maxCnt)
					mails.clear();
			} else {
				int cnt = (mail.length() + maxLen - 1) / maxLen; // 一共需要的包数
				if (cnt > maxCnt)
					return mails; // 超出了最大上限
				// Each pass cuts the first maxLen chars off temp, so substring(head, maxLen) with
				// head 0 always takes the next package. For example, 30 digits with a 27-digit
				// limit become 27 digits, then 3.
				int head = 0;
				String temp = mail;
				for (int i = 0; i < cnt - 1; i++) {
					mails.add(temp.substring(head, maxLen));
					temp = temp.substring(maxLen);
				}

				mails.add(temp);
			}

			return mails;
		}

		/**
		 * Counts packages the same way SubPackage does, without building strings, and reports
		 * whether they fit in the free slots.
		 */
		private boolean canPutIn(String mail) {
			// nLevel 0 would make getMaxBytes index -1, so no mail is accepted at that level.
			if (SysParam.getInstance().mBDICInfo.nLevel == 0)
				return false;

			int type = getCodeType(mail);
			int maxLen = getMaxBytes(type);
			int maxCnt = getMaxMail() - getMailCnt();
			int cnt = 0;
			if (type != Mail_Mix)
				cnt = (mail.length() + maxLen - 1) / maxLen;
			else {
				int curLen = 0;
				int lastType = -1;
				int curType = 0;

				cnt = 0;
				for (int i = 0; i < mail.length(); i++) {
					char c = mail.charAt(i);
					curType = getCodeType(c);
					if (lastType == -1) {
						maxLen = getMaxBytes(curType);
						lastType = curType;
					} else {
						if (lastType != curType) {
							if (lastType == Mail_Chinese)
								curLen *= 2;
							maxLen = getMaxBytes(Mail_Mix);
							lastType = Mail_Mix; // 混合编码
						}
					}

					if (lastType == Mail_Mix && curType == Mail_Chinese)
						curLen += 2;
					else
						curLen++;

					// Same closing rule as SubPackage: an exact fill counts the package, and an
					// overflow counts it and retries the char.
					if (curLen == maxLen) {
						cnt++;
						lastType = -1;
						curLen = 0;
					} else if (curLen > maxLen) {
						cnt++;
						lastType = -1;
						curLen = 0;
						i--;
					}
				}

				if (curLen > 0)
					cnt++;
			}

			return cnt <= maxCnt;
		}

		/**
		 * Single-char form of the classification, used inside the mixed-split loops.
		 */
		private int getCodeType(char c) {
			int type = -1;
			if (c >= '0' && c <= '9') // 数字
				type = Mail_BCD;
			else if (c > 160)
				type = Mail_Chinese;
			else
				return Mail_Mix;

			return type;
		}

		/**
		 * Appends at the tail without a capacity check. Callers rely on SubPackage having limited
		 * the count to the free slots.
		 */
		private boolean addMail(ProtClass.USET_TXA txt, MailInfo info) {
			writeLock.lock();
			try {
				mMails.add(txt);
				mMailInfos.add(info);
			} finally {
				writeLock.unlock();
			}

			return true;
		}

		/**
		 * Queues every package of one mail under a single new id and notifies listeners once. If
		 * splitting fails, it returns the current mMailId unchanged. The flag argument is not read
		 * here.
		 */
		private int putMail(int destId, String mail, byte fast, int flag) {
			int cnt = 0;

			ArrayList<String> mailPkgs = SubPackage(mail);
			cnt = mailPkgs.size();
			if (cnt > 0) {
				mMailId++;
				int pos = 0;
				for (String m : mailPkgs) {
					MailInfo info = new MailInfo(mMailId, cnt, pos, m);
					addMail(EncodeMail(destId, m, fast), info);
					pos++;
				}

				for (OnCommChangeListener listener : mListener)
					listener.OnCommChange(Event_Mail);
			}

			return mMailId;
		}

		/**
		 * Builds one fixed-layout help message and queues three copies ahead of all other mail.
		 */
		private int putHelpMail(int destId) {
			ProtClass.USET_TXA mail = new ProtClass.USET_TXA();
			mail.DestID = destId;
			mail.Fast = 1;
			mail.Flag = 2;
			// Fixed leading values. Byte 2 holds the text length and the GB2312 text starts at
			// byte 3; "求救" is 4 bytes, so position data starts at pos 7.
			mail.Msg[0] = 164;
			mail.Msg[1] = 167;

			byte[] msg;
			try {
				msg = "求救".getBytes("GB2312");
				for (int i = 0; i < msg.length; i++)
					mail.Msg[i + 3] = (char) msg[i];
				mail.Msg[2] = (char) msg.length;
				int pos = msg.length + 3;
				if (RnssManage.getInstance().isLocationValid()) {
					// Both branches write exactly 21 bytes: a valid flag, 6 time bytes, 4
					// longitude, 4 latitude, 2 speed, 2 height and 2 direction bytes. This keeps
					// the layout length fixed.
					mail.Msg[pos++] = 1;
					RnssManage.RnssLocation loc = RnssManage.getInstance()
							.getLocation();
					Calendar t = new GregorianCalendar(
							TimeZone.getTimeZone("GMT"));
					t.setTimeInMillis(loc.time);
					// Time fields come from the fix time in GMT, with the year stored as an offset
					// from 2000.
					int year = t.get(Calendar.YEAR) - 2000;
					int month = t.get(Calendar.MONTH) + 1;
					int day = t.get(Calendar.DAY_OF_MONTH);
					int hour = t.get(Calendar.HOUR_OF_DAY);
					byte minu = (byte) t.get(Calendar.MINUTE);
					byte sec = (byte) t.get(Calendar.SECOND);
					mail.Msg[pos++] = (char) year;
					mail.Msg[pos++] = (char) month;
					mail.Msg[pos++] = (char) day;
					mail.Msg[pos++] = (char) hour;
					mail.Msg[pos++] = (char) minu;
					mail.Msg[pos++] = (char) sec;
					// Splits the decimal degrees into whole degrees and then successive two-digit
					// groups of the fraction, so 87.1234 gives 87, 12, 34, and then the next two
					// digits.
					int deg = (int) loc.longitude;
					int degSub = (int) ((loc.longitude - deg) * 100);
					int sec1 = (int) (((loc.longitude - deg) * 100 - degSub) * 100);
					int sec2 = (int) ((((loc.longitude - deg) * 100 - degSub) * 100 - sec1) * 100);
					mail.Msg[pos++] = (char) deg;
					mail.Msg[pos++] = (char) degSub;
					mail.Msg[pos++] = (char) sec1;
					mail.Msg[pos++] = (char) sec2;
					deg = (int) loc.latitude;
					degSub = (int) ((loc.latitude - deg) * 100);
					sec1 = (int) (((loc.latitude - deg) * 100 - degSub) * 100);
					sec2 = (int) ((((loc.latitude - deg) * 100 - degSub) * 100 - sec1) * 100);
					mail.Msg[pos++] = (char) deg;
					mail.Msg[pos++] = (char) degSub;
					mail.Msg[pos++] = (char) sec1;
					mail.Msg[pos++] = (char) sec2;
					deg = (int) loc.speed;
					// 16-bit values are stored high byte first.
					mail.Msg[pos++] = (char) (deg >> 8);
					mail.Msg[pos++] = (char) (deg & 0xFF);
					deg = (int) loc.height;
					// Height stores its magnitude with the sign in the top bit of the high byte.
					int sign = deg < 0 ? 0x80 : 0x00;
					deg = Math.abs(deg);
					mail.Msg[pos++] = (char) ((deg >> 8) | sign);
					mail.Msg[pos++] = (char) (deg & 0xFF);
					deg = (int) loc.dir;
					mail.Msg[pos++] = (char) (deg >> 8);
					mail.Msg[pos++] = (char) (deg & 0xFF);
				} else {
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
					mail.Msg[pos++] = 0;
				}

				// The XOR covers bytes 0 to pos - 1 and is stored after them. With a valid or a
				// zeroed fix that is 28 bytes, so Len becomes 29.
				mail.Msg[pos++] = (char) GetXORCheck(mail.Msg, pos);
				mail.Len = (short) pos;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return 0;
			}

			// mHelpMailId is refilled with the three new ids so that other code can recognise
			// these entries.
			SysParam.mHelpMailId.clear();
			writeLock.lock();
			try {
				for (int mc = 0; mc < 3; mc++) {
					mMailId++;
					MailInfo info = new MailInfo(mMailId, 1, 1,
							"求救");
					// When the queue is full, the tail entry is dropped from both lists to make
					// room.
					if (mMails.size() == getMax()) {
						mMails.remove(getMax() - 1);
						mMailInfos.remove(getMax() - 1);
					}

					// All three entries reference the same USET_TXA object.
					mMails.add(0, mail);
					mMailInfos.add(0, info);
					SysParam.mHelpMailId.add(mMailId);
				}
			} finally {
				writeLock.unlock();
			}

			return mMailId;
		}

		/**
		 * XOR of buf[0] to buf[len - 1], truncated to a byte.
		 */
		private byte GetXORCheck(char[] buf, int len) {
			byte check = (byte) buf[0];
			for (int i = 1; i < len; i++)
				check ^= buf[i];

			return check;
		}

		/**
		 * Turns one package into a TXA command. The flag argument becomes Fast, and the code type
		 * becomes Flag.
		 */
		private ProtClass.USET_TXA EncodeMail(int destId, String mail,
				byte flag) {
			ProtClass.USET_TXA txt = new ProtClass.USET_TXA();

			txt.DestID = destId;
			txt.Fast = flag;
			txt.Flag = (byte) getCodeType(mail);
			// Mixed text is sent as GB2312 bytes, one per Msg slot, and Len is the byte count.
			if (txt.Flag == 2) {
				try {
					byte[] gb2312 = mail.getBytes("GB2312");
					for (int i = 0; i < gb2312.length; i++)
						txt.Msg[i] = (char) gb2312[i];
					txt.Len = (short) gb2312.length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else {
				// Digit-only or Chinese-only text goes out as its chars, and Len is the char
				// count.
				txt.Msg = mail.toCharArray();
				txt.Len = (short) txt.Msg.length;
			}

			return txt;
		}

		private int getMax() {
			return MAX_MAIL_COUNT;
		}

		public MailManage() {

		}

		/**
		 * Takes the head entry out of both lists and records its info in mCurInfo, which
		 * getCurPkgInfo reads. Returns null when the queue is empty.
		 */
		private ProtClass.USET_TXA fetchMail() {
			writeLock.lock();

			try {
				if (mMails.size() > 0) {
					ProtClass.USET_TXA mail = mMails.get(0);
					mCurInfo = mMailInfos.get(0);
					mMails.remove(0);
					mMailInfos.remove(0);

					// Listeners run while the write lock is held.
					for (OnCommChangeListener listener : mListener)
						listener.OnCommChange(Event_Mail);

					return mail;
				} else
					return null;
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * Removes the first entry whose mailId and pkgNo both match and notifies listeners.
		 * Returns false if nothing matches.
		 */
		private boolean removeMail(MailInfo minfo) {
			writeLock.lock();
			try {
				for (int i = 0; i < getMailCnt(); i++)
					if (mMailInfos.get(i).mailId == minfo.mailId
							&& mMailInfos.get(i).pkgNo == minfo.pkgNo) {
						mMails.remove(i);
						mMailInfos.remove(i);

						for (OnCommChangeListener listener : mListener)
							listener.OnCommChange(Event_Mail);

						return true;
					}
			} finally {
				writeLock.unlock();
			}

			return false;
		}
	}

	/**
	 * Holds at most one pending query. A new putSearchCmd overwrites the previous one.
	 */
	private final class SearchManage {
		private boolean mSearchRequre = false;
		private ProtClass.USET_CXA mCxa = new ProtClass.USET_CXA();

		public boolean haveSearchRequre() {
			return mSearchRequre;
		}

		public ProtClass.USET_CXA getSearchCmd() {
			return mCxa;
		}

		public void clearSearchFlag() {
			mSearchRequre = false;

			for (OnCommChangeListener listener : mListener)
				listener.OnCommChange(Event_Search);
		}

		/**
		 * Fills the shared CXA and marks it pending. sendCommCmd sends it and then clears the
		 * flag.
		 */
		public int putSearchCmd(int destId, byte kind, byte count, byte style) {
			mCxa.UserID = destId;
			mCxa.Kind = kind;
			mCxa.Count = count;
			mCxa.Count_Style = style;

			mSearchRequre = true;

			return 0;
		}

		public SearchManage() {
			super();
		}
	}

	/**
	 * Position requests: a one-shot request when the frequency is 0, or a periodic one timed here.
	 */
	private final class LocManage {
		private boolean mSingleLocRequre = false;
		private ProtClass.USET_DWA mDwa = new ProtClass.USET_DWA();
		private int mLocFreq;
		private long mLastSendTime = 0;

		public boolean isAutoLoc() {
			return mLocFreq > 0;
		}

		public boolean haveSingleLocRequre() {
			return mSingleLocRequre;
		}

		public int getLocFreq() {
			return mLocFreq;
		}

		public ProtClass.USET_DWA getLocCmd() {
			return mDwa;
		}

		public void clearSingleLocFlag() {
			mSingleLocRequre = false;

			for (OnCommChangeListener listener : mListener)
				listener.OnCommChange(Event_Loc);
		}

		public void closeAutoLoc() {
			mLocFreq = 0;

			for (OnCommChangeListener listener : mListener)
				listener.OnCommChange(Event_Loc);
		}

		/**
		 * Stores the request in the reused DWA. The command's own Freq is always 0, because
		 * periodic repeats are driven by needSendAutoLoc.
		 */
		public int putPosCmd(int altitude, int height, byte flag,
				short locFreq, int antPressure, short antTemperature) {
			mDwa.UserID = SysParam.getInstance().mBDICInfo.nID;
			mDwa.Altitude = altitude;
			mDwa.AntHeight = height;
			mDwa.Flag = flag;
			mDwa.Freq = 0;
			mLocFreq = locFreq;
			// A positive frequency is raised to at least the card's nFreq. For example, with nFreq
			// 60, 30 becomes 60 and 90 stays 90.
			if (mLocFreq > 0) {
				if (mLocFreq > SysParam.getInstance().mBDICInfo.nFreq)
					mLocFreq = locFreq;
				else
					mLocFreq = (short) SysParam.getInstance().mBDICInfo.nFreq;
			}
			mDwa.Pressure = antPressure;
			mDwa.Temperature = antTemperature;

			// Only a zero frequency queues a one-shot request. A periodic setting cancels any
			// pending one-shot.
			if (mLocFreq == 0)
				mSingleLocRequre = true;
			else
				mSingleLocRequre = false;

			for (OnCommChangeListener listener : mListener)
				listener.OnCommChange(Event_Loc);

			return 0;
		}

		/**
		 * Due when mLocFreq seconds have passed since mLastSendTime. Calling it also restarts the
		 * period.
		 */
		public boolean needSendAutoLoc() {
			long elapsed = SystemClock.elapsedRealtime();
			if (elapsed - mLastSendTime >= mLocFreq * 1000) {
				// If the poll lands within 500 ms after the scheduled slot, the period is counted
				// from the slot instead. For example, slot 10000 and poll 10040 give mLastSendTime
				// 10000.
				if (elapsed - mNextSendTime >= 500)
					mLastSendTime = elapsed;
				else
					mLastSendTime = mNextSendTime;
				return true;
			} else
				return false;
		}
	}

	/**
	 * Position reports. A single report keeps its own destination and height, separate from the
	 * periodic report's.
	 */
	private final class ReportManage {
		public static final int REPORT_I = 0;
		public static final int REPORT_II = 1;
		private int mReportFreq = 0;
		private int mRemoteID = 0;
		private int mSingleRemoteID = 0;
		private double mSingleHeight = 0.0;
		private double mHeight = 0.0;
		private boolean mSingleReportRequre = false;
		private long mLastSendTime = 0;

		public boolean isAutoReport() {
			return mReportFreq > 0;
		}

		public boolean haveSingleReportRequre() {
			return mSingleReportRequre;
		}

		public int getReportFreq() {
			return mReportFreq;
		}

		/**
		 * reportFreq 0 queues one single report. Any other value sets up periodic reports, raised
		 * to at least nFreq as in putPosCmd.
		 */
		public int putReportCmd(byte flag, int destId, int reportFreq,
				double height) {
			if (reportFreq == 0) {
				mSingleRemoteID = destId;
				mSingleHeight = height;
				mSingleReportRequre = true;
			} else {
				mRemoteID = destId;
				mHeight = height;
				if (reportFreq > SysParam.getInstance().mBDICInfo.nFreq)
					mReportFreq = reportFreq;
				else
					mReportFreq = (short) SysParam.getInstance().mBDICInfo.nFreq;
			}

			for (OnCommChangeListener listener : mListener)
				listener.OnCommChange(Event_Loc);

			return RESULT_OK;
		}

		/**
		 * Sends one report to the single or the periodic destination, depending on single. It
		 * returns whether anything was sent.
		 */
		public boolean sendReportCmd(boolean single) {
			int destId = 0;
			double height = 0;
			if (single) {
				destId = mSingleRemoteID;
				height = mSingleHeight;
			} else {
				destId = mRemoteID;
				height = mHeight;
			}

			int reportType = SetParam.mReportType;
			boolean rnssValid = RnssManage.getInstance().isLocationValid();
			boolean sysValid = SysParam.getInstance().isLocationValid();

			switch (reportType) {
			case REPORT_I: {
				if (rnssValid) {
					ProtClass.USET_WAA waa = new ProtClass.USET_WAA();
					RnssManage.RnssLocation pos = RnssManage.getInstance().getLocation();
					waa.LSign = (byte) (pos.longitude >= 0 ? 0 : 1);
					waa.L = GlobalFunc.toShortLB(pos.longitude);
					waa.BSign = (byte) (pos.latitude >= 0 ? 0 : 1);
					waa.B = GlobalFunc.toShortLB(pos.latitude);
					waa.Height = (float) pos.height;
					waa.T = GlobalFunc.toByteTime(pos.time);
					// T[0] is the hour, so 20 becomes (20 + 8) % 24 = 4.
					waa.T[0] = (byte) ((waa.T[0] + 8) % 24); // UTC+8
					waa.DestID = destId;

					GlobalFunc.sendCmd(waa, ProtClass.UFUN_SET_WZBGI);
					return true;
				} else if (sysValid) {
					ProtClass.USET_WAA waa = new ProtClass.USET_WAA();
					SysParam.RDSS_LOCATION pos = SysParam.getInstance().mRdssLocation;
					waa.LSign = (byte) (pos.longitude >= 0 ? 0 : 1);
					waa.L = GlobalFunc.toShortLB(pos.longitude);
					waa.BSign = (byte) (pos.latitude >= 0 ? 0 : 1);
					waa.B = GlobalFunc.toShortLB(pos.latitude);
					waa.Height = (float) pos.height;
					waa.T = GlobalFunc.toByteTime(pos.time);
					waa.T[0] = (byte) ((waa.T[0] + 8) % 24); // UTC+8
					waa.DestID = destId;

					GlobalFunc.sendCmd(waa, ProtClass.UFUN_SET_WZBGI);
					return true;
				} else
					return false;
			}

			// Type II always sends something. It sends a WAA from a valid RNSS fix without the
			// hour shift, and otherwise a WBA.
			case REPORT_II: {
				if (RnssManage.getInstance().isLocationValid()) {
					ProtClass.USET_WAA waa = new ProtClass.USET_WAA();
					RnssManage.RnssLocation pos = RnssManage.getInstance().getLocation();
					waa.LSign = (byte) (pos.longitude >= 0 ? 0 : 1);
					waa.L = GlobalFunc.toShortLB(pos.longitude);
					waa.BSign = (byte) (pos.latitude >= 0 ? 0 : 1);
					waa.B = GlobalFunc.toShortLB(pos.latitude);
					waa.Height = (float) pos.height;
					waa.T = GlobalFunc.toByteTime(pos.time);
					waa.DestID = destId;
					GlobalFunc.sendCmd(waa, ProtClass.UFUN_SET_WAA);
				} else {
					ProtClass.USET_WBA wba = new ProtClass.USET_WBA();
					wba.AntHeight = (float) height;
					wba.DestID = destId;
					GlobalFunc.sendCmd(wba, ProtClass.UFUN_SET_WBA);
				}

				return true;
			}

			default:
				break;
			}

			return false;
		}

		public void clearSingleReportFlag() {
			mSingleReportRequre = false;

			for (OnCommChangeListener listener : mListener)
				listener.OnCommChange(Event_Loc);
		}

		public void closeAutoReport() {
			mReportFreq = 0;

			for (OnCommChangeListener listener : mListener)
				listener.OnCommChange(Event_Report);
		}

		/**
		 * Same timing rule as needSendAutoLoc. sendCommCmd calls this before sendReportCmd, so the
		 * period restarts even when no report can be sent.
		 */
		public boolean needSendAutoReport() {
			long elapsed = SystemClock.elapsedRealtime();
			if (elapsed - mLastSendTime >= mReportFreq * 1000) {
				if (elapsed - mNextSendTime >= 500)
					mLastSendTime = elapsed;
				else
					mLastSendTime = mNextSendTime;
				return true;
			} else
				return false;
		}

		public ReportManage() {
			super();
		}
	}

	/**
	 * elapsedRealtime in milliseconds at which the next send is allowed. 0 means send at the next
	 * poll.
	 */
	private long mNextSendTime = 0;
	/**
	 * Last mail id handed out. putMail and putHelpMail share it.
	 */
	private int mMailId = 0;
	/**
	 * Plain list, iterated from the caller's thread and from SendThread via fetchMail.
	 */
	ArrayList<OnCommChangeListener> mListener = new ArrayList<OnCommChangeListener>();

	private CommManage() {
		mLeftTime = 0;
		MsgHandler.getInstance().RegMessage(
				ProtClass.UFUN_GET_FKI, this);
		mMails = new MailManage();
		mLocs = new LocManage();
		mReports = new ReportManage();
		mSearchs = new SearchManage();
	}

	/**
	 * mManage is set before the thread starts, so the getInstance call inside SendThread.run
	 * returns this same instance.
	 */
	public static CommManage getInstance() {
		if (mManage == null) {
			mManage = new CommManage();
			new SendThread().start();
		}

		return mManage;
	}

	/**
	 * The old SendThread exits on its next loop check. A later getInstance builds a new instance
	 * with its own thread.
	 */
	public void destroy() {
		MsgHandler.getInstance().UnRegMessage(this);
		mQuit = true;
		mManage = null;
	}

	/**
	 * Send loop: sleeps 50 ms per pass, or 100 ms while sending is blocked.
	 */
	private static class SendThread extends Thread {
		@Override
		public void run() {
			CommManage mng = CommManage.getInstance();
			while (!mng.mQuit) {
				long elapsed = SystemClock.elapsedRealtime();
				if (elapsed >= mng.mNextSendTime) {
					if (SysParam.getInstance().canSend()) {
						// The fixed cadence counts from the previous slot, so with nFreq 60 a slot
						// at 10000 leads to 70000 even if the send happened at 10040. If nothing
						// was sent, the loop resets to 0 so the next queued item goes out at once.
						if (mng.sendCommCmd())
							if (mng.mNextSendTime == 0)
								mng.mNextSendTime = elapsed
										+ SysParam.getInstance().mBDICInfo.nFreq * 1000;
							else
								mng.mNextSendTime += SysParam.getInstance().mBDICInfo.nFreq * 1000;
						else
							mng.mNextSendTime = 0;
					} else {
						// While SysParam blocks sending, the schedule is reset so sending resumes
						// immediately once it is allowed.
						mng.mNextSendTime = 0;
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						continue;
					}
				} else {
					mng.mLeftTime = mng.mNextSendTime - elapsed;
				}

				try {
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public int getMailCnt() {
		return mMails.getMailCnt();
	}

	public int getMaxMail() {
		return mMails.getMax();
	}

	public boolean canPutIn(String mail) {
		return mMails.canPutIn(mail);
	}

	/**
	 * Only checks whether the RDSS channel is disconnected.
	 */
	private int canSend() {
		if (SysParam.getInstance().mIsRdssDisconnect)
			return RESULT_FAILD_DISCONNECT;

		return RESULT_OK;
	}

	/**
	 * Returns the mail id on success or a negative RESULT_ code when refused.
	 */
	public int putMail(int destId, String mail, byte fast, int flag) {
		int canSend = canSend();
		if (canSend != RESULT_OK)
			return canSend;

		return mMails.putMail(destId, mail, fast, flag);
	}

	public int putHelpMail(int destId) {
		int canSend = canSend();
		if (canSend != RESULT_OK)
			return canSend;

		return mMails.putHelpMail(destId);
	}

	public int putSearchCmd(int destId, byte kind, byte count, byte style) {
		int canSend = canSend();
		if (canSend != RESULT_OK)
			return canSend;

		return mSearchs.putSearchCmd(destId, kind, count, style);
	}

	/**
	 * Range-checked read of a queued command, taken without the lock.
	 */
	public ProtClass.USET_TXA getMail(int pos) {
		if (pos >= 0 && pos < mMails.mMails.size())
			return mMails.mMails.get(pos);
		else
			return null;
	}

	/**
	 * Empties both lists together under the write lock, keeping them aligned. No listener is
	 * notified.
	 */
	public void ClearStoredMail() {
		mMails.writeLock.lock();
		try {
			mMails.mMails.clear();
			mMails.mMailInfos.clear();
		} finally {
			mMails.writeLock.unlock();
		}
	}

	public boolean removeMail(MailInfo info) {
		return mMails.removeMail(info);
	}

	public void removeLoc() {
		mLocs.clearSingleLocFlag();
	}

	public void stopLoc() {
		mLocs.closeAutoLoc();
	}

	public void removeReport() {
		mReports.clearSingleReportFlag();
	}

	public void stopReport() {
		mReports.closeAutoReport();
	}

	public void removeSearch() {
		mSearchs.clearSearchFlag();
	}

	/**
	 * pos must be from 0 to getMailCnt() - 1, since unlike getMail there is no range check.
	 */
	public MailInfo getMailInfo(int pos) {
		return mMails.mMailInfos.get(pos);
	}

	public MailInfo getCurPkgInfo() {
		return mMails.mCurInfo;
	}

	public boolean isAutoReport() {
		return mReports.isAutoReport();
	}

	public boolean haveSingleReportRequre() {
		return mReports.haveSingleReportRequre();
	}

	public boolean haveSearchCmd() {
		return mSearchs.haveSearchRequre();
	}

	public boolean isAutoLoc() {
		return mLocs.isAutoLoc();
	}

	public boolean haveSingleLocRequre() {
		return mLocs.haveSingleLocRequre();
	}

	public int getReportFreq() {
		return mReports.getReportFreq();
	}

	public int getLocFreq() {
		return mLocs.getLocFreq();
	}

	public int putPosCmd(int altitude, int antHeight, byte flag,
			short curFreq, int antPressure, short antTemperature) {
		int canSend = canSend();
		if (canSend != RESULT_OK)
			return canSend;

		return mLocs.putPosCmd(altitude, antHeight, flag, curFreq,
				antPressure, antTemperature);
	}

	public void closeLoc() {
		mLocs.closeAutoLoc();
	}

	public void closeReport() {
		mReports.closeAutoReport();
	}

	public int putReportCmd(byte flag, int destId, int reportFreq,
			double antHeight) {
		int canSend = canSend();
		if (canSend != RESULT_OK)
			return canSend;

		return mReports.putReportCmd(flag, destId, reportFreq, antHeight);
	}

	public long getLeftTime() {
		return mLeftTime;
	}

	private boolean sendReportCmd(boolean single) {
		return mReports.sendReportCmd(single);
	}

	/**
	 * Sends at most one item per call in fixed priority order and returns true only if something
	 * went out, which lets SendThread schedule the next slot.
	 */
	private boolean sendCommCmd() {
		ProtClass.USET_TXA mail = mMails.fetchMail();
		if (mail != null) {
			// Flag 2 marks mixed-code text and the help mail, which use the TXSQI function.
			if (mail.Flag == 2)
				GlobalFunc.sendCmd(mail, ProtClass.UFUN_SET_TXSQI);
			else
				GlobalFunc.sendCmd(mail, ProtClass.UFUN_SET_TXA);

			return true;
		}

		if (mSearchs.haveSearchRequre()) {
			GlobalFunc
					.sendCmd(mSearchs.getSearchCmd(), ProtClass.UFUN_SET_CXA);
			mSearchs.clearSearchFlag();

			return true;
		}

		if (mReports.haveSingleReportRequre() && sendReportCmd(true)) {
			mReports.clearSingleReportFlag();
			return true;
		}

		if (mReports.isAutoReport() && mReports.needSendAutoReport()
				&& sendReportCmd(false))
			return true;

		// A pending one-shot position request takes precedence over the periodic one.
		if (mLocs.haveSingleLocRequre()) {
			GlobalFunc.sendCmd(mLocs.getLocCmd(), ProtClass.UFUN_SET_DWA);
			mLocs.clearSingleLocFlag();

			return true;
		} else if (mLocs.isAutoLoc() && mLocs.needSendAutoLoc()) {
			GlobalFunc.sendCmd(mLocs.getLocCmd(), ProtClass.UFUN_SET_DWA);

			return true;
		}

		return false;

	}

	/**
	 * Listeners are called synchronously on whichever thread changes a queue.
	 */
	void addOnChangeListener(OnCommChangeListener listener) {
		mListener.add(listener);
	}

	void removeOnChangeListener(OnCommChangeListener listener) {
		mListener.remove(listener);
	}

	/**
	 * Handles only FKI feedback and always returns 0.
	 */
	@Override
	public int ProcMsg(int nMsgID, ProtClass.AbsCmd msg) {
		if (nMsgID == ProtClass.UFUN_GET_FKI) {
			ProtClass.UGET_FKI fki = (ProtClass.UGET_FKI) msg;
			int type = GlobalFunc.getFkiType(fki.Cmd);
			// For a feedback type above 1 that succeeded with a wait, the next slot becomes now
			// plus WaitTime plus nFreq seconds. For example, WaitTime 5 with nFreq 60 gives 65000
			// ms, replacing SendThread's own schedule.
			if (type > 1
					&& fki.Result == FKI_OK && fki.WaitTime > 0) {
				mNextSendTime = SystemClock.elapsedRealtime()
						+ (fki.WaitTime + SysParam.getInstance().mBDICInfo.nFreq) * 1000;
			}

			Log.e(TAG, "ProcMsg: Fki WaitTime：" + fki.WaitTime + " ,leftTime："
					+ getInstance().getLeftTime());
			Log.e(TAG, "ProcMsg: FkiType：" + type + " ,FkiResult：" + (int) fki.Result);
		}

		return 0;
	}
}
