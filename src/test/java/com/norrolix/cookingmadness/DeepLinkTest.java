/*
 * Sends view intents to the running Main the way a singleTop activity receives them, and checks
 * the calls the game gets. A link passes its reward key, when it has one, and then its query
 * parameters as a JSON object; only ACTION_VIEW intents count as links.
 */
package com.norrolix.cookingmadness;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class DeepLinkTest extends MainTestBase {
    @Test
    public void linkGivesTheRewardKeyAndItsParametersToTheGame() {
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("cookingmadness://open?rk=gift7&src=mail&src=other")));
        // The src parameter is repeated, and only its first value, "mail", appears in the JSON.
        assertEquals(Arrays.asList("openAppByRewardKey(gift7)", "setUrlParameters({\"rk\":\"gift7\",\"src\":\"mail\"})"),
                gameCalls());
        // The link is handled once: a later resume sends nothing again.
        main.pause().resume();
        assertEquals(Collections.emptyList(), gameCalls());
    }

    @Test
    public void linkWithoutRewardKeySendsOnlyTheParameters() {
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("cookingmadness://open")));
        // Without rk there is no openAppByRewardKey call, and an empty query still sends an empty
        // JSON object.
        assertEquals(Collections.singletonList("setUrlParameters({})"), gameCalls());
    }

    @Test
    public void anIntentThatIsNotViewIsNoLink() {
        deliver(new Intent(Intent.ACTION_MAIN, Uri.parse("cookingmadness://open?rk=x")));
        assertEquals(Collections.emptyList(), gameCalls());
    }
}
