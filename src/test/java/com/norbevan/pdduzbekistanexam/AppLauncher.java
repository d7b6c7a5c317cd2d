package com.norbevan.pdduzbekistanexam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app under Robolectric, its host here, and prints what the menu shows. Run it with
 * mvn -B test -Dtest=AppLauncher (surefire's own patterns leave it out of the test run).
 */
public class AppLauncher extends AppDriver {

	@Test
	public void launch() {
		start();
		System.out.println("Screen: " + screen().getClass().getSimpleName());
		print(activity.findViewById(R.id.content_frame));
	}

	private void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
