/*
 * Binds two parallel lists into notification_row rows. The row count comes from messages alone, so
 * times must hold at least as many entries or onBindViewHolder throws for the missing index.
 */
package com.wellevo.mivtsjspl.Activity.GCMService;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevo.mivtsjspl.R;

import java.util.List;

/**
 * Rows of the Notification screen: message i with time i.
 */
public class GCMRecyclerAdapter extends RecyclerView.Adapter<GCMRecyclerAdapter.ViewHolder> {
    /**
     * Both lists are kept by reference, so a caller that changes them must notify this adapter for
     * the rows to follow.
     */
    private final List<String> messages;
    private final List<String> times;

    public GCMRecyclerAdapter(List<String> messages, List<String> times) {
        this.messages = messages;
        this.times = times;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.message.setText(messages.get(position));
        holder.time.setText(times.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView message;
        final TextView time;

        /**
         * Views are looked up once per holder here, so rebinding on scroll only sets text.
         */
        ViewHolder(View itemView) {
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.message);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
