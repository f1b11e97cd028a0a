package GX.BD.Protocol;

public class RsManager {

    private class PacketDecode {
        class DecodeVTG extends AbsDecode { // 航向和地速
            ProtClass.UGET_VTG vtg = null;

            public DecodeVTG(char msgid, String fun, String msg, int outlength, int infolength, int msgsubid, int priada) {
                super(msgid, fun, msg, outlength, infolength, msgsubid, priada);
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

            public DecodeXST(char msgid, String fun, String msg, int outlength, int infolength, int msgsubid, int priada) {
                super(msgid, fun, msg, outlength, infolength, msgsubid, priada);
            }

            public boolean Decode(byte[] Packet, int len, ProtClass.AbsCmd proclass) {
                dxxj = (ProtClass.UGET_TXR) proclass;
                int infoLen;
                if (Packet.length < 19) {
                    return false;
                }
                byte[] byteBeanLen = new byte[Packet.length - 8];
                dxxj.Kind = 1;
                dxxj.DestID = byteBeanLen[0];
                dxxj.DestID <<= 8;
                dxxj.DestID |= byteBeanLen[1];
                dxxj.DestID <<= 8;
                dxxj.DestID |= byteBeanLen[2];
                dxxj.Flag = (byte)(byteBeanLen[3] >> 7);
                dxxj.SendID = byteBeanLen[4];
                dxxj.SendID <<= 8;
                dxxj.SendID |= byteBeanLen[5];
                dxxj.SendID <<= 8;
                dxxj.SendID |= byteBeanLen[6];
                dxxj.H = byteBeanLen[7];
                dxxj.M  = byteBeanLen[8];
                infoLen = byteBeanLen[9]<<8;
                infoLen += byteBeanLen[10];
                if (infoLen < 0) {
                    return false;
                }
                if (dxxj.Flag == 0){
                    dxxj.Len = (short)(infoLen >> 3);
                    if (dxxj.Len + 11 > byteBeanLen.length || dxxj.Len >= dxxj.Msg.length) {
                        return false;
                    }
                    for (int i = 0; i < dxxj.Len; i++) {
                        dxxj.Msg[i] = (char)byteBeanLen[i+11];
                    }
                    dxxj.Msg[dxxj.Len] = 0;

                }
                else{
                    dxxj.Len =(short) (infoLen >> 2);
                    if (infoLen + 11 > byteBeanLen.length || infoLen >= dxxj.Msg.length) {
                        return false;
                    }
                    for (int i = 0; i < infoLen; i++) {
                        dxxj.Msg[i] = (char)byteBeanLen[i + 11];
                        if (infoLen%8 != 0)
                            dxxj.Msg[i] =(char) byteBeanLen[i + 11];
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
            public DecodeWAA(char msgid, String fun, String msg, int outlength, int infolength, int msgsubid, int priada) {
                super(msgid, fun, msg, outlength, infolength, msgsubid, priada);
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
                wzbg1.B[3] = (byte)((third - (double)wzbg1.B[2]) * 100.);
                //经度
                wzbg1.LSign = (byte)(items[7].equals("E") ? 0 : 1);
                wzbg1.L[0] =toShort(items[6].substring(0,3));
                wzbg1.L[1] = toShort(items[6].substring(3,5));
                minutes = toFloat(items[6].substring(3));
                third = (minutes - (int)minutes) * 60.0f;
                wzbg1.L[2] = (short)third;
                wzbg1.L[3] = (short)((third - (double)wzbg1.L[2]) * 100.);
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
                strV += String.format("%d°%02d′%02d.%01d″ ", wzbg1.B[0], wzbg1.B[1], wzbg1.B[2], wzbg1.B[3]);
                strV += ",经度";
                strV += wzbg1.LSign==0?"E" : "W";
                strV += String.format("%d°%02d′%02d.%01d″ ", wzbg1.L[0], wzbg1.L[1], wzbg1.L[2], wzbg1.L[3]);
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

            public DecodeWZBGI(char msgid, String fun, String msg, int outlength, int infolength, int msgsubid, int priada) {
                super(msgid, fun, msg, outlength, infolength, msgsubid, priada);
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
                count = 0;kind = toInt(items[count++]);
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
                nBin = (byte)((byte)txr1.Msg[1] & 0x1f);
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

                nBin =(byte)((byte)txr1.Msg[7] & 0xf);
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
                    int Val = (int)((Unsigned((byte)txr1.Msg[9]) << 8) | (Unsigned((byte)txr1.Msg[10])));
                    Val <<= 8;
                    Val |= (int)Unsigned((byte)txr1.Msg[11]);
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
                        (wzbgi.T[0] + 8) % 24, wzbgi.T[1], wzbgi.T[2], Unsigned(Byte.valueOf(wzbgi.T[3])));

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

            public DecodeZDA(char msgid, String fun, String msg, int outlength, int infolength, int msgsubid, int priada) {
                super(msgid, fun, msg, outlength, infolength, msgsubid, priada);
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

            public DecodeXHM(char msgid, String func, String msg, int outlength, int infolength, int msgsubid, int priada) {
                super(msgid, func, msg, outlength, infolength, msgsubid, priada);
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
            public DecodeXSD(char msgid, String fun, String msg, int outlength, int infolength, int msgsubid, int priada) {
                super(msgid, fun, msg, outlength, infolength, msgsubid, priada);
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
    }
}
