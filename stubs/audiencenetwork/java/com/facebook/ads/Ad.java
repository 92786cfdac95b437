/* Stand-in for the Facebook Audience Network client SDK (com.facebook.ads): the Ad interface. */
package com.facebook.ads;

/** An ad object; passed back to listeners. */
public interface Ad {
}
