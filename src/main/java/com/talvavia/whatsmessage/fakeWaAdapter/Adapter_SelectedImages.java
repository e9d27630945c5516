/*
 * RecyclerView adapter that shows a list of image file paths as thumbnails. A tap opens
 * PreviewActivity with the path. The delete icon asks for confirmation, deletes the file from
 * storage and, only on success, removes the path from the list. setdatarefresh then switches
 * between the list view and the empty-state layout, both handed in by the caller, which also
 * shares the path list with this adapter.
 */
package com.talvavia.whatsmessage.fakeWaAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvavia.whatsmessage.R;
import com.talvavia.whatsmessage.fakewaUI.PreviewActivity;

import java.io.File;
import java.util.ArrayList;

public class Adapter_SelectedImages extends RecyclerView.Adapter<Adapter_SelectedImages.Adapter_SelectedImageViewHolder> {

    Context context;
    ArrayList<String> selected_images_array;
    LinearLayout notalbum_lay;
    RecyclerView recyclerdisplaySelectedimg;

    /**
     * The list is kept by reference, so removals made here also change the caller's list.
     */
    public Adapter_SelectedImages(Context context, ArrayList<String> selected_images_array,RecyclerView recyclerdisplaySelectedimg,LinearLayout notalbum_lay) {
        this.context = context;
        this.selected_images_array = selected_images_array;
        this.recyclerdisplaySelectedimg=recyclerdisplaySelectedimg;
        this.notalbum_lay=notalbum_lay;


    }

    @NonNull
    @Override
    public Adapter_SelectedImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each row is inflated from fack_layout_for_ad_display_selected_file without being
        // attached to the parent, because RecyclerView attaches it itself.
        return new Adapter_SelectedImageViewHolder(LayoutInflater.from(context).inflate(R.layout.fack_layout_for_ad_display_selected_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Adapter_SelectedImageViewHolder holder, int position) {


        // path and file are final or effectively final so the click listeners below can capture
        // them.
        final String path = selected_images_array.get(position);
        File file = new File(selected_images_array.get(position));

        // Glide loads the image off the main thread and crops it to fill the thumbnail.
        Glide.with(context)
                .load(path)
                .centerCrop()
                .into(holder.imgdisplayingsSelected);





        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preview receives the path under "outpath" and always 0 under "poss".
                Intent intent2view = new Intent(context,PreviewActivity.class);
                intent2view.putExtra("outpath",path);
                intent2view.putExtra("poss", 0);
                context.startActivity(intent2view);








            }
        });


        holder.imgdisplayingdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AlertDialog.Builder builder=  new AlertDialog.Builder(context)
                        .setMessage("Are you sure you want to delete this image?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Only a successful delete changes the list; if delete returns
                                // false, nothing happens and no message is shown.
                                boolean deleted = file.delete();
                                if(deleted)
                                {
                                    selected_images_array.remove(position);
                                    notifyDataSetChanged();

                                    // The refresh afterwards hides the list and shows notalbum_lay
                                    // once the last image is gone.
                                    setdatarefresh();
                                    Toast.makeText(context,"Deleted Successfully.",Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("No", null);
                AlertDialog alert = builder.create();
                alert.show();




            }





        });





    }

    @Override
    public int getItemCount() {
        return selected_images_array.size();
    }




    /**
     * Holds the thumbnail and delete icon views, which are looked up once per row.
     */
    public class Adapter_SelectedImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imgdisplayingsSelected,imgdisplayingdelete;

        public Adapter_SelectedImageViewHolder(@NonNull View itemView) {
            super(itemView);

            imgdisplayingsSelected=itemView.findViewById(R.id.imgdisplayingsSelected);

            imgdisplayingdelete=itemView.findViewById(R.id.imgdisplayingdelete);
        }
    }



    /**
     * With one or more paths the list is shown and the empty layout hidden; with zero it is the
     * reverse. For example, deleting the only image leaves size 0, so notalbum_lay is shown.
     */
    void setdatarefresh(){

        if(selected_images_array.size()>0){


            recyclerdisplaySelectedimg.setVisibility(View.VISIBLE);


            notalbum_lay.setVisibility(View.GONE);

            notifyDataSetChanged();


        }else{

            recyclerdisplaySelectedimg.setVisibility(View.GONE);


            notalbum_lay.setVisibility(View.VISIBLE);
        }
    }

}
