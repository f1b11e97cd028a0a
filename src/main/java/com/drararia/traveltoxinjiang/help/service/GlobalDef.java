/*
 * Shared constants for the BD service: handler message codes, broadcast action and extra names,
 * command kinds, settings-change message types and the permission that guards the service.
 */
package com.drararia.traveltoxinjiang.help.service;

public class GlobalDef {
    /**
     * BluetoothManager sends this code with arg1 set to 6 when paired devices exist.
     */
    public final static int HANDLER_MSG_STATE_CHANGE = 1;

    public final static int HANDLER_MSG_BD = 10;

    public final static int HANDLER_MSG_OUT_TIME = 11;
    public final static int HANDLER_MSG_CANCEL = 12;

    public static final String BROAD_MESSAGE = "Message_Gx";
    public static final String ACTION_BD = "com.hisense.dzsb.bdcommunication.message";
    public static final String ACTION_GX = "com.gx.message";
    public static final String ACTION_BDSERVICE_START = "com.gx.bdservice.start";


    /**
     * Command kinds run from 0 to 5 and tell which sentence type a message carries.
     */
    public final static int CMD_JMS = 0;
    public final static int CMD_OTHER = 1;
    public final static int CMD_TXA = 2;    //透传
    public final static int CMD_DWA = 3;    //定位
    public final static int CMD_WAA = 4;    //RTCM16进制
    public final static int CMD_CXA = 5;    //RTCM字符

    public static final int MESSAGE_UNIT_CHANGE = 0;
    public static final int MESSAGE_COORD_CHANGE = 1;


    /**
     * 北斗的权限设置
     */
    public static final String PERMISSION_ACCESS_BDSERVICE = "com.gx.bdservice.ACCESS_BDSERVICE";
}
