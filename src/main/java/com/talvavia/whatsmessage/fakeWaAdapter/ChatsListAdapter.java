/*
 * Fills the chat list screen with one row per ChatsResult, showing the name, profile photo, a
 * preview of the newest message, its time, a read tick for outgoing messages and an unread counter
 * for incoming ones. The constructor may insert a placeholder ChatsResult at position 100 for an
 * ad slot, and getItemViewType marks that position so getView returns an empty View there. For
 * each chat row, getView queries Database twice: once for the last message and once for the full
 * message list used by the counter.
 */
package com.talvavia.whatsmessage.fakeWaAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.whatsmessage.Models.ChatsResult;
import com.talvavia.whatsmessage.Models.MsgResult;
import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.Utils.Utils;
import com.talvavia.whatsmessage.helper.Database;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatsListAdapter extends BaseAdapter {
    /**
     * Index at which the ad placeholder is inserted and which getItemViewType treats as the ad
     * slot. Both read this one value, so changing it moves both.
     */
    public static int ITEM_ADS_PLACE = 100;
    private Database db;

    private Activity activity;
    private List<ChatsResult> ChatsList;
    private LayoutInflater inflater;
    private int ITEM_ADS = 1;
    private int ITEM_CHAT = 0;

    /**
     * With 100 or more chats the list is copied, with a placeholder ChatsResult inserted at index
     * 100; below that, the caller's list is used as is. Example: 150 chats give 151 rows, with the
     * placeholder at 100 and the former item 100 at 101.
     */
    public ChatsListAdapter(Activity activity, List<ChatsResult> chatsList) {
        this.activity = activity;
        ChatsList = new ArrayList<ChatsResult>();

        if (chatsList.size() >= ITEM_ADS_PLACE) {

            for (int i = 0; i < chatsList.size(); i++) {
                if (i == ITEM_ADS_PLACE) {

                    // placeholder row for the ad slot
                    ChatsList.add(new ChatsResult(0, "-", "-", 0, 0, 0, "-"));

                }
                ChatsList.add(chatsList.get(i));
            }
            // With exactly 100 chats the loop never reaches i == 100, so the placeholder is
            // appended at the end to keep it at position 100.
            if (chatsList.size() == ITEM_ADS_PLACE) {
                ChatsList.add(new ChatsResult(0, "-", "-", 0, 0, 0, "-"));
            }


        } else {
            ChatsList = chatsList;
        }

        db = Database.getInstance(activity);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return ChatsList.size();
    }

    @Override
    public Object getItem(int position) {
        return ChatsList.get(position);
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 100 is the ad type; with fewer than 100 chats no row reaches it, so every
        // row is a chat.
        if (position == ITEM_ADS_PLACE) {// Advs
            return ITEM_ADS;
        } else {
            return ITEM_CHAT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        int typeView = getItemViewType(position);
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only chat rows are built; the ad slot gets an empty view, never a reused chat row.
        if (typeView == ITEM_CHAT) {
            // A new row is inflated every time rather than filling convertView, so no state from
            // an earlier row carries over.
            vi = inflater.inflate(R.layout.fack_chatslist_adapter, null);
            TextView lastMessageRow = vi.findViewById(R.id.last_message_row);
            TextView timeRow = vi.findViewById(R.id.date_row);
            TextView counter= vi.findViewById(R.id.counter);
            ImageView profile_photo_row_imageview = vi.findViewById(R.id.profile_photo_row_imageview);
            ImageView readStatus_row = vi.findViewById(R.id.readStatus_row);
            ImageView messageType_row = vi.findViewById(R.id.messageType_row);
            TextView nameTextRow = vi.findViewById(R.id.name_text_row);
            nameTextRow.setText(String.valueOf(ChatsList.get(position).getName()));
            // Captures the layout's default text colour before anything changes it, so timeRow can
            // be reset from the green unread colour.
            ColorStateList mycolor=   lastMessageRow.getTextColors(); //default
            MsgResult lastmessage = db.getLastMessage(ChatsList.get(position).getId());
            // count trailing incoming messages
            List<MsgResult> messageList = db.getAllMessages(ChatsList.get(position).getId());

            // Counts back from the newest message while from is 1 and stops at the first message
            // with another value; the loop ends before index 0. Example: from values 0,1,1 give 2,
            // and 0,1,0,1 give 1.
            int countNumber=0;
            for (int i = messageList.size() - 1; i >0; i--) {
                if (messageList.get(i).getFrom() == 1) {
                    countNumber++;
                }else{
                    break;
                }


            }

            // Without a last message, all preview parts are hidden and the time keeps its default
            // colour; the timeRow text is left as the layout sets it.
            if (lastmessage != null) {

                if (lastmessage.getMessage() != null) {
                    lastMessageRow.setVisibility(View.VISIBLE);
                    lastMessageRow.setText(lastmessage.getMessage());
                    // Outgoing previews show a tick and no counter. Status 0 shows read, 1
                    // delivered and 3 sent; any other status leaves the layout's own image.
                    if(lastmessage.getFrom()==0){
                        readStatus_row.setVisibility(View.VISIBLE);
                        counter.setVisibility(View.INVISIBLE);
                        timeRow.setTextColor(mycolor);

                        if(lastmessage.getStatus()==0){
                            readStatus_row.setImageResource(R.drawable.fack_img_msgread);
                        }else if(lastmessage.getStatus()==1){
                            readStatus_row.setImageResource(R.drawable.fack_img_msgdeliverd);
                        }else if(lastmessage.getStatus()==3){
                            readStatus_row.setImageResource(R.drawable.fack_img_msgsent);
                        }


                    }else{
                        readStatus_row.setVisibility(View.GONE);
                        // Incoming previews show the counter only when getIsRead() is 1, with the
                        // count of trailing incoming messages and a green time; otherwise the
                        // counter is hidden and the time keeps its default colour.
                        if(ChatsList.get(position).getIsRead()==1){
                            counter.setVisibility(View.VISIBLE);
                            counter.setText(String.valueOf(countNumber));
                            timeRow.setTextColor(Color.parseColor("#05D364"));
                        }else{
                            counter.setVisibility(View.INVISIBLE);
                            timeRow.setTextColor(mycolor);
                        }

                    }


                    messageType_row.setVisibility(View.GONE);

                } else if (lastmessage.getPhoto() != null) {
                    if(lastmessage.getFrom()==0){
                        readStatus_row.setVisibility(View.VISIBLE);
                        counter.setVisibility(View.INVISIBLE);
                        timeRow.setTextColor(mycolor);

                        if(lastmessage.getStatus()==0){
                            readStatus_row.setImageResource(R.drawable.fack_img_msgread);
                        }else if(lastmessage.getStatus()==1){
                            readStatus_row.setImageResource(R.drawable.fack_img_msgdeliverd);
                        }else if(lastmessage.getStatus()==3){
                            readStatus_row.setImageResource(R.drawable.fack_img_msgsent);
                        }


                    }else{
                        readStatus_row.setVisibility(View.GONE);
                        if(ChatsList.get(position).getIsRead()==1){
                            counter.setVisibility(View.VISIBLE);
                            counter.setText(String.valueOf(countNumber));
                            timeRow.setTextColor(Color.parseColor("#05D364"));
                        }else{
                            counter.setVisibility(View.INVISIBLE);
                            timeRow.setTextColor(mycolor);
                        }

                    }
                    // The preview text becomes the localised image string with a photo icon. The
                    // tick set above is hidden again here, so photo previews never show it,
                    // whoever sent them.
                    messageType_row.setImageResource(R.drawable.fack_img_sentphoto);

                    lastMessageRow.setText(activity.getString(R.string.image));
                    readStatus_row.setVisibility(View.GONE);
                    lastMessageRow.setVisibility(View.VISIBLE);
                    messageType_row.setVisibility(View.VISIBLE);
                } else if (lastmessage.getRecord() != null) {

                    // Voice previews use fack_img_voice_sub for outgoing messages and its _green
                    // variant for incoming ones, and show the record text as the preview.
                    if(lastmessage.getFrom()==0){
                        readStatus_row.setVisibility(View.VISIBLE);
                        counter.setVisibility(View.INVISIBLE);
                        timeRow.setTextColor(mycolor);

                        if(lastmessage.getStatus()==0){
                            readStatus_row.setImageResource(R.drawable.fack_img_msgread);
                        }else if(lastmessage.getStatus()==1){
                            readStatus_row.setImageResource(R.drawable.fack_img_msgdeliverd);
                        }else if(lastmessage.getStatus()==3){
                            readStatus_row.setImageResource(R.drawable.fack_img_msgsent);
                        }

                        messageType_row.setImageResource(R.drawable.fack_img_voice_sub);

                    }else{
                        readStatus_row.setVisibility(View.GONE);
                        if(ChatsList.get(position).getIsRead()==1){
                            counter.setVisibility(View.VISIBLE);
                            counter.setText(String.valueOf(countNumber));
                            timeRow.setTextColor(Color.parseColor("#05D364"));
                        }else{
                            counter.setVisibility(View.INVISIBLE);
                            timeRow.setTextColor(mycolor);
                        }
                        messageType_row.setImageResource(R.drawable.fack_img_voice_sub_green);
                    }

                    lastMessageRow.setText(lastmessage.getRecord());

                } else {
                    lastMessageRow.setText("");
                    lastMessageRow.setVisibility(View.GONE);
                    readStatus_row.setVisibility(View.GONE);
                    messageType_row.setVisibility(View.GONE);
                }
                // The time is read as epoch milliseconds and shown in 12-hour form; a null time
                // leaves the row's time empty.
                if (lastmessage.getTime() != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    String pushDate = sdf.format(new Date(Long.valueOf(lastmessage.getTime())));
                    timeRow.setText(pushDate);
                } else {
                    timeRow.setText("");
                }
            } else {
                lastMessageRow.setText("");
                lastMessageRow.setVisibility(View.GONE);
                readStatus_row.setVisibility(View.GONE);
                messageType_row.setVisibility(View.GONE);
                counter.setVisibility(View.INVISIBLE);
                timeRow.setTextColor(mycolor);
            }

            // Profile photos are decoded through Utils at a requested 100 by 100, smaller than the
            // chat screen's 500; null uses the default drawable.
            if (ChatsList.get(position).getPhoto() != null) {
                profile_photo_row_imageview.setImageBitmap(Utils.decodeSampledBitmapFromResource(ChatsList.get(position).getPhoto(), 100, 100));
            } else {
                profile_photo_row_imageview.setImageResource(R.drawable.fack_img_userprofile);
            }


        } else {
            // The ad slot is a bare View with no children.
            vi = new View(activity);
        }
        return vi;
    }
}
