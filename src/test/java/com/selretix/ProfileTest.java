/*
 * Tests My Profile and the screens it opens, plus the About Us, Share App and How to Use It drawer
 * entries, under Robolectric with the backend started once for the class. openProfile signs up a
 * user, opens Home and My Profile, and keeps the Home in the home field that back relies on.
 * Checks read screen titles from txt_title, and after a save they compare the screen with the
 * values User stores. The expected values, such as Ann Lee, +971 and password1, are those of the
 * account Ui.signUp creates.
 */
package com.selretix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selretix.activity.Home;
import com.selretix.fragment.Fragment_Home;
import com.selretix.helper.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** My profile and its screens, About us, Share app and the How to use it guide. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void start() throws Exception {
        Ui.startBackend();
    }

    @AfterClass
    public static void stop() {
        Ui.stopBackend();
    }

    private static String title() {
        return ((TextView) Ui.view(R.id.txt_title)).getText().toString();
    }

    private static String text(int id) {
        return ((TextView) Ui.view(id)).getText().toString();
    }

    private static CharSequence error(int id) {
        return ((EditText) Ui.view(id)).getError();
    }

    /**
     * Needs home set by openProfile; idling applies the back press before the caller checks the
     * title.
     */
    private void back() {
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Set only by openProfile; tests that don't call it use a local Home instead.
     */
    private Home home;

    /** A new signed-in user on Home, with My profile open; returns the email. */
    private String openProfile() {
        String email = Ui.signUp();
        home = Ui.home();
        Ui.drawer("My Profile");
        assertEquals("My Profile", title());
        return email;
    }

    @Test
    public void profileShowsUserPackageAndOpensItsScreens() {
        String email = openProfile();
        assertEquals("Ann Lee", text(R.id.txt_name));
        assertEquals(email, text(R.id.txt_email));
        assertEquals("Your active package is Free", text(R.id.txt_active_package));
        assertEquals("2/2", text(R.id.txt_cards));
        assertEquals("2", text(R.id.txt_remaining_cards));
        View donut = Ui.view(R.id.card_progress);
        // The progress ring's fields are read by reflection: max is the total of two cards,
        // progress the two left.
        assertEquals(2, (int) ReflectionHelpers.getField(donut, "max"));
        assertEquals(2f, (float) ReflectionHelpers.getField(donut, "progress"), 0f);

        // buttons and titles are paired by index; each screen must open, settle, and return to My
        // Profile on back.
        int[] buttons = {R.id.btn_uploads, R.id.btn_cards, R.id.btn_profile, R.id.btn_change_password,
                R.id.txt_update_package, R.id.txt_my_package};
        String[] titles = {"Upload Card", "My Cards", "Edit Profile", "Change Password", "Upgrade", "My Packages"};
        for (int i = 0; i < buttons.length; i++) {
            Ui.click(buttons[i]);
            assertEquals(titles[i], title());
            Ui.settle();
            back();
            assertEquals("My Profile", title());
        }
    }

    @Test
    public void editProfileSavesNameAndCountry() {
        openProfile();
        Ui.click(R.id.btn_profile);
        assertEquals("Ann", text(R.id.edt_first_name));
        assertEquals("Lee", text(R.id.edt_last_name));
        assertEquals("501234567", text(R.id.edt_mobile));
        assertEquals("+971", text(R.id.txt_country_code));
        // The edit form reuses the sign-up button, labelled Save.
        assertEquals("Save", text(R.id.btn_sign_up));

        Ui.type(R.id.edt_first_name, "Anna");
        Ui.click(R.id.txt_country_code);
        Ui.waitFor("United Kingdom (+44)");
        Ui.clickRow((ListView) Ui.view(R.id.list_view), "United Kingdom (+44)");
        assertEquals("+44", text(R.id.txt_country_code));
        Ui.click("Save");
        Ui.waitFor("Your profile has been updated successfully.");
        Ui.click("OK");

        assertEquals("My Profile", title());
        assertEquals("Anna Lee", text(R.id.txt_name));
        // The drawer header picks up the new first name too.
        assertEquals("Welcome\nAnna Lee", ((TextView) home.findViewById(R.id.txt_username)).getText().toString());
        // Here the code sheet changes the stored country as well, which becomes United Kingdom
        // after the save.
        assertEquals("United Kingdom", new User(Ui.app()).getCountry().getCountry_name());
    }

    @Test
    public void changePasswordThenSignInWithTheNewOne() {
        String email = openProfile();
        Ui.click("Change Password");
        assertEquals("Change Password", title());
        // password1 is the account's sign-up password, so the change is accepted.
        Ui.type(R.id.edt_old_password, "password1");
        Ui.type(R.id.edt_new_password, "newsecret9");
        Ui.type(R.id.edt_confirm_password, "newsecret9");
        Ui.click(R.id.btn_submit);
        Ui.waitFor("Your password has been changed successfully.");
        Ui.click("OK");
        assertEquals("My Profile", title());

        // Logout asks for confirmation; signing in with the new password lands on Fragment_Home.
        Ui.drawer("Logout");
        Ui.click("OK");
        Ui.drawer("Sign In");
        Ui.type(R.id.edt_email, email);
        Ui.type(R.id.edt_password, "newsecret9");
        Ui.click(R.id.btn_sign_in);
        Ui.waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_Home);
    }

    @Test
    public void changePasswordRulesAndWrongCurrentPassword() {
        openProfile();
        Ui.click("Change Password");
        // Each submit stops at the first failing check, so the fields are filled in the order the
        // form checks them.
        Ui.click(R.id.btn_submit);
        assertEquals("Please enter your old password", error(R.id.edt_old_password));
        Ui.type(R.id.edt_old_password, "not-mine1");
        Ui.click(R.id.btn_submit);
        assertEquals("Please enter your new password", error(R.id.edt_new_password));
        // Five characters is below the eight-character minimum.
        Ui.type(R.id.edt_new_password, "short");
        Ui.click(R.id.btn_submit);
        assertEquals("Password must be at least 8 characters long", error(R.id.edt_new_password));
        Ui.type(R.id.edt_new_password, "newsecret9");
        Ui.click(R.id.btn_submit);
        assertEquals("Please re-enter your password", error(R.id.edt_confirm_password));
        // The confirmation differs only in letter case and is refused, so the comparison is
        // case-sensitive.
        Ui.type(R.id.edt_confirm_password, "Newsecret9");
        Ui.click(R.id.btn_submit);
        assertEquals("Your passwords do not match", error(R.id.edt_confirm_password));

        Ui.type(R.id.edt_confirm_password, "newsecret9");
        Ui.click(R.id.btn_submit);
        // The service rejects the wrong old password; after OK the form stays with the typed
        // values.
        Ui.waitFor("Wrong Password");
        assertTrue(Ui.shows("Old password is wrong"));
        Ui.click("OK");
        assertEquals("Change Password", title());
        assertEquals("not-mine1", text(R.id.edt_old_password));
    }

    @Test
    public void aboutUsShowsServiceText() {
        // About Us needs no sign-in.
        Ui.home();
        Ui.drawer("About Us");
        assertEquals("About Us", title());
        Ui.waitFor("Keep your business cards in one place");
        // Turning the device keeps the screen.
        Ui.recreate();
        assertEquals("About Us", title());
    }

    @Test
    public void shareAppOpensChooser() {
        Home home = Ui.home();
        Ui.drawer("Share App");
        // Share App starts a chooser wrapping a plain-text ACTION_SEND whose text holds the store
        // listing id, and leaves the Welcome screen in place.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.selretix"));
        assertEquals("Welcome", title());
    }

    @Test
    public void howToUseItPagesThroughSevenSteps() {
        Home home = Ui.home();
        Ui.drawer("How to Use It");
        assertEquals("How to Use It", title());
        // Idling lets the guide's pager set up its first page before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        View page = home.findViewById(R.id.content_frame);
        TextView step = page.findViewById(R.id.txt_title);
        String[] steps = {"Home", "Upload Card", "Upgrade Package", "Search Business Card", "Add To Wallet",
                "Add New Folder", "Profile"};
        // The first step hides Prev.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_prev).getVisibility());
        for (int i = 0; i < steps.length; i++) {
            assertEquals(steps[i], step.getText().toString());
            // Only the seventh step, index 6, labels the button Done.
            assertEquals(i < 6 ? "Next" : "Done", text(R.id.btn_next));
            if (i < 6) {
                Ui.click(R.id.btn_next);
                assertEquals(View.VISIBLE, page.findViewById(R.id.btn_prev).getVisibility());
            }
        }
        assertTrue(Ui.shows("change password and your added card option"));
        // Prev goes back one step and restores Next; Next then reaches Profile, and Done closes
        // the guide to Welcome.
        Ui.click(R.id.btn_prev);
        assertEquals("Add New Folder", step.getText().toString());
        assertEquals("Next", text(R.id.btn_next));
        Ui.click(R.id.btn_next);
        Ui.click(R.id.btn_next);
        assertEquals("Welcome", title());
    }
}
