/*
 * Sets up a room whose door opens through a two-code panel, with both codes taken from the
 * device's current date when the stage is built. Touching the control panel in scene 1 opens the
 * CodePanel zoom. tick then watches it, and once every code matches and no animation runs, it
 * fades the panel out and unlocks the door. The hint icon in scene 2 switches between closed and
 * open by CodePanel.codeA_accepted: while closed, touching it raises a dialog offering a store
 * page, and while open it shows a zoomed hint. onZoomCancelClicked closes the hint and code panel
 * views.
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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room95GameLayer extends RoomGameLayer{
	
	int code1,code2;
	CCSprite myHints, myPanel;
	CCSprite myZoomHintsBox;
	
	boolean opened;
	boolean isZooming;
	
	Intent launchBrowser;
	CodePanel myZoomPanel;
	CCSprite myZoomHints;
	
	@Override 
	public void createGame()
    { 
		GameClear=false; 
		opened = false;
		gameFinish=false;
		super.createGame(95);  
		
		code1 = 1111;
		code2 = 2222;
		
		stageSetup();
	}
	
	
	public void stageSetup()
	{

		myPanel = CCSprite.sprite("obj_control_panel-hd.png");
		myPanel.setPosition(Util.pos(520, DOOR_Y+130));
		myToiletNode[SCENE_1].addChild(myPanel,Global.LAYER_UI + 25);	
		
		
		// Runs before the panel is created, so setFinalCode receives the date-based codes instead
		// of the values set in createGame.
		getDateAndSetPassCode();

		myZoomPanel = new CodePanel();
		myZoomPanel.create(this, Util.pos(320,436));
		myZoomPanel.setFinalCode(code1, code2);
		
		
		myHints = CCSprite.sprite("obj_icon_panel_close-hd.png");
		myHints.setPosition(Util.pos(100, 520));
		myToiletNode[SCENE_2].addChild(myHints,Global.LAYER_UI + 15);	
		
		
		myZoomHintsBox = CCSprite.sprite("obj_zoom_hint_icon_box_open-hd.png");
		myZoomHintsBox.setPosition(Util.pos(320,440));
		addChild(myZoomHintsBox,Global.LAYER_UI + 1000);	
		myZoomHintsBox.setVisible(false);
		
		myZoomHints = CCSprite.sprite("obj_zoom_hint_95_pass2-hd.png");
		myZoomHints.setPosition(Util.pos(320,440));
		addChild(myZoomHints,Global.LAYER_UI + 1001);	
		myZoomHints.setVisible(false);
		
		
	}	
	
	/**
	 * code1 is the four-digit current year. With month digits m1 m2 and day digits d1 d2, code2 =
	 * m1*1000 + d1*100 + d2*10 + m2, so a month below 10 drops the leading 0 and leaves code2 with
	 * three digits.
	 */
	public void getDateAndSetPassCode(){

		//get today
	    String day = new SimpleDateFormat("dd").format(new Date());
	    int first=0;
	    int second = Integer.parseInt(day)/10;
		int third= Integer.parseInt(day)%10;
		int fourth=0;
		
	    Log.i("dd",day);

	    String mouth = new SimpleDateFormat("MM").format(new Date());
	    first = Integer.parseInt(mouth)/10;
	    fourth = Integer.parseInt(mouth)%10;
		Log.i("mm",mouth);


	    String year = new SimpleDateFormat("yyyy").format(new Date());
		code1 = Integer.parseInt(year);
		// second code: month tens, day tens, day units, month units
		code2 =(first )*1000+(second )*100+(third )*10+(fourth );
		
		Log.i("code1 =%d", Integer.toString(code1));
		Log.i("code2 =%d", Integer.toString(code2));
	}


	/**
	 * Toggles the view buttons, the zoom background and the code panel together.
	 */
	public void showCodePanel(boolean isShow)
	{
		setViewButton(isShow);
		myZoomBg.setVisible(isShow);
		myZoomPanel.showCodePanel(isShow);
	}
	
	/**
	 * The hint zoom puts the hint image and its box (layers 1000 and 1001) over the wall zoom
	 * background.
	 */
	public void showHints(boolean isShow){
		setViewButton(isShow);
		myZoomWall.setVisible(isShow);
		myZoomHints.setVisible(isShow);
		myZoomHintsBox.setVisible(isShow);
	}
	
	@Override
	public Boolean touchDoorEvent(CGPoint touchLocation) {
		
		Boolean haveTouchDoor = super.touchDoorEvent(touchLocation);
		if(myDoorStatus == DOOR_OPENED){
			myPanel.setVisible(false);
		}
		
		return haveTouchDoor;
	}

	@Override
	public void onToiletClicked(Object Sender) 
	{
		super.onToiletClicked(Sender);
	}

	@Override
	public void onTowelClicked(Object Sender)
	{
		super.onTowelClicked(Sender);
	}
	
	
	@Override
	public void onViewClicked(Object Sender) 
	{		
		super.onViewClicked(Sender);
	}	
	
	@Override
	public void onZoomCancelClicked(Object Sender) {
		super.onZoomCancelClicked(Sender);
		
		showHints(false);
		
		// The code panel is closed only while its sprite exists.
		if(myZoomPanel.mySprite!=null){
			showCodePanel(false);
		}
		
	}
		
	
	
	private void showAlert() {
		String appLink = "play.google.com/store/apps/details?id=" + "com.galridex.toilets";
		// Android dialogs have to be built and shown on the UI thread, so the builder runs there
		// rather than on the calling thread.
		Toilets.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder exitAlert = new AlertDialog.Builder(
						Toilets.getInstance());
				exitAlert
						.setMessage("Do you want to download?")
						.setTitle("Notice")
						.setCancelable(true)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{	
								// Any exception from parsing the URI or starting the activity is
								// caught and ignored.
								try {
							    	Uri uriUrl = Uri.parse("https://" + appLink);
							    	launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
							    	Toilets.getInstance().startActivity(launchBrowser);
							    	 
									} catch (Exception e) {
								}
							}
						})
						.setNegativeButton("No",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
								dialog.cancel();
							}
						});
				AlertDialog alert = exitAlert.create();
				alert.show();
			}
		});
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint touchLocation = null;
		touchLocation = CGPoint.zero();
		touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		
		if (!GameOver && !gameFinish) {
			// A panel touch during play opens the code panel and returns without passing the touch
			// to the base class.
			if (myToiletNode[SCENE_1].getVisible() && myPanel.getVisible() && !haveAnyZoom()
					&& Util.onTouchSprite(myPanel, touchLocation)) 
			{
				showCodePanel(true);
				return true;
			}
			// The two hint-icon checks differ only in opened: before the first code is accepted
			// the icon raises the dialog, and after that it shows the hint zoom.
			if(myToiletNode[SCENE_2].getVisible() && !opened && Util.onTouchSprite(myHints, touchLocation)){
				showAlert();
			}
			if(myToiletNode[SCENE_2].getVisible() && opened && Util.onTouchSprite(myHints, touchLocation)){
				showHints(true);			
			}
		}
		
		// All other touches go to the base class, but this method returns true either way.
		super.ccTouchesBegan(event);
		return true;
	}
	
	@Override
	public void tick(float dt){
		
		
		super.tick(dt);
		
		// These checks run only while the code panel's sprite exists.
		if(myZoomPanel!=null && myZoomPanel.mySprite!=null){
			
			// Win handling waits until the panel is not animating, then hides the panel's zoom and
			// unlocks the door.
			if(myZoomPanel.isALLMatch() && !myZoomPanel.isAnimating){
				myZoomPanel.runFadeOut();
				setViewButton(false);
				myZoomBg.setVisible(false);
				winGame();
			}
			
			// opened mirrors the static CodePanel.codeA_accepted flag, and the icon texture is set
			// again from a new sprite on every tick while the panel exists.
			if(CodePanel.codeA_accepted){
				myHints.setTexture(CCSprite.sprite("obj_icon_panel_open-hd.png").getTexture());
				opened = true;
			}else{
				myHints.setTexture(CCSprite.sprite("obj_icon_panel_close-hd.png").getTexture());
				opened = false;
			}
			
		}
	}
	public void winGame()
	{
		GameClear=true;
		gameFinish = true;
		
		unLockDoor();
	}
}
