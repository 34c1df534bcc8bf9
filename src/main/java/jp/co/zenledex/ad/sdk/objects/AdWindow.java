/*
 * Holds a window's width, height and display kind; the kind can be set from the WindowType enum or
 * from a string.
 */
package jp.co.zenledex.ad.sdk.objects;

/**
 * 広告ウィンドウのサイズ、種類
 * 
 */
public class AdWindow {
    private int mWidth;
    private int mHeight;
    private WindowType windowType;
    public enum WindowType {
        popup,
        fullscreen,
        popup_with_common_menu,
        fullscreen_with_common_menu
    }
    
    public int getWidth() {
        return mWidth;
    }
    public final void setWidth(int width) {
        this.mWidth = width;
    }
    public int getHeight() {
        return mHeight;
    }
    public void setHeight(int height) {
        this.mHeight = height;
    }
    public WindowType getWindowType() {
        return windowType;
    }
    public void setWindowType(WindowType windowType) {
        this.windowType = windowType;
    }
    /**
     * Only the exact strings "fullscreen" and "popup" change the type. Any other string, including
     * the two *_with_common_menu names, leaves the current value untouched, and null throws
     * because equals is called on it.
     */
    public void setWindowType(String windowType) {
        if (windowType.equals("fullscreen")) {
            this.windowType = WindowType.fullscreen;
        } else if (windowType.equals("popup")) {
            this.windowType = WindowType.popup;
        }
    }
}
