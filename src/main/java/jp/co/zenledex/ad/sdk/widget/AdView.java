package jp.co.zenledex.ad.sdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import jp.co.zenledex.ad.sdk.callback.AdListener;
import jp.co.zenledex.ad.sdk.callback.CallBack;

/**
 * AdView class : base class of all AdView. AdView inherits FrameLayout.
 *
 */
public class AdView extends FrameLayout implements View.OnClickListener {
    protected int postionId;
    protected AdListener adListener;
    protected CallBack callBack;

    /**
     * postionId is only stored here and never read in this class; subclasses take it from the
     * field.
     */
    public AdView(Context context, int mPositionId) {
        super(context);
        postionId = mPositionId;
    }

    /**
     * The load, cache, force-load and destroy methods do nothing here, so a subclass that does not
     * override them silently does nothing.
     */
    public void loadAd() {
    }

    public void loadAdCache() {
    }

    public void loadAdForce() {
    }

    /**
     * set AdView's AdListener.
     *
     * @param adListener
     *            is the callback of AdView's clicking event
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void destroy() {
    }

    public void setCallback(CallBack callback) {
        this.callBack = callback;
    }

    /**
     * Passes a return code to the given CallBack, if any.
     *
     * @param cb
     *            CallBack
     * @param type
     *            is the return code passed to the CallBack.
     */
    protected void notifyCallBack(CallBack cb, int type) {
        // A null CallBack is allowed and the return code is then dropped.
        if (cb != null) {
            cb.onReturn(type);
        }
    }

    /**
     * Forwards a click on this view to the AdListener.
     *
     */
    @Override
    public void onClick(View v) {
        // Clicks with no AdListener set are ignored.
        if (adListener != null) {
            adListener.onClick();
        }
    }
}
