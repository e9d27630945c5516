/*
 * Lists chat profiles from the Database helper and sends taps to the chat, edit and create
 * screens. onCreateView only wires the two create-profile entry points; onResume gets the Database
 * instance, reloads through refresh and attaches the item listeners, so db, chatsList and adapter
 * are set only after the first resume. refresh replaces chatsList and the adapter together and
 * switches between the list and the empty-state views by item count. A tap opens FullChatActivity,
 * and a long press opens a dialog to edit or delete the profile, with delete reloading the list
 * from the database.
 */
package com.talvavia.whatsmessage.MainFragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvavia.whatsmessage.Models.ChatsResult;
import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.fakeWaAdapter.CallAdapter;
import com.talvavia.whatsmessage.fakeWaAdapter.ChatsListAdapter;
import com.talvavia.whatsmessage.fakewaUI.CreateChatProfileActivity;
import com.talvavia.whatsmessage.fakewaUI.EditProfileActivity;
import com.talvavia.whatsmessage.fakewaUI.FullChatActivity;
import com.talvavia.whatsmessage.helper.Database;

import java.util.List;

public class ChatFragment extends Fragment {

    public Database db;
    ListView listView;
    View view;
    LinearLayout noProfilelayout;
    TextView notProfile;
    /**
     * List positions in listView map to indexes here, because refresh builds the adapter from this
     * same list.
     */
    public List<ChatsResult> chatsList;

    ChatsListAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fack_chat_fragment, container, false);

        listView = view.findViewById(R.id.listView);
        noProfilelayout = view.findViewById(R.id.noProfilelayout);

        notProfile = view.findViewById(R.id.notProfile);
        // Both the empty-state text and the add button open the profile-creation screen.
        notProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreateChatProfile();
            }
        });

        view.findViewById(R.id.btn_addchat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateChatProfile();

            }
        });

        return view;
    }

    private void openCreateChatProfile() {
        Intent intent = new Intent(getContext(), CreateChatProfileActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // flagselection is accessed through the class here, so it is a static field; this clears
        // the call list's selection mode whenever the chat tab resumes.
        CallAdapter.flagselection = false;

        db = Database.getInstance(getContext());

        // Must run before the listeners and the final notify, since it sets chatsList and adapter
        // that they use.
        refresh();

        // The listeners are set again on each resume, replacing the previous ones on the same
        // ListView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), FullChatActivity.class);
                // Brings an existing FullChatActivity to the front instead of stacking a new one;
                // the extras carry the tapped profile's id, name, photo, online, typing and status
                // values.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                bundle.putInt("PID", chatsList.get(position).getId());
                bundle.putString("Name", chatsList.get(position).getName());
                bundle.putString("ProfilePhoto", chatsList.get(position).getPhoto());
                bundle.putInt("isOnline", chatsList.get(position).getIsOnline());
                bundle.putInt("isTyping", chatsList.get(position).getIsTyping());
                bundle.putString("Status", chatsList.get(position).getStatus());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.fack_chat_delete_edit_layout);

                Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // In this dialog layout the btn_cancel button acts as edit and btn_okay as delete.
                Button editbtn = dialog.findViewById(R.id.btn_cancel);
                editbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                        bundle.putInt("PID", chatsList.get(position).getId());
                        bundle.putString("Name", chatsList.get(position).getName());
                        bundle.putString("ProfilePhoto", chatsList.get(position).getPhoto());
                        bundle.putInt("isOnline", chatsList.get(position).getIsOnline());
                        bundle.putInt("isTyping", chatsList.get(position).getIsTyping());
                        bundle.putString("Status", chatsList.get(position).getStatus());
                        intent.putExtras(bundle);
                        startActivity(intent);


                    }
                });

                Button deletebtn = dialog.findViewById(R.id.btn_okay);
                deletebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // Deletes by the profile's id, then clears and reloads chatsList from the
                        // database so the list and its positions match the stored rows.
                        db.deleteProfile(chatsList.get(position).getId());
                        chatsList.clear();
                        refresh();

                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new adapter over a fresh database list on every call; the empty check runs after
     * setAdapter so getCount reflects the new rows. Example: with zero profiles the list is hidden
     * and both empty-state views are shown.
     */
    public void refresh() {

        chatsList = db.getAllProfile();
        adapter = new ChatsListAdapter(getActivity(), chatsList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setSmoothScrollbarEnabled(true);
        if (listView.getCount() == 0) {
            listView.setVisibility(View.GONE);
            notProfile.setVisibility(View.VISIBLE);
            noProfilelayout.setVisibility(View.VISIBLE);
        } else {
            noProfilelayout.setVisibility(View.GONE);
            notProfile.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        }

    }

}
