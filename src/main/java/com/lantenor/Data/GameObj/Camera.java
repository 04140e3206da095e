package com.lantenor.Data.GameObj;

/**
 * Orthographic camera: mX, mY is the view origin and mZ the zoom (GLRenderer multiplies the view
 * bounds by mZ, so 1 is unzoomed).
 */
public class Camera {
	public float mX;
	public float mY;
	public float mZ;

	public Camera()
	{
		resetCamera();
	}

	public Camera(float x, float y, float z)
	{
		mX = x;
		mY = y;
		mZ = z;
	}

	/**
	 * Back to the origin at zoom 1.
	 */
	public void resetCamera()
	{
		mX = 0;
		mY = 0;
		mZ = 1.0f;
	}
}
