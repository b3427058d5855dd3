/*
 * Checks the catalogue screens against fixed server data. setUp resets shared state and launches
 * MainActivity, and each test then opens single screens through TestSupport.start with explicit
 * intents. The tests drive those screens by clicks and use waitFor around every background load
 * before asserting on views, toasts, SharedPreferences, the cart database and Country's static
 * fields. Because Country.counts, Country.productList and Country.listActivity are static, the
 * reset before each launch is what keeps the tests independent of each other. The main field stays
 * available so tests can see which tab a screen switches it to.
 */
package cn.ralrarix.eononstore;

import static cn.ralrarix.eononstore.TestSupport.dialogList;
import static cn.ralrarix.eononstore.TestSupport.listed;
import static cn.ralrarix.eononstore.TestSupport.pick;
import static cn.ralrarix.eononstore.TestSupport.row;
import static cn.ralrarix.eononstore.TestSupport.start;
import static cn.ralrarix.eononstore.TestSupport.text;
import static cn.ralrarix.eononstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralrarix.eononstore.cache.ConfigCache;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.eonon.CarActivity;
import cn.ralrarix.eononstore.eonon.HomeActivity;
import cn.ralrarix.eononstore.eonon.MainActivity;
import cn.ralrarix.eononstore.home.Category;
import cn.ralrarix.eononstore.home.Category2;
import cn.ralrarix.eononstore.home.DetailActivity;
import cn.ralrarix.eononstore.home.DetailActivity2;
import cn.ralrarix.eononstore.home.SearchActivity;
import cn.ralrarix.eononstore.util.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 8 against the stub shop server: country, category, list, detail, search and cart. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

    /**
     * The plain list URL that Category passes on for the first sub-category of key 1; ConfigCache
     * keys its copy by this URL plus the country and currency parameters.
     */
    static final String DVD2 = "http://www.shop.example/xmlt/ProductList.aspx?cid=11";

    /**
     * Read through getTabHost() to check that the cart buttons on other screens switch its tabs.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // The reset must come before launchMain, so that the new MainActivity starts from empty
        // state.
        TestSupport.reset();
        main = TestSupport.launchMain();
    }

    /**
     * An explicit intent built on the test context; callers add the extras each screen reads.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(TestSupport.context(), type);
    }

    @Test
    public void job2ChooseCountryOnFirstRun() throws Exception {
        // No country has been chosen after setUp, so Home opens the country dialog as soon as it
        // starts.
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class));
        ListView countries = dialogList();
        assertEquals(5, countries.getAdapter().getCount());
        // Before a country is chosen, a category tap only shows a toast and starts no screen.
        home.findViewById(R.id.home_dvd).performClick();
        assertEquals("Please Choose your COUNTRY,THX!", ShadowToast.getTextOfLatestToast());
        // Row 4 is United Kingdom; the "country" preferences file stores the name under "country"
        // and the currency under the key "curreny", spelled that way.
        pick(countries, 4);
        assertEquals("United Kingdom", home.getSharedPreferences("country", 0).getString("country", ""));
        assertEquals("GBP", home.getSharedPreferences("country", 0).getString("curreny", ""));
        // shipment_toarea is written asynchronously, so the test waits for it before tapping
        // again.
        waitFor(() -> "United Kingdom".equals(CacheUtil.getStringData(home, "shipment_toarea", null)));
        home.findViewById(R.id.home_dvd).performClick();
        assertEquals(Category.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The cart's country field lists them again, the current one green.
        CarActivity cart = start(CarActivity.class, intent(CarActivity.class));
        cart.findViewById(R.id.main_car_select_country).performClick();
        ListView again = dialogList();
        // The current country's row is coloured #1d953f, while every other row keeps Color.BLACK.
        assertEquals(Color.parseColor("#1d953f"), ((TextView) row(again, 4)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) row(again, 0)).getCurrentTextColor());
    }

    @Test
    public void job3BrowseCategoryAndFilter() throws Exception {
        // Presets the country so that no dialog interrupts the screens under test.
        TestSupport.chooseCountry("Germany", "EUR");
        // The int extra "key" 1 selects the "Car DVD Players" category, which becomes the heading.
        Intent open = intent(Category.class).putExtra("key", 1);
        Category category = start(Category.class, open);
        ListView subs = category.findViewById(R.id.Category_listview);
        waitFor(() -> subs.getAdapter() != null);
        assertEquals("Car DVD Players", text(category, R.id.category_to_home));
        assertEquals(2, subs.getAdapter().getCount());
        pick(subs, 0);
        Intent next = shadowOf(category).getNextStartedActivity();
        // The forwarded URL carries no country or currency; Category2 adds those itself, as the
        // cache key below shows.
        assertEquals(DVD2, next.getStringExtra("url"));

        Category2 products = start(Category2.class, next);
        ListView rows = products.findViewById(R.id.category2_listView);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        // With Germany chosen, prices appear in EUR with the € sign and two decimals.
        assertEquals("€179.10", ((TextView) row(rows, 0).findViewById(R.id.price1)).getText().toString());
        // The "hot" filter leaves one of the two products, EN-D120.
        products.findViewById(R.id.category2_hot).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("EN-D120", ((TextView) row(rows, 0).findViewById(R.id.name)).getText().toString());
        // The filter runs off the UI thread: the rows on the screen stay as they are until it hands on new ones.
        ListAdapter shown = rows.getAdapter();
        products.findViewById(R.id.category2_all).performClick();
        // The pause lets the background filter start. The check on the captured adapter shows that
        // the click did not change the visible rows at once, and the wait after it reads
        // rows.getAdapter() again, so it holds whether the adapter is replaced or updated.
        Thread.sleep(300);
        assertEquals(1, shown.getCount());
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // The list was kept on disk by ConfigCache.
        assertTrue(ConfigCache.getUrlCache(DVD2 + "&country=Germany&curreny=EUR", products).contains("EN-D120"));

        // A category whose list holds no new product shows the no-data image.
        ActivityController<Category2> screen = Robolectric.buildActivity(Category2.class, new Intent(next).putExtra("url",
                        "http://www.shop.example/xmlt/ProductList.aspx?cid=12")).setup();
        // Built through a controller rather than start, so that the same screen can be destroyed
        // at the end of the test.
        Category2 single = screen.get();
        ListView one = single.findViewById(R.id.category2_listView);
        waitFor(() -> one.getAdapter() != null);
        // The cid=12 list holds no product that the "new" filter keeps.
        single.findViewById(R.id.category2_new).performClick();
        waitFor(() -> single.findViewById(R.id.category2_no_listview).getVisibility() == View.VISIBLE);
        // The list itself is hidden while the no-data image is shown.
        assertEquals(View.GONE, one.getVisibility());
        // A closed screen is no longer among those that exit closes.
        screen.destroy();
        // Destroying the screen must remove it from Country.listActivity.
        assertFalse(Country.listActivity.contains(single));
    }

    @Test
    public void job3WithoutNetworkTheReloadPanelRetries() throws Exception {
        TestSupport.chooseCountry("Germany", "EUR");
        // -1 stands for no active network, so the screen shows its reload panel rl_category
        // instead of loading.
        TestSupport.setNetwork(-1);
        Category category = start(Category.class, intent(Category.class).putExtra("key", 3));
        assertEquals(View.VISIBLE, category.findViewById(R.id.rl_category).getVisibility());
        // A mobile connection counts as a network, so the retry below can load.
        TestSupport.setNetwork(android.net.ConnectivityManager.TYPE_MOBILE);
        category.findViewById(R.id.bt_reload).performClick();
        // A successful reload hides the panel and fills the list; the first sub-category of key 3
        // is "Headrest monitors".
        waitFor(() -> category.findViewById(R.id.rl_category).getVisibility() == View.GONE);
        ListView subs = category.findViewById(R.id.Category_listview);
        assertEquals("Headrest monitors", ((TextView) row(subs, 0)).getText().toString());
    }

    @Test
    public void job4AddToCartFromList() throws Exception {
        TestSupport.chooseCountry("United States", "USD");
        // Here "key" is a String (the heading), whereas Category reads an int under the same name.
        Category2 products = start(Category2.class, intent(Category2.class).putExtra("url", DVD2)
                .putExtra("key", "2-DIN DVD players"));
        ListView rows = products.findViewById(R.id.category2_listView);
        waitFor(() -> rows.getAdapter() != null);
        // EN-D100 has a single colour, so the row button adds it straight away and confirms in a
        // dialog.
        row(rows, 0).findViewById(R.id.to_cart).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals("EN-D100 has been put into cart", message.getText().toString());
        row(rows, 0).findViewById(R.id.to_cart).performClick();
        DataBaseHelper db = new DataBaseHelper(products);
        // A second add of the same product raises its quantity to 2 instead of adding another
        // line, and Country.counts follows the total count of items.
        assertEquals(2, db.findByIdcart("EN-D100"));
        assertEquals(2, Country.counts);
        // Several colours: the choice is made on the detail screen.
        row(rows, 1).findViewById(R.id.to_cart).performClick();
        // The product with colours is not added from the list; instead DetailActivity starts with
        // its Details under the "xml" extra.
        Intent detail = shadowOf(products).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("EN-D120", ((Details) detail.getSerializableExtra("xml")).getPno());
        assertEquals(0, db.findByIdcart("EN-D120"));

        Category2 outOfStock = start(Category2.class, intent(Category2.class).putExtra("url",
                "http://www.shop.example/xmlt/ProductList.aspx?cid=12").putExtra("key", "1-DIN"));
        ListView rows2 = outOfStock.findViewById(R.id.category2_listView);
        waitFor(() -> rows2.getAdapter() != null);
        // An out-of-stock product's row has its cart button disabled.
        assertFalse(row(rows2, 0).findViewById(R.id.to_cart).isEnabled());
    }

    /** Taps a detail screen's four tabs (the last three load the product's pages, the first goes back), then Home. */
    private static void tapTabs(Activity detail, int webId, int... tabs) throws Exception {
        // The WebView is the first child of the webId container, and that container's parent is
        // the panel that the first tab hides.
        WebView web = (WebView) ((ViewGroup) detail.findViewById(webId)).getChildAt(0);
        String[] pages = { "Specification", "Reviews", "Features" };
        // tabs[i + 1] must load pages[i]; for example, tabs[2] must load a page whose fetched
        // content contains "Reviews of ".
        for (int i = 0; i < pages.length; i++) {
            TestSupport.tap(detail.findViewById(tabs[i + 1]));
            assertTrue(TestSupport.fetch(shadowOf(web).getLastLoadedUrl()).contains(pages[i] + " of "));
        }
        TestSupport.tap(detail.findViewById(tabs[0]));
        assertEquals(View.GONE, ((View) detail.findViewById(webId).getParent()).getVisibility());
        // The home button starts MainActivity.
        TestSupport.tap(detail.findViewById(R.id.detail_to_home));
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job5ProductDetailWithMapAndColour() throws Exception {
        TestSupport.chooseCountry("United States", "USD");
        // The Details of EN-G300 as found in the cid=21 list, passed just as a list row would pass
        // it.
        Details gps = listed("http://www.shop.example/xmlt/ProductList.aspx?cid=21", "EN-G300");
        DetailActivity detail = start(DetailActivity.class, intent(DetailActivity.class).putExtra("xml", gps));
        // The prices are filled in only after the detail has loaded in the background.
        waitFor(() -> !text(detail, R.id.details_sale).isEmpty());
        assertEquals("EN-G300", text(detail, R.id.details_name));
        assertEquals("7 inch GPS navigation", text(detail, R.id.details_content));
        assertEquals("$269.00", text(detail, R.id.details_sale));
        assertEquals("$299.00", text(detail, R.id.details_reg));
        // The saving is the regular price minus the sale price, 299 − 269 = 30, shown without
        // decimals.
        assertEquals("$30", text(detail, R.id.tv_details_save));
        assertEquals("$10.00", text(detail, R.id.details_shipping));
        // Both the gallery and the dot row hold one entry per image, here 2.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.gallery1)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.detaildotLayout)).getChildCount());
        // Opening a detail records the product in the history table once.
        assertEquals(1, new DataBaseHelper(detail).findByIdhistory("EN-G300"));

        detail.findViewById(R.id.details_tocart).performClick();
        assertEquals("Please select Map", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.details_spinner_map).performClick();
        // Map row 3 is "USA/Canada Map": the sale price rises from $269.00 to $314.00, and the
        // product goes into the cart as EN-G300U.
        pick(dialogList(), 3);
        assertEquals("USA/Canada Map", text(detail, R.id.details_spinner_map));
        assertEquals("$314.00", text(detail, R.id.details_sale));
        detail.findViewById(R.id.details_tocart).performClick();
        assertEquals(1, new DataBaseHelper(detail).findByIdcart("EN-G300U"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertTrue(message.getText().toString().startsWith("EN-G300U"));
        // The cart button switches MainActivity to tab 2, the cart.
        TestSupport.tap(detail.findViewById(R.id.details_cart_button));
        assertEquals(2, main.getTabHost().getCurrentTab());

        detail.findViewById(R.id.details_favorite).performClick();
        assertEquals(1, new DataBaseHelper(detail).findByIdfavorites("EN-G300U"));
        // The favourite button toggles: the first tap stores EN-G300U and the second tap removes
        // it.
        detail.findViewById(R.id.details_favorite).performClick();
        assertEquals(0, new DataBaseHelper(detail).findByIdfavorites("EN-G300U"));

        // The first id in the list, selectb, acts as the back tab.
        tapTabs(detail, R.id.detail_webView, R.id.selectb, R.id.selectg, R.id.selectp, R.id.selectt);

        // Opened by id, the screen ignores Add to cart until the product has loaded.
        ActivityController<DetailActivity> loading = Robolectric.buildActivity(DetailActivity.class,
                intent(DetailActivity.class).putExtra("id", gps.getId())).create();
        // Only create has run, so the click below happens before the product has been fetched.
        DetailActivity byId = loading.get();
        byId.findViewById(R.id.details_tocart).performClick();
        // The lifecycle finishes only after the early click, and the product must still load
        // normally afterwards.
        loading.start().resume().visible();
        waitFor(() -> !text(byId, R.id.details_sale).isEmpty());

        // EN-M400 comes in several colours, so the detail screen needs a colour choice before
        // adding it to the cart.
        Details colours = listed("http://www.shop.example/xmlt/ProductList.aspx?cid=31", "EN-M400");
        DetailActivity second = start(DetailActivity.class, intent(DetailActivity.class).putExtra("xml", colours));
        waitFor(() -> !text(second, R.id.details_sale).isEmpty());
        second.findViewById(R.id.details_tocart).performClick();
        assertEquals("Please Choose Color", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.details_spinner_colour).performClick();
        pick(dialogList(), 1);
        second.findViewById(R.id.details_tocart).performClick();
        // Index 1 is the second cart line, after EN-G300U from earlier in the test, and colour row
        // 1 is stored as "Grey".
        assertEquals("Grey", new DataBaseHelper(second).getAllList().get(1).getColor());
    }

    @Test
    public void job6OutOfStockDetailRegistersNotice() throws Exception {
        TestSupport.chooseCountry("Australia", "AUD");
        // The out-of-stock screen opens from the id "3" alone, with no Details extra.
        DetailActivity2 detail = start(DetailActivity2.class, intent(DetailActivity2.class).putExtra("id", "3"));
        detail.findViewById(R.id.selectp2).performClick(); // a tab tapped while the product loads
        waitFor(() -> !text(detail, R.id.details2_sale).isEmpty());
        assertEquals("EN-D200", text(detail, R.id.details2_name));
        assertEquals("$193.50", text(detail, R.id.details2_sale));
        // These labels keep two spaces between the word and the amount.
        assertEquals("Reg  $223.50", text(detail, R.id.details2_reg));
        assertEquals("shipping  $18.00", text(detail, R.id.details2_shipping));
        tapTabs(detail, R.id.detail2_webView2, R.id.selectb2, R.id.selectg2, R.id.selectp2, R.id.selectt2);
        ((EditText) detail.findViewById(R.id.details2_your_name)).setText("Ann & Bob");
        ((EditText) detail.findViewById(R.id.details2_your_email)).setText("ann.example.com");
        detail.findViewById(R.id.details2_submit).performClick();
        // An address without "@" is rejected locally with a toast.
        assertEquals("Please enter a correct Email.", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.details2_your_email)).setText("ann@example.com");
        detail.findViewById(R.id.details2_submit).performClick();
        // The thank-you toast comes after the submission finishes in the background; the name is
        // shown as typed, "&" included.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Thank you Ann & Bob, "));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("EN-D200"));
    }

    @Test
    public void job7SearchSuggestionsResultsAndShake() throws Exception {
        TestSupport.chooseCountry("United States", "USD");
        SensorManager sensors = (SensorManager) TestSupport.context().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must be registered before SearchActivity starts, so that the screen
        // finds a sensor to listen to.
        Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        SearchActivity search = start(SearchActivity.class, intent(SearchActivity.class));
        // The full product list of 9 items has to be loaded before typing, because the suggestions
        // are drawn from it.
        waitFor(() -> Country.productList.size() == 9);
        EditText box = search.findViewById(R.id.search_editText);
        box.setText("EN-M");
        ListView suggestions = search.findViewById(R.id.search_lv_temp);
        // The prefix "EN-M" matches two products; picking row 1 fills the box with EN-M500 and
        // runs the search.
        assertEquals(2, suggestions.getAdapter().getCount());
        pick(suggestions, 1);
        assertEquals("EN-M500", box.getText().toString());
        ListView results = search.findViewById(R.id.search_lv);
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("15.6 inch roof monitor",
                ((TextView) row(results, 0).findViewById(R.id.content)).getText().toString());

        box.setText("camera");
        search.findViewById(R.id.search_imageButton).performClick();
        // The search shows a loading dialog, and the test waits for it to close before reading the
        // results.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("EN-C600", ((TextView) row(results, 0).findViewById(R.id.name)).getText().toString());
        box.setText("zzz");
        search.findViewById(R.id.search_imageButton).performClick();
        waitFor(() -> !loading.isShowing());
        // A search with no match shows the "not found" image.
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_search_not).getVisibility());

        // An x reading of 20 is the shake; the same event is sent twice.
        SensorEvent shake = org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 20, 0, 0 }).build();
        int toasts = ShadowToast.shownToastCount();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        shadowOf(sensors).sendSensorEventToListeners(shake); // one shake gives several readings
        // Two readings from one shake produce only one toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("testing..shaking", ShadowToast.getTextOfLatestToast());
        // The shake also starts the vibrator.
        assertTrue(shadowOf((Vibrator) search.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void job8CartQuantitiesTotalsAndRemoval() throws Exception {
        TestSupport.chooseCountry("United States", "USD");
        // The last argument is the quantity: the sale total is 199 × 1 + 29 × 2 = 257, and the
        // grand total adds $10 shipping to give 267.
        CarActivity cart = TestSupport.openCart(TestSupport.product("1", "EN-D100", "$199.00", "1", 1),
                TestSupport.product("8", "EN-C600", "$29.00", "1", 2));
        assertEquals("$10.00", text(cart, R.id.car_foot_shipping));
        assertEquals("$257.00", text(cart, R.id.car_food_sale));
        assertEquals("$297.00", text(cart, R.id.car_food_reg));
        assertEquals("$267.00", text(cart, R.id.car_food_total));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_food_small_products).getVisibility());
        // Moving MainActivity to tab 2 first makes the "Shopping" button's switch back to tab 0
        // observable.
        MainActivity.IntentActivity(2);
        cart.findViewById(R.id.car_food_Shopping_button).performClick();
        assertEquals(0, main.getTabHost().getCurrentTab());

        ListView lines = cart.findViewById(R.id.cart_listview);
        View first = row(lines, 0);
        // "+" raises EN-D100 to 2 and Country.counts from 3 to 4, so the total becomes 199 × 2 +
        // 29 × 2 + 10 = 466.
        first.findViewById(R.id.cart_add_button).performClick();
        DataBaseHelper db = new DataBaseHelper(cart);
        assertEquals(2, db.findByIdcart("EN-D100"));
        assertEquals(4, Country.counts);
        waitFor(() -> "$466.00".equals(text(cart, R.id.car_food_total)));
        // The first "-" lowers the quantity from 2 to 1, and the second "-" opens the
        // confirmation.
        first.findViewById(R.id.cart_dec_button).performClick();
        first.findViewById(R.id.cart_dec_button).performClick();
        // At 1, "-" asks before removing; Yes removes the line.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertEquals(0, db.findByIdcart("EN-D100"));
        // Only EN-C600 × 2 remains, so Country.counts drops to 2.
        assertEquals(2, Country.counts);

        // After the removal, row 0 is EN-C600 at quantity 2, which needs two taps on "-" before
        // the confirmation appears.
        View last = row(lines, 0);
        last.findViewById(R.id.cart_dec_button).performClick();
        last.findViewById(R.id.cart_dec_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        // Removing the last line swaps the cart view for the empty-cart view.
        TestSupport.waitFor(() -> cart.findViewById(R.id.no_cart_item).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.have_cart_item).getVisibility());
    }
}
