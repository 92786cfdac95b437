package com.torreno.ad;

/**
 * One loaded ad that can be shown by flag, with the name of the channel it belongs to (used by the eCPM show).
 */
public interface ZenShowAdProtocal {
    String getOwnedChannelName();

    void doShowAd(int flag);
}
