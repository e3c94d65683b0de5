/*
 * Runs a belt of produce sprites. AdvanceItems spawns an item when there is room, lowers PositionY
 * of belt items by Speed times ticks, splatters any that pass 426, and moves items already lifted
 * off the belt until their move ends. Removals are queued and applied after the loop so ItemList
 * is never changed mid-iteration. DetermineSpeed slows the belt as its lowest item nears the end,
 * and the draw methods split belt items, moving items, links and bags into separate layers.
 */
package com.SelteRa.PocketFarmLite;

import java.util.ArrayList;
import java.util.Iterator;

public class Conveyer 
{
	
	Sprite Belts[] = new Sprite[5];
	Bag Bags[] = new Bag[3];
	int Length;	
	int PositionX;
	int PositionY;
	float Speed;
	/**
	 * Holds both belt items and items moving off the belt (OnConveyer false).
	 */
	ArrayList<Sprite> ItemList = new ArrayList<Sprite>();
	ArrayList<Sprite> ItemsToRemove = new ArrayList<Sprite>();

	void DrawItems()
	{
		Iterator<Sprite> it;
		Sprite p;
		
		it = ItemList.iterator();
		while(it.hasNext())
		{
			p = it.next();
			if(p.OnConveyer)
			{
				if(p.Selected)
				{
					MyApp.SelectionBox.PositionX = p.PositionX;
					MyApp.SelectionBox.PositionY = p.PositionY;
					MyApp.SelectionBox.Draw();
				}
				// Only items above 468.6 take the shared ShakeSin sideways offset; lower ones keep
				// their X.
				if(p.PositionY < 468.60004f)
					p.PositionX = PositionX + MyApp.ShakeSin;
				p.Draw();
			}
		}
	}
	
	void DrawMovingItems()
	{
		Iterator<Sprite> it;
		Sprite p;
		
		it = ItemList.iterator();
		while(it.hasNext())
		{
			p = it.next();
			if(p.OnConveyer == false)
			{
				if(p.Selected)
				{
					MyApp.SelectionBox.PositionX = p.PositionX;
					MyApp.SelectionBox.PositionY = p.PositionY;
					MyApp.SelectionBox.Draw();
				}
				
				p.Draw();

				// Emits a star particle on every sixth call for each moving item.
				p.StarCount++;
				if(p.StarCount > 5)
				{
					p.StarCount = 0;
					MyApp.CreateStarParticle((int)p.PositionX,(int)p.PositionY,Common.Textures.kTexture_StarPart.ordinal());
				}

			}
		}
		
		for(int b = 0;b<2;b++)
		{
			if(Bags[b].Moving)
				Bags[b].DrawBag();
		}	
	}
	
	void DrawLinks()
	{
		for(int b = 0;b<2;b++)
		{
			for(int l=0;l<4;l++)
			{
				if(Bags[b].Links[l] != null)
					Bags[b].Links[l].Draw();
			}
		}	
	}
	
	void Draw()
	{
		int x;
		for(x=0;x<Length;x++)
		{
		}		
		
		// Only idle bags are drawn here; moving bags are drawn by DrawMovingItems so they layer
		// above the belt.
		for(x=0;x<2;x++)
		{
			if(!Bags[x].Moving)
				Bags[x].DrawBag();
		}	
	}
	
	public void AddItem(Sprite obj)
	{
		ItemList.add(obj);
	}
	
	/**
	 * Queued rather than removed, so it can be called while ItemList is being iterated;
	 * AdvanceItems applies the queue.
	 */
	public void DeleteItem(Sprite obj)
	{
		ItemsToRemove.add(obj);
	}
	
	void CreateNewItem()
	{
		int r;
		int founditem;
		Sprite p;
		
		boolean empty = true;
		// A type qualifies only with stock left and a positive goal this level; if none does,
		// nothing spawns and the random loop below cannot spin forever.
		for(int i=0;i<8;i++)
		{
			if(MyApp.GrowCounts[i] > 0)
				if(MyApp.MyFarmView.LevelGoals[MyApp.CurrentLevel][i] > 0)
					empty = false;
		}
		
			
		if(!empty)
		{
			founditem = -1;
			while(founditem == -1)
			{
				r = MyApp.RANDOM.nextInt(8);
				if(MyApp.GrowCounts[r] > 0)
					if(MyApp.MyFarmView.LevelGoals[MyApp.CurrentLevel][r] > 0)
						founditem = r;
			}
			
			p = new Sprite();
			p.PositionX = PositionX;
			p.PositionY = 864.0f/0.75f;
			p.DestPositionX = p.PositionX;
			p.DestPositionY = p.PositionY;
			p.OnConveyer = true;
			p.ItemType = founditem;
			p.Scale = 1.0f;
			
			// 10% chance an item is bad
			if(MyApp.RANDOM.nextInt(100) < 10)
				p.ItemType += MyApp.BadDifference;	
			
			// Bad items get a texture offset by BadDifference, because it is taken from the
			// already adjusted ItemType.
			p.Texture = Common.Textures.kTexture_Potato.ordinal() + p.ItemType;
			
			AddItem(p);
			
			// Stock drops by the good type even when the spawned item is bad.
			MyApp.GrowCounts[founditem]--;
		}					
	}
	
	int GetTopItem()
	{
		// -500 means no belt item, which AdvanceItems checks for.
		int topy = -500;
		Iterator<Sprite> it;
		Sprite p;
		
		// get the item with the highest y position
		it = ItemList.iterator();
		while(it.hasNext())
		{
			p = it.next();
			if((p.PositionY) > topy)
			{
				if(p.OnConveyer)
					topy = (int)p.PositionY;
			}
		}
		
		return topy;
	}
	
	int GetBottomItem()
	{
		// 600 means no belt item, so items at Y 600 or more are never counted.
		int bottomy = 600;
		Iterator<Sprite> it;
		Sprite p;
		
		// get the item with the lowest y position
		it = ItemList.iterator();
		while(it.hasNext())
		{
			p = it.next();
			if(p.PositionY < bottomy)
			{
				if(p.OnConveyer)
					bottomy = (int)p.PositionY;
			}
		}
		
		return bottomy;		
	}
	
	void AdvanceItems(float ticks)
	{
		Iterator<Sprite> it;	
		
		boolean splatter = false;
		
		int topy;
		topy = GetTopItem();
		// Items spawn at 1152, so a new one appears once the highest has moved more than 128 below
		// that.
		if((topy < 1024) || (topy == -500))
		{
			// create a new item if there is space or if the belt is empty
			CreateNewItem();
		} 

		it = ItemList.iterator();
		while(it.hasNext())
		{
			Sprite p = it.next();
			if(p.OnConveyer == true)
			{
				// position
				p.PositionY -= Speed * ticks;
				
				p.DestPositionX = p.PositionX;
				p.DestPositionY = p.PositionY;
				
				if(p.PositionY < 426.00003f)
				{
					// Create Particle
					DeleteItem(p);
					
					int n = p.ItemType;
					// Bad types are mapped back to their good type so the splat texture matches.
					if(n >= 8)
						n -= MyApp.BadDifference;
					
					MyApp.CreateSplatterParticle((int)p.PositionX,(int)p.PositionY,Common.Textures.kTexture_Potato_splat.ordinal() + n);
					
					splatter = true;
				}
			}
			else
			{
				// already moving off the belt
				p.Move(ticks);
				// The item leaves only when MoveTime equals exactly 100.
				if(p.MoveTime == 100.0f)
					DeleteItem(p);
			}
		}
		
		for(int b = 0;b<2;b++)
		{
			Bags[b].MoveBag(ticks);
		}
		
		// remove the items
		it = ItemsToRemove.iterator();
		while(it.hasNext())
		{
			Sprite p = it.next();
			int i = ItemList.indexOf(p);
			if(i != -1)
				ItemList.remove(i);
		}	
		
		ItemsToRemove.clear();
		
		if(splatter)
		{
			int r = MyApp.RANDOM.nextInt(6);
			MyApp.SoundEngine.playSound(Common.Sounds.kSound_Splat1.ordinal() + r);
		}
	}
	
	void DetermineSpeed()
	{
		int bottomy;
		
		bottomy = GetBottomItem();
		if(bottomy == 600)
		{
			// no items.  move full speed
			Speed = 40.0f;
		}
		else
		{
			// belt moves slower as it's more full
			Speed = (bottomy - ((8-Length) * 122)) / (Length * 122.0f);
			Speed *= 40.0f;
		}
		
		// Keeps the belt crawling even when the lowest item is at or past the end point.
		if(Speed < 0.5f)
			Speed = 0.5f;
	}
	
}
