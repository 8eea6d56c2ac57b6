/*
 * Drives the account screens end to end under Robolectric. Each test starts from the home screen
 * returned by AppRun.homeOn and opens the login screen through a feature button. It then fills
 * forms, clicks buttons, and waits on toasts, dialogs or finishing activities. Results are checked
 * against the users table, read back through UserTableHelper, and against what BackendServer
 * recorded, such as the last OTP per mobile and the URL scheme of each endpoint. Tests that make
 * an endpoint fail or edit a config row undo it in a finally block. The static helpers at the
 * bottom hold no state of their own.
 */
package com.example.ehiddenbrain_v03.fragment;

import static com.example.ehiddenbrain_v03.AppRun.homeOn;
import static com.example.ehiddenbrain_v03.AppRun.logIn;
import static com.example.ehiddenbrain_v03.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.AppRun;
import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.LoginActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.background.LoginBackgroundTask;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Account jobs: log in, sign up, verify, forgot password, profile, university details, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before each test method, so a value left in the flag by an earlier test's login cannot
     * change how this test's login proceeds.
     */
    @Before
    public void freshProcess() {
        // A new app process starts with the static flag a login on this JVM may have set.
        LoginBackgroundTask.isOldDevice = false;
    }

    /** Registered student, first login on this device: reverse OTP, then signed in. */
    @Test
    public void logInWithReverseOtp() {
        // The login form takes a name and a 10-digit mobile; this student is registered, so the
        // app moves on to the OTP step.
        LoginActivity login = openLogin(homeOn("a8d1000000000001"));
        logIn(login, "Asha", "9876500001");

        // The OTP step runs in its own activity, which is fetched here so its field and buttons
        // can be used.
        VerificationActivity verify = AppRun.open(VerificationActivity.class);
        // Both checks are needed: the server must have issued an OTP for this mobile before it can
        // be read, and the toast shows the app has handled the send result before anything is
        // typed.
        AppRun.waitFor("the OTP", () -> BackendServer.lastOtp("9876500001") != null
                && ShadowToast.showedToast("OTP sent on your mobile number 9876500001"));
        type(verify, R.id.otpVerify, BackendServer.lastOtp("9876500001"));
        verify.findViewById(R.id.verifyButton).performClick();

        // Success closes both the verification and the login screens; checking both confirms the
        // flow got back to home rather than stopping between them.
        AppRun.waitFor("signed in", () -> verify.isFinishing() && login.isFinishing());
        // users() reads the table afresh on each call, so these reads show what the login wrote.
        assertEquals(801101, users().get(0).getId());
        assertEquals(1, users().get(0).getIs_sign_in());
    }

    /** A new user on a fresh install: create account, the student and its data stored, OTP screen. */
    @Test
    public void signUpFromFreshInstall() {
        LoginActivity login = openLogin(homeOn("a8d2000000000002"));
        openSignUp(login);
        // Matching password and confirm values, plus the ticked terms box in signUp, let the form
        // pass its own checks and reach the server.
        signUp(login, "Neha Rao", "neha.rao@mail.test", "9876580021", "neha1234", "neha1234");

        // Sign-up stops on the OTP screen; the assertions below check what was stored before any
        // OTP is entered.
        AppRun.nextStarted(VerificationActivity.class);
        User user = users().get(0);
        assertEquals("9876580021", user.getMobile_no());
        // A student made through this form has no university yet, so zzOther is stored until
        // university details are added, as in universityDetails.
        assertEquals("zzOther", user.getUniversity_name());
        assertTrue(user.getId() >= 801103);
        // The create-account request must have gone out over https.
        assertEquals("https", BackendServer.scheme("featured/createinitialstudent"));
    }

    /** The forms' validation messages, the server's refusals of login and sign-up, and a sign-up it cannot answer. */
    @Test
    public void refusals() {
        LoginActivity login = openLogin(homeOn("a8d3000000000003"));
        // A 5-digit mobile is refused by the form itself with a custom toast.
        logIn(login, "Asha", "98765");
        assertEquals("Enter 10 digit valid mobile number.", customToast());
        // The remaining refusals come back from the server as dialogs; assertDialog dismisses each
        // one, so the next attempt starts with no dialog open.
        logIn(login, "Guest", "0000000000");
        assertDialog("Incorrect Mobile Number");
        // This mobile is known to the server, but the server refuses it here with the new-device
        // message.
        logIn(login, "Rahul", "9876500002");
        assertDialog("New device encountered !!! \nYou are not allowed to login in this device.");

        openSignUp(login);
        // Different password and confirm values are caught by the form, before any request.
        signUp(login, "Neha Rao", "neha.again@mail.test", "9876580031", "neha1234", "neha4321");
        assertEquals("Both password doesn't match.", customToast());
        // This mobile is already registered, so the server refuses a second account for it.
        signUp(login, "Asha Two", "asha.two@mail.test", "9876500001", "asha1234", "asha1234");
        assertDialog("Mobile number or Email is already registered.");
        // The create endpoint is made to fail so the app's connection-error dialog shows; the
        // finally block restores it even when the assertion throws, so later tests meet a working
        // server.
        BackendServer.failing("featured/createinitialstudent");
        try {
            signUp(login, "Neha Rao", "neha.rao2@mail.test", "9876580032", "neha1234", "neha1234");
            assertDialog("Check your internet connection");
        } finally {
            BackendServer.failing(null);
        }
        // No refused attempt may store a new student: the table is either empty or holds only the
        // row with id 801098, the same row left after logout in logOutAndLogInAgain.
        assertTrue(users().isEmpty() || users().get(0).getId() == 801098);
    }

    /** Sign-up OTP: wrong mobile deletes the account, sign up again, wrong OTP, resend, verified. */
    @Test
    public void verifySignUpOtp() {
        LoginActivity login = openLogin(homeOn("a8d4000000000004"));
        openSignUp(login);
        signUp(login, "Ravi Kumar", "ravi.kumar@mail.test", "9876580041", "ravi1234", "ravi1234");
        VerificationActivity verify = AppRun.open(VerificationActivity.class);
        // The re-sign-up link is for a wrongly entered mobile; confirming its dialog deletes the
        // new account, which the empty table then shows.
        verify.findViewById(R.id.reSignUpTextView).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppRun.waitFor("the account deleted", () -> ShadowToast.showedToast("Account Deleted...Signup again to continue."));
        assertTrue(users().isEmpty());

        // After the deletion the app goes back to home, and a fresh login screen is opened from
        // that home screen.
        login = openLogin(AppRun.followTo(PreHomeScreenActivity.class));
        openSignUp(login);
        // After a deleted account, opening sign-up first shows this warning; it is dismissed
        // before the form is filled.
        assertDialog("It seems you used this app sometime ago...");
        // A different mobile from the deleted attempt is used for the second sign-up.
        signUp(login, "Ravi Kumar", "ravi.kumar@mail.test", "9876580042", "ravi1234", "ravi1234");
        verify = AppRun.open(VerificationActivity.class);
        // A wrong OTP must be refused with a toast while the screen stays open.
        type(verify, R.id.otpVerify, "000000");
        verify.findViewById(R.id.verifyButton).performClick();
        AppRun.waitFor("the refusal", () -> ShadowToast.showedToast("INCORRECT  OTP."));
        // The OTP issued before the resend is kept, so the next assertion can prove the resend
        // issued a different one.
        String first = BackendServer.lastOtp("9876580042");
        verify.findViewById(R.id.reVerifyOtpButton).performClick();
        AppRun.waitFor("a new OTP", () -> ShadowToast.showedToast("OTP re-sent successfully"));
        assertTrue(!BackendServer.lastOtp("9876580042").equals(first));
        // This OTP is read after the resend toast, so it is the one the server issued last.
        type(verify, R.id.otpVerify, BackendServer.lastOtp("9876580042"));
        verify.findViewById(R.id.verifyButton).performClick();

        // The lambda needs an effectively final variable, and verify was reassigned above.
        VerificationActivity verified = verify;
        AppRun.waitFor("signed in", () -> verified.isFinishing());
        assertEquals(1, users().get(0).getIs_verified());
        assertEquals(1, users().get(0).getIs_sign_in());
    }

    /** Forgot password with the default user stored: the typed mobile gets the details. */
    @Test
    public void forgotPassword() {
        LoginActivity login = openLogin(homeOn("a1b2c3d4e5f60718"));
        // Forgot password first runs a check that shows a dialog and then closes it; the wait
        // holds until the forgot form exists and that dialog is no longer showing.
        login.findViewById(R.id.forgot_password).performClick();
        AppRun.waitFor("the device check", () -> login.findViewById(R.id.forgot_button) != null
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // The toast must repeat back the mobile typed here.
        type(login, R.id.registered_mobile, "9876500002");
        login.findViewById(R.id.forgot_button).performClick();
        AppRun.waitFor("the details sent", () ->
                ShadowToast.showedToast("Details sent successfully on registered mobile:9876500002"));
    }

    /** "Already a user" on sign-up and back on forgot password return to the login form. */
    @Test
    public void backToLogin() {
        LoginActivity login = openLogin(homeOn("a8d5000000000005"));
        openSignUp(login);
        login.findViewById(R.id.already_user).performClick();
        // The login button exists only in the login form, so finding it shows the sign-up form was
        // swapped out.
        AppRun.waitFor("the login form", () -> login.findViewById(R.id.loginBtn) != null);

        login.findViewById(R.id.forgot_password).performClick();
        // backToLoginBtn exists only in the forgot form.
        AppRun.waitFor("the forgot form", () -> login.findViewById(R.id.backToLoginBtn) != null);
        login.findViewById(R.id.backToLoginBtn).performClick();
        AppRun.waitFor("the login form", () -> login.findViewById(R.id.loginBtn) != null);
    }

    /** A signed-in student's profile from the home drawer. */
    @Test
    public void profile() {
        PreHomeScreenActivity home = homeOn("a1b2c3d4e5f60718");
        logIn(openLogin(home), "Rahul", "9876500002");
        // LoginActivity.getInstance() gives the login screen just used; once it is finishing, the
        // login is complete.
        AppRun.waitFor("signed in", () -> LoginActivity.getInstance().isFinishing());
        assertEquals(801102, users().get(0).getId());

        // Drawer position 0 is the profile entry; it is selected directly, without opening the
        // drawer.
        home.onDrawerItemSelected(null, 0);
        Activity profile = AppRun.open(com.example.ehiddenbrain_v03.activity.UserProfileActivity.class);
        assertEquals("Rahul", text(profile, R.id.userProfileName));
        assertEquals("rahul.mehta@mail.example", text(profile, R.id.userProfileEmail));
        assertEquals("9876500002", text(profile, R.id.userProfileContact));
        assertEquals("RTU-ME-042", text(profile, R.id.userProfileRollNumber));
        assertEquals("Riverside Technical University", text(profile, R.id.userProfileUniversity));
        // Department is only checked to be non-empty, not for a particular name.
        assertTrue(text(profile, R.id.userProfileDepartment).length() > 0);
    }

    /** The profile opened from the drawer straight after sign-up and its OTP shows the new student. */
    @Test
    public void profileRightAfterSignUp() {
        PreHomeScreenActivity home = homeOn("a8d6000000000006");
        signUpAndVerify(home, "Tara Sen", "tara.sen@mail.test", "9876580061", "tara1234");

        home.onDrawerItemSelected(null, 0);
        Activity profile = AppRun.open(com.example.ehiddenbrain_v03.activity.UserProfileActivity.class);
        assertEquals("Tara Sen", text(profile, R.id.userProfileName));
        assertEquals("tara.sen@mail.test", text(profile, R.id.userProfileEmail));
        // A new student has no university, so the profile shows placeholder dashes rather than
        // zzOther.
        assertEquals("- - - -", text(profile, R.id.userProfileUniversity));
    }

    /** A new (zzOther) student enters university details; home then shows the batch. */
    @Test
    public void universityDetails() {
        signUpAndVerify(homeOn("a8d7000000000007"), "Meera Iyer", "meera.iyer@mail.test", "9876580071", "meera123");

        // The home screen is launched again after sign-up; with no university set, its batch list
        // starts hidden.
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.recycler_unisem).getVisibility());
        home.findViewById(R.id.university_details).performClick();
        // The spinners fill from the server, so each one is waited on until it is enabled and
        // holds the wanted entry.
        Spinner university = waitForChoice(home, R.id.universityName, "Northfield University");
        university.setSelection(position(university, "Northfield University"));
        Spinner department = waitForChoice(home, R.id.departmentName, "Computer Science");
        department.setSelection(position(department, "Computer Science"));
        // Adding is held back until the spinner reports a position above 1, so the department
        // chosen is in place first.
        AppRun.waitFor("the department chosen", () -> department.getSelectedItemPosition() > 1);
        type(home, R.id.collegeName, "Northfield College of Engineering");
        home.findViewById(R.id.add).performClick();

        // Adding reopens home; the new instance is the one whose batch list is checked.
        PreHomeScreenActivity after = AppRun.open(PreHomeScreenActivity.class);
        assertEquals("Northfield University", users().get(0).getUniversity_name());
        assertEquals(View.VISIBLE, after.findViewById(R.id.recycler_unisem).getVisibility());
        assertTrue(((RecyclerView) after.findViewById(R.id.recycler_unisem)).getAdapter().getItemCount() > 0);
    }

    /** A new (zzOther) student starting the app when an update is required sees the update dialog. */
    @Test
    public void updateRequiredRightAfterSignUp() throws Exception {
        signUpAndVerify(homeOn("a8d8000000000008"), "Dev Patel", "dev.patel@mail.test", "9876580081", "dev12345");
        Thread.sleep(1100);   // the server's sync time has whole seconds
        // Setting the required version to 2 makes the next start demand an update; the finally
        // block sets it back to 1 for later tests.
        BackendServer.edit("configs", "config_key", "flipgrad_app_version", "config_value", "2");
        try {
            // A restart is needed, since the update check shown here happens when the app starts.
            AppRun.restart();

            androidx.appcompat.app.AlertDialog dialog = AppRun.latestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Update Required !!!", text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
            assertEquals("Go to the play store and update the app or click on the below button.", AppRun.message(dialog));
            assertEquals("Update Now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        } finally {
            BackendServer.edit("configs", "config_key", "flipgrad_app_version", "config_value", "1");
        }
    }

    /** Log out, then another student's login on this device meets the one-device rule. */
    @Test
    public void logOutAndLogInAgain() {
        PreHomeScreenActivity home = homeOn("a1b2c3d4e5f60718");
        logIn(openLogin(home), "Rahul", "9876500002");
        AppRun.waitFor("signed in", () -> LoginActivity.getInstance().isFinishing());
        assertEquals(801102, users().get(0).getId());

        // Drawer position 4 logs out and leads back to home.
        home.onDrawerItemSelected(null, 4);
        home = AppRun.followTo(PreHomeScreenActivity.class);
        // After logout the first stored row is the one with id 801098, not Rahul's.
        assertEquals(801098, users().get(0).getId());
        // A second student's login on this home screen is refused, and the dialog names Rahul's
        // mobile as the one this device is registered with.
        logIn(openLogin(home), "Asha", "9876500001");
        assertDialog("This device is already registered with Mobile number: 9876500002.\nYour not allowed to login here.\n"
                + "Contact us for further queries.");
    }

    /** The legacy sign-up form with university and department, put in the login screen's container. */
    @Test
    public void legacySignUp() {
        LoginActivity login = openLogin(homeOn("a8d9000000000009"));
        // The legacy form is put into the login screen's container by show, not opened by a
        // button.
        show(login, new SignUp_Fragment());
        Spinner university = waitForChoice(login, R.id.universityName, "Riverside Technical University");
        university.setSelection(position(university, "Riverside Technical University"));
        Spinner department = waitForChoice(login, R.id.departmentName, "Mechanical Engineering");
        department.setSelection(position(department, "Mechanical Engineering"));
        AppRun.waitFor("the department chosen", () -> department.getSelectedItemPosition() > 1);
        type(login, R.id.collegeName, "Riverside Institute of Technology");
        signUp(login, "Kiran Das", "kiran.das@mail.test", "9876580091", "kiran123", "kiran123");

        // The legacy form asks for confirmation in a dialog; its positive button moves on to the
        // OTP screen.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppRun.nextStarted(VerificationActivity.class);
        assertEquals("9876580091", users().get(0).getMobile_no());
        // Both the create request and the verification attempt must use https.
        assertEquals("https", BackendServer.scheme("student/createstudent"));
        assertEquals("https", BackendServer.scheme("jguest/verificationattempt"));
        // The login screen stays beneath the OTP screen, so its already-user link still swaps the
        // form back to login.
        login.findViewById(R.id.already_user).performClick();
        AppRun.waitFor("the login form", () -> login.findViewById(R.id.loginBtn) != null);
    }

    /** The legacy guest login, put in the login screen's container, opens the legacy home. */
    @Test
    public void legacyGuestLogin() {
        LoginActivity login = openLogin(homeOn("a8d0000000000010"));
        show(login, new Guest_Login_Fragment());
        type(login, R.id.mobileNumber2, "9876580101");
        login.findViewById(R.id.guestLoginBtn2).performClick();
        // The welcome may be built from either the platform or the AppCompat AlertDialog class, so
        // both are accepted.
        AppRun.waitFor("the welcome", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                || ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppRun.nextStarted(com.example.ehiddenbrain_v03.activity.HomeScreenActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    private static void openSignUp(LoginActivity login) {
        login.findViewById(R.id.createAccount).performClick();
        // The form counts as ready only when its button exists and no progress dialog is still
        // showing, so fields are not typed while the screen is busy.
        AppRun.waitFor("the sign-up form", () -> login.findViewById(R.id.signUpBtn) != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /**
     * Fills every sign-up field, ticks the terms box and submits. The form must already be on
     * screen, because each view is cast and used with no null check.
     */
    private static void signUp(Activity form, String name, String email, String mobile, String password, String again) {
        type(form, R.id.firstName, name);
        type(form, R.id.userEmailId, email);
        type(form, R.id.mobileNumber, mobile);
        type(form, R.id.password, password);
        type(form, R.id.confirmPassword, again);
        ((CheckBox) form.findViewById(R.id.terms_conditions)).setChecked(true);
        form.findViewById(R.id.signUpBtn).performClick();
    }

    /** From home's login screen: creates the account, answers the sign-up OTP and waits until verified. */
    private static void signUpAndVerify(PreHomeScreenActivity home, String name, String email, String mobile, String password) {
        LoginActivity login = openLogin(home);
        openSignUp(login);
        signUp(login, name, email, mobile, password, password);
        VerificationActivity verify = AppRun.open(VerificationActivity.class);
        AppRun.answerOtp(verify, mobile, null);
        AppRun.waitFor("signed in", verify::isFinishing);
    }

    /** Puts a fragment in LoginActivity's container the way LoginActivity puts its own. */
    private static void show(LoginActivity login, Fragment fragment) {
        // replace swaps out whatever form is in the container. commit does not run the transaction
        // at once, hence the wait until the fragment has a view.
        login.getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment).commit();
        AppRun.waitFor("the fragment", () -> fragment.getView() != null);
    }

    /**
     * The spinner is looked up inside the lambda because it may not exist yet; it is then returned
     * from a fresh lookup once the wait passes.
     */
    private static Spinner waitForChoice(Activity activity, int id, String choice) {
        AppRun.waitFor(choice, () -> {
            Spinner spinner = activity.findViewById(id);
            // Both conditions are needed: a spinner can be enabled while its adapter is still
            // empty, and position then returns -1.
            return spinner != null && spinner.isEnabled() && position(spinner, choice) >= 0;
        });
        return activity.findViewById(id);
    }

    /**
     * Linear search using equals against the adapter's items, so only String items can match. For
     * example, with items [Select, A, B], B gives 2. The result is -1 when the adapter is null or
     * lacks the choice.
     */
    private static int position(Spinner spinner, String choice) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (choice.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the app's task to show a dialog with this message, and closes it. */
    private static void assertDialog(String message) {
        // A one-element array carries the match out of the lambda, which cannot assign to a local
        // variable.
        final Dialog[] found = new Dialog[1];
        AppRun.waitFor("the dialog \"" + message + "\"", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dialogs no longer showing are skipped, so one with the same text from an earlier
                // step cannot match again.
                TextView text = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
                // startsWith also accepts messages that have more text after the expected part.
                if (text != null && text.getText().toString().startsWith(message)) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        // Dismissing here leaves the screen free for the next action.
        found[0].dismiss();
    }

    private static void clickDialog(int which) {
        // Only a showing AppCompat AlertDialog qualifies, because the cast and getButton below
        // need that class.
        AppRun.waitFor("a dialog with buttons", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppRun.waitFor("the click handled", () -> true);
    }

    /** The text of the form's validation message (CustomToast). */
    private static String customToast() {
        // The validation toast uses a custom view, so its text is read from the toast_error view
        // inside it.
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_error);
    }

    /** A feature button while the default user is stored opens the login screen. */
    private static LoginActivity openLogin(PreHomeScreenActivity home) {
        // The livelectures button is the feature button used to reach the login screen.
        return AppRun.openLogin(home, R.id.livelectures);
    }

    /**
     * Sets the text directly, with no null check, so the field must be on screen.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A new helper is made on each call, so every read shows the table as it is at that moment.
     */
    private static List<User> users() {
        return new UserTableHelper(RuntimeEnvironment.getApplication()).getAllUsers();
    }
}
