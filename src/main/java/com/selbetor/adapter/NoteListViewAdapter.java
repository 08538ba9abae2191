/*
 * Binds Note objects to ListView rows, showing each title and the first 16 characters of its
 * update time, and reuses row views through a ViewHolder kept in the view's tag.
 */
package com.selbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbetor.R;
import com.selbetor.entity.Note;

import java.util.List;

public class NoteListViewAdapter extends BaseAdapter {
    private List<Note> noteList;
    private Context context;

    public NoteListViewAdapter(List<Note> data,Context context) {
        noteList = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return noteList.size();
    }

    @Override
    public Note getItem(int position) {
        return noteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id moves with the slot, not the note.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and searched for its two text views; recycled rows skip both.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_note_item, parent, false);
            holder.title = convertView.findViewById(R.id.note_title);
            holder.updateTime = convertView.findViewById(R.id.note_update_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(noteList.get(position).getTitle());
        // Needs an update time of at least 16 characters, or substring throws.
        holder.updateTime.setText(noteList.get(position).getUpdateTime().substring(0, 16));
        return convertView;
    }

    private final class ViewHolder {
        TextView title;
        TextView updateTime;
    }

}
