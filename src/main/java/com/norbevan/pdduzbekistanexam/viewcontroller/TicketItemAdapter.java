/*
 * Binds a list of per-ticket statistics to rows of a list view, one row per ticket, through the
 * ArrayAdapter view-recycling contract. getView inflates a row once, caches its child views in a
 * ViewHolder stored as the view's tag, and on every call fills those views from the item at the
 * given position. The items are read back from the list passed to the constructor.
 */
package com.norbevan.pdduzbekistanexam.viewcontroller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbevan.pdduzbekistanexam.MainActivity;
import com.norbevan.pdduzbekistanexam.R;
import com.norbevan.pdduzbekistanexam.model.TicketStatistic;

import java.util.List;

public class TicketItemAdapter extends ArrayAdapter {
    protected MainActivity controller;
    private List<TicketStatistic> data;
    private TicketStatistic ticketStatistic;

    public TicketItemAdapter(Activity context, List<TicketStatistic> data) {
        // The superclass receives the list's elements as a plain array, and the activity is kept
        // typed as MainActivity, so the context passed in must be a MainActivity or the cast
        // throws ClassCastException.
        super(context, 0, data.toArray());
        controller = (MainActivity) context;
        this.data = data;
    }

    /**
     * Holds a row's child views, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView numberTextView;
        TextView allAttempsTextView;
        TextView answersStatisticTextView;
        TextView lastAttempTextView;
        TextView bestResultTextView;
        ProgressBar progressBar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is inflated without a parent, so the returned view is the layout's own
            // root.
            convertView = ((Activity) getContext()).getLayoutInflater()
                    .inflate(R.layout.tickets_item_view, null, true);
            holder = new ViewHolder();

            holder.numberTextView = convertView.findViewById(R.id.ticketItemNumberTextView);
            holder.allAttempsTextView = convertView.findViewById(R.id.ticketItemAllAttempsTextView);
            holder.answersStatisticTextView = convertView.findViewById(R.id.ticketItemAnswersStatisticTextView);
            holder.lastAttempTextView = convertView.findViewById(R.id.ticketItemLastAttempTextView);
            holder.bestResultTextView = convertView.findViewById(R.id.ticketItemBestResultTextView);
            holder.progressBar = convertView.findViewById(R.id.ticketItemBestResultProgressBar);

            // Storing the holder as the tag is what lets the else branch recover it when the list
            // hands back a recycled row.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ticketStatistic = getItem(position);

        // Ticket numbers are zero-based, so number 0 is shown as "Билет №1".
        holder.numberTextView.setText("Билет №" + (ticketStatistic.getNumber() + 1));
        holder.allAttempsTextView.setText("Всего попыток: " + ticketStatistic.getAllAttemps());
        holder.lastAttempTextView.setText("Последняя попытка: " + ticketStatistic.getLastAttempInText());
        holder.answersStatisticTextView.setText("Ответов/Правильных: " + ticketStatistic.getAllAnswers() + "/" + ticketStatistic.getRightAnswers());
        int bestResult = ticketStatistic.getBestResult();
        holder.bestResultTextView.setText("Лучший результат: " + bestResult + "%");
        // The bar shows the same best-result percentage that the text shows, e.g. 85 for "85%".
        holder.progressBar.setProgress(ticketStatistic.getBestResult());

        return convertView;
    }

    @Override
    public TicketStatistic getItem(int position) {
        // Overridden to return the typed element straight from the stored list.
        return data.get(position);
    }

}
