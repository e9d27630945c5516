/*
 * Edits one contact profile whose fields arrive as separate intent extras (PID, Name,
 * ProfilePhoto, isOnline, isTyping, Status). onCreate fills the name and status fields, two
 * mutually exclusive toggles for online and typing, and the photo view. Picking a new photo goes
 * through a content chooser and onActivityResult, which stores a file path in selectedImagePath.
 * Two pairs of views (txt_save/save and txt_delete/delete) run the same save and delete logic.
 * Save writes every field, plus whatever getConsvDate returns for the profile, through
 * Database.profileUpdate when the trimmed name is non-empty; both actions then close the database
 * and finish.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.talvavia.whatsmessage.AdAdmob;
import com.talvavia.whatsmessage.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.talvavia.whatsmessage.Utils.Utils;
import com.talvavia.whatsmessage.helper.Database;

public class EditProfileActivity extends AppCompatActivity {

    // UI references.
    EditText name_et, status_et;
    Database db;

    TextView txt_delete;
    CircleImageView profile_photo_iw;

    /**
     * Values from the launching intent; if there are no extras they keep Java defaults (0 or
     * null).
     */
    int profileID;
    String name;
    String profilePhoto;
    /**
     * 0/1 flags kept in step with the toggles by their listeners and saved as they are.
     */
    int isOnline;
    int isTyping;
    String status;
    /**
     * Photo path that will be saved; it starts as the passed path and is replaced after a
     * successful pick.
     */
    String selectedImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_editprofile_activity);

        AdAdmob adAdmob = new AdAdmob(this);
        adAdmob.BannerAd(findViewById(R.id.banner), EditProfileActivity.this);
        adAdmob.FullscreenAd_Counter(EditProfileActivity.this);

        findViewById(R.id.l2).setVisibility(View.GONE);
        findViewById(R.id.l).setVisibility(View.VISIBLE);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        final ToggleButton isOnlineTB = findViewById(R.id.online_switch);
        final ToggleButton isTypingTB = findViewById(R.id.typing_switch);
        name_et = findViewById(R.id.name_editText);
        txt_delete = findViewById(R.id.txt_delete);
        profile_photo_iw = findViewById(R.id.profile_photo_imageview);

        isOnlineTB.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                // Turning online on clears typing; setChecked(false) fires the other listener,
                // which sets isTyping to 0, so user taps leave at most one flag at 1.
                isOnline = isChecked ? 1 : 0;

                if (isChecked) {
                    if (isTypingTB.isChecked())
                        isTypingTB.setChecked(false);
                }
            }
        });
        isTypingTB.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                isTyping = isChecked ? 1 : 0;

                if (isChecked) {
                    if (isOnlineTB.isChecked())
                        isOnlineTB.setChecked(false);
                }
            }
        });
        status_et = findViewById(R.id.status_editText);

        db = Database.getInstance(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            profileID = extras.getInt("PID");
            name = extras.getString("Name");
            profilePhoto = extras.getString("ProfilePhoto");
            isOnline = extras.getInt("isOnline");
            isTyping = extras.getInt("isTyping");
            status = extras.getString("Status");
        }

        name_et.setText(name);
        name_et.setSelection(name_et.getText().length());
        selectedImagePath = profilePhoto;

        // Setting checked here fires the listeners, so if both flags arrive as 1 the typing toggle
        // wins and isOnline ends up 0.
        if (isOnline == 1)
            isOnlineTB.setChecked(true);
        if (isTyping == 1)
            isTypingTB.setChecked(true);
        status_et.setText(status);

        // Decodes a bitmap from the file path with a requested size of 100 by 100; with no path
        // the default avatar is shown.
        if (profilePhoto != null)
            profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 100, 100));
        else
            profile_photo_iw.setImageResource(R.drawable.fack_img_userprofile);

        profile_photo_iw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is the value onActivityResult checks before it accepts the
                // result.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1);
            }
        });

        txt_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Deletes by profile ID at once, with no confirmation step.
                db.deleteProfile(profileID);
                db.close();
                finish();
            }
        });

        findViewById(R.id.txt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = name_et.getText().toString().trim();
                String photo = selectedImagePath;
                String status = status_et.getText().toString();
                // Whatever getConsvDate returns for this ID is passed straight back as the create
                // time, so the update keeps the profile's existing value.
                String createtime = db.getConsvDate(profileID);

                // Only the trimmed name is checked: a blank or spaces-only name shows a toast and
                // keeps the screen open. The status is saved untrimmed.
                if (name.length() > 0) {
                    db.profileUpdate(profileID, name, photo, isOnline, isTyping, status, createtime);
                    db.close();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Name !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same delete as txt_delete, attached to a second view.
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                db.deleteProfile(profileID);
                db.close();
                finish();
            }
        });

        // Same save logic as txt_save, for a second view.
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View arg0) {


                String name = name_et.getText().toString().trim();
                String photo = selectedImagePath;
                String status = status_et.getText().toString();
                String createtime = db.getConsvDate(profileID);

                if (name.length() > 0) {
                    db.profileUpdate(profileID, name, photo, isOnline, isTyping, status, createtime);
                    db.close();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Name !", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous photo and path in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {

                Uri selectedImage = data.getData();
                // Turns the content URI into a file path, because both saving and decoding work on
                // paths.
                selectedImagePath = Utils.getPath(getBaseContext(), selectedImage);
                profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 100, 100));
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
