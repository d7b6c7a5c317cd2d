/*
 * Pairs the answer indices a user chose with their question. isRight is true only when every
 * chosen index equals the question's right answer.
 */
package com.norbevan.pdduzbekistanexam.model;

import java.io.Serializable;
import java.util.List;

public class UserAnswerData implements Serializable {
	private List<Integer> answer;
	private QuestionData questionData;
	private String answerOption;

	public UserAnswerData(List<Integer> answer, QuestionData questionData) {
		this.answer = answer;
		setQuestionData(questionData);
	}

	public boolean isRight() {
		// An empty list skips the loop and counts as right; answerOption plays no part in the
		// check.
		for (Integer ans : answer) {
			if (!questionData.isRight(ans))
				return false;
		}
		return true;
	}

	public String getAnswerOption() {
		return answerOption;
	}

	public void setAnswerOption(String answerOption) {
		this.answerOption = answerOption;
	}

	public void setAnswer(List<Integer> answer) {
		this.answer = answer;
	}

	public QuestionData getQuestionData() {
		return questionData;
	}

	public void setQuestionData(QuestionData questionData) {
		this.questionData = questionData;
	}

}
