/*
 * Keeps a list of contacts' status updates, each saved with a gallery photo and the time it was
 * added. The floating button opens the gallery, and onActivityResult asks for a contact name.
 * addStatus then appends the update to that contact's group, or starts a new group, and writes the
 * whole list back as JSON. refresh re-reads that JSON through getDatalist, which sorts the groups.
 * It then binds a new StatusAdapter, which reads the same totallist field.
 */
package com.talvavia.whatsmessage.MainFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.whatsmessage.Models.StatusData;
import com.talvavia.whatsmessage.Models.otherStatusData;
import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Lists the contacts' status updates, the contact with the newest update first. They are stored
 * as one JSON array of otherStatusData under key "mystatus" in the "data" preferences.
 */
public class StatusFragment extends Fragment {

    RecyclerView rvstatuslist;
    TextView notProfile;
    /**
     * Shared by getDatalist, addStatus and the adapter. getDatalist replaces it with a freshly
     * parsed list on each read, and the adapter looks the field up on every call, so it shows the
     * list from the latest read.
     */
    List<otherStatusData> totallist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fack_status_fragment, container, false);

        rvstatuslist = view.findViewById(R.id.rvstatuslist);
        rvstatuslist.setLayoutManager(new LinearLayoutManager(getContext()));
        notProfile = view.findViewById(R.id.notProfile);

        FloatingActionButton statusfab = view.findViewById(R.id.statusfab);
        statusfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 1);
            }
        });

        // Runs only after rvstatuslist and notProfile are assigned, because refresh sets both of
        // them.
        refresh();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Utils.getPath returns null when the Uri gives no file path. That null is kept as the
            // update's path, and it is captured for the dialog callback below.
            final String path = Utils.getPath(getContext(), data.getData());
            new MaterialDialog.Builder(getContext())
                    .title(R.string.status_name)
                    .positiveText(R.string.save)
                    .positiveColorRes(R.color.colorPrimary)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(R.string.status_name, R.string.nulldata, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                            // An empty name adds nothing.
                            String name = charSequence.toString().trim();
                            if (name.length() > 0) {
                                // The time is stored as a string of epoch milliseconds. newest
                                // turns it back into a number with Long.valueOf, so it must stay
                                // numeric.
                                addStatus(name, new StatusData(path, String.valueOf(Calendar.getInstance().getTimeInMillis())));
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Adds the update to the group with that name, or starts a new group, then saves and shows
     * the list again.
     */
    void addStatus(String name, StatusData statusData) {
        otherStatusData group = null;
        // getDatalist replaces totallist, so the group found here is an element of the list saved
        // below. Reading first also picks up anything saved since the last read. The loop never
        // stops early, so if two groups share a name, the last one in sorted order gets the
        // update.
        for (otherStatusData other : getDatalist()) {
            if (other.getOthername().equals(name)) {
                group = other;
            }
        }
        if (group == null) {
            group = new otherStatusData(name, new ArrayList<StatusData>());
            // A new group goes at the end. Its place is set by the sort the next time getDatalist
            // runs inside refresh.
            totallist.add(group);
        }
        group.getDataList().add(statusData);

        SharedPreferences.Editor editor = getContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putString("mystatus", new Gson().toJson(totallist));
        // commit writes synchronously, so the refresh below reads back the list just saved.
        editor.commit();
        refresh();
    }

    /**
     * Reads the saved updates into totallist, the contact with the newest update first. Updates
     * are appended in time order, so a contact's newest one is the last.
     */
    List<otherStatusData> getDatalist() {
        String json = getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("mystatus", "");
        // Gson yields null for the "" default used when nothing has been saved yet. That case is
        // why the next line falls back to an empty list.
        List<otherStatusData> mydata = new Gson().fromJson(json, new TypeToken<List<otherStatusData>>() {
        }.getType());
        totallist = mydata != null ? mydata : new ArrayList<otherStatusData>();
        // Sorts groups by their newest update, latest first. For example, if A's newest time is
        // 2000 and B's is 3000, the comparator puts B before A.
        Collections.sort(totallist, (a, b) -> Long.compare(newest(b).getTime(), newest(a).getTime()));
        return totallist;
    }

    static Date newest(otherStatusData other) {
        List<StatusData> dataList = other.getDataList();
        // Takes the group's last update as its newest, which relies on addStatus always appending.
        // The stored millisecond string becomes a Date.
        return new Date(Long.valueOf(dataList.get(dataList.size() - 1).getTime()));
    }

    void refresh() {
        getDatalist();
        // A fresh adapter is bound on every refresh, and it reads totallist as just reloaded.
        rvstatuslist.setAdapter(new StatusAdapter());
        // An empty list hides the RecyclerView and shows notProfile instead, and a non-empty list
        // does the reverse.
        rvstatuslist.setVisibility(totallist.isEmpty() ? View.GONE : View.VISIBLE);
        notProfile.setVisibility(totallist.isEmpty() ? View.VISIBLE : View.GONE);
    }

    class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.fack_status_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            otherStatusData other = totallist.get(position);
            List<StatusData> dataList = other.getDataList();
            // Shows the newest update's photo, sampled down while staying at least 100 by 100. If
            // decoding fails the bitmap is null, and the view is cleared.
            holder.iv_status_photo.setImageBitmap(Utils.decodeSampledBitmapFromResource(dataList.get(dataList.size() - 1).getPath(), 100, 100));
            holder.tv_status_name.setText(other.getOthername());
            // "hh:mm aa" is a 12-hour clock with the AM/PM marker. An update added at 13:05 shows
            // as 01:05 followed by the PM marker.
            holder.tv_status_time.setText(new SimpleDateFormat("hh:mm aa").format(newest(other)));
        }

        @Override
        public int getItemCount() {
            return totallist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CircleImageView iv_status_photo;
            TextView tv_status_name, tv_status_time;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_status_photo = itemView.findViewById(R.id.iv_status_photo);
                tv_status_name = itemView.findViewById(R.id.tv_status_name);
                tv_status_time = itemView.findViewById(R.id.tv_status_time);
            }
        }
    }
}
