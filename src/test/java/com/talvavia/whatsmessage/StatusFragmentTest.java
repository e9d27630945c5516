/*
 * Tests adding statuses on the status tab of FakeChatActivity. The test opens the activity at tab
 * position 1 and keeps the StatusFragment's view in root. add() then runs the full flow for each
 * status: picking an image, getting the result back and entering a name in the dialog. Finally the
 * shown list is read through name(), and the JSON the fragment stored under "mystatus" in the
 * "data" preferences is checked against the adds.
 */
package com.talvavia.whatsmessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.whatsmessage.MainFragment.StatusFragment;
import com.talvavia.whatsmessage.Models.StatusData;
import com.talvavia.whatsmessage.Models.otherStatusData;
import com.talvavia.whatsmessage.fakewaUI.FakeChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class StatusFragmentTest extends AppTestBase {
    private FakeChatActivity activity;
    private View root;

    private void add(String path, String name) throws Exception {
        // Keeps successive adds a few milliseconds apart, so any time-based value recorded for
        // them differs.
        Thread.sleep(5);
        root.findViewById(R.id.statusfab).performClick();
        // The floating button must start an image pick for a result; the picked file is then
        // returned as that result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked(path));
        idle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(name);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private String name(int i) {
        RecyclerView rv = root.findViewById(R.id.rvstatuslist);
        // RecyclerView creates child rows only on layout. It is measured by hand at 1080x1920,
        // room enough for both rows, before reading a child.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals(2, rv.getChildCount());
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tv_status_name)).getText().toString();
    }

    @Test
    public void addUpdatesNewestFirst() throws Exception {
        activity = Robolectric.buildActivity(FakeChatActivity.class,
                new Intent(context, FakeChatActivity.class).putExtra("pos", 1)).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof StatusFragment) root = f.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.notProfile).getVisibility());
        String red = image("red", 0xff0000), blue = image("blue", 0x0000ff);
        add(red, "Ann");
        // "Ann " must join the existing Ann group, and the blank name " " must add nothing. Four
        // adds therefore end in two groups: Ann with two images and Bob with one.
        add(blue, "Ann ");
        add(blue, " ");
        add(red, "Bob");
        assertEquals(View.GONE, root.findViewById(R.id.notProfile).getVisibility());
        // The newest group, Bob, is listed first, even though Ann was created earlier.
        assertEquals("Bob", name(0));
        assertEquals("Ann", name(1));
        List<otherStatusData> stored = new Gson().fromJson(context.getSharedPreferences("data", 0)
                .getString("mystatus", ""), new TypeToken<List<otherStatusData>>() {}.getType());
        assertEquals(2, stored.size());
        for (otherStatusData g : stored) {
            List<StatusData> l = g.getDataList();
            // Each group appends in add order, so Ann's last entry is the blue image from the
            // second add, not the red from the first.
            assertEquals(g.getOthername().equals("Ann") ? blue : red, l.get(l.size() - 1).getPath());
            assertEquals(g.getOthername().equals("Ann") ? 2 : 1, l.size());
        }
    }
}
