/*
 * Checks the start screen. With storage and camera permissions granted, it asks for nothing, and
 * each of its three entries opens FakeChatActivity on the matching tab. Without those grants, it
 * asks for all three permissions in one request.
 */
package com.talvavia.whatsmessage;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.talvavia.whatsmessage.fakewaUI.FakeChatActivity;
import com.talvavia.whatsmessage.fakewaUI.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    @Test
    public void entriesOpenTheirTab() {
        shadowOf((android.app.Application) context).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getLastRequestedPermission());
        // fakechat, fakestatus and fakecall map to pos 0, 1 and 2, which travel as the "pos" extra
        // and come back as the pager's current item.
        int[] ids = {R.id.fakechat, R.id.fakestatus, R.id.fakecall};
        for (int pos = 0; pos < 3; pos++) {
            main.findViewById(ids[pos]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(FakeChatActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(pos, next.getIntExtra("pos", -1));
            FakeChatActivity tabs = Robolectric.buildActivity(FakeChatActivity.class, next).setup().get();
            idle();
            assertEquals(pos, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());
        }
    }

    @Test
    public void asksForMissingPermissions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The one request lists read storage, write storage and camera, in that order.
        assertEquals(Arrays.asList(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }
}
