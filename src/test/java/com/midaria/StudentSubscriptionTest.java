/*
 * Drives the student's subscription screens under Robolectric against the server's store: My
 * Subscription's plan, usage and dates, the daily-limit and expired-plan dialogs, the upgrade path
 * into a billing WebView, and leaving the screen before its data arrives. Questions are spent
 * through the API with the app's own token rather than the UI, so the store's counters and the
 * screen can be compared directly. Time is moved by replacing the store's clock with an offset
 * clock, which makes the plan expire without waiting. The billing return is played by fetching the
 * page, finding its link back to the app and handing it to the WebView's client.
 */
package com.midaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midaria.activity.StudentHome;
import com.midaria.fragments.FrgMyProfile;
import com.midaria.fragments.FrgMySubscription;
import com.midaria.fragments.FrgPayment;
import com.midaria.fragments.FrgSubscriptionList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apistub.Store;

/** S17 my subscription and usage, its daily-limit and expired dialogs, and S19 buying a plan (billing never pays). */
public class StudentSubscriptionTest extends StudentJobTestCase {

    /**
     * Two-digit day of month, the form the start and end day fields show; a plan ending on the 5th
     * reads "05".
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd");

    /** Drawer → My Profile → My Subscription, once the package detail has arrived. */
    private static View mySubscription(StudentHome home) {
        drawer(home, R.id.nav_my_profile);
        click(shown(home, FrgMyProfile.class).getView(), R.id.lyr_my_subscription);
        View screen = shown(home, FrgMySubscription.class).getView();
        // The end-day field stays empty until the package detail has been answered, so a non-empty
        // value marks the screen as filled.
        waitUntil("package detail shown", () -> text(screen, R.id.txt_end_date).length() > 0);
        return screen;
    }

    /** Asks a question through the API with the app's own token: one credit spent. */
    private void askByApi(String token, int n) {
        // The API answers result_data 1 when the question is accepted; n varies each question's
        // text.
        assertEquals(1, api("POST", "custom/question", token, "curriculum_id", "1", "class_id", "10",
                "subject_id", "3", "contents", "What is the square root of " + n + "?").optInt("result_data"));
    }

    @Test
    public void mySubscriptionShowsThePlanItsUsageAndItsDates() {
        StudentHome home = home("kai@example.org");
        // One question is spent before the screen opens, so the screen must show a usage of one.
        askByApi(appToken("kai@example.org"), 2);

        View screen = mySubscription(home);
        Store.User u = server.store.userByEmail("kai@example.org");
        Store.StudentPackage sp = server.store.currentPackage(u.id);
        assertEquals("Monthly Plan", text(screen, R.id.txt_package_name));
        // The store counts one asked question, matching the screen's asked count.
        assertEquals(1, sp.asked);
        assertEquals("1", text(screen, R.id.txt_ques_ask_count));
        assertEquals("0", text(screen, R.id.txt_ques_view_count));
        assertEquals("1", text(screen, R.id.txt_ques_ask_rem));     // credits spent today
        // The daily allowance is ten, as the limit test shows, so one spent leaves 10 − 1 = 9 for
        // today.
        assertEquals("9", text(screen, R.id.txt_ques_view_rem));    // credits left today
        // Start and end days are compared in the same two-digit form the screen uses, and the
        // month field must end with the end year.
        assertEquals(sp.start.format(DAY), text(screen, R.id.txt_start_date));
        assertEquals(sp.end.format(DAY), text(screen, R.id.txt_end_date));
        assertTrue(text(screen, R.id.txt_end_mon).endsWith(" " + sp.end.getYear()));
        assertEquals("SUBSCRIPTION ENDS", text(screen, R.id.txt_end_head));
        // A running paid plan offers no upgrade, so the button is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_upgrade).getVisibility());
    }

    @Test
    public void theDailyLimitAndAnExpiredPlanAreAnnouncedAndTheExpiredOneLeadsToThePlans() {
        StudentHome home = home("lea@example.org");
        String token = appToken("lea@example.org");
        // Ten questions spend the whole daily allowance: 10 spent leaves 0, which opens the limit
        // dialog when the screen loads.
        for (int i = 0; i < 10; i++) askByApi(token, i);

        View screen = mySubscription(home);
        assertEquals("0", text(screen, R.id.txt_ques_view_rem));
        assertEquals(" You have reached the daily limit of your plan. Please re-try tomorrow.", dialogText());
        dialogButton(R.id.btn_yes);

        // Moving the store's clock 31 days ahead puts today past the 30-day plan's end, so the
        // server now reports it ended.
        server.store.clock = Clock.offset(server.store.clock, Duration.ofDays(31));
        // Going back and reopening makes the screen fetch the detail again under the moved clock.
        home.onBackPressed();
        idle(50);
        View ended = mySubscription(home);
        assertEquals("SUBSCRIPTION ENDED", text(ended, R.id.txt_end_head));
        assertEquals(View.VISIBLE, ended.findViewById(R.id.btn_upgrade).getVisibility());
        // The expiry dialog names the plan and its length; its yes button leads to the plan list.
        assertEquals("Your Monthly Plan plan of 30 days has expired. Please subscribe to a plan to continue using our"
                + " un-interrupted service.", dialogText());
        dialogButton(R.id.btn_yes);
        assertNotNull(shown(home, FrgSubscriptionList.class));
    }

    @Test
    public void upgradeOpensTheBillingPageAndAnUnpaidReturnLeavesThePackageUnchanged() throws Exception {
        StudentHome home = home("max@example.org");
        Store.User u = server.store.userByEmail("max@example.org");
        markPaid(u, "1");   // on the free trial, which offers the upgrade
        // The package count is kept so the end can show that an unpaid return adds no package.
        int packages = server.store.studentPackages.size();

        View screen = mySubscription(home);
        assertEquals("Free Trial", text(screen, R.id.txt_package_name));
        click(screen, R.id.btn_upgrade);
        View list = shown(home, FrgSubscriptionList.class).getView();
        RecyclerView plans = list.findViewById(R.id.recycle_package);
        // Row 2 is the yearly plan; its package id 3 is what the payment request must carry.
        tapRow(plans, 2);
        assertEquals("Yearly Plan", text(plans.findViewHolderForAdapterPosition(2).itemView, R.id.txt_package_name));
        click(list, R.id.btn_continue);

        WebView page = shown(home, FrgPayment.class).getView().findViewById(R.id.webview);
        waitUntil("the billing page loading", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The request read is the first in the store's payments map, created when the app asked
        // for the billing page.
        Store.PaymentRequest request = server.store.payments.values().iterator().next();
        assertEquals("3", request.packageId);
        assertEquals(u.id, request.studentId);
        // The billing URL is the API base with api/ replaced by pay/, followed by the request id;
        // a base ending in /api/ and request 7 give …/pay/7.
        assertEquals(server.baseUrl().replace("api/", "pay/") + request.id, shadowOf(page).getLastLoadedUrl());

        // The page's link back to the app, followed in the WebView as a tap on it would.
        String html;
        // Robolectric's WebView renders nothing, so the page is fetched over HTTP to read its
        // links from the HTML.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The first href containing redirect-after-payment is the page's way back to the app.
        Matcher back = Pattern.compile("href=\"([^\"]*redirect-after-payment[^\"]*)\"").matcher(html);
        assertTrue(back.find());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The shadow WebView does not navigate, so both client callbacks are called by hand with
        // the return URL and the loaded page.
        client.shouldOverrideUrlLoading(page, back.group(1));
        client.onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);

        // The plan is never paid, so the app shows this exact failure toast and returns to the
        // plan list.
        waitUntil("the payment status", () -> "Payment unsucessful,please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shown(home, FrgSubscriptionList.class));
        // No package was added and the current one is still the free trial, package id 1.
        assertEquals(packages, server.store.studentPackages.size());
        assertEquals("1", server.store.currentPackage(u.id).packageId);
    }

    @Test
    public void leavingMySubscriptionBeforeItsDetailArrivesLeavesTheAppRunning() {
        StudentHome home = home("ada@example.org");
        drawer(home, R.id.nav_my_profile);
        // performClick is called directly, with no wait for the detail, so the back press comes
        // before the answer.
        assertTrue(shown(home, FrgMyProfile.class).getView().findViewById(R.id.lyr_my_subscription).performClick());
        assertNotNull(shown(home, FrgMySubscription.class));
        home.onBackPressed();   // before the package detail has arrived
        // Pending transactions are run so the pop is done before settle lets the late answer
        // through.
        home.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertNotNull(shown(home, FrgMyProfile.class));
        // The profile is back and the subscription fragment is gone, so the late answer found no
        // screen to fill and nothing crashed.
        assertTrue(shown(home, FrgMySubscription.class) == null);
    }
}
