/*
 * Holds one parsed question: its ticket and question numbers, the right answer index, text, help,
 * answer options and an asset name for an optional picture. Equality uses only the ticket and
 * question numbers, and TicketData relies on that to reject duplicates. Each call to getImage
 * reads and decodes the picture from assets again.
 */
package com.norbevan.pdduzbekistanexam.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbevan.pdduzbekistanexam.MainActivity;
import com.norbevan.pdduzbekistanexam.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

public class QuestionData implements Serializable {
	private static final long serialVersionUID = 1l;

	private int ticketNumber;
	private int questionNumber;
	private int rightAnswer;

	private List<String> answerOptions;

	private String content, help, imageContent;

	public QuestionData(int ticketNumber, int questionNumber, int rightAnswer,
			String content, String help, String imageContent, List<String> answerOptions) {
		this.ticketNumber = ticketNumber;
		this.questionNumber = questionNumber;

		this.rightAnswer = rightAnswer;
		this.answerOptions = answerOptions;
		this.content = content;
		this.help = help;
		this.imageContent = imageContent;
	}

	public int getRightAnswer() {
		return rightAnswer;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Tries the asset name as it is, then with .jpg, then with .png; the first that opens is
	 * decoded and fitted to half the screen width. Returns null when the name is null or empty, or
	 * when all three opens fail; only the last failure is printed.
	 */
	public Bitmap getImage(Context context) {
		Bitmap image = null;
		if (imageContent == null || imageContent.isEmpty())
			return image;
		try (InputStream stream = context.getAssets().open(imageContent)) {
			image = BitmapFactory.decodeStream(stream);
			int maxWidth = (int) (MainActivity.SCREEN_WIDTH * 0.5);
			return Tools.fitToBoundsUseMinimumLength(image, maxWidth);
		} catch (IOException e) {
			// not found as is, try with a .jpg extension
		}
		try (InputStream stream = context.getAssets().open(imageContent + ".jpg")) {
			image = BitmapFactory.decodeStream(stream);
			int maxWidth = (int) (MainActivity.SCREEN_WIDTH * 0.5);
			return Tools.fitToBoundsUseMinimumLength(image, maxWidth);
		} catch (IOException e) {
			// not found as .jpg, try .png
		}
		try (InputStream stream = context.getAssets().open(imageContent + ".png")) {
			image = BitmapFactory.decodeStream(stream);
			int maxWidth = (int) (MainActivity.SCREEN_WIDTH * 0.5);
			return Tools.fitToBoundsUseMinimumLength(image, maxWidth);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	public List<String> getAnswerOptions() {
		return answerOptions;
	}

	public int getQuestionNumber() {
		return questionNumber;
	}
	
	public int getTicketNumber(){
		return ticketNumber;
	}

	public String getHelp() {
		return help;
	}

	/**
	 * Puts ticket, question number and right answer on the first line, then content, help and each
	 * option on a line of its own.
	 */
	public String toString() {
		String result = ticketNumber + " " + questionNumber + " "
				+ rightAnswer + "\n";
		result += content + "\n";
		result += help + "\n";
		for (String option : answerOptions) {
			result += option + "\n";
		}
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof QuestionData))
			return false;
		QuestionData second = (QuestionData) object;
		// Two questions with the same ticket and number are equal even if their text differs.
		return ticketNumber == second.getTicketNumber()
				&& questionNumber == second.getQuestionNumber();
	}

	/**
	 * The Integer is unboxed for the comparison, so a null answer throws NullPointerException.
	 */
	public boolean isRight(Integer answer) {
		return rightAnswer == answer;
	}
	
	public int getAnswerLength(){
		return 1;
	}
}
