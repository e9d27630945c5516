/*
 * Edits one existing photo message, received as a MsgResult under the key editMessage: its
 * picture, sender side, status icon and time. The picture path starts as the message's stored
 * photo and can be replaced by a gallery pick that goes out through openGallery and returns in
 * onActivityResult. The sender toggle, the tap-to-cycle status icon and the time picker each
 * update one field that the save reads. saveButton starts a background task that writes every
 * field with type 1 through Database.messageUpdate, and deleteButton removes the row. Delete
 * always closes the database and finishes, save does so only while a photo path is set.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.talvavia.whatsmessage.AdAdmob;
import com.talvavia.whatsmessage.Models.MsgResult;
import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.Utils.Utils;
import com.talvavia.whatsmessage.helper.Database;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditChatPhotoActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    boolean whoSent;
    MsgResult editMessage;
    Database db;
    ImageView messageImageView_edit;
    ImageView forwardStatusIW;
    ToggleButton whoSentButton;
    TextView timeTW;
    /**
     * selectedImagePath is the photo that will be saved, the stored one at first and the picked
     * one after a successful pick; setTime holds epoch milliseconds as a string.
     */
    String selectedImagePath,setTime;
    /**
     * statusCount is the position in the three-step icon cycle; forwardStatus is the value written
     * on save, derived from it by setMessageStatus.
     */
    int forwardStatus, statusCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_editchatphoto_activity);
        AdAdmob ad=new AdAdmob(EditChatPhotoActivity.this);
        ad.BannerAd(findViewById(R.id.banner), EditChatPhotoActivity.this);
        AdAdmob.FullscreenAd_Counter(EditChatPhotoActivity.this);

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
            editMessage=extras.getParcelable("editMessage");
        }
        // Read before setData, which decodes the preview from this path.
        selectedImagePath=editMessage.getPhoto();

        messageImageView_edit=findViewById(R.id.messageImageView_edit);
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
                statusCount++;
                // Example: from a stored status of 0, successive taps give 1, 2, then 0 again.
                if (statusCount == 3) {
                    statusCount = 0;
                }
                setMessageStatus();
            }
        });
        // Runs after forwardStatusIW is looked up, because setMessageStatus draws on that view.
        setData();

        messageImageView_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

    }

    private void setData() {
        setTime=editMessage.getTime();
        // The preview is decoded with a requested size of 500 by 500.
        messageImageView_edit.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500));
        // setChecked fires the listener only on a change of state, so whoSent is also assigned
        // directly; a from value of 0 maps to true.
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
        // No parameters are passed; the task reads the photo path and every other field from the
        // activity.
        new saveSQListeMessage().execute();
    }
    public void deleteButton(View view) {
        // The row is identified by getChatID, the same id the save task updates.
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }
    public void openGallery() {
        Intent intent_upload = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 is the only one onActivityResult acts on.
        startActivityForResult(intent_upload, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from openGallery.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The returned content Uri is turned into a file path, which feeds both the preview
            // and the later save; a cancelled pick keeps the previous path, so the stored photo is
            // saved as it was.
            this.selectedImagePath = Utils.getPath(getBaseContext(), data.getData());
            messageImageView_edit.setImageBitmap( Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500));
        }
    }
    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public Integer doInBackground(String... data) {
            int update = 0;
            int row = editMessage.getChatID();
            // Type 1 is written with null message and null fifth argument, and the photo path as
            // the fourth argument.
            int type = 1;
            String photo = selectedImagePath;
            int from;
            //To Set if the message
            // isSent or Received
            if (whoSent) {
                from = 0;
            } else {
                from = 1;
            }

            // The path is not compared with the stored one, so saving an unchanged photo still
            // writes the row.
            if (selectedImagePath != null) {

                update = db.messageUpdate(row, type, null, photo, null, from, setTime, forwardStatus);
                // When the first call reports 0, the same update is sent once more and its result
                // becomes the returned value.
                if (update == 0) {
                    update = db.messageUpdate(row, type, null, photo, null, from, setTime, forwardStatus);
                }
            }
            //Return
            return  update;
        }

        @Override
        public void  onPostExecute(Integer update) {
            super.onPostExecute(update);
            // Finishing depends on the path rather than on the update count; with no path the
            // screen stays open and nothing is shown.
            if (selectedImagePath != null) {
                db.close();

                finish();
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

        Calendar cal1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        // Year, month and day come from today and only the time of day from the picker, so the
        // saved time always falls on the current date; milliseconds keep the current instant's
        // value.
        cal1.set(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);

        setTime = String.valueOf(cal1.getTimeInMillis());

        timeTW.setText(hourAppended + hourRaw + ":" + minAppended + minute);

    }

    public void postedAt(View v) {
        Calendar now = Calendar.getInstance();
        // false selects the 12-hour picker mode, opening at the current time rather than the
        // message's time; the result returns through onTimeSet.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                false
        );
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.show(getSupportFragmentManager(), "Timepickerdialog");
    }
    @Override
    public void onBackPressed() {
        // Leaves without saving, so a newly picked photo and other edits are dropped.
        finish();
    }
}
