/*
 * Shows the outcome of a ticket or an exam. It reads the shared state from the controller,
 * animates two bars and a counter up to the number of right answers, and then drops in a passed or
 * failed banner. For a numbered ticket shown for the first time it also updates and saves that
 * ticket's statistic. Buttons are wired only after the banner settles, and they lead back to the
 * menu, the ticket list, the next ticket or a retry.
 */
package com.norbevan.pdduzbekistanexam.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevan.pdduzbekistanexam.MainActivity;
import com.norbevan.pdduzbekistanexam.R;
import com.norbevan.pdduzbekistanexam.Tools;
import com.norbevan.pdduzbekistanexam.model.ExamingViewStateData;
import com.norbevan.pdduzbekistanexam.model.FileManager;
import com.norbevan.pdduzbekistanexam.view.base.BaseFragment;
import com.norbevan.pdduzbekistanexam.viewcontroller.ViewStateController;

public class ResultViewFragment extends BaseFragment {

	private ImageView resultImageView;
	private ImageView resultRightImageView;
	private TextView resultTextView;
	private TextView resultBorderTextView;

	private View resultBorderContainer;

	private Button mainMenuButton;
	private Button ticketsButton;
	private Button nextTicketButton;
	private Button replyButton;

	private ExamingViewStateData stateData;
	// A screen recreated by the fragment manager shows a result that was counted when first shown.
	private boolean isRestored;

	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		// The state comes from the controller's communication value "stateData", not from the
		// bundle, so the previous screen must set it before switching here.
		stateData = (ExamingViewStateData) controller
				.getCommunicationValue("stateData");
		isRestored = bundle != null;

		View view = layoutInflater.inflate(R.layout.result_layout, null);

		resultImageView = view.findViewById(R.id.resultImageView);

		resultRightImageView = view.findViewById(R.id.resultRightImageView);

		resultTextView = view.findViewById(R.id.resultTextView);

		resultBorderTextView = view.findViewById(R.id.resultBorderTextView);

		resultBorderContainer = view.findViewById(R.id.resultBorderContainer);

		replyButton = view.findViewById(R.id.replyButton);

		nextTicketButton = view.findViewById(R.id.nextTicketButton);

		ticketsButton = view.findViewById(R.id.ticketsButton);

		mainMenuButton = view.findViewById(R.id.mainMenuButton);

		// A ticket number of -1 marks an exam, which has no next ticket, so that button is removed
		// from the layout entirely.
		if (stateData.getTicketNumber() == -1)
			nextTicketButton.setVisibility(View.GONE);

		return view;
	}

	protected void clearFields() {

		resultImageView.setVisibility(View.INVISIBLE);

		resultRightImageView.setVisibility(View.INVISIBLE);

		resultTextView.setVisibility(View.INVISIBLE);

		resultBorderContainer.setVisibility(View.INVISIBLE);

	}

	/**
	 * Statistics are recorded only for numbered tickets and only on a first show, so recreating
	 * the screen does not count the same attempt twice; the whole statistic object is saved each
	 * time.
	 */
	protected void init() {
		animateResult(stateData.getAmountRightAnswers());

		if (stateData.getTicketNumber() != -1 && !isRestored) {
			controller.getStatistic(stateData.getTicketNumber()).update(stateData);
			FileManager.saveObject(getActivity(), FileManager.STATISTIC_DATA_SAVE_PATH,
					controller.getStatistic());
		}
	}

	/**
	 * The bars start fully shifted down by their measured height and rise in steps of height /
	 * EXAM_SIZE per right answer. For example, with height 400, EXAM_SIZE 20 and 15 right answers,
	 * the step is 20 and the end offset is 400 - 300 = 100. The integer division truncates the
	 * step first.
	 */
	private void animateResult(final int result) {

		final int rightImageViewHeight = resultImageView.getMeasuredHeight();
		final int translationY = rightImageViewHeight - (rightImageViewHeight / MainActivity.EXAM_SIZE) * result;

		resultTextView.setText("");
		resultTextView.setVisibility(View.VISIBLE);

		resultImageView.setTranslationY(rightImageViewHeight);
		resultImageView.setVisibility(View.VISIBLE);
		resultImageView.animate().translationY(translationY)
				.setDuration(1500).start();

		resultRightImageView.setTranslationY(rightImageViewHeight);
		resultRightImageView.setVisibility(View.VISIBLE);

		// Only the right-side bar carries the end listener, so the verdict starts once, when the
		// 1500 ms rise ends.
		resultRightImageView.animate().translationY(translationY)
				.setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						animateTotalVerdict(result);
					}

				}).setDuration(1500).start();

		// The counter runs for the same 1500 ms as the bars, so the number and the bar height
		// arrive together.
		ValueAnimator animator = ValueAnimator.ofInt(0, result);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();

				resultTextView.setText(value + "");

			}
		});
		animator.setDuration(1500);
		animator.start();

	}

	/**
	 * The banner falls from 100 dp above to 13 px below its place in 350 ms, bounces back to -5 px
	 * in 150 ms and settles at 0 in 150 ms. Each step starts from the previous one's end listener,
	 * and the last step enables the buttons.
	 */
	private void animateTotalVerdict(int amountRightAnswers) {
		resultBorderContainer.setVisibility(View.VISIBLE);
		resultBorderTextView.setText(isPassed(amountRightAnswers) ? controller
				.getString(R.string.passed) : controller.getString(R.string.failed));
		int color = isPassed(amountRightAnswers) ? controller.getResources().getColor(
				R.color.green) : controller.getResources().getColor(R.color.red);
		resultBorderTextView.setTextColor(color);

		resultBorderContainer.setTranslationY(-Tools.fromDPToPX(100));

		resultBorderContainer.animate().translationY(13).setDuration(350)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						resultBorderContainer.animate().translationY(-5).setDuration(150)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										super.onAnimationEnd(animation);
										resultBorderContainer.animate().translationY(0)
												.setDuration(150)
												.setListener(new AnimatorListenerAdapter() {
													@Override
													public void onAnimationEnd(
															Animator animation) {
														super.onAnimationEnd(animation);
														screenAnimationFinished();
													}
												});
									}
								});
					}
				});
	}

	private void screenAnimationFinished() {
		addListeners();
	}

	private void addListeners() {

		mainMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				controller.setState(ViewStateController.VIEW_STATE.MENU);

			}
		});

		ticketsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				controller.setState(ViewStateController.VIEW_STATE.TICKETS);
			}
		});

		// The guard allows a next ticket only for a numbered ticket below the last index
		// TICKETS_COUNT - 1; the number is passed on through the communication value
		// "ticketNumber".
		nextTicketButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (stateData.getTicketNumber() != -1
						&& stateData.getTicketNumber() < MainActivity.TICKETS_COUNT - 1) {
					controller.setCommunicationValue("ticketNumber",
							stateData.getTicketNumber() + 1);
					controller.setState(ViewStateController.VIEW_STATE.TICKET_EDUCATION);
				} else
					Toast.makeText(controller, R.string.no_more_tickets, Toast.LENGTH_LONG).show();
			}
		});

		// Retry reopens the same numbered ticket, or for an exam (-1) starts a new exam, which
		// draws a new random set.
		replyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (stateData.getTicketNumber() != -1) {
					controller.setCommunicationValue("ticketNumber",
							stateData.getTicketNumber());
					controller.setState(ViewStateController.VIEW_STATE.TICKET_EDUCATION);
				} else
					controller.setState(ViewStateController.VIEW_STATE.EXAM);
			}
		});

	}

	/**
	 * The pass mark is inclusive: exactly PASSED_VALUE right answers passes.
	 */
	private boolean isPassed(int amountRightAnswers) {
		return amountRightAnswers >= MainActivity.PASSED_VALUE;
	}

	public void onActivityCreated() {

	}

}
