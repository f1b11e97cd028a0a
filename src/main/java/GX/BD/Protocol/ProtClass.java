/*
 * Defines the shared vocabulary of a serial-link protocol between a user side, a terminal and a
 * module: integer results for packet decoding, kind and flag values for position reports, a
 * source-type enum, and numeric function codes that identify each message. Codes in the 70000
 * range name messages sent out (SET) and codes in the 80000 range name messages coming back (GET);
 * no value repeats in either range, so a code can key a switch that picks which nested holder to
 * fill or read. The DWXX flag values are distinct powers of two (1, 2, 4, 8), so they combine with
 * | and are tested with &; for example DWXX_FLAG_AIR | DWXX_FLAG_URGED gives 5. The nested static
 * classes are plain mutable field holders, and every one except AbsCmd itself and the Time class
 * inside UGET_HZR extends AbsCmd. Only UGET_GSV has behavior: its constructor allocates satellite
 * entries that its Copy method then overwrites field by field.
 */
package GX.BD.Protocol;

/**
 * Has no instance fields, so its members are used through the class name, such as
 * ProtClass.UGET_GGA or ProtClass.UFUN_GET_GGA.
 */
public class ProtClass {

	/**
	 * Zero means success and each error is negative, so a caller can test result < 0 for any
	 * failure before checking which one; the values are not declared in numeric order.
	 */
	public static final int   RS_ERR_PACKET_INVALID = -2;   // 包无效
	public static final int   RS_ERR_PACKET_UNKNOWN = -1;   // 包未知
	public static final int   RS_ERR_PACKET_XOR = -3;   // 包累加校验错误
	public static final int   RS_DECODE_PACKET_OK  = 0;   // 解包正常

	/***************************DWXX***************************/

	// 定位信息
	public static final int DWXX_KIND_POS = 1;
	// 定位指令信息
	public final static int DWXX_KIND_QRY = 2;
	// 报告信息
	public final static int DWXX_KIND_RPT = 3;

	// 航空用户
	public final static int DWXX_FLAG_AIR      = 1;
	// 多波束定位
	public final static int DWXX_FLAG_MULTI_POS = 2;
	// 紧急通信
	public final static int DWXX_FLAG_URGED    = 0x4;
	// 是否为精密单双频
	public final static int DWXX_FLAG_PRICISE2 = 0x8;
	
	
	/**
	 * Six constants whose ordinal() runs 0 to 5 in declaration order; GGA and RMC keep src as a
	 * byte while other holders use this enum, so moving between the two forms goes through
	 * ordinal() one way and values()[b], with b in 0 to 5, the other.
	 */
	public enum  STYPE
	{	
		STYPE_BD,   // BD
		STYPE_GP,   // GP
		STYPE_GN,   // GN
		STYPE_GL,   // GL
		STYPE_GA,   // GA
		STYPE_CC,   // CC
	}
	/***************************用户上传给终端***************************/
	public final static int   UFUN_USER_SEND_START = 70000;   // 用户上传给终端开始运行
	/**
	 * These user commands span 70200 to 70210 but are not declared in numeric order (DWA, the
	 * lowest, comes after WBA), so look them up by value, not by position.
	 */
	public final static int   UFUN_SET_TXA = 70201;   // 01:    用户通信申请
	public final static int   UFUN_SET_CXA = 70202;   // 02:    用户测试申请
	public final static int   UFUN_SET_WAA = 70203;   // 03:    用户位置申请
	public final static int   UFUN_SET_WBA = 70204;   // 04:    用户基准站申请
	public final static int   UFUN_SET_DWA = 70200;   // 0:    用户定位申请
	public final static int   UFUN_SET_KLS = 70205;   // 05:    用户口令设置
	public final static int   UFUN_SET_KLT = 70206;   // 06:    用户口令通告
	public final static int   UFUN_SET_ICA = 70207;   // 07:    响应组成员呼叫
	public final static int   UFUN_SET_ZHS = 70208;   // 08:    主控设置命令
	public final static int   UFUN_SET_JMS = 70209;   // 09:    静默设置命令
	public final static int   UFUN_SET_GXM = 70210;   // 10:    管理信息发送命令
	
	public final static int   UFUN_SET_WZBGI = 70500;        // 订阅服务情报
	public final static int   UFUN_SET_TXSQI = 70501;        // 通信授权信息
	public final static int   UFUN_SET_KLSBI = 70502;        // 口令认证信息

	/**
	 * A separate 703xx block whose names match the USET_RMO, USET_APL and USET_MSS holders.
	 */
	public final static int   UFUN_SET_RMO = 70300;   //     RMO
	public final static int   UFUN_SET_APL = 70301;   //      APL
	public final static int   UFUN_SET_MSS = 70302;   //      模式设置

	/***************************终端发送给用户***************************/
	public final static int   UFUN_USER_RECEIVE_START = 80000;   // 终端发送给用户开始运行
	/**
	 * DWR and TXR sit at the top of the 803xx block (80311, 80312), while ICM and PMU extend the
	 * 802xx block at 80206 and 80207.
	 */
	public final static int   UFUN_GET_DWR = 80311;  // 0:  定位结果报文
	public final static int   UFUN_GET_TXR = 80312;  // 报文发送结果报文
	public final static int   UFUN_GET_ICM = 80206;  // 06:  北斗信息  ICM
	public final static int   UFUN_GET_PMU = 80207;  // 07:  PMU

	//gps
	public final static int   UFUN_GET_GGA = 80200;  //      全球定位系统定位数据
	/**
	 * The 802xx block runs 80200 to 80207; GLL is 80204 and VTG 80205 even though they are
	 * declared in the other order.
	 */
	public final static int   UFUN_GET_GSA = 80201;  //      当前卫星信息
	public final static int   UFUN_GET_GSV = 80202;  //      可视卫星信息
	public final static int   UFUN_GET_RMC = 80203;  //      推荐定位信息
	public final static int   UFUN_GET_VTG = 80205;  //      地面速度信息
	public final static int   UFUN_GET_GLL = 80204;  //      定位地理信息

	//device
	public final static int   UFUN_GET_ZDA = 80250;  //      设置日期时间
	/**
	 * The 8025x block has names that match the UGET_ZDA, UGET_ZTI, UGET_APL and UGET_MSS holders.
	 */
	public final static int   UFUN_GET_ZTI = 80251;  //      终端信息
	public final static int   UFUN_GET_APL = 80252;  //      APL天线电平
	public final static int   UFUN_GET_MSS = 80253;  //      天线模块工作模式及频率

	/**
	 * Values 80300 to 80310 are unique but out of declaration order (ICZ is 80305 yet follows FKI
	 * at 80308).
	 */
	public final static int   UFUN_GET_HZR = 80300;   // 	接收方接受时间
	public final static int   UFUN_GET_XSD = 80301;   // 	信号达到时间
	public final static int   UFUN_GET_XST = 80302;   // 	发送方时间信息
	public final static int   UFUN_GET_WAA = 80303;   // 	终端位置信息
	public final static int   UFUN_GET_ICI = 80304;   // 	组信息
	public final static int   UFUN_GET_BSI = 80307;   // 	波束信息
	public final static int   UFUN_GET_FKI = 80308;   // 	反视信息
	public final static int   UFUN_GET_ICZ = 80305;   // 	用户报地址序列
	public final static int   UFUN_GET_GXM = 80306;   // 	管理信息
	public final static int   UFUN_GET_KLT = 80309;   // 	口令通知报文
	public final static int   UFUN_GET_KLS = 80310;   // 	口令成功报文

	/**
	 * TXXXI and TXXJI carry the same trailing comment but distinct codes, 80501 and 80502, so each
	 * needs its own case.
	 */
	public final static int   UFUN_GET_WZBGI = 80500;         //  订阅服务情报
	public final static int   UFUN_GET_TXXXI = 80501;         //  通信授权
	public final static int   UFUN_GET_TXXJI = 80502;         //  通信授权
	public final static int   UFUN_GET_KLSBI = 80503;         //  口令认证信息

	/***************************终端发送给模块***************************/
	public final static int   VFUN_GET_ZTX = 80409;  //      发射
	/**
	 * Each module SET lies in 70400 to 70418 and each GET in 80400 to 80409; a SET and its
	 * matching GET do not share last digits (ZRO is 70411 and 80404), so pair them by name, not by
	 * arithmetic.
	 */
	public final static int   VFUN_SET_PKY = 70408;   //     配置秘钥
	public final static int   VFUN_GET_ZHR = 80408;  //      合并状态
	public final static int   VFUN_SET_MSZ = 70409;   //     信号选择
	public final static int   VFUN_SET_LZM = 70410;   //     零值校正 三个频点零值校正数据
	public final static int   VFUN_GET_LZM = 80405;
	public final static int   VFUN_SET_ZRO = 70411;   //     零值校正
	public final static int   VFUN_GET_ZRO = 80404;
	public final static int   VFUN_SET_ZRJ = 70412;   //     零值校正结束
	public final static int   VFUN_GET_ZRJ = 80406;
	public final static int   VFUN_SET_XHM = 70413;   //     管理num
	public final static int   VFUN_GET_XHM = 80403;
	public final static int   VFUN_SET_MKK = 70414;   //     蓝牙 模块控制
	public final static int   VFUN_SET_DLK = 70415;   //     蓝牙 电量控制
	public final static int   VFUN_SET_GBD = 70416;   //     蓝牙 初始化波段
	public final static int   VFUN_SET_QHC = 70417;     //   蓝牙 切换存储区
	public final static int   VFUN_SET_BLT = 70418;    //    蓝牙开始搜索

	public final static int   VFUN_SET_LPM = 70400;
	public final static int   VFUN_SET_COM = 70401;
	public final static int   VFUN_SET_GLS = 70402;

	/**
	 * SBX has only a GET code and BSS and SVP only SET codes, while ANT, ATJ and RIS each have
	 * both (ANT: 70405 and 80400).
	 */
	public final static int   VFUN_GET_SBX = 80407;
	public final static int   VFUN_SET_SVP = 70404;
	public final static int   VFUN_SET_BSS = 70403;    //    测试 beam设置和获取
	public final static int   VFUN_GET_ANT = 80400;    //    天线使用  外部天线
	public final static int   VFUN_SET_ANT = 70405;
	public final static int   VFUN_GET_ATJ = 80401;
	public final static int    VFUN_SET_ATJ = 70406;
	public final static int    VFUN_SET_RIS = 70407;
	public final static int    VFUN_GET_RIS = 80402;

	/***************************串口指令次的结构体***************************/
	/*
	 *发送部分发送给模块后返回的通用报头设定
	 */
	
	public static class  AbsCmd{
		/**
		 * Package-private, so only code in GX.BD.Protocol can read or set it; it starts at 0 in
		 * each new holder.
		 */
		int srcID;
	};
	
	/**
	 * One satellite entry stored inside UGET_GSV; because it extends AbsCmd, each entry has its
	 * own srcID, which UGET_GSV.Copy leaves untouched.
	 */
	public static class  SAT_INFO extends  AbsCmd{
		public short SatNo;   //		卫星序号
		public int   Azimuth;    //			方位角
		public float fSNR;     //			   信噪比
		public int   Elevation;   //			        仰角
	};

	//UGET_ICM
	public static class  UGET_ICM extends  AbsCmd{
		/**
		 * Both arrays are allocated with length 3 when the holder is created, so a decoder can
		 * write indexes 0 to 2 without allocating.
		 */
		public byte[] D1 = new byte[3];
		public byte[] D2 = new byte[3];
		public STYPE src;
	};

	//UGET_TXR
	public static class UGET_TXR extends  AbsCmd{
		public int DestID;                                    //			接收者ID
		public int SendID;                                    //	                          发送者ID      
		public byte M;                                  //	                           秒值              
		public byte H;                                  //	                            小时             
		public byte Flag;                                //	                            标志             
		public byte Kind;                                //      		通信程种类         
		public short Len;                                       //	长度               
		public char[] Msg = new char[421];                  //			       信息内容           
		public byte CRC;                                 //			       0/1   CRC不正确  
	};
	//UGET_GGA
	public static class UGET_GGA extends  AbsCmd{	
		/**
		 * The field comments pair BSign with the longitude array L and LSign with the latitude
		 * array B, so each sign goes with the array of the other letter.
		 */
		public byte BSign;                                //			经度符号标识
		public short[] L = new short[4];                        //			经度
		public short[] B = new short[4];                        //			纬度
		public byte LSign;                                //			纬度符号标识
		public byte T[] = new byte[4];                        //         	时间
		public float Segma;                 //			     高程异常
		public float Height;                 //			     高度
		public float VDOP;
		public float HDOP;
		/**
		 * Bytes are signed in Java, so a count above 127 reads negative unless masked with & 0xFF;
		 * for example 200 is stored as -56.
		 */
		public byte SateCount;                                //			星数
		public byte src;
		public byte DiffID;
		public byte DiffTime;                                 //差分有效时间	                 
		public byte Flag;
	};

	//UGET_GLL
	public static class UGET_GLL extends  AbsCmd{	
		public STYPE src;
		public  byte BSign;
		public byte LSign;
		public byte[]  T = new byte[4];
		public  char Mode;
		public  short[] B = new short[4];
		public  short[] L = new short[4];
	};

	//UGET_RMC
	public static class UGET_RMC extends  AbsCmd{	
		/**
		 * T and D are allocated at four and three bytes with the holder and are filled in place.
		 */
		public byte src;
		public byte LSign;
		public byte BSign;
		public byte[]  T = new byte[4];
		public byte[] D = new byte[3];
		public  float MagneticVariation;
		public  float FollowArc;
		public  char Mode;
		public  short[] B = new short[4];
		public  short[] L = new short[4];
		public  float  Speed;
		
	};

	//UGET_GSA
	public static class UGET_GSA extends  AbsCmd{	
		public  STYPE src;
		public  char WorkMode;
		public byte PosMode;
		/**
		 * Room for 12 satellite numbers; a slot that is never written keeps the value 0.
		 */
		public  short Satellite[] = new short[12];
		public  float PDOP;
		public  float HDOP;
		public  float VDOP;
		public  float TDOP;
	};

	//UGET_GSV
	public static class UGET_GSV extends  AbsCmd{	
		public STYPE src;
		public  byte TotalInfo ;                                 //			信息总数
		public  byte InfoID ;
		public  byte SatCount ;                                 //			卫星数
				
		/**
		 * Exactly four entries, matching the bound of 4 in both the constructor loop and Copy, so
		 * changing the size means changing both loops.
		 */
		public  SAT_INFO Satellite[] = new SAT_INFO[4];

		/**
		 * Fills each slot with a fresh SAT_INFO so decoders and Copy can assign entry fields
		 * directly without null checks.
		 */
		public UGET_GSV()
		{
			for(int i = 0; i < 4; ++i){
				Satellite[i] = new SAT_INFO();
			}
		}
		/**
		 * Copies values into this holder's own SAT_INFO objects instead of sharing gsv's, so later
		 * changes to gsv do not show here, and srcID is not copied. A null gsv or a null entry
		 * throws NullPointerException, and an array shorter than four throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public void Copy(UGET_GSV gsv){
			src = gsv.src;
			TotalInfo = gsv.TotalInfo;
			InfoID = gsv.InfoID ;
			SatCount = gsv.SatCount ;
			for(int i = 0;i < 4;i++){
				Satellite[i].SatNo = gsv.Satellite[i].SatNo;
				Satellite[i].Elevation = gsv.Satellite[i].Elevation;
				Satellite[i].Azimuth = gsv.Satellite[i].Azimuth     ;
				Satellite[i].fSNR = gsv.Satellite[i].fSNR             ;
			}					
		}
	};

	//UGET_VTG
	public static class UGET_VTG extends  AbsCmd{	
		public STYPE src;
		public  char Mode;                                 //			模式
		public  float MNC;
		public  float RNC;
		public  float  KTS;
		public  float  KPH;
	};

	//UGET_APL
	public static class UGET_APL extends  AbsCmd{	
		public  byte[] T = new byte[4];
		public  float Level3D;
		public  float LevelH;
		public  float LevelV;
	};

	//UGET_MSS
	public static class UGET_MSS extends  AbsCmd{	
		/**
		 * Mirrors USET_MSS field for field, so a received mode report can be copied into a setting
		 * name by name.
		 */
		public byte PosMode;          //    定位方式
		public char WorkMode;
		public char Freq1[] = new char[3];
		public char Freq2[] = new char[3];
		public char Freq3[] = new char[3];
		public char IQ[] = new char[3];
	};

	//UGET_PMU
	public static class UGET_PMU extends  AbsCmd{	
		public STYPE src;
		public byte[] D1 = new byte[3];
		public byte[] D2 = new byte[3];
		public byte Freq;
		
	};

	//UGET_BSI
	public static class UGET_BSI extends  AbsCmd{	
		/**
		 * Beams has ten slots, the same length as Reserved in VSET_BSSZ, which also has MainBeam
		 * and SlaveBeam fields.
		 */
		public byte MainBeam;          //    主波束
		public byte SlaveBeam;          //    次波束
		public byte Beams[] = new byte[10];
	};

	//UGET_XHM
	public static class UGET_XHM extends  AbsCmd{
		public byte CmdFlag;
		public int SerialNo;
	};

	//UGET_WAA
	public static class UGET_WAA extends  AbsCmd{	
		/**
		 * Holds the same set of fields as USET_WAA, declared in another order, so a received
		 * position report can be copied into an outgoing one name by name.
		 */
		public byte BSign;                                //			经度符号标识
		public int DestID;                                    //			接受者ID
		public int SendID;                                    //			用户自身ID
		public byte[] T = new byte[4];                            //			时间
		public byte InfoType;                                 //			信息类型
		public short[] L = new short[4];                              //			经度
		public short[] B = new short[4];                              //			纬度
		public float Height;                                 //			高度
		public byte LSign;                                 //			纬度符号标识
		public byte Freq;                                 //			频度
		
	};

	//UGET_ICI
	public static class UGET_ICI extends  AbsCmd{	
		/**
		 * Freq is a float here, while the other holders keep Freq as a byte, short or int.
		 */
		public int UserTotal;
		public int BroadcastID;
		public float Freq;
		public byte Encrypt;                                  //			加密
		public byte Grade;                                  //			密级
		public int SerialNo;
		public int UserID;
		public byte Flag;
	};

	//UGET_ICZ
	public static class UGET_ICZ extends  AbsCmd{	
		public byte UserCount;                                 //			组用户数量             
		/**
		 * Fixed room for 40 addresses; UserCount is a signed byte, so reading it with & 0xFF and
		 * bounding it by UserIDs.length keeps loops inside the array.
		 */
		public int[] UserIDs = new int[40];                            //	                               组用户地址序列  
	};

	//UGET_KLT
	public static class UGET_KLT extends  AbsCmd{	
		public int PeerID;                                    //		                               口令通告者ID
		public byte Flag;                                 //			                               口令有效性     
		/**
		 * Len is a short, so a password sent as 128 or more hex chars keeps its length. Msg starts
		 * with 22 chars; the decoders replace it with an array that fits.
		 */
		public short Len;                                //			                               口令长度         
		public char[] Msg = new char[22];                                 //			                               口令值          
	};

	//UGET_KLS
	public static class UGET_KLS extends  AbsCmd{	
		public int PeerID;                                    //		                               口令设置者ID    
		public byte Flag;                                 //			                               口令有效性     
		/**
		 * Unlike UGET_KLT, Len is a signed byte, so lengths 128 to 255 read negative unless masked
		 * with & 0xFF.
		 */
		public byte Len;                                 //			                               口令长度         
		public char Response;
		public char[] Msg = new char[22];                                 //			                               口令值          
	};

	//UGET_GXM
	public static class UGET_GXM extends  AbsCmd{	
		public byte uchChipNo;                                 //			芯片号
		/**
		 * 64 bytes here, while USET_GXM keeps the same field as 64 chars, so moving data between
		 * them needs a byte/char conversion.
		 */
		public byte[] ManageInfo = new byte[64];                                  //			管理信息
	};

	//UGET_HZR
	public static class UGET_HZR extends  AbsCmd{	
		/**
		 * An inner (non-static) class, so each instance needs an enclosing UGET_HZR and is created
		 * as hzr.new Time().
		 */
		public class Time{
			public byte SendHour;
			public byte SendMin;
			public byte AnswerHour;
			public byte AnswerMin;
		}
		
		public byte Count;
		public int DestID;
		/**
		 * The five slots start as null because no constructor fills them, so each Time must be
		 * created before its fields are set.
		 */
		public Time Times[] = new Time[5];
	};

	//UGET_ZDA
	public static class UGET_ZDA extends  AbsCmd{	
		public STYPE src;
		public byte LocalH;
		public byte LocalM;
		public byte[] CorrectT = new byte[4];
		public float CorrectData;
		public byte[] D = new byte[3];
		public byte[] T = new byte[4];
		public byte Mode;
		public char Status;
		public byte Precise;
	};

	//UGET_ZTI
	public static class UGET_ZTI extends  AbsCmd{
		public byte Channels;                                 //			北斗通道数        
		public byte Encrypt;                                 //			是否加密          
		public byte Recharged;                                 //			是否已充电        
		public byte OutPower;                                 //			是否有对外电源提供
		public byte[] RestHM = new byte[2];                                 //			剩余时间 时分     
		public byte PRM;                                 //			优先通信模式      
		public byte Annatena;                                 //			已安装天线        
		public float RestPower;                                 //			剩余电量百分比
		public STYPE src;
		
	};

	/************************模块跟终端的命令**************************************/
	
	//UGET_ZTX
	public static class UGET_ZTX extends  AbsCmd{
		public byte BTModel;      //蓝牙模块天线
		public byte RdssModel;    //北斗模块天线
		public byte RnssModel;    //导航模块天线
		public byte PowerCheck;                         //发射机自检结果        1	
	};

	//VGET_SBX
	public static class VGET_SBX extends  AbsCmd	{
		public char[] IDC = new char[16]; 
		public char[] Modal = new char[32];                         
		public int UserID; //用户ID
		public char[] Vendor = new char[16];
		public int SerialNo;   //成产编号                 
		public char[] Version = new char[64];                        //版本     
		public char[] Protocol = new char[10];                        //协议
		
	};

	//VSET_BSSZ
	public static class VSET_BSSZ extends  AbsCmd	{
		public byte MainBeam;      //主终端主波束设置
		public byte SlaveBeam;    //主终端次波束设置
		public byte[] Reserved = new byte[10];    //保留
	};

	//VSET_COM
	public static class VSET_COM extends  AbsCmd	{
		/**
		 * Baud is an int because common rates such as 115200 exceed a short's maximum of 32767;
		 * the other settings fit in single bytes.
		 */
		public int Baud;                         
		public byte DataBits;                         
		public byte StopBits;                         
		public byte VerifyBits;                         
	};

	//VSET_LPM
	public static class VSET_LPM extends  AbsCmd	{
		public byte Start; 
	};

	//VSET_SVP
	public static class VSET_SVP extends  AbsCmd	{
		public byte Mode; 
		public int SpanTime; 
		public byte UseFlag; 
	};

	//VSET_GET_ANT
	public static class VSET_GET_ANT extends  AbsCmd	{
		public byte SwitchMode; 
		public byte UseExtAnt; 
		public byte bExternal; 
	};

	//VSET_GET_ATJ
	public static class VSET_GET_ATJ extends  AbsCmd	{
		public byte SingalState; 
		public byte SwitchMode; 
		public byte bSwitch; 
	};

	//VSET_GET_RIS
	public static class VSET_GET_RIS extends  AbsCmd
	{
		/**
		 * Has no access modifier, unlike the public fields around it, so only code in
		 * GX.BD.Protocol can read or set it.
		 */
		byte Module;
	};

	//VSET_GET_PKY
	public static class VSET_GET_PKY extends  AbsCmd
	{
		/**
		 * The three 24-byte buffers, the 5-byte ID and the 6-byte key are allocated with the
		 * holder and filled in place.
		 */
		public byte[] chsB1 = new byte[24];
		public byte[] chsB2 = new byte[24];
		public byte[] chsB3 = new byte[24];
		public byte[] chsId = new byte[5]; //用户的身份 ID,长度为 5 字节
		public byte[] chsKey = new byte[6];
		/**
		 * A signed byte, so a duration above 127 weeks needs & 0xFF when read.
		 */
		public byte uchWeek; //授权时长：该 KEY 的有效时长，单位为周
	};

	//VSET_GET_MSZ
	public static class VSET_GET_MSZ extends  AbsCmd{
		public byte uchCarMode;    //选择模式：
		public int uchCardNo;     //需要设置为模式二或模式三的卫星号；
		public byte[] uchsInfo = new byte[22];
	};

	//VSET_GET_LZM
	public static class VSET_GET_LZM extends  AbsCmd{
		public byte uchCmdType;
		public int unZero1;
		public byte uchZero2;
		public byte uchZero3;
		public byte uchValType;
	};

	//VSET_GET_ZRO
	public static class VSET_GET_ZRO extends  AbsCmd{
		/**
		 * strFreq is a three-byte array rather than a String, so text must be encoded into bytes
		 * before it is stored.
		 */
		public byte uchCmdType;
		public int unZeroVal;
		public byte[] strFreq = new byte[3];

	};

	//VSET_GET_ZRO_OLD
	public static class VSET_GET_ZRO_OLD extends  AbsCmd{
		/**
		 * Holds three separate int values, where VSET_GET_ZRO carries a single value plus a
		 * frequency field.
		 */
		public int unL1ZeroVal;
		public int unB1ZeroVal;
		public int unB3ZeroVal;
	};

	//VSET_GET_XHM
	public static class VSET_GET_XHM extends  AbsCmd{
		public byte uchCmdType;
		public byte uchChipNo;
		public int unSerialNo;   //该字段可选
	};

	//VSET_GET_ZHR
	public static class VSET_GET_ZHR extends  AbsCmd{
		public int nSucced;
	};

	//VSET_MKK
	public static class VSET_MKK extends  AbsCmd{
		public byte isOpen;
		public byte unModel;
	};

	//VSET_DLK
	public static class  VSET_DLK extends  AbsCmd{
		public byte unHasPowerCheck;
	};

	//VSET_BLT
	public static class  VSET_BLT extends  AbsCmd{
		/**
		 * Both Strings start as null, unlike the array fields of the other holders, which are
		 * allocated when the holder is created.
		 */
		public String id;
		public String pwd;
	};
	
	/**************************命令次的结构终**************************************/
	/**************************用户下达命令**************************************/

	//USET_TXA
	public static class USET_TXA  extends  AbsCmd{
		public int DestID;                            //      接收者 ID，北斗地址卡号       
		/**
		 * Same 421-char capacity as UGET_TXR.Msg; Len, a short, must stay within Msg.length for
		 * the content to fit.
		 */
		public char[]  Msg = new char[421]; //             通信内容                      
		public byte Flag;                                          //方式选择	            
		public byte Fast;                                          //快捷命令值	           
		public short Len;                                                 //通信内容的长度          
	};

	//USET_CXA
	public static class USET_CXA extends  AbsCmd{
		public int UserID;  //   用户ID
		public byte Count_Style;
		public byte Count;
		public byte Kind;
	};

	//USET_WAA
	public static class USET_WAA extends  AbsCmd{
		public int DestID;                        //      接受者ID
		public int SendID;                        //      用户自身ID
		public short[] B = new short[4];         //      纬度
		public short[] L = new short[4];         //      经度
		public float Height;                         //      高度
		public byte[] T = new byte[4];            //      时间
		public  byte LSign;                             //      纬度 符号标识 0+；1-      
		public  byte BSign;                             //      经度 符号标识 0+；1-      
		public  byte Freq;                              //      频度
		public  byte InfoType;                           //      信息类型
	};

	//USET_WBA
	public static class USET_WBA extends  AbsCmd{
		/**
		 * AntHeight is a float here but an int in USET_DWA.
		 */
		public int DestID;            //接受者ID   
		public byte Freq;//频度          
		public float AntHeight;//天线高度
	};

	//USET_DWA
	public static class USET_DWA extends  AbsCmd{
		public int UserID;              //用户ID     
		/**
		 * Freq and Temperature are shorts while Pressure, Altitude and AntHeight are ints, so each
		 * field has its own range.
		 */
		public short Freq ;//频度       
		public int Pressure;               //气压
		public int Altitude;            //海拔
		public short Temperature;//温度
		public int AntHeight;//天线高度
		public byte Flag;              //是否需要首次位置消息     
	};

	//USET_KLS
	public static class USET_KLS extends  AbsCmd{
		/**
		 * Len is a byte here but a short in USET_KLT, the same split as between UGET_KLS and
		 * UGET_KLT.
		 */
		public int PeerID;                     //      口令设置 ID
		public char  Msg[] = new char[22];                           //      口令内容
		public byte Flag;                          //      口令有效性   0\1   
		public byte Len;                           //      口令长度
		public char Response;
	};

	//USET_KLT
	public static class USET_KLT extends  AbsCmd{
		public int PeerID;         //口令通告者ID
		public char Msg[] = new char[22];             //口令内容
		public byte Flag;                          //口令有效性   0\1   
		public short Len;                          //口令长度
	};

	//USET_ICA
	public static class USET_ICA extends  AbsCmd{
		public byte FrameNo;              //帧号
		public byte uchChipNo;              //芯片号
	};

	//USET_ZHS
	public static class USET_ZHS extends  AbsCmd{
		public byte Reserved[] = new byte[4];              //保留
	};

	//USET_JMS
	public static class USET_JMS extends  AbsCmd{
		public byte Silience;              //静默
	};

	//USET_GXM
	public static class USET_GXM extends  AbsCmd{
		public byte Mode;              //模式
		public byte uchChipNo;              //芯片号
		public char ManageInfo[] = new char[64];              //管理信息
	};

	//USET_RMO
	public static class USET_RMO extends  AbsCmd{
		/**
		 * Cmd holds four chars, the same size as the Cmd array in UGET_FKI.
		 */
		public byte Mode;
		public int Freq;
		public char Cmd[] = new char[4];
	};

	//USET_APL
	public static class USET_APL extends  AbsCmd{
		/**
		 * Same three float levels and four-byte time as UGET_APL in another order; code reads them
		 * by name, so the order does not matter.
		 */
		public float LevelH;
		public float LevelV;
		public float Level3D;
		public byte[] T = new byte[4]; 
		
	};
	//USET_MSS
	public static class USET_MSS extends  AbsCmd{
		public byte PosMode;          //    定位方式
		public char WorkMode;
		public char Freq1[] = new char[3];
		public char Freq2[] = new char[3];
		public char Freq3[] = new char[3];
		public char IQ[] = new char[3];
	};

	
	/**
	 * Kind holds one of DWXX_KIND_POS, DWXX_KIND_QRY or DWXX_KIND_RPT, the values 1 to 3 listed in
	 * its comment.
	 */
	public static class UGET_DWR extends  AbsCmd{
		  public byte Kind  ;                     //     1：表示定位信息；2：表示定位指令信息；3：表示报告信息
		  public int SendID    ;                     //     发送者ID
		  public byte LSign      ;                 //         纬度 符号标识 0+；1-
		  public byte BSign       ;                    //      经度 符号标识 0+；1-
		  public short B[] = new short[4];                   //      纬度               
		  public short L[] = new short[4];                    //             经度            
		  public float Height     ;                    //      高度               
		  public float Segma     ;                    //      高程异常            
		  public byte Flag        ;                //       报文类别
		  public byte T[] = new byte[4]     ;               //      接收时刻           
		
	};

	/**
	 * WaitTime is the only int field; Result, Launch and Freq are single signed bytes.
	 */
	public static class UGET_FKI extends  AbsCmd{
		public char Cmd[] = new char[4];
		public byte Result;
		public byte Launch;
		public byte Freq;                   //         频率
		public int WaitTime;              //         等待时间
		
	};
	
}
