// Stand-in for the cocos2d-android engine: CCMenuItemSprite, a menu item showing its normal
// image, or its selected image while pressed.
package org.cocos2d.menus;

import android.graphics.Canvas;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGSize;

public class CCMenuItemSprite extends CCMenuItem implements CCRGBAProtocol {
    private CCNode normalImage, selectedImage;

    CCMenuItemSprite(CCNode normal, CCNode selected, Object target, String selector) {
        super(target, selector);
        setNormalImage(normal);
        setSelectedImage(selected);
    }

    public void setNormalImage(CCNode image) {
        normalImage = image;
        place(image);
        CGSize s = image.getContentSize();
        setContentSize(s.width, s.height);
    }

    public void setSelectedImage(CCNode image) {
        selectedImage = image;
        place(image);
    }

    private static void place(CCNode image) {
        if (image == null) return;
        image.setAnchorPoint(0, 0);
        image.setPosition(0, 0);
    }

    public void setOpacity(int opacity) {
        if (normalImage instanceof CCRGBAProtocol) ((CCRGBAProtocol) normalImage).setOpacity(opacity);
        if (selectedImage instanceof CCRGBAProtocol) ((CCRGBAProtocol) selectedImage).setOpacity(opacity);
    }

    @Override
    protected void draw(Canvas c) {
        // A disabled item still shows its normal image here, while the engine's CCMenuItemSprite
        // shows its disabled image when one is set.
        CCNode image = selected && selectedImage != null ? selectedImage : normalImage;
        image.visit(CCDirector.gl);
    }
}
