package jp.co.zenledex.ad.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenledex.ad.sdk.EventSDK;
import jp.co.zenledex.ad.sdk.EventSDKImp;
import jp.co.zenledex.ad.sdk.callback.CallBack;
import jp.co.zenledex.ad.sdk.db.DatabaseHelper;
import jp.co.zenledex.ad.sdk.net.AdServerIF;
import jp.co.zenledex.ad.sdk.net.AdServerUrl;
import jp.co.zenledex.ad.sdk.objects.AdStatus;
import jp.co.zenledex.ad.sdk.objects.AdWindow;
import jp.co.zenledex.ad.sdk.objects.AppSetting;
import jp.co.zenledex.ad.sdk.res.Drawable.BorderPopup;
import jp.co.zenledex.ad.sdk.util.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog showing an ad page in a WebView, either as a popup with a close button
 * or full screen with a common header menu. Handles the callback://browser and
 * callback://open_movie links of the page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdDialogWebview extends Dialog {

    private static final String CALLBACK_VIDEO = "callback://open_movie";
    private static final String CALLBACK_BROWSER = "callback://browser";
    private static final String MARKET_SCHEME = "market://";
    private static final String TAG = AdDialogWebview.class.getSimpleName();
    /**
     * Shared by every instance and reused for the WebView in both popup and full screen modes.
     */
    private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    /**
     * Index passed to asyntaskGetBackgroundDrawableView; onPostExecute applies the drawable to the
     * close button only when the index equals this value.
     */
    private static final int DRAWABLE_CLOSE_BUTTON = 0;
    private static final String PARAGRAM_ADV_CODE = "adv_code";
    private static final String PARAGRAM_URL = "url";
    private static final String PARAGRAM_WINDOW_TYPE = "window_type";
    private static final String PARAGRAM_HEIGHT = "height";
    private static final String PARAGRAM_WIDH = "width";
    private static final String VALUE_POPUP = "popup";
    /**
     * Message codes read by mHandler to decide which header view receives the drawable carried in
     * msg.obj.
     */
    private static final int HANDER_IMAGE_BACK = 1;
    private static final int HANDER_IMAGE_HEADER = 2;
    private static final int HANDER_IMAGE_SETTING = 3;
    /**
     * Popup size floor in dp; the constructor raises a smaller width or height of the AdWindow to
     * this value before any layout happens.
     */
    private static final int MIN_HEIGHT = 100;
    private static final int MIN_WIDTH = 100;

    // resoures
    private static final float WEIGHT_VALUE = 1.0f;
    /**
     * Header height in dp; converted to pixels, it sets the header bar height, the square back and
     * setting buttons, and the header background image height.
     */
    private static final int DEFAULT_HEIGHT_HEADER = 44;
    private static final int WIDTH_ZERO = 0;
    /**
     * Close button side in dp; createCrossImage converts it to pixels in mCrossWidth, which
     * setUpWebView then uses to shrink the popup.
     */
    private static final int WIDTH_CLOSE_BUTTON = 40;

    private CallBack mCallBack;
    private Context mContext;
    private AppSetting appSetting;
    private WebView mWebView;
    private FrameLayout mContent;
    private AdWindow.WindowType mWindowType;
    private ProgressDialog mSpinner;
    private ImageView mCrossImage;
    private OnDismissCallBack mDismissCallBack;
    private AlertDialog mAlertDialog;
    private AdWindow mAdDialog;
    /**
     * Close button side in pixels; it is zero until createCrossImage runs, which must happen
     * before setUpWebView reads it.
     */
    private int mCrossWidth;
    private int mWidthDevice;
    private int mHeightDevice;
    /**
     * True between onStart and onStop; showDialog drops its alert while this is false, because a
     * backgrounded dialog should not raise one.
     */
    private boolean isForeground;
    private LinearLayout webViewContainer;
    /**
     * Header image loader started by createViewCommonMenu; onStop interrupts it if it was created.
     */
    private Thread threadGetImages;
    private FrameLayout mFrameLayoutBackgroundHeader;
    private ImageView mImageViewBackground;
    private LinearLayout mLinearLayoutCommonHeader;
    private ImageView mImageViewCommonBack;
    private String mUrl;
    private ImageView mImageViewSetting;
    private ImageView mImageViewHeader;
    private LinearLayout mLinearLayoutHeaderImage;
    /**
     * Orientation restored by onStop after the constructor forces portrait.
     */
    private int defaultRequestedOrientation;
    /**
     * Starts at -1 so the first layout pass always differs from the container's top and places the
     * close button.
     */
    private int lastTopWebviewContainer = -1;

    public AdDialogWebview(Context context, final String url, final AdWindow adWindow) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mUrl = url;
        mContext = context;
        // App settings may be null; every later use of appSetting checks for null first and then
        // skips loading or reports an error.
        DatabaseHelper dbHelper = new DatabaseHelper(mContext);
        appSetting = dbHelper.getAppSetting();
        mWindowType = adWindow.getWindowType();
        mAdDialog = adWindow;
        // Clamps the AdWindow passed in, so the caller's object is changed too; for example a
        // width of 50 becomes 100 dp.
        if (mAdDialog.getHeight() < MIN_HEIGHT) {
            mAdDialog.setHeight(MIN_HEIGHT);
        }
        if (mAdDialog.getWidth() < MIN_WIDTH) {
            mAdDialog.setWidth(MIN_WIDTH);
        }
        // An Activity gives its requested orientation to restore later; any other Context only
        // gives the current configuration orientation, and makeOrient cannot change orientation
        // there anyway.
        if (context instanceof Activity) {
            defaultRequestedOrientation = ((Activity) context).getRequestedOrientation();
        } else {
            defaultRequestedOrientation = context.getResources().getConfiguration().orientation;
        }
        // mContext must already be set here, since makeOrient checks it to find the Activity.
        makeOrient(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Screen size in pixels, read once and used to keep the popup inside the display.
        mWidthDevice = getContext().getResources().getDisplayMetrics().widthPixels;
        mHeightDevice = getContext().getResources().getDisplayMetrics().heightPixels;
        // Forwards dismissal to the package-level OnDismissCallBack, if one was set.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Utilities.logd(TAG, "onDismiss()");
                if (mDismissCallBack != null) {
                    mDismissCallBack.onDismiss();
                }
            }
        });
    }

    public void setCallback(CallBack callback) {
        mCallBack = callback;
    }

    void setOnDismissCallBack(OnDismissCallBack dismissCallBack) {
        mDismissCallBack = dismissCallBack;
    }

    /**
     * Builds the spinner and content frame, then a popup layout or a header plus WebView layout;
     * any other window type adds no content.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new FrameLayout(getContext());
        if (mWindowType == AdWindow.WindowType.popup) {
            // The popup layout has no header, so null is passed for the common menu.
            createPopupLayout(null);
        } else if (mWindowType == AdWindow.WindowType.fullscreen
                || mWindowType == AdWindow.WindowType.fullscreen_with_common_menu) {
            // Full screen modes place the header created by createViewCommonMenu above the WebView
            // in the same vertical container.
            setUpWebView(createViewCommonMenu());
            addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
    }

    /**
     * Only one dialog may be shown at a time: compareAndSet claims the shared slot only when it is
     * empty, and otherwise this dialog dismisses itself without marking itself foreground.
     */
    @Override
    protected void onStart() {
        EventSDKImp eventAdImp = (EventSDKImp) EventSDK.getInstance();
        if (!eventAdImp.showingDialog.compareAndSet(null, this)) {
            dismiss();
        } else {
            super.onStart();
            isForeground = true;
        }
    }

    /**
     * Clears the shared slot only if this dialog holds it, so a dialog that lost the race in
     * onStart does not release another's claim.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
        EventSDKImp eventAdImp = (EventSDKImp) EventSDK.getInstance();
        eventAdImp.showingDialog.compareAndSet(this, null);
        mSpinner.dismiss();
        // Undoes the portrait lock from the constructor.
        makeOrient(defaultRequestedOrientation);
        if (threadGetImages != null) {
            threadGetImages.interrupt();
        }
    }

    /**
     * Builds a header frame: a centered background image underneath, and above it a row of back
     * button, a weighted spacer image and setting button, each size pixels tall.
     */
    private View createViewCommonMenu() {
        int size = Utilities.converDptoPx(getContext(), DEFAULT_HEIGHT_HEADER);
        mFrameLayoutBackgroundHeader = new FrameLayout(getContext());
        mFrameLayoutBackgroundHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, size));
        mFrameLayoutBackgroundHeader.setBackgroundColor(Color.parseColor("#80dfe8"));

        mLinearLayoutCommonHeader = new LinearLayout(getContext());
        mLinearLayoutCommonHeader.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mLinearLayoutCommonHeader.getLayoutParams().height = size;
        mLinearLayoutCommonHeader.setGravity(Gravity.CENTER);

        mImageViewCommonBack = new ImageView(getContext());
        mImageViewCommonBack.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        mLinearLayoutHeaderImage = new LinearLayout(getContext());
        mLinearLayoutHeaderImage.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mLinearLayoutHeaderImage.setGravity(Gravity.CENTER);

        mImageViewHeader = new ImageView(getContext());
        // Zero width with weight 1 lets this image take the space between the two square buttons
        // and push them to the edges.
        mImageViewHeader.setLayoutParams(new LinearLayout.LayoutParams(WIDTH_ZERO, FrameLayout.LayoutParams.WRAP_CONTENT, WEIGHT_VALUE));

        mImageViewSetting = new ImageView(getContext());
        mImageViewSetting.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        mImageViewBackground = new ImageView(getContext());
        mImageViewBackground.setScaleType(ImageView.ScaleType.CENTER);
        mImageViewBackground.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        mLinearLayoutCommonHeader.addView(mImageViewCommonBack);
        mLinearLayoutCommonHeader.addView(mImageViewHeader);
        mLinearLayoutCommonHeader.addView(mImageViewSetting);

        mLinearLayoutHeaderImage.addView(mImageViewBackground);

        mFrameLayoutBackgroundHeader.addView(mLinearLayoutHeaderImage);
        mFrameLayoutBackgroundHeader.addView(mLinearLayoutCommonHeader);

        // Opens the user setting page in this WebView, with the app code and user code added as
        // path segments; it does nothing without settings.
        mImageViewSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (appSetting != null) {
                    mWebView.loadUrl(AdServerUrl.getUserSettingUrl() + "/" + appSetting.getAppCode() + "/" + appSetting.getUserCode());
                }
            }
        });

        // Walks back through WebView history first; with no history it closes the dialog and the
        // spinner.
        mImageViewCommonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    dismiss();
                    mSpinner.dismiss();
                }
            }
        });
        // Both buttons stay unclickable until mHandler receives their images from the network.
        mImageViewCommonBack.setClickable(false);
        mImageViewSetting.setClickable(false);
        getBitImageHeaderFromNetwork();
        return mFrameLayoutBackgroundHeader;
    }

    /**
     * Loads the header images in a chain: back button pair, then header background, then setting
     * button pair. A missing image shows the error alert and stops the chain, so later buttons
     * stay unclickable.
     */
    private void getBitImageHeaderFromNetwork() {
        threadGetImages = new Thread() {
            @Override
            public void run() {
                if (appSetting != null) {
                    Bitmap mBitmapButtonOff = Utilities.getBitMapFromNetWork(appSetting.getBackButtonOffUrl());
                    Bitmap mBitmapButtonOn = Utilities.getBitMapFromNetWork(appSetting.getBackButtonOnUrl());
                    // Both states are needed; on the on image goes first as the pressed state, the
                    // off image as the default, which is how getStateImage is called everywhere
                    // here.
                    if (mBitmapButtonOff != null && mBitmapButtonOn != null) {
                        StateListDrawable text = Utilities.getStateImage(Utilities.createDrawableFromBitmap(mBitmapButtonOn, getContext()),
                                Utilities.createDrawableFromBitmap(mBitmapButtonOff, getContext()));
                        // Views may not be touched from this thread, so the drawable travels to
                        // mHandler in a Message.
                        Message m = mHandler.obtainMessage(HANDER_IMAGE_BACK, text);
                        mHandler.sendMessage(m);

                        Bitmap mBitmapHeaderBackgroundImage = Utilities.getBitMapFromNetWork(appSetting.getHeaderBackgroundImageUrl());
                        if (mBitmapHeaderBackgroundImage == null) {
                            showErrorLoadResources();
                        } else {
                            Drawable drawable = Utilities.createDrawableFromBitmap(mBitmapHeaderBackgroundImage, getContext());
                            Message msg = mHandler.obtainMessage(HANDER_IMAGE_HEADER, drawable);
                            mHandler.sendMessage(msg);

                            Bitmap mBitmapButtonOffSettings = Utilities.getBitMapFromNetWork(appSetting.getWindowSettingButtonOffUrl());
                            Bitmap mBitmapButtonOnSettings = Utilities.getBitMapFromNetWork(appSetting.getWindowSettingButtonOnUrl());
                            if (mBitmapButtonOffSettings == null || mBitmapButtonOnSettings == null) {
                                showErrorLoadResources();
                            } else {
                                StateListDrawable textSettings = Utilities.getStateImage(Utilities.createDrawableFromBitmap(mBitmapButtonOnSettings, getContext()),
                                        Utilities.createDrawableFromBitmap(mBitmapButtonOffSettings, getContext()));
                                Message mMess = mHandler.obtainMessage(HANDER_IMAGE_SETTING, textSettings);
                                mHandler.sendMessage(mMess);
                            }
                        }

                    } else {
                        showErrorLoadResources();
                    }
                }
            }
        };
        threadGetImages.start();
    }

    /**
     * The close button must exist, and mCrossWidth be set, before setUpWebView sizes the popup
     * against it; the button is added after the WebView container so it draws on top.
     */
    private void createPopupLayout(View mViewCommonMenu) {
        createCrossImage();
        setUpWebView(mViewCommonMenu);
        mContent.addView(mCrossImage);
        mCrossImage.setLayoutParams(makeCrossImageOnWebView());
        addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Places the close button's center on the container's top-right corner. For example, with top
     * 200, right 678, screen width 720 and an 80 px button, topMargin is 160 and rightMargin is
     * 720 - 678 - 40 = 2.
     */
    private FrameLayout.LayoutParams makeCrossImageOnWebView() {
        FrameLayout.LayoutParams crossParams = new FrameLayout.LayoutParams(mCrossWidth, mCrossWidth);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Before the first layout getTop and getRight return 0, so the global layout listener
        // recomputes this once real positions exist.
        crossParams.topMargin = webViewContainer.getTop() - mCrossWidth / 2;
        crossParams.rightMargin = metrics.widthPixels - webViewContainer.getRight() - mCrossWidth / 2;
        crossParams.gravity = Gravity.RIGHT;
        return crossParams;
    }

    private void createCrossImage() {
        mCrossImage = new ImageView(getContext());
        mCrossImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Without settings the button never gets an image, but it can still become visible in
        // onPageFinished and closes the dialog on click.
        if (appSetting != null) {
            asyntaskGetBackgroundDrawableView(appSetting.getCloseButtonOnUrl(),
                    appSetting.getCloseButtonOffUrl(), DRAWABLE_CLOSE_BUTTON);
        }
        // Hidden until an image arrives or the first page finishes loading.
        mCrossImage.setVisibility(View.INVISIBLE);
        mCrossWidth = Utilities.converDptoPx(getContext(), WIDTH_CLOSE_BUTTON);
    }

    /**
     * Fetches the on and off images in the background and keeps them in that order in the list,
     * since onPostExecute reads index 0 as on and 1 as off.
     */
    private void asyntaskGetBackgroundDrawableView(final String buttonOnUrl, final String buttonOffUrl, final int index) {
        AsyncTask<Void, Void, List<Bitmap>> asyncTask = new AsyncTask<Void, Void, List<Bitmap>>() {

            @Override
            protected List<Bitmap> doInBackground(final Void... params) {
                List<Bitmap> list = new ArrayList<Bitmap>();
                Bitmap bitmap;
                bitmap = Utilities.getBitMapFromNetWork(buttonOnUrl);
                list.add(bitmap);
                bitmap = Utilities.getBitMapFromNetWork(buttonOffUrl);
                list.add(bitmap);
                return list;
            }

            @Override
            protected void onPostExecute(final List<Bitmap> result) {
                // Only a failure of both fetches counts as an error; with one image present the
                // state drawable is still built from whatever is there.
                if (result.get(0) == null && result.get(1) == null) {
                    showErrorLoadResources();
                } else {
                    StateListDrawable listDrawable = Utilities.getStateImage(Utilities.createDrawableFromBitmap(result.get(0), mContext),
                            Utilities.createDrawableFromBitmap(result.get(1), mContext));
                    if (listDrawable != null) {
                        if (index == DRAWABLE_CLOSE_BUTTON) {
                            mCrossImage.setImageDrawable(listDrawable);
                            mCrossImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        };
        asyncTask.execute();
    }

    private void showErrorLoadResources() {
        showDialog("読み込みに失敗しました。通信環境の良い場所で再度お試し下さい。", "Error", "Close", 1, true);
    }

    /**
     * Creates the vertical container holding the optional header and the WebView, and starts
     * loading mUrl before the views are attached.
     */
    private void setUpWebView(View commonMenu) {
        webViewContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams mLayoutParamsWebViewContainer = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT,
                Gravity.CENTER);
        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Routes every link through EventWebViewClient, which decides between callback handling
        // and a normal load.
        mWebView.setWebViewClient(new EventWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(mUrl);
        if (mWindowType == AdWindow.WindowType.fullscreen
                || mWindowType == AdWindow.WindowType.fullscreen_with_common_menu) {
            mWebView.setLayoutParams(FILL);
        } else {//popup
            mWebView.setLayoutParams(FILL);
            // Popup size in pixels, clamped to the screen. For example, at density 2 a 360 dp
            // width is 720 px; on a 720 px screen with an 80 px button and 4 px pad, 80 + 720 >=
            // 720, so the width becomes 720 - 80 - 4 = 636.
            int widhWebView = Utilities.converDptoPx(getContext(), mAdDialog.getWidth());
            int heightWebView = Utilities.converDptoPx(getContext(), mAdDialog.getHeight());
            int pad = Utilities.converDptoPx(getContext(), 2);
            if (mCrossWidth + widhWebView >= mWidthDevice) {
                widhWebView = mWidthDevice - mCrossWidth - pad;
            }
            // A height that reaches the screen height leaves room for a button width above and
            // below, for example 1400 px on a 1280 px screen becomes 1280 - 160 = 1120.
            if (heightWebView >= mHeightDevice) {
                heightWebView = mHeightDevice - mCrossWidth * 2;
            }
            mLayoutParamsWebViewContainer.width = widhWebView;
            mLayoutParamsWebViewContainer.height = heightWebView;
            webViewContainer.setLayoutParams(mLayoutParamsWebViewContainer);
            webViewContainer.setPadding(pad, pad, pad, pad);
            webViewContainer.setBackgroundDrawable(new BorderPopup(getContext()));
        }
        mWebView.getSettings().setSavePassword(false);
        webViewContainer.setOrientation(LinearLayout.VERTICAL);
        if (commonMenu != null) {
            webViewContainer.addView(commonMenu);
        }
        webViewContainer.addView(mWebView);
        // Repositions the close button whenever layout moves the container.
        webViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        mContent.addView(webViewContainer);
    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Compares with the last top so the close button is only repositioned when the
            // container really moved, not on every layout pass; in full screen modes there is no
            // close button and nothing happens.
            if (webViewContainer.getTop() != lastTopWebviewContainer) {
                if (mCrossImage != null) {
                    lastTopWebviewContainer = webViewContainer.getTop();
                    mCrossImage.setLayoutParams(makeCrossImageOnWebView());
                }
            }
        }
    };

    /**
     * Back goes through WebView history before the default handling closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Created with the dialog, so its messages and posted Runnables run on the constructing
     * thread's looper, the thread where the views live.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDER_IMAGE_BACK) {
                StateListDrawable drawable = (StateListDrawable) msg.obj;
                mImageViewCommonBack.setBackgroundDrawable(drawable);
                mImageViewCommonBack.setClickable(true);
            } else if (msg.what == HANDER_IMAGE_HEADER) {
                Drawable drawable = (Drawable) msg.obj;
                if (drawable != null) {
                    int size = Utilities.converDptoPx(getContext(), DEFAULT_HEIGHT_HEADER);
                    int widthDrawable = drawable.getIntrinsicWidth();
                    int heightDrawable = drawable.getIntrinsicHeight();
                    // Integer quotient of width by height, used to keep the image's shape at
                    // header height. For example, a 400 by 100 image with an 88 px header gives
                    // ratio 4 and a width of 352.
                    int ratio = widthDrawable / heightDrawable;
                    int widthImageHeader = size * ratio;
                    mImageViewBackground.getLayoutParams().width = widthImageHeader;
                    mImageViewBackground.getLayoutParams().height = size;
                    mImageViewBackground.setBackgroundDrawable(drawable);
                }
            } else if (msg.what == HANDER_IMAGE_SETTING) {
                StateListDrawable drawable = (StateListDrawable) msg.obj;
                mImageViewSetting.setBackgroundDrawable(drawable);
                mImageViewSetting.setClickable(true);
            }
        };
    };

    /**
     * Every navigation is handled in checkCallBackUrl and WebView's own loading is always refused
     * by returning true.
     */
    private class EventWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Utilities.logd(TAG, "Redirect URL: " + url);
            checkCallBackUrl(url, view);
            return true;
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mSpinner.dismiss();
        }

        /**
         * Any SSL error cancels the load instead of proceeding.
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Utilities.logd(TAG, "Start load URL: " + url);
            mSpinner.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utilities.logd(TAG, "finish load URL: " + url);
            mSpinner.dismiss();
            // Once a page is shown, the content frame background is cleared and the close button,
            // if any, is made visible even if its image has not arrived.
            mContent.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setVisibility(View.VISIBLE);
            if (mCrossImage != null) {
                mCrossImage.setVisibility(View.VISIBLE);
            }
            mWebView.requestFocus(View.FOCUS_DOWN);
        }
    }

    /**
     * Null or empty URLs are ignored. Callback prefixes are matched on the parsed URI's string,
     * and any other URL is loaded back into the same WebView, which is why
     * shouldOverrideUrlLoading can always return true.
     */
    private void checkCallBackUrl(final String url, final WebView webview) {
        if (url == null || url.equals(""))
            return;
        Uri uri = Uri.parse(url);
        String strUri = uri.toString();
        if (strUri.startsWith(CALLBACK_BROWSER)) {
            callbackOpenBrowser(uri, webview);
        } else if (strUri.startsWith(CALLBACK_VIDEO)) {
            callbackOpenVideo(uri, webview);
        } else {
            webview.loadUrl(url);
        }
    }

    private void callbackOpenBrowser(final Uri uri, WebView webview) {
        Utilities.logd(TAG, "openBrowser()");
        final String url = uri.getQueryParameter(PARAGRAM_URL);
        final String advCode = uri.getQueryParameter(PARAGRAM_ADV_CODE);
        mSpinner.show();
        if (checkAppIsInstall(url)) {
            mSpinner.dismiss();
            showDialog("対象のアプリは既にインストールされています。",
                    "Error",
                    "Ok",
                    4362, false);
        } else {
            sendResultConversion(advCode, new CallBack() {
                @Override
                public void onReturn(int errorCode) {
                    Utilities.logd(TAG, "sendResultConversion() CallBack(): " + errorCode);
                    if (errorCode == 0) {
                        openExternalApp(url);
                    } else {
                        showDialog(getErrorMessageFromReturnCode(errorCode), "Error", "Ok", errorCode, false);
                    }
                }
            });
        }
    }

    private boolean checkAppIsInstall(final String url) {
        boolean temp = false;
        if (url != null && url.startsWith(MARKET_SCHEME)) {
            temp = Utilities.checkInstall(getContext(), url);
        }
        return temp;
    }

    /**
     * The spinner is dismissed later by startPlayVideo once the new dialog is ready or settings
     * are missing.
     */
    private void callbackOpenVideo(final Uri uri, WebView view) {
        Utilities.logd(TAG, "callbackOpenVideo()");
        final String advCode = uri.getQueryParameter(PARAGRAM_ADV_CODE);
        mSpinner.show();
        startPlayVideo(uri, advCode);
    }

    /**
     * Reports a tracking status for advCode on a new thread and passes a result code to callback
     * on that thread: 0 on an OK status, 259 without settings, 1793 with no response, 1 on
     * malformed JSON, or a code from getErrorCode.
     */
    private void sendResultConversion(final String advCode, final CallBack callback) {
        new Thread() {
            public void run() {
                super.run();
                if (appSetting == null) {
                    notifyCallBack(callback, 259);
                } else {
                    AdStatus adStatusConversion = new AdStatus(appSetting.getUserCode(),
                            advCode,
                            AdStatus.StatusType.tracking.name(),
                            System.currentTimeMillis());
                    List<AdStatus> listAdStatus = new ArrayList<AdStatus>();
                    listAdStatus.add(adStatusConversion);

                    /* データ送信処理 */
                    JSONObject jObject = AdServerIF.sendConversions(appSetting.getAppCode(),
                            appSetting.getUserCode(),
                            listAdStatus);
                    if (jObject != null) {
                        try {
                            String status = jObject.getString("status");
                            Utilities.logd(TAG, "send convertion on:" + status);

                            if (status.equals("OK")) {// send
                                // success
                                notifyCallBack(callback, 0);
                                DatabaseHelper dbHelper = new DatabaseHelper(mContext);
                                dbHelper.insertAdStatus(adStatusConversion);
                            } else {
                                notifyCallBack(callback, getErrorCode(jObject));
                            }
                        } catch (JSONException e) {
                            Utilities.printStackTrace(TAG, e);
                            Utilities.logd(TAG, "sendConversions() onNG 1");
                            notifyCallBack(callback, 1);
                        }
                    } else {
                        Utilities.logd(TAG, "sendConversions() onNG 1793");
                        notifyCallBack(callback, 1793);
                    }
                }
            };
        }.start();

    }

    /**
     * Maps the server error to a code, defaulting to 1797. With MultipleErrors only the first
     * error of the array is mapped, for example InvalidParams becomes 1795; a missing error_code
     * throws, and the caller turns that into code 1.
     */
    private int getErrorCode(JSONObject jObject) throws JSONException {
        int rturn = 1797;
        String error_code = jObject.getString("error_code");
        if (error_code.equals("MultipleErrors")) {
            JSONArray jAError = jObject.getJSONArray("errors");
            if (jAError != null && jAError.length() > 0) {
                JSONObject jO = jAError.getJSONObject(0);
                error_code = jO.getString("error_code");
                if (error_code.equals("InvalidParams")) {
                    rturn = 1795;
                } else if (error_code.equals("AlreadyRewarded")) {
                    rturn = 1794;
                } else if (error_code.equals("ClosedAd")) {
                    rturn = 1801;
                }
            }
        } else {
            if (error_code.equals("InvalidAppCode")) {
                rturn = 1800;
            } else if (error_code.equals("InvalidUserCode")) {
                rturn = 1799;
            }
        }
        return rturn;
    }

    /**
     * Codes without their own message, including 259 and 1797, get the generic English text.
     */
    private String getErrorMessageFromReturnCode(int dataStatus) {
        String error;
        if (dataStatus == 1793) {
            error = "サーバとの通信が切断されました。通信環境の良い場所で再度お試し下さい。";
        } else if (dataStatus == 1801) {
            error = "この広告は既に終了しています。";
        } else if (dataStatus == 1795) {
            error = "広告情報が不正です。";
        } else if (dataStatus == 1794) {
            error = "既に成果条件達成済みです。";
        } else {
            error = "Error send conversion";
        }
        return error;
    }

    private void notifyCallBack(CallBack callback, int e) {
        if (callback != null) {
            callback.onReturn(e);
        }
    }

    /**
     * Posted so that closing dialogs and starting the external app happen on mHandler's thread,
     * not the worker calling back.
     */
    private void openExternalApp(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpinner.dismiss();
                dismiss();
                Utilities.openExternalApp(getContext(), url);
            }
        });
    }

    /**
     * Builds an AdWindow from the window_type query parameter; for popup it also reads width and
     * height. A missing or non-numeric size raises NumberFormatException, which is logged, and the
     * AdWindow keeps its own values.
     */
    private void startPlayVideo(final Uri uri, final String advCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdWindow adWindow = new AdWindow();
                String window_type = uri.getQueryParameter(PARAGRAM_WINDOW_TYPE);
                if (window_type != null) adWindow.setWindowType(window_type);
                if (VALUE_POPUP.equals(window_type)) {
                    try {
                        int width = Integer.valueOf(uri.getQueryParameter(PARAGRAM_WIDH));
                        int height = Integer.valueOf(uri.getQueryParameter(PARAGRAM_HEIGHT));
                        adWindow.setWidth(width);
                        adWindow.setHeight(height);
                    } catch (NumberFormatException e) {
                        Utilities.printStackTrace(TAG, e);
                    }
                }
                if (appSetting == null) {
                    mSpinner.dismiss();
                    showDialog(getErrorMessageFromReturnCode(259), "Error", "Ok", 259, false);
                    return;
                }
                // The new dialog inherits this dialog's callback, so its results reach the same
                // listener.
                AdDialogCM mDialog = AdDialogCM.getInstance(mContext, appSetting.getAppCode(), appSetting.getUserCode(), advCode, adWindow);
                mDialog.setCallback(mCallBack);
                mSpinner.dismiss();
                mDialog.show();
            }
        });
    }

    /**
     * Shows at most one alert at a time: the post is skipped while an alert is showing or this
     * dialog is not in the foreground. The button reports errorCode to mCallBack and, when
     * closeDialog is true, also dismisses this dialog.
     */
    private void showDialog(final String message, final String title, final String buttonName, final int errorCode, final boolean closeDialog) {
        if (mContext != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {

                    } else if (!isForeground) {
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                notifyCallBack(mCallBack, errorCode);
                                if (closeDialog) {
                                    dismiss();
                                }
                            }
                        });
                        try {
                            mSpinner.dismiss();
                            mAlertDialog = builder.create();
                            mAlertDialog.show();
                        } catch (Exception e) {
                            Utilities.printStackTrace(TAG, e);
                        }
                    }
                }
            });
        }
    }

    private void makeOrient(int orient) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.setRequestedOrientation(orient);
        } else {
            Utilities.logd(TAG, "can't change orientation");
        }
    }

    /**
     * Lets the package-level owner learn when this dialog is dismissed, whatever the cause.
     */
    interface OnDismissCallBack {
        void onDismiss();
    }
}
