package com.selbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetor.R;
import com.selbetor.entity.TodoItem;

import java.util.List;

public class ItemTodoListViewAdapter extends BaseAdapter {
    private List<TodoItem> todoItemList;
    private Context context;

    public ItemTodoListViewAdapter(List<TodoItem> data,Context context) {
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
        // Ids equal positions, so they are not stable across changes to the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_todo_item, parent, false);
            holder.item = convertView.findViewById(R.id.todo_item_item);
            holder.alertTime = convertView.findViewById(R.id.todo_item_alert_time);
            holder.itemLabel = convertView.findViewById(R.id.quadrant_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item.setText(todoItemList.get(position).getItem());
        // An alert time shorter than 16 characters throws StringIndexOutOfBoundsException here.
        holder.alertTime.setText(todoItemList.get(position).getAlertTime().substring(0, 16));
        // Every branch sets the label, so recycled rows never keep an earlier colour; values other
        // than 1, 2 or 3 get the fourth colour.
        if(todoItemList.get(position).getQuadrant()==1){
            holder.itemLabel.setBackgroundResource(R.color.quadrant_first_label);
        }
        else if(todoItemList.get(position).getQuadrant()==2){
            holder.itemLabel.setBackgroundResource(R.color.quadrant_second_label);
        }
        else if(todoItemList.get(position).getQuadrant()==3) {
            holder.itemLabel.setBackgroundResource(R.color.quadrant_third_label);
        }
        else{
            holder.itemLabel.setBackgroundResource(R.color.quadrant_fourth_label);
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView item;
        TextView alertTime;
        ImageView itemLabel;
    }

}
