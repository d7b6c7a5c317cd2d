/*
 * Runs the main menu screen. On first show it hides every item, then plays a staggered entrance:
 * the items slide in, the logo drops in, strokes sweep across and a message fades in. Only after
 * that last fade does it attach touch listeners, so the menu cannot be used while the intro is
 * playing. On later shows the isInited flag skips the intro and wires the listeners at once. Each
 * listener gives press feedback and, on release, hands its view state to the controller.
 */
package com.norbevan.pdduzbekistanexam.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.pdduzbekistanexam.MainActivity;
import com.norbevan.pdduzbekistanexam.R;
import com.norbevan.pdduzbekistanexam.Tools;
import com.norbevan.pdduzbekistanexam.view.base.BaseFragment;
import com.norbevan.pdduzbekistanexam.viewcontroller.ViewStateController;

public class MenuViewFragment extends BaseFragment {

    private TextView pddTextView;
    private TextView rateTextView;
    private TextView ticketsTextView;
    private TextView examTextView;
    private TextView parkingTextView;
    private TextView exitTextView;
    private TextView privacyPolicyTextView;

    private TextView messageTextView;

    private ImageView logoImageView;

    private ImageView pddLight;

    private FrameLayout rateLight;
    private FrameLayout ticketsLight;
    private FrameLayout examLight;
    private FrameLayout parkingLight;
    private FrameLayout exitLight;
    private FrameLayout privacyPolicyLight;

    private FrameLayout leftStroke;
    private FrameLayout rightStroke;

    private LinearLayout mainLayout;

    private View examContainer;

    /**
     * Inflates and looks up the views only on the first call and keeps them in fields; later calls
     * return the same view and only hide the strokes, which are drawn only during the intro.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        if (isInited) {
            leftStroke.setVisibility(View.INVISIBLE);
            rightStroke.setVisibility(View.INVISIBLE);
        } else {
            view = layoutInflater.inflate(R.layout.menu_layout, null);

            mainLayout = view.findViewById(R.id.mainLayout);
            logoImageView = view.findViewById(R.id.logoImageView);
            pddTextView = view.findViewById(R.id.pddTextView);
            pddLight = view.findViewById(R.id.pddLight);

            rateTextView = view.findViewById(R.id.rateTextView);
            rateLight = view.findViewById(R.id.rateLight);
            ticketsTextView = view.findViewById(R.id.ticketsTextView);
            ticketsLight = view.findViewById(R.id.ticketsLight);
            examTextView = view.findViewById(R.id.examTextView);
            examLight = view.findViewById(R.id.examLight);
            parkingTextView = view.findViewById(R.id.parkingTextView);
            parkingLight = view.findViewById(R.id.parkingLight);
            exitTextView = view.findViewById(R.id.exitTextView);
            exitLight = view.findViewById(R.id.exitLight);

            messageTextView = view.findViewById(R.id.messageTextView);

            leftStroke = view.findViewById(R.id.leftStroke);
            rightStroke = view.findViewById(R.id.rightStroke);

            examContainer = view.findViewById(R.id.examContainer);

            privacyPolicyTextView = view.findViewById(R.id.privacyPolicyTextView);
            privacyPolicyLight = view.findViewById(R.id.privacyPolicyLight);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The order matters: when the intro runs, listeners are added from its final callback, not
     * here, so touches made during the animation are ignored.
     */
    public void init() {
        updateComponents();
        if (isInited)
            addListeners();
        else
            startAnimation();

        super.init();
    }

    private void addListeners() {

        pddTextView.setOnTouchListener(new MenuItemListener(pddTextView, pddLight, ViewStateController.VIEW_STATE.RULES));
        rateTextView.setOnTouchListener(new MenuItemListener(rateTextView, rateLight, ViewStateController.VIEW_STATE.RATE));
        ticketsTextView.setOnTouchListener(new MenuItemListener(ticketsTextView, ticketsLight, ViewStateController.VIEW_STATE.TICKETS));
        examTextView.setOnTouchListener(new MenuItemListener(examTextView, examLight, ViewStateController.VIEW_STATE.EXAM));
        parkingTextView.setOnTouchListener(new MenuItemListener(parkingTextView, parkingLight, ViewStateController.VIEW_STATE.PARKING));
        privacyPolicyTextView.setOnTouchListener(new MenuItemListener(privacyPolicyTextView, privacyPolicyLight, ViewStateController.VIEW_STATE.PRIVACY_POLICY));
        exitTextView.setOnTouchListener(new MenuItemListener(exitTextView, exitLight, ViewStateController.VIEW_STATE.EXIT));
    }

    /**
     * Hiding everything is needed only before the first intro, because each animation makes its
     * own views visible; on later shows the menu must stay as it is.
     */
    @Override
    protected void clearFields() {
        if (isInited)
            return;

        pddTextView.setVisibility(View.INVISIBLE);
        pddLight.setVisibility(View.INVISIBLE);
        rateTextView.setVisibility(View.INVISIBLE);
        rateLight.setVisibility(View.INVISIBLE);
        ticketsTextView.setVisibility(View.INVISIBLE);
        ticketsLight.setVisibility(View.INVISIBLE);
        logoImageView.setVisibility(View.INVISIBLE);
        exitLight.setVisibility(View.INVISIBLE);
        exitTextView.setVisibility(View.INVISIBLE);
        examLight.setVisibility(View.INVISIBLE);
        examTextView.setVisibility(View.INVISIBLE);
        parkingLight.setVisibility(View.INVISIBLE);
        parkingTextView.setVisibility(View.INVISIBLE);
        leftStroke.setVisibility(View.INVISIBLE);
        rightStroke.setVisibility(View.INVISIBLE);
        messageTextView.setVisibility(View.INVISIBLE);
        privacyPolicyLight.setVisibility(View.INVISIBLE);
        privacyPolicyTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Each item is delayed by its index times 250 ms: exam 0 ms, tickets 250, rate 500, privacy
     * policy 750 and exit 1000. Each text slides for 500 ms, so the last one settles at about 1500
     * ms.
     */
    private void startAnimation() {

        int duration = 250;

        makeAnimations(examLight, examTextView, duration, 0);
        makeAnimations(ticketsLight, ticketsTextView, duration, 1);
        makeAnimations(rateLight, rateTextView, duration, 2);
        makeAnimations(privacyPolicyLight, privacyPolicyTextView, duration, 3);
        makeAnimations(exitLight, exitTextView, duration, 4);

        logoImageView.setVisibility(View.VISIBLE);
        // The logo starts 100 dp above its place and bounces down for 1000 ms to 13 px below it;
        // its end starts the next stage, so the strokes and message always follow the logo.
        logoImageView.setTranslationY(-Tools.fromDPToPX(100));
        logoImageView.animate().translationY(13).setDuration(1000).setInterpolator(new BounceInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                MenuViewFragment.this.startMessageAnimation(duration);
            }
        });

    }

    /**
     * Strokes are moved just off their own side, left and right, and then shifted by the screen
     * width plus their width, so each crosses the whole screen in 500 ms, in opposite directions.
     */
    private void startMessageAnimation(int duration) {

        leftStroke.setVisibility(View.VISIBLE);
        leftStroke.setTranslationX(-leftStroke.getWidth());
        leftStroke.animate().translationXBy(MainActivity.SCREEN_WIDTH + leftStroke.getWidth()).setDuration(duration * 2).setStartDelay(0).start();

        rightStroke.setVisibility(View.VISIBLE);
        rightStroke.setTranslationX(rightStroke.getWidth());
        rightStroke.animate().translationXBy(-(MainActivity.SCREEN_WIDTH + rightStroke.getWidth())).setDuration(duration * 2).setStartDelay(0).start();

        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setAlpha(0);
        // The message starts 125 ms after the strokes and fades for 500 ms; its end callback is
        // the single point where the menu becomes touchable on first show.
        messageTextView.animate().alpha(1).setStartDelay((int) (duration * 0.5)).setDuration(duration * 2).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                MenuViewFragment.this.animationsFinished();
            }
        }).start();

    }

    private void animationsFinished() {
        addListeners();
    }

    /**
     * Animates one menu row. The text and its light share the same start delay; the light's end
     * listener settles it at 0.25 alpha, the same idle level that MenuItemListener restores on
     * release.
     */
    private void makeAnimations(final View light, TextView textView, final int duration, int durationMultiplier) {

        int delay = durationMultiplier * duration;

        textView.setVisibility(View.VISIBLE);
        // Setting the translation to the view's own x puts the text that far to the right;
        // animating back to 0 with overshoot makes it slide in and spring past its place slightly.
        textView.setTranslationX(textView.getX());
        textView.animate().translationX(0).setDuration(duration * 2).setStartDelay(delay).setInterpolator(new OvershootInterpolator(1.5f)).start();

        light.setVisibility(View.VISIBLE);
        light.setAlpha(0);
        // The light starts shifted left by its x, so it enters from the left edge while the text
        // enters from the right.
        light.setTranslationX(-light.getX());
        light.animate().translationX(0).setDuration(duration).setStartDelay(delay).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        // The second animate() chain works on the same view animator, so the alpha rise to 1 runs
        // alongside the slide. The nested end listener then dims it and clears the listener with
        // null, so the dimming does not trigger itself again.
        light.animate().alpha(1).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                light.animate().alpha(0.25f).setDuration(duration).setStartDelay(0).setListener(null).start();
            }
        }).start();
    }

    private void updateComponents() {

    }

    /**
     * Touch handler for one menu row. It moves the text and light together and changes screen only
     * on a completed release, so a cancelled or outside touch just restores the row.
     */
    private class MenuItemListener implements View.OnTouchListener {

        private View text;
        private View light;
        private ViewStateController.VIEW_STATE viewState;
        /**
         * 50 ms keeps press feedback short enough to finish before the screen changes on release.
         */
        final int duration = 50;

        public MenuItemListener(View text, final View light, final ViewStateController.VIEW_STATE viewState) {
            this.text = text;
            this.light = light;
            this.viewState = viewState;
            // Sets the interpolator and zero delay once on the text's animator so later press
            // animations reuse them.
            text.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(0);
        }

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                // All three release cases undo the press look: background, 0 offset and 0.25
                // alpha. Only ACTION_UP switches state, so a gesture taken over by a parent does
                // not open a screen.
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    text.setBackgroundResource(R.drawable.white_button);
                    text.animate().translationX(0).setDuration(duration).start();
                    light.animate().alpha(0.25f).setDuration(duration).start();
                    if (action == MotionEvent.ACTION_UP)
                        controller.setState(viewState);
                    return true;
                // The pressed look shifts the text 8 dp right and lights the strip fully.
                case MotionEvent.ACTION_DOWN:
                    text.setBackgroundResource(R.drawable.white_button_pressed);
                    text.animate().translationX(Tools.fromDPToPX(8)).setDuration(duration).start();
                    light.animate().alpha(1f).setDuration(duration).start();
                    return true;
                // Returning true for moves keeps this view as the gesture's receiver, so the later
                // UP or CANCEL reaches this listener.
                case MotionEvent.ACTION_MOVE:
                    return true;
                default:
                    return false;
            }
        }
    }

}
