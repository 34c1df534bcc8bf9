// Stand-in for the cocos2d-android engine: CCCallFuncND, calls the public method
// target.selector(Object sender, Object data), with the node that runs the action as sender.
package org.cocos2d.actions.instant;

public class CCCallFuncND extends CCCallFunc {
    private final Object data;

    private CCCallFuncND(Object target, String selector, Object data) {
        super(target, selector);
        this.data = data;
    }

    public static CCCallFuncND action(Object target, String selector, Object data) {
        return new CCCallFuncND(target, selector, data);
    }

    @Override
    void execute() {
        call(target, data);
    }
}
