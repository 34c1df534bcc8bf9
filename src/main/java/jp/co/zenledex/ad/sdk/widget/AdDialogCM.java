package jp.co.zenledex.ad.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.zenledex.ad.sdk.EventSDK;
import jp.co.zenledex.ad.sdk.EventSDKImp;
import jp.co.zenledex.ad.sdk.callback.CallBack;
import jp.co.zenledex.ad.sdk.controls.ScreenReceiver;
import jp.co.zenledex.ad.sdk.db.DatabaseHelper;
import jp.co.zenledex.ad.sdk.net.AdServerIF;
import jp.co.zenledex.ad.sdk.net.json.JSONConvertor;
import jp.co.zenledex.ad.sdk.net.params.SendConversionsParams;
import jp.co.zenledex.ad.sdk.objects.AdStatus;
import jp.co.zenledex.ad.sdk.objects.AdStatus.StatusType;
import jp.co.zenledex.ad.sdk.objects.AdWindow;
import jp.co.zenledex.ad.sdk.objects.AdWindow.WindowType;
import jp.co.zenledex.ad.sdk.objects.AppSetting;
import jp.co.zenledex.ad.sdk.objects.Movie;
import jp.co.zenledex.ad.sdk.util.ScreenUtil;
import jp.co.zenledex.ad.sdk.util.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AdDialogCM encapsulates display CM to user. This is a dialog to watching
 * CM video
 * 
 * {@link EventSDK}
 * 
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdDialogCM extends Dialog {

	private static final String MARKET_SCHEME = "market://";

	// draw recourse in drawable of view
	protected static final int DRAWABLE_ICON_FULL_SCREEN = 0;

	protected static final int DRAWABLE_BACK_BUTTON = 2;

	protected static final int DRAWABLE_ACTION_BUTTON = 3;

	protected static final int DRAWABLE_CLOSE_BUTTON = 4;

	protected static final int DRAWABLE_DISABLE_ACTION_BUTTON = 5;

	protected static final int DRAWABLE_HEADER = 6;

	// draw recourse in message of view
	protected static final int MESSAGE_MOVIE = 1;

	protected static final int MESSAGE_DRAWABLE = 2;

	protected static final int MESSAGE_TEXT_VIEW = 3;

	protected static final int MESSAGE_OPEN_ACTION_URL = 4;

	private static final int TIME_BETWEEN_CHECK_VIDEO_START = 200;

	protected static final int BUFFERING_START = 701;

	protected static final int BUFFERING_END = 702;

	// streching full screen
	private LinearLayout.LayoutParams lpRootVideoControl;

	private RelativeLayout.LayoutParams lpContainScrollAndVideoControl;

	private RelativeLayout.LayoutParams lpVideo;

	// layout full screen
	protected int mHeaderMarginLeft = 30;

	protected int mHeaderMarginTop = 2;

	protected int mHeaderMarginRight = 30;

	protected int mHeaderMarginBottom = 0;

	protected int mCloseButtonWidth = 40;

	private int mVideoViewFullScreenTopMargin = 10;

	private int mScrollHeightMin = 70;

	private static final int DELAY_TIME_MS = 200;

	protected int mHeaderBannerHeight = 44;

	private int mMinWidth = 200;

	private ProgressDialog progressDialog;

	private boolean isBufferring = false;

	/**
	 * the content view of dialog
	 */
	private FrameLayout mContent;

	/**
	 * The context of dialog
	 */
	private Context mContext;

	/**
	 * the layout view of video control include video view and title, lowerText,
	 * upperText, icon full screen
	 */
	private AdViewCM mVideoViewControl;

	/**
	 * The layout of rootView dialog
	 */
	private RelativeLayout mVideoContainer;

	/**
	 * the current view of dialog
	 */
	private static AdDialogCM instance;

	/**
	 * The tag of this dialog
	 */
	protected static final String TAG = AdDialogCM.class.getSimpleName();

	/**
	 * the CM info will receive from API get cm response
	 */
	private Movie mCMInfor;

	/**
	 * CallBack to return data
	 */
	private CallBack mCallBack;

	/**
	 * The codes use for status of media file of movie : OK, NG
	 */
	protected static final String OK = "OK";

	protected static final String NG = "NG";

	/**
	 * The app code to communicate with server
	 */
	private String mAppCode;

	/**
	 * The unique code of user
	 */
	private String mUserCode;

	/**
	 * The adv code of CM Movie
	 */
	private String mAdvCode;

	/**
	 * The AdDialog information will obtain from API get Dialogs
	 */
	private AdWindow mAdDialog;

	/**
	 * Check this flag to distinguish full screen or not
	 */
	private boolean mIsFullScreen = false;

	/**
	 * Set true if video is playing complete
	 */
	private boolean mIsVideoEnd = false;

	/**
	 * Set true once an alert dialog has been requested
	 */
	private boolean mIsShowDialog = false;

	/**
	 * the defaut requested orientation of screen
	 */
	private int defaultRequestedOrientation;

	/**
	 * set true if popup on first create
	 */
	private boolean mIsFirstCreate = true;

	/**
	 * Check update cross image for popup after the popup is resized
	 */
	private boolean mIsNeedUpdateViewCloseButton = false;

	/**
	 * check activity is foreground or not
	 */
	private boolean isForegound;

	/**
	 * timer checking whether the video has started playing
	 */
	Timer mTimer;

	/**
	 * 
	 * Provide current view of dialog
	 * 
	 * @return
	 *         <ul>
	 *         <li>if dialog is showing return current dialog</li>
	 *         <li>else return null</li>
	 *         </ul>
	 * 
	 */
	public static AdDialogCM getInstanceDialog() {
		return instance;
	}

	/**
	 * get current instance of dialog window. If don't have dialog window is
	 * showing, will process create dialog with data input from params
	 * 
	 * @param context
	 * @param appCode
	 * @param userCode
	 * @param advCode
	 * @param adDialog
	 * @return return current dialog or create dialog
	 */
	public static AdDialogCM getInstance(Context context, String appCode,
			String userCode, String advCode, AdWindow adDialog) {
		// Later callers get the existing dialog and their arguments are ignored until onStop()
		// clears the instance.
		if (instance == null) {
			instance = new AdDialogCM(context, appCode, userCode, advCode,
					adDialog);
		}
		return instance;
	}

	/**
	 * 
	 * Default constructor of dialog. dialog theme will use is translucent
	 * without title bar.
	 * 
	 * @param context
	 * @param appCode
	 * @param userCode
	 * @param advCode
	 * @param adDialog
	 */
	private AdDialogCM(Context context, String appCode, String userCode,
			String advCode, AdWindow adDialog) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		Utilities.logd(TAG, "on initialize");
		mContext = context;
		mAppCode = appCode;
		mUserCode = userCode;
		mAdvCode = advCode;
		mAdDialog = adDialog;
		// converse dp to px
		Utilities.logd(TAG, "width:" + mAdDialog.getWidth() + "height:"
				+ mAdDialog.getHeight());
		// The server sends the size in dp; it is converted to px once here, so every later
		// comparison with display metrics is in pixels.
		mAdDialog.setHeight(Utilities.converDptoPx(context,
				mAdDialog.getHeight()));
		mAdDialog.setWidth(Utilities.converDptoPx(context, mAdDialog.getWidth()));
		// Applied after conversion, so the floor is 200 px rather than 200 dp.
		if (mAdDialog.getWidth() < mMinWidth) {
			mAdDialog.setWidth(mMinWidth);
		}
		// get deafut orientation
		if (context instanceof Activity) {
			// For an Activity this is the requested orientation, restored in onStop; for other
			// contexts it is the configuration orientation, and makeOrient cannot apply it anyway.
			defaultRequestedOrientation = ((Activity) context)
					.getRequestedOrientation();
		} else {
			defaultRequestedOrientation = context.getResources()
					.getConfiguration().orientation;
		}
		// forc orient on screen show dialog normal
		makeOrient(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Utilities.logd(TAG, "onDismiss()");
				if (mDismissCallBack != null) {
					mDismissCallBack.onDismiss();
				}
				// progressDialog
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	void setCallback(CallBack callback) {
		mCallBack = callback;
	}

	private void notifyCallback(int errorCode) {
		if (mCallBack != null) {
			mCallBack.onReturn(errorCode);
		}
	}

	private AdDialogWebview.OnDismissCallBack mDismissCallBack;

	void setOnDismissCallBack(AdDialogWebview.OnDismissCallBack dismissCallBack) {
		mDismissCallBack = dismissCallBack;
	}

	private Handler mHandler;

	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		isForegound = true;
		mReceiver = new ScreenReceiver();
		mContext.registerReceiver(mReceiver, filter);

		// create handler updating views on the UI thread
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MESSAGE_MOVIE) {
					// video
					openMovie();
				} else if (msg.what == MESSAGE_DRAWABLE) {
					// all drawable
					Image aImage = (Image) msg.obj;
					int index = aImage.index;
					Drawable listDrawable = aImage.drawable;
					// A missing image sets a flag only once; the timer task reads it after
					// playback starts and shows a single load failure alert.
					if ((listDrawable == null)
							&& (!hasShowedLoadResourcesFail)) {
						hasShowedLoadResourcesFail = true;
					}
					// Only the full screen icon and the close cross have built in fallbacks; other
					// slots keep their previous look when the image is null.
					if (index == DRAWABLE_ICON_FULL_SCREEN) {
						if (listDrawable != null) {
							mIconFullScreen.setImageDrawable(listDrawable);
						} else {
							// set default drawable if get drawable errors
							mIconFullScreen
									.setBackgroundResource(android.R.drawable.ic_menu_always_landscape_portrait);
						}
					} else if (index == DRAWABLE_CLOSE_BUTTON) {
						if (listDrawable != null) {
							mCrossImage.setImageDrawable(listDrawable);
						} else {
							// if get drawable errors
							mCrossImage
									.setBackgroundResource(android.R.drawable.ic_delete);
						}
					}
					if (listDrawable != null) {
						// reset weight of drawables
						int width = listDrawable.getIntrinsicWidth();
						int height = listDrawable.getIntrinsicHeight();
						// tỉ lệ width/height of drawable use for custom width to
						// expand
						float ratio = (float) width / height;
						if (index == DRAWABLE_BACK_BUTTON) {
							mBtnReturn.setBackgroundDrawable(listDrawable);
						} else if (index == DRAWABLE_ACTION_BUTTON) {
							mResultButton.setBackgroundDrawable(listDrawable);
						} else if (index == DRAWABLE_DISABLE_ACTION_BUTTON) {
							mResultButton.setBackgroundDrawable(listDrawable);
						} else if (index == DRAWABLE_HEADER) {
							// custom width real for header have constant
							// height of header
							int height1 = mHeaderBannerHeight;
							// Header height is fixed in px; width follows the image ratio, e.g. 44
							// dp height with ratio 3 asks for a width of 132.
							int width1 = ScreenUtil.getWidth(mContext, (int) (height1
									* ratio));
							// Full screen windows keep the header's existing params and only
							// resize them; popups get new params with centring and the header
							// margins.
							if (mAdDialog.getWindowType() == WindowType.fullscreen) {
								mVideoViewControl.getHeader()
										.getLayoutParams().width = width1;
								mVideoViewControl.getHeader()
										.getLayoutParams().height = height1;
							} else {
								RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
										width1, height1);
								layoutParam
										.addRule(RelativeLayout.CENTER_HORIZONTAL);
								layoutParam.setMargins(mHeaderMarginLeft,
										mHeaderMarginTop, mHeaderMarginRight,
										mHeaderMarginBottom);
								mVideoViewControl.getHeader().setLayoutParams(
										layoutParam);
							}
							mVideoViewControl.getHeader().setBackgroundDrawable(
									listDrawable);
							mVideoContainer.refreshDrawableState();
							mVideoContainer.invalidate();
						}
					}
				} else if (msg.what == MESSAGE_TEXT_VIEW) {
					Utilities.logd(TAG, "display movie infor");
					// update infor displaying by using void movie info
					mVideoViewControl.getLowerText().setText(
							mCMInfor.getLowerText());
					mVideoViewControl.getUpperText().setText(
							mCMInfor.getUpperText());
					mVideoViewControl.getVideoControl().getTvHeader()
							.setText(mCMInfor.getTitle());
					mResultButton.setText(mCMInfor.getActionButtonText());
				} else if (msg.what == MESSAGE_OPEN_ACTION_URL) {
					// Runs on the UI thread because openActionUrl dismisses the dialog and starts
					// an activity.
					openActionUrl(mCMInfor.getActionUrl());
				}
			}
		};
		// Called in onCreate before any content view is added, since window features must be
		// requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new FrameLayout(getContext());
		// Must run before loadGUIScreen, which reads mCloseButtonWidth and mScrollHeightMin as
		// pixels.
		convertDpToPixel();
		// create GUI application
		loadGUIScreen();
		// The first status in the list is the tracking status sent by excuteSendCMTrackingAndGetCM
		// below; that request reads the list, so it must be built first.
		createStatus(StatusType.tracking, mAdvCode);
		// add layout Listener to video to detect layout will be show
		mVideoView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// In a popup the cross is placed relative to mVideoContainer's on-screen bounds, which
						// are only known after layout, so it is repositioned on every layout pass.
						if (mAdDialog.getWindowType() == WindowType.popup
								&& !mIsFullScreen) {
							addCloseButtonToContentView();
						}
						// update cross button
						if (mIsNeedUpdateViewCloseButton) {
							addCloseButtonToContentView();
							mIsNeedUpdateViewCloseButton = false;
						}
						// Video view sizing needs its measured width, so the first 16:9 resize
						// waits for the first layout pass.
						if (mIsFirstCreate) {
							/*
							 * if popup is first create, detect size and update
							 * cross button
							 */
							if (mAdDialog.getWindowType() == WindowType.popup) {
								addCloseButtonToContentView();
							}
							// update weight of video view at first create view
							resizeVideoView(VIDEO_RATIO);
							mVideoContainer.refreshDrawableState();
							mVideoContainer.invalidate();
							mIsFirstCreate = false;
						}
						if (mIsFullScreen) {
							// update size of video view when fullscreen with
							// some of phone have size is difference
							if (mWidth == 0) {
								mWidth = getContext().getResources()
										.getDisplayMetrics().heightPixels;
							}
							if (mHeigh == 0) {
								mHeigh = (int) (getContext().getResources()
										.getDisplayMetrics().widthPixels - mVideoViewControl
										.getVideoControl().mButtonFullScreenHeight);
							}
							// Only replace the params when the video view is still taller than
							// wide, i.e. the landscape switch has not yet resized it.
							if (mVideoView.getHeight() > mVideoView.getWidth()) {
								RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
										mWidth, mHeigh);
								par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								mVideoView.setLayoutParams(par);
							}
						}
					}
				});
		// call api sendCM and getCM information
		excuteSendCMTrackingAndGetCM();
	}

	// size of video view
	protected static final float VIDEO_RATIO = (float) 16 / 9;

	/**
	 * Carry out the dynamic generation views
	 * 
	 * @param videoRatio
	 *            ratio of video view need update size follow ratio of video
	 */
	private void resizeVideoView(float videoRatio) {
		ScreenUtil.resizeView(mContext, mVideoView, 1, videoRatio);
		Utilities.logd(TAG, "ratio of Video:" + videoRatio);
		// resize h of root view of video control
		int height = mVideoView.getLayoutParams().height
				+ mVideoViewControl.getVideoControl().getTvHeader()
						.getLayoutParams().height
				+ mVideoViewControl.getVideoControl().mVideoTopMargin * 2;
		mVideoViewControl.getVideoControl().getRlRoot().getLayoutParams().height = height;
		mVideoViewControl.getVideoControl().getRlRoot().refreshDrawableState();
		mVideoViewControl.getVideoControl().getRlRoot().invalidate();
		mVideoView.refreshDrawableState();
		mVideoView.invalidate();
	}

	/**
	 * convert dp to pixel
	 */
	private void convertDpToPixel() {
		mHeaderMarginLeft = Utilities.converDptoPx(mContext, mHeaderMarginLeft);
		mHeaderMarginTop = Utilities.converDptoPx(mContext, mHeaderMarginTop);
		mHeaderMarginRight = Utilities.converDptoPx(mContext,
				mHeaderMarginRight);
		mHeaderMarginBottom = Utilities.converDptoPx(mContext,
				mHeaderMarginBottom);
		mCloseButtonWidth = Utilities.converDptoPx(mContext, mCloseButtonWidth);
		mVideoViewFullScreenTopMargin = Utilities.converDptoPx(mContext,
				mVideoViewFullScreenTopMargin);
		mScrollHeightMin = Utilities.converDptoPx(mContext, mScrollHeightMin);
		mHeaderBannerHeight = Utilities.converDptoPx(mContext,
				mHeaderBannerHeight);
	}

	/**
	 * class Keys of save instance
	 * <ul>
	 * The variable will use as name key for bundle:
	 * <li>The movie Url</li>
	 * <li>The title of video</li>
	 * <li>The upper text of video</li>
	 * <li>The lower text of video</li>
	 * <li>The status of video: completed or not</li>
	 * </ul>
	 * 
	 * @see #onRestoreInstanceState(Bundle)
	 * @see #onSaveInstanceState()
	 * 
	 */
	public class Keys {
		public static final String MOVIE_RUL = "moviewUrl";
		public static final String TITLE = "title";
		public static final String UPPER_TEXT = "upperText";
		public static final String LOWER_TEXT = "lowerText";
		public static final String IS_VIDEO_END = "iSVideoEnd";
	}

	@Override
	public Bundle onSaveInstanceState() {
		Utilities.logd(TAG, "on save instance state");
		// Returns null until the movie info has loaded, so there is nothing to restore before
		// then.
		Bundle bundle = null;
		if (mCMInfor != null) {
			bundle = new Bundle();
			bundle.putString(Keys.TITLE, mCMInfor.getTitle());
			bundle.putString(Keys.LOWER_TEXT, mCMInfor.getLowerText());
			bundle.putString(Keys.UPPER_TEXT, mCMInfor.getUpperText());
			bundle.putString(Keys.MOVIE_RUL, mCMInfor.getCmSrc());
			bundle.putBoolean(Keys.IS_VIDEO_END, mIsVideoEnd);
		}
		return bundle;
	}

	/**
	 * Restore the movie, texts and the action button state saved by
	 * {@link #onSaveInstanceState()}
	 * 
	 * @param savedInstanceState
	 *            the saved state, may be null
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			String movieUrl = savedInstanceState.getString(Keys.MOVIE_RUL);
			if (movieUrl != null) {
				// Reopening from the saved URL skips the ratio probe in openMovie(), so the view
				// keeps its current size.
				openMovie(movieUrl);
			}
			String title = savedInstanceState.getString(Keys.TITLE);
			if (title != null) {
				mVideoViewControl.getVideoControl().getTvHeader()
						.setText(title);
			}
			String upperText = savedInstanceState.getString(Keys.UPPER_TEXT);
			if (upperText != null) {
				mVideoViewControl.getUpperText().setText(upperText);
			}
			String lowerText = savedInstanceState.getString(Keys.LOWER_TEXT);
			if (lowerText != null) {
				mVideoViewControl.getLowerText().setText(lowerText);
			}
			boolean isVideoEnd = savedInstanceState
					.getBoolean(Keys.IS_VIDEO_END);
			// The action button is enabled only when the saved state says the video had finished.
			if (isVideoEnd) {
				enableActionButton();
			} else {
				disableActionButton();
			}
		}
	}

	/**
	 * if sdk.showingDialog.compareAndSet(null, this) succeeds, the current
	 * dialog is the unique showing dialog in application, else dismiss to
	 * avoid two dialogs showing
	 */
	@Override
	protected void onStart() {
		EventSDKImp sdk = (EventSDKImp) EventSDK.getInstance();
		// Only one SDK dialog may be showing at a time: the first to claim the shared slot wins,
		// and any later dialog dismisses itself before super.onStart(), so it never becomes
		// visible.
		if (sdk.showingDialog.compareAndSet(null, this)) {
			super.onStart();
			isForegound = true;
		} else {
			dismiss();
		}
	}

	/**
	 * Release the dialog instance, reset requested orientation of screen and
	 * unregister the screen receiver
	 */
	@Override
	protected void onStop() {
		Utilities.logd(TAG, "on stop");
		super.onStop();
		EventSDKImp sdk = (EventSDKImp) EventSDK.getInstance();
		// Clear the shared slot only if this dialog still owns it, so a newer dialog that claimed
		// the slot is not released by this one's stop.
		sdk.showingDialog.compareAndSet(AdDialogCM.this, null);
		// Dropping the singleton lets the next getInstance() build a fresh dialog, with new dp to
		// px sizes, instead of reusing a stopped one.
		instance = null;
		mIsShowDialog = false;
		isForegound = false;
		timerStop();
		if (progressDialog != null) {
			// The progress dialog may be open even though this dialog is going away; it is closed
			// here too.
			progressDialog.dismiss();
		}
		// Dismissing on stop means this dialog never survives its host going to the background.
		this.dismiss();
		// Restore the orientation captured in the constructor, undoing the portrait or landscape
		// lock set while this dialog was shown.
		makeOrient(defaultRequestedOrientation);
		// The receiver is registered in onCreate; if onStop runs without a matching registration,
		// unregisterReceiver throws, which is caught and logged here.
		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Utilities.printStackTrace(TAG, e);
		}
	}

	/**
	 * @param type
	 *            status type
	 * @param advCode
	 *            equal with value of dialog
	 * @see StatusType
	 */
	private void createStatus(StatusType type, String advCode) {
		Utilities.logd(TAG, "create status with type:" + type.name());
		long timeStamp = System.currentTimeMillis();
		AdStatus adStatus = new AdStatus(mUserCode, advCode, type.name(),
				timeStamp);
		// The list holds one status at a time; every send uses only the status most recently
		// created.
		mListAdStatus.clear();
		mListAdStatus.add(adStatus);
	}

	// use for video
	private ImageView mImageViewVideo;

	private VideoView mVideoView;

	// layout
	private ImageView mIconFullScreen;

	private ImageView mCrossImage;

	private Button mResultButton;

	private Button mBtnReturn;

	private FrameLayout.LayoutParams layoutParamsRoot;

	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

	/**
	 * The width of close button add to content view in popup window
	 */
	private int mCrossWidth;

	/**
	 * The width and height of video view in full screen
	 */
	private int mWidth = 0, mHeigh = 0;

	/**
	 * Loading GUI for movie view
	 * 
	 */
	private void loadGUIScreen() {
		mVideoViewControl = new AdViewCM(mContext, mAdDialog.getWindowType());
		mBtnReturn = mVideoViewControl.getBtnReturn();

		mVideoView = mVideoViewControl.getVideoControl().getVideoView();
		mImageViewVideo = mVideoViewControl.getVideoControl()
				.getImageViewVideo();
		// The still image stays hidden; only the video view is used.
		mImageViewVideo.setVisibility(View.GONE);
		// Puts the video surface above the dialog window so it is not hidden behind the
		// translucent theme.
		mVideoView.setZOrderOnTop(true);
		mIconFullScreen = mVideoViewControl.getVideoControl()
				.getIconFullscreen();
		mResultButton = mVideoViewControl.getResultButton();
		// The action button stays off until playback completes, or a restored state says it had
		// already ended.
		disableActionButton();

		mVideoContainer = new RelativeLayout(getContext());
		mVideoContainer.setLayoutParams(FILL);
		if (mAdDialog.getWindowType() == WindowType.popup) {
			// add to root view
			mCrossWidth = mCloseButtonWidth;
			int padding2 = Utilities.converDptoPx(getContext(), 2.0F);
			int mWidthDevice = getContext().getResources().getDisplayMetrics().widthPixels;
			int mHeightDevice = getContext().getResources().getDisplayMetrics().heightPixels;
			// Shrink the popup so popup plus cross fit the screen with 2 dp spare, e.g. 1080 px
			// screen and 80 px cross give at most 998 px.
			if (mAdDialog.getWidth() + mCrossWidth >= mWidthDevice) {
				// resize width of popup dialog
				mAdDialog.setWidth(mWidthDevice - mCrossWidth - padding2);
			}
			// with high of popup view is find a suitable height
			if (mAdDialog.getHeight() >= mHeightDevice) {
				// A popup as tall as the screen loses two cross widths, leaving room for the cross
				// above it.
				mAdDialog.setHeight(mHeightDevice - mCrossWidth * 2);
			} else {
				// resize h of popup view
				int heightPopup = getHeightOfPopup(VIDEO_RATIO);
				Utilities.logd(TAG, "heith get from server:"
						+ mAdDialog.getHeight() + "min height:" + heightPopup);
				mOriginalHeightPopup = mAdDialog.getHeight();
				if (mAdDialog.getHeight() < heightPopup) {
					mAdDialog.setHeight(heightPopup);
				}
			}
			createCrossImage();
			Utilities.logd(TAG, "adDialog Width:" + mAdDialog.getWidth()
					+ "Height:" + mAdDialog.getHeight());
			mVideoContainer.setLayoutParams(new FrameLayout.LayoutParams(mAdDialog.getWidth(),
					mAdDialog.getHeight(), Gravity.CENTER));
			mVideoContainer.addView(mVideoViewControl.getLayoutRoot());
			mContent.addView(mVideoContainer);
			// The cross is a sibling of mVideoContainer in the frame layout, not a child, so it can draw
			// outside the popup's bounds.
			mContent.addView(mCrossImage);
			mVideoViewControl.setBackgroundPopup();
			// popup will not use back button
			mBtnReturn.setVisibility(View.INVISIBLE);
		} else {
			mVideoContainer.addView(mVideoViewControl.getLayoutRoot());
			mContent.addView(mVideoContainer);
			mVideoViewControl.setBackgroundFullScreen();
		}
		addContentView(mContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		onEvent();
	}

	/**
	 * Get the ratio of the CM movie in background, resize the video view and
	 * the popup to fit it, then open the movie
	 */
	private void openMovie() {
		// Reading the movie's ratio loads the remote file, so it runs off the UI thread and posts
		// the result back.
		Thread myThread = new Thread() {
			@Override
			public void run() {
				super.run();

				// With no movie info or no source URL the thread ends without opening any video.
				if ((mCMInfor != null) && (mCMInfor.getCmSrc() != null)) {

					final float ratio = Utilities.getRatio(mContext,
							mCMInfor.getCmSrc());
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Exact float compare: only a ratio that differs from 16:9 triggers
							// the resize and popup height update.
							if (ratio != VIDEO_RATIO) {
								resizeVideoView(ratio);
								Utilities.logd(TAG,
										"resize video with ratio:" + ratio);
								int heightPopup = getHeightOfPopup(ratio);
								Utilities.logd(
										TAG,
										"heith get from server:"
												+ mAdDialog.getHeight()
												+ "min height:" + heightPopup);
								mOriginalHeightPopup = mAdDialog.getHeight();
								// resize h of popup view
								if (mOriginalHeightPopup < heightPopup) {
									mAdDialog.setHeight(heightPopup);
								}
								mVideoContainer.getLayoutParams().width = mAdDialog
										.getWidth();
								mVideoContainer.getLayoutParams().height = mAdDialog
										.getHeight();
								// If popup, update cross button on next layout
								if (mCrossImage != null) {
									mIsNeedUpdateViewCloseButton = true;
								}
								mVideoContainer.refreshDrawableState();
								mVideoContainer.invalidate();
							}
							// The movie opens whether or not a resize was needed.
							openMovie(mCMInfor.getCmSrc());
						}
					});
				}

			}
		};
		myThread.start();
	}

	/**
	 * The height of popup is reset to fit movie
	 * 
	 * @param ratio
	 *            ratio of video movie
	 * @return new height
	 */
	private int getHeightOfPopup(float ratio) {
		// height of popup with fit size of video
		int height = (int) (mVideoViewControl.mHeaderTopMargin
				+ mVideoViewControl.mHeaderHeight
				+ mVideoViewControl.mVideoViewControlMargin
				+ (mAdDialog.getWidth() - 2
						* (mVideoViewControl.mVideoViewControlMargin + mVideoViewControl.mLayout1LeftMargin))
				/ ratio + mVideoViewControl.mScrollTopMargin)
				+ mScrollHeightMin;
		return height;
	}

	private int mOriginalHeightPopup = 0;

	/**
	 * 
	 * 
	 * add close button to content view
	 * <ul>
	 * Cross button will add to top-right of root view
	 * <li>top margin = top of root view - width of cross /2</li>
	 * <li>right margin = device width- right of root view - width of cross
	 * width/2</li>
	 * <li>only popup will use this button</li>
	 * </ul>
	 */
	private void addCloseButtonToContentView() {

		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mCrossWidth, mCrossWidth);
		// Half the cross sits above the popup's top edge and half past its right edge; the right
		// margin is measured from the screen's right side because gravity is RIGHT.
		lp.topMargin = mVideoContainer.getTop() - mCrossWidth / 2;
		lp.rightMargin = metrics.widthPixels - mVideoContainer.getRight() - mCrossWidth / 2;
		lp.gravity = Gravity.RIGHT;
		FrameLayout.LayoutParams lastLp = (FrameLayout.LayoutParams) mCrossImage
				.getLayoutParams();
		// Params are replaced only when the position changes, because setting them requests a new
		// layout and this runs from a layout listener.
		if (lastLp == null) {
			mCrossImage.setLayoutParams(lp);
		} else if ((lastLp.topMargin != lp.topMargin)
				|| (lastLp.rightMargin != lp.rightMargin)) {
			mCrossImage.setLayoutParams(lp);
		}
	}

	/**
	 * Bind events to views and to the video view
	 * <ul>
	 * Click: Button ResultButton: create status with type generated and call
	 * api SendConversion
	 * </ul>
	 * <ul>
	 * Click: Button BtnReturn dismiss()
	 * </ul>
	 * <ul>
	 * Change full screen
	 * <li>mIsFullScreen==false: call switchFullScreen</li>
	 * <li>mIsFullScreen==true: call switchToNormalVideoMode</li>
	 * </ul>
	 * <ul>
	 * Call back video
	 * <li>onInfo: show progress while buffering</li>
	 * <li>on Completion: Change isVideoEnd equal true, active action button</li>
	 * <li>onPrepared: play movie</li>
	 * <li>onError: show Dialog this movie can not play on your device</li>
	 * </ul>
	 * 
	 * @see AdStatus.StatusType#generated
	 * 
	 */
	private void onEvent() {
		Utilities.logd(TAG, "Action button onClick");
		setOnclickActionButton();

		mIconFullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if (!mIsFullScreen) {
						switchFullScreen();
					} else {
						switchToNormalVideoMode();
					}
				}
		});
		mBtnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// call back video
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion can fire more than once, e.g. after a replay; the button is enabled
				// only the first time.
				if (!mIsVideoEnd) {
					Utilities.logd(TAG, "movie playing completion");
					mIsVideoEnd = true;
					enableActionButton();
				}
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Utilities.logd(TAG, "on prepare Video");
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						// The value returned tells the player whether these buffering events were
						// handled here.
						boolean isBufferStart = false;
						// These match MediaPlayer's buffering start and end info codes; the
						// loading indicator follows them, and the flag lets a mode switch show it
						// again.
						if (what == AdDialogCM.BUFFERING_START) {
							showProgressDialog();
							isBufferring = true;
							isBufferStart = true;
						} else if (what == AdDialogCM.BUFFERING_END) {
							isBufferring = false;
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							isBufferStart = true;
						}
						return isBufferStart;
					}
				});
				if (!mIsVideoEnd) {
					Utilities.logd(TAG, "play movie");
					// A video prepared while the host is paused does not start; startVideoOnResume
					// starts it later.
					if(!mIsPaused){
						mVideoView.start();
					}
				}
				// After each prepare, poll until playback position moves, to close the loader and
				// show any pending image load failure.
				timerStart();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Utilities.logd(TAG, "open movie on Error");
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showDialog("\u304a\u4f7f\u3044\u306e\u7aef\u672b\u3067\u306f\u518d\u751f\u51fa\u6765\u306a\u3044\u52d5\u753b\u3067\u3059\u3002", "", OK,
						4099, true);
				return true;
			}
		});
	}

	/**
	 * switching to full screen mode, FLAG_FULLSCREEN for window of dialog,
	 * save current layout of video then update size to full screen mode. The view
	 * for full screen are margin and size.
	 */
	private void switchFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mIsFullScreen = true;
		mVideoViewControl.getVideoControl().getTvHeader()
				.setVisibility(View.INVISIBLE);
		// remove scroll
		mVideoViewControl.getScroll().setVisibility(View.GONE);
		// if popup
		if (mAdDialog.getWindowType() == WindowType.popup) {
			// only popup use cross button (dialog type use button back)
			mCrossImage.setVisibility(View.INVISIBLE);
			// The normal mode params are captured only on the first switch, so repeated switches
			// always restore the original popup size.
			if (layoutParamsRoot == null) {
				layoutParamsRoot = (FrameLayout.LayoutParams) mVideoContainer
						.getLayoutParams();
			}
			// full screen popup with parent layout LayoutParams.MATCH_PARENT
			mVideoContainer.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// reset padding layout
			mVideoContainer.setPadding(0, 0, 0, 0);
		} else {
			// if dialog
			// View full screen not use for back button
			mBtnReturn.setVisibility(View.GONE);

		}
		// resize width and height of video control when scroll is not
		// displayed, for streching in screen.
		RelativeLayout.LayoutParams lpVideoView = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (lpContainScrollAndVideoControl == null) {
			lpContainScrollAndVideoControl = (RelativeLayout.LayoutParams) mVideoViewControl
					.getLayout().getLayoutParams();
		}
		mVideoViewControl.getLayout().setLayoutParams(lpVideoView);
		// hide container of header in full screen
		mVideoViewControl.getHeader().setVisibility(View.GONE);
		// get current layout of root video control view when not display scroll
		// and streching in screen.
		if (lpRootVideoControl == null) {
			lpRootVideoControl = (LinearLayout.LayoutParams) mVideoViewControl
					.getVideoControl().getLayoutRoot().getLayoutParams();
		}
		mVideoViewControl
				.getVideoControl()
				.getLayoutRoot()
				.setLayoutParams(
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// get current layout of videoview when not display scroll and streching
		// in screen video
		if (lpVideo == null) {
			lpVideo = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
		}
		// The same params object is reused and changed here; switchToNormalVideoMode puts the
		// normal margins back on it.
		RelativeLayout.LayoutParams layoutParams = lpVideo;

		// prevent video is display in left-top of screen
		layoutParams.setMargins(0, mVideoViewFullScreenTopMargin, 0, 0);
		mVideoView.setLayoutParams(layoutParams);
		// show progress again if the video is still buffering
		if(isBufferring){
		showProgressDialog();
		}
		refreshDrawLayout();
		// landscape orientation -> orientaition of screen is fullscreen
		((Activity) mContext)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}
	
	

	/**
	 * return layout parent on normal screen mode: revert width and height of
	 * video and screen to origin size - does not receive any parameters.
	 * <ul>
	 * Revert
	 * <li>if popup type, revert size of parent view of popup and show cross
	 * button</li>
	 * <li>show title, scroll and header</li>
	 * <li>show button back if dialog type</li>
	 * <li>revert margins of video, revert size of layout parent of scroll and
	 * video control, root video control</li>
	 * 
	 * </ul>
	 */
	private void switchToNormalVideoMode() {
		mIsFullScreen = false;
		mVideoViewControl.getVideoControl().getTvHeader()
				.setVisibility(View.VISIBLE);
		// open scroll
		mVideoViewControl.getScroll().setVisibility(View.VISIBLE);
		// Restores params captured by switchFullScreen, so this must only run after at least one
		// switch to full screen.
		mVideoViewControl.getLayout().setLayoutParams(
				lpContainScrollAndVideoControl);
		if (mAdDialog.getWindowType() == WindowType.popup) {
			mCrossImage.setVisibility(View.VISIBLE);
			mVideoContainer.setLayoutParams(layoutParamsRoot);
			mVideoContainer.refreshDrawableState();
			mVideoContainer.invalidate();
		} else {
			mBtnReturn.setVisibility(View.VISIBLE);

		}
		// revert parent layout of video
		mVideoViewControl.getVideoControl().getLayoutRoot()
				.setLayoutParams(lpRootVideoControl);
		// revert layout container header
		mVideoViewControl.getHeader().setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = lpVideo;
		layoutParams.setMargins(
				mVideoViewControl.getVideoControl().mVideoLeftMargin,
				mVideoViewControl.getVideoControl().mVideoTopMargin,
				mVideoViewControl.getVideoControl().mVideoRightMargin,
				mVideoViewControl.getVideoControl().mVideoBottomMargin);
		mVideoView.setLayoutParams(layoutParams);
		// show progress again if the video is still buffering
		if(isBufferring){
		showProgressDialog();
	    }
		refreshDrawLayout();
		((Activity) mContext)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Refresh and invalidate the views after their layout changed
	 */
	private void refreshDrawLayout() {
		if (mAdDialog.getWindowType() == WindowType.popup) {
			mVideoContainer.refreshDrawableState();
			mVideoContainer.invalidate();
		}
		mVideoViewControl.getLayout().refreshDrawableState();
		mVideoViewControl.getLayout().invalidate();
		mVideoViewControl.getVideoControl().getLayoutRoot()
				.refreshDrawableState();
		mVideoViewControl.getVideoControl().getLayoutRoot().invalidate();
		mVideoView.refreshDrawableState();
		mVideoView.invalidate();
	}

	/**
	 * 
	 * timer checking whether the video has started playing
	 */

	protected void timerStart() {

		mTimer = new Timer();
		// Polls every 200 ms from the first run with no delay; the task runs on the Timer thread,
		// not the UI thread.
		mTimer.schedule(new TheTimerTask(), 0,
				AdDialogCM.TIME_BETWEEN_CHECK_VIDEO_START);
	}

	protected class TheTimerTask extends TimerTask {
		@Override
		public void run() {
			// A position above zero means playback has really started, so the check then stops.
			if (mVideoView.getCurrentPosition() > 0) {
				// dismiss dialog loading
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (hasShowedLoadResourcesFail) {
					showDialog("\u8aad\u307f\u8fbc\u307f\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u901a\u4fe1\u74b0\u5883\u306e\u826f\u3044\u5834\u6240\u3067\u518d\u5ea6\u304a\u8a66\u3057\u4e0b\u3055\u3044\u3002", "", OK,
							1,
							false);
				}
				timerStop();
				return;
			}
		}
	}

	/**
	 * timerStop
	 */

	protected void timerStop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Set onclick to action button: generate status object with type
	 * generated, then execute after video complete
	 * 
	 * @see #excuteAfterVideoCompletion()
	 */
	private void setOnclickActionButton() {
		mResultButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replaces the status list with a single generated status, which is what the
				// conversion request sends.
				createStatus(StatusType.generated, mAdvCode);
				// start after complete video
				excuteAfterVideoCompletion();
			}
		});
	}

	/**
	 * Send the generated conversion to server in background.
	 * <ul>
	 * <li>if status is OK: save status to DB, then open the action url or send
	 * the CPI tracking conversion</li>
	 * <li>else show dialog detail of error</li>
	 * </ul>
	 * 
	 * @see AdServerIF
	 */
	private void excuteAfterVideoCompletion() {
		final AsyncTask<Void, Void, Void> aAsyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog();
			}

			@Override
			protected Void doInBackground(Void... params) {
				JSONObject jObject = AdServerIF.sendConversions(mAppCode,
						mUserCode, mListAdStatus);
				// if status of return is ok: insert to DB, then open action
				// url or send tracking CPI conversion
				if (jObject != null) {
					try {
						// Reaching status OK stores the generated status, then either opens the
						// action URL or, when a CPI adv code exists, sends a second CPI tracking
						// conversion.
						if (jObject.getString("status").equals(OK)) {
							insertOrUpdateDBAdStatus(StatusType.generated);
							// get adv cpi
							String advCodeCPI = mCMInfor.getActionAdvCode();
							// With no CPI code the action URL opens directly, unless the target
							// app is already installed, which shows an alert instead.
							if (advCodeCPI == null) {
								Utilities.logd(TAG, "advCode null");
								// If don't have application on device
								if (!checkIsInstalledApp(mCMInfor
										.getActionUrl())) {
									mHandler.sendMessage(mHandler
											.obtainMessage(MESSAGE_OPEN_ACTION_URL));
								}
							} else {
								// Replaces the list, so sendTrackingCPIConversion sends only the
								// CPI tracking status.
								createStatus(StatusType.tracking, advCodeCPI);
								Utilities.logd(TAG,
										"start send conversion tracking CPI");
								// If don't have application on device
								if (!checkIsInstalledApp(mCMInfor
										.getActionUrl())) {
									// Runs synchronously on this background thread, inside the
									// same task.
									sendTrackingCPIConversion();
								}
							}

						} else {
							Utilities.logd(TAG,
									"sending result converion Generated onNG ");
							// get error detail
							if (jObject
									.getString("error_code")
									.equals("MultipleErrors")) {
								String message = getStringErrorSendGeneratedMovie(getErrorCodeDetailSendConversion(jObject));
								showDialog(
										message,
										"",
										OK,
										SendConversionsParams
												.getReturnCodeToCallBack(getErrorCodeDetailSendConversion(jObject)),
										true);
							} else {
								showDialog(
										"\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3001\u518d\u5ea6\u306f\u3058\u3081\u304b\u3089\u8996\u8074\u3057\u306a\u304a\u3057\u3066\u4e0b\u3055\u3044\u3002",
										"",
										OK,
										SendConversionsParams
												.getReturnCodeToCallBack(getErrorCodeDetailSendConversion(jObject)),
										true);
							}

						}
					} catch (JSONException e) {
						Utilities.printStackTrace(TAG, e);
						showDialog(
								"\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3001\u518d\u5ea6\u306f\u3058\u3081\u304b\u3089\u8996\u8074\u3057\u306a\u304a\u3057\u3066\u4e0b\u3055\u3044\u3002",
								"",
								OK,
								1793,
								true);
					}

				} else {
					showDialog("\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3001\u518d\u5ea6\u306f\u3058\u3081\u304b\u3089\u8996\u8074\u3057\u306a\u304a\u3057\u3066\u4e0b\u3055\u3044\u3002", "", OK,
							1793, true);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		};
		// Each click starts its own request; the button is not disabled while one is in flight.
		aAsyncTask.execute();
	}

	/**
	 * check if the target application is already installed and show dialog.
	 * Let's them exit dialog by pressing button ok on dialog.
	 * 
	 * @param url
	 *            base url of application
	 * @return
	 *         <ul>
	 *         <li>true if application is installed on device and dialog with
	 *         button Ok is shown</li>
	 *         <li>else false when url is not market scheme or application is
	 *         not installed</li>
	 *         </ul>
	 */
	private boolean checkIsInstalledApp(String url) {
		Utilities.logd(TAG, "checkIsInstalledApp(): " + url);
		boolean installed = false;
		// Only market scheme URLs are checked; any other URL counts as not installed.
		if (url != null && url.startsWith(MARKET_SCHEME)) {
			installed = Utilities.checkInstall(getContext(), url);
		}
		// When the app is installed, an alert is shown and the action is skipped by the caller.
		if (installed == true) {
			showDialog("\u5bfe\u8c61\u306e\u30a2\u30d7\u30ea\u306f\u65e2\u306b\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u3066\u3044\u307e\u3059\u3002", "", "Ok",
					4361, true);
			Utilities.logd(TAG, "checkIsInstalledApp(): true");
		} else {
			Utilities.logd(TAG, "checkIsInstalledApp(): false");
		}
		return installed;
	}

	/**
	 * Get error message for the generated conversion sent with
	 * api(SendConversion), to show on alertdialog
	 * 
	 * @param errorCode
	 *            the error code returned by server
	 * @return message to show
	 * @see AdServerIF
	 */
	private String getStringErrorSendGeneratedMovie(String errorCode) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String message = "";
		// Known server error codes map to fixed messages; others depend on connectivity.
		if (errorCode.equals("AlreadyRewarded")) {
			message = "\u65e2\u306b\u6210\u679c\u6761\u4ef6\u9054\u6210\u6e08\u307f\u3067\u3059\u3002";
		} else if (errorCode
				.equals("ClosedAd")) {
			message = "\u3053\u306e\u5e83\u544a\u306f\u65e2\u306b\u7d42\u4e86\u3057\u3066\u3044\u307e\u3059\u3002";
		} else if (errorCode
				.equals("InvalidParams")) {
			message = "\u5e83\u544a\u60c5\u5831\u304c\u4e0d\u6b63\u3067\u3059\u3002";
		} else {
			if (Utilities.isInternetConnected(mContext)) {
				message = "\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3001\u518d\u5ea6\u306f\u3058\u3081\u304b\u3089\u8996\u8074\u3057\u306a\u304a\u3057\u3066\u4e0b\u3055\u3044\u3002";
			} else {
				message = "\u30b5\u30fc\u30d0\u3068\u306e\u901a\u4fe1\u304c\u5207\u65ad\u3055\u308c\u307e\u3057\u305f\u3002\u901a\u4fe1\u74b0\u5883\u306e\u826f\u3044\u5834\u6240\u3067\u518d\u5ea6\u304a\u8a66\u3057\u4e0b\u3055\u3044\u3002";
			}
		}
		return message;
	}

	/**
	 * Get error message for the CM tracking conversion sent with
	 * api(SendConversion), to show on alertdialog
	 * 
	 * @param errorCode
	 *            the error code returned by server
	 * @return message to show
	 * @see AdServerIF
	 */
	private String getStringErrorSendTrackingMovie(String errorCode) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String message = "";
		if (errorCode.equals("AlreadyRewarded")) {
			message = "\u65e2\u306b\u6210\u679c\u6761\u4ef6\u9054\u6210\u6e08\u307f\u3067\u3059\u3002";
		} else if (errorCode
				.equals("ClosedAd")) {
			message = "\u3053\u306e\u5e83\u544a\u306f\u65e2\u306b\u7d42\u4e86\u3057\u3066\u3044\u307e\u3059\u3002";
		} else if (errorCode
				.equals("InvalidParams")) {
			message = "\u5e83\u544a\u60c5\u5831\u304c\u4e0d\u6b63\u3067\u3059\u3002";
		} else {
			if (Utilities.isInternetConnected(mContext)) {
				message = "\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3001\u518d\u5ea6\u306f\u3058\u3081\u304b\u3089\u8996\u8074\u3057\u306a\u304a\u3057\u3066\u4e0b\u3055\u3044\u3002";
			} else {
				message = "\u30b5\u30fc\u30d0\u3068\u306e\u901a\u4fe1\u304c\u5207\u65ad\u3055\u308c\u307e\u3057\u305f\u3002\u901a\u4fe1\u74b0\u5883\u306e\u826f\u3044\u5834\u6240\u3067\u518d\u5ea6\u304a\u8a66\u3057\u4e0b\u3055\u3044\u3002";
			}
		}
		return message;
	}

	/**
	 * Get error message for the CPI tracking conversion sent with
	 * api(SendConversion), to show on alertdialog
	 * 
	 * @param errorCode
	 *            the error code returned by server
	 * @return message to show
	 * @see AdServerIF
	 */
	private String getStringErrorSendTrackingCPI(String errorCode) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String message = "";
		if (errorCode.equals("AlreadyRewarded")) {
			message = "\u65e2\u306b\u6210\u679c\u6761\u4ef6\u9054\u6210\u6e08\u307f\u3067\u3059\u3002";
		} else if (errorCode
				.equals("ClosedAd")) {
			message = "\u3053\u306e\u5e83\u544a\u306f\u65e2\u306b\u7d42\u4e86\u3057\u3066\u3044\u307e\u3059\u3002";
		} else if (errorCode
				.equals("InvalidParams")) {
			message = "\u5e83\u544a\u60c5\u5831\u304c\u4e0d\u6b63\u3067\u3059\u3002";
		} else {
			// Unlike the other two mappings, unknown CPI codes always use the connection message
			// without checking connectivity.
			message = "\u30b5\u30fc\u30d0\u3068\u306e\u901a\u4fe1\u304c\u5207\u65ad\u3055\u308c\u307e\u3057\u305f\u3002\u901a\u4fe1\u74b0\u5883\u306e\u826f\u3044\u5834\u6240\u3067\u518d\u5ea6\u304a\u8a66\u3057\u4e0b\u3055\u3044\u3002";
		}
		return message;
	}

	/**
	 * Send Tracking CPI Conversion
	 */
	private void sendTrackingCPIConversion() {
		JSONObject jObject = AdServerIF.sendConversions(mAppCode, mUserCode,
				mListAdStatus);
		// A null response is treated as a connection failure.
		if (jObject != null) {
			try {
				String status = jObject.getString("status");
				Utilities.logd(TAG, "send generate CM conversion on:" + status);
				if (status.equals(OK)) {

					Utilities.logd(TAG, "send conversion CPI tracking onOK");
					insertOrUpdateDBAdStatus(StatusType.tracking);
					// The action URL opens only after the CPI tracking was accepted and stored.
					mHandler.sendMessage(mHandler
							.obtainMessage(MESSAGE_OPEN_ACTION_URL));
				} else {
					Utilities.logd(TAG, "send conversion CPI tracking onNG");
					// get error detail
					if (jObject
							.getString("error_code")
							.equals("MultipleErrors")) {
						String message = getStringErrorSendTrackingCPI(getErrorCodeDetailSendConversion(jObject));
						showDialog(
								message,
								"",
								OK,
								SendConversionsParams
										.getReturnCodeToCallBack(getErrorCodeDetailSendConversion(jObject)),
								true);
					} else {
						showDialog(
								"\u30b5\u30fc\u30d0\u3068\u306e\u901a\u4fe1\u304c\u5207\u65ad\u3055\u308c\u307e\u3057\u305f\u3002\u901a\u4fe1\u74b0\u5883\u306e\u826f\u3044\u5834\u6240\u3067\u518d\u5ea6\u304a\u8a66\u3057\u4e0b\u3055\u3044\u3002",
								"",
								OK,
								SendConversionsParams
										.getReturnCodeToCallBack(getErrorCodeDetailSendConversion(jObject)),
								true);
					}
				}
			} catch (JSONException e) {
				Utilities.printStackTrace(TAG, e);
				showDialog(
						"\u30b5\u30fc\u30d0\u3068\u306e\u901a\u4fe1\u304c\u5207\u65ad\u3055\u308c\u307e\u3057\u305f\u3002\u901a\u4fe1\u74b0\u5883\u306e\u826f\u3044\u5834\u6240\u3067\u518d\u5ea6\u304a\u8a66\u3057\u4e0b\u3055\u3044\u3002",
						"",
						OK,
						1797, true);
			}

		} else {
			showDialog(
					"\u30b5\u30fc\u30d0\u3068\u306e\u901a\u4fe1\u304c\u5207\u65ad\u3055\u308c\u307e\u3057\u305f\u3002\u901a\u4fe1\u74b0\u5883\u306e\u826f\u3044\u5834\u6240\u3067\u518d\u5ea6\u304a\u8a66\u3057\u4e0b\u3055\u3044\u3002",
					"",
					OK,
					1797, true);
		}
	}

	/**
	 * Get the detail error code of a SendConversion response
	 * 
	 * @param jObject
	 *            the jsonobject return of server
	 * @return error code of the last entry of "errors", or empty string
	 * @throws JSONException
	 *             throw exception
	 */
	private String getErrorCodeDetailSendConversion(JSONObject jObject)
			throws JSONException {
		String errorCodeDetail = "";
		JSONArray jList = jObject.getJSONArray("errors");
		if ((jList != null) && (jList.length() > 0)) {
			// Every entry is read but only the last error code is kept; with no entries the result
			// is "".
			for (int i = 0; i < jList.length(); i++) {
				errorCodeDetail = jList.getJSONObject(i).getString(
						"error_code");
			}
		}
		return errorCodeDetail;
	}

	/**
	 * Open action url for broswer and close current dialog
	 * 
	 * @param actionUrl
	 *            url of CPI
	 */
	private void openActionUrl(String actionUrl) {
		// intent to open browser with url
		if (actionUrl != null) {
			Utilities.logd(TAG, "open action url external browser with url:"
					+ actionUrl);
			// Dismiss first, so the browser opens with no ad dialog left over it.
			this.dismiss();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(actionUrl));
			mContext.startActivity(browserIntent);
		}
	}

	/**
	 * Open movie from url in the video view
	 * 
	 * @param mp4FileUrl
	 *            url of movie file
	 */
	private void openMovie(String mp4FileUrl) {
		MediaController mediaController = new MediaController(mContext);
		mediaController.setAnchorView(mVideoView);
		Uri video = Uri.parse(mp4FileUrl);
		// The MediaController built above is not attached; the video has no playback controls.
		mVideoView.setMediaController(null);
		mVideoView.setVideoURI(video);
		mVideoView.requestFocus();
	}

	/**
	 * create cross image, set onClick to cross image call dismiss()
	 */
	private void createCrossImage() {
		mCrossImage = new ImageView(getContext());
		mCrossImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mCrossImage.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = super.onKeyDown(keyCode, event);
		// In full screen, back returns to normal mode instead of acting as a normal back press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utilities.logd(TAG, "key back press");
			if (mIsFullScreen) {
				switchToNormalVideoMode();
				// false is returned in full screen even when super handled the key.
				result = false;
			}
		}
		return result;
	}

	/**
	 * Provide cm from server Generate http request to get CM API
	 * 
	 * @return Movie
	 * @see Movie
	 * @see AdServerIF
	 */
	private Movie getCMInfoFromAPI() {
		JSONObject jsonObject = AdServerIF.getCm(mAppCode, mUserCode, mAdvCode);
		if (jsonObject != null) {
			Movie mCMInfo = JSONConvertor.toMovie(jsonObject);
			if (mCMInfo != null) {
				Utilities.logd(TAG, "response: " + mCMInfo.toString());
				// The field is set only on success, so a failed parse returns the previous value,
				// null on the first call.
				mCMInfor = mCMInfo;
			} else {
				Utilities.logd(TAG, "parse CM infor from server error");
				showDialog("\u8aad\u307f\u8fbc\u307f\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u901a\u4fe1\u74b0\u5883\u306e\u826f\u3044\u5834\u6240\u3067\u518d\u5ea6\u304a\u8a66\u3057\u4e0b\u3055\u3044\u3002", "", OK,
						4098, true);
			}
		} else {
			Utilities.logd(TAG, "get CM on NG jsonObject null");
			showDialog("\u8aad\u307f\u8fbc\u307f\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u901a\u4fe1\u74b0\u5883\u306e\u826f\u3044\u5834\u6240\u3067\u518d\u5ea6\u304a\u8a66\u3057\u4e0b\u3055\u3044\u3002", "", OK,
					4097, true);
		}
		return mCMInfor;

	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String timeStamp = df.format(c.getTime());
		Utilities.logd(TAG, "current time:" + timeStamp);
		return timeStamp;
	}

	/**
	 * Show progress dialog loading, creating it on first use
	 */
	private void showProgressDialog() {
		// The same progress dialog is reused across shows after its first creation.
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
		}
	}

	/**
	 * <ul>
	 * <li>Send CM Tracking conversion API. If status ok, provide
	 * CM for user; if status is NG, show dialog detail error.
	 * <li>Provide CM object from API
	 * <li>Update image url to drawable of ImageFullScreen, CloseImage,
	 * BackButton, ActiveActionBUtton, DisabledActionButton, Header
	 * <li>Update text view : LowerText, UpperText, Title, ResultButton
	 * <li>open movie
	 * </ul>
	 * 
	 * @see AdStatus.StatusType#tracking
	 */
	private void excuteSendCMTrackingAndGetCM() {
		Utilities.logd(TAG, "send tracking CM conversion");
		AsyncTask<Void, Image, Void> aAsyncTask = new AsyncTask<Void, Image, Void>() {

			@Override
			protected void onPreExecute() {
				// run progress after 200ms
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!mIsShowDialog){
						showProgressDialog();
						}
					}
				}, DELAY_TIME_MS);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// send tracking CM conversion
				JSONObject jObject = AdServerIF.sendConversions(mAppCode,
						mUserCode, mListAdStatus);
				if (jObject != null) {
					try {
						String status = jObject
								.getString("status");
						Utilities.logd(TAG, "send conversion on:" + status);
						if (status.equals(OK)) {
							Utilities.logd(TAG, "send conversion on OK");
							insertOrUpdateDBAdStatus(StatusType.tracking);
							Utilities.logd(TAG, "do in background get movie");
							// The movie is fetched only after the tracking conversion returns OK
							// and is saved.
							mCMInfor = getCMInfoFromAPI();
							if (mCMInfor != null) {
								// get app setting
								DatabaseHelper dbhelper = new DatabaseHelper(
										mContext);
								AppSetting appSetting = dbhelper
										.getAppSetting();
								// Image URLs come from the stored app setting; without one no
								// movie is opened.
								if (appSetting == null) {
									showDialog(
											"Get app setting error",
											"",
											OK,
											259,
											true);
								} else {

									// The movie message is queued first, so the video starts
									// loading while the images below download on this thread.
									mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_MOVIE));
									Image drawableFullScreenButton = new Image(
											appSetting.getFullscreenButtonOnUrl(),
											appSetting.getFullscreenButtonOffUrl(),
											DRAWABLE_ICON_FULL_SCREEN);
									mHandler.sendMessage(mHandler
											.obtainMessage(
													MESSAGE_DRAWABLE,
													drawableFullScreenButton));
									// Popups get the close cross image; the other window types get
									// the back button image.
									if (mAdDialog.getWindowType() == WindowType.popup) {
										Utilities.logd(
												TAG,
												"close button on url:"
														+ appSetting.getCloseButtonOnUrl()
														+ "close button off url:"
														+ appSetting.getCloseButtonOffUrl());
										Image drawableCloseButton = new Image(
												appSetting.getCloseButtonOnUrl(),
												appSetting.getCloseButtonOffUrl(),
												DRAWABLE_CLOSE_BUTTON);
										mHandler.sendMessage(mHandler
												.obtainMessage(
														MESSAGE_DRAWABLE,
														drawableCloseButton));
									} else {
										// if dialog ->show back button
										Image drawableBackButton = new Image(
												appSetting.getBackButtonOnUrl(),
												appSetting.getBackButtonOffUrl(),
												DRAWABLE_BACK_BUTTON);
										mHandler.sendMessage(mHandler
												.obtainMessage(
														MESSAGE_DRAWABLE,
														drawableBackButton));
									}
									Image drawableDisableActionButton = new Image(
											DRAWABLE_DISABLE_ACTION_BUTTON,
											mCMInfor.getActionButtonImageUrlDisabled());
									mHandler.sendMessage(mHandler
											.obtainMessage(
													MESSAGE_DRAWABLE,
													drawableDisableActionButton));
									Image aImage = new Image(
											mCMInfor.getActionButtonImageUrlOn(),
											mCMInfor.getActionButtonImageUrlOff(),
											DRAWABLE_ACTION_BUTTON);
									// The active image is kept rather than applied, because the
									// button stays disabled until the video ends;
									// enableActionButton applies it.
									mDrawableActiveActionButton = aImage.drawable;
									// Texts are posted before the header image, which downloads
									// last.
									mHandler.sendMessage(mHandler
											.obtainMessage(MESSAGE_TEXT_VIEW));
									Image drawableHeader = new Image(
											DRAWABLE_HEADER,
											mCMInfor.getBannerUrl());
									mHandler.sendMessage(mHandler
											.obtainMessage(
													MESSAGE_DRAWABLE,
													drawableHeader));
								}
							}

						} else {
							Utilities.logd(TAG,
									"Send Tracking CM conversion error");
							// get error detail
							String errorCode = jObject
									.getString("error_code");
							if (errorCode
									.equals("MultipleErrors")) {
								String message = getStringErrorSendTrackingMovie(getErrorCodeDetailSendConversion(jObject));
								showDialog(
										message,
										"",
										OK,
										SendConversionsParams
												.getReturnCodeToCallBack(getErrorCodeDetailSendConversion(jObject)),
										true);
							} else {
								showDialog(
										"\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3001\u518d\u5ea6\u306f\u3058\u3081\u304b\u3089\u8996\u8074\u3057\u306a\u304a\u3057\u3066\u4e0b\u3055\u3044\u3002",
										"",
										OK,
										SendConversionsParams
												.getReturnCodeToCallBack(getErrorCodeDetailSendConversion(jObject)),
										true);
							}
						}
					} catch (JSONException e) {
						Utilities.printStackTrace(TAG, e);
						showDialog(
								"\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3001\u518d\u5ea6\u306f\u3058\u3081\u304b\u3089\u8996\u8074\u3057\u306a\u304a\u3057\u3066\u4e0b\u3055\u3044\u3002",
								"",
								OK,
								1793,
								true);
					}
				} else {
					showDialog(
							"\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3001\u518d\u5ea6\u306f\u3058\u3081\u304b\u3089\u8996\u8074\u3057\u306a\u304a\u3057\u3066\u4e0b\u3055\u3044\u3002",
							"",
							OK,
							1793,
							true);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

			}
		};
		aAsyncTask.execute();
	}

	/**
	 * Download the on and off images and build a state drawable from them
	 * 
	 * @param onButton
	 *            url of image for on state, may be null
	 * @param offButton
	 *            url of image for off state, may be null
	 * @return state drawable, or null if no image could be loaded
	 */
	private StateListDrawable getDrawableViews(String onButton, String offButton) {
		StateListDrawable listDrawable = null;
		if ((onButton != null) || (offButton != null)) {
			List<Bitmap> list = new ArrayList<Bitmap>();
			Bitmap temp;
			if (onButton != null) {
				// get bitmap from network
				temp = Utilities.getBitMapFromNetWork(onButton);
				if (temp != null) {
					list.add(temp);
				}

			}
			if (offButton != null) {
				// get bitmap from network
				temp = Utilities.getBitMapFromNetWork(offButton);
				if (temp != null) {
					list.add(temp);
				}
			}
			// With two images, the first loaded is the on state and the second the off state; with
			// one, it is used for both.
			if (list.size() == 2) {
				// have two image
				listDrawable = Utilities.getStateImage(
						Utilities.createDrawableFromBitmap(list.get(0), mContext),
						Utilities.createDrawableFromBitmap(list.get(1), mContext));
			} else if (list.size() == 1) {
				// have one image for on button and off button
				listDrawable = Utilities.getStateImage(
						Utilities.createDrawableFromBitmap(list.get(0), mContext),
						Utilities.createDrawableFromBitmap(list.get(0), mContext));
			}
		}
		return listDrawable;
	}

	/**
	 * insert AdStatus to DB for each type status
	 * 
	 * @param typeStatus
	 *            type of the status saved to DB
	 * @see AdStatus
	 */
	private void insertOrUpdateDBAdStatus(StatusType typeStatus) {
		if (mListAdStatus.size() > 0) {
			Utilities
					.logd(TAG,
							"save result data to local DB: DBAdStatus advCode:"
									+ mListAdStatus.get(0).getAdvCode()
									+ "status:"
									+ mListAdStatus.get(0).getStatus());
			// Both status types are stored the same way: the single status in the list is
			// inserted.
			if (typeStatus == StatusType.tracking) {
				DatabaseHelper dbHelper = new DatabaseHelper(mContext);
				dbHelper.insertAdStatus(mListAdStatus.get(0));
				Utilities.logd(TAG, "status:"
						+ mListAdStatus.get(0).getStatus());
			} else if (typeStatus == StatusType.generated) {
				DatabaseHelper dbHelper = new DatabaseHelper(mContext);
				dbHelper.insertAdStatus(mListAdStatus.get(0));
				Utilities.logd(TAG, "status:"
						+ mListAdStatus.get(0).getStatus());
			}
		}
	}

	private AlertDialog myAlertDialog;

	private boolean hasShowedLoadResourcesFail = false;

	private boolean isPausedByLockScreen = false;

	private class Image {
		// create object for images with type of images
		int index;

		Drawable drawable;

		/**
		 * Downloads on the calling thread, so Image must be built off the UI thread.
		 */
		public Image(int index, String url) {
			super();
			Drawable drawable = null;
			if (url != null) {
				Bitmap bmImage = Utilities.getBitMapFromNetWork(url);
				drawable = Utilities.createDrawableFromBitmap(bmImage,
						mContext);
			}
			this.index = index;
			this.drawable = drawable;
		}

		public Image(String urlOn, String urlOff, int index) {
			super();
			StateListDrawable drawable = getDrawableViews(urlOn, urlOff);
			this.index = index;
			this.drawable = drawable;
		}
	}

	/**
	 * Show alert dialog with message on UI thread; the button notifies the
	 * callback with errorCode and dismisses this dialog if isDialogClose
	 */
	private void showDialog(final String message, final String title,
			final String buttonName, final int errorCode,
			final boolean isDialogClose) {
		// Set before posting so the delayed loader checks see it at once and stay hidden.
		mIsShowDialog = true;
		// Show fail api
		if (mContext != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// dismiss progress dialog
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// show only if no alert is showing and activity is
					// foreground
					if ((myAlertDialog == null || !myAlertDialog.isShowing())
							&& isForegound) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle(title);
						builder.setMessage(message);
						builder.setPositiveButton(buttonName,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// revert orientation if full screen
										if (mIsFullScreen) {
											((Activity) mContext)
													.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										}
										// if close dialog, dismiss
										if (isDialogClose) {
											dismiss();
										}
										// update return code callback
										notifyCallback(errorCode);
									}
								});
						// Not cancelable, so the callback always gets its error code through the
						// button.
						builder.setCancelable(false);
						myAlertDialog = builder.create();
						myAlertDialog.show();
					}
				}
			});
		}
	}

	private void disableActionButton() {
		Utilities.logd(TAG, "disable action button");
		mResultButton.setClickable(false);
		mResultButton.setEnabled(false);
	}

	private void enableActionButton() {
		Utilities.logd(TAG, "Active action button");
		mResultButton.setClickable(true);
		mResultButton.setEnabled(true);
		// Applies the active image saved during loading; if it has not loaded yet, null clears the
		// background.
		mResultButton.setBackgroundDrawable(mDrawableActiveActionButton);
	}

	private void makeOrient(int orient) {
		if (mContext instanceof Activity) {
			((Activity) mContext).setRequestedOrientation(orient);
		} else {
			Utilities.logd(TAG, "can't change orientation");
		}
	}

	/**
	 * Drawable of actionbutton active
	 */
	private Drawable mDrawableActiveActionButton;

	/**
	 * List object to send to server
	 */
	private List<AdStatus> mListAdStatus = new ArrayList<AdStatus>();

	// set while the dialog is paused
	private boolean mIsPaused = false;

	public void onResume() {
		Utilities.logd(TAG, "isPausedByLockScreen:" + isPausedByLockScreen);
		mIsPaused=false;
		// The loader comes back on resume only if one was used before, the pause was not from a
		// screen lock, and the video has not ended.
		if (progressDialog != null && !progressDialog.isShowing() && !isPausedByLockScreen && !mIsVideoEnd) {
			//do not show progress dialog when video complete playing
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!mIsShowDialog){
					showProgressDialog();
					}
				}
			}, DELAY_TIME_MS);
		}

		Utilities.logd(TAG, "on Resume");
		isPausedByLockScreen = false;
	}

	public void startVideoOnResume() {
		if (!mIsVideoEnd) {
			// A video that has not ended restarts from the beginning, not from where it paused.
			mVideoView.seekTo(0);
			mVideoView.start();
		}
		// The surface order is set again so the video stays above the dialog window.
		mVideoView.setZOrderOnTop(true);
	}

	public void onPause() {
		Utilities.logd(TAG, "AdDialogCM on pause");
		mIsPaused=true;
		PowerManager powerManager = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = powerManager.isScreenOn();
		if (!isScreenOn) {
			// A pause with the screen off is a lock; onResume then skips the loader.
			isPausedByLockScreen = true;
		} else {
			isPausedByLockScreen = false;
		}
		mVideoView.pause();
	}
}
