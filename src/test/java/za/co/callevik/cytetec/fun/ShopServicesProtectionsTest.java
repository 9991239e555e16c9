/*
 * Buys a service and a protection with eggs through the shop's own buttons. It checks the stored
 * licences, the rows' owned markers and the header against the server's charge. Tabs are switched
 * by reading the binding's tab views through reflection. Rows are found by their name text inside
 * the most recently added fragment, so a lookup is only valid after its tab has been tapped.
 */
package za.co.callevik.cytetec.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.databinding.FarmerTabsBinding;
import app.farm.model.ProductLicense;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

public class ShopServicesProtectionsTest extends FunTestBase {

    /** A tab of the shop (its view is kept only by the binding). */
    private static View tab(ShopActivity shop, String name) {
        // Reads ShopActivity's private binding field, then the named field of FarmerTabsBinding on
        // it. A renamed field surfaces as an AssertionError, so the test fails instead of skipping
        // the tap.
        try {
            java.lang.reflect.Field f = ShopActivity.class.getDeclaredField("binding");
            f.setAccessible(true);
            java.lang.reflect.Field t = FarmerTabsBinding.class.getDeclaredField(name);
            t.setAccessible(true);
            return (View) t.get(f.get(shop));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The service or protection row of the shown tab whose name is the given text. */
    private View row(ShopActivity shop, int name) {
        // The last fragment in the manager is taken as the shown tab. From each view carrying the
        // name, it climbs parents toward the root and returns the first ancestor that holds a buy
        // view.
        java.util.List<androidx.fragment.app.Fragment> shown = shop.getSupportFragmentManager().getFragments();
        ViewGroup root = (ViewGroup) shown.get(shown.size() - 1).getView();
        java.util.ArrayList<View> buttons = new java.util.ArrayList<>();
        root.findViewsWithText(buttons, shop.getString(name), View.FIND_VIEWS_WITH_TEXT);
        for (View v : buttons) {
            for (View up = v; up != root; up = (View) up.getParent()) {
                if (up.findViewById(R.id.buy) != null) return up;
            }
        }
        throw new AssertionError("no row " + shop.getString(name) + " in " + texts(root));
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The shop's tutorial reads plainly; two days of insurance (services tab, 10 eggs a day, its count
     * set with the more and less controls) and water (protections tab, the farm's value, its 4 plots, x $1) bought
     * through the buttons, the header charged as the server charges; the walls row names its walls.
     */
    @Test
    public void buyServiceAndProtectionWithEggs() throws Exception {
        enterGame();
        app.realm.migrations.AppPrefs.InteractiveTutorial.setInteractiveTutorialStep(context, 1000);
        ShopActivity shop = open(ShopActivity.class, new Intent(context, ShopActivity.class).putExtra("EXTRA_TAB", 2));
        // The server's credits before any purchase are the base for the header checks below.
        int eggs = server.world().funState(token()).optInt("credits");
        CharSequence tutorial = ((android.widget.TextView) shop.findViewById(R.id.tutorial_text)).getText();
        assertTrue(tutorial.toString(), tutorial.toString().startsWith("Welcome to the shop!"));

        tap(tab(shop, "servicesTab"));
        row(shop, R.string.freezer);
        View insurance = row(shop, R.string.insurance);
        assertEquals(4, ((ViewGroup) insurance.getParent()).getChildCount());   // manager, freezer, insurance and the walls
        assertEquals(shop.getString(R.string.buy), text(insurance, R.id.buy));
        assertTrue(((android.widget.ImageView) insurance.findViewById(R.id.more)).getDrawable() != null);
        // Cost follows the day count at 10 a day. One day is 10, two presses of more make three
        // days and 30, and one press of less leaves two days and 20, the amount the header check
        // expects taken.
        assertEquals("10", text(insurance, R.id.cost));
        tap(insurance.findViewById(R.id.more));
        tap(insurance.findViewById(R.id.more));
        assertEquals("30", text(insurance, R.id.cost));
        tap(insurance.findViewById(R.id.less));
        assertEquals("20", text(insurance, R.id.cost));
        tap(insurance.findViewById(R.id.buy));
        waitUntil("the insurance licence is stored", () -> ProductLicense.hasActiveLicense(5));
        ShadowLooper.idleMainLooper();
        // Two days are 172800 seconds; the 60 second slack covers time passed between the purchase
        // and this check.
        assertTrue("two days", app.realm.migrations.Database.PurchaseStore.get(5).getExpiryTime() > System.currentTimeMillis() / 1000 + 2 * 86400 - 60);
        waitUntil("the insurance row shows it owned", () -> row(shop, R.string.insurance).findViewById(R.id.enabled).getVisibility() == View.VISIBLE);
        // The first three texts of the shop are the header: cash is still 1000 and the eggs are 20
        // fewer.
        assertEquals(java.util.Arrays.asList(app.ui.ViewUtils.formatCurrency(1000), "0", String.valueOf(eggs - 20)), texts(shop).subList(0, 3));
        assertTrue(texts(row(shop, R.string.walls)).containsAll(java.util.Arrays.asList(
                shop.getString(R.string.wall_1), shop.getString(R.string.wall_2), shop.getString(R.string.wall_3))));

        tap(tab(shop, "protectionTab"));
        assertEquals(shop.getString(R.string.buy_protection_cost, 4), text(row(shop, R.string.scarecrow), R.id.cost));
        View water = row(shop, R.string.water);
        tap(water.findViewById(R.id.buy));
        // Water is paid in cash, not eggs: 1000 drops to 996 while the eggs stay at the earlier 20
        // fewer.
        waitUntil("the header shows the water's $4", () -> ProductLicense.hasActiveLicense(1) && texts(shop).subList(0, 3)
                .equals(java.util.Arrays.asList(app.ui.ViewUtils.formatCurrency(996), "0", String.valueOf(eggs - 20))));
        waitUntil("the water row shows its expiry", () -> row(shop, R.string.water).findViewById(R.id.expire).getVisibility() == View.VISIBLE);
    }
}
