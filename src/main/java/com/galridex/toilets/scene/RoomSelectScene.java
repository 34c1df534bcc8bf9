/*
 * Builds the room select screen as a cocos2d layer and switches from it into a chosen room. On
 * entry it creates one background and five menu pages, all hidden. gotoRoomSelectMenu then reads
 * the saved level and works out how many pages the level count needs. It links those pages into a
 * prev/next ring, gives each page its first room number and shows the page holding the next room
 * to play. gotoGame hides the whole menu and passes the room number to createGame, which builds
 * the matching room layer. onExit drops every child and field so the next onEnter builds the menus
 * again.
 */
package com.galridex.toilets.scene;

import android.util.Log;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;
import com.galridex.toilets.game.Room101GameLayer;
import com.galridex.toilets.game.Room10GameLayer;
import com.galridex.toilets.game.Room11GameLayer;
import com.galridex.toilets.game.Room12GameLayer;
import com.galridex.toilets.game.Room13GameLayer;
import com.galridex.toilets.game.Room14GameLayer;
import com.galridex.toilets.game.Room15GameLayer;
import com.galridex.toilets.game.Room16GameLayer;
import com.galridex.toilets.game.Room17GameLayer;
import com.galridex.toilets.game.Room18GameLayer;
import com.galridex.toilets.game.Room19GameLayer;
import com.galridex.toilets.game.Room1GameLayer;
import com.galridex.toilets.game.Room20GameLayer;
import com.galridex.toilets.game.Room21GameLayer;
import com.galridex.toilets.game.Room22GameLayer;
import com.galridex.toilets.game.Room23GameLayer;
import com.galridex.toilets.game.Room24GameLayer;
import com.galridex.toilets.game.Room25GameLayer;
import com.galridex.toilets.game.Room26GameLayer;
import com.galridex.toilets.game.Room27GameLayer;
import com.galridex.toilets.game.Room28GameLayer;
import com.galridex.toilets.game.Room29GameLayer;
import com.galridex.toilets.game.Room2GameLayer;
import com.galridex.toilets.game.Room30GameLayer;
import com.galridex.toilets.game.Room31GameLayer;
import com.galridex.toilets.game.Room32GameLayer;
import com.galridex.toilets.game.Room33GameLayer;
import com.galridex.toilets.game.Room34GameLayer;
import com.galridex.toilets.game.Room35GameLayer;
import com.galridex.toilets.game.Room36GameLayer;
import com.galridex.toilets.game.Room37GameLayer;
import com.galridex.toilets.game.Room38GameLayer;
import com.galridex.toilets.game.Room39GameLayer;
import com.galridex.toilets.game.Room3GameLayer;
import com.galridex.toilets.game.Room40GameLayer;
import com.galridex.toilets.game.Room4GameLayer;
import com.galridex.toilets.game.Room5GameLayer;
import com.galridex.toilets.game.Room6GameLayer;
import com.galridex.toilets.game.Room7GameLayer;
import com.galridex.toilets.game.Room8GameLayer;
import com.galridex.toilets.game.Room9GameLayer;
import com.galridex.toilets.game.RoomGameLayer;
import com.galridex.ui.UIRoomSelectBackground;
import com.galridex.ui.UIRoomSelectMenu;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;

public class RoomSelectScene  extends CCLayer {

	/**
	 * Points at the most recently constructed layer; the constructor sets it and onExit never
	 * clears it, so getInstance keeps returning an exited layer until another one is built.
	 */
	public static RoomSelectScene _instance = null;
	public static RoomSelectScene getInstance() {return _instance;}

	/**
	 * Room currently in play, null until createGame runs; while it is non-null, the next
	 * createGame clears this layer's children first.
	 */
	public RoomGameLayer myRoomGameLayer;
		
	public UIRoomSelectBackground myUIRoomSelectBackground;
	/**
	 * One menu per page slot, so gotoRoomSelectMenu handles at most five pages;
	 * myUIRoomSelectMenu1 also serves as the built flag checked in onEnter.
	 */
	public UIRoomSelectMenu myUIRoomSelectMenu1;
	public UIRoomSelectMenu myUIRoomSelectMenu2;
	public UIRoomSelectMenu myUIRoomSelectMenu3;
	public UIRoomSelectMenu myUIRoomSelectMenu4;
	public UIRoomSelectMenu myUIRoomSelectMenu5;

	/**
	 * Wraps a fresh layer in a new CCScene; constructing the layer also repoints _instance at it.
	 */
	public static CCScene scene() {
		CCScene s = CCScene.node();
		RoomSelectScene lyr = new RoomSelectScene();
		s.addChild(lyr );
		return s;
	}
	
	public RoomSelectScene() {
		Util.setScaleNode(this);
		Util.setBottomAlignNode(this);
		_instance = this;
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		
		// The null check keeps a repeated onEnter without an onExit from attaching a second set of
		// widgets; onExit nulls this field so the next entry rebuilds everything.
		if (myUIRoomSelectMenu1 == null) {
			myUIRoomSelectBackground = new UIRoomSelectBackground();
			addChild(myUIRoomSelectBackground, Global.LAYER_UI);
			// Every widget is hidden as soon as it is added, so nothing shows until
			// gotoRoomSelectMenu picks the background and one page.
			myUIRoomSelectBackground.hide();

			myUIRoomSelectMenu1 = new UIRoomSelectMenu();
			addChild(myUIRoomSelectMenu1, Global.LAYER_UI);
			myUIRoomSelectMenu1.hide();
			
			myUIRoomSelectMenu2 = new UIRoomSelectMenu();
			addChild(myUIRoomSelectMenu2, Global.LAYER_UI);
			myUIRoomSelectMenu2.hide();		
			
			myUIRoomSelectMenu3 = new UIRoomSelectMenu();
			addChild(myUIRoomSelectMenu3, Global.LAYER_UI);
			myUIRoomSelectMenu3.hide();

			myUIRoomSelectMenu4 = new UIRoomSelectMenu();
			addChild(myUIRoomSelectMenu4, Global.LAYER_UI);
			myUIRoomSelectMenu4.hide();	
			
			myUIRoomSelectMenu5 = new UIRoomSelectMenu();
			addChild(myUIRoomSelectMenu5, Global.LAYER_UI);
			myUIRoomSelectMenu5.hide();		
			
			// Must run after all five menus exist, because gotoRoomSelectMenu and
			// gotoRoomSelectPage call each of them without null checks.
			gotoRoomSelectMenu();
			// cocos2d looks the method up by this string, so tick must keep that name and its
			// single float parameter to match the unschedule in onExit.
			schedule("tick");
		}
	}

	public void createGame(int RoomSelectLvl) {
		// removeAllChildren removes the menus and background as well as the old room, though their
		// fields still hold them; on the first call the hidden menus stay attached.
		if (myRoomGameLayer != null) {
			removeAllChildren(true);
		}
		
		myRoomGameLayer =	null;
		// Room numbers 1 to 40 map to the layer of the same number, and 41 maps to
		// Room101GameLayer; the chosen layer is then added, initialised, built and shown in that
		// order.
		switch(RoomSelectLvl) {
		case 1:	myRoomGameLayer = new Room1GameLayer();	break;
		case 2:	myRoomGameLayer = new Room2GameLayer();	break;
		case 3:	myRoomGameLayer = new Room3GameLayer();	break;
		case 4:	myRoomGameLayer = new Room4GameLayer();	break;
		case 5:	myRoomGameLayer = new Room5GameLayer();	break;
		case 6:	myRoomGameLayer = new Room6GameLayer();	break;
		case 7:	myRoomGameLayer = new Room7GameLayer();	break;
		case 8:	myRoomGameLayer = new Room8GameLayer();	break;
		case 9:	myRoomGameLayer = new Room9GameLayer();	break;
		case 10:	myRoomGameLayer = new Room10GameLayer();	break;
		case 11:	myRoomGameLayer = new Room11GameLayer();	break;
		case 12:	myRoomGameLayer = new Room12GameLayer();	break;
		case 13:	myRoomGameLayer = new Room13GameLayer();	break;
		case 14:	myRoomGameLayer = new Room14GameLayer();	break;
		case 15:	myRoomGameLayer = new Room15GameLayer();	break;
		case 16:	myRoomGameLayer = new Room16GameLayer();	break;
		case 17:	myRoomGameLayer = new Room17GameLayer();	break;
		case 18:	myRoomGameLayer = new Room18GameLayer();	break;
		case 19:	myRoomGameLayer = new Room19GameLayer();	break;
		case 20:	myRoomGameLayer = new Room20GameLayer();	break;

		case 21:	myRoomGameLayer = new Room21GameLayer();	break;
		case 22:	myRoomGameLayer = new Room22GameLayer();	break;
		case 23:	myRoomGameLayer = new Room23GameLayer();	break;
		case 24:	myRoomGameLayer = new Room24GameLayer();	break;
		case 25:	myRoomGameLayer = new Room25GameLayer();	break;
		case 26:	myRoomGameLayer = new Room26GameLayer();	break;
		case 27:	myRoomGameLayer = new Room27GameLayer();	break;
		case 28:	myRoomGameLayer = new Room28GameLayer();	break;
		case 29:	myRoomGameLayer = new Room29GameLayer();	break;
		case 30:	myRoomGameLayer = new Room30GameLayer();	break;
		
		case 31:	myRoomGameLayer = new Room31GameLayer();	break;
		case 32:	myRoomGameLayer = new Room32GameLayer();	break;
		case 33:	myRoomGameLayer = new Room33GameLayer();	break;
		case 34:	myRoomGameLayer = new Room34GameLayer();	break;
		case 35:	myRoomGameLayer = new Room35GameLayer();	break;
		case 36:	myRoomGameLayer = new Room36GameLayer();	break;
		case 37:	myRoomGameLayer = new Room37GameLayer();	break;
		case 38:	myRoomGameLayer = new Room38GameLayer();	break;
		case 39:	myRoomGameLayer = new Room39GameLayer();	break;
		case 40:	myRoomGameLayer = new Room40GameLayer();	break;
		

		case 41:	myRoomGameLayer = new Room101GameLayer();	break;		
		}

		addChild(myRoomGameLayer);
		myRoomGameLayer.init();
		myRoomGameLayer.createGame();
		myRoomGameLayer.show();
	}

	/**
	 * Runs every frame once onEnter schedules it and does nothing.
	 */
	public void tick(float dt) {

	}
	
	public void gotoRoomSelectMenu() {
		// The stored level defaults to 0 when no level has been saved, so adding 1 gives room 1 on
		// a first run; otherwise it gives the room after the saved one, capped at the last room.
		int currRoomSelectNo = Toilets.getInstance().mDataManager.getData("KEY_LEVEL", 0);

		currRoomSelectNo += 1;
		if (currRoomSelectNo > Global.LEVEL_COUNT) currRoomSelectNo = Global.LEVEL_COUNT;
		
		// Float division before ceil rounds a partial page up, for example 41 levels at 10 per
		// page gives ceil(4.1) = 5 pages.
		int pageCount = (int) Math.ceil((float)Global.LEVEL_COUNT / (float)Global.MENUPAGE_LEVEL_PER_PAGE);
		int currPage = 0;
		
		myUIRoomSelectBackground.show();
		// Resetting all five starts to 0 first leaves any page beyond pageCount with a start of 0.
		myUIRoomSelectMenu1.setStartRoomSelectNo(0);
		myUIRoomSelectMenu2.setStartRoomSelectNo(0);
		myUIRoomSelectMenu3.setStartRoomSelectNo(0);
		myUIRoomSelectMenu4.setStartRoomSelectNo(0);
		myUIRoomSelectMenu5.setStartRoomSelectNo(0);
		
		// A single page gets no neighbours; a pageCount above five matches no branch, leaves
		// currPage at 0, and no menu is then made current or shown.
		if (pageCount == 1) {
			myUIRoomSelectMenu1.prevMenu = null;
			myUIRoomSelectMenu1.nextMenu = null;
			myUIRoomSelectMenu1.setStartRoomSelectNo(1);
			currPage = 1;
		}
		else if (pageCount == 2) {
			// With two pages, prev and next of each both point at the other page.
			myUIRoomSelectMenu1.prevMenu = myUIRoomSelectMenu2;
			myUIRoomSelectMenu1.nextMenu = myUIRoomSelectMenu2;
			myUIRoomSelectMenu2.prevMenu = myUIRoomSelectMenu1;
			myUIRoomSelectMenu2.nextMenu = myUIRoomSelectMenu1;
			// The current page is the first one whose upper bound, per page times page number,
			// reaches the next room; with 10 per page, room 23 lands on page 3.
			if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*1) {
				currPage = 1;
			}
			else {
				currPage = 2;
			}
			myUIRoomSelectMenu1.setStartRoomSelectNo(1);
			myUIRoomSelectMenu2.setStartRoomSelectNo(1 + Global.MENUPAGE_LEVEL_PER_PAGE*1);
		}
		else if (pageCount == 3) {
			// The pages form a ring: page 1's prev is the last page and the last page's next wraps
			// back to page 1.
			myUIRoomSelectMenu1.prevMenu = myUIRoomSelectMenu3;
			myUIRoomSelectMenu1.nextMenu = myUIRoomSelectMenu2;
			myUIRoomSelectMenu2.prevMenu = myUIRoomSelectMenu1;
			myUIRoomSelectMenu2.nextMenu = myUIRoomSelectMenu3;
			myUIRoomSelectMenu3.prevMenu = myUIRoomSelectMenu2;
			myUIRoomSelectMenu3.nextMenu = myUIRoomSelectMenu1;
			if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*1) {
				currPage = 1;
			}
			else if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*2) {
				currPage = 2;
			}
			else {
				currPage = 3;
			}
			// Pages start at 1, 11, 21 for 10 per page while the room fits in the first pageCount
			// pages; the else branch instead slides the window so the room lands on the last page.
			if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*3) {
				myUIRoomSelectMenu1.setStartRoomSelectNo(1);
				myUIRoomSelectMenu2.setStartRoomSelectNo(1 + Global.MENUPAGE_LEVEL_PER_PAGE*1);
				myUIRoomSelectMenu3.setStartRoomSelectNo(1 + Global.MENUPAGE_LEVEL_PER_PAGE*2);
			}
			else {
				// Integer division finds the room's zero-based page, minus two so it becomes the
				// third page; for room 45 at 10 per page: (44/10 - 2)*10 + 1 = 21, giving pages
				// 21, 31, 41.
				int page1StartRoomSelectNo = ((currRoomSelectNo-1)/Global.MENUPAGE_LEVEL_PER_PAGE - 2)*Global.MENUPAGE_LEVEL_PER_PAGE + 1;
				myUIRoomSelectMenu1.setStartRoomSelectNo(page1StartRoomSelectNo);
				myUIRoomSelectMenu2.setStartRoomSelectNo(page1StartRoomSelectNo + Global.MENUPAGE_LEVEL_PER_PAGE*1);
				myUIRoomSelectMenu3.setStartRoomSelectNo(page1StartRoomSelectNo + Global.MENUPAGE_LEVEL_PER_PAGE*2);
			}
		}
		else if (pageCount == 4) {
			myUIRoomSelectMenu1.prevMenu = myUIRoomSelectMenu4;
			myUIRoomSelectMenu1.nextMenu = myUIRoomSelectMenu2;
			myUIRoomSelectMenu2.prevMenu = myUIRoomSelectMenu1;
			myUIRoomSelectMenu2.nextMenu = myUIRoomSelectMenu3;
			myUIRoomSelectMenu3.prevMenu = myUIRoomSelectMenu2;
			myUIRoomSelectMenu3.nextMenu = myUIRoomSelectMenu4;
			myUIRoomSelectMenu4.prevMenu = myUIRoomSelectMenu3;
			myUIRoomSelectMenu4.nextMenu = myUIRoomSelectMenu1;
			if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*1) {
				currPage = 1;
			}
			else if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*2) {
				currPage = 2;
			}
			else if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*3) {
				currPage = 3;
			}
			else {
				currPage = 4;
			}
			if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*4) {
				myUIRoomSelectMenu1.setStartRoomSelectNo(1);
				myUIRoomSelectMenu2.setStartRoomSelectNo(1 + Global.MENUPAGE_LEVEL_PER_PAGE*1);
				myUIRoomSelectMenu3.setStartRoomSelectNo(1 + Global.MENUPAGE_LEVEL_PER_PAGE*2);
				myUIRoomSelectMenu4.setStartRoomSelectNo(1 + Global.MENUPAGE_LEVEL_PER_PAGE*3);
			}
			else {
				int page1StartRoomSelectNo = ((currRoomSelectNo-1)/Global.MENUPAGE_LEVEL_PER_PAGE - 2)*Global.MENUPAGE_LEVEL_PER_PAGE + 1;
				myUIRoomSelectMenu1.setStartRoomSelectNo(page1StartRoomSelectNo);
				myUIRoomSelectMenu2.setStartRoomSelectNo(page1StartRoomSelectNo + Global.MENUPAGE_LEVEL_PER_PAGE*1);
				myUIRoomSelectMenu3.setStartRoomSelectNo(page1StartRoomSelectNo + Global.MENUPAGE_LEVEL_PER_PAGE*2);
				myUIRoomSelectMenu4.setStartRoomSelectNo(page1StartRoomSelectNo + Global.MENUPAGE_LEVEL_PER_PAGE*3);
			}
		}
		else if (pageCount == 5) {
			myUIRoomSelectMenu1.prevMenu = myUIRoomSelectMenu5;
			myUIRoomSelectMenu1.nextMenu = myUIRoomSelectMenu2;
			myUIRoomSelectMenu2.prevMenu = myUIRoomSelectMenu1;
			myUIRoomSelectMenu2.nextMenu = myUIRoomSelectMenu3;
			myUIRoomSelectMenu3.prevMenu = myUIRoomSelectMenu2;
			myUIRoomSelectMenu3.nextMenu = myUIRoomSelectMenu4;
			myUIRoomSelectMenu4.prevMenu = myUIRoomSelectMenu3;
			myUIRoomSelectMenu4.nextMenu = myUIRoomSelectMenu5;
			myUIRoomSelectMenu5.prevMenu = myUIRoomSelectMenu4;
			myUIRoomSelectMenu5.nextMenu = myUIRoomSelectMenu1;
			if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*1) {
				currPage = 1;
			}
			else if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*2) {
				currPage = 2;
			}
			else if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*3) {
				currPage = 3;
			}
			else if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*4) {
				currPage = 4;
			}
			else {
				currPage = 5;
			}
			if (currRoomSelectNo <= Global.MENUPAGE_LEVEL_PER_PAGE*5) {
				myUIRoomSelectMenu1.setStartRoomSelectNo(1);
				myUIRoomSelectMenu2.setStartRoomSelectNo(1 + Global.MENUPAGE_LEVEL_PER_PAGE*1);
				myUIRoomSelectMenu3.setStartRoomSelectNo(1 + Global.MENUPAGE_LEVEL_PER_PAGE*2);
				myUIRoomSelectMenu4.setStartRoomSelectNo(1 + Global.MENUPAGE_LEVEL_PER_PAGE*3);
				myUIRoomSelectMenu5.setStartRoomSelectNo(1 + Global.MENUPAGE_LEVEL_PER_PAGE*4);
			}
			else {
				int page1StartRoomSelectNo = ((currRoomSelectNo-1)/Global.MENUPAGE_LEVEL_PER_PAGE - 2)*Global.MENUPAGE_LEVEL_PER_PAGE + 1;
				myUIRoomSelectMenu1.setStartRoomSelectNo(page1StartRoomSelectNo);
				myUIRoomSelectMenu2.setStartRoomSelectNo(page1StartRoomSelectNo + Global.MENUPAGE_LEVEL_PER_PAGE*1);
				myUIRoomSelectMenu3.setStartRoomSelectNo(page1StartRoomSelectNo + Global.MENUPAGE_LEVEL_PER_PAGE*2);
				myUIRoomSelectMenu4.setStartRoomSelectNo(page1StartRoomSelectNo + Global.MENUPAGE_LEVEL_PER_PAGE*3);
				myUIRoomSelectMenu5.setStartRoomSelectNo(page1StartRoomSelectNo + Global.MENUPAGE_LEVEL_PER_PAGE*4);
			}
		}
		
		Log.d("TEST", "testpage pageCount" + pageCount);
		Log.d("TEST", "testpage currPage" + currPage);
		// gotoRoomSelectPage hides all pages and marks the current one, and only then is
		// customShow called on that same page.
		gotoRoomSelectPage(currPage);
		
		if (currPage == 1) myUIRoomSelectMenu1.customShow();
		else if (currPage == 2) myUIRoomSelectMenu2.customShow();
		else if (currPage == 3) myUIRoomSelectMenu3.customShow();
		else if (currPage == 4) myUIRoomSelectMenu4.customShow();
		else if (currPage == 5) myUIRoomSelectMenu5.customShow();
	}
	
	/**
	 * Hides all five pages before marking the requested one current, so only pageNo 1 to 5 gets
	 * setCurrentMenu; the resume calls then run on all five pages, hidden ones included.
	 */
	public void gotoRoomSelectPage(int pageNo) {
		myUIRoomSelectMenu1.hide();
		myUIRoomSelectMenu2.hide();
		myUIRoomSelectMenu3.hide();
		myUIRoomSelectMenu4.hide();
		myUIRoomSelectMenu5.hide();
		if (pageNo == 1) myUIRoomSelectMenu1.setCurrentMenu();
		else if (pageNo == 2) myUIRoomSelectMenu2.setCurrentMenu();
		else if (pageNo == 3) myUIRoomSelectMenu3.setCurrentMenu();
		else if (pageNo == 4) myUIRoomSelectMenu4.setCurrentMenu();
		else if (pageNo == 5) myUIRoomSelectMenu5.setCurrentMenu();
		myUIRoomSelectMenu1.resumeSchedulerAndActions();
		myUIRoomSelectMenu2.resumeSchedulerAndActions();
		myUIRoomSelectMenu3.resumeSchedulerAndActions();
		myUIRoomSelectMenu4.resumeSchedulerAndActions();
		myUIRoomSelectMenu5.resumeSchedulerAndActions();
	}
	
	/**
	 * Hides every page and the background before building the room, since the first createGame
	 * keeps them as children of this layer.
	 */
	public void gotoGame(int RoomSelectLvl) {
		myUIRoomSelectMenu1.hide();
		myUIRoomSelectMenu2.hide();
		myUIRoomSelectMenu3.hide();
		myUIRoomSelectMenu4.hide();
		myUIRoomSelectMenu5.hide();
		myUIRoomSelectBackground.hide();
		
		gotoCreateGame(RoomSelectLvl);
	}
	
	/**
	 * Forwards the room number unchanged to createGame.
	 */
	public void gotoCreateGame(int RoomSelectLvl) {
		createGame(RoomSelectLvl);
	}

	@Override
	public void onExit() {
		super.onExit();
		// The next onEnter builds the menus and schedules tick again, so the old ones go here.
		removeAllChildren(true);
		// Pairs with the schedule call in onEnter, so the rebuild on the next entry does not leave
		// tick scheduled twice.
		unschedule("tick");
		myUIRoomSelectMenu1 = null;
		myUIRoomSelectMenu2 = null;
		myUIRoomSelectMenu3 = null;
		myUIRoomSelectMenu4 = null;
		myUIRoomSelectMenu5 = null;
		myUIRoomSelectBackground = null;
		// Clearing the room too means the next createGame after re-entry finds no room and skips
		// removeAllChildren, keeping the rebuilt menus attached.
		myRoomGameLayer = null;
	}

	
	
}
