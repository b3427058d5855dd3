package cn.ralrarix.eononstore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.db.DataBaseHelper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the tests: the app's static state, the network and waiting for its threads. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app keeps its session in static fields, which outlive one test in Robolectric. */
    public static void reset() {
        Country.countryList = null;
        Country.country = "";
        Country.curreny = "";
        Country.listActivity = new ArrayList<>();
        Country.counts = 0;
        Country.productList = new ArrayList<>();
        Country.user = null;
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** -1: no network; else a ConnectivityManager type. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Saves a country the way the country dialog does. */
    public static void chooseCountry(String country, String currency) {
        context().getSharedPreferences("country", Context.MODE_PRIVATE).edit()
                .putString("country", country).putString("curreny", currency).commit();
        Country.country = country;
        Country.curreny = currency;
    }

    public static Details product(String id, String pno, String price, String status, int num) {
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
        new DataBaseHelper(context()).save(d, d.getColor());
    }

    /** Runs the main looper until the app's background threads have posted what the check waits for. */
    public static void waitFor(Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
