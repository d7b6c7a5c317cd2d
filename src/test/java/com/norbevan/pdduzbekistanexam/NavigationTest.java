/*
 * Drives the app through AppDriver to check where back leads from each screen, which confirmation
 * each one asks, and that a ticket, an exam and a result survive the activity being recreated.
 * Recreation passes the saved Bundle through a Parcel, so only values that can be serialized carry
 * over. Dialogs are found through the latest dialog Robolectric recorded.
 */
package com.norbevan.pdduzbekistanexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbevan.pdduzbekistanexam.model.FileManager;
import com.norbevan.pdduzbekistanexam.model.TicketStatistic;
import com.norbevan.pdduzbekistanexam.view.ExamingView;
import com.norbevan.pdduzbekistanexam.view.MenuViewFragment;
import com.norbevan.pdduzbekistanexam.view.PrivacyPolicyViewFragment;
import com.norbevan.pdduzbekistanexam.view.ResultViewFragment;
import com.norbevan.pdduzbekistanexam.view.TicketEducationView;
import com.norbevan.pdduzbekistanexam.view.TicketsViewFrarment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class NavigationTest extends AppDriver {

	/**
	 * Runs the clock for a second so any dialog opened by back is shown. The dialog returned is
	 * the latest one recorded, which may be an older dialog if back opened none.
	 */
	private Dialog back() {
		activity.onBackPressed();
		idle(1000);
		return ShadowDialog.getLatestDialog();
	}

	private String alert(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.explainTextView)).getText().toString();
	}

	private void confirm(Dialog dialog) {
		dialog.findViewById(R.id.yesButton).performClick();
		idle(3000);
	}

	@Test
	public void backFromATicketAsksFirstThenShowsTheAdAndGoesToTheList() {
		start();
		openTicket(0);
		// The first back from a ticket asks with the ticket's own text, and "no" keeps the ticket
		// open.
		Dialog dialog = back();
		assertEquals(activity.getString(R.string.test_back_alert_in_ticket), alert(dialog));
		dialog.findViewById(R.id.noButton).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(screen() instanceof TicketEducationView);

		// Confirming leaves the ticket for the ticket list and shows the interstitial, whose
		// dialog contains the ad label.
		confirm(back());
		assertTrue(screen() instanceof TicketsViewFrarment);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertTrue(shows(ad.getWindow().getDecorView(), "Реклама"));
	}

	@Test
	public void eachScreenGoesBackToItsOwnTarget() {
		start();
		touch(R.id.examTextView);
		Dialog dialog = back();
		assertEquals(activity.getString(R.string.test_back_alert), alert(dialog));
		// In the exam, the close icon dismisses the question just like "no" does.
		dialog.findViewById(R.id.closeImageView).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(screen() instanceof ExamingView);
		confirm(back());
		assertTrue(screen() instanceof MenuViewFragment);

		touch(R.id.examTextView);
		for (int i = 0; i < 10; i++)
			answer(right());
		assertTrue(screen() instanceof ResultViewFragment);
		// The result screen goes back to the menu with no confirmation.
		back();
		assertTrue(screen() instanceof MenuViewFragment);

		touch(R.id.privacyPolicyTextView);
		assertTrue(screen() instanceof PrivacyPolicyViewFragment);
		back();
		assertTrue(screen() instanceof MenuViewFragment);

		touch(R.id.ticketsTextView);
		back();
		assertTrue(screen() instanceof MenuViewFragment);
		// Back on the menu finishes the activity.
		back();
		assertTrue(activity.isFinishing());
	}

	/** Saves the state, sends it through a Parcel as a device does, and starts a new activity on it. */
	private void recreate() {
		Bundle saved = new Bundle();
		// State is saved while the activity is paused and before it stops, the same order a device
		// uses.
		activityController.pause().saveInstanceState(saved).stop();
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The test's class loader is given so the app's own classes inside the serialized values
		// can be resolved.
		Bundle restored = parcel.readBundle(getClass().getClassLoader());
		parcel.recycle();
		activityController.destroy();
		// Setup with the restored Bundle runs MainActivity.onCreate on its saved-state branch.
		activityController = Robolectric.buildActivity(MainActivity.class).setup(restored);
		activity = activityController.get();
		idle(3000);
	}

	private int badge(int i) {
		// Gives the drawable resource behind the badge of question i.
		return shadowOf(((ViewGroup) view(R.id.examinViewQuestionNumbers)).getChildAt(i).getBackground())
				.getCreatedFromResId();
	}

	@Test
	public void aTicketAndAnExamContinueWhereTheyWereAfterRecreation() {
		start();
		openTicket(3);
		// Only the option chosen last before "next" counts. The first tap picks a wrong option,
		// and the right answer then replaces it, so question 1 is right.
		options().getChildAt(wrong()).performClick();
		answer(right());
		answer(wrong());
		TicketEducationView before = question();
		recreate();
		assertNotSame(before, question());
		// Ticket index 3 shows as ticket 4. After a wrong answer the ticket stays on question 2
		// until "next" is tapped again.
		assertEquals("Билет 4, вопрос 2", text(R.id.examingViewTicketNumberTextView));
		click(R.id.nextButton);
		assertEquals("Билет 4, вопрос 3", text(R.id.examingViewTicketNumberTextView));
		assertEquals(R.drawable.question_number_right, badge(0));
		assertEquals(R.drawable.question_number_error, badge(1));
		answer(right());
		// Opening the picture preview stores a bitmap in the shared values; recreation must go
		// through even though that value cannot be saved.
		view(R.id.examingViewImageView).performClick();
		idle(1000);
		recreate();
		assertEquals("Билет 4, вопрос 4", text(R.id.examingViewTicketNumberTextView));
		assertEquals(activity.getString(R.string.test_back_alert_in_ticket), alert(back()));
		ShadowDialog.getLatestDialog().dismiss();

		// The first back leaves the ticket for the list and the second returns to the menu.
		activity.onBackPressed();
		confirm(ShadowDialog.getLatestDialog());
		activity.onBackPressed();
		idle(1000);
		touch(R.id.examTextView);
		answer(right());
		String second = text(R.id.examingViewTicketNumberTextView);
		recreate();
		assertTrue(screen() instanceof ExamingView);
		// The exam resumes on the same question with the same badges, and back asks with the
		// exam's own text.
		assertEquals(second, text(R.id.examingViewTicketNumberTextView));
		assertEquals(R.drawable.question_number_right, badge(0));
		assertEquals(activity.getString(R.string.test_back_alert), alert(back()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aResultShownAgainAfterRecreationIsCountedOnce() {
		start();
		openTicket(11);
		// A wrong answer keeps question 1 on screen, so "next" is tapped once more before the nine
		// right answers.
		answer(wrong());
		click(R.id.nextButton);
		for (int i = 1; i < 10; i++)
			answer(right());
		recreate();
		assertTrue(screen() instanceof ResultViewFragment);
		assertEquals("9", text(R.id.resultTextView));
		assertEquals(activity.getString(R.string.passed), text(R.id.resultBorderTextView));
		TicketStatistic saved = ((List<TicketStatistic>) FileManager.loadObject(activity,
				FileManager.STATISTIC_DATA_SAVE_PATH, null)).get(11);
		assertEquals(1, saved.getAllAttemps());
		assertEquals(10, saved.getAllAnswers());
		click(R.id.replyButton);
		// Reply starts the same ticket again from question 1.
		assertEquals("Билет 12, вопрос 1", text(R.id.examingViewTicketNumberTextView));
	}
}
