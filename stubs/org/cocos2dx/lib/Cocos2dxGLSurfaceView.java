package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/** Stand-in for the Cocos2d-x engine's GL surface: a plain view; queued events run at once instead of on the GL thread. */
public class Cocos2dxGLSurfaceView extends View {

	private static Cocos2dxGLSurfaceView sInstance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}

	public void queueEvent(Runnable event) {
		event.run();
	}
}
