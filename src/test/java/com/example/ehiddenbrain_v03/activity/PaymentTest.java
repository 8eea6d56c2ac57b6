/*
 * Robolectric tests that drive the app's purchase flows end to end against a local backend:
 * subjects, featured courses, whole batches, fee bills, web checkout for two and free-subject
 * coupons. Each test signs a student in through signIn, reaches PrePaymentActivity and pays with
 * pay. pay waits until the backend's access log counts one more request of the payment route.
 * Whether a payment succeeds depends on InstamojoPay.testSuccessResponse: null gives a failed
 * payment and a result string gives a successful one. That field and
 * PrePaymentActivity.AppliedcouponCode are static, so they outlive a test unless reset.
 */
package com.example.ehiddenbrain_v03.activity;

import static com.example.ehiddenbrain_v03.AppRun.dialogMessage;
import static com.example.ehiddenbrain_v03.AppRun.item;
import static com.example.ehiddenbrain_v03.AppRun.latestDialog;
import static com.example.ehiddenbrain_v03.AppRun.post;
import static com.example.ehiddenbrain_v03.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.adapter.LiveLectureAdapter;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.pojo.Subject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.lang.reflect.Method;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import com.example.ehiddenbrain_v03.background.FreeSubjectCouponBackgroundTask;
import com.example.ehiddenbrain_v03.background.PaymentBackgroundTask;
import com.example.ehiddenbrain_v03.database.CouponCodeTableHelper;
import com.example.ehiddenbrain_v03.pojo.CouponCode;
import org.robolectric.shadows.ShadowDialog;
import android.app.ProgressDialog;

import com.example.ehiddenbrain_v03.AppRun;
import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.database.UserTableHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import instamojo.library.InstamojoPay;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Runs after every test. It clears the success response so the next test's first payment fails
     * unless it sets one. It also puts the coupon back to "0", since both are static and would
     * otherwise leak into the next test.
     */
    @After
    public void unpaid() {
        InstamojoPay.testSuccessResponse = null;
        PrePaymentActivity.AppliedcouponCode = "0";
    }

    /**
     * Launches to home as the default user, opens the login screen through the fee button (the
     * default user is sent there) and logs in with name and mobile, answering the OTP if the
     * device is new to the student. Returns home once the student's row is stored.
     */
    static PreHomeScreenActivity signIn(String name, String mobile, String androidId) {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        AppRun.device(androidId);
        LoginActivity login = AppRun.openLogin(home, R.id.feemanage);
        // Lets the login screen finish its pending main-thread work before the form is filled.
        shadowOf(Looper.getMainLooper()).idle();
        // Read before logIn, so it is the OTP issued for this mobile before this login, if any.
        String oldOtp = BackendServer.lastOtp(mobile);
        AppRun.logIn(login, name, mobile);
        UserTableHelper users = new UserTableHelper(home);
        // Ends on whichever comes first: the row stored directly (device known to the student) or
        // another activity started. peek, unlike get, leaves the started intent in Robolectric's
        // queue.
        AppRun.waitFor("the login answer", () -> signedIn(users, mobile)
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // No row yet means the started activity is the OTP verification, which is answered before
        // waiting for the row again.
        if (!signedIn(users, mobile)) {
            AppRun.answerOtp(AppRun.open(VerificationActivity.class), mobile, oldOtp);
            AppRun.waitFor("the student's row", () -> signedIn(users, mobile));
        }
        return home;
    }

    private static boolean signedIn(UserTableHelper users, String mobile) {
        // True only when exactly one user row exists and it carries this mobile, so the default
        // user's row or a second row keeps it false.
        return users.getAllUsers().size() == 1 && mobile.equals(users.getAllUsers().get(0).getMobile_no());
    }

    /**
     * Linear search by univ_spec_sub_id, giving the first match; callers use the index as the
     * card's position in the list. A missing id fails the test with, for example, "no subject
     * 201".
     */
    static int indexOf(List<Subject> subjects, int subjectId) {
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i).getUniv_spec_sub_id() == subjectId) return i;
        }
        throw new AssertionError("no subject " + subjectId);
    }

    /** Opens the given semester card of home (0 = the first) and returns its subject list. */
    static DisplaySubjectsActivity openSemester(PreHomeScreenActivity home, int position) {
        // Clicks the card's batch_icon, not the card itself, to open the semester's subjects.
        item(home.findViewById(R.id.recycler_unisem), position).findViewById(R.id.batch_icon).performClick();
        return AppRun.followTo(DisplaySubjectsActivity.class);
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** How many requests of this route the backend has answered so far. */
    static long served(String route) {
        // A line counts only if it contains " r=<route> " with a space on both sides, so a route
        // that merely starts with the given one is not counted. A missing log file fails the test.
        try {
            return Files.readAllLines(Paths.get("target/backend/access.log")).stream()
                    .filter(l -> l.contains(" r=" + route + " ")).count();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Pays in PrePaymentActivity through the Instamojo stand-in and waits for the report to the server. */
    static void pay(PrePaymentActivity prePayment, String route) {
        // Counted before the click, so the wait needs a request made by this payment, not one from
        // an earlier test step.
        long before = served(route);
        prePayment.findViewById(R.id.payment).performClick();
        FeePaymentActivity feePayment = AppRun.open(FeePaymentActivity.class);
        // Done when the route was requested again and either FeePaymentActivity is finishing or a
        // result dialog is showing; a showing ProgressDialog does not end the wait.
        AppRun.waitFor(route + " reported", () -> served(route) > before && (feePayment.isFinishing()
                || ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
    }

    /**
     * Buys the subject of the card at the position again, the gateway stand-in answering success
     * (payment MOJO<n>, order ORD<n>): the payment is stored and the card shows it paid.
     */
    static void paidThroughTheGateway(RecyclerView list, int position, int subjectId, String n) {
        // Colon-separated key=value pairs: n = "1101" gives paymentId=MOJO1101 and orderId=ORD1101
        // with status Credit.
        InstamojoPay.testSuccessResponse = "result=success:paymentId=MOJO" + n + ":orderId=ORD" + n + ":status=Credit";
        item(list, position).findViewById(R.id.subject_price).performClick();
        pay(AppRun.open(PrePaymentActivity.class), "jflipgradsecondary/createsubjectpay");
        // Exactly one valid row, so this successful purchase stored one payment and the earlier
        // failed attempt stored none.
        assertEquals(1, new PaymentTableHelper(list.getContext()).getValidPayment(subjectId).size());
        // The card is looked up again after paying, so the checks read the view the list holds
        // now.
        View card = item(list, position);
        assertFalse(shown(card.findViewById(R.id.subject_price)));
        assertTrue(text(card, R.id.subject_price_paid).startsWith("VALID UPTO"));
    }

    /**
     * The first payment runs with no success response and must leave the subject locked; only the
     * second, through paidThroughTheGateway, unlocks it.
     */
    @Test
    public void buySubjectUnlocksItOnlyWhenPaid() {
        PreHomeScreenActivity home = signIn("Mira", "9876511001", "b1b1b1b1b1b1b101");
        DisplaySubjectsActivity subjects = openSemester(home, 0);
        RecyclerView list = subjects.findViewById(R.id.subjects_recycler);
        int position = indexOf(SubjectsAdapterNew.subjectList, 201);

        item(list, position).findViewById(R.id.subject_price).performClick();
        PrePaymentActivity prePayment = AppRun.open(PrePaymentActivity.class);
        assertEquals("Data Structures", text(prePayment, R.id.sub_name));
        assertEquals("₹ 199", text(prePayment, R.id.sub_price));
        pay(prePayment, "jflipgradsecondary/createsubjectpay");
        // A failed payment closes PrePaymentActivity, stores no payment and leaves the price
        // button visible.
        assertTrue(prePayment.isFinishing());
        assertTrue(new PaymentTableHelper(home).getValidPayment(201).isEmpty());
        assertTrue(shown(item(list, position).findViewById(R.id.subject_price)));

        paidThroughTheGateway(list, position, 201, "1101");
    }

    @Test
    public void buyFeaturedCourseUnlocksItOnlyWhenPaid() {
        PreHomeScreenActivity home = signIn("Nina", "9876511002", "b1b1b1b1b1b1b102");
        RecyclerView featured = home.findViewById(R.id.recycler_featured);
        // Featured cards are indexed by PreHomeScreenActivity's static subjectList rather than the
        // semester adapter's.
        int position = indexOf(PreHomeScreenActivity.subjectList, 301);

        item(featured, position).findViewById(R.id.subject_price).performClick();
        PrePaymentActivity prePayment = AppRun.open(PrePaymentActivity.class);
        assertEquals("Spoken English Essentials", text(prePayment, R.id.sub_name));
        assertEquals("₹ 99", text(prePayment, R.id.sub_price));
        pay(prePayment, "jflipgradsecondary/createsubjectpay");
        assertTrue(new PaymentTableHelper(home).getValidPayment(301).isEmpty());

        paidThroughTheGateway(featured, position, 301, "1102");
    }

    @Test
    public void featuredCourseBoughtAfterAPriceChangeTakesTheNewPrice() {
        PreHomeScreenActivity home = signIn("Uma", "9876511007", "b1b1b1b1b1b1b107");
        DisplaySubjectsActivity.instance = null;   // no subject list opened in this run of the app
        // subject_desc carries the price on the server: 302 is raised to 263 so the app's price
        // check at purchase differs from the stored price. The finally block restores 149 for
        // later tests.
        BackendServer.edit("subjects", "univ_spec_sub_id", "302", "subject_desc", "263");
        try {
            RecyclerView featured = home.findViewById(R.id.recycler_featured);
            item(featured, indexOf(PreHomeScreenActivity.subjectList, 302)).findViewById(R.id.subject_price).performClick();
            // Waits for an appcompat AlertDialog specifically, so a ProgressDialog showing
            // meanwhile does not end the wait.
            AppRun.waitFor("the price check", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            assertEquals("Updated Price is 263 Press OK to continue", dialogMessage());
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            PrePaymentActivity prePayment = AppRun.open(PrePaymentActivity.class);
            assertEquals("₹ 263", text(prePayment, R.id.sub_price));
            // The confirmed new price reaches both the shown text and the static finalAmount used
            // for the payment.
            assertEquals(263, PrePaymentActivity.finalAmount);
        } finally {
            BackendServer.edit("subjects", "univ_spec_sub_id", "302", "subject_desc", "149");
        }
    }

    @Test
    public void buyWholeBatchUnlocksItsSubjectsOnlyWhenPaid() {
        PreHomeScreenActivity home = signIn("Omar", "9876511003", "b1b1b1b1b1b1b103");
        DisplaySubjectsActivity subjects = openSemester(home, 0);

        subjects.findViewById(R.id.buy_all).performClick();
        PrePaymentActivity prePayment = AppRun.open(PrePaymentActivity.class);
        // Buying the whole first semester lists its two subjects, numbered, and the price text
        // carries the 10% discount note before ₹ 179.
        assertEquals("1) Data Structures\n2) Engineering Mathematics\n", text(prePayment, R.id.sub_name));
        assertEquals("You got 10% disount.\n\n\n₹ 179", text(prePayment, R.id.sub_price));
        pay(prePayment, "jflipgradsecondary/createbatchpay");
        assertTrue(new PaymentTableHelper(home).getValidPayment(201).isEmpty());

        // The second batch payment succeeds, and one batch payment is enough to give subject 201
        // its own valid payment row.
        InstamojoPay.testSuccessResponse = "result=success:paymentId=MOJO1103:orderId=ORD1103:status=Credit";
        subjects.findViewById(R.id.buy_all).performClick();
        pay(AppRun.open(PrePaymentActivity.class), "jflipgradsecondary/createbatchpay");
        assertEquals("Payment Successful!!!", dialogMessage());
        assertEquals(1, new PaymentTableHelper(home).getValidPayment(201).size());
        RecyclerView list = subjects.findViewById(R.id.subjects_recycler);
        assertFalse(shown(item(list, indexOf(SubjectsAdapterNew.subjectList, 201)).findViewById(R.id.subject_price)));
    }

    @Test
    public void feeBillsReceiptAndPayment() {
        PreHomeScreenActivity home = signIn("Asha", "9876500001", "a5a5a5a5a5a5a501");
        // Live lectures are opened first so the check below can show that opening the bills leaves
        // the static LiveLectureList unchanged.
        home.findViewById(R.id.livelectures).performClick();
        AppRun.open(DisplayLiveLecturesActivity.class);
        int lectures = LiveLectureAdapter.LiveLectureList.size();

        home.findViewById(R.id.feemanage).performClick();
        DisplayBillsActivity bills = AppRun.open(DisplayBillsActivity.class);
        assertEquals(lectures, LiveLectureAdapter.LiveLectureList.size());
        RecyclerView list = bills.findViewById(R.id.bills_recycler);
        // Bill 0 is already paid: it has a receipt and no payment button; bill 1 is the reverse.
        assertFalse(shown(item(list, 0).findViewById(R.id.go_to_payment)));
        item(list, 0).findViewById(R.id.get_receipt).performClick();
        DisplayFeeReceiptActivity receipt = AppRun.open(DisplayFeeReceiptActivity.class);
        assertEquals("Receipt No: RCPT-801", ((TextView) ((ViewGroup) receipt.findViewById(R.id.receipt_rows)).getChildAt(0)).getText().toString());

        assertFalse(shown(item(list, 1).findViewById(R.id.get_receipt)));
        item(list, 1).findViewById(R.id.go_to_payment).performClick();
        PrePaymentActivity prePayment = AppRun.open(PrePaymentActivity.class);
        assertEquals("Exam fee - Term 1", text(prePayment, R.id.sub_name));
        assertEquals("₹ 1500", text(prePayment, R.id.sub_price));
        pay(prePayment, "jflipgradfee/createfpay");
        // A failed fee payment closes the bills screen, so the successful attempt below reopens it
        // through feemanage.
        assertTrue(bills.isFinishing());

        InstamojoPay.testSuccessResponse = "result=success:paymentId=MOJO1104:orderId=ORD1104:status=Credit";
        home.findViewById(R.id.feemanage).performClick();
        list = AppRun.open(DisplayBillsActivity.class).findViewById(R.id.bills_recycler);
        // Due amount reads 1500 before the successful payment and 0 after it, when the receipt
        // button also appears.
        assertEquals("1500", text(item(list, 1), R.id.due_amt));
        item(list, 1).findViewById(R.id.go_to_payment).performClick();
        pay(AppRun.open(PrePaymentActivity.class), "jflipgradfee/createfpay");
        home.findViewById(R.id.feemanage).performClick();
        list = AppRun.open(DisplayBillsActivity.class).findViewById(R.id.bills_recycler);
        assertEquals("0", text(item(list, 1), R.id.due_amt));
        assertTrue(shown(item(list, 1).findViewById(R.id.get_receipt)));
    }

    @Test
    public void backingOutOfPrePaymentReportsAFailedPayment() {
        PreHomeScreenActivity home = signIn("Pia", "9876511004", "b1b1b1b1b1b1b104");
        RecyclerView list = openSemester(home, 0).findViewById(R.id.subjects_recycler);
        item(list, indexOf(SubjectsAdapterNew.subjectList, 201)).findViewById(R.id.subject_price).performClick();
        PrePaymentActivity prePayment = AppRun.open(PrePaymentActivity.class);
        // Counted before backing out, because leaving PrePaymentActivity reports a failed payment
        // on the same route a real payment uses.
        long before = served("jflipgradsecondary/createsubjectpay");

        prePayment.onBackPressed();
        // Done once the report was made and its dialog is no longer showing.
        AppRun.waitFor("the failed payment reported", () -> served("jflipgradsecondary/createsubjectpay") > before
                && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(prePayment.isFinishing());
        assertTrue(new PaymentTableHelper(home).getValidPayment(201).isEmpty());
    }

    /**
     * From the subject's price to the gateway page: a purchase for two (the group details go into
     * PrePaymentActivity.gp, which no screen fills), PaymentBackgroundTask checks the friend, the
     * confirm button opens WebViewActivity, which fetches the payment string and posts it.
     */
    static WebView checkout(RecyclerView list, int position, String friend) {
        item(list, position).findViewById(R.id.subject_price).performClick();
        AppRun.open(PrePaymentActivity.class);
        // A group of two with the friend's mobile as the second member; this makes
        // PaymentBackgroundTask look the friend up.
        PrePaymentActivity.gp.setNumber(2);
        PrePaymentActivity.gp.setUid1(friend);
        long before = served("morestudentaction/getstudentbymobile_v1");
        new PaymentBackgroundTask(0).execute();
        // Done when the lookup request reached the backend and its confirmation AlertDialog is up.
        AppRun.waitFor("the friend checked", () -> served("morestudentaction/getstudentbymobile_v1") > before
                && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebView view = AppRun.open(WebViewActivity.class).findViewById(R.id.webview);
        // The WebViewClient is what gatewayAnswers calls, so the wait makes sure WebViewActivity
        // has set it.
        AppRun.waitFor("the post to the gateway", () -> shadowOf(view).getWebViewClient() != null);
        return view;
    }

    /** The gateway redirects to the callback page; the page's HTML reaches the app as WebViewActivity asks for it. */
    static void gatewayAnswers(WebView view, String form) throws Exception {
        // The callback URL handed to onPageFinished; the client answers it by loading a
        // javascript: URL that would call HTMLOUT.processHTML.
        String callback = "http://app.example/web/index.php?r=jflipgradextrainfo/onpaymentcallback";
        String page = post("jflipgradextrainfo/onpaymentcallback", form);
        shadowOf(view).getWebViewClient().onPageFinished(view, callback);
        // Robolectric runs no JavaScript, so the test only checks the call was requested and makes
        // it itself below.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        Object htmlOut = shadowOf(view).getJavascriptInterface("HTMLOUT");
        // Found by reflection on the registered interface object, with setAccessible so the call
        // works even when its class is not public.
        Method processHtml = htmlOut.getClass().getMethod("processHTML", String.class);
        processHtml.setAccessible(true);
        processHtml.invoke(htmlOut, "<head>" + page + "</head>");
    }

    @Test
    public void webCheckoutStoresThePaymentOnlyWhenTheGatewaySaysSuccess() throws Exception {
        PreHomeScreenActivity home = signIn("Ravi", "9876511005", "b1b1b1b1b1b1b105");
        // Creates a guest with the friend's mobile, so the friend lookup in checkout finds a
        // student.
        post("jguest/createguest", "mobile_no=9876511006");
        RecyclerView list = openSemester(home, 0).findViewById(R.id.subjects_recycler);
        int position = indexOf(SubjectsAdapterNew.subjectList, 201);
        // order_id joins subject 201, "F" and the student's id: a student with id N gives
        // "order_id=201FN".
        String order = "order_id=201F" + new UserTableHelper(home).getAllUsers().get(0).getId();

        WebView view = checkout(list, position, "9876511006");
        long before = served("jflipgradextrainfo/studentpactivity");
        // The gateway answers Failure: the failure is reported to studentpactivity and no payment
        // row is stored.
        gatewayAnswers(view, order + "&order_status=Failure");
        AppRun.waitFor("the failure reported", () -> served("jflipgradextrainfo/studentpactivity") > before
                && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new PaymentTableHelper(home).getValidPayment(201).isEmpty());

        view = checkout(list, position, "9876511006");
        // A fresh checkout, then Success: the payment is stored locally and the success dialog
        // asks the friends to restart.
        gatewayAnswers(view, order + "&order_status=Success");
        AppRun.waitFor("the payment stored", () -> new PaymentTableHelper(home).getValidPayment(201).size() == 1);
        // Waits past the ProgressDialog so dialogMessage reads the success dialog.
        AppRun.waitFor("the success dialog", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("Please ask your friends to restart application to get access to paid subject", dialogMessage());
    }

    @Test
    public void freeSubjectCouponAndPaymentStatusScreen() {
        PreHomeScreenActivity home = signIn("Asha", "9876500001", "a5a5a5a5a5a5a501");
        RecyclerView featured = home.findViewById(R.id.recycler_featured);

        // The coupon is applied in PrePaymentActivity.AppliedcouponCode, which no screen fills.
        item(featured, indexOf(PreHomeScreenActivity.subjectList, 302)).findViewById(R.id.subject_price).performClick();
        AppRun.open(PrePaymentActivity.class);
        // WELCOME100 is refused for 302 (price 149) and accepted for 301 (price 99). No test
        // resets it before the second purchase, since unpaid runs only after the test.
        PrePaymentActivity.AppliedcouponCode = "WELCOME100";
        new FreeSubjectCouponBackgroundTask().execute();
        AppRun.waitFor("the coupon refused", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("This coupon does not cover the price of the subject", dialogMessage());
        assertTrue(new PaymentTableHelper(home).getValidPayment(302).isEmpty());

        item(featured, indexOf(PreHomeScreenActivity.subjectList, 301)).findViewById(R.id.subject_price).performClick();
        AppRun.open(PrePaymentActivity.class);
        new FreeSubjectCouponBackgroundTask().execute();
        AppRun.waitFor("the subject given", () -> new PaymentTableHelper(home).getValidPayment(301).size() == 1);
        // The coupon row stored for student 801101 must become used ("1"); a null or empty list
        // keeps waiting.
        AppRun.waitFor("the coupon marked used", () -> {
            List<CouponCode> coupons = new CouponCodeTableHelper(home).getCouponCodeList("801101");
            return coupons != null && coupons.size() == 1 && coupons.get(0).getIs_used().equals("1");
        });
        assertEquals("You got this subject free.", dialogMessage());

        // StatusActivity is started directly with a transStatus extra and shows it in textView1.
        StatusActivity status = AppRun.start(StatusActivity.class,
                new Intent(home, StatusActivity.class).putExtra("transStatus", "Transaction Successful!"));
        assertEquals("Transaction Successful!", text(status, R.id.textView1));
    }
}
