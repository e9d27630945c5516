/*
 * Shows a list of fake call entries stored as JSON under the key "mycall" in the private "data"
 * shared preferences, and lets the user delete some of them in a selection mode. getDatalist reads
 * and parses that JSON and also replaces totallist, so a reload gives the fragment a new list
 * object; the adapter is rebuilt after the reloads that must be shown, in onResume and after a
 * delete. Selection mode is the flagselection field on CallAdapter together with the visibility of
 * delete_lay, and the handlers switch both at once. Names handed to onselected are kept in
 * deletelist, and confirming a delete removes matching entries, writes the JSON back and rebuilds
 * the list.
 */
package com.talvavia.whatsmessage.MainFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.whatsmessage.Models.CallData;
import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.fakeWaAdapter.CallAdapter;
import com.talvavia.whatsmessage.fakewaUI.NewCallsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CallFragment extends Fragment {


    FloatingActionButton callfab;

    CallAdapter adapter;
    RecyclerView rvcalllist;
    View view;
    /**
     * Current parsed call list; getDatalist replaces it with a new object on every call, while the
     * delete handler removes entries from it in place.
     */
    List<CallData> totallist = new ArrayList<>();
    /**
     * Names of calls chosen for deletion; they are matched against CallData.getName(), so an entry
     * is identified by its name alone.
     */
    ArrayList<String> deletelist = new ArrayList<>();
    TextView notProfile;
    ImageView close_img, delete_img;
    LinearLayout delete_lay;
    TextView delete_txt;
    FloatingActionButton miniFabfordelete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fack_call_fragment, container, false);

        callfab = view.findViewById(R.id.callfab);

        rvcalllist = view.findViewById(R.id.rvcalllist);
        rvcalllist.setLayoutManager(new LinearLayoutManager(getContext()));

        notProfile = view.findViewById(R.id.notProfile);

        delete_lay = view.findViewById(R.id.delete_lay);
        miniFabfordelete = view.findViewById(R.id.miniFabfordelete);
        close_img = view.findViewById(R.id.close_img);

        delete_txt = view.findViewById(R.id.delete_txt);
        delete_img = view.findViewById(R.id.delete_img);

        // Loads totallist before the adapter is created so the adapter starts with the stored
        // calls; a missing or empty store gives an empty list.
        getDatalist();
        adapter = new CallAdapter(getContext(), totallist, CallFragment.this);
        rvcalllist.setAdapter(adapter);

        miniFabfordelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete bar's visibility doubles as the selection-mode state: visible means
                // selection mode is on, so this click turns it off.
                if (delete_lay.getVisibility() == View.VISIBLE) {

                    adapter.flagselection = false;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    delete_lay.setVisibility(View.GONE);

                } else {
                    // Reloads from storage first so the emptiness check below reflects what is
                    // saved; selection mode is entered only if at least one call exists.
                    getDatalist();

                    if (totallist.size() > 0) {
                        adapter.flagselection = true;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        delete_lay.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getContext(), "Please add Call List... ", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });


        callfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NewCallsActivity.class));

            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode without touching the stored data.
                delete_lay.setVisibility(View.GONE);
                adapter.flagselection = false;
                adapter.notifyDataSetChanged();
            }
        });
        delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation dialog opens only when something is selected; otherwise a toast
                // asks the user to select an item.
                if (deletelist.size() > 0) {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancelable, so the dialog closes only through its two buttons.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.fack_newcustom_layout);

                    Window window = dialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Button Cancelbtn = dialog.findViewById(R.id.btn_cancel);
                    Cancelbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                        }
                    });

                    Button okaybtn = dialog.findViewById(R.id.btn_okay);
                    okaybtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            try {
                                if (totallist.size() > 0) {
                                    if (deletelist.size() > 0) {
                                        // For each selected name, only the first call with that
                                        // name is removed; the break stops the inner loop right
                                        // after the removal so no shifted index is read. Example:
                                        // totallist [A, B, A] with deletelist [A] becomes [B, A].
                                        for (int j = 0; j < deletelist.size(); j++) {
                                            for (int i = 0; i < totallist.size(); i++) {
                                                if (deletelist.get(j).equals(totallist.get(i).getName())) {
                                                    totallist.remove(i);
                                                    break;
                                                }
                                            }
                                        }
                                        // Writes the shortened list back as JSON over the old
                                        // value; commit writes synchronously, so the getDatalist
                                        // call below reads the new data.
                                        SharedPreferences sharedPreferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        Gson gson = new Gson();
                                        String json1 = gson.toJson(totallist);
                                        editor.putString("mycall", json1);
                                        editor.commit();
                                        // Reloading makes totallist a new list object, so the
                                        // adapter is rebuilt below over it rather than only
                                        // notified.
                                        totallist = getDatalist();
                                        Toast.makeText(getContext(), "Delete Success", Toast.LENGTH_SHORT).show();

                                        delete_lay.setVisibility(View.GONE);
                                        adapter.flagselection = false;

                                        adapter = new CallAdapter(getContext(), totallist, CallFragment.this);
                                        rvcalllist.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        // The new adapter has selected nothing, so neither has
                                        // this fragment; with no call left the empty state shows.
                                        deletelist.clear();
                                        if (totallist.size() == 0) {
                                            rvcalllist.setVisibility(View.GONE);
                                            notProfile.setVisibility(View.VISIBLE);
                                        }

                                    }
                                }

                            } catch (Exception e) {

                                // On any exception, leaves selection mode, reloads totallist from
                                // storage and redraws the current adapter, then reports the error.
                                delete_lay.setVisibility(View.GONE);

                                adapter.flagselection = false;

                                getDatalist();
                                adapter.notifyDataSetChanged();

                                Toast.makeText(getContext(), "Delete Error!!!", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(getActivity(), "Please select item...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Always reopens outside selection mode and with nothing selected, for example after
        // returning from NewCallsActivity.
        adapter.flagselection = false;
        deletelist.clear();

        delete_lay.setVisibility(View.GONE);
        // callfab is assigned in onCreateView, so this block runs only once the views have been
        // looked up.
        if (callfab != null) {
            // getDatalist also refreshes totallist, which the new adapter below is built from; an
            // empty store takes the second branch and shows the empty-state text instead of the
            // list.
            if (getDatalist().size() > 0) {
                rvcalllist.setVisibility(View.VISIBLE);
                notProfile.setVisibility(View.GONE);

                adapter = new CallAdapter(getActivity(), totallist, CallFragment.this);
                rvcalllist.setAdapter(adapter);

            } else if (getDatalist().size() == 0) {
                rvcalllist.setVisibility(View.GONE);
                notProfile.setVisibility(View.VISIBLE);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Reads the "mycall" JSON from the private "data" preferences and parses it with Gson; the
     * TypeToken supplies the generic List<CallData> type that a plain class literal cannot. A
     * missing key yields the empty default string, which Gson parses to null, so missing and empty
     * data both give an empty list. As a side effect totallist is reassigned; in the empty case
     * the field and the returned list are two separate empty lists.
     */
    List<CallData> getDatalist() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("mycall", "");
        Type type = new TypeToken<List<CallData>>() {
        }.getType();
        List<CallData> mydata = gson.fromJson(json, type);
        if (mydata != null && mydata.size() > 0) {
            totallist = mydata;
            return mydata;
        } else {
            totallist = new ArrayList<>();
            return new ArrayList<>();
        }

    }


    /**
     * A non-empty list becomes deletelist (the same object, since it is assigned, not copied) and
     * shows the delete bar; an empty list clears the current deletelist instead.
     */
    public void onselected(ArrayList<String> list) {
        if (list.size() > 0) {
            deletelist = list;

            delete_lay.setVisibility(View.VISIBLE);
        } else {
            deletelist.clear();

        }

    }

}
