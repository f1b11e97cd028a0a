package GX.BD.Protocol;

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
			m_RSFrame.Flag = -2;
			m_RSFrame.msg = null;
			return m_RSFrame;
		}
		//获取功能号
		int FunID = decode.GetDataFunID(data, len);
		m_RSFrame.FunId = FunID;
		
		if(FunID == -1){
			m_RSFrame.Flag = -1;
			m_RSFrame.msg = null;
			return m_RSFrame;
		}
		//获取相对应的协议
		m_RSFrame.Data = decode.GetDataStruct(FunID);
		//获取相对应的解析
		m_RSFrame.Flag = decode.PacketDataDecode(FunID, data, len, m_RSFrame.Data);
		
		if(m_RSFrame.Flag == 0){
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
		String strRet = new String("");
		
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
                        if (strTxt.substring(3, 6).equals("TXR") && s.length > 5)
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
                        else if (strTxt.substring(3, 6).equals("KLT") && s.length > 4)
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
				case 80200:return new ProtClass.UGET_GGA();
		        case 80201: return new ProtClass.UGET_GSA();
		        case 80202:
		            // The GSV structure needs its four Satellite slots created here before
		            // decoding fills them.
		            ProtClass.UGET_GSV ugetgsv = new ProtClass.UGET_GSV();
		            for (int i = 0; i < 4; i++)
		            {
		                ugetgsv.Satellite[i] = new ProtClass.SAT_INFO();
		            }
		            return ugetgsv;
		        case 80203: return new ProtClass.UGET_RMC();
		        case 80204: return new ProtClass.UGET_GLL();
		        case 80205: return new ProtClass.UGET_VTG();
		        case 80206: return new ProtClass.UGET_ICM();
		        case 80207: return new ProtClass.UGET_PMU();
		        case 80250: return new ProtClass.UGET_ZDA();
		        case 80251: return new ProtClass.UGET_ZTI();
		        case 80252: return new ProtClass.UGET_APL();
		        case 80253: return new ProtClass.UGET_MSS();
		        case 80300: return new ProtClass.UGET_HZR();
		        case 80301: return new ProtClass.UGET_DWR();
		        case 80302: return new ProtClass.UGET_TXR();
		        case 80303: return new ProtClass.UGET_WAA();
		        case 80304: return new ProtClass.UGET_ICI();
		        case 80305: return new ProtClass.UGET_ICZ();
		        case 80306: return new ProtClass.UGET_GXM();
		        case 80307: return new ProtClass.UGET_BSI();
		        case 80308: return new ProtClass.UGET_FKI();
		        case 80309: return new ProtClass.UGET_KLT();
		        case 80310: return new ProtClass.UGET_KLS();
		        case 80311: return new ProtClass.UGET_DWR();
		        case 80312: return new ProtClass.UGET_TXR();
		        case 80400: return new ProtClass.VSET_GET_ANT();
		        case 80401: return new ProtClass.VSET_GET_ATJ();
		        case 80402: return new ProtClass.VSET_GET_RIS();
		        case 80403: return new ProtClass.VSET_GET_XHM();
		        case 80404: return new ProtClass.VSET_GET_ZRO();
		        case 80405: return new ProtClass.VSET_GET_LZM();
		        case 80406: return new ProtClass.VSET_GET_ZRO();
		        case 80407: return new ProtClass.VGET_SBX();
		        case 80408: return new ProtClass.VSET_GET_ZHR();
		        case 80409: return new ProtClass.UGET_ZTX();
				case 80500: return new ProtClass.UGET_WAA();
		        case 80501: return new ProtClass.UGET_TXR();
		        case 80502: return new ProtClass.UGET_TXR();
		        case 80503: return new ProtClass.UGET_KLT();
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
		
		class DecodeXSD extends AbsDecode
        {
            public DecodeXSD(char eflag, String head, String headms, int funid, int rmax, int mmin, int mmax) { super(eflag, head, headms, funid, rmax, mmin, mmax); }

            public boolean Decode(byte[] syn, int len, ProtClass.AbsCmd cmd) {
            	String strTxt = new String(syn, 0, len);
            	int nXor = strTxt.indexOf("*");
            	String[] s = strTxt.substring(7, nXor).split(",");
            	
            	return s.length < 3;
            }
            public int ConFun(Object xResCode, Object AppData) { return 0; }
            public String MsgFun(Object OutParam, String xPreMsg) 
            {
            	return xPreMsg;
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
                		if (GetXORCheck(syn, 1, nXor) != (byte)xtoi(bXOR)) { return -3; }
                		
                	}
                	else
                	{
                		// Without the "*hh\r\n" tail, the frame is read as binary. Bytes 5 and 6
                		// hold the length, high byte first, and it must lie within this entry's
                		// nMin..nMax. The XOR over the whole length must then come out to 0,
                		// because the last byte balances the rest.
                		short b1 = syn[5];
                		short b2 = syn[6];
                		int headsize = ((short) b1 << 8) | (short) b2;
                		if (headsize < i.nMin || headsize > i.nMax) { return -2; }
                		if (GetXORCheck(syn, 0, headsize) != 0) { return -3; }
                	}
                	// Any exception thrown inside an entry's Decode, such as a sentence with no
                	// '*', is caught here and reported as -2.
                	try { if (!i.Decode(syn, syn_len, outparam)) { return -2; } } catch (Exception e) { e.printStackTrace(); return -2; }
                	return 0;
                }
            }
            return -1;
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
                new DecodeWZBGI((char)2, "A1", "位置数据", 80500, 100, 10, 100),
                new DecodeTXXXI((char)2, "A4", "报文信息", 80501, 100, 10, 100),
                new DecodeTXXJI((char)2, "A4", "下属通信", 80502, 100, 10, 100),
                new DecodeKLSBI((char)2, "A4", "口令识别", 80503, 100, 10, 100),
                //GPS 解析
                new DecodeRMC((char)3, "RMC", "推荐定位信息", 80203, 100, 10, 700),
                new DecodeGSV((char)3, "GSV", "可见卫星信息", 80202, 100, 10, 700),
                new DecodeGGA((char)3, "GGA", "定位信息", 80200, 100, 10, 700),
                new DecodeGSA((char)3, "GSA", "当前卫星信息", 80201, 100, 10, 700),
                new DecodeGLL((char)3, "GLL", "定位地理信息", 80204, 100, 10, 100),
                new DecodeVTG((char)3, "VTG", "地面速度信息", 80205, 100, 10, 100),
                new DecodeICM((char)3, "ICM", "IC时效信息", 80206, 100, 10, 100),
                new DecodePMU((char)3, "PMU", "PRM时效信息", 80207, 100, 10, 100),
                // 扩展 GPS
                new DecodeZDA((char)3, "ZDA", "授时信息", 80250, 100, 10, 100),
                new DecodeZTI((char)3, "ZTI", "状态信息", 80251, 100, 10, 100),
                new DecodeAPL((char)3, "APL", "完好性门限", 80252, 100, 10, 100),
                new DecodeMSS((char)3, "MSS", "定位模式信息", 80253, 100, 10, 100),
                // 北斗应用
                new DecodeHZR((char)3, "HZR", "通信回执", 80300, 100, 10, 500),
                new DecodeXSD((char)3, "XSD", "下属定位", 80301, 100, 10, 100),
                new DecodeXST((char)3, "XST", "下属通信", 80302, 100, 10, 100),
                new DecodeWAA((char)3, "WAA", "位置报告1", 80303, 100, 10, 100),
                new DecodeICI((char)3, "ICI", "本级用户", 80304, 100, 10, 100),
                new DecodeICZ((char)3, "ICZ", "下属用户", 80305, 100, 10, 100),
                new DecodeGXM((char)3, "GXM", "管理信息", 80306, 100, 10, 100),
                new DecodeBSI((char)3, "BSI", "功率状况", 80307, 100, 10, 100),
                new DecodeFKI((char)3, "FKI", "反馈信息", 80308, 100, 10, 100),
                new DecodeKLT((char)3, "KLT", "口令识别应答", 80309, 100, 10, 100),
                new DecodeKLS((char)3, "KLS", "口令识别命令", 80310, 100, 10, 100),
                new DecodeDWR((char)3, "DWR", "定位信息", 80311, 100, 10, 100),
                new DecodeTXR((char)3, "TXR", "通信信息", 80312, 100, 10, 700),
                //维护
                new DecodeANT((char)3, "ANT", "外接天线", 80400, 100, 10, 100),
                new DecodeATJ((char)3, "ATJ", "抗干扰", 80401, 100, 10, 100),
                new DecodeLZM((char)3, "LZM", "双向零值", 80405, 100, 10, 100),
                new DecodeRIS((char)3, "RIS", "主机复位", 80402, 100, 10, 100),
                new DecodeXHM((char)3, "XHM", "序号信息", 80403, 100, 10, 100),
                new DecodeXST((char)3, "XST", "下属通信", 80302, 100, 10, 100),
                new DecodeXSD((char)3, "XSD", "下属定位", 80301, 100, 10, 100),
                new DecodeZHR((char)3, "ZHR", "自毁确认", 80408, 100, 10, 100),
                new DecodeSBX((char)3, "SBX", "设备信息", 80407, 100, 10, 100),
                new DecodeZROOLD((char)3, "ZRO", "单向零值", 80404, 100, 10, 100),
                new DecodeZRJ((char)3, "ZRJ", "抗干扰零值设置", 80406, 100, 10, 100),
                new DecodeZTX((char)3, "ZTX", "模块状态信息", 80409, 100, 10, 100)
            };
    }
}
