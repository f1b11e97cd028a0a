/*
 * Drives the chat screen for the help number 425636, opened from help home's message tab, and
 * checks how incoming, sent, failed, resent and deleted messages show in its list and in storage.
 * Each test acts through the screen's views or its long-press popup menu. It advances the clock
 * with settle or passSeconds so the terminal's answers and the send button's countdown run, then
 * reads the rows back. Sent messages use the left layout and incoming ones the right; a stored
 * status of 0 marks a sent message.
 */
package com.drararia.traveltoxinjiang.help.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.help.SmsTestCase;
import com.drararia.traveltoxinjiang.help.service.Communication;
import com.drararia.traveltoxinjiang.help.service.MyDBDao;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HelpChatContentFragmentTest extends SmsTestCase {

    /** Opens the chat with 425636 from help home. */
    private AppBaseActivity openChat() {
        mHome.findViewById(R.id.message_tab).performClick();
        return follow(mHome);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Long-presses the row's message and picks the popup menu entry with the title. */
    private static void longPress(View row, int id, String title) {
        row.findViewById(id).performLongClick();
        // The menu comes up as a popup window, not a dialog, so the application shadow's latest
        // popup is read. Its content is either the list itself or a layout holding it under
        // android.R.id.list, and both shapes are handled.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView menu = content instanceof ListView ? (ListView) content : (ListView) content.findViewById(android.R.id.list);
        // Every entry whose title matches is clicked, with no stop at the first; a title that
        // matches nothing clicks nothing.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
                menu.performItemClick(null, i, i);
            }
        }
        // Runs the work the picked entry posted, such as the resend or the deletion, before the
        // caller reads rows or storage.
        settle();
    }

    @Test
    public void incomingMessageShowsInTheOpenChatWithNoHistory() {
        AppBaseActivity chat = openChat();
        // Opening a chat that has no stored messages shows this toast.
        assertEquals("聊天记录为空!", ShadowToast.getTextOfLatestToast());

        // The terminal delivers a message from 425636, and settle lets it reach the chat that is
        // already open, with no reopening.
        mTerminal.sendTxr(425636, "你好");
        settle();
        View row = rows(chat, R.id.chat_list_view).get(0);
        // Incoming messages use the right layout and hide the left one; the sent message in the
        // next test does the opposite.
        assertEquals(View.VISIBLE, row.findViewById(R.id.right_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.leftLayout).getVisibility());
        assertEquals("你好", text(row, R.id.right_textinfo));
    }

    @Test
    public void sentMessageIsMarkedSentAndTheButtonCountsDown() {
        AppBaseActivity chat = openChat();
        Button send = (Button) chat.findViewById(R.id.send_chat_action);
        waitForSlot(send);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("平安");
        send.performClick();
        // Two seconds let the terminal receive the TXA sentence and answer it, which clears the
        // row's progress.
        passSeconds(2);

        assertTrue(mTerminal.received().contains("$CCTXA,425636,1,0,平安"));
        // The button now shows the remaining wait as a number from 10 to 59 followed by 秒, so the
        // exact count after two seconds does not matter.
        assertTrue(send.getText().toString().matches("[1-5][0-9]秒"));
        View row = rows(chat, R.id.chat_list_view).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.leftLayout).getVisibility());
        assertEquals("平安", text(row, R.id.left_textinfo));
        assertEquals(View.GONE, row.findViewById(R.id.sending_progress).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.send_error).getVisibility());
        // Status 0 is stored for a sent message, against 1 for the timed-out one in
        // HelpContentListFragmentTest.
        assertEquals(0, stored("425636").get(0).getStatus());
    }

    @Test
    public void aLeftChatStopsItsCountdown() {
        mHome.findViewById(R.id.message_tab).performClick();
        // Built through a controller instead of openChat so the test can later pause, stop and
        // destroy the chat; started(mHome) supplies the intent for buildActivity.
        ActivityController<AppBaseActivity> chat = Robolectric.buildActivity(AppBaseActivity.class, started(mHome)).setup();
        settle();
        Button send = (Button) chat.get().findViewById(R.id.send_chat_action);
        waitForSlot(send);
        ((EditText) chat.get().findViewById(R.id.chat_input)).setText("平安");
        send.performClick();
        passSeconds(2);
        // The countdown text is captured before the chat is destroyed.
        String shown = send.getText().toString();
        chat.pause().stop().destroy();

        // Three more seconds would change a running countdown, so an unchanged text shows that
        // destroying the chat stopped it.
        passSeconds(3);
        assertEquals(shown, send.getText().toString());
    }

    @Test
    public void failedMessageIsResentAndMessagesAreDeleted() {
        // a help message that timed out, as the help messages screen stores it
        MyDBDao dao = new MyDBDao(RuntimeEnvironment.getApplication());
        dao.openDataBase();
        dao.insertData(new Communication(0, "654321", "我的北斗设备", "425636", "425636", false,
                System.currentTimeMillis(), "", "请求救援", 1, 1));
        dao.closeDataBase();
        // The chat opens only after the insert, so it loads the failed message as its only row.
        AppBaseActivity chat = openChat();
        View failed = rows(chat, R.id.chat_list_view).get(0);
        // The error mark of a timed-out message explains itself with a toast when tapped.
        failed.findViewById(R.id.send_error).performClick();
        assertEquals("发送超时！", ShadowToast.getTextOfLatestToast());

        // Resending keeps the failed row and appends the resent message as a new row, which is why
        // two rows follow.
        longPress(failed, R.id.send_content_ll, "重新发送");
        passSeconds(1);
        assertTrue(mTerminal.received().contains("$CCTXA,425636,1,0,请求救援"));
        List<View> rows = rows(chat, R.id.chat_list_view);
        assertEquals(2, rows.size());
        assertEquals("请求救援", text(rows.get(1), R.id.left_textinfo));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.send_error).getVisibility());

        // Deleting the failed first row also removes it from storage: only the resent message,
        // with status 0, is left.
        longPress(rows.get(0), R.id.send_content_ll, "删除");
        List<Communication> left = stored("425636");
        assertEquals(1, left.size());
        assertEquals(0, left.get(0).getStatus());
        assertEquals(1, rows(chat, R.id.chat_list_view).size());

        // Deleting the last remaining message finishes the chat screen.
        longPress(rows(chat, R.id.chat_list_view).get(0), R.id.send_content_ll, "删除");
        assertTrue(chat.isFinishing());
    }
}
