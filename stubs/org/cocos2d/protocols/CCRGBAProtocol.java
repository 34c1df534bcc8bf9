// Stand-in for the cocos2d-android engine: nodes with an opacity, which CCFadeIn/CCFadeOut change.
package org.cocos2d.protocols;

/**
 * Only setOpacity here; the engine's protocol also has colour and getters.
 */
public interface CCRGBAProtocol {
    void setOpacity(int opacity);
}
