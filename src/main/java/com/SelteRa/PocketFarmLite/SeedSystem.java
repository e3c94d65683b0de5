/*
 * Tracks crops growing on map tiles: Update advances each seed's Progress by its type's speed, and
 * at 100 turns that tile into the grown tile and plays a sound. Removals are queued in
 * SeedsToRemove and applied at the end of Update, so SeedList never changes while it is being
 * iterated; Draw shows one progress bar per seed.
 */
package com.SelteRa.PocketFarmLite;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class SeedSystem {
	/**
	 * Percent per tick unit, indexed by SeedType, so seed types run 0 to 7.
	 */
	float SeedGrowSpeed[] = { 2.0f,3.0f,4.0f,2.0f,3.0f,4.0f, 2.0f, 4.0f } ;
	ArrayList<SeedGrowing>SeedList = new ArrayList<SeedGrowing>();
	ArrayList<SeedGrowing> SeedsToRemove = new ArrayList<SeedGrowing>() ;

	
	public void AddItem( SeedGrowing obj ){
		SeedList.add(obj);
	}
	public void DeleteItem( SeedGrowing obj ) {
		SeedsToRemove.add(obj);
	}
	public int GetNumSeeds() {
		return SeedList.size();
	}
	public SeedGrowing CreateSeed( int px, int py, int seed ) {
		SeedGrowing p = new SeedGrowing() ;
		SeedList.add(p);
		p.SeedType = seed ;
		p.Progress = 0.0f ;
		p.SpeedMultiplier = 1.0f ;
		p.Positionx = px ;
		p.Positiony = py ;
		return p ;
	}
	
	public void RemoveAllSeeds() {
		Iterator<SeedGrowing> it = SeedList.iterator();
		while (it.hasNext()) {
			SeedGrowing p = it.next();
			 
			DeleteItem(p) ;
		}
	 //removes the seeds
		Update(1.0f) ;
	}
	/**
	 * Doubles growth only for seeds already in the list; CreateSeed starts later ones at 1.
	 */
	void Water() {
		Iterator<SeedGrowing> it = SeedList.iterator();

		while (it.hasNext()) {
			SeedGrowing p = it.next();
			p.SpeedMultiplier = 2.0f ;
		}
		
	}

	public void Draw() {
		MyApp.Mygl.glEnable(GL10.GL_BLEND);
		MyApp.Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		Iterator<SeedGrowing> it = SeedList.iterator();

		while (it.hasNext()) {
			SeedGrowing p = it.next();

			int x = p.Positionx * Common.kTileSize;
			int y = p.Positiony * Common.kTileSize + 8;
			int w = Common.kTileSize, h = 32 ;
			MyApp._textures[Common.Textures.kTexture_ProgressBar.ordinal()].drawInRect(x, y,w,h) ;
			 
			
			// Bar width scales with Progress: at 50 it fills half a tile.
			w = (int) (p.Progress / 100.0f * Common.kTileSize) ;
			h = 32 ;
			MyApp._textures[Common.Textures.kTexture_ProgressColor.ordinal()].drawInRect(x, y,w,h) ;
		 			
		}
		MyApp.Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

	}

	

	public void Update(float ticks) {
		Iterator<SeedGrowing> it = SeedList.iterator();

		while (it.hasNext()) {
			SeedGrowing p = it.next();
			// E.g. type 1 (speed 3), multiplier 2 and ticks 0.5 add 3 per call, so the seed
			// finishes on the 34th call.
			p.Progress += SeedGrowSpeed[p.SeedType] * ticks * p.SpeedMultiplier;
			if (p.Progress >= 100.0f) {
				MyApp.Level.SetTile(p.Positionx, p.Positiony, p.SeedType+40) ;
				DeleteItem(p);
			 	MyApp.SoundEngine.playSound(Common.Sounds.kSound_Grow.ordinal());

			}
		}
		it = SeedsToRemove.iterator(); // loop over seeds to remove
		while (it.hasNext()) {
			SeedGrowing p = it.next();

			// A seed queued twice is removed once; its second lookup returns -1 and is skipped.
			int i = SeedList.indexOf(p);
			if( i != -1 ) {
				SeedList.remove(i); // remove it from the list if we find it
			}	
		}
		SeedsToRemove.clear();
	}
}
