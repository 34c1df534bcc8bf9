/*
 * Runs the app's ad surfaces on one root FrameLayout: banner layouts rotated by weighted random
 * pick, a cycle of cached icon images, an SDK-built banner and icon, a full-screen house ad with a
 * close button, and timed dialogs. init must run first, because it reads the display size, opens
 * the "preference" store and starts RefreshHandler, which calls process once a second unless the
 * paid flag is stored. The set* methods register layouts, weights and image links, and process
 * then rotates banners, builds SDK views once their callback has fired, cycles icons and builds
 * the house ad once its image exists. The public setCanShow* switches return early while noAdsFlag
 * or showingHouseAds is set. View changes are posted with runOnUiThread, and downloaded images are
 * kept in private files with their links in preferences, so the same links load from disk later.
 */
package com.galridex.toilets.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ad_stir.webview.AdstirWebView;
import com.galridex.toilets.MainData;
import com.galridex.toilets.R;
import com.galridex.toilets.engine.WebViewIcon;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import jp.co.zenledex.ad.sdk.EventSDK;
import jp.co.zenledex.ad.sdk.callback.CallBack;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AdsManager
{
	/**
	 * Indexed by the TYPE_ constants. A null entry means that type was never registered, and
	 * rotation skips it.
	 */
	private FrameLayout[] allAdsLayoutArray			= new FrameLayout[TYPE_COUNT];
	/**
	 * Rotation weight for each type, read only where the matching layout is non-null.
	 */
	private int[] allAdsFreqArray					= new int[TYPE_COUNT];
	private float bannerRotateTimeMs;
	
	/**
	 * Screen width in pixels divided by 320, used to size icons. It is static, so every instance
	 * shares it and each init rewrites it.
	 */
	private static float scale;
	private static DisplayMetrics m_displaymetrics 	= new DisplayMetrics();
	/**
	 * Banner period in ms. process sets the countdown back to this after each pick.
	 */
	private static int ROTATE_TIME 					= 30000;
	
	private FrameLayout iconAdsLayout				= null;
	private ImageView iconAdsView					= null;
	/**
	 * Icon slots, filled from a cache file or a download. An empty slot ends the icon cycle and
	 * wraps the index to 0.
	 */
	private Bitmap[] iconAdsImage					= new Bitmap[TYPE_COUNT];
	private Boolean[] loadingIconAdsImage			= new Boolean[TYPE_COUNT];
	private int iconAdsX;
	private int iconAdsY;
	private int iconAdsGravity;
	private String[] iconAdsLink					= new String[TYPE_COUNT];
	private final static String KEY_PAID            = "KEY_PAID";
	/**
	 * Icon period in ms. It is added to the countdown rather than assigned, so leftover time
	 * carries into the next period.
	 */
	private static int ICON_ROTATE_TIME				= 30000;
    private FrameLayout rootLayout;
    private Activity mainActivity;
    private int zenledexBannerId;           // Zenledex Banner ID
    private int zenledexIconId;             // Zenledex Icon ID
    private FrameLayout zenledexIconLayout;
    private int zenledexIconX;
    private int zenledexIconY;
    private int zenledexIconGravity;
    private int gravity;
    private static int TYPE_APPBANK					= 0;
    private static int TYPE_NEND					= 1;
    private static int TYPE_IMOBILE					= 2;
    private static int TYPE_ADMOB					= 3;
    private static int TYPE_APPC					= 4;
    private static int TYPE_ADWHIRL					= 5;
    private static int TYPE_WINGIT					= 6;
    private static int TYPE_AMOAD					= 7;
    private static int TYPE_ADMEDIATION				= 8;
    private static int TYPE_ZENLEDEX					= 9;
    private static int TYPE_SMART_MAD               = 10;
    private static int TYPE_ADSTIR                  = 11;
    /**
     * Length of every per-type array. Indices 12 to 14 have no named type.
     */
    private static int TYPE_COUNT					= 15;
    
    private FrameLayout currAdsLayout;
    /**
     * Set by the SDK callback and cleared by createZenledex once it has built the view, so each
     * successful initialize builds the view once.
     */
    private boolean initZenledexBanner;
    private boolean initZenledexIcon;
    /**
     * Once true, every setCanShow* call returns at once and process does nothing.
     */
    public boolean noAdsFlag;
    /**
     * Index last picked by randomRotateAds, or -1 before any pick. setGravity passes it to
     * setAdsGravity.
     */
    private int myCurrentAd;
    private boolean canShowBannerAds;
    private boolean canShowIconAds;
    private boolean canShowHouseAds;
    private boolean canShowZenledexIcon;
    
    public FrameLayout houseAdsLayout;
    public ImageView houseAdsView;
    private Button btn_Close;
    private int houseAdvBitmapWidth				= 0;
    private int displayWidth					= 0;
    private int houseAdvWidth					= 0;
    private int houseAdvBitmapHeight			= 0;
    private int displayHeight					= 0;
    private int houseAdvHeight					= 0;
    /**
     * The house ad fills 90% of the size that fits the screen.
     */
    private float houseAdvScale;
    private String houseAdsUrlLink;
    private float displayScale;
    private int houseAdsFreq;
    /**
     * True while the house ad is on screen. The icon, banner and SDK-icon switches ignore calls
     * until hideHouseAds clears it.
     */
    private boolean showingHouseAds;
    /**
     * Set when the house ad is shown and cleared on the first click, so detectedHouseAds opens the
     * link only once per showing.
     */
    private long houseAdsShowTime;
    /**
     * Starts at 0 in init, so the first eligible setCanShowHouseAds call always passes the
     * interval check.
     */
    private long houseAdsLastTime;
    /**
     * Close button side before scaling by houseAdvScale and displayScale.
     */
    private static int BTN_CLOSE_SIZE			= 50;
    private static String HOUSE_ADS_LAST_TIME	= "HOUSE_ADS_LAST_TIME";
    private Bitmap houseAdsImage;
    
    private SharedPreferences preference;
    private SharedPreferences.Editor edit;
    
    private boolean canShowDialogAds;
    private String dialogAdsText;
    private String dialogAdsLink;
    private int dialogAdsFreq;
    private static String DIALOG_LAST_TIMER		= "DIALOG_LAST_TIMER";
    private static String DIALOG_LAST_TIMER_FB	= "DIALOG_LAST_TIMER_FB";
    
    /**
     * Index of the next icon slot to show.
     */
    private int iconAds;
    /**
     * Index of the slot on screen. The icon click handler opens this slot's link.
     */
    private int thisiconAds;
    
    private RefreshHandler mRedrawHandler;
    private float iconRotateTimeMs;
    
    /**
     * Bound that nextIconAds uses when it wraps. The caller sets it, and it is 0 until then.
     */
    public int iconAdsCount;
    
    private int PLAYHAVEN_LIMIT					= 7;
    private int myPlayHavenCount				= 0;
    private String myPlayHavenToken				= "";
    private String myPlayHavenSecret			= "";
    
    public WebViewIcon webViewIcon;
    
    /**
     * Drives the whole manager: each message checks the paid flag, advances process by one second
     * and queues the next message, so the loop runs as long as the handler does.
     */
    class RefreshHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg) 
		{	
			// Check Purchase
			if(preference.getBoolean(KEY_PAID, false) == true)
			{
				disableAds();
			}
			else
			{
		    	// Each tick advances the timers by a fixed 1000 ms, however long the tick really
		    	// took.
		    	process(1000.0f);
	    	}
	        sleep(1000);
		}
		
		public void sleep(long delayMillis) 
		{
	        // Dropping any pending message keeps only one tick queued, even though both init and
	        // handleMessage call sleep.
	        this.removeMessages(0);
	        sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	
    /**
     * Must be called before any other method, because preference, mainActivity, rootLayout and the
     * display size all come from here. The first tick arrives about 1000 ms later.
     */
    public void init(FrameLayout fLayout, Activity act)
    {
    	noAdsFlag = false;
    	rootLayout = fLayout;
    	for(int i = 0; i < TYPE_COUNT; i++)
    	{
    		loadingIconAdsImage[i] = false;
    	}
    	
    	iconAds = 0;
    	iconAdsX = 0;
    	iconAdsY = 0;
    	iconAdsGravity = Gravity.TOP;
        
        zenledexIconX = 0;
        zenledexIconY = 0;
        zenledexIconGravity = Gravity.TOP;
        
    	gravity = Gravity.BOTTOM;
    	
    	// -1 means no banner has been picked yet.
    	myCurrentAd = -1;
    	
    	canShowBannerAds = false;
    	canShowIconAds = false;
    	canShowHouseAds = false;
    	canShowZenledexIcon = false;
    	
    	houseAdvBitmapWidth			= 0;
        displayWidth				= 0;
        houseAdvWidth				= 0;
        houseAdvBitmapHeight		= 0;
        displayHeight				= 0;
        houseAdvHeight				= 0;
        mainActivity = act;
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(m_displaymetrics);
		// Example: a 720-pixel-wide screen gives scale 2.25, so a 50-unit icon is 112 pixels
		// square.
		scale = m_displaymetrics.widthPixels / 320.0f;
		displayWidth			    = m_displaymetrics.widthPixels;
        displayHeight			    = m_displaymetrics.heightPixels;
    	
    	// Holds all persisted state: cached image and link URLs, the last-shown times and the paid
    	// flag.
    	preference					= mainActivity.getSharedPreferences("preference", Context.MODE_PRIVATE);
        displayScale				= 0.0f;
        houseAdsImage				= null;
        houseAdvScale				= 0.9f;
        houseAdsFreq				= 0;
        houseAdsShowTime			= 0;
        houseAdsLastTime			= 0;
        canShowDialogAds			= false;
        dialogAdsText				= "";
        dialogAdsLink				= "";
        dialogAdsFreq				= 0;
        
        // The no-argument Handler constructor binds to the Looper of the thread running init, so
        // init needs a thread with a Looper, and process runs on that thread.
        mRedrawHandler = new RefreshHandler();
		mRedrawHandler.sleep(1000);
		
		webViewIcon = new WebViewIcon(act);
		webViewIcon.init(fLayout, act);
		webViewIcon.setGravity(Gravity.BOTTOM);
		webViewIcon.hide();
    }
    
    /**
     * Puts v in the type's layout at the current gravity, centred horizontally, and attaches that
     * layout to the root hidden. The caller must store allAdsLayoutArray[index] first. Rotation
     * makes the layout visible later.
     */
    private void addView(int index, View v)
    {
    	FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    	tParams.gravity = gravity | Gravity.CENTER_HORIZONTAL;
    	allAdsLayoutArray[index].addView(v, tParams);
        
        rootLayout.addView(allAdsLayoutArray[index]);
        allAdsLayoutArray[index].setVisibility(View.INVISIBLE);
    }
    
    /**
     * Full-size container anchored at the current gravity. It also replaces mainActivity with the
     * given activity.
     */
    private FrameLayout createFrameLayout(Activity activity)
    {
    	mainActivity = activity;
    	FrameLayout fLayout = new FrameLayout(activity);
    	FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        flParams.gravity = gravity;
        fLayout.setLayoutParams(flParams);
    	return fLayout;
    }
    
    private FrameLayout createFrameLayoutIMobile(Activity activity)
    {
    	mainActivity = activity;
    	FrameLayout fLayout = new FrameLayout(activity);
    	FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flParams.gravity = gravity;
        fLayout.setLayoutParams(flParams);
    	return fLayout;
    }
    
    /**
     * This setter and the other empty ones below register nothing, so their types never enter
     * rotation.
     */
    public void setAppbank(Activity activity, String apikey, String spotid, int freq){}

    public void setNend(Activity activity, String apikey, String spotid, int freq){}

    public void setIMobile(Activity activity, int publisherID, int mediaID, int spotID, int freq){}

    /**
     * Only the layout and weight are registered. No ad view is added to this layout.
     */
    public void setAdmob(Activity activity, String publisherID, int freq)
    {
    	allAdsLayoutArray[TYPE_ADMOB] = createFrameLayout(activity);
    	allAdsFreqArray[TYPE_ADMOB] = freq;
    }

    public void setAppc(Activity activity, String mediakey, int freq){}
    
    public void setAdwhirl(Activity activity, String adwhirlKey, int freq){}

    public void setWingIt(Activity activity, String wingItId, int freq){}

    public void setAmoad(Activity activity, String amoadID, int freq){}
    
    /**
     * Builds a smart-size banner, anchors it at the top or the bottom from gravity as it is at
     * this call, requests the first ad at once and adds its container, hidden.
     */
    public void setAdMediation(Activity activity, String adKey, int freq)
    {
    	allAdsLayoutArray[TYPE_ADMEDIATION] = createFrameLayout(activity);
   	 	allAdsFreqArray[TYPE_ADMEDIATION] = freq;
   	 	AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adKey);
        
        if(gravity == Gravity.TOP)
        {
        	adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        }
        else
        {
        	adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        }
        
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adView.loadAd(adRequestBuilder.build());
   	 	addView(TYPE_ADMEDIATION, adView);
    }
    
    public void setSmartMad(Activity activity, String appID, String spaceID, int freq){}
    
    public void setAdstir(Activity activity, String appID, int appNo, int freq)
    {
    	// Registers a WebView-based banner that takes the current gravity. Like the other banners,
    	// it stays hidden until rotation picks it.
    	allAdsLayoutArray[TYPE_ADSTIR] = createFrameLayout(activity);
   	 	allAdsFreqArray[TYPE_ADSTIR] = freq;
    	AdstirWebView adView = new AdstirWebView(activity, appID, appNo, 30L);
    	adView.setGravity(gravity);
    	
   	 	addView(TYPE_ADSTIR, adView);
    }
    
    /**
     * Starts the SDK on the ad server named by the system property "toilets.zenledex.url" (a run or
     * test points it at a local stand-in). The banner and the icon are made by the tick once
     * initialize has ended holding an app setting.
     */
    public void setZenledex(Activity activity, String zenledexAppCode, String userCode, int bannerID, int iconID, int extraId, int freq)
    {
    	zenledexBannerId = bannerID;
    	zenledexIconId = iconID;
    	allAdsFreqArray[TYPE_ZENLEDEX] = freq;
    	EventSDK.getInstance().setHostUrl(System.getProperty("toilets.zenledex.url"));
    	EventSDK.getInstance().initialize(activity.getApplicationContext(), zenledexAppCode, userCode, new CallBack()
    	{
    		public void onReturn(int code)
    		{
    			// 0, or 4355 after an error, ends initialize; offline the SDK may still hold a stored setting.
    			if((code == 0 || code == 4355) && EventSDK.getInstance().isInitialize())
    			{
    				initZenledexBanner = true;
    				initZenledexIcon = true;
    			}
    		}
    	}, false);
    }
    
    /**
     * Runs on every tick. Each block acts once after the init callback raises its flag, so the SDK
     * banner joins rotation, and its weight counts, only from this point.
     */
    private void createZenledex()
    {
    	if(initZenledexBanner)
    	{
    		// The flag is cleared first, so the next tick does not add a second view.
    		initZenledexBanner = false;
    		allAdsLayoutArray[TYPE_ZENLEDEX] = createFrameLayout(mainActivity);
    		jp.co.zenledex.ad.sdk.widget.AdView bannerView = EventSDK.getInstance().getAdView(mainActivity, zenledexBannerId);
    		bannerView.loadAd();
    		addView(TYPE_ZENLEDEX, bannerView);
    	}
    	if(initZenledexIcon)
    	{
    		initZenledexIcon = false;
    		jp.co.zenledex.ad.sdk.widget.AdView iconView = EventSDK.getInstance().getAdView(mainActivity, zenledexIconId);
    		iconView.loadAd();
    		zenledexIconLayout = new FrameLayout(mainActivity);
    		zenledexIconLayout.addView(iconView);
    		// Follows a switch set before the layer existed, so an earlier setCanShowZenledexIcon
    		// call still applies.
    		zenledexIconLayout.setVisibility(canShowZenledexIcon ? View.VISIBLE : View.INVISIBLE);
    		rootLayout.addView(zenledexIconLayout);
    		// Applies the position stored by any setZenledexIconPos call made before the layer
    		// existed.
    		setZenledexIconPos(zenledexIconX, zenledexIconY, zenledexIconGravity);
    	}
    }
    
    private void showZenledexIcon()
    {
    	if(zenledexIconLayout != null)
    	{
    		mainActivity.runOnUiThread(new Runnable()
        	{
        		public void run()
        		{
        			zenledexIconLayout.setVisibility(View.VISIBLE);
        		}
        	});
    	}
    }
    
    private void hideZenledexIcon()
    {
    	if(zenledexIconLayout != null)
    	{
    		mainActivity.runOnUiThread(new Runnable()
        	{
        		public void run()
        		{
        			zenledexIconLayout.setVisibility(View.INVISIBLE);
        		}
        	});
    	}
    }
    
    /**
     * The position is always stored, so it applies later if the layer does not exist yet. x is a
     * left margin, and y is a top or a bottom margin. Example: (10, 20, BOTTOM) places the icon 10
     * px from the left and 20 px above the bottom.
     */
    public void setZenledexIconPos(int x, int y, int gravity)
    {
    	zenledexIconX = x;
    	zenledexIconY = y;
    	zenledexIconGravity = gravity;
    	
    	if(zenledexIconLayout != null)
    	{
    		mainActivity.runOnUiThread(new Runnable()
        	{
        		public void run()
        		{
        			FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        	        tParams.gravity = zenledexIconGravity | Gravity.LEFT;
        	        
        	        if(zenledexIconGravity == Gravity.TOP)
        	        {
        	        	tParams.setMargins(zenledexIconX, zenledexIconY, 0, 0);
        	        }
        	        else
        	        {
        	        	tParams.setMargins(zenledexIconX, 0, 0, zenledexIconY);
        	        }
        	        // The child is taken out and added again with new params, because the position
        	        // lives in the child's layout params and not the container's.
        	        View view = zenledexIconLayout.getChildAt(0);
                    zenledexIconLayout.removeAllViewsInLayout();
                    zenledexIconLayout.addView(view, 0, tParams);
        		}
        	});
    	}
    }
    
    /**
     * Returns early when ads are off, while the house ad shows, or when the value does not change,
     * so show and hide run only on a real change.
     */
    public void setCanShowZenledexIcon(boolean bFlag)
    {
    	if(noAdsFlag || showingHouseAds || canShowZenledexIcon == bFlag)
		{
			return;
		}
    	
    	canShowZenledexIcon = bFlag;
    	if(bFlag)
    	{
    		showZenledexIcon();
    	}
    	else
    	{
    		hideZenledexIcon();
    	}
    }
    
    public void setCanShowBannerAds(boolean bFlag)
    {
    	if(noAdsFlag || showingHouseAds || canShowBannerAds == bFlag)
		{
			return;
		}
    	
    	canShowBannerAds = bFlag;
    	if(bFlag)
    	{
    		showAds();
    	}
    	else
    	{
    		hideAds();
    	}
    }
    
    /**
     * Switches the current banner. -1 (nothing picked) or the same layout returns at once, so
     * picking the same network again does not flicker. The old layout is hidden, and the new one
     * is shown only while banners are allowed.
     */
    private void setCurrAds(final int pickI)
    {
    	if(pickI == -1 || currAdsLayout == allAdsLayoutArray[pickI])
    	{
    		return;
    	}
    	if(currAdsLayout != null)
    	{
    		currAdsLayout.setVisibility(View.INVISIBLE);
    	}
    	currAdsLayout = allAdsLayoutArray[pickI];
    	if(canShowBannerAds == true)
    	{
    		showAds();
    	}
    }
    
    /**
     * Reapplies the current gravity to the picked layout and the current layout, which are the
     * same object after a normal pick.
     */
    private void setAdsGravity(final int pickI)
    {
    	mainActivity.runOnUiThread(new Runnable()
        {
    		public void run()
    		{
    			FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    	        tParams.gravity = gravity | Gravity.CENTER_HORIZONTAL;
    	        allAdsLayoutArray[pickI].setLayoutParams(tParams);
    			currAdsLayout.setLayoutParams(tParams);
    			currAdsLayout.requestLayout();
    		}
        });
    }
    
    public void setIconAdsPos(int x, int y, int gravity)
    {
    	iconAdsX = x;
    	iconAdsY = y;
    	iconAdsGravity = gravity;
    }
    
    /**
     * Preference keys and file names use i + 1. For example, slot 0 uses "ICON_ADS_IMG1_URL",
     * "ICON_ADS_LINK1_URL" and the file "ICON_BITMAP1". When both stored strings match, the cached
     * file is decoded, and a read failure is only printed. Otherwise the slot is cleared and a
     * download starts.
     */
    public void setIconAds(Activity activity, String imageLink, String urlLink, int i)
    {
    	String localImageLink = preference.getString("ICON_ADS_IMG" + (i + 1) + "_URL", "");
		String localUrlLink = preference.getString("ICON_ADS_LINK" + (i + 1) + "_URL", "");
    	
		if(imageLink.compareTo(localImageLink) == 0 && urlLink.compareTo(localUrlLink) == 0)
		{
			iconAdsLink[i] = urlLink;
			try
			{
				FileInputStream fis = mainActivity.openFileInput("ICON_BITMAP" + (i + 1));
		        iconAdsImage[i] = BitmapFactory.decodeStream(fis);
		        fis.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			iconAdsImage[i] = null;
	    	iconAdsLink[i] = urlLink;
			loadingIconAdsImage[i] = true;
			
			new DownloadIconImage(i).execute(new String[]{"http://" + imageLink});
			
			// The new URLs are saved before the download finishes. If the download fails, the image
			// URL is removed again, so a later call with the same URLs downloads it again.
			edit = preference.edit();
			edit.putString("ICON_ADS_IMG" + (i + 1) + "_URL", imageLink);
			edit.putString("ICON_ADS_LINK" + (i + 1) + "_URL", urlLink);
			edit.commit();
		}
    }
    
    /**
     * Downloads one icon. doInBackground runs on a worker thread, and onPostExecute runs on the UI
     * thread, where the slot, the cache file and the preferences are written. The slot index is
     * fixed when the task is built.
     */
    public class DownloadIconImage extends AsyncTask<String, Void, Bitmap> 
	{
    	private int i;
    	
    	public DownloadIconImage(int num)
    	{
    		i = num;
    	}
    	
		@Override
		protected Bitmap doInBackground(String... urls) 
		{
			Bitmap image = null;
			try
			{
				URL aURL = new URL(urls[0]);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				// decodeStream returns null for data it cannot decode, so a bad image takes the
				// same path as a network failure.
				image = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			}
			catch (Exception e) 
			{
				Log.e("Error", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return image;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) 
		{
			if(result == null)
			{
				// Only the image key is removed. The link key stays stored.
				preference.edit().remove("ICON_ADS_IMG" + (i + 1) + "_URL").commit();
			}
			else
			{
				iconAdsImage[i] = Bitmap.createBitmap(result);
				
				try
				{
					FileOutputStream fos = mainActivity.openFileOutput("ICON_BITMAP" + (i + 1), Activity.MODE_PRIVATE);
	    	        result.compress(CompressFormat.PNG, 100, fos);
	    	        fos.close();
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
    }
    
    /**
     * Builds the icon layer once, a square of 50 * scale pixels at iconAdsGravity, against the
     * left edge. It returns when the layer already exists or the current slot is empty.
     */
    public void addIconAdsToLayer()
    {
    	if(iconAdsLayout != null || iconAdsImage[iconAds] == null)
		{
			return;
		}
    	int tmpW = (int)(50.0f * scale);
        int tmpH = (int)(50.0f * scale);

        // Add icon to layer
        FrameLayout.LayoutParams iconSelfParams = new FrameLayout.LayoutParams(
                tmpW, tmpH);
        
        iconSelfParams.gravity = iconAdsGravity | Gravity.LEFT;
        // Same rule as the Zenledex icon: y is a top margin for top gravity and a bottom margin
        // otherwise.
        if(iconAdsGravity == Gravity.TOP)
        {
        	iconSelfParams.setMargins(iconAdsX, iconAdsY, 0, 0);
        }
        else
        {
        	iconSelfParams.setMargins(iconAdsX, 0, 0, iconAdsY);
        }
        
        FrameLayout.LayoutParams iconMainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        iconAdsLayout = new FrameLayout(mainActivity);
        iconAdsLayout.setLayoutParams(iconMainParams);
        iconAdsView = new ImageView(mainActivity);
        iconAdsView.setImageBitmap(iconAdsImage[iconAds]);
        iconAdsView.setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				try
				{
					openUrl("http://" + iconAdsLink[thisiconAds]);
				}
				catch (Exception e)
				{
				}
			}
        });
        iconAdsLayout.addView(iconAdsView, iconSelfParams);
        rootLayout.addView(iconAdsLayout);
        // Moves to the next slot for the first rotation. It wraps to 0 past the last array index
        // or at an empty slot.
        iconAds++;
        if(iconAds >= TYPE_COUNT || iconAdsImage[iconAds] == null)
        {
        	iconAds = 0;
        }
    }
    
    /**
     * Works only while icons are allowed and the current slot holds an image, so the countdown
     * pauses otherwise. The countdown starts at 0, so the first allowed tick rotates at once: 0 -
     * 1000 = -1000 calls nextIconAds, then adding 30000 gives 29000, and after that it rotates
     * every 30 ticks.
     */
    private void processIcon(float dt)
    {
    	if(canShowIconAds == true && iconAdsImage[iconAds] != null)
		{
    		// The layer is built on the first qualifying tick once slot 0 has loaded.
    		if(iconAdsImage[0] != null && iconAdsView == null)
    		{
    			addIconAdsToLayer();
    		}
    		
    		iconRotateTimeMs -= dt;
			
            if(iconRotateTimeMs <= 0)
            {
            	nextIconAds();
            	iconRotateTimeMs += ICON_ROTATE_TIME;
            }
		}
    }
    
    /**
     * The index is read and advanced inside the runnable, on the UI thread. Example: with
     * iconAdsCount 3 and all slots filled, showing slot 2 moves the index to 3, which equals the
     * count and wraps to 0.
     */
    private void nextIconAds()
    {
    	if(iconAdsView == null || iconAdsImage[iconAds] == null)
    	{
    		return;
    	}
    	mainActivity.runOnUiThread(new Runnable()
    	{
    		public void run()
    		{
    			iconAdsView.setVisibility(View.INVISIBLE);
    			iconAdsView.setImageBitmap(iconAdsImage[iconAds]);
                iconAdsView.setVisibility(View.VISIBLE);
                thisiconAds = iconAds;
    			iconAds++;
    			if(iconAds >= iconAdsCount || iconAdsImage[iconAds] == null)
                {
                	iconAds = 0;
                }
    		}
    	});
	        
    }
    
    /**
     * Shows the icon layer and requests a new layout so that it is measured again.
     */
    private void showIconAds()
    {
    	if(iconAdsLayout != null)
    	{
    		mainActivity.runOnUiThread(new Runnable()
        	{
        		public void run()
        		{
        			iconAdsLayout.setVisibility(View.VISIBLE);
        			iconAdsLayout.requestLayout();
        		}
        	});
    	}
    }
    
    private void hideIconAds()
    {
    	if(iconAdsLayout != null)
    	{
    		mainActivity.runOnUiThread(new Runnable()
        	{
        		public void run()
        		{
        			iconAdsLayout.setVisibility(View.INVISIBLE);
        		}
        	});
    	}
    }
    
    public void setCanShowIconAds(boolean bFlag)
    {
    	if(noAdsFlag || showingHouseAds || canShowIconAds == bFlag)
		{
			return;
		}
    	
    	canShowIconAds = bFlag;
    	if(bFlag)
    	{
    		showIconAds();
    	}
    	else
    	{
    		hideIconAds();
    	}
    }
    
    // Picks a banner network at random, weighted by its frequency
    private void randomRotateAds()
    {
    	int totalFreq = 0;
    	int i;
    	for(i = 0; i < TYPE_COUNT; i++)
    	{
    		if(allAdsLayoutArray[i] != null)
    		{
    			totalFreq += allAdsFreqArray[i];
    		}
    	}
    	int pickI = -1;
    	// Example: type 3 with weight 2 and type 11 with weight 3 give totalFreq 5. randIndex 3
    	// drops to 1 after type 3 and to -2 after type 11, so type 11 is picked. Values 0 and 1
    	// pick type 3.
    	int randIndex = (int)(Math.random() * totalFreq);
    	// With no registered weight, nothing is picked, and myCurrentAd keeps its old value.
    	if(totalFreq != 0)
    	{
    		for(i = 0; i < TYPE_COUNT; i++)
    		{
    			if(allAdsLayoutArray[i] != null)
    			{
    				randIndex -= allAdsFreqArray[i];
    				if(randIndex < 0)
        			{
    					pickI = i;
        				break;
        			}
    			}
    		}
    		
    		myCurrentAd = pickI;
    		setCurrAds(pickI);
    	}
    }
    
    /**
     * Picks a banner lazily on the first show. It sets the layout params again each time, so a
     * gravity set by setGravity applies to whichever banner shows next.
     */
    private void showAds()
    {
    	if(currAdsLayout == null)
    	{
    		randomRotateAds();
    	}
    	
    	if(currAdsLayout != null)
    	{
    		mainActivity.runOnUiThread(new Runnable()
        	{
        		public void run()
        		{
        			currAdsLayout.setVisibility(View.VISIBLE);
        			FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    tParams.gravity = gravity | Gravity.CENTER_HORIZONTAL;
                    currAdsLayout.setLayoutParams(tParams);
        			currAdsLayout.requestLayout();
        		}
        	});
    		
    		
    	}
    }
    
    /**
     * GONE takes the banner out of the layout, while a banner that rotation swaps out becomes only
     * INVISIBLE.
     */
    private void hideAds()
    {
    	if(currAdsLayout != null)
    	{
    		mainActivity.runOnUiThread(new Runnable()
        	{
        		public void run()
        		{
        			currAdsLayout.setVisibility(View.GONE);
        		}
        	});
    	}
    }
    
    /**
     * noAdsFlag is set first, so the switch calls inside hideHouseAds return at once and
     * webViewIcon.show is skipped. Nothing is persisted here, and setPaid is what stores the flag.
     */
    public void disableAds()
    {
        noAdsFlag = true;
    	hideAds();
    	hideIconAds();
    	hideHouseAds();
    	hideZenledexIcon();
    	
    }
    
    /**
     * dt is in milliseconds. The banner countdown starts at 0, so the first tick picks a banner.
     * After each pick the countdown is set back to ROTATE_TIME, not added to.
     */
    public void process(float dt)
    {
    	if(noAdsFlag == false)
    	{
    		bannerRotateTimeMs -= dt;
	        if(bannerRotateTimeMs <= 0)
	        {
	        	randomRotateAds();
	        	bannerRotateTimeMs = ROTATE_TIME;
	        }
	        createZenledex();
	        
	        processIcon(dt);
	        createHouseAdsAfterDownload();
    	}
    }
    
    /**
     * The link and frequency (in minutes) are always updated. When both stored URLs match,
     * "HOUSE_BITMAP" is decoded from disk. Otherwise the image is cleared and downloaded, and
     * createHouseAdsAfterDownload builds the view on a later tick.
     */
    public void setHouseAds(String imageLink, String urlLink, int freq)
    {
    	houseAdsUrlLink = urlLink;
    	houseAdsFreq = freq;
    	
    	if(checkHouseAds(urlLink, imageLink) == true)
		{
			try
			{
				FileInputStream fis = mainActivity.openFileInput("HOUSE_BITMAP");
		        houseAdsImage = BitmapFactory.decodeStream(fis);
		        fis.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			houseAdsImage = null;
			new DownloadHouseImage().execute(new String[]{"http://" + imageLink});
			
			edit = preference.edit();
			edit.putString("HOUSE_ADS_LINK_URL",		urlLink);
			edit.putString("HOUSE_ADS_IMG_URL",			imageLink);
			edit.putInt("HOUSE_ADS_FREQUENCY",			freq);
			edit.commit();
		}
    }
    
    /**
     * Returns true only when both stored strings equal the arguments. A preference read failure
     * leaves both stored values as "".
     */
    private boolean checkHouseAds(String urlLink, String imageLink)
    {
    	String localUrlLink = "";
    	String localImageLink = "";
    	
    	try
    	{
    		localUrlLink = preference.getString("HOUSE_ADS_LINK_URL", "");
    		localImageLink = preference.getString("HOUSE_ADS_IMG_URL", "");
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
		if(localUrlLink.compareTo(urlLink) == 0 && localImageLink.compareTo(imageLink) == 0)
		{
			return true;
		}
		return false;
    }
    
    /**
     * Like DownloadIconImage, but for the single house image. On success it also records the
     * bitmap size and writes the image to "HOUSE_BITMAP".
     */
    public class DownloadHouseImage extends AsyncTask<String, Void, Bitmap> 
	{
		@Override
		protected Bitmap doInBackground(String... urls) 
		{
			Bitmap image = null;
			try 
			{
				URL aURL = new URL(urls[0]);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				image = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			}
			catch (Exception e) 
			{
				Log.e("Error", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return image;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) 
		{
			// A failed download removes the saved image URL, so the next setHouseAds downloads it
			// again.
			if(result == null)
			{
				preference.edit().remove("HOUSE_ADS_IMG_URL").commit();
			}
			else
			{
				houseAdsImage = Bitmap.createBitmap(result);
				houseAdvBitmapWidth = houseAdsImage.getWidth();
				houseAdvBitmapHeight = houseAdsImage.getHeight();
				try
				{
					FileOutputStream fos = mainActivity.openFileOutput("HOUSE_BITMAP", Activity.MODE_PRIVATE);
	    	        result.compress(CompressFormat.PNG, 100, fos);
	    	        fos.close();
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
    }
    
    /**
     * Fits the bitmap inside the screen, keeping its aspect ratio, scales the result by
     * houseAdvScale and centres it with a close button at the top right. It returns early for a
     * zero-width bitmap and so avoids dividing by zero.
     */
    private void createHouseAds()
    {
    	houseAdvBitmapWidth = houseAdsImage.getWidth();
    	if(houseAdvBitmapWidth == 0)
    	{
    		return;
    	}
    	
    	houseAdvBitmapHeight = houseAdsImage.getHeight();
    	
    	// Example: a 1080x1920 screen has ratio 1.78, and a 600x800 bitmap has 1.33, so width
    	// limits it. displayScale = 1080 / 600 = 1.8, which gives 600 * 0.9 * 1.8 = 972 by 800 *
    	// 0.9 * 1.8 = 1296.
    	if(((float)houseAdvBitmapHeight / (float)houseAdvBitmapWidth) > ((float)displayHeight / (float)displayWidth))
    	{
    		displayScale	= (float)displayHeight / (float)houseAdvBitmapHeight;
    	}
    	else
    	{
    		displayScale	= (float)displayWidth / (float)houseAdvBitmapWidth;
    	}
    	
    	houseAdvWidth = (int)(houseAdvBitmapWidth * houseAdvScale * displayScale);
    	houseAdvHeight = (int)(houseAdvBitmapHeight * houseAdvScale * displayScale);
    	
    	houseAdsView = new ImageView(mainActivity);
        houseAdsLayout = new FrameLayout(mainActivity);
        FrameLayout.LayoutParams houseSelfParams = new FrameLayout.LayoutParams(houseAdvWidth, houseAdvHeight);
        houseSelfParams.gravity = Gravity.CENTER;
        houseAdsView.setScaleType(ScaleType.CENTER_CROP);
        houseAdsView.setImageBitmap(houseAdsImage);
        // The image and the close button start hidden. setCanShowHouseAds reveals them.
        houseAdsView.setVisibility(View.INVISIBLE);
        
        houseAdsView.setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				detectedHouseAds();
			}
        });
        
        btn_Close = new Button(mainActivity);
        btn_Close.setBackgroundDrawable(mainActivity.getResources().getDrawable(R.drawable.closebutton));
        btn_Close.setVisibility(View.INVISIBLE);
        
        btn_Close.setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				hideHouseAds();
			}
        });
        // With the example above: 50 * 0.9 * 1.8 = 81 pixels.
        int btn_CloseSize = (int)(BTN_CLOSE_SIZE * houseAdvScale * displayScale);
        FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(btn_CloseSize, btn_CloseSize);
        closeBtnParams.gravity = Gravity.RIGHT | Gravity.TOP;
        // Margins are a quarter of the free space, so the button sits inside the image corner:
        // (1920 - 1296) / 4 = 156 from the top and (1080 - 972) / 4 = 27 from the right.
        closeBtnParams.setMargins(0, (displayHeight - houseAdvHeight) / 4, (displayWidth - houseAdvWidth) / 4, 0);
        
        houseAdsLayout.addView(houseAdsView, houseSelfParams);
        houseAdsLayout.addView(btn_Close, closeBtnParams);
        
        rootLayout.addView(houseAdsLayout);
    }
    
    /**
     * Builds the house view once, on the first tick after its image is available. It stays hidden
     * until setCanShowHouseAds shows it.
     */
    private void createHouseAdsAfterDownload()
    {
    	if(houseAdsView == null && houseAdsImage != null)
		{
			if(houseAdsView == null)
			{
				createHouseAds();
			}
		}
    }
    
    private void hideHouseAds()
    {
    	if(houseAdsLayout != null)
	    {
	    	// Cleared before the switch calls below, because each of them returns early while
	    	// showingHouseAds is true.
	    	showingHouseAds = false;
	    	houseAdsLayout.setVisibility(View.INVISIBLE);
	    	setCanShowIconAds(true);
	    	setCanShowZenledexIcon(true);
	    	// Banners stay off after the house ad closes. Icons, the Zenledex icon and the web-view
	    	// icon are restored, unless ads are disabled.
	    	setCanShowBannerAds(false);
	    	if(noAdsFlag == false)
	    	{
	    		webViewIcon.show();
	    	}
	    }
    }
    
    /**
     * Acts only while the ad is shown and visible. It resets houseAdsShowTime first, so a second
     * tap does not open the link again.
     */
    private boolean detectedHouseAds()
    {
    	if(houseAdsShowTime != 0 && houseAdsView.getVisibility() != View.INVISIBLE)
    	{
    		houseAdsShowTime = 0;
    		hideHouseAds();
    		
    		try
			{
    			openUrl("http://" + houseAdsUrlLink);
			}
			catch (Exception e)
			{
			}
    		
    		return true;
    	}
    	return false;
    }
    
    /**
     * A true request runs only when the value changes. It then sets canShowHouseAds back to false,
     * so the next true call counts as a change again. A false request only records the value.
     */
    public void setCanShowHouseAds(boolean canShow)
    {
    	if(noAdsFlag || canShowHouseAds == canShow)
		{
			return;
		}
    	
    	canShowHouseAds = canShow;
    	if(canShowHouseAds == false || showingHouseAds == true)
    	{
    		return;
    	}
    	canShowHouseAds = false;

    	long currTime = System.currentTimeMillis();
    	// houseAdsFreq is in minutes. For example, 10 means 600000 ms since the last showing, and
    	// 0 turns the house ad off.
    	if(houseAdsFreq != 0 && currTime - houseAdsLastTime >= houseAdsFreq * 60000 && houseAdsImage != null)
    	{
    		// When the view does not exist yet, the first eligible call only builds it, and a
    		// later call shows it.
    		if(houseAdsView == null)
    		{
    			mainActivity.runOnUiThread(new Runnable()
            	{
            		public void run()
            		{
    		    		createHouseAds();
            		}
            	});
    		}
    		else
    		{
	    		// Icons, banners and the SDK icon are hidden before showingHouseAds is set,
	    		// because these switches ignore calls once it is true.
	    		setCanShowIconAds(false);
			    setCanShowZenledexIcon(false);
			    setCanShowBannerAds(false);

		    	webViewIcon.hide();
			    
			    // Show house ads
			    showingHouseAds = true;
			    houseAdsShowTime = currTime;
			    houseAdsLastTime = currTime;
			    
			    edit = preference.edit();
			    edit.putLong(HOUSE_ADS_LAST_TIME, houseAdsLastTime);
				edit.commit();
			    
			    mainActivity.runOnUiThread(new Runnable()
            	{
            		public void run()
            		{
	    				houseAdsLayout.setVisibility(View.VISIBLE);
	    				houseAdsLayout.setOnClickListener(null);
	    				houseAdsView.setImageBitmap(houseAdsImage);
	    			    houseAdsView.setVisibility(View.VISIBLE);
	    			    btn_Close.setVisibility(View.VISIBLE);
	    			    // One loaded animation is started on both the image and the close button,
	    			    // so they fade in together.
	    			    Animation ani = AnimationUtils.loadAnimation(mainActivity, R.anim.animfadein);
	    			    houseAdsView.startAnimation(ani);
	    			    btn_Close.startAnimation(ani);
            		}
            	});
		    }
    	}
    }
    
    /**
     * Arms the dialog for one showing. showDialogNow disarms it again, so each showing needs a new
     * setDialogAds call.
     */
    public void setDialogAds(String text, String urlLink, int freq)
    {
    	dialogAdsText = text;
    	dialogAdsLink = urlLink;
    	dialogAdsFreq = freq;
    	canShowDialogAds = true;
    }
    
    /**
     * dialogAdsFreq is treated as minutes here and compared with the time stored under
     * DIALOG_LAST_TIMER.
     */
    private void processDialogAds()
    {
    	if(canShowDialogAds == true && dialogAdsFreq != 0)
    	{
    		long lastShowTime = preference.getLong(DIALOG_LAST_TIMER, 0);
    		long currTime = System.currentTimeMillis();
    		canShowDialogAds = false;
    		
    		if(currTime - lastShowTime >= dialogAdsFreq * 60000)
    		{
    			edit = preference.edit();
    			edit.putLong(DIALOG_LAST_TIMER, currTime);
    			edit.commit();
    			
    			showDialogNow();
    		}
    	}
    }
    
    /**
     * Works only after setDialogAds, with a non-zero frequency, and disarms itself whether or not
     * the dialog opens.
     */
    public void showDialogNow()
    {
    	if(canShowDialogAds == true && dialogAdsFreq != 0)
    	{
    		long lastShowTime = preference.getLong(DIALOG_LAST_TIMER, 0);
    		long currTime = System.currentTimeMillis();
    		canShowDialogAds = false;
    		
    		// 86400000 ms is 24 hours. The time is stored before the dialog appears, so declining
    		// still waits a full day.
    		if(currTime - lastShowTime >= 86400000)
    		{
    			edit = preference.edit();
    			edit.putLong(DIALOG_LAST_TIMER, currTime);
    			edit.commit();
    			
    			mainActivity.runOnUiThread(new Runnable()
            	{
            		public void run()
            		{
    	    			AlertDialog.Builder exitAlert = new AlertDialog.Builder(mainActivity);
    	    			exitAlert.setMessage(dialogAdsText)
    	                .setTitle(R.string.notice)
    	                .setCancelable(true)
    	                .setPositiveButton(R.string.yes,
    	                        new DialogInterface.OnClickListener()
    	                        {
    	                            public void onClick(DialogInterface dialog, int id)
    	                            {
    	                            	openUrl("http://" + dialogAdsLink);
    	                            }
    	                        }).setNegativeButton(R.string.no,
    	                        new DialogInterface.OnClickListener()
    	                        {
    	                            public void onClick(DialogInterface dialog, int id)
    	                            {
	    	                            dialog.cancel();
    	                            }
    	                        });
    	    			AlertDialog alert = exitAlert.create();
    	    			alert.show();
            		}
            	});
    		}
    	}
    }
    
    /**
     * Skipped when MainData.UseJapan is set. Otherwise it shows a fixed prompt at most once every
     * 604800000 ms (7 days), and the time is stored before the dialog appears.
     */
    public void showFaceBookDialog()
    {
		if(!MainData.UseJapan)
		{
		 	long lastShowTime = preference.getLong(DIALOG_LAST_TIMER_FB, 0);
		 	long currTime = System.currentTimeMillis();
		 	
		 	if(currTime - lastShowTime >= 604800000L)
		 	{
		 		edit = preference.edit();
		 		edit.putLong(DIALOG_LAST_TIMER_FB, currTime);
		 		edit.commit();
		 		
		 		mainActivity.runOnUiThread(new Runnable()
    	    	{
            		public void run()
            		{
    	    			AlertDialog.Builder exitAlert = new AlertDialog.Builder(mainActivity);
    	    			exitAlert.setMessage("Please like our FaceBook!!")
    	                .setTitle("Thank you for your playing!!")
    	                .setCancelable(true)
    	                .setPositiveButton(R.string.yes,
    	                        new DialogInterface.OnClickListener()
    	                        {
    	                            public void onClick(DialogInterface dialog, int id)
    	                            {
    	                            	openUrl("http://www.fb.com/ExampleGameStudio/");
    	                            }
    	                        }).setNegativeButton(R.string.no,
    	                        new DialogInterface.OnClickListener()
    	                        {
    	                            public void onClick(DialogInterface dialog, int id)
    	                            {
	    	                            dialog.cancel();
    	                            }
    	                        });
    	    			AlertDialog alert = exitAlert.create();
    	    			alert.show();
            		}
    	    	});
		 	}
		}
    }
    
    /**
     * Starts an ACTION_VIEW intent. startActivity throws when no app can handle the URL, which the
     * icon and house-ad click handlers catch and ignore.
     */
    private void openUrl(String url)
    {
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(url));
    	mainActivity.startActivity(i);
    }
    
	/**
	 * Returns the length of the per-type arrays, not how many types are registered.
	 */
	public int getTypeCount() 
	{
		return TYPE_COUNT;
	}

	/**
	 * Changes only where banners anchor. The current banner moves at once, and the others take the
	 * new gravity when showAds shows them. Icon positions are set separately.
	 */
	public void setGravity(int g)
	{
		gravity = g;
		if(currAdsLayout != null)
		{
			setAdsGravity(myCurrentAd);
		}
	}
	
	/**
	 * Persists the flag, so RefreshHandler also disables ads on every tick of later runs, and then
	 * hides everything now.
	 */
	public void setPaid() 
    {
        preference.edit().putBoolean(KEY_PAID, true).commit();
        disableAds();
    }
    
    /**
     * Reads the stored flag directly, so it reflects setPaid from any earlier run.
     */
    public boolean isPaid() 
    {
        return preference.getBoolean(KEY_PAID, false);
    }
}
