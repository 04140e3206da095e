/*
 * Wraps one image as an OpenGL ES 1.x texture and draws it as a textured quad. A factory copies
 * the source bitmap into a power-of-two bitmap, records how much of that bitmap the image fills,
 * and allocates the vertex and texture-coordinate buffers. The GL upload is deferred to
 * loadTexture. Every draw method except drawInRect calls loadTexture first, and it returns early
 * once an id exists. The draw methods share two static scratch arrays, which they fill and copy
 * into per-instance direct buffers on each call, and clean hands the id to GLRenderer for deletion
 * instead of calling GL itself.
 */
package com.lantenor.Graphics.OpenGL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.main.GLRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture2D {

	public String mName = null;
	public Bitmap mBitmap;
	public int mWidth;
	public int mHeight;
	/**
	 * Width padded up to a power of two and capped at 2048; the GL texture has this size, while
	 * only the first mWidth columns hold the image.
	 */
	public int mWidth2N;
	public int mHeight2N;
	/**
	 * Fraction of the padded size the image covers, e.g. 300/512 ≈ 0.586; it is used as the far
	 * texture coordinate so the padding is not sampled.
	 */
	float _maxS;
	float _maxT;
	boolean _fakeTexture;
		
	/**
	 * -1 until loadTexture succeeds; any value above 0 means the texture is on the GPU and stops
	 * further uploads.
	 */
	public int mTextureID = -1;
	/**
	 * Static scratch arrays shared by all instances; each draw overwrites all eight entries before
	 * copying them, so no values carry over between calls.
	 */
	static float[] coordinates =new float[8];
	static float[] vertices =new float[8];
	int[] textures = new int[1];
	int[] mDeleteTexture=new int[1];
	
	FloatBuffer  mVerticesBuf;
	FloatBuffer  mCoordinatesBuf;
	
	public native Texture2D loadNDKTexture(Bitmap bitmap);
	public native void NDKdraw(int x,int y,float rot, float sacaleX, float scaleY, 
			float clipX, float clipY, float clipW, float clipH, 
			float hotspotX, float hotspotY,
			boolean flipX,boolean flipY);
	public native void NDK_clean();
	/**
	 * Names the texture after its path, which is the key TextureMgr caches it under. Returns null
	 * when the path is null or decoding fails, but if the padded copy cannot be allocated it still
	 * returns a texture that has no bitmap.
	 */
	public static Texture2D initWithPath(String path)
	{
		if (path==null)
		{
			Utility.error("Texture2D initWithPath path is null");
			return null;
		}
		
		Bitmap bitmap = Utility.initBitmapWithPath(path);
		if (bitmap == null)
		{
			Utility.error("Texture2D initWithPath "+ path +", bitmap is null");
			return null;
		}
		
		Texture2D t = new Texture2D();
		t.mName = path;
 		t.convertBitmap(bitmap);
 		t.initBuffer();
		bitmap.recycle();
		return t;
	}
	
	/**
	 * Leaves mName null, so TextureMgr.addTexture refuses the result; convertBitmap recycles the
	 * caller's bitmap, so the caller must not use it afterwards.
	 */
	public static Texture2D initWithBitmap(Bitmap bitmap)
	{
		if (bitmap == null)
		{
			Utility.error("initWithBitmap, bitmap is null");
			return null;
		}
		
		Texture2D tex = new Texture2D();
		tex.convertBitmap(bitmap);
		tex.initBuffer();
		return tex;
	}
	
	private void convertBitmap(Bitmap bitmap)
	{
		if (bitmap == null)
			return;
		
		boolean fit = false; // fit to power of 2
		mWidth = bitmap.getWidth();
		mHeight = bitmap.getHeight();
		
		// A power of two is kept as it is, since x & (x-1) clears its single set bit to 0.
		if (mWidth == 1 || (mWidth & (mWidth-1)) == 0 )
			mWidth2N = mWidth;
		else
		{
			int  i;
			// Doubles i until it reaches the size, giving the next power of two, e.g. a width of
			// 300 stops at 512.
			for( i = 1; i < mWidth; i *= 2 )
			{
				if( fit )
					i*=2;
			}
			
			if( i >= mWidth )
				mWidth2N = i;
			else
				mWidth2N = i;
		}
		// Above this cap the padded bitmap is smaller than the image, so the canvas drawing below
		// crops the image.
		if( mWidth2N > 2048 )
			mWidth2N = 2048;
		
		if (mHeight == 1 || (mHeight & (mHeight-1)) == 0 )
			mHeight2N = mHeight;
		else
		{
			int i;
			for( i = 1; i < mHeight; i *= 2 )
			{
				if( fit )
					i*=2;
			}
			
			if( i >= mHeight )
				mHeight2N = i;
			else
				mHeight2N = i;
		}
		if(mHeight2N > 2048)
			mHeight2N = 2048;
		
		//currently, we don't support size large than 1024
		if (mWidth2N > 1024 || mHeight2N>1024)
		{
			Utility.error("mWidth2N and mHeight over 1024, ("+ mWidth2N +"," + mHeight2N +")" + "mName = " + mName);
		}
		Bitmap newBmp;
		try{
			// Keeps an alpha channel only when the source has one; RGB_565 halves memory for
			// opaque images. On OutOfMemoryError the method returns before mBitmap and the _max
			// ratios are set.
			newBmp = Bitmap.createBitmap(mWidth2N, mHeight2N, bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		}catch(OutOfMemoryError e){
			Utility.error("Texture2D convertBitmap mWidth2N = "+ mWidth2N + "  mHeight2N = " + mHeight2N);
			e.printStackTrace();
			return;
		}

		Canvas canvas = new Canvas(newBmp);
		// The image goes into the top-left corner; the rest keeps the new bitmap's initial fill,
		// which the texture coordinates exclude through _maxS and _maxT.
		canvas.drawBitmap(bitmap, 0, 0, null);

		// The source is recycled here, including a caller's bitmap passed to initWithBitmap.
		bitmap.recycle();
		mBitmap = newBmp;
		
		if (mBitmap==null)
			Utility.error("Texture2D converBitmap : mBitmap is null");
		 	
		_maxS = (float)mWidth/(float)mWidth2N;
		_maxT = (float)mHeight/(float)mHeight2N;
	}
	
	private void initBuffer()
	{
		// 32 bytes hold 8 floats of 4 bytes each, which is four 2D vertices; GL pointer calls need
		// direct buffers in native byte order.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(32);
		byteBuf.order(ByteOrder.nativeOrder());
		mVerticesBuf = byteBuf.asFloatBuffer();
		
		byteBuf = ByteBuffer.allocateDirect(32);
		byteBuf.order(ByteOrder.nativeOrder());
		mCoordinatesBuf = byteBuf.asFloatBuffer();
	}
	
	public void loadTexture(GL10 gl)
	{	
		// Already uploaded, so the repeated calls from every draw return here.
		if (mTextureID>0) 
			return;
		
		if (mBitmap == null)
		{
			Utility.error("loadTexture, bitmap is null!!!!");
			return;
		}
		
		//load and gen texture
		gl.glGenTextures(1, textures, 0);
		mTextureID = textures[0];
		
		//invalid id: release it and try again
		if (mTextureID<0)
		{
			Utility.error("loadTexture not ok, textureID <0, textureID="+ mTextureID);
			gl.glDeleteTextures(1, textures, 0);
			textures[0] =-1;
			loadTexture(gl);
			return;
		}

		//bind texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		// Uploads at the padded size; GLES 1.x needs power-of-two texture sizes, which is why
		// convertBitmap pads the bitmap.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
		
		//each texture has one bitmap source
		mBitmap.recycle();
		mBitmap=null;
		return;
	}
	
	public void clean()
	{
		// Only an uploaded texture has an id to release. Deletion is queued in GLRenderer because
		// this method has no GL10 to call glDeleteTextures with.
		if (mTextureID > 0)
		{
			GLRenderer.addToBeRemovedTextureID(mTextureID);
			mTextureID = -1;
		}
	}
	
	/**
	 * Draws the whole image with texture origin at (x, y), without Device.mUIScale or a matrix
	 * push; tw equals mWidth because mWidth2N*_maxS cancels the padding.
	 */
	public void draw(GL10 gl,int x,int y)
	{		
		loadTexture(gl);
		
		float tw = mWidth2N*_maxS;
		float th = mHeight2N*_maxT;
		vertices[0] = x;
		vertices[1] = y;
		vertices[2] = x +tw;
		vertices[3] = y ;
		vertices[4] = x;
		vertices[5] = y+th;
		vertices[6] = x+tw;
		vertices[7] = y +th;
		
		mVerticesBuf.put(vertices);
		mVerticesBuf.position(0);
		
		coordinates[0] = 0;
		coordinates[1] = 0;
		coordinates[2] = _maxS;
		coordinates[3] = 0;
		coordinates[4] = 0;
		coordinates[5] = _maxT;
		coordinates[6] = _maxS;
		coordinates[7] = _maxT;
		
		mCoordinatesBuf.put(coordinates);
		mCoordinatesBuf.position(0);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticesBuf);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinatesBuf);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	/**
	 * These overloads pass the full image as the clip and its centre as the hotspot, so the image
	 * is centred on the point; fractional coordinates are truncated.
	 */
	public void draw(GL10 gl,float x,float y)
	{
		draw(gl, (int)x, (int)y, 0, 1,1, 0, 0, mWidth, mHeight, mWidth*0.5f, mHeight*0.5f,false,false);
	}
	
	public void draw(GL10 gl,CGPoint p, CGPoint scale)
	{
		draw(gl, (int)p.x,(int)p.y,0, scale.x,scale.y, 0, 0, mWidth, mHeight, mWidth*0.5f, mHeight*0.5f,false,false);
	}
	
	public void draw(GL10 gl,CGPoint p, CGPoint scale, CGPoint hotspot)
	{
		draw(gl, (int)p.x,(int)p.y,0, scale.x, scale.y, 0, 0, mWidth, mHeight, hotspot.x, hotspot.y,false,false);
	}
	
	public void draw(GL10 gl,int x,int y,float scaleX,float scaleY)
	{
		draw(gl, x, y, 0, scaleX, scaleY, 0, 0, mWidth, mHeight, mWidth*0.5f, mHeight*0.5f,false,false);
	}
	
	public void draw(GL10 gl, int x, int y, float scaleX, float scaleY, float clipX, float clipY, float clipW, float clipH, float hotspotX, float hotspotY)
	{
		draw(gl, x, y, 0, scaleX, scaleY, clipX, clipY, clipW, clipH, hotspotX,hotspotY,false,false);
	}
	
	/**
	 * Draws the clip rectangle, given in source pixels, with its hotspot placed at (x, y). The
	 * quad is built around the hotspot so rotation and scaling pivot on it; e.g. with clipW 100
	 * and hotspotX 50, x spans -50 to 50.
	 */
	public void draw(GL10 gl,int x,int y,float rotation,float scaleX,float scaleY,float clipX,float clipY,float clipW,float clipH,float hotspotX,float hotspotY,boolean flipX,boolean flipY)
	{
		gl.glPushMatrix();
		
		loadTexture(gl);
		
		float xEnd = -hotspotX + clipW;
		float yEnd = -hotspotY + clipH;
		
		//4 个顶点
		vertices[0] = -hotspotX;	vertices[1] = yEnd;
		vertices[2] = xEnd;		vertices[3] = yEnd;
		vertices[4] = -hotspotX;	vertices[5] = -hotspotY;
		vertices[6] = xEnd;		vertices[7] = -hotspotY;
		
		mVerticesBuf.put(vertices);
		mVerticesBuf.position(0);
		
		// A pixel clip becomes texture coordinates by dividing by the padded size; e.g. clipX 0
		// and clipW 300 on a 512-wide texture give S from 0 to 0.586.
		float minS = clipX/mWidth2N;
		float minT = clipY/(float)mHeight2N;
		float maxS = minS+clipW/(float)mWidth2N;
		float maxT = minT+clipH/(float)mHeight2N;
		
		// Vertices at yEnd take maxT and vertices at -hotspotY take minT, so the clip's top bitmap
		// row lands on the quad's low-y edge.
		coordinates[0] = minS;
		coordinates[1] = maxT;
		coordinates[2] = maxS;
		coordinates[3] = maxT;
		coordinates[4] = minS;
		coordinates[5] = minT;
		coordinates[6] = maxS;
		coordinates[7] = minT;

		//flip Surface
		if (flipX)
		{
			coordinates[0] = maxS;
			coordinates[2] = minS;
			coordinates[4] = maxS;
			coordinates[6] = minS;
			coordinates[1] = maxT;
			coordinates[3] = maxT;
			coordinates[5] = minT;
			coordinates[7] = minT;
		}
		// Swaps T and resets S to unflipped, so with both flags set only the vertical flip
		// remains.
		if (flipY)
		{
			coordinates[1] = minT;
			coordinates[3] = minT;
			coordinates[5] = maxT;
			coordinates[7] = maxT;
			coordinates[0] = minS;
			coordinates[2] = maxS;
			coordinates[4] = minS;
			coordinates[6] = maxS;
		}
		mCoordinatesBuf.put(coordinates);
		mCoordinatesBuf.position(0);
		
		gl.glTranslatef(x, y, 0);  //translate center
		//scale rotation;
		if (scaleY==0)scaleY=1;
		if (scaleX==0)scaleX=1;
		
		// Device.mUIScale multiplies the caller's scale. GL applies the last transform given to
		// the vertices first, so the quad is rotated and then scaled along screen axes.
		gl.glScalef(Device.mUIScale.x*scaleX, Device.mUIScale.y*scaleY, 1.0f);
		
		// radians to degrees
		if (rotation!=0)
			gl.glRotatef(rotation*57.29578f, 0, 0, 1);
		

		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticesBuf);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinatesBuf);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		 // clear resets position and limit, so the next put fills all 8 floats from index 0.
		 mVerticesBuf.clear();
		 mCoordinatesBuf.clear();
		 
		gl.glPopMatrix();
	}
	
	/**
	 * Same as draw, except rotation comes before scaling, so the quad is scaled along its own axes
	 * and then rotated.
	 */
	public void draw2(GL10 gl,int x,int y,float rotation,float scaleX,float scaleY,float clipX,float clipY,float clipW,float clipH,float hotspotX,float hotspotY,boolean flipX,boolean flipY)
	{
		gl.glPushMatrix();
		
		loadTexture(gl);
		
		float xEnd = -hotspotX + clipW;
		float yEnd = -hotspotY + clipH;
		
		//4 个顶点
		vertices[0] = -hotspotX;	vertices[1] = yEnd;
		vertices[2] = xEnd;		vertices[3] = yEnd;
		vertices[4] = -hotspotX;	vertices[5] = -hotspotY;
		vertices[6] = xEnd;		vertices[7] = -hotspotY;
		
		mVerticesBuf.put(vertices);
		mVerticesBuf.position(0);
		
		float minS = clipX/mWidth2N;
		float minT = clipY/(float)mHeight2N;
		float maxS = minS+clipW/(float)mWidth2N;
		float maxT = minT+clipH/(float)mHeight2N;
		
		coordinates[0] = minS;
		coordinates[1] = maxT;
		coordinates[2] = maxS;
		coordinates[3] = maxT;
		coordinates[4] = minS;
		coordinates[5] = minT;
		coordinates[6] = maxS;
		coordinates[7] = minT;

		//flip Surface
		if (flipX)
		{
			coordinates[0] = maxS;
			coordinates[2] = minS;
			coordinates[4] = maxS;
			coordinates[6] = minS;
			coordinates[1] = maxT;
			coordinates[3] = maxT;
			coordinates[5] = minT;
			coordinates[7] = minT;
		}
		if (flipY)
		{
			coordinates[1] = minT;
			coordinates[3] = minT;
			coordinates[5] = maxT;
			coordinates[7] = maxT;
			coordinates[0] = minS;
			coordinates[2] = maxS;
			coordinates[4] = minS;
			coordinates[6] = maxS;
		}
		mCoordinatesBuf.put(coordinates);
		mCoordinatesBuf.position(0);
		
		gl.glTranslatef(x, y, 0);  //translate center
		// radians to degrees
		if (rotation!=0)
			gl.glRotatef(rotation*57.29578f, 0, 0, 1);
		//scale rotation;
		if (scaleY==0)scaleY=1;
		if (scaleX==0)scaleX=1;
		
		gl.glScalef(Device.mUIScale.x*scaleX, Device.mUIScale.y*scaleY, 1.0f);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticesBuf);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinatesBuf);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		 mVerticesBuf.clear();
		 mCoordinatesBuf.clear();
		 
		gl.glPopMatrix();
	}
	
	/**
	 * Same transform order as draw, but ignores Device.mUIScale, so the scale arguments are used
	 * unchanged.
	 */
	public void draw3(GL10 gl,int x,int y,float rotation,float scaleX,float scaleY,float clipX,float clipY,float clipW,float clipH,float hotspotX,float hotspotY,boolean flipX,boolean flipY)
	{
		gl.glPushMatrix();
		
		loadTexture(gl);
		
		float xEnd = -hotspotX + clipW;
		float yEnd = -hotspotY + clipH;
		
		//4 个顶点
		vertices[0] = -hotspotX;	vertices[1] = yEnd;
		vertices[2] = xEnd;		vertices[3] = yEnd;
		vertices[4] = -hotspotX;	vertices[5] = -hotspotY;
		vertices[6] = xEnd;		vertices[7] = -hotspotY;
		
		mVerticesBuf.put(vertices);
		mVerticesBuf.position(0);
		
		float minS = clipX/mWidth2N;
		float minT = clipY/(float)mHeight2N;
		float maxS = minS+clipW/(float)mWidth2N;
		float maxT = minT+clipH/(float)mHeight2N;
		
		coordinates[0] = minS;
		coordinates[1] = maxT;
		coordinates[2] = maxS;
		coordinates[3] = maxT;
		coordinates[4] = minS;
		coordinates[5] = minT;
		coordinates[6] = maxS;
		coordinates[7] = minT;

		//flip Surface
		if (flipX)
		{
			coordinates[0] = maxS;
			coordinates[2] = minS;
			coordinates[4] = maxS;
			coordinates[6] = minS;
			coordinates[1] = maxT;
			coordinates[3] = maxT;
			coordinates[5] = minT;
			coordinates[7] = minT;
		}
		if (flipY)
		{
			coordinates[1] = minT;
			coordinates[3] = minT;
			coordinates[5] = maxT;
			coordinates[7] = maxT;
			coordinates[0] = minS;
			coordinates[2] = maxS;
			coordinates[4] = minS;
			coordinates[6] = maxS;
		}
		mCoordinatesBuf.put(coordinates);
		mCoordinatesBuf.position(0);
		
		gl.glTranslatef(x, y, 0);  //translate center
	
		//scale rotation;
		if (scaleY==0)scaleY=1;
		if (scaleX==0)scaleX=1;
		
		gl.glScalef(scaleX, scaleY, 1.0f);
		
		// radians to degrees
		if (rotation!=0)
			gl.glRotatef(rotation*57.29578f, 0, 0, 1);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticesBuf);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinatesBuf);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		 mVerticesBuf.clear();
		 mCoordinatesBuf.clear();
		 
		gl.glPopMatrix();
	}

	/**
	 * Stretches the whole image over rect. It does not call loadTexture, so the texture must
	 * already be uploaded, and it allocates a new coordinate array on each call.
	 */
	public void drawInRect(GL10 gl, CGRect rect)
	{
		float[] coord = new float[8];
		coord[0] =  0;	coord[1] = _maxT;
		coord[2] = _maxS;	coord[3] = _maxT;
		coord[4] =  0;	coord[5] = 0;
		coord[6] = _maxS;	coord[7] = 0;
		
		mCoordinatesBuf.put(coord);
		mCoordinatesBuf.position(0);
		
		vertices[0] = rect.origin.x;
		vertices[1] = rect.origin.y+rect.size.height;
		vertices[2] = rect.origin.x+rect.size.width;
		vertices[3] = rect.origin.y+rect.size.height;
		vertices[4] = rect.origin.x;
		vertices[5] = rect.origin.y;
		vertices[6] = rect.origin.x+rect.size.width;
		vertices[7] = rect.origin.y;
		
		mVerticesBuf.put(vertices);
		mVerticesBuf.position(0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticesBuf);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinatesBuf);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		 mVerticesBuf.clear();
		 mCoordinatesBuf.clear();
	}
	
	public int getTextureID()
	{
		return this.mTextureID;
	}
	
	/**
	 * Returns the size in screen units by applying Device.mUIScale, while mWidth stays in source
	 * pixels for the clip math.
	 */
	public int getWidth()
	{
		return (int)(mWidth*Device.mUIScale.x);
	}
	
	public int getHeight()
	{
		return (int)(mHeight*Device.mUIScale.y);
	}
}
