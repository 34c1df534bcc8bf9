/*
 * Room 34 of the toilet puzzle, built on RoomGameLayer. Setup adds a wooden box inside the zoomed
 * toilet, a flower vase holding a copper key in scene 2, water-spray sprites and paper covers on
 * the opened toilet, and a hidden zoom screen whose box plate shows a random number. The tick loop
 * starts the water animation once TPWater is set, the toilet is in TOILET_OPENED2 and no zoom is
 * up. The animation callback tears the paper cover, which lets a touch take the box as item 1.
 * Selecting that item opens the box zoom, and touching it with the slot-0 marker shown opens the
 * plate. isPlayingWater blocks toilet and control-panel touches during the water.
 */
package com.galridex.toilets.game;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room34GameLayer extends RoomGameLayer
{

    protected CCLabelAtlas txtCardNum;
    protected CCSprite myZoomBox, myBox, myPaperCover, boxArea;
    protected CCSprite myZoomBoxBg;

    protected CCSprite toiletWater1, toiletWater2, toiletWithCover1, toiletWithCover2;

    protected CCSprite myVase;


    /**
     * State values stored as sprite userData; an Integer's hashCode equals its int value, so
     * getUserData().hashCode() reads the state back.
     */
    protected int CLOSED = 0;
    protected int OPENED = 1;
    protected int NO_KEY = 0;
    protected int HAVE_KEY  = 1;

    /**
     * Boxed flags that are set in createGame before any read, since unboxing a null Boolean would
     * throw.
     */
    protected Boolean havePlayWater, isPlayingWater;

    @Override
    public void createGame(){

        //Initialize
        havePlayWater = false;
        isPlayingWater = false;


        this.setIsAccelerometerEnabled(false);
        haveSpPaper = false;

        isMultiSelectItem = true;
        super.createGame(34);

        // Runs after super.createGame(34), so this texture overrides the one the base gave the
        // second opened toilet.
        myTouchToilet[TOILET_OPENED2].setTexture(CCSprite.sprite("obj_toilet_open2_washing_with_torn_paper-hd.png").getTexture()); //toilet open 2 with swing toilet water

        // Math.random() is in [0,1), so the value is 0 to 999999; %d adds no padding, so 0.004821
        // gives "4821" and specificPsWSize is 4.
        int m_random = (int)(Math.random() * 1000000);
        finalNumber = String.format("%d", m_random);
        specificPsWSize = finalNumber.length();

        /*** Setup ****/

        stageSetup();

        // A "none.png" sprite scaled to 454 by 472 and kept hidden serves as the touch rectangle
        // that opens the zoomed box in ccTouchesBegan.
        boxArea = CCSprite.sprite("none.png");
        boxArea.setScaleX(454);
        boxArea.setScaleY(472);
        boxArea.setPosition(Util.pos(347, 368));
        this.addChild(boxArea, Global.LAYER_UI + 999);
        boxArea.setVisible(false);

        /**** Calculator****/
        setCalculator();

    }


    /**
     * Uses myZoomToilet, myToiletNode and myTouchToilet, so it is called after super.createGame;
     * the vase starts hidden with HAVE_KEY, and setZoomScreen runs last.
     */
    public void stageSetup()
    {

        //wooden Box
        myBox = CCSprite.sprite("obj_wooden_box-hd.png");
        myBox.setPosition(myZoomToilet.getContentSize().width/2+ 4, myZoomToilet.getContentSize().height/2 + 2);
        myZoomToilet.addChild(myBox, Global.LAYER_UI + 5);

        //Copper Key
        myVase = CCSprite.sprite("obj_flower_vase_with_key-hd.png");
        myVase.setPosition(Util.pos(FLOWER_X + 4, FLOWER_Y + 15));
        myToiletNode[SCENE_2].addChild(myVase, Global.LAYER_UI + 11);
        myVase.setUserData(HAVE_KEY);
        myVase.setVisible(false);

        //toilet water
        toiletWater1 = CCSprite.sprite("obj_toilet_water_shower-hd.png");
        toiletWater1.setPosition(Util.pos(240, 268));
        myToiletNode[SCENE_2].addChild(toiletWater1, Global.LAYER_UI + 25);
        toiletWater1.setOpacity(0);

        toiletWater2 = CCSprite.sprite("obj_toilet_water_shower_trace-hd.png");
        toiletWater2.setPosition(Util.pos(240, 268));
        myToiletNode[SCENE_2].addChild(toiletWater2, Global.LAYER_UI + 25);
        toiletWater2.setVisible(false);

        //toilet with cover
        toiletWithCover1 = CCSprite.sprite("obj_toilet_open1_with_paper-hd.png");
        toiletWithCover1.setPosition(myTouchToilet[TOILET_OPENED1].getContentSize().width/2, myTouchToilet[TOILET_OPENED1].getContentSize().height/2);
        myTouchToilet[TOILET_OPENED1].addChild(toiletWithCover1, Global.LAYER_UI + 1);

        toiletWithCover2 = CCSprite.sprite("obj_toilet_open2_with_paper-hd.png");
        toiletWithCover2.setPosition(myTouchToilet[TOILET_OPENED2].getContentSize().width/2, myTouchToilet[TOILET_OPENED2].getContentSize().height/2);
        myTouchToilet[TOILET_OPENED2].addChild(toiletWithCover2, Global.LAYER_UI + 1);

        //end of stage setup
        setZoomScreen();

    }

    public void setZoomScreen()
    {


        /****** zoom image *****/

        myZoomBoxBg = CCSprite.sprite("bg_zoom-hd.png");
        // With a bottom anchor, the 1.5 Y scale stretches the background upward from y=100 rather
        // than around its centre.
        myZoomBoxBg.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f)); //anchor point bottom
        myZoomBoxBg.setScaleY(1.5f);
        myZoomBoxBg.setPosition(Util.pos(Util.g_fBaseImageWidth / 2.0f, 100));
        this.addChild(myZoomBoxBg,Global.LAYER_UI + 203);



        myZoomBox = CCSprite.sprite("obj_wooden_box_close-hd.png");
        myZoomBox.setPosition(Util.pos(Util.g_fBaseImageWidth / 2.0f, 480));
        this.addChild(myZoomBox,Global.LAYER_UI + 205);
        myZoomBox.setUserData(CLOSED);


        myPaperCover = CCSprite.sprite("obj_papercover-hd.png");
        myPaperCover.setPosition(myZoomToilet.getContentSize().width/2, myZoomToilet.getContentSize().height/2-90);
        myZoomToilet.addChild(myPaperCover,Global.LAYER_UI + 203);
        myPaperCover.setUserData(CLOSED);

        // The atlas maps characters from '0' onward to 30x30 cells, so the digits of finalNumber
        // index glyphs directly; it is shown only once the box is OPENED.
        txtCardNum = CCLabelAtlas.label("", "txt_woodenbox_random_number-hd.png",30, 30, '0');
        txtCardNum.setPosition(Util.pos(Util.g_fBaseImageWidth / 2.0f + 8, 402));
        txtCardNum.setAnchorPoint(0.5f, 0.5f);
        this.addChild(txtCardNum, Global.LAYER_UI + 206);
        txtCardNum.setString(finalNumber);

        setZoomBoxVisible(false);
    }

    /**
     * The label is hidden first and reshown only when the zoom opens on an already opened box.
     * When hiding while a base-class zoom is still up, setViewButton is not called.
     */
    public void setZoomBoxVisible(Boolean visible)
    {

        myZoomBox.setVisible(visible);
        myZoomBoxBg.setVisible(visible);
        txtCardNum.setVisible(false);
        if (visible)
        {
            if (myZoomBox.getUserData().hashCode() == OPENED)
            {
                txtCardNum.setVisible(true);
            }
        }
        if (!visible)
        {
            if (!super.haveAnyZoom())
            {
                setViewButton(visible);
            }
        }
        else
        {
            setViewButton(visible);
        }

    }

    /**
     * Adds this room's box zoom to the base check; tick and the touch handlers use it to hold back
     * actions while any zoom is open.
     */
    @Override
    public Boolean haveAnyZoom()
    {
        return super.haveAnyZoom() ? true : myZoomBox.getVisible();
    }


    @Override
    public Boolean touchDoorEvent(CGPoint point)
    {
        return super.touchDoorEvent(point);
    }


    /**
     * Toilet, stand and control-panel touches are ignored until toiletWaterEvent clears
     * isPlayingWater.
     */
    @Override
    public void touchToiletStand(CGPoint point)
    {
        if (!isPlayingWater) {
            super.touchToiletStand(point);
        }

    }


    @Override
    public void touchToilet(CGPoint point)
    {

        if (!isPlayingWater) {
            super.touchToilet(point);
        }
    }


    @Override
    public void onZoomCancelClicked(Object pSender)
    {
        super.onZoomCancelClicked(pSender);
        // Only when the box zoom was open are both item markers hidden and the selection reset to
        // -1.
        if (this.myZoomBox.getVisible())
        {
            this.setZoomBoxVisible(false);
            itemBoxOnBG[0].setVisible(false);
            itemBoxOnBG[1].setVisible(false);
            itemSelected = -1;
        }
    }

    /**
     * toiletWater1 fades in for 1s and out for 1s, then toiletWaterEvent is called. The callback
     * is looked up by its name string, so renaming the method breaks it.
     */
    public void runToiletWaterAnimation()
    {

        Global.stopLoopEffectWithID(1);
        Global.fadeBackgroundMusic(Global.EFF_WASH, 0.0f, 2.0f);

        toiletWater1.runAction(CCSequence.actions(CCFadeIn.action(1.0f), CCFadeOut.action(1.0f)
                , CCCallFunc.action(this, "toiletWaterEvent")));

        // The covers fade and the trace shows only while the paper cover is still CLOSED, so later
        // flushes only replay the spray.
        if (myPaperCover.getUserData().hashCode() != OPENED)
        {
            toiletWithCover1.runAction(CCFadeOut.action(0.5f));
            toiletWithCover2.runAction(CCFadeOut.action(0.5f));
            toiletWater2.setVisible(true);

        }

        isPlayingWater = true;
    }

    /**
     * Tears the cover at most once; setting OPENED is what unlocks picking up the wooden box in
     * ccTouchesBegan.
     */
    public void toiletWaterEvent()
    {
        if (myPaperCover.getUserData().hashCode() != OPENED)
        {
            myPaperCover.setTexture(CCSprite.sprite("obj_papercover_tear-hd.png").getTexture());
            myPaperCover.setUserData(OPENED);
        }

        isPlayingWater = false;
        TPWater = false;
    }


    @Override
    public void touchControlPanelEvent(CGPoint point)
    {
        if (!isPlayingWater) {
            super.touchControlPanelEvent(point);
        }
    }


    /**
     * This room's checks run first, and each returns early to consume the touch; anything not
     * handled falls through to the base handler.
     */
    @Override
    public boolean ccTouchesBegan(MotionEvent event)
    {

        CGPoint loc = new CGPoint();
        CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));


        Boolean haveZOOM = this.haveAnyZoom();


        if (!this.GameOver && !this.gameFinish)
        {
            // The key pickup does not test the touch point: any touch while the vase is shown, no
            // zoom is open and the key remains gives item slot 0.
            if (myVase.getParent().getVisible() && myVase.getVisible() && !haveZOOM)
            {
                if (myVase.getUserData().hashCode() == HAVE_KEY)
                {
                    myVase.setTexture(CCSprite.sprite("obj_flower_vase_nothing_key-hd.png").getTexture());
                    myVase.setUserData(NO_KEY);
                    setItem("itm_key_copper-hd.png", 0, true);
                    return true;
                }
            }

            if (myFlowerVase.getParent().getVisible() && !haveZOOM)
            {
                if (Util.onTouchSprite(myFlowerVaseSprite, touchLocation))
                {
                    // myFlowerVase and myVase are kept in opposite visibility, so each tap swaps
                    // which one is shown.
                    myFlowerVase.setVisible(!myFlowerVase.getVisible());
                    myVase.setVisible(myFlowerVase.getVisible() ? false : true);
                    return true;
                }
            }

            /*** wooden Box ZOOM ****/
            if (myZoomToilet.getVisible() && this.myBox.getVisible())
            {
                // The box can be taken only after the water has torn the paper cover.
                if (myPaperCover.getUserData().hashCode() == OPENED)
                {
                    if (Util.onTouchSprite(this.myBox, touchLocation))
                    {
                        this.setItem("itm_wooden_box-hd.png", 1, true);
                        this.myBox.setVisible(false);
                        return true;
                    }
                }


            }

            /****  Zoom wooden box screen ******/
            if (myZoomBox.getVisible())
            {
                // Opens the box only while the slot-0 item marker is visible; the key item is then
                // removed.
                if (itemBoxOnBG[0].getVisible())
                {
                    if (Util.onTouchSprite(boxArea, touchLocation))
                    {
                        Global.playEff(Global.EFF_KNOCKDOOR);
                        myZoomBox.setTexture(CCSprite.sprite("obj_wooden_box_open_plate-hd.png").getTexture());
                        txtCardNum.setVisible(true);
                        myZoomBox.setUserData(OPENED);
                        this.removeItem(0);
                        return true;
                    }
                }
            }

        }

        super.ccTouchesBegan(event);


        // After the base handler has updated item selection, the box zoom is shown exactly when
        // the slot-1 (wooden box) marker is visible.
        if (!this.GameOver && !this.gameFinish)
        {
            if (itemBoxOnBG[1].getVisible())
            {
                setZoomBoxVisible(true);
            } else {
                this.setZoomBoxVisible(false);
            }
        }

        return true;
    }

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
        // TPWater stays pending until the toilet is in TOILET_OPENED2 and all zooms are closed,
        // and is cleared before the animation starts so it fires only once.
        if (this.TPWater && myToiletStatus == TOILET_OPENED2)
        {
            if (!this.haveAnyZoom())
            {
                this.TPWater = false;
                runToiletWaterAnimation();
            }
        }
    }
}
