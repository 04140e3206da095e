package com.lantenor.Utility;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Graphics.OpenGL.Texture2D;

/*
 * Particle system class
 */
public class hgeParticleSystem {

	/**
	 * These are compile-time constants, so classes that read them must be recompiled to see a
	 * change.
	 */
	public static final int MAX_PARTICLES=500;
	public static final int MAX_PSYSTEMS=100;

	/**
	 * This is a non-static inner class, so creating one needs an enclosing instance, as in
	 * system.new hgeParticleSystemInfo(). Min/Max pairs give the range for each particle's value.
	 */
	public class hgeParticleSystemInfo
	{
		Texture2D		sprite;					//sprite
		int				nEmission;			//particles per sec
		float			fLifetime;			//system lifetime

		float			fParticleLifeMin;	//particle min life time
		float			fParticleLifeMax;	//particle max life time

		float 			fDirection;			//move direction in degrees
		float			fSpread;				//float spread
		boolean			bRelative;			//relative to movement

		float			fSpeedMin;			//particle min speed
		float			fSpeedMax;			//particle max speed

		float			fGravityMin;		//gravity min
		float			fGravityMax;		//gravity max

		float			fRadialAccelMin;	//radial acceleration min
		float			fRadialAccelMax;	//radial acceleration max

		float			fTangentialAccelMin;	//tangential acceleration min
		float			fTangentialAccelMax;	//tangential acceleration max

		float			fSizeStart;			//particle size at the beginning of its life
		float			fSizeEnd;			//paritcle size at the end of its life
		float			fSizeVar;			//size variation

		float			fSpinStart;			//particle start rotation
		float			fSpinEnd;			//particle ending rotation
		float			fSpinVar;			//rotation variation

		int				colColorStart;		//particle color at the beginning of its life
		int				colColorEnd;		//paritcle color at the end of its life
		float			fColorVar;			//color variation
		float			fAlphaVar;			//alpha variation
	};

	/**
	 * Per-particle state. It is also non-static and needs an hgeParticleSystem instance to be
	 * created.
	 */
	public class hgeParticle
	{
		CGPoint	vecLocation;
		CGPoint	vecVelocity;

		float	fGravity;
		float	fRadialAccel;
		float	fTangentialAccel;

		float	fSpin;
		float	fSpinDelta;

		float	fSize;
		float	fSizeDelta;

		int		colColor;
		int		colColorDelta;

		float	fAge;
		float	fTerminalAge;
	};

	hgeParticleSystemInfo info;

	boolean			bUpdateBoundingBox;
	CGRect			rectBoundingBox;

	CGPoint			vecPrevLocation;

	CGPoint			vecLocation;
	float			fTx, fTy;
	float			fEmissionResidue;

	float			fScale;

	int				nParticlesAlive;
	float			fAge;
	boolean			bDead;

	hgeParticle[]	particles;

	public void initFromFilename(String psi, Texture2D sprite){}
	public void initFromPSI(hgeParticleSystemInfo psi){}
	public void setTexture(Texture2D sprite){}
	public void render(){}
	public void fireAt(float x, float y){}
	public void fire(){}
	public void stop(boolean bKillParticles){}
	public void update(float fDeltaTime){}

	public void moveTo(float x, float y, boolean bMoveParticles){} 
	public void transpose(float x, float y){}
	public void setScale(float scale){}
	public void trackBoundingBox(boolean bTrack){}

	public int getParticlesAlive(){
		return 0;
	}
	public float getAge(){
		return 0;
	}
	public void getPosition(float x, float y){}
	public void getTransposition(float x, float y){}
	public float getScale(){
		return 0;
	}
	public CGRect getBoundingBox(CGRect rect){
		return null;
	}
};
