/*
 * Checks the lower-level rules that the screen tests depend on but never reach directly. Every
 * test starts from a cleared static session with the tab bar launched. The cart tests fill the
 * cart table and wait, through TestSupport.openCart and waitFor, for the totals from the shop
 * server before touching a widget. Several checks also depend on the answers of the shop server on
 * this machine.
 */
package cn.ralrarix.eononstore;

import static cn.ralrarix.eononstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.ralrarix.eononstore.cache.ConfigCache;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.HomeCategory;
import cn.ralrarix.eononstore.data.ShipmentInfo;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.eonon.CarActivity;
import cn.ralrarix.eononstore.paypal.payInformation;
import cn.ralrarix.eononstore.util.AnalysisXml;
import cn.ralrarix.eononstore.util.SimpleJsonUtil;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on that no job test reaches: cache expiry, JSON mapping, cart, widgets, forms. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // reset runs first so the launch sees wifi, mounted storage and an empty session.
        TestSupport.launchMain();
    }

    @Test
    public void configCacheExpiresByNetwork() throws Exception {
        // nanoTime gives a URL that no earlier run has cached, because the cache folder and its
        // files outlive a single test.
        String url = "http://www.shop.example/xmlt/ProductList.aspx?cid=" + System.nanoTime();
        ConfigCache.setUrlCache("[1]", url);
        assertEquals("[1]", ConfigCache.getUrlCache(url, TestSupport.context()));
        // The entry's age is changed through the file's modification time instead of waiting.
        File cached = findCached(url);
        // Six minutes old: on wifi, the default from reset, the entry is stale and null comes
        // back.
        cached.setLastModified(System.currentTimeMillis() - 6 * 60 * 1000);
        assertNull(ConfigCache.getUrlCache(url, TestSupport.context()));
        // On mobile, the same six-minute-old entry is still served.
        TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals("[1]", ConfigCache.getUrlCache(url, TestSupport.context()));
        // Three hours old, the entry is stale even on mobile.
        cached.setLastModified(System.currentTimeMillis() - 3 * 60 * 60 * 1000);
        assertNull(ConfigCache.getUrlCache(url, TestSupport.context()));
        // With no network, the stale entry is still returned.
        TestSupport.setNetwork(-1);
        assertEquals("[1]", ConfigCache.getUrlCache(url, TestSupport.context()));
    }

    /** ConfigCache fixes its folder once, under the external storage of the first test that used it. */
    private static File findCached(String url) throws Exception {
        // mSdcardDataDir is private and static, so reflection reads it; the file name is the URL
        // rewritten by StringUtils.replaceUrlWithPlus, and renaming either breaks the lookup.
        java.lang.reflect.Field dir = ConfigCache.class.getDeclaredField("mSdcardDataDir");
        dir.setAccessible(true);
        return new File(dir.get(null) + "/" + cn.ralrarix.eononstore.cache.StringUtils.replaceUrlWithPlus(url));
    }

    @Test
    public void simpleJsonSetsFieldsOfTheSameNameAndSkipsOthers() throws Exception {
        // Extra has no matching field in ShipmentInfo and must be skipped without failing, while
        // Cucountry, Curreny and Toarea fill the fields of those names.
        List<ShipmentInfo> areas = new SimpleJsonUtil<ShipmentInfo>().parseJson(
                "[{\"Cucountry\":\"Germany\",\"Curreny\":\"EUR\",\"Toarea\":\"Western Europe\",\"Extra\":\"x\"}]",
                ShipmentInfo.class);
        assertEquals("Western Europe", areas.get(0).getToarea());
        assertEquals("EUR", areas.get(0).getCurreny());
        // The second parse checks that several objects come back in array order, index 1 holding
        // u2.
        List<HomeCategory> subs = new SimpleJsonUtil<HomeCategory>().parseJson(
                "[{\"title\":\"A\",\"url\":\"u1\"},{\"title\":\"B\",\"url\":\"u2\"}]", HomeCategory.class);
        assertEquals(2, subs.size());
        assertEquals("u2", subs.get(1).getUrl());
    }

    @Test
    public void shippingIsPaddedToTwoDecimals() throws Exception {
        TestSupport.chooseCountry("Germany", "EUR");
        // The shop server's shipping answer strips trailing zeros (9.9 rather than 9.90), so the
        // two-decimal amounts in this #-joined string must come from the parser.
        assertEquals("€179.10#€197.10#€9.90",
                new AnalysisXml(TestSupport.context()).parseShoppingByCountry("1"));
    }

    @Test
    public void shippingMethodChangesWhatTheCartAsksForAndShows() throws Exception {
        TestSupport.chooseCountry("United States", "USD");
        CarActivity cart = TestSupport.openCart(TestSupport.product("1", "EN-D100", "$199.00", "1", 1));
        // One $199.00 line with a $209.00 total leaves $10.00 for the method selected at start.
        assertEquals("$209.00", TestSupport.text(cart, R.id.car_food_total));
        // radioButton1 selects express; the new total arrives from a background request, so the
        // test waits for 199 + 25 = $224.00.
        cart.findViewById(R.id.cart_food_radioButton1).performClick();
        waitFor(() -> "$224.00".equals(TestSupport.text(cart, R.id.car_food_total)));
        assertEquals("$25.00", TestSupport.text(cart, R.id.car_foot_shipping));
        cart.findViewById(R.id.car_food_paypal_button).performClick();
        // The chosen method travels in the path extra of the next screen, ending in
        // &Pmethod=express.
        assertTrue(shadowOf(cart).getNextStartedActivity().getStringExtra("path").endsWith("&Pmethod=express"));
    }

    @Test
    public void outOfStockLineBlocksCheckoutAndPaypal() throws Exception {
        TestSupport.chooseCountry("United States", "USD");
        // Product 3 has status 3 while product 1 has status 1; one line not marked 1 is enough to
        // block both buttons.
        CarActivity cart = TestSupport.openCart(TestSupport.product("3", "EN-D200", "$129.00", "3", 1),
                TestSupport.product("1", "EN-D100", "$199.00", "1", 1));
        cart.findViewById(R.id.car_food_Checkout_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your cart has OUT OF STOCK products"));
        cart.findViewById(R.id.car_food_paypal_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("to pay for your payments"));
        // Neither button starts a screen once the stock check fails.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void swipeOnCartRowAsksBeforeRemoving() throws Exception {
        TestSupport.chooseCountry("United States", "USD");
        CarActivity cart = TestSupport.openCart(TestSupport.product("1", "EN-D100", "$199.00", "1", 1));
        ListView lines = cart.findViewById(R.id.cart_listview);
        waitFor(() -> lines.getChildCount() > 0);
        View first = lines.getChildAt(0);
        // This is the vertical middle of the first row, so both events land on the same line.
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down near the left edge and up near the right edge, 100 ms apart at the same height,
        // reads as a horizontal swipe across the row.
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, lines.getWidth() - 10, y, 0));
        // The swipe only opens a confirmation dialog; the line stays in the table until dialog_yes
        // is pressed.
        assertEquals(1, new DataBaseHelper(cart).findByIdcart("EN-D100"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertEquals(0, new DataBaseHelper(cart).getAllList().size());
        // Confirming also drops the badge count, which openCart had raised to 1.
        assertEquals(0, Country.counts);
    }

    @Test
    public void paypalFormRefusesMissingFieldsAndBadEmail() {
        // The form is built with the amount and path extras it is started with.
        payInformation form = Robolectric.buildActivity(payInformation.class,
                new Intent(TestSupport.context(), payInformation.class).putExtra("str", "10.00")
                        .putExtra("path", "&Nums=1")).setup().get();
        form.findViewById(R.id.paypal_submit).performClick();
        // With every field empty, the name is reported first.
        assertEquals("Please enter your Name", ShadowToast.getTextOfLatestToast());
        int[] ids = { R.id.paypal_name, R.id.paypal_email, R.id.paypal_street, R.id.paypal_city,
                R.id.paypal_country, R.id.paypal_postal_code, R.id.paypal_phone };
        // Filling all seven fields with x leaves only the email format to fail, since x has no @.
        for (int id : ids) {
            ((EditText) form.findViewById(id)).setText("x");
        }
        form.findViewById(R.id.paypal_submit).performClick();
        assertEquals("Please enter a correct Email.", ShadowToast.getTextOfLatestToast());
        // A refused form starts no activity.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
