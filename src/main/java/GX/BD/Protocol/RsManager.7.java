package GX.BD.Protocol;

public class RsManager 
{
	
	//解包类
	private class PacketDecode{
		
		//查询终端自毁确认
		class DecodeZHR extends AbsDecode{
			ProtClass.VSET_GET_ZHR zhr=null;
			public DecodeZHR(char iExtFlag, String iHead, String iDescription,int iFunID, int iMiniNum,int iMaxNum,int iNum){
				super(iExtFlag,iHead,iDescription,iFunID,iMiniNum,iMaxNum,iNum);
			}
			@Override
			public boolean Decode(byte[] iCharArray,int len, ProtClass.AbsCmd Ret) {
				zhr = (ProtClass.VSET_GET_ZHR) Ret;
				zhr.nSucced=0;
				String str = new String(iCharArray,0,len);
				String []list = str.substring(7,str.indexOf("*")).split(",");
				int num = list.length;
				if(num<1) return false;
				zhr.nSucced=toInt(list[0]);
				return true;
			}
			@Override
			public String MsgFun(Object data, String format) {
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
			public DecodeZRJ(char iExtFlag, String iHead, String iDescription,int iFunID, int iMiniNum,int iMaxNum,int iNum){
				super(iExtFlag,iHead,iDescription,iFunID,iMiniNum,iMaxNum,iNum);
			}
			@Override
			public boolean Decode(byte[] iCharArray,int len, ProtClass.AbsCmd Ret) {
				zrj = (ProtClass.VSET_GET_ZRO) Ret;
				String str = new String(iCharArray,0,len);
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
			public String MsgFun(Object data, String format) {
				zrj = (ProtClass.VSET_GET_ZRO) data;
				String[] str={"无","设置","读取","输出"}; 
				return  zrj.uchCmdType + str[zrj.uchCmdType]+ "频点:"
						+ zrj.strFreq[0]+ zrj.strFreq[1] + "零值"+ zrj.unZeroVal + "ns";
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
			public DecodeZROOLD(char iExtFlag, String iHead, String iDescription,int iFunID, int iMiniNum,int iMaxNum,int iNum){
				super(iExtFlag,iHead,iDescription,iFunID,iMiniNum,iMaxNum,iNum);
			}
			@Override
			public boolean Decode(byte[] iCharArray,int len, ProtClass.AbsCmd Ret) {
				zro_old = (ProtClass.VSET_GET_ZRO_OLD) Ret;
				String str = new String(iCharArray,0,len);
				String []list = str.substring(7,str.indexOf("*")).split(",");
				int num = list.length;
				if(num<3) return false;
				zro_old.unB1ZeroVal=toInt(list[0]);
				zro_old.unB3ZeroVal=toInt(list[1]);
				zro_old.unL1ZeroVal=toInt(list[2]);
				return true;
			}
			@Override
			public String MsgFun(Object data, String format) {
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
			public DecodeZTI(char iExtFlag, String iHead, String iDescription,int iFunID, int iMiniNum,int iMaxNum,int iNum){
				super(iExtFlag,iHead,iDescription,iFunID,iMiniNum,iMaxNum,iNum);
			}
			@Override
			public boolean Decode(byte[] iCharArray,int len, ProtClass.AbsCmd Ret) {
				zti = (ProtClass.UGET_ZTI) Ret;
				String str = new String(iCharArray,0,len);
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
			public String MsgFun(Object data, String format) {
				zti = (ProtClass.UGET_ZTI) data;
				
				String msg="";
				msg="PRM模块"+(int)zti.PRM+((zti.PRM==0) ? "正常":"故障");
				msg+=",加密模块"+zti.Encrypt+((zti.Encrypt==0) ? "正常":"故障");
				msg+=",天线"+zti.Annatena+((zti.Annatena==0) ? "正常":"故障");
				msg+=",通道"+zti.Channels+((zti.Channels==0) ? "正常":"故障");
				msg+=","+zti.OutPower+((zti.OutPower==0) ? "电池":"外电");
				msg+=","+zti.Recharged+((zti.Recharged==0) ? "充电":"非充电");
				
				Object[] args={zti.RestPower};
				msg+= String.format(",剩余电量%.1f%%", args);
				
				Object[] args1={zti.RestHM[0],zti.RestHM[1]};
				msg+= String.format(",电量可用时间%02d时%02d分", args1);
				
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
			public DecodeZTX(char iExtFlag, String iHead, String iDescription,int iFunID, int iMiniNum,int iMaxNum,int iNum){
				super(iExtFlag,iHead,iDescription,iFunID,iMiniNum,iMaxNum,iNum);
			}
			@Override
			public boolean Decode(byte[] iCharArray,int len, ProtClass.AbsCmd Ret) {
				ztx = (ProtClass.UGET_ZTX) Ret;
				String str = new String(iCharArray,0,len);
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
			public String MsgFun(Object data, String format) {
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
	private class PacketEncode{
		
		class EncodeDLK extends AbsEncode
		{
			public EncodeDLK(char iExtFlag, String iHead,String iDescription,int iFunID){
				super(iExtFlag,iHead,iDescription,iFunID);
			}
			public int Encode(char[] buf, ProtClass.AbsCmd Ret) {
				String str="";
				ProtClass.VSET_DLK mkk = (ProtClass.VSET_DLK) Ret;
				str+=","+(int)mkk.unHasPowerCheck;
				for(int i=0; i<str.length(); i++){
					buf[i+6]=str.charAt(i);
				}
				return 6+str.length();
			}
			@Override
			public String MsgFun(Object data, String format) {
				return format;
			}
		}
		class EncodeBLT extends AbsEncode
		{
			public EncodeBLT(char iExtFlag, String iHead,String iDescription,int iFunID){
				super(iExtFlag,iHead,iDescription,iFunID);
			}
			public int Encode(char[] buf, ProtClass.AbsCmd Ret) {
				String str="";
				ProtClass.VSET_BLT blt = (ProtClass.VSET_BLT) Ret;
				str+=","+blt.id;
				str+=","+blt.pwd;
				for(int i=0; i<str.length(); i++){
					buf[i+6]=str.charAt(i);
				}
				return 6+str.length();
			}
			@Override
			public String MsgFun(Object data, String format) {
				return format;
			}
		}
		//BSS
		class EncodeBSS extends AbsEncode
		{
			public EncodeBSS(char iExtFlag, String iHead,String iDescription,int iFunID){
				super(iExtFlag,iHead,iDescription,iFunID);
			}
			public int Encode(char[] buf, ProtClass.AbsCmd Ret) {
				String str="";
				ProtClass.VSET_BSSZ bssz = (ProtClass.VSET_BSSZ) Ret;
				str+=","+(int)bssz.MainBeam;
				str+=","+(int)bssz.SlaveBeam;
				for(int i=0; i<str.length(); i++){
					buf[i+6]=str.charAt(i);
				}
				return 6+str.length();
			}
			@Override
			public String MsgFun(Object data, String format) {
				return format;
			}
		}
		//COM
		class EncodeCOM extends AbsEncode
		{
			public EncodeCOM(char iExtFlag, String iHead,String iDescription,int iFunID){
				super(iExtFlag,iHead,iDescription,iFunID);
			}
			public int Encode(char[] buf, ProtClass.AbsCmd Ret) {
				String str="";
				ProtClass.VSET_COM com = (ProtClass.VSET_COM) Ret;
				str+=","+com.Baud;
				str+=","+(int)com.DataBits;
				str+=","+(int)com.StopBits;
				str+=","+(int)com.VerifyBits;
				for(int i=0; i<str.length(); i++){
					buf[i+6]=str.charAt(i);
				}
				return 6+str.length();
			}
			@Override
			public String MsgFun(Object data, String format) {
				return format;
			}
		}
		//GLS
		class EncodeGLS extends AbsEncode
		{
			public EncodeGLS(char iExtFlag, String iHead,String iDescription,int iFunID){
				super(iExtFlag,iHead,iDescription,iFunID);
			}
			public int Encode(char[] buf, ProtClass.AbsCmd Ret) {
				return 6;
			}
			@Override
			public String MsgFun(Object data, String format) {
				return format;
			}
		}
		//ATJ
		class EncodeATJ extends AbsEncode
		{
			public EncodeATJ(char iExtFlag, String iHead,String iDescription,int iFunID){
				super(iExtFlag,iHead,iDescription,iFunID);
			}
			public int Encode(char[] buf, ProtClass.AbsCmd Ret) {
				String str=new String("");
				ProtClass.VSET_GET_ATJ atj = (ProtClass.VSET_GET_ATJ) Ret;
				str+=","+atj.SwitchMode;
				str+=","+atj.bSwitch;
				str+=","+atj.SingalState;
				for(int i=0; i<str.length(); i++){
					buf[i+6]=str.charAt(i);
				}
				return 6+str.length();
			}
			@Override
			public String MsgFun(Object data, String format) {
				return format;
			}
		}
		//ANT
		class EncodeANT extends AbsEncode
		{
			public EncodeANT(char iExtFlag, String iHead,String iDescription,int iFunID){
				super(iExtFlag,iHead,iDescription,iFunID);
			}
			public int Encode(char[] buf, ProtClass.AbsCmd Ret) {
				String str=new String("");
				ProtClass.VSET_GET_ANT ant = (ProtClass.VSET_GET_ANT) Ret;
				str+=","+ant.SwitchMode;
				str+=","+ant.UseExtAnt;
				str+=","+ant.bExternal;
				for(int i=0; i<str.length(); i++){
					buf[i+6]=str.charAt(i);
				}
				return 6+str.length();
			}
			@Override
			public String MsgFun(Object data, String format) {
				return format;
			}
		}
		
		AbsEncode[] EncodeList={
				
				//新网协议
				new Encode_WZBGI('\u0003',"TXA","位置报告",(70500)),
				new Encode_TXSQI('\u0003',"TXA","混合报文",70501),
				new Encode_KLSBI('\u0003',"KLT","口令识别",70502),
				
				
				//新协议
				new EncodeAPL('\u0003',"APL","完好性保护门限",(70301)),
				new EncodeCXA('\u0003',"CXA","查询申请",(70202)),
				new EncodeDWA('\u0003',"DWA","定位申请",(70200)),	
				new EncodeGXM('\u0003',"GXM","管信设置/读取",(70210)),
				new EncodeICA('\u0003',"ICA","用户卡检测",(70207)),
				new EncodeJMS('\u0003',"JMS","静默设置",(70209)),
				new EncodeKLS('\u0003',"KLS","口令识别命令",(70205)),
				new EncodeKLT('\u0003',"KLT","口令识别应答",(70206)),
				new EncodeMSS('\u0003',"MSS","设置定位模式",(70302)),
				new EncodeRMO('\u0003',"RMO","请求/结束输出",(70300)),
				new EncodeTXA('\u0003',"TXA","通信申请",(70201)),
				new EncodeWAA('\u0003',"WAA","位置报告1(电文)",(70203)),
				new EncodeWBA('\u0003',"WBA","位置报告2(定位)",(70204)),
				
				
				new EncodeATJ('\u0003',"ATJ","抗干扰设置",(70406)),
				new EncodeBSS('\u0003',"BSS","波束设置",(70403)),
				new EncodeLPM('\u0003',"LPM","省电模式",(70400)),
				new EncodeANT('\u0003',"ANT","外接天线设置",(70405)),
				new EncodeMSZ('\u0003',"MSZ","用户卡模式",(70409)),
				new EncodePKY('\u0003',"PKY","PRM时效动态加注",(70408)),
				new EncodeRIS('\u0003',"RIS","复位设置",(70407)),
				new EncodeGLS('\u0003',"GLS","位置初始化",(70402)),
				new EncodeCOM('\u0003',"COM","设置串口",(70401)),
				new EncodeSVP('\u0003',"SVP","省电模式设置",(70404)),				
				new EncodeXHM('\u0003',"XHM","序号设置",(70413)),
				new EncodeZHS('\u0003',"ZHS","紧急自毁",(70208)),
				new EncodeZRJ('\u0003',"ZRJ","抗干扰零值设置",(70412)),
				new EncodeZROOLD('\u0003',"ZRO","单向零值设置",(70411)),
				new EncodeLZM('\u0003',"LZM","双向零值设置",(70410)),
				
				new EncodeMKK('\u0003',"MKK","开关模块",(70414)),
				new EncodeDLK('\u0003',"DLK","开启电量检测",(70415)),
				new EncodeGBD('\u0003',"GBD","关闭设备电源",(70416)),
				new EncodeQHC('\u0003',"QHC","连接对外串口",(70417)),
				new EncodeBLT('\u0003',"BLT","设置蓝牙模块ID和口令",(70418)),
				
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
							byte check = (byte) GetXORCheck(buf, 1, len);// 求校验和（不含$）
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
