/*
 * Static helpers that act on the running game activity through Main.app: one opens a mail composer
 * whose subject carries the app version code, and the other posts the privacy dialog onto the UI
 * thread.
 */
package com.norrolix;

import android.content.Intent;
import android.net.Uri;

import com.norrolix.cookingmadness.Main;
import com.brilano.zensdk.ZenSDK;

public class ZNativeUtil {
	
	private final static String TAG = "ZNativeUtil";
	
	private static Main getGameActivity(){
		return Main.app;
	}
	
	// Native call to send an email
    public final static void sendEmail(String toAdress, String subject,
            String content) {
         try {
           
             Uri uri = Uri.parse("mailto:"
                     + toAdress);
          
             Intent intent = new Intent(Intent.ACTION_VIEW, uri);
             // The version code is appended to the subject; for example, subject "Help" and
             // versionCode 42 give "Help(Android 42)".
             intent.putExtra(Intent.EXTRA_SUBJECT, subject+"(Android "+getGameActivity().getPackageManager().getPackageInfo(getGameActivity().getPackageName(), 0).versionCode+")");
             intent.putExtra(Intent.EXTRA_TEXT, content);
             
         
             getGameActivity().startActivity(intent);
         } catch (Exception e) {
             e.printStackTrace();
         }
     }
    
    public static void showNativePrivacy(final String title,final String dialogContent, final String btnLeft, 
    		final String agreementLink, final String btnMiddle, final String btnRight) {
    	// showGDPRDialog builds and shows views, so it is handed to ZenSDK.AsyncRunOnUiThread
    	// instead of running on the calling thread.
    	ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				getGameActivity().showGDPRDialog(title, dialogContent, btnLeft, agreementLink, btnMiddle, btnRight);
			}
		});
    }
}
