/*
 * Draws each frame through an orthographic 2D projection set from the view's camera, then hands
 * drawing to the view's listener. Textures queued by the static addToBeRemovedTextureID are
 * deleted at the start of the next onDrawFrame, where the GL handle is available. onSurfaceCreated
 * sets the fixed render state only when a view and listener are already attached. onSurfaceChanged
 * resets the viewport and gives a pixel-space projection until the next frame replaces it.
 */
package com.lantenor.main;

import android.opengl.GLSurfaceView;

import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer
{
	public GLView mView=null;
	
	/**
	 * Static queue of texture IDs, shared by all renderers, emptied by cleanOldTextures on each
	 * frame.
	 */
	private static ArrayList<Integer> mToBeRemovedTextureList=new ArrayList<Integer>();
	/**
	 * One-element array reused for each glDeleteTextures call.
	 */
	private static int mRemoveTextureIDBuffer[]=new int[1];
	
	public void onDrawFrame(GL10 gl)
	{
		// Runs before the null checks, so queued textures are deleted even on frames that draw
		// nothing.
		cleanOldTextures(gl);
		
		if(mView==null)
		{
			Utility.error("GLRenderer Draw, mView is null");
			return;
		}
		
		if(mView.mListener==null)
		{
			Utility.error("GLRenderer Draw, mListener is null");
			// notifyMe is called here and after a full draw, but not when the view or camera is
			// null.
			MainController.instance.notifyMe();
			return;
		}
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		Camera camera=mView.mCamera;
		
		if(camera==null)
		{
			Utility.error("GLRenderer Draw, camera in view in null");
			return;
		}
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		
		float left,right,bottom,top;
		// Visible span is the screen size scaled by mZ, offset by the camera position. With mX=10,
		// mY=20, mZ=2 and an 800x480 screen: left=20, right=1620, bottom=40, top=1000.
		left=camera.mX*camera.mZ; right=(camera.mX +Common.getWidth())*camera.mZ;
		bottom=camera.mY*camera.mZ; top=(camera.mY +Common.getHeight())*camera.mZ;															
		// Passing top as the bottom argument flips y, so y grows downward from the top edge, as in
		// screen pixels.
		gl.glOrthof(left,right,top, bottom, -1.0f, 1.0f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		if(mView==null||mView.mListener==null)
		{
			;
		}
		else 
		{
			mView.mListener.draw(gl);
		}
		
		MainController.instance.notifyMe();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Same flipped-y ortho in pixels: (0,0) is the top-left corner.
		gl.glOrthof(0.0f, width, height, 0.0f, -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		if(mView==null||mView.mListener==null)
		{
			;
		}
		else 
		{
			gl.glClearColor(0.0f, 0.0f, 0.0f, 1.00f);
				
			gl.glEnable(GL10.GL_TEXTURE_2D);
			// With the alpha function below, fragments with alpha at or under 0.01 are discarded.
			gl.glEnable(GL10.GL_ALPHA_TEST);
			gl.glEnable(GL10.GL_BLEND);
			
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			
			gl.glAlphaFunc(GL10.GL_GREATER,0.01f);
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glCullFace(GL10.GL_BACK);
			// No depth buffer is used, so draw order alone decides which sprite appears on top.
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glShadeModel(GL10.GL_SMOOTH);
		}
	}
	
	/**
	 * Only queues the ID; the GL delete happens at the start of the next onDrawFrame.
	 */
	public static void addToBeRemovedTextureID(int TextureID)
	{
		mToBeRemovedTextureList.add(TextureID);
	}
	
	private void cleanOldTextures(GL10 gl)
	{
		int count=mToBeRemovedTextureList.size();
		
		if(mToBeRemovedTextureList.size()>0)
		{
			for(int i=0;i<count;i++)
			{
				int TextureID=mToBeRemovedTextureList.get(i);
				mRemoveTextureIDBuffer[0]=TextureID;
				gl.glDeleteTextures(1, mRemoveTextureIDBuffer, 0);
			}
			mRemoveTextureIDBuffer[0]=-1;
			mToBeRemovedTextureList.clear();
		}
	}
}
