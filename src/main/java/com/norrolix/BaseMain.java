/*
 * Serves as the game's Android activity base: on creation it reads sandbox mode from manifest
 * meta-data, registers tracking, payment, social and crash providers with ZenSDK, then starts the
 * script service and the native bridge. Each lifecycle callback forwards to ZenSDK after the
 * superclass call, and onDestroy ends with Cocos2dxHelper.terminateProcess. View intents and
 * local-notification extras are turned into JSON during onResume and passed to WTCJNIBridge on the
 * GL thread. A static reference to the last created instance backs getInstance, and a static
 * Handler backs runOnJavaThread. Subclasses supply the payment configuration and isAmazon.
 */
package com.norrolix;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norrolix.cookingmadness.R;
import com.norrolix.jni.WTCJNIBridge;
import com.norrolix.localnotification.LocalNotification;
import com.norrolix.log.MyLog;
import com.zenjoy.libzensdkjs.JSZenSystemService;
import com.brilano.crash.ICrashProvider;
import com.brilano.crash.ZenCrashBugly;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.facebook.ZenSocialSDKAdapterConfigFacebook;
import com.brilano.social.facebook.ZenSocialSDKFacebook;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMain extends Cocos2dxActivity implements ZenGameListener {
	/**
	 * Set in onCreate, so getInstance returns null before the first activity is created and the
	 * newest one afterwards.
	 */
	private static Cocos2dxActivity mActivity;
	private static String TAG="CookingMadness Activity";
	/**
	 * Created when the class loads, so it is bound to the Looper of the thread that first loads
	 * BaseMain; every runnable posted through runOnJavaThread runs there.
	 */
	static Handler mHandler = new Handler();
	public static Cocos2dxActivity getInstance(){
		return mActivity;
	}
	//gdpr
	private MaterialDialog gdprDialog;
	private String adjustAppToken = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=this;

		// The flag bit is non-zero only for builds marked debuggable in the manifest; that result
		// is passed to MyLog.setDebuggable.
		MyLog.setDebuggable((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)));
		MyLog.i(TAG,"=====onCreate()");
		
		// '初始化本地消息推送数据
		LocalNotification.initNotification();
		
		// Read once here and reused for the tracking providers and the notice dialog below;
		// createCrashProviders reads the manifest value again on its own.
		boolean sandboxEnabled = isInSandBoxMode();
		
		// Every provider list is added after Initialize and before the saved state is forwarded
		// through ZenSDK.onCreate.
		ZenSDK.Initialize(this, this, this);
		ZenSDK.AddTrackingProviders(createTrackingProviders(sandboxEnabled));
		ZenSDK.AddPaymentChannelsFromConfig(CreateZenPaymentChannelManagerConfig());
		ZenSDK.AddSocialManagers(this.CreateSocialAdapter());
		ZenSDK.AddCrashChannels(createCrashProviders());
		
		// Delegate implement
		ZenSDK.onCreate(savedInstanceState);
		JSZenSystemService.init(this);
		WTCJNIBridge.initialize(this);

        // An informational dialog with a plain OK button; a null listener only closes it, and it
        // may also be cancelled.
        if (sandboxEnabled) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Adjust is in SandBox");
            builder.setPositiveButton("OK", null);
            builder.setCancelable(true);
            builder.create().show();
        }
        
		// Shown on debuggable builds in addition to the sandbox dialog, so both can appear at
		// start.
		if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage("Deubg Flag is true");
			builder.setPositiveButton("OK", null);
			builder.setCancelable(true);
			builder.create().show();			
		}
		

	}
	@Override
	protected void onStart() {
		super.onStart();
		ZenSDK.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		ZenSDK.onResume();
		// getIntent returns the intent stored by onNewIntent, so a link that arrives while the
		// activity is alive is handled here. The handled intent is then replaced, so a later resume
		// without a new intent sends nothing again.
		onDeepLinkReceived(getIntent());
		onLocalNotificationReceived(getIntent());
		setIntent(new Intent());
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Delegate implements
		ZenSDK.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// Delegate implements
		ZenSDK.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Delegate implements
		ZenSDK.onDestory();

		// Runs after ZenSDK has been told of the destruction, so the SDK gets its callback before
		// the process is terminated.
		Cocos2dxHelper.terminateProcess();
	}

	@Override
	protected void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// Back handling is left entirely to ZenSDK; the superclass handler, which would finish the
		// activity, is not called.
		ZenSDK.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// A returned ACTION_VIEW intent with a data URI is treated as a deep link first; the
		// result is then forwarded to ZenSDK in every case.
		handleOpenURL(data);
		ZenSDK.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private ITrackingProvider tryCreateAdjustTrackingProvider(boolean sandboxEnabled) {
		// Event tokens come from Config.adjustEventTokens.
		return new AdjustTrackingProvider(this, Config.adjustEventTokens);
	}

	private List<ITrackingProvider> createTrackingProviders(boolean sandboxEnabled) {
		// Holds at most one provider, the Adjust one, when it is non-null.
		List<ITrackingProvider> trackingProviders = new ArrayList<ITrackingProvider>();

		ITrackingProvider adjustProvider = tryCreateAdjustTrackingProvider(sandboxEnabled);
		if (adjustProvider != null) {
			trackingProviders.add(adjustProvider);
		}
		return trackingProviders;
	}

	/**
	 * Called once from onCreate; each subclass decides the payment channels.
	 */
	protected abstract ZenPaymentChannelManagerConfig CreateZenPaymentChannelManagerConfig();

	private List<ZenSocialSDKAdapter> CreateSocialAdapter(){
		List<ZenSocialSDKAdapter> managers= new ArrayList<ZenSocialSDKAdapter>();
		// A single Facebook adapter is initialised with a default config and this activity before
		// the list is handed to ZenSDK.
		ZenSocialSDKAdapter facebook = new ZenSocialSDKFacebook();
		ZenSocialSDKAdapterConfigFacebook facebookConfig = new ZenSocialSDKAdapterConfigFacebook();
		facebook.init(facebookConfig, this);
		managers.add(facebook);
		return managers;
	}
	private List<ICrashProvider> createCrashProviders() {
		List<ICrashProvider> crashProviders =  new ArrayList<ICrashProvider>();
		ZenCrashBugly bugly = new ZenCrashBugly();
		// The Bugly app id comes from the string resource bugly_id, and the sandbox flag is read
		// again from the manifest.
		bugly.initAppId(getString(R.string.bugly_id), this, isInSandBoxMode());
		crashProviders.add(bugly);

		return crashProviders;
	}

	public abstract boolean isAmazon();

	
	private boolean isInSandBoxMode() {
		String gameEnvironmentString = getManifestMetaDataString("GameEnvironment");
		MyLog.d(TAG, "Game environment is: " + gameEnvironmentString);
		// True only for the exact value "sandbox"; a missing key or bundle yields null, and
		// calling equals on the literal then gives false.
		return "sandbox".equals(gameEnvironmentString);
	}

	private String getManifestMetaDataString(String key) {
		String metaDataString = null;
		try {
			// GET_META_DATA is required for ai.metaData to be filled in.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// A null metaData bundle raises the NullPointerException caught below; a key that is
			// absent or not a string gives null.
			metaDataString = bundle.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.d(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			MyLog.d(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}

		return metaDataString;
	}
	
	// Builds an object of the class named by "class" and sets its public fields from the other keys
    protected Object createObjectFromJson(JSONObject json) {
        try {
            // The "class" value must be a fully qualified class name, and that class needs an
            // accessible no-argument constructor for newInstance.
            Object rst = Class.forName((String) json.get("class")).newInstance(); //this is the $packageName.$class
            Class clz = rst.getClass();

            for (Iterator<String> i = json.keys(); i.hasNext();) {
                String k = i.next();
                if (k.equals("class")) {
                    continue;
                }
                Object v = json.get(k);

                // getField finds only public fields, including inherited ones. For example,
                // {"class":"a.B","count":3} sets the public field count of a new a.B to 3. An
                // unknown key, a missing class or a value whose type the field cannot take makes
                // the whole call return null.
                Field field = clz.getField(k);
                field.set(rst, v);
            }

            return rst;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
	}

	  public static String androidId() {
	        ContentResolver resolver = BaseMain.getContext()
	                .getContentResolver();
	          // Reads the device's ANDROID_ID through the content resolver of the Cocos2dx
	          // context.
	          return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
	    }
	
	static {
		// Loads libgame.so when the class is initialised, before any instance exists, so the
		// native side is in place for the JNI bridge.
		System.loadLibrary("game");
	}	 
   @Override
	public void runOnJavaThread(final Runnable runnable) {
	   // Runs the task on mHandler's thread, not on the caller's thread.
	   mHandler.post(runnable );
   }
   
   /**
    * --深度连接获取
    * @param intent
    * @return
    */
	private boolean onDeepLinkReceived(final Intent intent) {
        if (handleOpenURL(intent)) {
            return true;
        }
        return false;
    }
    
    /**
     * Public because onActivityResult uses it too; only ACTION_VIEW intents reach the URI
     * handling.
     */
    public boolean handleOpenURL(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            return false;
        } 
        return handleOpenURLUri(intent.getData());
    }
    
    private boolean handleOpenURLUri(final Uri uri) {
    	
        if (uri == null) {
            return false;
        }
        
        final Set<String> queryNames = uri.getQueryParameterNames();
        final JSONObject jsonObject = new JSONObject();
        for (String queryName : queryNames) {
            try 
            {
            	jsonObject.put(queryName, uri.getQueryParameter(queryName));
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final String valueRK = uri.getQueryParameter("rk");
        
        // Both native calls are made on the GL thread; this method returns true for any non-null
        // URI, even one without a query.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i("BaseMain", "runOnGLThread");
                // The reward-key call is made only when rk is present and non-empty.
                if(valueRK != null && valueRK.length() > 0)
                	WTCJNIBridge.openAppByRewardKey(valueRK);
                if(jsonObject.toString().length() > 0)
                	WTCJNIBridge.setUrlParameters(jsonObject.toString());
            }
        });
        return true;
    }
    
   /**
    * 获取推送消息
    * @param intent
    */
    private void onLocalNotificationReceived(Intent intent) {
        // Local notification data travels in a Bundle extra under the key "local"; intents without
        // it are ignored.
        Bundle bundle = intent.getBundleExtra("local");
        if (bundle != null) {
            handleLocalPush(bundle);
        }
    }
    
    private boolean handleLocalPush(final Bundle bundle) {
        Log.d(TAG, "bundle==" + bundle.toString());
        final JSONObject jsonObject = new JSONObject();
        
        Set<String> set = bundle.keySet();
        for (String key : set) {
            try {
                // getString returns null for values that are not strings, and put with a null
                // value removes the key, so such entries are left out of the JSON.
                jsonObject.put(key, bundle.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The JSON is built on the calling thread and only read inside the GL-thread task.
                WTCJNIBridge.onGetLocalNotification(jsonObject.toString());
            }
        });
        return true;
    }
    
    /**
     * Returns silently if any of the first five texts is null; btnRight is optional. The dialog is
     * built on the first call and cached, so later calls show it again with the first call's
     * texts, and a call made while it is showing does nothing.
     */
    public void showGDPRDialog(final String title,final String dialogContent, final String btnLeft, 
    		final String agreementLink, final String btnMiddle, final String btnRight){
        if (title == null || dialogContent == null || btnLeft == null || agreementLink == null
             || btnMiddle == null) {
            return;
        }

        if (gdprDialog != null && gdprDialog.isShowing()) {
            return;
        }
        
        if (gdprDialog == null) {
        	// autoDismiss(false) stops the buttons from closing the dialog on their own, and
        	// cancelable(false) blocks outside taps and back, so only the neutral and negative
        	// buttons close it.
        	MaterialDialog.Builder gdprDialogBuilder = new MaterialDialog.Builder(this)
                .backgroundColorRes(R.color.white)
                .autoDismiss(false)
                .titleGravity(GravityEnum.CENTER)
                .title(title) //加载或显示字符串
                .titleColorRes(R.color.common_gray_83) //加载或显示颜色
                .content(dialogContent)
                .contentColorRes(R.color.common_gray_83)
                .positiveColorRes(R.color.common_gray_83)
                .positiveText(btnLeft)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    	// The script side is told before the link opens; the dialog stays up
                    	// underneath, so the user still has to choose after returning.
                    	ZenSDK.SendJsEvent("game.privacy.open.url", "{}");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(agreementLink));
                        startActivity(intent);
                    }
                })
                .neutralText(btnMiddle)
                .neutralColorRes(R.color.common_green)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    	ZenSDK.SendJsEvent("game.privacy.accepted", "{}");
                        gdprDialog.dismiss();
                    }
                }).cancelable(false); //设置是否可以点击dialog 外部的界面取消dialog

            // A blank or whitespace-only btnRight, such as "  ", gives a dialog with only two
            // buttons.
            if ((btnRight != null) && !("".equals(btnRight.trim()))) {
                gdprDialogBuilder.negativeText(btnRight).negativeColorRes(R.color.common_gray_83)
                 .onNegative(new MaterialDialog.SingleButtonCallback() {
                     @Override
                     public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                     	ZenSDK.SendJsEvent("game.privacy.cancel", "{}");
                         gdprDialog.dismiss();
                     }
                 });
            }

            gdprDialog = gdprDialogBuilder.build();
        }
        gdprDialog.show();
    }
    
	
}
