/*
 * Drives FullChatActivity the way a user reaches it: open builds the tabs activity, taps the first
 * row of the chats list and builds the chat screen from the intent that tap started. Helpers type
 * and send, build one row from the list's adapter, or read the stored messages for the open
 * profile. The first stored entry is blank, so real messages start at index 1. Tests cover text,
 * voice and photo messages, the header line, the conversation date, the editors each row opens,
 * sending before the chat's AsyncTask load has run, and the emoji toggle.
 */
package com.talvavia.whatsmessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.whatsmessage.MainFragment.ChatFragment;
import com.talvavia.whatsmessage.Models.MsgResult;
import com.talvavia.whatsmessage.fakewaUI.*;
import com.talvavia.whatsmessage.helper.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class FullChatActivityTest extends AppTestBase {

    private Database db;
    private FakeChatActivity f;
    private FullChatActivity a;

    /** Creates a profile and opens its chat by tapping its row on the Chats tab. */
    private void open() {
        db = Database.getInstance(context);
        db.createChat("Ann", null, 0, 0, "Busy now", "TODAY");
        // Fires the item click for row 0 without a view, which starts the chat screen from f.
        chats().performItemClick(null, 0, 0);
        a = Robolectric.buildActivity(FullChatActivity.class, shadowOf(f).getNextStartedActivity()).setup().get();
        idle();
    }

    private ListView chats() {
        // Builds a fresh tab activity on each call and keeps it in f, so the intent from a tap is
        // read from that instance.
        f = Robolectric.buildActivity(FakeChatActivity.class, new Intent().putExtra("pos", 0)).setup().get();
        idle();
        // Takes the first fragment as the ChatFragment, which holds while "pos" is 0.
        return ((ChatFragment) f.getSupportFragmentManager().getFragments().get(0)).getView().findViewById(R.id.listView);
    }

    private void send(String text) {
        ((TextView) a.findViewById(R.id.messageEditText)).setText(text);
        a.findViewById(R.id.sendButton).performClick();
        // idle lets the work the send posted finish before anything is checked.
        idle();
    }

    private View row(int i) {
        ListView lv = a.findViewById(R.id.chatPage_listView);
        return lv.getAdapter().getView(i, null, lv);
    }

    private List<MsgResult> stored() {
        return db.getAllMessages(a.profileID);
    }

    @Test
    public void textSentAsMeAndAsThem() {
        open();
        // A one-element array lets the anonymous observer count its notifications.
        int[] told = {0};
        ((ListView) a.findViewById(R.id.chatPage_listView)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        send("hi");
        // Tapping the author bubble switches the sender to 1 for the sends that follow.
        a.findViewById(R.id.msgAuthorBubble).performClick();
        send("yo");
        List<MsgResult> m = stored();
        assertEquals("hi", m.get(1).getMessage());
        assertEquals(0, m.get(1).getFrom());
        assertEquals("yo", m.get(2).getMessage());
        assertEquals(1, m.get(2).getFrom());
        // Own messages carry a readStatus tick; the other sender's row has none and shows
        // corner_friend instead.
        assertNotNull(row(1).findViewById(R.id.readStatus));
        assertEquals("hi", ((TextView) row(1).findViewById(R.id.msgTextView)).getText().toString());
        assertNull(row(2).findViewById(R.id.readStatus));
        assertNotNull(row(2).findViewById(R.id.corner_friend));
        // Three rows, the blank entry plus both messages, and the adapter was told of a change
        // once per send.
        assertEquals(3, ((ListView) a.findViewById(R.id.chatPage_listView)).getCount());
        assertEquals(2, told[0]);
    }

    @Test
    public void emptySendAsksWhoSendsTheVoiceNote() {
        open();
        // An empty send opens a dialog asking who sent a voice note; yes stores it from sender 0
        // and r_retry from sender 1, which the loop below checks as 0 then 1.
        for (int id : new int[]{R.id.yes, R.id.r_retry}) {
            a.findViewById(R.id.sendButton).performClick();
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
            idle();
        }
        List<MsgResult> m = stored();
        for (int i = 1; i < 3; i++) {
            assertEquals(2, m.get(i).getChatType());
            // Both voice notes made this way get the record "00:16".
            assertEquals("00:16", m.get(i).getRecord());
            assertEquals(i - 1, m.get(i).getFrom());
        }
    }

    @Test
    public void galleryOrCameraAddsPhoto() throws Exception {
        open();
        String path = image("g", 0x00ff00);
        a.findViewById(R.id.attachment_bottom_imageView).performClick();
        // Delivering a picked path as the result of the attachment intent stores a photo message
        // of type 1 with that path.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked(path));
        idle();
        MsgResult m = stored().get(1);
        assertEquals(1, m.getChatType());
        assertEquals(path, m.getPhoto());
        assertNotNull(row(1).findViewById(R.id.corner_user_photo));
        // The camera opens once its permission, asked for on the tap, is granted.
        a.findViewById(R.id.cameraImageView).performClick();
        // Tapping the camera first asks for the CAMERA permission with request code 210.
        assertEquals(210, shadowOf(a).getLastRequestedPermission().requestCode);
        // Drops any intent the tap queued, so the next read returns the camera intent.
        shadowOf(a).getNextStartedActivity();
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        // The grant is reported by hand, and only after it does the activity start
        // ACTION_IMAGE_CAPTURE.
        a.onRequestPermissionsResult(210, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture result carries no data; the stored photo path is the one kept in the default
        // preferences under "imgpath".
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals(PreferenceManager.getDefaultSharedPreferences(context).getString("imgpath", ""), stored().get(2).getPhoto());
    }

    @Test
    public void messageSentBeforeTheChatLoadsIsKept() {
        db = Database.getInstance(context);
        db.createChat("Ann", null, 0, 0, "Busy now", "TODAY");
        List<Runnable> tasks = new ArrayList<>();
        // Queued AsyncTask runnables are collected in tasks instead of running, so the chat's load
        // cannot happen until after "hi" is sent.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        a = Robolectric.buildActivity(FullChatActivity.class, new Intent(context, FullChatActivity.class)
                .putExtra("PID", 1).putExtra("Name", "Ann").putExtra("Status", "Busy now")).setup().get();
        ((TextView) a.findViewById(R.id.messageEditText)).setText("hi");
        a.findViewById(R.id.sendButton).performClick();
        // size is read again on each pass, so tasks queued by earlier ones also run.
        for (int i = 0; i < tasks.size(); i++) tasks.get(i).run();
        idle();
        assertEquals("hi", stored().get(1).getMessage());
        assertEquals("hi", ((TextView) row(1).findViewById(R.id.msgTextView)).getText().toString());
        // The list shows the blank entry plus "hi", so the message outlived the load that ran
        // after it.
        assertEquals(2, ((ListView) a.findViewById(R.id.chatPage_listView)).getCount());
    }

    @Test
    public void headerShowsTypingOnlineOrStatus() {
        Database.getInstance(context).createChat("Ann", null, 0, 0, "", "TODAY");
        // Typing takes precedence over online, and online over the status text; the status "abc"
        // hides the line altogether.
        assertEquals("typing...", header(1, 1, "Busy now").getText().toString());
        assertEquals("online", header(1, 0, "Busy now").getText().toString());
        assertEquals("Busy now", header(0, 0, "Busy now").getText().toString());
        assertEquals(View.GONE, header(0, 0, "abc").getVisibility());
    }

    /**
     * Builds a chat screen straight from an intent with the given flags and returns its header
     * line.
     */
    private TextView header(int online, int typing, String status) {
        Intent i = new Intent(context, FullChatActivity.class).putExtra("PID", 1).putExtra("Name", "Ann")
                .putExtra("isOnline", online).putExtra("isTyping", typing).putExtra("Status", status);
        return Robolectric.buildActivity(FullChatActivity.class, i).setup().get().findViewById(R.id.lastSeenTextView);
    }

    @Test
    public void changeDateStoresNewDateAndKeepsItOnEmptyInput() {
        open();
        // The second pass submits empty input, and both the stored date and the label keep "1
        // May".
        for (String s : new String[]{"1 May", ""}) {
            a.findViewById(R.id.changeDate).performClick();
            MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
            d.getInputEditText().setText(s);
            d.getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            assertEquals("1 May", db.getConsvDate(a.profileID));
            assertEquals("1 May", ((TextView) a.findViewById(R.id.changeDateTW)).getText().toString());
        }
    }

    @Test
    public void chatsRowShowsLastMessageAndTick() {
        open();
        send("hi");
        ListView lv = chats();
        View r = lv.getAdapter().getView(0, null, lv);
        assertEquals("hi", ((TextView) r.findViewById(R.id.last_message_row)).getText().toString());
        // A message sent from the chat screen is stored with status 0, so the chats row shows the
        // read tick.
        assertEquals(R.drawable.fack_img_msgread, shadowOf(((ImageView) r.findViewById(R.id.readStatus_row)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOnMessageOpensItsEditor() throws Exception {
        open();
        send("hi");
        a.findViewById(R.id.attachment_bottom_imageView).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked(image("e", 0)));
        // An empty send followed by yes adds a voice note, making rows 1 to 3 text, photo and
        // voice.
        send("");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        ListView lv = a.findViewById(R.id.chatPage_listView);
        Class<?>[] editors = {EditChatMessageActivity.class, EditChatPhotoActivity.class, EditChatVoiceActivity.class};
        for (int i = 1; i < 4; i++) {
            // Tapping a row opens the editor for its message type and passes that message as the
            // parcelable "editMessage" extra.
            lv.performItemClick(null, i, i);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(editors[i - 1].getName(), next.getComponent().getClassName());
            assertEquals(stored().get(i).getChatID(), ((MsgResult) next.getParcelableExtra("editMessage")).getChatID());
            // Building each editor from its intent checks that it sets up with the message it was
            // given.
            Robolectric.buildActivity(editors[i - 1].asSubclass(Activity.class), next).setup();
        }
        // Opening the editors leaves the list at four rows.
        assertEquals(4, lv.getAdapter().getCount());
    }

    /** The device's keyboard, already up: says so, upon which EmojiPopup opens its panel. */
    @Implements(InputMethodManager.class)
    public static class ShadowKeyboard extends ShadowInputMethodManager {
        @Implementation
        protected boolean showSoftInput(View view, int flags, ResultReceiver resultReceiver) {
            // The callback reports the keyboard as already shown, and returning true reports the
            // request as accepted.
            resultReceiver.send(InputMethodManager.RESULT_UNCHANGED_SHOWN, null);
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowKeyboard.class)
    public void emojiButtonOpensAndClosesThePanel() {
        open();
        ImageView toggle = a.findViewById(R.id.emojiToggleImageView);
        toggle.performClick();
        idle();
        // The first tap opens the panel and switches the icon to the keyboard; the second closes
        // it and restores the emoji icon.
        assertEquals(R.drawable.fack_img_keyboard, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        idle();
        assertEquals(R.drawable.fack_img_emoji, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }
}
