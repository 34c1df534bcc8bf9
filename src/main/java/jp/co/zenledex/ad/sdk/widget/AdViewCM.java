/*
 * Builds an ad screen as a view tree under a separate root RelativeLayout, with a header image, a
 * small return button in the top-left corner and a white vertical column below them. The column
 * holds the VideoControl's root view and then a ScrollView containing an upper text box, a result
 * button and a lower text box. Both constructors create every child view, store it through its
 * setter, and then call setLayoutInflate. That method converts all dp sizes to pixels once, then
 * sizes and attaches the children in a fixed order. Callers reach the views through the getters
 * and pick a background with setBackgroundPopup or setBackgroundFullScreen.
 */
package jp.co.zenledex.ad.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.zenledex.ad.sdk.controls.VideoControl;
import jp.co.zenledex.ad.sdk.objects.AdWindow;
import jp.co.zenledex.ad.sdk.res.Drawable.BorderPopup;
import jp.co.zenledex.ad.sdk.util.ScreenUtil;
import jp.co.zenledex.ad.sdk.util.Utilities;

public class AdViewCM extends RelativeLayout {
	private Context mContext;
	/**
	 * Read only in createContentLayout, where popup selects the small bottom margin and any other
	 * value selects the larger one.
	 */
	private AdWindow.WindowType mType;

	// LAYOUT
	private RelativeLayout layoutRoot;
	/**
	 * Vertical content column placed under the header row; it holds the video control and the
	 * scroll area.
	 */
	private LinearLayout layout;
	// VIEW
	private VideoControl mVideoControl;
	private ScrollView scroll;
	private Button mBtnReturn, mResultButton;
	private ImageView mHeader;
	private TextView mUpperText, mLowerText;
	// LAYOUT MARGIN
	public int mVideoViewControlMargin = 10;
	public int mLayout1LeftMargin = 20;
	private int mLayout1TopMargin = 0;
	public int mLayout1RightMargin = 20;
	private int mLayout1BottomMarginPopup = 3;
	private int mLayout1BottomMarginWindow = 30;
	public float mScrollTopMargin = 10;
	private float mScrollMarginBottom = 0;
	private float mTextViewMinHeight = 70;
	private float mTextViewLeftMargin = 10;
	private float mTextViewTopMargin = 10;
	private float mTextViewRightMargin = 10;
	private float mTextViewBottomMargin = 5;
	private float mActionButtonMargin = 10;
	// LAYOUT ID
	private static final int ID_BACK_BUTTON = 2;
	/**
	 * The header and return button get fixed ids (1 and 2) so the content column can refer to them
	 * with a BELOW rule; the two must differ within layoutRoot.
	 */
	private final int HEADER_ID = 1;
	// TEXTVIEW
	private int mTextViewPadding = 5;
	/**
	 * Passed as is to CornerPathEffect, so it is a radius in pixels; convertDpToPixel does not
	 * touch it.
	 */
	private static final float TEXTVIEW_CORNER = 20;
	// LAYOUT HEADER
	public float mHeaderHeight = 44;
	public int mHeaderTopMargin = 10;
	// BUTTON BACK
	private float mBackButtonWidth = 44;
	private float mBackbuttonHeight = 44;

	/**
	 * This constructor leaves mType null, so createContentLayout uses the window bottom margin
	 * instead of the popup one.
	 */
	public AdViewCM(Context context, AttributeSet attrs) {
		// Every child view is built with the same attrs, and all setters run before
		// setLayoutInflate, because the create methods dereference these fields.
		super(context, attrs);
		mContext = context;
		setLayoutRoot(new RelativeLayout(context, attrs));

		mVideoControl = new VideoControl(context, attrs);

		setBtnReturn(new Button(context, attrs));

		setHeader(new ImageView(context, attrs));

		setUpperText(new TextView(context, attrs));
		setLowerText(new TextView(context, attrs));

		setResultButton(new Button(context, attrs));

		setScroll(new ScrollView(context, attrs));

		setLayout(new LinearLayout(context, attrs));

		// Must come last: it sizes and attaches the views created above.
		setLayoutInflate();
		
	}

	/**
	 * Stores the window type before building, so createContentLayout can choose the popup or
	 * window bottom margin.
	 */
	public AdViewCM(Context context, AdWindow.WindowType type) {
		super(context);
		mContext = context;
		mType = type;

		setLayoutRoot(new RelativeLayout(context));
		
		mVideoControl = new VideoControl(context);
		setBtnReturn(new Button(context));

		setHeader(new ImageView(context));

		setUpperText(new TextView(context));
		setLowerText(new TextView(context));
		
		setResultButton(new Button(context));
		setScroll(new ScrollView(context));
		setLayout(new LinearLayout(context));
		setLayoutInflate();
		
	}

	/**
	 * Order matters: sizes are converted first because every create method reads them as pixels,
	 * and the header and return button get their ids before createContentLayout reads them.
	 * Children are also added, and so drawn, in this order, with the content column last.
	 */
	private void setLayoutInflate() {
		convertDpToPixel();
		createLayoutRoot();
		createIvHeader();
		createReturnButton();
		createContentLayout();
	}

	/**
	 * Converts each size field in place, exactly once per construction; running it a second time
	 * would scale the values again.
	 */
	private void convertDpToPixel() {
		mVideoViewControlMargin = Utilities.converDptoPx(mContext,mVideoViewControlMargin);

		mLayout1LeftMargin = Utilities.converDptoPx(mContext, mLayout1LeftMargin);
		mLayout1TopMargin = Utilities.converDptoPx(mContext, mLayout1TopMargin);
		mLayout1RightMargin = Utilities.converDptoPx(mContext, mLayout1RightMargin);
		mLayout1BottomMarginPopup = Utilities.converDptoPx(mContext, mLayout1BottomMarginPopup);
		mLayout1BottomMarginWindow = Utilities.converDptoPx(mContext,mLayout1BottomMarginWindow);

		mScrollTopMargin = Utilities.converDptoPx(mContext, mScrollTopMargin);
		mScrollMarginBottom = Utilities.converDptoPx(mContext,mScrollMarginBottom);

		mTextViewMinHeight = Utilities.converDptoPx(mContext,mTextViewMinHeight);
		mTextViewLeftMargin = Utilities.converDptoPx(mContext,mTextViewLeftMargin);
		mTextViewTopMargin = Utilities.converDptoPx(mContext,mTextViewTopMargin);
		mTextViewRightMargin = Utilities.converDptoPx(mContext,mTextViewRightMargin);
		mTextViewBottomMargin = 5;
		Utilities.converDptoPx(mContext,mTextViewBottomMargin);

		mActionButtonMargin = Utilities.converDptoPx(mContext,mActionButtonMargin);

		mTextViewPadding = Utilities.converDptoPx(mContext, mTextViewPadding);
		mHeaderHeight = Utilities.converDptoPx(mContext, mHeaderHeight);
		mHeaderTopMargin = Utilities.converDptoPx(mContext, mHeaderTopMargin);

		mBackButtonWidth = Utilities.converDptoPx(mContext, mBackButtonWidth);
		mBackbuttonHeight =  Utilities.converDptoPx(mContext,mBackbuttonHeight);
	}

	/**
	 * Lays out the white vertical column, fills it with the video control and then the scroll
	 * area, and adds it to layoutRoot.
	 */
	private void createContentLayout() {
		RelativeLayout.LayoutParams parame = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// RelativeLayout keeps one anchor per rule, so the second BELOW call replaces this one and
		// the column ends up anchored below the return button.
		parame.addRule(RelativeLayout.BELOW, mHeader.getId());
		parame.addRule(RelativeLayout.BELOW, mBtnReturn.getId());
		int bottomMargin = 0;
		// For example, a popup gets the 3 dp bottom margin, while a full window, or the null type
		// from the attrs constructor, gets 30 dp.
		if (mType == AdWindow.WindowType.popup) {
			bottomMargin = mLayout1BottomMarginPopup;
		} else {
			bottomMargin = mLayout1BottomMarginWindow;
		}
		parame.setMargins(mLayout1LeftMargin, mLayout1TopMargin, mLayout1RightMargin, bottomMargin);
		layout.setLayoutParams(parame);
		layout.setBackgroundColor(Color.WHITE);
		layout.setOrientation(LinearLayout.VERTICAL);

		// Layout params are set before the video root is added, so the column measures it with
		// these margins.
		createLayoutViewControl();
		layout.addView(mVideoControl.getRlRoot());
		
		createScrollView();
		// With fillViewport, a short scroll content is stretched to the scroll area's height
		// instead of staying at its wrapped height.
		scroll.setFillViewport(true);
		layout.addView(scroll);

		getLayoutRoot().addView(layout);
	}

	/**
	 * Builds the scrolling part: a vertical container with the upper text, the result button and
	 * the lower text in that order. Each view gets its params from its create method before it is
	 * added.
	 */
	private void createScrollView() {
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		scrollParams.topMargin = (int) mScrollTopMargin;
		scrollParams.bottomMargin = (int) mScrollMarginBottom;
		scroll.setLayoutParams(scrollParams);
		
		RelativeLayout.LayoutParams scrollChildParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout scrollContent = new LinearLayout(mContext);
		scrollContent.setLayoutParams(scrollChildParams);
		scrollContent.setOrientation(LinearLayout.VERTICAL);

		createTvUpperText();
		scrollContent.addView(mUpperText);
		
		createActionButton();
		scrollContent.addView(mResultButton);

		createTvLowerText();
		scrollContent.addView(mLowerText);
		
		scroll.addView(scrollContent);
	}

	/**
	 * The header spans the root's width, with its height overridden to the fixed header height,
	 * and it is centered horizontally at the top.
	 */
	private void createIvHeader() {
		RelativeLayout.LayoutParams parame = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		parame.height = (int) mHeaderHeight;
		parame.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mHeader.setLayoutParams(parame);
		// The id is set before createContentLayout reads it through getId().
		mHeader.setId(HEADER_ID);
		getLayoutRoot().addView(mHeader);
	}

	/**
	 * Full-width result button with the same margin on all four sides.
	 */
	private void createActionButton() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins((int)mActionButtonMargin, (int)mActionButtonMargin, (int)mActionButtonMargin,(int)mActionButtonMargin);
		mResultButton.setLayoutParams(params);
	}

	/**
	 * Styled the same as the upper text: equal side margins, a minimum height, uniform padding and
	 * the outlined background.
	 */
	private void createTvLowerText() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins((int)mTextViewLeftMargin,(int)mTextViewTopMargin,(int)mTextViewRightMargin,(int)mTextViewBottomMargin);
		mLowerText.setLayoutParams(params);
		mLowerText.setMinHeight((int)mTextViewMinHeight);
		mLowerText.setPadding(mTextViewPadding, mTextViewPadding,mTextViewPadding, mTextViewPadding);
		setBackgroundTextView(mLowerText);
	}

	/**
	 * Each call creates its own ShapeDrawable, so the two text boxes do not share drawable state.
	 * The paint draws only an outline, one dp wide, with its corners rounded by the path effect.
	 */
	private void setBackgroundTextView(View view) {
		ShapeDrawable rectShapeDrawable = new ShapeDrawable(new RectShape());
		rectShapeDrawable.getPaint().setColor(0x88888888);
		rectShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
		rectShapeDrawable.getPaint().setStrokeWidth(ScreenUtil.convertDpToPixel(mContext, 1.0F));
		rectShapeDrawable.getPaint().setPathEffect(new CornerPathEffect(TEXTVIEW_CORNER));
		view.setBackgroundDrawable(rectShapeDrawable);
	}

	private void createTvUpperText() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins((int)mTextViewLeftMargin,(int) mTextViewTopMargin,
				(int)mTextViewRightMargin,(int) mTextViewBottomMargin);
		mUpperText.setLayoutParams(params);
		mUpperText.setMinHeight((int)mTextViewMinHeight);
		mUpperText.setPadding(mTextViewPadding, mTextViewPadding,mTextViewPadding, mTextViewPadding);
		setBackgroundTextView(mUpperText);
	}

	/**
	 * The return button is a fixed-size square pinned to the root's top-left corner, overriding
	 * the FILL_PARENT values passed to the constructor.
	 */
	private void createReturnButton() {
		RelativeLayout.LayoutParams parame = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		parame.width = (int) mBackButtonWidth;
		parame.height = (int) mBackbuttonHeight;
		parame.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		parame.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mBtnReturn.setLayoutParams(parame);
		getLayoutRoot().addView(mBtnReturn);
		// The id is assigned after addView, which still works because createContentLayout reads it
		// later.
		mBtnReturn.setId(ID_BACK_BUTTON);
	}

	/**
	 * The video control's root fills the column with the same margin on every side.
	 */
	private void createLayoutViewControl() {
		LinearLayout.LayoutParams parame = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		parame.setMargins(mVideoViewControlMargin, mVideoViewControlMargin,mVideoViewControlMargin, mVideoViewControlMargin);
		mVideoControl.getRlRoot().setLayoutParams(parame);
	}

	/**
	 * The root fills whatever parent it is placed in.
	 */
	private void createLayoutRoot() {
		getLayoutRoot().setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Popup style: the root gets a BorderPopup drawable; setBackgroundFullScreen below replaces it
	 * with a flat color.
	 */
	public void setBackgroundPopup() {
		BorderPopup colorDrawable = new BorderPopup(getContext());
		getLayoutRoot().setBackgroundDrawable(colorDrawable);
	}

	public void setBackgroundFullScreen() {
		// The string has six hex digits and so no alpha part, which makes the color opaque.
		getLayoutRoot().setBackgroundColor(Color.parseColor("#80dfe8"));
	}

	public Button getBtnReturn() {
		return mBtnReturn;
	}

	/**
	 * These setters only replace the field. Called after construction, the new view is neither
	 * sized nor added to layoutRoot, and the old view stays in the tree.
	 */
	public void setBtnReturn(Button btnReturn) {
		this.mBtnReturn = btnReturn;
	}

	public ImageView getHeader() {
		return mHeader;
	}

	public void setHeader(ImageView header) {
		this.mHeader = header;
	}

	public TextView getUpperText() {
		return mUpperText;
	}

	public void setUpperText(TextView upperText) {
		this.mUpperText = upperText;
	}

	public TextView getLowerText() {
		return mLowerText;
	}

	public void setLowerText(TextView lowerText) {
		this.mLowerText = lowerText;
	}

	public Button getResultButton() {
		return mResultButton;
	}

	public void setResultButton(Button resultButton) {
		this.mResultButton = resultButton;
	}

	public VideoControl getVideoControl() {
		return mVideoControl;
	}

	public void setVideoControl(VideoControl videoControl) {
		this.mVideoControl = videoControl;
	}

	/**
	 * Every built view hangs from this root rather than from the AdViewCM itself, so the tree is
	 * reached through this getter.
	 */
	public RelativeLayout getLayoutRoot() {
		return layoutRoot;
	}

	public void setLayoutRoot(RelativeLayout layoutRoot) {
		this.layoutRoot = layoutRoot;
	}

	public ScrollView getScroll() {
		return scroll;
	}

	public void setScroll(ScrollView scroll) {
		this.scroll = scroll;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}
}
