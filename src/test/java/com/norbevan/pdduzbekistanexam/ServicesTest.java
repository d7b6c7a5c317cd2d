/*
 * Checks the parts of the app that reach outside it: the store pages, the rules and parking apps,
 * the feedback email, the install dialog and the ads. Installed apps and store handlers are faked
 * through Robolectric's package manager. Started intents are read back from the activity's shadow,
 * and preferences are written directly to switch the install dialog and the ads.
 */
package com.norbevan.pdduzbekistanexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.norbevan.pdduzbekistanexam.view.PrivacyPolicyViewFragment;
import com.norbevan.pdduzbekistanexam.view.ResultViewFragment;
import com.norbevan.pdduzbekistanexam.viewcontroller.ViewStateController.VIEW_STATE;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class ServicesTest extends AppDriver {
	/**
	 * The same package that MainActivity keeps privately as the rules app.
	 */
	private static final String RULES = "com.norbevan.pdduzbekistan";

	/**
	 * Runs the clock briefly, then takes the next intent the activity started, or null if it
	 * started none.
	 */
	private Intent started() {
		idle(100);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Builds the same market: or web store address that MainActivity.goToInstallApp uses.
	 */
	private String store(String scheme, String pkg) {
		return (scheme.equals("market") ? "market://" : "https://play.google.com/store/apps/")
				+ "details?id=" + pkg;
	}

	/** Lets an installed app take the page. */
	private void resolvable(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "store.Page";
		// Registers a handler for exactly this view intent, so startActivity succeeds for it while
		// activities are being checked.
		shadowOf(activity.getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	private void install(String pkg) {
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher activity for the package makes getLaunchIntentForPackage return an intent.
		packages.addIntentFilterForActivity(main, filter);
	}

	@Test
	public void rateOpensTheStoreAppThenItsWebPageThenSaysItCannot() {
		start();
		// From here on, starting an intent no activity handles throws ActivityNotFoundException,
		// like a device with no store.
		shadowOf(activity.getApplication()).checkActivities(true);
		touch(R.id.rateTextView);
		// With neither store page handled, nothing starts and a toast explains that the market app
		// is missing.
		assertNull(started());
		assertEquals("Could not open Android market, please install the market app.",
				ShadowToast.getTextOfLatestToast());
		String pkg = activity.getPackageName();
		resolvable(store("https", pkg));
		touch(R.id.rateTextView);
		// Only the web page is handled, so the failed market: address falls back to it.
		assertEquals(store("https", pkg), started().getDataString());
		resolvable(store("market", pkg));
		touch(R.id.rateTextView);
		// Once the market: address is handled, it is used first.
		assertEquals(store("market", pkg), started().getDataString());
	}

	@Test
	public void privacyPolicyShowsItsText() {
		start();
		touch(R.id.privacyPolicyTextView);
		assertTrue(screen() instanceof PrivacyPolicyViewFragment);
		assertTrue(shows(screen().getView(), activity.getString(R.string.privacy_policy)));
	}

	@Test
	public void exitFinishes() {
		start();
		touch(R.id.exitTextView);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rulesAppIsLaunchedWhenInstalledElseItsStorePageOpens() {
		start();
		activity.setState(VIEW_STATE.RULES);
		// Activities are not checked here, so the market: address starts even though nothing
		// handles it.
		assertEquals(store("market", RULES), started().getDataString());
		install(RULES);
		touch(R.id.pddTextView);
		// With the app installed, its launcher activity starts instead of the store page.
		assertEquals(RULES, started().getComponent().getPackageName());
		// Back from the menu, once the rules app is left, still exits.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void parkingAppIsLaunchedWhenInstalledElseItsStorePages() {
		start();
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.setState(VIEW_STATE.PARKING);
		// The parking app follows the same order: nothing, then the web page, then market:, and
		// finally the installed app.
		assertNull(started());
		resolvable(store("https", MainActivity.appParking));
		activity.setState(VIEW_STATE.PARKING);
		assertEquals(store("https", MainActivity.appParking), started().getDataString());
		resolvable(store("market", MainActivity.appParking));
		activity.setState(VIEW_STATE.PARKING);
		assertEquals(store("market", MainActivity.appParking), started().getDataString());
		install(MainActivity.appParking);
		activity.setState(VIEW_STATE.PARKING);
		assertEquals(MainActivity.appParking, started().getComponent().getPackageName());
	}

	@Test
	public void feedbackWritesAnEmailToTheAppsAddress() {
		start();
		activity.setState(VIEW_STATE.FEEDBACK);
		Intent mail = started();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());
		assertEquals(activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private void setPreference(String key, Object value) {
		// Commits synchronously, so the next read of the preference sees the value.
		android.content.SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		if (value instanceof Integer)
			editor.putInt(key, (Integer) value).commit();
		else
			editor.putBoolean(key, (Boolean) value).commit();
	}

	@Test
	public void theInstallDialogShowsOnlyAtItsMarkAndItsYesOpensTheRulesApp() {
		start();
		openTicket(0);
		// With the count starting from zero, opening a ticket does not show the install dialog.
		assertNull(ShadowDialog.getLatestDialog());
		activity.onBackPressed();
		idle(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
		idle(2000);
		// Clears the recorded dialogs so the next latest dialog can only be a new one.
		ShadowDialog.reset();

		// At 4, opening a ticket raises the count to INSTALL_DIALOG_MARK, 5, and the dialog
		// appears.
		setPreference("tests", 4);
		openTicket(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.install_app_alert),
				((TextView) dialog.findViewById(R.id.explainTextView)).getText().toString());
		dialog.findViewById(R.id.noButton).performClick();
		assertFalse(dialog.isShowing());
		// "No" only closes the dialog and starts nothing.
		assertNull(started());

		activity.onBackPressed();
		idle(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
		idle(2000);
		setPreference("tests", 4);
		openTicket(1);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.yesButton).performClick();
		assertFalse(dialog.isShowing());
		// "Yes" closes the dialog and, since the rules app is not installed, opens its market:
		// page.
		assertEquals(store("market", RULES), started().getDataString());
	}

	/** Real text measuring, on a common phone: the dialog's text shows every line it wraps to. */
	@Test
	@Config(qualifiers = "w411dp-h891dp-xxhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theInstallDialogShowsItsWholeText() {
		start();
		setPreference("tests", 4);
		openTicket(0);
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.explainTextView);
		Rect shown = new Rect();
		// The text must be visible, wrap to more than one line, and show its full laid-out height
		// plus padding, so no line is cut off.
		assertTrue(text.getLocalVisibleRect(shown));
		assertTrue(text.getLineCount() > 1);
		assertEquals(text.getLayout().getHeight() + text.getTotalPaddingTop()
				+ text.getTotalPaddingBottom(), shown.height());
	}

	@Test
	public void adsShowUnlessRemoved() {
		start();
		touch(R.id.examTextView);
		TextView banner = view(R.id.adViewContainer);
		assertEquals("Реклама", banner.getText().toString());
		// During an exam the banner shows the ad label and takes up height.
		assertTrue(banner.getHeight() > 0);
		for (int i = 0; i < 10; i++)
			answer(right());
		assertTrue(screen() instanceof ResultViewFragment);
		// Finishing the exam shows the interstitial.
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Реклама"));
		ShadowDialog.reset();

		setPreference("adsRemoved", true);
		click(R.id.replyButton);
		banner = view(R.id.adViewContainer);
		// With ads removed, the banner collapses to zero height with no text, and finishing the
		// exam opens no dialog.
		assertEquals(0, banner.getHeight());
		assertEquals("", banner.getText().toString());
		for (int i = 0; i < 10; i++)
			answer(right());
		assertTrue(screen() instanceof ResultViewFragment);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
