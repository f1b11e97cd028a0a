package GX.BD.Protocol;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import GX.BD.Protocol.ProtClass.AbsCmd;
import GX.BD.Protocol.ProtClass.UGET_RMC;
import GX.BD.Protocol.ProtClass.UGET_TXR;
import GX.BD.Protocol.ProtClass.VGET_SBX;
import GX.BD.Protocol.ProtClass.USET_KLT;
import GX.BD.Protocol.ProtClass.USET_RMO;
import GX.BD.Protocol.ProtClass.USET_TXA;
import GX.BD.Protocol.ProtClass.USET_WAA;
import GX.BD.Protocol.ProtClass.USET_WBA;
import GX.BD.Protocol.ProtClass.VSET_GET_PKY;
import GX.BD.Protocol.ProtClass.VSET_GET_RIS;
import GX.BD.Protocol.ProtClass.VSET_GET_XHM;
import GX.BD.Protocol.ProtClass.VSET_GET_ZRO;
import GX.BD.Protocol.ProtClass.VSET_GET_ZRO_OLD;
import GX.BD.Protocol.ProtClass.VSET_SVP;

public class RsManager {
	
	
    private static interface IComFun
    {
        public int ConFun(Object xResCode, Object AppData);
    }


    private static interface IDecode
    {
        public boolean Decode(byte syn[], int syn_len, ProtClass.AbsCmd cmd);
    }
    
    private static interface IEncode
    {
        public int Encode(char buf[], ProtClass.AbsCmd cmd);
    }
    
    private static interface IMsgFun
    {
        public String MsgFun(Object OutParam, String xPreMsg);
    }
    
	/**
	 * Flag is 0 on success, -1 for an unknown function ID, -2 for a length or field error, and -3
	 * for a checksum mismatch. msg is filled only when Flag is 0.
	 */
	public class RS_FRAME{
		public int Flag;		//0成功
		public int FunId;		//功能ID
		public String msg;	//解析后的字符串
		public ProtClass.AbsCmd Data;
	};
	
    /**
     * ExtFlag picks how GetDataFunID matches Head: 0, 1, 2 or 3, as handled in its switch.
     */
    private class RsPackedHead
    {
        char ExtFlag;
        String Head;
        String HeadMs;
        int FunID;
        public RsPackedHead(char eflag, String head, String headms, int funid) { ExtFlag = eflag; Head = head;HeadMs = headms;FunID = funid;
        }
    }
	
	private RS_FRAME m_RSFrame = new RS_FRAME();
	private PacketDecode decode = new PacketDecode();
	private PacketEncode encode = new PacketEncode();
	
	/**
	 * @param data 接收到的报文
	 * @return 返回解析后的数据
	 */
	public RS_FRAME DecodeString(byte[] data){
		int len = data.length;
		
		// Frames shorter than 9 or longer than 1024 bytes get Flag -2. An unknown function ID gets
		// Flag -1.
		if(len < 9 || len > 1024){
			m_RSFrame.FunId = -1;
			m_RSFrame.Flag = ProtClass.RS_ERR_PACKET_INVALID;
			m_RSFrame.msg = null;
			return m_RSFrame;
		}
		//获取功能号
		int FunID = decode.GetDataFunID(data, len);
		m_RSFrame.FunId = FunID;
		
		if(FunID == -1){
			m_RSFrame.Flag = ProtClass.RS_ERR_PACKET_UNKNOWN;
			m_RSFrame.msg = null;
			return m_RSFrame;
		}
		//获取相对应的协议
		m_RSFrame.Data = decode.GetDataStruct(FunID);
		//获取相对应的解析
		m_RSFrame.Flag = decode.PacketDataDecode(FunID, data, len, m_RSFrame.Data);
		
		if(m_RSFrame.Flag == ProtClass.RS_DECODE_PACKET_OK){
			m_RSFrame.msg = decode.MsgFun(FunID,m_RSFrame.Data);
		}else
		{
			m_RSFrame.msg = null;
		}
		
		return m_RSFrame;
	}
	
	//提取功能号
	public int GetFunID(byte[] data){
		int len = data.length;
		int nResult = -1;
		
		// Uses the same 9..1024 byte limit as DecodeString and returns -1 outside it.
		if (len < 9 || len > 1024)
        {
            return nResult;
        }
        //获取功能号
		nResult = decode.GetDataFunID(data, len);
		return nResult;
	}
	
	//组串的执行
	public String EncodeString(ProtClass.AbsCmd cmd, int FunID){
		// The encoded sentence must fit in 1024 chars. If the encoder returns 0 or less, the
		// result is an empty string.
		char[] code = new char[1024];
		String strRet = "";
		
		int len = encode.PacketCmdEncode(FunID, code, cmd);
		if(len > 0){
			strRet = new String(code, 0, len);
		}
		return strRet;		
	}
	
	/**
	 * Matching ignores case, and any other text maps to STYPE_CC. A null argument throws
	 * NullPointerException.
	 */
	private ProtClass.STYPE getSrc(String s) {
		if (s.toUpperCase().equals("GP"))
			return ProtClass.STYPE.STYPE_GP;
		else if (s.toUpperCase().equals("BD"))
			return ProtClass.STYPE.STYPE_BD;
		else if (s.toUpperCase().equals("GL"))
			return ProtClass.STYPE.STYPE_GL;
		else if (s.toUpperCase().equals("GN"))
			return ProtClass.STYPE.STYPE_GN;
		else if (s.toUpperCase().equals("GA"))
			return ProtClass.STYPE.STYPE_GA;
		else
			return ProtClass.STYPE.STYPE_CC;
	}
/*******************************************************************************************/
/***************************************** 解析结构 *******************************************/
/*******************************************************************************************/
	
/***************************************** 解析 *******************************************/
    /**
     * Each decoder casts the given result object to its own sentence type, so a mismatched object
     * throws ClassCastException. Decode fills that object in place and returns false when too few
     * fields arrive.
     */
	private class PacketDecode
	{
		 abstract class AbsDecode extends RsPackedHead implements IDecode, IMsgFun, IComFun {
		        protected int nMin, nMax;
		        public AbsDecode(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) { super(eflag, head, headms, funid); nMin = mmin; nMax = mmax; }
		        /**
		         * Maps a signed byte to 0..255, e.g. -1 becomes 255.
		         */
		        int Unsigned(byte b) { int i = b; if (i < 0) { i += 256; } return i; }
		        /**
		         * Each byte in [bIndex, eIndex) becomes one char in 0..255.
		         */
		        String UnsignedString(byte[] b, int bIndex, int eIndex) { String o = new String(); for (int i = bIndex; i < eIndex; i++) { o += (char)Unsigned(b[i]); } return o; }
		        /**
		         * Keeps only ASCII letters and digits and drops everything else.
		         */
		        String MakeMsg(String s) { String o = new String(); char[] c = s.toCharArray(); for (char i : c) { if (i >= 'A' && i <= 'Z' || i >= 'a' && i <= 'z' || i >= '0' && i <= '9') { o += i; } } return o; }
		        /**
		         * hexBuf must have even length, and binBuf must hold at least half as many chars.
		         * For example, "4F" gives one char of 0x4F.
		         */
		        int HexToBin(char[] hexBuf, char[] binBuf) { int len = hexBuf.length; int index = 0; for (int i = 0; i < len; i += 2) { binBuf[index++] = (char)((xtoi(hexBuf[i + 0]) << 4) | xtoi(hexBuf[i + 1])); } return index; }
		        /**
		         * Correct only for '0'-'9' and 'A'-'F'.
		         */
		        byte xtoi(char ch) { if (ch >= '0' && ch <= '9') { return (byte)(ch - 0x30); } else { return (byte)(ch + 10 - 'A'); } }
		        
		    }
		 
		class DecodeANT extends AbsDecode {
			ProtClass.VSET_GET_ANT ant = null;

			public DecodeANT(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) { super(eflag, head, headms, funid, rmax, mmin, mmax); }
		        public boolean Decode(byte[] syn, int len, ProtClass.AbsCmd cmd) {
		        	ant = (ProtClass.VSET_GET_ANT)cmd;
		        	String s = new String(syn, 0, len);
		        	// Skips the seven-character "$xxANT," prefix and splits the fields up to the
		        	// '*'. At least three fields are required.
		        	String[] ss = s.substring(7, s.indexOf("*")).split(",");
		        	if(ss.length < 3) { return false; }
		        	ant.SwitchMode = PacketDecode.this.toByte(ss[0]);
		        	ant.UseExtAnt = PacketDecode.this.toByte(ss[1]);
		        	ant.bExternal = PacketDecode.this.toByte(ss[2]);
		        	return true;
		        }
		        public String MsgFun(Object outParam, String xPreMsg) {
		        	ant = (ProtClass.VSET_GET_ANT)outParam;
		        	String strRet = String.valueOf(ant.SwitchMode) + (ant.SwitchMode == 1 ? "自动" : "手动") + "切换模式" + ",";
		        	strRet += ant.UseExtAnt + "使用" + (ant.UseExtAnt == 0 ? "内部" : "外部") + "天线" + ",";
		        	strRet += ant.bExternal + (ant.bExternal == 0 ? "无" : "有") + "外接天线接入";
		        	return strRet;
		        }
		        
		        public int ConFun(Object xResCode, Object AppData) {
		        	return 0;
		        }
		    }
		/*
		 * 函数名：GetDataFunID
		 * 功能：获取功能号
		 * 参数：data 传入的报文
		 *       len 报文长度
		 * 返回值：-1未知功能号 其他成功
		 **/
		public int GetDataFunID(byte[] data, int len)
        {
            String strTxt = new String(data, 0, len);
            String[] s = strTxt.split(",");
    
            // The first matching entry in DecodeList wins, so list order sets priority. The
            // ExtFlag 2 entries come before the three-letter ones. A TXR sentence whose sixth
            // field starts "A1" or "A4" therefore resolves to 80500 or 80501, and an XST sentence
            // resolves to 80502.
            for (AbsDecode i : DecodeList)
            {
                switch (i.ExtFlag)
                {
                    case 0:
                        // ExtFlag 0 compares characters 1 to 4 with Head. ExtFlag 1 needs "YHXX"
                        // there and then compares bytes 10 to 13.
                        if (i.Head.equals(strTxt.substring(1, 5))) { return i.FunID; }
                        break;
                    case 1:
                        if (strTxt.substring(1, 5).equals("YHXX"))
                        {
                            String sub = new String(data, 10, 4);
                            if (i.Head.equals(sub)) { return i.FunID; }
                        }
                        break;
                    case 2:
                        // TXR and KLT compare the first two characters of a comma field (index 5
                        // and 4) with Head. XST needs only an "A4" entry named 下属通信.
                        if (strTxt.substring(3, 6).equals("TXR") && s.length > 5 && s[5].length() > 1)
                        {
                            if (i.Head.charAt(0) == s[5].charAt(0) && i.Head.charAt(1) == s[5].charAt(1))
                            {
                                if (i.HeadMs.equals("位置数据") || i.HeadMs.equals("报文信息")) { return i.FunID; }
                            }
                        }
                        else if (strTxt.substring(3, 6).equals("XST") && i.Head.charAt(0) == 'A' && i.Head.charAt(1) == '4')
                        {
                            if (i.HeadMs.equals("下属通信")) { return i.FunID; }
                        }
                        else if (strTxt.substring(3, 6).equals("KLT") && s.length > 4 && s[4].length() > 1)
                        {
                            if (i.Head.charAt(0) == s[4].charAt(0) && i.Head.charAt(1) == s[4].charAt(1))
                            {
                                if (i.HeadMs.equals("口令识别")) { return i.FunID; }
                            }
                        }
                        break;
                    case 3:
                        // ExtFlag 3 compares the three letters after the two-letter talker, e.g.
                        // "RMC" in "$GPRMC,...".
                        if (i.Head.equals(strTxt.substring(3, 6))) { return i.FunID; }
                        break;
                }
            }
            return -1;
        }
		
		/*
		 * 函数名：private ProtClass.AbsCmd GetDataStruct
		 * 功能：获取功能对应的协议接口
		 * 参数：FunID 功能号
		 * 返回值：对应的协议对象，未知功能号返回null
        **/
		private ProtClass.AbsCmd GetDataStruct(int FunID){
			// Several IDs share one structure type, e.g. 80302, 80312, 80501 and 80502 all give
			// UGET_TXR. Unknown IDs give null.
			switch(FunID)
			{
				case ProtClass.UFUN_GET_GGA: return new ProtClass.UGET_GGA();
		        case ProtClass.UFUN_GET_GSA: return new ProtClass.UGET_GSA();
		        case ProtClass.UFUN_GET_GSV:
		            // The GSV structure needs its four Satellite slots created here before
		            // decoding fills them.
		            ProtClass.UGET_GSV ugetgsv = new ProtClass.UGET_GSV();
		            for (int i = 0; i < 4; i++)
		            {
		                ugetgsv.Satellite[i] = new ProtClass.SAT_INFO();
		            }
		            return ugetgsv;
		        case ProtClass.UFUN_GET_RMC: return new ProtClass.UGET_RMC();
		        case ProtClass.UFUN_GET_GLL: return new ProtClass.UGET_GLL();
		        case ProtClass.UFUN_GET_VTG: return new ProtClass.UGET_VTG();
		        case ProtClass.UFUN_GET_ICM: return new ProtClass.UGET_ICM();
		        case ProtClass.UFUN_GET_PMU: return new ProtClass.UGET_PMU();
		        case ProtClass.UFUN_GET_ZDA: return new ProtClass.UGET_ZDA();
		        case ProtClass.UFUN_GET_ZTI: return new ProtClass.UGET_ZTI();
		        case ProtClass.UFUN_GET_APL: return new ProtClass.UGET_APL();
		        case ProtClass.UFUN_GET_MSS: return new ProtClass.UGET_MSS();
		        case ProtClass.UFUN_GET_HZR: return new ProtClass.UGET_HZR();
		        case ProtClass.UFUN_GET_XSD: return new ProtClass.UGET_DWR();
		        case ProtClass.UFUN_GET_XST: return new ProtClass.UGET_TXR();
		        case ProtClass.UFUN_GET_WAA: return new ProtClass.UGET_WAA();
		        case ProtClass.UFUN_GET_ICI: return new ProtClass.UGET_ICI();
		        case ProtClass.UFUN_GET_ICZ: return new ProtClass.UGET_ICZ();
		        case ProtClass.UFUN_GET_GXM: return new ProtClass.UGET_GXM();
		        case ProtClass.UFUN_GET_BSI: return new ProtClass.UGET_BSI();
		        case ProtClass.UFUN_GET_FKI: return new ProtClass.UGET_FKI();
		        case ProtClass.UFUN_GET_KLT: return new ProtClass.UGET_KLT();
		        case ProtClass.UFUN_GET_KLS: return new ProtClass.UGET_KLS();
		        case ProtClass.UFUN_GET_DWR: return new ProtClass.UGET_DWR();
		        case ProtClass.UFUN_GET_TXR: return new ProtClass.UGET_TXR();
		        case ProtClass.VFUN_GET_ANT: return new ProtClass.VSET_GET_ANT();
		        case ProtClass.VFUN_GET_ATJ: return new ProtClass.VSET_GET_ATJ();
		        case ProtClass.VFUN_GET_RIS: return new ProtClass.VSET_GET_RIS();
		        case ProtClass.VFUN_GET_XHM: return new ProtClass.VSET_GET_XHM();
		        case ProtClass.VFUN_GET_ZRO: return new ProtClass.VSET_GET_ZRO_OLD();
		        case ProtClass.VFUN_GET_LZM: return new ProtClass.VSET_GET_LZM();
		        case ProtClass.VFUN_GET_ZRJ: return new ProtClass.VSET_GET_ZRO();
		        case ProtClass.VFUN_GET_SBX: return new ProtClass.VGET_SBX();
		        case ProtClass.VFUN_GET_ZHR: return new ProtClass.VSET_GET_ZHR();
		        case ProtClass.VFUN_GET_ZTX: return new ProtClass.UGET_ZTX();
				case ProtClass.UFUN_GET_WZBGI: return new ProtClass.UGET_WAA();
		        case ProtClass.UFUN_GET_TXXXI: return new ProtClass.UGET_TXR();
		        case ProtClass.UFUN_GET_TXXJI: return new ProtClass.UGET_TXR();
		        case ProtClass.UFUN_GET_KLSBI: return new ProtClass.UGET_KLT();
			}
			return null;
		}
		
		/**
		 * Null or empty input gives 0. Text that does not parse gives 0 after printing the stack
		 * trace. The same holds for toFloat, toByte and toInt.
		 */
		private short toShort(String intString){
			
			short i = 0;
	        if (intString == null || intString.length() ==0) return 0; // 变量为空时返回0
	        else {
	            String intfilter = intString.trim(); // 由于存好的变量可能带转移字符，比如空格，换行制表符等,trim()函数的作用就是去除字符串前后的空格
	            try{
	                i =  Short.parseShort(intfilter);
	            }catch(NumberFormatException e){
	                e.printStackTrace();
	            }
	            return i;
	        }
		}
		
		private float toFloat(String intString){
			
			float i = 0;
	        if (intString == null || intString.length() ==0) return 0; // 变量为空时返回0
	        else {
	            String intfilter = intString.trim(); // 由于存好的变量可能带转移字符，比如空格，换行制表符等,trim()函数的作用就是去除字符串前后的空格
	            try{
	                i =  Float.parseFloat(intfilter);
	            }catch(NumberFormatException e){
	                e.printStackTrace();
	            }
	            return i;
	        }
		}
		
		private byte toByte(String intString){
			
			byte i = 0;
	        if (intString == null || intString.length() ==0) return 0; // 变量为空时返回0
	        else {
	            String intfilter = intString.trim(); // 由于存好的变量可能带转移字符，比如空格，换行制表符等,trim()函数的作用就是去除字符串前后的空格
	            try{
	                // Values outside -128..127 also throw NumberFormatException, so they give 0.
	                i =  Byte.parseByte(intfilter);
	            }catch(NumberFormatException e){
	                e.printStackTrace();
	            }
	            return i;
	        }
		}
		
		private int toInt(String intString){
			
			int i = 0;
	        if (intString == null || intString.length() ==0) return 0; // 变量为空时返回0
	        else {
	            String intfilter = intString.trim(); // 由于存好的变量可能带转移字符，比如空格，换行制表符等,trim()函数的作用就是去除字符串前后的空格
	            try{
	                i =  Integer.parseInt(intfilter);
	            }catch(NumberFormatException e){
	                e.printStackTrace();
	            }
	            return i;
	        }
		}
		
		
	// 功能函数
		public String MsgFun(int FunID, Object OutParam)
        {
            String strTxt = new String();
            for (AbsDecode i : DecodeList)
            {
                if (i.FunID == FunID)
                {
                    try
                    {
                        strTxt = i.MsgFun(OutParam, strTxt);
                        return i.Head + i.HeadMs + "：" + strTxt;
                    }
                    catch (Exception e) { }
                }
            }
            return null;
        }
	
	    /// <summary> 数据的解析 </summary>
        /// <param name="FunID"> 功能号 </param>
        /// <param name="outparam"> 输出参数 </param>
        /// <param name="syn"> 字节流（参数） </param>
        public int PacketDataDecode(int FunID, byte[] syn, int syn_len, ProtClass.AbsCmd outparam)
        {
            for (AbsDecode i : DecodeList)
            {
                if (i.FunID == FunID)
                {
                	//校验长度及校验和
                	int nXor = syn_len - 5;
                	// A text sentence ends in "*hh\r\n", so the '*' sits five bytes from the end.
                	// The XOR covers the bytes after the leading '$' up to, but not including, the
                	// '*', and must equal the two hex digits. For example, "*4F" must match an XOR
                	// of 0x4F.
                	if (syn[nXor] == '*' &&  syn[syn_len - 2] == '\r' &&  syn[syn_len - 1] == '\n')
                	{
                		// Only the first two bytes are filled. xtoi stops at the first zero byte,
                		// so the spare room never adds to the value.
                		byte[] bXOR = new byte[16];
                		bXOR[0] = syn[syn_len - 4];        
                		bXOR[1] = syn[syn_len - 3];
                		if (GetXORCheck(syn, 1, nXor) != (byte)xtoi(bXOR)) { return ProtClass.RS_ERR_PACKET_XOR; }
                		
                	}
                	else
                	{
                		// Without the "*hh\r\n" tail, the frame is read as binary. Bytes 5 and 6
                		// hold the length, high byte first, and it must lie within this entry's
                		// nMin..nMax and within the bytes received. The XOR over the whole length
                		// must then come out to 0, because the last byte balances the rest.
                		short b1 = syn[5];
                		short b2 = syn[6];
                		int headsize = ((b1 & 0xFF) << 8) | (b2 & 0xFF);
                		if (headsize < i.nMin || headsize > i.nMax || headsize > syn_len) { return ProtClass.RS_ERR_PACKET_INVALID; }
                		if (GetXORCheck(syn, 0, headsize) != 0) { return ProtClass.RS_ERR_PACKET_XOR; }
                	}
                	// Any exception thrown inside an entry's Decode, such as a sentence with no
                	// '*', is caught here and reported as -2.
                	try { if (!i.Decode(syn, syn_len, outparam)) { return ProtClass.RS_ERR_PACKET_INVALID; } } catch (Exception e) { e.printStackTrace(); return ProtClass.RS_ERR_PACKET_INVALID; }
                	return ProtClass.RS_DECODE_PACKET_OK;
                }
            }
            return ProtClass.RS_ERR_PACKET_UNKNOWN;
        }

        /// <summary> XOR校验 </summary>
        public byte GetXORCheck(byte[] data, int bStart, int eStart)
        {
            byte nWord = data[bStart];
            for (int i = bStart + 1; i < eStart; i++) { nWord ^= data[i]; }
            return nWord;
        }
        
        // <summary> 十六进制转十进制 </summary>
        public int xtoi(byte[] Buffer)
        {
            int value = 0, len = Buffer.length;
            for (int i = 0; i < len; i++)
            {
                int ch = Buffer[i];
                if (ch >= 0x30 && ch <= 0x39) { ch -= 0x30; }
                else if (ch >= 0x41 && ch <= 0x46) { ch -= 0x37; }
                else if (ch >= 0x61 && ch <= 0x66) { ch -= 0x57; }
                else { break; }
                value <<= 4; value += ch;
            }
            return value;
        }
        
        //定义解析协议的对象
        AbsDecode[] DecodeList =
            {
                //自定义
                new DecodeWZBGI((char)2, "A1", "位置数据", ProtClass.UFUN_GET_WZBGI, 100, 10, 100),
                new DecodeTXXXI((char)2, "A4", "报文信息", ProtClass.UFUN_GET_TXXXI, 100, 10, 100),
                new DecodeTXXJI((char)2, "A4", "下属通信", ProtClass.UFUN_GET_TXXJI, 100, 10, 100),
                new DecodeKLSBI((char)2, "A4", "口令识别", ProtClass.UFUN_GET_KLSBI, 100, 10, 100),
                //GPS 解析
                new DecodeRMC((char)3, "RMC", "推荐定位信息", ProtClass.UFUN_GET_RMC, 100, 10, 700),
                new DecodeGSV((char)3, "GSV", "可见卫星信息", ProtClass.UFUN_GET_GSV, 100, 10, 700),
                new DecodeGGA((char)3, "GGA", "定位信息", ProtClass.UFUN_GET_GGA, 100, 10, 700),
                new DecodeGSA((char)3, "GSA", "当前卫星信息", ProtClass.UFUN_GET_GSA, 100, 10, 700),
                new DecodeGLL((char)3, "GLL", "定位地理信息", ProtClass.UFUN_GET_GLL, 100, 10, 100),
                new DecodeVTG((char)3, "VTG", "地面速度信息", ProtClass.UFUN_GET_VTG, 100, 10, 100),
                new DecodeICM((char)3, "ICM", "IC时效信息", ProtClass.UFUN_GET_ICM, 100, 10, 100),
                new DecodePMU((char)3, "PMU", "PRM时效信息", ProtClass.UFUN_GET_PMU, 100, 10, 100),
                // 扩展 GPS
                new DecodeZDA((char)3, "ZDA", "授时信息", ProtClass.UFUN_GET_ZDA, 100, 10, 100),
                new DecodeZTI((char)3, "ZTI", "状态信息", ProtClass.UFUN_GET_ZTI, 100, 10, 100),
                new DecodeAPL((char)3, "APL", "完好性门限", ProtClass.UFUN_GET_APL, 100, 10, 100),
                new DecodeMSS((char)3, "MSS", "定位模式信息", ProtClass.UFUN_GET_MSS, 100, 10, 100),
                // 北斗应用
                new DecodeHZR((char)3, "HZR", "通信回执", ProtClass.UFUN_GET_HZR, 100, 10, 500),
                new DecodeXSD((char)3, "XSD", "下属定位", ProtClass.UFUN_GET_XSD, 100, 10, 100),
                new DecodeXST((char)3, "XST", "下属通信", ProtClass.UFUN_GET_XST, 100, 10, 100),
                new DecodeWAA((char)3, "WAA", "位置报告1", ProtClass.UFUN_GET_WAA, 100, 10, 100),
                new DecodeICI((char)3, "ICI", "本级用户", ProtClass.UFUN_GET_ICI, 100, 10, 100),
                new DecodeICZ((char)3, "ICZ", "下属用户", ProtClass.UFUN_GET_ICZ, 100, 10, 100),
                new DecodeGXM((char)3, "GXM", "管理信息", ProtClass.UFUN_GET_GXM, 100, 10, 100),
                new DecodeBSI((char)3, "BSI", "功率状况", ProtClass.UFUN_GET_BSI, 100, 10, 100),
                new DecodeFKI((char)3, "FKI", "反馈信息", ProtClass.UFUN_GET_FKI, 100, 10, 100),
                new DecodeKLT((char)3, "KLT", "口令识别应答", ProtClass.UFUN_GET_KLT, 100, 10, 100),
                new DecodeKLS((char)3, "KLS", "口令识别命令", ProtClass.UFUN_GET_KLS, 100, 10, 100),
                new DecodeDWR((char)3, "DWR", "定位信息", ProtClass.UFUN_GET_DWR, 100, 10, 100),
                new DecodeTXR((char)3, "TXR", "通信信息", ProtClass.UFUN_GET_TXR, 100, 10, 700),
                //维护
                new DecodeANT((char)3, "ANT", "外接天线", ProtClass.VFUN_GET_ANT, 100, 10, 100),
                new DecodeATJ((char)3, "ATJ", "抗干扰", ProtClass.VFUN_GET_ATJ, 100, 10, 100),
                new DecodeLZM((char)3, "LZM", "双向零值", ProtClass.VFUN_GET_LZM, 100, 10, 100),
                new DecodeRIS((char)3, "RIS", "主机复位", ProtClass.VFUN_GET_RIS, 100, 10, 100),
                new DecodeXHM((char)3, "XHM", "序号信息", ProtClass.VFUN_GET_XHM, 100, 10, 100),
                new DecodeXST((char)3, "XST", "下属通信", ProtClass.UFUN_GET_XST, 100, 10, 100),
                new DecodeXSD((char)3, "XSD", "下属定位", ProtClass.UFUN_GET_XSD, 100, 10, 100),
                new DecodeZHR((char)3, "ZHR", "自毁确认", ProtClass.VFUN_GET_ZHR, 100, 10, 100),
                new DecodeSBX((char)3, "SBX", "设备信息", ProtClass.VFUN_GET_SBX, 100, 10, 100),
                new DecodeZROOLD((char)3, "ZRO", "单向零值", ProtClass.VFUN_GET_ZRO, 100, 10, 100),
                new DecodeZRJ((char)3, "ZRJ", "抗干扰零值设置", ProtClass.VFUN_GET_ZRJ, 100, 10, 100),
                new DecodeZTX((char)3, "ZTX", "模块状态信息", ProtClass.VFUN_GET_ZTX, 100, 10, 100)
            };
    	/*************************************************
    	 * 时间,水平保护门限,垂直保护门限,空间保护门限
    	 *************************************************/
    	class DecodeAPL extends AbsDecode
    	{
    		ProtClass.UGET_APL apl = null;
    		public DecodeAPL(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
    		{
    			super(eflag, head, headms, funid, rmax, mmin, mmax);
    		}
    		
    		@Override
    		public boolean Decode(byte[] src, int len, ProtClass.AbsCmd obj)
    		{
     		    apl = (ProtClass.UGET_APL)obj;
    		    String strSrc = new String(src, 0, len);
    		    // Drops the first 7 characters (the sentence header) and everything from '*' on.
    		    // With no '*' in the frame, indexOf gives -1 and substring throws instead of
    		    // returning false.
    		    String strAPL = strSrc.substring(7, strSrc.indexOf("*"));
    		    // split drops trailing empty fields, so a frame whose last fields are blank can
    		    // fail the length check even when all its commas are present.
    		    String[] p = strAPL.split(",");
    		    if(p.length < 7) return false;
    		    apl.T[0] = toByte(p[0].substring(0, 2));
    		    apl.T[1] = toByte(p[0].substring(2, 4));
    		    float f = toFloat(p[0].substring(4));
    		    apl.T[2] = (byte)f;
    		    // The fraction of the seconds field becomes hundredths, rounded so that float
    		    // error does not drop one. For "123456.78", T is 12,34,56,78.
    		    apl.T[3] = (byte)Math.round((f - apl.T[2]) * 100);
    		    // Only the odd fields 1, 3 and 5 are read. The even fields between them are
    		    // skipped.
    		    apl.LevelH  = toFloat(p[1]);
    		    apl.LevelV  = toFloat(p[3]);
    		    apl.Level3D = toFloat(p[5]);
     		    return true;
    		}
    		
    		@Override
    		public String MsgFun(Object obj, String Hint)
    		{
    			apl = (ProtClass.UGET_APL)obj;
    			String s = String.format("时间%02d:%02d:%02d.%02d", apl.T[0], apl.T[1], apl.T[2], apl.T[3]);
    			s += String.format(",水平保护门限%.1fM,垂直保护门限%.1fM,空间保护门限%.1fM", apl.LevelH, apl.LevelV, apl.Level3D);
    			return s;
    		}
    		
    		@Override
    		public int ConFun(Object src, Object dst) {return 0;}
    	}

    	class DecodeATJ extends AbsDecode
    	{
    	    
    		ProtClass.VSET_GET_ATJ atj = null;
			public DecodeATJ(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
    		{
    			super(eflag, head, headms, funid, rmax, mmin, mmax);
    		}
    		
    		@Override
    		public boolean Decode(byte[] src, int len, ProtClass.AbsCmd obj)
    		{
     		    atj = (ProtClass.VSET_GET_ATJ)obj;
    		    String strSrc = new String(src, 0, len);
    		    String strATJ = strSrc.substring(7, strSrc.indexOf("*"));
    		    String[] p = strATJ.split(",");
    		    if(p.length < 3) return false;
     		    atj.SwitchMode = toByte(p[0]);//0手动,其他自动
    		    atj.bSwitch    = toByte(p[1]);//0关闭,其他打开抗干扰模块
    		    atj.SingalState= toByte(p[2]);//0有干扰信号,其他无
     		    return true;
    		}
    		
    		@Override
    		public String MsgFun(Object obj, String Hint)
    		{
    			atj = (ProtClass.VSET_GET_ATJ)obj;
    			String s = null;
                s = String.valueOf(atj.SwitchMode) + ((atj.SwitchMode==0) ? "手动" : "自动管理电源");
                s = s + "," + atj.bSwitch;
                s += atj.bSwitch== 0 ? "关闭" : "打开抗干扰模块";
                s = s + "," + atj.SingalState;
                s += atj.SingalState==0 ? "有干扰信号" : "无";
    			return s;
    		}
    		
    		@Override
    		public int ConFun(Object src, Object dst) {return 0;}    		
    	}

    	/********************************************************
    	 * 波束信息
    	 *  响应波束,时差波束,1-10号波束信号功率
         *****************************************************/
    	class DecodeBSI extends AbsDecode
    	{
    		ProtClass.UGET_BSI glzk = null;
    		public DecodeBSI(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
    		{
    			super(eflag, head, headms, funid, rmax, mmin, mmax);
    		}
    		
    		@Override
    		public boolean Decode(byte[] src, int len, ProtClass.AbsCmd obj)
    		{
     		    glzk = (ProtClass.UGET_BSI)obj;
     		    
    		    String strSrc = new String(src, 0, len);    		    
    		    String strBSI = strSrc.substring(7, strSrc.indexOf("*"));
    		    String[] p = strBSI.split(",");
    		    if(p.length < 12) return false;
     		    glzk.MainBeam = toByte(p[0]);
    		    glzk.SlaveBeam= toByte(p[1]);   
    		    // Each power is truncated to a whole byte, so the %.1f output in MsgFun always
    		    // ends in ".0".
    		    for(int i=0; i<10; i++) glzk.Beams[i] = (byte)toFloat(p[i+2]);		    
    		    return true;
    		}
    		
    		@Override
    		public String MsgFun(Object obj, String Hint)
    		{
    			ProtClass.UGET_BSI beamInfo = (ProtClass.UGET_BSI)obj;
     	        String s = "响应波束" + beamInfo.MainBeam + ",时差波束" + beamInfo.SlaveBeam;  			
     	        s += ",1-10号波束信号功率:";
     	        s +=String.format("%.1f,%.1f,%.1f,%.1f,%.1f,%.1f,%.1f,%.1f,%.1f,%.1f", (float)beamInfo.Beams[0],(float)beamInfo.Beams[1],
     				   (float)beamInfo.Beams[2],(float)beamInfo.Beams[3],
     				   (float)beamInfo.Beams[4],(float)beamInfo.Beams[5],
     				   (float)beamInfo.Beams[6],(float)beamInfo.Beams[7],
     				   (float)beamInfo.Beams[8],(float)beamInfo.Beams[9]);
    			return s;
    		}
    		
    		@Override
    		public int ConFun(Object src, Object dst) {return 0;}    		
    	}

    	/*************************************************
    	$DWR,<1>,<2>,<3>,...
    	<1>信息类型 定位结果1 或查询结果2 或 位置报告3
    	<2>发送ID号码 <3>发送时刻
    	<4>纬度 <5>N/S <6>经度 <7>E/W <8>大地高 <10>高程异常
    	<12>~<14>信息标志
    	*************************************************/     
    	class DecodeDWR extends AbsDecode
    	{
    		ProtClass.UGET_DWR dwr = null;
    		public DecodeDWR(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
    		{
    			super(eflag, head, headms, funid, rmax, mmin, mmax);
    		}
    		
    		@Override
    		public boolean Decode(byte[] src, int len, ProtClass.AbsCmd obj)
    		{
     		    dwr = (ProtClass.UGET_DWR)obj;
     		    
    		    String strTmp = new String(src, 0, len);
    		    String strDWR = strTmp.substring(7, strTmp.indexOf("*"));
    		    String[] p = strDWR.split(",");
    		    if(p.length < 15) return false;
    		        dwr.Kind  = toByte(p[0]);
    		        dwr.SendID= toInt(p[1]);
    		    if(p[2].length() > 6)
    		    {
    		        dwr.T[0] = toByte(p[2].substring(0, 2));
    		        dwr.T[1] = toByte(p[2].substring(2, 4));
    		        dwr.T[2] = toByte(p[2].substring(4, 6));
    		        dwr.T[3] = toByte(p[2].substring(7));
    		    }        
    		    // This check also runs when p[2] is too short to parse. In that case T keeps
    		    // whatever values it already held.
    		    if(dwr.T[0] > 23 || dwr.T[1] > 59 || dwr.T[2] > 59 || dwr.T[3] > 99) return false;
    		    //纬度
    		    if(p[3].length() > 2)
    		    {
    		        dwr.B[0] = toByte(p[3].substring(0, 2));        
    		        // B is degrees, whole minutes, seconds, then hundredths of a second. For
    		        // "3015.5000", B is 30,15,30,0.
    		        dwr.B[1] = (byte)toFloat(p[3].substring(2));
    		        float f = toFloat(p[3].substring(2));
    		        double r = (f -(int)f) * 60.0F;
    		        dwr.B[2] = (byte)r;
    		        r -= dwr.B[2];
    		        r *= 100;
    		        dwr.B[3] = (byte)r;
    		    }
    		    // Only "N" gives 0. Any other text, including an empty field, gives 1.
    		    dwr.BSign    = (byte)(p[4].equals("N") ? 0x00:01);
    		    //经度
    		    if(p[5].length() > 3)
    		    {
    		        // Longitude has three degree digits, "dddmm.mmmm". L is then split the same
    		        // way as B.
    		        dwr.L[0] = toShort(p[5].substring(0, 3));        
    		        dwr.L[1] = (short)toFloat(p[5].substring(3));
    		        float f = toFloat(p[5].substring(3));
    		        f -= (int)f;
    		        f *= 60;
    		        dwr.L[2] = (short)f;
    		        f -= dwr.L[2];
    		        f *= 100;
    		        dwr.L[3] = (short)f;
    		    }
    		    
    		    dwr.LSign = (byte)(p[6].equals("E") ? 0x00:01);    		    
    		    dwr.Height= toFloat(p[7]);
    		    // Height comes from p[7] and Segma from p[9]. p[8] and p[10] are not read.
    		    dwr.Segma = toFloat(p[9]);
    		    dwr.Flag  = 0;
    		    // Bit 0x08 comes from p[11] and 0x04 from p[12]. p[13] sets 0x02 for "A" or 0x01
    		    // for "H", never both.
    		    if(p[11].equals("1")) dwr.Flag |= 0x08;
    		    if(p[12].equals("A")) dwr.Flag |= 0x04;
    		    if(p[13].equals("A")) dwr.Flag |= 0x02;
    		    if(p[13].equals("H")) dwr.Flag |= 0x01;
    		    
    		    return true;
    		}
    		
    		@Override
    		public String MsgFun(Object obj, String Hint)
    		{
    		    String Kind[] = {" ","1定位结果","2查询结果","3位置报告(方式2)"};
    		    
    			ProtClass.UGET_DWR dwr = (ProtClass.UGET_DWR)obj;
    			// Kind 1 to 3 index the label table. Kind 0 shows a blank, and any other value is
    			// printed as a number.
    			String s = (dwr.Kind >= 0 && dwr.Kind < Kind.length) ? Kind[dwr.Kind] : String.valueOf(dwr.Kind);
                s += ",定位用户" + dwr.SendID;    			
    			// The hour is shifted by 8 and wraps past midnight, so 20 is shown as 04.
    			s += String.format(",定位时刻 %02d:%02d:%02d.%02d", (dwr.T[0]+8)%24,dwr.T[1],dwr.T[2],dwr.T[3]);
    			s += ",纬度"+ ((dwr.BSign == 0) ? "N":"S"); 
                s += String.format("%d°%02d′%02d.%02d″ ", dwr.B[0], dwr.B[1],dwr.B[2],dwr.B[3]);
                s += ",经度"+ ((dwr.LSign == 0) ? "E":"W"); 
                s += String.format("%d°%02d′%02d.%02d″ ", dwr.L[0], dwr.L[1],dwr.L[2],dwr.L[3]);
                s += String.format(",大地高%.1f米", dwr.Height);
                s += String.format(",高程异常%.1f米", dwr.Segma);
    			s += ",信息标志" + dwr.Flag;
    			return s;
    		}
    		
    		@Override
    		public int ConFun(Object src, Object dst) {return 0;}    		
    	}
    	
		class DecodeFKI extends AbsDecode
        {
     		ProtClass.UGET_FKI fki = null;
            public DecodeFKI(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
    	    {
    			super(eflag, head, headms, funid, rmax, mmin, mmax);
    		}
    	    
    	    @Override
    	    public boolean Decode(byte[] src, int len, ProtClass.AbsCmd obj)
    	    {
     		    fki = (ProtClass.UGET_FKI)obj;
    		    
    		    String strSrc = new String(src, 0, len);
    		    String strFKI = strSrc.substring(7, strSrc.indexOf("*"));
    		    String[] p = strFKI.split(",");
    		    if(p.length < 5) return false;
     			fki.Cmd      = p[0].toCharArray();
    		    // Result and Freq are 0 for "Y" and 1 for anything else.
    		    fki.Result   = (byte)(p[1].equals("Y") ? 0x00:01);
    		    fki.Freq     = (byte)(p[2].equals("Y") ? 0x00:01);
    		    fki.Launch   = toByte(p[3]);
    		    if(p[4].length() > 0)
    		    {
    		        // p[4] is read as "hhmm" and needs at least 4 characters. "0130" gives a
    		        // WaitTime of 90.
    		        int h = toInt(p[4].substring(0, 2)), m= toInt(p[4].substring(2, 4));
    		        fki.WaitTime = h * 60 + m;
    		    }    		
    			return true;
    	    }
    	    
    	    @Override
    		public String MsgFun(Object obj, String Hint)
    		{
    			ProtClass.UGET_FKI fki = (ProtClass.UGET_FKI)obj;
    			// Reads the first 3 chars of Cmd, so a command shorter than 3 characters throws
    			// here.
    			String s = "指令" + String.valueOf(fki.Cmd, 0, 3) + ",";
    			if(fki.Result == 0)
    			{
    				s += "Y执行成功,";
    				if(fki.Freq == 0)
    				{
    					s += "Y频度正确,";
    					// A Launch value other than 0 or 1 adds nothing to the message.
    					if(fki.Launch == 0)s += "0抑制解除";
    					else if(fki.Launch == 1) s += "1发射抑制";
    				}
    				else  s += "N超频";
    			}
    			else  s += "N执行失败";
    			return s;
    		}
    		
    		@Override
    		public int    ConFun(Object src, Object dst) {return 0;}
        }
    	
		class DecodeGGA extends AbsDecode
        {
            ProtClass.UGET_GGA gga = null;
            public DecodeGGA(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
    	    {
    			super(eflag, head, headms, funid, rmax, mmin, mmax);
    		}
    	    
    	    @Override
    	    public boolean Decode(byte[] src, int len, ProtClass.AbsCmd obj)
    	    {
    	    	// Frames longer than 512 bytes are rejected before parsing.
    	    	if(len > 512) return false;
     		    gga = (ProtClass.UGET_GGA)obj;
    		    
    		    String strSrc = new String(src, 0, len);
    		    // The '*' and checksum are not cut off here, so they stay attached to the last
    		    // field. The VDOP parse below strips them from p[14].
    		    String strGGA = strSrc.substring(7);
    		    String[] p = strGGA.split(",");
    		    //$GPGGA,<1>,<2>,<3>,<4>,<5>,<6>,<7>,<8>,<9>,<10>,<11>,<12>,<13>,At the end of each checksum.
    		    if(p.length < 13)  return false;
    		    float f = 0;    		
    		    byte  BSign = 0, LSign = 0;
    		    byte  hour=0, min=0;
    		    byte  BDegree=0;
    		    short LDegree=0;
    		    int   CPU=0;
    		    float B=0,L=0,HDOP=0,Height=0,Segma=0;
    		    
    		    if(p[0].length() > 0)
    		    {//12:05:34.67
    		        hour  = toByte(p[0].substring(0, 2));
     		    	min   = toByte(p[0].substring(2, 4));
    		    	f     = toFloat(p[0].substring(4));
    		    }
    		    
    		    //纬度
    		    if(p[1].length() > 0)
    		    {        
    		        BDegree = toByte(p[1].substring(0, 2));
    		        B = toFloat(p[1].substring(2));
    		    }
    		    // The raw hemisphere character is kept here and turned into 0/1 further down. An
    		    // empty field becomes 0.
    		    BSign = (p[2].length() > 0) ? (byte)p[2].charAt(0) : 0;
                 
    		    //经度
    		    if(p[3].length() > 0)
    		    {
    		        LDegree = toShort(p[3].substring(0, 3));        
    		        L = toFloat(p[3].substring(3));
    		    }
    		    LSign = (p[4].length() > 0) ? (byte)p[4].charAt(0) : 0;
    		    	    
    		    // new Integer throws NumberFormatException on a non-numeric field. Only an empty
    		    // field falls back to 0.
    		    CPU     = (p[5].length() > 0) ? new Integer(p[5]) : 0;
    		    int SateCount = (p[6].length() > 0) ? new Integer(p[6]) : 0;    		 
    		    HDOP    = (p[7].length() > 0) ? toFloat(p[7]) : 0;
    		    Height = (p[8].length() > 0) ? toFloat(p[8]) : 0;
    		    Segma  = (p[10].length() > 0) ? toFloat(p[10]) : 0;
    		    float vdop = (p.length > 14 &&  p[14].length() > 0) ? ((p[14].indexOf('*') >= 0) ? toFloat(p[14].substring(0, p[14].indexOf('*')))
    		    		                : toFloat(p[14])) : 0;
    		    
    		    gga.T[0] = hour; gga.T[1]=min; gga.T[2]=(byte)(f); 
    		    gga.T[3] = (byte)((f-gga.T[2]) * 100);
    		    // Fractional minutes become seconds and then hundredths. With minutes 15.5,
    		    // B[1]=15, B[2]=30, B[3]=0.
    		    gga.B[0] = BDegree; gga.B[1]=(byte)B; B-=gga.B[1]; B *= 60
    		    				;gga.B[2]=(byte)B; gga.B[3]=(byte)(100*(B-gga.B[2]));
    		    
    		    // Only 'S' gives 1, so an empty or unknown hemisphere is treated as N. The same
    		    // rule applies to 'W' for longitude.
    		    gga.BSign= (byte)(BSign == 'S' ? 0x01:0x00);
    		    gga.L[0] = LDegree;gga.L[1]=(short)(L); L-=gga.L[1]; L *= 60
    		    				;gga.L[2]=(short)L; gga.L[3]=(short)(100*(L-gga.L[2]));
    		    gga.LSign= (byte)(LSign == 'W' ? 0x01:0x00);
    		    // Flag holds the field-5 number, truncated to a byte.
    		    gga.Flag = (byte)CPU;
    		    gga.SateCount   = (byte)SateCount;
    		    gga.HDOP        = HDOP; 
    		    gga.VDOP        = vdop;
    		    gga.Height      = Height;   
    		    gga.Segma       = Segma;
    			return true;
    	    }
    	    
    	    @Override
    		public String MsgFun(Object obj, String Hint)
    		{
    			String s = null;
    			gga = (ProtClass.UGET_GGA)obj; 
    			s = new String();
    			s += String.format("定位时刻%02d:%02d:%02d.%02d", gga.T[0], gga.T[1],gga.T[2],gga.T[3]);
    			s += ",纬度"+ ((gga.BSign == 0) ? "N":"S");    			
    			s += String.format("%d°%02d′%02d.%02d″ ", gga.B[0], gga.B[1],gga.B[2],gga.B[3]);    			
    			s += ",经度"+ ((gga.LSign == 0) ? "E":"W");    			
    			s += String.format("%d°%02d′%02d.%02d″ ", gga.L[0], gga.L[1],gga.L[2],gga.L[3]);    			
    			// src is not set by Decode. It comes from elsewhere and selects the BD2/BD1 label.
    			s += ",定位方式" + ((gga.src != 0) ? "BD2":"BD1");		
    			s += ",可见卫星数" + gga.SateCount;    			
     			s += String.format(",大地高%.1f米", gga.Height);
    			s += String.format(",高程异常%.1f米", gga.Segma);
                s += String.format(",HDOP值%.1f,VDOP值%.1f", gga.HDOP,gga.VDOP);
 			
    			return s;
    		}
    		
    		@Override
    		public int ConFun(Object src, Object dst) {return 0;}
        }
        class DecodeGLL   extends AbsDecode{
            ProtClass.UGET_GLL gll = null;

            /**
             * 构造函数，传入各个域（不做校验）
             */
            public DecodeGLL(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            @Override
            public boolean Decode(byte[] sour, int len, ProtClass.AbsCmd rstr) {
                gll = (ProtClass.UGET_GLL) rstr;
                String ps = new String(sour, 0, len);
                // The 7 skipped characters are the sentence header and the part after '*' is the
                // checksum. Without a '*', indexOf returns -1 and substring throws.
                String[] xx = ps.substring(7, ps.indexOf("*")).split(",");//不包括校验
                if (xx.length < 7)
                    return false;
                // Latitude ddmm.mmmm becomes degrees, minutes, seconds and tenths of a second:
                // "3015.5000" gives 30, 15, 30, 0.
                gll.B[0] = toByte(xx[0].substring(0, 2));
                float temp = toFloat(xx[0].substring(2));
                gll.B[1] = (byte) temp;
                temp = (float) ((temp - gll.B[1]) * 60.0);
                gll.B[2] = (byte) temp;
                temp = temp - gll.B[2];
                gll.B[3] = (byte) (temp * 10);
                // Any value other than "N" is stored as 1. Likewise any value other than "E"
                // below.
                gll.BSign = (byte) (xx[1].equals("N") ? 0 : 1);
                // Longitude has three degree digits: "12030.2500" gives 120, 30, 15, 0.
                gll.L[0] = toShort(xx[2].substring(0, 3));
                temp = toFloat(xx[2].substring(3));
                gll.L[1] = (short) temp;
                temp = (float) ((temp - gll.L[1]) * 60.0);
                gll.L[2] = (short) temp;
                temp = temp - gll.L[2];
                gll.L[3] = (short) (temp * 10);
                gll.LSign = (byte) (xx[3].equals("E") ? 0 : 1);
                // Time hhmmss.ss: "083015.25" gives 8, 30, 15 and 25 hundredths. xx[5] is never
                // read.
                gll.T[0] = toByte(xx[4].substring(0, 2));
                gll.T[1] = toByte(xx[4].substring(2, 4));
                temp = toFloat(xx[4].substring(4));
                gll.T[2] = (byte) temp;
                temp = temp - gll.T[2];
                gll.Mode = xx[6].charAt(0);
                gll.T[3] = (byte) (temp * 100);
                return true;
            }

            @Override
            public String MsgFun(Object sour, String xPreMsg) {
                String res = null;
                gll = (ProtClass.UGET_GLL) sour;
                res = "定位时间";
                // The hour is shown 8 ahead and wrapped at 24, so 20 shows as 04.
                res += String.format(" %02d:%02d:%02d.%02d", (gll.T[0] + 8) % 24, gll.T[1], gll.T[2], gll.T[3]);
                res += ",纬度" + (gll.BSign == 0 ? "N" : "S");
                res += String.format("%d°%02d′%02d.%01d″ ", gll.B[0], gll.B[1], gll.B[2], gll.B[3]);
                res += ",经度";
                res += gll.LSign == 0 ? "E" : "W";
                res += String.format("%d°%02d′%02d.%01d″ ", gll.L[0], gll.L[1], gll.L[2], gll.L[3]);
                String mode;
                switch (gll.Mode) {
                    case 'M':
                    case 'S':
                        mode = "模拟器";
                        break;
                    case 'E':
                        mode = "估算";
                        break;
                    case 'D':
                        mode = "差分";
                        break;
                    case 'N':
                        mode = "无效";
                        break;
                    // 'A' and any unlisted mode character land here.
                    default:
                        mode = "自动模式";
                        break;

                }
                res += "," + gll.Mode + mode;

                return res;
            }

            @Override
            public int ConFun(Object sour, Object with) {
                return 0;
            }
        }

        class DecodeGSA extends AbsDecode {
            ProtClass.UGET_GSA gsa = null;

            /**
             * 构造函数，传入各个域（不做校验）
             */
            public DecodeGSA(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            @Override
            public boolean Decode(byte[] sour, int len, ProtClass.AbsCmd rst) {
                // Input longer than 512 bytes is rejected before any parsing.
                if (len > 512) return false;
                String ps = new String(sour, 0, len);
                // This local shadows the field gsa, which Decode leaves untouched.
                ProtClass.UGET_GSA gsa = (ProtClass.UGET_GSA) rst;
                gsa.src = getSrc(ps.substring(1, 3));
                int[] sat = new int[12];//用于分离卫星号
                // Unlike the other decoders this keeps the checksum, so the last field carries
                // "*hh". The VDOP and TDOP reads below cut it off.
                String[] xx = ps.substring(7).split(",");
                if (xx.length < 17) return false;
                byte wm = (byte) xx[0].charAt(0);
                int md = (xx[1].length() != 0) ? toInt(xx[1]) : 0;
                // Empty satellite slots stay 0.
                if (xx[2].length() != 0) sat[0] = toInt(xx[2]);
                if (xx[3].length() != 0) sat[1] = toInt(xx[3]);
                if (xx[4].length() != 0) sat[2] = toInt(xx[4]);
                if (xx[5].length() != 0) sat[3] = toInt(xx[5]);
                if (xx[6].length() != 0) sat[4] = toInt(xx[6]);
                if (xx[7].length() != 0) sat[5] = toInt(xx[7]);
                if (xx[8].length() != 0) sat[6] = toInt(xx[8]);
                if (xx[9].length() != 0) sat[7] = toInt(xx[9]);
                if (xx[10].length() != 0) sat[8] = toInt(xx[10]);
                if (xx[11].length() != 0) sat[9] = toInt(xx[11]);
                if (xx[12].length() != 0) sat[10] = toInt(xx[12]);
                if (xx[13].length() != 0) sat[11] = toInt(xx[13]);
                float pd = (xx[14].length() != 0) ? toFloat(xx[14]) : 0;
                float hd = (xx[15].length() != 0) ? toFloat(xx[15]) : 0;
                float vd = (xx.length > 16 && xx[16].length() != 0) ? toFloat(xx[16].split("\\*", 2)[0]) : 0;
                float td = (xx.length > 17 && xx[17].length() != 0) ? toFloat(xx[17].split("\\*", 2)[0]) : 0;
                gsa.WorkMode = (char) wm;
                gsa.PosMode = (byte) md;
                for (int i = 0; i < 12; i++)
                    gsa.Satellite[i] = (short) sat[i];
                gsa.PDOP = pd;
                gsa.HDOP = hd;
                gsa.VDOP = vd;
                gsa.TDOP = td;
                return true;
            }

            @Override
            public String MsgFun(Object sour, String xPreMsg) {
                gsa = (ProtClass.UGET_GSA) sour;
                String[] PosMode = {"", "无法定位", "二维定位", "三维定位"};
                String res = "定位方式";
                res += gsa.src == ProtClass.STYPE.STYPE_BD ? "BD2" : "BD1";
                res += ",工作模式";
                res += gsa.WorkMode == 'A' ? "自动" : "人工";
                res += ",定位模式";
                res += gsa.PosMode;
                // PosMode must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException
                // here.
                res += PosMode[gsa.PosMode];
                res += String.format(",PDOP%.1f,HDOP%.1f,VDOP%.1f,TDOP%.1f", gsa.PDOP, gsa.HDOP, gsa.VDOP, gsa.TDOP);
                return res;
            }

            @Override
            public int ConFun(Object sour, Object with) {
                return 0;
            }
        }

        class DecodeGSV extends AbsDecode {
            ProtClass.UGET_GSV gsv = null;

            /**
             * 构造函数，传入各个域（不做校验）
             */
            public DecodeGSV(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            @Override
            public boolean Decode(byte[] sour, int len, ProtClass.AbsCmd rst) {
                String ps = new String(sour, 0, len);
                byte[] x_byte, ts;
                // Satellite entries are written in place, not allocated here. Slots past the last
                // parsed satellite keep their earlier values.
                gsv = (ProtClass.UGET_GSV) rst;
                gsv.src = getSrc(ps.substring(1, 3));
                // Limit 4 keeps all satellite fields together in xx1[3] for the loop below.
                String[] xx1 = ps.substring(7, ps.indexOf('*')).split(",", 4);
                String[] xx2;
                if (xx1.length < 4) return false;
                // Only the first character is read, so these two fields must be single-digit: "10"
                // would read as 1.
                int ti = xx1[0].length() > 0 ? xx1[0].charAt(0) - '0' : 0;
                int ii = xx1[1].length() > 0 ? xx1[1].charAt(0) - '0' : 0;
                int sci = xx1[2].length() > 0 ? new Integer(xx1[2]) : 0;
                x_byte = xx1[3].getBytes();
                short sn;
                float el, az, snr;
                gsv.TotalInfo = (byte) ti;
                gsv.InfoID = (byte) ii;
                gsv.SatCount = (byte) sci;
                ts = x_byte.clone();
                // 每条语句最多4颗卫星，ts保存尚未解析的剩余部分
                for (int i = 0; i < 4; i++) {
                    // x_byte takes the unparsed remainder before ts[0] is zeroed as an end marker.
                    // ts is replaced only when a fifth part remains, so a zero at the end of the
                    // pass means this was the last satellite.
                    x_byte = ts.clone();
                    ts[0] = 0;
                    // Limit 5 splits off one satellite's four fields and keeps the rest whole:
                    // "07,45,120,38,12,30,200,41" gives "07","45","120","38" and "12,30,200,41".
                    xx2 = new String(x_byte).split(",", 5);
                    // Fewer than four fields ends parsing but the decode still succeeds. A
                    // satellite number that is empty or longer than 3 characters fails the whole
                    // sentence.
                    if (xx2.length < 4) break;
                    else if (xx2[0].length() <= 0 || xx2[0].length() > 3) return false;
                    sn = (short) new Integer(xx2[0]).intValue();
                    el = xx2[1].length() > 0 ? toFloat(xx2[1]) : 0.0f;
                    az = xx2[2].length() > 0 ? toFloat(xx2[2]) : 0.0f;
                    snr = xx2[3].length() != 0 ? toFloat(xx2[3]) : 0.0f;
                    if (xx2.length > 4)
                        ts = xx2[4].getBytes();
                    gsv.Satellite[i].SatNo = sn;
                    gsv.Satellite[i].Elevation = (int) el;
                    gsv.Satellite[i].Azimuth = (int) az;
                    gsv.Satellite[i].fSNR = snr;
                    if (ts[0] == 0) break;
                }
                return true;
            }

            @Override
            public String MsgFun(Object sour, String xPreMsg) {
                String s = null;
                gsv = (ProtClass.UGET_GSV) sour;
                s = String.format("语句总数%d,当前语句序号%d", gsv.TotalInfo, gsv.InfoID);
                s += String.format(",可见卫星数%d", gsv.SatCount);
                for (int i = 0; i < 4; i++) {
                    if (gsv.Satellite[i].SatNo > 0)
                        s += String.format("(卫星号%d,仰角%d,方位角%d,信噪比%.1f)",
                                gsv.Satellite[i].SatNo,
                                gsv.Satellite[i].Elevation,
                                gsv.Satellite[i].Azimuth,
                                gsv.Satellite[i].fSNR);
                }
                return s;
            }

            @Override
            public int ConFun(Object sour, Object with) {
                return 0;
            }
        }

        class DecodeGXM extends AbsDecode {
            ProtClass.UGET_GXM gxm = null;

            /**
             * 构造函数，传入各个域（不做校验）
             */
            public DecodeGXM(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            @Override
            public boolean Decode(byte[] sour, int len, ProtClass.AbsCmd rstr) {
                gxm = (ProtClass.UGET_GXM) rstr;
                String ps = new String(sour, 0, len);
                String[] xx = ps.substring(7, ps.indexOf("*")).split(",");
                if (xx.length < 2)
                    return false;
                int ml = xx[1].length();
                // The management field needs at least 64 characters. Characters beyond
                // ManageInfo.length are dropped, and each is kept as its low byte.
                if (ml < 64)
                    return false;
                for (int i = 0; i < ml && i < gxm.ManageInfo.length; i++)
                    gxm.ManageInfo[i] = (byte) xx[1].charAt(i);
                return true;
            }

            @Override
            public String MsgFun(Object sour, String xPreMsg) {
                String res = "";
                gxm = (ProtClass.UGET_GXM) sour;
                res = "管理信息";
                int len = gxm.ManageInfo.length;
                for (int i = 0; i < len; i++)
                    res += gxm.ManageInfo[i];
                return res;
            }

            @Override
            public int ConFun(Object sour, Object with) {
                return 0;
            }
        }

        class DecodeHZR extends AbsDecode {
            ProtClass.UGET_HZR txhz = null;

            /**
             * 构造函数，传入各个域（不做校验）
             */
            public DecodeHZR(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            @Override
            public boolean Decode(byte[] sour, int len, ProtClass.AbsCmd rstr) {
                txhz = (ProtClass.UGET_HZR) rstr;
                String ps = new String(sour, 0, len);
                String[] xx = ps.substring(7, ps.indexOf("*")).split(",");
                if (xx.length < 3)
                    return false;
                txhz.DestID = toInt(xx[0]);
                int cnt = toInt(xx[1]);
                // The sentence needs the ID, the count and a send/answer pair per receipt, so a
                // count of 2 needs 6 fields. A count above Times.length fails.
                if (cnt < 0 || cnt > txhz.Times.length || xx.length < 2 + cnt * 2)
                    return false;
                txhz.Count = (byte) cnt;
                for (int i = 0, n = 2; i < cnt; i++, n += 2) {
                    // A fresh Time is made for each receipt on every decode.
                    txhz.Times[i] = txhz.new Time();
                    // Times are hhmm: "0930" gives hour 9, minute 30.
                    txhz.Times[i].SendHour = toByte(xx[n].substring(0, 2));
                    txhz.Times[i].SendMin = toByte(xx[n].substring(2));
                    txhz.Times[i].AnswerHour = toByte(xx[n + 1].substring(0, 2));
                    txhz.Times[i].AnswerMin = toByte(xx[n + 1].substring(2));
                }
                return true;
            }

            @Override
            public String MsgFun(Object sour, String xPreMsg) {

                txhz = (ProtClass.UGET_HZR) sour;
                String res = ",目标ID" + txhz.DestID;
                res += ",回执个数" + txhz.Count;
                // At most 5 receipts are printed. An out-of-range count shows only the ID and the
                // count.
                if (txhz.Count <= 0 || txhz.Count > 5) return res;
                for (int i = 0; i < txhz.Count; i++) {
                    res += ",发送时间";
                    res += String.format(" %02d:%02d", txhz.Times[i].SendHour, txhz.Times[i].SendMin);
                    res += ",应答时间";
                    res += String.format(" %02d:%02d", txhz.Times[i].AnswerHour, txhz.Times[i].AnswerMin);
                }
                return res;
            }

            @Override
            public int ConFun(Object sour, Object with) {
                return 0;
            }
        }

        class DecodeICI extends AbsDecode {
            ProtClass.UGET_ICI ici = null;

            /**
             * 构造函数，传入各个域（不做校验）
             */
            public DecodeICI(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            @Override
            public boolean Decode(byte[] sour, int len, ProtClass.AbsCmd rstr) {
                ici = (ProtClass.UGET_ICI) rstr;
                String ps = new String(sour, 0, len);
                String[] xx = ps.substring(7, ps.indexOf("*")).split(",");
                if (xx.length < 8)
                    return false;
                ici.UserID = toInt(xx[0]);
                ici.SerialNo = toInt(xx[1]);
                ici.BroadcastID = toInt(xx[2]);
                ici.Flag = toByte(xx[3]);
                ici.Freq = toFloat(xx[4]);
                ici.Grade = toByte(xx[5]);
                // Only "E" sets the flag. Any other value gives 0.
                ici.Encrypt = (byte) (xx[6].equals("E") ? 1 : 0);
                ici.UserTotal = toInt(xx[7]);
                return true;
            }

            @Override
            public String MsgFun(Object sour, String xPreMsg) {
                String res = new String();
                ProtClass.UGET_ICI ici = (ProtClass.UGET_ICI) sour;
                res += "本机用户ID" + ici.UserID;
                res += ",序列号" + ici.SerialNo;
                res += ",通播ID" + ici.BroadcastID;
                res += ",用户特征" + ici.Flag;
                res += ",服务频度" + ici.Freq;
                res += ",通信等级" + ici.Grade;
                res += ",加密标志" + ici.Encrypt;
                res += ",下属用户数" + ici.UserTotal;
                return res;
            }

            @Override
            public int ConFun(Object sour, Object with) {
                return 0;
            }
        }



        class DecodeICM extends AbsDecode
        {
            ProtClass.UGET_ICM icm = null;
            /**
             * 构造函数，传入各个域（不做校验）
             */
            public DecodeICM(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            @Override
            public boolean Decode(byte[] sour, int len, ProtClass.AbsCmd rstr) {
                icm = (ProtClass.UGET_ICM) rstr;
                String ps = new String(sour, 0, len);
                String[] xx = ps.substring(7, ps.indexOf("*")).split(",");
                if (xx.length < 1)
                    return false;
                // The date field is ddmmyy and is stored reversed as year, month, day: "150324"
                // gives 24, 03, 15. A field shorter than 6 characters throws.
                icm.D2[0] = toByte(xx[0].substring(4, 6));
                icm.D2[1] = toByte(xx[0].substring(2, 4));
                icm.D2[2] = toByte(xx[0].substring(0, 2));
                return true;
            }

            @Override
            public String MsgFun(Object sour, String xPreMsg) {
                String res = "";
                icm = (ProtClass.UGET_ICM) sour;
                res = String.format("结束日期%02d年%02d月%02d日", icm.D2[0], icm.D2[1], icm.D2[2]);
                return res;
            }

            @Override
            public int ConFun(Object sour, Object with) {
                return 0;
            }
        }
		class DecodeICZ extends AbsDecode	// 下属终端
		{
			ProtClass.UGET_ICZ icz = null;
			
			public DecodeICZ(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
			{
				super(eflag, head, headms, funid, rmax, mmin, mmax);
			}
			
			@Override
			public int ConFun(Object o, Object p)
			{
				return 0;
			}
			
			@Override
			public boolean Decode(byte[] retmsg, int len, ProtClass.AbsCmd pObj)
			{
				icz = (ProtClass.UGET_ICZ) pObj;
				int i =0;
				String s = new String(retmsg, 0, len);
				s = s.substring(7, s.indexOf("*"));
				
				String[] v = s.split(",");
				int c = v.length;
				if (c < 1 || c > 40)
					return false;
				
				icz.UserCount = (byte) c;
				for (i = 0; i < c; i++)
				{
					icz.UserIDs[i] = PacketDecode.this.toInt(v[i]);
				}
				return true;
			}
			
			@Override
			public String MsgFun(Object d, String str)
			{
				icz = (ProtClass.UGET_ICZ) d;
				String strResult = "本帧用户数" + icz.UserCount + ",下辖用户";
				int c = icz.UserCount;
				for (int i = 0; i < c; i++)
				{
					strResult += "," + icz.UserIDs[i];
				}
				return strResult;
			}
		}
		
		
		class DecodeKLT extends AbsDecode
		{
			ProtClass.UGET_KLT klt = null;
			
			public DecodeKLT(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
			{
				super(eflag, head, headms, funid, rmax, mmin, mmax);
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
				if (v.length < 4)
				{
					return false;
				}
				klt.PeerID = PacketDecode.this.toInt(v[1]);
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
				klt.Len = (short) s.length();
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
			
			public DecodeKLS(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
			{
				super(eflag, head, headms, funid, rmax, mmin, mmax);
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
				
				kls.Response = m[1].charAt(0);
				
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
					kls.Msg[i] = msg1.charAt(i); //口令内容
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
			
			public DecodeKLSBI(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
			{
				super(eflag, head, headms, funid, rmax, mmin, mmax);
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
					pData.Len = (short) HexToBin(tt, pData.Msg);  // 十六进制 --> 二进制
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
				klt.Len = (short) v[3].length();
				ret = true;
				return ret;
			}
		}
		
		
		class DecodeLZM extends AbsDecode
		{
			ProtClass.VSET_GET_LZM lzm = null;
			
			public DecodeLZM(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
			{
				super(eflag, head, headms, funid, rmax, mmin, mmax);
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
			
			public DecodeMSS(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
			{
				super(eflag, head, headms, funid, rmax, mmin, mmax);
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
				mss.WorkMode = args[0].charAt(0);
				mss.PosMode = PacketDecode.this.toByte(args[1]);
				for (int i = 3, j = 0; i <= 7; i += 2, j++)
				{
					mss.IQ[j] = args[i].charAt(0);
				}
				
				if (args[2].length() > 0 && args[2].length() < 3)
				{
					mss.Freq1[0] = args[2].charAt(0); // high
					mss.Freq1[1] = args[2].length() > 1 ? args[2].charAt(1) : 0; // low
					mss.Freq1[2] = 0;
				}
				if (args[4].length() > 0 && args[4].length() < 3)
				{
					mss.Freq2[0] = args[4].charAt(0); // high
					mss.Freq2[1] = args[4].length() > 1 ? args[4].charAt(1) : 0; // low
					mss.Freq2[2] = 0;
				}
				if (args[6].length() > 0 && args[6].length() < 3)
				{
					mss.Freq3[0] = args[6].charAt(0); // high
					mss.Freq3[1] = args[6].length() > 1 ? args[6].charAt(1) : 0; // low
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
			
			public DecodePMU(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
			{
				super(eflag, head, headms, funid, rmax, mmin, mmax);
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
			
			public DecodeRIS(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax)
			{
				super(eflag, head, headms, funid, rmax, mmin, mmax);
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
		/**
		 * 定位及航向等信息
		 */
		class DecodeRMC extends AbsDecode {
			UGET_RMC rmc = null;
			public DecodeRMC(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
				super(eflag, head, headms, funid, rmax, mmin, mmax);
			}
	 
			@Override 
			public boolean Decode(byte[] databin, int datalen, AbsCmd DataStruct) {
				float UTC = 0, aLat = 0, aLon = 0, StV = 0, StA = 0;
				
				byte H = 0, M = 0, LatD = 0, Y = 0, Mth = 0, D = 0;
				short LonD = 0;
				char cA = '\0', BSign = '\0', LSign = '\0', Md = '\0';

				rmc = (UGET_RMC) DataStruct;
				String strHead = new String(databin, 0, datalen);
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
					LonD = toShort(dts[4].substring(0, 3));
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
				rmc.BSign = (byte) (BSign == 'S' ? 1 : 0);
				rmc.L[0] = LonD;
				rmc.L[1] = (byte) aLon;
				UTC=(aLon - rmc.L[1]) * 60;
				rmc.L[2] = (byte) UTC;
				rmc.L[3] = (byte) ((UTC-rmc.L[2]) *100);
				
				rmc.LSign = (byte) (LSign == 'W' ? 1 : 0);
				rmc.Speed = (float) (StV * 0.5144444444444445);
				rmc.FollowArc = StA;
				rmc.D[2] = D;
				rmc.D[1] = Mth;
				rmc.D[0] = Y;
				rmc.MagneticVariation = magSt;
				if (magMode == 'W') {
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
				int i =3;
				String []sA={"自主定位","差分定位","估算","无效"};			
				String str = new String();
				str += String.format("日期%02d-%02d-%02d", rmc.D[0], rmc.D[1],
						rmc.D[2]);
				str += String.format(",时刻%02d:%02d:%02d.%02d", rmc.T[0],
						rmc.T[1], rmc.T[2], rmc.T[3]);
				str += ",纬度" + (rmc.BSign == 0 ? "N" : "S");
				str += String.format("%d°%02d′%02d.%02d″ ", rmc.B[0],
						rmc.B[1], rmc.B[2],rmc.B[3]);
				str += ",经度";
				str += rmc.LSign == 0 ? "E" : "W";
				str += String.format("%d°%02d′%02d.%02d″ ", rmc.L[0],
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
				case 'A':i=0;break;
				case 'N':break;
				case 'D':i=1;break;
				case 'E':i=2;break;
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
			public DecodeSBX(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
				super(eflag, head, headms, funid, rmax, mmin, mmax);
			}

			@Override
			public boolean Decode(byte[] databin, int datalen, AbsCmd DataStruct) {
				boolean res = false;
				sbx = (VGET_SBX) DataStruct;

				String strV = new String(databin, 0, datalen);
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
			
			public DecodeTXR(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
				super(eflag, head, headms, funid, rmax, mmin, mmax);
			}
 
			@Override
			public boolean Decode(byte[] databin, int datalen, AbsCmd DataStruct) {
				boolean res = false;
				txr = (UGET_TXR) DataStruct;
	 
				String strV = UnsignedString(databin, 0, datalen);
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
			public DecodeTXXJI(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
				super(eflag, head, headms, funid, rmax, mmin, mmax);
			}

			private boolean _DecodeTXXJ(byte[] dbin, int datalen, UGET_TXR txr) {
				boolean res = false;
				byte[] bs1;
				int len = dbin.length - 8;
				bs1 = new byte[len];
				System.arraycopy(dbin, 7, bs1, 0, len);
				// 0-2 收方地址, 3 标志, 4-6 发方地址, 7-8 时分, 9-10 电文长度, 11起 电文内容
				txr.Kind = 1;
				txr.DestID = bs1[0] & 0xFF;
				txr.DestID <<= 8;
				txr.DestID |= bs1[1] & 0xFF;
				txr.DestID <<= 8;
				txr.DestID |= bs1[2] & 0xFF;

				txr.Flag = (byte) ((bs1[3] & 0xFF) >> 7);

				txr.SendID = bs1[4] & 0xFF;
				txr.SendID <<= 8;
				txr.SendID |= bs1[5] & 0xFF;
				txr.SendID <<= 8;
				txr.SendID |= bs1[6] & 0xFF;

				txr.H = bs1[7];
				txr.M = bs1[8];
 
				int len1 = (((bs1[9] & 0xFF) << 8) + (bs1[10] & 0xFF));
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
			public boolean Decode(byte[] databin, int datalen, AbsCmd DataStruct) {
				boolean res = false;
				txxji = (UGET_TXR) DataStruct;
	 
 
				res = _DecodeTXXJ(databin, datalen, txxji);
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
			
			public DecodeTXXXI(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
				super(eflag, head, headms, funid, rmax, mmin, mmax);
			}
	
			private boolean _DecodeTXR(byte[] databin, int datalen, AbsCmd DataStruct) {
				boolean res = false;
				UGET_TXR txr = (UGET_TXR) DataStruct;
	
				String strV = UnsignedString(databin, 0, datalen);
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
			public boolean Decode(byte[] databin, int datalen, AbsCmd DataStruct) {
				boolean res = false;
				txxxi = (UGET_TXR) DataStruct;
	 
	 
				res = _DecodeTXR(databin, datalen, txxxi);
				if (res == false)
					return res;
	 
				int len = 0;
				char[] bb = null;
				// 按码流格式
				if (txxxi.Msg[0]=='A' &&txxxi.Msg[1]=='4') {
					bb = new char[txxxi.Len - 2];
					System.arraycopy(txxxi.Msg, 2, bb, 0, (txxxi.Len - 2));
				}
				len = (bb != null) ? (short) HexToBin(bb, txxxi.Msg) : txxxi.Len;// 长度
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
        class DecodeVTG extends AbsDecode { // 航向和地速
            ProtClass.UGET_VTG vtg = null;

            public DecodeVTG(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            public boolean Decode(byte[] Packet, int len, ProtClass.AbsCmd proclass){
                vtg = (ProtClass.UGET_VTG)proclass;

				/*
				*	真北航向(0.00~360.00度）
				*	磁北航向(0.00~360.00度）
				*	海里速度(KTS)
				*	千米速度(km/h)
				*	导航模式, N：无效模式; S：模拟器模式; E：估算模式; M：手动输入模式; D：差分模式; A：自动模式
				*/
                String strInput = new String(Packet, 0, len);
                String[] items;
                items =strInput.substring(7, strInput.indexOf("*")).split(",");
                if (items.length < 9){
                    return false;
                }

                vtg.RNC = toFloat(items[0]);
                if (items[2].length() == 0 ) items[2] = "0.00";
                vtg.MNC = toFloat(items[2]);
                vtg.KTS = toFloat(items[4]);
                vtg.KPH = toFloat(items[6]);
                char chmode = items[8].charAt(0);
                vtg.Mode = chmode;

                if(chmode == 'B') {
                    vtg.Mode = 'D';//B模式按差分模式处理
                }
                return true;
            }

            public String MsgFun(Object proclass, String strMsg) {
                vtg = (ProtClass.UGET_VTG)proclass;
                //  真北航向 ， 磁北航向，地面速率2种，模式
                String[] strMode ={"自动模式","差分","估算","手动输入","模拟器","无效"};
                int nIndex = 0;
                String strV= String.format("真北航向%.2f度,磁北航向%.2f度,",
                        vtg.RNC, vtg.MNC);
                strV += String.format("地面速度%.1f节,地面速度%.1f公里/小时",
                        vtg.KTS, vtg.KPH);

                switch (vtg.Mode){
                    case 'S': nIndex = 4;break;
                    case 'E': nIndex = 2;break;
                    case 'M': nIndex = 3;break;
                    case 'D':
                        nIndex = 1;break;
                    case 'A':
                    default: nIndex = 0;break;
                    case 'N': nIndex = 5;break;
                }
                strV +=  "," + vtg.Mode + strMode[nIndex];

                return strV;
            }

            public int ConFun(Object proclass, Object equip) {
                return 0;
            }
        }

        class DecodeXST extends AbsDecode{//接收信息
            ProtClass.UGET_TXR dxxj = null;

            public DecodeXST(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            public boolean Decode(byte[] Packet, int len, ProtClass.AbsCmd proclass) {
                dxxj = (ProtClass.UGET_TXR) proclass;
                int infoLen;
                if (Packet.length < 19) {
                    return false;
                }
                byte[] body = new byte[Packet.length - 8];
                System.arraycopy(Packet, 7, body, 0, body.length);
                dxxj.Kind = 1;
                dxxj.DestID = body[0] & 0xFF;
                dxxj.DestID <<= 8;
                dxxj.DestID |= body[1] & 0xFF;
                dxxj.DestID <<= 8;
                dxxj.DestID |= body[2] & 0xFF;
                dxxj.Flag = (byte)((body[3] & 0xFF) >> 7);
                dxxj.SendID = body[4] & 0xFF;
                dxxj.SendID <<= 8;
                dxxj.SendID |= body[5] & 0xFF;
                dxxj.SendID <<= 8;
                dxxj.SendID |= body[6] & 0xFF;
                dxxj.H = body[7];
                dxxj.M  = body[8];
                infoLen = (body[9] & 0xFF)<<8;
                infoLen += body[10] & 0xFF;
                if (infoLen < 0) {
                    return false;
                }
                if (dxxj.Flag == 0){
                    dxxj.Len = (short)(infoLen >> 3);
                    if (dxxj.Len + 11 > body.length || dxxj.Len >= dxxj.Msg.length) {
                        return false;
                    }
                    for (int i = 0; i < dxxj.Len; i++) {
                        dxxj.Msg[i] = (char)body[i+11];
                    }
                    dxxj.Msg[dxxj.Len] = 0;

                }
                else{
                    dxxj.Len =(short) (infoLen >> 2);
                    if (infoLen + 11 > body.length || infoLen >= dxxj.Msg.length) {
                        return false;
                    }
                    for (int i = 0; i < infoLen; i++) {
                        dxxj.Msg[i] = (char)body[i + 11];
                        if (infoLen%8 != 0)
                            dxxj.Msg[i] =(char) body[i + 11];
                    }
                    dxxj.Msg[dxxj.Len] = '\0';
                }
                return true;
            }


            public int ConFun(Object proclass, Object equip) {
                return 0;
            }

            public String MsgFun(Object proclass, String strMsg) {
                return  strMsg;
            }
        }

        class DecodeWAA extends AbsDecode {
            ProtClass.UGET_WAA wzbg1 = null;
            public DecodeWAA(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }
            public boolean Decode(byte[] Packet, int len, ProtClass.AbsCmd proclass) {
                wzbg1 = (ProtClass.UGET_WAA)proclass;
				/* 字段：信息类型, 报告频度, 用户地址, 时间(hhmmss.ss),
				   纬度(ddmm.mm), N/S, 经度(dddmm.mm), E/W, 高程 */
                String strInput = new String(Packet, 0, len);
                String[] items;
                items=strInput.substring(7, strInput.indexOf("*")).split(",");
                if (items.length < 9){
                    return false;
                }
                wzbg1.InfoType = toByte(items[0]);
                wzbg1.Freq = (byte)toFloat(items[1]);
                wzbg1.SendID = toInt(items[2]);

                if (items[3].length() > 0) {
                /*时间 */
                    wzbg1.T[0] =toByte(items[3].substring(0, 2)); //时
                    wzbg1.T[1] = toByte(items[3].substring(2, 4));//分
                    wzbg1.T[2] = toByte(items[3].substring(4,6));//秒
                    wzbg1.T[3] = toByte(items[3].substring(6).substring(1));
                }
                //纬度
                wzbg1.BSign = (byte)(items[5].equals("N") ? 0 : 1);
                wzbg1.B[0] =toByte(items[4].substring(0,2));
                wzbg1.B[1] = toByte(items[4].substring(2,4));
                float minutes = toFloat(items[4].substring(2));
                double third = (minutes - (int)minutes) * 60.0f;
                wzbg1.B[2] = (byte)third;
                wzbg1.B[3] = (byte)((third - wzbg1.B[2]) * 100.);
                //经度
                wzbg1.LSign = (byte)(items[7].equals("E") ? 0 : 1);
                wzbg1.L[0] =toShort(items[6].substring(0,3));
                wzbg1.L[1] = toShort(items[6].substring(3,5));
                minutes = toFloat(items[6].substring(3));
                third = (minutes - (int)minutes) * 60.0f;
                wzbg1.L[2] = (short)third;
                wzbg1.L[3] = (short)((third - wzbg1.L[2]) * 100.);
                //高程
                wzbg1.Height =toFloat(items[8]);
                return true;
            }

            public String MsgFun(Object proclass, String strMsg) {
                wzbg1 = (ProtClass.UGET_WAA)proclass;
                String strV = ",定位用户" + wzbg1.SendID + "," + wzbg1.InfoType;
                strV += (wzbg1.InfoType==0?"收到" : "发送") + "位置报告,报告频度";
                strV += wzbg1.Freq;
                strV += ",报告时间";
                strV += String.format(
                        " %02d:%02d:%02d.%02d"  ,  (wzbg1.T[0] + 8) % 24,
                        wzbg1.T[1], wzbg1.T[2], wzbg1.T[3]);
                strV += ",纬度";
                strV += wzbg1.BSign==0?"N":"S";
                strV += String.format("%d°%02d′%02d.%02d″ ", wzbg1.B[0], wzbg1.B[1], wzbg1.B[2], wzbg1.B[3]);
                strV += ",经度";
                strV += wzbg1.LSign==0?"E" : "W";
                strV += String.format("%d°%02d′%02d.%02d″ ", wzbg1.L[0], wzbg1.L[1], wzbg1.L[2], wzbg1.L[3]);
                strV += ",";
                strV += String.format("高程%.1f米",
                        wzbg1.Height);
                return strV;
            }

            public int ConFun(Object proclass, Object equip) {
                return 0;
            }
        }

        class DecodeWZBGI extends AbsDecode {
            ProtClass.UGET_WAA wzbgi = null;

            public DecodeWZBGI(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }
            private boolean _DecodeTXR(byte[] Packet, int len, ProtClass.AbsCmd proclass)
            {
                // 字段：类型, 发信方地址, 标志, 时间, 电文内容
                ProtClass.UGET_TXR txr1 = (ProtClass.UGET_TXR)proclass;
                String strInput = UnsignedString(Packet, 0, len);
                String[] items;
                items = strInput.substring(7, strInput.lastIndexOf("*")).split(",", 5);
                if (items.length < 5){
                    return false;
                }
                int count = 0;
                int flag = 0, kind = 0;
                int h=0, m=0;
                kind = toInt(items[count++]);
                txr1.SendID = toInt(items[count++]);
                flag = toInt(items[count++]);
                if(items[count].length() > 2) {
                    h = toInt(items[count].substring(0,2));//时
                    m = toInt(items[count].substring(2));//分
                }
                String strInfo = items[count + 1];
                int slen = strInfo.length();
                if (kind < 4) {
                    h =toInt(items[count]);
                    m = 0;
                }

                txr1.CRC = 0;
                txr1.Kind = (byte)kind;
                txr1.Flag = (byte)flag;
                txr1.H = (byte)h;
                txr1.M  = (byte)m;
                if (slen > 0 && slen <= 500) {
                    txr1.Msg = strInfo.toCharArray();
                    txr1.Len = (short)slen;
                    return true;
                } else {
                    return false;
                }
            }

            public boolean Decode(byte[] Packet, int len, ProtClass.AbsCmd proclass){
                wzbgi = (ProtClass.UGET_WAA)proclass;
                // 电文以"A1"开头，其后为十六进制编码的位置数据

                ProtClass.UGET_TXR txr1 = new ProtClass.UGET_TXR();
                if ( !_DecodeTXR(Packet, len, txr1)  || txr1.CRC != 0 ) return false;
                if (txr1.Len < 2 || (txr1.Msg[0] != 'A') || (txr1.Msg[1] != '1')) {
                    return false;
                }
                char[] pInfo = new char[txr1.Len - 2];
                for(int i = 0; i < txr1.Len - 2; i++) {//去掉开头的"A1"
                    pInfo[i] = txr1.Msg[i+2];
                }

                txr1.Len = (short)HexToBin(pInfo, txr1.Msg);
                if (txr1.Len < 11 || txr1.Len >= txr1.Msg.length) {
                    return false;
                }
                txr1.Msg[txr1.Len] = 0;


                wzbgi.SendID = txr1.SendID;
                byte nBin;
                wzbgi.T[0] = (byte)(txr1.Msg[0] >> 3);
                nBin =(byte) (txr1.Msg[0] & 7);
                wzbgi.T[1] = (byte)(nBin << 3 | txr1.Msg[1] >> 5);
                nBin = (byte)(txr1.Msg[1] & 0x1f);
                wzbgi.T[2] = (byte)(nBin << 1 | txr1.Msg[2] >> 7);
                wzbgi.T[3] = (byte)(txr1.Msg[2] & 0x7f);
                //!	接收北斗时间解析完毕
                //!	以下进行经度 纬度解析
                wzbgi.L[0] = (short)txr1.Msg[3];
                wzbgi.L[1] =(short) (txr1.Msg[4] >> 2);
                nBin =(byte) (txr1.Msg[4] & 0x03);
                wzbgi.L[2] =(short) (nBin << 4 | txr1.Msg[5] >> 4);
                wzbgi.L[3] =(short)(txr1.Msg[5] & 0xf);
                wzbgi.L[3] *= 10;
                wzbgi.B[0] =(byte) (txr1.Msg[6] >> 2);
                nBin =(byte) (txr1.Msg[6] & 0x03);
                wzbgi.B[1] = (byte)(nBin << 4 | txr1.Msg[7] >> 4);

                nBin =(byte)(txr1.Msg[7] & 0xf);
                wzbgi.B[2] = (byte)(nBin << 2 | txr1.Msg[8] >> 6);
                wzbgi.B[3] =(byte)((txr1.Msg[8] >> 2) & 0xf);
                wzbgi.B[3] *= 10;
                nBin = (byte)(txr1.Msg[8] & 0x3);
                if (nBin == 0){
                    int Val = ((byte)txr1.Msg[9] & 0x7f) << 7;
                    Val |= Unsigned((byte)txr1.Msg[10]) >> 1;
                    wzbgi.Height =Val;
                    if ((Unsigned((byte)txr1.Msg[9]) & 0x80) == 0x80)
                        wzbgi.Height *= -1;
                }else{
                    if (txr1.Len < 12) {
                        return false;
                    }
                    int Val = (Unsigned((byte)txr1.Msg[9]) << 8) | (Unsigned((byte)txr1.Msg[10]));
                    Val <<= 8;
                    Val |= Unsigned((byte)txr1.Msg[11]);
                    wzbgi.Height = Val;
                }

                return true;
            }

            public String MsgFun(Object proclass, String strMsg) {
                wzbgi = (ProtClass.UGET_WAA)proclass;
                String strV = ",定位用户" + wzbgi.SendID + "," + wzbgi.InfoType;
                strV += (wzbgi.InfoType==0?"收到" : "发送") + "位置报告,报告频度";
                strV += wzbgi.Freq;
                strV += String.format(
                        ",报告时间 %02d:%02d:%02d.%02d",
                        (wzbgi.T[0] + 8) % 24, wzbgi.T[1], wzbgi.T[2], Unsigned(wzbgi.T[3]));

                strV += ",经度 ";
                strV += wzbgi.LSign==0?"E":"W";
                strV += String.format("%03d°%02d′%02d.%02d″ ", wzbgi.L[0], wzbgi.L[1], wzbgi.L[2], wzbgi.L[3]);
                strV += ",纬度 ";
                strV += wzbgi.BSign==0?"N":"S";
                strV += String.format("%02d°%02d′%02d.%02d″ ", wzbgi.B[0], wzbgi.B[1], wzbgi.B[2], wzbgi.B[3]);
                strV += String.format(",高程%.1f米",
                        wzbgi.Height);
                return strV;
            }

            public int ConFun(Object proclass, Object equip) {
                return 0;
            }
        }
        //UTC时间和日期
        class DecodeZDA extends AbsDecode {
            ProtClass.UGET_ZDA zda = null;

            public DecodeZDA(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            public boolean Decode(byte[] Packet, int len, ProtClass.AbsCmd proclass) {
                zda = (ProtClass.UGET_ZDA)proclass;
				/*$CCZDA,<1>,<2>,<3>,<4>,<5>,<6>,<7><CR><LF>
				<1> 模式，1，RDSS, 2, RNSS
				<2> UTC时间, 时分秒和小数秒。格式为hhmmss.ss
				<3>~<5> UTC日期，日月年
				<6> 本地时间组，小时
				<7> 分钟
				*/
                String strInput = new String(Packet, 0, len);
                String[] items;
                items=strInput.substring(7, strInput.indexOf("*")).split(",");
                if (items.length < 7){
                    return false;
                }

                zda.Mode = toByte(items[0]);
                zda.T[0] =toByte(items[1].substring(0,2));
                zda.T[1] =toByte(items[1].substring(2,4));
                float third = toFloat(items[1].substring(4));
                zda.T[2] =(byte)third;
                zda.T[3] = (byte)((third - zda.T[2]) * 100);
                zda.D[0] = (byte)(toInt(items[4]) - 2000);
                zda.D[1] = toByte(items[3]);
                zda.D[2] = toByte(items[2]);
                zda.LocalM = toByte(items[6]);
                zda.LocalH= toByte(items[5]);
                return true;
            }

            public String MsgFun(Object proclass, String strMsg) {
                zda = (ProtClass.UGET_ZDA)proclass;
                String strV = new String("授时模式");
                strV += zda.Mode == 1 ? "RDSS" : "RNSS";

                strV += ",UTC时刻";
                strV += String.format("%02d-%02d-%02d",
                        zda.D[0], zda.D[1], zda.D[2]);

                strV += String.format(
                        "%02d:%02d:%02d.%02d",
                        zda.T[0], zda.T[1], zda.T[2], zda.T[3]);
                strV += ",本地时刻：";
                if (zda.LocalH >= 0) strV += "东经" + zda.LocalH;
                else
                    strV += "西经" + (zda.LocalH * -1);

                strV += "时" + zda.LocalM + "分";
                return strV;
            }

            public int ConFun(Object proclass, Object equip) {
                return 0;
            }
        }
        class DecodeXHM extends AbsDecode {
            ProtClass.VSET_GET_XHM xhm = null;

            public DecodeXHM(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            public boolean Decode(byte[] Packet, int len, ProtClass.AbsCmd proclass) {
                xhm = (ProtClass.VSET_GET_XHM)proclass;
                // 字段：命令类型, 序号, 模块号(可选)
                String strInput = new String(Packet, 0, len);
                String[] items;
                items =strInput.substring(7, strInput.indexOf("*")).split(",");
                if (items.length != 3 && items.length != 2) {
                    return false;
                }
                xhm.uchCmdType = toByte(items[0]);
                xhm.unSerialNo =toInt(items[1]);
                if (items.length == 3) xhm.uchChipNo =toByte(items[2]);
                return true;
            }

            public String MsgFun(Object proclass, String Msg) {
                xhm = (ProtClass.VSET_GET_XHM)proclass;
                String[] msgType = {"无", "设置", "读取", "输出"};
                String strMsg = String.format("%d%s,序号%d, 模块号%d", xhm.uchCmdType, msgType[xhm.uchCmdType], xhm.unSerialNo, xhm.uchChipNo);
                return strMsg;
            }

            public int ConFun(Object proclass, Object equip) {
                return 0;
            }
        }
        class DecodeXSD extends AbsDecode {
            public DecodeXSD(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) {
                super(eflag, head, headms, funid, rmax, mmin, mmax);
            }

            public boolean Decode(byte[] Packet, int len, ProtClass.AbsCmd proclass) {
                // 至少需要3个字段
                String strInput = new String(Packet, 0, len);
                String[] items;
                items=strInput.substring(7, strInput.indexOf("*")).split(",");
                if (items.length < 3){
                    return false;
                }
                return true;
            }

            public String MsgFun(Object proclass, String strMsg) {
                return  strMsg;
            }

            public int ConFun(Object proclass, Object equip) {
                return 0;
            }
        }
		//查询终端自毁确认
		class DecodeZHR extends AbsDecode{
			ProtClass.VSET_GET_ZHR zhr=null;
			public DecodeZHR(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax){
				super(eflag, head, headms, funid, rmax, mmin, mmax);
			}
			@Override
			public boolean Decode(byte[] syn,int len, ProtClass.AbsCmd Ret) {
				zhr = (ProtClass.VSET_GET_ZHR) Ret;
				zhr.nSucced=0;
				String str = new String(syn,0,len);
				String []list = str.substring(7,str.indexOf("*")).split(",");
				int num = list.length;
				if(num<1) return false;
				zhr.nSucced=toInt(list[0]);
				return true;
			}
			@Override
			public String MsgFun(Object data, String xPreMsg) {
				zhr = (ProtClass.VSET_GET_ZHR) data;
				String[] str={"自毁失败","自毁成功"}; 
				return  zhr.nSucced + str[zhr.nSucced];
			}
			@Override
			public int ConFun(Object data, Object vh) {
				return 0;
			}
		}
		//抗干扰零值检测结果
		 class DecodeZRJ extends AbsDecode
		{
			ProtClass.VSET_GET_ZRO zrj=null;
			public DecodeZRJ(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax){
				super(eflag, head, headms, funid, rmax, mmin, mmax);
			}
			@Override
			public boolean Decode(byte[] syn,int len, ProtClass.AbsCmd Ret) {
				zrj = (ProtClass.VSET_GET_ZRO) Ret;
				String str = new String(syn,0,len);
				String []list = str.substring(7,str.indexOf("*")).split(",");
				int num = list.length;
				if(num<3) return false;
				zrj.uchCmdType=toByte(list[0]);
				zrj.strFreq[0]=(byte)list[1].charAt(0);
				zrj.strFreq[1]=(byte)list[1].charAt(1);
				zrj.strFreq[2]=0;
				zrj.unZeroVal=toInt(list[2]);
				return true;
			}
			@Override
			public String MsgFun(Object data, String xPreMsg) {
				zrj = (ProtClass.VSET_GET_ZRO) data;
				String[] str={"无","设置","读取","输出"}; 
				return  zrj.uchCmdType + str[zrj.uchCmdType]+ "频点:"
						+ (char) zrj.strFreq[0]+ (char) zrj.strFreq[1] + "零值"+ zrj.unZeroVal + "ns";
			}
			@Override
			public int ConFun(Object data, Object vh) {
				return 0;
			}
		}
		 //单向零值检测结果
		 class DecodeZROOLD extends AbsDecode
		{
			ProtClass.VSET_GET_ZRO_OLD zro_old=null;
			public DecodeZROOLD(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax){
				super(eflag, head, headms, funid, rmax, mmin, mmax);
			}
			@Override
			public boolean Decode(byte[] syn,int len, ProtClass.AbsCmd Ret) {
				zro_old = (ProtClass.VSET_GET_ZRO_OLD) Ret;
				String str = new String(syn,0,len);
				String []list = str.substring(7,str.indexOf("*")).split(",");
				int num = list.length;
				if(num<3) return false;
				zro_old.unB1ZeroVal=toInt(list[0]);
				zro_old.unB3ZeroVal=toInt(list[1]);
				zro_old.unL1ZeroVal=toInt(list[2]);
				return true;
			}
			@Override
			public String MsgFun(Object data, String xPreMsg) {
				zro_old = (ProtClass.VSET_GET_ZRO_OLD) data;
				return "B1:"+ zro_old.unB1ZeroVal+ "ns,"
						+"B3:"+ zro_old.unB3ZeroVal+ "ns,"
						+"L1:"+ zro_old.unL1ZeroVal+ "ns";
			}
			@Override
			public int ConFun(Object data, Object vh) {
				return 0;
			}
		}
		// ZTI	 ZTX
		 class DecodeZTI extends AbsDecode
		{
			ProtClass.UGET_ZTI zti=null;
			public DecodeZTI(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax){
				super(eflag, head, headms, funid, rmax, mmin, mmax);
			}
			@Override
			public boolean Decode(byte[] syn,int len, ProtClass.AbsCmd Ret) {
				zti = (ProtClass.UGET_ZTI) Ret;
				String str = new String(syn,0,len);
				String []list = str.substring(7,str.indexOf("*")).split(",");
				int num = list.length;
				if(num<7) return false;
				zti.PRM			=toByte(list[0]);
				zti.Encrypt		=toByte(list[1]);
				zti.Annatena	=toByte(list[2]);
				zti.Channels	=toByte(list[3]);
				zti.OutPower	=toByte(list[4]);
				zti.Recharged	=toByte(list[5]);
				zti.RestPower	=toByte(list[6]);
				if(num < 8) return true;
				zti.RestHM[0]	=toByte(list[7].substring(0,2));
				zti.RestHM[1]	=toByte(list[7].substring(2,4));
				return true;
			}
			@Override
			public String MsgFun(Object data, String xPreMsg) {
				zti = (ProtClass.UGET_ZTI) data;
				
				String msg="";
				msg="PRM模块"+(int)zti.PRM+((zti.PRM==0) ? "正常":"故障");
				msg+=",加密模块"+zti.Encrypt+((zti.Encrypt==0) ? "正常":"故障");
				msg+=",天线"+zti.Annatena+((zti.Annatena==0) ? "正常":"故障");
				msg+=",通道"+zti.Channels+((zti.Channels==0) ? "正常":"故障");
				msg+=","+zti.OutPower+((zti.OutPower==0) ? "电池":"外电");
				msg+=","+zti.Recharged+((zti.Recharged==0) ? "充电":"非充电");
				
				msg+= String.format(",剩余电量%.1f%%", zti.RestPower);
				
				msg+= String.format(",电量可用时间%02d时%02d分", zti.RestHM[0],zti.RestHM[1]);
				
				return msg;
			}
			@Override
			public int ConFun(Object data, Object vh) {
				return 0;
			}
		}
		 class DecodeZTX extends AbsDecode
		{
			ProtClass.UGET_ZTX ztx=null;
			public DecodeZTX(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax){
				super(eflag, head, headms, funid, rmax, mmin, mmax);
			}
			@Override
			public boolean Decode(byte[] syn,int len, ProtClass.AbsCmd Ret) {
				ztx = (ProtClass.UGET_ZTX) Ret;
				String str = new String(syn,0,len);
				String []list = str.substring(7,str.indexOf("*")).split(",");
				int num = list.length;
				if(num<1) return false;
				ztx.RdssModel	=toByte(list[0]);
				if(num<2) return true;
				ztx.RnssModel	=toByte(list[1]);
				if(num<3) return true;
				ztx.BTModel	=toByte(list[2]);
				if(num<4) return true;
				ztx.PowerCheck	=toByte(list[3]);
				return true;
			}
			@Override
			public String MsgFun(Object data, String xPreMsg) {
				ztx = (ProtClass.UGET_ZTX) data;
				
				String msg="RDSS模块"+(int)ztx.RdssModel;
				msg+=	(ztx.RdssModel==0) ?"关闭":"打开";
				msg+=",RNSS模块"+ztx.RnssModel;
				msg+=	(ztx.RnssModel==0) ?"关闭":"打开";
				msg+=",蓝牙模块"+ztx.BTModel;
				msg+=	(ztx.BTModel==0) ?"关闭":"打开";
				return msg;
			}
			@Override
			public int ConFun(Object data, Object vh) {
				return 0;
			}
		}
    }
	
	//封包类
	// Each encoder writes its comma-separated payload into the buffer after the 6-char head
	// and returns the total length written.
	private class PacketEncode
	{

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
				msg += String.format(Locale.US, "%.1f", p.LevelH);
				// Every level value is followed by a literal "M" field.
				msg += ",M";
				msg += ",";
				msg += String.format(Locale.US, "%.1f", p.LevelV);
				msg += ",M";
				msg += ",";
				msg += String.format(Locale.US, "%.1f", p.Level3D);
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
				String str = "";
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
				str += String.format(Locale.US, "%.1f", (float) p.Altitude);
				str += ",";
				// AntHeight, Pressure and Temperature are held in tenths, so 125 is sent as
				// "12.5".
				str += String.format(Locale.US, "%.1f", (float) p.AntHeight / 10.0);
				str += ",";
				str += String.format(Locale.US, "%.1f", (float) p.Pressure / 10.0);
				str += ",";
				str += String.format(Locale.US, "%.1f", (float) p.Temperature / 10.0);
				str += ",";
				str += String.format(Locale.US, "%.1f", (float) p.Freq);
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
		class EncodeQHC extends AbsEncode
		{
			public EncodeQHC(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// The payload is a single comma, and Data is ignored.
				String str = ",";
				int j = 0;
				for (j = 0; j < str.length(); j++) 
				{
					// The buffer must hold 6 + payload length chars, or the loop throws
					// ArrayIndexOutOfBoundsException.
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class EncodeWBA extends AbsEncode
		{

			public EncodeWBA(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// Antenna heights above 400 are marked 'H', otherwise 'L'. The height format
				// carries its own trailing comma before the frequency.
				String str = "," + ((USET_WBA)Data).DestID
						+ "," + (((USET_WBA)Data).AntHeight > 400f ? 'H' : 'L')
						+ "," + String.format(Locale.US, "%.1f,",((USET_WBA)Data).AntHeight)
						+String.format(Locale.US, "%.1f",(float)((USET_WBA)Data).Freq);
				int j = 0;

				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class EncodeRIS extends AbsEncode
		{
			public EncodeRIS(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}
			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// The three trailing commas leave three empty fields.
				String str = "," + (int) ((VSET_GET_RIS)Data).Module + ",,,";
				int j = 0;

				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class EncodeWAA extends AbsEncode
		{
			/**
			 * Returns minutes with a fraction, not degrees. Here deg receives whole minutes, min
			 * receives seconds and sub receives hundredths of a second. For example, (54, 30, 0)
			 * gives 54.5.
			 */
			float GetCentMin(short deg, short min, short sub) {
				return (float) (deg + (sub / 100.0 + min) / 60.0);
			}

			public EncodeWAA(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}
			@Override
			public int Encode(char RsBuff[], AbsCmd Data ) {
				String str = ",1," + (int) ((USET_WAA)Data).Freq + ","
						+ ((USET_WAA)Data).DestID + ","
						+ String.format( "%02d%02d%02d.%02d"
                                , ((USET_WAA)Data).T[0]
								, ((USET_WAA)Data).T[1]
								, ((USET_WAA)Data).T[2]
								, ((USET_WAA)Data).T[3])
						+ ","
						+ String.format(Locale.US, "%02d%07.4f"
                                , ((USET_WAA)Data).B[0]
								, GetCentMin(((USET_WAA)Data).B[1]
                                , ((USET_WAA)Data).B[2]
                                , ((USET_WAA)Data).B[3]))
						+ "," + (((USET_WAA)Data).BSign == 0 ? 'N' : 'S')
						+ ","
						+ String.format(Locale.US, "%03d%07.4f"
                                , ((USET_WAA)Data).L[0]
								, GetCentMin(((USET_WAA)Data).L[1]
                                , ((USET_WAA)Data).L[2]
                                , ((USET_WAA)Data).L[3]))
						+ "," + (((USET_WAA)Data).LSign == 0 ? 'E' : 'W')
						+ "," + String.format(Locale.US, "%.1f"
						, ((USET_WAA)Data).Height)
						+ ",M";
				int j = 0;

				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class EncodeTXA extends AbsEncode
		{
			public EncodeTXA(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// Only the first Len chars of Msg are sent.
				String str = "," + ((USET_TXA)Data).DestID
						+ "," + ((USET_TXA)Data).Fast
						+ "," + ((USET_TXA)Data).Flag
						+ "," + (new String(((USET_TXA)Data).Msg,0,((USET_TXA)Data).Len));
				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class EncodeSVP extends AbsEncode
		{
			public EncodeSVP(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				String str = "," + ((VSET_SVP)Data).SpanTime
						+ "," + ((VSET_SVP)Data).Mode
						+ "," + ((VSET_SVP)Data).UseFlag;
				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}


		class EncodeZRJ extends AbsEncode
		{
			public EncodeZRJ(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// The trailing comma leaves the last field empty.
				String str = "," + (int) ((VSET_GET_ZRO)Data).uchCmdType
						+ "," + new String(((VSET_GET_ZRO)Data).strFreq)
						+ "," + ((VSET_GET_ZRO)Data).unZeroVal
						+ ",";
				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class EncodeRMO extends AbsEncode
		{
			public EncodeRMO(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// The leading String makes each Cmd element append as text rather than add
				// numerically.
				String str = "," + ((USET_RMO)Data).Cmd[0] + ((USET_RMO)Data).Cmd[1] + ((USET_RMO)Data).Cmd[2]
						+ "," + (int) ((USET_RMO)Data).Mode
						+ ","
						+ String.format(Locale.US, "%.1f"
						,((USET_RMO)Data).Freq / 1000.0);

				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class EncodeXHM extends AbsEncode
		{
			public EncodeXHM(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				String str = "," + ((VSET_GET_XHM)Data).uchCmdType
						+ "," + ((VSET_GET_XHM)Data).unSerialNo
						+ "," + ((VSET_GET_XHM)Data).uchChipNo;
				
				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class EncodeZHS extends AbsEncode
		{
			public EncodeZHS(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// A fixed payload; Data is ignored.
				String str = ",AA5555AA";

				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class EncodePKY extends AbsEncode
		{
			public EncodePKY(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// The five trailing commas leave five empty fields.
				String str = "," + (int) ((VSET_GET_PKY)Data).uchWeek
						+ "," + new String(((VSET_GET_PKY)Data).chsId)
						+ ",,,,,";
				
				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class Encode_WZBGI extends AbsEncode
		{
			public Encode_WZBGI(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public int Encode(char buf[], AbsCmd Data) {
				USET_WAA waa = (USET_WAA)Data;
				// Fast keeps the default of a new USET_TXA, and Flag 2 matches the value
				// Encode_TXSQI sets.
				USET_TXA output = new   USET_TXA();
				output.Flag = 2;
				output.DestID = waa.DestID;
				final int LEN = 13;
				byte bytes[] = new byte[LEN];
				// Packs the time into 24 bits: T[0] in 5 bits, T[1] and T[2] in 6 bits each, T[3]
				// in 7 bits. The byte casts keep only the low 8 bits of each shifted sum.
				bytes[0] = (byte)Unsigned(161); // ZBGI type
						
				bytes[1] = (byte)((waa.T[0]<<3 | waa.T[1]>>3));
				bytes[2] = (byte)(waa.T[1] << 5 | waa.T[2]>>1);
				bytes[3] = (byte) (waa.T[2] << 7| waa.T[3]);
				
				// Longitude takes L[0] in 8 bits, L[1] and L[2] in 6 bits each, and L[3]/10 in 4
				// bits. Latitude takes B[0], B[1] and B[2] in 6 bits each and B[3]/10 in bits 5..2
				// of bytes[9].
				bytes[4] = (byte)waa.L[0];
				bytes[5] = (byte) (waa.L[1]<<2 |waa.L[2]>>4);
				bytes[6] =(byte) (waa.L[2]<<4 |(waa.L[3]/10) );
				bytes[7] = (byte) (waa.B[0]<<2 | waa.B[1]>>4);
				bytes[8] = (byte)(waa.B[1]<<4 | (waa.B[2]>>2));
				bytes[9] = (byte)(waa.B[2]<<6 | (waa.B[3]/10)<<2 );
				
				// Bit 0 of bytes[9] selects the height layout. Above 16300 the 24-bit magnitude
				// goes big-endian into bytes 10..12.
				int highBit = 0;
				if(waa.Height > 16300.0f)
				{
					highBit = 0x1;
				}
				bytes[9] |= highBit;
				if(highBit == 0)
				{
					// Short layout: bit 7 of bytes[10] is set for heights of zero or below, and
					// the magnitude is truncated to 14 bits with bit 0 of bytes[11] clear. For
					// example, 300 gives bytes[10]=0x02 and bytes[11]=0x58.
					int HeightValueIn = (int)Math.abs(waa.Height);
		            bytes[10] = (byte)(  ( (waa.Height <= 0.0f) ? (1<<7) : 0)|( HeightValueIn>>7));
		            bytes[11] = (byte)( (HeightValueIn<<1) | 0 );
		            bytes[12] = 0;
				}
				else
				{
					int HeightValueIn = (int)Math.abs(waa.Height);
					bytes[10] = (byte) (HeightValueIn>>16);
					bytes[11] = (byte) (HeightValueIn>>8) ;
					bytes[12] = (byte)HeightValueIn;
				}
				// Each of the 13 bytes becomes two hex chars, so Len is 26 and Msg must hold 27
				// chars including the terminator.
				int k = 0;
				int j = 0;
				for(int i = 0; i < LEN; i++)
				{
					output.Msg[k++] =  itox(Unsigned(bytes[i])>>4);
					output.Msg[k++] =  itox(Unsigned(bytes[i])&0x0F);
					
					j += 2;
					
				}
				output.Msg[j] = '\0';
				output.Len = (short)j;
				return _EncodeTXA(buf, output);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			private int _EncodeTXA(char RsBuff[],USET_TXA Data)
			{
				String str = "," + Data.DestID
						+ "," + Data.Fast
						+ "," + Data.Flag
						+ "," + (MakeMsg(Data.Msg,Data.Len,Data.Flag));
				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class Encode_TXSQI extends AbsEncode
		{
			public Encode_TXSQI(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// pack msg into txa data.
				USET_TXA s = (USET_TXA)Data;
				s.Flag = 2;
				// Msg is rewritten in place, so the input is copied first. Otherwise the hex
				// output from index 2 would overwrite chars not yet read.
				byte[] bytes = new byte[s.Len];
				for(int i = 0; i < bytes.length; i++)
				{
					bytes[i] = (byte)s.Msg[i];
				}
				// This mutates the caller's object, setting Flag, Msg and Len. Encoding the same
				// object twice encodes the hex again. A Len of 3 becomes 8, so Msg needs room for
				// 2 + 2*Len chars.
				s.Msg[0] = 'A';
				s.Msg[1] = '4';
				int j = 2;
				for(int i = 0; i < bytes.length; i++)
				{
					s.Msg[j++] =  itox(Unsigned(bytes[i])>>4);
					s.Msg[j++] =  itox(Unsigned(bytes[i])&0x0F);
				}
				s.Len = (short)j;
				return _EncodeTXA(RsBuff,s);
			}

			private int _EncodeTXA(char RsBuff[],USET_TXA Data)
			{
				String str = "," + Data.DestID
						+ "," + (int) Data.Fast
						+ "," + (int) Data.Flag
						+ "," + (MakeMsg(Data.Msg,Data.Len,Data.Flag));
				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class Encode_KLSBI extends AbsEncode
		{
			public Encode_KLSBI(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// hex-encode the message behind an "A4" prefix
				USET_KLT s = (USET_KLT)Data;
				byte[] bytes = new byte[s.Len];
				for(int i = 0; i < bytes.length; i++)
				{
					bytes[i] = (byte)s.Msg[i];
				}
				s.Msg[0] = 'A';
				s.Msg[1] = '4';
				int j = 2;
				for(int i = 0; i < bytes.length; i++)
				{
					s.Msg[j++] =  itox(Unsigned(bytes[i])>>4);
					s.Msg[j++] =  itox(Unsigned(bytes[i])&0x0F);
				}
				// The hex length is 2 + 2 * Len, so 63 chars give 128, which needs a short.
				s.Len = (short)j;
				return _EncodeKLT(RsBuff,s);
			}

			private int _EncodeKLT(char RsBuff[],USET_KLT Data)
			{
				// The first field is always the literal "P".
				String str = "," + "P"
						+ "," + Data.PeerID
						+ "," + Data.Flag
						+ "," + (MakeMsg(Data.Msg,Data.Len,Data.Flag));
				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				

				return 6 + str.length();
			}
		}

		class EncodeZROOLD extends AbsEncode
		{
			public EncodeZROOLD(char ExtFlag, String head, String headMs, int fid) {
				super(ExtFlag, head, headMs, fid);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				String str = "," + ((VSET_GET_ZRO_OLD)Data).unB1ZeroVal
						+","+((VSET_GET_ZRO_OLD) Data).unB3ZeroVal
						+","+((VSET_GET_ZRO_OLD) Data).unL1ZeroVal;
				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				return 6 + str.length();
			}
		}
		
		AbsEncode[] EncodeList={
				
				//新网协议
				new Encode_WZBGI('\u0003',"TXA","位置报告",ProtClass.UFUN_SET_WZBGI),
				new Encode_TXSQI('\u0003',"TXA","混合报文",ProtClass.UFUN_SET_TXSQI),
				new Encode_KLSBI('\u0003',"KLT","口令识别",ProtClass.UFUN_SET_KLSBI),
				
				
				//新协议
				new EncodeAPL('\u0003',"APL","完好性保护门限",ProtClass.UFUN_SET_APL),
				new EncodeCXA('\u0003',"CXA","查询申请",ProtClass.UFUN_SET_CXA),
				new EncodeDWA('\u0003',"DWA","定位申请",ProtClass.UFUN_SET_DWA),	
				new EncodeGXM('\u0003',"GXM","管信设置/读取",ProtClass.UFUN_SET_GXM),
				new EncodeICA('\u0003',"ICA","用户卡检测",ProtClass.UFUN_SET_ICA),
				new EncodeJMS('\u0003',"JMS","静默设置",ProtClass.UFUN_SET_JMS),
				new EncodeKLS('\u0003',"KLS","口令识别命令",ProtClass.UFUN_SET_KLS),
				new EncodeKLT('\u0003',"KLT","口令识别应答",ProtClass.UFUN_SET_KLT),
				new EncodeMSS('\u0003',"MSS","设置定位模式",ProtClass.UFUN_SET_MSS),
				new EncodeRMO('\u0003',"RMO","请求/结束输出",ProtClass.UFUN_SET_RMO),
				new EncodeTXA('\u0003',"TXA","通信申请",ProtClass.UFUN_SET_TXA),
				new EncodeWAA('\u0003',"WAA","位置报告1(电文)",ProtClass.UFUN_SET_WAA),
				new EncodeWBA('\u0003',"WBA","位置报告2(定位)",ProtClass.UFUN_SET_WBA),
				
				
				new EncodeATJ('\u0003',"ATJ","抗干扰设置",ProtClass.VFUN_SET_ATJ),
				new EncodeBSS('\u0003',"BSS","波束设置",ProtClass.VFUN_SET_BSS),
				new EncodeLPM('\u0003',"LPM","省电模式",ProtClass.VFUN_SET_LPM),
				new EncodeANT('\u0003',"ANT","外接天线设置",ProtClass.VFUN_SET_ANT),
				new EncodeMSZ('\u0003',"MSZ","用户卡模式",ProtClass.VFUN_SET_MSZ),
				new EncodePKY('\u0003',"PKY","PRM时效动态加注",ProtClass.VFUN_SET_PKY),
				new EncodeRIS('\u0003',"RIS","复位设置",ProtClass.VFUN_SET_RIS),
				new EncodeGLS('\u0003',"GLS","位置初始化",ProtClass.VFUN_SET_GLS),
				new EncodeCOM('\u0003',"COM","设置串口",ProtClass.VFUN_SET_COM),
				new EncodeSVP('\u0003',"SVP","省电模式设置",ProtClass.VFUN_SET_SVP),				
				new EncodeXHM('\u0003',"XHM","序号设置",ProtClass.VFUN_SET_XHM),
				new EncodeZHS('\u0003',"ZHS","紧急自毁",ProtClass.UFUN_SET_ZHS),
				new EncodeZRJ('\u0003',"ZRJ","抗干扰零值设置",ProtClass.VFUN_SET_ZRJ),
				new EncodeZROOLD('\u0003',"ZRO","单向零值设置",ProtClass.VFUN_SET_ZRO),
				new EncodeLZM('\u0003',"LZM","双向零值设置",ProtClass.VFUN_SET_LZM),
				
				new EncodeMKK('\u0003',"MKK","开关模块",ProtClass.VFUN_SET_MKK),
				new EncodeDLK('\u0003',"DLK","开启电量检测",ProtClass.VFUN_SET_DLK),
				new EncodeGBD('\u0003',"GBD","关闭设备电源",ProtClass.VFUN_SET_GBD),
				new EncodeQHC('\u0003',"QHC","连接对外串口",ProtClass.VFUN_SET_QHC),
				new EncodeBLT('\u0003',"BLT","设置蓝牙模块ID和口令",ProtClass.VFUN_SET_BLT),
				
		};
		
		//封包
		public int PacketCmdEncode(int iFunID,char[] buf,ProtClass.AbsCmd iCmd){
			for(AbsEncode item : EncodeList){
				if (item.FunID == iFunID) {
					buf[0] = '$';
					if (item.ExtFlag == '\u0003') {
						buf[1] = 'C';
						buf[2] = 'C';
						{
							
							String str = item.Head;
							int len = str.length();
							for(int i=0;i<len;i++){
								buf[i+3] = str.charAt(i);
							}
						}
					}
					try{
						int len = item.Encode(buf, iCmd);
						
						if (item.ExtFlag == '\u0003') {// 加双字节效验
							int check = GetXORCheck(buf, 1, len) & 0xFF;// 求校验和（不含$）
							buf[len] = '*';
							buf[len + 1] = iToX(check/16);
							buf[len + 2] = iToX(check%16);
							buf[len+3]='\r';
							buf[len+4]='\n';
							len += 5;
						} 
						return len;
					}catch(Exception e){
						e.printStackTrace();
						return -2;
					}
				}
			}
			return -1;
		}
	}
}
