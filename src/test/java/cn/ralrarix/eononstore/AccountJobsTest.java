/*
 * Drives the account, order, payment, history and more screens end to end under Robolectric
 * against the shop server at STORE. Each test moves from screen to screen by starting the activity
 * that the current screen launched, with the intent it launched it with, and then checks toasts,
 * view texts, the saved userInfo preferences and the local cart database. Accounts use fresh
 * addresses from newEmail, so accounts left on the server by earlier runs cannot collide.
 */
package cn.ralrarix.eononstore;

import static cn.ralrarix.eononstore.TestSupport.fetch;
import static cn.ralrarix.eononstore.TestSupport.listed;
import static cn.ralrarix.eononstore.TestSupport.row;
import static cn.ralrarix.eononstore.TestSupport.start;
import static cn.ralrarix.eononstore.TestSupport.text;
import static cn.ralrarix.eononstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralrarix.eononstore.account.ComitActivity;
import cn.ralrarix.eononstore.account.ForgetActivity;
import cn.ralrarix.eononstore.account.OrderInformationAcitvity;
import cn.ralrarix.eononstore.account.RegisterAcitvity;
import cn.ralrarix.eononstore.account.ShowOrderActivity;
import cn.ralrarix.eononstore.account.SignSuccessActivity;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.eonon.AccountActivity;
import cn.ralrarix.eononstore.eonon.CarActivity;
import cn.ralrarix.eononstore.eonon.HistoryActivity;
import cn.ralrarix.eononstore.eonon.MoreActivity;
import cn.ralrarix.eononstore.home.DetailActivity;
import cn.ralrarix.eononstore.home.Live800;
import cn.ralrarix.eononstore.more.FavoritesActivity;
import cn.ralrarix.eononstore.more.ShowMore;
import cn.ralrarix.eononstore.paypal.PaypalResult;
import cn.ralrarix.eononstore.paypal.PaypalWeb;
import cn.ralrarix.eononstore.paypal.PaypalWeb2;
import cn.ralrarix.eononstore.paypal.payInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 18 against the stub shop server: account, orders, payment, history and more. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The same prefix as the URLs that OrderInformationAcitvity and payInformation build, so the
     * test can call the server directly.
     */
    static final String STORE = "http://www.store.example/xmlt/";

    @Before
    public void setUp() {
        // Runs before each test, so every test begins after TestSupport.reset, with the United
        // States and USD chosen and the main screen launched.
        TestSupport.reset();
        TestSupport.chooseCountry("United States", "USD");
        TestSupport.launchMain();
    }

    /** Starts the screen that the activity started last, with the intent it was given. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each call moves one step further along
        // the screens this activity started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails right away if the screen opened something other than the expected class, before
        // trying to start it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * Sets the text directly, without sending key events.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Leaves Name and Email to the caller or to the prefill, and leaves State empty, which
     * checkFields allows.
     */
    private static void submitAddress(OrderInformationAcitvity form) {
        type(form, R.id.order_street, "1 Main St");
        type(form, R.id.order_city, "Austin");
        type(form, R.id.order_postal_code, "73301");
        type(form, R.id.order_phone, "555");
        form.findViewById(R.id.order_submit).performClick();
    }

    private static String newEmail() {
        // nanoTime gives a new address on each call, so registering never meets an account left by
        // an earlier run.
        return "u" + System.nanoTime() + "@example.com";
    }

    private static void register(String email, String password) throws Exception {
        // Registers directly on the server without any screen; only the password is encoded.
        fetch(STORE + "Register.aspx?Email=" + email + "&Name=Ann%20Lee&Password=" + Uri.encode(password) + "&flag=true");
    }

    private static SharedPreferences userInfo() {
        // The preferences file that fillUser reads and that signing in writes.
        return TestSupport.context().getSharedPreferences("userInfo", 0);
    }

    private static void signedIn(String email, String password) {
        // Writes the keys the app keeps after a sign-in, so screens behave as for a signed-in user
        // without going through the sign-in screen.
        userInfo().edit().putString("useremail", email).putString("userpassword", password)
                .putString("username", "Ann Lee").commit();
    }

    private static CarActivity cartOfTwo() throws Exception {
        // The last argument is the quantity, as the total shows: 199 × 1 + 109 × 2 = 427.
        CarActivity cart = TestSupport.openCart(TestSupport.product("1", "EN-D100", "$199.00", "1", 1),
                TestSupport.product("6", "EN-M400", "$109.00", "1", 2));
        assertEquals("$427.00", text(cart, R.id.car_food_total));
        return cart;
    }

    @Test
    public void job9SignIn() throws Exception {
        // Built through a controller so the test can pause and resume the same screen.
        ActivityController<AccountActivity> screen = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity account = screen.get();
        // A cart emptied since the screen last showed is empty at checkout too.
        TestSupport.saveToCart(TestSupport.product("9", "EN-A700", "$19.00", "1", 2));
        // The first resume sees the item; deleting it and resuming again checks that the screen
        // rereads the cart instead of keeping the earlier count.
        screen.pause().resume();
        new DataBaseHelper(account).deleteAll();
        screen.pause().resume();
        account.findViewById(R.id.check_out).performClick();
        assertEquals("your cart empty", ShadowToast.getTextOfLatestToast());
        type(account, R.id.email_editText, "ann.example.com");
        account.findViewById(R.id.signin).performClick();
        assertEquals("please enter a valid email address", ShadowToast.getTextOfLatestToast());
        String email = newEmail();
        // The account must exist on the server before sign-in can succeed.
        register(email, "secret1");
        type(account, R.id.email_editText, email);
        account.findViewById(R.id.signin).performClick();
        // An email without a password is refused by a toast before any request is sent.
        assertEquals("please enter password", ShadowToast.getTextOfLatestToast());
        type(account, R.id.password_editText, "wrong1");
        account.findViewById(R.id.signin).performClick();
        // A wrong password shows "sign fail" and leaves nothing saved in userInfo.
        waitFor(() -> "sign fail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", userInfo().getString("useremail", ""));
        type(account, R.id.password_editText, "secret1");
        account.findViewById(R.id.signin).performClick();
        // A successful sign-in finishes the account screen and opens the order list.
        waitFor(() -> account.isFinishing());
        assertEquals(SignSuccessActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        // The saved name is the one given when the account was registered with Name=Ann%20Lee.
        assertEquals("Ann Lee", userInfo().getString("username", ""));

        // Signing in to check out a cart whose totals never came: the order form gets the cart's sum.
        TestSupport.saveToCart(TestSupport.product("9", "EN-A700", "$19.00", "1", 2));
        // Called before start so that the new account screen opens with these values.
        AccountActivity.setIntentString("&Pmethod=register", "cart", "");
        AccountActivity forCart = start(AccountActivity.class);
        type(forCart, R.id.email_editText, email);
        type(forCart, R.id.password_editText, "secret1");
        forCart.findViewById(R.id.signin).performClick();
        waitFor(() -> forCart.isFinishing());
        // The form receives the cart's own sum, 2 × 19.0 = 38.0, formatted as a double.
        assertEquals("38.0", shadowOf(forCart).getNextStartedActivity().getStringExtra("cpaytotal"));
    }

    @Test
    public void job10Register() throws Exception {
        TestSupport.saveToCart(TestSupport.product("9", "EN-A700", "$19.00", "1", 1));
        RegisterAcitvity form = start(RegisterAcitvity.class);
        // Each row breaks one rule and ends with the expected toast: a missing @, an empty name,
        // mismatched passwords, and a three-character password.
        String[][] refusals = {
            { "ann.example.com", "Ann", "secret1", "secret1", "Please enter a correct Email." },
            { newEmail(), "", "secret1", "secret1", "please enter name" },
            { newEmail(), "Ann", "secret1", "secret2", "passwords do not match please re-enter" },
            { newEmail(), "Ann", "abc", "abc", "The Password is at least 6 characters long." },
        };
        // The same form is reused, so each row overwrites all four boxes.
        for (String[] r : refusals) {
            type(form, R.id.editText_email, r[0]);
            type(form, R.id.editText_name, r[1]);
            type(form, R.id.editText_pass1, r[2]);
            type(form, R.id.editText_pass2, r[3]);
            form.findViewById(R.id.button_commit).performClick();
            assertEquals(r[4], ShadowToast.getTextOfLatestToast());
        }
        // The name box keeps "Ann" from the last row.
        String email = newEmail();
        type(form, R.id.editText_email, email);
        // The space, plus and ampersand in the password check that registration sends it intact,
        // since the login below succeeds only with the exact text.
        type(form, R.id.editText_pass1, "my secret+1&2");
        type(form, R.id.editText_pass2, "my secret+1&2");
        ((CheckBox) form.findViewById(R.id.checkBox_agreed_flag)).setChecked(false);
        // With the agreement unchecked as the only rule broken, its toast must appear.
        form.findViewById(R.id.button_commit).performClick();
        assertEquals("Please check the agree with registration ordinance", ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.checkBox_agreed_flag)).setChecked(true);
        form.findViewById(R.id.button_commit).performClick();
        waitFor(() -> form.isFinishing());
        assertEquals("Registration Successful", ShadowToast.getTextOfLatestToast());
        // A successful registration saves the email as the signed-in user.
        assertEquals(email, userInfo().getString("useremail", ""));
        assertTrue(fetch(STORE + "login.aspx?Email=" + email + "&Password=" + Uri.encode("my secret+1&2"))
                .contains("<Result>1</Result>"));
        // The order form that opens after registration orders the cart.
        OrderInformationAcitvity order = next(form, OrderInformationAcitvity.class);
        // The form opens with no "str" extra, so it orders the cart through cartFields, and
        // fillUser prefills the email saved at registration.
        assertEquals(email, text(order, R.id.order_email));
        type(order, R.id.order_name, "Ann");
        submitAddress(order);
        waitFor(() -> order.isFinishing());
        // The reply handed to ComitActivity ends with the server's total for this one-item cart.
        assertTrue(shadowOf(order).getNextStartedActivity().getStringExtra("result").endsWith("#29.00"));

        RegisterAcitvity again = start(RegisterAcitvity.class);
        type(again, R.id.editText_email, email);
        type(again, R.id.editText_name, "Ann");
        type(again, R.id.editText_pass1, "secret1");
        type(again, R.id.editText_pass2, "secret1");
        again.findViewById(R.id.button_commit).performClick();
        // Registering an address that is already taken shows the server's refusal inside the form
        // instead of a toast.
        waitFor(() -> "duplicate registered".equals(text(again, R.id.register_result)));
    }

    @Test
    public void job11ForgotPassword() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        ForgetActivity forget = start(ForgetActivity.class);
        // A malformed address is refused with the same toast the order form uses.
        type(forget, R.id.forget_editText1, "ann.example.com");
        forget.findViewById(R.id.forget_reset_button).performClick();
        waitFor(() -> "Please enter a correct Email.".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.forget_editText1, email);
        forget.findViewById(R.id.forget_reset_button).performClick();
        // A registered address gets the confirmation text, and an unknown one gets the not-found
        // message.
        waitFor(() -> "Please check new password in your email!".equals(text(forget, R.id.forget_result)));
        type(forget, R.id.forget_editText1, newEmail());
        forget.findViewById(R.id.forget_reset_button).performClick();
        waitFor(() -> text(forget, R.id.forget_result).contains("could not locate your account"));
    }

    @Test
    public void job12MyOrdersAndSignOut() throws Exception {
        String email = newEmail();
        // The ampersand in this password only survives because register sends it through
        // Uri.encode.
        register(email, "secret&1");
        String placed = fetch(STORE + "submitOrder.aspx?curreny=USD&Name=Ann%20Lee&Email=" + email
                + "&Address=1%20Main%20St&City=Austin&State=TX&Country=United%20States&Zip=73301&Phone=555"
                + "&Remark=&Nums=2&Pids=9&ProNo=EN-A700&Color=Black&Pmethod=register");
        // Pulls the orderId digits out of the reply; because . does not match line breaks, this
        // works only while the reply is on one line.
        String id = placed.replaceAll(".*<orderId>(\\d+)<.*", "$1");
        // Signs in through the preferences so the order list loads this account's orders.
        signedIn(email, "secret&1");
        SignSuccessActivity orders = start(SignSuccessActivity.class);
        ListView rows = orders.findViewById(R.id.lign_success_listView);
        // Rows load in the background, so the test waits until the single order appears.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals(id, ((TextView) row(rows, 0).findViewById(R.id.lign_itme_no)).getText().toString());
        // The empty-list note is hidden once orders exist.
        assertEquals(android.view.View.GONE, orders.findViewById(R.id.no_cart_item).getVisibility());
        // Clicking the row opens the details of that order.
        rows.performItemClick(row(rows, 0), 0, 0);
        ShowOrderActivity order = next(orders, ShowOrderActivity.class);
        ListView lines = order.findViewById(R.id.show_order_listview);
        waitFor(() -> lines.getAdapter() != null);
        assertEquals(id, text(order, R.id.show_order_item_number));
        // The server's total for the two EN-A700 units ordered above.
        assertEquals("48.00", text(order, R.id.show_order_total));
        assertEquals("EN-A700", ((TextView) row(lines, 0).findViewById(R.id.show_order_item_no)).getText().toString());
        assertEquals("Ann Lee", text(order, R.id.show_order_name));
        // The order was placed without payment, so it shows as Unpaid.
        assertEquals("Unpaid", text(order, R.id.show_order_pay_method));

        // Signing out clears the saved email and returns to the account screen.
        orders.findViewById(R.id.lign_success_out).performClick();
        assertEquals("", userInfo().getString("useremail", ""));
        next(orders, AccountActivity.class);
    }

    @Test
    public void job13PlaceAnOrder() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        signedIn(email, "secret1");
        CarActivity cart = cartOfTwo();
        cart.findViewById(R.id.car_food_Checkout_button).performClick();
        OrderInformationAcitvity form = next(cart, OrderInformationAcitvity.class);
        // Name and email come from the signedIn preferences, and the total is the cart's text
        // passed as cpaytotal.
        assertEquals("Ann Lee", text(form, R.id.order_name));
        assertEquals(email, text(form, R.id.order_email));
        assertEquals("$427.00", text(form, R.id.order_total));
        // With Name and Email prefilled, the first empty required field is Address at index 2, so
        // checkFields names it.
        form.findViewById(R.id.order_submit).performClick();
        assertEquals("Please enter your Address", ShadowToast.getTextOfLatestToast());
        submitAddress(form);
        waitFor(() -> form.isFinishing());
        // Submitting finishes the form and opens ComitActivity with the server's reply.
        ComitActivity done = next(form, ComitActivity.class);
        String id = text(done, R.id.comit_orderid);
        assertEquals("427.00", text(done, R.id.comit_total));
        // The confirmation page is loaded for the new order's id.
        assertTrue(shadowOf((WebView) done.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("orderId=" + id));
        // A completed order empties both the cart table and the cart counter.
        assertEquals(0, new DataBaseHelper(done).getAllList().size());
        assertEquals(0, Country.counts);

        // The new order appears as the only row in this account's list.
        SignSuccessActivity orders = start(SignSuccessActivity.class);
        ListView rows = orders.findViewById(R.id.lign_success_listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals(id, ((TextView) row(rows, 0).findViewById(R.id.lign_itme_no)).getText().toString());
    }

    @Test
    public void job14PaypalCheckout() throws Exception {
        // Overrides the country chosen in setUp, so prices and the reply use euros.
        TestSupport.chooseCountry("Germany", "EUR");
        CarActivity cart = TestSupport.openCart(TestSupport.product("8", "EN-C600", "€26.10", "1", 2));
        cart.findViewById(R.id.car_food_paypal_button).performClick();
        PaypalWeb review = next(cart, PaypalWeb.class);
        // Running the review page's script leads on to the address form.
        TestSupport.runPageScript(review.findViewById(R.id.paypal_web));
        payInformation form = next(review, payInformation.class);
        // The total reaches payInformation in the "str" extra and is shown as it came.
        assertEquals("62.10", text(form, R.id.paypal_total));
        type(form, R.id.paypal_name, "Ann Lee");
        type(form, R.id.paypal_email, newEmail());
        type(form, R.id.paypal_street, "Hauptstr. 1");
        type(form, R.id.paypal_city, "Berlin");
        type(form, R.id.paypal_postal_code, "10115");
        type(form, R.id.paypal_phone, "555");
        // State stays blank, which checkFields allows.
        form.findViewById(R.id.paypal_submit).performClick();
        PaypalWeb2 pay = next(form, PaypalWeb2.class);
        // Running the payment page's script completes the payment and opens the result screen.
        TestSupport.runPageScript(pay.findViewById(R.id.paypal_web));
        PaypalResult result = next(pay, PaypalResult.class);
        // The result shows a numeric order id and the total with the euro sign.
        assertTrue(text(result, R.id.paypal_result_orderid).matches("\\d+"));
        assertEquals("€62.10", text(result, R.id.paypal_result_total));
        // Paying empties the cart.
        assertEquals(0, new DataBaseHelper(result).getAllList().size());
    }

    @Test
    public void job15And16HistoryAndFavourites() throws Exception {
        // The history tab is built first and paused, so the later resume must reload what was
        // viewed in the meantime.
        ActivityController<HistoryActivity> tab = Robolectric.buildActivity(HistoryActivity.class).setup();
        tab.pause();
        // EN-D100 from the category list, opened twice below.
        Details dvd = listed("http://www.shop.example/xmlt/ProductList.aspx?cid=11", "EN-D100");
        start(DetailActivity.class, new Intent(TestSupport.context(), DetailActivity.class).putExtra("xml", dvd));
        DetailActivity monitor = start(DetailActivity.class, new Intent(TestSupport.context(), DetailActivity.class)
                .putExtra("xml", listed("http://www.shop.example/xmlt/ProductList.aspx?cid=31", "EN-M400")));
        // Opening the same product a second time must not add a second history row.
        start(DetailActivity.class, new Intent(TestSupport.context(), DetailActivity.class).putExtra("xml", dvd));
        monitor.findViewById(R.id.details_favorite).performClick();

        HistoryActivity history = tab.resume().get();
        ListView viewed = history.findViewById(R.id.history_listView);
        // Three visits to two distinct products give two rows.
        assertEquals(2, viewed.getAdapter().getCount());
        // The empty button clears both the list and the history table.
        history.findViewById(R.id.empty).performClick();
        assertEquals(0, viewed.getAdapter().getCount());
        assertEquals(0, new DataBaseHelper(history).getAllListH().size());

        MoreActivity more = start(MoreActivity.class);
        // Only the monitor was marked, so the favourites list holds one row.
        more.findViewById(R.id.favouriter).performClick();
        FavoritesActivity favourites = next(more, FavoritesActivity.class);
        ListView marked = favourites.findViewById(R.id.favorite_listView);
        assertEquals(1, marked.getAdapter().getCount());
        assertEquals("EN-M400", ((TextView) row(marked, 0).findViewById(R.id.name)).getText().toString());
        // Emptying the favourites also clears the favourites table.
        favourites.findViewById(R.id.favorite_empty).performClick();
        assertEquals(0, new DataBaseHelper(favourites).getAllListF().size());
    }

    @Test
    public void job17And18AboutFaqAndLiveChat() throws Exception {
        MoreActivity more = start(MoreActivity.class);
        more.findViewById(R.id.introduction).performClick();
        ShowMore about = next(more, ShowMore.class);
        String aboutUrl = shadowOf((WebView) about.findViewById(R.id.show_more_web)).getLastLoadedUrl();
        // The About page comes from the app's assets, and its file is read back to check the text.
        assertEquals("file:///android_asset/about.html", aboutUrl);
        assertTrue(new String(about.getAssets().open("about.html").readAllBytes()).contains("car electronics"));
        more.findViewById(R.id.faq).performClick();
        ShowMore faq = next(more, ShowMore.class);
        // The FAQ page's URL is fetched from the server to check that it serves the FAQ.
        assertTrue(fetch(shadowOf((WebView) faq.findViewById(R.id.show_more_web)).getLastLoadedUrl()).contains("FAQ"));

        DetailActivity detail = start(DetailActivity.class, new Intent(TestSupport.context(), DetailActivity.class)
                .putExtra("xml", listed("http://www.shop.example/xmlt/ProductList.aspx?cid=31", "EN-M400")));
        detail.findViewById(R.id.details_live800).performClick();
        Live800 chat = next(detail, Live800.class);
        String chatUrl = shadowOf((WebView) chat.findViewById(R.id.live800)).getLastLoadedUrl();
        // The chat page's URL is fetched from the server as well, to check that it serves the live
        // support page.
        assertTrue(fetch(chatUrl).contains("Live support"));
    }
}
