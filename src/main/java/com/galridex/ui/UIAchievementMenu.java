/*
 * Builds a vertically scrolling achievement list. setUpMenus places the background, derives the
 * first row's anchor x/y and schedules tick, so it must run before setAchievement, which reads
 * myBG, x and y. setAchievement fills a container node with an icon, separator and text for each
 * entry, choosing the unlocked icon from stored data. The touch handlers drag that node and record
 * its start and end positions, and tick calls processSlide each frame while visible to turn the
 * drag into a decaying fling that is clamped to the range 0..800.
 */
package com.galridex.ui;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.MainData;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;
import com.galridex.toilets.engine.UIMenu;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class UIAchievementMenu extends UIMenu
{
	protected CCNode node;
	/**
	 * The four string arrays are parallel by index and hold 12 entries each. setAchievement loops
	 * over a literal 12, so adding an entry means updating all four arrays and that bound.
	 */
	private String BtnImage[] ={"ico_first_escape_acv",
								"ico_20escape_acv",
								"ico_40escape_acv",
								"ico_60escape_acv",
								"ico_80escape_acv",
								"ico_100escape_acv",
								"ico_retryer_acv",
								"ico_alotofpoo_acv",
								"ico_1000opened_acv",
								"ico_conserve_acv",
								"ico_pitchman_acv",
								"ico_color_papers_acv"
								};
	private String AchievementID[] ={
								"ACHIEVEMENT_FIRST_ESCAPE",
								"ACHIEVEMENT_ROOM20_CLEAR",
								"ACHIEVEMENT_ROOM40_CLEAR",
								"ACHIEVEMENT_ROOM60_CLEAR",
								"ACHIEVEMENT_ROOM80_CLEAR",
								"ACHIEVEMENT_ROOM100_CLEAR",
								"ACHIEVEMENT_RETRYCLICK",
								"ACHIEVEMENT_FLUSH",
								"ACHIEVEMENT_TOILET_LID",
								"ACHIEVEMENT_WASH",
								"ACHIEVEMENT_TWEET",
								"ACHIEVEMENT_KEY_PAPER"
								};
	private String AchievementEN[] ={
	"Escaped from the first toilet",
	"Escape from 20 toilets",
	"Escape from 40 toilets",
	"Escape from 60 toilets",
	"Escape from 80 toilets",
	"Escape from 100 toilets",
	"Retry 100 times",
	"Flush the toilet 1000 times",
	"Open&close the toilet lid 1000 times",
	"Wash hands 100 times",
	"Thanks for tweet!",
	"Got the all color toilet papers"
	};
	
	private String AchievementJA[] ={
		"初めてトイレから脱出した",
		"20室のトイレから脱出した",
		"40室のトイレから脱出した",
		"60室のトイレから脱出した",
		"80室のトイレから脱出した",
		"100室のトイレから脱出した",
		"100回リトライした",
		"トイレの水を1000回流した",
		"トイレのふたを1000回開け閉めした",
		"100回手を洗った",
		"ツイートして頂き、ありがとうございます",
		"カラーのトイレットペーパーを全て入手した"
		};
				
	private CCSprite[] line;
	private CCSprite[] btn;
	private CCLabel[] Label;
    public CCSprite myBG;
	/**
	 * yvel is the fling speed in points per frame. time is the drag duration, measured in units of
	 * 50 per second.
	 */
	private float yvel;
	private float time;
    public CGPoint initialNodePosition;
    public CGPoint endNodePosition;
    
	
	/**
	 * Applied once per frame, this roughly halves the speed in 14 frames (0.95^14 ≈ 0.49).
	 */
	private static float friction = 0.95f;
	public int x;
	public int y;
	/**
	 * onMoveFlag seeds lastLocation on a drag's first move. isMoveflag marks that a drag occurred.
	 * setTimeflag is a one-shot request for processSlide to compute the fling velocity.
	 */
	private Boolean onMoveFlag;
	private Boolean isMoveflag;
	private Boolean setTimeflag;
	private CGPoint lastLocation;
	
	@Override
	public void setUpMenus() {
		super.setUpMenus();
		
		myBG = CCSprite.sprite("bg_achievement.png");
		myBG.setAnchorPoint(0.5f,1.f);
		// Anchoring at top-center pins the background's top edge to the top of the screen,
		// expressed in base-image coordinates.
		myBG.setPosition(Util.pos(Util.g_fBaseImageWidth/2.0f, Util.ScreenHeight * Util.scaleY_reverse));
	    // The first row's icon sits 230 left of and 200 below the background's top-center.
	    x = (int) (myBG.getPosition().x - 230);
	    y = (int) (myBG.getPosition().y - 200);
	    addChild(myBG);
	    
	    onMoveFlag = false;
		isMoveflag = false;
		setTimeflag = false;
		 
	    // tick runs every frame from here on, but it only scrolls while the menu is visible.
	    schedule("tick");
	}
	
	public void homeClicked(Object Sender) {
		Global.playEffButton();
		// reset dereferences node, so setAchievement must have run first. Clearing the node lets
		// the next setAchievement call rebuild the list from current data.
		reset();
		hide();
		Toilets.getInstance().adsManager.setCanShowIconAds(true);
		Toilets.getInstance().adsManager.setCanShowZenledexIcon(true);
		Toilets.getInstance();
		Toilets.adfurikun.showAdfurikun(1);
	}
	
	@Override
	public void tick(float dt)
	{
		if(getVisible()){
		    processSlide(dt);
		}
	}
	
	@Override
	public void hide()
	{
		super.hide();
	}
	
	@Override
	public void show()
	{
		super.show();
	}
	
	public void setAchievement(){
	    // Each call creates and adds a fresh container, so calling it twice without reset stacks
	    // two lists.
	    node = CCNode.node();
	    addChild(node, Global.LAYER_UI);
		
		CCMenuItemImage homeBtn = CCMenuItemImage.item("btn_home-hd.png", "btn_home-hd.png", this, "homeClicked" );
        // Rows are 125 apart, so the last row (index 11) sits at y - 1375. The button goes a
        // further 140 below it.
        homeBtn.setPosition(myBG.getPosition().x , y - 1375 - 140);
        
        CCMenu myMenu = CCMenu.menu(homeBtn);
        myMenu.setPosition( 0, 0 );
        node.addChild(myMenu,Global.LAYER_UI);
        
		for(int i = 0; i < 12; i++){
						String tmp;
						// A stored 1 means unlocked. A missing key defaults to 0 and shows the
						// secret icon.
						if(Toilets.getInstance().mDataManager.getData(AchievementID[i], 0) == 1){
							tmp = BtnImage[i] + ".png";
						}else{
							tmp = "ico_secret_acv.png";
						}
			
						CCSprite btn = CCSprite.sprite(tmp);
						btn.setPosition(x,y - i * 125);
						node.addChild(btn);	
						
						CCSprite line = CCSprite.sprite("obj_acv_separate_line.png");
						line.setScaleY(2.f);
						// Half the 125 row pitch places the separator midway between this row and
						// the next.
						line.setPosition(myBG.getPosition().x, btn.getPosition().y - 62.5f);
						node.addChild(line);
						
						CCLabel Label = CCLabel.makeLabel("0", "Marker Felt", 28.f);
						Label.setColor(ccColor3B.ccc3(51, 0, 0));
						Label.setAnchorPoint(0, 0.5f);
						Label.setPosition(btn.getPosition().x + 65,  btn.getPosition().y);
						node.addChild(Label);
						if(MainData.UseJapan){
							Label.setString(AchievementJA[i]);
						}else{
							Label.setString(AchievementEN[i]);
						}
						
							// Rows 8, 10 and 11 split long Japanese text into two lines, at +20
							// and -20 from the icon's centre.
							if(i == 8 && MainData.UseJapan){
								Label.setPosition(btn.getPosition().x + 65,  btn.getPosition().y + 20);
								Label.setString("トイレのふたを1000回");
					
								CCLabel Label2 = CCLabel.makeLabel("0", "Marker Felt", 28.f);
								Label2.setColor(ccColor3B.ccc3(51, 0, 0));
								Label2.setAnchorPoint(0, 0.5f);
								Label2.setPosition(btn.getPosition().x + 65,  btn.getPosition().y - 20);
								node.addChild(Label2);
								Label2.setString("開け閉めした");
							}
							
							if(i == 10 && MainData.UseJapan){
								Label.setPosition(btn.getPosition().x + 65,  btn.getPosition().y + 20);
								Label.setString("ツイートして頂き、");
					
								CCLabel Label2 = CCLabel.makeLabel("0", "Marker Felt", 28.f);
								Label2.setColor(ccColor3B.ccc3(51, 0, 0));
								Label2.setAnchorPoint(0, 0.5f);
								Label2.setPosition(btn.getPosition().x + 65,  btn.getPosition().y - 20);
								node.addChild(Label2);
								Label2.setString("ありがとうございます");
							}
							
							if(i == 11){
								int pect =Toilets.getInstance().mDataManager.getData("KEY_PAPER",0);
								// A value of 0 shows "???" and breaks out. Values 1 to 9 add a
								// percentage over the icon (3 gives "30%") and then fall through
								// to default, which applies the Japanese split. Any other value
								// goes straight to default.
								switch( pect){
									case 0:
										Label.setString("???");
										break;
									case 1:
									case 2:
									case 3:
									case 4:
									case 5:
									case 6:
									case 7:
									case 8:
									case 9:
										// Partial collection also shows a percentage over the icon
										CCLabel pect_bn = CCLabel.makeLabel("0", "Marker Felt", 28.f);
										pect_bn.setColor(ccColor3B.ccc3(51, 0, 0));
									pect_bn.setPosition(btn.getPosition());
									node.addChild(pect_bn);
									pect_bn.setString(Integer.valueOf(pect * 10) + "%");
									default:
									if(MainData.UseJapan){
										Label.setPosition(btn.getPosition().x + 65,  btn.getPosition().y + 20);
										Label.setString("カラーのトイレットペー");
							
										CCLabel Label2 = CCLabel.makeLabel("0", "Marker Felt", 28.f);
										Label2.setColor(ccColor3B.ccc3(51, 0, 0));
										Label2.setAnchorPoint(0, 0.5f);
										Label2.setPosition(btn.getPosition().x + 65,  btn.getPosition().y - 20);
										node.addChild(Label2);
										Label2.setString("パーを全て入手した");
									}
									break;
								}
								
							}
		}
	}
	
	public void reset(){
		node.removeAllChildren(true);
		onMoveFlag = false;
		isMoveflag = false;
		setTimeflag = false;
	}
	
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
    	
        if (!getVisible()) {
            return super.ccTouchesBegan(event);
        }
        
        // The start position feeds the fling calculation. Zeroing time and yvel stops any fling
        // still in progress.
        initialNodePosition = node.getPosition();
        onMoveFlag = false;
        time = 0f;
        yvel = 0f;
        
        return super.ccTouchesBegan(event);
    }
	 @Override
	    public boolean ccTouchesMoved(MotionEvent event) {
	    	
	        if (!getVisible()) {
	            return super.ccTouchesMoved(event);
	        }
	        
	    isMoveflag = true;
	    CGPoint newPos;
	    CGPoint translation;
	    CGPoint moveLocation;
	    moveLocation = new CGPoint();
	    // Converts Android's top-left touch origin to GL's bottom-left origin, so deltas match
	    // node coordinates.
	    moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
	    
	    	// Seeding lastLocation on the first move makes the first delta zero, so the node
	    	// doesn't jump.
	    	if (!onMoveFlag) {
					onMoveFlag = true;
					lastLocation = moveLocation;
				}

				translation = CGPoint.ccpSub(moveLocation, lastLocation);
				newPos = CGPoint.ccpAdd(node.getPosition() ,
						translation);
				// Only the vertical component is applied, so the list never shifts sideways.
				node.setPosition(CGPoint.ccp(node.getPosition().x, newPos.y));
				lastLocation = moveLocation;
	    
	 		return super.ccTouchesMoved(event);
			}
	    @Override
	    public boolean ccTouchesEnded(MotionEvent event) {
	    	
	        if (!getVisible()) {
	            return super.ccTouchesEnded(event);
	        }
	        
	        onMoveFlag = false;
	        // Only a release that follows a drag requests a fling. A plain tap leaves setTimeflag
	        // false.
	        if(isMoveflag){
				isMoveflag = false;
				setTimeflag = true;
				endNodePosition = node.getPosition();
	        }
	 		return super.ccTouchesEnded(event);
		    }
		 

	 private CGPoint ccp(int i, int j) {
		return null;
	 }
	 
	    public void processSlide(float dt) {
	        float pos;
			pos = node.getPosition().y;

			if (isMoveflag) {
				// While dragging, time grows by about 0.83 per frame at 60 fps. It keeps its value
				// after release until the next touch begins.
				time += 50.0f * dt;
			}
			
			if (setTimeflag) {
				setTimeflag = false;
				if (time != 0) {
					// Velocity is the total drag distance divided by time. For example, 300 points
					// over a time of 6 gives 50, and friction below makes that 47.5 on the same
					// frame.
					yvel = (endNodePosition.y - initialNodePosition.y) / time;
				} else {
					yvel = 0f;
				}
			}
			
			// A drag longer than 15 time units (0.3 s) produces no fling.
			if (time > 15f) {
				yvel = 0f;
			} else {
				yvel *= friction;
			}
			
			// The bounds are checked before yvel is added, so the node can overshoot by one
			// frame's step and is snapped back on the next frame.
			if (node.getPosition().y > 800f) {
				yvel = 0f;
				pos = 800f;
			} else if (node.getPosition().y < 0) {
				yvel = 0f;
				pos = 0f;
			} 
			
			pos = pos + yvel;
			node.setPosition(node.getPosition().x, pos);
	    }
	 
}
