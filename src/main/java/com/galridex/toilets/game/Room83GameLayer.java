/*
 * Builds room 83, where tapping the scene mirror opens a zoomed mirror. Each drag of that mirror
 * is locked to one axis, left or up, and the drag direction decides which hammer part shows
 * through the hole behind it. Picked parts go to the first empty item slot. When the background
 * sprites of slots 0 and 1 are both visible, those items are replaced by a hammer with ID 10 in
 * slot 0. With the hammer selected, three taps on the mirror, made after drags have left it within
 * 10 units of its start on both axes, swap in broken textures and reveal a key (ID 6), and that
 * key used on the door wins the room. The flags MovingX/MovingY, CanMoveX/CanMoveY and
 * canbreakX/canbreakY are written in ccTouchesMoved and read in ccTouchesBegan and
 * onZoomCancelClicked.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room83GameLayer extends RoomGameLayer
{
    //門座標
    static public int DOOR_X = 236 , DOOR_Y = 420; 
    
    
    //物件是否還在原位
    static public int HERE = 1;      
    /**
     * Stored as user data on the zoom mirror and hammer parts, and read back with Integer.parseInt
     * on toString().
     */
    static public int NOT_HERE = 0;
    
    /**
     * Home position of the zoom mirror in base-image units; every drag bound in ccTouchesMoved is
     * measured from it.
     */
    static public float ZOOM_MIRROR_X = Util.g_fBaseImageWidth / 2, ZOOM_MIRROR_Y = 450;    
    
    CCSprite mirror_ditch; //本身凹槽
    CCSprite mirrorHole; //洞
    CCSprite zoom_mirror_ditch; //放大圖 凹槽
    /**
     * Sits one layer under the zoom mirror (110 against 112) and parents the hammer parts, key and
     * zoom ditch, so their coordinates are local to it.
     */
    CCSprite myZoomMirHole ; //THIS LAYER
    CCSprite myZoomMir; //放大圖_鏡子
    
    /**
     * Previous move point. onMoveFlag is false at the start of each drag, so the first move event
     * gives a zero translation.
     */
    protected CGPoint lastLocation;
    protected Boolean onMoveFlag;
    /**
     * MovingX/MovingY record the axis chosen in the current drag, CanMoveX/CanMoveY allow an axis,
     * canbreakX/canbreakY allow hammer hits, isbreaking marks that hitting has begun, and
     * isMirClick marks a drag that started on the mirror.
     */
    boolean MovingX ,MovingY , CanMoveX , CanMoveY , canbreakX , canbreakY ,isbreaking,isMirClick;
    /**
     * Unscaled home coordinates; orgMirPosY sets the upper y limit of a drag.
     */
    float orgMirPosX , orgMirPosY ;
    
    //鎚子零件
    CCSprite hammer_grip;
    CCSprite hammer_head;
    
    CCSprite key;
    /**
     * Hits landed so far; the broken texture names are built from it.
     */
    int mirrorCount ; //鏡子破壞次數
    @Override
    public void createGame(){
               
        this.setIsAccelerometerEnabled( false );
        this.haveSpPaper = false;
        this.isMultiSelectItem = true;
        super.createGame( 83 );
        onMoveFlag = false;
        
        // setupZoomMirror runs inside stageSetup, which must precede these flags only in that the
        // flags start with both axes free and breaking off until a drag ends near home.
        stageSetup();
        MovingX = false ;
        MovingY = false ;
        CanMoveX = true ;
        CanMoveY = true ;
        mirrorCount = 0; //鏡子破壞次數
        canbreakX = false;
        canbreakY = false;
        isbreaking = false;
    }
    
    public void stageSetup()
    {
        
        this.mirror_ditch = CCSprite.sprite( "obj_mirror_ditch-hd.png" ); //凹槽
        // Placed at the scene mirror's top-left corner, moved 20 right and 10 down.
        this.mirror_ditch.setPosition(this.myMirror.getPosition().x - this.myMirror.getContentSize().width/2+20, this.myMirror.getPosition().y + this.myMirror.getContentSize().height/2-10) ;
        this.myToiletNode[SCENE_1].addChild( mirror_ditch , Global.LAYER_UI + 5 ); 
        
        this.mirrorHole = CCSprite.sprite( "obj_mirror_holes-hd.png" ); //洞
        this.mirrorHole.setPosition(this.myMirror.getPosition().x ,  this.myMirror.getPosition().y) ;
        this.myToiletNode[SCENE_1].addChild( mirrorHole , Global.LAYER_UI + 5 );
        
        // Must run before sethammer, which sizes its children from myZoomMirHole and reads
        // myZoomMir's position.
        this.setupZoomMirror();
        this.sethammer();

    }
    public void sethammer()
    {
        //鎚子零件
        this.hammer_grip = CCSprite.sprite("obj_zoom_hammer_grip2-hd.png");
        // Grip, head and key share one spot, 150 below the hole's centre.
        this.hammer_grip.setPosition(this.myZoomMirHole.getContentSize().width/2 , this.myZoomMirHole.getContentSize().height/2-150);
        this.myZoomMirHole.addChild( this.hammer_grip , Global.LAYER_UI+5 );
        this.hammer_grip.setVisible(false);
        this.hammer_grip.setUserData( HERE );
        
        this.hammer_head = CCSprite.sprite("obj_zoom_hammer_head-hd.png");
        this.hammer_head.setPosition( this.myZoomMirHole.getContentSize().width/2 , this.myZoomMirHole.getContentSize().height/2-150);
        this.myZoomMirHole.addChild( this.hammer_head , Global.LAYER_UI+5);
        // The head starts visible but stays covered by the mirror until a sideways drag; the grip
        // stays hidden until an upward drag.
        this.hammer_head.setVisible(true);
        this.hammer_head.setUserData( HERE );
        
        this.key = CCSprite.sprite("obj_key_silver_put-hd.png");
        this.key.setPosition( this.myZoomMirHole.getContentSize().width/2, this.myZoomMirHole.getContentSize().height/2-150);
        this.myZoomMirHole.addChild( this.key , Global.LAYER_UI+5);
        this.key.setVisible(false);
        
        
        this.zoom_mirror_ditch = CCSprite.sprite("obj_zoom_mirror_ditch-hd.png");
        this.zoom_mirror_ditch.setPosition(Util.getPos(this.myZoomMir).x - this.myZoomMir.getContentSize().width/2 + 10, Util.getPos(this.myZoomMir).y+60) ;
        this.myZoomMirHole.addChild( this.zoom_mirror_ditch , Global.LAYER_UI );
    }
       
    public void setupZoomMirror()
    {
        //myZoomMir
        this.myZoomMir = CCSprite.sprite("obj_zoom_mirror_default-hd.png");
        myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
        // orgMirPosX and orgMirPosY keep the raw values, while the sprite is placed through
        // Util.pos.
        this.addChild(myZoomMir, Global.LAYER_UI + 112); 
        this.myZoomMir.setUserData( HERE );
        this.orgMirPosY = ZOOM_MIRROR_Y;
        this.orgMirPosX = ZOOM_MIRROR_X;
      //myZoomMirHole
       this.myZoomMirHole = CCSprite.sprite("obj_zoom_mirror_hole2-hd.png");
       myZoomMirHole.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
       this.addChild(myZoomMirHole, Global.LAYER_UI + 110);
        // Both mirror sprites start hidden until the scene mirror is tapped.
        setZoomMirror(false);
    }
    
    /**
     * Opens or closes the zoomed mirror together with the zoom wall and view button.
     */
    public void setZoomMirror( boolean flag )
    {
        this.myZoomWall.setVisible( flag );
        myZoomMir.setVisible(flag);
        myZoomMirHole.setVisible(flag);
        super.setViewButton( flag );      
    }
    
    @Override
    public Boolean haveAnyZoom()
    {
       // Adds the mirror view to the base layer's zoom test, so the scene mirror cannot be tapped
       // again while it is open.
       return (super.haveAnyZoom() || myZoomMir.getVisible()) ? true : false ;        
    }

    @Override
    public boolean ccTouchesBegan(android.view.MotionEvent event) {
        CGPoint touchLocation = new CGPoint();
        touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(),event.getY())) ;
        
        if (!GameOver && !gameFinish)        
        {  
            if(haveAnyZoom())
            {
                // itemSelected is 1-based, as the itemArray[itemSelected-1] lookup shows, and -1
                // means nothing is selected.
                if(itemSelected != -1 && myZoomMir.getVisible() && canbreakX && canbreakY)
                {
                    // mirrorCount <= 2 allows exactly three hits.
                    if( this.itemArray[itemSelected-1] == 10 && mirrorCount<= 2 )//hammar
                    {
                       
                        if(Util.onTouchSprite(myZoomMir,touchLocation))
                        {
                            String mypicName = null;
                            // Breaking locks both drag axes, and isbreaking stops
                            // onZoomCancelClicked from unlocking them.
                            CanMoveX = false ;
                            CanMoveY = false ;
                            isbreaking = true;
                            Global.playEff(Global.EFF_BROKEN);
                            this.mirrorCount++ ;
                            // The third hit uses names with an _83 suffix. Hits one and two build,
                            // for example, "obj_zoom_mirror_broken02-hd.png" when mirrorCount is
                            // 2.
                            if(mirrorCount == 3)
                            {
                                mypicName = "obj_zoom_mirror_broken0"+this.mirrorCount+"_83-hd.png";
                                this.myZoomMir.setTexture(CCSprite.sprite(mypicName).getTexture());
                                mypicName = "obj_mirror_broken0"+this.mirrorCount+"_83-hd.png";
                                // The scene mirror takes the matching broken texture so it stays
                                // in step with the zoom.
                                this.myMirror.setTexture(CCSprite.sprite( mypicName ).getTexture());
                            }
                            else
                            {
                                mypicName = "obj_zoom_mirror_broken0"+this.mirrorCount+"-hd.png";
                                this.myZoomMir.setTexture(CCSprite.sprite(mypicName).getTexture()); //動態設定圖片
                                mypicName = "obj_mirror_broken0"+this.mirrorCount+"-hd.png";
                                this.myMirror.setTexture(CCSprite.sprite( mypicName ).getTexture());
                            }
                            // After the third hit the selected hammer is removed and the key
                            // becomes visible.
                            if(mirrorCount>2)
                            { 
                                this.removeItem( itemSelected-1 );
                                this.key.setVisible(true);
                            }
                        }
                    }
                }
                
                if(key.getVisible() && Util.onTouchSprite(key,touchLocation))
                {	    
                    // If no slot is free, the key stays visible and the touch falls through to the
                    // checks below.
                    int pos = this.getTheFirstEmptyItemBoxIndex();

                    if (pos != -1)
                    {
                        this.setitemWithID("itm_key_silver-hd.png",6,pos,true);
                        key.setVisible(false);
                        return true;
                    }
                }
                
                if(itemSelected == -1 && myZoomMir.getVisible())
                {
                    // Only starts the drag; the mirror moves in ccTouchesMoved while isMirClick is
                    // set.
                    if(Integer.parseInt(this.myZoomMir.getUserData().toString()) == HERE  && Util.onTouchSprite(myZoomMir,touchLocation) )
                    {
                        isMirClick = true;
                        return true;
                    }
                    if(this.hammer_grip.getVisible() && Util.onTouchSprite(hammer_grip,touchLocation))
                    {
                        int pos = this.getTheFirstEmptyItemBoxIndex();

                        if (pos != -1)
                        {
                            this.setitemWithID("itm_hammer_grip-hd.png",3,pos,true);
                            hammer_grip.setVisible(false);
                            // NOT_HERE keeps later drags from showing the grip again or reopening
                            // the Y axis from it.
                            hammer_grip.setUserData( NOT_HERE );
                            return true;
                        }
                    }
                    if(this.hammer_head.getVisible() && Util.onTouchSprite(hammer_head,touchLocation))
                    {
                        int pos = this.getTheFirstEmptyItemBoxIndex();

                        if (pos != -1)
                        {
                            // The head gets ID 4, and NOT_HERE has the same effect on the X axis.
                            this.setitemWithID("itm_hammer_head-hd.png",4,pos,true);
                            hammer_head.setVisible(false);
                            hammer_head.setUserData( NOT_HERE );
                            return true;
                        }
                    }
                }

            }
            
            // Opens the mirror zoom only when no zoom is open.
            if ( myToiletNode[SCENE_1].getVisible() && !haveAnyZoom() && myMirror.getVisible() && Util.onTouchSprite( myMirror , touchLocation ) )
            {
                this.setZoomMirror( true );
                return true;
            }
        }
       
        super.ccTouchesBegan(event);
        return true;
    }
    
    @Override
    public Boolean touchDoorEvent(CGPoint touchLocation)
    {
        Boolean haveTouchDoor = false;
        // Only myTouchDoor[0] is tested; a miss returns false without calling the base method.
        if( Util.onTouchSprite( myTouchDoor[0] , touchLocation ) )
       {
           // The selected item must have ID 6, the key.
           if (itemSelected != -1  && this.itemArray[itemSelected-1] == 6 )
            {
                GameClear = true;
                gameFinish = true;
                unLockDoor();
                removeItem( 0 );
                haveTouchDoor =  true  ;
            }
            else                                              
            {
                haveTouchDoor = super.touchDoorEvent(touchLocation);   
            }    
       }

       return haveTouchDoor;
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
        super.onZoomCancelClicked(Sender);
       if(  myZoomMir.getVisible() ) 
        {
           // myZoomMir is visible inside this branch, so the call always closes the zoom.
           this.setZoomMirror( !myZoomMir.getVisible() );
           // Sends the mirror home, and unlocks both axes unless hitting has started.
           myZoomMir.setPosition(Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y));
           myZoomMir.setUserData( HERE );
           
           if(!isbreaking)  {CanMoveY = true ; CanMoveX = true ;}
           
        }
           
    }
    
    
    @Override
    public boolean ccTouchesMoved(android.view.MotionEvent event) {
 
        CGPoint moveLocation = new CGPoint();
        moveLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(),event.getY()));
        
        if(!onMoveFlag)
        {
            onMoveFlag = true;
            lastLocation = moveLocation;
        }
        
        // Translation is measured from the previous event, not from where the drag began. A
        // 12-unit y step moves the mirror, but an 8-unit step is ignored while lastLocation still
        // advances.
        CGPoint translation = CGPoint.ccpSub(moveLocation, lastLocation);
        
        if(isMirClick)
        {
            CGPoint newPos = CGPoint.ccpAdd(myZoomMir.getPosition(), translation);

            // The first axis to pass the threshold wins and locks the other for the rest of the
            // drag.
            if((translation.y > 10 || translation.y < -10)&& !MovingX && CanMoveY)
            {  //Y
                MovingY = true ;
                CanMoveX = false ;
                canbreakY = false ;
                // y must lie strictly above home and no higher than orgMirPosY + 480, so vertical
                // drags only go up.
                if(newPos.y > Util.pos(ZOOM_MIRROR_X, ZOOM_MIRROR_Y).y && newPos.y >= Util.pos(0, ZOOM_MIRROR_Y).y && newPos.y <= Util.pos(0, (this.orgMirPosY  +480)).y )
                myZoomMir.setPosition(myZoomMir.getPosition().x, newPos.y);//固定x座標              
            }

            if( (translation.x > 10 || translation.x < -10) && !MovingY && CanMoveX)
            {
                MovingX = true ;
                CanMoveY = false ;
                canbreakX = false;
                
                // x must lie between -40 and home, so horizontal drags only go left.
                if(newPos.x <= Util.pos(ZOOM_MIRROR_X,0).x && newPos.x >= Util.pos(-40,0).x)
                myZoomMir.setPosition(newPos.x, myZoomMir.getPosition().y);               
            }

            //let pick up
            if(myZoomMir.getPosition().x >= Util.pos(ZOOM_MIRROR_X-10,0).x )
            {
               if(Integer.parseInt(this.hammer_grip.getUserData().toString()) == HERE )
                   CanMoveY = true ;

                canbreakX = true;
            }
            // The same rule applies for y, reopening X only while the head is still in place.
            if (myZoomMir.getPosition().y <= Util.pos(0,ZOOM_MIRROR_Y + 10).y)
            {
               if(Integer.parseInt(this.hammer_head.getUserData().toString()) == HERE )
                   CanMoveX = true ;

                canbreakY = true;
            }     

            //顯示鎚子零件
            if(this.MovingX )
            {
                if(Integer.parseInt(this.hammer_head.getUserData().toString()) == HERE )
                    this.hammer_head.setVisible(true);
                this.hammer_grip.setVisible(false);
            }

            if(this.MovingY )
            {
                if(Integer.parseInt(this.hammer_grip.getUserData().toString()) == HERE )
                    this.hammer_grip.setVisible(true);
                this.hammer_head.setVisible(false);
            }
        }
        

        
        
        lastLocation = moveLocation;
        return super.ccTouchesMoved(event);
    }
    
    @Override
    public boolean ccTouchesEnded(android.view.MotionEvent event) {

        CGPoint touchLocation = new CGPoint();
        touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(),event.getY())) ;
        // Cleared on every touch end so the next drag seeds lastLocation again.
        onMoveFlag = false;
       
        if (!gameFinish)
        {
           
            if (!GameOver)
            {
                if(isMirClick) this.isMirClick = false;
                
                // Clearing the axis flags lets the next drag pick an axis, subject to CanMoveX and
                // CanMoveY.
                MovingX = false ;
                MovingY = false ;
   
                // For example, with the grip in slot 0 and the head in slot 1, both go and the
                // hammer (ID 10) is placed in slot 0. Multi-select is then turned off.
                if(itemBoxOnBG[0].getVisible() && itemBoxOnBG[1].getVisible() )
                {
                    this.removeItem( 0 );
                    this.removeItem( 1 );
                    itemBoxOnBG[0].setVisible(false);
                    itemBoxOnBG[1].setVisible(false);
                   
                    this.setitemWithID( "itm_iron_hummer-hd.png", 10, 0, true ); // 10 是 hammer
                    this.isMultiSelectItem = false;
                }
            }
            
            // The base end handling runs only until the game is finished; after that the touch is
            // just reported as handled.
            return super.ccTouchesEnded( event ); 
        }
        return true;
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
