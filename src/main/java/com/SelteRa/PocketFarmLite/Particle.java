/*
 * A sprite that moves by its velocity, spins, scales and fades on each update, and draws itself
 * relative to the camera with its current alpha. Its Life is set to 0 once scale or alpha drops
 * below zero.
 */
package com.SelteRa.PocketFarmLite;

import javax.microedition.khronos.opengles.GL10;

public class Particle extends Sprite
{
public float Alpha;
public float Life;
public float AlphaSpeed;
public float RotationSpeed;
public float ScaleSpeed;
public float AnimationSpeed;
public float CurrentAnimation;
public int CurrentFrame;
Particle()
{
	Alpha = 255;
	AlphaSpeed = 0;
}

void Update(final float ticks)
{
	PositionX = PositionX + VelocityX*ticks;
	PositionY = PositionY + VelocityY*ticks;
	Rotation += RotationSpeed*ticks;
	Scale += ScaleSpeed*ticks;
	if (Scale <0)
	{
		Scale = 0;
		Life = 0;
	}
	// The fade rate is fixed, so a particle at 255 reaches 0 after 2.55 ticks, long before the
	// Life of 100 that ParticleSystem gives it runs out.
	Alpha -= 100*ticks;
	if (Alpha < 0)
	{
		Alpha = 0;
		Life = 0;
	}
}
@Override
public void Draw()
{
	final float posx = PositionX - MyApp.CameraPositionX;
	final float posy = PositionY - MyApp.CameraPositionY;
    MyApp.Mygl.glMatrixMode(GL10.GL_MODELVIEW);
    // Push and pop keep the caller's modelview matrix unchanged.
    MyApp.Mygl.glPushMatrix();   
    MyApp.Mygl.glTranslatef(posx, posy, 0.0f);
    MyApp.Mygl.glRotatef(Rotation,0,0,1);
	MyApp._textures[Texture].drawAtPointColor(0,0,255,255,255,(int)Alpha,Scale);
	
	
	MyApp.Mygl.glPopMatrix();}
}
