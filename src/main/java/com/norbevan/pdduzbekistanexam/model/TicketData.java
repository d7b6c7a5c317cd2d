/*
 * A numbered ticket that keeps its questions in insertion order. Both addQuestion overloads refuse
 * a question already present by QuestionData.equals, and they report whether it was added.
 */
package com.norbevan.pdduzbekistanexam.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketData implements Serializable {
	private static final long serialVersionUID = 1l;

	private int number;
	private List<QuestionData> questions;

	public TicketData(int number) {
		this.number = number;
		questions = new ArrayList<QuestionData>();
	}

	public int getNumber() {
		return number;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}

	public List<QuestionData> getQuestions() {
		return questions;
	}

	public void setQuestions(List<QuestionData> questions) {
		this.questions = questions;
	}
	
	public boolean addQuestion(QuestionData data){
		if (!questions.contains(data)) {
			questions.add(data);
			return true;
		}
		return false;
	}
	
	public boolean addQuestion(QuestionData data,int position){
		if (!questions.contains(data)) {
			// Throws IndexOutOfBoundsException if position is negative or greater than the current
			// size.
			questions.add(position, data);
			return true;
		}
		return false;
	}
	
	public String toString(){
		String result = "";
		for(QuestionData question:questions){
			result += question.toString() + "\n";
		}
		return result;
	}
	
	/**
	 * number is a list index, not a questionNumber; the order is the order in which questions were
	 * added.
	 */
	public QuestionData getQuestion(int number){
		return questions.get(number);
	}
}
