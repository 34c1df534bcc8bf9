// Stand-in for the cocos2d-android engine: CCCallFunc, an instant action that calls the public
// method target.selector(); a null selector does nothing.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCCallFunc extends CCFiniteTimeAction {
    private final Object callee;
    private final String selector;

    CCCallFunc(Object target, String selector) {
        callee = target;
        this.selector = selector;
    }

    public static CCCallFunc action(Object target, String selector) {
        return new CCCallFunc(target, selector);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        execute();
    }

    void execute() {
        call();
    }

    /** Calls selector with args, each parameter typed Object. */
    void call(Object... args) {
        if (selector == null) return;
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, Object.class);
        try {
            callee.getClass().getMethod(selector, types).invoke(callee, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("no method " + selector + " in " + callee.getClass().getName(), e);
        }
    }
}
