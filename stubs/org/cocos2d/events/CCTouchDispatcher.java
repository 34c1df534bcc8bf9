// Stand-in for the cocos2d-android engine: CCTouchDispatcher. The view hands it each MotionEvent.
// Targeted delegates come first, by priority (lower first; the newest first among equals): one
// that returns true from ccTouchesBegan claims that pointer and gets its moves and its end, and if
// it swallows, the pointer goes no further. Then the standard delegates get whatever is left.
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashSet;

import org.cocos2d.protocols.CCTouchDelegateProtocol;

public class CCTouchDispatcher {
    private static final CCTouchDispatcher shared = new CCTouchDispatcher();
    private final ArrayList<Handler> targeted = new ArrayList<Handler>(), standard = new ArrayList<Handler>();

    private static class Handler {
        final CCTouchDelegateProtocol delegate;
        final int priority;
        final boolean swallows;
        final HashSet<Integer> claimed = new HashSet<Integer>();

        Handler(CCTouchDelegateProtocol delegate, int priority, boolean swallows) {
            this.delegate = delegate;
            this.priority = priority;
            this.swallows = swallows;
        }
    }

    public static CCTouchDispatcher sharedDispatcher() {
        return shared;
    }

    public void addTargetedDelegate(CCTouchDelegateProtocol delegate, int priority, boolean swallowsTouches) {
        add(targeted, new Handler(delegate, priority, swallowsTouches));
    }

    public void addStandardDelegate(CCTouchDelegateProtocol delegate, int priority) {
        add(standard, new Handler(delegate, priority, false));
    }

    private void add(ArrayList<Handler> list, Handler h) {
        for (Handler o : targeted) if (o.delegate == h.delegate) return;
        for (Handler o : standard) if (o.delegate == h.delegate) return;
        int i = 0;
        while (i < list.size() && list.get(i).priority < h.priority) i++;
        list.add(i, h);
    }

    public void removeDelegate(CCTouchDelegateProtocol delegate) {
        targeted.removeIf(h -> h.delegate == delegate);
        standard.removeIf(h -> h.delegate == delegate);
    }

    /** Dispatches one MotionEvent (on the main thread). */
    public void touches(MotionEvent e) {
        int action = e.getActionMasked();
        HashSet<Integer> ids = new HashSet<Integer>();
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL) {
            for (int i = 0; i < e.getPointerCount(); i++) ids.add(e.getPointerId(i));
        } else {
            ids.add(e.getPointerId(e.getActionIndex()));
        }
        boolean began = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
        boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP;
        HashSet<Integer> left = new HashSet<Integer>(ids);
        for (Handler h : targeted.toArray(new Handler[0])) {
            if (left.isEmpty()) return;
            if (!targeted.contains(h)) continue;
            HashSet<Integer> mine = new HashSet<Integer>();
            if (began) {
                if (h.delegate.ccTouchesBegan(e)) {
                    h.claimed.addAll(left);
                    mine.addAll(left);
                }
            } else {
                for (Integer id : left) if (h.claimed.contains(id)) mine.add(id);
                if (mine.isEmpty()) continue;
                if (action == MotionEvent.ACTION_MOVE) h.delegate.ccTouchesMoved(e);
                else if (ended) h.delegate.ccTouchesEnded(e);
                else if (action == MotionEvent.ACTION_CANCEL) h.delegate.ccTouchesCancelled(e);
                if (ended || action == MotionEvent.ACTION_CANCEL) h.claimed.removeAll(mine);
            }
            if (h.swallows) left.removeAll(mine);
        }
        if (left.isEmpty()) return;
        for (Handler h : standard.toArray(new Handler[0])) {
            if (!standard.contains(h)) continue;
            if (began) h.delegate.ccTouchesBegan(e);
            else if (action == MotionEvent.ACTION_MOVE) h.delegate.ccTouchesMoved(e);
            else if (ended) h.delegate.ccTouchesEnded(e);
            else if (action == MotionEvent.ACTION_CANCEL) h.delegate.ccTouchesCancelled(e);
        }
    }
}
