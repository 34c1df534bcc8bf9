/*
 * Runs a puzzle room in which the player picks up a tablet, opens it as a zoomed overlay of app
 * icons, and reads hints to enter a colour sequence that unlocks the door. Touches flow through
 * ccTouchesBegan, which passes a tap to the scene, the icon grid, the nested toilet view or the
 * colour panel depending on which overlay flags are set. ccTouchesEnded opens or closes the tablet
 * overlay from the item-box state. The nested toilet view can shrink the tablet node to 0.63 and
 * then 0.33 scale, and ipadZoomingstatus records that level so getSpriteRect can map hits back to
 * screen space and the word and spreadsheet icons show a level-specific overlay. Overlay sprites
 * are created in add* methods and released in matching remove* methods that null the fields, so
 * the null checks also serve as open flags.
 */
package com.galridex.toilets.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Room88GameLayer extends RoomGameLayer {
	
	/**
	 * Previous drag point; ccTouchesMoved takes the x difference from it to slide the spreadsheet
	 * window.
	 */
	private CGPoint lastLocation;
	/**
	 * False between drags; ccTouchesMoved sets it true on the first move so deltas start from that
	 * point, and ccTouchesEnded clears it.
	 */
	private Boolean onMoveFlag;
	
	public static int DOOR_X = 236;
	public static int DOOR_Y = 420;
	/**
	 * Horizontal gap between the four colour buttons in addColorPanel.
	 */
	public static int LIGHT_SPACE_X = 140;
	
	/**
	 * Slot count of the tablet icon grid; the slot ids 1..NUM_ICON in myRandomBtnArray map to a
	 * four-by-four layout in setIconPosition.
	 */
	public static int NUM_ICON=16;
	public static int NUM_BTN=4;
	public static int RND_ICON=NUM_ICON+5;
	public static float SCREEN_WIDTH  = Util.g_fBaseImageWidth;
	public static float SCREEN_HEIGHT = Util.g_fBaseImageHeight;
	
	public Intent 		 launchBrowser;
	
	CCSprite 			 myIpad;
	CCNode  	 		 myIpadNode;
	CCSprite 			 myIpadBg;
	CCSprite 			 myOverlay;
	CCSprite 	 		 myZoomIpad;
	CCSprite 	 		 appBG;
	CCSprite 	 		 toiletBG;
	CCSprite 	 		 homeBtn;
	CCSprite 	 		 backBtn;
	CCSprite 	 		 title;
	CCSprite 	 		 myZoomItmIpad;
	CCSprite 	 		 myPowerSwitch;
	CCSprite    		 wordFrame;
	CCSprite    		 wordHint;
	CCSprite   			 excelFrame;
	CCSprite   			 excelBody;
	CCSprite   			 excelOrgBody;
	CCSprite 	 		 excel1;
	CCSprite 	 		 excel2;
	CCSprite 	 		 word1;
	CCSprite 	 		 word2;
	CCSprite 	 		 zoom1bg;
	CCSprite 	 		 zoom2bg;
	CCSprite     		 myExcelAns;
	CCSprite     		 myColorPanel;
	CCSprite     		 myZoomColorPanel;
	CCSprite     		 myZoom30PanelBase;
	CCTexture2D 		 origTexture;

	CCProgressTimer      myPwdBar;
	
	/**
	 * Icon sprites indexed by the icon constants below; the index, not the shuffled grid slot,
	 * decides what a tap does.
	 */
	CCSprite[] 		 	 myIcon;
	CCSprite[] 		 	 myIcon075;
	CCSprite[] 		 	 myIcon05;
	CCMenu 				 menu;	
	
	CCSprite[] 		 	 myCaesar;
	CCSprite[] 		 	 myColorText;
	CCMenuItemImage[] 	 myPanelBtn;
	CCSprite[] 		 	 mirrorHins;
	
	/**
	 * Shuffled grid slot ids, one per icon index; setIconPosition reads them in index order
	 * through arrayCount.
	 */
	int[] 			 myRandomBtnArray;
	String[] 		 str_btn;
	
	/**
	 * Cursor into myRandomBtnArray, advanced once per setIconPosition call; removeIcon rewinds it
	 * to 0 before the next layout.
	 */
	int           		 arrayCount;
	int 				 showIcon;
	/**
	 * Tablet zoom level: 0 at full size, 1 after the first mini-tablet tap (node scale 0.63), 2
	 * after the second (scale 0.33); removeZoomPad resets it to 0.
	 */
	int			 ipadZoomingstatus;
	/**
	 * Left edge, in texture pixels, of the 350-pixel-wide window ZoomPhoto cuts from origTexture;
	 * ccTouchesMoved keeps it between 0 and the texture width minus 350.
	 */
	int 				 excelSlideValue;
	int 					 currentCount;
	
	/**
	 * True while a touch that began on the spreadsheet body is being dragged; ccTouchesEnded
	 * clears it.
	 */
	boolean      		 isExcelClick;
	/**
	 * True while the toilet view is open; it blocks icon taps and routes taps to the home, back
	 * and mini-tablet sprites.
	 */
	boolean      		 toiletZooming;
	/**
	 * True while the colour panel is shown; haveAnyZoom reads it.
	 */
	boolean      		 isZooming;
	boolean      		 ipadZooming;
	/**
	 * Set once the colour sequence is complete; further presses are ignored and a reopened panel
	 * shows a full bar.
	 */
	boolean      		 endPanel;
	/**
	 * Tap zones in layer coordinates: WordArea closes the word app, ExcelArea1 and ExcelArea2
	 * close the spreadsheet app, WordArea2 and ExcelArea3 close the level-1 overlays, WordArea3
	 * and ExcelArea4 the level-2 overlays.
	 */
	CGRect				 WordArea;
	CGRect				 ExcelArea1;
	CGRect				 WordArea2;
	CGRect				 ExcelArea2;
	CGRect				 WordArea3;
	CGRect				 ExcelArea3;
	CGRect				 ExcelArea4;
	
	/**
	 * Colour words drawn in order beside the five cipher rows by addWord, one per row.
	 */
	protected static final String ans88color[] = {
		"yellow",
		"blue",
		"black",
		"white",
		"green"
	};
	
	/**
	 * Origin and row step of the cipher rows: row i sits at y = 390 - 26*i, so rows land at 390,
	 * 364, 338, 312 and 286.
	 */
	protected static final int C_X=210;
	protected static final int C_Y=390;
	protected static final int C_Y_SAPCE=26;
	
	/**
	 * Grid origin and spacing for setIconPosition: column step 94, row step 120.
	 */
	protected static final int ICON_START_X=180;
	protected static final int ICON_START_Y=270;
	protected static final int X_SPACE=94;
	protected static final int Y_SAPCE=120;
	
	/**
	 * Icon indices; 0 to 12 open a download prompt through showAlert, while TOILET, WORD and EXCEL
	 * open views inside the tablet.
	 */
	protected static final int AQJHUNT 	   = 0;
	protected static final int CRAZYBOSS   = 1;
	protected static final int DRBRAIN 	   = 2;
	protected static final int MOE1 	   = 3;
	protected static final int MOE4 	   = 4;
	protected static final int AQJPLUS     = 5;
	protected static final int MOE5        = 6;
	protected static final int PUYO        = 7;
	protected static final int QUICKLED    = 8;
	protected static final int SENGOKUBLOCK2 = 9;
	protected static final int MOE2        = 10;
	protected static final int MOE3        = 11;
	protected static final int FUSUMAS     = 12;
	protected static final int TOILET      = 13;
	protected static final int WORD        = 14;
	protected static final int EXCEL       = 15;
	
	@Override
	public void createGame() {
		// Flags and arrays are set before stageSetup runs, because stageSetup fills mirrorHins and
		// the touch handlers read the rest; super.createGame(88) runs first since stageSetup
		// attaches sprites to myToiletNode entries.
		setIsAccelerometerEnabled(false);
		haveSpPaper=false;
		isMultiSelectItem = false;
		onMoveFlag=false;
		
		super.createGame(88);
		ipadZoomingstatus=0;
		isExcelClick=false;
		WordArea3 = CGRect.make(160, 520, 260, 40);
		WordArea2 = CGRect.make(140, 560, 320, 60);
		WordArea = CGRect.make(130, 580, 390, 100);
		ExcelArea1 = CGRect.make(130, 200, 46, 326);
		ExcelArea2 = CGRect.make(130, 530, 390, 190);
		ExcelArea3 = CGRect.make(140, 560, 320, 60);
		ExcelArea4 = CGRect.make(130, 520, 260, 40);
		
		
		myCaesar    = new CCSprite[5];
		myColorText = new CCSprite[5];
		mirrorHins = new CCSprite[4];
		str_btn     = new String[NUM_BTN];
		myPanelBtn  = new CCMenuItemImage[NUM_BTN];
		myRandomBtnArray = new int[NUM_ICON];
		myIcon = new CCSprite[NUM_ICON];
		myIcon075 = new CCSprite[NUM_ICON];
		myIcon05 = new CCSprite[NUM_ICON];
		// Button index i takes colour str_btn[i]; btnClick compares the index stored as user data,
		// so reordering these changes which colour each sequence step expects.
		str_btn[0]  = "yellow";
		str_btn[1]  = "blue";
		str_btn[2]  = "green";
		str_btn[3]  = "red";
		currentCount=0;
		endPanel=false;

		
		toiletZooming=false;
		stageSetup();
	}
	/**
	 * Creates the sprites that last for the whole scene: the tablet pickup, the level-1 and
	 * level-2 app overlays, the zoom frames, the mirror hints and the hidden full spreadsheet
	 * image whose texture ZoomPhoto crops. Overlays start hidden and are shown by touch handling.
	 */
	public void stageSetup() {
		
		// Container for all tablet overlay sprites, so the nested zoom scales and moves them
		// together by changing only this node.
		myIpadNode=CCNode.node();
		myIpadNode.setPosition(Util.pos(0, 0));
		addChild(myIpadNode,Global.LAYER_UI+500);
		
		myIpad=CCSprite.sprite("obj_pad_s_off-hd.png");
		myIpad.setPosition( Util.pos(520,160) );
		myToiletNode[SCENE_1].addChild( myIpad, Global.LAYER_UI+15 );	
		
		word1 = CCSprite.sprite("obj_zoom_ipad_88_W1-hd.png");
		word1.setPosition(Util.pos(320,460));
		addChild(word1,Global.LAYER_UI+2000);	
		word1.setVisible(false);	
		
		word2 = CCSprite.sprite("obj_zoom_ipad_88_W2-hd.png");
		word2.setPosition(Util.pos(320,476));
		addChild(word2,Global.LAYER_UI+2000);	
		word2.setVisible(false);	
		
		excel1 = CCSprite.sprite("obj_zoom_ipad_88_X1-hd.png");
		excel1.setPosition(Util.pos(320,460));
		addChild(excel1,Global.LAYER_UI+2000);	
		excel1.setVisible(false);	
		
		excel2 = CCSprite.sprite("obj_zoom_ipad_88_X2-hd.png");
		excel2.setPosition(Util.pos(320,476));
		addChild(excel2,Global.LAYER_UI+2000);	
		excel2.setVisible(false);	
		
		zoom1bg = CCSprite.sprite("first_zoom-hd.png");
		zoom1bg.setPosition( Util.pos(320,440) );
		addChild(zoom1bg,Global.LAYER_UI+100);
		zoom1bg.setVisible(false);

		appBG = CCSprite.sprite("obj_zoom_ipad_excel_word_bg_z1-hd.png");
		appBG.setPosition( Util.pos(320,440) );
		addChild(appBG,Global.LAYER_UI+1000);
		appBG.setVisible(false);
		
		zoom2bg = CCSprite.sprite("second_zoom-hd.png");
		zoom2bg.setPosition( Util.pos(324,436) );
		addChild(zoom2bg,Global.LAYER_UI+100);
		zoom2bg.setVisible(false);
		
		// mirrorHins[0] stays visible in the first scene; entries 1 to 3 are shown one per zoom
		// level by addtoilet.
		mirrorHins[0] = CCSprite.sprite("obj_mirror_hint_y3-hd.png");
		mirrorHins[0].setPosition( Util.pos(130,600)  );
		myToiletNode[SCENE_1].addChild(mirrorHins[0], Global.LAYER_UI+15);
		
		mirrorHins[1] = CCSprite.sprite("obj_mirror_hint_r5-hd.png");
		mirrorHins[1].setPosition( Util.pos(200,520) );
		addChild( mirrorHins[1],Global.LAYER_UI+1000);
		mirrorHins[1].setVisible(false);
		
		mirrorHins[2] = CCSprite.sprite("obj_mirror_hint_g4-hd.png");
		mirrorHins[2].setPosition( Util.pos(244,510) );
		addChild( mirrorHins[2],Global.LAYER_UI+1000);
		mirrorHins[2].setVisible(false);
		
		mirrorHins[3] = CCSprite.sprite("obj_mirror_hint_b2-hd.png");
		mirrorHins[3].setPosition( Util.pos(280,502) );
		addChild( mirrorHins[3],Global.LAYER_UI+1000);
		mirrorHins[3].setVisible(false);
		
		// Kept hidden; it supplies origTexture and the position for each cropped excelBody.
		excelOrgBody = CCSprite.sprite("obj_zoom_ipad_excel_body_color-hd.png");
		excelOrgBody.setPosition( Util.pos(346,365) );
		addChild(excelOrgBody,Global.LAYER_UI+212);
		excelOrgBody.setVisible(false);
		origTexture = excelOrgBody.getTexture();
		
		// Null marks the spreadsheet app as closed; addExcel and showExcel test these fields.
		excelBody = null;		
		excelFrame = null;

		myColorPanel = CCSprite.sprite("obj_colorbtn_panel_toiletside-hd.png");
		myColorPanel.setPosition( Util.pos(512,604) );
		myToiletNode[SCENE_2].addChild(myColorPanel, Global.LAYER_UI+15);	
					
	}
	
	/**
	 * Opens or closes the tablet overlay as one step: the zoom background, view button,
	 * ipadZooming and node visibility follow visible, and closing also clears the toilet flag,
	 * closes the word and spreadsheet apps and resets the zoom level through removeZoomPad.
	 */
	public void setMyZoomIpad(boolean visible) {
		myZoomBg.setVisible(visible);
		setViewButton(visible);
		ipadZooming=visible;
		if(visible){
			addZoomPad();
		}else{
			removeZoomPad();
			toiletZooming =false;
		}
		myIpadNode.setVisible(visible);
		
		if (!visible){
			removeWord();
			removeExcel();
		}
	}
	
	/**
	 * Builds the tablet frame and home screen, then rebuilds the icons; removeIcon must run before
	 * randomizeBtnArray and setIcon so old sprites are released and arrayCount starts at 0, giving
	 * a fresh shuffle on each opening.
	 */
	public void addZoomPad(){
		myZoomIpad = CCSprite.sprite("obj_zoom_ipad_poweroff_z0-hd.png");
		myZoomIpad.setPosition(320,440);
		myIpadNode.addChild(myZoomIpad,Global.LAYER_UI+205);
		myIpadBg = CCSprite.sprite("obj_zoom_ipad_main_bg_z1-hd.png");
		myIpadBg.setPosition(320, 440);
		myIpadNode.addChild(myIpadBg,Global.LAYER_UI+206);
		
		removeIcon();
		randomizeBtnArray();
		setIcon();//init icon
					
	}
	
	/**
	 * Restores the node to scale 1 at the origin when a nested level is active and sets the level
	 * back to 0, then drops the frame sprites; icons stay attached until the next addZoomPad.
	 */
	public void removeZoomPad(){ 
	  if(ipadZoomingstatus !=0){
		  if(ipadZoomingstatus ==1){
			  myIpadNode.setScale(1);
			  myIpadNode.setPosition(Util.pos(0,0));
			  ipadZoomingstatus=0;
		  }else if(ipadZoomingstatus ==2){
			  myIpadNode.setScale(1);
			  myIpadNode.setPosition(Util.pos(0,0));
			  ipadZoomingstatus=0;
		  }
	  }
	  
	  if( myZoomIpad!=null ){
		 	myZoomIpad.removeFromParentAndCleanup( true);
		 	myZoomIpad = null;
		 }
	  if (myIpadBg!=null){
		myIpadBg.removeFromParentAndCleanup( true);
		myIpadBg = null;
		}

	}
	
	/**
	 * Opens the toilet view inside the tablet node and shows the hint for the current level: level
	 * 0 shows mirrorHins[1], level 1 mirrorHins[2], level 2 mirrorHins[3] and hides the mini
	 * tablet, so no deeper level can be entered.
	 */
	public void addtoilet(){
		toiletZooming=true;
		toiletBG = CCSprite.sprite("obj_zoom_ipad_doorside_bg-hd.png");
		toiletBG.setPosition(320,440);
		myIpadNode.addChild(toiletBG,Global.LAYER_UI+207);
		
		homeBtn = CCSprite.sprite("obj_min_home_btn-hd.png");
		homeBtn.setPosition(490,650);
		myIpadNode.addChild(homeBtn,Global.LAYER_UI+208);
		
		backBtn = CCSprite.sprite("obj_min_close_btn-hd.png");
		backBtn.setPosition(150,650);
		myIpadNode.addChild(backBtn,Global.LAYER_UI+208);
		
		title = CCSprite.sprite("obj_min_toilet88-hd.png");
		title.setPosition(320,650);
		myIpadNode.addChild(title,Global.LAYER_UI+208);
		
		myZoomItmIpad =  CCSprite.sprite("obj_mini_ipad-hd.png");
		myZoomItmIpad.setPosition(470,240);
		myIpadNode.addChild(myZoomItmIpad,Global.LAYER_UI+208);
		
		if(ipadZoomingstatus ==0){
			mirrorHins[1].setVisible(true);
		}
		if(ipadZoomingstatus ==1){
			mirrorHins[2].setVisible(true);
		}
		if(ipadZoomingstatus ==2){
			mirrorHins[3].setVisible(true);
			myZoomItmIpad.setVisible(false);
		}
	}
	/**
	 * Releases the toilet view sprites and hides all three level hints; it can be called with the
	 * view closed because each field is null-checked.
	 */
	public void removetoilet(){
		toiletZooming =false;
		if(toiletBG!=null){
			toiletBG .removeFromParentAndCleanup( true);
			toiletBG  = null;
		}
		if(homeBtn!=null){
			homeBtn .removeFromParentAndCleanup( true);
			homeBtn  = null;
		}
		if(backBtn!=null){
			backBtn .removeFromParentAndCleanup( true);
			backBtn  = null;
		}
		if(title!=null){
			title .removeFromParentAndCleanup( true);
			title  = null;
		}
		if(myZoomItmIpad!=null){
			myZoomItmIpad .removeFromParentAndCleanup( true);
			myZoomItmIpad  = null;
		}
		mirrorHins[1].setVisible(false);
		mirrorHins[2].setVisible(false);
		mirrorHins[3].setVisible(false);
	}
	
	private void showAlert(int arg){
		
		String     appUrl;
		String     appLink;
		switch ( arg) {
		case 0:
			appLink = "play.google.com/store/apps/details?id=com.galridex.aquajewelhunt"; 
			break;
		case 1:
			appLink = "play.google.com/store/apps/details?id=com.galridex.crazyboss";
			break;
		case 2:
			appLink = "play.google.com/store/apps/details?id=com.galridex.drbraintraining";
			break;
		case 3:
			appLink = "play.google.com/store/apps/details?id=sexychannel.project.moepuzzle";
			break;
		case 4:
			appLink = "play.google.com/store/apps/details?id=com.galridex.moepuzzle4";
			break;
		case 5:
			appLink = "play.google.com/store/apps/details?id=com.galridex.aquajewelplus";
			break;
		case 6:
			appLink = "play.google.com/store/apps/details?id=com.galridex.moepuzzle5";
			break;
		case 7:
			appLink = "play.google.com/store/apps/details?id=com.galridex.puyoponyo";
			break;
		case 8:
			appLink = "play.google.com/store/apps/details?id=sukiyaki.project.quickled";
			break;
		case 9:
			appLink = "play.google.com/store/apps/details?id=sukiyaki.project.sengokublock2";
			break;
		case 10:
			appLink = "play.google.com/store/apps/details?id=com.galridex.moepuzzle2";
			break;
		case 11:
			appLink = "play.google.com/store/apps/details?id=com.galridex.moepuzzle3";
			break;
		case 12:
			appLink = "play.google.com/store/apps/details?id=com.galridex.fusumas";
			break;
		default:
			appLink = ""; 
			break;			
		}
		// appLink is assigned in several branches and so is not effectively final; this
		// single-assignment copy lets the anonymous listener capture it.
		appUrl = appLink;
				
		// The dialog is built and shown on the activity's UI thread, as Android requires for
		// views.
		Toilets.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder exitAlert = new AlertDialog.Builder(Toilets.getInstance());
					exitAlert.setMessage("Do you want to download?")
					.setTitle("Notice")
					.setCancelable(true)
					.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// A failure to start the browser activity is caught, and the
									// dialog closes with nothing opened.
									try {
										Uri uriUrl = Uri.parse("https://" + appUrl);
										launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
										Toilets.getInstance().startActivity(launchBrowser);
									}
									catch (Exception e){
										
									}
								}
					});
					exitAlert.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
					});
					AlertDialog alert = exitAlert.create();
					alert.show();
				}
			});
	}
	
	/**
	 * Fills slot ids 1..NUM_ICON and shuffles them with NUM_ICON random pair swaps; an index and
	 * its partner can coincide, making that step a no-op. The two blocks after the loop swap a
	 * WORD or EXCEL id above NUM_ICON with an in-range one.
	 */
	public void randomizeBtnArray() {
		
		arrayCount = 0;
		showIcon=-1;
		int index1, index2, temp,swapIndex;
		boolean foundWordSwap=false;
		boolean foundExcelSwap=false;
		
							
		for(int i = 0; i < NUM_ICON; i++)
			myRandomBtnArray[i] = i + 1;

		for(int i = 0; i < NUM_ICON; i++) {
			// Math.random()*100 lies in [0,100), so the remainder by 16 truncates to an index
			// 0..15; for example 37.9 % 16 = 5.9, cast to 5.
			index1 = (int) ((Math.random() * 100) % (NUM_ICON ));
			index2 = (int) ((Math.random() * 100) % (NUM_ICON));
			temp = myRandomBtnArray[index1];
			myRandomBtnArray[index1] = myRandomBtnArray[index2];
			myRandomBtnArray[index2] = temp;
		}	
		if( myRandomBtnArray[WORD] > NUM_ICON )
		{
			do{
				// swapIndex ranges over 0..NUM_ICON-2, so the last slot (EXCEL) is never picked as the
				// swap partner here.
				swapIndex = (int) ((Math.random() * 100) % (NUM_ICON-1)); 
				if(  myRandomBtnArray[swapIndex] <=NUM_ICON ){
					foundWordSwap=true;
				}
								
			}while( !foundWordSwap);
			temp=myRandomBtnArray[swapIndex];
			myRandomBtnArray[swapIndex] = myRandomBtnArray[EXCEL];
			myRandomBtnArray[EXCEL] = temp;
		}
		
		if( myRandomBtnArray[EXCEL] > NUM_ICON )
		{
			do{
				swapIndex = (int) ((Math.random() * 100) % (NUM_ICON-1)); 
				if(  myRandomBtnArray[swapIndex] <=NUM_ICON ){
					foundExcelSwap=true;
				}
								
			}while( !foundExcelSwap);
			temp=myRandomBtnArray[swapIndex];
			myRandomBtnArray[swapIndex] = myRandomBtnArray[EXCEL];
			myRandomBtnArray[EXCEL] = temp;
		}
								
	}
	
	/**
	 * Positions the next icon by the slot id at arrayCount: id n goes to column (n-1)/4 and row
	 * (n-1)%4, so id 6 lands at (274, 390) and id 16 at (462, 630). An id above NUM_ICON parks the
	 * sprite at (-100, -100), off screen. The cursor advances even for a null sprite, keeping
	 * later icons paired with their slots.
	 */
	public void setIconPosition(CCSprite Image) {
		
		CGPoint Point;
		if(myRandomBtnArray[arrayCount] <= NUM_ICON)
		{
			int Xindex = (myRandomBtnArray[arrayCount] - 1) / 4;
			int Yindex = (myRandomBtnArray[arrayCount] - 1) % 4;
			
			Point = CGPoint.ccp(ICON_START_X+Xindex*X_SPACE,ICON_START_Y+Yindex*Y_SAPCE);
		}
		else
			Point = CGPoint.ccp(-100, -100);
		
		if(Image!=null)
		Image.setPosition(Point.x, Point.y);

		arrayCount++;
			
	}
	
	/**
	 * Creates one sprite per icon index and places it through setIconPosition in index order,
	 * relying on removeIcon having reset arrayCount. Indices 0..13 load a two-digit numbered image
	 * (7 gives "icon07", 12 gives "icon12"); the last two use fixed images.
	 */
	public void setIcon() {
				
		// Frees cached textures that no sprite uses before the icon images load.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		for(int i = 0; i < NUM_ICON; i++) {
			
							
			if(i < NUM_ICON-2){
				myIcon[i] = CCSprite.sprite(
										"obj_zoom_ipad_icon"+((i<10)?"0":"")+i+"-hd.png");
				
			}
			else if(i == NUM_ICON - 2){
				myIcon[i] = CCSprite.sprite(String.format(
					"obj_zoom_ipad_icon98-hd.png"));
			}
			else if(i == NUM_ICON - 1){
				myIcon[i] = CCSprite.sprite(String.format(
						"obj_zoom_ipad_icon99-hd.png"));
			}
			
			myIpadNode.addChild(myIcon[i], Global.LAYER_UI+207);
			setIconPosition(myIcon[i]);
			myIcon[i].setVisible(true);		
		}
			
	}
	
	/**
	 * Releases every icon sprite and rewinds arrayCount so the next setIcon starts from slot 0.
	 */
	public void removeIcon(){
	
		for(int i = 0; i < NUM_ICON; i++){ 
			
			if(myIcon[i] != null){
				myIcon[i].removeFromParentAndCleanup(true);
				myIcon[i] = null;
			}
		}
		arrayCount = 0;		
	}	
	

	//add excel sprite
	public void addExcel(){
		
		// Builds the spreadsheet app above appBG, creating the body, frame and answer sprites only
		// when missing so a repeat call adds no duplicates; showExcel then replaces the body with
		// a cropped copy.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		appBG.setVisible(true);
		
		if(excelBody == null){
			excelBody =  CCSprite.sprite("obj_zoom_ipad_excel_body_color-hd.png");
			excelBody.setPosition( Util.pos(346,365) );
			addChild(excelBody,Global.LAYER_UI+2012);	
			
		}
		
		if(excelFrame == null){
			excelFrame = CCSprite.sprite("obj_zoom_ipad_excel_frames_z3-hd.png");
			excelFrame.setPosition( Util.pos(320,440));
			addChild(excelFrame,Global.LAYER_UI+2013);			
		}	
		
		if(myExcelAns == null){
			myExcelAns =  CCSprite.sprite("obj_zoom_ipad_excel_noanswer-hd.png");
			myExcelAns.setPosition( Util.pos(320,440) );
			addChild(myExcelAns,Global.LAYER_UI+2014);		
		}
			
		
							
	}
	
//remove excel
	public void removeExcel(){
		
		// Hides the shared app background and releases the spreadsheet sprites, nulling them so
		// showExcel and the touch handler treat the app as closed.
		appBG.setVisible(false);
		
		if( excelFrame!=null ){
			
			excelFrame.removeFromParentAndCleanup( true);
			excelFrame = null;
		}
		
		if( excelBody!=null ){
			
			excelBody.removeFromParentAndCleanup( true);
			excelBody = null;
		}
		
		if( myExcelAns!=null ){
			
			myExcelAns.removeFromParentAndCleanup( true);
			myExcelAns = null;
		}

	}
	
//add word

	public void addWord(){
		
		
		// Builds the word app: the frame, a cipher example 40 above it, then five rows that pair a
		// cipher answer image with a colour word from ans88color. wordFrame must exist before
		// wordHint is placed, since the hint reads its position; existing sprites are reused.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		appBG.setVisible(true);
			
		if(wordFrame == null){
			
			wordFrame = CCSprite.sprite("obj_zoom_ipad_word_frames_z2-hd.png");
			wordFrame.setPosition( Util.pos(320,440));
			addChild(wordFrame,Global.LAYER_UI+2013);			
		}
			
		if(wordHint == null){	
			
			wordHint = CCSprite.sprite("obj_zoom_caesar_cipher_example-hd.png");
			wordHint.setPosition( wordFrame.getPosition().x, wordFrame.getPosition().y+40);
			addChild(wordHint,Global.LAYER_UI+2014);		
		}
		
		for(int i=0; i <5 ; i++){
			
			if(myCaesar[i] == null){
				
				myCaesar[i] = CCSprite.sprite("obj_zoom_caesar_cipher_answer_left-hd.png");
				myCaesar[i].setPosition(Util.pos(C_X,  C_Y-i*C_Y_SAPCE));	
				addChild(myCaesar[i],Global.LAYER_UI+2014);
			}
			
			if(myColorText[i] == null){
				
				myColorText[i] = CCSprite.sprite("obj_zoom_caesar_cipher_"+ans88color[i]+"-hd.png");
				myColorText[i].setPosition(Util.pos(C_X+80, C_Y-i*C_Y_SAPCE));
				addChild(myColorText[i],Global.LAYER_UI+2014);
			}					
		}			
	}
//remove word
	public void removeWord(){
		
		// Releases the word app sprites, all five cipher rows included, and hides appBG.
		appBG.setVisible(false);
		
		if( wordFrame != null )
		{
			wordFrame.removeFromParentAndCleanup( true);
			wordFrame = null;
		}
		if( wordHint != null )
		{
			wordHint.removeFromParentAndCleanup( true);
			wordHint = null;
		}
		for(int i=0; i <5 ; i++)
		{
			if( myCaesar[i] != null )
			{
				myCaesar[i].removeFromParentAndCleanup( true);
				myCaesar[i] = null;
			}
			if( myColorText[i] != null )
			{
				myColorText[i].removeFromParentAndCleanup( true);
				myColorText[i] = null;
			}
		
		}	
	}
	
	/**
	 * Opens the spreadsheet app scrolled to its left edge, or closes it; appBG follows visible.
	 * Opening recreates the body with ZoomPhoto(0, 0), discarding any earlier slide.
	 */
	public void showExcel(Boolean visible){
		
		if( myZoomIpad != null ){
			
			if(myZoomIpad.getVisible()){visible=visible;}
			
		}
		
		if(visible == true){
			
			// addExcel runs only when both body and frame are null, which is the closed state.
			if(excelFrame == null && excelBody == null){addExcel();}
			
			excelSlideValue=0;
			ZoomPhoto((float)excelSlideValue, 0);
			
		}
			
		else
			removeExcel();
		
		appBG.setVisible(visible);
	}
	
	/**
	 * Opens or closes the word app; appBG follows visible.
	 */
	public void showWord(Boolean visible){
		
		if( myZoomIpad != null ){
			
			if(myZoomIpad.getVisible()){visible=visible;}
			
		}
		
		if(visible == true)
			addWord();
		else
			removeWord();
		
		appBG.setVisible(visible);
	}
	
	/**
	 * Replaces excelBody with a 350x330 crop of origTexture starting at (x, y), placed where
	 * excelOrgBody sits; x = 120 shows texture columns 120 to 470. The old body is removed first
	 * so only one crop is ever attached.
	 */
	public void ZoomPhoto(float x, float y){
		
		CGRect rect = CGRect.make(x, y, 350, 330);
		
		removeChild(excelBody, true);
		excelBody = null;
		
		excelBody = CCSprite.sprite(origTexture, rect);	
		excelBody.setPosition( excelOrgBody.getPosition() );
		addChild(excelBody,Global.LAYER_UI+2012);
		excelBody.setVisible(true);
		
		
	}
	
	/**
	 * Reports an open zoom when the base class has one or the tablet overlay or colour panel is
	 * showing; touch handling uses it to keep scene taps from acting under an overlay.
	 */
	@Override
	public Boolean haveAnyZoom() {
		
		if( !super.haveAnyZoom() && !ipadZooming && !isZooming)
			return false;
		else
			return true;
			
	}
	
	/**
	 * Converts a sprite's node-local box into the screen box a touch is compared with. At level 0
	 * it is position minus anchor times size, so a 90x110 sprite at (274, 390) with anchor 0.5
	 * gives (229, 335, 90, 110). Levels 1 and 2 scale the box by 0.63 or 0.33 and add 0.185 or
	 * 0.34 of the screen size, following the tablet node's scale. Any other level returns null.
	 */
	public  CGRect getSpriteRect(CCSprite inSprite){
		
		CGRect sprRect = null;	
			
		if(ipadZoomingstatus == 2 ){
			
			sprRect = CGRect.make(
					(int) (inSprite.getPosition().x * 0.33 + SCREEN_WIDTH * 0.34 - inSprite.getContentSize().width * inSprite.getAnchorPoint().x * 0.33),
				    (int) (inSprite.getPosition().y * 0.33 + SCREEN_HEIGHT * 0.34- inSprite.getContentSize().height * inSprite.getAnchorPoint().y * 0.33),
				    (int) (inSprite.getContentSize().width * 0.33), 
				    (int) (inSprite.getContentSize().height * 0.33)
			        );		
		}	
		if(ipadZoomingstatus == 1 ){
			
			sprRect = CGRect.make(
					(int) (inSprite.getPosition().x * 0.63 + SCREEN_WIDTH * 0.185 - inSprite.getContentSize().width * inSprite.getAnchorPoint().x * 0.63),
				    (int) (inSprite.getPosition().y * 0.63 + SCREEN_HEIGHT * 0.185- inSprite.getContentSize().height * inSprite.getAnchorPoint().y * 0.63),
				    (int) (inSprite.getContentSize().width * 0.63), 
				    (int) (inSprite.getContentSize().height * 0.63)
			        );
		}
		if(ipadZoomingstatus == 0){	
			sprRect = CGRect.make(
					(int) (inSprite.getPosition().x  - inSprite.getContentSize().width * inSprite.getAnchorPoint().x),
				    (int) (inSprite.getPosition().y  - inSprite.getContentSize().height * inSprite.getAnchorPoint().y),
				    (int) (inSprite.getContentSize().width ), 
				    (int) (inSprite.getContentSize().height )
			        );
		}	
		
		return sprRect;
		
	}
	
	/**
	 * Shows or hides the colour panel; isZooming makes haveAnyZoom report it open so scene taps
	 * are blocked.
	 */
	public void showColorPanel(boolean visible) {
		
		isZooming=visible;
		setViewButton(visible);
		myZoomBg.setVisible(visible);
		if (visible)
		{
			addColorPanel();
		}
		else
		{
			removeColorPanel();			
		}
			
	}
		
	/**
	 * Builds the panel frame, case, four colour buttons and progress bar. Buttons are spaced
	 * LIGHT_SPACE_X apart around x = 320, so STARTX = 320 - 140*1.5 = 110 and the buttons sit at x
	 * = 110, 250, 390 and 530.
	 */
	public void addColorPanel(){
		
		myZoomColorPanel =   CCSprite.sprite("obj_zoom_colorbtn_panel_frame-hd.png");
		myZoomColorPanel.setPosition( Util.pos(SCREEN_WIDTH/2, SCREEN_HEIGHT/2+80) );
		addChild(myZoomColorPanel,Global.LAYER_UI+216);
		
			
		myZoom30PanelBase =   CCSprite.sprite("obj_zoom_figure_slide_case2-hd.png");
		myZoom30PanelBase.setPosition( Util.pos(SCREEN_WIDTH/2, 50+SCREEN_HEIGHT/2) );
		addChild(myZoom30PanelBase,Global.LAYER_UI+215);
		
				
		float STARTX=320 - LIGHT_SPACE_X*1.5f;
		for(int i=0; i < NUM_BTN; i++){
			
			
			String fileName1="obj_colorbtn_"+str_btn[i]+"_off-hd.png";
			String fileName2="obj_colorbtn_"+str_btn[i]+"_on-hd.png";
			myPanelBtn[i] = CCMenuItemImage.item(fileName1, fileName2, this, "btnClick");
			
			// This index, stored as user data, is what btnClick compares with the expected
			// sequence step.
			myPanelBtn[i].setUserData(i);
			myPanelBtn[i].setPosition( Util.pos(STARTX+LIGHT_SPACE_X*i, 560 ) );
			
		}
		
		menu = CCMenu.menu(myPanelBtn[0], myPanelBtn[1], myPanelBtn[2], myPanelBtn[3]);
		menu.setPosition(0, 0);
		addChild(menu,Global.LAYER_UI+217);
		
		myPwdBar = CCProgressTimer.progress("obj_zoom_green_bar-hd.png");
		myPwdBar.setType(2);
		myPwdBar.setPosition( Util.pos( Util.getPos(myZoom30PanelBase).x, Util.getPos(myZoom30PanelBase).y-110) );
		myPwdBar.setPercentage( 0);
		addChild( myPwdBar, Global.LAYER_UI+218);	 	
		// A finished puzzle reopens with a full bar.
		if( endPanel )
			myPwdBar.setPercentage( 100 );
		 	
	}	
	
	/**
	 * Releases the panel sprites and buttons and nulls them; btnClick updates the bar only while
	 * it exists.
	 */
	public void removeColorPanel() {
		
		if (myZoomColorPanel!=null){
			myZoomColorPanel.removeFromParentAndCleanup(true);
			myZoomColorPanel=null;
		}
		
		if (myPwdBar!=null){
			myPwdBar.removeFromParentAndCleanup(true);
			myPwdBar=null;
		}
		
		if (myZoom30PanelBase!=null){
			myZoom30PanelBase.removeFromParentAndCleanup(true);
			myZoom30PanelBase=null;
		}
		
		for(int i=0; i < NUM_BTN; i++){
			if (myPanelBtn[i]!=null){
				myPanelBtn[i].removeFromParentAndCleanup(true);
				myPanelBtn[i]=null;
			}
		}
		
	}
	
	/**
	 * Checks a press against a fixed 14-step sequence of button indices: three of 0, five of 3,
	 * four of 2 and two of 1. A match advances currentCount and a mismatch resets it to 0, so the
	 * sequence must be entered in one unbroken run; the 14th match sets endPanel and wins. The bar
	 * shows currentCount/14, so seven correct presses give 50%.
	 */
	public void btnClick(Object Sender){
		
		if( !endPanel ){			
			
			int seq[] = new int[14];																	
			seq[0] = seq[1] = seq[2] = 0;
			seq[3] = seq[4] = seq[5] = seq[6] = seq[7] =  3;	
			seq[8] = seq[9] = seq[10] = seq[11] = 2;
			seq[12] = seq[13] = 1;
				
			// The user data set in addColorPanel is read back through its string form to get the
			// button index.
			if( Integer.parseInt(((CCNode)Sender).getUserData().toString()) ==  seq[currentCount] ){
				
				currentCount++;
				if( currentCount >= 14 ){
					endPanel = true;
					winGame();			
					
				}					
			
			}
			else 	
				currentCount=0;
			if( myPwdBar != null){
				
				myPwdBar.setPercentage( ( (float)currentCount / 14) * 100.0f);
			}
		}
	}
	
	/**
	 * Converts the touch to GL coordinates and dispatches it. With no item held it opens the
	 * colour panel in scene 2 or moves the tablet into the first empty item box in scene 1. With
	 * an item held and the tablet overlay open it checks, in order, icon taps, level-overlay close
	 * zones, the spreadsheet drag or close, the word close and the toilet view buttons. A handled
	 * tap returns early without calling the base handler.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		CGPoint convertedLocation = new CGPoint();
		convertedLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		if (!GameOver && !gameFinish) {
			// An itemSelected of -1 means no inventory item is held.
			if ( itemSelected==-1 ) {
				if ( myToiletNode[SCENE_2].getVisible() && !haveAnyZoom()) {
					if ( Util.onTouchSprite(myColorPanel, convertedLocation)) {
						showColorPanel(true);
						return true;
					}
				}
				// The tablet is hidden rather than removed, so this test fails after pickup and
				// the tablet cannot be taken twice.
				if(  !haveAnyZoom() && myToiletNode[SCENE_1].getVisible() && myIpad.getVisible() && Util.onTouchSprite(myIpad, convertedLocation) ) {
					myIpad.setVisible(false);
					int pos = getTheFirstEmptyItemBoxIndex();
					setitemWithID("itm_ipad-hd.png", 0, pos, true);					
					return true;				
				}
			}
			else {
				
				if(myIpadNode.getVisible()){

					for(int i = 0; i < NUM_ICON; i++)//click here icon
					{
						// Icons take taps only when no toilet view, app or level overlay is open,
						// so taps meant for an overlay do not reach the icons beneath it.
						if(myIcon[i].getVisible() &&  !toiletZooming && !appBG.getVisible() 
								  && !word1.getVisible() && !word2.getVisible()&& !excel1.getVisible()&& !excel2.getVisible())//click here icon
						{
							// getSpriteRect is used because the icons sit inside the scaled tablet
							// node.
							if(Util.onTouchRect(getSpriteRect(myIcon[i]),convertedLocation) && myIcon[i].getVisible())//click here icon
							{
								if(!GameClear)
								{
									
									
									Global.playEff(Global.EFF_BUTTON);
									
									//toilet(13)
									if(i == TOILET )
									{
										
										addtoilet();
										return true;
						
									}
									
									// The word and spreadsheet icons open the full app at level 0
									// but only a static overlay at levels 1 and 2, each closed by
									// its own zone below.
									if(i == WORD )
									{
										if(ipadZoomingstatus == 0)
										showWord(true);
										if(ipadZoomingstatus == 1)
										word1.setVisible(true);
										if(ipadZoomingstatus == 2)
										word2.setVisible(true);
										return true;
									}
									
									if(i == EXCEL )
									{
										if(ipadZoomingstatus == 0)
										showExcel(true);
										if(ipadZoomingstatus == 1)
										excel1.setVisible(true);
										if(ipadZoomingstatus == 2)
										excel2.setVisible(true);
										return true;
									}
									
									 else{
											
												// Only indices 0 to 12 get here, since TOILET, WORD
												// and EXCEL returned above.
												showAlert(i);

										}
									
										
									return true;

								}
							}

						}
					}
					
					//close word
					if( word1.getVisible() )
					{
						// These close checks do not return, so the same touch goes on to the
						// checks below.
						if( Util.onTouchRect(WordArea2, convertedLocation) )
						{
							word1.setVisible(false);
						}	
					}
					
					if( word2.getVisible() )
					{
						if( Util.onTouchRect(WordArea3, convertedLocation) )
						{
							word2.setVisible(false);
						}	
					}
					
					if( excel1.getVisible() )
					{
						if( Util.onTouchRect(ExcelArea3, convertedLocation) )
						{
							excel1.setVisible(false);
						}	
					}
					
					if( excel2.getVisible() )
					{
						if( Util.onTouchRect(ExcelArea4, convertedLocation) )
						{
							excel2.setVisible(false);
						}	
					}
					
					//photo zoom if click excel
					if( excelFrame!=null && excelFrame.getVisible() )
					{
               			// A press on the spreadsheet body starts a drag that ccTouchesMoved turns
               			// into horizontal scrolling; a tap in ExcelArea1 or ExcelArea2 off the
               			// body closes the app.
               			if( Util.onTouchSprite(excelBody, convertedLocation) )
               			{

               				isExcelClick = true;
               				return true;
						}
					
						else if( Util.onTouchRect(ExcelArea1, convertedLocation) || Util.onTouchRect(ExcelArea2, convertedLocation) )
						{
							Global.playEff(Global.EFF_BUTTON);
							showExcel(false);
								
							return true;
						}
					}

					if( wordFrame!=null && wordFrame.getVisible() &&  Util.onTouchRect(WordArea, convertedLocation) )
					{
						showWord(false);
						Global.playEff(Global.EFF_BUTTON);
						return true;
					}

					// Home and back both close the whole tablet overlay and clear the item
					// selection; the mini tablet moves the node one level deeper and closes the
					// toilet view so the icons show again at the smaller size.
					if(toiletZooming ){
						
						//close
						if(ipadZoomingstatus ==0 ){	
								if(Util.onTouchRect(getSpriteRect(homeBtn),convertedLocation) )
								{
									removetoilet();
									setMyZoomIpad(false);
									itemBoxOnBG[0].setVisible(false);
									zoom1bg.setVisible(false);
									zoom2bg.setVisible(false);
									unSelectAllItem();

									return true;
								}
								else if(Util.onTouchRect(getSpriteRect(backBtn),convertedLocation)){
									
										removetoilet();
										setMyZoomIpad(false);
									itemBoxOnBG[0].setVisible(false);
									zoom1bg.setVisible(false);
									zoom2bg.setVisible(false);
									unSelectAllItem();
									return true;
									
								}
								else if(Util.onTouchRect(getSpriteRect(myZoomItmIpad),convertedLocation) ){
								
								// Level 1: scale 0.63 with the node offset by 0.185 and 0.19 of
								// the screen size, recorded for getSpriteRect.
								myIpadNode.setScale(0.63f);
								myIpadNode.setPosition( Util.pos((float)(SCREEN_WIDTH*0.185), (float)(SCREEN_HEIGHT*0.19)));
								ipadZoomingstatus=1;
								removetoilet(); 
								zoom1bg.setVisible(true);
								return true;
							}
						}
						if(ipadZoomingstatus ==1 ){		
							if(Util.onTouchRect(getSpriteRect(homeBtn),convertedLocation)){
								removetoilet();
								
								setMyZoomIpad(false);
								itemBoxOnBG[0].setVisible(false);
								zoom1bg.setVisible(false);
								zoom2bg.setVisible(false);
								unSelectAllItem();
								return true;
							}
							
							else if(Util.onTouchSprite(backBtn,convertedLocation) ){
								removetoilet();
								
								setMyZoomIpad(false);
								itemBoxOnBG[0].setVisible(false);
								zoom1bg.setVisible(false);
								zoom2bg.setVisible(false);
								unSelectAllItem();
								return true;
							
						}else if(Util.onTouchRect(getSpriteRect(myZoomItmIpad),convertedLocation)){
							
							// Level 2: scale 0.33 with offsets of 0.335 and 0.345 of the screen
							// size.
							myIpadNode.setScale(0.33f);
							myIpadNode.setPosition( Util.pos( (float)(SCREEN_WIDTH*0.335) ,(float)(SCREEN_HEIGHT*0.345) ));
							ipadZoomingstatus=2;
							zoom2bg.setVisible(true);
							removetoilet(); 
							return true;
						
						}
					}
					// addtoilet hides the mini tablet at this level, so only home and back act.
					if(ipadZoomingstatus ==2 ){		
						if(Util.onTouchRect(getSpriteRect(homeBtn),convertedLocation)){
							removetoilet();
							
							setMyZoomIpad(false);
							itemBoxOnBG[0].setVisible(false);
							zoom1bg.setVisible(false);
							zoom2bg.setVisible(false);
							unSelectAllItem();
							return true;
						}
						else if(Util.onTouchRect(getSpriteRect(backBtn),convertedLocation) ){
							removetoilet();
							
							setMyZoomIpad(false);
							itemBoxOnBG[0].setVisible(false);
							zoom1bg.setVisible(false);
							zoom2bg.setVisible(false);
							unSelectAllItem();
							return true;
							}
						else if(Util.onTouchRect(getSpriteRect(myZoomItmIpad),convertedLocation)){
						
						}
					}

				}
				}

			}
		}
		
		// Reached only when no branch above handled the tap.
		super.ccTouchesBegan(event);		
		return true;
		
	}	
	
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		return super.touchDoorEvent(touchLocation);
	}
	@Override
	public void onToiletClicked(Object Sender) {
		super.onToiletClicked(Sender);
	}
	@Override
	public void onToiletLeverClicked(Object Sender) {
		super.onToiletLeverClicked(Sender);
	}
	@Override
	public void onTowelClicked(Object Sender) {
		super.onTowelClicked(Sender);
	}
	/**
	 * After the base class handles its own zoom, closes every overlay this room adds: tablet,
	 * toilet view, zoom frames, colour panel and level overlays, clearing the item selection when
	 * itemBoxOnBG[0] is showing.
	 */
	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		setMyZoomIpad(false);
		if(itemBoxOnBG[0].getVisible()){
			unSelectAllItem();
	    }
		removetoilet();
		zoom1bg.setVisible(false);
		zoom2bg.setVisible(false);
		showColorPanel(false);
		word1.setVisible(false);
		word2.setVisible(false);
		excel1.setVisible(false);
		excel2.setVisible(false);
		
	}
	
	@Override

    public boolean ccTouchesMoved(MotionEvent event) {
		
        // Scrolls the spreadsheet window while isExcelClick is set, with the crop moving against
        // the finger: dragging right by 60 from excelSlideValue 40 gives -20, clamped to 0, and
        // dragging left raises it up to the texture width minus the 350-pixel crop. ZoomPhoto then
        // rebuilds the body at the new offset.
        CGPoint convertedLocation = new CGPoint();
        convertedLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
        
       // On the first move of a drag lastLocation becomes the current point, so the first delta is
       // zero.
       if(onMoveFlag != null && !onMoveFlag.booleanValue())
        {
            onMoveFlag = true;
            lastLocation = convertedLocation;
            
        }

        float slideValue = (convertedLocation.x - lastLocation.x);
        if(isExcelClick)
        {
        	if (slideValue > 0){
        		
        		excelSlideValue -= slideValue; 
        		if (excelSlideValue < 0)
        			excelSlideValue = 0;
        	}
        	else
        	{
        		if (slideValue < 0 ){
        			excelSlideValue = (int)(excelSlideValue-slideValue);
        			if(excelSlideValue > excelOrgBody.getContentSize().width - 350 )
        				excelSlideValue = (int)(excelOrgBody.getContentSize().width - 350 );
        		}       			
        	}
        	ZoomPhoto((float)excelSlideValue, 0);
        }

        // Updating on every move keeps each delta relative to the previous event rather than to
        // the drag start.
        lastLocation = convertedLocation;
        
        return super.ccTouchesMoved(event);
    }
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		// Once the game is finished the touch is swallowed and the base handler is skipped.
		// Otherwise it ends any drag and syncs the overlay with the item box: itemBoxOnBG[0]
		// showing with the overlay closed and no zoom opens it, and the overlay open with
		// itemBoxOnBG[0] hidden closes it along with every nested view.
		boolean result = true;
		if(!gameFinish){
            onMoveFlag = false;
			if(!GameOver)
			{
				
				if(isExcelClick) {
					
					isExcelClick =false;
				}
				
				if (itemBoxOnBG[0].getVisible() && !myIpadNode.getVisible() && !haveAnyZoom())
				{		
					setMyZoomIpad(true);
					
				}
				else if( !itemBoxOnBG[0].getVisible() && myIpadNode.getVisible() )
				{
					setMyZoomIpad(false);
					removetoilet();
					zoom1bg.setVisible(false);
					zoom2bg.setVisible(false);
					showColorPanel(false);
					word1.setVisible(false);
					word2.setVisible(false);
					excel1.setVisible(false);
					excel2.setVisible(false);
					
				}	
			}
			result = super.ccTouchesEnded(event);
		}
		
		return result;
	}
	
	/**
	 * Marks the room cleared and finished, which stops the room-specific handling in
	 * ccTouchesBegan and ccTouchesEnded, and opens the door through unLockDoor.
	 */
	public void winGame() {
		GameClear = true;
		gameFinish=true;
		unLockDoor();
	};
	@Override
	public void tick(float dt) {
		super.tick(dt);
		
		
	};
}
