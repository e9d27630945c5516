/*
 * Opens each message editor on one stored message and checks what save and delete write back. edit
 * stores a profile and one message at time "1000" with status 2. It reads that message back at
 * index 1, past the blank first entry, and hands it to the editor as the "editMessage" extra.
 * press taps a button by its place in container l: child 0 saves and child 1 deletes. stored gives
 * null once the message is gone.
 */
package com.talvavia.whatsmessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.whatsmessage.Models.MsgResult;
import com.talvavia.whatsmessage.fakewaUI.EditChatMessageActivity;
import com.talvavia.whatsmessage.fakewaUI.EditChatPhotoActivity;
import com.talvavia.whatsmessage.fakewaUI.EditChatVoiceActivity;
import com.talvavia.whatsmessage.helper.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EditMessageTest extends AppTestBase {

    private <T extends Activity> T edit(Class<T> c, int type, String text, String photo, String record, int from) {
        Database db = Database.getInstance(context);
        db.createChat("Ann", null, 0, 0, "", "Today");
        db.createMessage(1, new MsgResult(0, type, text, photo, record, from, "1000", 2));
        MsgResult m = db.getAllMessages(1).get(1);
        return Robolectric.buildActivity(c, new Intent(context, c).putExtra("editMessage", m)).setup().get();
    }

    private static void press(Activity a, int i) {
        ((ViewGroup) a.findViewById(R.id.l)).getChildAt(i).performClick();
        idle();
    }

    private List<Object> stored() {
        List<MsgResult> all = Database.getInstance(context).getAllMessages(1);
        // After a delete only the blank first entry is left, so null marks a removed message.
        if (all.size() < 2) return null;
        MsgResult m = all.get(1);
        return Arrays.asList(m.chatType, m.message, m.photo, m.record, m.from, m.status);
    }

    /**
     * Each tap advances the status, and the drawable is then read back as a resource ID.
     */
    private static int tick(Activity a) {
        a.findViewById(R.id.forward_status).performClick();
        return shadowOf(((ImageView) a.findViewById(R.id.forward_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void textEditorSaves() {
        EditChatMessageActivity a = edit(EditChatMessageActivity.class, 0, "hi", null, null, 1);
        assertEquals("hi", ((EditText) a.findViewById(R.id.messageEditText_edit)).getText().toString());
        ((EditText) a.findViewById(R.id.messageEditText_edit)).setText("hello");
        // The sender toggle flips the stored 1 to 0.
        a.findViewById(R.id.who_sent_toggle).performClick();
        // Starting from stored status 2, the taps cycle read, delivered, sent and back to read, so
        // the saved status is 0.
        assertEquals(R.drawable.fack_img_msgread, tick(a));
        assertEquals(R.drawable.fack_img_msgdeliverd, tick(a));
        assertEquals(R.drawable.fack_img_msgsent, tick(a));
        assertEquals(R.drawable.fack_img_msgread, tick(a));
        // The tap shows the time picker fragment under the tag "Timepickerdialog"; onTimeSet is
        // called on it directly to pick 15:05.
        a.findViewById(R.id.timeTextView).performClick();
        idle();
        a.onTimeSet((com.wdullaer.materialdatetimepicker.time.TimePickerDialog)
                a.getSupportFragmentManager().findFragmentByTag("Timepickerdialog"), 15, 5, 0);
        // The label uses a 12-hour clock without a leading zero, so 15:05 shows as 3:05.
        assertEquals("3:05", ((TextView) a.findViewById(R.id.timeTextView)).getText().toString());
        press(a, 0);
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(0, "hello", null, null, 0, 0), stored());
        // The stored time is epoch milliseconds for today's date at the chosen hour and minute,
        // with seconds at zero.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String t = Database.getInstance(context).getAllMessages(1).get(1).time;
        assertEquals(day + " 15:05:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(t))));
    }

    @Test
    public void blankTextRefusedThenDeleted() {
        EditChatMessageActivity a = edit(EditChatMessageActivity.class, 0, "hi", null, null, 1);
        ((EditText) a.findViewById(R.id.messageEditText_edit)).setText("   ");
        // Whitespace counts as empty, so save shows a toast and the stored message keeps all its
        // old values.
        press(a, 0);
        assertEquals("Please Enter Message !", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(Arrays.asList(0, "hi", null, null, 1, 2), stored());
        // Delete then removes the message and closes the editor.
        press(a, 1);
        assertTrue(a.isFinishing());
        assertNull(stored());
    }

    @Test
    public void photoEditorSaves() throws Exception {
        EditChatPhotoActivity a = edit(EditChatPhotoActivity.class, 1, null, image("old", 0xff), null, 0);
        a.findViewById(R.id.messageImageView_edit).performClick();
        String path = image("new", 0xff00);
        // Answering the picker with a new path replaces the photo; the sender toggle turns 0 into
        // 1, and status stays 2.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(path));
        a.findViewById(R.id.who_sent_toggle).performClick();
        press(a, 0);
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(1, null, path, null, 1, 2), stored());
    }

    @Test
    public void voiceEditorSaves() {
        EditChatVoiceActivity a = edit(EditChatVoiceActivity.class, 2, null, null, "0:15", 1);
        a.findViewById(R.id.recordTimeTextView).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The platform dialog's hour 0 and minute 42 become the record "0:42" once the positive
        // button confirms them; the toggle then turns sender 1 into 0.
        d.updateTime(0, 42);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0:42", ((TextView) a.findViewById(R.id.recordTimeTextView)).getText().toString());
        a.findViewById(R.id.who_sent_toggle).performClick();
        press(a, 0);
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(2, null, null, "0:42", 0, 2), stored());
    }
}
