/*
 * Registers the app with a remote server, turns its XML reply into advertising settings, and runs
 * a full-screen house advertisement and a timed dialog advertisement. login posts the package
 * name, version, OS release, language and any saved id, and the UserLogin listener parses the
 * reply: it saves the returned id and icon ad URLs to shared preferences, passes per-network keys
 * and ratios to the AdvertisementManager, and picks the first usable house ad and dialog ad out of
 * three alternates each. House ad state (link, frequency, last shown time, and a bitmap cached in
 * a private file) is kept in fields and preferences, and an AsyncTask downloads the image. init
 * must run before login. The click listeners only set flags, so a tap does nothing, and a shown ad
 * is not hidden, until processDetectHouseAds and processHouseAds are called.
 */
package com.galridex.toilets.loggingsystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galridex.toilets.R;
import com.galridex.toilets.Util;
import com.galridex.toilets.advertisementmanager.AdvertisementManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoggingSystem {
	public String device_id = null;
	public String OSversion;
	/**
	 * Dialog ad text and link come from the last accepted dialog element and keep their old values
	 * when a child element is missing.
	 */
	public CharSequence m_dialogadtext = "";
	public String m_dialogadlink = "";
	public int m_dialogadfreq = 0; // minute
	/**
	 * Set by init and getDialogAds and cleared by showDialog on its first check, so each parsed
	 * reply gets one chance to show the dialog.
	 */
	public boolean m_dialogadflag = false;
	public Intent launchBrowser;
	public String packagename;
	public String packageversionname;
	public String lang;
	public Context m_context;
	public AdvertisementManager m_advertisementManager;
	/**
	 * Per-network settings stay empty or 0 until the reply supplies them, and keep earlier values
	 * when a child element is absent.
	 */
	public String m_appbankapikey = "";
	public String m_appbankspotID = "";
	public int m_appbankratio = 0;

	public String m_nendapikey = "";
	public String m_nendspotID = "";
	public int m_nendratio = 0;

	public String m_imobilepublisherID = "";
	public int m_imobilemediaID = 0;
	public int m_imobilespotID = 0;
	public int m_imobileratio = 0;

	public String m_appcmediakey = "";
	public int m_appcratio = 0;

	public String m_admobpublisherID = "";
	public int m_admobratio = 0;
	
	public String m_adwhirlkey = "";
	public int m_adwhirlratio = 0;
	
	public String m_wingItId = "";
	public int m_wingItRatio = 0;
	
	public String m_iconadimage;
	public String m_iconadlink;
	
	/**
	 * Minutes between house ad showings; 0 stops showHouseAds from ever showing it.
	 */
	public int m_houseAdsFreq = 0;
	/**
	 * Epoch milliseconds of the last showing, stored under HOUSE_ADS_LAST_TIME so the interval
	 * holds across restarts.
	 */
	public long m_houseAdsLastTime = 0;
	public String m_houseAdsLinkURL="";
	public String m_houseAdsImageURL="";
	/**
	 * Null until decoded from the HOUSE_BITMAP file or delivered by DownloadImageTask; showing
	 * needs it non-null.
	 */
	public Bitmap m_houseAdsBitmap = null;
	public Boolean m_loadingAdsBitmap = false;
	/**
	 * Non-zero only while the ad is on screen; processHouseAds and detectHouseAds treat 0 as not
	 * shown.
	 */
	public long m_houseAdsShowTime = 0;
	public ImageView m_houseAdsView = null;
	
	private static int SHOW_HOUSE_ADS_DURATION = 4000; // 4 sec
	/**
	 * Values for isShowHouse, which stays 0 until the ad has first been shown.
	 */
	public static int SHOWHOUSE = 1;
	public static int HIDEHOUSE = 2;
	public static int HIDEBROWSER = 3;
	public int isShowHouse = 0;
	
	private SharedPreferences preference;
	private SharedPreferences.Editor edit;
	private int displayWidth;
	private int displayHeight;
	private RelativeLayout rLayout2 = null;
	private FrameLayout myRootlayout;
	/**
	 * One-shot request set by setcanshowHouseAds and consumed by processShowHouseAds.
	 */
	public boolean canshowHouseAds = false;
	private String timerRecordName;
	private int houseAdvX;
	private int houseAdvY;
	private int houseAdvBitmapWidth;
	private int houseAdvBitmapHeight;
	private int houseAdvWidth;
	private int houseAdvHeight;
	/**
	 * Set from the click listeners and consumed by processDetectHouseAds, which may run on a later
	 * call.
	 */
	public boolean m_detectHouseAds = false;
	public boolean m_hideHouseAds = false;
	/**
	 * False while the house ad is visible, true again once it is hidden.
	 */
	public boolean m_canTouchAds = true;
	private static int HOUSEADSVIEW = 1;
	/**
	 * Fraction of the screen-fitted size the ad occupies, set to 0.9 in init.
	 */
	private float houseAdvScale;
	private int btn_CloseBitmapWidth;
	private int btn_CloseBitmapHeight;
	private int btn_CloseX;
	private int btn_CloseY;
	private float displayScale;
	private int btn_CloseWidth;
	private int btn_CloseHeight;
	public Button btn_Close = null;
	
	@SuppressLint("NewApi")
	public void init(FrameLayout fLayout, Context context) {
		myRootlayout = fLayout;
		m_advertisementManager = new AdvertisementManager();
		m_advertisementManager.init(fLayout,context);
		houseAdvScale = (float) 0.9;
		btn_CloseBitmapWidth = 50;
		btn_CloseBitmapHeight = 50;
		houseAdvY =0;
		houseAdvX =0;
		houseAdvBitmapWidth =0;
		displayWidth =0;
		houseAdvWidth =0;
		houseAdvBitmapHeight =0;
		displayHeight =0;
		houseAdvHeight =0;
		displayScale = 0;
		timerRecordName = "timeRecordTime";
		m_dialogadflag = true;
		// On API 9 and up permitAll stops StrictMode from flagging disk or network work on the
		// calling thread.
		if (android.os.Build.VERSION.SDK_INT >= 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		            .permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
	}
	
	/**
	 * Keeps the given view as the house ad view. This overload does not set the display size,
	 * which stays at the zeros init set.
	 */
	public void login(Context context, ImageView v) {
		m_houseAdsView = v;
		m_context = context;
		preference = context.getSharedPreferences("preference", 
				Activity.MODE_PRIVATE);
		packagename  = getAppName(context);
		lang = getLang();
		packageversionname = getVerName(context, packagename);
		OSversion = getOS();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("pn", packagename));
		nameValuePairs.add(new BasicNameValuePair("pv", packageversionname));
		nameValuePairs.add(new BasicNameValuePair("ov", OSversion));
		nameValuePairs.add(new BasicNameValuePair("lang", lang));
		
		// An id is sent only once an earlier reply has saved one under "id"; the first login goes
		// out without it.
		if (preference.contains("id")) {
			device_id = preference.getString("id", "");
			nameValuePairs.add(new BasicNameValuePair("id", device_id));
		}
		
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
			// The reply is handled by UserLogin; on an encoding failure nothing is posted.
			WebClient.sendPost("post_android.php", entity, new UserLogin());
		} catch (UnsupportedEncodingException e) {
			
		}
		m_advertisementManager.WingItActivate();

	}
	
	/**
	 * Stores the screen size that CreateHouseAdv uses to fit and center the house ad.
	 */
	public void login(Context context, DisplayMetrics display) {
		displayWidth = display.widthPixels;
		displayHeight = display.heightPixels;
		m_context = context;
		// Integer division before the float store: 720 px wide gives 2 and 480 px gives 1.
		// CreateHouseAdv overwrites this value.
		displayScale = displayWidth / 320;
		preference = context.getSharedPreferences("preference", 
				Activity.MODE_PRIVATE);
		packagename  = getAppName(context);
		lang = getLang();
		packageversionname = getVerName(context, packagename);
		OSversion = getOS();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("pn", packagename));
		nameValuePairs.add(new BasicNameValuePair("pv", packageversionname));
		nameValuePairs.add(new BasicNameValuePair("ov", OSversion));
		nameValuePairs.add(new BasicNameValuePair("lang", lang));
		// Adds an r-prefixed value from Util.getRand(10000) so requests from the same install
		// differ.
		nameValuePairs.add(new BasicNameValuePair("r", "r"+Util.getRand(10000)));
		if (preference.contains("id")) {
			device_id = preference.getString("id", "");
			nameValuePairs.add(new BasicNameValuePair("id", device_id));
		}
		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() {
				try {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
					WebClient.sendPost("post_android.php", entity, new UserLogin());
				} catch (UnsupportedEncodingException e) {
					
				}
		    }
		});
		// run() executes the Runnable on the calling thread, so the post finishes before login
		// returns and no new thread starts.
		thread.run();
	}
	
	/**
	 * Returns "ja" for any locale whose string starts with ja, such as ja_JP; otherwise the bare
	 * language code, e.g. "fr" for fr_FR, unless the first check picks "en".
	 */
	public static String getLang() {
		Locale locale = Locale.getDefault();
		return (locale.getLanguage() == "")?
				"en":
				(locale.toString().startsWith("ja"))?
						"ja":
						locale.getLanguage();
	}
	
	
	/**
	 * Returns -1 when the package is not found.
	 */
	public static int getVerCode(Context context, String packagename) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(packagename, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.getMessage();
		}
		return verCode;
	}
	
	/**
	 * Returns an empty string when the package is not found.
	 */
	public static String getVerName(Context context,String packagename) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(packagename, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.getMessage();
		}
		return verName;
	}
	
	public static String getOS() {
		return String.valueOf(android.os.Build.VERSION.RELEASE);
	}
	
	public static String getAppName(Context context) {
	    String appName = context.getPackageName();
	    return appName;
	}
	
	/**
	 * Parses the login reply on whatever thread WebClient uses to call back; errors, including
	 * non-200 replies, are dropped because onError is empty.
	 */
	private class UserLogin implements ResponseListener {
		@Override
		public void onError(String err) {
		}

		@Override
		public void onResponseReceived(HttpResponse response) {
			// Only a 200 reply is parsed; any other status goes to onError with the reason phrase.
			if (response.getStatusLine().getStatusCode() == 200) {
				try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();

					String responseXml = EntityUtils.toString(response.getEntity());
					Log.i("Adv XML", responseXml);

					// update id
					StringBufferInputStream strInputStream = 
							new StringBufferInputStream("<ROOT>" + responseXml + "</ROOT>");
					// Wrapping the reply in ROOT lets several sibling top-level elements parse as
					// one document, whose first child is then that ROOT element.
					Document doc = db.parse(strInputStream);
					doc.getDocumentElement().normalize();

					NodeList rootList = doc.getChildNodes();
					Element root = (Element) rootList.item(0);

					// The saved USERID is what later logins send as "id".
					NodeList userID = root.getElementsByTagName("USERID");
					if (userID != null && userID.getLength() > 0) {
						String nodeValue = ((Element) userID.item(0)).getFirstChild().getNodeValue();
						edit = preference.edit();
						edit.putString("id", nodeValue);
						edit.commit();
					}
					// Tries HOUSEAD, then HOUSEAD2, then HOUSEAD3; readHouseAds returns false when
					// the element is missing or its package counts as installed, so e.g. an
					// installed HOUSEAD target falls through to HOUSEAD2.
					NodeList ads = root.getElementsByTagName("HOUSEAD");
					boolean houseRC = readHouseAds(ads);
					if (!houseRC) {
						ads = root.getElementsByTagName("HOUSEAD2");
						houseRC = readHouseAds(ads);
					}
					if (!houseRC) {
						ads = root.getElementsByTagName("HOUSEAD3");
						houseRC = readHouseAds(ads);
					}
					// Each network section below is applied only when its element exists; only the
					// first matching element is read.
					if (root.getElementsByTagName("AD") != null) {
						NodeList appbank = root.getElementsByTagName("APPBANK");
						if (appbank != null && appbank.getLength() != 0) {
							Element appbanknod = (Element) appbank.item(0);
							String appbankapikey = findNodeValue(appbanknod,"APIKEY");
							String appbankspotID = findNodeValue(appbanknod,"SPOTID");
							String appbankratio = findNodeValue(appbanknod,"RATIO");
							if (appbankapikey != null) m_appbankapikey = appbankapikey;
							if (appbankspotID != null) m_appbankspotID = appbankspotID;
							// A non-numeric RATIO makes Integer.valueOf throw, and the outer catch
							// then skips everything still left to parse.
							if (appbankratio != null) m_appbankratio = Integer.valueOf(appbankratio);
							m_advertisementManager.setAppbank(m_context, m_appbankspotID, m_appbankapikey, m_appbankratio);
						}
						NodeList nend = root.getElementsByTagName("NEND");
						if (nend != null && nend.getLength() != 0) {
							Element nendnod = (Element) nend.item(0);
							String nendapikey = findNodeValue(nendnod,"APIKEY");
							String nendspotID = findNodeValue(nendnod,"SPOTID");
							String nendratio = findNodeValue(nendnod,"RATIO");
							if (nendapikey != null) m_nendapikey = nendapikey;
							if (nendspotID != null) m_nendspotID = nendspotID;
							if (nendratio != null) m_nendratio = Integer.valueOf(nendratio);
							m_advertisementManager.setNend(m_context, m_nendspotID, m_nendapikey, m_nendratio);
						}

						NodeList admob = root.getElementsByTagName("ADMOB");
						if (admob != null && admob.getLength() != 0) {
							Element admobnod = (Element) admob.item(0);
							String admobpublisherID = findNodeValue(admobnod,"PUBLISHERID");
							String admobratio = findNodeValue(admobnod,"RATIO");
							if (admobpublisherID != null) m_admobpublisherID = admobpublisherID;
							if (admobratio != null) m_admobratio = Integer.valueOf(admobratio);
							m_advertisementManager.setAdmob(m_context, m_admobpublisherID, m_admobratio);
						}

						NodeList imobile = root.getElementsByTagName("IMOBILE");
						if (imobile != null && imobile.getLength() != 0) {
							Element imobilenod = (Element) imobile.item(0);
							String imobilepublisherID = findNodeValue(imobilenod,"PUBLISHERID");
							String imobilemediaID = findNodeValue(imobilenod,"MEDIAID");
							String imobilespotID = findNodeValue(imobilenod,"SPOTID");
							String imobileratio = findNodeValue(imobilenod,"RATIO");
							if (imobilepublisherID != null) m_imobilepublisherID = imobilepublisherID;
							if (imobilemediaID != null) m_imobilemediaID = Integer.valueOf(imobilemediaID);
							if (imobilespotID != null) m_imobilespotID = Integer.valueOf(imobilespotID);
							if (imobileratio != null) m_imobileratio = Integer.valueOf(imobileratio);
							m_advertisementManager.setIMobile(m_context, m_imobilepublisherID, m_imobilemediaID, m_imobilespotID, m_imobileratio);
						}

						NodeList amoad = root.getElementsByTagName("AMOAD");
						if (amoad != null && amoad.getLength() != 0) {
							Element amoadnod = (Element) amoad.item(0);
							String sid = findNodeValue(amoadnod,"SID");
							String ratio = findNodeValue(amoadnod,"RATIO");
							int ratioInt = 0;
							if (ratio != null) ratioInt = Integer.valueOf(ratio);
							// The SID is passed on even when missing, as null, with ratio 0 when
							// RATIO is absent.
							m_advertisementManager.setAmoad(m_context, sid, ratioInt);
						}

						NodeList appc = root.getElementsByTagName("APPC");
						if (appc != null && appc.getLength() != 0) {
							Element appcnod = (Element) appc.item(0);
							String appcmediakey = findNodeValue(appcnod,"MEDIAKEY");
							String appcratio = findNodeValue(appcnod,"RATIO");
							if (appcmediakey != null) m_appcmediakey = appcmediakey;
							if (appcratio != null) m_appcratio = Integer.valueOf(appcratio);
							m_advertisementManager.setAppc(m_context, m_appcmediakey, m_appcratio);
						}

						NodeList adwhirl = root.getElementsByTagName("ADWHIRL");
						if (adwhirl != null && adwhirl.getLength() != 0) {
							Element adwhirlnod = (Element) adwhirl.item(0);
							String adwhirlmediakey = findNodeValue(adwhirlnod,"KEY");
							String adwhirlratio = findNodeValue(adwhirlnod,"RATIO");
							if (adwhirlmediakey != null) m_adwhirlkey = adwhirlmediakey;
							if (adwhirlratio != null) m_adwhirlratio = Integer.valueOf(adwhirlratio);
							m_advertisementManager.setAdwhirl(m_context, m_adwhirlkey, m_adwhirlratio);
						}
						NodeList wingIt = root.getElementsByTagName("WINGIT");
						if (wingIt != null && wingIt.getLength() != 0) {
							Element wingItNod = (Element) wingIt.item(0);
							String wingItId = findNodeValue(wingItNod,"ID");
							String wingItRatio = findNodeValue(wingItNod,"RATIO");
							if (wingItId != null) m_wingItId = wingItId;
							if (wingItRatio != null) m_wingItRatio = Integer.valueOf(wingItRatio);
							m_advertisementManager.setWingIt(m_context, m_wingItId, m_wingItRatio);
						}
					}
					
	                // Each slot n from 1 to TYPE_COUNT reads IMGn_URL and LINKn_URL from the first
	                // ICONAD. Accepted slots are packed: if slots 1 and 3 qualify and 2 does not,
	                // setIconAds gets indices 0 and 1 and count ends at 2.
	                NodeList iconad = root.getElementsByTagName("ICONAD");
	        		if (iconad != null && iconad.getLength() != 0) {
	        			int count = 0;
	        			for (int typeIndex=0; typeIndex< AdvertisementManager.TYPE_COUNT; typeIndex++) {
		        			Element iconadnod = (Element) iconad.item(0);
		        			String iconadimage = findNodeValue(iconadnod,"IMG" + (typeIndex+1) + "_URL");
		        			String iconadlink = findNodeValue(iconadnod,"LINK" + (typeIndex+1) + "_URL");
		        			if (iconadimage != null && iconadlink != null) {
		        				String urlScheme = findNodeValue(
		        						iconadnod,"URL_SCHEME" + (typeIndex+1));
		        				// A missing URL_SCHEMEn makes checkInstalledPackage return true,
		        				// so that slot is skipped just like one whose package is
		        				// installed.
		        				boolean packageInstalled = 
		        						checkInstalledPackage(urlScheme);
		        				if (!packageInstalled) {
				        			// Stored URLs default to "", so a first run always differs and
				        			// writes both keys; later runs write only what changed.
				        			m_iconadimage = readIconImageLinkAdsHistory(typeIndex+1);
				        			m_iconadlink = readIconURLLinkAdsHistory(typeIndex+1);
				        			if (iconadimage.compareTo(m_iconadimage)!=0) {
				        				m_iconadimage = iconadimage;
	
				        				edit = preference.edit();
				        				edit.putString("ICON_ADS_IMG"+(typeIndex+1)+"_URL", m_iconadimage);
				        				edit.commit();
				        			}
				        			if (iconadlink.compareTo(m_iconadlink)!=0) {
				        				m_iconadlink = iconadlink;
		
				        				edit = preference.edit();
				        				edit.putString("ICON_ADS_LINK"+(typeIndex+1)+"_URL", m_iconadlink);
				        				edit.commit();
				        			}
				        			m_advertisementManager.setIconAds(
				        					m_context,m_iconadimage,m_iconadlink,count);
				        			count++;
		        				}
		        			}
	        			}
	        			// With no qualifying slot the manager keeps its previous icon ad count.
	        			if (count>0)
	        				m_advertisementManager.m_iconAdsCount = count;
	        		}
					
					// Runs only after a house ad was accepted, reloading stored settings and the
					// cached bitmap and possibly building the overlay.
					if (houseRC)
						readHouseAdsHistory();
					
					// Same fallback order as the house ad; getDialogAds clears m_dialogadflag on
					// each failure, so if all three fail no dialog is offered.
					NodeList dialogad = root.getElementsByTagName("DIALOGAD");
					boolean dialogRC = getDialogAds(dialogad);
					if (!dialogRC) {
						dialogad = root.getElementsByTagName("DIALOGAD2");
						dialogRC = getDialogAds(dialogad);
					}
					if (!dialogRC) {
						dialogad = root.getElementsByTagName("DIALOGAD3");
						getDialogAds(dialogad);
					}
				} catch (Exception e) {
					// Any parse, number or preference failure is only logged; settings applied
					// before the failure remain.
					Log.i("ERROR", e.toString());
				}
			} else {
				onError(response.getStatusLine().getReasonPhrase());
			}
		}
	}
	
	/**
	 * Reloads house ad settings from preferences and the bitmap from the HOUSE_BITMAP file.
	 * Preference values replace whatever readHouseAds put in the fields, and a missing file only
	 * prints a trace. Always returns true.
	 */
	public boolean readHouseAdsHistory() {
		m_loadingAdsBitmap = false;
		try {
			m_houseAdsLastTime = preference.getLong("HOUSE_ADS_LAST_TIME", 0);
			m_houseAdsFreq = preference.getInt("HOUSE_ADS_FREQUENCY", 0);
			m_houseAdsLinkURL = preference.getString("HOUSE_ADS_LINK_URL", "");
			m_houseAdsImageURL = preference.getString("HOUSE_ADS_IMG_URL", "");
			FileInputStream fis = m_context.openFileInput("HOUSE_BITMAP");
			m_houseAdsBitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// A download starts only when no bitmap was decoded and an image URL is stored.
		if ((m_houseAdsBitmap == null) && (m_houseAdsImageURL!="") && (m_loadingAdsBitmap==false)) {
			m_loadingAdsBitmap = true;
    		new DownloadImageTask().execute("http://"+m_houseAdsImageURL);
		}
		if (m_houseAdsBitmap != null)
			CreateHouseAdv();
		return true;
	}
	
	/**
	 * Fits the bitmap to the screen keeping its aspect ratio, shrinks it to 90% and centers it.
	 * With a 480x800 screen and a 400x400 bitmap, 1.0 is not above 1.667, so the scale is 480/400
	 * = 1.2, the ad is 432x432 at (24, 184), and the close button is 54x54 at (419, 168),
	 * overlapping the top-right corner.
	 */
	protected void CreateHouseAdv() 
	{
		houseAdvBitmapWidth = m_houseAdsBitmap.getWidth();
		if (houseAdvBitmapWidth != 0) {
			houseAdvBitmapHeight = m_houseAdsBitmap.getHeight();
			if ((float)houseAdvBitmapHeight/houseAdvBitmapWidth > (float)displayHeight/displayWidth) 
				displayScale = (float)displayHeight / houseAdvBitmapHeight;
			else
				displayScale = (float)displayWidth / houseAdvBitmapWidth;
	        houseAdvWidth = (int) (houseAdvBitmapWidth * houseAdvScale * displayScale);
	        houseAdvHeight = (int) (houseAdvBitmapHeight * houseAdvScale * displayScale);
			houseAdvX = (displayWidth / 2) - (houseAdvWidth / 2);
			houseAdvY = (displayHeight / 2) - (houseAdvHeight / 2);

	        // Each call builds fresh views and adds a new layer to the root layout, replacing the
	        // references held in m_houseAdsView and btn_Close.
	        m_houseAdsView = new ImageView(m_context);
	        AbsoluteLayout rLayer = new AbsoluteLayout(m_context);
	        AbsoluteLayout.LayoutParams houseSelfParams = 
	        		new AbsoluteLayout.LayoutParams(houseAdvWidth, houseAdvHeight, houseAdvX, houseAdvY);
	        
	        m_houseAdsView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        m_houseAdsView.setImageBitmap(m_houseAdsBitmap);
	        // Both views start invisible; showHouseAds makes them visible.
	        m_houseAdsView.setVisibility(View.INVISIBLE);
	        
	        m_houseAdsView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A tap on the image sets both flags so processDetectHouseAds opens the link
					// and then hides the ad.
					m_hideHouseAds = true;
					m_detectHouseAds = true;
			    }
	        });

	        btn_Close = new Button(m_context);
	        btn_Close.setBackgroundDrawable(m_context.getResources().getDrawable(R.drawable.closebutton));
	        
	        btn_CloseWidth = (int) (btn_CloseBitmapWidth * houseAdvScale * displayScale);
	        btn_CloseHeight = (int) (btn_CloseBitmapHeight * houseAdvScale * displayScale);
			
			// The button sits 70% inside the ad's right edge and 30% above its top edge.
			btn_CloseX = houseAdvX + houseAdvWidth - btn_CloseWidth * 7/10;
	        btn_CloseY = houseAdvY - btn_CloseHeight * 3/10;
	        
	        btn_Close.setVisibility(View.INVISIBLE);
	        
	        btn_Close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m_hideHouseAds = true;
			    }
	        });
	        
	        AbsoluteLayout.LayoutParams closeBtnParams = 
	        		new AbsoluteLayout.LayoutParams(btn_CloseWidth, btn_CloseHeight, btn_CloseX, btn_CloseY);
	        rLayer.addView(m_houseAdsView, houseSelfParams);
	        rLayer.addView(btn_Close, closeBtnParams);
	        if (myRootlayout != null)
	        	myRootlayout.addView(rLayer);
		}
	}
	
	/**
	 * Builds the overlay when no view exists yet and reports false for that call, true once a view
	 * exists.
	 */
	public boolean isEndLoadingHouseAds() {
		boolean loaded = true;
		if (m_houseAdsView == null) {
			CreateHouseAdv();
			loaded = false;
		}
		return loaded;
	}

	/**
	 * The index is 1-based, matching the keys written in UserLogin; returns "" when nothing is
	 * stored.
	 */
	public String readIconImageLinkAdsHistory(int i) {
		return preference.getString("ICON_ADS_IMG"+i+"_URL", "");
	}

	public String readIconURLLinkAdsHistory(int i) {
		return preference.getString("ICON_ADS_LINK"+i+"_URL", "");
	}

	public void setcanshowHouseAds(){
		canshowHouseAds = true;
	}

	/**
	 * Shows at most once per setcanshowHouseAds call, still subject to showHouseAds' frequency
	 * check.
	 */
	public void processShowHouseAds() {
		if (canshowHouseAds) {
			canshowHouseAds = false;
			showHouseAds();
		}
	}
	
	/**
	 * Uses the root layout from init, so init must have run.
	 */
	public void addlayout(FrameLayout fLayout, FrameLayout.LayoutParams flParams){
		myRootlayout.addView(fLayout,flParams);
	}

	public void removelayout(FrameLayout fLayout){
		myRootlayout.removeView(fLayout);
	}
	
	public boolean isShowingHouseAds() {
		return (isShowHouse == SHOWHOUSE);
	}

	/**
	 * Shows only when a frequency is set, enough time has passed and a bitmap exists; with
	 * frequency 30 that is 1,800,000 ms since the last showing. If no view exists yet the call
	 * only builds it, and a later call shows it.
	 */
	public void showHouseAds() {
		long currTime = System.currentTimeMillis();
		if ((m_houseAdsFreq != 0) && (currTime - m_houseAdsLastTime >= m_houseAdsFreq*60000) && (m_houseAdsBitmap != null)) {
			if (m_houseAdsView == null) {
				CreateHouseAdv();
			} else {
				isShowHouse = SHOWHOUSE;
				m_houseAdsView.setImageBitmap(m_houseAdsBitmap);
				m_houseAdsView.setVisibility(View.VISIBLE);
		        btn_Close.setVisibility(View.VISIBLE);
		        m_houseAdsShowTime = currTime;
				m_houseAdsLastTime = currTime;
				Animation ani = AnimationUtils.loadAnimation(m_context, R.anim.animfadein);
				m_houseAdsView.startAnimation(ani);
				btn_Close.startAnimation(ani);
				// Showing records the time both for the auto-hide in processHouseAds and,
				// persisted, for the next frequency check.
				m_canTouchAds = false;
				
				edit = preference.edit();
				edit.putLong("HOUSE_ADS_LAST_TIME", m_houseAdsLastTime);
				edit.commit();
			}
		}
	}

	/**
	 * Needs both views to exist; it does not clear m_houseAdsShowTime.
	 */
	public void hideHouseAds(){
		isShowHouse = HIDEHOUSE;
		m_houseAdsView.setVisibility(View.INVISIBLE);
        btn_Close.setVisibility(View.INVISIBLE);
        m_canTouchAds = true;
	}

	/**
	 * Hides the ad 4000 ms after it was shown; a show time of 0 means nothing is showing.
	 */
	public void processHouseAds() {
		long currTime = System.currentTimeMillis();
		if (m_houseAdsShowTime != 0 && (currTime - m_houseAdsShowTime >= SHOW_HOUSE_ADS_DURATION)) {
			m_houseAdsShowTime = 0;
			isShowHouse = HIDEHOUSE;
			m_houseAdsView.setVisibility(View.INVISIBLE);
	        btn_Close.setVisibility(View.INVISIBLE);
	        m_canTouchAds = true;
		}
	}
	
	/**
	 * The order matters: detectHouseAds needs the view still visible, so it runs before
	 * hideHouseAds makes it invisible when an image tap set both flags.
	 */
	public void processDetectHouseAds() {
		if (m_houseAdsBitmap != null) 
			isEndLoadingHouseAds();
		if (m_detectHouseAds) {
			m_detectHouseAds = false;
			detectHouseAds();
		}
		if (m_hideHouseAds) {
			m_hideHouseAds = false;
			hideHouseAds();
		}
	}

	/**
	 * Opens the link only while the ad is shown and visible; a failed browser launch is ignored
	 * but the ad is still hidden and true returned.
	 */
	public boolean detectHouseAds() {
		if ((m_houseAdsShowTime != 0) && (m_houseAdsView.getVisibility()!=View.INVISIBLE)) { 
			isShowHouse = HIDEBROWSER;
			try {
				Uri uriUrl = Uri.parse("http://" + m_houseAdsLinkURL);
				launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				m_context.startActivity(launchBrowser);
			}
			catch(Exception e) {
				
			}
			m_houseAdsShowTime = 0;
			m_houseAdsView.setVisibility(View.INVISIBLE);
	        btn_Close.setVisibility(View.INVISIBLE);
	        m_canTouchAds = true;
	        return true;
		}
		return false;
	}
	
	/**
	 * getElementsByTagName searches all descendants, so the first match in document order wins at
	 * any depth; returns null when the element is missing or has no child node.
	 */
	public String findNodeValue(Element root, String key) {
		Element nod;
		NodeList nodeList;
		String value = null;
		nodeList = root.getElementsByTagName(key);
		if (nodeList != null && nodeList.getLength() > 0) {
			nod = (Element) nodeList.item(0);
			if (nod.getFirstChild() != null)
				value = nod.getFirstChild().getNodeValue();
		}
		return value;
	}
	/**
	 * Returns null for a null message. The yes button opens the link through m_context rather than
	 * the context given here, so login must have set it; the dialog cannot be dismissed with back.
	 */
	public AlertDialog.Builder setbuilder(CharSequence message, final String uriString, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (message == null) 
			return null;
		else {
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(context.getResources().getText(R.string.yes),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Uri uri = Uri.parse("http://" + uriString);
									Intent it = new Intent(Intent.ACTION_VIEW, uri); 
									m_context.startActivity(it);
									dialog.cancel();      
								}
					}).setNegativeButton(context.getResources().getText(R.string.no),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
		}
		return builder;
	}
	/**
	 * Uses a separate "Preferences" file for the last show time. The flag is cleared before the
	 * time check, so a dialog refused for being too soon is not retried until a new reply sets the
	 * flag.
	 */
	public void showDialog() {
		if (m_dialogadflag == true && m_dialogadfreq != 0) {
			SharedPreferences sharedpref = m_context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
			long lastShowTime = sharedpref.getLong(timerRecordName, 0);
			long currTime = System.currentTimeMillis();
			m_dialogadflag = false;
			// With frequency 60 the dialog needs 3,600,000 ms since the last showing; m_context
			// must be an Activity, and id 5 goes to its dialog callbacks.
			if (currTime - lastShowTime >= m_dialogadfreq*60000) {
				((Activity) m_context).showDialog(5);
				SharedPreferences.Editor e = sharedpref.edit();
				e.putLong(timerRecordName, currTime);
				e.commit();
			}
		}
	}
	/**
	 * Returns false only for a missing element or a package that counts as installed, including a
	 * missing URL_SCHEME. Link and frequency update the fields every time, but reach preferences
	 * only together with a new image URL, which also drops the old bitmap and starts a download.
	 */
	public boolean readHouseAds(NodeList ads) {
		Element nod;
		boolean result = true;
		if (ads == null || ads.getLength() == 0) 
			return false;
        else {
    		nod = (Element) ads.item(0);
    		String urlLink = findNodeValue(nod, "LINK_URL");
    		String imageLink = findNodeValue(nod, "IMG_URL");
    		String frequency = findNodeValue(nod, "FREQUENCY");
    		String urlScheme = findNodeValue(nod, "URL_SCHEME");
    		boolean packageInstalled = checkInstalledPackage(urlScheme);
    		if (packageInstalled)
    			return false;
    		
    		if (urlLink != null)
    			m_houseAdsLinkURL = urlLink; 
    		if (frequency != null)
    			m_houseAdsFreq = Integer.valueOf(frequency);
    		if (imageLink != null && (imageLink.compareTo(m_houseAdsImageURL)!=0)) {
    			m_houseAdsImageURL = imageLink;
    			m_houseAdsBitmap = null;
    			m_loadingAdsBitmap = true;
        		new DownloadImageTask().execute("http://"+m_houseAdsImageURL);

				edit = preference.edit();
        		edit.putString("HOUSE_ADS_LINK_URL", m_houseAdsLinkURL);
        		edit.putString("HOUSE_ADS_IMG_URL", m_houseAdsImageURL);
				edit.putInt("HOUSE_ADS_FREQUENCY", m_houseAdsFreq);
				edit.commit();
    		}
        }
        return result;
	}
	
	/**
	 * Like readHouseAds, a missing element or an installed or missing URL_SCHEME target clears
	 * m_dialogadflag and returns false; otherwise present values replace the fields and the flag
	 * is set.
	 */
	public boolean getDialogAds(NodeList dialogad) {
		Element dialogadalert;
		String dialogadtext;
		String dialogadlink;
		String dialogadfreq;
		boolean result = true;
		if (dialogad == null || dialogad.getLength() == 0) {
			m_dialogadflag = false;
			return false;
        }
        else {
        	dialogadalert = (Element) dialogad.item(0);
        	dialogadtext = findNodeValue(dialogadalert,"TEXT");
        	dialogadlink = findNodeValue(dialogadalert,"LINK_URL");
        	dialogadfreq = findNodeValue(dialogadalert,"FREQUENCY");
			String urlScheme = findNodeValue(dialogadalert, "URL_SCHEME");
			boolean packageInstalled = checkInstalledPackage(urlScheme);
			if (packageInstalled) {
				m_dialogadflag = false;
				return false;
			}
			if (dialogadtext != null) m_dialogadtext = dialogadtext;
        	if (dialogadlink != null) m_dialogadlink = dialogadlink;
        	if (dialogadfreq != null) m_dialogadfreq = Integer.valueOf(dialogadfreq);
			m_dialogadflag = true;
        }
        return result;
	}
	
	/**
	 * A null name counts as installed. Otherwise every installed package is scanned for an exact
	 * name match.
	 */
	public boolean checkInstalledPackage(String packageName) {
		boolean result = true;
		if (packageName == null)
			return result;
		List<PackageInfo> packs = m_context.getPackageManager().getInstalledPackages(0);
		for(int i=0;i<packs.size();i++) {
			PackageInfo p = packs.get(i);
			if (p.packageName.compareTo(packageName) == 0) {
				return result;
			}
		}
		return false;
	}
	/**
	 * Fetches the house ad image off the UI thread and caches it to HOUSE_BITMAP for
	 * readHouseAdsHistory on later runs.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		public DownloadImageTask() {
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			// Only the first URL is used; any fetch or decode failure yields null.
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = new java.net.URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mIcon11;
		}

		/**
		 * Runs on the UI thread. It does not build the overlay or clear m_loadingAdsBitmap;
		 * isEndLoadingHouseAds, via processDetectHouseAds, picks up the new bitmap.
		 */
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				m_houseAdsBitmap = Bitmap.createBitmap(result);
				houseAdvBitmapWidth = m_houseAdsBitmap.getWidth();
				houseAdvBitmapHeight = m_houseAdsBitmap.getHeight();
				try {
					FileOutputStream fos = m_context.openFileOutput("HOUSE_BITMAP",Context.MODE_PRIVATE);
					// The PNG file is written from the downloaded bitmap; a write failure leaves
					// the in-memory copy in use.
					result.compress (Bitmap.CompressFormat.PNG,100,fos);
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
