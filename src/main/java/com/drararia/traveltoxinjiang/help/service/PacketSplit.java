/*
 * Splits a raw byte stream into frames that start with '$' and posts each finished frame to
 * MsgHandler. Frames come in two forms, told apart once eight bytes are held: text lines that end
 * at '\n', and binary frames whose total length sits in a two-byte big-endian field. The partial
 * frame, its position and the header and overflow flags live in mReader, so a frame may span many
 * calls to nmea_reader_addc.
 */
package com.drararia.traveltoxinjiang.help.service;

/**
 * @description NMEA报文拆分
 */
public class PacketSplit {
    private final static String TAG = PacketSplit.class.getSimpleName();

    /**
     * Upper bound on a declared binary length; it matches the 4096-byte buffer in NmeaReader.
     */
    private final int FRAME_SIZE = 4096;
    private NmeaReader mReader;

    public PacketSplit() {
        nmea_reader_init();
    }

    void nmea_reader_init() {
        mReader = new NmeaReader();
        mReader.pos = 0;
        mReader.overflow = false;
        mReader.utc_year = -1;
        mReader.utc_mon = -1;
        mReader.utc_day = -1;
    }

    /**
     * Feeds readLen bytes into the frame buffer and keeps a partial frame across calls. Each
     * complete frame goes to MsgHandler as HANDLER_MSG_BD, with its length in arg2.
     */
    public void nmea_reader_addc(byte[] data, int readLen) {
        NmeaReader r = mReader;

        for (int i = 0; i < readLen; i++) {
            byte c = data[i];

            // Until a '$' arrives, every byte is dropped and the position stays at zero, so the
            // buffer always begins with '$'.
            if (!r.isFindHead) {        //防止串包
                if (c != '$')// 寻找包头
                {
                    r.pos = 0;
                    continue;
                }
                r.isFindHead = true;
            }

            // After an overflow, bytes up to and including the next '\n' are dropped.
            if (r.overflow) {
                r.overflow = (c != '\n');
                continue;
            }

            // One slot is kept free so the text branch can write a terminator at in[pos] after the
            // last byte.
            if (r.pos >= r.in.length - 1) {
                r.overflow = true;
                r.pos = 0;
                continue;
            }

            r.in[r.pos] = c;
            r.pos++;


            // At eight bytes, index 5 is the last header letter of a text line such as "$GPGSV,",
            // where in[5] is 'V' and in[6] is ','.
            if (r.pos == 8) {
                boolean is_letter_head = ('A' <= r.in[5]) && (r.in[5] <= 'Z');

                if ((r.in[6] == ',') && is_letter_head) { //判断方式
                    r.frameType = 0;
                } else if (is_letter_head) {
                    // Bytes 6 and 7 give the length: 0x00 and 0x20 make 32. A negative in[6] makes
                    // frameLen negative, and the check below rejects it.
                    r.frameLen = (r.in[6] << 8) | (r.in[7] & 0xFF);
                    // A length outside 9..4095 drops the bytes held so far and restarts the search
                    // for '$'.
                    if (r.frameLen >= FRAME_SIZE || r.frameLen < 9) {//防错
                        r.pos = 0;
                        r.isFindHead = false;
                        continue;
                    }

                    r.frameType = 1;
                } else {
                    // This form has its length one byte earlier, in bytes 5 and 6, and needs at
                    // least 11.
                    r.frameLen = (r.in[5] << 8) | (r.in[6] & 0xFF);
                    if (r.frameLen >= FRAME_SIZE || r.frameLen < 11) {//防错
                        r.pos = 0;
                        r.isFindHead = false;
                        continue;
                    }

                    r.frameType = 2;
                }
            }

            // Before the eighth byte the kind is not known yet, so no frame can end there.
            switch (r.pos < 8 ? -1 : r.frameType) {
                case 0: // 文本报文，以换行结束
                    if (c == '\n') {
                        // The terminator lies just past the copied range, so the posted frame
                        // keeps the '\n' but not the 0.
                        r.in[r.pos] = 0;
                        byte[] frame = new byte[r.pos];
                        System.arraycopy(r.in, 0, frame, 0, r.pos);
                        MsgHandler.getInstance().obtainMessage(GlobalDef.HANDLER_MSG_BD, 0, r.pos, frame).sendToTarget();

                        r.pos = 0;
                        r.isFindHead = false;
                    }
                    break;
                case 1:
                case 2:
                    // frameLen counts every byte from the '$', so the frame is done once pos
                    // reaches it.
                    if (r.pos == r.frameLen)//完全接受到一帧，一个字节一个字节的接，所以相等就表示接收完成
                    {
                        byte[] frame = new byte[r.pos];
                        System.arraycopy(r.in, 0, frame, 0, r.pos);
                        MsgHandler.getInstance().obtainMessage(GlobalDef.HANDLER_MSG_BD, 0, r.pos, frame).sendToTarget();

                        r.pos = 0;
                        r.isFindHead = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static class NmeaReader {
        boolean overflow;
        /**
         * Holds the current frame; its size sets the overflow limit above.
         */
        byte[] in = new byte[4096];
        int pos;
        int sv_status_changed;

        int fun_no;

        int utc_year;
        int utc_mon;
        int utc_day;
        boolean isFindHead;//是否找到了包头 包头是 $
        int frameLen;
        int frameType;
        int utc_diff;
    }
}
