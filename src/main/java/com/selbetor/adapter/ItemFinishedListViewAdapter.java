package com.selbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbetor.R;
import com.selbetor.entity.TodoItem;

import java.util.List;

public class ItemFinishedListViewAdapter extends BaseAdapter {
    private List<TodoItem> todoItemList;
    private Context context;

    public ItemFinishedListViewAdapter(List<TodoItem> data, Context context) {
        todoItemList = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return todoItemList.size();
    }

    @Override
    public TodoItem getItem(int position) {
        return todoItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item if the list is reordered or
        // shrinks.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and the four view lookups happen only for a new row; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_finished_item, parent, false);
            holder.item = convertView.findViewById(R.id.finished_item_item);
            holder.updateTime = convertView.findViewById(R.id.finished_item_finish_time);
            holder.itemLabel = convertView.findViewById(R.id.finished_quadrant_label);
            holder.finishedItem = convertView.findViewById(R.id.finished_item_background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item.setText(todoItemList.get(position).getItem());
        // Keeps characters 0 to 15 of the update time; a string shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        holder.updateTime.setText(todoItemList.get(position).getUpdateTime().substring(0, 16));
        // Each branch sets both backgrounds, so a recycled row never keeps the colours of the item
        // it showed before. Quadrants 1, 2 and 3 get their own colours, and any other value, such
        // as 0 or 5, falls to the fourth.
        if(todoItemList.get(position).getQuadrant()==1) {
            holder.itemLabel.setBackgroundResource(R.color.quadrant_first_label);
            holder.finishedItem.setBackgroundResource(R.color.quadrant_first);
        }
        else if(todoItemList.get(position).getQuadrant()==2) {
            holder.itemLabel.setBackgroundResource(R.color.quadrant_second_label);
            holder.finishedItem.setBackgroundResource(R.color.quadrant_second);
        }
        else if(todoItemList.get(position).getQuadrant()==3) {
            holder.itemLabel.setBackgroundResource(R.color.quadrant_third_label);
            holder.finishedItem.setBackgroundResource(R.color.quadrant_third);
        }
        else{
            holder.itemLabel.setBackgroundResource(R.color.quadrant_fourth_label);
            holder.finishedItem.setBackgroundResource(R.color.quadrant_fourth);
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView item;
        TextView updateTime;
        ImageView itemLabel;
        LinearLayout finishedItem;
    }
}
