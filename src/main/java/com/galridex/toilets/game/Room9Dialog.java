/*
 * Shows a dialog with two wheels that both list textArray, plus a confirm button. Pressing the
 * button sets enter, and getResult reports the two selected indexes. The wheels are created in
 * onCreate, so getResult can only be used after the dialog has been created.
 */
package com.galridex.toilets.game;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.galridex.toilets.R;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.engine.TextWheel;

import kankan.wheel.widget.WheelView;

public class Room9Dialog extends Dialog implements View.OnClickListener {
	protected String[] textArray;	
	protected Button button;
	protected WheelView answerLeft;
	protected WheelView answerRight;
	public boolean enter;
	
	public Room9Dialog(Context context, String[] titleArray) {		
		super(context);
		textArray = titleArray;
	}
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wheel_dialog_layout);
		
		answerLeft= (WheelView) findViewById(R.id.left);
		answerLeft.setViewAdapter(new TextWheel(Toilets.getInstance(), textArray));
		
		answerRight= (WheelView) findViewById(R.id.right);
		answerRight.setViewAdapter(new TextWheel(Toilets.getInstance(), textArray));
		
		// Both wheels start at index 26 of textArray.
		answerLeft.setCurrentItem(26);
		answerRight.setCurrentItem(26);

		button = (Button) findViewById(R.id.wheel_enter);
		button.setOnClickListener(this);
				
		enter=false;
	}
	
	
	public void onClick(View v) 
	{
		if (v == button)
		{
			// onClick only sets enter to true and does not dismiss the dialog; the caller reads
			// enter to learn the button was pressed.
			enter=true;
		}
	}

	public int[] getResult()
	{
		// Returns indexes into textArray, with the left wheel first and the right wheel second.
		int[] ans = new int[2];
		ans[0] = answerLeft.getCurrentItem();
		ans[1] = answerRight.getCurrentItem();

		return ans;
	}
}
