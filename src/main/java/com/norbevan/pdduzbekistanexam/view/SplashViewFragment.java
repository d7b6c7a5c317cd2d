/*
 * Shows the splash logo while tickets and statistics load on a background thread, and opens the
 * menu only when both are done. Two flags record the two events, and tryOpenMenu is called after
 * each one, so whichever finishes last makes the switch. A load error is shown as a toast, and the
 * screen then stays on the splash.
 */
package com.norbevan.pdduzbekistanexam.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norbevan.pdduzbekistanexam.R;
import com.norbevan.pdduzbekistanexam.view.base.BaseFragment;
import com.norbevan.pdduzbekistanexam.viewcontroller.ViewStateController;

public class SplashViewFragment extends BaseFragment {

	private View logoImageView;

	private boolean isAnimationFinished;
	private boolean isDataLoaded;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View view = layoutInflater.inflate(R.layout.splash_layout, null);

		logoImageView = view.findViewById(R.id.logoImageView);

		return view;
	}

	public void init() {

		// onPostExecute runs on the main thread, like the animation callbacks, so both flags are
		// read and written on one thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPostExecute(String string) {
				super.onPostExecute(string);
				// The background task returns the error text; an empty result is the only case
				// that marks data as loaded.
				if (string.isEmpty()) {
					isDataLoaded = true;
					tryOpenMenu();
				} else {
					Toast.makeText(controller, string, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String errorMessage = "";

				try {
					controller.loadTickets();
					controller.loadStatistic();
				} catch (Exception e) {
					// an exception without a message still has to be reported as an error
					errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
					e.printStackTrace();
				}
				return errorMessage;
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		startAnimation();
	}

	private void startAnimation() {
		logoImageView.setScaleX(0);
		logoImageView.setScaleY(0);
		logoImageView.setAlpha(0);
		// The logo grows from nothing while spinning once over 1000 ms, swells to 1.25 for 250 ms
		// and shrinks back for 250 ms. The whole intro therefore takes 1500 ms before it can open
		// the menu.
		logoImageView.animate().scaleX(1).scaleY(1).alpha(1).rotation(360).setDuration(1000)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						logoImageView.animate().scaleX(1.25f).scaleY(1.25f).setDuration(250)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										super.onAnimationEnd(animation);
										logoImageView
												.animate()
												.scaleX(1)
												.scaleY(1)
												.setDuration(250)
												.setListener(
														new AnimatorListenerAdapter() {
															@Override
															public void onAnimationEnd(
																	Animator animation) {
																super.onAnimationEnd(animation);
																animationFinished();
															}
														}).start();
									}
								}).start();
					}
				}).start();
	}

	private void animationFinished() {
		isAnimationFinished = true;
		tryOpenMenu();
	}

	/**
	 * Both conditions must hold; with only one of them this call does nothing and waits for the
	 * other event.
	 */
	private void tryOpenMenu() {
		if (isAnimationFinished && isDataLoaded)
			controller.setState(ViewStateController.VIEW_STATE.MENU);
	}

	public void onActivityCreated() {

	}

}
