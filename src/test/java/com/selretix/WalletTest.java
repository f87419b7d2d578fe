/*
 * Checks the My Wallet folders and their cards, the Share card screen and the Contact Us form
 * against the local backend that Ui starts once per class. Each test that needs cards signs up
 * users and uploads cards through the app's services before opening Home. The most recent signUp
 * is the stored user that later calls act for. Rows are found among the list's laid-out children,
 * so each lookup idles the looper until the fragment has drawn its changed list.
 */
package com.selretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.User;
import com.selretix.model.Card;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** My wallet (folders and their cards), Share card, Contact us. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void start() throws Exception {
        Ui.startBackend();
    }

    @AfterClass
    public static void stop() {
        Ui.stopBackend();
    }

    @Test
    public void myWalletFoldersAndCards() throws Exception {
        // Another user's public card, which the signed-in user saved in Business; and an own card.
        Ui.signUp();
        // Bob's card belongs to the first user; the second signUp replaces the stored user, so
        // Ann's card and the addwallet call are made by the saving user.
        int bobCard = upload("Bob", "Stone", 0);
        Ui.signUp();
        upload("Ann", "Own", 0);
        // The card is saved in wallet_type_id 1, the folder the test later opens as Business.
        assertEquals("SFD", Ui.call("addwallet", params("card_id", "" + bobCard, "wallet_type_id", "1"), null));
        Home home = Ui.home();

        Ui.drawer("My Wallet");
        Ui.waitFor("Clients");
        // A new user starts with the default folders, Clients among them.
        assertTrue(Ui.texts().containsAll(Arrays.asList("My Cards", "Business", "Personal")));

        // create, rename, delete a folder; each change holds when the list is fetched again
        Ui.click(R.id.btn_create);
        // The folder dialog reuses the edt_email field for the folder name.
        Ui.type(R.id.edt_email, "Trade Fair");
        Ui.click("Create");
        // row waits until the created folder has been laid out before its edit button is tapped.
        row(list(home), "Trade Fair").findViewById(R.id.iv_edit).performClick();
        Ui.waitFor("Edit Folder");
        Ui.type(R.id.edt_email, "Expo");
        Ui.click("Save");
        row(list(home), "Expo");
        // Reopening My Wallet fetches the folders again, so finding the renamed folder here shows
        // the service kept the change.
        Ui.drawer("My Wallet");
        row(list(home), "Expo");
        assertFalse(Ui.shows("Trade Fair"));
        row(list(home), "Expo").findViewById(R.id.iv_delete).performClick();
        // OK confirms the delete dialog; gone then waits until the row leaves the list.
        Ui.click("OK");
        gone(list(home), "Expo");
        Ui.drawer("My Wallet");
        Ui.waitFor("Clients");
        assertFalse(Ui.shows("Expo"));

        // a folder's saved card: share, preview, remove from the folder
        Ui.clickRow(list(home), "Business");
        Ui.waitFor("Bob Stone");
        View card = row(list(home), "Bob Stone");
        card.findViewById(R.id.iv_wallet).performClick();
        // The share button starts a chooser whose EXTRA_INTENT holds the actual send intent with
        // the card link.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://backend.example/card/" + bobCard));
        // The same row view is reused for the preview and the remove, since the list has not
        // changed in between.
        card.findViewById(R.id.imageView).performClick();
        assertNotNull(Ui.view(R.id.viewPager));
        Ui.click(R.id.iv_close);
        card.findViewById(R.id.iv_delete).performClick();
        Ui.waitFor("remove this card from your wallet");
        Ui.click("OK");
        gone(list(home), "Bob Stone");
        Ui.drawer("My Wallet");
        Ui.waitFor("Business");
        Ui.clickRow(list(home), "Business");
        // After the remove, the emptied folder shows the no-data message when fetched again.
        Ui.waitFor("No data available");

        // My Cards holds the own card: delete it
        Ui.drawer("My Wallet");
        Ui.waitFor("My Cards");
        Ui.clickRow(list(home), "My Cards");
        Ui.waitFor("Ann Own");
        // The own card is removed through a Delete Card dialog, not the folder's remove prompt.
        row(list(home), "Ann Own").findViewById(R.id.iv_delete).performClick();
        Ui.waitFor("Delete Card");
        Ui.click("OK");
        gone(list(home), "Ann Own");
        Ui.drawer("My Wallet");
        Ui.waitFor("My Cards");
        Ui.clickRow(list(home), "My Cards");
        Ui.waitFor("No data available");
    }

    @Test
    public void shareCardFromFolder() throws Exception {
        Ui.signUp();
        // Carl's card is uploaded by the first user and later saved to folder 1; Dina, the second
        // user, uploads her own card straight into folder 1.
        int saved = upload("Carl", "Saved", 0);
        Ui.signUp();
        upload("Dina", "Mine", 1);
        assertEquals("SFD", Ui.call("addwallet", params("card_id", "" + saved, "wallet_type_id", "1"), null));
        Home home = Ui.home();

        // The Share button on Home opens the folder list for sharing.
        Ui.click(R.id.layout_share);
        Ui.waitFor("Business");
        Ui.clickRow(list(home), "Business");
        Ui.waitFor("Dina Mine");
        View card = row(list(home), "Dina Mine");
        card.findViewById(R.id.iv_wallet).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text begins with the card holder's name on its own line and carries the card
        // link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dina Mine\n"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Card : https://backend.example/card/"));
        // The other user's saved card is listed in the same folder too.
        assertTrue(Ui.shows("Carl Saved"));
    }

    @Test
    public void createFolderNeedsName() {
        Ui.signUp();
        Home home = Ui.home();
        Ui.click(R.id.layout_wallet);
        Ui.waitFor("Clients");
        Ui.click(R.id.btn_create);
        // Create with an empty name sets an error on the field and leaves the dialog open.
        Ui.click("Create");
        EditText name = Ui.view(R.id.edt_email);
        assertEquals("Please enter folder name", String.valueOf(name.getError()));
        assertTrue(Ui.shows("Add New Folder"));
        Ui.click("Cancel");
        // Cancel adds nothing, so the list still holds just the four default folders.
        assertEquals(4, list(home).getAdapter().getCount());
    }

    @Test
    public void contactUs() {
        Ui.signUp();
        Home home = Ui.home();
        Ui.drawer("Contact Us");
        // The social links are the listView inside the content frame, not the drawer's list of the
        // same id.
        ViewGroup social = content(home).findViewById(R.id.listView);
        Ui.waitUntil(() -> social.isShown());
        // The first child holds the icons; the first of the four opens the Facebook page as a view
        // intent.
        ViewGroup icons = (ViewGroup) social.getChildAt(0);
        assertEquals(4, icons.getChildCount());
        icons.getChildAt(0).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.facebook.com/", link.getDataString());

        // The name field is filled from the signed-up user, Ann Lee from Ui.signUp.
        assertEquals("Ann Lee", ((TextView) Ui.view(R.id.edt_name)).getText().toString());
        Ui.click(R.id.txt_category);
        Ui.waitFor("Real Estate");
        Ui.clickRow(Ui.view(R.id.list_view), "Real Estate");
        assertEquals("Real Estate", ((TextView) Ui.view(R.id.txt_category)).getText().toString());
        Ui.type(R.id.edt_feedback, "Please add a dark theme.");
        Ui.click(R.id.btn_submit);
        Ui.waitFor("Your feedback has been sent successfully.");
        Ui.click("OK");
        // Dismissing the success dialog leaves a screen with text containing You have the.
        assertTrue(Ui.shows("You have the"));
    }

    @Test
    public void contactUsValidation() {
        // With no signUp in this test, the name field starts empty, as the second check expects.
        Ui.home();
        Ui.drawer("Contact Us");
        // Submit checks one field at a time in order: category by toast, then name, email and
        // feedback by field errors, and stops at the first one missing.
        Ui.click(R.id.btn_submit);
        assertEquals("Please select your category", ShadowToast.getTextOfLatestToast());
        Ui.click(R.id.txt_category);
        Ui.waitFor("Finance");
        Ui.clickRow(Ui.view(R.id.list_view), "Finance");
        Ui.click(R.id.btn_submit);
        assertEquals("Please enter your name", String.valueOf(((EditText) Ui.view(R.id.edt_name)).getError()));
        Ui.type(R.id.edt_name, "Guest");
        Ui.click(R.id.btn_submit);
        assertEquals("Please enter your email id", String.valueOf(((EditText) Ui.view(R.id.edt_email)).getError()));
        Ui.type(R.id.edt_email, "guest@example.com");
        Ui.click(R.id.btn_submit);
        assertEquals("Please enter your feedback", String.valueOf(((EditText) Ui.view(R.id.edt_feedback)).getError()));
        // With feedback still empty, nothing is sent.
        assertFalse(Ui.shows("sent successfully"));
    }

    /** The view of the screen in Home's content frame. */
    private static View content(Home home) {
        // Returns the root view of the fragment in content_frame, so lookups skip the drawer's
        // views.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static ListView list(Home home) {
        return content(home).findViewById(R.id.listView);
    }

    /** The list row on screen that shows text, once there is one (a changed list lays out on the next frame). */
    private static View row(ListView list, String text) {
        // Waits until a laid-out row shows the text, then looks it up once more to return it.
        Ui.waitUntil(() -> find(list, text) != null);
        return find(list, text);
    }

    private static void gone(ListView list, String text) {
        Ui.waitUntil(() -> find(list, text) == null);
    }

    private static View find(ListView list, String text) {
        // Each lookup first idles the looper for 50 ms so a just-changed adapter is laid out; only
        // children on screen are checked, and a hidden list gives null.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean has(View v, String text) {
        // Unlike Ui's search, this ignores visibility and matches exact text only.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The signed-in user uploads a public card with a front image into folder folderId; returns its id. */
    private static int upload(String first, String last, int folderId) throws Exception {
        // A three-byte temp file is the front image.
        File image = File.createTempFile("front", ".png");
        image.deleteOnExit();
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Map<String, File> files = new HashMap<>();
        files.put("image", image);
        Map<String, String> p = params("firstname", first, "lastname", last, "designation", "Manager",
                "company", "Acme", "wallet_type_id", "" + folderId, "bussiness_category_id", "1",
                "country_id", "1", "mobile", "501112222", "email", first.toLowerCase() + "@example.com",
                "card_privacy_type", "public");
        assertEquals("SFD", Ui.call("upload_card", p, files));
        int[] id = new int[1];
        // Ui.call gives back only the status, so the id is read by listing the user's cards in
        // folder 0 and taking the last of the first 20.
        new ApiExecutor().withContext(Ui.app())
                .loadService("https://backend.example/ws/getMyCard")
                .setBundle(params("wallet_type_id", "0", "start_range", "0", "limit", "20"))
                .setListTypeCallback(new ApiExecutor.ListCallback() {
                    @Override
                    public <T> void response(String s, String st, List<T> list) {
                        id[0] = ((Card) list.get(list.size() - 1)).getCard_id();
                    }
                }).execute();
        // An id of 0 means no reply yet; the wait ends once the callback stores the id.
        Ui.waitUntil(() -> id[0] != 0);
        return id[0];
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> p = new HashMap<>();
        // Every call carries the stored user's id, followed by the kv pairs; a later equal key
        // replaces an earlier one.
        p.put("user_id", "" + new User(Ui.app()).getId());
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }
}
