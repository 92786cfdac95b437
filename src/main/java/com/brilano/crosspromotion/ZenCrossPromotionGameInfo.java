package com.brilano.crosspromotion;

/**
 * A promoted game, as the game fills it for the cross-promotion dialogs.
 */
public class ZenCrossPromotionGameInfo {
    public String name;
    public String iconUrl;
    public String link;
}
