/*
 * Checks the picture preview dialog as two screens open it. Each test opens a screen with
 * pictures, picks one row and hands it to assertPreviewPages. That method taps the row, waits for
 * the counter, checks the start page and the "n/count" text, moves one page and closes the dialog
 * by tapping that page. The atlas list gets its pictures as a parcelable list extra, while the
 * scenic detail is opened by id "4" and loads its own.
 */
package com.drararia.traveltoxinjiang.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.detail.fragment.AtlasListFragment;
import com.drararia.traveltoxinjiang.detail.fragment.ScenicDetailFragment;
import com.drararia.traveltoxinjiang.detail.model.DetailLinkInfo;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The preview opened from the two screens that show pictures: it starts at the tapped one and pages. */
@Config(qualifiers = "h2400dp")
public class ImagePreviewFragmentTest extends PortalTestCase {

    @Test
    public void galleryPictureOpensThePreviewAtItAndPages() {
        ArrayList<DetailLinkInfo> pictures = new ArrayList<>();
        // Three pictures are built, so the count expected below is 3 and the second row, index 1,
        // is the expected start page.
        for (String name : new String[]{"a", "b", "c"}) {
            DetailLinkInfo picture = new DetailLinkInfo();
            picture.imageURL = sBaseUrl + "/img/" + name + ".png";
            pictures.add(picture);
        }
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("com.drararia.EXTRA_VALUE", pictures);
        View root = open(AtlasListFragment.class, extras).getWindow().getDecorView();
        assertPreviewPages(rowAfter(root.findViewById(R.id.adImage), 1), 1, 3);
    }

    @Test
    public void scenicDetailPictureOpensThePreviewAtItAndPages() {
        Bundle extras = new Bundle();
        extras.putString("com.drararia.EXTRA_ID", "4");
        extras.putString("com.drararia.EXTRA_VALUE", "喀什老城");
        AppBaseActivity detail = open(ScenicDetailFragment.class, extras);
        View atlasHeader = withText(detail.getWindow().getDecorView(), "精美图集");
        // The picked picture is expected to be the second of two, so the preview should start at
        // page 1 of 2.
        assertPreviewPages(rowAfter(atlasHeader, 2), 1, 2);
    }

    /** Taps the picture; its preview shows page "from" of count, pages on, and closes on a tap. */
    private static void assertPreviewPages(View picture, int from, int count) {
        tap(picture);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the counter fades in
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        ViewPager pager = preview.findViewById(R.id.view_pager);
        TextView counter = preview.findViewById(R.id.img_count);
        // Pages count from zero but the counter text counts from one, so page "from" shows as from
        // + 1; with from 1 and count 3 the counter reads "2/3".
        assertEquals(from, pager.getCurrentItem());
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals((from + 1) + "/" + count, counter.getText().toString());

        // The modulo keeps the move inside the pager. With from 1 and count 2 it gives page 0,
        // shown as "1/2"; with count 3 it gives page 2, shown as "3/3".
        int next = (from + 1) % count;
        pager.setCurrentItem(next);
        // The counter is read only after settle, so the page-change update has had a chance to
        // run.
        settle();
        assertEquals((next + 1) + "/" + count, counter.getText().toString());
        // Page views are found by a tag equal to their position, so the tap lands on the page just
        // shown.
        tap(pager.findViewWithTag(next));
        assertFalse(preview.isShowing());
    }
}
