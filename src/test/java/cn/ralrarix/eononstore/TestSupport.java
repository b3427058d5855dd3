/*
 * Helpers shared by the Robolectric tests. They reset the app's static session and simulated
 * network, and put the app in a user's state by choosing a country and saving cart lines. They
 * also start activities and drive the UI through the window as a finger would. waitFor bridges the
 * app's background threads: it keeps draining the main looper, where those threads post their
 * results, until a check holds or ten seconds pass. openCart and dialogList rely on it, and fetch
 * with runPageScript replays a web page's button call over HTTP.
 */
package cn.ralrarix.eononstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.eonon.AccountActivity;
import cn.ralrarix.eononstore.eonon.CarActivity;
import cn.ralrarix.eononstore.eonon.MainActivity;
import cn.ralrarix.eononstore.util.AnalysisXml;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the tests: the app's static state, the network and waiting for its threads. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context context() {
        // This is the application context, shared by every activity a test builds, so preferences
        // and database rows written through it are the ones the screens read.
        return RuntimeEnvironment.getApplication();
    }

    /** The app keeps its session in static fields, which outlive one test in Robolectric. */
    public static void reset() {
        // Every field is restored before each test so one test's country, cart count, open screens
        // or signed-in user can't leak into the next.
        Country.countryList = null;
        Country.country = "";
        Country.curreny = "";
        Country.listActivity = new ArrayList<>();
        Country.counts = 0;
        Country.productList = new ArrayList<>();
        Country.user = null;
        AccountActivity.setIntentString("", "", "");
        // Wifi is the default network, so the app behaves as online unless a test calls
        // setNetwork.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The URL cache keeps its folder on external storage, which is reported as mounted here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** -1: no network; else a ConnectivityManager type. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network models no connection; any other type becomes a connected network
        // of that type with subtype 0, e.g. TYPE_MOBILE for mobile data.
        NetworkInfo info = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Saves a country the way the country dialog does. */
    public static void chooseCountry(String country, String currency) {
        // Both the preferences and the static Country fields are set so code reading either sees
        // the same choice; commit writes before any screen is built.
        context().getSharedPreferences("country", Context.MODE_PRIVATE).edit()
                .putString("country", country).putString("curreny", currency).commit();
        Country.country = country;
        Country.curreny = currency;
    }

    public static Details product(String id, String pno, String price, String status, int num) {
        // The name is derived from pno (EN-7 gives "EN-7 name"), the regular and sale price are
        // both set to price, and the colour is always Black.
        Details d = new Details();
        d.setId(id);
        d.setPno(pno);
        d.setName(pno + " name");
        d.setSprice(price);
        d.setYprice(price);
        d.setStatus(status);
        d.setColor("Black");
        d.setNum(num);
        return d;
    }

    public static void saveToCart(Details d) {
        // The line's own colour is passed as the colour to save, into the table the cart screen
        // and badge read.
        new DataBaseHelper(context()).save(d, d.getColor());
    }

    /** Puts the lines in the cart table, as the badge counts them, and opens the Cart tab once its totals came. */
    public static CarActivity openCart(Details... lines) throws Exception {
        for (Details d : lines) {
            saveToCart(d);
            // Country.counts rises by each line's quantity to match the table; for example, lines
            // of 3 and 2 leave it at 5.
            Country.counts += d.getNum();
        }
        CarActivity cart = Robolectric.buildActivity(CarActivity.class).setup().get();
        // The total is looked up through the decor view and stays empty until the cart's
        // background request answers, which is what the wait watches.
        TextView total = cart.getWindow().getDecorView().findViewById(R.id.car_food_total);
        waitFor(() -> total.getText().length() > 0);
        return cart;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        // The intent names the class so Robolectric can resolve the activity.
        return start(type, new Intent(context(), type));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The product of a category list (for the chosen country and currency), as the app parses it. */
    public static Details listed(String url, String pno) throws Exception {
        // The URL must already carry a query, since country and currency are appended with &; an
        // absent pno fails the test with that number as message.
        for (Details d : new AnalysisXml(context()).parseXml(url + "&country=" + Country.country
                + "&curreny=" + Country.curreny)) {
            if (d.getPno().equals(pno)) {
                return d;
            }
        }
        throw new AssertionError(pno);
    }

    /** Runs the main looper until the app's background threads have posted what the check waits for. */
    public static void waitFor(Callable<Boolean> check) throws Exception {
        // The ten-second deadline is wall-clock time, because the background threads run in real
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper is drained first so results posted by those threads are applied
            // before the check runs.
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) {
                return;
            }
            // The deadline is tested after the check, so a check that turns true on the last pass
            // still succeeds; an exception from the check ends the wait at once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Sleeping 20 ms gives the real threads time to post instead of spinning.
            Thread.sleep(20);
        }
    }

    /** The tab bar, which the screens update through its static methods. */
    public static MainActivity launchMain() {
        // HomeActivity, the first tab, sets up the image loader in the app; Robolectric's TabHost starts no tab.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context()));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The list of the latest dialog once it shows a list (the country, colour and map dialogs). */
    public static ListView dialogList() throws Exception {
        // The latest dialog must be showing, hold listView1 and have at least one row, since the
        // list fills only once its data arrives.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.listView1) != null
                    && ((ListView) d.findViewById(R.id.listView1)).getAdapter().getCount() > 0;
        });
        return ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
    }

    /** The row that the list shows for a position, as its adapter builds it. */
    public static View row(ListView list, int position) {
        // This builds a new row view (null convertView), not the one on screen, so changes to it
        // never reach the display.
        return list.getAdapter().getView(position, null, list);
    }

    public static void pick(ListView list, int position) {
        // The position is also passed as the row id, so a listener reading the id sees the
        // position.
        list.performItemClick(row(list, position), position, position);
    }

    /** Taps the middle of a view through its window, so only a view laid out on the screen answers. */
    public static void tap(View view) {
        // Draining first lets pending layout settle so the location and size read below are
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap point is the middle of the view in window coordinates; for example, a 60x20 view
        // at (100, 40) is tapped at (130, 50).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        // A zero-sized view, such as one that is GONE, or one whose middle lies past the root's
        // right or bottom edge, fails the test instead of being tapped.
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError("not on the screen: " + view);
        }
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, go through the root so normal hit testing
        // picks the view under that point.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The looper is drained again so work the click posted, such as a tab change, runs before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fetches a page from the stub server, as the web view would. */
    public static String fetch(String url) throws Exception {
        // The whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Does a page's part: reads what its button's script hands to stub.jsMethod and calls the interface. */
    public static void runPageScript(WebView web) throws Exception {
        // The shadow web view records the loaded URL but runs no script, so the page is fetched
        // again and its button's call is made here.
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        // Only the first stub.jsMethod call on the page is used; its single-quoted argument is
        // what gets handed over, e.g. an order id and total joined by #.
        Matcher m = Pattern.compile("stub\\.jsMethod\\('([^']*)'\\)").matcher(page);
        if (!m.find()) {
            throw new AssertionError("no script call in " + page);
        }
        Object stub = shadowOf(web).getJavascriptInterface("stub");
        Method method = stub.getClass().getDeclaredMethod("jsMethod", String.class);
        // The interface's class need not be public, so the method is made accessible before the
        // reflective call.
        method.setAccessible(true);
        method.invoke(stub, m.group(1));
    }
}
