package com.brilano.zensdk;

/**
 * The app's package, as FetchPackageInfo hands it to the game.
 */
public class ZenPackageInfo {
    public String packageName;
    public String versionName;
    public int versionCode;
}
