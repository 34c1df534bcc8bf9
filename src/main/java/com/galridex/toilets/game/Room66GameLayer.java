/*
 * Runs the room-66 puzzle on top of RoomGameLayer. The player takes a rubber glove from the towel
 * rail and picks up a lighter and a torch, which are combined into a burning torch. The burning
 * torch burns the web, which drops the key into the poisonous bucket. With the glove the player
 * fishes out the dirty key, washes it in the filled sink for one second and uses the clean key on
 * the locked door to win. ccTouchesBegan routes each touch to room objects before the base
 * handling, and tick advances the washing. Progress is kept in the flags gotGlove, keyDrop, gotKey
 * and keyWash.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

import java.util.Locale;

public class Room66GameLayer extends RoomGameLayer {
	/**
	 * Item IDs stored in itemArray and compared against itemArray[itemSelected-1].
	 */
	protected static final int RUBBER_GLOVE = 1;
	protected static final int LIGHTER = 2;
	protected static final int TOUCH = 3;
	protected static final int FIRE_TOUCH = 4;
	protected static final int DIRTY_KEY = 5;
	protected static final int KEY_ID = 6;
	
	/**
	 * Boxed Booleans are unboxed in conditions, so each must be assigned in createGame before any
	 * touch or tick reads it.
	 */
	protected Boolean gotGlove;
	protected Boolean gotKey;
	protected Boolean keyDrop;
	
	/**
	 * One smoke sprite per smokeId, placed at the matching smokePos entry; a slot stays null until
	 * createSmoke reaches it.
	 */
	protected CCSprite [] mySmokeEffect = new CCSprite[3];
	
	protected CGPoint[] smokePos = new CGPoint[3];
	protected int smokeId;
	
	protected CCSprite myGlow;
	
	protected CCSprite myZoomBoxBg;
	protected CCSprite myFloorHole, myHoleBar;
	protected CCSprite myLighter, myTouch, myKey;
	protected CCSprite myBucket, myZoomBucket, myZoomGreenWater;
	
	protected CGRect holeArea;
	protected CCSprite keyInWash;
	/**
	 * Seconds the key has soaked in filled water, added up in tick and capped once it reaches 1.
	 */
	protected float washCount;
	protected Boolean keyWash;
	protected Boolean onMoveFlag;
	protected CGPoint lastLocation;

	/**
	 * Item-box indexes recorded at pickup so the lighter and torch can be combined later,
	 * whichever was taken first.
	 */
	protected int itmPosLighter;
	protected int itmPosTouch;
	protected CGRect waterArea;

	@Override
	public void createGame() {
		holeArea = CGRect.make(230, 180, 260, 80);
		gotGlove = false;
		keyDrop = false;
		gotKey = false;
		washCount = 0;
		keyInWash = null;
		keyWash = false;
		isEnableCarpet = true;
		isEnableWarning = true;
		
		lastLocation = new CGPoint();
		onMoveFlag = false;
		
		// stageSetup adds sprites to myToiletNode, so it is called after super.createGame(66).
		super.createGame(66);

		stageSetup();
		
		// The carpet starts open, so the floor hole and bar are visible from the start.
		isCarpetOpened = true;	// представить в виде открытого коврика:)
		addCarpet();
		
		warningBG.setTexture( CCSprite.sprite("eff_poison.png").getTexture() );	// ядовитый фон предупреждения
		
		// The lower towel slot shows rubber gloves, which touchTowelEvent hands out as
		// RUBBER_GLOVE.
		myTouchTowel[TOWEL_DOWN].setTexture( CCSprite.sprite("obj_rubber_glove-hd.png").getTexture() );		//резиновые перчатки вместо полотенца

	}
	
	public void stageSetup(){
		myFloorHole = CCSprite.sprite("obj_doorside_hole-hd.png");
		myFloorHole.setPosition(Util.pos(320, 200));
		myToiletNode[SCENE_1].addChild(myFloorHole, Global.LAYER_UI+11);
		
		myHoleBar = CCSprite.sprite("obj_doorside_put_ironbar_with_rope-hd.png");
		myHoleBar.setPosition(myFloorHole.getPosition().x, myFloorHole.getPosition().y);
		myToiletNode[SCENE_1].addChild(myHoleBar, Global.LAYER_UI+12);
		
		myLighter = CCSprite.sprite("obj_cigarette_lighter-hd.png");
		myLighter.setPosition(Util.pos(530, 546));
		myToiletNode[SCENE_2].addChild(myLighter, Global.LAYER_UI+20);
		
		myTouch = CCSprite.sprite("obj_torch-hd.png");
		myTouch.setPosition(Util.pos(180, 160));
		myToiletNode[SCENE_3].addChild(myTouch, Global.LAYER_UI+20);
		
		myKey = CCSprite.sprite("obj_key_silver_in_basement-hd.png");
		myKey.setPosition(Util.pos(600, 740));
		// The key sits one layer below the bucket, so the bucket is drawn over it.
		myToiletNode[SCENE_3].addChild(myKey, Global.LAYER_UI+8);
		
		myBucket = CCSprite.sprite("obj_backet-hd.png");
		myBucket.setPosition(Util.pos(600, 240));
		myToiletNode[SCENE_3].addChild(myBucket, Global.LAYER_UI+9);
		
		myGlow = CCSprite.sprite("obj_key_silver_glow-hd.png");
		// The glow is a child of the key, so its position is in the key's local coordinates:
		// centre shifted 4 left and 4 up.
		myGlow.setPosition(myKey.getContentSize().width/2-4, myKey.getContentSize().height/2+4);
		myKey.addChild(myGlow, Global.LAYER_UI+1);
		myGlow.setVisible(false);
		
		// Positions in base units; createSmoke converts them with Util.pos.
		smokePos[0] = CGPoint.ccp(420, 380);
		smokePos[1] = CGPoint.ccp(430, 640);
		smokePos[2] = CGPoint.ccp(220, 490);
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation){
		// A key only counts while the door is locked; every other door touch goes to the base
		// handler.
		if (myDoorStatus == DOOR_LOCKED){
			if (!Util.onTouchSprite(myTouchDoor[0], touchLocation)){//не коснулись двери, выходим
				return false;
			}
			
			//коснулись двери, проверяем наличие ключа среди айтемов
			//проверка множественного выбора не нужна
			if (itemSelected != -1){
				// itemSelected is a 1-based slot with -1 meaning none, hence the -1 index. winGame
				// runs before the key leaves the inventory.
				if (itemArray[itemSelected-1] == KEY_ID){
					winGame();
					removeItem(itemSelected-1);
					return true;
				}
			}
		}
		return super.touchDoorEvent(touchLocation);
		
	}
	
	public void showZoomBucket(Boolean flag){
		setViewButton(flag);
		myZoomBg.setVisible(flag);
		
		if (flag) addZoomBucket();
		else removeZoomBucket();
	}
	
	public void addZoomBucket(){
		// Unused textures are purged before the zoom images are loaded.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();

		// The null checks keep a second open from adding duplicate sprites.
		if (myZoomBucket == null){
			myZoomBucket = CCSprite.sprite("obj_zoom_bucket-hd.png");
			myZoomBucket.setPosition(Util.pos(320, 480));
			addChild(myZoomBucket, Global.LAYER_UI+100);
		}
		
		if (myZoomGreenWater == null){
			myZoomGreenWater = CCSprite.sprite("obj_zoom_bucket_dirty-hd.png");	// зеленая вода
			myZoomGreenWater.setPosition(myZoomBucket.getPosition());
			addChild(myZoomGreenWater, Global.LAYER_UI+101);
		}
		// The sequence calls createSmoke three times, 0.8 s apart: puff 0 at 0 s, puff 1 at 0.8 s
		// and puff 2 at 1.6 s.
		smokeId = 0;
		myZoomGreenWater.runAction(CCSequence.actions(
											CCCallFunc.action(this, "createSmoke"),
											CCDelayTime.action(0.8f),
									
											CCCallFunc.action(this, "createSmoke"),
											CCDelayTime.action(0.8f),
									
									
											CCCallFunc.action(this, "createSmoke"),
											CCDelayTime.action(0.8f)
									
										  )  );
	}
	
	public void createSmoke(){
		// The guard keeps smokeId inside the three-slot arrays.
		if (smokeId <= 2){
			float animtionTime = 2.3f;
			mySmokeEffect[smokeId] = CCSprite.sprite(String.format(Locale.US, "obj_zoom_dirty_bucket_poisongus%d-hd.png",smokeId+1));
			mySmokeEffect[smokeId].setPosition(Util.pos(smokePos[smokeId].x, smokePos[smokeId].y));
			addChild(mySmokeEffect[smokeId],Global.LAYER_UI+102);
			// Grows to scale 10 over 2.3 s, holds for 1 s and snaps back, a 3.3 s cycle. The fade
			// below also lasts 2.3+1 = 3.3 s, so each puff vanishes just as it resets.
			mySmokeEffect[smokeId].runAction(CCRepeatForever.action(
														CCSequence.actions(CCScaleTo.action(animtionTime, 10),
																		   CCDelayTime.action(1),
																		   CCScaleTo.action(0, 1)
																		   )));
			
			mySmokeEffect[smokeId].runAction(CCRepeatForever.action(
														CCSequence.actions(CCFadeOut.action(animtionTime+1),
																		   CCFadeIn.action(0)
																		   )));
			smokeId++;
		}
	}
	
	public void removeZoomBucket(){
		if (myZoomBucket != null){
			// Cleanup also stops the createSmoke sequence running on the green water, so closing
			// early leaves later smoke slots null.
			myZoomBucket.removeFromParentAndCleanup(true);
			myZoomBucket = null;
		}
		
		if (myZoomGreenWater != null){
			myZoomGreenWater.removeFromParentAndCleanup(true);
			myZoomGreenWater = null;
		}
		
		for (int i = 0 ; i < 3 ; i++){
			// дым мог ещё не появиться, если зум закрыли сразу
			if (mySmokeEffect[i] == null) continue;
			mySmokeEffect[i].stopAllActions();		
			mySmokeEffect[i].removeFromParentAndCleanup(true);
			mySmokeEffect[i] =null;
		}
	}
	
	@Override
	public Boolean haveAnyZoom(){
		// An open bucket zoom counts as a zoom, which blocks the room-object touches that check
		// isAnyZoom.
		if (super.haveAnyZoom() || myZoomBucket!=null) return true;
		
		return false;
	}
	
	@Override
	public void touchTowelEvent(CGPoint touchLocation){
		// The glove can be taken only once, only in scene 1, with no zoom open and no fade
		// running.
		if (!myToiletNode[SCENE_1].getVisible()) return;
		
		if (haveAnyZoom()) return;
		if (GameFadeIn) return;
		
		if (gotGlove) return;
		
		if (Util.onTouchSprite(towelArea[TOWEL_DOWN], touchLocation)){
			myTouchTowel[TOWEL_DOWN].setTexture(CCSprite.sprite("obj_towel_nothing-hd.png").getTexture());
			gotGlove = true;
			int itmPos = getTheFirstEmptyItemBoxIndex();
			setitemWithID("itm_rubber_glove-hd.png", RUBBER_GLOVE, itmPos, true);
		}
	}
	
	@Override
	public void onZoomCancelClicked(Object Sender){
		//стандартно выйти из зума
		super.onZoomCancelClicked(Sender);
		
		//выйти из зума ведра
		if (myZoomBucket != null) showZoomBucket(false);
		if (myZoomBoxBg != null) {
			myZoomBoxBg.removeFromParentAndCleanup(true);
			myZoomBoxBg = null;
		}
		
	}
	
	@Override
	public Boolean touchCarpetEvent(CGPoint touchLocation){
		// The hole and the bar follow the carpet's new state only when the carpet was actually
		// touched.
		Boolean isTouchCarpet = super.touchCarpetEvent(touchLocation);	// стандартная обработка касания ковра

		if (isTouchCarpet){
			if (isCarpetOpened){
				myFloorHole.setVisible(true);
				myHoleBar.setVisible(true);
			}	
			else  // если ковер закрыт, убрать выбоину в полу и ломик
			{
				myFloorHole.setVisible(false);
				myHoleBar.setVisible(false);	
			} 
		}
		return isTouchCarpet;
	}
	
	@Override
	public Boolean touchBaseWebEvent(CGPoint touchLocation){
		Boolean isTouchWeb = super.touchBaseWebEvent(touchLocation);

		//если выбран горящий факел и коснулись паутины - сжечь её
		if (itemSelected != -1){
			// Only a burning torch burns the web. It fades over 0.5 s, then removeWeb runs.
			if (itemArray[itemSelected-1] == FIRE_TOUCH){
				if (isTouchWeb){
					myBaseWeb.runAction(CCSequence.actions(CCFadeOut.action(0.5f), 
															CCCallFunc.action(this, "removeWeb")));
				}
				
			}
		}
		
		return isTouchWeb;
	}
	
	/**
	 * Shows the key's glow and slides the key down to y 240 over 0.3 s, then removeKey runs.
	 */
	public void removeWeb(){
		if (myBaseWeb != null){
			myBaseWeb.removeFromParentAndCleanup(true);
			myBaseWeb = null;
		}
		if (myGlow != null) myGlow.setVisible(true);
		
		if (myKey != null) myKey.runAction(CCSequence.actions(CCMoveTo.action(0.3f, CGPoint.ccp(myKey.getPosition().x, 240)),
														      CCCallFunc.action(this, "removeKey")));
		
	}
	
	public void removeKey(){
		if (myGlow != null){
			myGlow.removeFromParentAndCleanup(true);
			myGlow = null;
		}
		
		if (myKey != null){
			myKey.removeFromParentAndCleanup(true);
			myKey = null;
		}
		
		// From now on a gloved touch on the bucket water yields the dirty key.
		keyDrop = true;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		new CGPoint();
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// Read once before any handler, so a zoom opened by this touch does not affect the later
		// checks.
		Boolean isAnyZoom = haveAnyZoom();
		
		//если игра окончилась или завершена - не обрабатывать объекты комнаты
		if (!GameOver && !gameFinish){
		
			// Room objects respond only when no item is selected.
			if (itemSelected == -1){
				//коснуться дыры в полу для перехода в секретную базу
				if (myFloorHole.getVisible() && myToiletNode[SCENE_1].getVisible() && !isAnyZoom && Util.onTouchRect(holeArea, touchLocation)){
					enterBase();
					return true;
				}
				
				//коснуться зажигалки
				else if (myLighter != null && myToiletNode[SCENE_2].getVisible() && !isAnyZoom && Util.onTouchSprite(myLighter, touchLocation)){
					itmPosLighter = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_cigarette_lighter-hd.png", LIGHTER, itmPosLighter, true);
					myLighter.removeFromParentAndCleanup(true);
					myLighter = null;
					
					// Multi-select turns on once both lighter and torch are held, whichever is
					// taken second.
					if (myTouch == null) isMultiSelectItem = true;
					return true;
				}
				
				else if (myToiletNode[SCENE_3].getVisible()){

					//коснуться факела
					if (myTouch != null && !isAnyZoom && Util.onTouchSprite(myTouch, touchLocation)){
						myTouch.removeFromParentAndCleanup(true);
						myTouch = null;
						itmPosTouch = getTheFirstEmptyItemBoxIndex();
						setitemWithID("itm_torch-hd.png", TOUCH, itmPosTouch, true);

						//если зажигалка уже взята - задействовать множественный выбор!
						if (myLighter == null) isMultiSelectItem = true;
						return true;
					}
					
					//коснуться ведра
					else if (myBucket.getVisible() && !isAnyZoom && Util.onTouchSprite(myBucket, touchLocation)){
						showZoomBucket(true);
						return true;
					}
				}
			}
			
			//пытаемся запихать ключ в раковину!!!
			if (myWashStandZoom.getVisible()){
				if (itemSelected != -1){
					if (itemArray[itemSelected-1] == DIRTY_KEY){
						if (Util.onTouchSprite(myWashStandZoom, touchLocation)){
							
							// If a key sprite is already in the sink, the item is still consumed
							// but no second sprite is added.
							if (keyInWash == null){
								keyInWash = CCSprite.sprite("obj_put_dirty_key-hd.png");
								// Placed 70 units below the centre of the sink zoom, in its local
								// coordinates.
								keyInWash.setPosition(myWashStandZoom.getContentSize().width/2, myWashStandZoom.getContentSize().height/2-70);
								myWashStandZoom.addChild(keyInWash, Global.LAYER_UI+1);
							}
					
							removeItem(itemSelected-1);
							return true;
						}
					}
					
				}
				
				else if (keyInWash != null){	
					//коснулись ключа в раковине, чтобы подобрать его
					if (Util.onTouchSprite(keyInWash, touchLocation)){
						
						keyInWash.removeFromParentAndCleanup(true);
						keyInWash = null;
						
						int itmPos = getTheFirstEmptyItemBoxIndex();
						
						// The key comes back silver (KEY_ID) only after one second of soaking,
						// otherwise as the dirty key again.
						if (keyWash) setitemWithID("itm_key_silver-hd.png", KEY_ID, itmPos, true);
						else setitemWithID("itm_dirty_key-hd.png", DIRTY_KEY, itmPos, true);
						return true;
					
					}
				}
			}
			
			//коснулись воды в ведре
			if (myZoomBucket != null){
				// 208 base units converted to screen units gives the radius of the water circle
				// around the bucket centre.
				float radius = Util.pos(208, 0).x;
				
				// The touch is turned into base units, the same as the stored sprite position.
				// The distance check relies on the two using the same coordinate conversion.
				float dist = CGPoint.ccpDistance(myZoomGreenWater.getPosition(), Util.baseLoc(touchLocation));
			
				if (dist <= radius){
					
					if (itemSelected != -1){
						if (itemArray[itemSelected-1] == RUBBER_GLOVE){
							// The key can be fished out only after it has dropped and only once.
							// With the glove selected otherwise, nothing happens here; any other
							// selection, or none, triggers the poison warning.
							if (keyDrop && !gotKey){
								gotKey = true;
								int tmpPos = getTheFirstEmptyItemBoxIndex();
								setitemWithID("itm_dirty_key-hd.png", DIRTY_KEY, tmpPos, true);
								return true;
							}
						}else {
							playWarning(true);
						}
					}else {
						playWarning(true);
					}
				}
			}
		}
		
		// Every touch not consumed above also reaches the base layer's handling.
		super.ccTouchesBegan(event);
	
		//сделать множественный выбор, если выбраны оба айтема
		if (isMultiSelectItem){
			// The lighter and torch are combined only when both their item boxes are highlighted;
			// the highlights are then cleared.
			if (itemBoxOnBG[itmPosTouch].getVisible() && itemBoxOnBG[itmPosLighter].getVisible()){

				combineItem(itmPosTouch, itmPosLighter);

				isMultiSelectItem = false;
				itemBoxOnBG[itmPosTouch].setVisible(false);
				itemBoxOnBG[itmPosLighter].setVisible(false);
			}
		}
		
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event){
		new CGPoint();
		CGPoint moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// The first move of each drag seeds lastLocation; ccTouchesEnded resets onMoveFlag for the
		// next drag.
		if (!onMoveFlag){
			onMoveFlag = true;
			lastLocation = moveLocation;
		}

		CGPoint.ccpSub(moveLocation, lastLocation);

		lastLocation = moveLocation;
	
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		new CGPoint();
		CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		onMoveFlag = false;

		return super.ccTouchesEnded(event);
	}
	
	
	/**
	 * Both parts are removed before the burning torch is added, so their freed boxes can be reused
	 * when the first empty one is chosen.
	 */
	public void combineItem(int itemA_ID, int itemB_ID){
		
		removeItem(itemA_ID);
		removeItem(itemB_ID);
		
		int tmpPos = getTheFirstEmptyItemBoxIndex();
		setitemWithID("itm_burning_torch-hd.png", FIRE_TOUCH, tmpPos, true);
	}
	
	public void winGame(){
		GameClear = true;
		// GameClear marks the win, and gameFinish stops ccTouchesBegan from handling room objects.
		gameFinish = true;	//не обрабатывать тач события
		
		//открыть дверь
		unLockDoor();
	}
	
	@Override
	public void tick(float dt) {
		super.tick(dt);
		
		//если ключик лежит в раковине и она наполнена, начать отсчёт
		if (keyInWash != null && myWashStandWater.getVisible() && washCount < 1){
			washCount +=dt;
			
			// At 60 frames per second (dt about 0.0167 s) this takes about 60 ticks. The texture
			// swap happens once, because counting stops at 1.
			if (washCount >= 1){	//через секунду ключ отмыт
				keyInWash.setTexture(CCSprite.sprite("obj_put_washed_key-hd.png").getTexture());
				keyWash = true;
			}
		}
		
	}
	
	
	
}
