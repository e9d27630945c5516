/*
 * Collects one fake call log entry (name, photo, direction icon, voice or video icon, time, date,
 * count) and appends it to a JSON list of CallData kept in the "data" shared preferences under
 * "mycall". Tapping the icon rows cycles callansicon and calltypeicon, and the pickers fill the
 * time and date labels. The photo row launches an image picker whose result onActivityResult turns
 * into profilestr. Either save button validates the fields, rewrites the whole stored list with
 * the new entry last, and closes the screen.
 */
package com.talvavia.whatsmessage.fakewaUI;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
import com.bumptech.glide.Glide;
import com.talvavia.whatsmessage.AdAdmob;
import com.talvavia.whatsmessage.Models.CallData;
import com.talvavia.whatsmessage.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewCallsActivity extends AppCompatActivity {

    SuperTextView stv_photo, stv_is_answer_or_call, stv_is_regular_or_video_call, stv_time, stv_date;
    EditText et_user_name, et_count;
    SuperButton sb_save;
    /**
     * Path or URI string of the picked photo; stays empty if no photo is picked or the lookup
     * fails, and is saved as it stands.
     */
    String profilestr = "";
    /**
     * callansicon is the direction state after the last tap (0 untapped or outgoing, 1 incoming, 2
     * missed); calltypeicon is 1 while the video icon shows and 0 otherwise. These integers, not
     * the icons, are what gets saved.
     */
    int callansicon = 0, calltypeicon = 0;

    /**
     * List written back on save; it is replaced by the stored list only when that list is
     * non-empty, so with nothing stored the new entry goes into this empty list.
     */
    List<CallData> totallist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fack_activity_new_calls);

        AdAdmob admob = new AdAdmob(this);
        admob.BannerAd(findViewById(R.id.banner), this);
        admob.FullscreenAd_Counter(this);

        findViewById(R.id.l2).setVisibility(View.GONE);
        findViewById(R.id.l).setVisibility(View.VISIBLE);

        stv_photo = findViewById(R.id.stv_photo);
        stv_is_answer_or_call = findViewById(R.id.stv_is_answer_or_call);
        stv_is_regular_or_video_call = findViewById(R.id.stv_is_regular_or_video_call);
        stv_time = findViewById(R.id.stv_time);
        stv_date = findViewById(R.id.stv_date);
        et_user_name = findViewById(R.id.et_user_name);
        et_count = findViewById(R.id.et_count);
        sb_save = findViewById(R.id.sb_save);

        stv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 10 is matched in onActivityResult to handle the chosen image.
                startActivityForResult(intent, 10);
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        stv_is_answer_or_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap shows the icon for the current value, then advances: 0 shows incoming
                // and becomes 1, 1 shows missed and becomes 2, 2 shows outgoing and wraps to 0.
                // After three taps, 0 is saved while the outgoing icon shows.
                if (callansicon == 0) {
                    stv_is_answer_or_call.getRightIconIV().setImageResource(R.drawable.fack_call_inc);
                    callansicon++;
                } else if (callansicon == 1) {
                    stv_is_answer_or_call.getRightIconIV().setImageResource(R.drawable.fack_call_missed);
                    callansicon++;
                } else if (callansicon == 2) {
                    stv_is_answer_or_call.getRightIconIV().setImageResource(R.drawable.fack_call_out);
                    callansicon = 0;
                }
            }
        });
        stv_is_regular_or_video_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two-state toggle: a tap at 0 shows the video icon and sets 1, the next shows the
                // voice icon and sets 0.
                if (calltypeicon == 0) {
                    stv_is_regular_or_video_call.getRightIconIV().setImageResource(R.drawable.fack_ic_groupcall_video);
                    calltypeicon++;
                } else if (calltypeicon == 1) {
                    stv_is_regular_or_video_call.getRightIconIV().setImageResource(R.drawable.fack_ic_groupcall_voice);
                    calltypeicon = 0;
                }
            }
        });

        stv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts at the current hour and minute in 24-hour mode.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(NewCallsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String h;
                        // Hour and minute are zero-padded to two digits, so 9 and 5 become "09:05"
                        // while 14 and 30 stay "14:30".
                        if (selectedHour < 10) {
                            h = "0" + selectedHour;
                        } else {
                            h = selectedHour + "";
                        }

                        String m;
                        if (selectedMinute < 10) {
                            m = "0" + selectedMinute;
                        } else {
                            m = selectedMinute + "";
                        }

                        stv_time.setCenterString(h + ":" + m);

                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });



        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                // DatePicker months are zero-based, hence month+1; day and month are not padded,
                // so day 7 of month index 11 shows as 7/12 followed by the year.
                stv_date.setCenterString(dayOfMonth+"/"+(month+1)+"/"+year);

            }
        };
        stv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int year = mcurrentTime.get(Calendar.YEAR);
                int month = mcurrentTime.get(Calendar.MONTH);
                int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(NewCallsActivity.this, date, year, month, day);
                dialog.show();
            }
        });

        // Same validation and save as the sb_save handler below, wired to the second button
        // R.id.sb_s; the two must be kept in step.
        findViewById(R.id.sb_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String name = et_user_name.getText().toString().trim();
                int callicon = callansicon;
                int type = calltypeicon;
                String photo = profilestr;
                String count = et_count.getText().toString().trim();
                String time = stv_time.getCenterString();
                String date = stv_date.getCenterString();

                // Checks run in the order name, time, date, and only the first failure is
                // reported. A label still reading "enter time" or "enter date" counts as unset.
                if (name.length() > 0) {
                    if (time.length() > 0 && !time.equals("enter time")) {
                        if (date.length() > 0 && !date.equals("enter date")) {
                            // An empty count is saved as "1"; any other text is stored unchecked
                            // as a string.
                            if (count.length() == 0) {
                                count = "1";
                            }


                                SharedPreferences sp = getApplicationContext().getSharedPreferences("data", MODE_PRIVATE);
                                // A missing key yields "", which Gson parses to null, so the
                                // in-memory totallist is used instead.
                                String json = sp.getString("mycall", "");

                                List<CallData> list = new Gson().fromJson(json, new TypeToken<List<CallData>>() {
                                }.getType());

                                if (list != null && list.size() > 0) {
                                    totallist = list;
                                }

                                CallData callData = new CallData(name, photo, callicon, type, time, date, count);
                                totallist.add(callData);

                                // The whole list is serialized again, and commit() writes it
                                // synchronously, so the entry is stored before finish() closes the
                                // screen.
                                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("data", MODE_PRIVATE).edit();
                                editor.putString("mycall", new Gson().toJson(totallist));
                                editor.commit();

                                Toast.makeText(NewCallsActivity.this, "success", Toast.LENGTH_SHORT).show();
                                finish();
                        } else {
                            Toast.makeText(NewCallsActivity.this, "Please enter date...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(NewCallsActivity.this, "Please enter time...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewCallsActivity.this, "Please enter name...", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Primary save button, identical in effect to the R.id.sb_s handler above.
        sb_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String name = et_user_name.getText().toString().trim();
                int callicon = callansicon;
                int type = calltypeicon;
                String photo = profilestr;
                String count = et_count.getText().toString().trim();
                String time = stv_time.getCenterString();
                String date = stv_date.getCenterString();

                if (name.length() > 0) {
                    if (time.length() > 0 && !time.equals("enter time")) {
                        if (date.length() > 0 && !date.equals("enter date")) {
                            if (count.length() == 0) {
                                count = "1";
                            }


                            SharedPreferences sp = getApplicationContext().getSharedPreferences("data", MODE_PRIVATE);
                            String json = sp.getString("mycall", "");

                            List<CallData> list = new Gson().fromJson(json, new TypeToken<List<CallData>>() {
                            }.getType());

                            if (list != null && list.size() > 0) {
                                totallist = list;
                            }

                            CallData callData = new CallData(name, photo, callicon, type, time, date, count);
                            totallist.add(callData);

                            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("data", MODE_PRIVATE).edit();
                            editor.putString("mycall", new Gson().toJson(totallist));
                            editor.commit();

                            Toast.makeText(NewCallsActivity.this, "success", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(NewCallsActivity.this, "Please enter date...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(NewCallsActivity.this, "Please enter time...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewCallsActivity.this, "Please enter name...", Toast.LENGTH_SHORT).show();
                }



            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // Asks the content resolver for the MediaStore DATA column of the picked URI to
                // get a file path; when that column comes back null, the URI string is kept
                // instead.
                Uri imageUri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                String filePath = "";

                Cursor cursor = null;

                // Any exception in this block, such as from a null cursor, is caught and ignored,
                // leaving profilestr and the icon as they were.
                try {
                    cursor = getContentResolver().query(imageUri, projection, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    filePath = cursor.getString(columnIndex);

                    if (filePath != null) {
                        profilestr = filePath;
                    } else {
                        profilestr = imageUri.toString();
                    }
                    // The preview is loaded from the picked URI whichever form profilestr took.
                    Glide.with(this).load(imageUri).into(stv_photo.getRightIconIV());
                } catch (Exception e) {

                } finally {
                    // Closed whether or not the reading above failed.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

    }


    @Override
    public void onBackPressed() {
        finish();
    }
}
