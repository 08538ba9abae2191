package com.selbetor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbetor.R;
import com.selbetor.entity.TodoItem;
import com.selbetor.mydialog.ResumeBottomDialog;

import java.util.List;

public class ItemFinishedRecyclerViewAdapter extends RecyclerView.Adapter<ItemFinishedRecyclerViewAdapter.VH> {
    private Context context;
    private List<TodoItem> todoItemList;
    /**
     * Holds the views of one row, found once when the row is created so binding does not search
     * the layout again.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public final TextView item;
        public final TextView finishTime;
        ImageView itemLabel;
        LinearLayout finishedItem;
        public VH(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.finished_item_item);
            finishTime = itemView.findViewById(R.id.finished_item_finish_time);
            itemLabel = itemView.findViewById(R.id.finished_quadrant_label);
            finishedItem = itemView.findViewById(R.id.finished_item_background);
        }
    }

    public ItemFinishedRecyclerViewAdapter(Context context, List<TodoItem> todoItemList) {
        this.context = context;
        this.todoItemList = todoItemList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View myItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_finished_item, parent, false);
        return new VH(myItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.item.setText(todoItemList.get(position).getItem());
        // Shows the finish time rather than the update time used by the ListView adapter; a string
        // shorter than 16 characters throws.
        holder.finishTime.setText(todoItemList.get(position).getFinishTime().substring(0, 16));
        // Only the small label is recoloured here; quadrants 1 to 3 have their own colours and any
        // other value gets the fourth.
        if(todoItemList.get(position).getQuadrant()==1) {
            holder.itemLabel.setBackgroundResource(R.color.quadrant_first_label);
        }
        else if(todoItemList.get(position).getQuadrant()==2) {
            holder.itemLabel.setBackgroundResource(R.color.quadrant_second_label);
        }
        else if(todoItemList.get(position).getQuadrant()==3) {
            holder.itemLabel.setBackgroundResource(R.color.quadrant_third_label);
        }
        else{
            holder.itemLabel.setBackgroundResource(R.color.quadrant_fourth_label);
        }

        // A new listener replaces the old one on every bind, so a recycled row opens the item it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row that is being removed or rebound has no position, and a tap on it opens
                // nothing.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The context must be an AppCompatActivity, otherwise this cast throws
                // ClassCastException.
                FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                // Reads the position at tap time rather than the bound position, so items inserted
                // or removed after binding still map to the right entry.
                TodoItem item = todoItemList.get(holder.getAdapterPosition());
                ResumeBottomDialog resumeDialog = new ResumeBottomDialog(item);
                resumeDialog.showNow(fragmentManager,null);
                Log.e("RecyclerView Item:","Clicked:"+item.getItem());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.todoItemList.size();
    }

}
