/*
 * Drives the card screens of Banners and Home under Robolectric, against a backend that Ui starts
 * once before the class and stops after it. Most tests sign up through Ui, move through the
 * screens with Ui taps, typing and drawer entries, and then read back what the service stored by
 * calling getMyCard through ApiExecutor in myCards. Setup that would take many taps, such as
 * uploading cards or redeeming a voucher, goes through Ui.call to the upload_card and buy_package
 * services instead. postForm writes straight to the backend URL taken from the backend.url system
 * property, around the app. The remaining helpers pick rows from sheets, answer image picker
 * intents with registered content streams, and build list rows through the adapter.
 */
package com.selretix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.selretix.activity.Banners;
import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;
import com.selretix.helper.User;
import com.selretix.model.Card;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

/** Banners, Home tiles, upload / edit / my cards, shared card links and ApiExecutor without a screen. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * Prefix for the service URLs given to ApiExecutor; the getCardList callback asserts that the
     * service name it receives equals this prefix plus the service, so both must be built the same
     * way.
     */
    private static final String WS = "https://backend.example/ws/";

    /**
     * Runs once for the whole class, so cards and users made by one test can still exist for later
     * ones; each test that needs an account calls Ui.signUp itself.
     */
    @BeforeClass
    public static void start() throws Exception {
        Ui.startBackend();
    }

    @AfterClass
    public static void stop() {
        Ui.stopBackend();
    }

    @Test
    public void bannersShowPagerWithIndicatorAndSkipGoesHome() {
        // setup() takes the activity through create, start and resume, but the pager adapter can
        // arrive later, so the test polls for it before counting pages.
        Banners banners = Robolectric.buildActivity(Banners.class).setup().get();
        ViewPager pager = banners.findViewById(R.id.viewPager);
        Ui.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        // The indicator draws one child per pager page, so its count must match the adapter's
        // three pages.
        assertEquals(3, ((CircleIndicator) banners.findViewById(R.id.circleIndicator)).getChildCount());

        // Skip both starts Home and finishes Banners, so pressing back from Home cannot return to
        // the banners.
        banners.findViewById(R.id.btn_skip).performClick();
        assertEquals(Home.class.getName(), shadowOf(banners).getNextStartedActivity().getComponent().getClassName());
        assertTrue(banners.isFinishing());
    }

    @Test
    public void homeTilesPackageMessageAndUpgrade() {
        Ui.signUp();
        Home home = Ui.home();
        // A new account starts on the Free package with two uploads left, which the Home message
        // repeats.
        assertTrue(Ui.shows("You have the Free Package\nUpload 2 more business cards"));

        int[] tiles = {R.id.layout_search, R.id.layout_upload, R.id.layout_wallet, R.id.layout_share};
        String[] titles = {"Search Card", "Upload Card", "My Wallet", "Share Card"};
        // tiles and titles are paired by index; each tap must change the title, settle lets the
        // opened screen finish loading, and idling the looper applies the back press before the
        // title is checked again.
        for (int i = 0; i < tiles.length; i++) {
            Ui.click(tiles[i]);
            assertEquals(titles[i], home.getTitle().toString());
            Ui.settle();
            home.onBackPressed();
            shadowOf(getMainLooper()).idle();
            assertEquals("Home", home.getTitle().toString());
        }

        // Silver comes from the package list loaded by the Upgrade screen, so the test waits for
        // it rather than asserting at once.
        Ui.click(R.id.btn_upgrade);
        assertEquals("Upgrade", home.getTitle().toString());
        Ui.waitFor("Silver");
    }

    @Test
    public void uploadCardWithPickersAndImages() {
        Ui.signUp();
        Home home = Ui.home();
        Ui.drawer("Upload Card");
        assertEquals("Upload Card", home.getTitle().toString());
        // Remaining over total cards of the Free package, before any upload.
        assertTrue(Ui.shows("2/2"));

        fillForm(home, "Zara", "Acme Labs");
        // The mobile code sheet changes only the mobile code, not the country sent.
        pick(R.id.txt_country_code, "United Kingdom (+44)");
        assertEquals("+44", text(R.id.txt_country_code));
        assertEquals("+91", text(R.id.txt_tele_code));
        assertEquals("India", text(R.id.txt_country));
        // fillForm already set the front image, so adding the back image gives the two images
        // checked below.
        pickImage(home, R.id.iv_card_back, "content://test/back.jpg");

        // After a successful post and OK, Home shows one fewer upload left: 2 becomes 1.
        Ui.click(R.id.btn_submit);
        Ui.waitFor("Your card has been posted successfully.");
        Ui.click("OK");
        assertEquals("Home", home.getTitle().toString());
        assertTrue(Ui.shows("Upload 1 more business cards"));

        // The account is new, so its only card is the one just posted; the name joins first name
        // and last name, Zara plus Khan.
        Card card = myCards().get(0);
        assertEquals("Zara Khan", card.getName());
        assertEquals("Acme Labs", card.getCompany());
        assertEquals("Information Technology", card.getCategory().getCategory_name());
        assertEquals("Personal", card.getAdded_in_wallet().getWallet_type_name());
        assertEquals("India", card.getCountry().getCountry_name());
        // Mobile code +44 comes from the code sheet while the country stays India, as the stored
        // card shows.
        assertEquals("+44", card.getMobile_code());
        assertEquals(2, card.getAllCardImages().size());
    }

    @Test
    public void uploadValidationAndCardLimit() throws Exception {
        Ui.signUp();
        Home home = Ui.home();
        Ui.drawer("Upload Card");
        // Each check stops the submit, so fields are filled one at a time in the order the form
        // checks them: first name, category, wallet folder, mobile, email, then the image.
        Ui.click(R.id.btn_submit);
        assertEquals("Please enter your first name", error(R.id.edt_first_name));
        Ui.type(R.id.edt_first_name, "Zara");
        Ui.type(R.id.edt_last_name, "Khan");
        Ui.type(R.id.edt_company, "Acme");
        Ui.click(R.id.btn_submit);
        assertEquals("Please select your business category", ShadowToast.getTextOfLatestToast());
        pick(R.id.txt_business_category, "Finance");
        Ui.click(R.id.btn_submit);
        assertEquals("Please select your wallet folder", ShadowToast.getTextOfLatestToast());
        pick(R.id.txt_wallet, "Business");
        // Seven digits are refused and eight accepted, so the mobile check needs at least eight
        // digits here.
        Ui.type(R.id.edt_mobile, "1234567");
        Ui.click(R.id.btn_submit);
        assertEquals("Please enter a valid mobile number", error(R.id.edt_mobile));
        Ui.type(R.id.edt_mobile, "12345678");
        Ui.type(R.id.edt_email, "not-an-email");
        Ui.click(R.id.btn_submit);
        assertEquals("Please enter your email id", error(R.id.edt_email));
        Ui.type(R.id.edt_email, "zara@example.com");
        Ui.click(R.id.btn_submit);
        assertTrue(Ui.shows("Please upload your card image"));
        Ui.click("OK");

        // The service refuses a third card of the Free package (credit used elsewhere): CLE.
        for (int i = 0; i < 2; i++) {
            // These two posts go straight to the backend with the same user id, so the account's
            // two Free credits are used up while the open form still holds the package it loaded;
            // the submit therefore reaches the service and the refusal comes from it.
            postForm("upload_card", "user_id", String.valueOf(new User(Ui.app()).getId()), "firstname", "Other",
                    "bussiness_category_id", "1", "wallet_type_id", "1");
        }
        pickImage(home, R.id.iv_card_front, "content://test/limit.jpg");
        Ui.click(R.id.btn_submit);
        Ui.waitFor("Credit limit exceeded");
        Ui.click("OK");
        // Only the two cards posted directly exist; the refused upload stored nothing.
        assertEquals(2, myCards().size());

        // With no cards left on the stored package the form says so on open and on submit.
        Ui.signUp();
        // Both uploads happen before Home is built, so the form reads a package with zero cards
        // left and shows 0/2 with the limit dialog as soon as it opens.
        upload("First", "public");
        upload("Second", "public");
        home = Ui.home();
        Ui.drawer("Upload Card");
        assertTrue(Ui.shows("Credit limit exceeded"));
        assertTrue(Ui.shows("0/2"));
        Ui.click("OK");
        assertFalse(Ui.shows("Credit limit exceeded"));
        // Dismissing the dialog leaves the form open, yet a submit shows the limit again.
        Ui.click(R.id.btn_submit);
        assertTrue(Ui.shows("Credit limit exceeded"));
    }

    @Test
    public void editOneOfMyCards() {
        Ui.signUp();
        upload("Omar", "public");
        Home home = Ui.home();
        openMyCards(home, "Business");
        ListView list = contentList(home);
        // rowView builds the first row through the adapter; on My Cards its wallet icon opens the
        // edit screen with the card's values filled in.
        rowView(list, 0).findViewById(R.id.iv_wallet).performClick();
        // The edit screen is swapped in by a fragment transaction, which runs only once the main
        // looper is idled.
        shadowOf(getMainLooper()).idle();
        assertEquals("Edit Card Details", home.getTitle().toString());
        assertEquals("Omar", text(R.id.edt_first_name));
        assertEquals("Business", text(R.id.txt_wallet));

        Ui.type(R.id.edt_company, "New Company");
        Ui.click(R.id.btn_submit);
        Ui.waitFor("Your card has been successfully updated.");
        Ui.click("OK");

        // The edit changes the company and keeps the single card and its first name.
        List<Card> cards = myCards();
        assertEquals(1, cards.size());
        assertEquals("New Company", cards.get(0).getCompany());
        assertEquals("Omar", cards.get(0).getFirst_name());
        // An edit uses no credit.
        assertEquals("1", new User(Ui.app()).getActivePackage().getRemaining_cards());
    }

    @Test
    public void myCardsByFolder() {
        Ui.signUp();
        // upload files cards under wallet_type_id 1, which this test expects to list under the
        // Business folder, leaving Personal empty.
        upload("Omar", "public");
        Home home = Ui.home();
        openMyCards(home, "Business");
        Ui.waitFor("Omar Card");
        assertTrue(Ui.shows("My Company"));

        // Going through My Profile each time gives a fresh folder list rather than stacking
        // another list on top.
        Ui.drawer("My Profile");
        openMyCards(home, "Personal");
        Ui.waitFor("No data available");

        Ui.drawer("My Profile");
        openMyCards(home, "Business");
        ListView list = contentList(home);
        // The list holds the card row plus a footer, so a count above one means the card has
        // loaded.
        Ui.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Delete asks for confirmation; only OK removes the card, leaving just the footer.
        rowView(list, 0).findViewById(R.id.iv_delete).performClick();
        shadowOf(getMainLooper()).idle();
        Ui.click("OK");
        Ui.waitUntil(() -> list.getAdapter().getCount() == 1); // the footer only
        assertTrue(myCards().isEmpty());
    }

    @Test
    public void sharedCardLinkShowsCardOrNotFound() throws Exception {
        Ui.signUp();
        upload("Lina", "public");
        // The first user's card is reached by the second user only through its id in the shared
        // link.
        int id = myCards().get(0).getCard_id();
        new User(Ui.app()).logout();

        Ui.signUp();
        buyVoucher("WELCOME10");
        // link builds an ACTION_VIEW intent aimed at Home, so Home opens on the shared card.
        Ui.home(link("https://backend.example/card/" + id));
        Ui.waitFor("Lina Card");
        assertFalse(Ui.shows("Added"));
        // Saving fails on a stalled network: the card is not shown as added.
        Ui.click(R.id.iv_wallet);
        Ui.waitFor("Clients");
        // The tap on the Clients folder runs while the network is stalled, so the save fails with
        // a connection toast and the card stays unmarked.
        Ui.stalled(() -> Ui.clickRow(Ui.view(R.id.list_view), "Clients"));
        Ui.waitUntil(() -> "Please check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Ui.shows("Added"));
        // Retrying with a normal network saves the card, and the toast names the chosen folder.
        Ui.click(R.id.iv_wallet);
        pickRow("Clients");
        Ui.waitUntil(() -> "Card is added in my wallet : Clients".equals(ShadowToast.getTextOfLatestToast()));
        Ui.click(R.id.btn_cancel);

        // Opening the same link again shows Added, so the mark comes back from the service rather
        // than staying in the screen.
        Ui.home(link("https://backend.example/card/" + id));
        Ui.waitFor("Lina Card");
        assertTrue(Ui.shows("Added"));

        // Assumes no card with id 9999 exists on this backend.
        Ui.home(link("https://backend.example/card/9999"));
        Ui.waitFor("Shared card not found");
    }

    @Test
    public void apiExecutorGetCardListWithNoScreen() {
        // Paging parameters: start at item 0 and return at most 20 cards.
        Map<String, String> page = new HashMap<>();
        page.put("start_range", "0");
        page.put("limit", "20");
        List<Card> cards = new ArrayList<>();
        // One-element arrays let the anonymous callback store results that the test reads after
        // waitUntil sees a status.
        String[] status = new String[1];
        ApiExecutor.ListCallback callback = new ApiExecutor.ListCallback() {
            @Override
            public <T> void response(String service, String s, List<T> data) {
                assertEquals(WS + "getCardList", service);
                status[0] = s;
                if (data != null) {
                    cards.addAll((List<Card>) data);
                }
            }
        };
        Ui.signUp();
        upload("Public", "public");
        // A private card must not appear in getCardList, while the public one must.
        upload("Hidden", "private");
        new ApiExecutor().withContext(Ui.app()).loadService(WS + "getCardList").setBundle(page).setListTypeCallback(callback).execute();
        Ui.waitUntil(() -> status[0] != null);
        assertEquals("SFD", status[0]);
        List<String> names = new ArrayList<>();
        for (Card c : cards) {
            names.add(c.getFirst_name());
        }
        assertTrue(names.contains("Public"));
        assertFalse(names.contains("Hidden"));

        // Starting past every card gives a different status from the first call; the callback
        // leaves cards untouched when data is null.
        page.put("start_range", "1000");
        status[0] = null;
        new ApiExecutor().withContext(Ui.app()).loadService(WS + "getCardList").setBundle(page).setListTypeCallback(callback).execute();
        Ui.waitUntil(() -> status[0] != null);
        assertEquals("NRF", status[0]);
    }

    // ---------------------------------------------------------------- helpers

    private static String text(int id) {
        return Ui.<android.widget.TextView>view(id).getText().toString();
    }

    /**
     * Returns null when the field shows no error, so assertEquals can compare it as it stands.
     */
    private static String error(int id) {
        CharSequence e = Ui.<EditText>view(id).getError();
        return e == null ? null : e.toString();
    }

    /** Opens a sheet with the view id and taps its row. */
    private static void pick(int id, String row) {
        Ui.click(id);
        pickRow(row);
    }

    private static void pickRow(String row) {
        Ui.waitFor(row);
        Ui.clickRow(Ui.view(R.id.list_view), row);
    }

    /** Taps the image view, then answers the image picker it started with a content Uri. */
    private static void pickImage(Home home, int id, String uri) {
        Ui.click(id);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        Uri data = Uri.parse(uri);
        shadowOf(home.getContentResolver()).registerInputStream(data, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(data));
        shadowOf(getMainLooper()).idle();
    }

    private static void fillForm(Home home, String first, String company) {
        Ui.type(R.id.edt_first_name, first);
        Ui.type(R.id.edt_last_name, "Khan");
        Ui.type(R.id.edt_designation, "CTO");
        Ui.type(R.id.edt_company, company);
        pick(R.id.txt_business_category, "Information Technology");
        pick(R.id.txt_wallet, "Personal");
        // The country sheet sets both the country and the mobile code, unlike the code sheet
        // picked later.
        pick(R.id.txt_country, "India (+91)");
        assertEquals("India", text(R.id.txt_country));
        assertEquals("+91", text(R.id.txt_country_code));
        Ui.type(R.id.edt_mobile, "9876543210");
        Ui.type(R.id.edt_email, "zara@example.com");
        pickImage(home, R.id.iv_card_front, "content://test/front.jpg");
    }

    /** Profile, My Cards, then the folder's row. */
    private static void openMyCards(Home home, String folder) {
        Ui.drawer("My Profile");
        Ui.click(R.id.btn_cards);
        Ui.waitFor(folder);
        Ui.clickRow(contentList(home), folder);
    }

    /** The list in the content frame (the drawer holds another listView). */
    private static ListView contentList(Home home) {
        return home.findViewById(R.id.content_frame).findViewById(R.id.listView);
    }

    /**
     * Waits until the adapter has the position, then builds the row with getView and no recycled
     * view, so the row exists even if the list has not laid it out.
     */
    private static View rowView(ListView list, int position) {
        Ui.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    private static Intent link(String url) {
        // setClass fixes Home as the target, so no intent filter is needed to resolve the link.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(Ui.app(), Home.class);
    }

    /** Uploads a card in folder 1 as the stored user, through the app's upload_card service. */
    private static void upload(String first, String privacy) {
        Map<String, String> p = new HashMap<>();
        p.put("user_id", String.valueOf(new User(Ui.app()).getId()));
        p.put("firstname", first);
        p.put("lastname", "Card");
        p.put("designation", "Manager");
        p.put("company", "My Company");
        p.put("wallet_type_id", "1");
        p.put("bussiness_category_id", "1");
        p.put("country_id", "1");
        p.put("city_id", "Dubai");
        p.put("mobile", "501234567");
        p.put("mobile_code", "+971");
        p.put("email", "card@example.com");
        p.put("card_privacy_type", privacy);
        assertEquals("SFD", Ui.call("upload_card", p, null));
    }

    private static void buyVoucher(String code) {
        Map<String, String> p = new HashMap<>();
        p.put("user_id", String.valueOf(new User(Ui.app()).getId()));
        p.put("package_purchase_type", "voucher");
        p.put("voucher_code", code);
        assertEquals("SFD", Ui.call("buy_package", p, null));
    }

    /** The stored user's own cards, all folders, from the getMyCard service. */
    private static List<Card> myCards() {
        Map<String, String> p = new HashMap<>();
        p.put("user_id", String.valueOf(new User(Ui.app()).getId()));
        p.put("wallet_type_id", "0");
        p.put("start_range", "0");
        p.put("limit", "20");
        List<Card> cards = new ArrayList<>();
        String[] status = new String[1];
        new ApiExecutor().withContext(Ui.app()).loadService(WS + "getMyCard").setBundle(p)
                .setListTypeCallback(new ApiExecutor.ListCallback() {
                    @Override
                    public <T> void response(String service, String s, List<T> data) {
                        if (data != null) {
                            cards.addAll((List<Card>) data);
                        }
                        // status is set after the cards are added, so once waitUntil sees it the
                        // list is complete.
                        status[0] = s;
                    }
                }).execute();
        Ui.waitUntil(() -> status[0] != null);
        return cards;
    }

    /** A form POST straight to the service stand-in, past the app (another device using the credit). */
    private static void postForm(String service, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/ws/" + service).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Only the HTTP status is checked; the response body is not read.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
