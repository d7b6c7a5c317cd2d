/*
 * Builds the exam version of the ticket screen: it assembles a new ticket from random questions
 * drawn from every loaded ticket. After recreation it restores the ticket and the progress from
 * the saved bundle instead. The ticket number -1 later tells the result screen that this was an
 * exam.
 */
package com.norbevan.pdduzbekistanexam.view;

import android.os.Bundle;

import com.norbevan.pdduzbekistanexam.MainActivity;
import com.norbevan.pdduzbekistanexam.model.ExamingViewStateData;
import com.norbevan.pdduzbekistanexam.model.QuestionData;
import com.norbevan.pdduzbekistanexam.model.TicketData;

import java.util.List;
import java.util.Random;

public class ExamingView extends TicketEducationView {

    protected void createTicketData(Bundle savedInstanceState) {
        // A non-null bundle means the screen is being recreated, so the same random ticket must
        // come back rather than a new draw.
        if (savedInstanceState != null) {
            stateData = (ExamingViewStateData) savedInstanceState
                    .getSerializable("stateData");
            ticketData = (TicketData) savedInstanceState
                    .getSerializable("ticketData");
        }
        else {
            ticketData = createRandomTicket(controller.getTickets());
            stateData = new ExamingViewStateData(-1);
        }
    }

    /**
     * Fills EXAM_SIZE slots and draws again whenever addQuestion returns false, so the loop ends
     * only once that many questions are accepted.
     */
    private TicketData createRandomTicket(List<TicketData> tickets) {
        TicketData result = new TicketData(-1);
        for (int i = 0; i < MainActivity.EXAM_SIZE; i++) {
            while (!result.addQuestion(getRandomQuestion(tickets))){}
        }
        return result;
    }

    private QuestionData getRandomQuestion(List<TicketData> tickets) {
        Random random = new Random();
        int randomTicketId = random.nextInt(tickets.size());
        // The question index is drawn from 0 to EXAM_SIZE - 1, so each ticket must hold at least
        // that many questions; an empty ticket list makes nextInt throw.
        int randomQuestionId = random.nextInt(MainActivity.EXAM_SIZE);
        return tickets.get(randomTicketId).getQuestion(
                randomQuestionId);
    }

}
