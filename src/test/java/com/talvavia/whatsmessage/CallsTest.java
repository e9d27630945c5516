/*
 * Exercises the Calls tab of FakeChatActivity, opened with extra "pos" 2. The tests cover adding a
 * call through NewCallsActivity, selecting and deleting calls, and the adapter's row binding.
 * Calls are checked as JSON under key "mycall" in the "data" preferences. Pausing and resuming the
 * activity makes the tab reload that JSON.
 */
package com.talvavia.whatsmessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvavia.whatsmessage.MainFragment.CallFragment;
import com.talvavia.whatsmessage.Models.CallData;
import com.talvavia.whatsmessage.fakeWaAdapter.CallAdapter;
import com.talvavia.whatsmessage.fakewaUI.FakeChatActivity;
import com.talvavia.whatsmessage.fakewaUI.NewCallsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class CallsTest extends AppTestBase {
    private ActivityController<FakeChatActivity> tab;
    private View root;

    private void open() {
        // The "pos" extra of 2 selects the Calls tab. The loop then keeps the root view of
        // whichever fragment is a CallFragment.
        tab = Robolectric.buildActivity(FakeChatActivity.class,
                new Intent(context, FakeChatActivity.class).putExtra("pos", 2)).setup();
        for (Fragment f : tab.get().getSupportFragmentManager().getFragments())
            if (f instanceof CallFragment) root = f.getView();
    }

    private View v(int id) {
        return root.findViewById(id);
    }

    private View row(int i) {
        RecyclerView rv = (RecyclerView) v(R.id.rvcalllist);
        // A RecyclerView creates no child rows until it is measured and laid out, so without these
        // two steps getChildAt would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        // Returns the drawable resource id an ImageView was created from, so icons can be compared
        // by resource.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String stored() {
        return context.getSharedPreferences("data", 0).getString("mycall", "");
    }

    private void click(View a, int id, String toast) {
        // Idling the main looper lets posted work and toasts run before the latest toast is
        // checked.
        a.findViewById(id).performClick();
        idle();
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addCallFromCallsTab() {
        open();
        assertEquals(View.VISIBLE, v(R.id.notProfile).getVisibility());
        click(v(R.id.callfab), R.id.callfab, null);
        Intent next = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(NewCallsActivity.class.getName(), next.getComponent().getClassName());
        NewCallsActivity form = Robolectric.buildActivity(NewCallsActivity.class, next).setup().get();
        View f = form.getWindow().getDecorView();
        // Saving is refused in order: name first, then time, then date, each with its own toast.
        // Nothing is stored until all three are set.
        click(f, R.id.sb_s, "Please enter name...");
        ((TextView) f.findViewById(R.id.et_user_name)).setText(" Ann ");
        click(f, R.id.sb_s, "Please enter time...");
        click(f, R.id.stv_time, null);
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 9, minute 5 must be stored zero-padded as "09:05".
        t.updateTime(9, 5);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(f, R.id.sb_s, "Please enter date...");
        assertEquals("", stored());
        click(f, R.id.stv_date, null);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 1 means February. The call must be stored
        // day/month/year as "5/2/2024".
        d.updateDate(2024, 1, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One click on each toggle must store anscall 1 and calltype 1 in the JSON below. The name
        // " Ann " must be stored trimmed.
        click(f, R.id.stv_is_answer_or_call, null);
        click(f, R.id.stv_is_regular_or_video_call, null);
        click(f, R.id.sb_s, "success");
        assertTrue(form.isFinishing());
        assertEquals("[{\"name\":\"Ann\",\"count\":\"1\",\"profileurl\":\"\",\"date\":\"5/2/2024\",\"time\":\"09:05\","
                + "\"anscall\":1,\"calltype\":1}]", stored());
        // The tab shows the new call only after pause and resume make it reload the stored list.
        tab.pause().resume();
        idle();
        assertEquals(View.GONE, v(R.id.notProfile).getVisibility());
        View r = row(0);
        assertEquals("Ann", text(r, R.id.tv_status_settings_name));
        // A count of "1" shows no count text. adapterCountAndIcons checks that "3" shows " (3)".
        assertEquals("", text(r, R.id.tv_count));
        assertEquals(" 5/2/2024, 09:05", text(r, R.id.tv_time));
        // anscall 1 must show the incoming-call icon, and calltype 1 must show the video icon.
        assertEquals(R.drawable.fack_call_inc, icon(r, R.id.iv_call_type));
        assertEquals(R.drawable.fack_ic_groupcall_video, icon(r, R.id.iv_phone_type));
    }

    @Test
    public void selectAndDelete() {
        open();
        // With no calls, the delete button only shows a toast and the delete bar stays hidden.
        click(v(R.id.miniFabfordelete), R.id.miniFabfordelete, "Please add Call List... ");
        assertEquals(View.GONE, v(R.id.delete_lay).getVisibility());
        String[] names = {"A", "B", "C"};
        CallData[] calls = new CallData[3];
        for (int i = 0; i < 3; i++) calls[i] = new CallData(names[i], "", 0, 0, "10:00", "1/1/2024", "1");
        context.getSharedPreferences("data", 0).edit().putString("mycall", new Gson().toJson(calls)).commit();
        tab.pause().resume();
        // Entering selection mode must show the delete bar and a selection circle on every row.
        click(v(R.id.miniFabfordelete), R.id.miniFabfordelete, null);
        assertEquals(View.VISIBLE, v(R.id.delete_lay).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.selection).getVisibility());
        // Clicking rows 0 and 2 selects A and C, leaving B unselected.
        row(0).performClick();
        row(2).performClick();
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.selected).getVisibility());
        // A row reused for an unselected call shows no tick, and shows it again back on A.
        CallAdapter adapter = (CallAdapter) ((RecyclerView) v(R.id.rvcalllist)).getAdapter();
        CallAdapter.ViewHolder h = (CallAdapter.ViewHolder) ((RecyclerView) v(R.id.rvcalllist)).getChildViewHolder(row(0));
        // Binding row 0's holder to position 1 checks that a reused holder resets the tick for an
        // unselected call.
        adapter.onBindViewHolder(h, 1);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.selected).getVisibility());
        adapter.onBindViewHolder(h, 0);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.selected).getVisibility());
        click(v(R.id.delete_img), R.id.delete_img, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.btn_okay));
        // Cancel closes the dialog and must leave the stored list unchanged.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(new Gson().toJson(calls), stored());
        click(v(R.id.delete_img), R.id.delete_img, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_okay).performClick();
        idle();
        // Only B, the unselected call, must remain stored. The tab must then leave selection mode.
        assertEquals(new Gson().toJson(Arrays.asList(calls[1])), stored());
        assertEquals(View.GONE, v(R.id.delete_lay).getVisibility());
        assertEquals("B", text(row(0), R.id.tv_status_settings_name));
        assertEquals(View.GONE, row(0).findViewById(R.id.selection).getVisibility());
        // A long press, then the finger lifted: the row stays selected.
        View b = row(0);
        long t = SystemClock.uptimeMillis();
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling for the long-press timeout lets the view's long-press callback fire before the
        // finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        // Lifting the finger after the long press must not toggle the selection made by the long
        // press.
        b.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertTrue(CallAdapter.flagselection);
        assertEquals(View.VISIBLE, v(R.id.delete_lay).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.selected).getVisibility());
    }

    @Test
    public void adapterCountAndIcons() {
        // Three calls with different int fields and counts. The expected call-type icon for each
        // index is in types.
        CallAdapter a = new CallAdapter(context, Arrays.asList(new CallData("x", "", 0, 0, "", "", "1"),
                new CallData("y", "", 2, 5, "", "", "1"), new CallData("z", "", 7, 0, "", "", "3")), null);
        int[] types = {R.drawable.fack_call_out, R.drawable.fack_call_missed, R.drawable.fack_call_out};
        // One holder, reused as a scrolling RecyclerView does: the last row with a count first.
        CallAdapter.ViewHolder h = a.onCreateViewHolder(new FrameLayout(context), 0);
        // Binding in reverse order on a single holder means any field not reset from the previous
        // bind would fail the checks.
        for (int i = 2; i >= 0; i--) {
            a.onBindViewHolder(h, i);
            assertEquals(i == 2 ? " (3)" : "", text(h.itemView, R.id.tv_count));
            // Only the last row, index 2 of 3, must hide its divider line.
            assertEquals(i == 2 ? View.GONE : View.VISIBLE, h.itemView.findViewById(R.id.line).getVisibility());
            assertEquals(types[i], icon(h.itemView, R.id.iv_call_type));
            assertEquals(R.drawable.fack_ic_groupcall_voice, icon(h.itemView, R.id.iv_phone_type));
        }
    }
}
