/*
 * Runs a practice pass through one ticket's questions: each question is shown with animated answer
 * options, the user picks answerLength of them and confirms, and a wrong answer switches to a
 * review that marks the right and chosen options before continuing. Progress lives in the
 * serializable stateData, whose QUESTION or INFORMATION state decides what updateComponents draws
 * and what the next button does. playAnimation hands over to answerAnimationFinished when its last
 * animation ends, and only then are option clicks and the next button wired. Numbered bubbles
 * reopen earlier questions read-only, and after the last question the controller switches to the
 * result view.
 */
package com.norbevan.pdduzbekistanexam.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norbevan.pdduzbekistanexam.MainActivity;
import com.norbevan.pdduzbekistanexam.R;
import com.norbevan.pdduzbekistanexam.Tools;
import com.norbevan.pdduzbekistanexam.model.ExamingViewStateData;
import com.norbevan.pdduzbekistanexam.model.ExamingViewStateData.State;
import com.norbevan.pdduzbekistanexam.model.QuestionData;
import com.norbevan.pdduzbekistanexam.model.TicketData;
import com.norbevan.pdduzbekistanexam.model.TicketStatistic;
import com.norbevan.pdduzbekistanexam.model.UserAnswerData;
import com.norbevan.pdduzbekistanexam.view.base.BaseFragment;
import com.norbevan.pdduzbekistanexam.view.base.BitmapPreviewDialogFragment;
import com.norbevan.pdduzbekistanexam.viewcontroller.ViewStateController;

import java.util.ArrayList;
import java.util.List;

public class TicketEducationView extends BaseFragment {

    /**
     * Base step in milliseconds for staggering the entry animations; see playAnimation for the
     * offsets it produces.
     */
    private long delay = 250;
    /**
     * Text size in scaled pixels for the question bubbles and answer options.
     */
    private int textSize = 12;

    private LinearLayout questionNumbersLayout, answerOptions;
    private ImageView imageView;
    private ScrollView educationViewScrollView;
    private AdView adView;
    private TextView questionTextView;
    public TextView ticketNumberTextView;
    private HorizontalScrollView questionNumersScrollView;
    private Button nextButton, explainButton;
    /**
     * Zero-based indices of the options picked for the shown question, in click order; replaced by
     * an empty list each time a question is drawn and read by updateInformationComponents to mark
     * wrong picks.
     */
    private List<Integer> choosedAnswers;
    /**
     * Question on screen; this can be a reopened earlier question, and it stays on the answered
     * question after a wrong answer has already advanced stateData.
     */
    private QuestionData questionData;
    private Animation animationFadeIn, animationFadeOut;

    /**
     * Holds the current question index, the recorded answers and the QUESTION/INFORMATION state;
     * it is saved across recreation and handed to the result view.
     */
    protected ExamingViewStateData stateData;
    protected TicketData ticketData;
    protected TicketStatistic ticketStatistic;

    /**
     * One bubble per exam question, each tagged with its zero-based index that the click handlers
     * read back.
     */
    private View[] questionNumbers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.examing_view, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first, because the rest of this method and every updater read stateData and
        // ticketData.
        createTicketData(savedInstanceState);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(controller);
        // Counts openings of this screen in the default preferences, recreations included; commit
        // writes synchronously.
        int tests = prefs.getInt("tests", 0);
        prefs.edit().putInt("tests", tests + 1).commit();

        questionNumbersLayout = getView().findViewById(R.id.examinViewQuestionNumbers);
        questionNumbers = new View[MainActivity.EXAM_SIZE];
        int width = Tools.fromDPToPX(34);
        for (int i = 0; i < questionNumbers.length; i++) {
            TextView v = new TextView(getActivity());
            v.setGravity(Gravity.CENTER);
            v.setBackgroundResource(R.drawable.question_number_default);
            v.setText(String.valueOf(i + 1));
            v.setTextColor(Color.WHITE);
            v.setTextSize(textSize);
            // The tag is the zero-based question index used by the bubble click handlers and by
            // showPrevQuestion.
            v.setTag(i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(5, 0, 5, 0);
            questionNumbersLayout.addView(v, params);
            questionNumbers[i] = v;
        }

        ticketNumberTextView = getView().findViewById(R.id.examingViewTicketNumberTextView);
        imageView = getView().findViewById(R.id.examingViewImageView);
        questionTextView = getView().findViewById(R.id.examingViewQuestionTextView);
        answerOptions = getView().findViewById(R.id.examingViewAnswerOptions);
        questionNumersScrollView = getView().findViewById(R.id.examingViewQuestionNumersScrollView);
        nextButton = getView().findViewById(R.id.nextButton);
        explainButton = getView().findViewById(R.id.explainButton);
        educationViewScrollView = getView().findViewById(R.id.educationViewScrollView);

        // This must run after every findViewById above, because the updaters use all these fields.
        // A screen restored while it showed an answered question shows the last answered one,
        // whose "continue" goes on from the current index.
        if (savedInstanceState != null && stateData.getState() == State.INFORMATION)
            showPrevQuestion(questionNumbers[stateData.getCurrentQuestion() - 1]);
        else
            updateComponents();
        addAdmob();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("stateData", stateData);
        outState.putSerializable("ticketData", ticketData);
    }

    @Override
    protected void init() {
        super.init();
        // Asks the controller to offer its exam install dialog whenever this screen initialises.
        controller.tryShowInstallExamDialog();
    }

    /**
     * Shows the question in v's tag read-only: the right option gets the right background and
     * every other option the error background, whatever the user chose. It sets state to
     * INFORMATION without moving the current index, so the next button wired later by
     * answerAnimationFinished returns through openCurrentQuestion, which redraws the current
     * question with an empty selection.
     */
    private void showPrevQuestion(View v) {
        int qNumber = (Integer) v.getTag();
        nextButton.setVisibility(View.GONE);
        explainButton.setVisibility(View.GONE);
        answerOptions.removeAllViews();
        this.questionData = getQuestionData(qNumber);
        updateTicketNumberTextView();
        questionTextView.setText(questionData.getContent());
        for (int i = 0; i < questionNumbers.length; i++) {
            questionNumbers[i].setBackgroundResource(stateData.getQuestionState(i));
        }

        int i = 0;
        for (String s : questionData.getAnswerOptions()) {
            TextView tv = new TextView(controller);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Tools.fromDPToPX(34), 0, Tools.fromDPToPX(34),  Tools.fromDPToPX(5));
            tv.setText(s);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(textSize);
            tv.setGravity(Gravity.CENTER);
            int p = Tools.fromDPToPX(10);
            tv.setPadding(p, p, p, p);

            // Post-increment compares the right answer with this option's index before moving on;
            // e.g. with right answer 2 the third option gets the right background.
            int answerBackground = questionData.getRightAnswer() == i++ ? R.drawable.question_number_right
                    : R.drawable.question_number_error;

            tv.setBackgroundResource(answerBackground);
            tv.setOnClickListener(null);
            answerOptions.addView(tv, lp);
        }

        stateData.setState(State.INFORMATION);
        // Set now, but the button stays hidden until answerAnimationFinished shows it.
        nextButton.setText(R.string.continue_education);
        explainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplainDialog();
            }
        });


        // A null image means the question has no picture, so the view is hidden and the layout
        // collapses.
        if(questionData.getImage(getActivity()) == null) {
            imageView.setVisibility(View.GONE);
        }
        else {
            imageView.setVisibility(View.VISIBLE);
            Bitmap bm = questionData.getImage(getActivity());
            imageView.setImageBitmap(bm);
            imageView.setTag(bm);
        }
        playAnimation();
    }

    /**
     * Called by the continue button after state was reset to QUESTION; shows stateData's current
     * question or, once none remain, the result view.
     */
    private void openCurrentQuestion() {
        if (stateData.hasNext()) {
            updateComponents();
        } else {
            showResultView();
        }
    }

    private QuestionData getQuestionData(int questionNumber) {
        return ticketData.getQuestion(questionNumber);
    }

    private void addAdmob() {
        // Assigned only here, which is why the lifecycle methods check it for null.
        adView = getView().findViewById(R.id.adViewContainer);
        if (controller.isADSRemoved()) {
            ViewGroup.LayoutParams p = adView.getLayoutParams();
            // With ads removed the banner is collapsed to zero height instead of loading an ad.
            p.height = 0;
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                    .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                    .build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    protected void createTicketData(Bundle savedInstanceState) {
        // The ticket index is read from the controller's communication values, set by the tickets
        // list; a null value makes the Integer unboxing throw a NullPointerException.
        int number = (Integer)controller.getCommunicationValue("ticketNumber");
        ticketStatistic = controller.getStatistic(number);
        ticketData = controller.getTickets().get(number);

        if (savedInstanceState != null) {
            // A restored state keeps the question index and answers, while the statistic and
            // ticket are still reloaded from the controller above.
            stateData = (ExamingViewStateData)savedInstanceState.getSerializable("stateData");
        } else {
            // normal start;
            stateData = new ExamingViewStateData(ticketStatistic.getNumber());
        }
    }

    // different updaters

    protected void updateComponents() {
        // QUESTION builds a fresh question, while INFORMATION only recolours the options already
        // on screen, so it relies on questionData and choosedAnswers still holding the question
        // just answered.
        switch (stateData.getState()) {
            case QUESTION:
                updateQuestionComponents();
                break;
            case INFORMATION:
                updateInformationComponents();
                break;
        }
    }

    /**
     * Gives the right option the right background, the user's other picks the error background and
     * the rest the default, and stops options reacting to clicks; e.g. right answer 1 and picks
     * [3] marks option 1 right and option 3 wrong.
     */
    private void updateInformationComponents() {
        int i = 0;
        int rightAnswer = questionData.getRightAnswer();
        while (i < answerOptions.getChildCount()) {
            View v = answerOptions.getChildAt(i);
            int state;
            if (rightAnswer == i) {
                state = R.drawable.question_number_right;
            } else if (choosedAnswers.contains(i)) {
                state = R.drawable.question_number_error;
            } else {
                state = R.drawable.question_number_default;
            }
            v.setBackgroundResource(state);
            v.setOnClickListener(null);
            ++i;
        }
        nextButton.setText(R.string.continue_education);
        explainButton.setVisibility(View.VISIBLE);
        explainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplainDialog();
            }
        });
    }

    private void showExplainDialog() {
        // Built fresh on each click with the shown question's help text; the close image dismisses
        // it.
        final Dialog explainDialog = new Dialog(controller);
        explainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        explainDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        explainDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        explainDialog.setContentView(R.layout.explain_dialog_layout);

        TextView tv = explainDialog.findViewById(R.id.explainTextView);
        ImageView closeButt = explainDialog.findViewById(R.id.closeImageView);
        closeButt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                explainDialog.dismiss();
            }
        });
        tv.setText(questionData.getHelp());
        explainDialog.show();
    }

    private void updateQuestionComponents() {
        // Nothing is drawn once stateData has run past the last question.
        if (!stateData.hasNext()) {
            return;
        }
        choosedAnswers = new ArrayList<Integer>();
        answerOptions.removeAllViews();
        this.questionData = getQuestionData();
        updateTicketNumberTextView();
        questionTextView.setText(questionData.getContent());


        for (String s : questionData.getAnswerOptions()) {
            TextView tv = new TextView(controller);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Tools.fromDPToPX(34), 0, Tools.fromDPToPX(34), Tools.fromDPToPX(5));
            tv.setBackgroundResource(R.drawable.default_button_selector);
            tv.setText(s);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(textSize);
            // Holds the option text. Selection logic uses the loop index captured in
            // answerAnimationFinished, not this tag.
            tv.setTag(s);
            tv.setGravity(Gravity.CENTER);
            answerOptions.addView(tv, lp);
        }

        // Bubbles are recoloured from stateData, and only those before the current question react,
        // opening that question through showPrevQuestion.
        for (int i = 0; i < questionNumbers.length; ++i) {
            questionNumbers[i].setBackgroundResource(stateData.getQuestionState(i));
            questionNumbers[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int curQues = stateData.getCurrentQuestion();
                    int tag = (Integer) v.getTag();
                    if(curQues > tag){
                        showPrevQuestion(v);
                    }
                }
            });
        }

        if(questionData.getImage(getActivity()) == null) {
            imageView.setVisibility(View.GONE);
        }
        else {
            imageView.setVisibility(View.VISIBLE);
            Bitmap bm = questionData.getImage(controller);
            imageView.setImageBitmap(bm);
            imageView.setTag(bm);
        }

        // Scrolls the strip so the current bubble's right edge meets the screen's right edge: left
        // 400 px, width 80 px and screen 360 px give x = 120; a bubble within the first screen
        // gives a negative x, clamped to 0.
        View selectedView = questionNumbers[stateData.getCurrentQuestion()];
        int x = selectedView.getLeft() + selectedView.getWidth() - MainActivity.SCREEN_WIDTH;
        if (x <= 0) {
            x = 0;
        }
        questionNumersScrollView.scrollTo(x, 0);
        // Buttons stay hidden until answerAnimationFinished runs after the option animations.
        nextButton.setVisibility(View.GONE);
        explainButton.setVisibility(View.GONE);

        playAnimation();
    }

    private void updateTicketNumberTextView() {
        // Ticket and question numbers are zero-based in QuestionData, so both are shown plus one;
        // e.g. ticket 0, question 4 reads as 1 and 5.
        ticketNumberTextView.setText(String.format(getString(R.string.ticket_question_number), questionData.getTicketNumber()+1, questionData.getQuestionNumber()+1));
    }

    /**
     * Slides in the image, if any, and the question text, then fades in each option at a staggered
     * offset; with the 250 ms step and no image three options start at 500, 750 and 1000 ms, and
     * an image shifts each by another 250 ms.
     */
    private void playAnimation() {
        if (questionData.getImage(getActivity()) != null) {
            Animation animations = AnimationUtils.loadAnimation(getActivity(), R.anim.translate);
            animations.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set on next onClick show zoomed image
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bitmap was stored in the image view's tag when the question was
                            // drawn and reaches the preview dialog through the controller's
                            // communication values.
                            Bitmap bitmap = (Bitmap)v.getTag();
                            controller.setCommunicationValue("bitmapToPreview", bitmap);
                            BitmapPreviewDialogFragment dialogFragment = new BitmapPreviewDialogFragment();
                            controller.showDialogFragment(dialogFragment);
                        }
                    });
                }
            });

            imageView.startAnimation(animations);
        }


        Animation questionTextViewAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate);
        questionTextViewAnimation.setStartOffset(delay);
        questionTextView.startAnimation(questionTextViewAnimation);
        // Without answer options the listener goes on the question text animation
        Animation anim = questionTextViewAnimation;
        int i = 0;
        while (i < answerOptions.getChildCount()) {
            View v = answerOptions.getChildAt(i);
            anim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.alpha_button);
            if(questionData.getImage(getActivity()) == null) {
                anim.setStartOffset(delay + (i+1) * delay);
            }else{
                anim.setStartOffset((delay*2) + (i+1) * delay);
            }
            v.startAnimation(anim);
            ++i;
        }
        // Only the last animation started, the one with the largest offset, gets the listener, so
        // answerAnimationFinished runs once after every option is visible.
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                answerAnimationFinished();
            }
        });
    }

    /**
     * In QUESTION state each option toggles its index in choosedAnswers; in INFORMATION state only
     * the explain button is revealed. The next button's listener reads the state at click time, so
     * one listener serves both confirming an answer and continuing.
     */
    private void answerAnimationFinished() {
        if (stateData.getState() != State.INFORMATION) {
            int i = 0;
            while (i < answerOptions.getChildCount()) {
                final View v = answerOptions.getChildAt(i);
                // Boxed so that remove takes this value as an object rather than as a list
                // position.
                final Integer answerIndex = i;

                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (choosedAnswers.contains(answerIndex)) {
                            choosedAnswers.remove(answerIndex);
                        } else {
                            // A full selection drops its last pick before adding the new one: with
                            // answerLength 2 and picks [1, 3], clicking 0 gives [1, 0]; with
                            // answerLength 1 the pick is simply replaced.
                            if (choosedAnswers.size() == questionData.getAnswerLength()) {
                                choosedAnswers = new ArrayList<Integer>(choosedAnswers.subList(0, questionData.getAnswerLength() - 1));
                            }
                            choosedAnswers.add(answerIndex);
                        }
                        updateAnswerComponent();
                    }
                });
                ++i;
            }
            nextButton.setText(R.string.next);
        } else {
            explainButton.setVisibility(View.VISIBLE);
        }
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (stateData.getState()) {
                    case QUESTION:
                        userMakeAnswer();
                        break;
                    case INFORMATION:
                        stateData.setState(State.QUESTION);
                        openCurrentQuestion();
                        break;
                }
            }
        });
        // Scrolls back to the top so the question is in view once input is enabled.
        educationViewScrollView.fullScroll(View.FOCUS_UP);
    }

    private void updateAnswerComponent() {
        updateAnswerComponent(choosedAnswers);
    }

    /**
     * Selected options get the current background and slide 21 dp right over 250 ms; the others
     * return to the default background and to position 0.
     */
    private void updateAnswerComponent(List<Integer> indices) {
        int i = 0;
        int l = answerOptions.getChildCount();
        while (i < l) {
            View v = answerOptions.getChildAt(i);
            boolean selected = indices.contains(i);
            v.setBackgroundResource(selected ? R.drawable.current_button_selector : R.drawable.default_button_selector);
            v.animate().translationX(Tools.fromDPToPX(selected ? 21 : 0)).setDuration(250).start();
            ++i;
        }
    }

    /**
     * Records nothing until exactly answerLength options are picked. A right answer moves straight
     * on; a wrong one advances stateData's index but keeps the answered question on screen in
     * INFORMATION state, and the continue button then opens the new current question.
     */
    protected void userMakeAnswer() {
        if (choosedAnswers.size() != questionData.getAnswerLength()) {
            Toast.makeText(controller, R.string.makemark, Toast.LENGTH_LONG).show();
            return;
        }
        UserAnswerData data = new UserAnswerData(choosedAnswers, questionData);
        // Stored under the question's own number rather than stateData's index.
        stateData.setUserAnswer(data, questionData.getQuestionNumber());
        if (data.isRight()) {
            next();
        } else {
            stateData.nextQuestion();
            stateData.setState(State.INFORMATION);
            updateComponents();
        }
    }

    protected void next() {
        // A false result from nextQuestion is treated as the end of the ticket, so the options are
        // cleared before the result view takes over.
        if (stateData.nextQuestion()) {
            stateData.setState(State.QUESTION);
            updateComponents();
        } else {
            answerOptions.removeAllViews();
            // End of test
            showResultView();
        }
    }

    /**
     * The interstitial is shown unless ads are removed, and stateData is passed to the result view
     * through the controller before switching to it.
     */
    protected void showResultView() {
        if (!controller.isADSRemoved()) {
            controller.displayInterstitial();
        }
        controller.setCommunicationValue("stateData", stateData);
        controller.setState(ViewStateController.VIEW_STATE.RESULT);
    }


    /**
     * The question at stateData's current index, which differs from the questionData field while
     * an earlier question is reopened.
     */
    public QuestionData getQuestionData() {
        return ticketData.getQuestion(stateData.getCurrentQuestion());
    }
}
