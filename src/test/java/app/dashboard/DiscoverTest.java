package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.player.YouTubeCardView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.AppHarness;

/** J17: the Discover tab: videos from the server, the product categories and the shop. */
public class DiscoverTest extends AppHarness {

    @Test
    public void discoverShowsTheServersVideosAndOpensTheProductAndShopPages() throws Exception {
        startApp();
        click("Home"); // closes the set-up intro, which lies over the tabs
        click("Discover");
        app.dashboard2.DashboardFragment discover = find(app.dashboard2.DashboardFragment.class);
        waitUntil(() -> videos(discover).size() == 2, 10000);
        assertEquals(Arrays.asList("aaaaaaaaaa1", "aaaaaaaaaa2"), videos(discover));

        tap("Air Suspension");
        assertEquals("https://www.partner-products.example/archiv/linklist/air-suspension-en.php", opened());
        discover.socialIconRow.getChildAt(2).performClick();
        assertEquals("https://www.vendor.example/shop", opened());
    }

    static List<String> videos(app.dashboard2.DashboardFragment discover) {
        List<String> ids = new ArrayList<>();
        for (View card : discover.carousel.getViews()) {
            ids.add(((YouTubeCardView) card).videoId);
        }
        return ids;
    }

    /** The page the app last asked the system to show. */
    String opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
