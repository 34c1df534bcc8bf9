/*
 * Builds room 93's puzzle around a tablet that the player picks up in the first scene and then
 * opens as a zoomed view whose sixteen icons are shuffled into a 4x4 grid. createGame creates the
 * persistent sprites once and leaves them hidden. The add/remove method pairs create and destroy
 * the pad, app screens, finder and folder view on demand, and a null field marks a view as not
 * shown. ccTouchesBegan routes each tap to a scene object, to a pad icon once the fade-in
 * finishes, or to whichever app is open, before handing the event to the base class. The finder
 * app builds a folder path one letter per tap from charSeq, and the matching path reveals the
 * random six-digit answer that is also stored as finalNumber.
 */
package com.galridex.toilets.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

import java.util.Locale;

public class Room93GameLayer extends RoomGameLayer {
	// Game Item
	protected CCSprite myIpad;
	
	/**
	 * Next slot of myRandomBtnArray that setIconPosition reads. It advances once per positioned
	 * icon and is reset to 0 by randomizeBtnArray and removeIcon, so icons must be positioned in
	 * index order after a reset.
	 */
	protected int arrayCount;
	protected int showIcon;

	protected CCSprite mySPPaper;
	protected CCSprite mySelf;
	protected CCSprite myZoomSelf;
	protected CCSprite myZoomSelfBox;
	protected int bookSelfStatus;
	protected int spPaperStatus;

	protected CCSprite myZoomIpad;
	protected CCSprite myZoomBoxBg;
	protected CCSprite[] myIcon;
	protected CCSprite appBG;
	/**
	 * Invisible hit regions: a blank texture scaled up in createGame and tested with onTouchSprite
	 * to close the spreadsheet app.
	 */
	protected CCSprite ExcelArea1;
	protected CCSprite ExcelArea2;
	/**
	 * Close region for the word app, also reused as the close region of the finder and of the
	 * folder view.
	 */
	protected CCSprite WordArea;
	/**
	 * Entry i holds the 1-based grid cell (1..NUM_ICON) of icon i. It is a permutation shuffled
	 * once per room by randomizeBtnArray.
	 */
	protected int[] myRandomBtnArray;

	protected CCSprite myIpadBg;
	protected CCSprite excelFrame;
	protected CCSprite wordFrame;
	protected CCSprite myOverlay;
	/**
	 * Horizontal offset, in texture pixels, of the spreadsheet crop. It is an int, so the float
	 * drag deltas in ccTouchesMoved are truncated when subtracted.
	 */
	protected int excelSlideValue;
	/**
	 * These Boolean objects are unboxed in comparisons, so createGame must assign them before any
	 * touch arrives or a null would throw.
	 */
	protected Boolean isExcelClick;
	protected CCSprite excelBody;
	protected CCSprite excelOrgBody;
	/**
	 * Texture of the full, uncropped spreadsheet; ZoomPhoto cuts every new excelBody from it.
	 */
	protected CCTexture2D origTexture;
	CCLabel colorPaperTxt;
	/**
	 * Set only by padReady at the end of the icon fade-in; icon and app taps are ignored while
	 * false.
	 */
	protected Boolean isPadReady;
	protected CCSprite blackScreen;
	public Intent launchBrowser;

	// file
	CCLabel pass;
	CCLabel path;
	/**
	 * Folder taps made in the current finder session, 0..6. It selects the charSeq row for the
	 * next tap and for the folder labels.
	 */
	int count;
	/**
	 * Becomes true after the sixth folder tap and changes what reopening the folder view shows.
	 */
	boolean donePath;
	CCSprite fileBtn;
	CCSprite hintsBtn;
	CCSprite hints;
	CCSprite realhints;
	CCSprite fakeHints;
	CCSprite hintsBG;
	CCSprite backBtn;
	CCSprite backIcon;
	CCSprite finderFrame;
	CCSprite finderbg;
	CCLabel answerTTF;
	/**
	 * Six-digit secret that the finder reveals and that createGame also stores as finalNumber.
	 */
	int answer;
	/**
	 * Fixed rectangle in GL coordinates used as the close spot for the fake hint text and for the
	 * revealed answer.
	 */
	CGRect fakeArea=CGRect.make(440,520,30,30);
	
	// Icon
	CCSprite fileIcon[] = new CCSprite[12];
	CCLabel fileName[] = new CCLabel[12];

	/**
	 * Row r gives the twelve folder letters shown at depth r, and a tap on folder i at depth count
	 * appends charSeq[count][i]. Reaching /T/O/I/L/E/T/ takes folders 8, 5, 7, 0, 2, 7 at depths 0
	 * to 5.
	 */
	String[][] charSeq = { 
		{ "A", "H", "Z", "F", "G", "I", "W", "X", "T", "S", "P", "C" },
		{ "U", "L", "I", "E", "F", "O", "F", "B", "S", "Z", "Y", "Q" },
		{ "N", "R", "K", "P", "A", "D", "M", "I", "V", "G", "S", "C" },
		{ "L", "B", "Z", "C", "H", "N", "Y", "P", "W", "G", "X", "U" },
		{ "C", "A", "E", "O", "Z", "H", "U", "M", "J", "L", "S", "F" },
		{ "B", "X", "N", "D", "P", "U", "Y", "T", "R", "A", "K", "J" },
	};

	/**
	 * NUM_ICON is both the icon count and the number of grid cells, so every icon gets its own
	 * cell.
	 */
	protected int NUM_ICON = 16;
	protected int RND_ICON = 14;
	/**
	 * Values for bookSelfStatus and spPaperStatus.
	 */
	protected int NOT_HERE = 0;
	protected int HERE = 1;

	// Group Icon
	protected int IPAD = 1;
	/**
	 * Grid origin and spacing before Util.pos; columns are X_SPACE apart and rows Y_SAPCE apart.
	 */
	protected int ICON_START_X = 180;
	protected int ICON_START_Y = 270;
	protected int X_SPACE = 94;
	protected int Y_SAPCE = 120;

	/**
	 * Indices into myIcon. 0..11 open a store prompt through showAlert using the same numbers as
	 * its switch cases, and 12..15 open in-pad apps. The index stays with its icon image while
	 * only the grid cell is shuffled.
	 */
	protected static final int AQJHUNT = 0 ;
	protected static final int CRAZYBOSS = 1;
	protected static final int DRBRAIN = 2;
	protected static final int MOE1 = 3;
	protected static final int MOE4 = 4;
	protected static final int AQJPLUS = 5;
	protected static final int MOE5 = 6;
	protected static final int PUYO = 7;
	protected static final int QUICKLED = 8;
	protected static final int SENGOKUBLOCK2 = 9;
	
	protected static final int MOE2 = 10;
	protected static final int MOE3 = 11;
	protected static final int COLORPAPER = 12 ;
	protected static final int FINDER = 13;
	
	protected static final int WORD = 14;
	protected static final int EXCEL = 15;
	

	
	@Override
	public void createGame() {
		myIcon = new CCSprite[NUM_ICON];
		myRandomBtnArray = new int[NUM_ICON];
		// Math.random() is in [0,1), so the cast yields 100000..999998, always six digits.
		answer=(int) (Math.random()*899999+100000);
		// A separate six-digit number shown by the color-paper screen; canget94SpPaper stays false
		// until that screen is opened.
		Global.num94SpPaper= (int) (Math.random()*899999+100000);
		Global.canget94SpPaper=false;
		isPadReady = false;
		isExcelClick=false;
		excelSlideValue=0;
		// Blank sprites scaled into rectangles and kept invisible; they serve only as tap targets.
		WordArea= CCSprite.sprite("none.png");
		WordArea.setScaleX(390);
		WordArea.setScaleY(100);
		WordArea.setPosition(Util.pos(325, 630));
		this.addChild(WordArea,Global.LAYER_UI+999);
		WordArea.setVisible(false);
		ExcelArea1= CCSprite.sprite("none.png");
		ExcelArea1.setScaleX(46);
		ExcelArea1.setScaleY(326);
		ExcelArea1.setPosition(Util.pos(153, 363));
		this.addChild(ExcelArea1,Global.LAYER_UI+999);
		ExcelArea1.setVisible(false);
		ExcelArea2= CCSprite.sprite("none.png");
		ExcelArea2.setScaleX(390);
		ExcelArea2.setScaleY(190);
		ExcelArea2.setPosition(Util.pos(325, 625));
		this.addChild(ExcelArea2,Global.LAYER_UI+999);
		ExcelArea2.setVisible(false);
		// onMoveFlag must be non-null before the first ccTouchesMoved, which unboxes it.
		isMultiSelectItem = false;
		enableWashPort = false;
		onMoveFlag=false;
		// Toilet setting
		super.createGame(93);
		
		// Scene sprites are attached to myToiletNode entries, so this follows the base setup call.
		stageSetup();
		// The inherited finalNumber gets the same number the finder's text file displays.
		finalNumber = Integer.toString(answer);
		setCalculator();
	}

	@Override
	public void setCalculator() {
		// Tapping this panel in scene two opens the inherited calculator zoom (see
		// ccTouchesBegan).
		keyCardReader = CCSprite.sprite("obj_control_panel-hd.png");
		keyCardReader.setPosition(Util.pos(520, 622));
		myToiletNode[SCENE_2].addChild(keyCardReader, Global.LAYER_UI + 25);
	}

	public void stageSetup() {
		// Simple Ipad Add
		myIpad = CCSprite.sprite("obj_pad_s_off-hd.png");
		// Tapping this sprite in scene one hides it and turns it into inventory item IPAD.
		myIpad.setPosition(Util.pos(520, 160));
		myToiletNode[SCENE_1].addChild(myIpad, Global.LAYER_UI + 15);

		setupZoomSelf();
		setUpZoomIpad();
	}
	/**
	 * Creates the zoom sprites that live for the whole room, all hidden at first. The pad screen,
	 * icons and app frames start as null and are created on demand by the add methods.
	 */
	public void setUpZoomIpad(){
		myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");
		myZoomBoxBg.setAnchorPoint(CGPoint.ccp(0.5f, 0));
		myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth / 2,100));
		myZoomBoxBg.setScaleY(1.5f);
		addChild(myZoomBoxBg, Global.LAYER_UI + 203);
		myZoomBoxBg.setVisible(false);
		myZoomIpad=null;
		myIpadBg=null;
		wordFrame=null;
		appBG = CCSprite.sprite("obj_zoom_ipad_excel_word_bg_z1-hd.png");
		appBG.setPosition(Util.pos(320, 440));
		addChild(appBG, Global.LAYER_UI + 211);
		appBG.setVisible(false);
		
		excelOrgBody  = CCSprite.sprite("obj_zoom_ipad_excel_body_z2-hd.png");
		excelOrgBody.setPosition(Util.pos(346, 365));
		addChild(excelOrgBody, Global.LAYER_UI + 212);
		excelOrgBody.setVisible(false);
		// Captured once so that ZoomPhoto can crop new windows from the full image.
		origTexture=excelOrgBody.getTexture();
		excelBody=null;
		excelFrame=null;

		myOverlay = CCSprite.sprite("obj_zoom_ipad_excel_word_overlay_z4-hd.png");
		myOverlay.setPosition(Util.pos(320, 440));
		addChild(myOverlay, Global.LAYER_UI + 214);
		myOverlay.setVisible(false);
		// The shuffle happens only here, so the icon layout stays the same each time the pad is
		// reopened.
		randomizeBtnArray();
		for (int i=0; i<NUM_ICON; i++)
		{
			myIcon[i] = null;
		}
		// Runs the close path once, so the view buttons and the state start in the pad-closed
		// configuration.
		showZoomIpad(false);
		
	}
	public void addZoomPad(){
		// Frees textures of sprites removed earlier before loading the full-screen pad images.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();

		myZoomIpad = CCSprite.sprite("obj_zoom_ipad_poweroff_z0-hd.png");
		myZoomIpad.setPosition(Util.pos(320, 440));
		addChild(myZoomIpad, Global.LAYER_UI + 205);

		myIpadBg = CCSprite.sprite("obj_zoom_ipad_main_bg_z1-hd.png");
		myIpadBg.setPosition(Util.pos(320, 440));
		addChild(myIpadBg, Global.LAYER_UI + 206);
		
	}
	
	/**
	 * Each field is nulled after removal, so repeated calls do nothing. myZoomIpad == null is how
	 * haveAnyZoom and the touch code tell that the pad is closed.
	 */
	public void removeZoomPad(){
		if (myZoomIpad != null) {
			myZoomIpad.removeFromParentAndCleanup(true);
			myZoomIpad = null;
		}
		if (myIpadBg != null) {
			myIpadBg.removeFromParentAndCleanup(true);
			myIpadBg = null;
		}
	}
	
	public void addExcel(){
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		// showExcel replaces this body at once through ZoomPhoto with a cropped sprite.
		excelBody  = CCSprite.sprite("obj_zoom_ipad_excel_body_z2-hd.png");
		excelBody.setPosition(Util.pos(346, 365));
		addChild(excelBody, Global.LAYER_UI + 212);
		
		excelFrame = CCSprite.sprite("obj_zoom_ipad_excel_frames_z3-hd.png");
		excelFrame.setPosition(Util.pos(320, 440));
		addChild(excelFrame, Global.LAYER_UI + 213);

	}
	
	public void removeExcel(){
		
		if (excelFrame != null) {
			excelFrame.removeFromParentAndCleanup(true);
			excelFrame = null;
		}

		if (excelBody != null) {
			excelBody.removeFromParentAndCleanup(true);
			excelBody = null;
		}

	}
	public void addWord(){
	
		wordFrame = CCSprite.sprite("obj_zoom_ipad_word_frames_z3-hd.png");
		wordFrame.setPosition(Util.pos(320, 440));
		addChild(wordFrame, Global.LAYER_UI + 213);

	}
	
	public void removeWord(){
	
		if (wordFrame != null) {
			wordFrame.removeFromParentAndCleanup(true);
			wordFrame = null;
		}

	}
	/**
	 * Builds the folder view. Labels come first from the charSeq row for the current depth, capped
	 * at row 5 once count reaches 6, then twelve folder sprites in three rows of four.
	 */
	public void addFiles(){
		for(int k=0;k<12;k++)
		{
			fileName[k]=CCLabel.makeLabel(charSeq[Math.min(count, 5)][k], "Arial", 20);
		}
		
		// The hint file and PASS label start hidden and appear only when the finished path
		// matches.
		hints= CCSprite.sprite("obj_zoom_ipad_textfile-hd.png");
		hints.setPosition(Util.pos(184, 480));
		addChild(hints,Global.LAYER_UI+214);
		hints.setVisible(false);
		
		pass=CCLabel.makeLabel("PASS", "Arial", 20);
		pass.setPosition(Util.pos(160, 420));
		pass.setAnchorPoint(0, 0.5f);
		pass.setColor(ccColor3B.ccBLACK);
		addChild(pass, Global.LAYER_UI+215);
		pass.setVisible(false);
		backBtn = CCSprite.sprite("obj_zoom_ipad_backbtn-hd.png");
		backBtn.setPosition(Util.pos(184, 560));
		addChild(backBtn, Global.LAYER_UI + 214);

		
		for(int i = 0; i<4;i++){
		fileIcon[i]=CCSprite.sprite("obj_zoom_ipad_folder-hd.png");
		// x = ((col*45)+92)*2 gives 184, 274, 364 and 454 for columns 0 to 3. The rows sit at y
		// 480, 390 and 300, with labels 40 below each folder.
		fileIcon[i].setPosition(Util.pos(((i*45)+92)*2, 480));
		addChild(fileIcon[i],Global.LAYER_UI+214);		
		fileName[i].setPosition(Util.pos(((i*45)+92)*2, 440));
		fileName[i].setColor(ccColor3B.ccBLACK);
		addChild(fileName[i],Global.LAYER_UI+213);
		}
		for(int i = 4; i<8;i++){
			fileIcon[i]=CCSprite.sprite("obj_zoom_ipad_folder-hd.png");
			fileIcon[i].setPosition(Util.pos((((i-4)*45)+92)*2, 390));
			addChild(fileIcon[i],Global.LAYER_UI+214);		
			fileName[i].setPosition(Util.pos((((i-4)*45)+92)*2, 350));
			fileName[i].setColor(ccColor3B.ccBLACK);
			addChild(fileName[i],Global.LAYER_UI+213);

			}
		for(int i = 8; i<12;i++){
			fileIcon[i]=CCSprite.sprite("obj_zoom_ipad_folder-hd.png");
			fileIcon[i].setPosition(Util.pos((((i-8)*45)+92)*2, 300));
			addChild(fileIcon[i],Global.LAYER_UI+214);		
			fileName[i].setPosition(Util.pos((((i-8)*45)+92)*2, 260));
			fileName[i].setColor(ccColor3B.ccBLACK);
			addChild(fileName[i],Global.LAYER_UI+213);

			}
		appBG.setVisible(true);
		
	}

	
	public void removeFiles(){
		
		// The single-sprite fields are released on the first pass and skipped afterwards by their
		// null checks.
		for(int i=0; i<12;i++){
			if (fileIcon[i] != null) {
				 fileIcon[i].removeFromParentAndCleanup(true);
				 fileIcon[i] = null;
			}
			if (hints != null) {
				hints.removeFromParentAndCleanup(true);
				hints = null;
			}
			if (pass != null) {
				pass.removeFromParentAndCleanup(true);
				pass = null;
			}
			if (fileName[i] != null) {
				fileName[i].removeFromParentAndCleanup(true);
				fileName[i] = null;
			}
			if (backBtn != null) {
				backBtn.removeFromParentAndCleanup(true);
				backBtn = null;
			}
		}
		appBG.setVisible(false);
	}

	public void addFinder(){
		// Each opening of the finder starts a new path: depth and completion are reset, and the
		// path label below restarts at "/".
		count=0;
		donePath=false;
		// Hidden until the hint file is tapped in the folder view.
		answerTTF=CCLabel.makeLabel(String.format("%d", answer), "Arial", 30);
		answerTTF.setPosition(Util.pos(260, 400));
		answerTTF.setAnchorPoint(0, 0.5f);
		answerTTF.setColor(ccColor3B.ccBLACK);
		addChild(answerTTF,Global.LAYER_UI+216);
		answerTTF.setVisible(false);
		
		hintsBG = CCSprite.sprite("obj_zoom_ipad_textfile_bg-hd.png");
		hintsBG.setPosition(Util.pos(320, 400));
		addChild(hintsBG,Global.LAYER_UI+215);
		hintsBG.setVisible(false);
		
		fakeHints = CCSprite.sprite("obj_zoom_hint_100toilets_txt-hd.png");
		fakeHints.setPosition(Util.pos(320, 400));
		addChild(fakeHints,Global.LAYER_UI+217);
		fakeHints.setVisible(false);
		
		
		finderbg  = CCSprite.sprite("obj_zoom_ipad_word_frames_z2-hd.png");
		finderbg.setPosition(Util.pos(320, 440));
		addChild(finderbg, Global.LAYER_UI + 213);
		
		finderFrame= CCSprite.sprite("obj_zoom_ipad_textfile_frames_z3-hd.png");
		finderFrame.setPosition(Util.pos(320, 440));
		addChild(finderFrame, Global.LAYER_UI + 213);

		backIcon= CCSprite.sprite("obj_zoom_ipad_backbtn-hd.png");
		backIcon.setPosition(Util.pos(220, 660));
		addChild(backIcon, Global.LAYER_UI + 213);

		fileBtn= CCSprite.sprite("obj_zoom_ipad_folder-hd.png");
		fileBtn.setPosition(Util.pos(220, 520));
		addChild(fileBtn, Global.LAYER_UI + 213);

		hintsBtn= CCSprite.sprite("obj_zoom_ipad_textfile-hd.png");
		hintsBtn.setPosition(Util.pos(310, 520));
		addChild(hintsBtn, Global.LAYER_UI + 213);

		// The path label belongs to the finder, not the folder view, so it survives closing and
		// reopening the folder view within one session.
		path = CCLabel.makeLabel("/", "Arial", 15);
		path.setPosition(Util.pos(160,598));
		path.setAnchorPoint(0, 0.5f);
		path.setColor(ccColor3B.ccBLACK);
		addChild(path,Global.LAYER_UI+213);


	}

	public void removeFinder(){
		if (answerTTF != null) {
			answerTTF.removeFromParentAndCleanup(true);
			answerTTF = null;
		}
		if (fakeHints != null) {
			fakeHints.removeFromParentAndCleanup(true);
			fakeHints = null;
		}

		if (hintsBG != null) {
			hintsBG.removeFromParentAndCleanup(true);
			hintsBG = null;
		}

		if (path != null) {
			path.removeFromParentAndCleanup(true);
			path = null;
		}


		if (finderbg != null) {
			finderbg.removeFromParentAndCleanup(true);
			finderbg = null;
		}

		if (finderFrame != null) {
			finderFrame.removeFromParentAndCleanup(true);
			finderFrame = null;
		}
		
		
		if (backIcon != null) {
			backIcon.removeFromParentAndCleanup(true);
			backIcon = null;
		}
		if (fileBtn != null) {
			fileBtn.removeFromParentAndCleanup(true);
			fileBtn = null;
		}
		if (hintsBtn != null) {
			hintsBtn.removeFromParentAndCleanup(true);
			hintsBtn = null;
		}

		if (finderFrame != null) {
			finderFrame.removeFromParentAndCleanup(true);
			finderFrame = null;
		}

		appBG.setVisible(false);
	}
	
	/**
	 * true creates the pad screen and icons at zero opacity and starts the fade-in. false tears
	 * down the pad and icons, clears readiness and closes whichever app is open.
	 */
	public void showZoomIpad(Boolean flag){
		myZoomBoxBg.setVisible(flag);
		setViewButton(flag);
		if(flag==true){
			addZoomPad();
			myIpadBg.setOpacity(0);
			setIcon();
			runStartAnimation(0.5f);
		}else{
			removeZoomPad();
			removeIcon();
			isPadReady=false;
			if(excelFrame!=null&&excelFrame.getVisible()==true){
				showExcel(false);
			}
			if(wordFrame!=null&&wordFrame.getVisible()==true){
				showWord(false);
			}
			// The finder's presence, not its visibility, decides that both the folder view and the
			// finder are torn down, since the folder view hides other finder parts.
			if(finderFrame!=null){
				showFiles(false);
				showFinder(false);
			}
			if(colorPaperTxt!=null){
				showColorPaperHints(false);
			}

		}
		
	}
	/**
	 * Fills cells 1..NUM_ICON in order and then swaps NUM_ICON random pairs. random*100 is below
	 * 100, so taking it modulo NUM_ICON keeps each index in 0..15.
	 */
	public void randomizeBtnArray()
	{
		arrayCount = 0;
		showIcon =-1;
		for (int i=0; i<NUM_ICON; i++){
			myRandomBtnArray[i] = i+1;
		
		}
			
		for (int i=0; i<NUM_ICON; i++)
		{
			int point1 = (int)(Math.random()*100 % NUM_ICON);
			int point2 = (int)(Math.random()*100 % NUM_ICON);
			int temp = myRandomBtnArray[point1];
			myRandomBtnArray[point1] = myRandomBtnArray[point2];
			myRandomBtnArray[point2] = temp;
		}

		if (myRandomBtnArray[RND_ICON] > NUM_ICON) {
			int point1 = (int) (Math.random() * 100 % (RND_ICON + 1));
			while (myRandomBtnArray[point1] > NUM_ICON)
				point1 = (int) (Math.random() * 100 % (RND_ICON + 1));
			int temp = myRandomBtnArray[point1];
			myRandomBtnArray[point1] = myRandomBtnArray[RND_ICON + 1];
			myRandomBtnArray[RND_ICON + 1] = temp;
		}

		if (myRandomBtnArray[RND_ICON + 1] > NUM_ICON) {
			int point1 = (int) (Math.random() * 100 % (RND_ICON + 1));
			while (myRandomBtnArray[point1] > NUM_ICON)
				point1 = (int) (Math.random() * 100 % (RND_ICON + 1));
			int temp = myRandomBtnArray[point1];
			myRandomBtnArray[point1] = myRandomBtnArray[RND_ICON + 1];
			myRandomBtnArray[RND_ICON + 1] = temp;
		}
	}
	public void setIconPosition(CCSprite Image)
	{
		CGPoint Point;

		if (myRandomBtnArray[arrayCount] <= NUM_ICON)
		{
			// Cell v (1-based) maps to column (v-1)/4 and row (v-1)%4. For example, v = 6 gives
			// column 1 and row 1, which is (180+94, 270+120) = (274, 390) before Util.pos.
			int Xindex = ((myRandomBtnArray[arrayCount]-1) / 4);
			int Yindex = ((myRandomBtnArray[arrayCount]-1) % 4);
			Point = CGPoint.ccp(ICON_START_X + X_SPACE * Xindex, ICON_START_Y + Y_SAPCE * Yindex);
			
		}else{
			Point = CGPoint.ccp(-100, -100);
		}
		if(Image !=null){
			Image.setPosition(Util.pos(Point.x, Point.y));
		}		
		// Consumes one slot per call, whether or not an image was passed.
		arrayCount++;
	}
	/**
	 * Icons 0..11 load images numbered with two digits; Locale.US keeps those digits ASCII. Icons
	 * 12..15 load four named images that match COLORPAPER, FINDER, WORD and EXCEL. Each icon
	 * starts transparent for runStartAnimation.
	 */
	public void setIcon()
	{  
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		for(int i=0; i<NUM_ICON; i++)
		{
			if(i < NUM_ICON-4){
				String tmp = String.format(Locale.US, "obj_zoom_ipad_icon%02d-hd.png", i);
				myIcon[i] = CCSprite.sprite(tmp);
				}else if(i == NUM_ICON-4){
				myIcon[i] =   CCSprite.sprite(String.format("obj_zoom_ipad_icon97-hd.png"));
				}else if(i == NUM_ICON-3){
				myIcon[i] = CCSprite.sprite(String.format("obj_zoom_ipad_icon96-hd.png"));
				}else if(i == NUM_ICON-2) {
				myIcon[i] = CCSprite.sprite(String.format("obj_zoom_ipad_icon98-hd.png"));
				}else if(i == NUM_ICON-1){
				myIcon[i] =CCSprite.sprite(String.format("obj_zoom_ipad_icon99-hd.png"));
				}
			addChild(myIcon[i],Global.LAYER_UI+207);
			setIconPosition(myIcon[i]);
			myIcon[i].setVisible(true);
			myIcon[i].setOpacity(0);
		}
	}
	
	public void removeIcon(){
		for(int i=0; i<NUM_ICON; i++){
			if (myIcon[i] != null) {
				myIcon[i].removeFromParentAndCleanup(true);
				myIcon[i] = null;
			}
		}
		// Resets the slot cursor so the next setIcon places icons in the same shuffled cells.
		arrayCount=0;
	}
	/**
	 * Only the icon whose cell equals NUM_ICON, the last cell, chains padReady. Every other cell
	 * is below NUM_ICON and just fades, so taps open up once that one fade ends.
	 */
	public void runStartAnimation(float duration){	
		myIpadBg.runAction(CCFadeIn.action(duration));		
		for(int i=0; i<NUM_ICON; i++)
		{ 
			if(myRandomBtnArray[i]<NUM_ICON )
			{
				myIcon[i].runAction(CCFadeIn.action(duration));	
				myIcon[i].setOpacity(0);
				
			}else if(myRandomBtnArray[i]== NUM_ICON ){
				myIcon[i].runAction(CCSequence.actions(CCFadeIn.action(duration),CCCallFunc.action(this, "padReady")));	
				myIcon[i].setOpacity(0);
			}
		}
		
	}
	public void padReady(){
		isPadReady=true;
	}
	public void setupZoomSelf() {
		myZoomSelf = null;
		myZoomSelfBox = null;
		mySPPaper = null;
		this.bookSelfStatus = NOT_HERE;
		this.spPaperStatus = HERE;
		
	}
	
	@Override
	public Boolean haveAnyZoom() {
		Boolean isZoomSelf = false;
		Boolean isZoomIpad = false;
		if (myZoomSelf != null)
			isZoomSelf = myZoomSelf.getVisible();
		if (myZoomIpad != null)
			isZoomIpad = myZoomIpad.getVisible();
		if (super.haveAnyZoom() || isZoomSelf || isZoomIpad)
			return true;

		return false;
	}

	@Override
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		// Only when the pad is open: clears the color-paper screen, closes the pad with its apps
		// and drops the item selection.
		if(myZoomIpad!=null){
			showColorPaperHints(false);
			showZoomIpad(false);
			unSelectAllItem();
		}
		
	}
	private void showAlert(int i){
		
		String appLink;
		switch (i) {
		case 0:
			appLink="play.google.com/store/apps/details?id=com.galridex.aquajewelhunt";
			break;
		case 1:
			appLink="play.google.com/store/apps/details?id=com.galridex.crazyboss";
			break;
		case 2:
			appLink="play.google.com/store/apps/details?id=com.galridex.drbraintraining";
			break;
		case 3:
			appLink="play.google.com/store/apps/details?id=sexychannel.project.moepuzzle";
			break;
		case 4:
			appLink="play.google.com/store/apps/details?id=com.galridex.moepuzzle4";
			break;
		case 5:
			appLink="play.google.com/store/apps/details?id=com.galridex.aquajewelplus";
			break;
		case 6:
			appLink="play.google.com/store/apps/details?id=com.galridex.moepuzzle5";
			break;
		case 7:
			appLink="play.google.com/store/apps/details?id=com.galridex.puyoponyo";
			break;
		case 8:
			appLink="play.google.com/store/apps/details?id=sukiyaki.project.quickled";
			break;
		case 9:
			appLink="play.google.com/store/apps/details?id=sukiyaki.project.sengokublock2";
			break;
		case 10:
			appLink="play.google.com/store/apps/details?id=com.galridex.moepuzzle2";
			break;
		case 11:
			appLink="play.google.com/store/apps/details?id=com.galridex.moepuzzle3";
			break;
		default:
			appLink="";
			break;
		}
		final String s = appLink;
		Toilets.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder exitAlert = new AlertDialog.Builder(Toilets.getInstance());
				exitAlert.setMessage("Do you want to download?").setTitle("Notice").setCancelable(true)
						.setPositiveButton("true", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Exceptions from starting the activity, such as no app handling
								// the intent, are caught and ignored.
								try {
									Uri uriUrl = Uri.parse("https://"+s);
									launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
									Toilets.getInstance().startActivity(launchBrowser);
								} catch (Exception e) {
								}
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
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
	 * An open app is detected by its frame or label being non-null and visible. ccTouchesBegan
	 * routes taps to the icons only when this is false.
	 */
	public Boolean haveAnyAppZoom(){
		Boolean isExcelzoom = false;
		if (excelFrame != null)
			isExcelzoom = excelFrame.getVisible();
		Boolean isWordzoom = false;
		if (wordFrame != null)
			isWordzoom = wordFrame.getVisible();
		Boolean isfinderzoom = false;
		if (finderFrame != null)
			isfinderzoom = finderFrame.getVisible();
		Boolean isColorPaperzoom = false;
		if (colorPaperTxt != null)
			isColorPaperzoom = colorPaperTxt.getVisible();
		if (isExcelzoom||isWordzoom||isfinderzoom||isColorPaperzoom)
			return true;

		return false;
	}
	public void showExcel(Boolean flag){
		// The overlay flash plays only when opening over a visible pad. Opening adds the body and
		// frame unless both exist, resets the scroll to the left edge and crops the first window.
		if(myZoomIpad!=null&&myZoomIpad.getVisible()==true&&flag==true){
			runOverlayAnimation();
		}
		if(flag==true){
			if(excelFrame==null&&excelBody==null){
				addExcel();
			}
			excelSlideValue=0;
			ZoomPhoto(excelSlideValue,0);
		}
		else{
			removeExcel();
		}
		appBG.setVisible(flag);			
	}
	public void showWord(Boolean flag){
		if(myZoomIpad!=null&&myZoomIpad.getVisible()==true&&flag==true){
			runOverlayAnimation();
		}
		if(flag==true){
			addWord();
		}
		else{
			removeWord();
		}
		appBG.setVisible(flag);			
	}
	/**
	 * Shows the overlay fully opaque, fades it out over 0.5 s and then hides it, as a transition
	 * when an app opens.
	 */
	public void runOverlayAnimation(){
		myOverlay.setVisible(true);			
		myOverlay.setOpacity(255);
		myOverlay.runAction(CCSequence.actions(CCFadeOut.action(0.5f),CCHide.action()));
	}
	
	public void showColorPaperHints(boolean flag){
		if(myZoomIpad.getVisible()==true&&flag==true){
			runOverlayAnimation();
		}
		if(flag==true){
			addColorPaperHints();
		}
		else{
			removeColorPaperHints();
		}
		
	}
	public void addColorPaperHints(){
		// Set when this screen is shown and not cleared by removeColorPaperHints, so it stays true
		// after closing.
		Global.canget94SpPaper=true;
		blackScreen= CCSprite.sprite("obj_zoom_ipad_poweroff_z0-hd.png");
		blackScreen.setPosition(Util.pos(320, 440));
		addChild(blackScreen,Global.LAYER_UI+213);
		colorPaperTxt= CCLabel.makeLabel(Integer.toString(Global.num94SpPaper),"Arial",40);
		colorPaperTxt.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, 440));
		colorPaperTxt.setAnchorPoint(0.5f, 0.5f);
		colorPaperTxt.setColor(ccColor3B.ccRED);
		addChild(colorPaperTxt,Global.LAYER_UI+216);
	}
	public void removeColorPaperHints(){
		if (blackScreen != null) {
			blackScreen.removeFromParentAndCleanup(true);
			blackScreen = null;
		}
		if (colorPaperTxt != null) {
			colorPaperTxt.removeFromParentAndCleanup(true);
			colorPaperTxt = null;
		}
		
	}
	/**
	 * Unlike the other apps, the overlay here depends only on the pad existing, not on its
	 * visibility.
	 */
	public void showFinder(boolean flag){
		if(myZoomIpad!=null&&flag==true){
			runOverlayAnimation();
		}
		if(flag==true){
			addFinder();
		}
		else{
			removeFinder();
		}
		appBG.setVisible(flag);	
		
	}
	/**
	 * Opening hides the finder's own controls and builds the folder view, so addFinder must have
	 * run first. Closing restores those controls only if they exist and then removes the folder
	 * sprites.
	 */
	public void showFiles(boolean flag){
		if(flag==true){
			finderbg.setVisible(false);
			backIcon.setVisible(false);
			fileBtn.setVisible(false);
			hintsBtn.setVisible(false);
			
			addFiles();
		}
		else{
			if (finderbg != null) {
				finderbg.setVisible(true);
			}

			if (backIcon != null) {
				backIcon.setVisible(true);
			}

			if (fileBtn != null) {
				fileBtn.setVisible(true);
			}

			if (hintsBtn != null) {
				hintsBtn.setVisible(true);
			}
			removeFiles();
		}
		// appBG follows flag, so closing the folder view also hides the app background; the
		// back-button handler turns it on again.
		appBG.setVisible(flag);	

	}
	/**
	 * Swaps the finder home controls for the fake hint text and its background, or back again.
	 * Opening needs addFinder to have run.
	 */
	public void showFakehints(boolean flag){
		if(flag==true){
			finderbg.setVisible(false);
			backIcon.setVisible(false);
			fileBtn.setVisible(false);
			hintsBtn.setVisible(false);
			fakeHints.setVisible(true);
			hintsBG.setVisible(true);
		}
		else{
			if (finderbg != null) {
				finderbg.setVisible(true);
			}

			if (backIcon != null) {
				backIcon.setVisible(true);
			}

			if (fileBtn != null) {
				fileBtn.setVisible(true);
			}

			if (hintsBtn != null) {
				hintsBtn.setVisible(true);
			}

			if(fakeHints!= null){
				fakeHints.setVisible(false);
			}
			if(hintsBG!= null){
				hintsBG.setVisible(false);
			}

		}

	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event){
		// Touch coordinates are converted from view space (origin top-left) to GL space (origin
		// bottom-left) to match sprite positions.
		CGPoint touchLocation = new CGPoint();
		touchLocation = CGPoint.ccp(event.getX(), event.getY());
		touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);
		if (!GameOver && !gameFinish && !haveAnyZoom()) {
			// Click board

			if (myToiletNode[SCENE_1].getVisible()) {
				if (myIpad.getVisible()) {
					if (Util.onTouchSprite(myIpad, touchLocation)) {
						myIpad.setVisible(false);
						// Opening the tablet happens later, through item selection at the end of
						// this method.
						setitemWithID("itm_ipad-hd.png", IPAD, 0,
								true);
						return true;
					}
				}
			} else if (myToiletNode[SCENE_2].getVisible()) {
				if (Util.onTouchSprite(keyCardReader, touchLocation)) {
					// Skips reopening when the calculator zoom already exists.
					if(myCalBG==null){
						
					showZoomCal(true);
					}
					return true;
				}
			}

		}
		
		if(haveAnyZoom()){
			// Icon and app taps are ignored until padReady has run at the end of the fade-in.
			if (myZoomIpad != null && isPadReady==true) {
				if(haveAnyAppZoom()==false){
					for(int i=0;i< NUM_ICON; i++){
						if (myIcon[i].getVisible()
								&& Util.onTouchSprite(myIcon[i], touchLocation)
								) {
							if (myIcon[i].getVisible() && !GameClear) {
								
								Global.playEff(Global.EFF_BUTTON);
		                        // The icon index, not its grid cell, picks the action, so the
		                        // shuffle only moves icons around.
		                        if(i==FINDER){									
									showFinder(true);
									return true;
								}else if(i==COLORPAPER){
									
									showColorPaperHints(true);
									return true;
								}else if(i==WORD){
									showWord(true);
									return true;
								}else if(i==EXCEL){
									showExcel(true);
									return true;
								}else{
									showAlert(i);
									return true;
								}									
														
							}
						}
						
					}		
					
				}
				else{
					Boolean isExcelzoom = false;
					if (excelFrame != null)
						isExcelzoom = excelFrame.getVisible();
					if (isExcelzoom) {
						// A press on the spreadsheet starts a drag that ccTouchesMoved follows
						// until ccTouchesEnded clears isExcelClick.
						if (Util.onTouchSprite(excelBody, touchLocation)) {
							isExcelClick=true;
							return true;
						}
						if((Util.onTouchSprite(ExcelArea1, touchLocation)||Util.onTouchSprite(ExcelArea2, touchLocation))){
							Global.playEff(Global.EFF_BUTTON);
							showExcel(false);
							return true;
						}
					}
					Boolean isWordzoom = false;
					if (wordFrame != null)
						isWordzoom = wordFrame.getVisible();
					if(isWordzoom&&Util.onTouchSprite(WordArea, touchLocation)){
						showWord(false);
						Global.playEff(Global.EFF_BUTTON);
						return true;
					}
					// The finder shares WordArea as its close region; both the finder and any open
					// folder view are removed.
					if(finderFrame!=null&&Util.onTouchSprite(WordArea, touchLocation)){
						showFinder(false);
						showFiles(false);
						return true;
					}
					if(fakeHints!=null&&fakeHints.getVisible()&&Util.onTouchRect(fakeArea, touchLocation)){
						showFakehints(false);
						return true;
					}
					// fileBtn is visible only on the finder home screen, since the folder view and
					// fake hints hide it.
					if(fileBtn!=null&&fileBtn.getVisible()){
						if(Util.onTouchSprite(hintsBtn, touchLocation)){

							showFakehints(true);

							return true;
							
						}
						if(Util.onTouchSprite(fileBtn, touchLocation)){
							showFiles(true);
							// Reopening after six taps hides all folders. If the finished path is
							// the target, the hint file and PASS label appear instead.
							if(donePath==true){
								Log.i("path",path.getString());
								if(path.getString().compareTo("/T/O/I/L/E/T/")==0){
									for(int i = 0; i < 12; i++){
										fileIcon[i].setVisible(false);
										fileName[i].setVisible(false);
										hints.setVisible(true);
										pass.setVisible(true);
										
									}
									
									
									return true;
								}
								
								for(int i = 0; i < 12; i++){
									fileIcon[i].setVisible(false);
									fileName[i].setVisible(false);
								}
								
							}
							return true;
						}
					}
					// backBtn exists only while the folder view is open.
					if(backBtn!=null&&backBtn.getVisible()){
						// Tapping the hint file swaps it for the background and the revealed
						// answer.
						if(hints!=null&&hints.getVisible()&&Util.onTouchSprite(hints, touchLocation)){
							hints.setVisible(false);
							pass.setVisible(false);
							hintsBG.setVisible(true);
							answerTTF.setVisible(true);
							return true;
						}
						// Closing the answer returns to the hint file. There is no return here, so
						// the same tap continues to the checks below.
						if(answerTTF.getVisible()&&Util.onTouchRect(fakeArea, touchLocation)){
							hints.setVisible(true);
							pass.setVisible(true);
							hintsBG.setVisible(false);
							answerTTF.setVisible(false);
						}
						if(Util.onTouchSprite(WordArea, touchLocation)){
							showFiles(false);
							return true;
						}
						// Back is ignored while the answer is shown, so the answer must be closed
						// through fakeArea first.
						if(Util.onTouchSprite(backBtn, touchLocation)&&!answerTTF.getVisible()){
							showFiles(false);
							appBG.setVisible(true);

							return true;
						}
						// At most six folder taps per finder session.
						if (count < 6 ) {
							for (int i = 0; i < 12; i++) {
								if (Util.onTouchSprite(fileIcon[i], touchLocation)) {
									String temp = path.getString();
									// Appends the tapped folder's letter at the current depth; for
									// example, count 0 with folder 8 turns "/" into "/T/".
									String tempFileName = String.format("%s%s%s", temp, charSeq[count][i].toString(),"/");
									Log.i("aa", tempFileName);
									path.setString(tempFileName);
									if (path.getString().compareTo("/T/O/I/L/E/T/") == 0) {
										for (int j = 0; j < 12; j++) {
											fileIcon[j].setVisible(false);
											fileName[j].setVisible(false);
										}
										hints.setVisible(true);
										pass.setVisible(true);

									}
									// After the increment, the labels switch to row count for
									// depths 1 to 5.
									count++;
									for(int j=1; j < 6; j++){
										if(count==j){
											for(int k=0;k<12;k++)
											{
												fileName[k].setString(charSeq[j][k]);
											}
										}
									}
									// Six taps complete the path whether or not it matched; the
									// folders hide, and reopening later shows only the result.
									if(count==6){
										donePath=true;
										for(int j=0;j<12;j++){
											fileIcon[j].setVisible(false);
											fileName[j].setVisible(false);
							
										}
										return true;
									}
									
									
									
									return true;
								}
					

							}
						}
					}
					
				}
			}
		}

	
		// Base handling runs for every tap not consumed above. The selection state then decides
		// whether the pad zoom opens or closes.
		super.ccTouchesBegan(event);
		
		if(itemSelected!=-1)
		{
			// itemSelected is 1-based here, hence the minus one when indexing itemArray.
			if(itemArray[itemSelected - 1] == IPAD && myZoomIpad == null){
				showZoomIpad(true);
					
				}
		}else{
			if (myZoomIpad != null){
				onZoomCancelClicked(null);
			}
		}
		return true;

	}
	
	private Boolean onMoveFlag;
	private CGPoint lastLocation;
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint moveLocation = new CGPoint();
		moveLocation = CGPoint.ccp(event.getX(), event.getY());
		moveLocation = CCDirector.sharedDirector().convertToGL(moveLocation);
		float diff;
		// The first move event of a gesture seeds lastLocation, so the first diff is zero.
		if(onMoveFlag==false){
			onMoveFlag=true;
			
			lastLocation=moveLocation;
		}
		// Dragging right (positive diff) lowers the offset toward 0, and dragging left raises it
		// toward the content width minus 350, the crop width. For example, offset 40 with diff
		// -12.5 gives 52.5, which the int field truncates to 52.
		diff=moveLocation.x-lastLocation.x;
		if (isExcelClick){
			if(diff>0){
				excelSlideValue-=diff;
				if(excelSlideValue<0){
					excelSlideValue=0;
				}
			}else if (diff<0){
				excelSlideValue-=diff;
				if(excelSlideValue>excelOrgBody.getContentSize().width-350){
					excelSlideValue=(int) (excelOrgBody.getContentSize().width-350);
				}
			}
			ZoomPhoto(excelSlideValue,0);
		}
		
		lastLocation=moveLocation;
		return super.ccTouchesMoved(event);
	}
	

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Ends the gesture so the next move reseeds lastLocation and stops any spreadsheet drag.
		onMoveFlag=false;
		if(isExcelClick==true){
			isExcelClick=false;
		}
		if (gameFinish) {
			return super.ccTouchesEnded(event);
		}

		return super.ccTouchesEnded(event);
	}
	
	@Override
	public void onBtnEClick(Object Sender) {
		super.onBtnEClick(Sender);

	}
	
	
	public void ZoomPhoto(float x, float y) {
		// Crops a 350x330 window starting at texture x, y and replaces excelBody with a new sprite
		// at the original body's position. Removing the old sprite first keeps only one crop in
		// the scene.
		CGRect rect = CGRect.make(x, y,350,330);
		removeChild(excelBody, true);
		excelBody=null;
		excelBody = CCSprite.sprite(origTexture, rect);
		excelBody.setPosition(excelOrgBody.getPosition());
		addChild(excelBody, Global.LAYER_UI + 212);
		excelBody.setVisible(true);

	}
	// Game Logic Functions
	public void winGame() {
		// Marks the room cleared and finished; GameClear also stops pad icons from reacting in
		// ccTouchesBegan.
		GameClear = true;
		gameFinish = true;
		unLockDoor();

	}

	@Override
	public void tick(float dt) {
		super.tick(dt);
	}

}
