/*
 * Robolectric tests that run the account screens as a user would, through Splash, Home and its
 * fragments, asserting screen titles, field errors, dialogs, toasts and what User holds
 * afterwards. start and stop wrap the class in Ui.startBackend and Ui.stopBackend. The tests drive
 * the screens through Ui calls and read the results with the small helpers here: title, screen,
 * error and lastDrawerRow. Several tests depend on what an earlier step in the same test left
 * stored in User, such as a signed-up or signed-out account.
 */
package com.selretix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selretix.activity.Home;
import com.selretix.activity.Splash;
import com.selretix.fragment.Fragment_Home;
import com.selretix.fragment.Fragment_Register;
import com.selretix.fragment.Fragment_Welcome;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Start, drawer, sign in, forgot password, sign up, terms and log out, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void start() throws Exception {
        Ui.startBackend();
    }

    @AfterClass
    public static void stop() {
        Ui.stopBackend();
    }

    /**
     * Runs Splash and advances the main looper by two seconds of virtual time so that anything it
     * posts within that time runs, then asserts that Home was started and Splash is finishing, and
     * opens that Home intent.
     */
    private static Home fromSplash() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Ui.home(next);
    }

    /**
     * The screen name that the assertions compare, read from the txt_title view.
     */
    private static String title() {
        return ((TextView) Ui.view(R.id.txt_title)).getText().toString();
    }

    /**
     * The fragment now in content_frame, which is the screen on show.
     */
    private static Fragment screen(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The error set on the EditText; null when the field has none.
     */
    private static CharSequence error(int id) {
        return ((EditText) Ui.view(id)).getError();
    }

    /**
     * Builds the last drawer row straight from the adapter, so no layout or scrolling is needed;
     * the tests expect it to read Sign In when signed out and Logout when signed in.
     */
    private static String lastDrawerRow(Home home) {
        ListView list = home.findViewById(R.id.listView);
        View row = list.getAdapter().getView(list.getCount() - 1, null, list);
        return ((TextView) row.findViewById(R.id.txt_name)).getText().toString();
    }

    /** A registered user who is signed out again; returns the email. */
    private static String signedOutUser() {
        String email = Ui.signUp();
        new User(Ui.app()).logout();
        return email;
    }

    /**
     * First pass with no stored user: Welcome, with no Home tiles. Second pass after Ui.signUp:
     * Fragment_Home with all five tiles and the Free package label.
     */
    @Test
    public void splashOpensWelcomeOrHomeTiles() {
        Home home = fromSplash();
        assertTrue(screen(home) instanceof Fragment_Welcome);
        assertTrue(Ui.shows("Sign in or create an account"));
        assertTrue(Ui.shows("Sign Up"));
        assertFalse(Ui.shows("Upload Card"));

        Ui.signUp();
        home = fromSplash();
        assertTrue(screen(home) instanceof Fragment_Home);
        for (String tile : new String[]{"Search Card", "My Wallet", "Upload Card", "Share Card", "Upgrade"}) {
            assertTrue(tile, Ui.shows(tile));
        }
        assertTrue(Ui.shows("Free"));
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        // Each of these rows opens Sign In while no one is signed in, and its own screen once a
        // user exists.
        String[] needUser = {"Search Card", "Upload Card", "Share Card", "My Wallet", "My Profile"};
        Ui.home();
        for (String row : needUser) {
            Ui.drawer(row);
            // The row is passed as the assertion message, so a failure names the row that failed.
            assertEquals(row, "Sign In", title());
        }
        Ui.drawer("Sign In");
        assertEquals("Sign In", title());
        Ui.drawer("Home");
        assertEquals("Welcome", title());

        Ui.signUp();
        Ui.home();
        for (String row : needUser) {
            Ui.drawer(row);
            assertEquals(row, title());
            Ui.settle();
        }
        for (String row : new String[]{"About Us", "Contact Us", "How to Use It", "Home"}) {
            Ui.drawer(row);
            assertEquals(row, title());
            Ui.settle();
        }
    }

    @Test
    public void signInShowsErrorsWrongCredentialsThenHome() {
        String email = signedOutUser();
        Home home = Ui.home();
        Ui.click(R.id.btn_sign_in);
        assertEquals("Sign In", title());

        // Checks run one field at a time: with both fields empty only the email error is asserted,
        // and the password error appears only once an email is filled in.
        Ui.click(R.id.btn_sign_in);
        assertEquals("Please enter your email id", error(R.id.edt_email));
        Ui.type(R.id.edt_email, email);
        Ui.click(R.id.btn_sign_in);
        assertEquals("Please enter your password", error(R.id.edt_password));

        Ui.type(R.id.edt_password, "wrong-pass");
        Ui.click(R.id.btn_sign_in);
        Ui.waitFor("Wrong Credentials");
        assertTrue(Ui.shows("Please check your email and password."));
        Ui.click("OK");
        // A failed sign-in stores nothing, so the id stays 0.
        assertEquals(0, new User(Ui.app()).getId());

        Ui.type(R.id.edt_password, "password1");
        Ui.click(R.id.btn_sign_in);
        Ui.waitUntil(() -> screen(home) instanceof Fragment_Home);
        // The drawer header joins "Welcome" and the full name with a newline, and it becomes
        // visible after sign-in.
        assertEquals("Welcome\nAnn Lee", ((TextView) home.findViewById(R.id.txt_username)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_username).getVisibility());
        assertEquals("Logout", lastDrawerRow(home));
    }

    @Test
    public void forgotPasswordDialog() {
        String email = signedOutUser();
        Ui.home();
        Ui.click(R.id.btn_sign_in);
        Ui.click("Forgot Password?");
        assertTrue(Ui.shows("Please enter your registered email id"));

        Ui.click("Submit");
        assertEquals("Please enter your email id", error(R.id.edt_email));
        // An unknown address gets the Wrong Email dialog, and the forgot-password prompt stays
        // open so the next address can be typed into it.
        Ui.type(R.id.edt_email, "nobody@example.com");
        Ui.click("Submit");
        Ui.waitFor("Wrong Email");
        Ui.click("OK");

        Ui.type(R.id.edt_email, email);
        Ui.click("Submit");
        Ui.waitFor("Check Email");
        Ui.click("OK");
        // A known address closes the prompt and leaves the user on Sign In.
        assertFalse(Ui.shows("Please enter your registered email id"));
        assertEquals("Sign In", title());
    }

    @Test
    public void signUpWithCountryCodeAndTerms() {
        Home home = Ui.home();
        Ui.click(R.id.btn_sign_up);
        assertEquals("Sign Up", title());
        // nanoTime makes the address new on every run, so it is never refused as already taken.
        String email = "new" + System.nanoTime() + "@example.com";
        Ui.type(R.id.edt_first_name, "Omar");
        Ui.type(R.id.edt_last_name, "Khan");
        Ui.type(R.id.edt_email, email);
        Ui.type(R.id.edt_mobile, "9876543210");
        Ui.type(R.id.edt_password, "secret123");
        Ui.type(R.id.edt_confirm_password, "secret123");

        Ui.click(R.id.txt_country_code);
        Ui.waitFor("India");
        assertTrue(Ui.shows("Select Country Code"));
        // Picking a row in the country sheet sets the code field to "+91", the dialling code with
        // a leading plus.
        Ui.clickRow((ListView) Ui.view(R.id.list_view), "India (+91)");
        assertEquals("+91", ((TextView) Ui.view(R.id.txt_country_code)).getText().toString());

        // Clicking the terms box opens the Terms screen; after going back, the box must still be
        // checked.
        Ui.click(R.id.rb_terms_condition);
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(((CheckBox) Ui.view(R.id.rb_terms_condition)).isChecked());

        Ui.click(R.id.btn_sign_up);
        Ui.waitUntil(() -> screen(home) instanceof Fragment_Home);
        assertEquals("Welcome\nOmar Khan", ((TextView) home.findViewById(R.id.txt_username)).getText().toString());
        User user = new User(Ui.app());
        assertEquals(email, user.getEmail());
        assertEquals("India", user.getCountry().getCountry_name());
        // A new account is stored with its country and the Free package.
        assertEquals("Free", user.getActivePackage().getPackage_name());
    }

    @Test
    public void termsScreenFromSignUpBox() {
        Home home = Ui.home();
        Ui.click(R.id.btn_sign_up);
        Ui.click(R.id.rb_terms_condition);
        assertEquals("Terms & Conditions", title());
        Ui.waitFor("Do not upload cards of other people");

        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(screen(home) instanceof Fragment_Register);
        assertEquals("Sign Up", title());
    }

    @Test
    public void logOutAfterConfirmClearsTheUser() {
        Ui.signUp();
        Home home = Ui.home();
        Ui.drawer("Logout");
        assertTrue(Ui.shows("Are you sure you want to logout?"));
        Ui.click("Cancel");
        // Cancel in the logout dialog keeps the user and the Home screen.
        assertTrue(new User(Ui.app()).getId() != 0);
        assertTrue(screen(home) instanceof Fragment_Home);

        Ui.drawer("Logout");
        Ui.click("OK");
        assertTrue(screen(home) instanceof Fragment_Welcome);
        assertEquals("Welcome", title());
        assertEquals("Sign In", lastDrawerRow(home));
        // After logout the name header is INVISIBLE, and User's id, email and package are cleared.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.txt_username).getVisibility());
        User user = new User(Ui.app());
        assertEquals(0, user.getId());
        assertNull(user.getEmail());
        assertNull(user.getActivePackage());
    }

    /**
     * Once the activity is finishing, none of DialogUtil's show methods adds a dialog, so the
     * count of shown dialogs is unchanged.
     */
    @Test
    public void noDialogOverAFinishingScreen() {
        Home home = Ui.home();
        int shown = ShadowDialog.getShownDialogs().size();
        home.finish();
        DialogUtil.showDialogTwoButton(home, 0, "Logout", "Sure?", null, null, null);
        DialogUtil.showDialogSingleButton(home, 0, "Check Email", "Sent", null, null);
        DialogUtil.showProgressDialog(home);
        DialogUtil.showImagePreviewDialog(home, new ArrayList<>(), null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void signUpRulesAndEmailTaken() {
        String taken = signedOutUser();
        Ui.home();
        Ui.click(R.id.btn_sign_up);
        Ui.click(R.id.btn_sign_up);
        assertEquals("Please enter your first name", error(R.id.edt_first_name));
        assertEquals("Please enter your last name", error(R.id.edt_last_name));
        assertEquals("Please enter your email id", error(R.id.edt_email));
        assertEquals("Please enter your password", error(R.id.edt_password));
        assertEquals("Please re-enter your password", error(R.id.edt_confirm_password));
        assertEquals("Please enter your mobile number", error(R.id.edt_mobile));
        // With every field empty, a single press shows each field's error together with the terms
        // toast.
        assertEquals("Please accept Terms & Conditions", ShadowToast.getTextOfLatestToast());

        Ui.type(R.id.edt_first_name, "Ann");
        Ui.type(R.id.edt_last_name, "Lee");
        Ui.type(R.id.edt_email, "not-an-email");
        Ui.type(R.id.edt_password, "short");
        Ui.type(R.id.edt_confirm_password, "other");
        Ui.type(R.id.edt_mobile, "1234");
        Ui.click(R.id.btn_sign_up);
        // A malformed email gets the same message as an empty one; "short" has 5 characters, below
        // the 8 required.
        assertEquals("Please enter your email id", error(R.id.edt_email));
        assertEquals("Password must be at least 8 characters long", error(R.id.edt_password));
        assertEquals("Your passwords do not match", error(R.id.edt_confirm_password));
        assertEquals("Please enter a valid mobile number", error(R.id.edt_mobile));

        Ui.type(R.id.edt_email, taken);
        Ui.type(R.id.edt_password, "password2");
        Ui.type(R.id.edt_confirm_password, "password2");
        Ui.type(R.id.edt_mobile, "501234567");
        ((CheckBox) Ui.view(R.id.rb_terms_condition)).setChecked(true);
        Ui.click(R.id.btn_sign_up);
        Ui.waitFor("Already Exist");
        Ui.click("OK");
        assertEquals("Sign Up", title());
        // A sign-up refused as Already Exist stores no user and stays on Sign Up.
        assertEquals(0, new User(Ui.app()).getId());
    }
}
