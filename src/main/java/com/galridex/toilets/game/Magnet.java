/*
 * A tile on a magnet grid. Its type picks a red, blue or forbidden image, and it is placed at a
 * grid cell 92 units apart starting from (136,670), converted through Util.pos. Tiles form groups
 * through parent_magnet and childList, and combine merges a neighbour's group into this tile's.
 * runAnimation shakes the tile for half a second, after which StopAnimation snaps it back to its
 * stored cell position.
 */
package com.galridex.toilets.game;

import com.galridex.toilets.Util;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Magnet extends CCSprite {
	
	protected int myI;
	protected int myJ;
	/**
	 * Unconverted cell coordinates, kept so StopAnimation can restore the exact spot after a
	 * shake.
	 */
	protected float myX;
	protected float myY;
	protected float startX;
	protected float startY;
	protected Magnet parent_magnet;
	protected int[][] map;
	protected ArrayList<Magnet> childList;
	protected int type;
	
	protected int INIT_VALUE = 0;
	protected int E = 0;
	protected int N = 1;
	protected int S = 2;
	protected int I = 3;
	
	//cube moves
	protected int UP = 0;
	protected int RIGHT = 1;
	protected int DOWN = 2;
	protected int LEFT = 3;

	/**
	 * Sizes the sprite to the full texture; if the cache returns null, nothing is initialised.
	 */
	public void init(String filename)
	{
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(filename);
		if (texture != null)
		{
			CGRect rect = CGRect.make(0, 0, 0, 0);
			rect.size = texture.getContentSize();
			super.init(texture, rect);
		}
	}
	
	public Object create(int magnetType, int i, int j){
		
		String file = "";
		childList = new ArrayList<Magnet>();
		
		type = magnetType;
		
		switch (type) {
			case 1: {file = "obj_magnet-panel_red-hd.png"; break;}
			case 2: {file = "obj_magnet-panel_blue-hd.png"; break;}
			case 3: file = "obj_magnet-panel_forbidden-hd.png"; break;
		}

		init(file);
        
        startX = 136;
        startY = 670;
        // Each tile starts as the root of its own group.
        parent_magnet = this;
		myI = i;
		myJ = j;
		
		// For example, cell i=2, j=1 gives x = 136 + 184 = 320 and y = 670 - 92 = 578.
		setPosition(Util.pos(startX + ((myI * 46)*2),startY - ((myJ * 46)*2)));
		myX = startX + ((myI * 46)*2);
		myY = startY - ((myJ * 46)*2);
		
		return this;
		
	}
	
	/**
	 * Moves by whole cells and updates both the grid indices and the stored coordinates.
	 */
	public Boolean moveByIJ(int addi, int addj){
		float newX = startX + ((myI+addi) * 46)*2;
		float newY = startY - ((myJ+addj) * 46)*2;
		myI += addi;
		myJ += addj;
		setPosition(Util.pos(newX, newY));
		myX = newX;
		myY = newY;
		
		return true;
	}
	
	/**
	 * The neighbour group's root and each of its children get their parent_magnet set to this
	 * tile's parent and are appended to this tile's childList. removeAll then drops those same
	 * entries from the old root's list.
	 */
	public void combine(Magnet neigborMagnet){
		Magnet neigborMagnetParent = neigborMagnet.parent_magnet;
		neigborMagnetParent.parent_magnet = parent_magnet;
		childList.add(neigborMagnetParent);
		for(int i=0; i < neigborMagnetParent.childList.size(); i++){
			Magnet childMaget = neigborMagnetParent.childList.get(i);
			childMaget.parent_magnet = parent_magnet;
			childList.add(childMaget);
		}
		neigborMagnetParent.childList.removeAll(childList);
	}
	
	public void runAnimation(){
		// Cancels any earlier shake and resets the position first, so shakes never stack.
		StopAnimation();
		// Each 0.2 s cycle moves +10, -20, +10 on each axis and ends where it started.
		runAction(CCRepeatForever.action(CCSequence.actions(
				CCMoveBy.action(0.025f, CGPoint.ccp(10, 0)),
				CCMoveBy.action(0.05f, CGPoint.ccp(-20, 0)),
				CCMoveBy.action(0.025f, CGPoint.ccp(10, 0)),
				
				CCMoveBy.action(0.025f, CGPoint.ccp(0, 10)),
				CCMoveBy.action(0.05f, CGPoint.ccp(0, -20)),
				CCMoveBy.action(0.025f, CGPoint.ccp(0, 10))
				)));
		// After 0.5 s, StopAnimation's stopAllActions ends both the shake and this sequence.
		runAction( CCSequence.actions(
	        	CCDelayTime.action(0.5f),
	        	CCCallFunc.action(this,"StopAnimation")
	        	));
	}
	
	public void StopAnimation(){
		stopAllActions();
		super.setPosition(Util.pos(myX, myY));
	}
}
