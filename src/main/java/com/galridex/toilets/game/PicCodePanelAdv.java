/*
 * A puzzle code panel in which stepping one digit also steps the digits beside it. Each up, down
 * or forced-up action goes to the chosen digit through the base panel, then to each neighbour that
 * falls within positions 0 to 3. Neighbour steps call the base methods directly, so they never
 * cascade further.
 */
package com.galridex.toilets.game;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

//	Advance cross over mode
public class PicCodePanelAdv extends PicCodePanel{
	protected boolean flag;

	public Object create(RoomGameLayer RoomLayer, CGPoint pos) {
		flag = false;
		return super.create(RoomLayer, pos);
	}
	
	@Override
	public void btnUpClick(Object sender){
		
		super.btnUpClick(sender);
		CCNode btnSent = ((CCNode)sender) ;
		// The button's user data gives its digit position. For example, pressing position 0 steps
		// digits 0 and 1, and pressing position 2 steps digits 1, 2 and 3.
		int digitPos = btnSent.getUserData().hashCode();
		int updateDigit1 = digitPos -1 ;
		int updateDigit2 = digitPos + 1 ;
		// also step the neighbouring digits
		if(updateDigit1 >= 0)
			super.btnUpClick(myBtnNumUp[updateDigit1]);
		if(updateDigit2 <= 3)
			super.btnUpClick(myBtnNumUp[updateDigit2]);

	}
	
	@Override
	public void btnDownClick(Object sender){
		
		super.btnDownClick(sender);
		CCNode btnSent = ((CCNode)sender) ;
		int digitPos = btnSent.getUserData().hashCode();
		int updateDigit1 = digitPos -1 ;
		int updateDigit2 = digitPos + 1 ;
		// also step the neighbouring digits
		if(updateDigit1 >= 0)
			super.btnDownClick(myBtnNumDown[updateDigit1]);
		if(updateDigit2 <= 3)
			super.btnDownClick(myBtnNumDown[updateDigit2]);

	}	
	
	public void forceUp(int digitPos){
		super.forceUp(digitPos);
		int updateDigit1 = digitPos -1 ;
		int updateDigit2 = digitPos + 1 ;
		// also step the neighbouring digits
		if(updateDigit1 >= 0)
			super.forceUp(updateDigit1);
		if(updateDigit2 <= 3)
			super.forceUp(updateDigit2);
	}
	
}
