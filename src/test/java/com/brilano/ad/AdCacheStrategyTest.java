package com.brilano.ad;

import static org.junit.Assert.assertEquals;

import com.brilano.zensdk.ZenSDK;
import com.google.android.gms.ads.StandInControl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How a channel with floors loads its units under each cache strategy (AdMob units a, b, c; a the most valuable). */
public class AdCacheStrategyTest extends NativeAdTestBase {
    private static final String[] UNITS = {"a", "b", "c"};

    private static ZenSDKAdChannel admob(int strategy, String unitsConfigs, String cacheConfigs) {
        ZenSDK.initAdmob(UNITS, strategy, unitsConfigs, "", "", cacheConfigs);
        gameCalls();
        ZenSDKAdChannel channel = ZenAdManager.getInstance().getAdChannel("admob");
        channel.loadAd();
        return channel;
    }

    /** The game calls since the last look, as "try a", "ok a", "fail a". */
    private static List<String> loads() {
        List<String> loads = new ArrayList<String>();
        for (String call : gameCalls()) {
            String[] words = call.replaceAll("[(),]", " ").trim().split(" +");
            String kind = words[0].equals("onTryLoadAd") ? "try " : words[0].equals("onLoadAdSucceeded") ? "ok "
                    : words[0].equals("onLoadAdFailed") ? "fail " : null;
            if (kind != null) loads.add(kind + words[2]);
        }
        return loads;
    }

    @Test
    public void synchronousLoadsOneUnitAtATimeRetriesThenMovesOnAndStopsAfterOneRound() {
        admob(0, "[{\"interval\":2,\"count\":2}]", "");
        assertEquals(Arrays.asList("try a"), loads());
        pass(1000);
        // Each success starts the next unit before the game hears of it.
        assertEquals(Arrays.asList("try b", "ok a", "try c", "ok b", "ok c"), loads());

        StandInControl.fill = false;
        ZenAdManager.getInstance().getAdChannel("admob").reloadAd();
        pass(1500);
        assertEquals(Arrays.asList("try a", "fail a"), loads());
        // The second attempt of a after its 2 s; b and c have one attempt each; the chain ends back at a.
        pass(10000);
        assertEquals(Arrays.asList("try a", "try b", "fail a", "try c", "fail b", "fail c"), loads());
    }

    @Test
    public void synchronousWrapsRoundButOnceRoundEndsAfterTheLastUnit() throws Exception {
        for (int strategy : new int[]{0, 5}) {
            freshAds();
            ZenSDKAdChannel channel = admob(strategy, "", "");
            pass(100);
            // a is shown while b loads; a is dismissed while c loads.
            channel.showAd(1);
            pass(1000);
            assertEquals(strategy == 0 ? Arrays.asList("try a", "try b", "ok a", "try c", "ok b", "try a", "ok c", "ok a")
                    : Arrays.asList("try a", "try b", "ok a", "try c", "ok b", "ok c"), loads());
        }
    }

    @Test
    public void asyncWithConfigLoadsAllAtOnceAndRetriesEachUnitByItsConfig() throws Exception {
        // An unknown int keeps the strategy the channel has, this one (the default).
        for (int strategy : new int[]{4, 9}) {
            freshAds();
            StandInControl.fill = false;
            admob(strategy, "[{\"interval\":1,\"count\":2},{\"interval\":3,\"count\":2},{\"interval\":1,\"count\":1}]", "");
            pass(500);
            assertEquals(Arrays.asList("try a", "try b", "try c", "fail a", "fail b", "fail c"), loads());
            pass(1000);
            assertEquals(Arrays.asList("try a", "fail a"), loads());
            pass(2000);
            assertEquals(Arrays.asList("try b", "fail b"), loads());
            pass(10000);
            assertEquals(Arrays.asList(), loads());
        }
    }

    @Test
    public void asyncOnceAsWholeLoadsAllOnceAndIgnoresRequestsWhileLoading() {
        StandInControl.fill = false;
        ZenSDKAdChannel channel = admob(3, "[{\"interval\":1,\"count\":3}]", "");
        channel.loadAd();
        pass(5000);
        assertEquals(Arrays.asList("try a", "try b", "try c", "fail a", "fail b", "fail c"), loads());
        StandInControl.fill = true;
        channel.loadAd();
        pass(500);
        assertEquals(Arrays.asList("try a", "try b", "try c", "ok a", "ok b", "ok c"), loads());
    }

    @Test
    public void cacheWithConfigRunsRoundsUntilAnAdLoads() {
        StandInControl.fill = false;
        admob(6, "", "{\"roundNum\":3,\"interval\":5}");
        pass(4000);
        assertEquals(Arrays.asList("try a", "try b", "try c", "fail a", "fail b", "fail c"), loads());
        StandInControl.fill = true;
        pass(1500);
        assertEquals(Arrays.asList("try a", "try b", "try c", "ok a", "ok b", "ok c"), loads());
        pass(20000);
        assertEquals(Arrays.asList(), loads());
    }

    @Test
    public void badConfigsGiveTheDefaultsAndTheDefaultUnitComesLast() {
        StandInControl.fill = false;
        ZenSDK.initAdmob(UNITS, 6, "oops", "d", "{bad", "x");
        ZenSDKAdChannel channel = ZenAdManager.getInstance().getAdChannel("admob");
        assertEquals(Arrays.asList("a", "b", "c", "d"), channel.getUnloadedAdUnitIds());
        gameCalls();
        channel.loadAd();
        // One round and one attempt per unit.
        pass(120000);
        assertEquals(Arrays.asList("try a", "try b", "try c", "try d", "fail a", "fail b", "fail c", "fail d"), loads());
    }
}
