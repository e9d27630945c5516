/*
 * Checks that the two header icons of a chat each open their call screen for the same contact.
 * Each screen must show the name, the call kind, and the profile photo in its own view, leave the
 * other photo view empty, and finish on end call.
 */
package com.talvavia.whatsmessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.whatsmessage.fakewaUI.FullChatActivity;
import com.talvavia.whatsmessage.fakewaUI.VideoCallActivity;
import com.talvavia.whatsmessage.fakewaUI.VoiceCallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CallScreensTest extends AppTestBase {

    @Test
    public void headerIconsOpenCallScreens() throws Exception {
        String photo = image("ann", 0xff0000);
        FullChatActivity chat = SettingsTest.chat(context, photo).get();
        // The phone icon must start VoiceCallActivity with the photo in call_photo and
        // call_picture left empty. The attachment icon must start VideoCallActivity with those two
        // views the other way round.
        call(chat, chat.phone_imageView, VoiceCallActivity.class, R.string.voice_call, R.id.call_photo, R.id.call_picture);
        call(chat, chat.attachment_imageView, VideoCallActivity.class, R.string.video_call, R.id.call_picture, R.id.call_photo);
    }

    private void call(FullChatActivity chat, View icon, Class<? extends VoiceCallActivity> cls, int kind, int photoId, int otherId) {
        icon.performClick();
        // Reads the Intent the chat just started, then builds the call activity from that Intent,
        // so the extras under test are the real ones.
        Intent i = shadowOf(chat).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        VoiceCallActivity a = Robolectric.buildActivity(cls, i).setup().get();
        assertEquals("Ann", ((TextView) a.findViewById(R.id.call_name)).getText().toString());
        assertEquals(a.getString(kind), ((TextView) a.findViewById(R.id.call_kind)).getText().toString());
        assertEquals(chat.profilePhoto, SettingsTest.path(a.findViewById(photoId)));
        assertNull(((ImageView) a.findViewById(otherId)).getDrawable());
        a.findViewById(R.id.end_call).performClick();
        assertTrue(a.isFinishing());
    }
}
