/*
 * Builds the ticket list from the car_data.xml asset with a DOM parser. It first creates
 * TICKETS_COUNT empty tickets numbered from 1, then turns each question element into a
 * QuestionData and appends it to its ticket. Any exception stops parsing and is printed, and the
 * tickets built so far are returned, which may lack questions.
 */
package com.norbevan.pdduzbekistanexam.model;

import android.content.Context;

import com.norbevan.pdduzbekistanexam.MainActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TicketsDataParser {
	public List<TicketData> parse(Context context) {
		List<TicketData> result = new ArrayList<TicketData>();
		try {

			// --------открываем и парсим файл----
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document;
			try (InputStream inputStream = context.getAssets()
					.open("car_data.xml")) {
				document = db.parse(new InputSource(inputStream));
			}
			document.getDocumentElement().normalize();
			NodeList nodeList = document.getElementsByTagName("question");

			// инициализация билетов
			for (int i = 1; i <= MainActivity.TICKETS_COUNT; i++) {
				TicketData ticketData = new TicketData(i);
				result.add(ticketData);
			}

			for (int i = 0; i < nodeList.getLength(); i++) {

				Element element = (Element) nodeList.item(i);
				
				// ticket and number are one-based in the file and shifted to zero-based, so
				// ticket="3" goes to index 2, the ticket numbered 3; ok is stored unchanged. A
				// missing attribute reads as an empty string, and parseInt then throws.
				int ticket = Integer.parseInt(element.getAttribute("ticket")) - 1;
				int number = Integer.parseInt(element.getAttribute("number")) - 1;
				int ok = Integer.parseInt(element.getAttribute("ok"));
				// A missing img attribute yields an empty string, for which getImage returns null.
				String img = element.getAttribute("img");
				
				String content = element.getElementsByTagName("content").item(0).getTextContent();
				String help = element.getElementsByTagName("help").item(0).getTextContent();
				
				List<String> answerOptions = new ArrayList<String>();
				NodeList variantsList = ((Element) element
						.getElementsByTagName("answers").item(0))
						.getElementsByTagName("answer");
				for (int j = 0; j < variantsList.getLength(); j++) {
					answerOptions.add(((Element) variantsList.item(j))
							.getTextContent());
				}

				QuestionData questionData = new QuestionData(ticket, number, ok, content, help, img, answerOptions);
				result.get(ticket).addQuestion(questionData);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

}
