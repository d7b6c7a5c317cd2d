/*
 * Tracks one run through an exam: the ticket number, the current question index, one answer slot
 * per exam question and a QUESTION or INFORMATION display state. An answer is written at the
 * current index before nextQuestion advances. Counts and per-question drawables are derived from
 * the slots, where null means unanswered.
 */
package com.norbevan.pdduzbekistanexam.model;

import com.norbevan.pdduzbekistanexam.MainActivity;
import com.norbevan.pdduzbekistanexam.R;

import java.io.Serializable;

public class ExamingViewStateData implements Serializable {
	private static final long serialVersionUID = 1l;

	public enum State {
		QUESTION, INFORMATION
	};

	private int ticketNumber;
	private int currentQuestion = 0;
	private UserAnswerData[] answers = new UserAnswerData[MainActivity.EXAM_SIZE];
	private State state = State.QUESTION;

	public ExamingViewStateData(int number) {
		ticketNumber = number;
	}

	public int getCurrentQuestion() {
		return currentQuestion;
	}

	public void setCurrentQuestion(int currentQuestion) {
		this.currentQuestion = currentQuestion;
	}
	
	/**
	 * Increments before checking, so stepping from the last index up to the slot count returns
	 * false.
	 */
	public boolean nextQuestion(){
		currentQuestion++;
		return hasNext();
	}
	
	/**
	 * Stores at currentQuestion, which must be below the slot count or the array write throws.
	 */
	public void setUserAnswer(UserAnswerData data,int position){
		answers[currentQuestion] = data;
	}
	
	public boolean hasNext(){
		return currentQuestion < answers.length;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/**
	 * Null slots are skipped, so an unanswered question counts neither here nor in
	 * getAmountErrors.
	 */
	public int getAmountRightAnswers() {
		int result = 0;
		for (int i = 0; i < answers.length; i++) {
			if (answers[i] == null)
				continue;
			if (answers[i].isRight())
				result++;
		}
		return result;
	}
	
	public int getAmountErrors() {
		int result = 0;
		for (int i = 0; i < answers.length; i++) {
			if (answers[i] == null)
				continue;
			if (!answers[i].isRight())
				result++;
		}
		return result;
	}

	public int getTicketNumber() {
		return ticketNumber;
	}

	public void setTicketNumber(int ticketNumber) {
		this.ticketNumber = ticketNumber;
	}
	
	/**
	 * Only an unanswered slot can get the current marker; an answered slot shows right or error
	 * even when it is the current one.
	 */
	public int getQuestionState(int number){
		if (answers[number] == null)
			if (number == currentQuestion)
				return R.drawable.question_number_current;
			else
				return R.drawable.question_number_default;
		else if (answers[number].isRight())
			return R.drawable.question_number_right;
		else
			return R.drawable.question_number_error;
	}
}
