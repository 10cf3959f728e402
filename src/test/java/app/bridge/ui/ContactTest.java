/*
 * Opens the About us screen for a saved car through the More tab and checks each contact and page
 * action by the intent or web page it produces. The phone and e-mail taps are read back from the
 * activity's started intents, in order. The Credits and News pages are checked through loadedPage,
 * which finishes the page load by hand and expects the web view to fade in.
 */
package app.bridge.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.player.MediaFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

/** J31: contact (dialer and e-mail), and the credits and news web pages. */
public class ContactTest extends MoreTabHarness {

    @Test
    public void contactDialsMailsAndOpensTheWebPages() {
        saveCar(1.2f);
        openMore();
        tapRow("About us");
        assertTrue(texts().containsAll(Arrays.asList("Example Company", "Example Street 1, 12345 Example City", "+1 555 0100", "support@vendor.example")));

        tap("+1 555 0100");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the plus sign and the digits of the shown number "+1 555 0100" reach the dial URI.
        assertEquals("tel:+15550100", dial.getDataString());

        tap("support@vendor.example");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in the chooser, so it is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tap("Credits");
        assertEquals("https://www.brand.example/archiv/credits/app-credits.html", loadedPage());

        // News is a row of the More menu, so the Credits page is popped first and the pop is given
        // time to finish.
        app().popToRootFragment();
        idle(1000);
        tapRow("News");
        assertEquals("https://www.company.example/en/news", loadedPage());
    }

    /** The address the web page on top loads (with JavaScript on); once it has loaded the page shows. */
    private String loadedPage() {
        WebView web = (WebView) ((MediaFragment) current()).contentView;
        ShadowWebView page = shadowOf(web);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(0f, web.getAlpha(), 0f);
        // Robolectric loads no real page, so the client's onPageFinished is called directly; the
        // alpha check before and after it shows that finishing the load is what reveals the view.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        idle(1000);
        assertEquals(1f, web.getAlpha(), 0f);
        return page.getLastLoadedUrl();
    }
}
