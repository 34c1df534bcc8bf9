/*
 * Static helpers shared across the SDK: connectivity checks, a blocking OK dialog, image download
 * and resizing, press-state drawables, and install checks driven by a URL scheme's id parameter.
 * It also provides video aspect ratio, dp conversion and logging. Every log helper writes only
 * while the process-wide sDebugMode flag, set through setDebugMode, is true. Both image downloads
 * open connections through getConnection, which sets a user agent and a 10 s connect timeout. The
 * sized variant requests the image twice: first for its bounds, then to decode it at the sample
 * size from calculateInSampleSize.
 */
package jp.co.zenledex.ad.sdk.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utilities {
    /**
     * Check Internet connection
     * @param mContext
     * @return
     */
    public static boolean isInternetConnected(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts, so true does not mean a request will
        // succeed yet.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * create dialog
     * @param mContext (Context)
     * @param mesage (String)
     * @return
     */
	public static AlertDialog getDialog(Context mContext, String mesage) {
		AlertDialog dialog = null;

		try {
			// The dialog is built and shown at once. If any step throws, null is returned instead.
			dialog = new AlertDialog.Builder(mContext).create();
			// The dialog is not cancelable, so only the OK button closes it.
			dialog.setCancelable(false);
			dialog.setMessage(mesage);
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			logd(TAG, "show dialog cancel");
			dialog = null;
		}

		return dialog;
	}

    /**
     * get bitmap from network
     * @param urlString (String)
     * @return
     */
    public static Bitmap getBitMapFromNetWork(String urlString) {
        logd(TAG, "getBitMapFromNetWork(): url: " + urlString);
        Bitmap NetImage = null;
        // Null, empty and the literal text "null" are all treated as no URL, and null is returned.
        if (urlString != null && !urlString.equals("") && !urlString.equals("null")) {
            try {
                HttpURLConnection m_conn = getConnection(urlString);

                InputStream mIStream = m_conn.getInputStream();
                // decodeStream yields null when the bytes are not an image it can decode.
                NetImage = BitmapFactory.decodeStream(mIStream);
                m_conn.disconnect();
            } catch (MalformedURLException e) {
                printStackTrace(TAG, e);
            } catch (IOException e) {
                printStackTrace(TAG, e);
            }
            logd(TAG, "getBitMapFromNetWork(): " + "return:  " + NetImage);
        }
        return NetImage;
    }

    /**
     * Build a state list drawable: imageOn when pressed, imageOff otherwise
     * @param imageOn
     * @param imageOff
     * @return
     */
    public static StateListDrawable getStateImage(Drawable imageOn, Drawable imageOff) {
        // Create and add the image as a state list drawable
        StateListDrawable states = new StateListDrawable();

        // States are matched in the order they are added, and the first match wins. The empty
        // state set matches anything, so it must come last as the default.
        states.addState(new int[] { android.R.attr.state_pressed }, imageOn);
        states.addState(new int[] { android.R.attr.state_focused }, imageOff);
        states.addState(new int[] {}, imageOff);
        return states;
    }

    /**
     * Convert bitmap to drawbale
     * @param mImageBitmap
     * @param mContext
     * @return
     */
    public static Drawable createDrawableFromBitmap(Bitmap mImageBitmap, Context mContext) {
        Drawable mDrawable = null;
        // A null bitmap gives a null drawable.
        if (mImageBitmap != null) {
            mDrawable = new BitmapDrawable(mContext.getResources(), mImageBitmap);
        }
        return mDrawable;
    }

    /**
     * Get Resized bitmap
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Each axis is scaled on its own, so the aspect ratio is not kept. Note that height comes
        // before width in the parameters: a 200 × 100 bitmap resized to height 100, width 100
        // scales by 0.5 in x and 1.0 in y.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // // recreate the new Bitmap
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    /**
     * Format a millisecond timestamp as a date string
     *
     * @param milisecond
     * @return
     */
    public static String getTimeFormat(Long milisecond) {
        // The formatter uses the default locale and time zone. It is created per call because
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(new Date(milisecond));
    }

    /**
     * open external app with url scheme
     * @param mContext
     * @param url_scheme
     */
    public static void openExternalApp(Context mContext, String url_scheme) {
        try {
            // If no installed app handles the URI, the exception is caught and the call does
            // nothing apart from logging in debug mode.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_scheme)));
        } catch (ActivityNotFoundException ex) {
            logd(TAG, "Google play not installed");
        }
    }

    /**
     * get Package Name From Url Scheme
     * @param url_scheme
     * @return
     */
    public static String getPackageNameFromUrlScheme(String url_scheme) {
        String packageName = null;
        if (url_scheme != null) {
            Uri uri = Uri.parse(url_scheme);
            try {
                packageName = uri.getQueryParameter("id");
            } catch (UnsupportedOperationException e) {
                printStackTrace(TAG, e);
            }
        }

        return packageName;
    }

    /**
     * check app to be installed or not
     * @param mContext
     * @param packageName
     * @return
     */
    public static boolean appInstalledOrNot(Context mContext, String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try {
            // This only tests for existence: NameNotFoundException means the package is not
            // installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * check Install
     * @param mContext
     * @param appPackageName
     * @return
     */
    public static boolean checkInstall(Context mContext, String appPackageName) {
        boolean checkFlg = false;
        logd(TAG, "checkInstall(): " + appPackageName);
        // The argument is a URL scheme, not a package name. The result is false when it is null or
        // empty, or when it has no id parameter.
        if (appPackageName != null && !appPackageName.equals("")) {
            String packageName = getPackageNameFromUrlScheme(appPackageName);

            if (packageName != null) {
                logd(TAG, "package name: " + packageName);
                checkFlg = appInstalledOrNot(mContext, packageName);
                logd(TAG, "checkInstall(): " + checkFlg);
            } else {
                logd(TAG, "checkInstall(): get package install error!");
            }
        } else {
            logd(TAG, "checkInstall(): url_scheme error!");
        }
        return checkFlg;
    }

    /**
     * This flag is static, so one setting covers the whole process. It starts false, so every log
     * helper stays silent until it is enabled.
     */
    private static boolean sDebugMode = false;

    /**
     * set log debug mode
     * @param isDebug
     */
    public static void setDebugMode(boolean isDebug) {
        sDebugMode = isDebug;
    }

    /**
     * check log is mode debusg ?
     */
    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static void logd(String tag, String msg) {
        if (sDebugMode) {
            Log.d(tag, msg);
        }
    }

    public static void logi(String tag, String msg) {
        if (sDebugMode) {
            Log.i(tag, msg);
        }
    }

    public static void logw(String tag, String msg) {
        if (sDebugMode) {
            Log.w(tag, msg);
        }
    }


    public static void printStackTrace(String tag, Exception e) {
        if (sDebugMode) {
            // Output goes to standard error rather than through Log.
            e.printStackTrace();
        }
    }

    private static final String TAG = Utilities.class.getSimpleName();
    /**
     * ScreenUtil.resizeView compares its index against this value.
     */
    public static final int INDEX_RESIZE_VIDEO_VIEW = 1;
    public static final float DEFAULT_ANDROID_SCALE = 0.5f;
    /**
     * Milliseconds, applied as the connect timeout: 10000 ms = 10 s.
     */
    private static int TIME_OUT_GET_IMAGES = 10000;

    /**
     * get ratio of Video
     * @param context
     * @param video_url
     * @return
     */
    public static float getRatio(Context context, String video_url) {
        // 0 is returned when MediaPlayer cannot be created for the URI.
        float ratio = 0.0f;
        float w = 0.0f;
        float h = 0.0f;
        // MediaPlayer.create prepares the source synchronously, so this call blocks until the
        // video is opened.
        MediaPlayer mp = MediaPlayer.create(context, Uri.parse(video_url));

        if (mp == null) {
            return ratio;
        }

        w = mp.getVideoWidth();
        h = mp.getVideoHeight();

        // The player is released at once, since only the dimensions are needed.
        mp.release();

        // Example: 1920 / 1080 ≈ 1.7778. This is the value ScreenUtil.resizeView divides the width
        // by.
        ratio = w / h;
        return ratio;
    }

    /**
     * Convert dp to pixcel
     * @param context
     * @param dp
     * @return
     */
    public static int converDptoPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 1 dp at
        // density 2.625 gives 3.125, so 3 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * get bitmap from network
     * @param urlString
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap getBitMapFromNetWork(String urlString, int reqWidth, int reqHeight) {
        logd(TAG, "getBitMapFromNetWork(): " + "url: " + urlString + "( " + reqWidth + ", " + reqHeight + ")");
        Bitmap NetImage = null;
        if (urlString != null && !urlString.equals("") && !urlString.equals("null")) {
            try {
                HttpURLConnection m_conn1 = getConnection(urlString); // Get the image url bit map size
                BitmapFactory.Options mOptions = new BitmapFactory.Options();
                // The first pass only fills outWidth and outHeight and allocates no pixel memory,
                // so the stream must be fetched again for the real decode.
                mOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(m_conn1.getInputStream(), null, mOptions);
                // BitmapFactory uses a power of two at or below this value, so 3 decodes as 2.
                mOptions.inSampleSize = calculateInSampleSize(mOptions, reqWidth, reqHeight);
                logd(TAG, "inSameple Size " + mOptions.inSampleSize);
                mOptions.inJustDecodeBounds = false;
                m_conn1.disconnect();
                HttpURLConnection m_conn = getConnection(urlString);
                NetImage = BitmapFactory.decodeStream(m_conn.getInputStream(), null, mOptions);
                m_conn.disconnect();
            } catch (MalformedURLException e) {
                printStackTrace(TAG, e);
            } catch (IOException e) {
                printStackTrace(TAG, e);
            }
        }
        return NetImage;
    }

    private static HttpURLConnection getConnection(String urlStr) throws MalformedURLException, IOException {
        URL url = new URL(urlStr);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        // Sets a fixed User-agent header on every image request.
        urlConn.setRequestProperty("User-agent", "Mozilla/4.0");
        urlConn.setConnectTimeout(TIME_OUT_GET_IMAGES);
        // Connecting here makes an unreachable host fail inside this method as an IOException.
        urlConn.connect();
        return urlConn;
    }

    /**
     * Get Sample size
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 1 means decode at full size. It is kept when the image already fits within the requested
        // box.
        int inSampleSize = 1;
        logd(TAG, "calculateInSampleSize " + options.outWidth + ", " + options.outHeight);
        // Example: a 2000 × 1500 image with a requested 500 × 500 gives heightRatio 3 and
        // widthRatio 4. The smaller ratio, 3, is chosen so that neither side drops far below the
        // request.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
