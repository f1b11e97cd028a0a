/*
 * Queries the settings content URI as another app would and checks that the cursor reflects the
 * GxPrefsFile preferences. Keys that were written come back with their values, and PROJECT, never
 * written, reads as 0.
 */
package com.drararia.traveltoxinjiang.help.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.drararia.traveltoxinjiang.help.TerminalTestCase;

import org.junit.Test;

public class GXDBProviderTest extends TerminalTestCase {

    @Test
    public void answersTheSettingsQueryFromTheStoredSettings() {
        context().getSharedPreferences("GxPrefsFile", Context.MODE_PRIVATE).edit()
                .putInt("ELLIPSOID", 1).putInt("UNIT_SPEED", 2).commit();

        Cursor cursor = context().getContentResolver().query(Uri.parse("content://com.gx.bdservice/SysParam"),
                null, null, null, null);

        // The result is a single row, and moveToFirst must come before any getInt.
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("ELLIPSOID")));
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("PROJECT")));
        assertEquals(2, cursor.getInt(cursor.getColumnIndex("UNIT_SPEED")));
        cursor.close();
    }
}
