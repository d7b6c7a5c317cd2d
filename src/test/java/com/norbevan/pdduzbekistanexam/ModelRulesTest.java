/*
 * Checks the model rules against the Robolectric application context, calling the parser, the exam
 * state, the statistics, the image lookup and FileManager directly with no screen running. The
 * parser's result is compared with the ticket and question counts MainActivity expects. Scores are
 * traced from answers through ExamingViewStateData into TicketStatistic.
 */
package com.norbevan.pdduzbekistanexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.norbevan.pdduzbekistanexam.model.ExamingViewStateData;
import com.norbevan.pdduzbekistanexam.model.FileManager;
import com.norbevan.pdduzbekistanexam.model.QuestionData;
import com.norbevan.pdduzbekistanexam.model.TicketData;
import com.norbevan.pdduzbekistanexam.model.TicketStatistic;
import com.norbevan.pdduzbekistanexam.model.TicketsDataParser;
import com.norbevan.pdduzbekistanexam.model.UserAnswerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
	/**
	 * The application's private files are where FileManager reads and writes the objects checked
	 * below.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private QuestionData question(int ticket, int number, String image) {
		// Builds a question with the two options "a" and "b". In the checks below, the answer list
		// [1] is scored right and [0] wrong.
		return new QuestionData(ticket, number, 1, "?", "help", image, Arrays.asList("a", "b"));
	}

	@Test
	public void parserStoresNumbersZeroBasedInFileOrderAndDropsARepeatedPair() {
		List<TicketData> tickets = new TicketsDataParser().parse(context);
		// There are 70 tickets of 10 questions each, matching MainActivity's TICKETS_COUNT and
		// EXAM_SIZE.
		assertEquals(70, tickets.size());
		for (int t = 0; t < 70; t++) {
			assertEquals(10, tickets.get(t).getQuestions().size());
			for (int q = 0; q < 10; q++) {
				// Numbers are zero-based: the ticket at list position t and its question at
				// position q carry t and q themselves.
				assertEquals(t, tickets.get(t).getQuestion(q).getTicketNumber());
				assertEquals(q, tickets.get(t).getQuestion(q).getQuestionNumber());
			}
		}
		QuestionData first = tickets.get(0).getQuestion(0);
		assertEquals("Билет 1, вопрос 1: выберите правильный вариант ответа.", first.getContent());
		// Adding a second question with ticket 0 and question 0 is refused with false, and the
		// ticket keeps its 10 questions.
		assertFalse(tickets.get(0).addQuestion(question(0, 0, null)));
		assertEquals(10, tickets.get(0).getQuestions().size());
	}

	@Test
	public void unansweredSlotsCountAsNeitherAndBadgesFollowTheAnswers() {
		ExamingViewStateData data = new ExamingViewStateData(3);
		QuestionData q = question(3, 0, null);
		// A fresh state marks slot 0 as current and every other slot as default.
		assertEquals(R.drawable.question_number_current, data.getQuestionState(0));
		assertEquals(R.drawable.question_number_default, data.getQuestionState(1));
		data.setUserAnswer(new UserAnswerData(Arrays.asList(1), q), 0);
		// Moving on from slot 0 returns true because slot 1 exists.
		assertTrue(data.nextQuestion());
		data.setUserAnswer(new UserAnswerData(Arrays.asList(0), q), 1);
		assertEquals(R.drawable.question_number_right, data.getQuestionState(0));
		assertEquals(R.drawable.question_number_error, data.getQuestionState(1));
		// Slots 2 to 9 were never answered, so they count as neither right nor wrong: the totals
		// are 1 right and 1 error.
		assertEquals(1, data.getAmountRightAnswers());
		assertEquals(1, data.getAmountErrors());
		data.setCurrentQuestion(9);
		// Slot 9 is the last one, so nothing follows it and nextQuestion returns false.
		assertFalse(data.nextQuestion());
		assertFalse(data.hasNext());
	}

	private String lastAttempt(long secondsAgo) {
		TicketStatistic statistic = new TicketStatistic(0);
		// The time is kept in milliseconds, so the number of seconds is multiplied by 1000.
		statistic.setLastAttemp(System.currentTimeMillis() - secondsAgo * 1000);
		return statistic.getLastAttempInText();
	}

	@Test
	public void statisticCountsAttemptsKeepsTheBestAndTellsTheLastAttemptInWords() {
		TicketStatistic statistic = new TicketStatistic(0);
		assertEquals("Никогда", statistic.getLastAttempInText());
		ExamingViewStateData data = new ExamingViewStateData(0);
		QuestionData q = question(0, 0, null);
		// Answers slots 0 to 6 right and leaves slots 7 to 9 empty, which gives 7 right answers
		// out of 10.
		for (int i = 0; i < 7; i++) {
			data.setUserAnswer(new UserAnswerData(Arrays.asList(1), q), i);
			data.nextQuestion();
		}
		statistic.update(data);
		statistic.update(new ExamingViewStateData(0));
		// Two updates give 2 attempts and 10 + 10 = 20 answers. Only the first attempt had right
		// answers, so the total is 7. The best score, 70 for 7 of 10, is not lowered by the later
		// empty attempt.
		assertEquals(2, statistic.getAllAttemps());
		assertEquals(20, statistic.getAllAnswers());
		assertEquals(7, statistic.getRightAnswers());
		assertEquals(70, statistic.getBestResult());

		// Under 60 seconds gives one text. From 60 seconds it counts minutes, from 7200 hours, and
		// 90000 seconds (25 hours) already reads as one day. Seven days switch to weeks. The word
		// endings follow the number, so 1, 3 and 21 minutes each take a different form.
		assertEquals("Только что", lastAttempt(59));
		assertEquals("1 минуту назад", lastAttempt(60));
		assertEquals("3 минуты назад", lastAttempt(180));
		assertEquals("21 минут назад", lastAttempt(21 * 60));
		assertEquals("2 часа назад", lastAttempt(7200));
		assertEquals("1 день назад", lastAttempt(90000));
		assertEquals("5 дней назад", lastAttempt(5 * 86400));
		assertEquals("1 неделю назад", lastAttempt(7 * 86400));
	}

	@Test
	public void imageIsFoundAsNamedThenAsJpgThenAsPng() {
		// The heights expected below are for a 320-pixel screen width, so the width is set before
		// any lookup.
		MainActivity.SCREEN_WIDTH = 320;
		Bitmap named = question(0, 0, "road.jpg").getImage(context);
		// A name without an extension is found as a .jpg file ("road"), or else as a .png file
		// ("sign"), giving heights of 100 and 160.
		Bitmap jpg = question(0, 0, "road").getImage(context);
		Bitmap png = question(0, 0, "sign").getImage(context);
		assertEquals(100, named.getHeight());
		assertEquals(100, jpg.getHeight());
		assertEquals(160, png.getHeight());
		// An unknown name and an empty name both give null instead of a picture.
		assertNull(question(0, 0, "missing").getImage(context));
		assertNull(question(0, 0, "").getImage(context));
	}

	@Test
	public void aMissingOrUnreadableFileGivesTheDefault() throws Exception {
		// With no file, the default passed in is returned.
		assertEquals("default", FileManager.loadObject(context, "statistic", "default"));
		FileOutputStream out = context.openFileOutput("statistic", Context.MODE_PRIVATE);
		out.write("not serialized".getBytes());
		out.close();
		// Bytes that are not a serialized object also give the default instead of an exception.
		assertEquals("default", FileManager.loadObject(context, "statistic", "default"));
		FileManager.saveObject(context, "statistic", "kept");
		assertEquals("kept", FileManager.loadObject(context, "statistic", "default"));
	}
}
