package app.bridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;

/** J33: a product's help page: the manual check on the server, links, requests and scene triggers. */
public class ManualTest extends MoreTabHarness {

    @Test
    public void helpPageLinksToTheManualAndListsTheSceneTriggers() {
        // Car 101: the server has its manual.
        saveCar(1.2f);
        openHelp();
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Alpha\nRoadster\n2.0 TFSI", "Software: ", "v1.2",
                "Scene triggers: ", "Mounting and operation")));

        tapRow("FAQ");
        assertEquals("https://www.vendorone.example/en/faq", browsed());
        tapRow("Mounting and operation");
        assertEquals("https://www.vendortwo.example/manual/view.php?carid=101&language=en&label=mx", browsed());

        tapRow("Scene triggers: ");
        assertTrue(current() instanceof SceneTriggersPage);
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Horn", "Window", "Possible scene usage")));
    }

    /** Without a manual on the server, or without car software, the rows ask for them by e-mail. */
    @Test
    public void missingManualAndSoftwareAreRequested() throws Exception {
        // Car 102 (no manual on the server), without car software (version 0).
        saveCar("102", 0f);
        openHelp();
        assertTrue(texts().toString(), texts().contains("Request"));
        waitUntil(() -> viewWithText("Mounting and operation: Request") != null, 10000);

        tapRow("Mounting and operation: Request");
        assertEquals("Request Manual", mailed().getStringExtra(Intent.EXTRA_SUBJECT));
        tapRow("Software: ");
        assertEquals("Request car software", mailed().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** More, the product, its Manuals row; the server is asked about the manual on the way. */
    private void openHelp() {
        openMore();
        tapRow("Active Sound");
        tapRow("Manuals");
        assertTrue(current() instanceof ManualFragment);
    }

    private String browsed() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private Intent mailed() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
