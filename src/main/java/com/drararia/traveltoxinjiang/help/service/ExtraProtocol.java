/*
 * Builds and checks NMEA-style sentences that set up automatic reporting, and classifies incoming
 * sentences by type. AutoReport.encode writes a disable or a configure sentence and appends "*", a
 * two-digit hex XOR checksum and CRLF. AutoReport.decode checks that checksum and reads the center
 * and frequency back. getXorCheck computes the checksum over the GB2312 bytes after the leading
 * "$".
 */
package com.drararia.traveltoxinjiang.help.service;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 北斗服务相关协议
 */
public class ExtraProtocol {

    private static final String TAG = ExtraProtocol.class.getSimpleName();


    public final static int BD_CMD_UNKNOWN = 0;

    /**
     * DST 上报设置
     */
    public final static int BD_CMD_DST = 100;

    //自动上报信息设置
    public static class AutoReport {
        public int mControl;   //自动上报控制
        public int mCenter;    //自动上报目标地址
        public int mFreq;      //自动上报频度

        public String encode() {
            String str;
            // Any control value other than 1 gives the empty disable sentence; only 1 writes the
            // center and frequency.
            if (mControl != 1) {
                str = String.format("$PGDST,,,");
            } else {
                str = String.format("$CFCID,%d,%d,16", mCenter, mFreq);
            }

            int crc = getXorCheck(str, 1);
            str += "*";
            str += String.format("%02X", crc);
            str += "\r\n";
            return str;
        }

        public boolean decode(String str) {
            // Expects the tail "*HH\r\n": for "...*4A\r\n", strT is the text before "*" and
            // strCheck is "4A".
            String strT = str.substring(0, str.length() - 5);
            String strCheck = str.substring(str.length() - 4, str.length() - 2);
            int crc1 = getXorCheck(strT, 1);
            int crc2 = Integer.parseInt(strCheck, 16);
            if (crc1 != crc2) {
                return false;
            }

            String[] segs = strT.split(",");
            // Reads comma-separated fields 2 and 3; a non-numeric field throws
            // NumberFormatException.
            mCenter = Integer.parseInt(segs[2]);
            mFreq = Integer.parseInt(segs[3]);
            return true;
        }
    }

    public static char iToX(int num) {
        // Maps 0 to 9 to the digit characters and 10 to 15 to 'A' to 'F'; for example 10 + 55 =
        // 65, which is 'A'.
        int x = num >= 10 ? num + 55 : num + 48;
        return (char) x;
    }

    /**
     * 获取协议的类型
     *
     * @param str 命令字符串
     */
    public static int getCmdType(String str) {
        Log.e(TAG, "getCmdType: " + "cmd：");
        String strCmd;
        try {
            // Characters 3 to 5 hold the sentence type, so "$PGDST,..." gives "DST"; a string
            // shorter than six characters is caught and reported as unknown.
            strCmd = str.substring(3, 6);
        } catch (Exception e) {
            e.printStackTrace();
            return BD_CMD_UNKNOWN;
        }

        int cmd = BD_CMD_UNKNOWN;

        if (strCmd.compareTo("DST") == 0) {
            cmd = BD_CMD_DST;
        } else {
            cmd = BD_CMD_UNKNOWN;
        }

        return cmd;
    }

    /**
     * 计算XOR校验
     * 从 begin到结束
     */
    private static int getXorCheck(String cmd, int begin) {
        try {
            byte[] buffer = cmd.getBytes("GB2312");
            int nSize = buffer.length;

            // Starting at index 1 skips the "$", and the XOR runs to the end of the text given,
            // which excludes the "*" in both encode and decode.
            byte nCheck = buffer[begin];    // 从索引为begin的地方开始异或
            for (int i = begin + 1; i < nSize; i++) {
                nCheck ^= buffer[i];
            }

            int rst;

            // Turns the signed byte into the range 0 to 255, so -1 becomes 255; -1 is returned
            // only when GB2312 is unsupported.
            if (nCheck < 0) {
                rst = 256 + nCheck;
            } else {
                rst = nCheck;
            }

            return rst;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return -1;
    }
}
