/*
 * Renders the rows of one chat thread in a ListView from a list of MsgResult records. getView
 * picks a layout from two fields of each message: chatType (0 text, 1 photo, anything else voice)
 * and from (0 uses the fack_your* layouts with a read-status tick, anything else the fack_friend*
 * layouts), and then fills it. Row views are looked up again on every call and kept in instance
 * fields, so showReadStatus acts on the row being built. Position 0 is never drawn as a message;
 * it becomes an invisible placeholder row.
 */
package com.talvavia.whatsmessage.fakeWaAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.whatsmessage.Models.MsgResult;
import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.Utils.Utils;
import com.talvavia.whatsmessage.fakewaUI.AutoChangeProfilePhoto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatPageAdapter extends BaseAdapter {

    /**
     * Backing list, read by index in every method; the constructor stores the caller's reference
     * rather than a copy.
     */
    private List<MsgResult> messageList;
    private LayoutInflater inflater;
    /**
     * These view fields hold only the views of the row most recently built by getView. Each branch
     * reassigns them before use, and showReadStatus reads readStatus from here, so it must run
     * after that assignment.
     */
    private TextView messageTW;
    private TextView timeTW;
    private ImageView msgPicture;
    private TextView recordVoice;
    public Activity activity;
    private ImageView corner_user;
    private ImageView corner_record;
    private ImageView corner_friend;
    private ImageView readStatus;
    /**
     * Default preferences of the activity, read on each text row for the textSize setting.
     */
    private SharedPreferences sharedPreferences;
    private View topView;
    /**
     * Image path for the friend's profile picture in incoming voice rows; null falls back to the
     * default drawable.
     */
    private String profilePhoto;

    public ChatPageAdapter(Activity activity, List<MsgResult> messageList,String photoPath) {
        this.activity = activity;
        this.messageList = messageList;
        this.profilePhoto = photoPath;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Maps status to a tick image on the current row: 0 gives the read icon, 1 the delivered icon,
     * and every other value the sent icon. It needs readStatus to point at this row's view, so
     * only the outgoing branches call it.
     */
    private void showReadStatus(int position) {

        if (messageList.get(position).getStatus() == 0) {
            readStatus.setImageResource(R.drawable.fack_img_msgread);
        } else if (messageList.get(position).getStatus() == 1) {
            readStatus.setImageResource(R.drawable.fack_img_msgdeliverd);
        } else {
            readStatus.setImageResource(R.drawable.fack_img_msgsent);
        }

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // The inflater is fetched once and then reused; convertView is never reused, so each call
        // inflates a new row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // the first row is an invisible placeholder
        if (position == 0) {
            // Built from the outgoing text layout but made invisible with its top gap removed, so
            // whatever message sits at index 0 takes up space but is never shown.
            vi = inflater.inflate(R.layout.fack_yourchatmessage, null);
            LinearLayout root = vi.findViewById(R.id.rootRL);
            root.setVisibility(View.INVISIBLE);
            topView = vi.findViewById(R.id.topView);
            topView.setVisibility(View.GONE);
            return vi;
        }
        // There is one branch per type and sender; messageTW is bound only for text rows, and
        // msgPicture only for photo and voice rows.
        if (messageList.get(position).getChatType() == 0) {
            if (messageList.get(position).getFrom() == 0) {
                vi = inflater.inflate(R.layout.fack_yourchatmessage, null);
                messageTW = vi.findViewById(R.id.msgTextView);
                timeTW = vi.findViewById(R.id.timeTextView);
                corner_user = vi.findViewById(R.id.corner_user);
                readStatus = vi.findViewById(R.id.readStatus);
                topView = vi.findViewById(R.id.topView);

                // Grouping: from position 2 on, a message from the same sender as the one above
                // hides its bubble corner and drops the top spacer. Position 1 always shows both,
                // because position 0 is the placeholder. Example: from values 0,1,1,0 at positions
                // 0 to 3 give position 2 a hidden corner and position 3 a shown one.
                if (position > 1) {
                    if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {

                        corner_user.setVisibility(View.INVISIBLE);
                        topView.setVisibility(View.GONE);
                    } else {
                        corner_user.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }

                } else {
                    corner_user.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                }

                showReadStatus(position);
            } else {
                vi = inflater.inflate(R.layout.fack_friendchatmessage, null);
                messageTW = vi.findViewById(R.id.msgTextView);
                timeTW = vi.findViewById(R.id.timeTextView);
                corner_friend = vi.findViewById(R.id.corner_friend);
                topView = vi.findViewById(R.id.topView);
                if (position > 1) {
                    if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {
                        corner_friend.setVisibility(View.INVISIBLE);
                        topView.setVisibility(View.GONE);
                    } else {
                        corner_friend.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }

                } else {
                    corner_friend.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                }

            }


            // textSize is stored as a string, and empty means 16. setTextSize(float) takes scaled
            // pixels, and a value that Float.valueOf cannot parse throws NumberFormatException.
            if (Utils.getData(sharedPreferences, "textSize").isEmpty()) {
                messageTW.setTextSize(16);
            } else {
                messageTW.setTextSize(Float.valueOf(Utils.getData(sharedPreferences, "textSize")));
            }

            messageTW.setText(messageList.get(position).getMessage());
        } else if (messageList.get(position).getChatType() == 1) {
            if (messageList.get(position).getFrom() == 0) {
                vi = inflater.inflate(R.layout.fack_yourchatphoto, null);
                msgPicture = vi.findViewById(R.id.msgPicture);
                timeTW = vi.findViewById(R.id.timeTextView);
                corner_user = vi.findViewById(R.id.corner_user_photo);
                readStatus = vi.findViewById(R.id.readStatus);
                topView = vi.findViewById(R.id.topView);

                if (position > 1) {
                    if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {

                        corner_user.setVisibility(View.INVISIBLE);
                        topView.setVisibility(View.GONE);
                    } else {
                        corner_user.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }

                } else {
                    corner_user.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                }

                showReadStatus(position);
            } else {
                vi = inflater.inflate(R.layout.fack_friendchatphoto, null);
                msgPicture = vi.findViewById(R.id.msgPicture);
                timeTW = vi.findViewById(R.id.timeTextView);
                corner_friend = vi.findViewById(R.id.corner_friend_photo);
                topView = vi.findViewById(R.id.topView);
                if (position > 1) {
                    if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {
                        corner_friend.setVisibility(View.INVISIBLE);
                        topView.setVisibility(View.GONE);
                    } else {
                        corner_friend.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }

                } else {
                    corner_friend.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                }

            }


            // The photo path is decoded through Utils with a requested size of 500 by 500, the
            // same for both senders.
            msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(messageList.get(position).getPhoto(), 500, 500));
        } else {
            if (messageList.get(position).getFrom() == 0) {
                vi = inflater.inflate(R.layout.fack_yourchatvoice, null);
                msgPicture = vi.findViewById(R.id.msgPicture);
                timeTW = vi.findViewById(R.id.timeTextView);
                recordVoice = vi.findViewById(R.id.voice_record_time);
                corner_record = vi.findViewById(R.id.corner_user_voice);
                readStatus = vi.findViewById(R.id.readStatus);
                topView = vi.findViewById(R.id.topView);

                if (position > 1) {
                    if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {

                        corner_record.setVisibility(View.INVISIBLE);
                        topView.setVisibility(View.GONE);

                    } else {
                        corner_record.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }

                } else {
                    corner_record.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                }

                showReadStatus(position);

                // Outgoing voice rows show the user's own profile picture from preferences; an
                // empty string falls back to the default drawable.
                String myPP=Utils.getMyPP(PreferenceManager.getDefaultSharedPreferences(activity));

                if(myPP.equals("")){
                    msgPicture.setImageResource(R.drawable.fack_img_userprofile);
                }else{
                    msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(myPP, 500, 500));
                }

                RelativeLayout profile_photo = vi.findViewById(R.id.voice_my_profile_photo);
                // Tapping the profile picture in an outgoing voice row opens
                // AutoChangeProfilePhoto from the hosting activity.
                profile_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        activity.startActivity(new Intent(activity, AutoChangeProfilePhoto.class));

                    }
                });

            } else {
                vi = inflater.inflate(R.layout.fack_friendchatvoice, null);
                msgPicture = vi.findViewById(R.id.msgPicture);
                timeTW = vi.findViewById(R.id.timeTextView);
                recordVoice = vi.findViewById(R.id.voice_record_time);
                corner_record = vi.findViewById(R.id.corner_user_voice);
                topView = vi.findViewById(R.id.topView);

                if (position > 1) {
                    if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {
                        corner_record.setVisibility(View.INVISIBLE);
                        topView.setVisibility(View.GONE);

                    } else {
                        corner_record.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }

                } else {
                    corner_record.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                }

                // Incoming voice rows use the photo path given to the constructor instead of a
                // preference.
                if(profilePhoto!=null){
                    msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 500, 500));
                }else{
                    msgPicture.setImageResource(R.drawable.fack_img_userprofile);
                }

            }


            // recordVoice was set in whichever voice branch ran, so this line serves both senders.
            recordVoice.setText(messageList.get(position).getRecord());

            // Logs the record text at warn level under the tag msgt for every voice row built.
            Log.w("msgt", "2 " + messageList.get(position).getRecord());
        }

        // The message time goes through Long.valueOf and is read as epoch milliseconds. It is
        // shown in 12-hour form with the default locale and time zone; for example, a local time
        // of 13:05 gives 01:05 PM.
        timeTW.setText(new SimpleDateFormat("hh:mm aa").format(new Date(Long.valueOf(messageList.get(position).getTime()))));

        return vi;
    }
}
