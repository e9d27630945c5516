/*
 * Checks what ChatPageAdapter and ChatsListAdapter draw for each kind of message, building rows
 * with getView on a null convert view and reading their corner views, top spacer, tick drawables
 * and labels. Messages come from m, and res turns a drawn image back into its R.drawable constant
 * so it can be compared. The first test feeds the chat adapter a fixed list. The second stores
 * messages through Database and rebuilds the chats adapter after each insert.
 */
package com.talvavia.whatsmessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.whatsmessage.Models.MsgResult;
import com.talvavia.whatsmessage.fakeWaAdapter.ChatPageAdapter;
import com.talvavia.whatsmessage.fakeWaAdapter.ChatsListAdapter;
import com.talvavia.whatsmessage.helper.Database;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ChatPageAdapterTest extends AppTestBase {

    private static final int READ = R.drawable.fack_img_msgread, DELIVERED = R.drawable.fack_img_msgdeliverd,
            SENT = R.drawable.fack_img_msgsent;
    /**
     * A bare activity gives both adapters a Context to inflate rows with.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Fills just the field that matches type: text "t" for 0, photo "p" for 1, record "00:16" for
     * 2, leaving the other two null; chatID is 0 and time is "0".
     */
    private static MsgResult m(int type, int from, int status) {
        return new MsgResult(0, type, type == 0 ? "t" : null, type == 1 ? "p" : null, type == 2 ? "00:16" : null, from, "0", status);
    }

    /**
     * Returns the resource ID the ImageView's drawable was created from, so ticks and icons
     * compare as R.drawable constants.
     */
    private static int res(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowKindGroupingAndTicks() {
        // Positions 1 to 7 are checked; row 0 serves only as the neighbour of row 1, and row 1
        // still counts as ungrouped although both are text from sender 0.
        ChatPageAdapter ad = new ChatPageAdapter(act, new ArrayList<>(Arrays.asList(m(0, 0, 0), m(0, 0, 0), m(0, 0, 1),
                m(1, 0, 2), m(1, 1, 0), m(0, 1, 0), m(2, 1, 0), m(2, 0, 1))), null);
        // Both voice rows, 6 and 7, use corner_user_voice, even row 6 from sender 1.
        int[] corner = {R.id.corner_user, R.id.corner_user, R.id.corner_user_photo, R.id.corner_friend_photo,
                R.id.corner_friend, R.id.corner_user_voice, R.id.corner_user_voice};
        // A row whose sender matches the row above is grouped, so its corner turns INVISIBLE and
        // topView GONE; row 4 switches to sender 1 and so shows both.
        boolean[] grouped = {false, true, true, false, true, true, false};
        // On sender 0 rows, status 0, 1 and 2 map to READ, DELIVERED and SENT; sender 1 rows 4 to
        // 6 have no readStatus view, counted here as 0.
        int[] tick = {READ, DELIVERED, SENT, 0, 0, 0, DELIVERED};
        for (int i = 1; i < 8; i++) {
            View r = ad.getView(i, null, null);
            assertEquals(grouped[i - 1] ? View.INVISIBLE : View.VISIBLE, r.findViewById(corner[i - 1]).getVisibility());
            assertEquals(grouped[i - 1] ? View.GONE : View.VISIBLE, r.findViewById(R.id.topView).getVisibility());
            View t = r.findViewById(R.id.readStatus);
            assertEquals(tick[i - 1], t == null ? 0 : res(t));
        }
        // Row 7, a voice note from sender 0, also carries the profile photo and shows its record
        // text as given.
        View voice = ad.getView(7, null, null);
        assertNotNull(voice.findViewById(R.id.voice_my_profile_photo));
        assertEquals("00:16", ((TextView) voice.findViewById(R.id.voice_record_time)).getText().toString());
    }

    @Test
    public void chatsRowShowsLastMessageLabelIconAndTick() {
        Database db = Database.getInstance(context);
        db.createChat("Ann", null, 0, 0, "", "TODAY");
        // Each case holds the message, the expected label, the tick and the type icon, with 0
        // meaning the view is GONE; a photo reads "Photo" with no tick, a voice note shows its
        // record as the label, and status 3 also shows SENT.
        Object[][] cases = {{m(0, 0, 0), "t", READ, 0}, {m(0, 0, 1), "t", DELIVERED, 0}, {m(0, 0, 2), "t", SENT, 0},
                {m(0, 0, 3), "t", SENT, 0}, {m(1, 0, 0), "Photo", 0, R.drawable.fack_img_sentphoto},
                {m(2, 0, 1), "00:16", DELIVERED, R.drawable.fack_img_voice_sub}};
        for (Object[] c : cases) {
            // Every message has time "0", so each new insert becomes the chat's last message.
            db.createMessage(1, (MsgResult) c[0]);
            // A fresh adapter per case makes row 0 read the message just stored.
            View r = new ChatsListAdapter(act, db.getAllProfile()).getView(0, null, null);
            assertEquals(c[1], ((TextView) r.findViewById(R.id.last_message_row)).getText().toString());
            View t = r.findViewById(R.id.readStatus_row), type = r.findViewById(R.id.messageType_row);
            assertEquals(c[2], t.getVisibility() == View.GONE ? 0 : res(t));
            assertEquals(c[3], type.getVisibility() == View.GONE ? 0 : res(type));
        }
        // With 100 chats, row 100 is the empty ad slot: never null, never a reused chat row.
        ChatsListAdapter many = new ChatsListAdapter(act, Collections.nCopies(100, db.getAllProfile().get(0)));
        assertNotNull(many.getView(100, null, null));
        assertNull(many.getView(100, many.getView(0, null, null), null).findViewById(R.id.name_text_row));
    }
}
