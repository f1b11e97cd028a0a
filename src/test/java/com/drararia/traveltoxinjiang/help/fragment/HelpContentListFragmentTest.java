/*
 * Sends help messages from the list that help home's save action opens, and checks what the
 * terminal receives, where the screen goes and how the message is stored. pick opens the list,
 * selects a preset or the custom entry and waits on the send action. A sent message finishes the
 * list and opens the chat. There the row leaves its sending state once the terminal acknowledges
 * with FKI, or turns failed once the timeout passes while the terminal stays silent.
 */
package com.drararia.traveltoxinjiang.help.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.help.SmsTestCase;
import com.drararia.traveltoxinjiang.help.service.SysParam;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HelpContentListFragmentTest extends SmsTestCase {

    /** Opens the help messages from help home and picks the entry. */
    private AppBaseActivity pick(String entry) {
        mHome.findViewById(R.id.save_action).performClick();
        AppBaseActivity list = follow(mHome);
        tapRow((ListView) list.findViewById(R.id.help_list_view), entry);
        waitForSlot((TextView) list.findViewById(R.id.send_help_action));
        return list;
    }

    @Test
    public void presetGoesOutAsTxaAndIsMarkedSentOnFki() {
        AppBaseActivity list = pick("请求救援");
        list.findViewById(R.id.send_help_action).performClick();
        AppBaseActivity chat = follow(list);
        // One second is enough for the terminal to get the TXA sentence and acknowledge it with
        // FKI.
        passSeconds(1);

        assertTrue(mTerminal.received().toString(), mTerminal.received().contains("$CCTXA,425636,1,0,请求救援"));
        // Sending hands over to the chat and closes the list.
        assertTrue(list.isFinishing());
        View row = rows(chat, R.id.chat_list_view).get(0);
        assertEquals("请求救援", ((TextView) row.findViewById(R.id.left_textinfo)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.sending_progress).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.send_error).getVisibility());
        assertEquals(0, stored("425636").get(0).getStatus());
    }

    @Test
    public void withoutFkiTheMessageTurnsFailed() {
        AppBaseActivity list = pick("自定义");
        ((EditText) list.findViewById(R.id.help_input)).setText("脚受伤了");
        // A silent terminal still records the sentence but sends no FKI back, so the message can
        // only time out.
        mTerminal.setSilent(true);
        list.findViewById(R.id.send_help_action).performClick();
        AppBaseActivity chat = follow(list);
        View row = rows(chat, R.id.chat_list_view).get(0);
        // Until an acknowledgement or the timeout, the row shows its sending progress.
        assertEquals(View.VISIBLE, row.findViewById(R.id.sending_progress).getVisibility());

        // Eleven silent seconds pass the send timeout. After it, the message is stored with status
        // 1 and the row swaps its progress for the error mark.
        passSeconds(11);
        assertTrue(mTerminal.received().contains("$CCTXA,425636,1,0,脚受伤了"));
        assertEquals(1, stored("425636").get(0).getStatus());
        row = rows(chat, R.id.chat_list_view).get(0);
        assertEquals(View.GONE, row.findViewById(R.id.sending_progress).getVisibility());
        row.findViewById(R.id.send_error).performClick();
        assertEquals("发送超时！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendBeforeTheCardLevelFailsOnScreen() {
        AppBaseActivity list = pick("我很平安");
        // as the status poll's ICA leaves it until the ICI answers
        SysParam.getInstance().mBDICInfo.nLevel = 0;
        list.findViewById(R.id.send_help_action).performClick();
        settle();

        // The refusal shows a failure toast, keeps the list open, starts no chat and stores
        // nothing, so stored returns null rather than an empty list.
        assertEquals("发送失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertNull(stored("425636"));
    }
}
