/*
 * Tracks active touches and turns them into game actions on conveyor items and bags. Touches are
 * created with a position and event id and can be found again by that id. Removal takes two steps:
 * DeleteItem queues a touch, and Update takes queued touches out of TouchList. CheckTouches flips
 * each unused touch into game coordinates and hit-tests it against the items and bags of four
 * conveyors.
 */
package com.SelteRa.PocketFarmLite;

import java.util.ArrayList;
import java.util.Iterator;

public class TouchSystem {

	ArrayList<Touch> TouchList = new ArrayList<Touch>();
	/**
	 * Queued removals take effect only when Update runs, so removal can be requested while
	 * TouchList is being walked.
	 */
	ArrayList<Touch> TouchesToRemove = new ArrayList<Touch>();
	
	
	public void AddItem(Touch obj)
	{
		this.TouchList.add(obj);
	}
	
	void DeleteItem(Touch obj)
	{
		TouchesToRemove.add(obj);
	}
	
	public int GetNumTouches()
	{
		return this.TouchList.size();
	}
	
	/**
	 * Every touch is queued and Update runs at once, so TouchList ends empty and any earlier
	 * queued removals are flushed too.
	 */
	public void RemoveAllTouches() {
		for (Touch b : TouchList) {
			DeleteItem(b);
		}
		Update();
	}
	
	Touch CreateTouch(float positionx, float positiony, int event_id)
	{
		Touch gt = new Touch();
		gt.Positionx = positionx;
		gt.Positiony = positiony;
		gt.StartPositionx = positionx;
		gt.StartPositiony = positiony;
		
		gt.event_id = event_id;

		// In game, existing touches are cleared first, so the new touch is the only one tracked
		// after this call.
		if (MyApp._state == Common.States.kState_InGame)
		{
			RemoveAllTouches();
		}

		AddItem(gt);
		
		
		return gt;
	}
	
	void Update()
	{
		for (Touch b : TouchesToRemove)
		{
			// A touch queued twice, or already removed, gives -1 and is skipped.
			int i = TouchList.indexOf(b);
			if (i != -1)
				TouchList.remove(i);
		}

		TouchesToRemove.clear();
	}
	
	Touch FindTouch(int event_id)
	{
		for (Touch b : TouchList)
		{
			if (b.event_id == event_id)
			{
				return b;
			}
		}
		return null;
	}
	
	void CheckTouches()
	{
		// Walking a copy keeps the loop valid if the game calls below change TouchList.
		ArrayList<Touch> TouchList2 = new ArrayList<Touch>(TouchList.size());
		TouchList2.addAll(TouchList);
		
		for (Touch gt : TouchList2)
		{
			if (gt == null)
				break;
			
			if (gt.Used)
			{
				continue;
			}
			
			// flip the touch y into game coordinates
			float tx = gt.Positionx;
			// For example, Positiony 100 gives ty 924.
			float ty = 1024.0f - gt.Positiony;
			
			for (int i = 0; i < 4; i++)
			{
				
			Conveyer c = MyApp.ConveyerList[i];
			for (Sprite s : c.ItemList)
			{
				
				// The hit box is a 128-pixel square centred on the sprite; an offset of exactly 64
				// misses.
				if (tx > s.PositionX - 64 && tx < s.PositionX+64 &&
						ty > s.PositionY - 64 && ty < s.PositionY + 64)
				{
					if (s.OnConveyer == false)
						continue;

					boolean DidSelect = false;
					boolean DidError = false;
					// Once items are selected, only an already-selected sprite or one of the
					// selected type toggles; any other type plays the error sound.
					if (MyApp.MyInGame.GetNumSelected() > 0)
					{
						if (s.Selected == true)
						{
							DidSelect = true;
						}
						else
						{
							if (MyApp.MyInGame.GetSelectedType() == s.ItemType)
							{
								DidSelect = true;
							}
							else
							{
								DidError = true;
							}
						}
					}
					else
					{
						DidSelect = true;
					}
					
					if (DidError)
					{
						MyApp.SoundEngine.playSound(Common.Sounds.kSound_Error.ordinal());
					}
					
					if (DidSelect)
					{
					MyApp.SoundEngine.playSound(Common.Sounds.kSound_Select.ordinal());
					s.Selected = !s.Selected;
					gt.Used = true;
					}
					// The first on-conveyor hit ends the whole check, including the remaining
					// touches.
					return;
				}
				
			}
			
			for (int k = 0; k < 2; k++)
			{
				Bag b = c.Bags[k];
				
				if (tx > b.PositionX - 64 && tx < b.PositionX+64 &&
						ty > b.PositionY - 64 && ty < b.PositionY + 64)
				{
					
					if (MyApp.MyInGame.GetNumSelected() > 0 && MyApp.MyInGame.GetSelectedType() == b.DesiredItem)
					{
						MyApp.MyInGame.SendItemsToBag(b);
						
					}
					
					if (b.CountLeft == 0 && b.Moving == false)
					{
						// The counters are reset before SendBagsToSide sets them. For example,
						// BagsWorth 10 and NumMovedBags 3 add 30 money and show texture
						// kTexture_2Bonus plus 1.
						MyApp.NumMovedBags = 0;
						MyApp.BagsWorth = 0;
						MyApp.MyInGame.SendBagsToSide(b);
						
						if (MyApp.NumMovedBags > 0)
						{
							
							MyApp.MoneyEarned += MyApp.BagsWorth * MyApp.NumMovedBags;
							MyApp.SoundEngine.playSound(Common.Sounds.kSound_Purchase.ordinal());
							
							if (MyApp.NumMovedBags > 1)
							{
								MyApp.CreateBonusParticle(128, (int)ty, Common.Textures.kTexture_2Bonus.ordinal()+MyApp.NumMovedBags-2);
							}
							
							if (MyApp.NumMovedBags == 8)
							{
								MyApp.NumTimes8XBonus += 1;
							}
						}
						
					}
				}
			}
			}
		}
	}
	
}
