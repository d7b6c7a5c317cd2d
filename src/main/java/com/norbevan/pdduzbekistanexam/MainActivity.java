package com.norbevan.pdduzbekistanexam;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norbevan.pdduzbekistanexam.model.FileManager;
import com.norbevan.pdduzbekistanexam.model.TicketData;
import com.norbevan.pdduzbekistanexam.model.TicketStatistic;
import com.norbevan.pdduzbekistanexam.model.TicketsDataParser;
import com.norbevan.pdduzbekistanexam.viewcontroller.ViewStateController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only activity. It holds the tickets, their statistics and the values that one screen hands
 * to the next, while ViewStateController switches the screens inside content_frame.
 */
public class MainActivity extends FragmentActivity {
    /** Questions in a ticket and in an exam. */
    public static final int EXAM_SIZE = 10;
    public static final int TICKETS_COUNT = 70;
    /** Right answers that pass a ticket or an exam. */
    public static final int PASSED_VALUE = 8;
    public static int SCREEN_WIDTH;
    public static String appParking = "com.norbevan.parking";

    private static final String appRules = "com.norbevan.pdduzbekistan";
    /** The ticket or exam start ("tests" in the preferences) that suggests the rules app. */
    private static final int INSTALL_DIALOG_MARK = 5;

    private ViewStateController viewStateController;
    private List<TicketData> tickets;
    private ArrayList<TicketStatistic> statistic;
    private HashMap<String, Object> communicationValues = new HashMap<String, Object>();
    private InterstitialAd interstitialAd;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;

        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());

        if (savedInstanceState == null) {
            viewStateController = new ViewStateController(this);
            viewStateController.setState(ViewStateController.VIEW_STATE.SPLASH);
        } else {
            // The fragment manager brings back the screen that was shown; the data it reads from
            // here is restored before it is created.
            viewStateController = (ViewStateController) savedInstanceState
                    .getSerializable("viewStateController");
            viewStateController.setController(this);
            communicationValues = (HashMap<String, Object>) savedInstanceState
                    .getSerializable("communicationValues");
            loadTickets();
            loadStatistic();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("viewStateController", viewStateController);
        // A bitmap to preview cannot be serialized; the screens read the other values again.
        HashMap<String, Object> values = new HashMap<String, Object>();
        for (Map.Entry<String, Object> value : communicationValues.entrySet()) {
            if (value.getValue() instanceof Serializable)
                values.put(value.getKey(), value.getValue());
        }
        outState.putSerializable("communicationValues", values);
    }

    @Override
    public void onBackPressed() {
        viewStateController.onBackPressed();
    }

    public void setState(ViewStateController.VIEW_STATE state) {
        viewStateController.setState(state);
    }

    public void loadTickets() {
        tickets = new TicketsDataParser().parse(this);
    }

    public List<TicketData> getTickets() {
        return tickets;
    }

    @SuppressWarnings("unchecked")
    public void loadStatistic() {
        ArrayList<TicketStatistic> empty = new ArrayList<TicketStatistic>();
        for (int i = 0; i < TICKETS_COUNT; i++) {
            empty.add(new TicketStatistic(i));
        }
        statistic = (ArrayList<TicketStatistic>) FileManager.loadObject(this,
                FileManager.STATISTIC_DATA_SAVE_PATH, empty);
    }

    public List<TicketStatistic> getStatistic() {
        return statistic;
    }

    public TicketStatistic getStatistic(int number) {
        return statistic.get(number);
    }

    public Object getCommunicationValue(String key) {
        return communicationValues.get(key);
    }

    public void setCommunicationValue(String key, Object value) {
        communicationValues.put(key, value);
    }

    /**
     * The purchase that removes ads. Nothing in the app buys it, so it stays false until it is
     * written to the preferences.
     */
    public boolean isADSRemoved() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("adsRemoved", false);
    }

    public void displayInterstitial() {
        if (!isADSRemoved() && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void showDialogFragment(DialogFragment dialogFragment) {
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Suggests the rules app once the tickets and exams started, counted under "tests", reach
     * INSTALL_DIALOG_MARK.
     */
    public void tryShowInstallExamDialog() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("tests", 0) != INSTALL_DIALOG_MARK)
            return;
        final Dialog installDialog = new Dialog(this);
        installDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        installDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        installDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        installDialog.setContentView(R.layout.back_state_dialog_layout);
        ((TextView) installDialog.findViewById(R.id.explainTextView)).setText(R.string.install_app_alert);

        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installDialog.dismiss();
            }
        };
        installDialog.findViewById(R.id.closeImageView).setOnClickListener(dismiss);
        installDialog.findViewById(R.id.noButton).setOnClickListener(dismiss);
        installDialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installDialog.dismiss();
                goToInstallApp(appRules);
            }
        });
        installDialog.show();
    }

    /**
     * Opens the app if it is installed, else its store page: the market: scheme first, the web
     * page if no store app takes it.
     */
    public void goToInstallApp(String packageName) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            startActivity(launchIntent);
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void feedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(intent);
    }
}
