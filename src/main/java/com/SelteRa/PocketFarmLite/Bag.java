/*
 * A sprite that asks for a quantity of one item type, shows that item's silhouette and the
 * remaining count, and joins to finished neighbours with chain sprites. MakeRandomItem picks an
 * item whose goal for the current level is positive, with a count of 1 to 5. CreateLinks adds a
 * chain toward each adjacent bag that is empty, stationary and not already linked back. MoveBag
 * animates the bag along a straight path; when an empty bag arrives, it sends the bag back in from
 * 1024 pixels to the left with a new request and no links. The position, start, destination, dx/dy
 * and MoveTime fields it drives come from Sprite.
 */
package com.SelteRa.PocketFarmLite;

import javax.microedition.khronos.opengles.GL10;

import com.SelteRa.PocketFarmLite.Common.Sounds;
import com.SelteRa.PocketFarmLite.Common.Textures;

public class Bag extends Sprite
{
	/**
	 * Neighbours by direction, with the same indexing as Links: 0 pairs with a chain at +64 Y, 1
	 * at -64 Y, 2 at -64 X and 3 at +64 X; null where there is no neighbour.
	 */
	Bag[] AdjacentBags = new Bag[4];
	Sprite ItemImage;
	/**
	 * Cleared whenever MoveBag recycles the bag.
	 */
	Sprite [] Links = new Sprite[4];
	int DesiredItem;
	/**
	 * CountLeft, RealCountLeft and TotalItems are all set to the same value, from 1 to 5, whenever
	 * a new request is made.
	 */
	int CountLeft;
	int TotalItems;
	int RealCountLeft;
	boolean Moving; //Bag is moving somewhere
	boolean ItemsMoving; //items are moving into bag
	boolean Waiting; //bag has items waiting to move
	
	void CreateLinks() 
	 {
		boolean MadeLink = false;
		
		if (AdjacentBags[0] != null)
		{
			Bag b = AdjacentBags[0];
			
			// Link only to a neighbour that is finished (CountLeft 0), has stopped moving and has
			// no link at the opposite index, so a pair is not chained from both sides.
			if ((b.CountLeft == 0) && (b.Moving==false) && (b.Links[1] == null))
			{
				//make a link
				Sprite l = new Sprite();
				Links[0] = l;
				
				l.PositionX = this.PositionX;
				l.PositionY = this.PositionY;
			    l.PositionY += 64.0f;
				l.DestPositionX = l.PositionX;
				l.DestPositionY = l.PositionY;
				l.Texture = Textures.kTexture_VertChain.ordinal();
				l.Scale = 1.0f;
				MadeLink=true;
			}
		}
		
		if (AdjacentBags[1] != null)
		{
			Bag b = AdjacentBags[1];
			
			if ((b.CountLeft == 0) && (b.Moving==false) && (b.Links[0] == null))
			{
				//make a link
				Sprite l = new Sprite();
				Links[1] = l;
				
				l.PositionX = this.PositionX;
				l.PositionY = this.PositionY;
			    l.PositionY -= 64.0f;
				l.DestPositionX = l.PositionX;
				l.DestPositionY = l.PositionY;
				l.Texture = Textures.kTexture_VertChain.ordinal();
				l.Scale = 1.0f;
				MadeLink=true;
			}
		}
		
		if (AdjacentBags[2] != null)
		{
			Bag b = AdjacentBags[2];
			
			// Horizontal neighbours use the horizontal chain texture and an X offset instead of Y;
			// index 2 is checked against the neighbour's index 3.
			if ((b.CountLeft == 0) && (b.Moving==false) && (b.Links[3] == null))
			{
				//make a link
				Sprite l = new Sprite();
				Links[2] = l;
				
				l.PositionX = this.PositionX;
				l.PositionY = this.PositionY;
			    l.PositionX -= 64.0f;
				l.DestPositionX = l.PositionX;
				l.DestPositionY = l.PositionY;
				l.Texture = Textures.kTexture_Chain.ordinal();
				l.Scale = 1.0f;
				MadeLink=true;
			}
		}
		
		if (AdjacentBags[3] != null)
		{
			Bag b = AdjacentBags[3];
			
			if ((b.CountLeft == 0) && (b.Moving==false) && (b.Links[2] == null))
			{
				//make a link
				Sprite l = new Sprite();
				Links[3] = l;
				
				l.PositionX = this.PositionX;
				l.PositionY = this.PositionY;
			    l.PositionX += 64.0f;
				l.DestPositionX = l.PositionX;
				l.DestPositionY = l.PositionY;
				l.Texture = Textures.kTexture_Chain.ordinal();
				l.Scale = 1.0f;
				MadeLink=true;
			}
		}
		
		// One chain sound per call, however many links were made.
		if (MadeLink == true)
		{
			MyApp.SoundEngine.playSound(Sounds.kSound_Chain.ordinal());
		}
	 }

	
	void MakeRandomItem()
	 {
		boolean founditem = false;
		
		// Precondition: at least one of the first eight goals for MyApp.CurrentLevel must be
		// positive, otherwise this retry loop does not end.
		while (!founditem)
		{
			int r = MyApp.RANDOM.nextInt(8);
			
			if (MyApp.MyFarmView.LevelGoals[MyApp.CurrentLevel][r] > 0)
			{
				founditem = true;
				DesiredItem = r;
			}
		}
		
		// nextInt(5)+1 gives a count from 1 to 5.
		CountLeft = MyApp.RANDOM.nextInt(5)+1;
		RealCountLeft = CountLeft;
		TotalItems = CountLeft;
		Sprite item = new Sprite();
		item.PositionX = this.PositionX;
		item.PositionY = this.PositionY;
		item.DestPositionX = item.PositionX;
		item.DestPositionY = item.PositionY;
		// Silhouettes follow kTexture_Potato_sil in item-index order, so DesiredItem 2 maps to
		// kTexture_Carrot_sil.
		item.Texture = Textures.kTexture_Potato_sil.ordinal() + DesiredItem;
		ItemImage = item;
		item.Scale = 0.75f;
	 }
	
	
	void MoveBag(float ticks)
	 {
		if (Moving == true)
		{
			// MoveTime runs from 0 to 100 at 120 units per tick value; at 0.05 per frame that is 6
			// units per frame, so a trip takes 17 frames.
			MoveTime += 60*2.0f*ticks;
			
			// Clamping to 100 makes the final position exactly StartPosition plus 100 steps of dx
			// and dy, which is the destination.
			if (MoveTime >= 100)
			{
				MoveTime = 100;
				Moving = false;
				
				//finished moving sucessfully
				if (CountLeft == 0)
				{
					//move this bag back to start off screen
					
					StartPositionX = OrigPositionX;
					StartPositionY = OrigPositionY;
					// The return trip starts 1024 pixels left of the original slot and slides
					// right into it, covering 10.24 pixels per unit of MoveTime.
					StartPositionX -= 1024.0f;
					DestPositionX = OrigPositionX;
					DestPositionY = OrigPositionY;
					
					dx = ( DestPositionX - StartPositionX  ) / 100.0f;
					dy = ( DestPositionY - StartPositionY  ) / 100.0f;
					MoveTime = 0;
					Moving = true;
					
					//make new item for this bag
					boolean founditem = false;
					
					while (!founditem)
					{
						int r = MyApp.RANDOM.nextInt(8);
						
						if (MyApp.MyFarmView.LevelGoals[MyApp.CurrentLevel][r] > 0)
						{
							founditem = true;
							DesiredItem = r;
						}
					}
					
					CountLeft = MyApp.RANDOM.nextInt(5)+1;
					RealCountLeft = CountLeft;
					TotalItems = CountLeft;
					
					
	                // Dropping every link makes the recycled bag start unchained.
	                for (int i = 0; i < 4; i++)
	                {
		                if (Links[i] != null)
		                {
			                Links[i] = null;
		                }
	                }

					ItemImage.Texture = Textures.kTexture_Potato_sil.ordinal() + DesiredItem;
					Texture = Textures.kTexture_Bag.ordinal();
				}
			}
			
			// Runs on every moving frame, including the one that ends the trip. Right after
			// recycling, MoveTime is 0, so the bag jumps to its off-screen start.
			PositionX = StartPositionX + (dx * MoveTime);
			PositionY = StartPositionY + (dy * MoveTime);
			
			// Chains and the item image follow the bag with the same offsets CreateLinks used.
			if (Links[0] != null)
		    {
                Links[0].PositionX = this.PositionX;
                Links[0].PositionY = this.PositionY;
                Links[0].PositionY += 64.0f;
		    }
			
			if (Links[1] != null)
		    {
                Links[1].PositionX = this.PositionX;
                Links[1].PositionY = this.PositionY;
                Links[1].PositionY -= 64.0f;
		    }
			
			if (Links[2] != null)
		    {
                Links[2].PositionX = this.PositionX;
                Links[2].PositionY = this.PositionY;
                Links[2].PositionX -= 64.0f;
		    }
			
			if (Links[3] != null)
		    {
                Links[3].PositionX = this.PositionX;
                Links[3].PositionY = this.PositionY;
                Links[3].PositionX += 64.0f;
		    }
			
			ItemImage.PositionX = this.PositionX;
			ItemImage.PositionY = this.PositionY;
			ItemImage.DestPositionX = ItemImage.PositionX;
			ItemImage.DestPositionY = ItemImage.PositionY;
		}
	 }
	

	/**
	 * Replaces the image with a fresh sprite at the bag's current position as part of a new random
	 * request.
	 */
	void CompleteBag()
	 {
		ItemImage = null;
		MakeRandomItem();
	 }
	
	void DrawBag()
	 {
		MyApp.Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		Draw();
		
		// Image and count are drawn only while items remain, and ItemImage must be set then.
		if (CountLeft > 0)
		 {
			ItemImage.Draw();
			
			String s1 = String.format("%d", CountLeft);
			
			// The text uses GL_ONE source blending, and the blend function is left at that setting
			// after this method returns.
			MyApp.Mygl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			MyApp.GameFont.DrawString((int) PositionX, (int) PositionY, s1, 4.0f, 6.0f);
			
			MyApp.Mygl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		 }
	 }
	
}
