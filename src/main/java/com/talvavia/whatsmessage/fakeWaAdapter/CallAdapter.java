/*
 * RecyclerView adapter for the call log: each CallData row shows a photo, name, repeat count, date
 * and time, plus icons chosen from its two int codes. A long press turns on selection mode, and
 * after that taps tick or untick rows. Ticked rows are tracked by caller name in selectedlist, and
 * every change hands that list to CallFragment.onselected. The mode flag is static, so it outlives
 * a single adapter and is shared by all of them.
 */
package com.talvavia.whatsmessage.fakeWaAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvavia.whatsmessage.MainFragment.CallFragment;
import com.talvavia.whatsmessage.Models.CallData;
import com.talvavia.whatsmessage.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CallAdapter extends RecyclerView.Adapter<CallAdapter.ViewHolder> {

    /**
     * Kept by reference from the constructor, which replaces this initial empty list.
     */
    List<CallData> list = new ArrayList<>();
    /**
     * Public and static, so any code can turn selection mode off; the next rebind then hides every
     * frame and tick.
     */
    public static  boolean flagselection=false;
    /**
     * Names of ticked calls, each held at most once; the same list object is passed to the
     * fragment every time, not a copy.
     */
    ArrayList<String> selectedlist = new ArrayList<>();

    Context context;

    CallFragment fragment;

    public CallAdapter(Context context, List<CallData> list,CallFragment fragment) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.fack_recycler_view_item_calls, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final ViewHolder viewHolder = holder;
        final CallData callData = list.get(position);

        // Every row but the last shows its divider; reused holders are set back each time.
        if (position == list.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        try {
            // An empty URL shows the default picture. A null URL throws on length(), and the catch
            // then shows the same default.
            if (callData.getProfileurl().length()>0) {
                Glide.with(context).load(callData.getProfileurl()).into(viewHolder.iv_profile);
            } else {
                viewHolder.iv_profile.setImageResource(R.drawable.fack_profilefwa);
            }
        }
        catch (Exception e)
        {
            viewHolder.iv_profile.setImageResource(R.drawable.fack_profilefwa);
        }

        viewHolder.tv_status_settings_name.setText(callData.getName());

        // Any count other than "1" is appended in parentheses, for example "3" becomes " (3)";
        // a count of "1" shows nothing.
        if(!callData.getCount().equals("1")){
            viewHolder.tv_count.setText(" ("+callData.getCount()+")");
        } else {
            viewHolder.tv_count.setText("");
        }

        // For example, date "Today" and time "10:30" give " Today, 10:30".
        viewHolder.tv_time.setText(" "+callData.getDate()+", "+callData.getTime());


        // anscall picks the direction icon: 0 outgoing, 1 incoming, 2 missed, and any other value
        // falls back to outgoing.
        if (callData.getAnscall()==0)
        {
            viewHolder.iv_call_type.setImageResource(R.drawable.fack_call_out);
        }
        else if (callData.getAnscall()==1)
        {
            viewHolder.iv_call_type.setImageResource(R.drawable.fack_call_inc);

        }
        else if (callData.getAnscall()==2)
        {
            viewHolder.iv_call_type.setImageResource(R.drawable.fack_call_missed);

        }
        else
        {
            viewHolder.iv_call_type.setImageResource(R.drawable.fack_call_out);
        }



        // calltype 0 shows the voice icon and 1 the video icon; other values fall back to voice.
        if (callData.getCalltype()==0)
        {

            viewHolder.iv_phone_type.setImageResource(R.drawable.fack_ic_groupcall_voice);

        }
        else if (callData.getCalltype()==1)
        {
            viewHolder.iv_phone_type.setImageResource(R.drawable.fack_ic_groupcall_video);

        }
        else
        {
            viewHolder.iv_phone_type.setImageResource(R.drawable.fack_ic_groupcall_voice);
        }


        // In selection mode the frame is shown, and the tick when selectedlist holds the name, so
        // a reused row shows its own call's state. Outside selection mode both are hidden.
        if (flagselection) {
            viewHolder.selection.setVisibility(View.VISIBLE);
            viewHolder.selected.setVisibility(selectedlist.contains(callData.getName()) ? View.VISIBLE : View.GONE);

        }
        else {
            viewHolder.selection.setVisibility(View.GONE);
            viewHolder.selected.setVisibility(View.GONE);

        }


        // Taps act only in selection mode. Whether to tick or untick is read from the tick view's
        // visibility, and the name list is then updated to match.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flagselection)
                {

                    if (viewHolder.selected.getVisibility()==View.GONE)
                    {
                        viewHolder.selected.setImageResource(R.drawable.fack_tick);

                        viewHolder.selected.setVisibility(View.VISIBLE);

                        // The contains check keeps each name in the list only once, even when
                        // several rows share it.
                        if (!selectedlist.contains(callData.getName()))
                        {
                            selectedlist.add(callData.getName());
                        }
                        fragment.onselected(selectedlist);

                    }
                    else
                    {
                        viewHolder.selected.setVisibility(View.GONE);
                        // Removing the name also unticks other rows with the same name the next
                        // time they are bound.
                        selectedlist.remove(callData.getName());
                        fragment.onselected(selectedlist);

                    }


                }

            }
        });


        // A long press turns on selection mode, ticks this row and rebinds every row so they all
        // show their selection frames. It is consumed, so no click untick follows on release.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                flagselection=true;
                viewHolder.selection.setVisibility(View.VISIBLE);
                viewHolder.selected.setVisibility(View.VISIBLE);

                viewHolder.selected.setImageResource(R.drawable.fack_tick);

                if (!selectedlist.contains(callData.getName()))
                {
                    selectedlist.add(callData.getName());
                }
                fragment.onselected(selectedlist);

                notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both checks return false, so any diff built on this callback treats every item as changed
     * and new.
     */
    class DiffCallback extends DiffUtil.ItemCallback<CallData> {

        @Override
        public boolean areItemsTheSame(@NonNull CallData oldItem, @NonNull CallData newItem) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CallData oldItem, @NonNull CallData newItem) {
            return false;
        }
    }

    /**
     * Caches the row's views, found once when the row is created; selection is the frame and
     * selected is the tick icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView iv_profile;
        ImageView iv_call_type;
        ImageView iv_phone_type;
        TextView tv_status_settings_name;
        TextView tv_count;
        TextView tv_time;
        View line;

        ImageView selection;
        ImageView selected;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_profile = itemView.findViewById(R.id.iv_profile);
            iv_call_type = itemView.findViewById(R.id.iv_call_type);
            iv_phone_type = itemView.findViewById(R.id.iv_phone_type);
            tv_status_settings_name = itemView.findViewById(R.id.tv_status_settings_name);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_time = itemView.findViewById(R.id.tv_time);
            line = itemView.findViewById(R.id.line);

            selection = itemView.findViewById(R.id.selection);
            selected = itemView.findViewById(R.id.selected);
        }
    }
}
