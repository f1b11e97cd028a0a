package GX.BD.Protocol;

import java.io.UnsupportedEncodingException;

public class RsManager {

	private interface IEncode {
		public int Encode(char[] Msg, ProtClass.AbsCmd cmd);
	};

	private interface IMsgFun {
		public String MsgFun(Object pThis, String info);
	}

	private class RsPackedHead {
		/**
		 * This holds a command's extension flag, head strings and function id, which each encoder
		 * inherits through AbsEncode.
		 */
		public RsPackedHead(char ExtFlag, String head, String headMs, int fid) {
			this.ExtFlag = ExtFlag;
			Head = head;
			HeadMs = headMs;
			FunID = fid;
		}

		char ExtFlag;
		String Head;
		String HeadMs;
		int FunID;
	}

	private class PacketEncode {


		// 将 [s, e) 段按 GB2312 编码后逐字节异或
		private byte GetXORCheck(char[] MsgBuffer, int s, int e) {
			// The range must hold at least one character: an empty range encodes to no bytes, and
			// reading byte 0 then throws. For example, "AB" gives 0x41 ^ 0x42 = 0x03.
			String info = new String(MsgBuffer, s, e - s);
			try {
				byte[] _Msg = info.getBytes("GB2312");
				{
					int _len = _Msg.length;
					byte szRet = _Msg[0];
					for (int i = 1; i < _len; ++i) {
						szRet ^= _Msg[i];
					}
					return szRet;
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				// A missing GB2312 charset yields -1, the same byte a real checksum of 0xFF would
				// give.
				return -1;
			}
		}

		public char iToX(int i) {
			// This maps 0..9 to '0'..'9' and 10..15 to 'A'..'F', so 12 gives 'C'. Values above 15
			// run on past 'F'.
			return (char) ((i >= 10) ? ((i + 'A') - 10) : (i + '0'));
		}

		abstract class AbsEncode extends RsPackedHead implements IEncode,
				IMsgFun {
			public AbsEncode(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			String MakeMsg(char[] Msg, int Len, byte flag) {
				String msg = new String();
				// Flag 1 drops everything except ASCII letters and digits. Any other flag copies
				// the first Len chars as they are. Len must not exceed the length of Msg.
				if (flag == 1) {
					for (int i1 = 0; i1 < Len; i1++) {
						if ((Msg[i1] >= 'A' && Msg[i1] <= 'Z')
								|| (Msg[i1] >= 'a' && Msg[i1] <= 'z') || (Msg[i1] >= '0' && Msg[i1] <= '9')) {
							msg += Msg[i1];
						}
					}
				} else {
					for (int i1 = 0; i1 < Len; i1++) {
						msg += Msg[i1];
					}
				}
				return msg;
			}

			int Unsigned(int i) {
				// Only values from -256 to -1 map into 0..255 this way, for example -1 to 255.
				// Values that are not negative pass through unchanged.
				if (i < 0) {
					return i += 256;
				}
				return i;
			}

			char itox(int n) {
				// This gives the same mapping as iToX, because n > 9 and n >= 10 agree for ints.
				return (char) ((n > 9) ? (n + 'A' - 10) : (n + '0'));
			}
		}

		// ANT
		class EncodeANT extends AbsEncode {
			public EncodeANT(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				// The cast requires cmd to be a VSET_GET_ANT, otherwise ClassCastException is
				// thrown. Each Encode below has the same rule for its own command type.
				ProtClass.VSET_GET_ANT p = (ProtClass.VSET_GET_ANT) cmd;
				String msg = new String();
				msg += ",";
				msg += p.SwitchMode;
				msg += ",";
				msg += p.UseExtAnt;
				msg += ",";
				msg += p.bExternal;
				int len = msg.length();
				for (int i1 = 0; i1 < len; i1++) {
					// The body is written from index 6 on, and Msg must have room for len + 6
					// chars. The return value counts those six header positions plus the body.
					Msg[i1 + 6] = msg.charAt(i1);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				// The info string is returned unchanged here and in every MsgFun below.
				return info;
			}
		}

		// APL
		class EncodeAPL extends AbsEncode {
			public EncodeAPL(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.USET_APL p = (ProtClass.USET_APL) cmd;
				String msg = new String();
				msg += ",";
				// Each of the four T entries is printed as two digits, so {12, 30, 5, 7} gives
				// "123005.07".
				msg += String.format("%02d%02d%02d.%02d", p.T[0], p.T[1],
						p.T[2], p.T[3]);
				msg += ",";
				msg += String.format("%.1f", p.LevelH);
				// Every level value is followed by a literal "M" field.
				msg += ",M";
				msg += ",";
				msg += String.format("%.1f", p.LevelV);
				msg += ",M";
				msg += ",";
				msg += String.format("%.1f", p.Level3D);
				msg += ",M";
				int len = msg.length();
				for (int i1 = 0; i1 < len; i1++) {
					Msg[i1 + 6] = msg.charAt(i1);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// ATJ
		class EncodeATJ extends AbsEncode {
			public EncodeATJ(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.VSET_GET_ATJ p = (ProtClass.VSET_GET_ATJ) cmd;
				String str = new String("");
				str += ",";
				str += p.SwitchMode;
				str += ",";
				str += p.bSwitch;
				str += ",";
				str += p.SingalState;
				int len = str.length();
				for (int i1 = 0; i1 < len; ++i1) {
					Msg[i1 + 6] = str.charAt(i1);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// BLT
		class EncodeBLT extends AbsEncode {
			public EncodeBLT(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.VSET_BLT p = (ProtClass.VSET_BLT) cmd;
				String str = new String();
				str += ",";
				str += p.id;
				str += ",";
				str += p.pwd;
				int len = str.length();
				// 0-5 为报文头
				for (int i1 = 0; i1 < len; i1++) {
					Msg[i1 + 6] = str.charAt(i1);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// BSS
		class EncodeBSS extends AbsEncode {
			public EncodeBSS(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.VSET_BSSZ p = (ProtClass.VSET_BSSZ) cmd;
				String str = new String();
				str += ",";
				str += (int) p.MainBeam;
				str += ",";
				str += (int) p.SlaveBeam;
				int len = str.length();
				// 0-5 为报文头
				for (int i1 = 0; i1 < len; i1++) {
					Msg[i1 + 6] = str.charAt(i1);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// COM
		class EncodeCOM extends AbsEncode {
			public EncodeCOM(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.VSET_COM p = (ProtClass.VSET_COM) cmd;
				String str = new String();
				str += ",";
				str += p.Baud;
				str += ",";
				str += (int) p.DataBits;
				str += ",";
				str += (int) p.StopBits;
				str += ",";
				str += (int) p.VerifyBits;
				int len = str.length();
				for (int i = 0; i < len; ++i) {
					Msg[i + 6] = str.charAt(i);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// CXA
		class EncodeCXA extends AbsEncode {
			public EncodeCXA(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.USET_CXA p = (ProtClass.USET_CXA) cmd;
				String str = new String();
				str += ",";
				str += (int) p.Kind;
				str += ",";
				// Kind 0 sends Count in this field, and any other Kind sends Count_Style.
				str += (p.Kind == 0 ? (int) p.Count : (int) p.Count_Style);
				// With Kind 1 and Count_Style 1, the last field is left empty. In every other case
				// UserID is zero-padded to seven digits, so 1234 becomes "0001234".
				if (p.Kind == 1 && p.Count_Style == 1) {
					str += ",";
				} else {
					str += ",";
					str += String.format("%07d", p.UserID);
				}
				int len = str.length();
				for (int i = 0; i < len; ++i) {
					Msg[i + 6] = str.charAt(i);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// DLK
		class EncodeDLK extends AbsEncode {
			public EncodeDLK(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.VSET_DLK p = (ProtClass.VSET_DLK) cmd;
				String str = new String();
				str += ",";
				str += (int) p.unHasPowerCheck;
				int len = str.length();
				for (int i1 = 0; i1 < len; ++i1) {
					Msg[i1 + 6] = str.charAt(i1);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// DWA
		class EncodeDWA extends AbsEncode {
			public EncodeDWA(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.USET_DWA p = (ProtClass.USET_DWA) cmd;
				String str = new String();
				str += ",";
				str += String.format("%07d", p.UserID);
				str += ",";
				// Bit 0x10 of Flag picks 'A' or 'V', and the low four bits go out as a plain
				// number from 0 to 15.
				str += ((p.Flag & 0x0010) != 0 ? 'A' : 'V');
				str += ",";
				str += (p.Flag & 0x000f);
				str += ",";
				// 'L' is sent only when both Altitude is below 16300 and AntHeight is below 4000.
				// Otherwise 'H' is sent.
				str += (p.Altitude < 16300 && p.AntHeight < 4000 ? 'L' : 'H');
				str += ",";
				str += String.format("%.1f", p.Altitude);
				str += ",";
				// AntHeight, Pressure and Temperature are held in tenths, so 125 is sent as
				// "12.5".
				str += String.format("%.1f", (float) p.AntHeight / 10.0);
				str += ",";
				str += String.format("%.1f", (float) p.Pressure / 10.0);
				str += ",";
				str += String.format("%.1f", (float) p.Temperature / 10.0);
				str += ",";
				str += String.format("%.1f", p.Freq);
				int len = str.length();
				for (int i1 = 0; i1 < len; ++i1) {
					Msg[i1 + 6] = str.charAt(i1);
				}
				// 0-5 为报文头
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// GBD
		class EncodeGBD extends AbsEncode {
			public EncodeGBD(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				String str = new String();
				// The body is a single comma, and cmd is not read.
				str += ",";
				int len = str.length();
				for (int i1 = 0; i1 < len; i1++) {
					Msg[i1 + 6] = str.charAt(i1);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// GLS
		class EncodeGLS extends AbsEncode {
			public EncodeGLS(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				// Only the six header positions are counted. The body is empty and cmd is not
				// read.
				return 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// GXM
		class EncodeGXM extends AbsEncode {
			public EncodeGXM(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.USET_GXM p = (ProtClass.USET_GXM) cmd;
				String str = new String();
				str += ",";
				str += p.Mode;
				char[] pManageInfo = p.ManageInfo;
				// At most 64 chars are scanned, and the scan stops at the first 0. ManageInfo
				// needs either a 0 before index 64 or a length of at least 64.
				for (int i1 = 0; i1 < 64; i1++) {
					if (pManageInfo[i1] == 0) {
						break;
					}
					// Only uppercase letters and digits are kept, each as its own field, so "A1b"
					// becomes ",A,1".
					if ((pManageInfo[i1] >= 'A' && pManageInfo[i1] <= 'Z')
							|| (pManageInfo[i1] >= '0' && pManageInfo[i1] <= '9')) {
						str += ',';
						str += pManageInfo[i1];
					}
				}
				int len = str.length();
				for (int i = 0; i < len; ++i) {
					Msg[i + 6] = str.charAt(i);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// ICA
		class EncodeICA extends AbsEncode {
			public EncodeICA(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.USET_ICA p = (ProtClass.USET_ICA) cmd;
				String str = new String();
				str += ",";
				// The first field is 0 only for frame 0, and 1 for any other frame.
				str += (p.FrameNo == 0 ? 0 : 1);
				str += ",";
				// Unsigned lifts a negative byte value into 0..255 before padding, so 5 gives "05"
				// and -56 gives "200".
				str += String.format("%02d", Unsigned(p.FrameNo));
				int len = str.length();
				for (int i1 = 0; i1 < len; ++i1) {
					Msg[i1 + 6] = str.charAt(i1);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// JMS
		class EncodeJMS extends AbsEncode {
			public EncodeJMS(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.USET_JMS p = (ProtClass.USET_JMS) cmd;
				String str = new String();
				str += ",";
				str += (p.Silience == 1 ? 'E' : 'N');
				int len = str.length();
				for (int i1 = 0; i1 < len; ++i1) {
					Msg[i1 + 6] = str.charAt(i1);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// KLS
		class EncodeKLS extends AbsEncode {
			public EncodeKLS(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.USET_KLS p = (ProtClass.USET_KLS) cmd;
				String str = new String();
				str += ",";
				str += p.PeerID;
				str += ",";
				// A Response of 0 sends 'N', and any other value sends 'Y'. Flag is sent as a
				// field and also chooses the filtering in MakeMsg.
				str += (p.Response == 0 ? 'N' : 'Y');
				str += ",";
				str += p.Flag;
				str += ",";
				String m = MakeMsg(p.Msg, p.Len, p.Flag);
				str += m;
				int len = str.length();
				for (int i1 = 0; i1 < len; ++i1) {
					Msg[i1 + 6] = str.charAt(i1);
				}
				// 0-5 为报文头
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// KLT
		class EncodeKLT extends AbsEncode {
			public EncodeKLT(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.USET_KLT p = (ProtClass.USET_KLT) cmd;
				String str = new String();
				str += ",";
				str += p.PeerID;
				str += ",";
				str += (int) p.Flag;

				// p.Flag is passed to MakeMsg, so Flag 1 strips the text down to letters and
				// digits.
				String m = MakeMsg(p.Msg, p.Len, p.Flag);
				str += ',';
				str += m;
				int len = str.length();
				for (int i1 = 0; i1 < len; i1++) {
					Msg[i1 + 6] = str.charAt(i1);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// LPM
		class EncodeLPM extends AbsEncode {
			public EncodeLPM(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.VSET_LPM p = (ProtClass.VSET_LPM) cmd;
				String str = new String();
				str += ',';
				str += (int) p.Start;
				int len = str.length();
				for (int i1 = 0; i1 < len; ++i1) {
					Msg[i1 + 6] = str.charAt(i1);
				}
				// 0-5 为报文头
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// LZM
		class EncodeLZM extends AbsEncode {
			public EncodeLZM(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.VSET_GET_LZM p = (ProtClass.VSET_GET_LZM) cmd;
				String str = new String();
				str += ",";
				str += (int) p.uchCmdType;
				str += ",";
				str += p.unZero1;
				// The two extra fields are appended only when uchValType is 0, so the field count
				// depends on it.
				if (p.uchValType == 0) {
					str += ",";
					str += p.uchZero2;
					str += ",";
					str += p.uchZero3;
				}
				int len = str.length();
				for (int i = 0; i < len; ++i) {
					Msg[i + 6] = str.charAt(i);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// MKK
		class EncodeMKK extends AbsEncode {
			public EncodeMKK(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.VSET_MKK p = (ProtClass.VSET_MKK) cmd;
				String str = new String();
				str += ",";
				str += (int) p.unModel;
				str += ",";
				str += p.isOpen;
				int len = str.length();
				for (int i = 0; i < len; ++i) {
					Msg[i + 6] = str.charAt(i);
				}
				// 0-5 为报文头
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// MSS
		class EncodeMSS extends AbsEncode {
			public EncodeMSS(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.USET_MSS p = (ProtClass.USET_MSS) cmd;
				String str = new String();
				str += ",";
				str += p.WorkMode;
				str += ",";
				str += (int) p.PosMode;
				int i = 0;
				// There are always three slots, so the field count stays fixed. A slot without
				// data still emits two empty fields (",,").
				for (i = 0; i < 3; i++) {
					// Slot i is sent only when element i of its own frequency array is nonzero. It
					// then sends the first two chars of that array and the matching IQ entry.
					if (i == 0 && p.Freq1[0] != 0) {
						str += ",";
						str += new String(p.Freq1, 0, 2);
						str += ",";
						str += p.IQ[0];
					} else if (i == 1 && p.Freq2[1] != 0) {
						str += ",";
						str += new String(p.Freq2, 0, 2);
						str += ",";
						str += p.IQ[1];
					} else if (i == 2 && p.Freq3[2] != 0) {
						str += ",";
						str += new String(p.Freq3, 0, 2);
						str += ",";
						str += p.IQ[2];
					} else {
						str += ",";
						str += ",";
					}
				}
				int len = str.length();
				for (i = 0; i < len; ++i) {
					Msg[i + 6] = str.charAt(i);
				}
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

		// MSZ
		class EncodeMSZ extends AbsEncode {
			public EncodeMSZ(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			public int Encode(char[] Msg, ProtClass.AbsCmd cmd) {
				ProtClass.VSET_GET_MSZ p = (ProtClass.VSET_GET_MSZ) cmd;
				String str = new String();
				str += ",";
				str += (int) p.uchCarMode;
				// The two trailing commas always leave two empty fields after the car mode.
				str += ",";
				str += ",";
				int len = str.length();
				for (int i = 0; i < len; ++i) {
					Msg[i + 6] = str.charAt(i);
				}
				// 0-5 为报文头
				return len + 6;
			}

			public String MsgFun(Object pThis, String info) {
				return info;
			}
		}

	}
}
