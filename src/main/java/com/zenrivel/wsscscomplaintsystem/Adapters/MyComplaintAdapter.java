/*
 * Binds a list of complaint records into RecyclerView rows. onCreateViewHolder inflates the
 * my_complaint_item layout, and ItemViewHolder looks up the row's views once. onBindViewHolder
 * then fills those views for a position: it starts a Picasso image load for the complaint's image
 * name or clears the image, copies the text fields, and turns the numeric status string into a
 * label.
 */
package com.zenrivel.wsscscomplaintsystem.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zenrivel.wsscscomplaintsystem.Models.MyComplaintModel;
import com.zenrivel.wsscscomplaintsystem.R;

import java.util.ArrayList;

public class MyComplaintAdapter extends RecyclerView.Adapter<MyComplaintAdapter.ItemViewHolder> {
    /**
     * The constructor replaces this initial list with the caller's own list, so row count and
     * binding follow later changes to that list once the RecyclerView is notified of them.
     */
    ArrayList<MyComplaintModel> complaints = new ArrayList<>();
    Context context;
    public MyComplaintAdapter(Context context, ArrayList<MyComplaintModel> complaints){
        this.context = context;
        this.complaints = complaints;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_complaint_item, parent, false);
        ItemViewHolder pvh = new ItemViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {

        // An image name equal to the literal text "null" means the complaint has no picture.
        // Otherwise the name is appended to the fixed base path and loaded into the row. Both
        // callbacks hide the row's progress bar, and a failed load shows the no_image drawable
        // instead.
        if(!complaints.get(position).getComplaintImage().matches("null")){
            Picasso.get().load("https://complaints.example/complaint/"+complaints.get(position).getComplaintImage()).into(holder.complaintImage, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.complaintImage.setImageResource(R.drawable.no_image);
                }
            });
        }else{
            // Rows are recycled, so any load still pending from an earlier binding of this view is
            // cancelled and its old picture is cleared before the progress bar is hidden.
            Picasso.get().cancelRequest(holder.complaintImage);
            holder.complaintImage.setImageDrawable(null);
            holder.progressBar.setVisibility(View.GONE);
        }




        // The id is shown with a prefix: id 42 becomes CMP_42.
        holder.id.setText("CMP_"+complaints.get(position).getComplaintId());
        holder.name.setText(complaints.get(position).getComplaintName());
        holder.date.setText(complaints.get(position).getComplaintDate());
        // The tat view displays the priority value.
        holder.tat.setText(complaints.get(position).getComplaintPriority());
        holder.description.setText(complaints.get(position).getComplaintDescription());
        holder.uc.setText(complaints.get(position).getComplaintUC());
        holder.zone.setText(complaints.get(position).getComplaintZone());
        holder.category.setText(complaints.get(position).getComplaintCategory());

        // Status codes: 0 = NA, 1 = Lodged, 2 = Assigned, 3 = Re-Assigned, 4 = Return, 5 = Reject, 6 = Resolved, 7 = Closed

        switch (complaints.get(position).getComplaintStatus()){
            // A status outside "0" to "7" matches no case and sets nothing, so the view keeps
            // whatever text it already had.
            case "0": holder.status.setText("NA");
                break;
            case "1": holder.status.setText("Lodged");
                break;
            case "2": holder.status.setText("Assigned");
                break;
            case "3": holder.status.setText("ReAssigned");
                break;
            case "4": holder.status.setText("Return");
                break;
            case "5": holder.status.setText("Reject");
                break;
            case "6": holder.status.setText("Resolved");
                break;
            case "7": holder.status.setText("Closed");
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list handed to the constructor.
        return complaints.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated so that each bind doesn't search
     * the layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        ImageView complaintImage ;
        TextView name;
        TextView id;
        TextView description;
        TextView date;
        TextView category;
        TextView uc;
        TextView zone;
        TextView tat;
        TextView status;
        ProgressBar progressBar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            complaintImage = (ImageView)itemView.findViewById(R.id.ComplaintImage);
            name = (TextView)itemView.findViewById(R.id.searchComplainerName);
            id =  (TextView)itemView.findViewById(R.id.searchComplainerID);
            description = (TextView)itemView.findViewById(R.id.searchComplainerDescription);
            date = (TextView)itemView.findViewById(R.id.searchComplainerDate);
            category = (TextView)itemView.findViewById(R.id.searchComplainerCategory);
            uc = (TextView)itemView.findViewById(R.id.searchComplainerUC);
            zone = (TextView)itemView.findViewById(R.id.searchComplainerZONE);
            tat = (TextView)itemView.findViewById(R.id.searchComplainerPRIORITY);
            status = (TextView)itemView.findViewById(R.id.searchComplainerStatus);
            progressBar = (ProgressBar)itemView.findViewById(R.id.itemProgress);
        }
    }
}
