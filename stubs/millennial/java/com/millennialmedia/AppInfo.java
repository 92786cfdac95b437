/* Stand-in for the Millennial Media / AOL client SDK (com.millennialmedia): the app info, given to MMSDK. */
package com.millennialmedia;

public class AppInfo {
    public AppInfo() {
    }

    public void setSiteId(String siteId) {
    }
}
