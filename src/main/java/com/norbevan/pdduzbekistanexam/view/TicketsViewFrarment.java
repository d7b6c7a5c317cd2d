/*
 * Lists the tickets with their statistics and opens the chosen one for practice. The tapped row's
 * position is stored under the "ticketNumber" communication value, which
 * TicketEducationView.createTicketData reads as an index into the controller's tickets and
 * statistics, and then the controller switches to the ticket education state.
 */
package com.norbevan.pdduzbekistanexam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norbevan.pdduzbekistanexam.R;
import com.norbevan.pdduzbekistanexam.view.base.BaseFragment;
import com.norbevan.pdduzbekistanexam.viewcontroller.TicketItemAdapter;
import com.norbevan.pdduzbekistanexam.viewcontroller.ViewStateController;

public class TicketsViewFrarment extends BaseFragment
{
	private ListView listView;
	private LinearLayout statisticLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.tickets_view_layout, null);
		// Looked up here so that onActivityCreated can attach the adapter and click listener after
		// inflation.
		listView = v.findViewById(R.id.ticketsListView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		TicketItemAdapter adapter = new TicketItemAdapter(controller, controller.getStatistic());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                controller.setCommunicationValue("ticketNumber", position);
                controller.setState(ViewStateController.VIEW_STATE.TICKET_EDUCATION);
            }
        });
	}
}
