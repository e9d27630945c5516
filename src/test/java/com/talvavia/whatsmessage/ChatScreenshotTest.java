/*
 * Renders a chat screen with real graphics and takes a screenshot from its options menu, checking
 * that exactly one JPEG lands in the screenshot folder under Download. The popup item is fired
 * through its click listener. The main looper is then run 300 ms ahead so work posted with a delay
 * can finish before the folder is listed.
 */
package com.talvavia.whatsmessage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.PopupMenu;

import com.talvavia.whatsmessage.fakewaUI.FullChatActivity;
import com.talvavia.whatsmessage.helper.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;

/**
 * NATIVE graphics mode makes views draw real pixels, giving the screenshot actual content to
 * encode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatScreenshotTest extends AppTestBase {

    @Test
    public void menuSavesScreenshotAsJpeg() {
        Database.getInstance(context).createChat("Ann", null, 1, 0, "", "TODAY");
        FullChatActivity a = Robolectric.buildActivity(FullChatActivity.class, new Intent()
                .putExtra("PID", 1).putExtra("Name", "Ann").putExtra("isOnline", 1)).setup().get();
        a.findViewById(R.id.options_imageView).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.takess));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // File.list returns null when the folder does not exist, which the assertion treats as a
        // failure.
        String[] saved = new File(Environment.getExternalStorageDirectory(), "Download/fake whatsapp ss").list();
        assertTrue(saved != null && saved.length == 1 && saved[0].endsWith(".jpg"));
    }
}
