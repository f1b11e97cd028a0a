/*
 * Stores messages, users, location marks and notifications in one local SQLite database of four
 * tables, and maps rows to and from Communication, UserInfo, LocationMark and NotificationEntity
 * objects. The nested SQLiteOpenHelper subclass creates the tables when the database file is first
 * made, and drops and recreates them when the version rises. openDataBase must run before any
 * other data method, because it builds the helper and stores the writable database in mDatabase,
 * which every insert, update, delete and query uses. Each query hands its Cursor to a private
 * converter that copies the rows into a list, closes the cursor and returns null instead of an
 * empty list when nothing matched.
 */
package com.drararia.traveltoxinjiang.help.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 数据库相关的操作
 *
 */

public class MyDBDao {

    /**
     * Kept only so openDataBase can build the open helper; the constructor does nothing else, so
     * no database work happens until openDataBase is called.
     */
    private Context mContext;

    /**
     * Replaced by a new helper on every openDataBase call.
     */
    private MySQLiteOpenHelper mDbOpenHelper;
    /**
     * Null until openDataBase runs; every data method dereferences it, so calling any of them
     * first throws NullPointerException.
     */
    private SQLiteDatabase mDatabase;

    public static final String TAG = MyDBDao.class.getName();

    // 数据库的名称
    public static final String DB_NAME = "traveltoxinjiang.db";
    // 数据库的版本号
    public static final int DB_VERSION = 1;
    // 消息记录表
    public static final String TABLE_NAME_COMM = "BD_MESSAGE";
    // 用户表
    public static final String TABLE_NAME_USER = "BD_USER";
    // 定位点信息表
    public static final String TABLE_NAME_LOCATION_MARK = "LOCATION_MARK";
    // 通知信息表
    public static final String TABLE_NAME_NOTIFICATION = "NOTIFICATION";

    // 用户ID 主键，自增 integer
    public static String KEY_USERID = "USERID";
    // 用户姓名 text
    public static String KEY_USERNAME = "USERNAME";
    // 用户电话号码 text
    public static String KEY_USER_PHONENUM = "PHONENUM";
    // 用户类型 text
    public static String KEY_USERTYPE = "USERTYPE";
    // 记录用户进入的时间 long类型
    public static String KEY_USER_RTIME = "USERRTIME";

    // id 主键 自增
    public static String KEY_ID = "ID";
    // 发送者ID,用户的userId
    public static String KEY_SENDID = "SENDID";
    // 发送者名称
    public static String KEY_SENDNAME = "SENDNAME";
    // 接收者ID
    public static String KEY_RECEIVEID = "RECEIVEID";
    // 接收者名称
    public static String KEY_RECEIVENAME = "RECEIVENAME";
    // 已读标识--是否已读
    public static String KEY_ISREAD = "ISREAD";
    // 记录消息进入的时间 long类型
    public static String KEY_RTIME = "RTIME";
    // 位置信息
    public static String KEY_LOCATION = "LOCATION";
    // 消息内容
    public static String KEY_CONTENT = "CONTENT";
    // 消息类别,这里用来表示是发送的还是接收的
    public static String KEY_MSGTYPE = "MSGTYPE";
    // 消息的发送接收状态，这里用来表示消息的发送接收成功与失败
    public static String KEY_STATUS = "STATUS";

    // 定位点信息表的字段
    public static String KEY_LONGITUDE = "LONGITUDE";
    public static String KEY_LATITUDE = "LATITUDE";
    public static String KEY_ALTITUDE = "ALTITUDE";
    public static String KEY_DEVICEID = "DEVICEID";
    public static String KEY_LOCATIONTIME = "LOCATIONTIME";
    public static String KEY_PHONE = "PHONE";

    // 通知信息表的字段
    public static String KEY_NOTI_ID = "ID";
    public static String KEY_NOTI_TITLE = "TITLE";
    public static String KEY_NOTI_MSG = "MESSAGE";
    public static String KEY_NOTI_IMG_URL = "IMAGE";
    public static String KEY_NOTI_TIME = "TIME";

    /**
     * 构造函数
     * @param context
     */
    public MyDBDao(Context context) {
        this.mContext = context;
    }

    /**
     * SQLiteOpenHelper用于创建数据库、表，以及更新表结构的
     */
    private static class MySQLiteOpenHelper extends SQLiteOpenHelper {

        /**
         * Passes straight through to SQLiteOpenHelper; the only caller, openDataBase, supplies
         * DB_NAME, a null factory so the default cursor is used, and DB_VERSION.
         */
        public MySQLiteOpenHelper(Context context,
                                  String name, SQLiteDatabase.CursorFactory factory,
                                  int version) {
            super( context, name, factory, version );
        }

        /**
         * Runs when the database file does not exist yet, and create table if not exists makes
         * each statement do nothing for a table that is already there. The message and location
         * tables both use KEY_ID as primary key, and the location table reuses KEY_USERID as a
         * plain integer column, so the same column name means different things per table. The long
         * declared type gives those columns numeric affinity in SQLite, so whole-number times are
         * kept as integers.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // 消息表
            String sql1 = "create table if not exists " + TABLE_NAME_COMM + " ("
                    + KEY_ID + " integer primary key autoincrement, "
                    + KEY_SENDID + " text not null, "
                    + KEY_SENDNAME + " text, "
                    + KEY_RECEIVEID + " text not null, "
                    + KEY_RECEIVENAME + " text, "
                    + KEY_ISREAD + " integer, "
                    + KEY_RTIME + " long, "
                    + KEY_LOCATION + " text, "
                    + KEY_CONTENT + " text, "
                    + KEY_MSGTYPE + " integer, "
                    + KEY_STATUS + " integer);";
            // 用户表
            String sql2 = "create table if not exists " + TABLE_NAME_USER + " ("
                    + KEY_USERID + " integer primary key autoincrement, "
                    + KEY_USERNAME + " text not null, "
                    + KEY_USER_PHONENUM + " text, "
                    + KEY_USERTYPE + " text not null, "
                    + KEY_USER_RTIME + " long);";
            // 定位点表
            String sql3 = "create table if not exists " + TABLE_NAME_LOCATION_MARK + " ("
                    + KEY_ID + " integer primary key autoincrement, "
                    + KEY_LONGITUDE + " text not null, "
                    + KEY_LATITUDE + " text not null, "
                    + KEY_ALTITUDE + " text not null, "
                    + KEY_DEVICEID + " text not null, "
                    + KEY_USERID + " integer, "
                    + KEY_LOCATIONTIME + " long, "
                    + KEY_PHONE + " text);";
            // 通知表
            String sql4 = "create table if not exists " + TABLE_NAME_NOTIFICATION + " ("
                    + KEY_NOTI_ID + " integer primary key autoincrement, "
                    + KEY_NOTI_TITLE + " text, "
                    + KEY_NOTI_MSG + " text, "
                    + KEY_NOTI_IMG_URL + " text, "
                    + KEY_NOTI_TIME + " long); ";

            // No table references another through a foreign key, so the order of these four
            // statements does not matter.
            db.execSQL( sql1 );
            db.execSQL( sql2 );
            db.execSQL( sql3 );
            db.execSQL( sql4 );

            Log.e( TAG, "onCreate: 建表成功" );
        }

        /**
         * Called when the stored version is lower than DB_VERSION; it drops all four tables,
         * discarding every stored row, so raising the version resets all local data.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL( "DROP TABLE IF EXISTS " + TABLE_NAME_COMM );
            db.execSQL( "DROP TABLE IF EXISTS " + TABLE_NAME_USER );
            db.execSQL( "DROP TABLE IF EXISTS " + TABLE_NAME_LOCATION_MARK );
            db.execSQL( "DROP TABLE IF EXISTS " + TABLE_NAME_NOTIFICATION );
            // Rebuilding through onCreate keeps the schema defined in one place.
            onCreate( db );
        }

    }

    /**
     * 打开数据库对象，其实可以在当前类的构造方法中直接调用的
     */
    public void openDataBase() {
        // 创建数据库和表
        mDbOpenHelper = new MySQLiteOpenHelper( mContext, DB_NAME, null, DB_VERSION );
        // 获取数据库对象
        mDatabase = mDbOpenHelper.getWritableDatabase();
    }

    /**
     * 关闭数据库连接
     */
    public void closeDataBase() {
        // Guards against closing before openDataBase ever ran; the field keeps pointing at the
        // closed database, so openDataBase must be called again before further use.
        if ( mDatabase != null ) {
            mDatabase.close();
        }
    }

    /**
     * 向数据库的TABLE_NAME_COMM插入一条新的数据
     * @param communication
     * @return
     */
    public long insertData(Communication communication) {
        // ID is left out so AUTOINCREMENT assigns it. Returns the new row id, or -1 when insert
        // fails, for example when getSendid or getReceiveid is null and breaks a not null column.
        ContentValues initialValues = new ContentValues();
        initialValues.put( KEY_SENDID, communication.getSendid() );
        initialValues.put( KEY_SENDNAME, communication.getSendname() );
        initialValues.put( KEY_RECEIVEID, communication.getReceiveid() );
        initialValues.put( KEY_RECEIVENAME, communication.getReceivename() );
        // The boolean is stored as 1 or 0, which convertToCommunication turns back into a boolean
        // with > 0.
        initialValues.put( KEY_ISREAD, communication.isread() );
        initialValues.put( KEY_RTIME, communication.getRtime() );
        initialValues.put( KEY_LOCATION, communication.getLocation() );
        initialValues.put( KEY_CONTENT, communication.getContent() );
        initialValues.put( KEY_MSGTYPE, communication.getType() );
        initialValues.put( KEY_STATUS, communication.getStatus() );
        return mDatabase.insert( TABLE_NAME_COMM, null, initialValues );
    }

    /**
     * 添加user
     */
    public long insertData(UserInfo userInfo) {
        // USERID is left out so the table assigns it; a null name or user type breaks a not null
        // rule and makes insert return -1 instead of the new row id.
        ContentValues initialValues = new ContentValues(  );
        initialValues.put( KEY_USERNAME, userInfo.getUsername() );
        initialValues.put( KEY_USER_PHONENUM, userInfo.getPhonenum() );
        initialValues.put( KEY_USERTYPE, userInfo.getUsertype() );
        initialValues.put( KEY_USER_RTIME, userInfo.getRtime() );
        return mDatabase.insert( TABLE_NAME_USER, null, initialValues );
    }

    /**
     * 插入location
     */
    public long insertData(LocationMark mark) {
        // Longitude, latitude, altitude and device id must be non-null or insert returns -1; the
        // row id comes from AUTOINCREMENT.
        ContentValues initialValues = new ContentValues(  );
        initialValues.put( KEY_LONGITUDE, mark.getLongitude() );
        initialValues.put( KEY_LATITUDE, mark.getLatitude() );
        initialValues.put( KEY_ALTITUDE, mark.getAltitude() );
        initialValues.put( KEY_USERID, mark.getUserId() );
        initialValues.put( KEY_DEVICEID, mark.getDeviceId() );
        initialValues.put( KEY_LOCATIONTIME, mark.getLocationTime() );
        initialValues.put( KEY_PHONE, mark.getPhone() );
        return mDatabase.insert( TABLE_NAME_LOCATION_MARK, null, initialValues );
    }

    /**
     * 插入通知信息
     */
    public long insertData(NotificationEntity notification) {
        // None of these columns is not null, so a notification whose fields are all null still
        // inserts a row.
        ContentValues initialValues = new ContentValues(  );
        initialValues.put( KEY_NOTI_TITLE, notification.getTitle() );
        initialValues.put( KEY_NOTI_MSG, notification.getMessage() );
        initialValues.put( KEY_NOTI_IMG_URL, notification.getImage() );
        initialValues.put( KEY_NOTI_TIME, notification.getTime() );
        return mDatabase.insert( TABLE_NAME_NOTIFICATION, null, initialValues );
    }

    /**
     * 删除记录
     * @param rowIndex
     * @return
     */
    public long deleteData(long rowIndex, String tableName) {
        // Picks the key column from the table name: ID for the message and location tables, USERID
        // for the user table. Any other name, the notification table included, deletes nothing and
        // returns -1, and a null name throws NullPointerException. Otherwise the result is the
        // count of rows removed, 0 or 1 since the key is unique; e.g. deleteData(7,
        // TABLE_NAME_USER) deletes where USERID = 7.
        Log.e( TAG, "deleteData: 数据库中的id为：" + rowIndex );
        if (tableName.equals( TABLE_NAME_COMM )){
            return mDatabase.delete( tableName, KEY_ID + " = " + rowIndex, null );
        }else if (tableName.equals( TABLE_NAME_USER )){
            return mDatabase.delete( tableName, KEY_USERID + " = " + rowIndex, null );
        }else if (tableName.equals( TABLE_NAME_LOCATION_MARK )){
            return mDatabase.delete( tableName, KEY_ID + " = " + rowIndex, null );
        }
        return -1;
    }

    /**
     * 根据接收者ID删除数据
     * @param receiveId
     * @return
     */
    public long deleteCommDataByReceiveId(String receiveId, String tableName) {
        // The receiver id is bound as an argument, so it is matched literally; only the message
        // table has a RECEIVEID column, so other table names make delete throw.
        return mDatabase.delete( tableName, " RECEIVEID = ? ", new String[]{receiveId} );
    }

    /**
     * 根据姓名经行删除
     * @param name
     * @param tableName
     * @return
     */
    public long deleteDataByName(String name, String tableName){
        // Removes every row whose USERNAME equals name, so all users sharing that name go
        // together; only the user table has that column.
        return mDatabase.delete( tableName, "USERNAME = ? ", new String[]{name} );
    }

    /**
     * 删除数据库中的所有的数据
     * @param tableName
     * @return
     */
    public long deleteAllData(String tableName) {
        // A null where clause removes every row but keeps the table; with AUTOINCREMENT, later
        // inserts keep counting up from the highest id ever used instead of restarting at 1.
        return mDatabase.delete( tableName, null, null );
    }

    /**
     * 更新记录
     * @param rowIndex
     * @param communication
     * @return
     */
    public long updateData(long rowIndex, Communication communication) {
        // Overwrites every message column except ID and MSGTYPE, so the stored type stays as
        // inserted; returns the number of rows changed, 0 when no row has that id.
        ContentValues args = new ContentValues();
        args.put( KEY_SENDID, communication.getSendid() );
        args.put( KEY_SENDNAME, communication.getSendname() );
        args.put( KEY_RECEIVEID, communication.getReceiveid() );
        args.put( KEY_RECEIVENAME, communication.getReceivename() );
        args.put( KEY_ISREAD, communication.isread() );
        args.put( KEY_RTIME, communication.getRtime() );
        args.put( KEY_LOCATION, communication.getLocation() );
        args.put( KEY_CONTENT, communication.getContent() );
        args.put( KEY_STATUS, communication.getStatus() );
        return mDatabase.update( TABLE_NAME_COMM, args, KEY_ID + "=" + rowIndex, null );
    }

    /**
     * 更新消息的发送接收的状态
     * @param rowIndex
     * @param newStatus
     * @return
     */
    public long updateMsgStatus(long rowIndex, int newStatus){
        // Changes only STATUS and leaves the other columns as they were; returns 1 when the row
        // exists and 0 otherwise.
        ContentValues args = new ContentValues(  );
        args.put( KEY_STATUS, newStatus );
        return mDatabase.update( TABLE_NAME_COMM, args, KEY_ID + "=" + rowIndex, null );
    }

    /**
     * 根据用户ID更新用户信息
     * @param rowIndex
     * @param userInfo
     * @return
     */
    public long updateData(long rowIndex, UserInfo userInfo){
        // Rewrites every user column except the USERID key; returns the number of rows changed, 0
        // when the id is unknown.
        ContentValues args = new ContentValues(  );
        args.put( KEY_USERNAME, userInfo.getUsername() );
        args.put( KEY_USER_PHONENUM, userInfo.getPhonenum() );
        args.put( KEY_USERTYPE, userInfo.getUsertype() );
        args.put( KEY_USER_RTIME, userInfo.getRtime() );
        return mDatabase.update( TABLE_NAME_USER, args, KEY_USERID + "=" + rowIndex, null );
    }

    /**
     * 通过id来选择一个数组
     * @param rowIndex
     * @return
     */
    public List<Communication> queryCommDataListByID(long rowIndex) {
        // ID is the primary key, so the list holds at most one message, and it is null rather than
        // empty when the id is unknown.
        Cursor mCursor = mDatabase.query( TABLE_NAME_COMM, new String[]{
                KEY_ID, KEY_SENDID, KEY_SENDNAME,
                KEY_RECEIVEID, KEY_RECEIVENAME, KEY_ISREAD, KEY_RTIME,
                KEY_LOCATION, KEY_CONTENT, KEY_MSGTYPE, KEY_STATUS }, KEY_ID + "=" + rowIndex,
                null, null, null, null );

        return convertToCommunication( mCursor );
    }

    /**
     * 根据user的id查询
     */
    public List<UserInfo> queryAUserDataListByID(long rowIndex) {
        // At most one user matches the USERID key; null when none does.
        Cursor mCursor = mDatabase.query( TABLE_NAME_USER, new String[]{
                KEY_USERID, KEY_USERNAME, KEY_USER_PHONENUM,
                KEY_USERTYPE, KEY_USER_RTIME}, KEY_USERID + "=" + rowIndex,
                null, null, null, null );
        return convertToUserInfo( mCursor );
    }

    /**
     * 根据user的phone查询
     */
    public List<UserInfo> queryAUserDataListByPhone(String phone) {
        // KEY_USER_PHONENUM = "PHONENUM"，这是电话号码
        Cursor mCursor = mDatabase.query( TABLE_NAME_USER, new String[]{
                KEY_USERID, KEY_USERNAME, KEY_USER_PHONENUM,
                KEY_USERTYPE, KEY_USER_RTIME}, "PHONENUM = ?",
                new String[]{phone},
                null, null, null );
        // The number is matched exactly through a bound argument; PHONENUM has no unique rule, so
        // the list can hold several users.
        return convertToUserInfo( mCursor );
    }


    /**
     * 返回消息的数据列表
     * @return
     */
    public List<Communication> queryCommDataList() { // 这个是查询消息的数据列表
        // No orderBy is given, so messages come back in whatever order SQLite yields; null when
        // the table is empty.
        Cursor cursor = mDatabase.query( TABLE_NAME_COMM, new String[]{
                KEY_ID, KEY_SENDID, KEY_SENDNAME,
                KEY_RECEIVEID, KEY_RECEIVENAME, KEY_ISREAD, KEY_RTIME,
                KEY_LOCATION, KEY_CONTENT, KEY_MSGTYPE, KEY_STATUS }, null, null, null,
                null, null );
        return convertToCommunication( cursor );
    }

    /**
     * 根据接收者的ID查询一个消息列表
     * @param receiveId
     * @return
     */
    public List<Communication> queryAllCommDataListByReceiveId(String receiveId) {
        // All messages for one receiver, in no set order; null when that receiver has none.
        Cursor mCursor = mDatabase.query( TABLE_NAME_COMM, new String[]{
                KEY_ID, KEY_SENDID, KEY_SENDNAME,
                KEY_RECEIVEID, KEY_RECEIVENAME, KEY_ISREAD, KEY_RTIME,
                KEY_LOCATION, KEY_CONTENT, KEY_MSGTYPE, KEY_STATUS }, "RECEIVEID = ?",
                new String[]{receiveId},
                null, null, null );
        return convertToCommunication( mCursor );
    }

    /**
     * 查询一个聊天对象最后的一条消息
     * @param receiveId
     * @return
     */
    public List<Communication> queryLastCommDataListByReceiveId(String receiveId) {
        // Sorts that receiver's messages by RTIME newest first, and the limit 0,1 (offset 0, count
        // 1) keeps only the top row, so the list has one element or is null. Example: rows with
        // RTIME 100 and 250 give the 250 row; with equal RTIME the pick is left to SQLite.
        Cursor cursor = mDatabase.query( TABLE_NAME_COMM, new String[]{
                        KEY_ID, KEY_SENDID, KEY_SENDNAME,
                        KEY_RECEIVEID, KEY_RECEIVENAME, KEY_ISREAD, KEY_RTIME,
                        KEY_LOCATION, KEY_CONTENT, KEY_MSGTYPE, KEY_STATUS }, "RECEIVEID = ?",
                new String[]{receiveId},
                null, null, " RTIME DESC ", " 0,1 " );
        return convertToCommunication( cursor );
    }

    /**
     * 返回最近的一条消息
     * @return
     */
    public List<Communication> queryLastCommDataList(){
        // Same ordering and limit with no where clause, giving the single most recent message in
        // the whole table.
        Cursor cursor = mDatabase.query( TABLE_NAME_COMM, new String[]{
                        KEY_ID, KEY_SENDID, KEY_SENDNAME,
                        KEY_RECEIVEID, KEY_RECEIVENAME, KEY_ISREAD, KEY_RTIME,
                        KEY_LOCATION, KEY_CONTENT, KEY_MSGTYPE, KEY_STATUS }, null,
                null,
                null, null, " RTIME DESC ", " 0,1 " );
        return convertToCommunication( cursor );
    }

    /**
     * 这个方法就是返回user表中的所有联系人
     * @return
     */
    public List<UserInfo> queryUserDataList(){
        // Every user row in no set order; null when there are none.
        Cursor mCursor = mDatabase.query( TABLE_NAME_USER, new String[]{
                KEY_USERID, KEY_USERNAME, KEY_USER_PHONENUM,
                KEY_USERTYPE, KEY_USER_RTIME }, null,
                null, null, null, null );
        return convertToUserInfo( mCursor );
    }

    /**
     * 根据联系人类型查询当前所有联系人
     */
    public List<UserInfo> queryUserDataListByUserType(String userType){
        // Exact, bound match on USERTYPE; the lookup is logged at error level before the query
        // runs.
        Log.e( TAG, "queryUserDataListByUserType: 开始查询数据" );
        Cursor mCursor = mDatabase.query( TABLE_NAME_USER, new String[]{
                KEY_USERID, KEY_USERNAME, KEY_USER_PHONENUM,
                KEY_USERTYPE, KEY_USER_RTIME}, KEY_USERTYPE + " = ?",
                new String[] {userType},
                null, null, null, null );
        return convertToUserInfo( mCursor );
    }

    /**
     * 根据联系人的号码查询联系人的信息
     * @param phoneNum
     * @return
     */
    public List<UserInfo> queryUserDataListByUserPhoneNum(String phoneNum){
        Cursor mCursor = mDatabase.query( TABLE_NAME_USER, new String[]{
                KEY_USERID, KEY_USERNAME, KEY_USER_PHONENUM,
                KEY_USERTYPE, KEY_USER_RTIME}, KEY_USER_PHONENUM + " = ?",
                new String[] {phoneNum},
                null, null, null, null );
        return convertToUserInfo( mCursor );
    }

    /**
     * 根据联系人的名字查询联系人的信息
     * @param userName
     * @return
     */
    public List<UserInfo> queryUserDataListByUserName(String userName){
        // Names are not unique, so every user with this exact name comes back.
        Cursor mCursor = mDatabase.query( TABLE_NAME_USER, new String[]{
                KEY_USERID, KEY_USERNAME, KEY_USER_PHONENUM,
                KEY_USERTYPE, KEY_USER_RTIME}, KEY_USERNAME + " = ?",
                new String[] {userName},
                null, null, null, null );
        return convertToUserInfo( mCursor );
    }

    /**
     * 将数据转换为通信格式
     * @param mCursor
     * @return
     */
    private List<Communication> convertToCommunication(Cursor mCursor) {
        // getCount runs the query; an empty result or a failed move to the first row closes the
        // cursor and returns null, so callers must check for null, not for an empty list.
        int count = mCursor.getCount();
        if ( count == 0 || !mCursor.moveToFirst() ) {
            Log.e( TAG, "convertToCommunication: 没有数据" );
            // 如果当前的数据库是没有东西的话，直接返回空
            mCursor.close();
            return null;
        }
        List<Communication> dataList = new ArrayList<Communication>();
        // Loops count times, reading the current row and then advancing; the count was taken
        // first, so the loop never steps past the last row.
        for ( int i = 0; i < count; i++ ) {
            Communication mCom = new Communication();
            // Columns are looked up by name, so the projection order does not matter, but every
            // name read here must be in the query's projection or getColumnIndex returns -1.
            mCom.setId( mCursor.getInt( mCursor.getColumnIndex( KEY_ID ) ) );
            mCom.setSendid( mCursor.getString( mCursor.getColumnIndex( KEY_SENDID ) ) );// 发送者id
            mCom.setSendname( mCursor.getString( mCursor.getColumnIndex( KEY_SENDNAME ) ) );// 发送者名称
            mCom.setReceiveid( mCursor.getString( mCursor.getColumnIndex( KEY_RECEIVEID ) ) );// 接收者id
            mCom.setReceivename( mCursor.getString( mCursor.getColumnIndex( KEY_RECEIVENAME ) ) );// 接收者名称
            // Any stored value above 0 counts as read; e.g. 1 gives true and 0 gives false.
            mCom.setIsread( mCursor.getInt( mCursor.getColumnIndex( KEY_ISREAD ) ) > 0 );// 消息是否已读
            mCom.setRtime( mCursor.getLong( mCursor.getColumnIndex( KEY_RTIME ) ) );// 消息的发送或者接收时间
            mCom.setLocation( mCursor.getString( mCursor.getColumnIndex( KEY_LOCATION ) ) );// 位置信息经纬度
            mCom.setContent( mCursor.getString( mCursor.getColumnIndex( KEY_CONTENT ) ) );// 消息内容
            mCom.setType( mCursor.getInt( mCursor.getColumnIndex( KEY_MSGTYPE ) ) );// 消息类别
            mCom.setStatus( mCursor.getInt( mCursor.getColumnIndex( KEY_STATUS ) ) ); // 发送状态
            dataList.add( mCom );
            mCursor.moveToNext();
        }
        // Closed on success as well as on the empty path, so callers never hold the cursor.
        mCursor.close();
        return dataList;
    }


    /**
     * Same pattern as convertToCommunication for user rows: null when there are no rows, and the
     * cursor is closed on both paths.
     */
    private List<UserInfo> convertToUserInfo(Cursor mCursor){
        int count = mCursor.getCount();
        if ( count == 0 || !mCursor.moveToFirst() ){
            mCursor.close();
            return null;
        }
        List<UserInfo> dataList = new ArrayList<>();
        for (int i = 0; i < count; i++){
            UserInfo info = new UserInfo();
            info.setId( mCursor.getInt( mCursor.getColumnIndex( KEY_USERID ) ) );
            info.setUsername( mCursor.getString( mCursor.getColumnIndex( KEY_USERNAME ) ) );
            info.setPhonenum( mCursor.getString( mCursor.getColumnIndex( KEY_USER_PHONENUM ) ) );
            info.setUsertype( mCursor.getString( mCursor.getColumnIndex( KEY_USERTYPE ) ) );
            info.setRtime( mCursor.getLong( mCursor.getColumnIndex( KEY_USER_RTIME ) ) );
            dataList.add( info );
            mCursor.moveToNext();
        }
        mCursor.close();
        return dataList;
    }

    /**
     * 返回所有的标记点列表
     * @return
     */
    public List<LocationMark> queryLocationMarkList(){
        // The projection leaves out LOCATIONTIME and the converter does not read it, so the
        // returned marks do not carry the stored time.
        Cursor mCursor = mDatabase.query( TABLE_NAME_LOCATION_MARK, new String[]{
                KEY_ID, KEY_LONGITUDE, KEY_LATITUDE,
                KEY_ALTITUDE, KEY_DEVICEID, KEY_USERID, KEY_PHONE }, null,
                null, null, null, null );
        return convertToLocationMark( mCursor );
    }

    /**
     * 转换为标记点的信息
     * @param mCursor
     * @return
     */
    private List<LocationMark> convertToLocationMark(Cursor mCursor){
        // Returns null, not an empty list, when the table has no marks.
        int count = mCursor.getCount();
        if ( count == 0 || !mCursor.moveToFirst() ){
            // 数据库中是没有点的信息的时候返回null
            mCursor.close();
            return null;
        }
        List<LocationMark> dataList = new ArrayList<>(  );
        for (int i = 0; i < count; i++){
            LocationMark mark = new LocationMark();
            mark.setId( mCursor.getInt( mCursor.getColumnIndex( KEY_ID ) ) );
            mark.setLongitude( mCursor.getString( mCursor.getColumnIndex( KEY_LONGITUDE ) ) );
            mark.setLatitude( mCursor.getString( mCursor.getColumnIndex( KEY_LATITUDE ) ) );
            mark.setAltitude( mCursor.getString( mCursor.getColumnIndex( KEY_ALTITUDE ) ) );
            mark.setDeviceId( mCursor.getString( mCursor.getColumnIndex( KEY_DEVICEID ) ) );
            // USERID is an integer column but is read with getString, which yields its text form;
            // e.g. 12 becomes "12".
            mark.setUserId( mCursor.getString( mCursor.getColumnIndex( KEY_USERID ) ) );
            mark.setPhone( mCursor.getString( mCursor.getColumnIndex( KEY_PHONE ) ) );

            dataList.add( mark );
            mCursor.moveToNext();
        }
        mCursor.close();
        return dataList;
    }

    /**
     * 对所有的通知信息进行查询
     * @return
     */
    public List<NotificationEntity> queryNotificationList(){
        // All notifications in no set order; null when none are stored.
        Cursor mCursor = mDatabase.query( TABLE_NAME_NOTIFICATION, new String[]{
                KEY_NOTI_ID, KEY_NOTI_TITLE, KEY_NOTI_MSG,
                KEY_NOTI_IMG_URL, KEY_NOTI_TIME }, null,
                null, null, null, null );
        return convertToNotification(mCursor);
    }

    /**
     * 转换为通知信息类型
     * @param mCursor
     * @return
     */
    private List<NotificationEntity> convertToNotification(Cursor mCursor){
        // Null when the cursor has no rows; otherwise one entity per row, with the cursor closed
        // before returning.
        int count = mCursor.getCount();
        if (count == 0 || !mCursor.moveToFirst()){
            mCursor.close();
            return null;
        }
        List<NotificationEntity> dataList = new ArrayList<>(  );
        for (int i = 0; i < count; i++){
            NotificationEntity entity = new NotificationEntity();
            entity.setId( mCursor.getInt( mCursor.getColumnIndex( KEY_NOTI_ID ) ) );
            entity.setTitle( mCursor.getString( mCursor.getColumnIndex( KEY_NOTI_TITLE ) ) );
            entity.setMessage( mCursor.getString( mCursor.getColumnIndex( KEY_NOTI_MSG ) ) );
            entity.setImage( mCursor.getString( mCursor.getColumnIndex( KEY_NOTI_IMG_URL ) ) );
            // Read with getLong to match the long value that insertData stored.
            entity.setTime( mCursor.getLong( mCursor.getColumnIndex( KEY_NOTI_TIME ) ) );
            dataList.add( entity );
            mCursor.moveToNext();
        }
        mCursor.close();
        return dataList;
    }

}
