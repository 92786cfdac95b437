/* Stand-in for the Millennial Media / AOL client SDK (com.millennialmedia): the app's site id holder. */
package com.millennialmedia;

public class AppInfo {
    private String m_siteId;

    public AppInfo() {
    }

    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }

    String getSiteId() {
        return m_siteId;
    }
}
