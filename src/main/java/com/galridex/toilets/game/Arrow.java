/*
 * Shows a cursor arrow sprite that jumps in place. create picks the image and animation from an
 * id, 0 for a downward arrow and 1 for a rightward one, loads the texture and starts a looping
 * jump. fadeOut can then fade it over four seconds while the jump keeps running.
 */
package com.galridex.toilets.game;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Arrow extends CCSprite {
	
    protected static int ARROW_DOWN = 0;
    protected static int ARROW_RIGHT = 1;

	public int type;
	
	private void init(String image){
        CCTexture2D texture2D = CCTextureCache.sharedTextureCache().addImage(image);
        // A missing texture leaves the sprite uninitialised, yet create still starts the
        // animation.
        if(texture2D == null) return;
        CGRect rect = CGRect.make(0, 0, 0, 0);
        // The sprite uses the whole texture as its frame.
        rect.size = texture2D.getContentSize();
        super.init(texture2D, rect);
	}
	
	public Object create(final int id){
		String imageName = "";
		
		type = id;
		switch(id){
		case 0:
			imageName = "obj_stage001_cursor_btm-hd.png";
			break;
		case 1:
			imageName = "obj_stage001_cursor_right-hd.png";
			break;
		}
		
		init(imageName);
		runAnimation();
		return this;
	}
	
	public void runAnimation(){
		// Stopping first keeps repeated calls from stacking loops, though it also cancels a
		// running fade.
		this.stopAllActions();
		
		switch(type){
		case 0:
			// Instant steps of -15, -15 and +30 with 0.3 second pauses return the arrow to its
			// start every 0.9 seconds.
			runAction(CCRepeatForever.action(CCSequence.actions(
					CCMoveBy.action(0, CGPoint.ccp(0.0f, -15.0f)),
					CCDelayTime.action(0.3f),
					CCMoveBy.action(0, CGPoint.ccp(0.0f, -15.0f)),
					CCDelayTime.action(0.3f),
					CCMoveBy.action(0, CGPoint.ccp(0.0f, 30.0f)),
					CCDelayTime.action(0.3f)
					)));
			break;
		case 1:
			runAction(CCRepeatForever.action(CCSequence.actions(
					CCMoveBy.action(0, CGPoint.ccp(15.0f, 0.0f)),
					CCDelayTime.action(0.3f),
					CCMoveBy.action(0, CGPoint.ccp(15.0f, 0.0f)),
					CCDelayTime.action(0.3f),
					CCMoveBy.action(0, CGPoint.ccp(-30.0f, 0.0f)),
					CCDelayTime.action(0.3f)
					)));
			break;
		}
	}

	public void fadeOut(){
		runAction(CCSequence.actions(CCFadeOut.action(4)));
	}
}
