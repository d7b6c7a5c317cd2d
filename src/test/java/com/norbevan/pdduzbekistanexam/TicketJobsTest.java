/*
 * Drives the ticket screens end to end through the shared app driver. It covers the ticket list
 * rows, learning mode with its marks, explanations and review of earlier questions, question
 * pictures and their enlarged preview, the exam draw, and the results screen. The results checks
 * cover the pass or fail verdict, saved statistics, the next-ticket button and statistics that
 * survive a restart. Ticket indexes passed to openTicket are zero-based, while headers and rows
 * show one-based numbers, so openTicket(2) shows "Билет 3".
 */
package com.norbevan.pdduzbekistanexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbevan.pdduzbekistanexam.model.FileManager;
import com.norbevan.pdduzbekistanexam.model.TicketStatistic;
import com.norbevan.pdduzbekistanexam.view.ExamingView;
import com.norbevan.pdduzbekistanexam.view.MenuViewFragment;
import com.norbevan.pdduzbekistanexam.view.ResultViewFragment;
import com.norbevan.pdduzbekistanexam.view.TicketEducationView;
import com.norbevan.pdduzbekistanexam.view.TicketsViewFrarment;
import com.norbevan.pdduzbekistanexam.view.base.BitmapPreviewDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TicketJobsTest extends AppDriver {

	/**
	 * Builds a fresh row from the adapter with no recycled view, so rows beyond the visible part,
	 * such as position 69, can still be checked.
	 */
	private View row(int position) {
		ListView list = view(R.id.ticketsListView);
		return list.getAdapter().getView(position, null, list);
	}

	private String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource id the background was created from, so marks are compared
	 * against R.drawable ids rather than pixels.
	 */
	private int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private String header() {
		return text(R.id.examingViewTicketNumberTextView);
	}

	@Test
	public void ticketListShowsSeventyTicketsWithTheirStatistics() {
		start();
		touch(R.id.ticketsTextView);
		assertTrue(screen() instanceof TicketsViewFrarment);
		ListView list = view(R.id.ticketsListView);
		assertEquals(70, list.getAdapter().getCount());
		View first = row(0);
		assertEquals("Билет №1", rowText(first, R.id.ticketItemNumberTextView));
		assertEquals("Всего попыток: 0", rowText(first, R.id.ticketItemAllAttempsTextView));
		assertEquals("Ответов/Правильных: 0/0", rowText(first, R.id.ticketItemAnswersStatisticTextView));
		assertEquals("Последняя попытка: Никогда", rowText(first, R.id.ticketItemLastAttempTextView));
		assertEquals("Лучший результат: 0%", rowText(first, R.id.ticketItemBestResultTextView));
		assertEquals("Билет №70", rowText(row(69), R.id.ticketItemNumberTextView));
	}

	@Test
	public void learningATicketRecordsAnswersExplainsMistakesAndReviewsEarlierOnes() {
		start();
		openTicket(2);
		assertTrue(screen() instanceof TicketEducationView);
		// The header reads "Билет N, вопрос M" with both numbers one-based.
		assertEquals("Билет 3, вопрос 1", header());
		assertEquals(10, ((ViewGroup) view(R.id.examinViewQuestionNumbers)).getChildCount());
		assertEquals("Билет 3, вопрос 1: выберите правильный вариант ответа.", text(R.id.examingViewQuestionTextView));

		// Pressing next with no option chosen shows the makemark toast and keeps question 1 open.
		click(R.id.nextButton);
		assertEquals(activity.getString(R.string.makemark), ShadowToast.getTextOfLatestToast());
		assertEquals("Билет 3, вопрос 1", header());

		// A right answer moves straight on, and the first badge takes the right-answer background.
		answer(right());
		assertEquals("Билет 3, вопрос 2", header());
		View badges = view(R.id.examinViewQuestionNumbers);
		assertEquals(R.drawable.question_number_right, background(((ViewGroup) badges).getChildAt(0)));

		int right = right(), wrong = wrong();
		// After a wrong answer the question stays open: the right option and the chosen option are
		// both marked, the explanation can be read, and next must be pressed to move on.
		answer(wrong);
		assertEquals(R.drawable.question_number_right, background(options().getChildAt(right)));
		assertEquals(R.drawable.question_number_error, background(options().getChildAt(wrong)));
		click(R.id.explainButton);
		Dialog explain = ShadowDialog.getLatestDialog();
		// The explanation shown is the help text of ticket index 2, question index 1, the question
		// just answered wrongly.
		assertEquals(activity.getTickets().get(2).getQuestion(1).getHelp(),
				((TextView) explain.findViewById(R.id.explainTextView)).getText().toString());
		explain.findViewById(R.id.closeImageView).performClick();
		assertFalse(explain.isShowing());
		click(R.id.nextButton);
		assertEquals("Билет 3, вопрос 3", header());

		((ViewGroup) badges).getChildAt(0).performClick();
		// Tapping the first badge goes back to an answered question after its transition. Its
		// options take no clicks, so it cannot be answered again, and next returns to question 3,
		// the first unanswered one.
		idle(3000);
		assertEquals("Билет 3, вопрос 1", header());
		assertFalse(options().getChildAt(0).hasOnClickListeners());
		click(R.id.nextButton);
		assertEquals("Билет 3, вопрос 3", header());

		// The eight remaining questions, indexes 2 to 9, are answered right, which ends the ticket
		// on the results screen.
		for (int i = 2; i < 10; i++)
			answer(right());
		assertTrue(screen() instanceof ResultViewFragment);
	}

	@Test
	public void aQuestionPictureOpensEnlargedOnceItHasSlidIn() {
		start();
		openTicket(0);
		// Ticket 1, question 1 has no picture; question 4 has one, shown at half the screen width.
		// Tapping it opens a preview tagged "dialog" after a second, with a wider bitmap.
		assertEquals(View.GONE, view(R.id.examingViewImageView).getVisibility());
		for (int i = 0; i < 3; i++)
			answer(right());
		assertEquals("Билет 1, вопрос 4", header());
		ImageView image = view(R.id.examingViewImageView);
		assertEquals(View.VISIBLE, image.getVisibility());
		int width = ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
		assertEquals(MainActivity.SCREEN_WIDTH / 2, width);
		image.performClick();
		idle(1000);
		BitmapPreviewDialogFragment preview = (BitmapPreviewDialogFragment) activity
				.getSupportFragmentManager().findFragmentByTag("dialog");
		assertNotNull(preview);
		ImageView enlarged = (ImageView) preview.getView();
		assertTrue(((BitmapDrawable) enlarged.getDrawable()).getBitmap().getWidth() > width);
	}

	@Test
	public void anExamDrawsTenDistinctQuestionsAndEndsInResultsWithoutNextTicket() {
		start();
		touch(R.id.examTextView);
		assertTrue(screen() instanceof ExamingView);
		Set<String> drawn = new HashSet<String>();
		// The expected header is built from the question's zero-based numbers plus one; for
		// example, ticket index 11 and question index 4 give "Билет 12, вопрос 5". The set then
		// proves that all ten questions drawn differ.
		for (int i = 0; i < 10; i++) {
			String q = (question().getQuestionData().getTicketNumber() + 1) + ", вопрос "
					+ (question().getQuestionData().getQuestionNumber() + 1);
			assertEquals("Билет " + q, header());
			drawn.add(q);
			answer(right());
		}
		assertEquals(10, drawn.size());
		assertTrue(screen() instanceof ResultViewFragment);
		idle(3000);
		assertEquals("10", text(R.id.resultTextView));
		assertEquals(View.GONE, view(R.id.nextTicketButton).getVisibility());
		// An exam changes no ticket's attempt count, and it offers no next-ticket button.
		for (TicketStatistic statistic : activity.getStatistic())
			assertEquals(0, statistic.getAllAttemps());
		click(R.id.replyButton);
		assertTrue(screen() instanceof ExamingView);
	}

	/** Answers the open ticket: the first rightCount questions right, the rest wrong. */
	private void finishTicket(int rightCount) {
		// A wrong answer keeps its question open, so each one needs a separate click on next. The
		// closing idle gives the results screen time before its values are read.
		for (int i = 0; i < 10; i++) {
			if (i < rightCount) {
				answer(right());
			} else {
				answer(wrong());
				click(R.id.nextButton);
			}
		}
		idle(3000);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void ticketResultsGiveTheVerdictSaveTheStatisticAndLeadOn() {
		start();
		openTicket(4);
		// Eight right out of ten passes, shown in green. The statistic saved for index 4 holds one
		// attempt, ten answers, eight right and a best result of 8 * 100 / 10 = 80.
		finishTicket(8);
		assertTrue(screen() instanceof ResultViewFragment);
		assertEquals("8", text(R.id.resultTextView));
		TextView verdict = view(R.id.resultBorderTextView);
		assertEquals(activity.getString(R.string.passed), verdict.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.green), verdict.getCurrentTextColor());
		// The statistic is read back from the saved file rather than from the activity, which
		// shows it was written to storage.
		List<TicketStatistic> saved = (List<TicketStatistic>) FileManager.loadObject(activity,
				FileManager.STATISTIC_DATA_SAVE_PATH, null);
		TicketStatistic statistic = saved.get(4);
		assertEquals(1, statistic.getAllAttemps());
		assertEquals(10, statistic.getAllAnswers());
		assertEquals(8, statistic.getRightAnswers());
		assertEquals(80, statistic.getBestResult());

		click(R.id.replyButton);
		assertEquals("Билет 5, вопрос 1", header());
		// Seven right fails, shown in red. The best result stays at the higher 80 while the
		// attempt count rises to 2.
		finishTicket(7);
		verdict = view(R.id.resultBorderTextView);
		assertEquals(activity.getString(R.string.failed), verdict.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.red), verdict.getCurrentTextColor());
		assertEquals(80, activity.getStatistic(4).getBestResult());
		assertEquals(2, activity.getStatistic(4).getAllAttemps());

		// Next ticket goes from index 4 to the sixth ticket. From the last ticket, index 69, it
		// only shows the no_more_tickets toast.
		click(R.id.nextTicketButton);
		assertEquals("Билет 6, вопрос 1", header());
		finishTicket(10);
		click(R.id.ticketsButton);
		assertTrue(screen() instanceof TicketsViewFrarment);
		openTicket(69);
		finishTicket(10);
		click(R.id.nextTicketButton);
		assertEquals(activity.getString(R.string.no_more_tickets), ShadowToast.getTextOfLatestToast());
		click(R.id.mainMenuButton);
		assertTrue(screen() instanceof MenuViewFragment);
	}

	@Test
	public void savedStatisticsAreShownAfterARestart() {
		start();
		openTicket(1);
		finishTicket(9);
		// The activity is destroyed and started again, so the row must come from the saved
		// statistics. Nine of ten gives 90% and a progress of 90, and an attempt made moments ago
		// reads "Только что".
		activityController.pause().stop().destroy();
		start();
		touch(R.id.ticketsTextView);
		View row = row(1);
		assertEquals("Всего попыток: 1", rowText(row, R.id.ticketItemAllAttempsTextView));
		assertEquals("Ответов/Правильных: 10/9", rowText(row, R.id.ticketItemAnswersStatisticTextView));
		assertEquals("Последняя попытка: Только что", rowText(row, R.id.ticketItemLastAttempTextView));
		assertEquals("Лучший результат: 90%", rowText(row, R.id.ticketItemBestResultTextView));
		assertEquals(90, ((ProgressBar) row.findViewById(R.id.ticketItemBestResultProgressBar)).getProgress());
	}
}
