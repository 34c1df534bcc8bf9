/*
 * Registers the app with a remote ad-configuration server and configures an AdsManager from the
 * server's JSON reply. init or login reads the package name, version, language and OS release from
 * the Activity, then starts a WebLoginTask. That task builds form fields on the UI thread, posts
 * them in the background and reads the reply back on the UI thread. The reply's USERID is kept in
 * the "Preferences" file and sent as "id" on later logins. The AD, ICONAD, DIALOGAD and HOUSEAD
 * sections go to AdsManager setters, and icon, dialog and house ads are dropped when their URL
 * scheme names an installed package.
 */
package com.galridex.toilets.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.galridex.toilets.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the device and app details that WebLoginTask reads when it builds the request. It also
 * holds the AdsManager and Activity that the reply handler needs later on the UI thread.
 */
public class LoggingSystem {

	//Main Activity
   public Activity mainActivity;

	//Package Name
	public String packagename;

	//Version name
   public String packageversionname;

   //Language
   public String lang;

   //OS version
   public String OSversion;

	//Preference file
	private SharedPreferences preference;
	/**
	 * Editor taken from preference only when a non-empty USERID arrives, and committed at once.
	 */
	private SharedPreferences.Editor edit;

	// AdsManager
   public AdsManager adsManager;
   
   // Set once the ads have been configured from the server response
   private boolean inited = false;

	//Device id (from SPALS server)
   public String device_id = null; 

	/**
	 * adsManager must be assigned before login starts the task, because onPostExecute calls
	 * adsManager setters without a null check.
	 */
	public void init(AdsManager adsMgr, Activity act) {
		this.adsManager = adsMgr;
		mainActivity = act;
		login(mainActivity);
	}


	/**
	 * Can be called again on its own after init. preference must be loaded here before the task
	 * runs, because onPreExecute reads it for the stored id.
	 */
	public void login(Activity activity) {
		this.mainActivity = activity;
		preference = mainActivity.getSharedPreferences("Preferences", 0);
		packagename = getAppName(mainActivity);
		lang = getLang();
		packageversionname = getVerName(mainActivity, packagename);
		OSversion = getOS();
		// An AsyncTask instance runs only once, so each login builds a fresh task with an empty
		// parameter list.
		new WebLoginTask().execute();
	}


	public static String getAppName(Context cx) {
		return cx.getPackageName();
	}


	/**
	 * Maps every locale to one of two values. A language code starting with "ja" is returned as it
	 * stands, and any other language yields "en". onPostExecute compares this result with "ja" to
	 * decide whether to call setAdstir.
	 */
	public static String getLang() {
		Locale lcl = Locale.getDefault();
		if (lcl.getLanguage().startsWith("ja")) {
			return lcl.getLanguage();
		} else {
			return "en";
		}
	}


	/**
	 * Returns "" instead of throwing when the package lookup fails, so packageversionname is never
	 * null from that path.
	 */
	public static String getVerName(Activity act, String packagename) {
		String verName = "";
		try {
			PackageManager pm = act.getPackageManager();
			final PackageInfo pinfo = pm.getPackageInfo(packagename, 0);
			verName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.getMessage();
		}
		return verName;
	}

	
   //Check device info
	public String getPhoneName() {
		// Caps the model name at 25 characters. A 30-character model sends its first 25, and a
		// model of 25 or fewer characters is sent whole.
		if(Build.MODEL.length() >= 25) {
			return Build.MODEL.substring(0, 25);
		} else {
			return Build.MODEL;
		}
	}
	

	public static String getOS() {
		return String.valueOf(android.os.Build.VERSION.RELEASE);
   }


   /**
    * Reads four optional fields, each left at "" or 0 when absent or JSON null. Returns true only
    * when it handed the ad to adsManager.
    */
   private boolean getHouseAds(JSONObject houseAdObject) {
		String linkURL = "";
		String imgURL = "";
		String urlScheme = "";
		boolean returnValue = false;
		int frequency = 0;
		// A JSONException, such as a non-numeric FREQUENCY, stops reading the remaining fields,
		// but the method still goes on to the install check with whatever was read.
		try {
            if (houseAdObject.has("LINK_URL")
				&& houseAdObject.isNull("LINK_URL") == false) {
            linkURL = houseAdObject.getString("LINK_URL");
			}
            if (houseAdObject.has("IMG_URL")
				&& houseAdObject.isNull("IMG_URL") == false) {
				imgURL = houseAdObject.getString("IMG_URL");
			}
            if (houseAdObject.has("FREQUENCY")
				&& houseAdObject.isNull("FREQUENCY") == false) {
				frequency = houseAdObject.getInt("FREQUENCY");
			}
            if (houseAdObject.has("URL_SCHEME")
				&& houseAdObject.isNull("URL_SCHEME") == false) {
            urlScheme = houseAdObject.getString("URL_SCHEME");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The ad is set only when no installed package is named by URL_SCHEME. The caller uses the
		// false result to try the next numbered HOUSEAD block.
		if (checkInstalledPackage(urlScheme) == false) {
			adsManager.setHouseAds(imgURL, linkURL, frequency);
			returnValue = true;
		}
		return returnValue;
	}
   
   
   /**
    * Mirrors getHouseAds with TEXT in place of IMG_URL. The true or false result drives the
    * DIALOGAD, DIALOGAD2, DIALOGAD3 fallback in onPostExecute.
    */
   private boolean getDialogAds(JSONObject dialogAdsObject) {
		boolean returnValue = false;
		String text = "";
		String linkURL = "";
		int frequency = 0;
		String urlScheme = "";
		
		try {
         if (dialogAdsObject.has("TEXT")
				&& dialogAdsObject.isNull("TEXT") == false) {
            text = dialogAdsObject.getString("TEXT");
			}
         if (dialogAdsObject.has("LINK_URL")
				&& dialogAdsObject.isNull("LINK_URL") == false) {
            linkURL = dialogAdsObject.getString("LINK_URL");
			}
         if (dialogAdsObject.has("FREQUENCY")
            && dialogAdsObject.isNull("FREQUENCY") == false) {
				frequency = dialogAdsObject.getInt("FREQUENCY");
			}
         if (dialogAdsObject.has("URL_SCHEME") && dialogAdsObject.isNull("URL_SCHEME") == false) {
            urlScheme = dialogAdsObject.getString("URL_SCHEME");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (checkInstalledPackage(urlScheme) == false) {
			adsManager.setDialogAds(text, linkURL, frequency);
			returnValue = true;
		}
		return returnValue;
   }
   
   
	/**
	 * Returns true when the argument is null, which makes every caller skip the ad. Otherwise it
	 * returns true only if some installed package name is exactly equal to the string, found by a
	 * linear scan.
	 */
	private boolean checkInstalledPackage(String urlScheme) {
		boolean ret = true;
		if (urlScheme  != null) {
			List<PackageInfo> packs = mainActivity.getPackageManager().getInstalledPackages(0);
			for(int i=0;i<packs.size();i++) {
				PackageInfo p = packs.get(i);
				if(p.packageName.compareTo(urlScheme) == 0) {
					return true;
				}
			}
			return false;
		}
		return ret;
	}


	/**
	 * Runs one login round trip. onPreExecute fills nameValuePairs on the UI thread,
	 * doInBackground posts them and parses the body, and onPostExecute applies the JSON to
	 * adsManager on the UI thread.
	 */
	private class WebLoginTask extends AsyncTask<Void, Void, JSONObject> {
		//HTTP Post
		// The ad-config server: a setting (system property "toilets.login.url"), so a run or test can point it at a local stand-in.
		private final String BASE_URL = System.getProperty("toilets.login.url", "https://login.example/post/post_android.php");
		private static final String AUTH_STRING = "YOUR_USER:YOUR_PASSWORD";
		private HttpResponse response;
		/**
		 * Filled once in onPreExecute and encoded as the POST body. The list belongs to this task
		 * instance.
		 */
		private ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		@Override
		protected void onPreExecute() {
				// The form field names "pn", "pv", "model", "ov" and "lang" carry the values
				// gathered in login.
				nameValuePairs.add(new BasicNameValuePair("pn", packagename));
				nameValuePairs.add(new BasicNameValuePair("pv", packageversionname));
				nameValuePairs.add(new BasicNameValuePair("model", getPhoneName()));
				nameValuePairs.add(new BasicNameValuePair("ov", OSversion));
				nameValuePairs.add(new BasicNameValuePair("lang", lang));
				// The value is "r" followed by whatever Util.getRand(10000) returns.
				nameValuePairs.add(new BasicNameValuePair("r", "r"+Util.getRand(10000)));
				nameValuePairs.add(new BasicNameValuePair("json", Integer.toString(1)));
				
				// The "id" field is added only after an earlier reply stored a USERID, so the
				// first login on a device sends no id.
				if (preference.contains("id")) {
					device_id = preference.getString("id","");
					nameValuePairs.add(new BasicNameValuePair("id", device_id));
				}
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jObject = null;
			try {
				// httpClient
				HttpClient httpClient = new DefaultHttpClient();
				ClientConnectionManager mgr = httpClient.getConnectionManager();
				HttpParams httpParams = httpClient.getParams();
				httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
					httpParams, 	mgr.getSchemeRegistry()), httpParams);
				// httpPost
            HttpPost httppost = new HttpPost(BASE_URL);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httppost.setHeader("User-Agent", "Android");
				httppost.setHeader("Accept", "*/*");
				// Sends HTTP Basic authorization built from AUTH_STRING's bytes.
				httppost.setHeader("Authorization",  "Basic "+ Base64.encodeBytes(AUTH_STRING.getBytes()));
				// make POST request to the given URL
				response = httpClient.execute(httppost);
				// When ads are already configured, the body is never read and jObject stays null,
				// so onPostExecute does nothing.
				if (inited) {
					Log.i("Loggingsystem", "Already inited ads, login to SPALS only.");
				} else {
					// Only a 200 reply is parsed. Any other status, or any exception including a
					// body that is not JSON, leaves jObject null.
					if ( response.getStatusLine().getStatusCode() == 200 ) {
						Log.i("Loggingsystem", "Login successful!");
						String result = EntityUtils.toString(response.getEntity());
						jObject = new JSONObject(result);
					} else {
						Log.i("Loggingsystem", "ERROR: " + response.getStatusLine().getReasonPhrase());
					}
				}
			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection "+e.toString());
			}
			return jObject;
		}
		@Override
		protected void onPostExecute(JSONObject jObject) {	      
			// A null result means the request failed, was not a 200, or came after ads were
			// already configured. In any of these cases nothing is changed.
			if (jObject != null) {
				try {
					Log.i("Number of Entries", Integer.toString(jObject.length()));
					Log.i("JSON string", jObject.toString());
					
					//USERID
					try {                
						// USERID is handled before the AD section so that setZenledex below
						// receives the freshly assigned device_id. An empty USERID keeps the
						// earlier id.
						if (jObject.has("USERID") && jObject.isNull("USERID") == false) {
							String userID = jObject.getString("USERID");
							if (userID.length() > 0) {
								device_id = userID;
								edit = preference.edit();
								edit.putString("id", userID);
								edit.commit();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
               
					//AD
					try {
                  // This call depends only on the device language and runs even when the reply has
                  // no AD object.
                  if (getLang().compareTo("ja") == 0) {
                     adsManager.setAdstir(mainActivity, "YOUR_ADSTIR_MEDIA_ID", 1, 10000);
                  }
						
						if (jObject.has("AD") && jObject.isNull("AD") == false) {
							JSONObject adsObject = jObject.getJSONObject("AD");
							
							// Each ad network sub-object has its own try, so a malformed value in
							// one, such as a non-integer RATIO, skips only that setter. Missing or
							// null fields are passed as "" or 0.
							try {
								if (adsObject.has("APPBANK") && adsObject.isNull("APPBANK") == false) {
									JSONObject appbankObject = adsObject.getJSONObject("APPBANK");
									String  apikey = "";
									String  spotid = "";
									int ratio = 0;
									if (appbankObject.has("APIKEY") && appbankObject.isNull("APIKEY") == false) {
										apikey = appbankObject.getString("APIKEY");
									}
									if (appbankObject.has("SPOTID") && appbankObject.isNull("SPOTID") == false) {
										spotid = appbankObject.getString("SPOTID");
									}
									if (appbankObject.has("RATIO") && appbankObject.isNull("RATIO") == false) {
										ratio = appbankObject.getInt("RATIO");
									}

									adsManager.setAppbank(mainActivity, apikey, spotid, ratio);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							try {
								if (adsObject.has("NEND") && adsObject.isNull("NEND") == false) {
									JSONObject nendObject = adsObject.getJSONObject("NEND");
									String  apikey = "";
									String  spotid = "";
									int ratio = 0;
									if (nendObject.has("APIKEY") && nendObject.isNull("APIKEY") == false) {
										apikey = nendObject.getString("APIKEY");
									}
									if (nendObject.has("SPOTID") && nendObject.isNull("SPOTID") == false) {
										spotid = nendObject.getString("SPOTID");
									}
									if (nendObject.has("RATIO") && nendObject.isNull("RATIO") == false) {
										ratio = nendObject.getInt("RATIO");
									}

									adsManager.setNend(mainActivity, apikey, spotid, ratio);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}


							try {
								if (adsObject.has("ADMOB") && adsObject.isNull("ADMOB") == false) {
									JSONObject admobObject = adsObject.getJSONObject("ADMOB");
									String  pubid = "";
									int ratio = 0;
									if (admobObject.has("PUBLISHERID") && admobObject.isNull("PUBLISHERID") == false) {
										pubid = admobObject.getString("PUBLISHERID");
									}
									if (admobObject.has("RATIO") && admobObject.isNull("RATIO") == false) {
										ratio = admobObject.getInt("RATIO");
									}

									adsManager.setAdmob(mainActivity, pubid, ratio);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}


							try {
								if (adsObject.has("IMOBILE") && adsObject.isNull("IMOBILE") == false) {
									JSONObject imobileObject = adsObject.getJSONObject("IMOBILE");
									int  pubid = 0;
									int mediaid = 0;
									int spotid = 0;
									int ratio = 0;
									if (imobileObject.has("PUBLISHERID") && imobileObject.isNull("PUBLISHERID") == false) {
										pubid = imobileObject.getInt("PUBLISHERID");
									}
									if (imobileObject.has("MEDIAID") && imobileObject.isNull("MEDIAID") == false) {
										mediaid = imobileObject.getInt("MEDIAID");
									}
									if (imobileObject.has("SPOTID") && imobileObject.isNull("SPOTID") == false) {
										spotid = imobileObject.getInt("SPOTID");
									}
									if (imobileObject.has("RATIO") && imobileObject.isNull("RATIO") == false) {
										ratio = imobileObject.getInt("RATIO");
									}

									adsManager.setIMobile(mainActivity, pubid, mediaid, spotid, ratio);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}


							try {
								if (adsObject.has("AMOAD") && adsObject.isNull("AMOAD") == false) {
									JSONObject amoadObject = adsObject.getJSONObject("AMOAD");
									String  sid = "";
									int ratio = 0;
									if (amoadObject.has("SID") && amoadObject.isNull("SID") == false) {
										sid = amoadObject.getString("SID");
									}
									if (amoadObject.has("RATIO") && amoadObject.isNull("RATIO") == false) {
										ratio = amoadObject.getInt("RATIO");
									}
									adsManager.setAmoad(mainActivity, sid, ratio);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}


							try {
								if (adsObject.has("APPC") && adsObject.isNull("APPC") == false) {
									JSONObject appcObject = adsObject.getJSONObject("APPC");
									String  mediakey = "";
									int ratio = 0;
									if (appcObject.has("MEDIAKEY") && appcObject.isNull("MEDIAKEY") == false) {
										mediakey = appcObject.getString("MEDIAKEY");
									}
									if (appcObject.has("RATIO") && appcObject.isNull("RATIO") == false) {
										ratio = appcObject.getInt("RATIO");
									}
									adsManager.setAppc(mainActivity, mediakey, ratio);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								if (adsObject.has("ADWHIRL") && adsObject.isNull("ADWHIRL") == false) {
									JSONObject adwhirlObject = adsObject.getJSONObject("ADWHIRL");
									String  key = "";
									int ratio = 0;
									if (adwhirlObject.has("KEY") && adwhirlObject.isNull("KEY") == false) {
										key = adwhirlObject.getString("KEY");
									}
									if (adwhirlObject.has("RATIO") && adwhirlObject.isNull("RATIO") == false) {
										ratio = adwhirlObject.getInt("RATIO");
									}
									adsManager.setAdwhirl(mainActivity, key, ratio);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								if (adsObject.has("WINGIT") && adsObject.isNull("WINGIT") == false) {
									JSONObject wingitObject = adsObject.getJSONObject("WINGIT");
									String  id = "";
									int ratio = 0;
									if (wingitObject.has("ID") && wingitObject.isNull("ID") == false) {
										id = wingitObject.getString("ID");
									}
									if (wingitObject.has("RATIO") && wingitObject.isNull("RATIO") == false) {
										ratio = wingitObject.getInt("RATIO");
									}
									adsManager.setWingIt(mainActivity, id, ratio);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								if (adsObject.has("ADMEDIATION") && adsObject.isNull("ADMEDIATION") == false) {
									JSONObject admediationObject = adsObject.getJSONObject("ADMEDIATION");
									String  key = "";
									int ratio = 0;
									if (admediationObject.has("KEY") && admediationObject.isNull("KEY") == false) {
										key = admediationObject.getString("KEY");
									}
									if (admediationObject.has("RATIO") && admediationObject.isNull("RATIO") == false) {
										ratio = admediationObject.getInt("RATIO");
									}
                           adsManager.setAdMediation(mainActivity, key, ratio);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								if (adsObject.has("ZENLEDEX") && adsObject.isNull("ZENLEDEX") == false) {
									JSONObject zenleDexObject = adsObject.getJSONObject("ZENLEDEX");
									String  appcode = "";
                           int ratio = 0;
                           int posid1 = 0;
                           int posid2 = 0;
                           int posid3 = 0;
                           if (zenleDexObject.has("APPCODE") && zenleDexObject.isNull("APPCODE") == false) {
                              appcode = zenleDexObject.getString("APPCODE");
									}
									if (zenleDexObject.has("RATIO") && zenleDexObject.isNull("RATIO") == false) {
										ratio = zenleDexObject.getInt("RATIO");
									}
									if (zenleDexObject.has("POSID1") && zenleDexObject.isNull("POSID1") == false) {
									      
                              // optInt gives 0 when a value cannot be read as an int, so a
                              // non-numeric POSID leaves 0 instead of throwing and aborting the
                              // whole ZENLEDEX block. For example, "abc" gives 0, while 12 or "12"
                              // gives 12.
                              if (zenleDexObject.optInt("POSID1") != 0) {
                                posid1 = zenleDexObject.getInt("POSID1");
                              }
									}
									if (zenleDexObject.has("POSID2") && zenleDexObject.isNull("POSID2") == false) {
                              if (zenleDexObject.optInt("POSID2") != 0) {
									  posid2 = zenleDexObject.getInt("POSID2");
                              }
									}
									if (zenleDexObject.has("POSID3") && zenleDexObject.isNull("POSID3") == false) {
                              if (zenleDexObject.optInt("POSID3") != 0) {
									  posid3 = zenleDexObject.getInt("POSID3");
                              }
									}
									adsManager.setZenledex(mainActivity, appcode, device_id, posid1, posid2, posid3, ratio);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// ICONAD
					try {
						if (jObject.has("ICONAD") && jObject.isNull("ICONAD") == false) {
							//Icon Ads
							JSONObject iconadObject = jObject.getJSONObject("ICONAD");
							int count = 0;
							// Keys are numbered from 1, so slot i reads IMG(i+1)_URL,
							// LINK(i+1)_URL and URL_SCHEME(i+1), and all three must be present and
							// non-null. count packs accepted icons into consecutive indexes. If
							// entries 1 and 3 qualify and entry 2's package is installed,
							// setIconAds gets indexes 0 and 1 and iconAdsCount becomes 2.
							for (int i = 0; i < adsManager.getTypeCount(); i++) {
								if (iconadObject.has("IMG"+(i+1)+"_URL") && iconadObject.isNull("IMG"+(i+1)+"_URL") == false) {
									if (iconadObject.has("LINK"+(i+1)+"_URL") && iconadObject.isNull("LINK"+(i+1)+"_URL") == false) {
										if (iconadObject.has("URL_SCHEME"+(i+1)) && iconadObject.isNull("URL_SCHEME"+(i+1)) == false) {
											String imgURL = iconadObject.getString("IMG"+(i+1)+"_URL");
											String linkURL = iconadObject.getString("LINK"+(i+1)+"_URL");
											String urlScheme = iconadObject.getString("URL_SCHEME"+(i+1));
											if (checkInstalledPackage(urlScheme) == false) {
												adsManager.setIconAds(mainActivity, imgURL, linkURL, count);

												count++;
											}
										}
									}
								}
							}
							// When no icon qualifies, iconAdsCount keeps its earlier value. A
							// getString failure inside the loop abandons the remaining slots.
							if (count > 0) {
								adsManager.iconAdsCount = count;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// DIALOGAD
					try {
						if (jObject.has("DIALOGAD") && jObject.isNull("DIALOGAD") == false) {
							//Dialog Ads
							JSONObject dialogadsObject = jObject.getJSONObject("DIALOGAD");

							// DIALOGAD2 is tried only if DIALOGAD exists and was rejected, and
							// DIALOGAD3 only if both were rejected. Without a DIALOGAD key, the
							// numbered fallbacks are never read.
							boolean rc = getDialogAds(dialogadsObject);

							if (rc == false) {
								if (jObject.has("DIALOGAD2") && jObject.isNull("DIALOGAD2") == false) {
									dialogadsObject = jObject.getJSONObject("DIALOGAD2");
									rc = getDialogAds(dialogadsObject);
								}
							}
								
							if (rc == false) {
								if (jObject.has("DIALOGAD3") && jObject.isNull("DIALOGAD3") == false) {
									dialogadsObject = jObject.getJSONObject("DIALOGAD3");
									rc = getDialogAds(dialogadsObject);
								}
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// HOUSEAD
					try {
						// Uses the same three-step fallback as the dialog ads, and HOUSEAD2 and
						// HOUSEAD3 are looked at only when HOUSEAD exists.
						if (jObject.has("HOUSEAD") && jObject.isNull("HOUSEAD") == false) {
							JSONObject houseadObject = jObject.getJSONObject("HOUSEAD");

							boolean rc = getHouseAds(houseadObject);

							if (rc == false) {
								if (jObject.has("HOUSEAD2") && jObject.isNull("HOUSEAD2") == false) {
									houseadObject = jObject.getJSONObject("HOUSEAD2");
									rc = getHouseAds(houseadObject);
								}
							}
								
							if (rc == false) {
								if (jObject.has("HOUSEAD3") && jObject.isNull("HOUSEAD3") == false) {
									houseadObject = jObject.getJSONObject("HOUSEAD3");
									rc = getHouseAds(houseadObject);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Set after every section has run, since each section catches its own
					// JSONException. An exception of another type skips this line, so the next
					// login processes the reply again.
					inited = true;
					Log.i("Loggingsystem", "ALL ADS INITED.");
				} catch (Exception e) {
					Log.i("Loggingsystem", "ERROR: " + e.toString() + e.getMessage());
				}
			}
		}
	}
}
