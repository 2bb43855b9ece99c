/*
 * Exercises the GDPRProvider found through ServiceLocator on a plain activity, walking its consent
 * dialogs by clicking visible texts and checking the codes it reports. The delegate d records each
 * callback, so got.toString() shows the whole sequence. Launcher calls report type 0, and in-app
 * calls echo their second argument as type. The GDPR_Control string in the online_config
 * preferences steers whether a dialog shows, which page opens and the theme colour. q condenses
 * the provider's state code and consent flags into one comparable string.
 */
package com.google.ads.consent.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.consent.GDPRStateSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import lib.route.ServiceLocator;
import sdk.core.ui.dialog.DialogTheme;

/** The GDPR provider as UserApp registers it, on a real activity; "de-rDE" puts the device in the EEA. */
@RunWith(RobolectricTestRunner.class)
public class GDPRProviderImplTest {
    private Activity act;
    private final List<String> got = new ArrayList<>();
    /** Records "requestType:code:state code when heard". */
    private final NewGDPRDelegate d = (t, c, s) -> got.add(t + ":" + c + ":" + p().getGDPRStateCode(act));

    @Before
    public void setUp() {
        // A static colour that a control string can overwrite, so each test starts from this
        // default.
        DialogTheme.themeColor = "#4159EB";
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private GDPRProvider p() {
        return ServiceLocator.getInstance().getService(GDPRProvider.class);
    }

    private void control(String v) {
        // commit writes synchronously, so the next provider call reads the new value.
        act.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString("GDPR_Control", v).commit();
    }

    private Dialog dlg() {
        return ShadowDialog.getLatestDialog();
    }

    private String page() {
        // Class name of the latest dialog, or "none" once it has been dismissed.
        return dlg().isShowing() ? dlg().getClass().getSimpleName() : "none";
    }

    /**
     * Depth-first search for a TextView whose text equals the given one exactly; it returns the
     * first match or null.
     */
    private View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private void click(String... texts) {
        for (String text : texts) {
            find(dlg().getWindow().getDecorView(), text).performClick();
            // Idling after each click lets the next dialog appear before the next text is searched
            // for in it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EventReporter");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void launcherWalksPage1ToPage3AndSaves() {
        // Learn more moves from page 1 to page 2 and Manage options moves to page 3; Back returns
        // to page 2.
        p().showGDPRInLauncher(act, d);
        assertEquals("GDPRPage1Dialog", page());
        assertTrue(p().isShowingGDPRDialog());
        click("Learn more", "Manage options");
        assertEquals("GDPRPage3Dialog", page());
        click("Back");
        assertEquals("GDPRPage2Dialog", page());
        // Toggling Personalised ads on page 3 and saving closes the flow with code 13, which is
        // also the state code at callback time.
        click("Manage options", "Personalised ads", "Save");
        assertEquals("none", page());
        assertEquals("[0:13:13]", got.toString());
        assertFalse(p().isShowingGDPRDialog());
        String e = lastEvent();
        assertTrue(e, e.contains("new_gdpr_dialog") && e.contains("page=3") && e.contains("type=confirmation")
                && e.contains("agreeResult=TYPE_ALLOW_DATA_COLLECTION"));
        p().showGDPRInLauncher(act, d);   // the launcher flag is saved: no request any more
        assertEquals("[0:13:13, 0:1:13]", got.toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void page2AgreeGives12() {
        p().showGDPRInLauncher(act, d);
        // Agree on page 2 gives code and state 12.
        click("Learn more", "Agree");
        assertEquals("[0:12:12]", got.toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inAppOpensPage3AndReportsEcpmLevel() {
        p().showGDPRInLauncher(act, d);
        click("Agree");
        // The in-app call opens page 3 directly, with the given title.
        p().showGDPRInApp(act, 5, "Your settings", d);
        assertEquals("GDPRPage3Dialog", page());
        assertNotNull(find(dlg().getWindow().getDecorView(), "Your settings"));
        click("Save");
        p().showGDPRInApp(act, 7, null, d);
        click("Back");
        // Back on page 3 reports code 4 and keeps the stored state 12.
        assertEquals("[0:12:12, 5:12:12, 7:4:12]", got.toString());
    }

    @Test
    public void launcherOutsideEeaAndItsFailures() {
        // A null activity reports code 0 with a message as the third argument, which this lambda
        // appends in place of a state code.
        p().showGDPRInLauncher(null, (t, c, s) -> got.add(c + s));
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Without an active network the launcher reports 0. With the network back, outside the
        // EEA, it reports 1, and a finishing activity gives 0 again, each with state 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        p().showGDPRInLauncher(act, d);
        shadowOf(cm).setActiveNetworkInfo(net);
        p().showGDPRInLauncher(act, d);
        act.finish();
        p().showGDPRInLauncher(act, d);
        assertEquals("[0Context 为空, 0:0:0, 0:1:0, 0:0:0]", got.toString());
        // Outside the EEA, collection, privacy data and personal ads are allowed, while engagement
        // is neither satisfied nor agreed.
        assertFalse(p().locationInEeaOrUnknown());
        assertEquals("0 true true true false false", q());
        // The in-app call then shows no dialog and makes no callback, leaving four entries.
        p().showGDPRInApp(act, 5, null, d);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, got.size());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void switchOffOrAStoredChoiceShowsNoDialog() {
        control("0_1_0_#FFF");
        // With the first field 0, there is no dialog and the code is 0. With it at 1 but a refusal
        // of collection already stored, the code is 0 and the state 3, again without a dialog.
        p().showGDPRInLauncher(act, d);
        GDPRStateSingleton.getInstance().saveCollectionState(act, false);
        control("1_1_0_#FFF");
        p().showGDPRInLauncher(act, d);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("[0:0:0, 0:0:3]", got.toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void page2ControlShowsPage4InTheThemeColour() {
        control("1_2_0_#F00");
        // 1_2_0_#F00 opens page 4 and adopts #F00 as the theme colour. Agreeing there gives 12,
        // and no further request is needed.
        p().showGDPRInLauncher(act, d);
        assertEquals("GDPRPage4Dialog", page());
        assertEquals("#F00", DialogTheme.themeColor);
        click("Agree");
        assertEquals("[0:12:12]", got.toString());
        assertFalse(GDPRHelper.getInstance().needRequestGDPRInfo(act));
    }

    @Test
    public void setUp1OpensThePrivacyPolicyAndABadColourIsIgnored() {
        // Outside the EEA the launcher reports 1, the in-app call opens a plain Dialog with the
        // privacy policy, and the invalid colour red leaves the default.
        control("1_1_1_red");
        p().showGDPRInLauncher(act, d);   // outside the EEA
        p().showGDPRInApp(act, 5, null, d);
        assertEquals("Dialog", page());
        assertNotNull(find(dlg().getWindow().getDecorView(), "Privacy policy"));
        assertEquals("#4159EB", DialogTheme.themeColor);
        assertEquals("[0:1:0]", got.toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void page3SwitchesGiveTheStateCodes() {
        assertTrue(p().locationInEeaOrUnknown());
        // Initially the state is 0 with nothing allowed, yet engagement counts as satisfied.
        assertEquals("0 false false false true false", q());
        p().showGDPRInApp(act, 1, null, d);
        // Saving untouched switches gives 3.
        click("Save");
        assertEquals("3 false false false true false", q());
        p().showGDPRInApp(act, 1, null, d);
        // Personalised ads alone gives 2: privacy data and personal ads, but no collection.
        click("Personalised ads", "Save");
        assertEquals("2 false true true true false", q());
        p().showGDPRInApp(act, 1, null, d);
        // The dialog reopens with the previous switches, so adding Data collection gives 12.
        // Everything is then allowed and counted as agreed, but engagement is no longer satisfied.
        click("Data collection", "Save");
        assertEquals("12 true true true false true", q());
        p().showGDPRInApp(act, 1, null, d);
        // Turning Personalised ads off again gives 13, with collection only.
        click("Personalised ads", "Save");
        assertEquals("13 true false false true false", q());
        assertEquals("[1:3:3, 1:2:2, 1:12:12, 1:13:13]", got.toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void page3ListsTheCompaniesAndOpensTheirPolicies() {
        // Only the partner's policy URL gets a browser handler, so that link opens outside, while
        // the generic privacy policy link has none.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "b";
        browser.activityInfo.name = "b.B";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/analytics/privacy")), browser);
        p().showGDPRInApp(act, 1, null, d);
        click("Analytics Partner");
        assertEquals("https://example.com/analytics/privacy", shadowOf(act).getNextStartedActivity().getDataString());
        click("Privacy policy");   // no viewer for it: the in-app web view, over Page3
        assertEquals("Dialog", page());
        assertNotNull(find(dlg().getWindow().getDecorView(), "Close"));
        // Page 3 stays showing beneath the in-app viewer.
        assertTrue(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    private String q() {
        // Order is state code, collect data, use privacy data, personal ads, engagement satisfied,
        // already agreed.
        GDPRProvider p = p();
        return p.getGDPRStateCode(act) + " " + p.canCollectDataInEEA(act) + " " + p.canUsePrivacyDataInEEA(act) + " "
                + p.isAllowShowPersonalAds(act) + " " + p.isSatisfiedGDPREngagement() + " " + p.isAlreadyAgreedGDPR();
    }
}
