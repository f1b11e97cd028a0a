package GX.BD.Protocol;

import GX.BD.Protocol.ProtClass.AbsCmd;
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

public class RsManager{

	public class RS_FRAME
	{
		public String msg;
		public int Flag;
		public int FunId;
		public AbsCmd Data;
	}

	// Each encoder writes its comma-separated payload into the buffer after the 6-char head
	// and returns the total length written.
	private class PacketEncode
	{
		class EncodeQHC extends AbsEncode
		{
			public EncodeQHC(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId );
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

			public EncodeWBA(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId );
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// Antenna heights above 400 are marked 'H', otherwise 'L'. The height format
				// carries its own trailing comma before the frequency. String.format uses the
				// default locale for the decimal separator.
				String str = "," + ((USET_WBA)Data).DestID
						+ "," + (((USET_WBA)Data).AntHeight > 400f ? 'H' : 'L')
						+ "," + String.format("%.1f,",((USET_WBA)Data).AntHeight)
						+String.format("%.1f",((USET_WBA)Data).Freq);
				int j = 0;

				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class EncodeRIS extends AbsEncode
		{
			public EncodeRIS(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId);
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

			public EncodeWAA(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId );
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
						+ String.format( "%02d%07.4f"
                                , ((USET_WAA)Data).B[0]
								, GetCentMin(((USET_WAA)Data).B[1]
                                , ((USET_WAA)Data).B[2]
                                , ((USET_WAA)Data).B[3]))
						+ "," + (((USET_WAA)Data).BSign == 0 ? 'N' : 'S')
						+ ","
						+ String.format("%03d%07.4f"
                                , ((USET_WAA)Data).L[0]
								, GetCentMin(((USET_WAA)Data).L[1]
                                , ((USET_WAA)Data).L[2]
                                , ((USET_WAA)Data).L[3]))
						+ "," + (((USET_WAA)Data).LSign == 0 ? 'E' : 'W')
						+ "," + String.format("%.1f"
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
			public EncodeTXA(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId );
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// Only the first Len chars of Msg are sent.
				String str = "" + "," + ((USET_TXA)Data).DestID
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
			public EncodeSVP(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId);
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
			public EncodeZRJ(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId );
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
			public EncodeRMO(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee, FunId);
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
						+ String.format("%.1f"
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
			public EncodeXHM(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				String str = "" + "," + ((VSET_GET_XHM)Data).uchCmdType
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
			public EncodeZHS(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId);
			}

			@Override
			public String MsgFun(Object message, String output)
			{
				return output;
			}

			@Override
			public int Encode(char RsBuff[], AbsCmd Data) {
				// A fixed payload; Data is ignored.
				String str = "" + ",AA5555AA";

				int j = 0;
				for (j = 0; j < str.length(); j++) {
					RsBuff[6 + j] = str.charAt(j);
				}
				
				return 6 + str.length();
			}
		}

		class EncodePKY extends AbsEncode
		{
			public EncodePKY(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId);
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
			public Encode_WZBGI(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId);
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
				String str = "" + "," + Data.DestID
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
			public Encode_TXSQI(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId);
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
					RsBuff[6 + j] = str.charAt(j-0);
				}
				
				return 6 + str.length();
			}
		}

		class Encode_KLSBI extends AbsEncode
		{
			public Encode_KLSBI(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId);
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
				// The length is narrowed to a byte. An input of 62 chars gives 126, which still
				// fits.
				s.Len = (byte)j;
				return _EncodeKLT((RsBuff),s);
			}

			private int _EncodeKLT(char RsBuff[],USET_KLT Data)
			{
				// The first field is always the literal "P".
				String str = "" + "," + "P"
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
			public EncodeZROOLD(char chExt, String RsPercent, String RsCee,int FunId) {
				super(chExt, RsPercent, RsCee,FunId);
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
					RsBuff[6 + j] = str.charAt(j-0);
				}
				return 6 + str.length();
			}
		}

	}

	private class RsPackedHead
	{
		char ExtFlag;
		String Head;
		String HeadMs;
		int FunID;

		public RsPackedHead(char chExt, String RsPerc, String RsCee,int FunId)
		{
			this.ExtFlag = chExt;
			this.Head = RsPerc;
			this.HeadMs = RsCee;
			this.FunID = FunId;
		}
	}
}
