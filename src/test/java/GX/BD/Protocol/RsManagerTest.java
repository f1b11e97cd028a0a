/*
 * Tests RsManager in both directions: it builds outgoing sentences from ProtClass USET objects and
 * parses incoming sentences into UGET objects plus a readable msg. sentence and frame add the '$'
 * start, the XOR checksum and the CR LF ending, so each case spells out only the body. The decode
 * helper calls GetFunID and then DecodeString on the same bytes. It requires Flag 0 and the
 * expected FunId before a test looks at the data.
 */
package GX.BD.Protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** Drives RsManager the way GlobalFunc (EncodeString) and MsgHandler (GetFunID, DecodeString) do. */
public class RsManagerTest {
    /**
     * Sentences travel as GB2312 bytes, so Chinese text and the checksum are handled as those
     * bytes, not as Java chars.
     */
    private static final Charset GB2312 = Charset.forName("GB2312");
    private final RsManager mRs = new RsManager();

    /** "$" + body + "*hh\r\n", hh the XOR of the body's GB2312 bytes. */
    private static String sentence(String body) {
        // The bytes are turned back into a String through GB2312 so the result can be compared
        // with EncodeString's String output.
        return new String(frame(body.getBytes(GB2312)), GB2312);
    }

    /** "$" + body + "*hh\r\n" as bytes, hh the XOR of the body's bytes, which may hold raw binary fields. */
    public static byte[] frame(byte[] body) {
        int check = 0;
        // Example: body "AB" gives 0x41 ^ 0x42 = 0x03 and the tail "*03\r\n"; the & 0xFF keeps a
        // negative byte result to two hex digits.
        for (byte b : body) check ^= b;
        byte[] tail = String.format("*%02X\r\n", check & 0xFF).getBytes(GB2312);
        byte[] f = new byte[1 + body.length + tail.length];
        f[0] = '$';
        System.arraycopy(body, 0, f, 1, body.length);
        System.arraycopy(tail, 0, f, 1 + body.length, tail.length);
        return f;
    }

    private RsManager.RS_FRAME decode(String body, int funId) {
        byte[] frame = sentence(body).getBytes(GB2312);
        assertEquals(funId, mRs.GetFunID(frame));
        RsManager.RS_FRAME f = mRs.DecodeString(frame);
        assertEquals(0, f.Flag);
        assertEquals(funId, f.FunId);
        return f;
    }

    private static String text(char[] c, int len) { return new String(c, 0, len); }

    @Test
    public void encodesShortMessage() {
        ProtClass.USET_TXA txa = new ProtClass.USET_TXA();
        txa.DestID = 654321; txa.Fast = 1; txa.Flag = 1;
        txa.Msg = "HELLO123".toCharArray(); txa.Len = 8;
        // With Flag 1 the ASCII text is sent as given, and with Flag 0 the Chinese characters also
        // appear unchanged in the body; the checksum covers their GB2312 bytes.
        assertEquals(sentence("CCTXA,654321,1,1,HELLO123"), mRs.EncodeString(txa, 70201));

        txa.Flag = 0; txa.Msg = "你好".toCharArray(); txa.Len = 2;
        assertEquals(sentence("CCTXA,654321,1,0,你好"), mRs.EncodeString(txa, 70201));
    }

    @Test
    public void encodesPositionRequestAndReport() {
        ProtClass.USET_DWA dwa = new ProtClass.USET_DWA();
        dwa.UserID = 1234; dwa.Flag = 0x10; dwa.Altitude = 100; dwa.AntHeight = 15;
        dwa.Pressure = 10130; dwa.Temperature = 250; dwa.Freq = 60;
        // The expected text shows the scaling: UserID 1234 is padded to seven digits, AntHeight 15
        // becomes 1.5, Pressure 10130 becomes 1013.0 and Temperature 250 becomes 25.0, while
        // Altitude 100 and Freq 60 only gain ".0".
        assertEquals(sentence("CCDWA,0001234,A,0,L,100.0,1.5,1013.0,25.0,60.0"), mRs.EncodeString(dwa, 70200));

        ProtClass.USET_WBA wba = new ProtClass.USET_WBA();
        wba.DestID = 654321; wba.AntHeight = 1.5f; wba.Freq = 5;
        assertEquals(sentence("CCWBA,654321,L,1.5,5.0"), mRs.EncodeString(wba, 70204));
    }

    @Test
    public void encodesLongPasswordAsHex() {
        ProtClass.USET_KLT klt = new ProtClass.USET_KLT();
        klt.PeerID = 654321; klt.Flag = 2;
        char[] pass = new char[63];
        Arrays.fill(pass, 'A');
        // Msg is longer than the password and ends in '\0' chars; only Len, 63, decides how many
        // chars go out, each as two hex digits ('A' gives 41), after the "A4" prefix.
        klt.Msg = Arrays.copyOf(pass, 2 + 2 * pass.length); klt.Len = 63;
        String hex = new String(new char[63]).replace("\0", "41");
        assertEquals(sentence("CCKLT,P,654321,2,A4" + hex), mRs.EncodeString(klt, 70502));
    }

    @Test
    public void encodesDecimalPointsWhateverTheLocale() {
        Locale saved = Locale.getDefault();
        // German formatting writes decimals with a comma, so locale-dependent output would give
        // 1,5 and break the comma-separated fields; the finally block restores the default for
        // later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            ProtClass.USET_WBA wba = new ProtClass.USET_WBA();
            wba.DestID = 654321; wba.AntHeight = 1.5f; wba.Freq = 5;
            assertEquals(sentence("CCWBA,654321,L,1.5,5.0"), mRs.EncodeString(wba, 70204));

            ProtClass.USET_RMO rmo = new ProtClass.USET_RMO();
            rmo.Cmd = "BSI".toCharArray(); rmo.Mode = 2; rmo.Freq = 2000;
            assertEquals(sentence("CCRMO,BSI,2,2.0"), mRs.EncodeString(rmo, 70300));

            ProtClass.USET_WAA waa = new ProtClass.USET_WAA();
            waa.DestID = 654321; waa.Freq = 60; waa.T = new byte[] {12, 30, 45, 50};
            waa.B = new short[] {43, 47, 30, 0}; waa.L = new short[] {87, 36, 15, 0}; waa.Height = 800.5f;
            // Time bytes 12,30,45,50 give 123045.50. Latitude 43°47′30″ gives 4347.5000 because 30
            // seconds is 0.5 minute. Longitude 87°36′15″ gives 08736.2500, with three degree
            // digits.
            assertEquals(sentence("CCWAA,1,60,654321,123045.50,4347.5000,N,08736.2500,E,800.5,M"),
                    mRs.EncodeString(waa, 70203));

            ProtClass.USET_DWA dwa = new ProtClass.USET_DWA();
            dwa.UserID = 1234; dwa.Flag = 0x10; dwa.Altitude = 100; dwa.AntHeight = 15;
            dwa.Pressure = 10130; dwa.Temperature = 250; dwa.Freq = 60;
            assertEquals(sentence("CCDWA,0001234,A,0,L,100.0,1.5,1013.0,25.0,60.0"), mRs.EncodeString(dwa, 70200));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void decodesAcknowledgement() {
        // The last field 0130 gives WaitTime 90, that is 1 × 60 + 30.
        ProtClass.UGET_FKI fki = (ProtClass.UGET_FKI) decode("BDFKI,TXA,Y,Y,0,0130", 80308).Data;
        assertEquals("TXA", new String(fki.Cmd, 0, 3));
        assertEquals(0, fki.Result);
        assertEquals(90, fki.WaitTime);

        // This sentence differs from the first in its second and fourth fields, and both Result
        // and Launch come out as 1.
        fki = (ProtClass.UGET_FKI) decode("BDFKI,TXA,N,Y,1,0000", 80308).Data;
        assertEquals(1, fki.Result);
        assertEquals(1, fki.Launch);
    }

    @Test
    public void decodesIncomingMessages() {
        ProtClass.UGET_TXR txr = (ProtClass.UGET_TXR) decode("BDTXR,1,0654321,1,,HELLO 123", 80312).Data;
        assertEquals(654321, txr.SendID);
        assertEquals(1, txr.Flag);
        // The space in HELLO 123 is gone from Msg, while the comma in the Chinese content below
        // stays in Msg.
        assertEquals("HELLO123", text(txr.Msg, txr.Len));

        txr = (ProtClass.UGET_TXR) decode("BDTXR,1,0654321,0,,你好,世界", 80312).Data;
        assertEquals("你好,世界", text(txr.Msg, txr.Len));

        // Form 2 content "A4" + hex of the GB2312 bytes of 你好
        txr = (ProtClass.UGET_TXR) decode("BDTXR,1,0654321,2,,A4C4E3BAC3", 80501).Data;
        assertEquals("你好", text(txr.Msg, txr.Len));
    }

    @Test
    public void decodesPositions() {
        ProtClass.UGET_GGA gga = (ProtClass.UGET_GGA) decode(
                "GPGGA,123045.50,4347.5000,N,08736.2500,E,1,08,1.2,800.5,M,-20.1,M,,", 80200).Data;
        // The time 123045.50 splits into hours, minutes, seconds and hundredths, and 4347.5000
        // into 43 degrees, 47 minutes and 30 seconds, which reverses the WAA encoding.
        assertArrayEquals(new byte[] {12, 30, 45, 50}, gga.T);
        assertArrayEquals(new short[] {43, 47, 30, 0}, gga.B);
        assertArrayEquals(new short[] {87, 36, 15, 0}, gga.L);
        assertEquals(800.5f, gga.Height, 0f);

        ProtClass.UGET_RMC rmc = (ProtClass.UGET_RMC) decode(
                "GNRMC,123045.50,A,4347.5000,N,08736.2500,E,0.5,90.0,150624,,,A", 80203).Data;
        assertArrayEquals(new short[] {43, 47, 30, 0}, rmc.B);
        assertArrayEquals(new short[] {87, 36, 15, 0}, rmc.L);
    }

    @Test
    public void decodesBinaryMessage() {
        // After "BDXST,": receiver 123456, flag 0, sender 654321, 12:30, 80 bits, then "A4" + hex of 你好
        byte[] head = {'B', 'D', 'X', 'S', 'T', ',', 0x01, (byte) 0xE2, 0x40, 0, 0x09, (byte) 0xFB, (byte) 0xF1, 12, 30, 0, 80};
        byte[] text = "A4C4E3BAC3".getBytes(GB2312);
        // The body is framed as bytes because its binary fields, such as 0xE2 followed by 0x40,
        // need not be valid GB2312 and could change if they went through a String.
        byte[] body = Arrays.copyOf(head, head.length + text.length);
        System.arraycopy(text, 0, body, head.length, text.length);
        RsManager.RS_FRAME f = mRs.DecodeString(frame(body));
        assertEquals(0, f.Flag);
        assertEquals(80502, f.FunId);
        ProtClass.UGET_TXR txr = (ProtClass.UGET_TXR) f.Data;
        assertEquals(123456, txr.DestID);
        assertEquals(654321, txr.SendID);
        assertEquals(12, txr.H);
        assertEquals(30, txr.M);
        // msg shows the hex content decoded back to text.
        assertTrue(f.msg, f.msg.endsWith("通信内容:你好"));
    }

    @Test
    public void decodesMessagesWhoseContentStartsShort() {
        // Content that starts with a one-character field or an empty field is still taken whole,
        // commas included.
        ProtClass.UGET_TXR txr = (ProtClass.UGET_TXR) decode("BDTXR,1,0654321,0,,1,2", 80312).Data;
        assertEquals("1,2", text(txr.Msg, txr.Len));
        txr = (ProtClass.UGET_TXR) decode("BDTXR,1,0654321,0,,,2", 80312).Data;
        assertEquals(",2", text(txr.Msg, txr.Len));

        // KLT content stops at the next comma, so "A,0,0,0,0" gives just A and an empty field
        // gives Len 0.
        ProtClass.UGET_KLT klt = (ProtClass.UGET_KLT) decode("BDKLT,P,0654321,1,A,0,0,0,0", 80309).Data;
        assertEquals("A", text(klt.Msg, klt.Len));
        klt = (ProtClass.UGET_KLT) decode("BDKLT,P,0654321,1,,0,0,0,0", 80309).Data;
        assertEquals(0, klt.Len);
    }

    @Test
    public void decodesPasswordAnswer() {
        RsManager.RS_FRAME f = decode("BDKLT,P,0654321,1,PASS12", 80309);
        ProtClass.UGET_KLT klt = (ProtClass.UGET_KLT) f.Data;
        assertEquals("PASS12", text(klt.Msg, klt.Len));
        assertEquals(654321, klt.PeerID);
        // The address field 0654321 loses its leading zero in msg.
        assertTrue(f.msg, f.msg.contains(",对方地址654321,"));

        // A 63-character password, as 128 hex characters after "A4" and as 130 plain ones
        String hex = new String(new char[63]).replace("\0", "41");
        klt = (ProtClass.UGET_KLT) decode("BDKLT,P,0654321,2,A4" + hex, 80503).Data;
        assertEquals(new String(new char[63]).replace("\0", "A"), text(klt.Msg, klt.Len));
        String plain = new String(new char[130]).replace("\0", "B");
        // A 130-character plain password is taken whole.
        klt = (ProtClass.UGET_KLT) decode("BDKLT,P,0654321,1," + plain, 80309).Data;
        assertEquals(plain, text(klt.Msg, klt.Len));
    }

    @Test
    public void decodesSatelliteDop() {
        String sats = "BDGSA,A,3,01,02,03,04,05,06,07,08,09,10,11,12,1.5,0.9,";
        // The sentence is decoded without and then with a trailing TDOP field, and VDOP must come
        // out the same both times.
        RsManager.RS_FRAME f = decode(sats + "1.2", 80201);
        ProtClass.UGET_GSA gsa = (ProtClass.UGET_GSA) f.Data;
        assertEquals(1.2f, gsa.VDOP, 0f);
        assertTrue(f.msg, f.msg.contains(",工作模式自动,"));

        gsa = (ProtClass.UGET_GSA) decode(sats + "1.2,2.0", 80201).Data;
        assertEquals(1.2f, gsa.VDOP, 0f);
        assertEquals(2.0f, gsa.TDOP, 0f);

        f = decode(sats.replace(",A,", ",M,") + "1.2", 80201);
        assertTrue(f.msg, f.msg.contains(",工作模式人工,"));
    }

    @Test
    public void showsFixModes() {
        String rmc = "GNRMC,123045.50,A,4347.5000,N,08736.2500,E,0.5,90.0,150624,,,";
        String msg = decode(rmc + "A", 80203).msg;
        assertTrue(msg, msg.endsWith(",自主定位A"));
        msg = decode(rmc + "D", 80203).msg;
        assertTrue(msg, msg.endsWith(",差分定位D"));
        msg = decode(rmc + "E", 80203).msg;
        assertTrue(msg, msg.endsWith(",估算E"));
        msg = decode(rmc.replace(",A,", ",V,") + "N", 80203).msg;
        // Status V with mode N must still produce a non-null msg that ends with the invalid mark.
        assertTrue(msg, msg != null && msg.endsWith(",无效N"));
    }

    @Test
    public void decodesEastLongitudesPast128() {
        ProtClass.UGET_RMC rmc = (ProtClass.UGET_RMC) decode(
                "GNRMC,123045.50,A,4347.5000,N,13536.2500,E,0.5,90.0,150624,,,A", 80203).Data;
        // 135 is more than 127, the largest signed Java byte, and must arrive intact in the short
        // array.
        assertArrayEquals(new short[] {135, 36, 15, 0}, rmc.L);
    }

    @Test
    public void showsHundredthsOfASecondWithTwoDigits() {
        // 47.20125 and 36.20125 minutes are 12.07 seconds past the minute
        String msg = decode("GPGGA,123045.50,4347.20125,N,08736.20125,E,1,08,1.2,800.5,M,-20.1,M,,", 80200).msg;
        // Hundredths show as two digits, .07 rather than .7, in the GGA, RMC and WAA output alike.
        assertTrue(msg, msg.contains("N43°47′12.07″") && msg.contains("E87°36′12.07″"));
        msg = decode("GNRMC,123045.50,A,4347.20125,N,08736.20125,E,0.5,90.0,150624,,,A", 80203).msg;
        assertTrue(msg, msg.contains("N43°47′12.07″") && msg.contains("E87°36′12.07″"));
        msg = decode("BDWAA,1,60,0654321,123045.50,4347.20125,N,08736.20125,E,800.5", 80303).msg;
        assertTrue(msg, msg.contains("N43°47′12.07″") && msg.contains("E87°36′12.07″"));
    }

    @Test
    public void decodesBeamStatus() {
        ProtClass.UGET_BSI bsi = (ProtClass.UGET_BSI) decode("BDBSI,3,2,4,3,0,0,1,2,3.5,4,0,0", 80307).Data;
        assertEquals(3, bsi.MainBeam);
        assertEquals(2, bsi.SlaveBeam);
        // After MainBeam and SlaveBeam come the ten beam values, and 3.5 becomes 3 because the
        // fraction is dropped.
        assertArrayEquals(new byte[] {4, 3, 0, 0, 1, 2, 3, 4, 0, 0}, bsi.Beams);
    }

    @Test
    public void decodesOneWayZeroValue() {
        ProtClass.VSET_GET_ZRO_OLD zro = (ProtClass.VSET_GET_ZRO_OLD) decode("BDZRO,1,2,3", 80404).Data;
        assertEquals(1, zro.unB1ZeroVal);
        assertEquals(2, zro.unB3ZeroVal);
        assertEquals(3, zro.unL1ZeroVal);
    }

    @Test
    public void rejectsBadChecksumAndEnding() {
        String good = sentence("BDFKI,TXA,Y,Y,0,0000");
        int star = good.indexOf('*');
        int check = Integer.parseInt(good.substring(star + 1, star + 3), 16);
        // XOR with 1 flips the lowest bit, so the checksum is wrong but still two valid hex
        // digits; DecodeString reports Flag -3.
        String badSum = good.substring(0, star + 1) + String.format("%02X", check ^ 1) + "\r\n";
        assertEquals(-3, mRs.DecodeString(badSum.getBytes(GB2312)).Flag);

        String bareNewline = good.substring(0, good.length() - 2) + "\n";
        // A bare LF in place of CR LF at the end gives Flag -2.
        assertEquals(-2, mRs.DecodeString(bareNewline.getBytes(GB2312)).Flag);
    }
}
