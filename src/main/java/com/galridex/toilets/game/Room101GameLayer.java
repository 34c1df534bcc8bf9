/*
 * Builds the game-clear screen as a timed sequence: the clear background fades in, the thanks text
 * follows after 8 seconds, the other-games banner and label after 9, five icons slide in at 10,
 * and the home button appears at 16 and then triggers the rating dialog. Touching either of the
 * first two icons asks whether to open a download page in the browser. The home button stops all
 * sound and replaces this scene with the title scene.
 */
package com.galridex.toilets.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.galridex.toilets.Global;
import com.galridex.toilets.MainData;
import com.galridex.toilets.R;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;
import com.galridex.toilets.appirater.Appirater;
import com.galridex.toilets.scene.TitleScene;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Room101GameLayer extends RoomGameLayer {
    public CCSprite clear;
    
    CCSprite [] gameIcon = new CCSprite[5];
    CCSprite anotherGameBg;
    public float fadeinOp;
    public int fullOp;
    CCSprite lang;
    String Lang;
    int showIcon;
    Intent launchBrowser;
   
    
    public void createGame() {
        // This must be zero before setClear runs, because setClear uses it as the clear
        // background's starting opacity so that the fade-in starts from transparent.
        this.fadeinOp = 0.0f;
        this.adsBG = CCSprite.sprite("bg_ads_offline-hd.png");
        // This position is only temporary: setClear, called below, moves the banner background to
        // the footer and hides it in the paid version.
        this.adsBG.setPosition(Util.pos((float) FOOTER_X, Util.g_fBaseImageWidth - (ADS_HEIGHT / 2)));
        addChild(this.adsBG, Global.LAYER_UI + 1002);
        Global.playBackGroundMusic(Global.EFF_ROOM101, 0);
        setClear();
        Toilets.getInstance().adsManager.setGravity(80);
        Toilets.getInstance().adsManager.setCanShowBannerAds(true);
		Toilets.getInstance().restoreProcs();
    }

    public void setClear() {
    	this.clear = CCSprite.sprite("bg_clear-hd.png");
    	this.clear.setPosition(Util.pos(Util.g_fBaseImageWidth / 2, this.clear.getContentSize().height / 2));
    	addChild(this.clear, Global.LAYER_UI + 1000);
        this.clear.setOpacity((int) this.fadeinOp);
        this.clear.runAction(CCFadeIn.action(2.0f));
        CCSprite cleartext = CCSprite.sprite("txt_thanks-hd.png");
        cleartext.setPosition(Util.pos(320.0f, 786.0f));
        addChild(cleartext, Global.LAYER_UI + 1001);
        cleartext.setOpacity(0);
        cleartext.runAction(CCSequence.actions(CCDelayTime.action(8.0f), CCFadeIn.action(2.0f)));
        this.anotherGameBg = CCSprite.sprite("obj_another_escape_game_bg-hd.png");
        this.anotherGameBg.setPosition(Util.pos(320.0f, 700.0f));
        addChild(this.anotherGameBg, Global.LAYER_UI + 1001);
        this.anotherGameBg.setOpacity(0);
        this.anotherGameBg.runAction(CCSequence.actions(CCDelayTime.action(9.0f), CCFadeIn.action(1.0f)));
      //choose language
      	String temp = "obj_another_escape_games_" + Toilets.getInstance().getString(R.string.Lang)+"-hd.png";
      	Log.i("temo", temp);
          this.lang = CCSprite.sprite(temp);
          this.lang.setPosition(Util.pos(130.0f, 700.0f));
          addChild(this.lang, Global.LAYER_UI + 1002);
          this.lang.setOpacity(0);
          this.lang.runAction(CCSequence.actions(CCDelayTime.action(9.0f), CCFadeIn.action(1.0f)));
      	
        this.gameIcon[0] = CCSprite.sprite("Icon_100Sento-hd.png");
        this.gameIcon[0].setPosition(Util.pos(1200.0f, 700.0f));
        addChild(this.gameIcon[0], Global.LAYER_UI + 1002);
        // Icons start off to the right at x = 1200 and slide into the row only after the 10-second
        // delay.
        this.gameIcon[0].runAction(CCSequence.actions(CCDelayTime.action(10.0f), CCMoveTo.action(1.0f, Util.pos(280.0f, 700.0f))));
        this.gameIcon[1] = CCSprite.sprite("Icon_100Fusumas-hd.png");
        this.gameIcon[1].setPosition(Util.pos(1200.0f, 700.0f));
        addChild(this.gameIcon[1], Global.LAYER_UI + 1002);
        this.gameIcon[1].runAction(CCSequence.actions(CCDelayTime.action(10.0f), CCMoveTo.action(1.0f, Util.pos(360.0f, 700.0f))));
        for (int i = 2; i < 5; i++) {
            this.gameIcon[i] = CCSprite.sprite("obj_icon_coming_soon-hd.png");
            this.gameIcon[i].setPosition(Util.pos(1200.0f, 700.0f));
            addChild(this.gameIcon[i], Global.LAYER_UI + 1002);
            // The three placeholder icons continue the row at 80-unit spacing after the first two
            // at 280 and 360: i = 2 gives (1*40+180)*2 = 440, i = 3 gives 520 and i = 4 gives 600.
            this.gameIcon[i].runAction(CCSequence.actions(CCDelayTime.action(10.0f), CCMoveTo.action(1.0f, Util.pos((float) (((i - 1) * 40 + 180) * 2), 700.0f))));
        }
        // The callback is resolved by method name, so renaming homeClicked breaks the button.
        CCMenuItemImage homeBtn = CCMenuItemImage.item("btn_home-hd.png", "btn_home-hd.png", this, "homeClicked");
        adsBG.setPosition(Util.pos(FOOTER_X, ADS_HEIGHT / 2));
		// In the paid version the button sits lower at y = 100 and the ad banner is hidden;
		// otherwise it sits at y = 160, above the banner.
		if(MainData.shareInstance().isPaidVersion()){
			homeBtn.setPosition(Util.pos(Util.g_fBaseImageWidth/2,  100));
			adsBG.setVisible(false);
		} else {
			homeBtn.setPosition(Util.pos(Util.g_fBaseImageWidth / 2.0f, 160.0f));
		}
		
        homeBtn.setOpacity(0);
        // The rating dialog is shown only after the home button has faded in, and it is also
        // called by method name.
        homeBtn.runAction(CCSequence.actions(CCDelayTime.action(16.0f), CCFadeIn.action(0.1f),CCCallFunc.action(this, "showAppirater")));
        CCMenu myMenu = CCMenu.menu(homeBtn);
        addChild(myMenu, Global.LAYER_UI + 1002);
        myMenu.setPosition(CGPoint.ccp(0.0f, 0.0f));
    }

    public void showAppirater(){
    	Appirater.getInstance().showDialog();
    }
    
    /**
     * Stops the music and every looping effect, including loop IDs 0 to 2, before leaving, so no
     * room sound carries into the title scene.
     */
    public void homeClicked(Object Sender) {
        hide();
        Global.playEff(Global.EFF_BUTTON);
        Global.stopAllEff();
        Global.stopBackGroundMusic();
        Global.stopLoopEffect();
        Global.stopLoopEffectWithID(0);
        Global.stopLoopEffectWithID(1);
        Global.stopLoopEffectWithID(2);
        failGame();
    }

    /**
     * Cancels the tick schedule, swaps in the title scene and clears the _instance reference.
     */
    public void failGame() {
        unschedule("tick");
        hide();
        CCDirector.sharedDirector().replaceScene(TitleScene.scene());
        _instance = null;
    }

    public void stageSetup() {
    }

    /**
     * Only indexes 0 and 1 map to a store page, and ccTouchesBegan never passes any other index.
     */
    private void showAlert(final int index) {
    	String appLink = "";
		switch (index) {
			case 0:
				appLink = "play.google.com/store/apps/details?id=com.galridex.escapesento";
				break;
			case 1:
				appLink = "play.google.com/store/apps/details?id=com.galridex.fusumas";
				break;
			default:
				break;
		}
		final String link = appLink;
    	// The dialog is built on the activity's UI thread, which Android requires for showing
    	// dialogs.
    	Toilets.getInstance().runOnUiThread(new Runnable() {
			
			public void run() {
        		AlertDialog.Builder exitAlert = new AlertDialog.Builder(Toilets.getInstance());
                exitAlert.setMessage("Do you want to download?").setTitle("Notice").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Uri uriUrl = Uri.parse("https://" + link);
                            launchBrowser = new Intent("android.intent.action.VIEW", uriUrl);
                            Toilets.getInstance().startActivity(launchBrowser);
                        } catch (Exception e) {
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = exitAlert.create();
                alert.show();
			}
		});

    }

    /**
     * Any touch stops the background music. Only the first two icons respond, and the touch is
     * always reported as handled.
     */
    public boolean ccTouchesBegan(MotionEvent event) {
        CGPoint touch = new CGPoint();
        touch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
        Global.stopBackGroundMusic();
        for (int i = 0; i < 2; i++) {
            if (Util.onTouchSprite(this.gameIcon[i], touch) && this.gameIcon[i].getVisible()) {
                showAlert(i);
            }
        }
        return true;
    }

}
