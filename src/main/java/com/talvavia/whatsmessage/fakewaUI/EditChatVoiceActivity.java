/*
 * Edits one stored voice-message row of a chat. onCreate reads the MsgResult passed under
 * "editMessage", and setData fills the record-length label, the sender toggle, the status icon and
 * the formatted time. User taps change state held on the activity (whoSent,
 * statusCount/forwardStatus, setTime and the record label text). saveButton runs an AsyncTask that
 * writes this state back through Database.messageUpdate with message type 2, then closes the
 * database and finishes; deleteButton removes the row by chat ID instead. The send time comes from
 * the material TimePickerDialog through onTimeSet, while the record length uses the platform
 * TimePickerDialog.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.talvavia.whatsmessage.AdAdmob;
import com.talvavia.whatsmessage.Models.MsgResult;
import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.helper.Database;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditChatVoiceActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Row being edited; its chat ID keys both the update and the delete.
     */
    MsgResult editMessage;
    /**
     * Send time as epoch milliseconds in string form; it starts from the stored message and is
     * replaced in onTimeSet.
     */
    String setTime;
    String setRecordTime;
    Database db;

    TextView recordTimeTextView;
    TextView timeTW;
    ToggleButton whoSentButton;
    ImageView forwardStatusIW;
    /**
     * Cycles through 0, 1 and 2 as the status icon is tapped; setMessageStatus mirrors it into
     * forwardStatus, which is the value that gets saved.
     */
    int statusCount;
    int forwardStatus;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_editchatvoice_activity);

        AdAdmob adAdmob = new AdAdmob(this);
        adAdmob.BannerAd(findViewById(R.id.banner), EditChatVoiceActivity.this);
        adAdmob.FullscreenAd_Counter(EditChatVoiceActivity.this);

        findViewById(R.id.l2).setVisibility(View.GONE);
        findViewById(R.id.l).setVisibility(View.VISIBLE);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        db = Database.getInstance(this);
        // The caller must put a parcelable MsgResult under "editMessage"; every later step reads
        // from it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editMessage = extras.getParcelable("editMessage");
        }

        selectedImagePath = editMessage.getPhoto();

        recordTimeTextView = findViewById(R.id.recordTimeTextView);
        timeTW = findViewById(R.id.timeTextView);
        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                // Checked means the message is stored with from 0, unchecked with from 1.
                whoSent = isChecked;
            }
        });

        // Seeds the status cycle from the stored value so the first tap advances from it.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap goes 0 to 1 to 2 and wraps back to 0; for example a stored 2 becomes 0
                // (read icon) on the first tap.
                statusCount = statusCount + 1;
                if (statusCount == 3)
                    statusCount = 0;

                setMessageStatus();
            }
        });

        setData();

        recordTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickRecordTime();
            }
        });
    }

    /**
     * Current clock time, used only as the record picker's starting selection.
     */
    private int mHour, mMinute;


    public void pickRecordTime(){
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // Launch Time Picker Dialog
        android.app.TimePickerDialog timePickerDialog = new android.app.TimePickerDialog(this, new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Text is hour:minute without padding, so 0 hours and 5 minutes shows "0:5"; this
                // label text is what the save task writes as the record value.
                recordTimeTextView.setText(hourOfDay + ":" + minute);
                pickedRecordTime = recordTimeTextView.getText().toString();
            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    String selectedImagePath;
    boolean whoSent;
    String pickedRecordTime;

    @SuppressLint("SetTextI18n")
    private void setData() {
        // Keeps the stored time so that saving without picking a new one writes it back unchanged.
        setTime = editMessage.getTime();
        recordTimeTextView.setText(editMessage.getRecord());
        // from 0 maps to a checked toggle; the save task reverses this mapping.
        if (editMessage.getFrom() == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        } else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }
        setMessageStatus();
        // getTime holds epoch milliseconds as a string; Long.valueOf throws NumberFormatException
        // if it is not numeric.
        timeTW.setText(new SimpleDateFormat("hh:mm aa")
                .format(new Date(Long.valueOf(editMessage.getTime()))));
    }

    /**
     * Maps statusCount to the icon and to forwardStatus: 0 read, 1 delivered, 2 sent; any other
     * value leaves both unchanged.
     */
    public void setMessageStatus(){
        if (statusCount == 0){
            forwardStatusIW.setImageResource(R.drawable.fack_img_msgread);
            forwardStatus = 0;
        }
        else if (statusCount == 1) {
            forwardStatusIW.setImageResource(R.drawable.fack_img_msgdeliverd);
            forwardStatus = 1;
        }
        else if (statusCount == 2){
            forwardStatusIW.setImageResource(R.drawable.fack_img_msgsent);
            forwardStatus = 2;
        }

    }

    /**
     * Layout click handler; runs the database update off the main thread.
     */
    public void saveButton(View view){
        new saveSQListeMessage().execute();
    }

    MsgResult msgResult = new MsgResult();
    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Integer doInBackground(String... values) {

            int messageType = 2;
            String setMessage = null;
            String setImage = null;
            int messageID = editMessage.getChatID();

            setRecordTime = recordTimeTextView.getText().toString();
            msgResult.setRecord(pickedRecordTime);
            int setWhoSent = 0;

            // An unchecked toggle saves from 1 and a checked one saves 0, matching setData.
            if (!whoSent)
                setWhoSent = 1;

            int status = db.messageUpdate(messageID,messageType , setMessage,setImage, setRecordTime,setWhoSent,setTime,forwardStatus);
            // A 0 result triggers one more identical update; the result of that second call is
            // returned either way.
            if (status == 0) {
                status = db.messageUpdate(messageID,messageType , setMessage,setImage, setRecordTime,setWhoSent,setTime,forwardStatus);
            }

            return status;

        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            db.close();
            finish();
        }
    }

    /**
     * Deletes on the main thread, then closes the database and finishes.
     */
    public void deleteButton(View view){
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }


    @Override
    public void onTimeSet(TimePickerDialog view, int hours, int minutes, int seconds) {
        // Hours under 10 get a leading zero, and hours over 12 drop by 12 without padding: 9 gives
        // "09", 12 gives "12", 15 gives "3".
        String hoursString = ((hours < 10)? "0"+hours : ""+ ((hours > 12) ? (hours-12) : hours));
        String minuteString = ((minutes < 10)? "0"+minutes : ""+minutes);

        Calendar c = Calendar.getInstance();

        c.set(c.get(Calendar.YEAR),c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH),hours,minutes,seconds);

        setTime = String.valueOf(c.getTimeInMillis());
        timeTW.setText(hoursString+":"+minuteString);
    }

    /**
     * Layout click handler; opens the material picker in 12-hour mode at the current time, and it
     * answers through onTimeSet on this activity.
     */
    public void postedAt(View view){
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),false
        );
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.show(getSupportFragmentManager(), "Timepickerdialog");
    }

    @Override
    public void onBackPressed(){
        finish();
    }

}
