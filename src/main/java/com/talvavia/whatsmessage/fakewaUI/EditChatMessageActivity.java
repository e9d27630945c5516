/*
 * Edits one existing text message, received as a MsgResult parcelable under the key editMessage:
 * its text, sender side, status icon and time. onCreate loads these into the controls through
 * setData. User actions then change whoSent, statusCount with forwardStatus, and setTime.
 * saveButton hands the text to a background task that writes all of them to the row with
 * Database.messageUpdate, while deleteButton removes the row instead. Delete always closes the
 * database and finishes, save does so only when the update count is nonzero.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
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

public class EditChatMessageActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * True corresponds to a stored from value of 0 and false to 1, both when loading in setData
     * and when saving.
     */
    boolean whoSent;
    MsgResult editMessage;
    Database db;
    EditText messageEditText_edit;
    ImageView forwardStatusIW;
    ToggleButton whoSentButton;
    TextView timeTW;
    /**
     * Epoch milliseconds as a string; it starts as the message's stored time and is replaced by
     * onTimeSet.
     */
    String setTime;
    /**
     * statusCount is the position in the three-step icon cycle; forwardStatus is the value written
     * on save, derived from statusCount by setMessageStatus.
     */
    int forwardStatus, statusCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_editchatmessage_activity);
        AdAdmob ad=new AdAdmob(EditChatMessageActivity.this);
        ad.BannerAd(findViewById(R.id.banner),EditChatMessageActivity.this);
        AdAdmob.FullscreenAd_Counter(EditChatMessageActivity.this);

        this.findViewById(R.id.l2).setVisibility(View.GONE);
        this.findViewById(R.id.l).setVisibility(View.VISIBLE);

        this.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        db=Database.getInstance(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Every later step reads editMessage, so the screen depends on this extra being
            // supplied.
            editMessage=extras.getParcelable("editMessage");
        }

        messageEditText_edit=findViewById(R.id.messageEditText_edit);
        timeTW=findViewById(R.id.timeTextView);

        whoSentButton=findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                whoSent=isChecked;
            }
        });

        //To set ForwardImage
        statusCount = editMessage.getStatus();
        forwardStatusIW=findViewById(R.id.forward_status);
        // Cycles through the read, delivered and sent states
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a stored status of 2 advances to 3, wraps to 0, and the first icon is
                // shown again.
                statusCount++;
                if (statusCount == 3) {
                    statusCount = 0;
                }
                setMessageStatus();
            }
        });
        // Runs after forwardStatusIW is looked up, because setMessageStatus draws on that view.
        setData();
    }

    private void setData() {
        setTime=editMessage.getTime();
        messageEditText_edit.setText(editMessage.getMessage());
        // Places the cursor after the existing text.
        messageEditText_edit.setSelection(messageEditText_edit.getText().length());
        // setChecked fires the listener only when the checked state changes, so whoSent is also
        // assigned directly to cover the case where the toggle already matches.
        if(editMessage.getFrom()==0){
            whoSentButton.setChecked(true);
            whoSent=true;
        }else{
            whoSentButton.setChecked(false);
            whoSent=false;
        }
        setMessageStatus();

        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("hh:mm aa");
        // The stored time is parsed as epoch milliseconds and shown in 12-hour form with an AM/PM
        // marker.
        timeTW.setText(simpleDateFormat.format(new Date(Long.valueOf(editMessage.getTime()))));

    }
    /**
     * A statusCount outside 0 to 2 changes nothing, leaving forwardStatus at its previous value,
     * which starts at 0.
     */
    public void setMessageStatus(){
        if(statusCount==0){
            forwardStatusIW.setImageResource(R.drawable.fack_img_msgread);
            forwardStatus=0;
        }else if(statusCount==1){
            forwardStatusIW.setImageResource(R.drawable.fack_img_msgdeliverd);
            forwardStatus=1;
        }else if(statusCount==2){
            forwardStatusIW.setImageResource(R.drawable.fack_img_msgsent);
            forwardStatus=2;
        }
    }

    public void saveButton(View view) {
        // The current text is passed as the single parameter, read by doInBackground as data[0].
        new saveSQListeMessage().execute(messageEditText_edit.getText().toString());
    }
    public void deleteButton(View view) {
        // The row is identified by getChatID, the same id the save task updates.
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }
    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public Integer doInBackground(String... data) {
            int update = 0;
            // doInBackground runs on a background thread and reads whoSent, setTime and
            // forwardStatus straight from the activity fields.
            int row = editMessage.getChatID();
            String message = data[0];
            int from;
            //To Set if the message
            // isSent or Received
            if (whoSent) {
                from = 0;
            } else {
                from = 1;
            }
            // Only space characters are removed for this check, so a message of spaces leaves
            // update at 0 and leads to the toast; the text itself is saved as typed.
            if (!message.replace(" ", "").equals("")) {

                // Passes type 0, the text, and null for the two fields after it.
                update = db.messageUpdate(row, 0, message, null, null, from, setTime, forwardStatus);
                // When the first call reports 0, the same update is sent once more and its result
                // becomes the returned value.
                if (update == 0) {
                    update = db.messageUpdate(row, 0, message, null, null, from, setTime, forwardStatus);
                }
            }
            //Return
            return  update;
        }

        @Override
        public void  onPostExecute(Integer update) {
            super.onPostExecute(update);
            //Check if the response row was updated
            if (update != 0) {
                //Close database and finnish
                db.close();

                finish();
            } else {
                Toast.makeText(EditChatMessageActivity.this,"Please Enter Message !", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String hourAppended;
        String minAppended;
        String  hourRaw;

        // Examples: 7:05 shows "07:05", 15:30 shows "3:30", 0:00 shows "00:00". Only hours below
        // 10 are padded, hours above 12 drop by 12, and no AM/PM marker is added.
        if (hourOfDay < 10) {
            hourAppended = "0";
            hourRaw=String.valueOf(hourOfDay);
        } else {
            hourAppended = "";
            if (hourOfDay > 12) {
                hourRaw=String.valueOf(hourOfDay - 12);
            } else {
                hourRaw=String.valueOf(hourOfDay);
            }
        }

        if (minute < 10)
            minAppended = "0";
        else
            minAppended = "";

        // Year, month and day come from today and only the time of day from the picker, so the
        // saved time always falls on the current date; the millisecond field is not reset and
        // keeps the current instant's value.
        Calendar cal1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        cal1.set(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);

        setTime = String.valueOf(cal1.getTimeInMillis());

        timeTW.setText(hourAppended + hourRaw + ":" + minAppended + minute);

    }

    public void postedAt(View v) {
        Calendar now = Calendar.getInstance();
        // false selects the 12-hour picker mode; the picker opens at the current time, not at the
        // message's time.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                false
        );
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        // The chosen time comes back through onTimeSet on this activity.
        tpd.show(getSupportFragmentManager(), "Timepickerdialog");
    }
    @Override
    public void onBackPressed() {
        // Leaves without saving; edits made on screen are dropped.
        finish();
    }
}
