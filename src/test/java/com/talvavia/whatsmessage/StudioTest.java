/*
 * Covers the screenshot feature end to end. A menu item on FakeChatActivity saves a JPEG of the
 * chat into Downloads without starting any activity. StudioActivity lists that file, and its
 * preview shares it as a content URI. Deleting it from the list removes the file after a confirm
 * dialog. menu() drives each popup item and returns whatever activity it started, and open()
 * checks that intent's target before building the activity.
 */
package com.talvavia.whatsmessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.whatsmessage.fakewaUI.FakeChatActivity;
import com.talvavia.whatsmessage.fakewaUI.PreviewActivity;
import com.talvavia.whatsmessage.fakewaUI.SettingActivity;
import com.talvavia.whatsmessage.fakewaUI.StudioActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudioTest extends AppTestBase {
    private FakeChatActivity home;

    private Intent menu(int item) {
        home.findViewById(R.id.options_imageView).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Advances the main looper 250 ms, so work the menu posts with a delay runs before the
        // started intent is read. If nothing was started, the result is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends android.app.Activity> T open(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void screenshotStudioPreviewShareDelete() throws Exception {
        home = Robolectric.buildActivity(FakeChatActivity.class,
                new Intent(context, FakeChatActivity.class).putExtra("pos", 0)).setup().get();
        assertNull(menu(R.id.takess));
        File[] saved = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS + "/fake whatsapp ss").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // JPEG files begin with the bytes FF D8, so this checks the real encoded image. The
            // NATIVE graphics mode makes the capture produce real data.
            assertEquals(0xff, in.read());
            assertEquals(0xd8, in.read());
        }
        open(SettingActivity.class, menu(R.id.setting));
        StudioActivity studio = open(StudioActivity.class, menu(R.id.screenshot));
        RecyclerView rv = studio.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Exactly one row, the screenshot saved above.
        assertEquals(1, rv.getChildCount());
        rv.getChildAt(0).performClick();
        PreviewActivity preview = open(PreviewActivity.class, shadowOf(studio).getNextStartedActivity());
        preview.findViewById(R.id.displayTxtshare).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT, and the shared file
        // travels as EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.talvavia.whatsmessage.provider", stream.getAuthority());
        // The URI names the same file the screenshot step wrote, under the app's provider
        // authority.
        assertTrue(stream.getPath().endsWith(saved[0].getName()));
        rv.getChildAt(0).findViewById(R.id.imgdisplayingdelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Once the confirm dialog's positive button is pressed, the file is gone from disk and the
        // studio shows its empty-album layout.
        assertFalse(saved[0].exists());
        assertEquals(View.VISIBLE, studio.findViewById(R.id.notalbum_lay).getVisibility());
    }
}
