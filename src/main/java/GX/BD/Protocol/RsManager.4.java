package GX.BD.Protocol;

import java.io.UnsupportedEncodingException;

public class RsManager
{
	private class PacketDecode
	{	// 收发指令解释 recv and send command explain
		
		class DecodeICZ extends AbsDecode	// 下属终端
		{
			ProtClass.UGET_ICZ ici = null;
			
			public DecodeICZ(char fromuid, String fromsubid, String fromcmd, int tomuid, int tosubid,
					int tocmd, int parad)
			{
				super(fromuid, fromsubid, fromcmd, tomuid, tosubid, tocmd, parad);
			}
			
			@Override
			public int ConFun(Object o, Object p)
			{
				return 0;
			}
			
			@Override
			public boolean Decode(byte[] retmsg, int len, ProtClass.AbsCmd pObj)
			{
				ici = (ProtClass.UGET_ICZ) pObj;
				int i =0;
				String s = new String(retmsg, 0, len);
				s = s.substring(7, s.indexOf("*"));
				
				String[] v = s.split(",");
				int c = v.length;
				if (c < 1 || c > 40)
					return false;
				
				ici.UserCount = (byte) c;
				for (i = 0; i < c; i++)
				{
					ici.UserIDs[i] = PacketDecode.this.toInt(v[i]);
				}
				return true;
			}
			
			@Override
			public String MsgFun(Object d, String str)
			{
				ici = (ProtClass.UGET_ICZ) d;
				String strResult = "本帧用户数" + ici.UserCount + ",下辖用户";
				int c = ici.UserCount;
				for (int i = 0; i < c; i++)
				{
					strResult += "," + ici.UserIDs[i];
				}
				return strResult;
			}
		}
		
		
		class DecodeKLT extends AbsDecode
		{
			ProtClass.UGET_KLT klt = null;
			
			public DecodeKLT(char fromuid, String fromsubid, String fromcmd, int tomuid, int tosubid,
					int tocmd, int parad)
			{
				super(fromuid, fromsubid, fromcmd, tomuid, tosubid, tocmd, parad);
			}
			
			@Override
			public int ConFun(Object o, Object p)
			{
				return 0;
			}
			
			@Override
			public boolean Decode(byte[] retmsg, int len, ProtClass.AbsCmd pObj)
			{
				klt = (ProtClass.UGET_KLT) pObj;
				String s = UnsignedString(retmsg, 0, len);
				s = s.substring(7, s.indexOf("*"));
				String[] v = s.split(",");
				if (v.length < 8)
				{
					return false;
				}
				klt.Flag = PacketDecode.this.toByte(v[2]);
				s = v[3];
				if (klt.Flag != 1)
				{
					int n = s.length();
					byte[] msg = new byte[n];
					for (int i = 0; i < n; i++)
					{
						msg[i] = (byte) s.charAt(i);
					}
					try
					{
						s = new String(msg, 0, n, "GB2312");//得到中文
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					s = MakeMsg(s);
				}
				klt.Len = (byte) s.length();
				klt.Msg = s.toCharArray();
				return true;
			}
			
			@Override
			public String MsgFun(Object d, String str)
			{
				klt = (ProtClass.UGET_KLT) d;
				final String[] mode =
				{ "中文", "代码", "混合" };
				str = new String();
				str += ",对方地址" + klt.PeerID;
				str += ",信息类别" + klt.Flag + (klt.Flag >= 0 && klt.Flag < mode.length ? mode[klt.Flag] : "");
				str += ",口令内容" + String.valueOf(klt.Msg, 0, klt.Len);
				return str;
			}
		}
		
		
		class DecodeKLS extends AbsDecode
		{
			ProtClass.UGET_KLS kls = null;
			
			public DecodeKLS(char fromuid, String fromsubid, String fromcmd, int tomuid, int tosubid,
					int tocmd, int parad)
			{
				super(fromuid, fromsubid, fromcmd, tomuid, tosubid, tocmd, parad);
			}
			
			@Override
			public int ConFun(Object o, Object p)
			{
				return 0;
			}
			
			@Override
			public boolean Decode(byte[] retmsg, int len, ProtClass.AbsCmd pObj)
			{
				kls = (ProtClass.UGET_KLS) pObj;
				String s = UnsignedString(retmsg, 0, len);
				s = s.substring(7, s.indexOf("*"));
				//把字符串打散
				String[] m = s.split(",");
				if (m.length < 4)
					return false;
				//对方地址
				kls.PeerID = PacketDecode.this.toInt(m[0]);
				
				kls.Response = (char) m[1].charAt(0);
				
				kls.Flag = PacketDecode.this.toByte(m[2]);
				s = m[3];
				if (kls.Flag == 1)
				{
					s = MakeMsg(s);
				}
				int n = s.length();
				byte[] msg = new byte[n];
				
				for (int i = 0; i < n; i++)
				{
					msg[i] = (byte) s.charAt(i);
				}
				String msg1 = new String();
				try
				{
					msg1 = new String(msg, 0, n, "GB2312");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				kls.Len = (byte) Math.min(msg1.length(), 22);
				for (int i = 0; i < kls.Len; i++)
					kls.Msg[i] = (char) msg1.charAt(i); //口令内容
				kls.Msg[kls.Len] = 0;
				return true;
			}
			
			@Override
			public String MsgFun(Object d, String str)
			{
				kls = (ProtClass.UGET_KLS) d;
				str = ",对方地址" + kls.PeerID + "," + kls.Response;
				str += (kls.Response == 'Y' ? "应答" : "不应答");
				
				final String[] as =
				{ "中文", "代码", "混合" };
				str += ",信息类别:" + kls.Flag + (kls.Flag >= 0 && kls.Flag < 3 ? as[kls.Flag] : "");
				str += ",口令内容:" + String.valueOf(kls.Msg, 0, kls.Len);
				return str;
			}
		}
		
		
		class DecodeKLSBI extends AbsDecode	// 收到指令的转码
		{
			ProtClass.UGET_KLT pData = null;
			
			public DecodeKLSBI(char fromuid, String fromsubid, String fromcmd, int tomuid,
					int tosubid, int tocmd, int parad)
			{
				super(fromuid, fromsubid, fromcmd, tomuid, tosubid, tocmd, parad);
			}
			
			@Override
			public int ConFun(Object o, Object p)
			{
				return 0;
			}
			
			@Override
			public boolean Decode(byte[] retmsg, int len, ProtClass.AbsCmd pObj)
			{
				boolean ret = false;
				pData = (ProtClass.UGET_KLT) pObj;  // 转换
				ret = _DecodeKLSB(retmsg, len, pData);  // 初步解码
				char[] tt = null;
				if (pData.Len >= 2 && pData.Msg.length >= pData.Len && pData.Msg[0] == 'A' && pData.Msg[1] == '4')
				{
					pData.Flag = 2;
					tt = new char[pData.Len - 2];
				}
				if (tt != null)
				{
					System.arraycopy(pData.Msg, 2, tt, 0, pData.Len - 2);
					pData.Len = (byte) HexToBin(tt, pData.Msg);  // 十六进制 --> 二进制
				}
				return ret;
			}
			
			@Override
			public String MsgFun(Object d, String str)
			{
				pData = (ProtClass.UGET_KLT) d;
				String[] as =
				{ "中文", "代码", "混合" };
				str = ",对方地址" + pData.PeerID;
				str += ",信息类别" + pData.Flag + (pData.Flag >= 0 && pData.Flag < as.length ? as[pData.Flag] : "");
				
				byte[] msg = new byte[pData.Len];
				for (int i = 0; i < pData.Len; i++)
				{
					msg[i] = (byte) pData.Msg[i];
				}
				String s = new String();
				try
				{
					s = new String(msg, 0, pData.Len, "GB2312");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				str += ",口令内容:" + s;
				return str;
			}
			
			private boolean _DecodeKLSB(byte[] retmsg, int len, ProtClass.UGET_KLT klt)
			{
				boolean ret = false;
				String s = new String(retmsg, 0, len);
				s = s.substring(7, s.indexOf("*"));
				String[] v = s.split(",");
				klt.PeerID = PacketDecode.this.toInt(v[1]);
				klt.Flag = PacketDecode.this.toByte(v[2]);
				klt.Msg = v[3].toCharArray();
				klt.Len = (byte) v[3].length();
				ret = true;
				return ret;
			}
		}
		
		
		class DecodeLZM extends AbsDecode
		{
			ProtClass.VSET_GET_LZM lzm = null;
			
			public DecodeLZM(char fromuid, String fromsubid, String fromcmd, int tomuid, int tosubid,
					int tocmd, int parad)
			{
				super(fromuid, fromsubid, fromcmd, tomuid, tosubid, tocmd, parad);
			}
			
			@Override
			public int ConFun(Object o, Object p)
			{
				return 0;
			}
			
			@Override
			public boolean Decode(byte[] retmsg, int len, ProtClass.AbsCmd pObj)
			{
				lzm = (ProtClass.VSET_GET_LZM) pObj;
				String str = new String(retmsg, 0, len);
				str = str.substring(7, str.indexOf("*"));
				String[] args = str.split(",");
				int n = args.length;
				if(n < 2)
					return false;
				lzm.uchValType = 1;
				lzm.uchCmdType = PacketDecode.this.toByte(args[0]);
				lzm.unZero1 = PacketDecode.this.toInt(args[1]);
				
				if (n > 3)
				{
					lzm.uchValType = 0;
					lzm.uchZero2 = PacketDecode.this.toByte(args[2]);
					lzm.uchZero3 = PacketDecode.this.toByte(args[3]);
				}
				return true;
			}
			
			@Override
			public String MsgFun(Object d, String str)
			{
				lzm = (ProtClass.VSET_GET_LZM) d;
				final String[] msg =
				{ "无", "设置", "读取", "输出" };
				str = lzm.uchCmdType + (lzm.uchCmdType >= 0 && lzm.uchCmdType < msg.length ? msg[lzm.uchCmdType] : "");
				if (lzm.uchValType == 0)
					str += "," + lzm.uchValType + "三值型" + ",unZero1:" + lzm.unZero1 + "ns" + ",uchZero2:"
							+ lzm.uchZero2 + "ns" + ",uchZero3:" + lzm.uchZero3 + "ns";
				else
					str += lzm.uchValType + "单值型" + ",unZero1:" + lzm.unZero1 + "ns";
				return str;
			}
		}
		
		
		class DecodeMSS extends AbsDecode
		{
			ProtClass.UGET_MSS mss = null;
			
			public DecodeMSS(char fromuid, String fromsubid, String fromcmd, int tomuid, int tosubid,
					int tocmd, int parad)
			{
				super(fromuid, fromsubid, fromcmd, tomuid, tosubid, tocmd, parad);
			}
			
			@Override
			public int ConFun(Object o, Object p)
			{
				return 0;
			}
			
			@Override
			public boolean Decode(byte[] retmsg, int len, ProtClass.AbsCmd pObj)
			{
				mss = (ProtClass.UGET_MSS) pObj;
				String str = new String(retmsg, 0, len);
				str = str.substring(7, str.indexOf("*"));
				String[] args = str.split(",");
				if (args.length < 8)
					return false;
				mss.WorkMode = (char) args[0].charAt(0);
				mss.PosMode = PacketDecode.this.toByte(args[1]);
				for (int i = 3, j = 0; i <= 7; i += 2, j++)
				{
					mss.IQ[j] = (char) args[i].charAt(0);
				}
				
				if (args[2].length() > 0 && args[2].length() < 3)
				{
					mss.Freq1[0] = (char) args[2].charAt(0); // high
					mss.Freq1[1] = (char) args[2].charAt(1); // low
					mss.Freq1[2] = 0;
				}
				if (args[4].length() > 0 && args[4].length() < 3)
				{
					mss.Freq2[0] = (char) args[4].charAt(0); // high
					mss.Freq2[1] = (char) args[4].charAt(1); // low
					mss.Freq2[2] = 0;
				}
				if (args[6].length() > 0 && args[6].length() < 3)
				{
					mss.Freq3[0] = (char) args[6].charAt(0); // high
					mss.Freq3[1] = (char) args[6].charAt(1); // low
					mss.Freq3[2] = 0;
				}
				return true;
			}
			
			@Override
			public String MsgFun(Object d, String str)
			{
				mss = (ProtClass.UGET_MSS) d;
				String[] s =
				{ "", "BD-RNSS单频定位", "双频定位", "RDSS定位", "GPS定位", "兼容定位" };
				str = "," + mss.WorkMode;
				
				str += (mss.WorkMode == 'Z' ? "工作模式" : "测试模式") + ",定位模式" + mss.PosMode
						+ (mss.PosMode >= 0 && mss.PosMode < s.length ? s[mss.PosMode] : "");
				
				str += String.format(",(频率%d:%c%c,支路%c)", 0, mss.Freq1[0], mss.Freq1[1], mss.IQ[0]);
				str += String.format(",(频率%d:%c%c,支路%c)", 1, mss.Freq2[0], mss.Freq2[1], mss.IQ[1]);
				str += String.format(",(频率%d:%c%c,支路%c)", 2, mss.Freq3[0], mss.Freq3[1], mss.IQ[2]);
				return str;
			}
		}
		
		
		class DecodePMU extends AbsDecode
		{
			ProtClass.UGET_PMU pmu = null;
			
			public DecodePMU(char fromuid, String fromsubid, String fromcmd, int tomuid, int tosubid,
					int tocmd, int parad)
			{
				super(fromuid, fromsubid, fromcmd, tomuid, tosubid, tocmd, parad);
			}
			
			@Override
			public int ConFun(Object o, Object p)
			{
				return 0;
			}
			
			@Override
			public boolean Decode(byte[] retmsg, int len, ProtClass.AbsCmd pObj)
			{
				pmu = (ProtClass.UGET_PMU) pObj;
				String s = new String(retmsg, 0, len);
				s = s.substring(7, s.indexOf("*"));
				String[] strs = s.split(",");
				if (strs.length < 3)
					return false;
				pmu.Freq = PacketDecode.this.toByte(strs[0]);
				pmu.D1[0] = PacketDecode.this.toByte(strs[1].substring(4, 6)); // year
				pmu.D1[1] = PacketDecode.this.toByte(strs[1].substring(2, 4)); // month
				pmu.D1[2] = PacketDecode.this.toByte(strs[1].substring(0, 2)); // day
				pmu.D2[0] = PacketDecode.this.toByte(strs[2].substring(4, 6));
				pmu.D2[1] = PacketDecode.this.toByte(strs[2].substring(2, 4));
				pmu.D2[2] = PacketDecode.this.toByte(strs[2].substring(0, 2));
				return true;
			}
			
			@Override
			public String MsgFun(Object d, String str)
			{
				pmu = (ProtClass.UGET_PMU) d;
				str = "Freq" + (int) pmu.Freq;
				str += String.format(",起始日期%02d年%02d月%02d日", pmu.D1[0], pmu.D1[1], pmu.D1[2]);
				str += String.format(",截至日期%02d年%02d月%02d日", pmu.D2[0], pmu.D2[1], pmu.D2[2]);
				return str;
			}
		}
		
		
		class DecodeRIS extends AbsDecode	// 模块复位 解码
		{
			ProtClass.VSET_GET_RIS ris = null;
			
			public DecodeRIS(char fromuid, String fromsubid, String fromcmd, int tomuid, int tosubid,
					int tocmd, int parad)
			{
				super(fromuid, fromsubid, fromcmd, tomuid, tosubid, tocmd, parad);
			}
			
			@Override
			public int ConFun(Object o, Object p)
			{
				return 0;
			}
			
			@Override
			public boolean Decode(byte[] retmsg, int len, ProtClass.AbsCmd pObj)
			{
				ris = (ProtClass.VSET_GET_RIS) pObj;
				String s = new String(retmsg, 0, len);
				s = s.substring(7, s.indexOf("*"));
				String[] args = s.split(",");
				if (args.length < 1)
					return false;
				ris.Module = PacketDecode.this.toByte(args[0]);
				return true;
			}
			
			@Override
			public String MsgFun(Object d, String str)
			{
				ris = (ProtClass.VSET_GET_RIS) d;
				String[] sa =
				{ "RDSS&RNSS模块复位", "RDSS模块复位", "RNSS模块复位", "关机(输入时)" };
				return String.format("%d%s", ris.Module, (ris.Module >= 0 && ris.Module < sa.length ? sa[ris.Module] : ""));
			}
		}
	}
}
