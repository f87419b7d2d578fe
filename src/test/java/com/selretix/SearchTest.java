/*
 * Checks the Search Card screen end to end against the local backend that Ui starts once per
 * class. seed fills the backend through the app's own services. Each test then signs up a fresh
 * user, opens Home and drives the search form, the result list, its paging footer, the wallet
 * button and the image preview. Rows are built by calling the adapter directly, while scrolling
 * and toasts are read through Robolectric shadows.
 */
package com.selretix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.selretix.activity.Home;
import com.selretix.helper.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Search cards: form, results, paging, add to a wallet folder (gated by the package), preview. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Static so the cards are uploaded once per class run; both tests call seed, and the second
     * finds it already done.
     */
    private static boolean seeded;

    @BeforeClass
    public static void start() throws Exception {
        Ui.startBackend();
    }

    @AfterClass
    public static void stop() {
        Ui.stopBackend();
    }

    @Test
    public void searchAddToWalletAndPreview() throws Exception {
        // seed leaves no user stored, so the signUp below makes the searching user the one later
        // calls act for.
        seed();
        Ui.signUp();
        // The voucher package is what lets this user save into a wallet folder; the second test
        // skips it and gets the upgrade offer instead.
        call("buy_package", null, "package_purchase_type", "voucher", "voucher_code", "SILVER2024");
        Home home = Ui.home();
        Ui.drawer("Search Card");
        Ui.type(R.id.edt_keyword, "prism");
        pick(R.id.txt_category, "Information Technology");
        pick(R.id.txt_country, "United Arab Emirates (+971)");
        pick(R.id.txt_city, "City 1");
        assertEquals("City 1", Ui.<android.widget.TextView>view(R.id.txt_city).getText().toString());
        Ui.click(R.id.btn_search);
        assertEquals("Search Business Card", home.getTitle().toString());
        ListView list = results(home);
        Ui.waitUntil(() -> list.getAdapter() != null);
        // Of the two Prism Ltd cards only the public one is expected, so the list holds one card
        // row plus the footer row.
        assertEquals(1 + 1, list.getAdapter().getCount()); // the card and the footer
        Ui.waitFor("Nadia Preview");
        assertTrue(Ui.shows("Prism Ltd"));
        // Before saving, the row must not yet be marked as added, so the final check proves the
        // change.
        assertFalse(Ui.shows("Added"));

        // row builds a fresh view from the adapter, so its listeners are the ones getView binds;
        // the pager has two pages because Nadia's card was uploaded with a front and a back image.
        row(list, 0).findViewById(R.id.imageView).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, Ui.<ViewPager>view(R.id.viewPager).getAdapter().getCount());
        Ui.click(R.id.iv_close);

        // The wallet button opens the folder list; picking Clients saves the card, which the toast
        // confirms.
        row(list, 0).findViewById(R.id.iv_wallet).performClick();
        shadowOf(getMainLooper()).idle();
        Ui.waitFor("Clients");
        Ui.clickRow(Ui.view(R.id.list_view), "Clients");
        Ui.waitUntil(() -> "Card is added in my wallet : Clients".equals(ShadowToast.getTextOfLatestToast()));

        // A new search shows the card as added: the service kept it in the folder.
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        Ui.click(R.id.btn_search);
        Ui.waitFor("Added");
    }

    @Test
    public void pagingNoResultsAndWalletNeedsAPaidPackage() throws Exception {
        seed();
        Ui.signUp();
        Home home = Ui.home();
        Ui.drawer("Search Card");
        Ui.click(R.id.btn_search);
        ListView list = results(home);
        Ui.waitUntil(() -> list.getAdapter() != null);
        // An unfiltered search lists the 21 public seeded cards, 20 on the first page plus the
        // footer; the private card is never counted.
        assertEquals(20 + 1, list.getAdapter().getCount());
        scrollToEnd(list);
        // The first scroll to the end loads the one remaining card, giving 21 rows plus the
        // footer.
        Ui.waitUntil(() -> list.getAdapter().getCount() == 21 + 1);
        scrollToEnd(list);
        // A second scroll finds nothing more, so the footer reports the end and the count stays
        // the same.
        Ui.waitFor("No more cards available");
        assertEquals(21 + 1, list.getAdapter().getCount());

        // A Free user is offered the upgrade instead of the folders.
        row(list, 0).findViewById(R.id.iv_wallet).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(Ui.shows("This feature is not available in your current package."));
        Ui.click("Upgrade");
        // Upgrade replaces the results with the Upgrade screen, whose title Home takes.
        assertEquals("Upgrade", home.getTitle().toString());

        Ui.drawer("Search Card");
        Ui.type(R.id.edt_keyword, "nobody-has-this");
        Ui.click(R.id.btn_search);
        Ui.waitFor("No data available");

        // A search that fails after the user has gone back is still told on Home.
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Inside stalled, the request goes to a socket that never answers, and back is pressed
        // while it waits; once the block ends the socket closes, the request fails, and the error
        // must still reach Home.
        Ui.stalled(() -> {
            Ui.click(R.id.btn_search);
            home.onBackPressed();
            shadowOf(getMainLooper()).idle();
        });
        Ui.waitFor("Please check your internet connection");
    }

    // ---------------------------------------------------------------- helpers

    /** 21 public cards and a private one, uploaded by a Gold user through the app's own services. */
    private static void seed() throws Exception {
        // Returns at once after the first call, since the backend keeps the cards for the whole
        // class.
        if (seeded) {
            return;
        }
        Ui.signUp();
        // The Gold package is bought before uploading, for the user that owns all seeded cards.
        call("buy_package", null, "package_purchase_type", "voucher", "voucher_code", "GOLD2024");
        for (int i = 0; i < 20; i++) {
            upload(null, "firstname", "Bulk" + i, "company", "Bulk Co", "bussiness_category_id", "2", "country_id", "2",
                    "city_id", "City 2", "card_privacy_type", "public");
        }
        upload(null, "firstname", "Secret", "company", "Prism Ltd", "bussiness_category_id", "1", "country_id", "1",
                "city_id", "City 1", "card_privacy_type", "private");
        // Two three-byte temp files serve as the front and back images, keyed by the upload field
        // names image and image_back.
        Map<String, File> images = new HashMap<>();
        for (String side : new String[]{"image", "image_back"}) {
            File f = File.createTempFile(side, ".png");
            f.deleteOnExit();
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            images.put(side, f);
        }
        upload(images, "firstname", "Nadia", "company", "Prism Ltd", "bussiness_category_id", "1", "country_id", "1",
                "city_id", "City 1", "card_privacy_type", "public");
        // Logging out clears the stored user, so the next signUp stores the test's own user.
        new User(Ui.app()).logout();
        seeded = true;
    }

    private static void upload(Map<String, File> files, String... kv) {
        // Appends the six fixed fields every seeded card shares; for Nadia's 12 kv entries, all
        // holds 18, and the lastname Preview is why the list shows Nadia Preview.
        String[] all = new String[kv.length + 6];
        System.arraycopy(kv, 0, all, 0, kv.length);
        System.arraycopy(new String[]{"lastname", "Preview", "wallet_type_id", "1", "mobile", "501234567"}, 0, all, kv.length, 6);
        call("upload_card", files, all);
    }

    /** Calls a service through ApiExecutor as the stored user and expects SFD. */
    private static void call(String service, Map<String, File> files, String... kv) {
        // Each kv pair becomes one parameter after user_id; an odd count of kv throws
        // ArrayIndexOutOfBoundsException at kv[i + 1].
        Map<String, String> p = new HashMap<>();
        p.put("user_id", String.valueOf(new User(Ui.app()).getId()));
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        // The service name is the assertion message, so a failing seed call names its service.
        assertEquals(service, "SFD", Ui.call(service, p, files));
    }

    private static void pick(int id, String row) {
        // The field opens a list dialog whose rows must appear before the tap, hence the wait.
        Ui.click(id);
        Ui.waitFor(row);
        Ui.clickRow(Ui.view(R.id.list_view), row);
    }

    private static ListView results(Home home) {
        // Searching inside content_frame avoids the drawer's list, which has the same listView id.
        return home.findViewById(R.id.content_frame).findViewById(R.id.listView);
    }

    private static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls the list to its last row; the scroll then settles (Robolectric reports no scroll states itself). */
    private static void scrollToEnd(ListView list) {
        // Selecting the last index, the footer, moves the list to its end; the listener is then
        // told the scroll is idle, which the count checks after each call rely on to load the next
        // page.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
