/*
 * Tracks a list of growing entries, advancing each one's Progress toward a cap of 100 on every
 * Update call and drawing either a progress bar or a wobbling exclamation mark at its tile.
 * Removal is deferred: DeleteItem only queues an entry, and the queue is applied at the end of the
 * next Update, so AnimalList is never changed while it is being iterated. CreateAnimal and AddItem
 * insert at once. Feed spends score to double the growth rate of unfinished entries, and drawing
 * uses the shared MyApp GL context and texture table.
 */
package com.SelteRa.PocketFarmLite;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL11;

import com.SelteRa.PocketFarmLite.Common.Sounds;
import com.SelteRa.PocketFarmLite.Common.Textures;

public class AnimalSystem
{	
	/**
	 * Progress points added per tick at multiplier 1, indexed by AnimalType. Index 0 gives 0, so
	 * type 0 never advances, and a type outside 0..6 throws in Update. Example: type 3 at 0.7 per
	 * tick reaches 100 after about 143 ticks, or about 72 once fed.
	 */
	float [] AnimalGrowSpeed =
	{
		0.0f, 
		0.44f, 
		0.32f, 
		0.7f, 
		0.8f, 
		0.42f, 
		0.34f,       
	};
	
	ArrayList<AnimalGrowing> AnimalList = new ArrayList<AnimalGrowing>();
	/**
	 * Filled by DeleteItem and emptied only by Update, which removes each queued entry from
	 * AnimalList.
	 */
	ArrayList<AnimalGrowing> AnimalsToRemove = new ArrayList<AnimalGrowing>();
	
	public void AddItem(AnimalGrowing obj)
	{
		AnimalList.add(obj);
	}
	
	public void DeleteItem(AnimalGrowing obj)
	{
		AnimalsToRemove.add(obj);
	}
	
	public int GetNumAnimals()
	{
		return AnimalList.size();
	}
	    
    public AnimalGrowing CreateAnimal(int px, int py, int AnimalType)
    {
    	AnimalGrowing p = new AnimalGrowing();
    	AnimalList.add(p);
    	p.AnimalType = AnimalType;
    	// Progress starts at 0 and the multiplier at 1, so growth follows AnimalGrowSpeed until
    	// Feed doubles it.
    	p.Progress = 0.0f;
    	p.SpeedMultiplier = 1.0f;
    	p.Positionx = px;
        p.Positiony = py;
        return p;
    }
    
    public void RemoveAllAnimals()
    {
    	Iterator<AnimalGrowing> it = AnimalList.iterator();

        while (it.hasNext())
        {
            final AnimalGrowing p = it.next();
            DeleteItem(p);
        }
        // Deletions are only queued, so this call applies them; it also advances every entry by
        // one tick first, which has no lasting effect since all are then removed.
        Update(1.0f);
    }
    
    public void Draw() 
    {
    	MyApp.Mygl.glEnable(GL11.GL_BLEND);
		MyApp.Mygl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
    	Iterator<AnimalGrowing> it = AnimalList.iterator();

        while (it.hasNext())
        {
            final AnimalGrowing p = it.next();
            // Unfinished entries show a bar whose filled width scales with Progress; for example,
            // Progress 50 fills 128 of the 256-pixel tile.
            if (p.Progress < 100)
            {
	        	int x = p.Positionx * Common.kTileSize;
				int y = (p.Positiony * Common.kTileSize)+8;
				int w = Common.kTileSize;
				int h = 32;
				
				MyApp._textures[Textures.kTexture_ProgressBar.ordinal()].drawInRect(x,y,w,h);
				
				//draw progress
				w = (int)( (p.Progress/100.0f) *Common.kTileSize);
				h = 32;
			    
			    MyApp._textures[Textures.kTexture_ProgressColor.ordinal()].drawInRect(x,y,w,h);	
            }
            else
            {
            	//draw exclamation mark
            	int x = (p.Positionx * Common.kTileSize) + 24 + (int)((float) Math.sin( MyApp.SinTick * 5)*3);
	        	int y = (p.Positiony * Common.kTileSize) + 24;
	        	int w = 64;
				int h = 64;
				
				// Finished entries get a 64x64 mark inset 24 pixels into the tile, its x swinging
				// up to 3 pixels either way as MyApp.SinTick changes.
				MyApp._textures[Textures.kTexture_Exclamation.ordinal()].drawInRect(x,y,w,h);
            }
        }    
        
	    MyApp.Mygl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }
    
    public void Update(float ticks) 
    {
    	Iterator<AnimalGrowing> it = AnimalList.iterator();

        while (it.hasNext())
        {
            final AnimalGrowing p = it.next();
            // Growth scales with the caller's tick value, and the clamp to 100 keeps the bar fill
            // in Draw from exceeding one tile.
            p.Progress += AnimalGrowSpeed[p.AnimalType]*ticks*p.SpeedMultiplier;
            
            if (p.Progress >= 100)
            {
            	p.Progress = 100;
            }
        }
        
        //delete any animals that should be removed
        it = AnimalsToRemove.iterator();
        
        while (it.hasNext())
        {
            final AnimalGrowing p = it.next();
            
            // An entry queued twice, or already gone, gives -1 here and is skipped.
            int i = AnimalList.indexOf(p);
            
            if (i != -1)
            {
            	AnimalList.remove(i);
            }
        }
        
        AnimalsToRemove.clear();
    }
    
    /**
     * Returns the first entry at that tile, or null; if two share a tile, the one added earlier
     * wins.
     */
    AnimalGrowing Find(int positionx, int positiony)
    {
    	Iterator<AnimalGrowing> it = AnimalList.iterator();

        while (it.hasNext())
        {
            final AnimalGrowing p = it.next();
            
            if ((p.Positionx == positionx) && (p.Positiony == positiony))
            {
            	return p;
            }
        }
        
        return null;
    }
    
    /**
     * Charges 10 from MyApp.Score for each unfinished entry while Score stays above 10 and sets
     * its multiplier to 2; an entry that is already fed is charged again. Example: Score 25 with
     * three unfinished entries feeds two (25 to 15 to 5) and leaves the third unchanged. The sound
     * plays once if any entry was fed.
     */
    void Feed()
    {	
    	Iterator<AnimalGrowing> it = AnimalList.iterator();
    	boolean fed = false;
    	
    	while (it.hasNext())
    	{
    		final AnimalGrowing p = it.next();
    	   
    	    if ( (MyApp.Score > 10) && (p.Progress < 100))
    	    {
    	    	MyApp.Score -= 10;
    	    	p.SpeedMultiplier = 2.0f;
    	    	
    	    	fed = true;
    	    }
    	}
    	
    	if (fed == true)
    	{
    		MyApp.SoundEngine.playSound( Sounds.kSound_Buy.ordinal());
    	}
    	
   }
}
