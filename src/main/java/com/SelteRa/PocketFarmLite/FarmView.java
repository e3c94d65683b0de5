/*
 * Runs the farm screen of the game. Touch handlers store the id of a pressed button in
 * MyApp.PressedMenu or pan the view. Each frame, RenderFarmView lets RespondToInputs turn that id
 * into a popup or a farmer command, then advances the growing seeds and animals and draws the map,
 * the farmer, the dashboard and any open popup. Most actions are deferred: a command holds a
 * target tile, and MoveFarmer walks the farmer there, then applies the buy, sell, plow, plant or
 * harvest to the 32×32 tile grid and MyApp.Score. The constructor fills the item, seed, animal and
 * level-goal tables that these steps read.
 */
package com.SelteRa.PocketFarmLite;

import android.media.MediaPlayer;
import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

public class FarmView {
    
    /**
     * One row per value of MyApp.CurrentLevel. The first eight entries are 1 for each crop (a
     * GrowCounts index, 0 to 7) that the level asks for. The sell-harvest check in RenderFarmView
     * and the markers in DrawDash read them.
     */
    int[][] LevelGoals;
    /**
     * Score paid for each animal harvest, indexed by AnimalGrowing.AnimalType. PasteBuyItem
     * creates animal types 1 to 6, so index 0 is not paid on that path.
     */
    int[] AnimalProfit;
    /**
     * GetCountOfItems fills these from a full grid scan; they keep their old values between scans.
     */
    int NumFlowers, NumTrees, NumBarns, NumTractor, NumPonds, NumHorses, NumPigs, NumSheep;
    /**
     * Indexed by buy-item number (MyApp.CurrentBuyItem or CurrentSellItem). Each row is {price,
     * tile id placed on the grid, footprint}, where footprint 1 is a single tile and 2 is a 2×2
     * block built from that tile id.
     */
    int[][] FarmItemList;
    /**
     * Indexed by seed number, the same value stored in the command's PlantItem.
     */
    int[] SeedCosts;
    
    public FarmView() {
        // Example: row 0 asks for crops 0, 1 and 2, while row 7 asks for crops 2, 3 and 4.
        LevelGoals = new int[][] {
        		{1,1,1,0,0,0,0,0,500},
        		{1,1,1,0,0,0,0,0,750},
        		{0,1,1,1,0,0,0,0,1000},
        		{0,1,1,1,0,0,0,0,1250},
        		{1,1,1,0,0,0,0,0,1500},
        		{1,1,1,1,0,0,0,0,1750},
        		{0,1,1,1,0,0,0,0,2000},
        		{0,0,1,1,1,0,0,0,2250},
        		{0,0,1,1,1,0,0,0,2500},
        		{0,0,1,1,1,0,0,0,2750},
        		{0,0,1,1,1,0,0,0,3000},
        		{0,0,1,1,1,0,0,0,3250},
        		{0,1,1,1,1,0,0,0,3500},
        		{1,1,1,1,1,0,0,0,4000},
        		{0,0,1,1,1,0,0,0,4500},
        		{0,0,0,1,1,1,0,0,5000},
        		{1,0,0,1,1,1,0,0,5500},
        		{0,1,0,1,1,1,0,0,6000},
        		{0,0,1,1,1,1,0,0,6500},
        		{0,1,1,1,1,1,0,0,7000},
        		{1,1,1,1,1,1,0,0,7250},
        		{0,0,0,0,1,1,1,0,7500},
        		{0,0,0,0,1,1,1,0,7750},
        		{0,0,0,1,1,1,1,0,8000},
        		{0,0,0,1,1,1,1,0,8250},
        		{0,0,1,0,1,1,1,0,8500},
        		{1,0,1,0,1,1,1,0,8750},
        		{1,1,1,0,1,1,1,0,9000},
        		{0,0,0,0,0,1,1,1,9250},
        		{0,0,0,0,0,1,1,1,9500},
        		{0,0,0,0,0,1,1,1,10000},
        		{0,0,0,0,0,1,1,1,10500},
        		{0,0,0,0,1,1,1,1,11000},
        		{0,0,0,1,1,1,1,1,11500},
        		{0,0,0,1,1,1,1,1,12000},
        		{0,0,0,1,1,1,1,1,12500},
        		{0,0,0,1,1,1,1,1,13000},
        		{0,0,1,1,1,1,1,1,13500},
        		{0,1,1,1,1,1,1,1,14000},
        		{1,1,1,1,1,1,1,1,14500},
        		{1,1,1,1,1,1,1,1,15000}};
        
		// Worked values: harvesting a type 2 animal adds 500 to the score, and a type 4 animal
		// adds 15.
		AnimalProfit = new int[]{ 0,  400,  500,  20,  15,  150, 750};

		// GetSellTile maps tile ids back to these row numbers, so a change to a tile column here
		// must be matched there. For example, entry 12 places tile 25, and GetSellTile turns 25
		// into 25 - 13 = 12.
		FarmItemList = new int[][]{
			{10,32,1}, // farmland

			{25,2,1}, // trees
			{25,3,1},
			{50,4,1},
			{50,5,1},
			{100,6,1},
			{250,7,1},
			{15000,8,2}, // barn
			{7000,10,2},
			{10000,12,2},
			{2000,14,2},

			{800,24,1},
			{1000,25,1},
			{1500,26,1},
			{200,27,1},
			{150,28,1},
			{450,29,1},
			{100,30,1},
			{200,31,1},

			{500,35,1},
			{400,36,1},
			{10,37,1},
			{20,38,1},
			{30,39,1},

			{50,48,1},
			{75,49,1},

			{500,50,1}
		};

		// The seed popup's button ids 17 to 24 select seeds 0 to 7, and harvest tiles 40 to 47 map
		// back to the same seed numbers.
		SeedCosts = new int[]{ 2, 5, 10,15,25,50, 75, 100 };
    }

    /**
     * Zeroes the counters, then scans all 32×32 tiles. Only the top-left tiles of the 2×2 items
     * (8, 10, 12, 14) are matched, so each block counts once. Trees match three tile ids and
     * flowers three more.
     */
    void GetCountOfItems() {
        NumFlowers = 0;
        NumTrees = 0;
        NumBarns = 0;
        NumTractor = 0;
        NumPonds = 0;
        NumHorses = 0;
        NumPigs = 0;
        NumSheep = 0;

        for(int y = 0; y <= 31; y++) {
            for(int x = 0; x <= 31; x++) {
            	int tile;
                tile = MyApp.Level.GetTile(x,y);
                if (tile == 10) NumPonds++;
                else if (tile == 12) NumTractor++;
                else if (tile == 8) NumBarns++;
                else if (tile == 14) NumPigs++;
                else if (tile == 25) NumSheep++;
                else if (tile == 26) NumHorses++;
                else if (tile == 2 || tile == 3 || tile == 50) NumTrees++;
                else if (tile == 37 || tile == 38 || tile == 39) NumFlowers++;
            }
        }
    };

    void ScanForErrors() {};

    // Plays a random animal sound chosen from the animals near the current view
    void ScanForSounds() {
		int startx, starty, endx, endy, x, y, tile, sound;
		// The scan window is the view's tile plus ten tiles on every side, clipped to the grid. A
		// view on tile (3, 20) scans x from 0 to 13 and y from 10 to 30.
		startx = MyApp.ViewPositionx / Common.kTileSize;
		starty = MyApp.ViewPositiony / Common.kTileSize;
		endx = startx + 10;
		endy = starty + 10;
		startx = startx - 10;
		starty = starty - 10;
        if (startx < 0) startx = 0;
        if (starty < 0) starty = 0;
        if (endx > 31) endx = 31;
		if (endy > 31) endy = 31;

		// Flags are cleared on every call, so only animals inside the current window can be
		// picked.
		for (int i = 0; i < 7; i++) RandomSounds[i] = 0;

		for (y = starty; y <= endy; y++)
		{
			for (x = startx; x <= endx; x++)
			{
				tile = MyApp.Level.GetTile(x,y);
				// Slot k later plays the sound at kSound_Rooster.ordinal() + k, so the slot order
				// must follow the order of those sound entries. All four tiles of the pen set slot
				// 3.
				if (tile==28) RandomSounds[0] = 1;
				else if (tile==24) RandomSounds[1] = 1;
				else if (tile==27) RandomSounds[2] = 1;
				else if (tile==14 || tile==15 || tile==22 || tile==23) RandomSounds[3] = 1;
				else if (tile==26) RandomSounds[4] = 1;
				else if (tile==25) RandomSounds[5] = 1;
				else if (tile==29) RandomSounds[6] = 1;
			}
		}

		int count = 0;
		for (int i = 0; i < 7; i++) if (RandomSounds[i] == 1) count++;

		if (count == 0) return;

		// picknum is uniform over the set flags. With slots 1 and 4 set, count is 2: picknum 0
		// stays on slot 1, and picknum 1 walks on to slot 4.
		int picknum = MyApp.RANDOM.nextInt(count);

		sound = 0;
		// Walks forward through the set flags to choose one slot; reaching the first set flag
		// spends no pick. The array has 8 entries, so checking slot 7 stays in bounds.
		while (RandomSounds[sound] == 0) sound++;
		while (picknum > 0)
		{
			sound++; picknum--;
			while (RandomSounds[sound] == 0 && sound < 7) sound++;
		}

        if (sound > 7) sound = 7;

		MyApp.SoundEngine.playSound(Common.Sounds.kSound_Rooster.ordinal() + sound);
	}

    void CheckForItemAchievements() {};

    int RandomSounds[] = new int[8];

    /**
     * Runs when the farmer reaches a buy target. An unaffordable item returns with no sound and no
     * charge. A single-tile item needs tile (x, y) to be 0. Anything else falls to the 2×2 test,
     * which also needs (x, y) empty, so a single-tile item on an occupied tile ends in the error
     * sound.
     */
    void PasteBuyItem(int Item, int x, int y) {
		if (MyApp.Score < FarmItemList[Item][0]) return;

		if (FarmItemList[Item][2] == 1 && MyApp.Level.GetTile(x, y) == 0)
		{
			MyApp.Level.SetTile(x, y, FarmItemList[Item][1]);
			MyApp.SoundEngine.playSound(Common.Sounds.kSound_Buy.ordinal());
			// The score is charged only in the two branches that place tiles, and only after the
			// placement.
			MyApp.Score -= FarmItemList[Item][0];

			// Items 12 to 16 register growing animals of types 1 to 5 at the bought tile. Item 11
			// only plays a sound and gets no growth entry.
			switch (Item)
			{
            case 11: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Dog.ordinal()); break;
            case 12: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Sheep.ordinal()); MyApp.AnimalsGrowing.CreateAnimal(x, y, 1); break;
            case 13: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Horse.ordinal()); MyApp.AnimalsGrowing.CreateAnimal(x, y, 2); break;
            case 14: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Chicken.ordinal()); MyApp.AnimalsGrowing.CreateAnimal(x, y, 3); break;
            case 15: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Rooster.ordinal()); MyApp.AnimalsGrowing.CreateAnimal(x, y, 4); break;
            case 16: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Cow.ordinal()); MyApp.AnimalsGrowing.CreateAnimal(x, y, 5); break;
			}
		}
		else if (MyApp.Level.GetTile(x, y) == 0 && MyApp.Level.GetTile(x + 1, y) == 0 &&
			MyApp.Level.GetTile(x, y + 1) == 0 && MyApp.Level.GetTile(x + 1, y + 1) == 0)
		{
			// The block is laid out as base, base+1 to the right, base+8 below and base+9
			// diagonally; item 8 (tile 10) writes 10, 11, 18 and 19. SellItem and RespondToInputs
			// use these offsets to get back to the top-left tile.
			MyApp.Level.SetTile(x, y, FarmItemList[Item][1]);
			MyApp.Level.SetTile(x + 1, y, FarmItemList[Item][1] + 1);
			MyApp.Level.SetTile(x, y + 1, FarmItemList[Item][1] + 8);
			MyApp.Level.SetTile(x + 1, y + 1, FarmItemList[Item][1] + 9);
			MyApp.SoundEngine.playSound(Common.Sounds.kSound_Buy.ordinal());
			MyApp.Score -= FarmItemList[Item][0];
			
			switch (Item)
			{
                // The animal is registered at the top-left tile (x, y), and every later Find
                // for a pen uses that tile.
                case 10: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Pig.ordinal()); MyApp.AnimalsGrowing.CreateAnimal(x, y, 6); break;
			}
		}
		else
		{
			MyApp.SoundEngine.playSound(Common.Sounds.kSound_Error.ordinal());
		}

		// This tutorial step runs after either branch above, as long as item 0 was affordable.
		if (Item == 0 && MyApp.CurrentTip == 0)
		{
			MyApp.CurrentTip++;
            MyApp.MakeGuidePopup(R.drawable.popupguide2);
		}

	}

    /**
     * Reads MyApp.CurrentSellItem, which GetSellTile must already have set for this tile. The
     * footprint comes from that item's row, not from the tile.
     */
    void SellItem(int x, int y){
		if (FarmItemList[MyApp.CurrentSellItem][2] == 1)
		{
			MyApp.Level.SetTile(x, y, 0);
		}
		else
		{
			int tile = MyApp.Level.GetTile(x,y);

			// Steps back from the right, lower or lower-right part of a 2×2 block to its top-left
			// tile. Tile 19 is base 10 plus 9, so both x and y drop by one.
			if (tile == 9 || tile == 11 || tile == 13 || tile == 15) x--;
			if (tile == 16 || tile == 18 || tile == 20 || tile == 22) y--;
			if (tile == 17 || tile == 19 || tile == 21 || tile == 23) { x--; y--; }

			MyApp.Level.SetTile(x, y, 0);
			MyApp.Level.SetTile(x + 1, y, 0);
			MyApp.Level.SetTile(x, y + 1, 0);
			MyApp.Level.SetTile(x + 1, y + 1, 0);
		}

		// The lookup runs after that adjustment, so for a pen it uses the top-left tile, where
		// PasteBuyItem registered the animal.
		AnimalGrowing animal = MyApp.AnimalsGrowing.Find(x, y);
		if (animal != null) { MyApp.AnimalsGrowing.DeleteItem(animal); }

		// The refund is half the price with integer division: a 25 tree returns 12, and a 15000
		// barn returns 7500.
		MyApp.Score += (FarmItemList[MyApp.CurrentSellItem][0] / 2);

		MyApp.NumTimesSoldItem++;
    }

    /**
     * Runs at once from the water popup (id 333), with no walking. It charges a flat 200 only when
     * the score is above 200; otherwise nothing happens and no sound plays.
     */
    void WaterCrops(){
		if (MyApp.Score > 200)
		{
			MyApp.SeedsGrowing.Water();
			MyApp.Score -= 200;
			MyApp.SoundEngine.playSound(Common.Sounds.kSound_Buy.ordinal());
		}
    }

    void FeedAnimals(){
		MyApp.AnimalsGrowing.Feed();
    }

    /**
     * Charges 10 for each tile turned from 32 to 33. Once the score drops below 10 it stops
     * converting but finishes the scan. Score 35 with five such tiles plows three and leaves 5.
     * Both sounds play even when nothing was plowed.
     */
    void PlowAllFields(){
		for (int y = 0; y < 32; y++)
		{
			for (int x = 0; x < 32; x++)
			{
				int tile = MyApp.Level.GetTile(x, y);
				if (tile == 32 && MyApp.Score >= 10)
				{
					MyApp.Level.SetTile(x, y, 33);
					MyApp.Score -= 10;
				}
			}
		}
		MyApp.SoundEngine.playSound(Common.Sounds.kSound_Buy.ordinal());
		MyApp.SoundEngine.playSound(Common.Sounds.kSound_Plow.ordinal());
    }

    /**
     * The tile is overwritten with 34 whatever it held. The plant popup opens only on tile 33, and
     * HarvestReplant calls this right after setting the tile to 32. A seed that cannot be paid
     * leaves everything unchanged apart from the error sound.
     */
    void PlantSeed(int x, int y, int seed){
		if (MyApp.Score < SeedCosts[seed])
		{
			MyApp.SoundEngine.playSound(Common.Sounds.kSound_Error.ordinal());
			return;
		}

		MyApp.Score -= SeedCosts[seed];
		MyApp.SoundEngine.playSound(Common.Sounds.kSound_Buy.ordinal());
		MyApp.Level.SetTile(x, y, 34);

		MyApp.SeedsGrowing.CreateSeed(x, y, seed);
        // The third tutorial step advances only after the plow step has set CurrentTip to 2.
        if (MyApp.CurrentTip == 2) {
            MyApp.CurrentTip++;
            MyApp.MakeGuidePopup(R.drawable.popupguide4);
        }

    };

    // Walks the farmer toward the current command's target and carries out the command on arrival
    void MoveFarmer(float ticks){
		
		if (MyApp.FarmerMoving)
		{

            // Each axis steps by ticks * kFarmerSpeed toward its target and is clamped if it
            // overshoots. Both axes move in the same frame, and the exact equality test below
            // becomes true once both have landed.
            if (MyApp.Farmer.PositionX < MyApp.CurrentFarmerCommand.positionx) {
                MyApp.Farmer.PositionX += ticks * Common.kFarmerSpeed;
                if (MyApp.Farmer.PositionX > MyApp.CurrentFarmerCommand.positionx) MyApp.Farmer.PositionX = MyApp.CurrentFarmerCommand.positionx;
            } else if (MyApp.Farmer.PositionX > MyApp.CurrentFarmerCommand.positionx) {
                MyApp.Farmer.PositionX -= ticks * Common.kFarmerSpeed;
                if (MyApp.Farmer.PositionX < MyApp.CurrentFarmerCommand.positionx) MyApp.Farmer.PositionX = MyApp.CurrentFarmerCommand.positionx;
            }

            if (MyApp.Farmer.PositionY < MyApp.CurrentFarmerCommand.positiony) {
                MyApp.Farmer.PositionY += ticks * Common.kFarmerSpeed;
                if (MyApp.Farmer.PositionY > MyApp.CurrentFarmerCommand.positiony) MyApp.Farmer.PositionY = MyApp.CurrentFarmerCommand.positiony;
            } else if (MyApp.Farmer.PositionY > MyApp.CurrentFarmerCommand.positiony) {
                MyApp.Farmer.PositionY -= ticks * Common.kFarmerSpeed;
                if (MyApp.Farmer.PositionY < MyApp.CurrentFarmerCommand.positiony) MyApp.Farmer.PositionY = MyApp.CurrentFarmerCommand.positiony;
            }

            if (MyApp.Farmer.PositionX == MyApp.CurrentFarmerCommand.positionx && MyApp.Farmer.PositionY == MyApp.CurrentFarmerCommand.positiony)
			{
				// Clearing FarmerMoving first means the command below is applied once; later
				// frames skip MoveFarmer until a new command sets the flag again.
				MyApp.FarmerMoving = false;
				if (MyApp.CurrentFarmerCommand.Command != Common.FarmerCommand.kCommand_Move)
				{
                    // This assigns the reference, so LastFarmerCommand and CurrentFarmerCommand
                    // then name the same object, which the Repeat button (606) replays. Plain
                    // moves are not remembered.
                    MyApp.LastFarmerCommand = MyApp.CurrentFarmerCommand;
				}

				if (MyApp.CurrentFarmerCommand.Command == Common.FarmerCommand.kCommand_Buy)
				{
					PasteBuyItem(MyApp.CurrentFarmerCommand.BuyItem, MyApp.CurrentFarmerCommand.SelectionX, MyApp.CurrentFarmerCommand.SelectionY);
				}

				if (MyApp.CurrentFarmerCommand.Command == Common.FarmerCommand.kCommand_Sell)
				{
					SellItem(MyApp.CurrentFarmerCommand.SelectionX, MyApp.CurrentFarmerCommand.SelectionY);
				}

				if (MyApp.CurrentFarmerCommand.Command == Common.FarmerCommand.kCommand_Plow)
				{
					// Plowing on arrival is free; only PlowAllFields charges per tile.
					MyApp.Level.SetTile(MyApp.CurrentFarmerCommand.SelectionX, MyApp.CurrentFarmerCommand.SelectionY, 33);
					MyApp.SoundEngine.playSound(Common.Sounds.kSound_Plow.ordinal());
					if (MyApp.CurrentTip == 1)
					{
						MyApp.CurrentTip++;
                        MyApp.MakeGuidePopup(R.drawable.popupguide3);
					}
				}

				if (MyApp.CurrentFarmerCommand.Command == Common.FarmerCommand.kCommand_Plant)
				{
					PlantSeed(MyApp.CurrentFarmerCommand.SelectionX, MyApp.CurrentFarmerCommand.SelectionY, MyApp.CurrentFarmerCommand.PlantItem);
				}

				if (MyApp.CurrentFarmerCommand.Command == Common.FarmerCommand.kCommand_Harvest)
				{
					// A harvest adds five units of the crop, capped at 99, so a count of 97
					// becomes 99. The tile goes back to 32, which the plow popup accepts.
					MyApp.GrowCounts[MyApp.CurrentFarmerCommand.PlantItem] += 5;
					if (MyApp.GrowCounts[MyApp.CurrentFarmerCommand.PlantItem] > 99) MyApp.GrowCounts[MyApp.CurrentFarmerCommand.PlantItem] = 99;
                    MyApp.Level.SetTile(MyApp.CurrentFarmerCommand.SelectionX, MyApp.CurrentFarmerCommand.SelectionY, 32);
					MyApp.SoundEngine.playSound(Common.Sounds.kSound_Harvest.ordinal());
				}

				if (MyApp.CurrentFarmerCommand.Command == Common.FarmerCommand.kCommand_HarvestAnimal)
				{
					int posx = MyApp.CurrentFarmerCommand.SelectionX;
					int posy = MyApp.CurrentFarmerCommand.SelectionY;
					// When the popup opened, the selection was moved to a pen's top-left tile, so
					// Find matches where the animal was registered. An animal below 100 progress
					// gives nothing.
					AnimalGrowing animal = MyApp.AnimalsGrowing.Find(posx, posy);
					if (animal != null)
					{
						if (animal.Progress >= 100)
						{
							MyApp.Score += AnimalProfit[animal.AnimalType];
							// Resetting Progress to 0 and SpeedMultiplier to 1 starts the next
							// growth cycle. Type 6 has no sound case, so it pays silently.
							animal.Progress = 0;
							animal.SpeedMultiplier = 1;
							switch (animal.AnimalType)
							{
							case 1: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Sheep.ordinal()); break;
							case 2: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Horse.ordinal()); break;
							case 3: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Chicken.ordinal()); break;
							case 4: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Rooster.ordinal()); break;
							case 5: MyApp.SoundEngine.playSound(Common.Sounds.kSound_Cow.ordinal()); break;

							}
						}
					}
				}

				if (MyApp.CurrentFarmerCommand.Command == Common.FarmerCommand.kCommand_HarvestReplant)
				{
                    MyApp.GrowCounts[MyApp.CurrentFarmerCommand.PlantItem] += 5;
                    if (MyApp.GrowCounts[MyApp.CurrentFarmerCommand.PlantItem] > 99) MyApp.GrowCounts[MyApp.CurrentFarmerCommand.PlantItem] = 99;
                    MyApp.Level.SetTile(MyApp.CurrentFarmerCommand.SelectionX, MyApp.CurrentFarmerCommand.SelectionY, 32);
                    MyApp.SoundEngine.playSound(Common.Sounds.kSound_Harvest.ordinal());
                    // If the replant cannot be paid, PlantSeed plays the error sound and the tile
                    // stays 32, with the harvest already credited.
                    PlantSeed(MyApp.CurrentFarmerCommand.SelectionX, MyApp.CurrentFarmerCommand.SelectionY, MyApp.CurrentFarmerCommand.PlantItem);
				}
			}
		}
    }

    /**
     * Draws the money spot and the goal bar, and marks each crop that the current level's goal row
     * asks for. It then prints GrowCounts for all eight crops and the one-based level number. Crop
     * 2i sits at y 992 (count at 470) and crop 2i+1 at y 928 (count at 442).
     */
    void DrawDash(){

		MyApp._textures[Common.Textures.kTexture_MoneySpot.ordinal()].drawAtPoint(341, 55);

		MyApp._textures[Common.Textures.kTexture_FarmBar.ordinal()].drawAtPoint(384, 947);

		for (int i = 0; i < 4; i++)
		{
            if (LevelGoals[MyApp.CurrentLevel][i*2] == 1)
                MyApp._textures[Common.Textures.kTexture_SmallSelection.ordinal()].drawAtPoint(187 + i*118, 992);

            if (LevelGoals[MyApp.CurrentLevel][i * 2 + 1] == 1)
                MyApp._textures[Common.Textures.kTexture_SmallSelection.ordinal()].drawAtPoint(187 + i*118, 928);
		}

        // Premultiplied-alpha blending (source weighted by one) is set before the font draws; the
        // same call comes before each block of text in this class.
        MyApp.Mygl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Draw Counts Of Items
		
		for (int i = 0; i < 4; i++)
		{
            String countText = String.format("%d", MyApp.GrowCounts[i*2]);
			// The ScreenScaleX and ScreenScaleY factors scale coordinates from a smaller layout up to
			// this screen. Example: (87, 470) becomes (208, 1002).
			MyApp.GameFont.DrawString((int)((87 + i*48) * Common.ScreenScaleX), (int)(470 * Common.ScreenScaleY), countText, 3.0f, 6);
            countText = String.format("%d", MyApp.GrowCounts[i*2 + 1]);
			MyApp.GameFont.DrawString((int)((87 + i*48) * Common.ScreenScaleX), (int)(442 * Common.ScreenScaleY), countText, 3.0f, 6);
		}

        // CurrentLevel is zero-based, so level 0 prints "Level 1".
        String countText = String.format("Level %d", MyApp.CurrentLevel+1);
        MyApp.GameFont.DrawString(336, (int)(885.3320f), countText, 3.0f, 6);
		
    }

    void DisplayBuyItem(){
		// A single-tile item first gets sheet entry 0 drawn under it, then the item's own tile on
		// top.
		if (FarmItemList[MyApp.CurrentBuyItem][2] == 1)
            MyApp._textures[Common.Textures.kTexture_Tiles.ordinal()].drawSheet2(384, 528, 0, 0.4f, 1);
		
		// The item's footprint (1 or 2) is passed with its tile id, so 2×2 items are previewed
		// whole.
		MyApp._textures[Common.Textures.kTexture_Tiles.ordinal()].drawSheet2(384, 528, FarmItemList[MyApp.CurrentBuyItem][1], 0.2f, FarmItemList[MyApp.CurrentBuyItem][2]);
		MyApp.Mygl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        String priceText = String.format("$%d",FarmItemList[MyApp.CurrentBuyItem][0]);
        int len = priceText.length();
        int posx, posy;
        // Centers the price on x 384 by moving left 8 per character. "$15000" has six characters
        // and starts at 336.
        posx = 384-len*8; posy = 404;
        MyApp.GameFont.DrawString(posx, posy, priceText, 4.0f, 8);

		if (FarmItemList[MyApp.CurrentBuyItem][0] > MyApp.Score)
		{
            // While the item costs more than the score, the Yes button that MakeBuyPopup created
            // moves to an x far outside the popup layout. 136 puts it back at the x MakeBuyPopup
            // gave it.
            MyApp.BuyButton.PositionX = 9616;
		}
		else
		{
            MyApp.BuyButton.PositionX = 136;
		}
    }

    void DisplaySellItem(){
		if (FarmItemList[MyApp.CurrentSellItem][2] == 1)
            MyApp._textures[Common.Textures.kTexture_Tiles.ordinal()].drawSheet2(384, 528, 0, 0.4f, 1);
		
		MyApp._textures[Common.Textures.kTexture_Tiles.ordinal()].drawSheet2(384, 528, FarmItemList[MyApp.CurrentSellItem][1], 0.2f, FarmItemList[MyApp.CurrentSellItem][2]);
		MyApp.Mygl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // Shows half the price with integer division, matching the refund in SellItem.
        String priceText = String.format("$%d",FarmItemList[MyApp.CurrentSellItem][0]/2);
        int len = priceText.length();
        int posx,posy;
        posx = 384-len*8; posy = 404;
        MyApp.GameFont.DrawString(posx, posy, priceText, 4.0f, 8);
    }

    /**
     * Draws the eight seed icons, taken in enum order from kTexture_Potato, over the seed buttons,
     * then their prices from SeedCosts. Even seeds sit at y 639 (price at 573) and odd seeds at y
     * 479 (price at 413).
     */
    void DisplaySeeds(){
		for (int i = 0; i < 4; i++)
		{
            int posx = i*96+192+40;
            int posy = 639;
            MyApp.Mygl.glPushMatrix();
            // Each icon is drawn at the origin after a translate inside a push and pop, so the
            // matrix is back to normal for the next icon.
            MyApp.Mygl.glTranslatef(posx, posy, 0.0f);
            MyApp._textures[Common.Textures.kTexture_Potato.ordinal() + i*2].drawAtPointColor(0, 0, 255, 255, 255, 255, 0.5f);
            MyApp.Mygl.glPopMatrix();

            posx = i*96+192+40;
            posy = 479;
            MyApp.Mygl.glPushMatrix();
            MyApp.Mygl.glTranslatef(posx, posy, 0.0f);
            MyApp._textures[Common.Textures.kTexture_Potato.ordinal() + i*2 + 1].drawAtPointColor(0,0,255,255,255,255,0.5f);
            MyApp.Mygl.glPopMatrix();
		}

        MyApp.Mygl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		for (int i = 0; i < 4; i++)
		{
            String costText = String.format("$%d",SeedCosts[i*2]);
            
			int len = costText.length();
            // Centers each price on x i*96 + 231 at 6 per character. Seed 6 ("$75") in column 3
            // starts at 288 + 231 - 18 = 501.
            MyApp.GameFont.DrawString(i*96+183+48-len*6, 573, costText, 4.0f, 6 );

            costText = String.format("$%d",SeedCosts[i*2+1]);
            
            len = costText.length();
            MyApp.GameFont.DrawString(i*96+183+48-len*6, 413, costText, 4.0f, 6 );
		}
    }

    /**
     * Turns the tile at the current selection into a FarmItemList row number in
     * MyApp.CurrentSellItem, which SellItem and DisplaySellItem read. Tiles not listed give 0, and
     * so do field tiles 32 to 34.
     */
    void GetSellTile(){
		int tile = MyApp.Level.GetTile(MyApp.FarmSelectionX, MyApp.FarmSelectionY);

		MyApp.CurrentSellItem = 0;

		// Tiles 2 to 7 are items 1 to 6; tile 4 gives item 3.
		if (tile > 1 && tile < 8) MyApp.CurrentSellItem = tile - (1);

		// Any of the four tiles of a 2×2 block maps to that block's item.
		if (tile == 8 || tile == 9 || tile == 16 || tile == 17) MyApp.CurrentSellItem = 7;
		if (tile == 10 || tile == 11 || tile == 18 || tile == 19) MyApp.CurrentSellItem = 8;
		if (tile == 12 || tile == 13 || tile == 20 || tile == 21) MyApp.CurrentSellItem = 9;
		if (tile == 14 || tile == 15 || tile == 22 || tile == 23) MyApp.CurrentSellItem = 10;

		// Tiles 24 to 31 are items 11 to 18; tile 27 gives 27 - 13 = 14.
		if (tile >= 24 && tile <= 31) MyApp.CurrentSellItem = tile - (24 - 11);

		if (tile == 32) MyApp.CurrentSellItem = 0;
		else if (tile == 33) MyApp.CurrentSellItem = 0;
		else if (tile == 34) MyApp.CurrentSellItem = 0;
		else if (tile == 35) MyApp.CurrentSellItem = 19;
		else if (tile == 36) MyApp.CurrentSellItem = 20;

		else if (tile == 37) MyApp.CurrentSellItem = 21;
		else if (tile == 38) MyApp.CurrentSellItem = 22;
		else if (tile == 39) MyApp.CurrentSellItem = 23;

		else if (tile == 48) MyApp.CurrentSellItem = 24;
		else if (tile == 49) MyApp.CurrentSellItem = 25;
		else if (tile == 50) MyApp.CurrentSellItem = 26;

    };

    /**
     * Replaces all buttons with the farm screen's standing set. The last CreateButton argument is
     * the id RespondToInputs later sees in PressedMenu: 0 menu, 1 and 2 zoom, 3 action on the
     * selected tile, 606 repeat, 4 sell harvest, 999 credits.
     */
    void MakeRegularButtons(){
		MyApp.Buttons.RemoveAllButtons();

		int x = 0, y = 768+119;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_OpenMenu.ordinal(), Common.Textures.kTexture_OpenMenuHi.ordinal(), x, y, 0);
		
		x = 512; y = 768 + 119;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_ZoomOut.ordinal(), Common.Textures.kTexture_ZoomOutHi.ordinal(), x, y, 2);
		x += 128;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_ZoomIn.ordinal(), Common.Textures.kTexture_ZoomInHi.ordinal(), x, y, 1);
		y -= 192;
		// The action and repeat buttons stack upward from the zoom-in button, 192 apart at the
		// same x.
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_Action.ordinal(), Common.Textures.kTexture_ActionHi.ordinal(), x, y, 3);
		y -= 192;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Repeat.ordinal(), Common.Textures.kTexture_RepeatHi.ordinal(), x, y, 606);
		
		x = 640; y = 8;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_SellHarvest.ordinal(), Common.Textures.kTexture_SellHarvestHi.ordinal(), x, y, 4);

		x = 0; y = 0;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_CreditsButton.ordinal(), Common.Textures.kTexture_CreditsButton.ordinal(), x, y, 999);
    }

    /**
     * The backdrop's id 5 has no branch in RespondToInputs, so pressing it changes nothing. Close
     * (10) restores the regular buttons.
     */
    void MakeCreditsPopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_Credits.ordinal(), Common.Textures.kTexture_Credits.ordinal(), posx, posy, 5);

		posx = 256; posy = 768 - 136;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Close.ordinal(), Common.Textures.kTexture_Close.ordinal(), posx, posy, 10);

        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Cow.ordinal());
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Prev (7) and Next (8) step MyApp.CurrentBuyItem, Yes (9) queues a buy command and No (10)
     * closes. The Yes button is kept in MyApp.BuyButton so DisplayBuyItem can move it away when
     * the item costs too much.
     */
    void MakeBuyPopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 256; posy = 252;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_BuyItem.ordinal(), Common.Textures.kTexture_BuyItem.ordinal(), posx, posy, 6);

		posx = 152; posy = 360;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Prev.ordinal(), Common.Textures.kTexture_PrevHi.ordinal(), posx, posy, 7);
		posx = 473; posy = 360;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Next.ordinal(), Common.Textures.kTexture_NextHi.ordinal(), posx, posy, 8);

		posx = 136; posy = 768 - 144;
        MyApp.BuyButton = MyApp.Buttons.CreateButton(Common.Textures.kTexture_Yes.ordinal(), Common.Textures.kTexture_YesHi.ordinal(), posx, posy, 9);
		posx = 372; posy = 768 - 144;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_No.ordinal(), Common.Textures.kTexture_NoHi.ordinal(), posx, posy, 10);
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Yes (11) queues a sell command for the item GetSellTile chose, and No (12) closes.
     */
    void MakeSellPopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 256; posy = 252;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_SellItem.ordinal(), Common.Textures.kTexture_SellItem.ordinal(), posx, posy, 6);

		posx = 136; posy = 768 - 144;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Yes.ordinal(), Common.Textures.kTexture_YesHi.ordinal(), posx, posy, 11);
		posx = 372; posy = 768 - 144;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_No.ordinal(), Common.Textures.kTexture_NoHi.ordinal(), posx, posy, 12);
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Quit (97) swaps this popup for the quit popup, and Close (10) returns to the farm.
     */
    void MakePausePopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 256; posy = 252;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_ChooseAction.ordinal(), Common.Textures.kTexture_ChooseAction.ordinal(), posx, posy, 6);

		posx = 256; posy = 407;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_QuitButton.ordinal(), Common.Textures.kTexture_QuitButtonHi.ordinal(), posx, posy, 97);

		posx = 256; posy = 768 - 168;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Close.ordinal(), Common.Textures.kTexture_CloseHi.ordinal(), posx, posy, 10);
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Yes (400) is handled in RenderFarmView, which leaves the farm and clears seeds and animals
     * before opening the main menu. The label's id 200 has no branch.
     */
    void MakeQuitPopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 256; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Quit.ordinal(), Common.Textures.kTexture_Quit.ordinal(), posx, posy, 200);

		posx = 136; posy = 768 - 144;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Yes.ordinal(), Common.Textures.kTexture_YesHi.ordinal(), posx, posy, 400);
		posx = 372; posy = 768 - 144;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_No.ordinal(), Common.Textures.kTexture_NoHi.ordinal(), posx, posy, 10);
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Plow (13) queues a walk-and-plow command, and Sell (14) opens the sell popup for the same
     * tile.
     */
    void MakePlowPopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 255; posy = 252;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_ChooseAction.ordinal(), Common.Textures.kTexture_ChooseAction.ordinal(), posx, posy, 6);

		posx = 136; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Plow.ordinal(), Common.Textures.kTexture_PlowHi.ordinal(), posx, posy, 13);
		posx = 368; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Sell.ordinal(), Common.Textures.kTexture_SellHi.ordinal(), posx, posy, 14);

		posx = 256; posy = 768 - 144;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Close.ordinal(), Common.Textures.kTexture_CloseHi.ordinal(), posx, posy, 10);
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Water (333) waters at once without walking the farmer.
     */
    void MakeWaterPopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 256; posy = 252;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_ChooseAction.ordinal(), Common.Textures.kTexture_ChooseAction.ordinal(), posx, posy, 6);

		posx = 136; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Water.ordinal(), Common.Textures.kTexture_WaterHi.ordinal(), posx, posy, 333);
		posx = 368; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Sell.ordinal(), Common.Textures.kTexture_SellHi.ordinal(), posx, posy, 14);

		posx = 256; posy = 768 - 144;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Close.ordinal(), Common.Textures.kTexture_CloseHi.ordinal(), posx, posy, 10);
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Feed (335) calls AnimalsGrowing.Feed at once, with no charge here.
     */
    void MakeFeedPopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 256; posy = 252;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_ChooseAction.ordinal(), Common.Textures.kTexture_ChooseAction.ordinal(), posx, posy, 6);

		posx = 136; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_FeedAnimals.ordinal(), Common.Textures.kTexture_FeedAnimalsHi.ordinal(), posx, posy, 335);
		posx = 368; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Sell.ordinal(), Common.Textures.kTexture_SellHi.ordinal(), posx, posy, 14);

		posx = 256; posy = 768 - 144;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Close.ordinal(), Common.Textures.kTexture_CloseHi.ordinal(), posx, posy, 10);
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Tractor (334) runs PlowAllFields at once.
     */
    void MakeTractorPopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 256; posy = 252;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_ChooseAction.ordinal(), Common.Textures.kTexture_ChooseAction.ordinal(), posx, posy, 6);

		posx = 136; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Tractor.ordinal(), Common.Textures.kTexture_TractorHi.ordinal(), posx, posy, 334);
		posx = 368; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Sell.ordinal(), Common.Textures.kTexture_SellHi.ordinal(), posx, posy, 14);

		posx = 256; posy = 768 - 144;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Close.ordinal(), Common.Textures.kTexture_CloseHi.ordinal(), posx, posy, 10);
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Both choices walk the farmer to the tile: 30 harvests and replants the same crop, and 31
     * only harvests.
     */
    void MakeHarvestPopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 256; posy = 252;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_ChooseAction.ordinal(), Common.Textures.kTexture_ChooseAction.ordinal(), posx, posy, 6);

		posx = 136; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_HarvestReplant.ordinal(), Common.Textures.kTexture_HarvestReplantHi.ordinal(), posx, posy, 30);
		posx = 368; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Harvest.ordinal(), Common.Textures.kTexture_HarvestHi.ordinal(), posx, posy, 31);

		posx = 256; posy = 768 - 144;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Close.ordinal(), Common.Textures.kTexture_CloseHi.ordinal(), posx, posy, 10);
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Harvest (310) queues an animal harvest at the selection, which RespondToInputs already moved
     * to the pen's top-left. Sell (16) opens the sell popup.
     */
    void MakeHarvestAnimalPopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 256; posy = 252;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_ChooseAction.ordinal(), Common.Textures.kTexture_ChooseAction.ordinal(), posx, posy, 6);

		posx = 136; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Harvest.ordinal(), Common.Textures.kTexture_HarvestHi.ordinal(), posx, posy, 310);
		posx = 368; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Sell.ordinal(), Common.Textures.kTexture_SellHi.ordinal(), posx, posy, 16);

		posx = 256; posy = 768 - 416;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Close.ordinal(), Common.Textures.kTexture_CloseHi.ordinal(), posx, posy, 10);
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Plant (15) opens the seed chooser, and Sell (16) opens the sell popup.
     */
    void MakePlantPopup(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 256; posy = 252;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_ChooseAction.ordinal(), Common.Textures.kTexture_ChooseAction.ordinal(), posx, posy, 6);

		posx = 136; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Plant.ordinal(), Common.Textures.kTexture_PlantHi.ordinal(), posx, posy, 15);
		posx = 368; posy = 380;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Sell.ordinal(), Common.Textures.kTexture_SellHi.ordinal(), posx, posy, 16);

		posx = 256; posy = 768 - 144;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_Close.ordinal(), Common.Textures.kTexture_CloseHi.ordinal(), posx, posy, 10);
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    void MakeBuySeeds(){
		MyApp.Buttons.RemoveAllButtons();

		int posx = 128, posy = 256;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(), Common.Textures.kTexture_Popup.ordinal(), posx, posy, 5);

		posx = 256; posy = 252;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_BuySeeds.ordinal(), Common.Textures.kTexture_BuySeeds.ordinal(), posx, posy, 6);

		posx = 256; posy = 768 - 144;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Close.ordinal(), Common.Textures.kTexture_CloseHi.ordinal(), posx, posy, 10);

		for (int i = 0; i < 4; i++)
		{
			
			posx = i * 96 + 168; posy = 320;
            // Column i gives id 2i+17 at y 320 and 2i+18 at y 480. Column 2 holds 21 and 22, which
            // are seeds 4 and 5.
            MyApp.Buttons.CreateButton(Common.Textures.kTexture_SmallButton.ordinal(), Common.Textures.kTexture_SmallButtonHi.ordinal(), posx, posy, i * 2 + 17);
			posx = i * 96 + 168; posy = 480;
            MyApp.Buttons.CreateButton(Common.Textures.kTexture_SmallButton.ordinal(), Common.Textures.kTexture_SmallButtonHi.ordinal(), posx, posy, i * 2 + 17 + 1);
		}
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
    }

    /**
     * Runs when a touch ends. A button under the finger becomes the pending PressedMenu unless one
     * is already pending, then dragging and the selection are reset. The whole method is skipped
     * while a fade runs.
     */
    void InputFarmView(int positionx, int positiony) {
		if (!MyApp.Fading) {
            if (MyApp.PressedMenu == -1 && MyApp.Buttons.SelectedButton != -1) MyApp.PressedMenu = MyApp.Buttons.SelectedButton;
		    MyApp.Dragging = false;
            MyApp.Buttons.SelectedButton = -1;
        }
    }
    
    /**
     * Runs while a touch is held. The first event with no pending press starts a drag and saves
     * the touch point and the view. Later events pan the view from those saved values.
     */
    void InputHoldFarmView(int positionx, int positiony){

        if (!MyApp.Fading) {
            if (MyApp.PressedMenu == -1 && MyApp.Buttons.SelectedButton != -1) MyApp.PressedMenu = MyApp.Buttons.SelectedButton;

            if (!MyApp.Dragging){
                // A pending button press blocks the drag, so pressing a button does not pan the
                // map.
                if (MyApp.PressedMenu == -1){
                    MyApp.Dragging = true;
                    MyApp.DragPositionx = positionx;
                    MyApp.DragPositiony = positiony;
                    MyApp.OrigViewPositionx = MyApp.ViewPositionx;
                    MyApp.OrigViewPositiony = MyApp.ViewPositiony;
                }
            } else if (MyApp.Buttons.SelectedButton == -1) {
                int dx = positionx - MyApp.DragPositionx;
                int dy = positiony - MyApp.DragPositiony;

                // Starting from the saved view each time makes the pan depend only on the total
                // finger offset, not on how many events arrived.
                MyApp.ViewPositionx = MyApp.OrigViewPositionx;
                MyApp.ViewPositiony = MyApp.OrigViewPositiony;

                // The factor 2.5 - TileScale makes the same finger motion cover more map when
                // zoomed out: a 100-pixel drag moves the view 150 at scale 1.0 and 215 at 0.35.
                // The compound assignment truncates the float result into the integer field.
                MyApp.ViewPositionx -= (dx*(2.5f-MyApp.Level.TileScale));
                MyApp.ViewPositiony -= (dy*(2.5f-MyApp.Level.TileScale));
                if (MyApp.ViewPositionx < 0) MyApp.ViewPositionx = 0;
                if (MyApp.ViewPositiony < 0) MyApp.ViewPositiony = 0;
                // The view is kept within 0 and the grid's width in world units, kTileSize*32.
                if (MyApp.ViewPositionx > Common.kTileSize*32) MyApp.ViewPositionx = Common.kTileSize*32;
                if (MyApp.ViewPositiony > Common.kTileSize*32) MyApp.ViewPositiony = Common.kTileSize*32;
            }
        }
    }

    /**
     * Called at the start of RenderFarmView, which clears PressedMenu afterward, so each press is
     * handled in one frame. Branches that start an action fill CurrentFarmerCommand with the
     * selected tile and its target position and set FarmerMoving, so the change happens in
     * MoveFarmer on arrival.
     */
    void RespondToInputs(){
		if (MyApp.PressedMenu == 0){ 
            MakePausePopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupMenu; 
        }
		if (MyApp.PressedMenu == 97) { 
            MakeQuitPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupQuitMenu; 
        }
		if (MyApp.PressedMenu == 98) { 
            MakeRegularButtons();MyApp.CurrentPopup = Common.PopupNum.kPopupNone;
        }
		if (MyApp.PressedMenu == 333) { 
            WaterCrops(); MyApp.CurrentPopup = Common.PopupNum.kPopupNone; 
            MakeRegularButtons();
	    }
		if (MyApp.PressedMenu == 334) { 
		    PlowAllFields(); 
            MyApp.CurrentPopup = Common.PopupNum.kPopupNone; 
            MakeRegularButtons();
        }
		if (MyApp.PressedMenu == 335) { 
            FeedAnimals();
            MyApp.CurrentPopup = Common.PopupNum.kPopupNone; 
            MakeRegularButtons();
        }
		if (MyApp.PressedMenu == 999) { 
            MakeCreditsPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupCredits;
        }
        
		if (MyApp.PressedMenu == 3) {
			// The action button picks a popup from the selected tile: 0 buy, 32 plow, 33 plant,
			// each 2×2 block its own popup, animal tiles harvest or sell, 40 to 47 crop harvest,
			// and any other tile except 34 sell.
			int tile = MyApp.Level.GetTile(MyApp.FarmSelectionX, MyApp.FarmSelectionY);
			if (tile == 0) { MakeBuyPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupBuyItem; }
			else if (tile == 32) { MakePlowPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupPlow; }
			else if (tile == 33) { MakePlantPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupPlant; }
			else if (tile == 10 || tile == 11 || tile == 18 || tile == 19) { MakeWaterPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupWater; }
			else if (tile == 8 || tile == 9 || tile == 16 || tile == 17) { MakeFeedPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupFeed; }
			else if (tile == 12 || tile == 13 
					|| tile == 20 || tile == 21) { MakeTractorPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupTractor; }
			else if (tile == 25 || tile == 26
					|| tile == 27 || tile == 28
					|| tile == 29 || tile == 14 
					|| tile == 15 || tile == 22 || tile == 23) {
				// Pen tiles 15, 22 and 23 move to the top-left tile 14 where the animal was
				// registered; single-tile animals keep their own tile.
				int x = MyApp.FarmSelectionX, y = MyApp.FarmSelectionY;
				if (tile == 15) x--;
				if (tile == 22) y--;
				if (tile == 23) { x--; y--; }
				
				AnimalGrowing animal = MyApp.AnimalsGrowing.Find(x, y);
				if (animal != null && animal.Progress >= 100) {
					MakeHarvestAnimalPopup(); 
					MyApp.CurrentPopup = Common.PopupNum.kPopupHarvestAnimal;
					// The selection itself moves to the top-left tile so the queued harvest
					// command targets it.
					MyApp.FarmSelectionX = x;
                    MyApp.FarmSelectionY = y;
				}
				else { GetSellTile(); MakeSellPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupSellItem; }

				MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
			}
			else if (tile >= 40 && tile <= 47) { 
                MakeHarvestPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupHarvest; 
				MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
			}
			else if (tile != 34) { 
                GetSellTile(); MakeSellPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupSellItem; 
            }
		}
		
		// Repeat replays LastFarmerCommand on the newly selected tile, but first checks that the
		// tile suits that command's type; otherwise it plays the error sound and does nothing.
		if (MyApp.PressedMenu == 606) {
			if (MyApp.LastFarmerCommand.Command == Common.FarmerCommand.kCommand_HarvestReplant || MyApp.LastFarmerCommand.Command == Common.FarmerCommand.kCommand_Harvest)
			{
				// The new tile may hold a different crop, so PlantItem is recomputed from it: tile
				// 43 gives seed 3.
				int tile = MyApp.Level.GetTile(MyApp.FarmSelectionX, MyApp.FarmSelectionY);
				if (tile < 40 || tile > 47)
				{
                    MyApp.SoundEngine.playSound(Common.Sounds.kSound_Error.ordinal());
                    // The return leaves only RespondToInputs; RenderFarmView still clears
                    // PressedMenu later in the frame.
                    MyApp.Dragging = false; return;
				}
				MyApp.CurrentFarmerCommand = MyApp.LastFarmerCommand;
				MyApp.CurrentFarmerCommand.PlantItem = tile - 40;
			}
			else if (MyApp.LastFarmerCommand.Command == Common.FarmerCommand.kCommand_Buy)
			{
				int tile = MyApp.Level.GetTile(MyApp.FarmSelectionX, MyApp.FarmSelectionY);
				if (tile != 0)
				{
                    MyApp.SoundEngine.playSound(Common.Sounds.kSound_Error.ordinal());
                    MyApp.Dragging = false; return;
				}
                // The remembered BuyItem is kept, so the same item is bought again.
                MyApp.CurrentFarmerCommand = MyApp.LastFarmerCommand;
			}
			else if (MyApp.LastFarmerCommand.Command == Common.FarmerCommand.kCommand_Plant)
			{
				int tile = MyApp.Level.GetTile(MyApp.FarmSelectionX, MyApp.FarmSelectionY);
				if (tile != 33)
				{
                    MyApp.SoundEngine.playSound(Common.Sounds.kSound_Error.ordinal());
                    MyApp.Dragging = false; return;
				}
			    MyApp.CurrentFarmerCommand = MyApp.LastFarmerCommand;
			}
            else if (MyApp.LastFarmerCommand.Command == Common.FarmerCommand.kCommand_Plow)
            {
                int tile = MyApp.Level.GetTile(MyApp.FarmSelectionX, MyApp.FarmSelectionY);
                if (tile != 32)
                {
                    MyApp.SoundEngine.playSound(Common.Sounds.kSound_Error.ordinal());
                    MyApp.Dragging = false; return;
                }
                MyApp.CurrentFarmerCommand = MyApp.LastFarmerCommand;
            }
			else if (MyApp.LastFarmerCommand.Command == Common.FarmerCommand.kCommand_Sell)
			{
				int tile = MyApp.Level.GetTile(MyApp.FarmSelectionX, MyApp.FarmSelectionY);
				// Rejects empty tiles, tile 34 and crop tiles. It then refreshes CurrentSellItem
				// for the new tile so the refund and footprint match it.
				if (tile == 0 || tile == 34 || (tile >= 40 && tile <= 47))
				{
                    MyApp.SoundEngine.playSound(Common.Sounds.kSound_Error.ordinal());
                    MyApp.Dragging = false; return;
				}
				MyApp.CurrentFarmerCommand = MyApp.LastFarmerCommand;
				
				GetSellTile();	
			}
			else
			{
			  // Any other command type is replayed with no tile check. That includes the none
			  // value set on entering the farm, which walks the farmer but does nothing on
			  // arrival.
			  MyApp.CurrentFarmerCommand = MyApp.LastFarmerCommand;
			}

	        // Targets the tile center, with the row negated for the farmer's coordinates. With T
	        // as kTileSize, selection (3, 5) targets (3T + T/2, -(5T + T/2)).
	        MyApp.CurrentFarmerCommand.positionx = MyApp.FarmSelectionX * Common.kTileSize + Common.kHalfTileSize;
	        MyApp.CurrentFarmerCommand.positiony = -MyApp.FarmSelectionY * Common.kTileSize - Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.SelectionX = MyApp.FarmSelectionX;
            MyApp.CurrentFarmerCommand.SelectionY = MyApp.FarmSelectionY;

	    	MyApp.FarmerMoving = true;
		}

        if (MyApp.PressedMenu >= 17 && MyApp.PressedMenu <= 24) {
            MyApp.CurrentFarmerCommand.Command = Common.FarmerCommand.kCommand_Plant;
	        MyApp.CurrentFarmerCommand.positionx = MyApp.FarmSelectionX * Common.kTileSize + Common.kHalfTileSize;
	        MyApp.CurrentFarmerCommand.positiony = -MyApp.FarmSelectionY * Common.kTileSize - Common.kHalfTileSize;
	        MyApp.CurrentFarmerCommand.SelectionX = MyApp.FarmSelectionX;
            MyApp.CurrentFarmerCommand.SelectionY = MyApp.FarmSelectionY;

	        // Seed buttons 17 to 24 become PlantItem 0 to 7.
	        MyApp.CurrentFarmerCommand.PlantItem = MyApp.PressedMenu - 17;

	    	MyApp.FarmerMoving = true;
            MyApp.CurrentPopup = Common.PopupNum.kPopupNone; 
            MakeRegularButtons();
		}
		
		if (MyApp.PressedMenu == 100) {
			MyApp.CloseGuidePopup();
        }
		
		if (MyApp.PressedMenu == 14 || MyApp.PressedMenu == 16) {
            GetSellTile(); MakeSellPopup(); MyApp.CurrentPopup = Common.PopupNum.kPopupSellItem;
		}

		if (MyApp.PressedMenu == 30) {
			
			// PlantItem comes from the tile read here, so this depends on the harvest popup
			// opening only on tiles 40 to 47.
			int tile = MyApp.Level.GetTile(MyApp.FarmSelectionX, MyApp.FarmSelectionY);
            MyApp.CurrentFarmerCommand.Command = Common.FarmerCommand.kCommand_HarvestReplant;
	        
	        MyApp.CurrentFarmerCommand.positionx = MyApp.FarmSelectionX * Common.kTileSize + Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.positiony = -MyApp.FarmSelectionY * Common.kTileSize - Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.SelectionX = MyApp.FarmSelectionX;
            MyApp.CurrentFarmerCommand.SelectionY = MyApp.FarmSelectionY;
	        MyApp.CurrentFarmerCommand.PlantItem = tile - 40;

	    	MyApp.FarmerMoving = true;
            MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
            MyApp.CurrentPopup = Common.PopupNum.kPopupNone; 
            MakeRegularButtons();
	    }

		if (MyApp.PressedMenu == 31) {
			int tile = MyApp.Level.GetTile(MyApp.FarmSelectionX, MyApp.FarmSelectionY);
            MyApp.CurrentFarmerCommand.Command = Common.FarmerCommand.kCommand_Harvest;
			MyApp.CurrentFarmerCommand.positionx = MyApp.FarmSelectionX * Common.kTileSize + Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.positiony = -MyApp.FarmSelectionY * Common.kTileSize - Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.SelectionX = MyApp.FarmSelectionX;
			MyApp.CurrentFarmerCommand.SelectionY = MyApp.FarmSelectionY;
			MyApp.CurrentFarmerCommand.PlantItem = tile - 40;

			MyApp.FarmerMoving = true;
			MyApp.CurrentPopup = Common.PopupNum.kPopupNone;
            MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
            MakeRegularButtons();
	    }

		if (MyApp.PressedMenu == 310) {
			MyApp.CurrentFarmerCommand.Command = Common.FarmerCommand.kCommand_HarvestAnimal;
			MyApp.CurrentFarmerCommand.positionx = MyApp.FarmSelectionX * Common.kTileSize + Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.positiony = -MyApp.FarmSelectionY * Common.kTileSize - Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.SelectionX = MyApp.FarmSelectionX;
			MyApp.CurrentFarmerCommand.SelectionY = MyApp.FarmSelectionY;

			MyApp.FarmerMoving = true;
			MyApp.CurrentPopup = Common.PopupNum.kPopupNone;
            MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
            MakeRegularButtons();
		}

		if (MyApp.PressedMenu == 13) {
			MyApp.CurrentFarmerCommand.Command = Common.FarmerCommand.kCommand_Plow;
			MyApp.CurrentFarmerCommand.positionx = MyApp.FarmSelectionX * Common.kTileSize + Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.positiony = -MyApp.FarmSelectionY * Common.kTileSize - Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.SelectionX = MyApp.FarmSelectionX;
			MyApp.CurrentFarmerCommand.SelectionY = MyApp.FarmSelectionY;

			MyApp.FarmerMoving = true;
            MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
            MyApp.CurrentPopup = Common.PopupNum.kPopupNone; 
            MakeRegularButtons();
	    }

		if (MyApp.PressedMenu == 15) {
            MakeBuySeeds(); MyApp.CurrentPopup = Common.PopupNum.kPopupSeeds;
		}

		if (MyApp.PressedMenu == 9) {
			MyApp.CurrentFarmerCommand.Command = Common.FarmerCommand.kCommand_Buy;
			MyApp.CurrentFarmerCommand.positionx = MyApp.FarmSelectionX * Common.kTileSize + Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.positiony = -MyApp.FarmSelectionY * Common.kTileSize - Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.SelectionX = MyApp.FarmSelectionX;
			MyApp.CurrentFarmerCommand.SelectionY = MyApp.FarmSelectionY;
			// The item number is stored in the command, so later Prev or Next presses do not
			// change what is placed on arrival.
			MyApp.CurrentFarmerCommand.BuyItem = MyApp.CurrentBuyItem;

			MyApp.FarmerMoving = true;
			MyApp.CurrentPopup = Common.PopupNum.kPopupNone;
            MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
            MakeRegularButtons();
	    }

		if (MyApp.PressedMenu == 10) {
            MyApp.CurrentPopup = Common.PopupNum.kPopupNone;
            MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
            MakeRegularButtons();
        }

		if (MyApp.PressedMenu == 12) {
			MyApp.CurrentPopup = Common.PopupNum.kPopupNone;
            MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
            MakeRegularButtons();
	    }

		if (MyApp.PressedMenu == 11) {
			MyApp.CurrentFarmerCommand.Command = Common.FarmerCommand.kCommand_Sell;
			MyApp.CurrentFarmerCommand.positionx = MyApp.FarmSelectionX * Common.kTileSize + Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.positiony = -MyApp.FarmSelectionY * Common.kTileSize - Common.kHalfTileSize;
			MyApp.CurrentFarmerCommand.SelectionX = MyApp.FarmSelectionX;
			MyApp.CurrentFarmerCommand.SelectionY = MyApp.FarmSelectionY;

			MyApp.FarmerMoving = true;
            MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
            MyApp.CurrentPopup = Common.PopupNum.kPopupNone;
            MakeRegularButtons();
		}
		
		if (MyApp.PressedMenu == 7) {
			MyApp.CurrentBuyItem--;
			// Prev and Next wrap over the 27 rows of FarmItemList, 0 to 26.
			if (MyApp.CurrentBuyItem < 0) MyApp.CurrentBuyItem = 26;
			MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
	    }
		
		if (MyApp.PressedMenu == 8) {
			MyApp.CurrentBuyItem++;
			if (MyApp.CurrentBuyItem > 26) MyApp.CurrentBuyItem = 0;
			MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
	    }

		if (MyApp.PressedMenu == 1) {
			// Zoom steps TileScale by 0.1 and keeps it between 0.35 and 1.0. Zooming out from 0.4
			// gives 0.35, not 0.3.
			float scale = MyApp.Level.TileScale;
			scale += 0.1;
			if (scale > 1.0) scale = 1.0f;
			MyApp.Level.SetScale(scale);
		}
		else if (MyApp.PressedMenu == 2) {
			float scale = MyApp.Level.TileScale;
			scale -= 0.1;
			if (scale < 0.35) scale = 0.35f;
			MyApp.Level.SetScale(scale);
		}
    }

    /**
     * Sets up the farm state: tiles, buttons, the farmer at the grid center, a random looping song
     * and tutorial popups. It also clears pending input, the popup and the remembered command.
     */
    void OnEnterFarmView(){

		MyApp._state = Common.States.kState_FarmView;
		// The farm view always holds a level, however it is entered, so leaving or pausing saves it.
		MyApp.Level.Loaded = true;

		MyApp.SoundTimer = 15.0f;

		// Updating _lastTime keeps the first frame here from counting the time spent in the
		// previous state.
		MyApp._lastTime = SystemClock.uptimeMillis();
		
		MyApp.Level.LoadTiles();

        MakeRegularButtons();

       	MyApp.Farmer = new Sprite();
		if (MyApp.FarmerSex==0) MyApp.Farmer.Texture = Common.Textures.kTexture_Farmer.ordinal();
		else MyApp.Farmer.Texture = Common.Textures.kTexture_Farmer2.ordinal();

		MyApp.Farmer.Scale = 1.0f;
		MyApp.Farmer.Alpha = 255.0f;
		// The farmer starts at the center of tile (16, 16), using negative y like every farmer
		// target.
		MyApp.Farmer.PositionX = (Common.kTileSize * 16 + Common.kHalfTileSize);
		MyApp.Farmer.PositionY = -(Common.kTileSize * 16 + Common.kHalfTileSize);

		MyApp.ViewPositionx = (int)MyApp.Farmer.PositionX;
		// The view uses positive y while the farmer uses negative y, hence the sign flip.
		MyApp.ViewPositiony = -(int)MyApp.Farmer.PositionY;

        MyApp.FarmSelectionX = 16;
		MyApp.FarmSelectionY = 17;

        int songnumber = 1;
        
        // Any earlier player is stopped, released and dropped first, so the null checks below
        // always create a new one.
        if (MyApp.mediaPlayer!=null) {
            if (MyApp.mediaPlayer.isPlaying()) MyApp.mediaPlayer.stop();
            MyApp.mediaPlayer.release();
            MyApp.mediaPlayer = null;
        }

        // Each song has a 25-in-100 chance: a roll of 0–24 picks song 1, 25–49 song 2, 50–74 song
        // 3 and 75–99 song 4.
        int roll = MyApp.RANDOM.nextInt(100);

        if (roll<25) {
            songnumber = 1;
        } else if (roll<50) {
            songnumber = 2;
        } else if (roll<75) {
            songnumber = 3;
        } else {
            songnumber = 4;
        }

        switch(songnumber) {
            case 1: if (MyApp.mediaPlayer==null) MyApp.mediaPlayer = MediaPlayer.create( MyApp.context, R.raw.farmsong1); break;
            case 2: if (MyApp.mediaPlayer==null) MyApp.mediaPlayer = MediaPlayer.create( MyApp.context, R.raw.farmsong2); break;
            case 3: if (MyApp.mediaPlayer==null) MyApp.mediaPlayer = MediaPlayer.create( MyApp.context, R.raw.farmsong3); break;
            default: if (MyApp.mediaPlayer==null) MyApp.mediaPlayer = MediaPlayer.create( MyApp.context, R.raw.farmsong4); break;
        }

        // MediaPlayer.create returns null when the player cannot be created, and the music is then
        // skipped.
        if (MyApp.mediaPlayer!=null) {
            MyApp.mediaPlayer.setLooping(true);
            MyApp.mediaPlayer.setVolume(MyApp.MusicVolume, MyApp.MusicVolume);
            MyApp.mediaPlayer.start();
        }

        MyApp.PlayingTheme = false;
        MyApp.Dragging = false;
		MyApp.CurrentPopup = Common.PopupNum.kPopupNone;
		MyApp.PressedMenu = -1;
	    MyApp.FadeIn();

        if (MyApp.CurrentTip == 0) MyApp.MakeGuidePopup(R.drawable.popupguide1);

		// Tips 6, 7 and 8 each show their guide once and advance, one per entry into the farm.
		if (MyApp.CurrentTip == 6) 
		{
            MyApp.CurrentTip++;
            MyApp.MakeGuidePopup(R.drawable.popupguide8);
		}
		else if (MyApp.CurrentTip == 7)
		{
			MyApp.CurrentTip++;
            MyApp.MakeGuidePopup(R.drawable.popupguide9);
		}
		else if (MyApp.CurrentTip == 8)
		{
			MyApp.CurrentTip++;
            MyApp.MakeGuidePopup(R.drawable.popupguide10);
		}

	    // On every entry, a level of 4 or more is reset to 4 and the score is capped at 4999
	    // before the guide popup shows.
	    if (MyApp.CurrentLevel >= 4) 
		{
            MyApp.CurrentLevel = 4;
	    	if (MyApp.Score > 4999) MyApp.Score = 4999;
            MyApp.MakeGuidePopup(R.drawable.popupbuy);
		}

	    MyApp.LastFarmerCommand.Command = Common.FarmerCommand.kCommond_None;

	}

	/**
	 * Saves to game<slot>.sav (slot 2 writes game2.sav) only while Level.Loaded is set, then
	 * clears the flag so a second call does not save again. Afterward the level is freed and
	 * Farmer is null, so each caller in RenderFarmView returns at once instead of drawing.
	 */
	void OnLeaveFarmView(){
		MyApp.Buttons.RemoveAllButtons();
		MyApp.Particles.RemoveAllParticles();
		
        if (MyApp.Level.Loaded) 
		{
			String savefile = String.format("game%d.sav", MyApp.CurrentSaveSlot);
            MyApp.MySaveGame.writeGame(savefile);
		}

        MyApp.Level.Loaded = false;
		MyApp.Level.Free();
        MyApp.Farmer = null;
	}

	void RenderFarmView(){
		long time = SystemClock.uptimeMillis();
        // dTime is the elapsed time in seconds. fadetime keeps it even after an open popup sets
        // dTime to zero, so fades still advance.
        float dTime = (time - MyApp._lastTime) / 1000.0f;
		MyApp._lastTime = time;
		float fadetime = dTime;

		RespondToInputs();
		
		if (MyApp.PressedMenu == 400) {
			// Seeds and animals are cleared only on this quit path, after the save in
			// OnLeaveFarmView.
			OnLeaveFarmView();
			MyApp.SeedsGrowing.RemoveAllSeeds();
			MyApp.AnimalsGrowing.RemoveAllAnimals();
			MyApp.MyMainMenu.OnEnterMainMenu();
			return;
	    }
		
		if (MyApp.PressedMenu == 4) {
			boolean harvest = true;
			// The harvest is sold only when every crop the level asks for has at least one unit.
			// Level 0 needs GrowCounts 0, 1 and 2 each at 1 or more; otherwise the guide popup is
			// shown again.
			for (int i = 0; i < 8; i++) 
				if (MyApp.MyFarmView.LevelGoals[MyApp.CurrentLevel][i] > 0 && MyApp.GrowCounts[i] < 1) 
					harvest = false;

			MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
			if (harvest)
			{
				OnLeaveFarmView();
				MyApp.MyInGame.OnEnterInGame();
				return;
			}
			else 
			{
				MyApp.MakeGuidePopup(R.drawable.popupguide4);
			}
	    }

	    MyApp.SinTick += dTime;
	    // Wrapping keeps the float tick small enough to keep its precision.
	    if (MyApp.SinTick > 500000.0f) MyApp.SinTick = 0.0f;
	    
	    MyApp.SoundTimer -= dTime;
	    if (MyApp.SoundTimer < 0)
	    {
	    	ScanForSounds();
            // The next ambient sound comes 15 to 19 seconds later. The timer runs even with a
            // popup open, because the freeze below comes after it.
            MyApp.SoundTimer = MyApp.RANDOM.nextInt(5)+15;
	    }
	    
	    if (MyApp.CurrentPopup != Common.PopupNum.kPopupNone)
	    {
	    	// An open popup freezes seeds, animals, particles, the farmer and the save-alert
	    	// countdown for this frame.
	    	dTime = 0;
	    }

		if (MyApp.FadeFinished)
		{
			MyApp.FadeFinished = false;
			if (MyApp.PressedMenu == 0) {
				OnLeaveFarmView(); 
				MyApp.MyInGame.OnEnterInGame(); 
				return;
			}
		}

	    if (MyApp.PressedMenu != -1) {
            // Clearing here makes each press a one-frame event.
            MyApp.PressedMenu = -1;
        }

	    MyApp.CameraPositionX = MyApp.ViewPositionx;
	    MyApp.CameraPositionY = MyApp.ViewPositiony;
	    // The camera is offset by (160, -240), and the translate below adds the offset back. Seeds
	    // and animals are then shifted by exactly (-ViewPositionx, -ViewPositiony); a view at
	    // (500, 300) gives a translate of (-500, -300).
	    MyApp.CameraPositionX +=  (800/5);
	    MyApp.CameraPositionY -=  (1200/5);

		MyApp.SeedsGrowing.Update(dTime);
		MyApp.AnimalsGrowing.Update(dTime);

	    MyApp.CameraRotation = 0.0f;

		MyApp.Mygl.glPushMatrix();
		// The world pass flips y, moves the origin to the viewport center and zooms by TileScale
		// before the level draws itself for the current view.
		MyApp.Mygl.glScalef(1.0f,-1.0f,1.0f);
		MyApp.Mygl.glTranslatef(MyApp._ViewportHalfWidth, -MyApp._ViewportHalfHeight, 0.0f);
		MyApp.Mygl.glRotatef(MyApp.CameraRotation, 0.0f, 0.0f, 1.0f);
		MyApp.Mygl.glScalef(MyApp.Level.TileScale, MyApp.Level.TileScale, 1.0f);
	    MyApp.Level.Draw(MyApp.ViewPositionx, MyApp.ViewPositiony);
		
		MyApp.Mygl.glPushMatrix();
		MyApp.Mygl.glTranslatef(-MyApp.CameraPositionX + (800/5), -MyApp.CameraPositionY-(1200/5), 0.0f);
		MyApp.SeedsGrowing.Draw();
		MyApp.AnimalsGrowing.Draw();
		MyApp.Mygl.glPopMatrix();
		MyApp.Mygl.glPopMatrix();
		
		MyApp.Mygl.glPushMatrix();
		MyApp.Mygl.glScalef(1.0f, 1.0f, 1.0f);
		MyApp.Mygl.glTranslatef(MyApp._ViewportHalfWidth, MyApp._ViewportHalfHeight, 0.0f);
		MyApp.Mygl.glScalef(MyApp.Level.TileScale, MyApp.Level.TileScale, 1.0f);

	    // Undoing the offsets leaves the camera on the view position. Its y is negated while the
	    // farmer moves and draws, matching the farmer's negative y, then restored.
	    MyApp.CameraPositionX -= (800/5);
	    MyApp.CameraPositionY += (1200/5);
	    MyApp.CameraPositionY *= -1;
	    // MoveFarmer gets the possibly zeroed dTime, so the farmer stops walking while a popup is
	    // open.
	    if (MyApp.FarmerMoving) MoveFarmer(dTime);
	    
	    MyApp.Farmer.Draw();
	    MyApp.CameraPositionY *= -1;

		MyApp.Mygl.glPopMatrix();

		MyApp.Particles.Update(dTime);
		MyApp.Particles.Draw();

	    DrawDash();
	    
		MyApp.Buttons.Draw();
		
		MyApp.Mygl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        String scoreText = String.format("$%d",MyApp.Score);
		MyApp.GameFont.DrawString(159, 70, scoreText, 3.0f, 8);

		// The alert shows until SaveAlertTime has counted down through unfrozen frames.
		if (MyApp.SaveAlertTime>0) {
			MyApp.SaveAlertTime -= dTime;
			String saveText = String.format("No SDCard. Saving not possible");
			MyApp.GameFont.DrawString(40, 800, saveText, 4.0f, 6);
		}

        MyApp.Mygl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);    

	    // Popup contents are drawn after the buttons, so the item preview and prices appear over
	    // the popup backdrop.
	    if (MyApp.CurrentPopup == Common.PopupNum.kPopupBuyItem) DisplayBuyItem(); 
        else if (MyApp.CurrentPopup == Common.PopupNum.kPopupSellItem) DisplaySellItem(); 
        else if (MyApp.CurrentPopup == Common.PopupNum.kPopupSeeds) DisplaySeeds();
	    
	    // The fade is updated last with the unfrozen time, so it covers everything drawn this
	    // frame.
	    MyApp.UpdateFade(fadetime);

	}

}
