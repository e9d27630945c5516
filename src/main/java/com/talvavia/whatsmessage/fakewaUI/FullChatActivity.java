/*
 * Shows one stored conversation as a chat screen and lets the user add, edit and capture messages.
 * onCreate reads the profile from the launching intent and wires the header, the input bar and the
 * emoji popup. Each onResume reloads the messages from Database on an AsyncTask before binding
 * ChatPageAdapter. Sending builds a MsgResult from the input state (text, photo path or voice
 * note) with the author held in nextMessageAuthor, saves it on a second AsyncTask and appends it
 * to messagesList. Photos come from the gallery (request code 1) or the camera (request code 2),
 * and both finish in onActivityResult; several click handlers also restart a 40-second window kept
 * in datecount.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.whatsmessage.AdAdmob;
import com.talvavia.whatsmessage.Models.MsgResult;
import com.talvavia.whatsmessage.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.talvavia.whatsmessage.Utils.PageTransformer;
import com.talvavia.whatsmessage.Utils.Utils;
import com.talvavia.whatsmessage.fakeWaAdapter.ChatPageAdapter;
import com.talvavia.whatsmessage.helper.Database;
import com.vanniktech.emoji.EmojiImageView;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/*
    Chat Page activity.
 */
public class FullChatActivity extends AppCompatActivity {

    /**
     * Static, so every instance of this activity shares it; cameraintent sets it back to 0 before
     * each camera launch.
     */
    public static int pictureState = 0;
    public ChatPageAdapter adapter;
    // Current conversation data, used to display chat conversation.
    public List<MsgResult> messagesList;
    ListView chatPage_listView;
    EmojiPopup emojiPopup;
    AppCompatImageView emojiToggleIW;
    ViewGroup rootView;
    EditText messageEditText;
    CircleImageView circleImageView;
    RelativeLayout titleLayout;
    public ImageView attachment_imageView, phone_imageView, sendButton, msgAuthorBubble, attachImageView, bgImage;
    public ImageView cameraImageView;
    public TextView topDateTW;
    /**
     * Author given to the next message: 0 goes with the sent bubble and 1 with the received one,
     * as setNextMessageAuthor and the voice dialog set it. sendFunc stores it through setFrom.
     */
    int nextMessageAuthor = 0;
    /**
     * Holds 1 while the input field has text and 0 while it is empty; sendButton uses it to choose
     * between sending the text at once and asking about a voice note.
     */
    private Integer hasText = 0;
    public Database db;
    public String selectedImagePath;
    /**
     * datecount marks the start of a 40-second window that several handlers compare against;
     * currentDate holds the moment of the latest check.
     */
    Date datecount, currentDate;
    /**
     * Scratch values shared by every handler that runs the window check: the elapsed milliseconds
     * since datecount and the same span in whole seconds.
     */
    long diffInMs, diffInSec;

    /**
     * File the camera is told to write to, set by cameraintent. onActivityResult reads the path
     * back from preferences, not from this field.
     */
    File currentPathToPictureTaken;
    public SharedPreferences sharedPreferences; // shared to store chat background.
    /**
     * Suffix for the next camera file name, drawn again on each cameraintent call.
     */
    int randomNumber;

    // Some information about the conversation.
    public int profileID;
    public String profilePhoto;
    public String name;
    public String status;
    /**
     * isOnline and isTyping mean true only when they equal 1; any other value counts as false in
     * the header logic below.
     */
    public int isOnline;
    public int isTyping;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each lookup returns null.
        setContentView(R.layout.fack_fullchat_activity);
        new AdAdmob(this);
        AdAdmob.FullscreenAd_Counter(this);
        // Starts the 40-second window at creation time, so clicks in the first 40 seconds leave it
        // unchanged.
        datecount =new Date();



        // Instantiate emoji library provider.
        EmojiManager.install(new IosEmojiProvider());

        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
        findViewById(R.id.options_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is anchored to the options icon and its menu comes from the menu
                // resource; only the settings and screenshot items do anything.
                PopupMenu popup = new PopupMenu(FullChatActivity.this.getApplicationContext(),findViewById(R.id.options_imageView));
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.fack_mainpoupmenu2, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.setting:

                                // Settings open in both branches; the branch only decides whether
                                // the window restarts. Example: datecount set 10 s ago gives
                                // diffInSec 10 and the window stays, while 45 s ago gives 45 and
                                // datecount moves to now.
                                currentDate =new Date();
                                diffInMs = currentDate.getTime() - datecount.getTime();
                                diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

                                if (diffInSec>=40 ){
                                    startActivity(new Intent(FullChatActivity.this, SettingActivity.class));
                                    datecount =new Date();
                                }
                                else {
                                    startActivity(new Intent(FullChatActivity.this, SettingActivity.class));
                                }
                                return true;
                            case R.id.takess:
                                // The screenshot is only scheduled here; the capture runs 200 ms
                                // later on the main thread, after the menu has been dismissed.
                                takeScreenshot();
                                popup.dismiss();
                                return true;

                            // Any other item is still reported as handled, so nothing else
                            // processes it.
                            default:
                                return true;
                        }
                    }
                });

                popup.show();
            }
        });


        circleImageView             = findViewById(R.id.userPicture);
        titleLayout                 = findViewById(R.id.titleLayout);
        attachment_imageView        = findViewById(R.id.attachment_imageView);
        phone_imageView             = findViewById(R.id.phone_imageView);
        chatPage_listView           = findViewById(R.id.chatPage_listView);
        msgAuthorBubble             = findViewById(R.id.msgAuthorBubble);
        messageEditText             = findViewById(R.id.messageEditText);
        cameraImageView             = findViewById(R.id.cameraImageView);
        attachImageView             = findViewById(R.id.attachment_bottom_imageView);
        sendButton                  = findViewById(R.id.sendButton);
        emojiToggleIW               = findViewById(R.id.emojiToggleImageView);
        rootView                    = findViewById(R.id.main_activity_root_view);
        topDateTW                   = findViewById(R.id.changeDateTW);
        bgImage                     = findViewById(R.id.bgImage);
        // Starts the input at one line, which matches the empty-field state the text watcher
        // restores.
        messageEditText.setMaxLines(1);

        LinearLayout changeDate =   findViewById(R.id.changeDate);
        changeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { changeDate(); }
        });

        // This one db reference serves the load task, the save task, the row click handler and the
        // date dialog.
        db = Database.getInstance(this);

        // Get profile data passed through intent.
        Bundle bundle = getIntent().getExtras();
        // getInt gives 0 for a missing PID, isOnline or isTyping, and getString gives null for a
        // missing Name, ProfilePhoto or Status.
        profileID = bundle.getInt("PID");
        name = bundle.getString("Name");
        profilePhoto = bundle.getString("ProfilePhoto");
        isOnline = bundle.getInt("isOnline");
        isTyping = bundle.getInt("isTyping");
        status = bundle.getString("Status");

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);


        // profilePhoto is a file path, decoded through Utils at a requested 100 by 100 size;
        // without one the default avatar resource is shown.
        if(profilePhoto!=null){
            circleImageView.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 100, 100));
        }else {
            circleImageView.setImageResource(R.drawable.fack_img_userprofile);
        }
        ((TextView)findViewById(R.id.userNameTextView)).setText(name);

        // Get lastSeen textView
        // If the person is typing, display "typing", else if is online, display "online", else the status.
        TextView lastSeenTextView = findViewById(R.id.lastSeenTextView);

        if (isTyping == 1){
            lastSeenTextView.setText("typing...");
        }else if (isOnline == 1){
            lastSeenTextView.setText("online");
        }else {
            // A status shorter than four characters hides the line: "Hey" (3) hides it, while
            // "Busy" (4) is shown as is.
            if(status.length()<4){
                lastSeenTextView.setVisibility(View.GONE);
            }else {
                lastSeenTextView.setText(status);
            }

        }

        attachment_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    currentDate =new Date();
                    diffInMs = currentDate.getTime() - datecount.getTime();
                    diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

                    // Opens the video call screen with the name and, when present, the photo path;
                    // the 40-second check only decides whether datecount restarts.
                    if (diffInSec>=40 ){
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(FullChatActivity.this, VideoCallActivity.class);
                        bundle.putString("Name", name);
                        if(profilePhoto!=null){
                            bundle.putString("ProfilePhoto", profilePhoto);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                        datecount =new Date();
                    }
                    else {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(FullChatActivity.this, VideoCallActivity.class);
                        bundle.putString("Name", name);
                        if(profilePhoto!=null){
                            bundle.putString("ProfilePhoto", profilePhoto);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

            }
        });
        phone_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDate =new Date();
                diffInMs = currentDate.getTime() - datecount.getTime();
                diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

                // Works like the video button but opens VoiceCallActivity with the same two
                // extras.
                if (diffInSec>=40 ){
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(FullChatActivity.this, VoiceCallActivity.class);
                    bundle.putString("Name", name);
                    if(profilePhoto!=null){
                        bundle.putString("ProfilePhoto", profilePhoto);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    datecount =new Date();
                }
                else {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(FullChatActivity.this, VoiceCallActivity.class);
                    bundle.putString("Name", name);
                    if(profilePhoto!=null){
                        bundle.putString("ProfilePhoto", profilePhoto);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });



        messageEditText.addTextChangedListener(new TextWatcher() {
            // Nothing is needed after the change; the two callbacks below do all the work.
            public void afterTextChanged(Editable arg0) { }

            // Both callbacks apply the same toggle. beforeTextChanged sees the text before the
            // edit and onTextChanged the text after it, so the final state always follows the new
            // text. hasText ends as 1 while the field holds text and 0 once it is empty.
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (cs.length() > 0) {
                    hasText = 1;
                    sendButton.setImageResource(R.drawable.fack_img_sent);
                    cameraImageView.setVisibility(View.GONE);
                    attachImageView.setVisibility(View.GONE);
                    msgAuthorBubble.setVisibility(View.VISIBLE);
                    messageEditText.setMaxLines(3);
                } else {
                    hasText = 0;
                    sendButton.setImageResource(R.drawable.fack_img_voice);
                    msgAuthorBubble.setVisibility(View.GONE);
                    cameraImageView.setVisibility(View.VISIBLE);
                    attachImageView.setVisibility(View.VISIBLE);
                    messageEditText.setMaxLines(1);
                }
            }

            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (cs.length() > 0) {
                    hasText = 1;
                    sendButton.setImageResource(R.drawable.fack_img_sent);
                    cameraImageView.setVisibility(View.GONE);
                    attachImageView.setVisibility(View.GONE);
                    msgAuthorBubble.setVisibility(View.VISIBLE);
                    messageEditText.setMaxLines(3);
                } else {
                    hasText = 0;
                    sendButton.setImageResource(R.drawable.fack_img_voice);
                    msgAuthorBubble.setVisibility(View.GONE);
                    cameraImageView.setVisibility(View.VISIBLE);
                    attachImageView.setVisibility(View.VISIBLE);
                    messageEditText.setMaxLines(1);
                }
            }
        });

        findViewById(R.id.titleLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile editor gets every profile value this screen received, so it starts
                // from the same state.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(FullChatActivity.this, EditProfileActivity.class);
                bundle.putInt("PID", profileID);
                bundle.putString("Name", name);
                if(profilePhoto!=null){
                    bundle.putString("ProfilePhoto", profilePhoto);
                }
                bundle.putInt("isOnline", isOnline);
                bundle.putInt("isTyping", isTyping);
                bundle.putString("Status", status);
                intent.putExtras(bundle);
                startActivity(intent);
                // This chat is closed right away, so it is not left beneath the editor still
                // showing the old profile.
                finish();
            }
        });

        // Must run before the toggle can be clicked, because the click calls emojiPopup.toggle().
        setUpEmojiPopup();

        emojiToggleIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiPopup.toggle();
            }
        });

    }

    private void setUpEmojiPopup() {

        // The popup attaches to the root view and types into messageEditText. Only the shown and
        // dismiss listeners act, swapping the toggle icon between keyboard and emoji; the other
        // listeners are left empty.
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView)
                .setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
                    @Override
                    public void onEmojiBackspaceClick(final View v) {
                    }
                }).setOnEmojiClickListener(new OnEmojiClickListener() {
                    @Override
                    public void onEmojiClick(@NonNull final EmojiImageView imageView, @NonNull final Emoji emoji) {
                    }
                }).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
                    @Override
                    public void onEmojiPopupShown() {
                        emojiToggleIW.setImageResource(R.drawable.fack_img_keyboard);
                    }
                }).setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
                    @Override
                    public void onKeyboardOpen(final int keyBoardHeight) {
                    }
                }).setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
                    @Override
                    public void onEmojiPopupDismiss() {
                        emojiToggleIW.setImageResource(R.drawable.fack_img_emoji);
                    }
                }).setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
                    @Override
                    public void onKeyboardClose() {
                    }
                }).setKeyboardAnimationStyle(R.style.emoji_fade_animation_style)
                .setPageTransformer(new PageTransformer()).build(messageEditText);
    }

    @Override
    public void onResume() {
        // Reloading on every resume lets changes made in the edit screens, the profile editor or
        // settings show when the user comes back.
        super.onResume();
        // Load current user chat background.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Load Chat Activity data if there is any.
        new onResumeAsync().execute();
    }

    /**
     * Reads the conversation off the UI thread, then binds it and sets the background on the UI
     * thread. The MsgResult parameter type exists only for the signature; no arguments are passed.
     */
    public class onResumeAsync extends AsyncTask<MsgResult,Void,Void>{

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(MsgResult... messageResult) {
            // Each run replaces both messagesList and the adapter built over it.
            messagesList = db.getAllMessages(profileID);
            adapter = new ChatPageAdapter(FullChatActivity.this,messagesList, profilePhoto);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);


            // An empty stored background means none was chosen, so the bundled default is used;
            // otherwise the stored path is decoded at a requested 500 by 500.
            if(!Utils.getBackground(sharedPreferences).equals("")) {

                bgImage.setImageBitmap(Utils.decodeSampledBitmapFromResource(Utils.getBackground(sharedPreferences), 500, 500));
            }else {
                bgImage.setImageResource(R.drawable.fack_img_chatbg);
            }

            chatPage_listView.setAdapter(adapter);
            // Selecting the row count, one past the last index, scrolls the list to its end.
            chatPage_listView.setSelection(chatPage_listView.getCount());
            chatPage_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    Intent intent;
                    // Re-reads the conversation, so the position indexes the rows as they are
                    // stored now; the clicked row then goes to its editor as a Parcelable.
                    messagesList = db.getAllMessages(profileID);
                    int chatType = messagesList.get(position).getChatType();

                    // The chat type picks the editor: 0 text, 1 photo, 2 voice. Any other type
                    // leaves intent null, and nothing opens.
                    if(chatType == 0) {
                        intent = new Intent(FullChatActivity.this, EditChatMessageActivity.class);
                    }
                    else if (chatType == 1){
                        intent = new Intent(FullChatActivity.this, EditChatPhotoActivity.class);
                    }
                    else if (chatType == 2){
                        intent = new Intent(FullChatActivity.this, EditChatVoiceActivity.class);
                    }
                    else {
                        intent = null;
                    }

                    if (intent != null) {
                        bundle.putParcelable("editMessage", messagesList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
            });

            // Shows the conversation date stored for this profile.
            topDateTW.setText(db.getConsvDate(profileID));

        }
    }

    public void changeDate() {
        // Opens a one-line text dialog. Blank input is ignored; other text is stored as this
        // profile's conversation date and shown at once, without waiting for the next resume.
        new MaterialDialog.Builder(this)
                .title(R.string.edit)
                .positiveText(R.string.save)
                .positiveColorRes(R.color.colorPrimary)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(R.string.today, R.string.nulldata, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        if (!(charSequence.toString().length() == 0)) {
                            db.setConsvDate(profileID, charSequence.toString());
                            topDateTW.setText(charSequence.toString());
                        }
                    }
                })
                .show();
    }

    // Set the messages in the conversation author.
    public void setNextMessageAuthor(View view) {
        // Each call flips the author: 0 becomes 1 with the received bubble, and 1 becomes 0 with
        // the sent bubble.
        if (nextMessageAuthor == 0) {
            msgAuthorBubble.setImageResource(R.drawable.fack_img_chatreceived);
            nextMessageAuthor = 1;
        } else {
            msgAuthorBubble.setImageResource(R.drawable.fack_img_chatsent);
            nextMessageAuthor = 0;
        }
    }

    /**
     * With text in the field the text is sent at once; with an empty field the voice dialog opens.
     * Every path calls sendFunc(0), so the kind of message follows from the field's content inside
     * sendFunc.
     */
    public void sendButton(View view) {

        final Dialog dialogmsg;
        // hasText 0 means the field is empty, so this send becomes a voice note. The dialog first
        // asks who sends it: "yes" sets the sent bubble (author 0) and "r_retry" sets the received
        // bubble (author 1).
        if (hasText == 0) {
            dialogmsg = new Dialog(FullChatActivity.this);
            // The transparent window background lets the layout's own shape show. The title
            // feature must be requested before setContentView, or Android throws.
            dialogmsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogmsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogmsg.setContentView(R.layout.fack_audiodialog);
            TextView txt = dialogmsg.findViewById(R.id.txt);
            RelativeLayout yes = dialogmsg.findViewById(R.id.yes);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgAuthorBubble.setImageResource(R.drawable.fack_img_chatsent);
                    nextMessageAuthor = 0;
                    currentDate =new Date();
                    diffInMs = currentDate.getTime() - datecount.getTime();
                    diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

                    // Both branches send; the check only decides whether datecount restarts. With
                    // the field empty, sendFunc(0) records a voice note.
                    if (diffInSec>=40 ){

                        sendFunc(0);
                        datecount =new Date();
                    }
                    else {
                        sendFunc(0);
                    }
                    // The dialog closes only after the save task has started.
                    dialogmsg.dismiss();
                }
            });

            RelativeLayout r_retry = dialogmsg.findViewById(R.id.r_retry);
            r_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgAuthorBubble.setImageResource(R.drawable.fack_img_chatreceived);
                    nextMessageAuthor = 1;
                    currentDate =new Date();
                    diffInMs = currentDate.getTime() - datecount.getTime();
                    diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

                    if (diffInSec>=40 ){

                        sendFunc(0);
                        datecount =new Date();
                    }
                    else {
                        sendFunc(0);
                    }
                    dialogmsg.dismiss();
                }
            });
            // Showing a dialog while the activity is finishing can fail with a window error, so it
            // is skipped then.
            if (!this.isFinishing()) {
                dialogmsg.show();
            }



        } else {
            // Text path: the field is not empty, so sendFunc sends its text as a text message.
            currentDate =new Date();
            diffInMs = currentDate.getTime() - datecount.getTime();
            diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

            if (diffInSec>=40 ){

                sendFunc(0);
                datecount =new Date();
            }
            else {
                sendFunc(0);
            }

        }
    }


    /**
     * Picks the message kind in a fixed order: any non-zero pictureSending gives a photo (chat
     * type 1) from selectedImagePath, then non-empty text gives a text message, and anything else
     * gives a voice note (chat type 2). The message is shown once it is saved, after any load
     * that onResumeAsync started, so messagesList and adapter are set by then.
     */
    public void sendFunc(int pictureSending) {
        // Read before the field is cleared below.
        String messageText = messageEditText.getText().toString();

        MsgResult msgResult = new MsgResult();
        msgResult.setFrom(nextMessageAuthor);
        // Example: text "hi" with pictureSending 0 gives a text message. The same text with
        // pictureSending 1 gives a photo, and the text is lost when the field clears.
        if (pictureSending != 0){
            msgResult.setPhoto(selectedImagePath);
            msgResult.setChatType(1);
        }else if (messageText.length() > 0) {
            msgResult.setMessage(messageText);
        }else {
            // Every voice note gets this same fixed duration label.
            msgResult.setRecord("00:16");
            msgResult.setChatType(2);
        }
        // Clearing the field fires the text watcher, which switches the input bar back to voice
        // mode and sets hasText to 0.
        messageEditText.setText("");
        new saveSQListeMessage().execute(msgResult);
    }



    /**
     * Writes one message on a background thread, then appends it to the visible list on the UI
     * thread.
     */
    public class saveSQListeMessage extends AsyncTask<MsgResult, Void, MsgResult> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public MsgResult doInBackground(MsgResult... messageResults) {
            // Runs on a background thread. AsyncTasks run one at a time, so any load that
            // onResume started has read the database before this write.
            db.createMessage(profileID, messageResults[0]);
            // Returns the saved object itself, so the UI shows the message as built, with no read
            // back from the database.
            return messageResults[0];
        }

        @Override
        public void onPostExecute(MsgResult result) {
            super.onPostExecute(result);
            // On the UI thread, after that load has set the list: the message joins it.
            messagesList.add(result);
            adapter.notifyDataSetChanged();
            // Scrolls to the new last row.
            chatPage_listView.setSelection(chatPage_listView.getCount());
        }
    }


    /**
     * Opens the gallery picker under request code 1; the 40-second check only decides whether
     * datecount restarts.
     */
    public void pickPictureMsg(View v) {

        currentDate =new Date();
        diffInMs = currentDate.getTime() - datecount.getTime();
        diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

        if (diffInSec>=40 ){

            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhoto, 1);
            datecount =new Date();
        }
        else {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhoto, 1);
        }


    }

    // Add ImageView as message.
    public void addPictureMsg(View v) {
        currentDate =new Date();
        diffInMs = currentDate.getTime() - datecount.getTime();
        diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

        // Restarts the window once 40 seconds have passed; the permission flow below runs either
        // way.
        if (diffInSec>=40 ){

            datecount =new Date();
        }

        // If the permission is granted, the camera opens at once. If not and a rationale is due,
        // the user is asked to grant it by hand; otherwise the system dialog is requested under
        // code 210.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA))
            {
                // Repeats the grant check; the camera opens here only if the permission became
                // granted since the outer check.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this, "please allow camera permission manually.", Toast.LENGTH_LONG) .show();
                }
                else cameraintent();

            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 210);

            }
        }
        else
            cameraintent();


    }


    // Launch the camera, writing the photo into a temporary file under Downloads.
   void cameraintent() {
        // The stored path is cleared first and set to the new file below, before the camera
        // starts.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("imgpath", "");
        editor.apply();
        pictureState = 0;
        // Photos go to a hidden .tempphoto folder under Downloads on external storage, created on
        // first use.
        File tempPhotoFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + ".tempphoto");

       if(!tempPhotoFolder.exists()){
            tempPhotoFolder.mkdirs(); //image dir
       }

       // Gives a name suffix from 0 to 9999 after the current time, so a repeated number still
       // gives a new file name and no earlier photo is overwritten.
       randomNumber = new Random().nextInt(10000);


       // Names take the form img_<current millis>_<suffix>.jpg, so a suffix of 42 gives
       // img_<millis>_42.jpg.
       File newFile = new File(tempPhotoFolder, "img_" + System.currentTimeMillis() + "_" + randomNumber + ".jpg"); //initialize image



       // Kept on the activity, but the result handler relies on the copy in preferences.
       currentPathToPictureTaken = newFile;

       // Content URI for the camera app, served through FileProvider.
       Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", newFile);


       // With EXTRA_OUTPUT set, the camera app writes the full image to photoURI instead of
       // returning a thumbnail in the result Intent.
       Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
       takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

      SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(this).edit();

      // Remember the photo path for onActivityResult.
      editor2.putString("imgpath", newFile.getAbsolutePath());

      editor2.apply();


       // Request code 2 sends the result to the camera branch of onActivityResult.
       startActivityForResult(takePictureIntent, 2);


    }

    // Get the details of the image from activity result:
    // If the image was picked from gallery or taken from camera.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
         super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Add image to conversation.
            selectedImagePath = Utils.getPath(getBaseContext(), imageReturnedIntent.getData());
            sendFunc(1);

        }else  if (resultCode == RESULT_OK && requestCode == 2){

            // The path comes from preferences, not from currentPathToPictureTaken, so it is still
            // there if the activity was recreated while the camera was open.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String data = prefs.getString("imgpath", "");

            // The empty value left by a cleared path fails this test, so nothing is sent; a stored
            // absolute path is far longer than two characters.
            if (data.length() > 2) {
                selectedImagePath = data;
                sendFunc(1);
            }
        }
    }

    // Access to photos.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 124 opens an image chooser whatever the grant results say; its result comes
            // back under request code 1 and is handled like a gallery pick.
            case 124:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1);
                break;
            // Code 210 is the camera permission asked for in addPictureMsg: granted, the camera
            // opens.
            case 210:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraintent();
                }
                break;
        }
    }

    public void takeScreenshot() {
        // Taken when the menu item is chosen, 200 ms before the capture, and used for the file
        // name.
        final Date now = new Date();

        // Created on the UI thread, so the delayed task runs there too and may touch views and
        // show toasts.
        final Handler handler = new Handler( );
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {

                try {
                    // image naming and path  to include sd card  appending name you choose for file
                    // create bitmap screen capture
                    final View v1 = FullChatActivity.this.findViewById(R.id.main_activity_root_view);
                    // The drawing cache is enabled only while the bitmap is taken from it; the
                    // bitmap is made before the cache is turned off again.
                    v1.setDrawingCacheEnabled(true);
                    final Bitmap b = Bitmap.createBitmap(v1.getDrawingCache());
                    v1.setDrawingCacheEnabled(false);

                    // Saved in Downloads/fake whatsapp ss and named from the capture time, with
                    // colons replaced by underscores so the file name holds none.
                    final File imageFile = new File(Environment.getExternalStorageDirectory().toString()
                            + "/" + Environment.DIRECTORY_DOWNLOADS + "/fake whatsapp ss"
                            + "/" + now.toString().replaceAll(":","_") + ".jpg");

                    if (!imageFile.getParentFile().exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        imageFile.getParentFile().mkdirs();
                    }

                    // Closed on leaving the block, also when compress or flush throws.
                    try (FileOutputStream localFileOutputStream = new FileOutputStream(imageFile)) {
                        // JPEG at quality 100, written through the stream the try block closes.
                        b.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
                        localFileOutputStream.flush();
                    }

                    Toast.makeText(getApplicationContext(), "Screenshot saved success.", Toast.LENGTH_SHORT).show();
                }
                catch (Throwable e)
                {
                    // Any failure, including an Error, is printed and then reported with the
                    // failure toast instead of the success one.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error in Screenshot saved!!! ", Toast.LENGTH_SHORT).show();
                }
            }
        }, 200);

    }

    @Override
    public void onBackPressed() {
        // Back closes this chat the same way the back arrow does.
        finish();
    }
}
