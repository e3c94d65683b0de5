/*
 * Holds the live particles and advances, draws and drops them. DeleteItem only queues a particle.
 * Update removes the queued ones after its loop, so ParticleList is never changed while it is
 * being iterated.
 */
package com.SelteRa.PocketFarmLite;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem
{
	ArrayList<Particle> ParticleList = new ArrayList<Particle>();
	ArrayList<Particle> ParticlesToRemove = new ArrayList<Particle>();
	public void AddItem(final Particle obj)
	{
		ParticleList.add(obj);
	}
	public void DeleteItem(final Particle obj)
	{
		ParticlesToRemove.add(obj);				
	}
	public int GetNumParticles()
	{
		return ParticleList.size();
	}

	/**
	 * The particle is already added to the list, so passing the result to AddItem would make it
	 * update and draw twice.
	 */
	public Particle CreateParticle(final int texnum, final int px, final int py, final int vx, final int vy)
	{
		final Particle p = new Particle();
		ParticleList.add(p);
		p.PositionX = px;
		p.PositionY = py;
		p.VelocityX = vx;
		p.VelocityY = vy;
		p.Texture = texnum;
		p.Alpha = 255;
		p.Life = 100;
		return p;
	}
	public void Draw()
	{
        // Leaves blending enabled after restoring normal alpha blending.
        MyApp.Mygl.glEnable(GL10.GL_BLEND);
        // Additive blending for the particles
        MyApp.Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		for (final Particle p : ParticleList)
		{
			p.Draw();
		}
        MyApp.Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	public void Update(final float ticks)
	{
		for (final Particle p : ParticleList)
		{
			p.Update(ticks);
			// A particle zeroed by its own Update goes below zero here for any positive ticks and
			// is queued in the same call.
			p.Life -= ticks;
			if (p.Life < 0)
				DeleteItem(p);
		}
		for (final Particle p : ParticlesToRemove)
		{
			final int i = ParticleList.indexOf(p); 
			if (i != -1)
				ParticleList.remove(i);
		}
		ParticlesToRemove.clear();
	}
	public void RemoveAllParticles()
	{
		for (final Particle p : ParticleList)
		{
			DeleteItem(p);
		}
		// Update(1) also advances every particle by one tick before removing all of them.
		Update(1);
	}
}
