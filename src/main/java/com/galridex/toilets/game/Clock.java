/*
 * Draws an analog clock sprite with separately rotating hour and minute hand sprites, starts it at
 * the device's current time, and lets the player drag the minute hand to set an answer time.
 * Touches arrive as began, moved, end: touchBeganEvent finds the touch angle around the hand pivot
 * and records a baseline, touchMovedEvent turns the minute hand by the change in angle and drags
 * the hour hand at one twelfth that rate, and touchEndEvent commits the angles and checks them
 * against the current time plus targetMins. Angles are degrees clockwise from twelve o'clock.
 * Showing and hiding also drive the parent layer's zoom backdrop and view button.
 */
package com.galridex.toilets.game;

import com.galridex.toilets.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Clock extends CCSprite {

	public int oldAngle;
	public int newAngle;
	/**
	 * Minute hand angle in degrees; during a drag it can leave 0..360 until touchEndEvent folds it
	 * back.
	 */
	public int minuteAngel;
	/**
	 * Hour hand angle in degrees; update can leave it above 360 (for example 468 at 15:40), and
	 * touchBeganEvent reduces it mod 360.
	 */
	public int hourAngel;
	/**
	 * Hour hand degrees gained during the current drag, added to hourAngel only in touchEndEvent.
	 */
	public int addedhour;
	/**
	 * Minute angle at the start of the drag, the baseline for addedhour.
	 */
	public int initMinuteAngle;
	public CCSprite clockHourHand;
	public CCSprite clockMinuteHand;
	public Boolean selectCanMove;
	public RoomGameLayer parentLayer;
	/**
	 * Hour as read from the calendar: 1..23, with midnight mapped to 12.
	 */
	public float myHour;
	public float myMinute;

	public float endHour;
	public float endMinute;
	
	public float lastHour;
	public float lastMinutes;
	
	/**
	 * Minutes added to the current time to form the expected answer.
	 */
	public int targetMins;
	/**
	 * Hand pivot in the clock's parent coordinates, compared with touch locations.
	 */
	public CGPoint minutePoistion;
	public CGPoint hourPosition;
	
	public int INIT_VALUE = 0; 
	/**
	 * Selectors passed to getCurrentTime: CURRENT fills myHour/myMinute, any other value fills
	 * endHour/endMinute.
	 */
	public int CURRENT = INIT_VALUE + 0; 
	public int END =  INIT_VALUE + 1; 

	private void init(String spriteName) {

		CCTexture2D texture2d = CCTextureCache.sharedTextureCache()
				.addImage(spriteName);

		if (texture2d != null) {
			CGRect rect = CGRect.zero();

			rect.size = texture2d.getContentSize();

			super.init(texture2d, rect);
		}
	}

	/*
	 * create the clock sprite with its minute and hour hands
	 */
	public Object create(RoomGameLayer createdLayer, String spriteName,
			String MinuteHandImg, String HourHandImg) {

		parentLayer = createdLayer;

		// Allocated before anything can reach the overridden setPosition, which writes into both
		// points and also reads both hand sprites.
		minutePoistion = new CGPoint();
		hourPosition = new CGPoint();

		init(spriteName);

		float ftwidth = getBoundingBox().size.width / 2;
		float ftheight = getBoundingBox().size.height / 2;
		
		float handVerticalOffset = 15;

		clockHourHand = CCSprite.sprite(HourHandImg);
		// Both hands pivot on the same point, the face centre raised by handVerticalOffset.
		clockHourHand.setPosition(ftwidth, ftheight + handVerticalOffset);
		addChild(clockHourHand, Global.LAYER_UI + 10);

		clockMinuteHand = CCSprite.sprite(MinuteHandImg);
		clockMinuteHand.setPosition(ftwidth, ftheight + handVerticalOffset);
		// The minute hand gets the higher z-order, so it is drawn over the hour hand.
		addChild(clockMinuteHand, Global.LAYER_UI + 15);

		selectCanMove = false;
		getCurrentTime(CURRENT);
		setPosition(0, 0);
		
		update();

		return this;
	}

	/**
	 * =========================================================================
	 * setAddedAnsTime target (hr,min)
	 * =========================================================================
	 */
	public void setAddedAnsTime(int hr, int min) {
		targetMins = hr*60 + min;
	}
	
	/**
	 * =========================================================================
	 * setAnsTime target (hr,min)
	 * =========================================================================
	 */
	public void setAnsTime(int hr, int min) {
		int ansTimeMin = min+ hr*60;
		int curTimeMin = (int) (myHour*60 + myMinute);
		if (ansTimeMin<curTimeMin){
			// Wraps a negative difference into 0..719, one twelve-hour turn (3600/5 = 720): answer
			// 2:00 (120) and now 10:30 (630) give -510, then -510 + 720 = 210, so the target is
			// 3h30 ahead.
			targetMins = ((ansTimeMin - curTimeMin) % (3600/5) + 3600/5) % (3600/5);
		}else{
			targetMins = (ansTimeMin - curTimeMin);
		}
	}

	/**
	 * =========================================================================
	 * adjustHandsPositionWithX
	 * =========================================================================
	 */
	public void adjustHandsPositionWithX(float ftX, float ftY) {
		clockMinuteHand.setPosition(clockMinuteHand.getPosition().x + ftX,
				clockMinuteHand.getPosition().y + ftY);
		clockHourHand.setPosition(clockMinuteHand.getPosition().x,
				clockMinuteHand.getPosition().y);

		// With the usual centred anchor, position minus half the size is the clock's lower-left
		// corner, so corner plus a hand's local position gives its pivot in parent coordinates.
		float ftheight = this.getPosition().y - this.getBoundingBox().size.height / 2;
		float ftwidth = this.getPosition().x - this.getBoundingBox().size.width / 2;

		minutePoistion.x = clockMinuteHand.getPosition().x + ftwidth;
		minutePoistion.y = clockMinuteHand.getPosition().y + ftheight;

		hourPosition.x = clockHourHand.getPosition().x + ftwidth;
		hourPosition.y = clockHourHand.getPosition().y + ftheight;
		
	}

	@Override
	public void setPosition(CGPoint point) {
		super.setPosition(point);

		// update position of the hands' centers
		float ftheight = this.getPosition().y - this.getBoundingBox().size.height / 2;
		float ftwidth = this.getPosition().x - this.getBoundingBox().size.width / 2;

		minutePoistion.x = clockMinuteHand.getPosition().x + ftwidth;
		minutePoistion.y = clockMinuteHand.getPosition().y + ftheight;

		hourPosition.x = clockHourHand.getPosition().x + ftwidth;
		hourPosition.y = clockHourHand.getPosition().y + ftheight;
	}

	/**
	 * =========================================================================
	 * touchBeganEvent
	 * =========================================================================
	 */
	public void touchBeganEvent(CGPoint ptLocation) {
		if (this.getVisible() == false)
			return;
		
		selectCanMove = false;
		oldAngle = 0;
		newAngle = 0;
		addedhour = 0;
		initMinuteAngle = minuteAngel;

		hourAngel = hourAngel%360;

		int mangel = 0;
		// Quadrant branches turn atan into a clockwise angle from twelve o'clock: upper-right
		// gives 0..90, lower-right 90..180, lower-left 180..270, upper-left 270..360. A touch
		// exactly on the pivot divides 0 by 0, and the resulting NaN casts to 0.
		if (ptLocation.x >= minutePoistion.x) {

			if (ptLocation.y >= minutePoistion.y) {
				mangel = (int) Math.toDegrees((Math.atan((ptLocation.x
						- minutePoistion.x)
						/ (ptLocation.y - minutePoistion.y))));
			}
			// Y <
			else {
				mangel = (int) (180 - Math.toDegrees((Math.atan((ptLocation.x
						- minutePoistion.x)
						/ (minutePoistion.y - ptLocation.y)))));
			}
		} else if (ptLocation.x < minutePoistion.x) {
			if (ptLocation.y >= minutePoistion.y) {
				mangel = (int) (360 - Math.toDegrees((Math
						.atan((minutePoistion.x - ptLocation.x)
								/ (ptLocation.y - minutePoistion.y)))));

			}

			else {

				mangel = (int) (Math.toDegrees((Math.atan((minutePoistion.x - ptLocation.x)/ (minutePoistion.y - ptLocation.y)))) + 180);

			}
		}
		// check the touch is near the minute hand
		int diffAngle = (mangel - minuteAngel)%360;
		// Catches a touch just counter-clockwise of twelve when the hand is just past it: mangel
		// 355 and minuteAngel 5 give 350 directly but -10 here, inside the 20 degree window.
		int diffAngleWrapped = (mangel -(minuteAngel + 360))%360;
		if (Math.abs(diffAngle)<=20 || Math.abs(diffAngleWrapped) <=20){
			selectCanMove = true;
		}
		
	}

	/**
	 * =========================================================================
	 * touchMovedEvent
	 * =========================================================================
	 */
	public void touchMovedEvent(CGPoint ptLocation, CGPoint oldTouchLocation) {
		if (this.getVisible() == false)
			return;

		// Both formulas are the same in either x branch, since atan carries the sign of dx. A step
		// is applied only when old and new touches lie on the same side of the horizontal line
		// through the pivot, so a step crossing that line is dropped.
		if (ptLocation.x >= minutePoistion.x) {

			if (ptLocation.y >= minutePoistion.y && oldTouchLocation.y >= minutePoistion.y) {

				oldAngle = (int) Math.toDegrees((Math .atan((oldTouchLocation.x - minutePoistion.x) / (oldTouchLocation.y - minutePoistion.y))));
				newAngle = (int) Math.toDegrees((Math.atan((ptLocation.x - minutePoistion.x) / (ptLocation.y - minutePoistion.y))));
				minuteAngel += newAngle - oldAngle;

			}
			// Y <
			else if (ptLocation.y < minutePoistion.y && oldTouchLocation.y < minutePoistion.y) {
				oldAngle = (int) (Math.toDegrees((Math .atan((oldTouchLocation.x - minutePoistion.x) / (minutePoistion.y - oldTouchLocation.y)))));
				newAngle = (int) (Math.toDegrees((Math .atan((ptLocation.x - minutePoistion.x) / (minutePoistion.y - ptLocation.y)))));
				// Below the pivot the denominator is flipped, so atan falls as the touch moves
				// clockwise; subtracting old from new in reverse keeps a clockwise drag positive.
				minuteAngel += oldAngle - newAngle;
			}

		}
		// X<0
		else if (ptLocation.x < minutePoistion.x) {
			if (ptLocation.y >= minutePoistion.y && oldTouchLocation.y >= minutePoistion.y) {
				oldAngle = (int) (Math .toDegrees((Math.atan((oldTouchLocation.x- minutePoistion.x)/ (oldTouchLocation.y - minutePoistion.y)))));
				newAngle = (int) (Math.toDegrees((Math .atan((ptLocation.x - minutePoistion.x) / (ptLocation.y - minutePoistion.y)))));
				minuteAngel += newAngle - oldAngle;
			} else if (ptLocation.y < minutePoistion.y && oldTouchLocation.y < minutePoistion.y) {
				oldAngle = (int) (Math.toDegrees((Math .atan((oldTouchLocation.x - minutePoistion.x) / (minutePoistion.y - oldTouchLocation.y)))));
				newAngle = (int) Math.toDegrees((Math.atan((ptLocation.x - minutePoistion.x) / (minutePoistion.y - ptLocation.y))));
				minuteAngel += oldAngle - newAngle;
			}
		}

		clockMinuteHand.setRotation(minuteAngel);
		
		// Integer division by 12 runs first, then the cast truncates: a 90 degree drag gives 90/12
		// = 7, 7.5, so 7 degrees, matching 30 hour degrees per 360 minute degrees.
		addedhour = (int) ((( minuteAngel-initMinuteAngle)/12) +0.5);
		clockHourHand.setRotation(hourAngel+addedhour);

	}

	/**
	 * =========================================================================
	 * touchEndEvent
	 * =========================================================================
	 */
	public Boolean touchEndEvent(CGPoint ptLocation) {
		
		if (this.getVisible() == false)
			return false;
		hourAngel += addedhour;
		if ( minuteAngel<0)
			minuteAngel = 360 - (-1* minuteAngel)%360;
		else 
			minuteAngel = minuteAngel%360;
		
		if ( hourAngel<0)
			hourAngel = 360 -(-1*hourAngel)%360;
		else
			hourAngel = hourAngel%360;
		
		int ansAngleMinute = minuteAngel;
		int ansAngleHour = hourAngel;
		
		getCurrentTime(END);
		int addedHr = targetMins/60;
		int addedMn = targetMins%60;
		// Expected time is now plus targetMins: at 10:50 with 95 minutes, endMinute becomes 85,
		// then 25 with endHour 11, then 12, and mod 12 gives 0.
		endMinute +=addedMn;
		// Minutes of 60 or more carry into the hour.
		if (endMinute>=60){
			endMinute-=60 ;
			endHour+=1;
		}
		endHour+=addedHr;
		endHour = (int)(endHour)%12;
		
		// The minute hand passes within 12 degrees, two minutes, of the expected minute.
		int minuteDiff = ((ansAngleMinute - (int)(endMinute*6)) % 360 + 360) % 360;
		if (minuteDiff <= 12 || minuteDiff >= 360 - 12){
			//hour value is running according to minute hand 
			int rightAngel = (int) ((endHour*30) + ( 6*((int)(endMinute/60*30/6+.5))));
			int hourDiff = ((ansAngleHour - rightAngel) % 360 + 360) % 360;
			if (hourDiff <= 6 || hourDiff >= 360 - 6){
				return true;
			}
		}
		return false;
	}

	/**
	 * =========================================================================
	 * getMinutesHandSprite
	 * =========================================================================
	 */
	public CCSprite getMinutesHandSprite() {
		return clockMinuteHand;
	}
	
	/**
	 * =========================================================================
	 * update rotate hands to correct time
	 * =========================================================================
	 */
	
	public void update(){
		getCurrentTime(CURRENT);
		minuteAngel = (int) (myMinute*6);
		// Same hour formula as touchEndEvent, so a clock left untouched matches the answer when
		// targetMins is 0; CCRotateTo with duration 0 turns the hands at once.
		hourAngel= (int) (myHour*30 + ( 6*((int)(myMinute/60*30/6+.5))));
		clockHourHand.runAction(CCRotateTo.action(0, hourAngel));
		clockMinuteHand.runAction(CCRotateTo.action(0, minuteAngel));
	}
	
	/**
	 * =========================================================================
	 * get current hour and min
	 * type = 0(current), type = 1(end)
	 * =========================================================================
	 */

	public void getCurrentTime(int type) {
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		int tmpHour = c.get(Calendar.HOUR_OF_DAY);
		int tmpMin = c.get(Calendar.MINUTE);
		
		// Only midnight is remapped; afternoon hours stay 13..23, and consumers reduce them mod 12
		// or by angle.
		tmpHour = (tmpHour ==0)?12:tmpHour;

		if (type==CURRENT){
			myHour = (float) tmpHour;
			myMinute =(float) tmpMin;
		}else{
			endHour = (float) tmpHour;
			endMinute = (float) tmpMin;

		}
	}

	/**
	 * =========================================================================
	 * Get Current Hour and min
	 * =========================================================================
	 */

	public int getCurrentHour() {
		getCurrentTime(CURRENT);
		return (int)myHour; 
	}
	
	public int getCurrentMinutes() {
		getCurrentTime(CURRENT);
		return (int)myMinute;
	}
	
	/**
	 * =========================================================================
	 * get clock hour
	 * =========================================================================
	 */

	public int getClockHour() {
		// Folds one turn only, then truncates to whole hours: rotation 468 becomes 108, and 108/30
		// gives 3. Exactly 360 gives 12 as well.
		float angel = clockHourHand.getRotation();
		if (angel > 360)
			angel -= 360;
		else if (angel < 0)
			angel += 360;

		int hour = (int) (angel / 30);
		if (hour == 0)
			hour = 12;

		return hour;
	}
	
	/**
	 * =========================================================================
	 * get clock minutes
	 * =========================================================================
	 */

	public int getClockMinutes() {
		float angel = clockMinuteHand.getRotation();
		// Java's % keeps the sign, so -30 gives -5, which the check below turns into 55; 357
		// rounds to 60 and becomes 0.
		int minute = Math.round(((int)angel % 360) / 6.0f);

		if (minute >= 60)
			minute -= 60;
		else if (minute < 0)
			minute += 60;

		return minute;
	}
	
	/**
	 * =========================================================================
	 * make clock visible when zoom
	 * =========================================================================
	 */
	public void setShowZoom(Boolean setShow){
		parentLayer.zoomBlackBG.setVisible(setShow);
		// Resets full opacity because fadeOut leaves the backdrop faded.
		parentLayer.zoomBlackBG.setOpacity(255);
		setVisible(setShow);
		parentLayer.setViewButton(setShow);
		parentLayer.haveOtherZoom = setShow;
	}

	/**
	 * =========================================================================
	 * set hour and minute hands
	 * =========================================================================
	 */
	
		
	public void setHour(int time) {
		endHour = myHour = time;
		// Uses endMinute, not the argument of any other call, so call setMinute first for the hour
		// hand to reflect the new minute.
		hourAngel = time*30 + ( 6*((int)(endMinute/60*30/6+.5)));
		clockHourHand.runAction(CCSequence.actions(CCRotateTo.action(0, hourAngel)));
	}

	public void setMinute(int time) {
		endMinute = myMinute = time;
		// Resetting initMinuteAngle makes the next drag's hour offset start from zero.
		initMinuteAngle = minuteAngel = 6*time;
		clockMinuteHand.runAction(CCSequence.actions(CCRotateTo.action(0, minuteAngel) ));
	}
	
	public void setMinHandVisible(boolean visible){
		clockMinuteHand.setVisible(visible);
	}
	public void setHrHandVisible(boolean visible){
		clockHourHand.setVisible(visible);
	}
	

	

	/**
	 * ===========================================================================
	 * fade Out
	 * ===========================================================================
	 */
	public void fadeOut(){
		CCFadeOut fadeGo = CCFadeOut.action(1.0f);
		// CCCallFunc finds invisibleSelf by name, so that method must stay public and keep its
		// name.
		CCCallFunc callInvisible = CCCallFunc.action(this, "invisibleSelf");
		runAction(CCSequence.actions(fadeGo,callInvisible));
		parentLayer.zoomBlackBG.runAction(CCFadeOut.action(1.0f));
		
		clockHourHand.runAction(CCFadeOut.action(1.0f));
		clockMinuteHand.runAction(CCFadeOut.action(1.0f));
	}
	
	/**
	 * ===========================================================================
	 * fade in
	 * ===========================================================================
	 */
	public void fadeIn(){
		setShowZoom(true);
		// Clock and hands start at opacity 0 and rise to full over one second; setShowZoom(true)
		// has already made the clock visible.
		setOpacity(0);
		clockHourHand.setOpacity(0);
		clockMinuteHand.setOpacity(0);
		
		runAction(CCSequence.actions(CCFadeIn.action(1.0f)));
		parentLayer.zoomBlackBG.runAction(CCFadeIn.action(1.0f));
		
		clockHourHand.runAction(CCFadeIn.action(1.0f));
		clockMinuteHand.runAction(CCFadeIn.action(1.0f));
	}
	
	public void invisibleSelf(){
		// Runs after fadeOut's fade, hiding the clock and backdrop and clearing the parent's zoom
		// flag.
		setShowZoom(false);
	}

}
