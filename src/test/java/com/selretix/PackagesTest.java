/*
 * Tests the My Packages and Upgrade screens of Home under Robolectric, with the backend started
 * once for the class. Tests reach each screen through Ui, find package rows by name with row, and
 * check the active package both on screen and in User's stored package. Purchases are tried three
 * ways: the Buy button on a row, a voucher code, and a purchase fed straight into
 * Fragment_Voucher.onPurchasesUpdated. A conflicting voucher is set up by calling buy_package
 * through Ui.call for another account.
 */
package com.selretix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.selretix.activity.Home;
import com.selretix.fragment.Fragment_Search_Card;
import com.selretix.fragment.Fragment_Voucher;
import com.selretix.helper.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** My packages and Upgrade: package list, Buy (billing stand-in), vouchers, confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

    @BeforeClass
    public static void start() throws Exception {
        Ui.startBackend();
    }

    @AfterClass
    public static void stop() {
        Ui.stopBackend();
    }

    @Test
    public void myPackages() {
        Ui.signUp();
        Home home = Ui.home();
        Ui.drawer("My Profile");
        Ui.click(R.id.txt_my_package);
        Ui.waitFor("Free");
        View free = row(home, "Free");
        // A new account's Free package shows two cards left out of two, and it is the one marked
        // active.
        assertEquals("2", text(free, R.id.txt_remaining_cards));
        assertEquals("2", text(free, R.id.txt_total_cards));
        assertTrue(free.findViewById(R.id.txt_active).isShown());
    }

    @Test
    public void upgradeWithVoucher() {
        Ui.signUp();
        Home home = Ui.home();
        Ui.click(R.id.btn_upgrade);
        Ui.waitFor("Silver");
        // containsAll ignores order; these are the prices and card counts shown in the package
        // list.
        assertTrue(Ui.texts().containsAll(Arrays.asList("Gold", "USD 4.99", "10 Cards", "USD 14.99", "50 Cards")));

        // the billing stand-in answers unpaid: nothing is bought
        row(home, "Silver").findViewById(R.id.btn_buy).performClick();
        shadowOf(getMainLooper()).idle();
        // The unpaid answer shows a toast, keeps the Upgrade screen with its Apply button and
        // leaves the stored package on Free.
        assertEquals("Payment Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.shows("Apply"));
        assertEquals("Free", new User(home).getActivePackage().getPackage_name());

        Ui.type(R.id.edt_voucher, "gold2024");
        Ui.click(R.id.btn_apply);
        // After the voucher, the success message offers Search, which replaces the content with
        // the search screen.
        Ui.waitFor("You can now upload 50 cards and you have unlocked");
        Ui.click(R.id.btn_search);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_Search_Card);

        Ui.drawer("My Profile");
        assertTrue(Ui.shows("Your active package is Gold"));
        // Gold gives 50 cards, all still unused.
        assertTrue(Ui.shows("50/50"));
        Ui.click(R.id.txt_my_package);
        Ui.waitFor("Gold");
        // Only one package is marked active: Gold gains the mark and Free loses it.
        assertTrue(row(home, "Gold").findViewById(R.id.txt_active).isShown());
        assertFalse(row(home, "Free").findViewById(R.id.txt_active).isShown());
    }

    @Test
    public void badVouchers() {
        // WELCOME10 redeemed by one user is used for every other
        Ui.signUp();
        // Redeems the code for the first account through the service directly, before a second
        // account tries it.
        Map<String, String> p = new HashMap<>();
        p.put("user_id", "" + new User(Ui.app()).getId());
        p.put("package_purchase_type", "voucher");
        p.put("voucher_code", "WELCOME10");
        assertEquals("SFD", Ui.call("buy_package", p, null));
        Ui.signUp();
        Home home = Ui.home();
        Ui.click(R.id.btn_upgrade);

        // An empty code is refused on the field itself; String.valueOf turns a missing error into
        // "null" so the assert fails plainly.
        Ui.click(R.id.btn_apply);
        assertEquals("Please enter voucher code", String.valueOf(((EditText) Ui.view(R.id.edt_voucher)).getError()));
        Ui.type(R.id.edt_voucher, "NOPE2024");
        Ui.click(R.id.btn_apply);
        Ui.waitFor("This voucher code is invalid.");
        Ui.click("OK");
        Ui.type(R.id.edt_voucher, "WELCOME10");
        Ui.click(R.id.btn_apply);
        // The code the first account already redeemed is refused for this one too.
        Ui.waitFor("This voucher code already redeem");
        Ui.click("OK");
        // Both refusals keep the Upgrade screen and the Free package.
        assertTrue(Ui.shows("Apply"));
        assertEquals("Free", new User(home).getActivePackage().getPackage_name());
    }

    @Test
    public void purchaseDeliveredReachesBuyPackage() throws Exception {
        Ui.signUp();
        Home home = Ui.home();
        Ui.click(R.id.btn_upgrade);
        Ui.waitFor("Gold");
        row(home, "Gold").findViewById(R.id.btn_buy).performClick();
        shadowOf(getMainLooper()).idle();
        // After Buy on Gold the content fragment is Fragment_Voucher, and the test delivers an OK
        // result with a package_gold purchase to it directly.
        Fragment_Voucher upgrade = (Fragment_Voucher) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The purchase JSON carries product id, order id, token and time, with an empty signature.
        Purchase purchase = new Purchase("{\"productId\":\"package_gold\",\"orderId\":\"GPA.1\","
                + "\"purchaseToken\":\"tok1\",\"purchaseTime\":1700000000000}", "");
        upgrade.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(purchase));
        Ui.waitFor("You can now upload 50 cards");
        // The stored package becomes Gold, and the profile shows it.
        assertEquals("Gold", new User(home).getActivePackage().getPackage_name());
        Ui.drawer("My Profile");
        assertTrue(Ui.shows("Your active package is Gold"));
    }

    /** The row of the package list on screen that shows the package name. */
    private static View row(Home home, String name) {
        ListView list = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listView);
        View[] row = new View[1];
        Ui.waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(text(list.getChildAt(i), R.id.txt_package_name))) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
