/*
 * Slides a page of menu items sideways and hands input to a neighbouring page when a slide ends. A
 * drag moves the current page with the finger and places the adjacent page beside it. On release
 * the page returns to zero or is sent one base image width left or right, and tick moves it there
 * at the speed from calcSpeed. Only the menu with isCurrentMenu set reacts, and only while
 * mySpeedX is zero, so a running slide blocks new touches. setCurrentMenu must be called on one
 * linked page before any slide.
 */
package com.galridex.toilets.engine;

import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

public class UIScrollMenu extends UIMenu {
	public UIScrollMenu prevMenu;
	public UIScrollMenu nextMenu;
	public Boolean isCurrentMenu = false;
	public float myX;
	public float myTargetX;
	/**
	 * Signed speed per unit of tick time; a nonzero value means a slide is running.
	 */
	public float mySpeedX;
	public float myTouchX;
	
	public float myTotalTime;
	public float myClickTime;


	public void tick(float dt){
		super.tick(dt);

		myTotalTime += dt;

		if(!isCurrentMenu) return;

		if(Math.floor(myTargetX) != Math.floor(myX) && mySpeedX != 0){
			float dx = dt * mySpeedX;

			float max = myTargetX - myX;
			// Clamping to the remaining distance keeps the step from passing the target, e.g. 30
			// left and a step of 50 moves only 30.
			if(dx < 0)	dx = Math.max(max, dx);
			else		dx = Math.min(max, dx);
			setXDisplacment(myX + dx);

			if(Math.floor(myTargetX) == Math.floor(myX)){
				mySpeedX = 0;
				float tmpX = myTargetX;
				tmpX = (float)Math.floor(tmpX);
				setXDisplacment(tmpX);

				// a finished slide to either side hands control to the neighbouring menu
				if(myX != 0){
					if(myX < 0){
						hide();
						isCurrentMenu = false;
						setIsTouchEnabled(false);

						nextMenu.isCurrentMenu = true;
						nextMenu.setIsTouchEnabled(true);
						nextMenu.show();
					}else if(myX > 0){
						hide();
						isCurrentMenu = false;
						setIsTouchEnabled(false);

						prevMenu.isCurrentMenu = true;
						prevMenu.setIsTouchEnabled(true);
						prevMenu.show();
					}
				}
			}else{
				// Speed is recomputed from the shrinking distance each frame.
				calcSpeed();
			}
		}else{
			// Resetting here reopens touch handling once the page is at rest.
			mySpeedX = 0;
		}
	}


	public boolean ccTouchesBegan (MotionEvent event){
		boolean ret = false;
		if(isCurrentMenu && mySpeedX == 0){
			myClickTime = myTotalTime;
			CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			myTouchX = touch.x * Util.scaleX_reverse;
			ret = super.ccTouchesBegan(event);
		}
		return ret;
	}

	public boolean ccTouchesMoved (MotionEvent event){
		boolean ret = false;
		if(isCurrentMenu && mySpeedX == 0 && nextMenu != null){
			CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			// Offset from where the touch began, in the same scaled units as myX.
			int deltaX = (int)(touch.x * Util.scaleX_reverse - myTouchX);
			mySpeedX = 0;


			setXDisplacment(deltaX);

			ret = super.ccTouchesMoved(event);
		}
		return ret;
	}

	public boolean ccTouchesEnded (MotionEvent event){
		boolean ret = false;
		if(isCurrentMenu && mySpeedX == 0 && nextMenu != null){
			CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			int deltaX = (int)(touch.x * Util.scaleX_reverse - myTouchX);

			// short drags snap back, longer ones move a full page
			if(Math.abs(deltaX) < Util.g_fBaseImageWidth / 4){
				// With a width of 640, a drag of -100 is under 160 and returns to 0, while -200
				// targets -640 and, once reached, passes control to nextMenu.
				moveToX(0);
			}else{
				int next = 0;
				if(deltaX < 0){
					next = (int)(-Util.g_fBaseImageWidth);
				}else{
					next = (int)(Util.g_fBaseImageWidth);
				}
				moveToX(next);
			}

			ret = super.ccTouchesEnded(event);
		}

		return ret;
	}

	public boolean ccTouchesCancelled(MotionEvent event){
		boolean ret = false;
		if(isCurrentMenu && mySpeedX == 0){
			ret = super.ccTouchesCancelled(event);
		}

		return ret;
	}

	public void setOtherMenu(float x){
		if(x == 0){
			prevMenu.hide();
			nextMenu.hide();
		}else if(x < 0){
			prevMenu.hide();

			nextMenu.show();
			// The neighbour sits one width beyond this page, e.g. width 640 and x -100 put
			// nextMenu at 540.
			nextMenu.setXDisplacment(Util.g_fBaseImageWidth + x);
		}else{
			nextMenu.hide();

			prevMenu.show();
			prevMenu.setXDisplacment(x - Util.g_fBaseImageWidth);
		}
	}

	public void setXDisplacment(float x){
		myX = x;

		setPosition((float)Math.floor(x), 0);

		// Neighbours are not current, so their own setXDisplacment calls never reposition further
		// pages.
		if(isCurrentMenu){
			setOtherMenu(x);
		}
	}

	public Boolean canDetect(){
		if(!isCurrentMenu) return false;
		if(mySpeedX != 0) return false;

		return true;
	}

	public void calcSpeed(){
		float deltaX = myTargetX - myX;
		mySpeedX = Math.abs(deltaX) / Global.MENUPAGE_MOVE_DURATION;
		// The magnitude is capped by the first scaled constant and then raised to at least the
		// second.
		mySpeedX = Math.min(mySpeedX, Global.MENUPAGE_SCROLL_SPEED_MIN * Util.scaleX_reverse);
		mySpeedX = Math.max(mySpeedX, Global.MENUPAGE_SCROLL_SPEED_MAX * Util.scaleX_reverse);
		if(deltaX < 0) mySpeedX = -mySpeedX;
	}

	public void moveToX(int x){
		myTargetX = x;
		calcSpeed();
	}

	@Override
	public void onExit()
	{
		super.onExit();
		unscheduleAllSelectors();
	}

	public void gotoNextMenu(){
		if(isCurrentMenu && mySpeedX == 0){
			int next = 0;
			next = (int)(-Util.g_fBaseImageWidth);
			moveToX(next);
		}
	}
	public void gotoPrevMenu(){
		if(isCurrentMenu && mySpeedX == 0){
			int next = 0;
			next = (int)(Util.g_fBaseImageWidth);
			moveToX(next);
		}
	}

	public void setCurrentMenu(){
		isCurrentMenu = true;

		show();

		// isCurrentMenu is set first so this call hides both neighbours through setOtherMenu.
		setXDisplacment(0);

		setIsTouchEnabled(true);
	}
}
