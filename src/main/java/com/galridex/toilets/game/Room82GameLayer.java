/*
 * Builds room 82, where three stone pieces sit in three places: the first scene, the wash-stand
 * zoom and the toilet zoom. A memo sits in the first scene, and a stone panel in the second scene
 * opens a zoomed view. ccTouchesBegan moves a touched piece or the memo into the first empty item
 * slot, stores that slot in stone1id, stone2id, stone3id or memoid, and raises count for each
 * stone. ccTouchesEnded reads the background item sprites at those stored slots. It shows the
 * panel cover once all three pieces are present while the panel is zoomed, and it opens or closes
 * the memo hints. isZooming is shared by the panel and memo views and blocks every pickup while
 * either is open.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room82GameLayer extends RoomGameLayer
{
    /**
     * Sizes the stone array and is the value count must equal before ccTouchesEnded shows the
     * panel cover.
     */
    static public int NUM_STONES = 3;
    static public int DOOR_X = 236 , DOOR_Y = 420;
    
    /**
     * Memo sprite in the first scene; hiding it marks the memo as taken, which ccTouchesEnded
     * checks before opening the zoomed memo.
     */
    CCSprite hins ; //紙條
    CCSprite panel ;
    CCSprite[] stone ;
    boolean isZooming ;
    /**
     * Item-slot indices where each piece and the memo were placed; as int fields they read 0 until
     * the matching pickup stores a slot.
     */
    int stone1id , stone2id , stone3id ,memoid;
    /**
     * Number of stone pieces picked up; the memo pickup does not add to it.
     */
    int count;
    //zoom
    CCSprite myZoomPanel;
    /**
     * Drawn one layer above myZoomPanel (LAYER_UI+1001 against +1000), so it covers the zoomed
     * panel when shown.
     */
    CCSprite myZoomPanelCover;
    //提示
    CCSprite hins1 ;
    CCSprite hins2 ;
    CCSprite hins3 ;
    CCSprite hins4 ;
    CCSprite myZoomHins ;
    boolean isCover ;
    @Override
    public void createGame(){
        
        this.setIsAccelerometerEnabled( false );
        this.haveSpPaper = false;
        this.isMultiSelectItem = true;
        super.createGame( 82 );
        // The array must exist before stageSetup, which fills all three entries.
        this.stone = new CCSprite[NUM_STONES];
        count = 0;
        stageSetup();
        finalNumber ="7294";  
        super.setCalculator();
    }
    
    public void stageSetup()
    {
        panel = CCSprite.sprite( "obj_stonepanel_bg-hd.png" );
        // Panel sprite in the second scene; touching it opens the zoomed panel, and setZoomPanel
        // hides it while zoomed.
        panel.setPosition(Util.pos(CONTROL_PANEL_X + 4, CONTROL_PANEL_Y + 140));
        this.myToiletNode[SCENE_2].addChild( panel , Global.LAYER_UI + 15 );
        
        //紙條
        hins = CCSprite.sprite( "obj_small_chest_open_with_memo-hd.png" );
        hins.setPosition( Util.pos( 440, 320) );
        this.myToiletNode[SCENE_1].addChild( hins , Global.LAYER_UI + 15 );
        //stone
        this.stone[0] = CCSprite.sprite("obj_stonepanel_peace_left-hd.png");
        this.stone[0].setPosition( Util.pos( 244 ,600));
        this.myToiletNode[SCENE_1].addChild(stone[0],Global.LAYER_UI + 8);
        
        this.stone[1] = CCSprite.sprite("obj_stonepanel_peace_center-hd.png");
        // Added to myWashStandZoom, so these raw coordinates are relative to that node rather than
        // passed through Util.pos.
        this.stone[1].setPosition( 244 ,402);
        this.myWashStandZoom.addChild(stone[1],Global.LAYER_UI + 110);
        
        this.stone[2] = CCSprite.sprite("obj_stonepanel_peace_right-hd.png");
        // Placed relative to the toilet zoom's own size: 80 right of its centre and 160 below it.
        this.stone[2].setPosition( this.myZoomToilet.getContentSize().width/2+80 ,this.myZoomToilet.getContentSize().height/2-160);
        this.myZoomToilet.addChild(stone[2],Global.LAYER_UI + 5);
        
        //zoom cover
        this.myZoomPanelCover = CCSprite.sprite("obj_zoom_stonepanel-hd.png"); 
        // The zoom sprites are children of the layer itself, centred on the base image, and start
        // hidden.
        this.myZoomPanelCover.setPosition( Util.pos(Util.g_fBaseImageWidth / 2, Util.g_fBaseImageHeight / 2));
        this.addChild(myZoomPanelCover,Global.LAYER_UI + 1001);
        this.myZoomPanelCover.setVisible(false);
        
        //zoom panel
        this.myZoomPanel = CCSprite.sprite("obj_zoom_stonepanel_bg-hd.png");
        this.myZoomPanel.setPosition( Util.pos(Util.g_fBaseImageWidth / 2, Util.g_fBaseImageHeight / 2));
        this.addChild(myZoomPanel,Global.LAYER_UI + 1000);
        this.myZoomPanel.setVisible(false);
        
        this.myZoomHins = CCSprite.sprite( "obj_zoom_memo_default-hd.png" );
        this.myZoomHins.setPosition( Util.pos( 320, 436) );
        this.addChild( myZoomHins , Global.LAYER_UI + 1001 );
        this.myZoomHins.setVisible( false );
        
        this.hins1 = CCSprite.sprite( "obj_stonepanel_sign1-hd.png" );
        // The four signs share y 420 and step 120 apart in x: 140, 260, 380, 500.
        this.hins1.setPosition( Util.pos( 140, 420) );
        this.addChild( hins1 , Global.LAYER_UI + 1001 );
        hins1.setVisible( false );
        
        this.hins2 = CCSprite.sprite( "obj_stonepanel_sign2-hd.png" );
        this.hins2.setPosition( Util.pos( 260, 420) );
        this.addChild( hins2 , Global.LAYER_UI + 1001 );
        hins2.setVisible( false );
        
        this.hins3 = CCSprite.sprite( "obj_stonepanel_sign3-hd.png" );
        this.hins3.setPosition( Util.pos( 380, 420) );
        this.addChild( hins3 , Global.LAYER_UI + 1001 );
        hins3.setVisible( false );
        
        this.hins4 = CCSprite.sprite( "obj_stonepanel_sign4-hd.png" );
        this.hins4.setPosition( Util.pos( 500, 420) );
        this.addChild( hins4 , Global.LAYER_UI + 1001 );
        hins4.setVisible( false );
        
    }
    @Override
    public Boolean haveAnyZoom()
    {
        return super.haveAnyZoom();
    }
    
    /**
     * Opens or closes the zoomed panel. Hiding the scene panel while zoomed stops the panel check
     * in ccTouchesBegan from matching again.
     */
    public void setZoomPanel( boolean flag )
    {
        myZoomBg.setVisible( flag );
        myZoomPanel.setVisible( flag );
        this.panel.setVisible( !flag );
        isZooming = flag ;
        super.setViewButton( flag );
    }
    
    /**
     * Shows or hides the zoomed memo with its four signs and the shared zoom background, and sets
     * isZooming to match.
     */
    public void setZoomHinsVisible( boolean flag )
    {
        myZoomBg.setVisible( flag );
        myZoomHins.setVisible( flag );
        hins1.setVisible( flag );
        hins2.setVisible( flag );
        hins3.setVisible( flag );
        hins4.setVisible( flag );
        isZooming = flag ;
        super.setViewButton( flag );
    }
    
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {

        CGPoint touchLocation = new CGPoint();
        // convertToGL turns Android's top-left touch origin into cocos2d's bottom-left one before
        // any sprite test.
        touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(),event.getY())) ;

        
       
        if (!GameOver && !gameFinish)
        {
            // Checks run in order, and each successful pickup returns at once. The first piece
            // needs scene 1 visible, the towel not down and no zoom open.
            if(myTowelStatus != TOWEL_DOWN && myToiletNode[SCENE_1].getVisible() && stone[0].getVisible() && !haveAnyZoom() && !isZooming &&
                Util.onTouchSprite( stone[0] , touchLocation ))
            {
                // The sprite is hidden before the slot search. If all MAXITEM slots are full,
                // nothing is added and the later checks still run.
                stone[0].setVisible(false);
                for( int i = 0 ; i < MAXITEM ; i++ )
                {
                    if( this.itemBox[i] == null )
                    {
                        // Item IDs are 1, 2 and 3 for the pieces and 10 for the memo.
                        this.setitemWithID( "itm_stonepanel_peace_left-hd.png" , 1 , i , true );
                        this.count++;
                        this.stone1id = i ;
                        return true;
                    }
                }
            }
            // The centre piece can only be taken while the wash-stand zoom is shown.
            if (myWashStandZoomFlag && stone[1].getVisible() && !isZooming &&  Util.onTouchSprite(stone[1],touchLocation) )
            {
                stone[1].setVisible(false);
                for( int i = 0 ; i < MAXITEM ; i++ )
                {
                    if( this.itemBox[i] == null )
                    {
                        this.setitemWithID( "itm_stonepanel_peace_center-hd.png" , 2 , i , true );
                        this.count++;
                        this.stone2id = i ;
                        return true;
                    }
                }
            }
            // The right piece can only be taken while the toilet zoom is shown.
            if (myShowToiletZoom && stone[2].getVisible() && !isZooming && Util.onTouchSprite(stone[2],touchLocation) )
            {
                stone[2].setVisible(false);
                for( int i = 0 ; i < MAXITEM ; i++ )
                {
                    if( this.itemBox[i] == null )
                    {
                        this.setitemWithID( "itm_stonepanel_peace_right-hd.png" , 3 , i , true );
                        this.count++;
                        this.stone3id = i ;
                        return true;
                    }
                }
            }
            // The memo uses the same first-empty-slot search but does not change count.
            if ( !haveAnyZoom() && hins.getVisible() && !isZooming && myToiletNode[SCENE_1].getVisible() && Util.onTouchSprite( hins , touchLocation ))
            {
                hins.setVisible( false );
                for( int i = 0 ; i < MAXITEM ; i++ )
                {
                    if( this.itemBox[i] == null )
                    {
                        this.setitemWithID( "itm_memo-hd.png" , 10 , i , true );
                        this.memoid = i ;
                        return true;
                    }
                }
            }
            // Opens the panel zoom only when no other zoom is open and the panel is not already
            // zoomed.
            if (myToiletNode[SCENE_2].getVisible() && panel.getVisible() && !myZoomPanel.getVisible() && !isZooming && !haveAnyZoom() &&Util.onTouchSprite(panel,touchLocation))
            {
                setZoomPanel(true);
                return true;
            }
        }
        // Touches not handled above go to the base layer, and the method always reports the touch
        // as handled.
        super.ccTouchesBegan(event);
        return true;
    }

    @Override
    public Boolean touchDoorEvent(CGPoint touchLocation)
    {
       return super.touchDoorEvent(touchLocation);
    }
   
    
    @Override
    public void onToiletClicked(Object Sender)
    {
        super.onToiletClicked(Sender);
    }
    
    @Override
    public void onToiletLeverClicked(Object Sender)
    {
        super.onToiletLeverClicked(Sender);
    }
    
    @Override
    public void onTowelClicked(Object Sender)
    {
        super.onTowelClicked(Sender);
    }
    
    @Override
    public void onZoomCancelClicked(Object Sender)
    {
        this.unSelectAllItem();
        
         // Hiding the memo's background sprite matters here: ccTouchesEnded reopens the hints
         // whenever that sprite is visible and nothing is zoomed.
         if( this.myZoomHins.getVisible() )
        {
            this.setZoomHinsVisible(false);
            this.itemBoxOnBG[memoid].setVisible(false);
            isZooming=false;
        }
        // Closing the panel also hides the cover, so it reappears only after the completion check
        // passes again.
        if(this.myZoomPanel.getVisible())
        {
            this.setZoomPanel(false);
            this.myZoomPanelCover.setVisible(false);
        }
        super.onZoomCancelClicked(Sender);
    }
    
    @Override
    public boolean ccTouchesMoved(MotionEvent event) {

        return super.ccTouchesMoved(event);
    }
    
    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        
        if (!GameOver && !gameFinish)
        {
            // The stored slots are checked directly. For example, pieces in slots 0, 2 and 3 mean
            // itemBoxOnBG[0], [2] and [3] must all be visible.
            if(myZoomPanel.getVisible() && (itemBoxOnBG[this.stone1id].getVisible() && itemBoxOnBG[this.stone2id].getVisible() && itemBoxOnBG[this.stone3id].getVisible()) )
            {//三塊石頭都在 且 放大石板
                // count guards against unset ids. Until all three pickups happen, some ids still
                // read 0 and would only test slot 0.
                if(count==NUM_STONES && myZoomPanel.getVisible()) //此區只作出現 遮罩
                {
                    this.myZoomPanelCover.setVisible(true);
                }
            }
            else
            {
               // The cover is hidden whenever the panel is not zoomed or any piece's background
               // sprite is hidden.
               myZoomPanelCover.setVisible(false);
            }
            // Opens the memo view once the memo has been taken and its background sprite is
            // visible, with nothing zoomed.
            if( !hins.getVisible() && itemBoxOnBG[this.memoid].getVisible() && !isZooming && !haveAnyZoom() )//拿到紙條且沒有放大
            {
                this.setZoomHinsVisible(true);    
            }
            // Closes the memo view as soon as the memo's background sprite is hidden.
            if( !itemBoxOnBG[this.memoid].getVisible() && this.myZoomHins.getVisible() )
            {
                this.setZoomHinsVisible(false);
            }
             
            
        }
        return super.ccTouchesEnded(event);
    }
    /**
     * Marks the room as cleared and finished, then unlocks the door.
     */
    public void winGame()
    {
        GameClear = true;
        gameFinish = true;
        unLockDoor();
    }
    @Override
    public void tick(float dt) 
    {
        super.tick(dt);        
    }
}
// End of file
