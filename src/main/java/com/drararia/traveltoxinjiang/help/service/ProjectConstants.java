/*
 * Holds the app's shared constants. They cover user and message type codes, broadcast action
 * names, preference keys, connection mode and send-status values, and server endpoint URLs.
 * Callers compare against these exact values, so changing one changes what senders and receivers
 * must agree on.
 */
package com.drararia.traveltoxinjiang.help.service;

/**
 * @description global constants
 */
public class ProjectConstants {
    public static final String USER_TYPE = "USER_TYPE";
    /**
     * User types are stored as the strings "0" and "1" under the key USER_TYPE, not as ints.
     */
    public static final String USER_TYPE_FAMILY = "0";
    public static final String USER_TYPE_FRIEND = "1";

    /**
     * Message type codes run from 0 to 5 with no gaps.
     */
    public static final int TYPE_MAIL = 0;
    public static final int TYPE_LOC_SINGLE = 1;
    public static final int TYPE_LOC_MULTI = 2;
    public static final int TYPE_REPORT_SINGLE = 3;
    public static final int TYPE_REPORT_MULTI = 4;
    public static final int TYPE_SEARCH = 5;


    /**
     * 广播类型
     */
    public static final class BroadCastAction {
        /**
         * Each action string equals its own field name, except UPDATE_STATUS below.
         */
        public static final String FINISH_ACTIVITY = "FINISH_ACTIVITY";
        public static final String TIMER_ACTION = "TIMER_ACTION";
        public static final String LOCATION_IN_BACKGROUND = "LOCATION_IN_BACKGROUND";
        public static final String BIND_BD_DEVICE = "BIND_BD_DEVICE";
        public static final String CLOSE_LOCATE_SERVICE = "CLOSE_LOCATE_SERVICE";
        public static final String UPDATE_MESSAGE = "UPDATE_MESSAGE";
        public static final String CHANGE_HOME_CITY = "CHANGE_HOME_CITY";
        public static final String CHANGE_USER_BLOCK = "CHANGE_USER_BLOCK";

        /**
         * The value is "MESSAGE_STATUS", not the field name, so receivers must register for that
         * string.
         */
        public static final String UPDATE_STATUS = "MESSAGE_STATUS";
        public static final String UPDATE_TRACE = "UPDATE_TRACE";
    }

    public static final class Preferences {
        /**
         * Preference keys; each value equals its own field name.
         */
        public static final String KEY_BIND_BD_NUMBER = "KEY_BIND_BD_NUMBER";
        public static final String KEY_CURRENT_USER_INFO = "KEY_CURRENT_USER_INFO";
        public static final String KEY_DEFAULT_BD_NUMBER = "KEY_DEFAULT_BD_NUMBER";
        public static final String KEY_TIMER = "KEY_TIMER";
        public static final String KEY_BIND_BD_NAME = "KEY_BIND_BD_NAME";
        public static final String USER_LOCAL_AVATAR = "USER_LOCAL_AVATAR";
        public static final String KEY_CURRENT_USIGNATURE = "KEY_CURRENT_USIGNATURE";
        public static final String KEY_CONNECT_MODE = "KEY_CONNECT_MODE";
    }

    /**
     * 与连接方式有关的常量
     */
    public static class Constants {
        /**
         * The default equals BLUETOOTH_MODE's value, so a stored default reads as Bluetooth mode.
         */
        public static final String DEFAULT_CONNECT_MODE = "BLUETOOTH_MODE";
        public static final String BLUETOOTH_MODE = "BLUETOOTH_MODE";
        public static final String USB_MODE = "USB_MODE";
        public static final String DEFAULT_BD_NAME = "我的北斗设备";

        //本地通信号码
        public static final String DEFAULT_BD_NUMBER = "425636";

        //报文发送状态
        public static final int SENDING = -1;
        public static final int SEND_COMPLETE = 0;
        public static final int SEND_OUT_TIME = 1;
    }

    /**
     * 所有接口
     */
    public static class Url {

        /**
         * Most endpoints below are formed by appending a path to this base.
         */
        public static final String INDEX_URL = "http://203.0.113.10:8084/travel/api/1.1";
        public static final String LOGIN_URL = INDEX_URL + "/bdUser/loginApp";
        public static final String REGISTER_URL = INDEX_URL + "/bdUser/signUp";

        public static final String MODIFY_PASSWORD = INDEX_URL + "/bdUser/forgetPass";

        /**
         * These two endpoints repeat the base as a literal instead of building on INDEX_URL, so
         * editing INDEX_URL does not move them.
         */
        public static final String CONTACTS_LIST_URL = "http://203.0.113.10:8084/travel/api/1.1/bdUser/listContact";
        public static final String EDIT_CONTACTS_URL = "http://203.0.113.10:8084/travel/api/1.1/bdUser/opContact";

        public static final String MESSAGE_SYNC = INDEX_URL + "/bdMess/syncMess";
        public static final String LOCATION_UPLOAD = INDEX_URL + "/bdCloud/locations";

        public static final String BIND_BD_DEVICE = INDEX_URL + "/bdUser/bindDevice";
        public static final String SAVE_BDNAME = INDEX_URL + "/bdUser/editDeviceName";

        public static final String SUBMIT_FEEDBACK = INDEX_URL + "/bdUser/feedBack";

        /**
         * The update check uses another path on the same host and port, outside the API base.
         */
        public static final String VERSION_UPDATE = "http://203.0.113.10:8084/OnlineUpdate/update/changyoubaozhang";

        public static final String UPLOAD_SOS = INDEX_URL + "/bdMess/sos";
    }

}
