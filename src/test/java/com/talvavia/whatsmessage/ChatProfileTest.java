/*
 * Drives the chats tab of FakeChatActivity through its UI to create, edit and delete chat
 * profiles, then checks the rows Database holds. Each test starts from the tab opened in
 * openChats. The helpers click the fragment's views, and started reads the next activity that tab
 * launched and builds it from that intent, so a click must come first. After the database changes,
 * resume pauses and resumes the tab so its list is rebuilt before rows are read. profile flattens
 * the first stored profile into one list that a single assertEquals can compare.
 */
package com.talvavia.whatsmessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talvavia.whatsmessage.MainFragment.ChatFragment;
import com.talvavia.whatsmessage.Models.ChatsResult;
import com.talvavia.whatsmessage.Models.MsgResult;
import com.talvavia.whatsmessage.fakewaUI.CreateChatProfileActivity;
import com.talvavia.whatsmessage.fakewaUI.EditProfileActivity;
import com.talvavia.whatsmessage.fakewaUI.FakeChatActivity;
import com.talvavia.whatsmessage.helper.Database;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class ChatProfileTest extends AppTestBase {
    /**
     * The controller is kept so tests can pause and resume this same tab activity.
     */
    private ActivityController<FakeChatActivity> tabs;
    private Database db;

    @Before
    public void openChats() {
        db = Database.getInstance(context);
        // Extra "pos" 0 selects the chats tab; idle lets posted work finish before tests touch the
        // views.
        tabs = Robolectric.buildActivity(FakeChatActivity.class,
                new Intent(context, FakeChatActivity.class).putExtra("pos", 0)).setup();
        idle();
    }

    /**
     * Finds the ChatFragment by type rather than by index, and fails with an AssertionError when
     * none is attached.
     */
    private View chats() {
        for (Object f : tabs.get().getSupportFragmentManager().getFragments())
            if (f instanceof ChatFragment) return ((ChatFragment) f).getView();
        throw new AssertionError();
    }

    private void resume() {
        tabs.pause().resume();
        idle();
    }

    private <T extends Activity> T started(Class<T> c) {
        // Only intents started by the tab activity are read here, so the click leading to this
        // call has to be on the tab's own views.
        Intent i = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private CreateChatProfileActivity create() {
        chats().findViewById(R.id.btn_addchat).performClick();
        return started(CreateChatProfileActivity.class);
    }

    /**
     * Calls the list's long-click listener directly for row 0, skipping touch dispatch, and
     * returns the dialog it shows.
     */
    private Dialog longPress() {
        ListView l = chats().findViewById(R.id.listView);
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private List<Object> profile() {
        ChatsResult p = db.getAllProfile().get(0);
        return Arrays.asList(p.name, p.photo, p.isOnline, p.isTyping, p.status);
    }

    @Test
    public void createdProfileIsStoredAndListed() throws Exception {
        CreateChatProfileActivity a = create();
        type(a, R.id.name_editText, "Ann");
        type(a, R.id.status_editText, "busy");
        a.findViewById(R.id.profile_photo_imageview).performClick();
        // The photo tap starts an activity for result; answering it with this file's path makes
        // the form keep that path, which is then stored unchanged.
        String path = image("ann", 0xff0000);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(path));
        a.findViewById(R.id.typing_switch).performClick();
        a.findViewById(R.id.online_switch).performClick();
        // Tapping typing and then online leaves typing unchecked, which is why the stored profile
        // reads online 1 and typing 0.
        assertFalse(((ToggleButton) a.findViewById(R.id.typing_switch)).isChecked());
        a.findViewById(R.id.txt_save).performClick();
        assertTrue(a.isFinishing());
        // Compared in the order name, photo, isOnline, isTyping, status.
        assertEquals(Arrays.asList("Ann", path, 1, 0, "busy"), profile());
        // Resuming the tab rebuilds its list so row 0 can show the saved name.
        resume();
        ListView l = chats().findViewById(R.id.listView);
        assertEquals("Ann", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.name_text_row)).getText().toString());
    }

    @Test
    public void blankNameIsRefused() {
        CreateChatProfileActivity a = create();
        // A name made only of spaces counts as blank, so save shows a toast, keeps the activity
        // open and stores nothing.
        type(a, R.id.name_editText, "   ");
        a.findViewById(R.id.txt_save).performClick();
        assertEquals("Please Enter Name !", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(db.getAllProfile().isEmpty());
    }

    @Test
    public void editFromLongPress() {
        // The profile starts online with typing off and the date "Today", which the edit below
        // must leave as it is.
        db.createChat("Ann", null, 1, 0, "busy", "Today");
        resume();
        // In the long-press dialog, btn_cancel is the button that opens the profile editor.
        longPress().findViewById(R.id.btn_cancel).performClick();
        EditProfileActivity e = started(EditProfileActivity.class);
        assertEquals("Ann", ((EditText) e.findViewById(R.id.name_editText)).getText().toString());
        type(e, R.id.name_editText, "Bea");
        type(e, R.id.status_editText, "away");
        // Turning typing on clears online, so the saved profile has online 0 and typing 1, and its
        // null photo is kept.
        e.findViewById(R.id.typing_switch).performClick();
        assertFalse(((ToggleButton) e.findViewById(R.id.online_switch)).isChecked());
        e.findViewById(R.id.txt_save).performClick();
        assertTrue(e.isFinishing());
        assertEquals(Arrays.asList("Bea", null, 0, 1, "away"), profile());
        assertEquals("Today", db.getConsvDate(1));
    }

    @Test
    public void deleteTakesMessagesAlong() {
        // Times "2000" and "1000" put the first profile on row 0, since the list sorts by newest
        // message.
        db.createChat("Ann", null, 0, 0, "", "Today");
        db.createChat("Bob", null, 0, 0, "", "Today");
        db.createMessage(1, new MsgResult(0, 0, "a", null, null, 0, "2000", 0));
        db.createMessage(2, new MsgResult(0, 0, "b", null, null, 0, "1000", 0));
        resume();
        // btn_okay deletes the long-pressed profile with its messages; size 1 counts only the
        // blank first entry that getAllMessages returns.
        longPress().findViewById(R.id.btn_okay).performClick();
        assertEquals(1, db.getAllMessages(1).size());
        assertEquals("Bob", db.getAllProfile().get(0).name);
        // Row 0 now holds the second profile, reached without a resume; deleting it from the
        // editor leaves no profiles.
        longPress().findViewById(R.id.btn_cancel).performClick();
        EditProfileActivity e = started(EditProfileActivity.class);
        e.findViewById(R.id.txt_delete).performClick();
        assertTrue(e.isFinishing());
        assertTrue(db.getAllProfile().isEmpty());
        assertEquals(1, db.getAllMessages(2).size());
        resume();
        // With no profiles left, the tab shows its empty-state layout.
        assertEquals(View.VISIBLE, chats().findViewById(R.id.noProfilelayout).getVisibility());
    }
}
