/*
 * Checks that the boot-completed broadcast is answered by starting SysService.
 */
package com.drararia.traveltoxinjiang.help.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drararia.traveltoxinjiang.PortalTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SysReceiverTest extends PortalTestCase {

    @Test
    public void bootStartsSysService() {
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();

        // Robolectric records started services instead of running them, so the next started
        // service intent is read back.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SysService.class.getName(), started.getComponent().getClassName());
    }
}
