/*
 * Builds a video-player layout in code: a black root RelativeLayout holding a title TextView, a
 * fullscreen ImageView, a VideoView, and an ImageView that covers the same area as the video. Both
 * constructors first create the child views, then call setLayoutInflate. That method converts the
 * dp sizes to pixels and attaches the children in an order that the layout rules depend on.
 * Callers reach the root and the children through the getters.
 */
package jp.co.zenledex.ad.sdk.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import jp.co.zenledex.ad.sdk.util.Utilities;

public class VideoControl extends RelativeLayout {

	/**
	 * These view ids are used by RelativeLayout rules. The header id is the anchor for the BELOW
	 * rule, and the root id is passed as the subject of ALIGN_PARENT_RIGHT.
	 */
	private static final int ID_FULL_SCREEN_BUTTON = 97;
	private static final int ID_HEADER = 98;
	private static final int ID_LAYOUT_ROOT = 99;

	private RelativeLayout layoutRoot;
	private TextView tvHeader;
	private VideoView videoView;
	private ImageView iconFullscreen;
	private ImageView mImageViewVideo;

    /**
     * These sizes start as dp values and convertDpToPixel overwrites them in place during
     * construction, so after the constructor they hold pixels. Changing them later does not touch
     * the LayoutParams already built from them.
     */
    private int mTitleVideoLeftMargin = 10;

    public float mButtonFullScreenWidth = 30;

    public float mButtonFullScreenHeight = 30;

    private float mButtonFullScreenRightMargin = 5;

    public int mVideoLeftMargin = 10;

    public int mVideoTopMargin = 2;

    public int mVideoRightMargin = 10;

    public int mVideoBottomMargin = 5;

	private float mTitleVideoHeight = 30;

	private Context mContext;

	public VideoControl(Context context) {
		super(context);
		mContext = context;
		setRlRoot(new RelativeLayout(context));
		setTvHeader(new TextView(context));
		setIconFullscreen(new ImageView(context));
		setVideoView(new VideoView(context));
		setImageViewVideo(new ImageView(context));
		setLayoutInflate();
	}

	/**
	 * Passes attrs to each child view but not to the root RelativeLayout.
	 */
	public VideoControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setRlRoot(new RelativeLayout(context));
		setTvHeader(new TextView(context, attrs));
		setIconFullscreen(new ImageView(context, attrs));
		setVideoView(new VideoView(context, attrs));
		setImageViewVideo(new ImageView(context, attrs));
		setLayoutInflate();
	}

	/**
	 * Order matters here. Sizes must be in pixels before any LayoutParams is built, and the header
	 * must receive ID_HEADER before createVideoView and createImageView read tvHeader.getId() for
	 * their BELOW rule.
	 */
	private void setLayoutInflate() {
        convertDpToPixel();
		getLayoutRoot().setLayoutParams(
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
		getLayoutRoot().setBackgroundColor(Color.BLACK);
		getLayoutRoot().setId(ID_LAYOUT_ROOT);

		createTextViewTitleVideo();
		createIconFullScreen();
		createVideoView();
        // Added after the VideoView with identical params, so the ImageView is drawn over the
        // video in the same rectangle.
        createImageView();
	}

    /**
     * Replaces each dp field with the value Utilities.converDptoPx returns for it. It runs once
     * per constructor; running it again would convert values that are already converted.
     */
    private void convertDpToPixel() {
        mTitleVideoLeftMargin = Utilities.converDptoPx(mContext,
                mTitleVideoLeftMargin);
        mButtonFullScreenWidth = Utilities.converDptoPx(mContext,
                mButtonFullScreenWidth);
        mButtonFullScreenHeight = Utilities.converDptoPx(mContext,
                mButtonFullScreenHeight);
        mButtonFullScreenRightMargin = Utilities.converDptoPx(mContext,
                mButtonFullScreenRightMargin);
        mVideoLeftMargin = Utilities
                .converDptoPx(mContext, mVideoLeftMargin);
        mVideoTopMargin = Utilities.converDptoPx(mContext, mVideoTopMargin);
        mVideoRightMargin = Utilities
                .converDptoPx(mContext, mVideoRightMargin);
        mVideoBottomMargin = Utilities.converDptoPx(mContext,
                mVideoBottomMargin);
        mTitleVideoHeight = Utilities.converDptoPx(mContext, mTitleVideoHeight);
    }

    private void createImageView() {
        RelativeLayout.LayoutParams lpVideoView = createLayoutParamsForVideoView();

        mImageViewVideo.setLayoutParams(lpVideoView);
        getLayoutRoot().addView(mImageViewVideo);
    }

    /**
     * Returns a new params object on every call, so the VideoView and ImageView never share one
     * instance. Both fill the space below the header, inset by the converted video margins.
     */
    private RelativeLayout.LayoutParams createLayoutParamsForVideoView() {
        RelativeLayout.LayoutParams lpVideoView = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lpVideoView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        lpVideoView.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        lpVideoView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        // If the header had no id yet, this would be View.NO_ID and the rule would no longer place
        // the view below the header; this is why createTextViewTitleVideo runs first.
        lpVideoView.addRule(RelativeLayout.BELOW, tvHeader.getId());

        lpVideoView.setMargins(mVideoLeftMargin, mVideoTopMargin,
                mVideoRightMargin, mVideoBottomMargin);
        return lpVideoView;
    }

	private void createTextViewTitleVideo() {
		RelativeLayout.LayoutParams lpTvHeader = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTvHeader.leftMargin = mTitleVideoLeftMargin;
		// The fixed pixel height replaces the WRAP_CONTENT given above.
		lpTvHeader.height = (int) mTitleVideoHeight;

		tvHeader.setLayoutParams(lpTvHeader);
		tvHeader.setId(ID_HEADER);
		getLayoutRoot().addView(tvHeader);
	}

	private void createIconFullScreen() {
		RelativeLayout.LayoutParams lpIconFullScreen = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Width and height overwrite the MATCH_PARENT values. With no vertical rule, the icon sits
		// at the top of the root, over the right end of the full-width header.
		lpIconFullScreen.height = (int) mButtonFullScreenHeight;
		lpIconFullScreen.width = (int) mButtonFullScreenWidth;
		lpIconFullScreen.rightMargin = (int) mButtonFullScreenRightMargin;
		// ALIGN_PARENT_RIGHT treats any nonzero subject as true. The root's id, 99, was set in
		// setLayoutInflate before this call.
		lpIconFullScreen.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				getLayoutRoot().getId());
		iconFullscreen.setLayoutParams(lpIconFullScreen);
		iconFullscreen.setId(ID_FULL_SCREEN_BUTTON);
		getLayoutRoot().addView(iconFullscreen);
	}

	private void createVideoView() {
        RelativeLayout.LayoutParams lpVideoView = createLayoutParamsForVideoView();

		videoView.setLayoutParams(lpVideoView);
		getLayoutRoot().addView(videoView);
	}

	public TextView getTvHeader() {
		return tvHeader;
	}

	/**
	 * This setter and the others only replace the field. After construction, a new view is not
	 * added to the root, and the old one stays there.
	 */
	public void setTvHeader(TextView tvHeader) {
		this.tvHeader = tvHeader;
	}

	public ImageView getIconFullscreen() {
		return iconFullscreen;
	}

	public void setIconFullscreen(ImageView iconFullscreen) {
		this.iconFullscreen = iconFullscreen;
	}

	public VideoView getVideoView() {
		return videoView;
	}

	public void setVideoView(VideoView videoView) {
		this.videoView = videoView;
	}

	public RelativeLayout getRlRoot() {
		return getLayoutRoot();
	}

	public void setRlRoot(RelativeLayout rlRoot) {
		this.setLayoutRoot(rlRoot);
	}

	public ImageView getImageViewVideo() {
		return mImageViewVideo;
	}

	public void setImageViewVideo(ImageView imageViewVideo) {
		this.mImageViewVideo = imageViewVideo;
	}

	public RelativeLayout getLayoutRoot() {
		return layoutRoot;
	}

	public void setLayoutRoot(RelativeLayout layoutRoot) {
		this.layoutRoot = layoutRoot;
	}
}
