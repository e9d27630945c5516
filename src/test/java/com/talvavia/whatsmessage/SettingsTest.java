/*
 * Exercises chat settings under Robolectric. Most tests seed the Database with one profile through
 * chat(), open FullChatActivity on it, and reach SettingActivity through the options popup. They
 * then use back() to bring the chat back to the front and check that the change shows. row()
 * builds message rows straight from the list adapter, and path() reports which file a shown bitmap
 * was decoded from. The last test checks Utils.decodeSampledBitmapFromResource on its own, with no
 * activity.
 */
package com.talvavia.whatsmessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.whatsmessage.Models.MsgResult;
import com.talvavia.whatsmessage.Utils.Utils;
import com.talvavia.whatsmessage.fakewaUI.AutoChangeProfilePhoto;
import com.talvavia.whatsmessage.fakewaUI.FullChatActivity;
import com.talvavia.whatsmessage.fakewaUI.SettingActivity;
import com.talvavia.whatsmessage.helper.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class SettingsTest extends AppTestBase {

    /** FullChatActivity for a new profile holding msgs, built with the extras ChatFragment sends. */
    static ActivityController<FullChatActivity> chat(Context c, String photo, MsgResult... msgs) {
        Database db = Database.getInstance(c);
        db.createChat("Ann", photo, 0, 0, "Hey there", "Today");
        // The first profile returned is taken to be the one just created, so this needs the
        // database to hold no earlier profile when chat() runs.
        int pid = db.getAllProfile().get(0).getId();
        for (MsgResult m : msgs) db.createMessage(pid, m);
        Intent i = new Intent(c, FullChatActivity.class).putExtra("PID", pid).putExtra("Name", "Ann")
                .putExtra("ProfilePhoto", photo).putExtra("isOnline", 0).putExtra("isTyping", 0).putExtra("Status", "Hey there");
        // setup() takes the activity through create, start and resume, so the list and header are
        // already built when the caller gets the controller.
        ActivityController<FullChatActivity> ctl = Robolectric.buildActivity(FullChatActivity.class, i).setup();
        idle();
        return ctl;
    }

    static View row(FullChatActivity a, int pos) {
        ListView lv = a.findViewById(R.id.chatPage_listView);
        // With a null convertView the adapter inflates a new row on each call, so the result is
        // not the view on screen. Listeners the adapter attaches still work on it, and a second
        // call shows any data changed since.
        return lv.getAdapter().getView(pos, null, lv);
    }

    static String path(ImageView iv) {
        // Robolectric's bitmap shadow keeps the file path a bitmap was decoded from. The cast
        // throws if the view holds anything but a BitmapDrawable.
        return shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    private static MsgResult msg(int type, String text) {
        MsgResult m = new MsgResult();
        m.setChatType(type);
        m.setMessage(text);
        m.setRecord("00:16");
        return m;
    }

    /** Opens the settings from the chat's popup menu "setting". */
    private SettingActivity settings(ActivityController<FullChatActivity> ctl) {
        ctl.get().findViewById(R.id.options_imageView).performClick();
        android.widget.PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.setting));
        // SettingActivity is built as a separate controller from the intent the chat started,
        // while the chat itself stays created, so back() can later bring it to the front again.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(ctl.get()).getNextStartedActivity()).setup().get();
    }

    private static void back(ActivityController<FullChatActivity> ctl) {
        // Stopping and restarting the same chat instance stands in for returning from settings, so
        // whatever the chat reloads on restart or resume picks up the saved value.
        ctl.pause().stop().restart().start().resume();
        idle();
    }

    @Test
    public void wallpaperShowsBehindChat() throws Exception {
        ActivityController<FullChatActivity> ctl = chat(context, null);
        String wall = image("wall", 0x3366ff);
        SettingActivity s = settings(ctl);
        s.findViewById(R.id.chat_wallpaper).performClick();
        // Feeds the picked file to SettingActivity as a successful result of the request its
        // wallpaper click started.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, picked(wall));
        back(ctl);
        assertEquals(wall, path(ctl.get().bgImage));
        s.findViewById(R.id.default_wallpaper).performClick();
        back(ctl);
        // After the reset, the background is decoded from the bundled drawable resource instead of
        // a file.
        assertEquals(R.drawable.fack_img_chatbg, shadowOf(ctl.get().bgImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void textSizeReachesTextRows() {
        ActivityController<FullChatActivity> ctl = chat(context, null, msg(0, "hi"));
        SettingActivity s = settings(ctl);
        // The empty entry comes second and must leave the size at 22, since both passes assert the
        // same 22sp.
        for (String in : new String[]{"22", ""}) {
            s.findViewById(R.id.text_size).performClick();
            MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
            d.getInputEditText().setText(in);
            d.getActionButton(DialogAction.POSITIVE).performClick();
            back(ctl);
            TextView tv = row(ctl.get(), 1).findViewById(R.id.msgTextView);
            // applyDimension turns 22sp into pixels with the test display's metrics; the 0.01
            // delta allows for float rounding.
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, s.getResources().getDisplayMetrics()), tv.getTextSize(), 0.01);
        }
    }

    @Test
    public void myProfilePhotoFromVoiceRow() throws Exception {
        FullChatActivity a = chat(context, null, msg(2, null)).get();
        String me = image("me", 0x00ff00);
        // A cancelled pick must still finish AutoChangeProfilePhoto. Only the OK pass supplies the
        // photo that the freshly built row shows at the end.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            row(a, 1).findViewById(R.id.voice_my_profile_photo).performClick();
            AutoChangeProfilePhoto p = Robolectric.buildActivity(AutoChangeProfilePhoto.class, shadowOf(a).getNextStartedActivity()).setup().get();
            Intent pick = shadowOf(p).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(p).receiveResult(pick, result, picked(me));
            assertTrue(p.isFinishing());
        }
        assertEquals(me, path(row(a, 1).findViewById(R.id.msgPicture)));
    }

    @Test
    public void decodeSamplesDownByPowersOfTwo() throws Exception {
        String img = image("big", 0xffffff);
        assertEquals(16, Utils.decodeSampledBitmapFromResource(img, 16, 16).getWidth());
        // The sampled width stays at or above the request: for 40 the result is 64 rather than 32,
        // because halving once more would fall below 40.
        assertEquals(64, Utils.decodeSampledBitmapFromResource(img, 40, 40).getWidth());
    }
}
