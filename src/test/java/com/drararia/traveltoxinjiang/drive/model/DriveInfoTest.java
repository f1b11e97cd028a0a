/*
 * Checks how DriveInfo builds its shown title from the server's "title": a leading number and "、"
 * are dropped, and any later "、" part is dropped too.
 */
package com.drararia.traveltoxinjiang.drive.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriveInfoTest {

    private static String titleShown(String serverTitle) throws JSONException {
        return new DriveInfo(new JSONObject().put("title", serverTitle)).title;
    }

    @Test
    public void numberedTitleShowsThePartAfterTheNumber() throws JSONException {
        assertEquals("独库公路", titleShown("1、独库公路"));
        // With two separators only the part between them is kept, so "1、独库公路、南段" shows as "独库公路".
        assertEquals("独库公路", titleShown("1、独库公路、南段"));
        // A title with no separator is kept whole.
        assertEquals("北疆环线", titleShown("北疆环线"));
    }
}
