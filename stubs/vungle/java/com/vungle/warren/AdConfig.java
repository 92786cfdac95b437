/* Stand-in for the Vungle client SDK (com.vungle.warren): play options (none are used). */
package com.vungle.warren;

public class AdConfig {
    public AdConfig() {
    }
}
