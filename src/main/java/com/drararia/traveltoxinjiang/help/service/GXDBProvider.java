/*
 * Gives other apps the current coordinate and unit settings as a one-row cursor. query accepts
 * only the SysParam path under this authority, reloads the settings through SetParam, then copies
 * the ellipsoid, projection and four unit codes into a MatrixCursor. insert, update, delete and
 * getType change nothing and return null or 0.
 */
package com.drararia.traveltoxinjiang.help.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * 此类可以来获取北斗的设置信息
 */

public class GXDBProvider extends ContentProvider {
    private static final String AUTHORITY = "com.gx.bdservice";

    private static final UriMatcher myUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String TB_SYSTEM_PARAM = "SysParam";                     //系统参数

    private static final int SYS_PARAM = 1;                     //系统参数

    static {
        myUriMatcher.addURI(AUTHORITY, TB_SYSTEM_PARAM, SYS_PARAM);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection, selection, arguments and sort order are ignored, so every column is
        // always returned.
        int match = myUriMatcher.match(uri);


        switch (match) {
            case SYS_PARAM: {
                String[] columns = new String[]{"ELLIPSOID", "PROJECT", "UNIT_LB", "UNIT_DISTANCE", "UNIT_ARC", "UNIT_SPEED"};
                MatrixCursor cursor = new MatrixCursor(columns);
                // Reloads the settings from the provider's context before reading, so each query
                // reports the configuration stored at that moment.
                SetParam.getInstance().getSysCfg(getContext());
                // The values follow the order of the columns, so a new column needs a matching
                // value at the same position.
                cursor.addRow(new Integer[]{
                        SetParam.getInstance().getCoordConfig().Ellipsoid,
                        SetParam.getInstance().getCoordConfig().Project,
                        SetParam.getInstance().getUnitConfig().unitLB,
                        SetParam.getInstance().getUnitConfig().unitDistance,
                        SetParam.getInstance().getUnitConfig().unitArc,
                        SetParam.getInstance().getUnitConfig().unitSpeed,
                });

                return cursor;
            }
            default: {
                // An unmatched URI fails with an exception rather than returning an empty cursor.
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
