// Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: it only shows the
// engine's GL view so that the game's Java side can run.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private Cocos2dxGLSurfaceView gl_surface_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gl_surface_view = new Cocos2dxGLSurfaceView(this);
        setContentView(gl_surface_view);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return gl_surface_view;
    }
}
