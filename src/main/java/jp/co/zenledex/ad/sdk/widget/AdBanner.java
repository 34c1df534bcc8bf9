/*
 * Shows a rotating banner ad with a numeric badge in its top-right corner, and handles taps on it.
 * A load fetches AdBannerData on an AsyncTask, from the local database while its age is within the
 * app setting's expiry and otherwise from the server. One Timer then steps through the link
 * banners, and a second Timer steps through the current banner's images. Bitmaps are fetched on
 * those timer threads and passed to mHandler as messages that set the drawable, the size and the
 * badge. A tap sends tracking and then opens a CM dialog, an external app or browser, or a web
 * dialog, chosen by the link's next page type.
 */
package jp.co.zenledex.ad.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import jp.co.zenledex.ad.sdk.EventSDK;
import jp.co.zenledex.ad.sdk.callback.CallBack;
import jp.co.zenledex.ad.sdk.controls.DialogError;
import jp.co.zenledex.ad.sdk.db.DatabaseHelper;
import jp.co.zenledex.ad.sdk.net.AdServerIF;
import jp.co.zenledex.ad.sdk.net.json.JSONConvertor;
import jp.co.zenledex.ad.sdk.objects.AdStatus;
import jp.co.zenledex.ad.sdk.objects.AdWindow;
import jp.co.zenledex.ad.sdk.objects.AppSetting;
import jp.co.zenledex.ad.sdk.objects.BannerTracking;
import jp.co.zenledex.ad.sdk.objects.PairObject;
import jp.co.zenledex.ad.sdk.objects.adbanner.AdBannerData;
import jp.co.zenledex.ad.sdk.objects.adbanner.Banner;
import jp.co.zenledex.ad.sdk.objects.adbanner.BannerImage;
import jp.co.zenledex.ad.sdk.objects.adbanner.BannerLinkInfo;
import jp.co.zenledex.ad.sdk.util.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display a banner ad that supports ad and span each imageview changes that can place a sprite.
 */
public final class AdBanner extends AdView
{
	private static final String	TAG									= AdBanner.class.getSimpleName();

	/**
	 * What codes for mHandler messages; timer threads send them so that view changes run on the
	 * handler's thread.
	 */
	private static final int	MESAGE_HANDER_REFRESH_DRAWABLE		= 1;
	private static final int	MESAGE_HANDER_FLAG_NEWS				= 2;
	private static final int	MESAGE_HANDER_SWITCH_BANNER			= 3;

	/**
	 * Starts at -1 so the first switchLinkBanner increment lands on index 0.
	 */
	private static final int	DEFAULT_ORDER_LINK_BANNER			= -1;
	/**
	 * Only the initial value of mLinkBannerInterval; a successful load replaces it with a value in
	 * milliseconds.
	 */
	private static final int	TIME_DEFAULT_SWITH_BANNER			= 15;	// (seconds)
	private static final int	TIME_CONVERT_SEC_TO_MILISEC			= 1000;
	private static final int	PADDING8							= 8;
	private static final int	PADDING5							= 5;
	private static final int	DELAY_REFRESH_VIEW					= 100;
	/**
	 * Position 10 in the badge character URL list holds the new-flag character, after the digit
	 * positions 0 to 9.
	 */
	private static final int	INDEX_BAGE_N						= 10;
	/**
	 * Any count string longer than two characters is shown as 99.
	 */
	private static final int	LIMIT_99							= 99;
	private static final int	LIMIT_10							= 10;

	/**
	 * Schemes and query key that openExternalApp checks on a link URL.
	 */
	private static final String	MARKET_SCHEME						= "market://";
	private static final String	CALLBACK_BROWSER					= "callback://browser";
	private static final String	PARAGRAM_URL						= "url";

	private LinearLayout		mLinearLayoutNewCount;
	private ImageView			mImageViewFirstNumber;
	private ImageView			mImageViewSecondNumber;
	private ImageView			mImageViewBanner;
	private LinearLayout		mLinearLayoutImBanner;

	private int					mPositionId;

	/**
	 * A cancelled java.util.Timer can't take new tasks, so each one is replaced by a new Timer
	 * before it is scheduled again.
	 */
	private Timer				mTimerSwitchImagesInLinkBanner;
	private Timer				mTimerSwitchLinkBanner;
	private AppSetting			appSetting;
	private AdBannerData		mAdBannerData;
	private List<PairObject>	mListNewBadgeCharacterUrls;
	private List<Banner>		mListLinkBanners;
	private DialogError			mDialogError;
	private int					mLinkBannerInterval;

	/**
	 * Index into mListLinkBanners of the banner being shown; onClick reads its link info.
	 */
	private int					mIndexLinkBannerCurrent				= DEFAULT_ORDER_LINK_BANNER;
	/**
	 * Advanced by destroy so that loads started before it do not start rotation afterwards.
	 */
	private volatile int		mLoadGeneration;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view, and all
	 * view changes from timer threads go through it. Every message first makes the whole view
	 * visible, so the view stays GONE until the first image arrives.
	 */
	private Handler				mHandler							= new Handler()
																	{

																		@Override
																		public void handleMessage(Message msg)
																		{
																			setVisibility(View.VISIBLE);
																			if (msg.what == MESAGE_HANDER_REFRESH_DRAWABLE)
																			{
																				StateListDrawable drawable = (StateListDrawable) msg.obj;
																				mImageViewBanner.setBackgroundDrawable(drawable);
																			}
																			else if (msg.what == MESAGE_HANDER_SWITCH_BANNER)
																			{
																				Banner banner = (Banner) msg.obj;
																				// Banner width and height are in dp and are
																				// converted to pixels for the image's layout params.
																				LinearLayout.LayoutParams paramsImageBanner = new LinearLayout.LayoutParams(Utilities.converDptoPx(
																						getContext(), banner.getWidth()), Utilities
																						.converDptoPx(getContext(), banner.getHeight()));

																				mImageViewBanner.setLayoutParams(paramsImageBanner);
																				mImageViewBanner.invalidate();
																				mLinearLayoutImBanner.invalidate();
																			}
																			else if (msg.what == MESAGE_HANDER_FLAG_NEWS)
																			{
																				NewsItem newItem = (NewsItem) msg.obj;
																				// Badge choice: with the new flag it is one
																				// character; a count below 1 hides it; 1 to 9
																				// without a leading zero shows one digit; anything
																				// else shows two. For example "05" has a leading
																				// zero, so it takes the two-character path and shows
																				// "0" and "5".
																				if (newItem.isNewFlag)
																				{
																					inflateViewOnlyFirstCharacter(newItem);
																				}
																				else
																				{
																					if (newItem.newCountNum < 1)
																					{
																						mLinearLayoutNewCount.setVisibility(View.GONE);
																					}
																					else
																					{
																						if (newItem.newCountNum < LIMIT_10 && !newItem.isHaveZero)
																						{
																							inflateViewOnlyFirstCharacter(newItem);
																						}
																						else
																						{
																							inflateViewTwoCharacter(newItem);
																						}
																					}
																				}
																			}
																		}
																	};

	/**
	 * Bitmap cache keyed by URL; it has weak keys, so an entry can go once its key string is no
	 * longer referenced elsewhere, and destroy clears it.
	 */
	private WeakHashMap<String, Bitmap>	mListImageAd						= new WeakHashMap<String, Bitmap>();

	/**
	 * Badge drawables and count, filled on a timer thread and carried to mHandler as a message
	 * object.
	 */
	private class NewsItem
	{
		Drawable	background;
		Drawable	firstNumber;
		Drawable	secondNumber;
		boolean		isNewFlag;
		int			newCountNum;
		boolean		isHaveZero;

		NewsItem()
		{
		};
	}

	/**
	 * 
	 * @param context
	 * @param positionId
	 */
	public AdBanner(Context context, final int positionId)
	{
		// Layout: a centered LinearLayout holds a FrameLayout, which holds the banner image layout
		// and then the count layout with RIGHT gravity; the count is added second, so it draws
		// over the banner.
		super(context, positionId);
		mPositionId = positionId;
		mTimerSwitchImagesInLinkBanner = new Timer();
		mTimerSwitchLinkBanner = new Timer();
		mLinkBannerInterval = TIME_DEFAULT_SWITH_BANNER;

		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setVisibility(View.GONE);

		// Taps go to this class's onClick override.
		setOnClickListener(this);

		// setup my layout
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		linearLayout.setGravity(Gravity.CENTER);

		FrameLayout FLcontainer = new FrameLayout(context);
		FLcontainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		linearLayout.addView(FLcontainer);

		// add new count on top-right
		mLinearLayoutNewCount = new LinearLayout(context);
		FrameLayout.LayoutParams newCountParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
		mLinearLayoutNewCount.setLayoutParams(newCountParams);
		mLinearLayoutNewCount.setGravity(Gravity.CENTER);
		// Kept INVISIBLE until a badge message chooses what to show.
		mLinearLayoutNewCount.setVisibility(View.INVISIBLE);

		mImageViewFirstNumber = new ImageView(getContext());
		LinearLayout.LayoutParams firstNumberParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mImageViewFirstNumber.setLayoutParams(firstNumberParams);

		mImageViewSecondNumber = new ImageView(getContext());
		LinearLayout.LayoutParams secondNumberParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mImageViewSecondNumber.setLayoutParams(secondNumberParams);

		mLinearLayoutNewCount.addView(mImageViewFirstNumber);
		mLinearLayoutNewCount.addView(mImageViewSecondNumber);

		// add banner image
		mImageViewBanner = new ImageView(context);

		LinearLayout.LayoutParams paramsImageBanner = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mImageViewBanner.setLayoutParams(paramsImageBanner);
		FrameLayout.LayoutParams paramsLayoutImageBanner = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mLinearLayoutImBanner = new LinearLayout(getContext());
		mLinearLayoutImBanner.setLayoutParams(paramsLayoutImageBanner);
		mLinearLayoutImBanner.addView(mImageViewBanner);

		FLcontainer.addView(mLinearLayoutImBanner);
		FLcontainer.addView(mLinearLayoutNewCount);

		addView(linearLayout);
	}

	@Override
	public void loadAd()
	{
		// Loading needs the SDK to be initialized and a valid app setting. Both timers are
		// cancelled first, so a reload stops the current rotation, and passing true allows use of
		// the cached banner data.
		if (EventSDK.getInstance().isInitialize())
		{
			super.loadAd();
			boolean checkAppsetting = initAppSetting();
			if (checkAppsetting)
			{
				mTimerSwitchLinkBanner.cancel();
				mTimerSwitchImagesInLinkBanner.cancel();
				beginLoadAdView(true);
			}
		}
		else
		{
			Utilities.logd(TAG, "loadAd() not initialize SDK: 4357");
			notifyCallBack(callBack, 4357);
		}
	}

	@Override
	public void loadAdCache()
	{
		// Same path as loadAd after the superclass call, with the cache also allowed.
		if (EventSDK.getInstance().isInitialize())
		{
			super.loadAdCache();
			boolean checkAppsetting = initAppSetting();
			if (checkAppsetting)
			{
				mTimerSwitchLinkBanner.cancel();
				mTimerSwitchImagesInLinkBanner.cancel();
				beginLoadAdView(true);
			}
		}
		else
		{
			Utilities.logd(TAG, "loadAdCache() not initialize SDK: 4357");
			notifyCallBack(callBack, 4357);
		}
	}

	@Override
	public void loadAdForce()
	{
		// Calls the superclass before the initialization check, unlike the other loaders, and
		// passes false so the server is always asked.
		super.loadAdForce();
		if (EventSDK.getInstance().isInitialize())
		{
			boolean checkAppsetting = initAppSetting();
			if (checkAppsetting)
			{
				mTimerSwitchLinkBanner.cancel();
				mTimerSwitchImagesInLinkBanner.cancel();
				beginLoadAdView(false);
			}
		}
		else
		{
			Utilities.logd(TAG, "loadAdForce() not initialize SDK: 4357");
			notifyCallBack(callBack, 4357);
		}
	}

	@Override
	public void destroy()
	{
		// Besides stopping both rotations, bumping mLoadGeneration makes any load still in flight
		// drop its result in onPostExecute.
		mTimerSwitchLinkBanner.cancel();
		mTimerSwitchImagesInLinkBanner.cancel();
		mListImageAd.clear();
		mLoadGeneration++;
		System.gc();
	}

	/**
	 * StateListDrawable uses the first state set that matches, so pressed maps to the on image,
	 * while focused and the empty catch-all set, which comes last, both map to the off image.
	 */
	private StateListDrawable getStateImage(Drawable imageOn, Drawable imageOff)
	{
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, imageOn);
		states.addState(new int[] { android.R.attr.state_focused }, imageOff);
		states.addState(new int[] {}, imageOff);
		return states;
	}

	/**
	 * Serves from the cache when it holds a non-null bitmap for the URL, and otherwise fetches
	 * from the network. A null fetch is not cached, so the next call tries again. Callers here
	 * reach it from timer threads, which keeps the fetch off the handler's thread.
	 */
	private Bitmap getBitMapImage(String url, Banner linBanner)
	{
		Bitmap bitmap = null;

		if (mListImageAd.containsKey(url) && mListImageAd.get(url) != null)
		{
			bitmap = mListImageAd.get(url);
		}
		else
		{
			// A null banner means the image is fetched at its server size; otherwise it is scaled
			// to the banner's dp size converted to pixels.
			if (linBanner == null) // linkbanner with szie default on server
			{
				bitmap = Utilities.getBitMapFromNetWork(url);
			}
			else
			{
				// scale to the link banner's size
				int widthDp = Utilities.converDptoPx(getContext(), linBanner.getWidth());
				int heightDp = Utilities.converDptoPx(getContext(), linBanner.getHeight());

				bitmap = Utilities.getBitMapFromNetWork(url, widthDp, heightDp);
			}

			if (bitmap != null)
			{
				mListImageAd.put(url, bitmap);
			}
		}

		return bitmap;
	}

	private Drawable createDrawableFromBitmap(Bitmap bitmap)
	{
		return new BitmapDrawable(getResources(), bitmap);
	}

	/**
	 * @return false if the app setting is unavailable
	 */
	private boolean initAppSetting()
	{
		// The setting is read from the database once and then kept. If it is still null, code 259
		// is sent to callBack and the caller skips loading.
		if (appSetting == null)
		{
			appSetting = new DatabaseHelper(getContext()).getAppSetting();
		}
		if (appSetting == null)
		{
			Utilities.logd(TAG, "initAppSetting() NG appsetting error");
			notifyCallBack(callBack, 259);
			return false;
		}
		else
		{
			return true;
		}
	}

	private void beginLoadAdView(final boolean usingCache)
	{
		// Captured when the load starts, so onPostExecute can tell whether destroy ran in between.
		final int generation = mLoadGeneration;
		// Posting to mHandler creates and executes the AsyncTask on the handler's thread, whatever
		// thread called loadAd.
		mHandler.post(new Runnable()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void run()
			{
				new AsyncTask<Boolean, Void, AdBannerData>()
				{
					@Override
					protected AdBannerData doInBackground(Boolean... params)
					{
						boolean usingCache = params[0];
						return getBannerData(usingCache);
					}

					@Override
					protected void onPostExecute(AdBannerData result)
					{
						super.onPostExecute(result);
						// A destroy since this load started makes the result stale, so it is
						// ignored and no rotation starts.
						if (generation != mLoadGeneration)
						{
							return;
						}
						if (result != null)
						{
							Utilities.logd(TAG, "onPostExecute(): " + result.toString());
							if (adListener != null)
							{
								adListener.onReceiveAd(AdBanner.this);
							}

							// Any previous rotation is stopped and its Timer replaced, since a
							// cancelled Timer rejects new tasks.
							mTimerSwitchLinkBanner.cancel();
							mTimerSwitchLinkBanner = new Timer();

							mAdBannerData = result;
							// The server interval is in seconds; for example 10 becomes 10000 ms.
							mLinkBannerInterval = mAdBannerData.getLinkBannerInterval() * TIME_CONVERT_SEC_TO_MILISEC;
							mListLinkBanners = mAdBannerData.getListBanner();

							// A positive interval repeats switchLinkBanner with a fixed delay
							// starting now; zero or a negative value shows only the first banner
							// once, with no rotation.
							if (mLinkBannerInterval > 0)
							{
								mTimerSwitchLinkBanner.schedule(new TimerTask()
								{
									@Override
									public void run()
									{
										switchLinkBanner();
									}
								}, 0, mLinkBannerInterval);
							}
							else
							{
								mTimerSwitchLinkBanner.schedule(new TimerTask()
								{
									@Override
									public void run()
									{
										switchLinkBanner();
									}
								}, 0);
							}
							// send BannerTracking, impression
							sendBannerTracking(BannerTracking.getTypeImpression());
						}
						else
						{
							// A null result is reported only to adListener, with code 1025;
							// callBack is not notified here.
							if (adListener != null)
							{
								Utilities.logd(TAG, "CallBack() to listener: NG1025");
								adListener.onFailedToReceiveAd(AdBanner.this, 1025);
							}
						}
					}
				}.execute(usingCache);
			}
		});
	}

	/**
	 * Synchronized on this together with inflateImageBannerToView, so replacing the image timer
	 * and drawing an image don't overlap. The banner's interval is in seconds and runs at a fixed
	 * rate; zero or less shows the current image once.
	 */
	private synchronized void switchImagesInLinkBanner(final Banner linkBanner)
	{
		mTimerSwitchImagesInLinkBanner.cancel();
		mTimerSwitchImagesInLinkBanner = new Timer();

		if ((linkBanner.getInterval()) > 0)
		{
			mTimerSwitchImagesInLinkBanner.scheduleAtFixedRate(new TimerTask()
			{
				@Override
				public void run()
				{
					inflateImageBannerToView(linkBanner);
				}
			}, 0, linkBanner.getInterval() * TIME_CONVERT_SEC_TO_MILISEC);
		}
		else
		{
			mTimerSwitchImagesInLinkBanner.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					inflateImageBannerToView(linkBanner);
				}
			}, 0);
		}
	}

	/**
	 * Runs on the image timer's thread. When the image at the current order is missing, it only
	 * advances the order, so nothing changes until the next tick tries the next image.
	 */
	private synchronized void inflateImageBannerToView(Banner linkBanner)
	{
		int currentIndex = linkBanner.getImageOrderCurrent();
		BannerImage image = linkBanner.getImageBanner(currentIndex);

		if (image == null)
		{
			linkBanner.incrementImageOrder();
		}
		else
		{
			Bitmap onImage = getBitMapImage(image.getOnImageUrl(), linkBanner);
			Bitmap offImage = getBitMapImage(image.getOffImageUrl(), linkBanner);
			StateListDrawable drawable = getStateImage(createDrawableFromBitmap(onImage), createDrawableFromBitmap(offImage));

			// Three messages go out in this order (drawable, size, badge), and mHandler handles
			// them in that order.
			Message msg = mHandler.obtainMessage(MESAGE_HANDER_REFRESH_DRAWABLE, drawable);
			mHandler.sendMessage(msg);

			// set new size
			Message msgSize = mHandler.obtainMessage(MESAGE_HANDER_SWITCH_BANNER, linkBanner);
			mHandler.sendMessage(msgSize);

			// set new flag
			Message msgNewFlag = mHandler.obtainMessage(MESAGE_HANDER_FLAG_NEWS);
			NewsItem newItem = new NewsItem();
			// The count is parsed even when the new flag is set, but that branch then uses the
			// oval background and the new-flag character instead of digits.
			convertNewCountNumber(linkBanner.getCountNum(), newItem);

			if (linkBanner.isNewFlag())
			{
				newItem.isNewFlag = true;
				setBitmapOvalToNewItem(newItem, appSetting);
				setFirstNumberImageToNewItem(newItem, INDEX_BAGE_N);
				msgNewFlag.obj = newItem;
			}
			else
			{
				newItem.isNewFlag = false;
				getDataWhenNewFlagFalse(newItem, appSetting);
				msgNewFlag.obj = newItem;
			}
			mHandler.sendMessage(msgNewFlag);
			// Advanced after drawing, so the next tick shows the following image; wrap-around is
			// left to Banner.
			linkBanner.incrementImageOrder();
		}
	}

	/**
	 * Runs on the link banner timer's thread and moves to the next banner, wrapping around. For
	 * example, with three banners the index goes -1 to 0, 1, 2, then back to 0. Any negative index
	 * also resets to 0.
	 */
	private void switchLinkBanner()
	{
		mTimerSwitchImagesInLinkBanner.cancel();
		mIndexLinkBannerCurrent++;
		if ((mIndexLinkBannerCurrent >= mListLinkBanners.size()) || (mIndexLinkBannerCurrent < 0))
		{
			mIndexLinkBannerCurrent = 0;
		}

		Banner linkBanner = mListLinkBanners.get(mIndexLinkBannerCurrent);
		switchImagesInLinkBanner(linkBanner);
	}

	/**
	 * Rules for the count text: null, "" or "null" give 0; more than two characters gives 99, so
	 * "150" becomes 99; otherwise the text is parsed. For example "07" gives 7 with isHaveZero
	 * set, and "ab" logs a NumberFormatException and leaves 0.
	 */
	private void convertNewCountNumber(String countNum, NewsItem item)
	{
		item.newCountNum = 0;
		if ((countNum == null) || (countNum.equals("")) || (countNum.equals("null")))
		{
			item.newCountNum = 0;
		}
		else
		{
			if ((countNum != null) && (countNum.length() > 2))
			{
				item.newCountNum = LIMIT_99;
			}
			else
			{
				if (countNum != null && countNum.length() > 0)
				{
					try
					{
						item.newCountNum = Integer.valueOf(countNum);

						if (countNum.startsWith("0"))
						{
							item.isHaveZero = true;
						}
						else
						{
							item.isHaveZero = false;
						}
					}
					catch (NumberFormatException e)
					{
						Utilities.printStackTrace(TAG, e);
					}
				}
			}
		}
	}

	/**
	 * Returns null when the character list hasn't been loaded or the position is past its end;
	 * getBannerData fills the list.
	 */
	private String getUrlBageCharacterAt(int position)
	{
		return (mListNewBadgeCharacterUrls != null && position < mListNewBadgeCharacterUrls.size()) ? mListNewBadgeCharacterUrls.get(position)
				.getContent() : null;
	}

	/**
	 * Picks the background and digits from the parsed count. For example 99 or more shows "9","9"
	 * on the oval; 7 shows a single 7 on the round background; "07" shows "0","7" on the oval; 42
	 * gives second digit 42 % 10 = 2 and first digit (42 - 2) / 10 = 4. A negative count returns
	 * with nothing set.
	 */
	private void getDataWhenNewFlagFalse(NewsItem newItem, AppSetting appSetting)
	{
		Utilities.logd(TAG, "getDataWhenNewFlagFalse()");
		if (newItem == null || newItem.newCountNum < 0)
		{
			Utilities.logd(TAG, "getDataWhenNewFlagFalse(): error");
			return;
		}

		if (newItem.newCountNum >= LIMIT_99)
		{
			setFirstNumberImageToNewItem(newItem, 9);
			setSecondNumberImageToNewItem(newItem, 9);
			setBitmapOvalToNewItem(newItem, appSetting);
		}
		else
		{

			if (newItem.newCountNum < LIMIT_10)
			{
				if (!newItem.isHaveZero)
				{
					setBitmapRoundToNewItem(newItem, appSetting);
					setFirstNumberImageToNewItem(newItem, newItem.newCountNum);
				}
				else
				{
					setBitmapOvalToNewItem(newItem, appSetting);
					setFirstNumberImageToNewItem(newItem, 0);
					setSecondNumberImageToNewItem(newItem, newItem.newCountNum);
				}
			}
			else
			{
				setBitmapOvalToNewItem(newItem, appSetting);
				int secondNumber = newItem.newCountNum % 10;
				setSecondNumberImageToNewItem(newItem, secondNumber);
				int firstNumber = (newItem.newCountNum - secondNumber) / 10;
				setFirstNumberImageToNewItem(newItem, firstNumber);
			}
		}
	}

	/**
	 * Oval background, used for the new flag and for every two-character badge.
	 */
	private void setBitmapOvalToNewItem(NewsItem newItem, AppSetting appSetting)
	{
		Bitmap oval = getBitMapImage(appSetting.getNewBadgeBackgroundOvalUrl(), null);
		Drawable drawableOval = createDrawableFromBitmap(oval);
		newItem.background = drawableOval;
	}

	/**
	 * Round background, used only for single-digit counts without a leading zero.
	 */
	private void setBitmapRoundToNewItem(NewsItem newItem, AppSetting appSetting)
	{
		Bitmap round = getBitMapImage(appSetting.getNewBadgeBackgroundRoundUrl(), null);
		Drawable drawableRound = createDrawableFromBitmap(round);
		newItem.background = drawableRound;
	}

	/**
	 * Index is a position in the badge character list: 0 to 9 for digits, or INDEX_BAGE_N.
	 */
	private void setFirstNumberImageToNewItem(NewsItem newItem, int index)
	{
		Bitmap bmFirstNumber = getBitMapImage(getUrlBageCharacterAt(index), null);
		Drawable drawableFirstNumber = createDrawableFromBitmap(bmFirstNumber);
		newItem.firstNumber = drawableFirstNumber;
	}

	private void setSecondNumberImageToNewItem(NewsItem newItem, int index)
	{
		Bitmap bmSecondNumber = getBitMapImage(getUrlBageCharacterAt(index), null);
		Drawable drawableSecondNumber = createDrawableFromBitmap(bmSecondNumber);
		newItem.secondNumber = drawableSecondNumber;
	}

	/**
	 * Runs on mHandler's thread. The new-flag character gets 8 dp of bottom padding and a single
	 * digit gets 5 dp.
	 */
	private void inflateViewOnlyFirstCharacter(NewsItem newItem)
	{
		mLinearLayoutNewCount.setBackgroundDrawable(newItem.background);
		mImageViewFirstNumber.setBackgroundDrawable(newItem.firstNumber);
		mImageViewFirstNumber.setVisibility(View.VISIBLE);

		mImageViewSecondNumber.setVisibility(View.GONE);
		mLinearLayoutNewCount.setVisibility(View.VISIBLE);
		if (newItem.isNewFlag)
		{
			mLinearLayoutNewCount.setPadding(0, 0, 0, (Utilities.converDptoPx(getContext(), PADDING8)));
		}
		else
		{
			mLinearLayoutNewCount.setPadding(0, 0, 0, (Utilities.converDptoPx(getContext(), PADDING5)));
		}
		makeViewNewCountToTopRightImageBanner();
	}

	/**
	 * Shows both character slots on the badge background with 5 dp of bottom padding.
	 */
	private void inflateViewTwoCharacter(NewsItem newItem)
	{
		mLinearLayoutNewCount.setBackgroundDrawable(newItem.background);
		mImageViewFirstNumber.setBackgroundDrawable(newItem.firstNumber);
		mImageViewSecondNumber.setBackgroundDrawable(newItem.secondNumber);

		mImageViewFirstNumber.setVisibility(View.VISIBLE);
		mImageViewSecondNumber.setVisibility(View.VISIBLE);
		mLinearLayoutNewCount.setVisibility(View.VISIBLE);

		mLinearLayoutNewCount.setPadding(0, 0, 0, (Utilities.converDptoPx(getContext(), PADDING5)));
		makeViewNewCountToTopRightImageBanner();
	}

	/**
	 * Delayed by DELAY_REFRESH_VIEW so the badge has had a chance to be laid out at its new size
	 * before its width and height are read. Padding the banner by half the badge's height at the
	 * top and half its width on the right makes the badge overlap the corner. For example, a 40x30
	 * px badge gives 15 px top and 20 px right.
	 */
	private void makeViewNewCountToTopRightImageBanner()
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mLinearLayoutImBanner.setPadding(0, (mLinearLayoutNewCount.getHeight() / 2), (mLinearLayoutNewCount.getWidth() / 2), 0);
			}
		}, DELAY_REFRESH_VIEW);
	}

	/**
	 * Mirrors the press state onto the banner image, so its StateListDrawable switches to the on
	 * image while the finger is down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{
			mImageViewBanner.setPressed(true);
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			mImageViewBanner.setPressed(false);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Clicking is disabled for 1000 ms so that rapid repeat taps are dropped. "cm" opens the CM
	 * dialog without conversion tracking; any other type first sends conversion tracking for the
	 * advCode, then "url" goes to openExternalApp and anything else opens a web dialog.
	 */
	@Override
	public void onClick(View v)
	{
		setClickable(false);
		super.onClick(v);
		Utilities.logd(TAG, "onClick()");
		// send BannerTracking, tap
		sendBannerTracking(BannerTracking.getTypeTap());

		BannerLinkInfo linkInfo = mListLinkBanners.get(mIndexLinkBannerCurrent).getLinkInfo();
		String type = linkInfo.getNextPageType();

		if (type.equals("cm"))
		{
			openCm(linkInfo);
		}
		else
		{
			String url = linkInfo.getUrl();
			String advCode = linkInfo.getAdvCode();
			sendTrackingCpi(advCode);
			if (type.equals("url"))
			{
				openExternalApp(url);
			}
			else
			{
				openUrl(linkInfo);
			}
		}
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				setClickable(true);
			}

		}, 1000);
	}

	/**
	 * One DialogError is created and then reused, with its texts replaced on later calls.
	 */
	private void showDialogError(String message, String title, String btName)
	{
		if (mDialogError == null)
		{
			mDialogError = new DialogError(getContext(), message, title, btName);
		}
		else
		{
			mDialogError.setBtName(btName);
			mDialogError.setMessage(message);
			mDialogError.setTitle(title);
		}
		mDialogError.show();
	}

	private void openExternalApp(String url)
	{
		if (url != null)
		{
			if (url.startsWith(CALLBACK_BROWSER))
			{
				try
				{
					url = Uri.parse(url).getQueryParameter(PARAGRAM_URL);
				}
				catch (UnsupportedOperationException e)
				{
					Utilities.printStackTrace(TAG, e);
				}
				if (adListener != null)
				{
					adListener.onLeaveApplication(this);
				}
				Utilities.openExternalApp(getContext(), url);
			}
			else
			{
				if (url.startsWith(MARKET_SCHEME))
				{
					if (Utilities.checkInstall(getContext(), url))
					{
						showDialogError("対象のアプリは既にインストールされています。", "", "Ok");
					}
					else
					{
						if (adListener != null)
						{
							adListener.onLeaveApplication(this);
						}
						Utilities.openExternalApp(getContext(), url);
					}
				}
				else
				{
					// open in external browser
					Utilities.openExternalApp(getContext(), url);
				}
			}
		}
	}

	/**
	 * An empty or null advCode sends nothing; a non-zero result code from the conversion send is
	 * passed on to callBack.
	 */
	private void sendTrackingCpi(String advCode)
	{
		if (advCode != null && !advCode.equals(""))
		{
			sendResultConversion(advCode, new CallBack()
			{
				@Override
				public void onReturn(int returnCode)
				{
					if (returnCode != 0)
					{
						notifyCallBack(callBack, returnCode);
					}
				}
			});
		}
	}

	private void openUrl(BannerLinkInfo linkInfo)
	{
		AdWindow window = createWindow(linkInfo);
		AdDialogWebview dialog = new AdDialogWebview(getContext(), linkInfo.getUrl(), window);
		dialog.setCallback(callBack);
		dialog.show();
	}

	private void openCm(BannerLinkInfo linkInfo)
	{
		AdWindow ad = createWindow(linkInfo);
		// The dialog comes from AdDialogCM.getInstance and is built with the app and user codes
		// from appSetting.
		AdDialogCM dialog = AdDialogCM.getInstance(getContext(), appSetting.getAppCode(), appSetting.getUserCode(), linkInfo.getAdvCode(), ad);
		dialog.setCallback(callBack);
		dialog.show();
	}

	/**
	 * For "fullscreen" the link's width and height are not copied into the window.
	 */
	private AdWindow createWindow(BannerLinkInfo linkInfo)
	{
		String windowType = linkInfo.getWindowType();
		AdWindow ad = new AdWindow();
		ad.setWindowType(windowType);
		if (!windowType.equals("fullscreen"))
		{
			ad.setWidth(linkInfo.getWidth());
			ad.setHeight(linkInfo.getHeight());
		}
		return ad;
	}
	
	/**
	 * Points every link banner to the given ad code, opened as "cm" in the given window.
	 * 
	 * @param avdCode
	 * @param windowType
	 */
	public void changeLinkInfo(String avdCode, AdWindow windowType){
		// Changes the shared Banner link objects in place, so the change applies from the next tap
		// on any banner until the next load replaces mListLinkBanners.
		if(mListLinkBanners == null){
			Utilities.logd(TAG, "banner not initialize");
			return;
		}
		for(int i=0; i< mListLinkBanners.size(); ++i){
			Banner banner = mListLinkBanners.get(i);
			BannerLinkInfo linkInfo = banner.getLinkInfo();
			linkInfo.setAdvCode(avdCode);
			linkInfo.setNextPageType("cm");
			linkInfo.setWindowType(windowType.getWindowType().toString());
			linkInfo.setWidth(windowType.getWidth());
			linkInfo.setHeight(windowType.getHeight());
		}
	}

	/**
	 * send BannerTracking to server with type, type=impression or tap
	 */
	private void sendBannerTracking(final String type)
	{
		// Sends on a new thread for each event. With no response, the record is stored in the
		// local database. An NG with MultipleErrors may store it, depending on
		// insertBannerTrackingToDbIfNeed, and any other NG is only logged.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				if (appSetting != null)
				{
					List<BannerTracking> listtracking = new ArrayList<BannerTracking>();
					BannerTracking thisBanner = new BannerTracking(appSetting.getUserCode(), type, mPositionId, System.currentTimeMillis());
					listtracking.add(thisBanner);
					JSONObject jSendBannerTrackingResponse = AdServerIF.sendLinkBannerTrackings(appSetting.getAppCode(), appSetting.getUserCode(),
							listtracking);
					if (jSendBannerTrackingResponse == null)
					{
						// insert db
						Utilities.logd(TAG, "sendBannerTracking(): ReturnCode: 2305");
						new DatabaseHelper(getContext()).insertBannerTracking(thisBanner);
					}
					else
					{
						try
						{
							String status = jSendBannerTrackingResponse.getString("status");
							if (status.equals("NG"))
							{
								String errorCode = jSendBannerTrackingResponse.getString("error_code");
								Utilities.logd(TAG, "sendLinkBannerTrackings(): NG: " + errorCode);
								if (errorCode.equals("MultipleErrors"))
								{
									insertBannerTrackingToDbIfNeed(jSendBannerTrackingResponse, listtracking, thisBanner);
								}
							}
							else
							{
								Utilities.logd(TAG, "sendBannerTracking(): ReturnCode:0");
							}
						}
						catch (JSONException e)
						{
							Utilities.logd(TAG, e.getMessage());
						}
					}
				}
			}
		}.start();
	}

	/**
	 * get all information for display on Banner
	 * 
	 * @return AdBannerData
	 */
	private AdBannerData getBannerData(boolean usingCache)
	{
		// Runs on the AsyncTask's background thread and, as a side effect, sets
		// mListNewBadgeCharacterUrls for the badge code. The cache age is taken in seconds from
		// the absolute time difference; for example, data saved 600000 ms ago is 600 s old, and
		// with an expiry of 300 the server is asked instead.
		AdBannerData data = null;
		if (appSetting != null)
		{
			mListNewBadgeCharacterUrls = appSetting.getListNewBadgeCharacterUrls();
			Utilities.logd(TAG, "getBannerData(): check local" + usingCache);
			if (usingCache)
			{
				data = new DatabaseHelper(getContext()).getBannerInfoByPosId(mPositionId);
				long timeNow = System.currentTimeMillis();
				if (data != null)
				{
					int timeSaved = (int) (Math.abs(data.getTime() - timeNow) / TIME_CONVERT_SEC_TO_MILISEC);
					Utilities.logd(TAG, "time save " + timeSaved);
					Utilities.logd(TAG, "time setting " + appSetting.getBannerJsonCacheExpires());
					if (timeSaved > appSetting.getBannerJsonCacheExpires())
					{
						data = getBannerDataFromServer();
					}
					else
					{
						Utilities.logd(TAG, "getBannerData(): use local");
					}

				}
				else
				{
					data = getBannerDataFromServer();
				}
			}
			else
			{
				data = getBannerDataFromServer();
			}
		}
		else
		{
			Utilities.logd(TAG, "getBannerData(): appsetting error");
		}
		return data;
	}

	/**
	 * get BannerInfoFromServer
	 * 
	 * @return AdBannerData
	 */
	private AdBannerData getBannerDataFromServer()
	{
		Utilities.logd(TAG, "getBannerDataFromServer()");
		ArrayList<Integer> listPosition = new ArrayList<Integer>();
		// postionId comes from the superclass; only that one position is requested.
		listPosition.add(postionId);
		JSONObject result = AdServerIF.getLinkBanners(appSetting.getAppCode(), appSetting.getUserCode(), listPosition);
		if (result != null)
		{
			// The raw response JSON is stored in the database, but only the first parsed
			// AdBannerData is returned; an empty list or no response gives null.
			List<AdBannerData> listData = JSONConvertor.toAdBanner(result);
			if (listData != null && listData.size() > 0)
			{
				Utilities.logd(TAG, "getBannerDataFromServer(): OK");
				new DatabaseHelper(getContext()).insertBannerInfo(result.toString(), appSetting.getUserCode());
				return listData.get(0);
			}
			else
			{
				Utilities.logd(TAG, "getBannerDataFromServer(): NG");
			}
		}
		else
		{
			Utilities.logd(TAG, "getBannerDataFromServer(): NG");
		}
		return null;
	}

	/**
	 * insert a record BannerTracking to db
	 * 
	 * @param jObject
	 * @param listTracking
	 * @param thisBanner
	 */
	private void insertBannerTrackingToDbIfNeed(JSONObject jObject, List<BannerTracking> listTracking, BannerTracking thisBanner)
	{
		try
		{
			// Only the first entry in errors decides; the record is stored unless that error code
			// is InvalidParams or TooOldData.
			JSONArray jList = jObject.getJSONArray("errors");
			if (jList != null && jList.length() > 0)
			{
				String errorCode = jList.getJSONObject(0).getString("error_code");
				if (!errorCode.equals("InvalidParams") && !errorCode.equals("TooOldData"))
				{
					Utilities.logd(TAG, "insertBannerTrackingToDbIfNeed() need save to local DB...");
					new DatabaseHelper(getContext()).insertBannerTracking(thisBanner);
				}
			}
		}
		catch (JSONException e)
		{
			Utilities.logw(TAG, e.getMessage());
		}
	}

	/**
	 * Result codes passed to the callback: 259 when there is no app setting, 1793 with no
	 * response, 0 for status OK (the status is then stored locally), 1797 for any other status,
	 * and 1 when the JSON can't be read.
	 */
	private void sendResultConversion(final String advCode, final CallBack callback)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();

				if (appSetting == null)
				{
					notifyCallBack(callback, 259);
				}
				else
				{
					AdStatus trackingStatus = new AdStatus(appSetting.getUserCode(), advCode, AdStatus.StatusType.tracking.name(), System.currentTimeMillis());
					List<AdStatus> conversions = new ArrayList<AdStatus>();
					conversions.add(trackingStatus);
					JSONObject jObject = AdServerIF.sendConversions(appSetting.getAppCode(), appSetting.getUserCode(), conversions);
					if (jObject != null)
					{
						try
						{
							String status = jObject.getString("status");
							Utilities.logd(TAG, "send convertion on:" + status);
							if (status.equals("OK"))
							{
								notifyCallBack(callback, 0);
								new DatabaseHelper(getContext()).insertAdStatus(trackingStatus);
							}
							else
							{
								notifyCallBack(callback, 1797);
							}

						}
						catch (JSONException e)
						{
							Utilities.printStackTrace(TAG, e);
							Utilities.logd(TAG, "sendConversions() onNG 1");
							notifyCallBack(callback, 1);
						}
					}
					else
					{
						Utilities.logd(TAG, "sendConversions() onNG 1");
						notifyCallBack(callback, 1793);
					}
				}
			}
		}.start();
	}
}
