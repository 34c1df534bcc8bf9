/*
 * Hosts the game layer for one numbered room at a time inside a cocos2d layer. The static scene()
 * wraps a new instance in a CCScene, and the constructor scales and bottom-aligns the node and
 * then records it as the static instance. createGame(n) hides the ads web-view icon and removes
 * any previous room's children. It then builds the room layer class matching n and adds it as a
 * child. Finally it calls init, createGame and show on that layer in that order. onExit drops the
 * reference to the room layer, while the static instance keeps pointing at this object.
 */
package com.galridex.toilets.scene;

import com.galridex.toilets.Toilets;
import com.galridex.toilets.Util;
import com.galridex.toilets.game.Room100GameLayer;
import com.galridex.toilets.game.Room101GameLayer;
import com.galridex.toilets.game.Room10GameLayer;
import com.galridex.toilets.game.Room11GameLayer;
import com.galridex.toilets.game.Room12GameLayer;
import com.galridex.toilets.game.Room13GameLayer;
import com.galridex.toilets.game.Room14GameLayer;
import com.galridex.toilets.game.Room15GameLayer;
import com.galridex.toilets.game.Room16GameLayer;
import com.galridex.toilets.game.Room17GameLayer;
import com.galridex.toilets.game.Room18GameLayer;
import com.galridex.toilets.game.Room19GameLayer;
import com.galridex.toilets.game.Room1GameLayer;
import com.galridex.toilets.game.Room20GameLayer;
import com.galridex.toilets.game.Room21GameLayer;
import com.galridex.toilets.game.Room22GameLayer;
import com.galridex.toilets.game.Room23GameLayer;
import com.galridex.toilets.game.Room24GameLayer;
import com.galridex.toilets.game.Room25GameLayer;
import com.galridex.toilets.game.Room26GameLayer;
import com.galridex.toilets.game.Room27GameLayer;
import com.galridex.toilets.game.Room28GameLayer;
import com.galridex.toilets.game.Room29GameLayer;
import com.galridex.toilets.game.Room2GameLayer;
import com.galridex.toilets.game.Room30GameLayer;
import com.galridex.toilets.game.Room31GameLayer;
import com.galridex.toilets.game.Room32GameLayer;
import com.galridex.toilets.game.Room33GameLayer;
import com.galridex.toilets.game.Room34GameLayer;
import com.galridex.toilets.game.Room35GameLayer;
import com.galridex.toilets.game.Room36GameLayer;
import com.galridex.toilets.game.Room37GameLayer;
import com.galridex.toilets.game.Room38GameLayer;
import com.galridex.toilets.game.Room39GameLayer;
import com.galridex.toilets.game.Room3GameLayer;
import com.galridex.toilets.game.Room40GameLayer;
import com.galridex.toilets.game.Room41GameLayer;
import com.galridex.toilets.game.Room42GameLayer;
import com.galridex.toilets.game.Room43GameLayer;
import com.galridex.toilets.game.Room44GameLayer;
import com.galridex.toilets.game.Room45GameLayer;
import com.galridex.toilets.game.Room46GameLayer;
import com.galridex.toilets.game.Room47GameLayer;
import com.galridex.toilets.game.Room48GameLayer;
import com.galridex.toilets.game.Room49GameLayer;
import com.galridex.toilets.game.Room4GameLayer;
import com.galridex.toilets.game.Room50GameLayer;
import com.galridex.toilets.game.Room51GameLayer;
import com.galridex.toilets.game.Room52GameLayer;
import com.galridex.toilets.game.Room53GameLayer;
import com.galridex.toilets.game.Room54GameLayer;
import com.galridex.toilets.game.Room55GameLayer;
import com.galridex.toilets.game.Room56GameLayer;
import com.galridex.toilets.game.Room57GameLayer;
import com.galridex.toilets.game.Room58GameLayer;
import com.galridex.toilets.game.Room59GameLayer;
import com.galridex.toilets.game.Room5GameLayer;
import com.galridex.toilets.game.Room60GameLayer;
import com.galridex.toilets.game.Room61GameLayer;
import com.galridex.toilets.game.Room62GameLayer;
import com.galridex.toilets.game.Room63GameLayer;
import com.galridex.toilets.game.Room64GameLayer;
import com.galridex.toilets.game.Room65GameLayer;
import com.galridex.toilets.game.Room66GameLayer;
import com.galridex.toilets.game.Room67GameLayer;
import com.galridex.toilets.game.Room68GameLayer;
import com.galridex.toilets.game.Room69GameLayer;
import com.galridex.toilets.game.Room6GameLayer;
import com.galridex.toilets.game.Room70GameLayer;
import com.galridex.toilets.game.Room71GameLayer;
import com.galridex.toilets.game.Room72GameLayer;
import com.galridex.toilets.game.Room73GameLayer;
import com.galridex.toilets.game.Room74GameLayer;
import com.galridex.toilets.game.Room75GameLayer;
import com.galridex.toilets.game.Room76GameLayer;
import com.galridex.toilets.game.Room77GameLayer;
import com.galridex.toilets.game.Room78GameLayer;
import com.galridex.toilets.game.Room79GameLayer;
import com.galridex.toilets.game.Room7GameLayer;
import com.galridex.toilets.game.Room80GameLayer;
import com.galridex.toilets.game.Room81GameLayer;
import com.galridex.toilets.game.Room82GameLayer;
import com.galridex.toilets.game.Room83GameLayer;
import com.galridex.toilets.game.Room84GameLayer;
import com.galridex.toilets.game.Room85GameLayer;
import com.galridex.toilets.game.Room86GameLayer;
import com.galridex.toilets.game.Room87GameLayer;
import com.galridex.toilets.game.Room88GameLayer;
import com.galridex.toilets.game.Room89GameLayer;
import com.galridex.toilets.game.Room8GameLayer;
import com.galridex.toilets.game.Room90GameLayer;
import com.galridex.toilets.game.Room91GameLayer;
import com.galridex.toilets.game.Room92GameLayer;
import com.galridex.toilets.game.Room93GameLayer;
import com.galridex.toilets.game.Room94GameLayer;
import com.galridex.toilets.game.Room95GameLayer;
import com.galridex.toilets.game.Room96GameLayer;
import com.galridex.toilets.game.Room97GameLayer;
import com.galridex.toilets.game.Room98GameLayer;
import com.galridex.toilets.game.Room99GameLayer;
import com.galridex.toilets.game.Room9GameLayer;
import com.galridex.toilets.game.RoomGameLayer;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;

/**
 * A CCLayer rather than a CCScene, despite the name. scene() supplies the CCScene wrapper, and
 * this layer sits inside it as its only child.
 */
public class RoomGameScene extends CCLayer
{
	/**
	 * The room layer most recently built by createGame, added as a child of this node. It is null
	 * from construction until the first createGame call, and null again after onExit.
	 */
	public RoomGameLayer myRoomGameLayer;
	/**
	 * Assigned in the constructor, so it always refers to the most recently constructed
	 * RoomGameScene. Building a second one replaces the first here. It stays null until any
	 * instance is created.
	 */
	public static RoomGameScene _instance = null;
	
	/**
	 * Returns the stored instance without creating one, so callers get null if neither the
	 * constructor nor scene() has run yet.
	 */
	public static RoomGameScene getInstance()
	{
		return _instance;
	}
	
	/**
	 * Builds a fresh CCScene and a new RoomGameScene as its child. Because the constructor sets
	 * _instance, getInstance() returns this new layer once scene() has run. No room is loaded yet,
	 * so createGame must still be called with a room number.
	 */
	public static CCScene scene()
	{
        CCScene scene = CCScene.node();

        RoomGameScene layer = new RoomGameScene();

        // add layer as a child to scene
        scene.addChild(layer);

		// return the scene
        return scene;
	}
	
	/**
	 * Applies the shared scaling and bottom alignment from Util to this node before publishing it
	 * as the static instance.
	 */
	public RoomGameScene()
	{
		Util.setScaleNode(this);
		
		Util.setBottomAlignNode(this);
		
		_instance = this;
	}
	
	public void createMenu()
	{
		
	}
	
	/**
	 * Replaces whatever room is showing with room RoomSelectLvl. The room number must be 1 to 101,
	 * since each case in the switch covers exactly one of those numbers. The method hides the ads
	 * icon, clears old children, picks the room class, attaches it, then runs its three setup
	 * calls.
	 */
	public void createGame(int RoomSelectLvl)
	{
		// Reaches the ads manager through the Toilets singleton and hides its web-view icon before
		// the room is built, so the icon is not visible during play.
		Toilets.getInstance().adsManager.webViewIcon.hide();
		
		// The removal runs only when a previous room layer is still referenced. It removes every
		// child of this node, not just the old room layer, and passes true so the removed nodes
		// are also cleaned up. After onExit has cleared the field, this step is skipped.
		if(myRoomGameLayer != null)
			this.removeAllChildren(true);
		// Cleared before the switch so the field holds only the layer chosen below and never the
		// one just removed.
		myRoomGameLayer = null;
		// Maps the room number directly to the class with the same number: for example, 7 builds
		// Room7GameLayer and 101 builds Room101GameLayer. All branches assign to the same field,
		// which is typed as the shared RoomGameLayer type.
		switch(RoomSelectLvl)
		{
		case 1:
			myRoomGameLayer = new Room1GameLayer();
			break;
		case 2:
			myRoomGameLayer = new Room2GameLayer();
			break;
		case 3:
			myRoomGameLayer = new Room3GameLayer();
			break;
		case 4:
			myRoomGameLayer = new Room4GameLayer();
			break;
		case 5:
			myRoomGameLayer = new Room5GameLayer();
			break;
		case 6:
			myRoomGameLayer = new Room6GameLayer();
			break;
		case 7:
			myRoomGameLayer = new Room7GameLayer();
			break;
		case 8:
			myRoomGameLayer = new Room8GameLayer();
			break;
		case 9:
			myRoomGameLayer = new Room9GameLayer();
			break;
		case 10:
			myRoomGameLayer = new Room10GameLayer();
			break;
		case 11:
			myRoomGameLayer = new Room11GameLayer();
			break;
		case 12:
			myRoomGameLayer = new Room12GameLayer();
			break;
		case 13:
			myRoomGameLayer = new Room13GameLayer();
			break;
		case 14:
			myRoomGameLayer = new Room14GameLayer();
			break;
		case 15:
			myRoomGameLayer = new Room15GameLayer();
			break;
		case 16:
			myRoomGameLayer = new Room16GameLayer();
			break;
		case 17:
			myRoomGameLayer = new Room17GameLayer();
			break;
		case 18:
			myRoomGameLayer = new Room18GameLayer();
			break;
		case 19:
			myRoomGameLayer = new Room19GameLayer();
			break;
		case 20:
			myRoomGameLayer = new Room20GameLayer();
			break;
		case 21:
			myRoomGameLayer = new Room21GameLayer();
			break;
		case 22:
			myRoomGameLayer = new Room22GameLayer();
			break;
		case 23:
			myRoomGameLayer = new Room23GameLayer();
			break;
		case 24:
			myRoomGameLayer = new Room24GameLayer();
			break;
		case 25:
			myRoomGameLayer = new Room25GameLayer();
			break;
		case 26:
			myRoomGameLayer = new Room26GameLayer();
			break;
		case 27:
			myRoomGameLayer = new Room27GameLayer();
			break;
		case 28:
			myRoomGameLayer = new Room28GameLayer();
			break;
		case 29:
			myRoomGameLayer = new Room29GameLayer();
			break;
		case 30:
			myRoomGameLayer = new Room30GameLayer();
			break;
		case 31:
			myRoomGameLayer = new Room31GameLayer();
			break;
		case 32:
			myRoomGameLayer = new Room32GameLayer();
			break;
		case 33:
			myRoomGameLayer = new Room33GameLayer();
			break;
		case 34:
			myRoomGameLayer = new Room34GameLayer();
			break;
		case 35:
			myRoomGameLayer = new Room35GameLayer();
			break;
		case 36:
			myRoomGameLayer = new Room36GameLayer();
			break;
		case 37:
			myRoomGameLayer = new Room37GameLayer();
			break;
		case 38:
			myRoomGameLayer = new Room38GameLayer();
			break;
		case 39:
			myRoomGameLayer = new Room39GameLayer();
			break;
		case 40:
			myRoomGameLayer = new Room40GameLayer();
			break;
		case 41:
			myRoomGameLayer = new Room41GameLayer();
			break;
		case 42:
			myRoomGameLayer = new Room42GameLayer();
			break;
		case 43:
			myRoomGameLayer = new Room43GameLayer();
			break;
		case 44:
			myRoomGameLayer = new Room44GameLayer();
			break;
		case 45:
			myRoomGameLayer = new Room45GameLayer();
			break;
		case 46:
			myRoomGameLayer = new Room46GameLayer();
			break;
		case 47:
			myRoomGameLayer = new Room47GameLayer();
			break;
		case 48:
			myRoomGameLayer = new Room48GameLayer();
			break;
		case 49:
			myRoomGameLayer = new Room49GameLayer();
			break;
		case 50:
			myRoomGameLayer = new Room50GameLayer();
			break;
		case 51:
			myRoomGameLayer = new Room51GameLayer();
			break;
		case 52:
			myRoomGameLayer = new Room52GameLayer();
			break;
		case 53:
			myRoomGameLayer = new Room53GameLayer();
			break;
		case 54:
			myRoomGameLayer = new Room54GameLayer();
			break;
		case 55:
			myRoomGameLayer = new Room55GameLayer();
			break;
		case 56:
			myRoomGameLayer = new Room56GameLayer();
			break;
		case 57:
			myRoomGameLayer = new Room57GameLayer();
			break;
		case 58:
			myRoomGameLayer = new Room58GameLayer();
			break;
		case 59:
			myRoomGameLayer = new Room59GameLayer();
			break;
		case 60:
			myRoomGameLayer = new Room60GameLayer();
			break;
		case 61:
			myRoomGameLayer = new Room61GameLayer();
			break;
		case 62:
			myRoomGameLayer = new Room62GameLayer();
			break;
		case 63:
			myRoomGameLayer = new Room63GameLayer();
			break;
		case 64:
			myRoomGameLayer = new Room64GameLayer();
			break;
		case 65:
			myRoomGameLayer = new Room65GameLayer();
			break;
		case 66:
			myRoomGameLayer = new Room66GameLayer();
			break;
		case 67:
			myRoomGameLayer = new Room67GameLayer();
			break;
		case 68:
			myRoomGameLayer = new Room68GameLayer();
			break;
		case 69:
			myRoomGameLayer = new Room69GameLayer();
			break;
		case 70:
			myRoomGameLayer = new Room70GameLayer();
			break;
		case 71:
			myRoomGameLayer = new Room71GameLayer();
			break;
		case 72:
			myRoomGameLayer = new Room72GameLayer();
			break;
		case 73:
			myRoomGameLayer = new Room73GameLayer();
			break;
		case 74:
			myRoomGameLayer = new Room74GameLayer();
			break;
		case 75:
			myRoomGameLayer = new Room75GameLayer();
			break;
		case 76:
			myRoomGameLayer = new Room76GameLayer();
			break;
		case 77:
			myRoomGameLayer = new Room77GameLayer();
			break;
		case 78:
			myRoomGameLayer = new Room78GameLayer();
			break;
		case 79:
			myRoomGameLayer = new Room79GameLayer();
			break;
		case 80:
			myRoomGameLayer = new Room80GameLayer();
			break;
		case 81:
			myRoomGameLayer = new Room81GameLayer();
			break;
		case 82:
			myRoomGameLayer = new Room82GameLayer();
			break;
		case 83:
			myRoomGameLayer = new Room83GameLayer();
			break;
		case 84:
			myRoomGameLayer = new Room84GameLayer();
			break;
		case 85:
			myRoomGameLayer = new Room85GameLayer();
			break;
		case 86:
			myRoomGameLayer = new Room86GameLayer();
			break;
		case 87:
			myRoomGameLayer = new Room87GameLayer();
			break;
		case 88:
			myRoomGameLayer = new Room88GameLayer();
			break;
		case 89:
			myRoomGameLayer = new Room89GameLayer();
			break;
		case 90:
			myRoomGameLayer = new Room90GameLayer();
			break;
		case 91:
			myRoomGameLayer = new Room91GameLayer();
			break;
		case 92:
			myRoomGameLayer = new Room92GameLayer();
			break;
		case 93:
			myRoomGameLayer = new Room93GameLayer();
			break;
		case 94:
			myRoomGameLayer = new Room94GameLayer();
			break;
		case 95:
			myRoomGameLayer = new Room95GameLayer();
			break;
		case 96:
			myRoomGameLayer = new Room96GameLayer();
			break;
		case 97:
			myRoomGameLayer = new Room97GameLayer();
			break;
		case 98:
			myRoomGameLayer = new Room98GameLayer();
			break;
		case 99:
			myRoomGameLayer = new Room99GameLayer();
			break;
		case 100:
			myRoomGameLayer = new Room100GameLayer();
			break;
		case 101:
			myRoomGameLayer = new Room101GameLayer();
			break;
			
		}
		// Attaches the new room to this node first. The calls that follow run in the fixed order
		// init, createGame, show on the layer just built.
		this.addChild(myRoomGameLayer);
		// init runs after the layer is already a child of this node.
		myRoomGameLayer.init();
		// Builds the room's game content once init has completed.
		myRoomGameLayer.createGame();
		// show comes last, after the room's content has been created.
		myRoomGameLayer.show();
	}
	
	/**
	 * Runs the standard cocos2d exit handling first, then forgets the room layer. _instance is
	 * left untouched, so getInstance() still returns this object after it has exited.
	 */
	@Override
	public void onExit()
	{
		super.onExit();
		
		// With the field null, a later createGame call on this same object skips the
		// removeAllChildren step and goes straight to building the new room.
		myRoomGameLayer = null;
	}
}
