/*
 * Shows two top-ten tables kept in the "Preference" SharedPreferences: hit counts for normal mode
 * and times for time attack, each row with a date string. onEnter builds the background, the
 * language-specific tabs and toggle buttons, and thirty labels (rank, score, date for ten rows).
 * It then calls loadRankingData to fill the arrays and showNormalRanking to write them into the
 * labels. The two toggle buttons swap which tab and button is visible and rewrite the same labels
 * for the other mode. The show methods need the labels, so they work only after onEnter has run.
 */
package com.galridex.toilets.scene;

import android.content.SharedPreferences;

import com.galridex.toilets.Global;
import com.galridex.toilets.MainData;
import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class RankingScene extends CCLayer {

	public CCSprite		Background;
	
	public CCSprite		RankingBackground;
	public CCSprite		NormalTab;
	public CCSprite		TimeAttackTab;
	
	public CCMenu		RankingMenu;
	public CCMenuItemImage	ButtonHome;
	public CCMenuItemImage	ButtonNormal;
	public CCMenuItemImage	ButtonTimeAttack;
	
	static public RankingScene _instance = null;
	
	public CGPoint			HomeButtonPos = Util.pos(240, 100);
	public CGPoint			NormalButtonPos = Util.pos(140, 600);
	public CGPoint			TimeAttackButtonPos = Util.pos(340, 600);
	
	public CGPoint			RankingBackgroundPos = Util.pos(240, 427);
	public CGPoint			NormalTabPos = Util.pos(240, 427);
	public CGPoint			TimeAttackTabPos = Util.pos(240, 427);
	
	public CGPoint			RankNumberPos = Util.pos(80, 520);
	public CGPoint			RankScorePos = Util.pos(240, 520);
	public CGPoint			RankDatePos = Util.pos(250, 520);
	
	/**
	 * Row i of each array is rank i+1, with row 0 at the top. The labels are reused by both modes.
	 */
	public CCLabel[]		Rank = new CCLabel[10];
	public CCLabel[]		Score = new CCLabel[10];
	public CCLabel[]		Date = new CCLabel[10];
	
	/**
	 * Row i sits RowGap*i below the first row. For example, row 9 is 270 units below row 0.
	 */
	public int				RowGap = 30;
	
	/**
	 * Filled by loadRankingData; index i holds the entry for rank i+1.
	 */
	public int[]			NormalModeHits = new int[10];
	public float[]			TimeAttackTimes = new float[10];
	public String[]		NormalModeDateTime = new String[10];
	public String[]		TimeAttackModeDateTime = new String[10];
	
	static public RankingScene getInstance()
	{
		return _instance;
	}
	
	//------------------------------------------------------------------
	public RankingScene() {
		Util.setScaleNode(this);
		_instance = this;
	}

	//------------------------------------------------------------------
	static public CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new RankingScene();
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
		Background = CCSprite.sprite("bg_game.png");
		Background.setPosition(Util.pos(240, 427));
		addChild(Background, 0);
	
		RankingBackground = CCSprite.sprite("bg_ranking.png");
		RankingBackground.setScale(1.4f);
		RankingBackground.setPosition(RankingBackgroundPos);
		addChild(RankingBackground, 10);
		
		if(MainData.UseJapan)
		{
			NormalTab = CCSprite.sprite("tab_ranking_normal.png");
			TimeAttackTab = CCSprite.sprite("tab_ranking_attack.png");
			
			ButtonNormal = CCMenuItemImage.item("btn_ranking_normal_off.png", "btn_ranking_normal_on.png", this, "ButtonNormalClicked");
			ButtonTimeAttack = CCMenuItemImage.item("btn_ranking_attack_off.png", "btn_ranking_attack_on.png", this, "ButtonTimeAttackClicked");
		}
		else
		{
			NormalTab = CCSprite.sprite("tab_ranking_normal_en.png");
			TimeAttackTab = CCSprite.sprite("tab_ranking_attack_en.png");
			
			ButtonNormal = CCMenuItemImage.item("btn_ranking_normal_en_off.png", "btn_ranking_normal_en_on.png", this, "ButtonNormalClicked");
			ButtonTimeAttack = CCMenuItemImage.item("btn_ranking_attack_en_off.png", "btn_ranking_attack_en_on.png", this, "ButtonTimeAttackClicked");
		}
		
		
		NormalTab.setScale(1.4f);
		TimeAttackTab.setScale(1.4f);
		ButtonNormal.setScale(1.4f);
		ButtonTimeAttack.setScale(1.4f);
		
		NormalTab.setPosition(NormalTabPos);
		addChild(NormalTab, 100);
		TimeAttackTab.setPosition(TimeAttackTabPos);
		addChild(TimeAttackTab, 100);
		
		ButtonHome = CCMenuItemImage.item("btn_home_off.png", "btn_home_on.png", this, "ButtonHomeClicked");
		ButtonHome.setPosition(HomeButtonPos);
		
		ButtonNormal.setPosition(NormalButtonPos);
		ButtonTimeAttack.setPosition(TimeAttackButtonPos);
		
		RankingMenu = CCMenu.menu(ButtonHome, ButtonNormal, ButtonTimeAttack);
		addChild(RankingMenu, 1000);
		RankingMenu.setPosition(0, 0);

		// Normal mode starts visible, so its button and the time-attack tab are hidden. Each
		// visible button always offers the other mode.
		ButtonNormal.setVisible(false);
		TimeAttackTab.setVisible(false);
		
		for(int i = 0; i < 10; i++)
		{
			Rank[i] = CCLabel.makeLabel(" ", "DroidSans", 30);
			// Rank and date are left-aligned at their x. Score uses anchor (1, 0.5) below so its
			// right edge sits at RankScorePos.x and the numbers line up.
			Rank[i].setAnchorPoint(0, 0.5f);
			Rank[i].setPosition(RankNumberPos.x, RankNumberPos.y - (RowGap * i));
			addChild(Rank[i], 1000);
			
			Score[i] = CCLabel.makeLabel(" ", "DroidSans", 30);
			Score[i].setAnchorPoint(1, 0.5f);
			Score[i].setPosition(RankScorePos.x, RankScorePos.y - (RowGap * i));
			addChild(Score[i], 1000);
			
			Date[i] = CCLabel.makeLabel(" ", "DroidfSans", 30);
			Date[i].setAnchorPoint(0, 0.5f);
			Date[i].setPosition(RankDatePos.x, RankDatePos.y - (RowGap * i));
			addChild(Date[i], 1000);
		}
		loadRankingData();
		
		
		showNormalRanking();
		
	}
	
	//------------------------------------------------------------------
	public void loadRankingData()
	{
		// Mode 0 is private access. Missing keys HISCOREHIT0..9, DATETIMEHIT0..9, HISCORETIME0..9
		// and DATETIMETIME0..9 fall back to 0, 0.0 or "0000/00/00", so an empty store still fills
		// all ten rows.
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preference", 0);
		for( int i = 0; i < 10; i++ )
		{
			NormalModeHits[i] = sharedpref.getInt(String.format("HISCOREHIT%d", i), 0);
			NormalModeDateTime[i] = sharedpref.getString(String.format("DATETIMEHIT%d", i), "0000/00/00");
			TimeAttackTimes[i] = sharedpref.getFloat(String.format("HISCORETIME%d", i), 0.f);
			TimeAttackModeDateTime[i] = sharedpref.getString(String.format("DATETIMETIME%d", i), "0000/00/00");
		}
	}
	
	//------------------------------------------------------------------
	public void showNormalRanking()
	{
		// Every colour is reset first because the same labels held the other mode, and its yellow
		// highlight would otherwise stay.
		for(int i = 0; i < 10; i++)
		{
			Rank[i].setColor(ccColor3B.ccWHITE);
			Score[i].setColor(ccColor3B.ccWHITE);
			Date[i].setColor(ccColor3B.ccWHITE);
		}
		
		for( int i = 0; i < 10; i++ )
		{
			Rank[i].setString(String.format("%d", i + 1));
			Score[i].setString(String.format("%dHits", NormalModeHits[i]));
			Date[i].setString(NormalModeDateTime[i]);
		}
		
		// A KnockScore of 0 means no result to mark. Otherwise every row equal to it turns yellow,
		// so tied scores highlight several rows.
		if(MainData.KnockScore != 0)
		{
			for(int i = 0; i < 10; i++)
			{
				if(MainData.KnockScore == NormalModeHits[i])
				{
					Rank[i].setColor(ccColor3B.ccYELLOW);
					Score[i].setColor(ccColor3B.ccYELLOW);
					Date[i].setColor(ccColor3B.ccYELLOW);
				}
			}
		}
	}
	
	//------------------------------------------------------------------
	public void showTimeAttackRanking()
	{
		for(int i = 0; i < 10; i++)
		{
			Rank[i].setColor(ccColor3B.ccWHITE);
			Score[i].setColor(ccColor3B.ccWHITE);
			Date[i].setColor(ccColor3B.ccWHITE);
		}
		
		for( int i = 0; i < 10; i++ )
		{
			Rank[i].setString(String.format("%d", i + 1));
			// For a time of 12.345, Second is 12 and SubSecond is truncated from 34.49 to 34, so
			// the row shows "12:34".
			int Second = (int)(TimeAttackTimes[i] % 1000);
			int SubSecond = (int)((TimeAttackTimes[i] - Second) * 100.f);
			Score[i].setString(String.format("%d:%02d", Second, SubSecond));
			Date[i].setString(TimeAttackModeDateTime[i]);
		}
		
		// Matching uses exact float equality against the stored times, and a TimeScore of 0 skips
		// highlighting.
		if(MainData.TimeScore != 0.f)
		{
			for(int i = 0; i < 10; i++)
			{
				if(MainData.TimeScore == TimeAttackTimes[i])
				{
					Rank[i].setColor(ccColor3B.ccYELLOW);
					Score[i].setColor(ccColor3B.ccYELLOW);
					Date[i].setColor(ccColor3B.ccYELLOW);
				}
			}
		}
	}
	
	//------------------------------------------------------------------
	public void ButtonHomeClicked(Object sender)
	{
		// Leaves the rankings by replacing the whole scene with the title scene.
		CCDirector.sharedDirector().replaceScene(TitleScene.scene());
	}
	
	//------------------------------------------------------------------
	public void ButtonNormalClicked(Object sender)
	{
		// Plays the button sound, then flips to normal mode. The normal button hides and the
		// time-attack button shows so the player can switch back.
		Global.playEffButton();
		ButtonNormal.setVisible(false);
		ButtonTimeAttack.setVisible(true);
		
		NormalTab.setVisible(true);
		TimeAttackTab.setVisible(false);

		showNormalRanking();
	}
	
	//------------------------------------------------------------------
	public void ButtonTimeAttackClicked(Object sender)
	{
		// Mirrors ButtonNormalClicked: shows the time-attack tab, offers the normal button, and
		// rewrites the shared labels with times.
		Global.playEffButton();
		ButtonNormal.setVisible(true);
		ButtonTimeAttack.setVisible(false);
		
		NormalTab.setVisible(false);
		TimeAttackTab.setVisible(true);
		
		showTimeAttackRanking();
	}
}
