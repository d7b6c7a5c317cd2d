/*
 * Accumulates results for one ticket across attempts: the attempt count, answers counted, right
 * answers, best percentage and the last attempt time in milliseconds, where 0 means never. update
 * folds in a finished ExamingViewStateData. getLastAttempInText turns the timestamp into a Russian
 * relative-time phrase.
 */
package com.norbevan.pdduzbekistanexam.model;

import com.norbevan.pdduzbekistanexam.MainActivity;

import java.io.Serializable;

public class TicketStatistic implements Serializable {
	private static final long serialVersionUID = 1l;
	private int number;
	private int bestResult;
	private int allAttemps;
	private int allAnswers;
	private int rightAnswers;
	private long lastAttemp;

	public TicketStatistic(int number) {
		this.number = number;
		bestResult = 0;
		allAttemps = 0;
		allAnswers = 0;
		rightAnswers = 0;
		lastAttemp = 0;
	}

	/**
	 * Fields not set here keep Java's default of 0, so lastAttemp reads as never.
	 */
	public TicketStatistic(int number, int bestResult) {
		this.number = number;
		this.bestResult = bestResult;
	}

	public int getBestResult() {
		return bestResult;
	}

	public void setBestResult(int bestResult) {
		this.bestResult = bestResult;
	}

	public int getNumber() {
		return number;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}

	public int getAllAttemps() {
		return allAttemps;
	}

	public void setAllAttemps(int allAttemps) {
		this.allAttemps = allAttemps;
	}

	public int getAllAnswers() {
		return allAnswers;
	}

	public void setAllAnswers(int allAnswers) {
		this.allAnswers = allAnswers;
	}

	public int getRightAnswers() {
		return rightAnswers;
	}

	public void setRightAnswers(int rightAnswers) {
		this.rightAnswers = rightAnswers;
	}
	

	public long getLastAttemp() {
		return lastAttemp;
	}

	public void setLastAttemp(long lastAttemp) {
		this.lastAttemp = lastAttemp;
	}

	public void update(ExamingViewStateData data) {
		allAttemps++;
		lastAttemp = System.currentTimeMillis();
		// Adds the full exam size whether or not every question was answered.
		allAnswers += MainActivity.EXAM_SIZE;
		int currentRightAnswers = data.getAmountRightAnswers();
		rightAnswers += currentRightAnswers;
		// The percentage is truncated; for example, 15 right out of 20 gives 0.75 * 100 = 75.
		bestResult = Math.max(
				(int) (currentRightAnswers / (float) MainActivity.EXAM_SIZE * 100.0F),
				bestResult);
	}
	
	public String getLastAttempInText(){
		String result = "";
		if (lastAttemp == 0) {
			result = "Никогда";
		} else {
			// The largest unit that reaches 1 is used; for example, 90000 s gives 25 hours, 1 day
			// and 0 weeks, so the text is one day ago. A negative difference makes every unit zero
			// and gives the just-now text.
			int passedTime = (int) ((System.currentTimeMillis() - lastAttemp) / 1000);
			int minutes = passedTime/60;
			int hours = passedTime/3600;
			int days = hours/24;
			int weeks = days/7;
			
			if (weeks > 0){
				result = weeks + " " + getTimeText(weeks, "неделю", "недели", "недель") + " назад";
			}
			else if (days > 0) {
				result = days + " " + getTimeText(days, "день", "дня", "дней") + " назад";
			}
			else if (hours > 0){
				result = hours + " " + getTimeText(hours, "час", "часа", "часов") + " назад";
			}
			else if (minutes > 0){
				result = minutes + " " + getTimeText(minutes, "минуту", "минуты", "минут") + " назад";
			}
			else 
				result = "Только что";

			
		}
		return result;
	}
	
	/**
	 * Exactly 1 takes the first form and 2 to 4 the second; every other count, including 11 or 21,
	 * takes the third.
	 */
	private String getTimeText(int time,String one,String two,String five){
		if (time == 1)
			return one;
		if (time >= 2 && time <=4)
			return two;
		return five;
	}
}
