/*
 * Feeds messages from the terminal into the message service and checks where they are stored, how
 * they are announced and how acknowledgements are reported. Incoming text arrives through sendTxr
 * and settle. Outgoing text goes through the chat's send button followed by passSeconds, after
 * which the terminal's acknowledgement marks it sent.
 */
package com.drararia.traveltoxinjiang.help.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.help.SmsTestCase;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MsgServiceTest extends SmsTestCase {

    @Test
    public void helpNumberTextLosesOnlyTheMobileNumberItStartsWith() {
        // From 425636, text that starts with a mobile number and a colon is filed under that
        // number with the prefix dropped, and a toast names the number.
        mTerminal.sendTxr(425636, "13912345678:我迷路了");
        settle();
        assertEquals("收到来自 13912345678 的消息", ShadowToast.getTextOfLatestToast());
        mTerminal.sendTxr(425636, "你好");
        mTerminal.sendTxr(425636, "救援队已到达乌恰县城预计明天中午与你们会合");
        // The same prefix from another sender, 654322, is kept as it is under that sender, so only
        // text from 425636 is split.
        mTerminal.sendTxr(654322, "13912345678:你好");
        settle();

        List<Communication> phone = stored("13912345678");
        assertEquals(1, phone.size());
        assertEquals("我迷路了", phone.get(0).getContent());
        assertEquals(0, phone.get(0).getType());
        assertEquals("你好", stored("425636").get(0).getContent());
        // Messages under one number are stored in arrival order, so index 1 holds the second text
        // from 425636.
        assertEquals("救援队已到达乌恰县城预计明天中午与你们会合", stored("425636").get(1).getContent());
        assertEquals("13912345678:你好", stored("654322").get(0).getContent());
    }

    @Test
    public void notificationOpensTheConversation() {
        mTerminal.sendTxr(654322, "需要医生");
        settle();

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification message = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Picks, out of all posted notifications, the one whose title is the sender's number.
            if ("654322".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                message = notification;
            }
        }
        // The intent saved in the notification's PendingIntent is started here, and it lands on
        // the chat with that sender, showing the message as an incoming row.
        AppBaseActivity chat = Robolectric.buildActivity(AppBaseActivity.class, shadowOf(message.contentIntent).getSavedIntent()).setup().get();
        settle();
        View row = rows(chat, R.id.chat_list_view).get(0);
        assertEquals("需要医生", ((TextView) row.findViewById(R.id.right_textinfo)).getText().toString());
    }

    @Test
    public void eachAcknowledgedMessageIsReportedOnce() {
        final int[] reports = new int[1];
        // Counts every MESSAGE_STATUS local broadcast.
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reports[0]++;
            }
        }, new IntentFilter("MESSAGE_STATUS"));
        mHome.findViewById(R.id.message_tab).performClick();
        AppBaseActivity chat = follow(mHome);
        Button send = (Button) chat.findViewById(R.id.send_chat_action);
        for (String text : new String[]{"平安", "你好"}) {
            waitForSlot(send);
            ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
            send.performClick();
            // Each message gets two seconds to go out and be acknowledged before the next one is
            // sent.
            passSeconds(2);
        }

        assertEquals(0, stored("425636").get(1).getStatus());
        // Two sends give exactly two reports, so no acknowledgement is reported twice.
        assertEquals(2, reports[0]);
    }
}
