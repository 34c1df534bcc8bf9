package com.galridex.toilets;

import java.util.Random;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Screen and coordinate helpers. The game is laid out on a 640-wide base canvas (960 high, 1136 on
 * tall screens). Each scene's root layer is scaled by setScaleNode to fit the screen width and sits
 * at the screen's bottom-left corner, so its children use base units, and a GL touch in pixels
 * becomes base units by multiplying with scaleX_reverse / scaleY_reverse.
 */
public class Util {
	public static final float g_fBaseImageWidth = 640;
	public static final float g_fBaseImageHeight = 960;
	public static final float g_fBaseImageHeight2 = 1136;

	// The GL surface size in pixels, and the uniform scale from base units to pixels.
	public static float ScreenWidth;
	public static float ScreenHeight;
	public static float scaleX;
	public static float scaleY;
	public static float scaleX_reverse;
	public static float scaleY_reverse;

	private static Random random = new Random();

	/**
	 * Reads the screen size from the director, so it must run after the view is attached. The scale
	 * fits the width; extra height is left at the top.
	 */
	public static void init() {
		CGSize winSize = CCDirector.sharedDirector().winSize();
		ScreenWidth = winSize.width;
		ScreenHeight = winSize.height;
		// Example: a 1080-px-wide screen gives 1080 / 640 = 1.6875. scaleY takes the same value,
		// so images keep their shape.
		scaleX = ScreenWidth / g_fBaseImageWidth;
		scaleY = scaleX;
		// Example: 1 / 1.6875 ≈ 0.593, so a touch at x = 540 px becomes 320 base units.
		scaleX_reverse = 1 / scaleX;
		scaleY_reverse = 1 / scaleY;
	}

	/**
	 * A new point in base units. Callers change the returned point, so it is never shared.
	 */
	public static CGPoint pos(float x, float y) {
		return CGPoint.ccp(x, y);
	}

	public static CGPoint getPos(CCNode node) {
		return CGPoint.ccp(node.getPosition().x, node.getPosition().y);
	}

	/**
	 * The bottom-left corner of the sprite's bounding box, in its parent's base units.
	 */
	public static CGPoint getOriginPos(CCSprite sprite) {
		CGRect box = sprite.getBoundingBox();
		return CGPoint.ccp(box.origin.x, box.origin.y);
	}

	/**
	 * A GL touch position in pixels converted to base units.
	 */
	public static CGPoint baseLoc(CGPoint location) {
		// This holds only for a root layer at the origin, where setBottomAlignNode puts it.
		return CGPoint.ccp(location.x * scaleX_reverse, location.y * scaleY_reverse);
	}

	/**
	 * Hit test of a GL touch position against the node's own area, through its scale and its
	 * parents' transforms. Visibility is not checked: hidden sprites serve as touch areas, and
	 * callers add getVisible() where it matters. A null node is never hit.
	 */
	public static boolean onTouchSprite(CCNode node, CGPoint location) {
		if (node == null) {
			return false;
		}
		// The box runs from 0,0 to the content size in the node's own space, so the anchor point
		// does not shift it.
		CGPoint local = node.convertToNodeSpace(location);
		CGSize size = node.getContentSize();
		return CGRect.containsPoint(CGRect.make(0, 0, size.width, size.height), local);
	}

	/**
	 * Hit test of a GL touch position against a rect in base units. A null rect is never hit.
	 */
	public static boolean onTouchRect(CGRect rect, CGPoint location) {
		if (rect == null) {
			return false;
		}
		return CGRect.containsPoint(rect, baseLoc(location));
	}

	/**
	 * A random int from 0 to n - 1.
	 */
	public static int getRand(int n) {
		// n must be positive. nextInt throws IllegalArgumentException for 0 or less.
		return random.nextInt(n);
	}

	/**
	 * Scales a scene's root layer from base units to the screen, around its bottom-left corner.
	 */
	public static void setScaleNode(CCNode node) {
		// Anchor 0,0 keeps the bottom-left corner fixed while scaling.
		node.setAnchorPoint(0, 0);
		node.setScaleX(scaleX);
		node.setScaleY(scaleY);
	}

	/**
	 * Puts the root layer's base origin on the screen's bottom-left corner. The scale fits the
	 * width, so there is no horizontal offset.
	 */
	public static void setBottomAlignNode(CCNode node) {
		node.setPosition(0, 0);
	}
}
