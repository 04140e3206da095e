package com.lantenor.main;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.lantenor.Data.GameObj.Camera;

/**
 * The GL surface under every stage view. Frames are drawn on request only: the logic thread
 * calls requestRender() and waits until GLRenderer has drawn mListener.
 */
public class GLView extends GLSurfaceView
{
	public GLViewListener mListener = null;

	/**
	 * Camera the renderer projects with; views may replace it (GameView does).
	 */
	public Camera mCamera = new Camera();

	public GLView(Context context)
	{
		super(context);

		GLRenderer renderer = new GLRenderer();
		renderer.mView = this;
		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public void setListener(GLViewListener listener)
	{
		mListener = listener;
	}
}
