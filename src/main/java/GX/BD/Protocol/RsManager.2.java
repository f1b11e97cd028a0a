package GX.BD.Protocol;

public class RsManager {

	private class PacketDecode
    {
    	/*************************************************
    	 * 时间,水平保护门限,垂直保护门限,空间保护门限
    	 *************************************************/
    	class DecodeAPL extends AbsDecode
    	{
    		ProtClass.UGET_APL apl = null;
    		public DecodeAPL(char Kd, String header, String Format, int HeadLength, int LimitMinLen, int LimitMaxLen, int BracketOffset)
    		{
    			super(Kd, header, Format, HeadLength, LimitMinLen, LimitMaxLen, BracketOffset);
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
    		    // The fraction of the seconds field becomes hundredths and is truncated. For
    		    // "123456.78", T is 12,34,56 and then 78 or 77, depending on float rounding.
    		    apl.T[3] = (byte)((f - apl.T[2]) * 100);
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
			public DecodeATJ(char Kd, String header, String Format, int HeadLength, int LimitMinLen, int LimitMaxLen, int BracketOffset)
    		{
    			super(Kd, header, Format, HeadLength, LimitMinLen, LimitMaxLen, BracketOffset);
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
    		public DecodeBSI(char Kd, String header, String Format, int HeadLength, int LimitMinLen, int LimitMaxLen, int BracketOffset)
    		{
    			super(Kd, header, Format, HeadLength, LimitMinLen, LimitMaxLen, BracketOffset);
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
    		public DecodeDWR(char Kd, String header, String Format, int HeadLength, int LimitMinLen, int LimitMaxLen, int BracketOffset)
    		{
    			super(Kd, header, Format, HeadLength, LimitMinLen, LimitMaxLen, BracketOffset);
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
            public DecodeFKI(char Kd, String header, String Format, int HeadLength, int LimitMinLen, int LimitMaxLen, int BracketOffset)
    	    {
    			super(Kd, header, Format, HeadLength, LimitMinLen, LimitMaxLen, BracketOffset);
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
            public DecodeGGA(char Kd, String header, String Format, int HeadLength, int LimitMinLen, int LimitMaxLen, int BracketOffset)
    	    {
    			super(Kd, header, Format, HeadLength, LimitMinLen, LimitMaxLen, BracketOffset);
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
    			s += String.format("%d°%02d′%02d.%01d″ ", gga.B[0], gga.B[1],gga.B[2],gga.B[3]);    			
    			s += ",经度"+ ((gga.LSign == 0) ? "E":"W");    			
    			s += String.format("%d°%02d′%02d.%01d″ ", gga.L[0], gga.L[1],gga.L[2],gga.L[3]);    			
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
    }
}
