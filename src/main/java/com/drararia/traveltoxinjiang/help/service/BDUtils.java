/*
 * Formats the device's signal strength and send state as display text, and computes the app's
 * signing certificate fingerprint. getDeviceSignalIntensity reads the main beam level from the
 * shared SysParam singleton, turns it into a word with getBeamShow, then appends the silent and
 * restrain flags from getSendStatus. getSHA1 hashes the first signing certificate and renders the
 * digest as colon-separated uppercase hex.
 */
package com.drararia.traveltoxinjiang.help.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class BDUtils {
    private static BDUtils instance;
    private BDUtils(){

    }

    /**
     * Lazy singleton without locking; the instance keeps no state of its own.
     */
    public static BDUtils getInstance(){
        if(instance == null){
            instance = new BDUtils();
        }
        return instance;
    }


    //获取北斗设备信号强度
    public String getDeviceSignalIntensity() {
        SysParam sys = SysParam.getInstance();
        byte signal = 0;
        // mainBeam is 1-based, with 0 meaning no main beam, so a mainBeam of 3 reads beams[2];
        // with no main beam the level stays 0 and shows the no-signal text.
        if (sys.mBeamInfo.mainBeam != 0) {
            signal = sys.mBeamInfo.beams[sys.mBeamInfo.mainBeam - 1];
        }

        return getBeamShow(signal) + getSendStatus();
    }


    private String getSendStatus() {
        String str = "";
        if (SysParam.getInstance().mIsSilent) {
            str += "静默";
        }

        if (SysParam.getInstance().mIsRestrain) {
            // The semicolon goes in only when the silent text is already present, so with both
            // flags set the result is both words joined by ";" in parentheses.
            if (str.length() != 0) {
                str += ";";
            }
            str += "抑制";
        }

        if (str.length() == 0) {
            return "";
        }

        return "(" + str + ")";
    }


    public String getSHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, which prints "FF";
                // a single digit like "A" is padded to "0A".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the colon left after the last byte; if the package or the digest algorithm is
            // not found, the method returns null instead.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Levels 0 to 4 map to words of rising strength; any other value, including a negative byte,
     * gives the unknown text.
     */
    private String getBeamShow(byte beam) {
        String str = "";
        switch (beam) {
            case 0:
                str = "无信号";
                break;

            case 1:
                str = "弱";
                break;

            case 2:
                str = "一般";
                break;

            case 3:
                str = "较强";
                break;

            case 4:
                str = "很强";
                break;

            default:
                str = "未知";
                break;
        }
        return str;
    }
}
