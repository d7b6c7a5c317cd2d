/*
 * Launches the app with the frame clock paused and checks the start-up sequence. The splash must
 * stay up while the data loads, and the menu must ignore a touch until its intro has played.
 */
package com.norbevan.pdduzbekistanexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevan.pdduzbekistanexam.view.MenuViewFragment;
import com.norbevan.pdduzbekistanexam.view.SplashViewFragment;
import com.norbevan.pdduzbekistanexam.view.TicketsViewFrarment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

public class StartTest extends AppDriver {

	@Test
	public void splashLoadsTheDataThenTheMenuReactsOnlyAfterItsIntro() {
		// Frames only as the clock is moved, so the animations take their real time.
		ShadowChoreographer.setPaused(true);
		activityController = Robolectric.buildActivity(MainActivity.class).setup();
		activity = activityController.get();
		assertTrue(screen() instanceof SplashViewFragment);
		// The splash must still be showing after one second, so the switch to the menu is not
		// immediate.
		idle(1000);
		assertTrue(screen() instanceof SplashViewFragment);
		waitUntil(() -> screen() instanceof MenuViewFragment);
		// By the time the menu appears, seventy tickets and one statistic entry per ticket must be
		// loaded.
		assertEquals(70, activity.getTickets().size());
		assertEquals(70, activity.getStatistic().size());

		// This first touch comes as soon as the menu appears and must leave the menu in place;
		// five seconds later the same touch opens the ticket list.
		touch(R.id.ticketsTextView);
		assertTrue(screen() instanceof MenuViewFragment);
		idle(5000);
		touch(R.id.ticketsTextView);
		assertTrue(screen() instanceof TicketsViewFrarment);
	}
}
