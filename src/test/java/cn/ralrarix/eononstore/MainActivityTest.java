/*
 * Drives the tab-bar activity under Robolectric. Each test clears the app's static session, builds
 * a fresh MainActivity and checks one behaviour: the no-network prompt, the tab wiring and icons,
 * the cart badge, the signed-in account click, and the back key. The back-key tests also build tab
 * screens of their own, and those screens act on the tab bar through MainActivity's class-level
 * methods. So the tab bar is launched before any screen is built.
 */
package cn.ralrarix.eononstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.account.SignSuccessActivity;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.eonon.AccountActivity;
import cn.ralrarix.eononstore.eonon.CarActivity;
import cn.ralrarix.eononstore.eonon.HistoryActivity;
import cn.ralrarix.eononstore.eonon.HomeActivity;
import cn.ralrarix.eononstore.eonon.MainActivity;
import cn.ralrarix.eononstore.eonon.MoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 1 (launch and tab bar) and job 19 (exit). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Static fields such as Country.counts would otherwise carry the previous test's cart,
        // user and network into this one.
        TestSupport.reset();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are laid
     * out and a dialog raised at start is already up when it returns.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The badge is found by position, not id: it is the second child (index 1) of the frame
     * holding the cart icon, so reordering that frame breaks this lookup.
     */
    private static TextView badge(MainActivity main) {
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.main_image_cart).getParent();
        return (TextView) frame.getChildAt(1);
    }

    @Test
    public void withoutNetworkThePromptClosesTheApp() {
        // -1 leaves no active network, and it is set before launch because the prompt is already
        // showing right after launch.
        TestSupport.setNetwork(-1);
        MainActivity main = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Prompt", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect may be posted rather than run at once, so the main looper is drained
        // before checking that the activity finishes.
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void fiveTabsHomeSelectedAndIconTapSelectsTab() {
        MainActivity main = launch();
        TabHost host = main.getTabHost();
        // The tags and screens are paired by index, so tab i must carry tags[i] and open
        // screens[i]; home is tab 0 and more is tab 4.
        String[] tags = { "home", "account", "cart", "history", "more" };
        Class<?>[] screens = { HomeActivity.class, AccountActivity.class, CarActivity.class,
                HistoryActivity.class, MoreActivity.class };
        for (int i = 0; i < tags.length; i++) {
            assertEquals(screens[i].getName(), shadowOf(shadowOf(host).getSpecByTag(tags[i]))
                    .getContentAsIntent().getComponent().getClassName());
        }
        ImageView home = main.findViewById(R.id.main_image_home);
        ImageView history = main.findViewById(R.id.main_image_history);
        // Right after launch the home icon shows its hover drawable.
        assertEquals(R.drawable.home_hover, shadowOf(home.getDrawable()).getCreatedFromResId());
        // Icons are tapped out of tab order, each through the window, and tabs holds the tab each
        // tap must select; for example, the first tap, on the more icon, selects 4.
        int[] icons = { R.id.main_image_more, R.id.main_image_account, R.id.main_image_cart,
                R.id.main_image_home, R.id.main_image_history };
        int[] tabs = { 4, 1, 2, 0, 3 };
        for (int i = 0; i < icons.length; i++) {
            TestSupport.tap(main.findViewById(icons[i]));
            assertEquals(tabs[i], host.getCurrentTab());
        }
        // After the last tap, on the history icon, that icon is expected to show myaccount_hover
        // and home to be back to home_normal.
        assertEquals(R.drawable.myaccount_hover, shadowOf(history.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.home_normal, shadowOf(home.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void badgeShowsCartQuantityAndHidesAtZero() {
        MainActivity empty = launch();
        // With an empty cart table the badge is GONE rather than showing 0.
        assertEquals(View.GONE, badge(empty).getVisibility());
        TestSupport.saveToCart(TestSupport.product("7", "EN-7", "$10.00", "1", 3));
        TestSupport.saveToCart(TestSupport.product("8", "EN-8", "$10.00", "1", 2));
        // A second activity is launched after the two lines are saved, and the badge must sum
        // their quantities, 3 + 2 = 5, not count the lines.
        MainActivity main = launch();
        assertEquals(View.VISIBLE, badge(main).getVisibility());
        assertEquals("5", badge(main).getText().toString());
    }

    @Test
    public void accountTabWhenSignedInOpensOrders() {
        MainActivity main = launch();
        // Being signed in is just the useremail key in the userInfo preferences, written after
        // launch, so the click must see a value set after the activity started.
        main.getSharedPreferences("userInfo", 0).edit().putString("useremail", "a@b.c").commit();
        // performClick skips layout and hit testing, unlike TestSupport.tap; when signed in, the
        // click is expected to start SignSuccessActivity.
        main.findViewById(R.id.main_image_account).performClick();
        assertEquals(SignSuccessActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnAnotherTabGoesHome() {
        MainActivity main = launch();
        // Called on the class, it acts on the tab bar launched above and moves it to tab 4, the
        // more tab.
        MainActivity.IntentActivity(4);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Back goes straight to onKeyDown of a separately built MoreActivity; the assertion reads
        // the tab bar, which must return to tab 0.
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, main.getTabHost().getCurrentTab());
    }

    @Test
    public void backTwiceOnHomeClosesTheScreens() {
        TestSupport.chooseCountry("United States", "USD");
        launch();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivityController<MoreActivity> other = Robolectric.buildActivity(MoreActivity.class).setup();
        // Only activities registered in Country.listActivity are expected to close with home, so
        // the other screen is added by hand.
        Country.listActivity.add(other.get());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only warns with a toast and leaves home running.
        assertEquals("Press again to exit APP", ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second press finishes home and every activity in Country.listActivity.
        assertTrue(home.isFinishing());
        assertTrue(other.get().isFinishing());
    }
}
