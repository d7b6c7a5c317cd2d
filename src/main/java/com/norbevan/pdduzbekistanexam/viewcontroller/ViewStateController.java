/*
 * Drives MainActivity's screens from VIEW_STATE values: setState either swaps a fragment into
 * content_frame with a transition animation, or runs a one-off action on the activity such as
 * finishing, opening the store or starting another app. Only screen states become the current
 * state. Their fragments are kept in a per-state map so that later visits reuse the same instance.
 * Back presses map the current state to a target through getBackState, and the exam and ticket
 * screens first ask for confirmation in a dialog. The previous state is recorded so the exam
 * screens can choose an entry animation depending on whether they are reached from the result
 * screen.
 */
package com.norbevan.pdduzbekistanexam.viewcontroller;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norbevan.pdduzbekistanexam.MainActivity;
import com.norbevan.pdduzbekistanexam.R;
import com.norbevan.pdduzbekistanexam.view.ExamingView;
import com.norbevan.pdduzbekistanexam.view.MenuViewFragment;
import com.norbevan.pdduzbekistanexam.view.PrivacyPolicyViewFragment;
import com.norbevan.pdduzbekistanexam.view.ResultViewFragment;
import com.norbevan.pdduzbekistanexam.view.SplashViewFragment;
import com.norbevan.pdduzbekistanexam.view.TicketEducationView;
import com.norbevan.pdduzbekistanexam.view.TicketsViewFrarment;
import com.norbevan.pdduzbekistanexam.view.base.BaseFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen state machine for MainActivity. controller, currentFragment, the cached fragments and the
 * fragment manager are transient, so after deserialization setController must run before setState
 * or onBackPressed.
 */
public class ViewStateController implements Serializable {
    private static final long serialVersionUID = 1L;
    private transient BaseFragment currentFragment;
    private transient MainActivity controller;
    /**
     * Starts at SPLASH and afterwards holds only screen states. Action states leave it unchanged.
     */
    private VIEW_STATE state = VIEW_STATE.SPLASH;
    /**
     * Set at the start of every setState call to the state shown before it. Because action states
     * do not update state, it still names the visible screen after an action.
     */
    private VIEW_STATE prevState;
    /**
     * Cache of fragments keyed by state. getFragment reads from it and setState fills it.
     */
    private transient Map<VIEW_STATE, BaseFragment> fragments;
    private transient FragmentManager manager;

    /**
     * Each call replaces the cache with an empty map, so fragments created before it are not
     * reused.
     */
    public void setController(MainActivity controller) {
        this.controller = controller;
        manager = controller.getSupportFragmentManager();
        fragments = new HashMap<VIEW_STATE, BaseFragment>();
    }

    public ViewStateController(MainActivity activity) {
        setController(activity);
    }

    public void setState(VIEW_STATE state) {
        setState(state, null);
    }

    /**
     * Any exception in the switch is caught at the end, which skips the state update. prevState
     * has already been overwritten by then.
     */
    public void setState(VIEW_STATE state, Bundle arguments) {
        try {
            prevState = this.state;

            switch (state) {
                case PRIVACY_POLICY:
                    FragmentTransaction transactionPrivacy = manager.beginTransaction();
                    transactionPrivacy.setCustomAnimations(R.anim.right_to_center,
                            R.anim.center_to_left);
                    currentFragment = new PrivacyPolicyViewFragment();
                    transactionPrivacy.replace(R.id.content_frame, currentFragment);
                    // commitAllowingStateLoss does not throw if the activity has already saved its
                    // instance state. The commit() calls in other cases throw
                    // IllegalStateException in that situation, and that exception lands in the
                    // catch below.
                    transactionPrivacy.commitAllowingStateLoss();

                    break;

                case PARKING:
                    controller.goToInstallApp(MainActivity.appParking);
                    break;

                case FEEDBACK:
                    controller.feedback();
                    break;

                case RESULT:

                    FragmentTransaction transactionResult = manager.beginTransaction();
                    transactionResult.setCustomAnimations(R.anim.right_to_center,
                            R.anim.center_to_left);

                    currentFragment = getFragment(ResultViewFragment.class, state);
                    // The one-argument setState passes null here, which clears any arguments on a
                    // reused instance.
                    currentFragment.setArguments(arguments);
                    transactionResult.replace(R.id.content_frame, currentFragment);
                    transactionResult.commit();

                    break;
                case EXAM:

                    FragmentTransaction transactionExam = manager.beginTransaction();

                    // Coming back from RESULT slides the screen in from the left. Entering from
                    // anywhere else, such as MENU, brings it down from the top.
                    if (prevState == VIEW_STATE.RESULT) {
                        transactionExam.setCustomAnimations(R.anim.left_to_center,
                                R.anim.center_to_right);
                    } else {
                        transactionExam.setCustomAnimations(R.anim.up_to_center,
                                R.anim.center_to_down);
                    }

                    currentFragment = getFragment(ExamingView.class, state);
                    currentFragment.setArguments(arguments);

                    transactionExam.replace(R.id.content_frame, currentFragment);
                    transactionExam.commit();

                    break;
                case TICKET_EDUCATION:

                    FragmentTransaction transactionTicketEducation = manager.beginTransaction();

                    if (prevState == VIEW_STATE.RESULT) {
                        transactionTicketEducation.setCustomAnimations(R.anim.left_to_center,
                                R.anim.center_to_right);
                    } else {
                        transactionTicketEducation.setCustomAnimations(R.anim.up_to_center,
                                R.anim.center_to_down);
                    }

                    currentFragment = getFragment(TicketEducationView.class, state);
                    currentFragment.setArguments(arguments);

                    transactionTicketEducation.replace(R.id.content_frame, currentFragment);
                    transactionTicketEducation.commit();

                    break;
                case MENU:

                    FragmentTransaction transactionMenu = manager.beginTransaction();

                    transactionMenu.setCustomAnimations(R.anim.left_to_center,
                            R.anim.center_to_right);
                    currentFragment = getFragment(MenuViewFragment.class, state);
                    transactionMenu.replace(R.id.content_frame, currentFragment);
                    transactionMenu.commitAllowingStateLoss();

                    break;
                case TICKETS:

                    FragmentTransaction transactionTickets = manager.beginTransaction();

                    transactionTickets.setCustomAnimations(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                    currentFragment = getFragment(TicketsViewFrarment.class, state);
                    transactionTickets.replace(R.id.content_frame, currentFragment);
                    transactionTickets.commit();

                    break;
                case SPLASH:

                    FragmentTransaction transactionSplash = manager.beginTransaction();

                    // The splash screen is created fresh each time and is never cached or recorded
                    // as the state.
                    currentFragment = new SplashViewFragment();
                    transactionSplash.replace(R.id.content_frame, currentFragment);
                    transactionSplash.commit();

                    break;
                case EXIT:
                    controller.finish();
                    break;
                case RULES:
                    // If the other app is installed, it is launched directly. Otherwise its store
                    // page is opened by a market: URI, falling back to the web page when no app
                    // handles that scheme. A failure of the web fallback is only printed by the
                    // outer catch.
                    Intent LaunchIntent = controller.getPackageManager().getLaunchIntentForPackage
                            ("com.norbevan.pdduzbekistan");
                    if (LaunchIntent != null)
                        controller.startActivity(LaunchIntent);
                    else {
                        try {
                            controller.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "market://details?id=" + "com.norbevan.pdduzbekistan")));
                        } catch (ActivityNotFoundException anfe) {
                            controller.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" +
                                            "com.norbevan.pdduzbekistan")));
                        }
                    }
                    break;
                case RATE:
                    // The rating page uses this app's own package name. It tries the market: URI,
                    // then the https page, and shows a toast if neither can be opened.
                    String appName = controller.getPackageName();

                    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                    rateIntent.setData(Uri.parse("market://details?id=" + appName));
                    if (!MyStartActivity(rateIntent)) {
                        rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +
                                appName));
                        if (!MyStartActivity(rateIntent)) {
                            Toast.makeText(controller, "Could not open Android market, please " +
                                    "install the market app.", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                default:
                    break;
            }

            // These states start no screen of their own or only run once, so they never become the
            // current state; back navigation continues from the screen still shown.
            if (state != VIEW_STATE.EXIT &&
                    state != VIEW_STATE.FEEDBACK &&
                    state != VIEW_STATE.RATE &&
                    state != VIEW_STATE.RULES &&
                    state != VIEW_STATE.PARKING &&
                    state != VIEW_STATE.SPLASH) {
                this.state = state;
                // The fragment stored here is what getFragment returns on the next visit to this
                // state.
                if (currentFragment != null) fragments.put(state, currentFragment);
            }

        } catch (Exception ex) {
            // Errors are printed and swallowed, so a failed transition leaves the current screen
            // in place.
            ex.printStackTrace();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private BaseFragment getFragment(Class fragmentClass, VIEW_STATE state) {
        Fragment res = fragments.get(state);
        if (res != null) {
            return (BaseFragment) res;
        }
        try {
            res = (Fragment) fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return (BaseFragment) res;
    }

    /**
     * In EXAM and TICKET_EDUCATION a back press only opens the confirmation dialog. In every other
     * state it navigates at once.
     */
    public void onBackPressed() {
        if (isNeedAlert()) {
            showAlert();
        } else {
            doBackState();
        }
    }

    private void doBackState() {
        VIEW_STATE backState = getBackState(state);
        // A null target, for example from SPLASH, means back press does nothing.
        if (backState != null) {
            setState(backState);
        }
    }

    private void showAlert() {
        // The dialog has no title bar, a transparent window background and the DialogAnimation
        // window style, so only the custom layout is visible.
        final Dialog backDialog = new Dialog(controller);
        backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        backDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        backDialog.setContentView(R.layout.back_state_dialog_layout);

        TextView explainTextView = backDialog.findViewById(R.id.explainTextView);
        ImageView closeImageView = backDialog.findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog.dismiss();
            }
        });

        // The ticket-study screen gets its own explanation text. EXAM gets the general one.
        if (state == VIEW_STATE.TICKET_EDUCATION) {
            explainTextView.setText(controller.getString(R.string.test_back_alert_in_ticket));
        } else {
            explainTextView.setText(controller.getString(R.string.test_back_alert));
        }

        backDialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming shows the interstitial, navigates back, then closes the dialog.
                controller.displayInterstitial();
                doBackState();
                backDialog.dismiss();
            }
        });

        backDialog.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog.dismiss();
            }
        });

        backDialog.show();
    }

    private boolean isNeedAlert() {
        return state == VIEW_STATE.EXAM || state == VIEW_STATE.TICKET_EDUCATION;
    }

    /**
     * Maps each screen to its back target. For example TICKET_EDUCATION goes to TICKETS, then
     * MENU, then EXIT, which finishes the activity. States without a case, such as SPLASH, yield
     * null.
     */
    private VIEW_STATE getBackState(VIEW_STATE _state) {
        VIEW_STATE back = null;

        switch (_state) {
            case EXAM:
            case RESULT:
            case PRIVACY_POLICY:
                back = VIEW_STATE.MENU;
                break;
            case TICKETS:
                back = VIEW_STATE.MENU;
                break;
            case TICKET_EDUCATION:
                back = VIEW_STATE.TICKETS;
                break;

            case MENU:
                back = VIEW_STATE.EXIT;
                break;
        }

        return back;
    }

    /**
     * Null until the first fragment transition. Action states do not change it, so it keeps the
     * last fragment that was swapped in.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Returns false only when no activity handles the intent. Any other exception propagates to
     * setState's catch.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            controller.startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * SPLASH, MENU, TICKETS, EXAM, TICKET_EDUCATION, RESULT and PRIVACY_POLICY show fragments.
     * EXIT, RULES, RATE, PARKING and FEEDBACK trigger actions on the activity.
     */
    public enum VIEW_STATE {
        SPLASH,
        EXIT,
        MENU,
        TICKETS,
        EXAM,
        RULES,
        RATE,
        TICKET_EDUCATION,
        RESULT,
        PARKING,
        FEEDBACK,
        PRIVACY_POLICY
    }

}
