/*
 * Builds the help screen as a cocos2d layer. scene() wraps a new layer in a CCScene, and the
 * constructor stores that layer in the static _instance that getInstance returns. onEnter turns
 * off banner, icon and Zenledex ads, then stacks a background, a help image picked by language and
 * a home button. Pressing home swaps the running scene for the title scene.
 */
package com.galridex.toilets.scene;

import com.galridex.toilets.MainData;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class HelpScene extends CCLayer {
	
	public CCSprite		HelpSprite;

	static public HelpScene _instance = null;
	
	public CGPoint			HelpPos = Util.pos(240, 447);
	public CGPoint			HomeButtonPos = Util.pos(240, 130);
	
	static public HelpScene getInstance()
	{
		return _instance;
	}
	
	//------------------------------------------------------------------
	public HelpScene() {
		Util.setScaleNode(this);
		_instance = this;
	}

	//------------------------------------------------------------------
	static public CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new HelpScene();
		scene.addChild(layer);
		return scene;
	}
	@Override
	public void onEnter()
	{
		Toilets.getInstance().adsManager.setCanShowBannerAds(false);
		Toilets.getInstance().adsManager.setCanShowZenledexIcon(false);
		Toilets.getInstance().adsManager.setCanShowIconAds(false);
		
		super.onEnter();
		CCSprite Background = CCSprite.sprite("bg_game.png");
		Background.setPosition(Util.pos(240, 427));
		addChild(Background, 0);
	
		// MainData.UseJapan picks the Japanese image; any other setting gets the "_en" image.
		if(MainData.UseJapan)
		{
			HelpSprite = CCSprite.sprite("text_help.png");
		}
		else
		{
			HelpSprite = CCSprite.sprite("text_help_en.png");
		}
		
		HelpSprite.setScale(1.3f);
		HelpSprite.setPosition(HelpPos);
		addChild(HelpSprite, 100);
		
		// The last argument is the method name invoked on this layer when the button is tapped, so
		// renaming HomeButtonClicked breaks the button.
		CCMenuItemImage HomeButton = CCMenuItemImage.item("btn_home_off.png", "btn_home_on.png", this, "HomeButtonClicked");
		HomeButton.setPosition(HomeButtonPos);
		CCMenu HelpMenu = CCMenu.menu(HomeButton);
		addChild(HelpMenu, 200);
		// A CCMenu is centred on screen by default; moving it to the origin lets HomeButtonPos act
		// as plain layer coordinates.
		HelpMenu.setPosition(0, 0);
	}
	
	//------------------------------------------------------------------
	public void HomeButtonClicked(Object sender)
	{
		CCDirector.sharedDirector().replaceScene(TitleScene.scene());
	}
}
