package GX.BD.Protocol;

import java.io.UnsupportedEncodingException;

import GX.BD.Protocol.ProtClass.AbsCmd;
import GX.BD.Protocol.ProtClass.UGET_RMC;
import GX.BD.Protocol.ProtClass.UGET_TXR;
import GX.BD.Protocol.ProtClass.VGET_SBX;

public class RsManager {
	private class PacketDecode {
		/**
		 * 定位及航向等信息
		 */
		class DecodeRMC extends AbsDecode {
			UGET_RMC rmc = null;
			public DecodeRMC(char hd1, String dtname, String dtnameMsg,
					int len, int cstchar, int minLMsg, int maxLMsg) {
				super(hd1, dtname, dtnameMsg, len, cstchar, minLMsg, maxLMsg);
			}
	 
			@Override 
			public boolean Decode(byte[] databin, int indat, AbsCmd DataStruct) {
				float UTC = 0, aLat = 0, aLon = 0, StV = 0, StA = 0;
				
				byte H = 0, M = 0, LatD = 0, LonD = 0, Y = 0, Mth = 0, D = 0;
				char cA = '\0', BSign = '\0', LSign = '\0', Md = '\0';

				rmc = (UGET_RMC) DataStruct;
				String strHead = new String(databin, 0, indat);
				String[] dts = strHead.substring(7).split(",");
				// 语句格式$GPRMC,hhmmss.ss,A,ddmm.mm,a,dddmm.mm,a,x.x,x.x,xxxxxx,x.x,a,m*hh CR LF

				// 1 hhmmss.ss UTC时间,hh时、mm分、ss.ss秒
				if (dts[0].length() != 0) {
					H = toByte(dts[0].substring(0, 2));
					M = toByte(dts[0].substring(2, 4));
					UTC = toFloat(dts[0].substring(4));
				}

				// 2 A 定位状态,A=有效定位,V=无效定位。
				if (dts[1].length() != 0) {
					cA = dts[1].charAt(0);
				}

				// 3 ddmm.mm纬度 度分
				if (dts[2].length() != 0) {
					LatD = toByte(dts[2].substring(0, 2));
					aLat = toFloat(dts[2].substring(2));
				}
				// 4 a 纬度半球,N或S（北半球或南半球)
				if (dts[3].length() != 0) {
					BSign = dts[3].charAt(0);
				}

				// 5 dddmm.mm 经度 度分
				if (dts[4].length() != 0) {
					LonD = toByte(dts[4].substring(0, 3));
					aLon = toFloat(dts[4].substring(3));

				}

				// 6 a 经度半球,E或W（东经或西经）
				if (dts[5].length() != 0) {
					LSign = dts[5].charAt(0);
				}

				// 7 x.x 地面速率(节)
				if (dts[6].length() != 0) {
					StV = toFloat(dts[6]);
				}
				// 8 x.x 地面航向(度)
				if (dts[7].length() != 0) {
					StA = toFloat(dts[7]);
				}
				// 9 xxxxxx 日期,ddmmyy
				if (dts[8].length() != 0) {
					D = toByte(dts[8].substring(0, 2));
					Mth = toByte(dts[8].substring(2, 4));
					Y = toByte(dts[8].substring(4));
				}
				// 10 x.x 磁偏角
				// 11 a 磁偏角方向，E（东）或W（西）
				// 12 a 模式指示
				float magSt = 0;
				char magMode = '\0';
				if (dts[9].length() > 0) {
					magSt = toFloat(dts[9]);
				}
				if (dts[10].length() > 0) {
					magMode = dts[10].charAt(0);
				}
				switch (dts.length > 11 && dts[11].length() > 0 ? dts[11].charAt(0) : 0) {// Mode
				case 0: {
				}
					break;
				default: {
					Md = dts[11].charAt(0);
				}
					break;
				}
				rmc.T[0] = H;
				rmc.T[1] = M;
				rmc.T[2] = (byte) UTC;
				rmc.T[3] = (byte) ((UTC - rmc.T[2]) * 100);
				rmc.B[0] = LatD;
				rmc.B[1] = (byte) aLat;
				UTC=(aLat - rmc.B[1]) * 60;
				rmc.B[2] = (byte) UTC;
				rmc.B[3] = (byte) ((UTC-rmc.B[2]) *100);
				rmc.BSign = (byte) (((Character) 'S').equals(BSign) ? 1 : 0);
				rmc.L[0] = LonD;
				rmc.L[1] = (byte) aLon;
				UTC=(aLon - rmc.L[1]) * 60;
				rmc.L[2] = (byte) UTC;
				rmc.L[3] = (byte) ((UTC-rmc.L[2]) *100);
				
				rmc.LSign = (byte) (((Character) 'W').equals(LSign) ? 1 : 0);
				rmc.Speed = (float) (StV * 0.5144444444444445);
				rmc.FollowArc = StA;
				rmc.D[2] = D;
				rmc.D[1] = Mth;
				rmc.D[0] = Y;
				rmc.MagneticVariation = magSt;
				if (((Character) 'W').equals(magMode)) {
					rmc.MagneticVariation *= -1;
				}
				rmc.Mode = Md;
				if (cA == 'V') {
					rmc.Mode = 'N';
				}
				return true;
			}
			
			@Override
			public String MsgFun(Object o, String msg){
				rmc = (UGET_RMC) o;
				int i =4;
				String []sA={"自主定位","差分定位","估算","无效"};			
				String str = new String();
				str += String.format("日期%02d-%02d-%02d", rmc.D[0], rmc.D[1],
						rmc.D[2]);
				str += String.format(",时刻%02d:%02d:%02d.%02d", rmc.T[0],
						rmc.T[1], rmc.T[2], rmc.T[3]);
				str += ",纬度" + (rmc.BSign == 0 ? "N" : "S");
				str += String.format("%d°%02d′%02d.%01d″ ", rmc.B[0],
						rmc.B[1], rmc.B[2],rmc.B[3]);
				str += ",经度";
				str += rmc.LSign == 0 ? "E" : "W";
				str += String.format("%d°%02d′%02d.%01d″ ", rmc.L[0],
						rmc.L[1], rmc.L[2],rmc.L[3]);
				str += String.format(",地面速度%.2f米", rmc.Speed);
				str += String.format(",地面航向%.4f米", rmc.FollowArc);
				float Va=rmc.MagneticVariation;
				String strE = "E";
				if(rmc.MagneticVariation<=0){
					Va*=-1.0f;
					strE = "W";
				}
				str += String.format(",磁偏角%.1f",Va);
				str += ",磁偏角方向"+strE;
				switch(rmc.Mode){
				case 'A':i=1;break;
				case 'N':break;
				case 'D':i=2;break;
				case 'E':i=3;break;
				default:i=0;
				}
				str +=","+sA[i]+rmc.Mode;
				return str;
			}
			@Override
			public int ConFun(Object CF, Object o) {
				return 0;
			}
		}
 
		/**
		 * 接收机信息读出
		 */
		class DecodeSBX extends AbsDecode {

			VGET_SBX sbx = null;
			public DecodeSBX(char hd1, String dtname, String dtnameMsg,
					int len, int cstchar, int minLMsg, int maxLMsg) {
				super(hd1, dtname, dtnameMsg, len, cstchar, minLMsg, maxLMsg);
			}

			@Override
			public boolean Decode(byte[] databin, int indat, AbsCmd DataStruct) {
				boolean res = false;
				sbx = (VGET_SBX) DataStruct;

				String strV = new String(databin, 0, indat);
				int end = strV.indexOf("*");
				strV = strV.substring(7, end);
				String[] dts = strV.split(",");//$PSAR3,<1>厂家信息,<2>型号,<3>信号处理单元的版本,<4>串口协议版本,<5>出入站协议版本,<6>设备序号,<7>用户机ID*

				if (dts.length < 7) {
					return res;
				}

				int len = 0;

				if ((len = dts[0].length()) > 0 && len <= 16) {
					for (int i = 0; i < len; i++)
						sbx.Vendor[i] = dts[0].charAt(i);
				}

				if ((len = dts[1].length()) > 0 && len <= 32) {
					for (int i = 0; i < len; i++)
						sbx.Modal[i] = dts[1].charAt(i);
				}

				if ((len = dts[2].length()) > 0 && len <= 64) {
					for (int i = 0; i < len; i++)
						sbx.Version[i] = dts[2].charAt(i);
				}

				if ((len = dts[3].length()) > 0 && len <= 10) {
					for (int i = 0; i < len; i++)
						sbx.Protocol[i] = dts[3].charAt(i);
				}

				if ((len = dts[4].length()) > 0 && len <= 16) {
					for (int i = 0; i < len; i++)
						sbx.IDC[i] = dts[4].charAt(i);
				}

				sbx.SerialNo = toInt(dts[5]);
				sbx.UserID = toInt(dts[6]);
				res = true;
				return res;
			}

			@Override
			public String MsgFun(Object o, String msg) {
				sbx = (VGET_SBX) o;
				String str = "设备序号" + sbx.SerialNo + ",";
				str += "用户机ID" + sbx.UserID;
				str += ",厂家信息:" + (new String(sbx.Vendor));
				str += ",型号" + String.valueOf(sbx.Modal);
				str += ",信号处理单元的版本" + String.valueOf(sbx.Version);
				str += ",串口协议版本" + String.valueOf(sbx.Protocol);
				str += ",出入站协议版本" + String.valueOf(sbx.IDC);
				return str;
			}

			@Override
			public int ConFun(Object CF, Object o) {
				return 0;
			}
		}
 
		/**
		 * 来自通信的信息在字符串中的格式
		 */
		class DecodeTXR extends AbsDecode {
			UGET_TXR txr = null;
			
			public DecodeTXR(char hd1, String dtname, String dtnameMsg,
					int len, int cstchar, int minLMsg, int maxLMsg) {
				super(hd1, dtname, dtnameMsg, len, cstchar, minLMsg, maxLMsg);
			}
 
			@Override
			public boolean Decode(byte[] databin, int indat, AbsCmd DataStruct) {
				boolean res = false;
				txr = (UGET_TXR) DataStruct;
	 
				String strV = UnsignedString(databin, 0, indat);
				int end = strV.lastIndexOf("*");
				strV = strV.substring(7, end);

				String[] dts = strV.split(",", 5);

				if (dts.length < 5) {
					return res;
				}

				txr.Kind = toByte(dts[0]);
				txr.SendID = toInt(dts[1]);
				txr.Flag = toByte(dts[2]);
				txr.DestID = 0;
				txr.CRC=0;

				if (dts[3].length() > 2 && txr.Kind >= 4) {
					txr.H = toByte(dts[3].substring(0, 2));
					txr.M = toByte(dts[3].substring(2));
				} else if (txr.Kind < 4) {
					txr.H = toByte(dts[3]);
					txr.M = 0;
				}
				
				String s = dts[4];
				if (txr.Flag != 1) {
					//非代码信息
					byte[] bs = new byte[s.length()];
					for (int i = 0; i < bs.length; i++) {
						bs[i] = (byte) s.charAt(i);
					}

					try {
						s = new String(bs, 0, bs.length, "GB2312");
					} catch (Exception e) {
					}
				}
				else{
					//代码信息
					s=MakeMsg(s);
				}
				txr.Len = (short) s.length();
				txr.Msg = s.toCharArray();
				res = true;
				return res;
			}

			@Override
			public String MsgFun(Object o, String msg) {
				txr = (UGET_TXR) o;
				String[] s = { "无", "普通通信", "紧急通信", "广播通信", "按最新存入查询电文",
						"按发方查询电文" };
				String[] s1 = { "中文", "代码", "混合" };
				String str = txr.Kind + s[txr.Kind] + ",发方地址" + txr.SendID
						+ "," + txr.Flag + s1[txr.Flag] + ",通信内容:"
						+ String.valueOf(txr.Msg, 0, txr.Len);
				return str;
			}
 
			@Override
			public int ConFun(Object CF, Object o) {
				return 0;
			}
 
		}
		/**
		 * 来自通信的信息，二进制码流格式
		 */
		class DecodeTXXJI extends AbsDecode {
			UGET_TXR txxji = null;
			public DecodeTXXJI(char hd1, String dtname, String dtnameMsg,
					int len, int cstchar, int minLMsg, int maxLMsg) {
				super(hd1, dtname, dtnameMsg, len, cstchar, minLMsg, maxLMsg);
			}

			private boolean _DecodeTXXJ(byte[] dbin, int indat, UGET_TXR txr) {
				boolean res = false;
				byte[] bs1;
				int len = dbin.length - 8;
				bs1 = new byte[len];
				// 0-2 收方地址, 3 标志, 4-6 发方地址, 7-8 时分, 9-10 电文长度, 11起 电文内容
				txr.Kind = 1;
				txr.DestID = bs1[0];
				txr.DestID <<= 8;
				txr.DestID |= bs1[1];
				txr.DestID <<= 8;
				txr.DestID |= bs1[2];

				txr.Flag = (byte) (bs1[3] >> 7);

				txr.SendID = bs1[4];
				txr.SendID <<= 8;
				txr.SendID |= bs1[5];
				txr.SendID <<= 8;
				txr.SendID |= bs1[6];

				txr.H = bs1[7];
				txr.M = bs1[8];
 
				int len1 = ((bs1[9] << 8) + bs1[10]);
				if (txr.Flag == 0) {
					txr.Len = (short) (len1 >> 3);
					for (int i = 0; i < txr.Len; i++) {
						txr.Msg[i] = (char) bs1[i + 11];
					}
				} else {
					txr.Len = (short) (len1 >> 2);

					for (int i = 0; i < len1; i++) {
						txr.Msg[i] = (char) bs1[i + 11];
						if (len1 % 8 != 0)
							txr.Msg[i] = (char) bs1[i + 11];
					}
				}

				txr.Msg[txr.Len] = 0;
				res = true;
				return res;
			}
 
			@Override
			public boolean Decode(byte[] databin, int indat, AbsCmd DataStruct) {
				boolean res = false;
				txxji = (UGET_TXR) DataStruct;
	 
 
				res = _DecodeTXXJ(databin, indat, txxji);
				if (res ==false)
					return res;
	 
				// 按码流格式
				if (txxji.Msg[0]=='A' &&txxji.Msg[1]=='4') {
					txxji.Flag = 2;
					char[] bb = new char[txxji.Len - 2];
					System.arraycopy(txxji.Msg, 2, bb, 0, (txxji.Len - 2));
					txxji.Len =(short) HexToBin(bb, txxji.Msg);
	 
				}

				res = true;
				return res;
			}
 
			@Override
			public String MsgFun(Object o, String msg) {
				txxji = (UGET_TXR) o;
				String[] s = { "无", "普通通信", "紧急通信", "广播通信", "按最新存入查询电文", "按发方查询电文" };
				String[] s1 = { "中文", "代码","混合" };
				String str = txxji.Kind + s[txxji.Kind] + ",发放地址"
						+ txxji.SendID + "," + txxji.Flag + s1[txxji.Flag];
				
				byte[] bs = new byte[txxji.Len];
				for (int i = 0; i < bs.length; i++) {
					bs[i] = (byte) txxji.Msg[i];
				}
				String strr=new String();
				try {
					strr = new String(bs, 0, txxji.Len, "GB2312");
				} catch (UnsupportedEncodingException e) {
				}
				str += ",通信内容:" + strr;
				return str;
			}

			@Override
			public int ConFun(Object CF, Object o) {
				return 0;
			}
		}
 
		/*
		 * 来自通信的信息在字符串中的格式
		 */
		class DecodeTXXXI extends AbsDecode {
			UGET_TXR txxxi = null;
			
			public DecodeTXXXI(char hd1, String dtname, String dtnameMsg,
					int len, int cstchar, int minLMsg, int maxLMsg) {
				super(hd1, dtname, dtnameMsg, len, cstchar, minLMsg, maxLMsg);
			}
	
			private boolean _DecodeTXR(byte[] databin, int indat, AbsCmd DataStruct) {
				boolean res = false;
				AbsCmd s = DataStruct;
				UGET_TXR txr = (UGET_TXR) s;
	
				String strV = UnsignedString(databin, 0, indat);
				int end = strV.lastIndexOf("*");
				strV = strV.substring(7, end);
	
				String[] dts = strV.split(",", 5);
	
				if (dts.length < 5) {
					return res;
				}
	
				int len = 0;
	
				int kind = toInt(dts[0]);
				txr.SendID = toInt(dts[1]);
				txr.Flag = toByte(dts[2]);
				int h=0, m=0;
				if (dts[3].length() > 2) {
					h = toInt(dts[3].substring(0, 2));
					m = toInt(dts[3].substring(2));					
				}
				String str = dts[4];
				if ((len = dts[4].length()) > 0)
					;
				if (kind < 4) {
					h = toInt(dts[3]);
					m = 0;
				}
				txr.CRC = 0;
	 
				txr.Kind = (byte) kind;
				txr.H = (byte) h;
				txr.M = (byte) m;
	
				len = str.length();
				if (len > 0 && len <= 500) {
					txr.Len = (short) len;
					txr.Msg = str.toCharArray();
					return true;
				}
	
				return false;
			}
	
			@Override
			public boolean Decode(byte[] databin, int indat, AbsCmd DataStruct) {
				boolean res = false;
				txxxi = (UGET_TXR) DataStruct;
	 
	 
				res = _DecodeTXR(databin, indat, txxxi);
				if (res == false)
					return res;
	 
				int len = 0;
				char[] bb = null;
				// 按码流格式
				if (txxxi.Msg[0]=='A' &&txxxi.Msg[1]=='4') {
					bb = new char[txxxi.Len - 2];
					System.arraycopy(txxxi.Msg, 2, bb, 0, (txxxi.Len - 2));
				}
				len = (short) HexToBin(bb, txxxi.Msg);// 长度
				byte[] bs = new byte[len];
				for (int i = 0; i < len; i++) {
					bs[i] = (byte) txxxi.Msg[i];
				}
				String str = new String();
				try {
					str = new String(bs, 0, len, "GB2312");
				} catch (UnsupportedEncodingException e) {
				}
				txxxi.Msg = str.toCharArray();
				txxxi.Len = (short) txxxi.Msg.length;
 
				res = true;
				return res;
			}
  
			@Override
			public String MsgFun(Object o, String msg) {
				txxxi = (UGET_TXR) o;
				String[] s = { "无", "普通通信", "紧急通信", "广播通信",
						"按最新存入查询电文", "按发方查询电文" };
				String[] s1 = { "中文", "代码","混合" };
				String str = txxxi.Kind + s[txxxi.Kind] + ",发放地址"
						+ txxxi.SendID + "," + txxxi.Flag + s1[txxxi.Flag];
				str += ",通信内容:" + new String(txxxi.Msg,0,txxxi.Len);
				return str;
			}
	
			@Override
			public int ConFun(Object CF, Object o) {
				return 0;
			}
		}
	}
}
