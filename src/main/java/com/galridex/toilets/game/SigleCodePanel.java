/*
 * Runs an on-screen combination panel for a room: the player sets two four-digit codes with up and
 * down buttons for each column, and the panel signals when both equal the codes given through
 * setFinalCode. create only sets up state. showCodePanel(true) builds the sprite tree in addPanel
 * and fades it in, and input unlocks once the fade's callback calls setReady. Each digit press
 * wraps that column within 0 to 9 in myDigi and reruns checkCode, which updates the accept sign
 * and a progress bar. runFadeOut locks input, fades everything and, through invisibleSelf, removes
 * the tree, while the digits in myDigi persist for the next showing.
 */
package com.galridex.toilets.game;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

public class SigleCodePanel extends CCNode 
{
	protected static final int NUM_CODE = 2;
	protected static final int NUM_PANEL_BTN = 3;
	protected static final int NUM_DIGI = 4;
	protected static final int CODE_1 = 0;
	protected static final int CODE_2 = 1;
	/**
	 * B, G, R and P are digit column indices 0 to 3 and also index colorType, so column 0 gets the
	 * blue up and down images, and so on.
	 */
	protected static final int B = 0;
	protected static final int G = 1;
	protected static final int R = 2;
	protected static final int P = 3;
	
	/**
	 * NEX and PRE index myBtnCodeSelect; the code each arrow switches to is held in that arrow's
	 * user data instead.
	 */
	protected static final int NEX = 0;
	protected static final int PRE = 1;
	protected static final int T_BTN_ON = 0;
	protected static final int T_BTN_OFF = 1;
	
	/**
	 * Row of myDigi (CODE_1 or CODE_2) being edited; digit presses and the display both read it.
	 */
	protected int currentCode;
	protected CCSprite myPanelBase;
	protected CCProgressTimer myPwdBar;
	/**
	 * False until the fade-in finishes, and again from the start of runFadeOut; every click
	 * handler returns early while it is false.
	 */
	protected Boolean isReady;
	protected Boolean isAnimating;
	protected RoomGameLayer thisRoomLayer;
	protected CCSprite[] myCodeTitle;
	protected CCSprite myPanelUI;
	protected CCSprite myPanelScreen;
	protected CCSprite mySprite;
	protected CCSprite myAcceptSignal;
	protected CCMenu myMenu;
	private CCMenuItemImage[] myBtnNumUp;
	private CCMenuItemImage[] myBtnNumDown;
	protected CCLabelAtlas[] myDisplayDigi;
	private CCMenuItemImage myPwdBtn;
	private CCMenuItemImage[] myBtnCodeSelect;
	/**
	 * Entered digits as myDigi[code][column], each kept in 0..9 by the wrap in the up and down
	 * handlers; create zeroes them and nothing here resets them afterwards.
	 */
	protected int[][] myDigi;
	protected int matchCount;
	protected float fadeOutTime;
	/**
	 * Target codes; the -1 set in create means unset, and checkCode does nothing while either is
	 * negative.
	 */
	protected int finalCodeA;
	protected int finalCodeB;
	protected String[] colorType;
	protected CGPoint localPosition;
	/**
	 * How many of code A's digits sit in the right column, 0..4, each worth a quarter of the
	 * progress bar.
	 */
	int ans_count;
	public SigleCodePanel() 
	{
	}
	
	/**
	 * Only allocates arrays and sets starting state; no sprite exists until showCodePanel(true),
	 * so the handlers and checkCode must not run before that. Returns this instance.
	 */
	public Object create(RoomGameLayer myRoom,CGPoint location) 
	{
		myCodeTitle = new CCSprite[NUM_CODE];
		myBtnCodeSelect = new CCMenuItemImage[NUM_CODE];
		myBtnNumUp = new CCMenuItemImage[NUM_DIGI];
		myBtnNumDown = new CCMenuItemImage[NUM_DIGI];
		myDisplayDigi = new CCLabelAtlas[NUM_DIGI];
		myDigi = new int[NUM_CODE][NUM_DIGI];
		colorType = new String[NUM_DIGI];
		thisRoomLayer = myRoom;
		localPosition = location;
		currentCode = CODE_1;
		isReady = false;
		ans_count = 0;
		colorType[B] = "blue";
		colorType[G] = "green";
		colorType[R] = "red";
		colorType[P] = "purple";
		isAnimating = false;
		matchCount = 0;
		for(int i=0;i<NUM_CODE;i++)
		{
			for(int j=0;j<NUM_DIGI;j++)
			{
				myDigi[i][j] = 0; // initial real value
			}
		}
		finalCodeA = -1;
		finalCodeB = -1;
		fadeOutTime =1.0f;
		return this;
			

			
	}
	/**
	 * Both values must be 0..9999 to ever match, since checkCode compares them against four single
	 * digits; a negative value keeps checking switched off.
	 */
	public void setFinalCode(int codeA, int codeB)
	{
		finalCodeA = codeA;
		finalCodeB = codeB;
	}
	/**
	 * Also sets the room's haveOtherZoom flag to isShow. Hiding removes the whole sprite tree and
	 * nulls mySprite, which makes the click handlers ignore presses until the panel is built
	 * again.
	 */
	public void showCodePanel(Boolean isShow)
	{
		thisRoomLayer.haveOtherZoom = isShow;
		if(isShow)
		{
			turnOnPanel();
		}
		else
		{
			if(mySprite!=null)
			{
				mySprite.removeAllChildren(true);
				mySprite.removeFromParentAndCleanup(true);
				mySprite = null;
			}
		}
	}
	public void addPanel()
	{
		// Frees unused textures before the panel's images are loaded.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		isReady = false;
		
		// Container at localPosition; every panel element is its child and is placed relative to
		// it, so removing this one node takes down the whole panel.
		mySprite = CCSprite.sprite("none.png");
		mySprite.setPosition(localPosition);
		thisRoomLayer.addChild(mySprite,Global.LAYER_UI+205);
		
		myPanelBase = CCSprite.sprite("obj_zoom_control_panel-hd.png");
		myPanelBase.setPosition(0, 0);
		mySprite.addChild(myPanelBase,Global.LAYER_UI+0);
		
		myPanelScreen = CCSprite.sprite("obj_zoom_control_panel_poweron-hd.png");
		myPanelScreen.setPosition(myPanelBase.getPosition().x,myPanelBase.getPosition().y);
		mySprite.addChild(myPanelScreen,Global.LAYER_UI+1);
		// Starts transparent; runFadeInScreen brings it in.
		myPanelScreen.setOpacity(0);

		myPanelUI = CCSprite.sprite("obj_zoom_code4_panel_bg-hd.png");
		myPanelUI.setPosition(myPanelBase.getPosition().x,myPanelBase.getPosition().y+60);
		mySprite.addChild(myPanelUI,Global.LAYER_UI+2);
		myPanelUI.setOpacity(0);

		for(int i=0; i< NUM_CODE; i++)
		{
			myCodeTitle[i] = CCSprite.sprite("txt_input_code-hd.png");
			myCodeTitle[i].setPosition(myPanelBase.getPosition().x,myPanelUI.getPosition().y+190);
			mySprite.addChild(myCodeTitle[i],Global.LAYER_UI+3);
			// Titles stay hidden until updatePanel shows the one for currentCode.
			myCodeTitle[i].setVisible(false);
			myCodeTitle[i].setOpacity(0);
		}
		
		myAcceptSignal = CCSprite.sprite("txt_zoom_code4_accepted-hd.png");
		myAcceptSignal.setPosition(myPanelBase.getPosition().x,myPanelUI.getPosition().y-190);
		mySprite.addChild(myAcceptSignal,Global.LAYER_UI+3);
		myAcceptSignal.setVisible(false);
		
		// Arrows are stored crosswise: index PRE carries CODE_1 and index NEX carries CODE_2.
		// Because updatePanel shows myBtnCodeSelect[currentCode], on code 1 (index 0) the visible
		// arrow is NEX, which switches to code 2; on code 2 the visible one is PRE, which switches
		// back.
		myBtnCodeSelect[PRE] = CCMenuItemImage.item("obj_zoom_code4panel_left_arrow-hd.png",
				"obj_zoom_code4panel_left_arrow-hd.png",this,"btnCodeSelectClick");
		myBtnCodeSelect[PRE].setUserData(CODE_1);
		myBtnCodeSelect[PRE].setPosition(myPanelBase.getPosition().x-200,myCodeTitle[CODE_1].getPosition().y);
		myBtnCodeSelect[PRE].setVisible(false);
		myBtnCodeSelect[PRE].setOpacity(0);
		
		myBtnCodeSelect[NEX] = CCMenuItemImage.item("obj_zoom_code4panel_right_arrow-hd.png",
						"obj_zoom_code4panel_right_arrow-hd.png",this,"btnCodeSelectClick");
		myBtnCodeSelect[NEX].setUserData(CODE_2);
		myBtnCodeSelect[NEX].setPosition(myPanelBase.getPosition().x+200,myCodeTitle[CODE_1].getPosition().y);
		myBtnCodeSelect[NEX].setVisible(false);
		myBtnCodeSelect[NEX].setOpacity(0);
					
		// Centers the four columns on the panel: with a width of 400, digiSpace is 100 and the
		// columns fall at -150, -50, 50 and 150 from the panel's center x.
		float digiSpace = myPanelUI.getContentSize().width/4;
		float firstItemPosX = myPanelUI.getPosition().x-1.5f*digiSpace;
		
		String name = "obj_zoom_code4_up_" + colorType[B] + "-hd.png";
		myBtnNumUp[B] = CCMenuItemImage.item(name,name,this,"btnUpClick");
		// User data holds the column index; the handlers read it back through hashCode, which for
		// an Integer is its value.
		myBtnNumUp[B].setUserData(B);
		name =  "obj_zoom_code4_up_" + colorType[G] + "-hd.png";
		myBtnNumUp[G] = CCMenuItemImage.item(name,name,this,"btnUpClick");
		myBtnNumUp[G].setUserData(G);
		name =  "obj_zoom_code4_up_" + colorType[R] + "-hd.png";
		myBtnNumUp[R] = CCMenuItemImage.item(name,name,this,"btnUpClick");
		myBtnNumUp[R].setUserData(R);
		name = "obj_zoom_code4_up_" + colorType[P] + "-hd.png";
		myBtnNumUp[P] = CCMenuItemImage.item(name,name,this,"btnUpClick");
		myBtnNumUp[P].setUserData(P);
		
		name = "obj_zoom_code4_down_" + colorType[B] + "-hd.png";
		myBtnNumDown[B] = CCMenuItemImage.item(name,name,this,"btnDownClick");
		myBtnNumDown[B].setUserData(B);
		name =  "obj_zoom_code4_down_" + colorType[G] + "-hd.png";
		myBtnNumDown[G] = CCMenuItemImage.item(name,name,this,"btnDownClick");
		myBtnNumDown[G].setUserData(G);
		name =  "obj_zoom_code4_down_" + colorType[R] + "-hd.png";
		myBtnNumDown[R] = CCMenuItemImage.item(name,name,this,"btnDownClick");
		myBtnNumDown[R].setUserData(R);
		name =  "obj_zoom_code4_down_" + colorType[P] + "-hd.png";
		myBtnNumDown[P] = CCMenuItemImage.item(name,name,this,"btnDownClick");
		myBtnNumDown[P].setUserData(P);
		
		for(int j=0;j<NUM_DIGI;j++)
		{
			myBtnNumUp[j].setPosition(firstItemPosX+j*digiSpace,myPanelUI.getPosition().y+120);
			myBtnNumUp[j].setOpacity(0);
			myBtnNumDown[j].setPosition(firstItemPosX+j*digiSpace,myPanelUI.getPosition().y-120);
			myBtnNumDown[j].setOpacity(0);
		}
		
		for(int b=0;b < NUM_DIGI;b++)
		{
			// Atlas glyphs are 90 by 100 pixels, mapped from the character '0' onward; the label
			// then shows the stored digit, so a reopened panel keeps earlier input.
			myDisplayDigi[b] = CCLabelAtlas.label("0","txt_code4panel_number-hd.png", 90, 100, '0');
			myDisplayDigi[b].setPosition(myBtnNumUp[b].getPosition().x,myPanelUI.getPosition().y);
			myDisplayDigi[b].setAnchorPoint(CGPoint.ccp(0.5f,0.5f));
			myDisplayDigi[b].setOpacity(0);
			mySprite.addChild(myDisplayDigi[b],Global.LAYER_UI+4);
			myDisplayDigi[b].setString(String.format("%d",myDigi[currentCode][b]));
		}
		myPwdBtn = CCMenuItemImage.item("btn_zoom_control_panel_poweroff-hd.png",
				"btn_zoom_control_panel_poweron-hd.png",this,"pwdClick");
		myPwdBtn.setPosition(myPanelBase.getPosition().x+220, myPanelBase.getPosition().y-269);
		
		myMenu = CCMenu.menu(myBtnNumUp[B],
							myBtnNumUp[G],
							myBtnNumUp[R],
							myBtnNumUp[P],
		             myBtnNumDown[B],
		             myBtnNumDown[G],
		             myBtnNumDown[R],
		             myBtnNumDown[P],
		             myPwdBtn);
		// Menu at the container's origin, so item positions are relative to the container like the
		// other children.
		myMenu.setPosition(CGPoint.ccp(0f, 0f));
		mySprite.addChild(myMenu,Global.LAYER_UI+4);
		
		 myPwdBar = CCProgressTimer.progress("obj_zoom_green_bar-hd.png");
	      myPwdBar.setType(2);
	      myPwdBar.setPosition(localPosition.x-Util.pos(myPanelBase.getContentSize().width/2+55, 0).x, myPanelBase.getPosition().y-269);
	      // Bar starts empty; checkCode fills it.
	      myPwdBar.setPercentage(0);
	      mySprite.addChild(myPwdBar,Global.LAYER_UI+4);
	}

	public void runFadeInScreen()
	{

		// Only this fade carries the setReady callback, so input unlocks 0.3 seconds after the
		// start, when all the parallel 0.3-second fades end together.
		myPanelUI.runAction(CCSequence.actions(
				CCFadeIn.action(0.3f),
				CCCallFunc.action(this,"setReady")
				));
		myPanelScreen.runAction(CCFadeIn.action(0.3f));
		for(int i=0;i<NUM_DIGI;i++)
		{
			myDisplayDigi[i].runAction(CCFadeIn.action(0.3f));
			myBtnNumDown[i].runAction(CCFadeIn.action(0.3f));
			myBtnNumUp[i].runAction(CCFadeIn.action(0.3f));
		}
		for(int j=0;j<NUM_CODE;j++)
		{
			myBtnCodeSelect[j].runAction(CCFadeIn.action(0.3f));
			myCodeTitle[j].runAction(CCFadeIn.action(0.3f));
		}
	}
	
	public void setReady()
	{
		isReady = true;
	}
	
	/**
	 * Hides the old code's title and arrow before switching index, so only one of each shows, then
	 * redraws all four digits from that code's row. Called with the current index, it simply
	 * reshows and redraws.
	 */
	public void updatePanel(int codeIndex)
	{
		myCodeTitle[currentCode].setVisible(false);
		myBtnCodeSelect[currentCode].setVisible(false);
		currentCode = codeIndex;
	    myCodeTitle[currentCode].setVisible(true);
		myBtnCodeSelect[currentCode].setVisible(true);
		
		for(int i = 0;i<NUM_DIGI;i++)
		{
			myDisplayDigi[i].setString(String.format("%d",myDigi[currentCode][i]));
		}
		
	}
	
	public void pwdClick(Object Sender)
	{
		if(mySprite == null || !isReady)
			return;
		else
		{
		}
				
	}
	
	public void btnUpClick(Object Sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if(mySprite ==null || !isReady)
			return;
		else
		{
			// Column from the button's user data; anything outside B..P is ignored.
			int btnDigi = ((CCNode)Sender).getUserData().hashCode();
			if(btnDigi < B ||btnDigi > P)
				return;
			myDigi[currentCode][btnDigi]++;
			// Wraps 9 up to 0, keeping the 0..9 range checkCode relies on.
			if(myDigi[currentCode][btnDigi] > 9)
			{
				myDigi[currentCode][btnDigi] = 0;
			}
			myDisplayDigi[btnDigi].setString(String.format("%d",myDigi[currentCode][btnDigi]));
			checkCode();
		}
	}
	
	public void btnDownClick(Object Sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if(mySprite ==null || !isReady)
			return;
		else
		{
			int btnDigi = ((CCNode)Sender).getUserData().hashCode();
			if(btnDigi < B ||btnDigi > P)
				return;
			myDigi[currentCode][btnDigi]--;
			// Wraps 0 down to 9.
			if(myDigi[currentCode][btnDigi] < 0)
			{
				myDigi[currentCode][btnDigi] = 9;
			}
			myDisplayDigi[btnDigi].setString(String.format("%d",myDigi[currentCode][btnDigi]));
			checkCode();
		}
	}
	
	public void btnCodeSelectClick(Object Sender)
	{
		Global.playEff(Global.EFF_BUTTON);
		if(mySprite ==null || !isReady)
			return;
		else
		{
			// Code index from the arrow's user data; only CODE_1 or CODE_2 is accepted.
			int CodeSelected = ((CCNode)Sender).getUserData().hashCode();
			if(CodeSelected < CODE_1 ||CodeSelected > CODE_2)
				return;
			updatePanel(CodeSelected);
		}
	}
	public void runFadeOut()
	{
		// Clears haveOtherZoom and blocks input at once, then fades over 0.8 seconds; the callback
		// on myPanelUI's fade calls invisibleSelf, which removes the tree. The progress bar is
		// hidden at once instead of fading.
		thisRoomLayer.haveOtherZoom =false;
		isAnimating = true;
		isReady = false;
		myPwdBar.setVisible(false);
		myPanelBase.runAction(CCFadeOut.action(0.8f));
		myPanelScreen.runAction(CCFadeOut.action(0.8f));
		myPanelUI.runAction(CCSequence.actions(CCFadeOut.action(0.8f),
												CCCallFunc.action(this,"invisibleSelf")));
		myPanelScreen.runAction(CCFadeOut.action(0.8f));
		for(int i=0;i<NUM_DIGI;i++)
		{
			myDisplayDigi[i].runAction(CCFadeOut.action(0.8f));
			myBtnNumDown[i].runAction(CCFadeOut.action(0.8f));
			myBtnNumUp[i].runAction(CCFadeOut.action(0.8f));
		}
		for(int j=0;j<NUM_CODE;j++)
		{
			myBtnCodeSelect[j].runAction(CCFadeOut.action(0.8f));
			myCodeTitle[j].runAction(CCFadeOut.action(0.8f));
		}
		return;
		
	}
	/**
	 * Named callback target for the fade-out sequence.
	 */
	public void invisibleSelf()
	{
		showCodePanel(false);
	}
	
	public void checkCode()
	{
		if(finalCodeA < 0 || finalCodeB <0) 
			return;
		matchCount = 0;
		// Builds each code as a four-digit number with digit weights 1000, 100, 10 and 1. When
		// both match, matchCount reaches NUM_CODE, the accept sign shows and the correct sound
		// plays; nothing here hides the sign again.
		int codeA = myDigi[0][0]*1000 + myDigi[0][1]*100 + myDigi[0][2]*10 + myDigi[0][3]*1 ;
		int codeB = myDigi[1][0]*1000 + myDigi[1][1]*100 + myDigi[1][2]*10 + myDigi[1][3]*1 ;
		if(codeA == finalCodeA) matchCount ++;
		if(codeB == finalCodeB) matchCount ++;
		if(matchCount>=NUM_CODE) 
		{
			myAcceptSignal.setVisible(true);
			Global.playEff(Global.EFF_CORRECT);
		}	
		// work out current progress
		ans_count = 0;
		// Counts only code A, column by column: with finalCodeA 4721 and digits 4,7,2,0, codeA is
		// 4720 and does not match, but three columns agree, so the bar reads 75.
		if(finalCodeA/1000 == myDigi[0][0]) ans_count++;
		if((finalCodeA%1000 )/100 == myDigi[0][1]) ans_count++;
		if((finalCodeA%100)/10 == myDigi[0][2]) ans_count++;
		if(finalCodeA%10 == myDigi[0][3]) ans_count++;
		myPwdBar.setPercentage(ans_count*25);
		return;
	}
	
	/**
	 * Reports the result of the last checkCode; false until one has run with both targets set.
	 */
	public Boolean isALLMatch()
	{
		if(matchCount>=NUM_CODE) return true;
		return false;
	}

	public void turnOnPanel()
	{
		// Order matters: addPanel creates the sprites the next three calls use, updatePanel shows
		// the title and arrow for the current code, and checkCode restores the accept sign and bar
		// for digits kept from an earlier showing.
		addPanel();
		runFadeInScreen(); 
		updatePanel(currentCode);
		checkCode();
	}
}
