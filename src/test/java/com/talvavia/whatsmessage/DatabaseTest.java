/*
 * Exercises Database directly. Three profiles are created before each test and get IDs 1 to 3 in
 * creation order, and messages are added through msg. The tests check message and profile
 * ordering, deletes that cascade to messages, field updates, and that MsgResult survives a Parcel
 * round trip.
 */
package com.talvavia.whatsmessage;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.talvavia.whatsmessage.Models.ChatsResult;
import com.talvavia.whatsmessage.Models.MsgResult;
import com.talvavia.whatsmessage.helper.Database;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DatabaseTest extends AppTestBase {
    private Database db;

    @Before
    public void open() {
        db = Database.getInstance(context);
        for (String n : new String[]{"A", "B", "C"}) db.createChat(n, null, 0, 0, "", "Today");
    }

    private void msg(int pid, String text, String time) {
        db.createMessage(pid, new MsgResult(0, 0, text, null, null, 0, time, 0));
    }

    private List<String> texts(int pid) {
        List<String> out = new ArrayList<>();
        for (MsgResult m : db.getAllMessages(pid)) out.add(m.message);
        return out;
    }

    @Test
    public void messageOrderAndLast() {
        msg(1, "a", "2000");
        msg(1, "b", "3000");
        msg(1, "c", "1000");
        msg(1, "d", "2000");
        // getAllMessages begins with a blank entry of chatID 0, then sorts by time: c at 1000,
        // then a and d tied at 2000 in insert order, then b at 3000.
        assertEquals(Arrays.asList("", "c", "a", "d", "b"), texts(1));
        assertEquals(0, db.getAllMessages(1).get(0).chatID);
        // getLastMessage follows insertion, not time: d comes back although b holds the largest
        // time, and a chat with no messages gives null.
        assertEquals("d", db.getLastMessage(1).message);
        assertNull(db.getLastMessage(2));
    }

    @Test
    public void profilesByNewestMessage() {
        msg(1, "a", "3000");
        msg(2, "b", "1000");
        msg(2, "c", "5000");
        List<String> names = new ArrayList<>();
        for (ChatsResult p : db.getAllProfile()) names.add(p.name);
        // Profiles sort by their newest message: B reaches 5000 and A 3000, and C, with no
        // messages, comes last.
        assertEquals(Arrays.asList("B", "A", "C"), names);
    }

    @Test
    public void deleteAndUpdate() {
        msg(1, "a", "1000");
        msg(2, "b", "1000");
        // Deleting profile 1 removes its messages and leaves profile 2's alone; getRowCount then
        // reports 2, matching profiles B and C.
        db.deleteProfile(1);
        assertEquals(Arrays.asList(""), texts(1));
        assertEquals(Arrays.asList("", "b"), texts(2));
        assertEquals(2, db.getRowCount());
        // messageUpdate returns the number of rows changed: 1 for message 2 and 0 for the absent
        // ID 9. Its arguments are ID, type, text, photo, record, sender, time and status.
        assertEquals(1, db.messageUpdate(2, 2, null, null, "0:30", 1, "4000", 1));
        assertEquals(0, db.messageUpdate(9, 2, null, null, "0:30", 1, "4000", 1));
        MsgResult m = db.getMessages(2);
        assertEquals(Arrays.asList(2, null, "0:30", 1, "4000", 1), Arrays.asList(m.chatType, m.message, m.record, m.from, m.time, m.status));
        db.profileUpdate(2, "Bo", "p.png", 1, 0, "hey", "Monday");
        // getProfile returns every column as a string, so 1 and 0 come back as "1" and "0".
        HashMap<String, String> p = db.getProfile(2);
        assertEquals(Arrays.asList("Bo", "p.png", "1", "0", "hey", "Monday"), Arrays.asList(p.get("Name"),
                p.get("Photo"), p.get("isOnline"), p.get("isTyping"), p.get("Status"), p.get("ConcvDate")));
    }

    @Test
    public void msgResultParcels() {
        Parcel parcel = Parcel.obtain();
        new MsgResult(7, 2, "m", "p", "r", 1, "123", 2).writeToParcel(parcel, 0);
        // The read has to start at position 0, where the write began.
        parcel.setDataPosition(0);
        MsgResult m = MsgResult.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList(7, 2, "m", "p", "r", 1, "123", 2),
                Arrays.asList(m.chatID, m.chatType, m.message, m.photo, m.record, m.from, m.time, m.status));
    }
}
