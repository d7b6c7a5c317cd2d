package com.norbevan.pdduzbekistanexam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norbevan.pdduzbekistanexam.view.MenuViewFragment;
import com.norbevan.pdduzbekistanexam.view.TicketEducationView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: starts MainActivity, taps, and lets the clock run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
	protected ActivityController<MainActivity> activityController;
	protected MainActivity activity;

	/** Starts the app and waits until the menu's intro has ended. */
	protected MainActivity start() {
		activityController = Robolectric.buildActivity(MainActivity.class).setup();
		activity = activityController.get();
		waitUntil(() -> screen() instanceof MenuViewFragment);
		idle(4000);
		return activity;
	}

	/** Moves the clock frame by frame, as a screen does. */
	protected void idle(long millis) {
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	protected void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			idle(48);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** A finger on a menu item: down, then up. */
	protected void touch(int id) {
		View v = view(id);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(1000);
	}

	protected void click(int id) {
		view(id).performClick();
		idle(3000);
	}

	/** Taps a row of the ticket list, opening the list from the menu first. */
	protected void openTicket(int position) {
		if (screen() instanceof MenuViewFragment)
			touch(R.id.ticketsTextView);
		ListView list = view(R.id.ticketsListView);
		list.performItemClick(null, position, position);
		idle(3000);
	}

	protected TicketEducationView question() {
		return (TicketEducationView) screen();
	}

	protected ViewGroup options() {
		return view(R.id.examingViewAnswerOptions);
	}

	/** Chooses the option and taps "next". */
	protected void answer(int option) {
		options().getChildAt(option).performClick();
		click(R.id.nextButton);
	}

	protected int right() {
		return question().getQuestionData().getRightAnswer();
	}

	protected int wrong() {
		return right() == 0 ? 1 : 0;
	}

	/** Whether the view, or one inside it, shows the text. */
	protected boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
