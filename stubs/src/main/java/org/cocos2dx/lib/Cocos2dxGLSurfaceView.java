// Stand-in for the cocos2d-x engine's GL view, which is not rebuilt here: a plain view that
// keeps the multi-touch setting the engine would apply to its touch handling.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private boolean multiple_touch_enabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        multiple_touch_enabled = enabled;
    }

    public boolean isMultipleTouchEnabled() {
        return multiple_touch_enabled;
    }
}
