package GX.BD.Protocol;

public class RsManager {
    private PacketDecode decode = new PacketDecode();

    /**
     * Each decoder casts the given result object to its own sentence type, so a mismatched object
     * throws ClassCastException. Decode fills that object in place and returns false when too few
     * fields arrive.
     */
    private class PacketDecode {

        class DecodeGLL   extends AbsDecode{
            ProtClass.UGET_GLL gll = null;

            /**
             * 构造函数，传入各个域（不做校验）
             */
            public DecodeGLL(char protID, String name, String desc, int minlen, int maxlen, int s, int fr) {
                super(protID, name, desc, minlen, maxlen, s, fr);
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
                temp = (float) (toFloat(xx[2].substring(3)));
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
            public String MsgFun(Object sour, String with) {
                String res = null;
                gll = (ProtClass.UGET_GLL) sour;
                res = ("定位时间");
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
            public DecodeGSA(char protID, String n, String d, int minlen, int maxlen, int s, int fr) {
                super(protID, n, d, minlen, maxlen, s, fr);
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
                // "*hh". The VDOP and TDOP reads below take 0 for any field containing '*'.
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
                float vd = (xx.length > 16 && xx[16].length() != 0 && xx[16].indexOf('*') < 0) ? toFloat(xx[16]) : 0;
                float td = (xx.length > 17 && xx[17].length() != 0 && xx[17].indexOf('*') < 0) ? toFloat(xx[17]) : 0;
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
            public String MsgFun(Object sour, String with) {
                gsa = (ProtClass.UGET_GSA) sour;
                String[] PosMode = {"", "无法定位", "二维定位", "三维定位"};
                String res = ("定位方式");
                res += gsa.src == ProtClass.STYPE.STYPE_BD ? "BD2" : "BD1";
                res += (",工作模式");
                res += gsa.WorkMode != 'A' ? "自动" : "人工";
                res += (",定位模式");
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
            public DecodeGSV(char protID, String name, String desc, int minlen, int maxlen, int s, int fr) {
                super(protID, name, desc, minlen, maxlen, s, fr);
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
                ts = (byte[]) x_byte.clone();
                // 每条语句最多4颗卫星，ts保存尚未解析的剩余部分
                for (int i = 0; i < 4; i++) {
                    // x_byte takes the unparsed remainder before ts[0] is zeroed as an end marker.
                    // ts is replaced only when a fifth part remains, so a zero at the end of the
                    // pass means this was the last satellite.
                    x_byte = (byte[]) ts.clone();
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
                        ts = (byte[]) xx2[4].getBytes();
                    gsv.Satellite[i].SatNo = sn;
                    gsv.Satellite[i].Elevation = (int) el;
                    gsv.Satellite[i].Azimuth = (int) az;
                    gsv.Satellite[i].fSNR = snr;
                    if (ts[0] == 0) break;
                }
                return true;
            }

            @Override
            public String MsgFun(Object sour, String with) {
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
            public DecodeGXM(char protID, String name, String desc, int minlen, int maxlen, int s, int fr) {
                super(protID, name, desc, minlen, maxlen, s, fr);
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
            public String MsgFun(Object sour, String with) {
                String res = "";
                gxm = (ProtClass.UGET_GXM) sour;
                res = "管理信息";
                int len = gxm.ManageInfo.length;
                for (int i = 0; i < len; i++)
                    res += "" + gxm.ManageInfo[i];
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
            public DecodeHZR(char protID, String name, String desc, int minlen, int maxlen, int s, int fr) {
                super(protID, name, desc, minlen, maxlen, s, fr);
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
            public String MsgFun(Object sour, String with) {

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
            public DecodeICI(char protID, String name, String desc, int minlen, int maxlen, int s, int fr) {
                super(protID, name, desc, minlen, maxlen, s, fr);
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
            public String MsgFun(Object sour, String with) {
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
            public DecodeICM(char protID, String name, String desc, int minlen, int maxlen, int s, int fr) {
                super(protID, name, desc, minlen, maxlen, s, fr);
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
            public String MsgFun(Object sour, String with) {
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


    }

}
