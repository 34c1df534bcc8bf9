/*
 * Runs room 13's pipe-joining puzzle: a 7-by-8 grid of pipe sprites on a zoom panel opened by
 * tapping a control box in the second toilet scene. Each pipe's orientation, rotation state and
 * type live in a three-int array attached to its sprite as user data. Cells outside the central
 * rotatable block start in their solved orientation, the rest at random; tapping an idle rotatable
 * pipe turns it 90 degrees, and when the turn ends its orientation is normalized and the whole
 * grid is compared with ansStatusList. A full match unlocks the door, swaps the status texts,
 * hides the leak and stops the looping background music.
 */
package com.galridex.toilets.game;

import android.util.Log;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room13GameLayer extends RoomGameLayer {

	/**
	 * Pipe type codes used in pipeTypeList and as indexes into the image list in setPipe: 1
	 * straight, 2 curve, 3 three-way, 4 cross; the grid holds no 0.
	 */
	public static int N = 0;
	public static int I = 1;
	public static int L = 2;
	public static int T = 3;
	public static int X = 4;
	
	public static int START_X = 100;
	public static int START_Y = 230;
	
	public static int txt_X_SPACE = 100;
	public static int txt_Y_SPACE = 250;
	
	
	public static float PIPE_W = 64;
	public static float PIPE_H = 64;
	
	/**
	 * Orientation codes kept in STATUS, one per quarter turn; the sprite angle is 90 * (code - 1),
	 * so ROT_180 = 3 gives 180 degrees.
	 */
	public static int ROT_0 = 1,ROT_90 = 2,ROT_180 = 3,ROT_270 = 4;
	
	/**
	 * Indexes into each pipe's three-int state array; the MOVING slot holds STOP or ROTATE.
	 */
	public static int STATUS = 0,MOVING = 1,TYPE = 2;
	public static int STOP = 0,ROTATE = 1;
	
	public static int NUM_ROW = 7;
	public static int NUM_COL = 8;
	public static int NUM_CHANGE = 19;
	
	public CCSprite myControlBox;
	
	public CCSprite myWaterleak;
	public CCSprite myWaterleakStop;
	
	public CCSprite myZoomGameBG;
	public CCSprite myZoomTxtWaterLeak;
	public CCSprite myZoomJoiningCompletion;
	public CCSprite myGamePipe[][];
	
	public int pipeTypeList[][] ={{L,I,L,L,I,L,L,L},
			                       {T,L,T,T,L,T,X,L},
			                       {L,L,T,L,T,L,T,T},
			                       {T,L,T,L,T,X,T,T},
                                   {L,L,T,L,X,X,L,L},
                                   {L,I,X,L,I,I,L,T},
                                   {L,I,L,L,L,L,T,L}};
	/**
	 * Target orientation code for every cell; checkWin needs all 56 to match, including the locked
	 * cells, which randomRotateAllPipe sets from this table.
	 */
	public int ansStatusList[][] = {{3,2,4,3,2,4,3,4},
			  				   {3,4,3,1,3,2,1,1},
			  				   {1,2,1,2,1,3,2,4},
			  				   {4,4,3,4,3,1,4,2},
			  				   {1,2,1,2,1,1,1,3},
			  				   {3,2,1,4,1,1,3,1},
                               {2,2,1,2,1,2,2,1}};
    // 1 marks pipes that get shuffled and can be rotated; 0 marks pipes locked in their solved position
    public int fixedAreaList[][] = {
                               {0,0,0,0,0,0,0,0},
                               {0,0,1,1,1,1,0,0},
                               {0,0,1,1,1,1,0,0},
                               {0,0,1,1,1,1,0,0},
                               {0,0,1,1,1,1,0,0},
                               {0,0,1,1,1,1,0,0},
                               {0,0,0,0,0,0,0,0},
                                };
	public int myPipeList[][];
	public Boolean myPipeMoving[][];
	
	/**
	 * Per-pipe state arrays of [STATUS, MOVING, TYPE]; each is attached to its sprite as user data
	 * and read back through getUserData.
	 */
	public int rootInfo[][][];
	
	public Room13GameLayer ()
	{

	}
	
	public void createGame() {
		// Grid arrays are allocated here because stageSetup fills them through setPipe and
		// randomRotateAllPipe.
		myGamePipe = new CCSprite[NUM_ROW][NUM_COL];
		myPipeList = new int [NUM_ROW][NUM_COL]; 
		myPipeMoving = new Boolean[NUM_ROW][NUM_COL];
		rootInfo = new int[NUM_ROW][NUM_COL][3];
		setIsAccelerometerEnabled(false);

        haveSpPaper = false;
		super.createGame(13);
		stageSetup ();
		// Loops until winGame, onHomeClicked or onRetryClicked stops it.
		Global.playBackGroundMusic (Global.EFF_WASH, -1);
	}
	
	public void stageSetup ()
	{
		myControlBox = CCSprite.sprite ("obj_water_pipe_control_box-hd.png");
		myControlBox.setPosition ( Util.pos (512, 666) );
		myToiletNode[SCENE_2].addChild (myControlBox, Global.LAYER_UI + 15);
		
		myWaterleak = CCSprite.sprite ("obj_water_leak-hd.png");
		myWaterleak.setPosition ( Util.pos (TOILET_X + 152, TOILET_Y - 122) );
		myToiletNode[SCENE_2].addChild (myWaterleak, Global.LAYER_UI + 20 );
		
		myWaterleakStop = CCSprite.sprite ("obj_wter_leak_stoped-hd.png");
		myWaterleakStop.setPosition ( Util.pos (TOILET_X - 88, TOILET_Y - 88) );
		myToiletNode[SCENE_2].addChild (myWaterleakStop, Global.LAYER_UI + 9);
		
		setZoomScreen ();
	}
	
	public void setZoomScreen ()
	{
		myZoomGameBG = CCSprite.sprite ("bg_zoom_sanitation-hd.png" );
		myZoomGameBG.setPosition ( Util.pos ( Util.g_fBaseImageWidth/2, 456 ) );
		addChild (myZoomGameBG,Global.LAYER_UI + 101);
		
		myZoomTxtWaterLeak =  CCSprite.sprite ("txt_water_leak_active-hd.png");
		myZoomTxtWaterLeak.setPosition ( Util.pos ( Util.getPos (myZoomGameBG).x - txt_X_SPACE - 30, Util.getPos (myZoomGameBG).y + txt_Y_SPACE ) );
		addChild (myZoomTxtWaterLeak,Global.LAYER_UI + 102);
		
		myZoomJoiningCompletion = CCSprite.sprite ("txt_joining_completion-hd.png");
		myZoomJoiningCompletion.setPosition ( Util.pos ( Util.getPos (myZoomGameBG).x + txt_X_SPACE, Util.getPos (myZoomGameBG).y + txt_Y_SPACE ) );
		addChild (myZoomJoiningCompletion,Global.LAYER_UI + 102);
		
		setPipe ();

		randomRotateAllPipe ();
		
		setShowGame (false);
	}

	public void setPipe ()
	{
		// The first column's centre sits 1.5 pipe widths (96) in from the panel's origin, and the
		// bottom row's centre half a pipe height plus 46 above it.
		float FIRST_X = Util.getOriginPos (myZoomGameBG).x + PIPE_W * 3 / 2;
	    float FIRST_Y = Util.getOriginPos (myZoomGameBG).y + PIPE_H * 1 / 2 + 46;
		
		String pipe_folder[] = {"",
								"obj_zoom_pipe_straight-hd.png",
								"obj_zoom_pipe_curve-hd.png",
								"obj_zoom_pipe_3way-hd.png",
								"obj_zoom_pipe_cross-hd.png"};
		
		for (int i=0;i<NUM_ROW;i++)
		{
			for (int j=0;j<NUM_COL;j++)
			{
				myGamePipe [i][j] = CCSprite.sprite (pipe_folder[ (pipeTypeList[i][j]) ]);
				// Rows are laid out top-down: row 0 is (8 - 0 - 2) = 6 pipe heights, 384, above
				// FIRST_Y, and row 6 sits at FIRST_Y.
				myGamePipe [i][j].setPosition ( Util.pos ( FIRST_X + (j) * PIPE_W, FIRST_Y + (NUM_COL - i - 2) * PIPE_H) );
				

				// Every pipe starts at ROT_0 and idle; randomRotateAllPipe then sets its real
				// orientation.
				rootInfo[i][j][STATUS] = ROT_0;
				rootInfo[i][j][MOVING] = STOP;
				rootInfo[i][j][TYPE] = pipeTypeList[i][j];
				
				myGamePipe [i][j].setUserData ( rootInfo[i][j] );
				addChild (myGamePipe[i][j],Global.LAYER_UI + 105);
				myPipeMoving[i][j] = false;
			}
		}
	}

	public void setShowGame (Boolean visible)
	{
		myZoomGameBG.setVisible ( visible );
		myZoomTxtWaterLeak.setVisible ( visible );
		myZoomJoiningCompletion.setVisible ( visible );
		// The base zoom backdrop and the view button are toggled together with the puzzle.
		myZoomBg.setVisible ( visible );
		
		for (int i=0;i<NUM_ROW;i++)
		{
			for (int j=0;j<NUM_COL;j++)
			{
				myGamePipe [i][j].setVisible ( visible );
			}
		}
		
		setViewButton (visible);
		
	}

	public Boolean haveAnyZoom ()
	{
		Boolean baseZoom = super.haveAnyZoom ();
		Boolean gameZoomShown = myZoomGameBG.getVisible ();

        // Counts the puzzle panel as an open zoom, which the control box check in ccTouchesBegan
        // relies on.
        return (!baseZoom && !gameZoomShown) ? false : true;
	}
	
	public Boolean touchDoorEvent (CGPoint pts)
	{
		return super.touchDoorEvent (pts);
	}

	public void onToiletClicked(Object Sender)
	{
		super.onToiletClicked(Sender);
	}

	public void onToiletLeverClicked(Object Sender)
	{
		super.onToiletLeverClicked(Sender);
	}

	public void onTowelClicked(Object Sender)
	{
		super.onTowelClicked(Sender);
	}
	
	public void onZoomCancelClicked(Object Sender)
	{
		super.onZoomCancelClicked(Sender);
		
		if (myZoomGameBG.getVisible ()) { setShowGame (false); }
		
	}
	
	public void testingShowSTATUS ()
	{
		int[] DATA;
		int j;
		for (int i=0;i<NUM_ROW;i++)
		{
			int row[] = new int[NUM_COL]; 
			for (j=0;j<NUM_COL;j++)
			{
				DATA = (int[]) myGamePipe[i][j].getUserData ();
				row[j] = DATA[STATUS];
			}
		}
		
	}
	
	public void randomRotateAllPipe ()
	{
		// Here j walks rows and i walks columns.
		for (int j=0;j<NUM_ROW;j++)
		{
			for (int i=0;i<NUM_COL;i++)
			{
				int random_num = NUM_COL * j + i;
				int[] DATA = (int[]) myGamePipe[j][i].getUserData ();
				
				// Math.random() * 100 lies in [0, 100), so its remainder mod 4 truncates to 0-3
				// and temp_rot is 1-4; for example 57.3 % 4 = 1.3 gives 2.
				int temp_rot = (int) ( ((Math.random() * 100)) %4 ) + 1;
				
				// Locked cells get their answer orientation, so only the central block needs
				// solving.
				if(isNumininFixedArea(j,i))
				{
					temp_rot = ansStatusList[j][i];
				}
				else
				{
					Log.d("debug","puzzle: " + j + " " + i + " changed");
				}

				
				// The sprite angle matches the code: temp_rot 3 turns it 180 degrees.
				myGamePipe[j][i].setRotation (90 * (temp_rot -1));
				
				// STATUS is stored normalized so symmetric pipes compare equal to the answer
				// table.
				DATA[STATUS] = calculateStatus (DATA[TYPE],temp_rot);
			}
		}
		testingShowSTATUS ();
	}
    public boolean isNumininFixedArea(int x,int y)
	{
        // True for locked cells; the first argument is the row and the second the column.
        return fixedAreaList[x][y] == 0;
	}
	/**
	 * Folds an orientation code 1-4 into the distinct positions a type has: straight pipes look
	 * the same after a half turn, so even codes become ROT_90 and odd ones ROT_0 (3 gives 1);
	 * curves and three-ways keep the code; crosses and type 0 report ROT_0.
	 */
	public int calculateStatus (int type,int num)
	{
		int result = ROT_0;
		switch(type) {
			case 0:
			    break; 
			case 1:
			    if ( (num %2) == 0) { result = ROT_90; } else { result = ROT_0; }
			    break;
			case 2:
				result = num;
			    break;
			case 3:
				result = num;
			    break;
			case 4:
			    break;
		}
		return result;
	}
	
	public void setPipeRotation (int x,int y)
	{
		int[] DATA = (int[]) myGamePipe[x][y].getUserData ();
		
		// The turn is animated over 0.3 seconds, and endRotation runs only after it ends,
		// receiving this sprite as its data.
		myGamePipe [x][y].runAction ( CCSequence.actions (CCRotateBy.action (0.30f, 90),
				CCCallFuncND.action (this,"endRotation", myGamePipe [x][y] ) ));
		
		// Marked ROTATE so ccTouchesBegan ignores further taps on this pipe until endRotation sets
		// STOP.
		DATA[MOVING] = ROTATE;
	}
	
	public void endRotation (Object Sender, Object data)
	{
		CCSprite sprTarget = (CCSprite) data;
		int[] DATA = (int[]) sprTarget.getUserData ();
		
		// Advances one quarter turn; past ROT_270 it wraps to ROT_0 and the sprite angle is reset
		// to 0, which looks the same as the full turn it just made.
		DATA[STATUS]++;
		
		if (DATA[STATUS] > ROT_270) { DATA[STATUS] = ROT_0; sprTarget.setRotation (0); }
		
		// Normalizing again keeps straight and cross pipes in their reduced codes: a straight pipe
		// at ROT_90 steps to 3, which folds back to ROT_0.
		DATA[STATUS] = calculateStatus (DATA[TYPE],DATA[STATUS]);

		DATA[MOVING] = STOP;
		
		// The whole grid is checked after every finished turn.
		if ( checkWin () ) { winGame (); }
		
	}
	
	public Boolean checkWin ()
	{
		int[] DATA;
		for (int i=0;i<NUM_ROW;i++)
		{
			for (int j=0;j<NUM_COL;j++)
			{
				DATA = (int[]) myGamePipe[i][j].getUserData ();
				// Stops at the first mismatch.
				if ( DATA[STATUS] != ansStatusList[i][j] ) { return false; }
			}
		}
		return true;
	}
	
	public void winGame ()
	{
		// gameFinish also stops ccTouchesBegan from handling further puzzle and control box taps.
		GameClear = true;
		gameFinish = true;
		unLockDoor ();
		
		myZoomTxtWaterLeak.setTexture ( CCSprite.sprite ("txt_water_leak-hd.png").getTexture ());
		myZoomJoiningCompletion.setTexture ( CCSprite.sprite ("txt_joining_completion_active-hd.png").getTexture ());
		myWaterleak.setVisible (false);
		
		Global.stopBackGroundMusic ();
	}
	
	public void onHomeClicked(Object Sender)
	{
		super.onHomeClicked(Sender);
		Global.stopBackGroundMusic ();
	}

	public void onRetryClicked(Object Sender)
	{
		super.onRetryClicked(Sender);
		Global.stopBackGroundMusic ();
	}
	
	public boolean ccTouchesBegan( MotionEvent event) {
		// Choose one of the touches to work with
		CGPoint location =new CGPoint();
		location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		int i,j;
		int[] DATA;
		
		if (!GameOver && !gameFinish) {
			if (myZoomGameBG.getVisible ())
			{
				// Only idle pipes react; locked cells take the tap without turning, and the break
				// leaves only the column loop of the row that was hit.
				for (i=0;i<NUM_ROW;i++)
				{
					for (j=0;j<NUM_COL;j++)
					{
						DATA = (int[]) myGamePipe[i][j].getUserData ();
						if (DATA[MOVING] == STOP)
						{
							if ( Util.onTouchSprite (myGamePipe[i][j], location) )
							{
                                if(!isNumininFixedArea(i,j))
                                {
                                    setPipeRotation (i,j);
                                }

								break;
							}
						}
					}
				}
			}
			else if (myToiletNode[SCENE_2].getVisible () && !haveAnyZoom ())
			{
				// The control box opens the puzzle only from the second scene and only while no
				// other zoom is open.
				if ( Util.onTouchSprite (myControlBox, location) ) { setShowGame (true); }
			}
		}
	
		// The base layer sees every touch, after this room's own handling.
		super.ccTouchesBegan (event);
		
		return true;
	}
	
	public void tick(float dt) {
        super.tick (dt);
	}

}
