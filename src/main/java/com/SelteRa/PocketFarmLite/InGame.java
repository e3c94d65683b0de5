/*
 * The in-game market screen, where selected items on four conveyers are sent to bags or to the
 * compost. OnEnterInGame loads textures, builds the board of four conveyers, each with five belt
 * sprites and two bags linked to their neighbours, starts a random looping song and may show a
 * guide tip. RenderInGame runs each frame: it measures elapsed time, checks touches unless a popup
 * is open, advances and draws conveyers, items, links, particles, buttons and money text, and once
 * a fade started by button 0 ends it calls OnLeaveInGame, saves and switches screen. The helpers
 * scan the Selected flag of items on the four conveyers and set motion targets that other code
 * animates, with all state held in static fields of MyApp.
 */
package com.SelteRa.PocketFarmLite;

import android.media.MediaPlayer;
import android.os.SystemClock;

import java.util.Iterator;

/**
 * Processes drawing and buttons for the InGame
 */
public class InGame {

    /**
     * Marks the bag as moving, then walks AdjacentBags (0 above, 1 below, 2 left, 3 right, as set
     * up in OnEnterInGame) and sends along each neighbour whose CountLeft is zero and that is not
     * already moving, so a connected group of such bags leaves together.
     */
    void SendBagsToSide(Bag bag) {
        // Set before the recursion because links are mutual (a bag is its neighbour's neighbour);
        // without it two bags would keep sending each other forever.
        bag.Moving = true;
        //recursively send adjacent empty bags along too
        int i;
        for (i = 0; i < 4; i++){
            if (bag.AdjacentBags[i] != null &&
                    bag.AdjacentBags[i].CountLeft == 0 &&
                    !bag.AdjacentBags[i].Moving){
                SendBagsToSide(bag.AdjacentBags[i]);
            }
        }
        float PositionX;
        float PositionY;
        // The target is 1024 units to the right at the same height, and each velocity is the
        // offset divided by 100, so dx is 10.24 and dy is 0.
        PositionX = bag.PositionX + 1024;
        PositionY = bag.PositionY;
        bag.dx = (PositionX - bag.PositionX) / 100.0f;
        bag.dy = (PositionY - bag.PositionY) / 100.0f;
        bag.StartPositionX = bag.PositionX;
        bag.StartPositionY = bag.PositionY;
        bag.Selected = false;
        // MoveTime restarts at 0 here, while bags are created with MoveTime 100 and zero velocity.
        bag.MoveTime = 0;
        MyApp.NumMovedBags++;
        // Worth grows by DesiredItem * 2 * TotalItems, so a type 0 bag adds nothing and a type 3
        // bag of 5 items adds 3 * 2 * 5 = 30.
        MyApp.BagsWorth += bag.DesiredItem * 2 * bag.TotalItems;
        //add the number of items moved to final goal
        if (bag.DesiredItem == 0){
            // Only types 0 to 4 and 7 have a sold counter; a bag of type 5 or 6 still counts
            // toward NumMovedBags and BagsWorth.
            MyApp.NumPotatoesSold += bag.TotalItems;
        } else if (bag.DesiredItem == 1){
            MyApp.NumTomatoesSold += bag.TotalItems;
        } else if (bag.DesiredItem == 2){
            MyApp.NumCarrotsSold += bag.TotalItems;
        } else if (bag.DesiredItem == 3){
            MyApp.NumMushroomsSold += bag.TotalItems;
        } else if (bag.DesiredItem == 4){
            MyApp.NumPeasSold += bag.TotalItems;
        } else if (bag.DesiredItem == 7){
            MyApp.NumCucumbersSold += bag.TotalItems;
        }
        //sound
        MyApp.SoundEngine.playSound(Common.Sounds.kSound_SmallWhoosh.ordinal());
    }

    /**
     * Does nothing while this bag already has items in flight; otherwise it sends selected items
     * from all four conveyers toward the bag until RealCountLeft reaches zero, and any selected
     * items beyond that stay selected on their belts.
     */
    void SendItemsToBag(Bag bag) {
        //moves selected items to bag and sets them in motion
        boolean Moved = false;
        if (!bag.ItemsMoving) {
            for (int i = 0; i < 4; i++) {
                Conveyer c = MyApp.ConveyerList[i];
                // Items stay in ItemList; they are only flagged with OnConveyer false and given
                // the bag as DestBag.
                for (Sprite item : c.ItemList) {
                    if (item.Selected && bag.RealCountLeft > 0) {
                        item.OnConveyer = false;
                        item.DestPositionX = bag.PositionX;
                        item.DestPositionY = bag.PositionY;
                        // Same velocity rule as bags: the offset over 100, e.g. an item 200 units
                        // left of the bag gets dx 2.0.
                        item.dx = (item.DestPositionX - item.PositionX) / 100.0f;
                        item.dy = (item.DestPositionY - item.PositionY) / 100.0f;
                        item.StartPositionX = item.PositionX;
                        item.StartPositionY = item.PositionY;
                        item.Selected = false;
                        item.MoveTime = 0;
                        // While ItemsMoving is set, further calls for this bag return at once, so
                        // a second batch cannot be aimed at it mid-flight.
                        bag.ItemsMoving = true;
                        item.DestBag = bag;
                        // Decremented per item sent, so RealCountLeft counts slots not yet claimed
                        // and caps the batch: with 2 left and 5 selected, only the first 2 found
                        // go.
                        bag.RealCountLeft--;
                        Moved = true;
                    }
                }
            }
            // One sound per batch, not per item, and none if nothing was sent.
            if (Moved) {
                MyApp.SoundEngine.playSound(Common.Sounds.kSound_MoveItem.ordinal());
            }
        }

    }

    /**
     * Unlike the bag path there is no capacity limit: every selected item on every conveyer is
     * sent to the fixed compost point.
     */
    void SendItemsToCompost() {
        //send all selected items to compost
        boolean Moved = false;
        for (int i = 0; i < 4; i++) {
            Conveyer c = MyApp.ConveyerList[i];
            for (Sprite item : c.ItemList) {
                if (item.Selected) {
                    item.OnConveyer = false;
                    item.DestPositionX = 696;
                    item.DestPositionY = 640-0.001f;
                    item.dx = (item.DestPositionX - item.PositionX) / 100.0f;
                    item.dy = (item.DestPositionY - item.PositionY) / 100.0f;
                    item.StartPositionX = item.PositionX;
                    item.StartPositionY = item.PositionY;
                    item.Selected = false;
                    item.MoveTime = 0;
                    // A null DestBag marks an item headed to the compost rather than to a bag.
                    item.DestBag = null;
                    Moved = true;
                }
            }
        }
        if (Moved){
            MyApp.SoundEngine.playSound(Common.Sounds.kSound_Compost.ordinal());
        }
    }

    /**
     * Counts across all four conveyers; returns 0 when nothing is selected.
     */
    int GetNumSelected() {
        //get the number of selected items on board
        int count = 0;
        for (int i = 0; i < 4; i++) {
            Conveyer c = MyApp.ConveyerList[i];
            for (Sprite item : c.ItemList) {
                if (item.Selected) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Takes the first selected item's type and returns -1 at the first one that differs, e.g.
     * selected types 2, 2 give 2 and 2, 4 give -1.
     */
    int GetSelectedType() {
        //get the item type shared by all selected items
        //-1 for nothing or mixed types
        int itype = -1;
        for (int i = 0; i < 4; i++) {
            Conveyer c = MyApp.ConveyerList[i];
            for (Sprite item : c.ItemList) {
                if (item.Selected) {
                    int newtype = item.ItemType;
                    if (itype == -1) {
                        itype = newtype;
                    } else if (itype != newtype) {
                        return -1;
                    }
                }
            }
        }
        return itype;
    }


    /**
     * Reads the button Buttons marked as selected and ignores all input while a fade runs; the
     * position arguments are not read.
     */
    void InputInGame(int positionx, int positiony) {
        if (!MyApp.Fading) {
            // PressedMenu keeps this id after the call, and RenderInGame checks it for 0 when the
            // fade-out ends to leave the screen.
            MyApp.PressedMenu = MyApp.Buttons.SelectedButton;
            if (MyApp.PressedMenu == 0) {
                MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
                // Button 0 is the farm view button from MakeMarketButtons; leaving waits for the
                // fade to finish.
                MyApp.FadeOut();
            }
            if (MyApp.PressedMenu == 1){
                SendItemsToCompost();
            }
            if (MyApp.PressedMenu == 100){
                // Id 100 is the guide popup's close button.
                MyApp.CloseGuidePopup();
            }
            // Cleared so the same press is not handled again on the next input.
            MyApp.Buttons.SelectedButton = -1;
            if (MyApp.Fading == true) {
            }
        }
    }

    /**
     * Rebuilds the button set with id 0 (farm view) at 266, 405 and id 1 (compost) at 262, 127,
     * scaled by Common.ScreenScaleX and ScreenScaleY, e.g. a scale of 1.5 turns x 266 into 399.
     */
    void MakeMarketButtons() {
        MyApp.Buttons.RemoveAllButtons();
        float posx;
        float posy;

        posx = 266;
        posy = 405;
        posx *= Common.ScreenScaleX;
        posy *= Common.ScreenScaleY;
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_FarmView.ordinal(),
                Common.Textures.kTexture_FarmViewHi.ordinal(),
                (int) (posx), (int) (posy), 0);
        posx = 262;
        posy = 127;
        posx *= Common.ScreenScaleX;
        posy *= Common.ScreenScaleY;
        // The compost button uses the same texture for its normal and highlighted looks.
        MyApp.Buttons.CreateButton(Common.Textures.kTexture_Compost.ordinal(),
                Common.Textures.kTexture_Compost.ordinal(),
                (int) (posx), (int) (posy), 1);
    }


    /**
     * Sets the state, loads textures, makes buttons, resets camera and timer, builds the board,
     * restarts music, fades in, resets money and may show a tip; the board must exist before
     * RenderInGame draws it.
     */
    void OnEnterInGame() {
        MyApp._state = Common.States.kState_InGame;
        MyApp.LoadTexture(Common.Textures.kTexture_FarmView.ordinal(), R.drawable.farmview);
        MyApp.LoadTexture(Common.Textures.kTexture_FarmViewHi.ordinal(), R.drawable.farmviewhi);
        MyApp.LoadTexture(Common.Textures.kTexture_Title.ordinal(), R.drawable.gameback);
        MyApp.LoadTexture(Common.Textures.kTexture_TopBar.ordinal(), R.drawable.topbar);

        MyApp.LoadTexture(Common.Textures.kTexture_Conveyer.ordinal(), R.drawable.conveyor);
        MyApp.LoadTexture(Common.Textures.kTexture_Selection.ordinal(), R.drawable.selection);
        MyApp.LoadTexture(Common.Textures.kTexture_Bag.ordinal(), R.drawable.bag);
        MyApp.LoadTexture(Common.Textures.kTexture_Compost.ordinal(), R.drawable.compost);
        MyApp.LoadTexture(Common.Textures.kTexture_Potato_sil.ordinal(), R.drawable.potato_sil);
        MyApp.LoadTexture(Common.Textures.kTexture_Tomato_sil.ordinal(), R.drawable.tomato_sil);
        MyApp.LoadTexture(Common.Textures.kTexture_Cucumber_sil.ordinal(), R.drawable.cucumber_sil);
        MyApp.LoadTexture(Common.Textures.kTexture_Bok_sil.ordinal(), R.drawable.bok_sil);
        MyApp.LoadTexture(Common.Textures.kTexture_Peas_sil.ordinal(), R.drawable.peas_sil);
        MyApp.LoadTexture(Common.Textures.kTexture_Mushroom_sil.ordinal(), R.drawable.mushroom_sil);
        MyApp.LoadTexture(Common.Textures.kTexture_Eggplant_sil.ordinal(), R.drawable.eggplant_sil);
        MyApp.LoadTexture(Common.Textures.kTexture_Carrot_sil.ordinal(), R.drawable.carrot_sil);


        MyApp.LoadTexture(Common.Textures.kTexture_Potato_bad.ordinal(), R.drawable.potato_bad);
        MyApp.LoadTexture(Common.Textures.kTexture_Tomato_bad.ordinal(), R.drawable.tomato_bad);
        MyApp.LoadTexture(Common.Textures.kTexture_Cucumber_bad.ordinal(), R.drawable.cucumber_bad);
        MyApp.LoadTexture(Common.Textures.kTexture_Bok_bad.ordinal(), R.drawable.bok_bad);
        MyApp.LoadTexture(Common.Textures.kTexture_Peas_bad.ordinal(), R.drawable.peas_bad);
        MyApp.LoadTexture(Common.Textures.kTexture_Mushroom_bad.ordinal(), R.drawable.mushroom_bad);
        MyApp.LoadTexture(Common.Textures.kTexture_Eggplant_bad.ordinal(), R.drawable.eggplant_bad);
        MyApp.LoadTexture(Common.Textures.kTexture_Carrot_bad.ordinal(), R.drawable.carrot_bad);

        MyApp.LoadTexture(Common.Textures.kTexture_Potato_splat.ordinal(), R.drawable.potato_splat);
        MyApp.LoadTexture(Common.Textures.kTexture_Tomato_splat.ordinal(), R.drawable.tomato_splat);
        MyApp.LoadTexture(Common.Textures.kTexture_Cucumber_splat.ordinal(), R.drawable.cucumber_splat);
        MyApp.LoadTexture(Common.Textures.kTexture_Bok_splat.ordinal(), R.drawable.bok_splat);
        MyApp.LoadTexture(Common.Textures.kTexture_Peas_splat.ordinal(), R.drawable.peas_splat);
        MyApp.LoadTexture(Common.Textures.kTexture_Mushroom_splat.ordinal(), R.drawable.mushroom_splat);
        MyApp.LoadTexture(Common.Textures.kTexture_Eggplant_splat.ordinal(), R.drawable.eggplant_splat);
        MyApp.LoadTexture(Common.Textures.kTexture_Carrot_splat.ordinal(), R.drawable.carrot_splat);

        MyApp.LoadTexture(Common.Textures.kTexture_PotatoBasket.ordinal(), R.drawable.bag_of_potato);
        MyApp.LoadTexture(Common.Textures.kTexture_TomatoBasket.ordinal(), R.drawable.bag_of_tomato);
        MyApp.LoadTexture(Common.Textures.kTexture_CucumberBasket.ordinal(), R.drawable.bag_of_cucumber);
        MyApp.LoadTexture(Common.Textures.kTexture_BokBasket.ordinal(), R.drawable.bag_of_bok);
        MyApp.LoadTexture(Common.Textures.kTexture_PeasBasket.ordinal(), R.drawable.bag_of_peas);
        MyApp.LoadTexture(Common.Textures.kTexture_MushroomBasket.ordinal(), R.drawable.bag_of_mushroom);
        MyApp.LoadTexture(Common.Textures.kTexture_EggplantBasket.ordinal(), R.drawable.bag_of_eggplant);
        MyApp.LoadTexture(Common.Textures.kTexture_CarrotBasket.ordinal(), R.drawable.bag_of_carrot);

        MyApp.LoadTexture(Common.Textures.kTexture_Chain.ordinal(), R.drawable.chain);
        MyApp.LoadTexture(Common.Textures.kTexture_VertChain.ordinal(), R.drawable.vertchain);
        MyApp.LoadTexture(Common.Textures.kTexture_2Bonus.ordinal(), R.drawable.bonus2);
        MyApp.LoadTexture(Common.Textures.kTexture_3Bonus.ordinal(), R.drawable.bonus3);
        MyApp.LoadTexture(Common.Textures.kTexture_4Bonus.ordinal(), R.drawable.bonus4);
        MyApp.LoadTexture(Common.Textures.kTexture_5Bonus.ordinal(), R.drawable.bonus5);
        MyApp.LoadTexture(Common.Textures.kTexture_6Bonus.ordinal(), R.drawable.bonus6);
        MyApp.LoadTexture(Common.Textures.kTexture_7Bonus.ordinal(), R.drawable.bonus7);
        MyApp.LoadTexture(Common.Textures.kTexture_8Bonus.ordinal(), R.drawable.bonus8);
        MyApp.LoadTexture(Common.Textures.kTexture_StarPart.ordinal(), R.drawable.partstar);


        // Stores the ordinal gap between kTexture_Potato and kTexture_Potato_bad; this offset fits
        // other item types only if Common.Textures lists them in the same order.
        MyApp.BadDifference = Common.Textures.kTexture_Potato_bad.ordinal() - Common.Textures.kTexture_Potato.ordinal();
        MakeMarketButtons();

        MyApp.CameraPositionX = 0;
        MyApp.CameraPositionY = 0;
        // Reset so the first frame's delta counts from entering this screen, not from the last
        // frame drawn elsewhere.
        MyApp._lastTime = SystemClock.uptimeMillis();


        MyApp.SelectionBox = new Sprite();
        MyApp.SelectionBox.Texture = Common.Textures.kTexture_Selection.ordinal();
        MyApp.SelectionBox.Scale = 1.0f;
        //reset the board
        int i;
        int b;
        for (i = 0; i < 4; i++) {
            MyApp.ConveyerList[i] = new Conveyer();
            MyApp.ConveyerList[i].Length = 5;
            // Conveyer columns sit at x 74, 227, 380 and 533, 153 apart.
            MyApp.ConveyerList[i].PositionX = i * 153 + 74;
            for (b = 0; b < 5; b++) {
                Sprite s = new Sprite();
                s.PositionX = MyApp.ConveyerList[i].PositionX;
                // Belt segments stack downward from y 1024 in steps of 153: 1024, 871, 718, 565,
                // 412.
                s.PositionY = 1024 - b * 153;
                s.DestPositionX = s.PositionX;
                s.DestPositionY = s.PositionY;
                s.Scale = 1.0f;
                s.Texture = Common.Textures.kTexture_Conveyer.ordinal();
                MyApp.ConveyerList[i].Belts[b] = s;
            }
            for (b = 0; b < 2; b++) {
                Bag s = new Bag();
                s.PositionX = MyApp.ConveyerList[i].PositionX;
                // Bags[0] lands at y 1024 - 768 - 40 = 216 and Bags[1] at 1024 - 896 - 40 = 88, so
                // Bags[0] is the higher one.
                s.PositionY = 1024 - (b + 6) * 128 - 40;
                s.DestPositionX = s.PositionX;
                s.DestPositionY = s.PositionY;
                s.StartPositionX = s.PositionX;
                s.StartPositionY = s.PositionY;
                // OrigPositionX/Y record the starting slot alongside the current and start
                // positions.
                s.OrigPositionX = s.PositionX;
                s.OrigPositionY = s.PositionY;
                s.Texture = Common.Textures.kTexture_Bag.ordinal();
                s.Scale = 1.0f;
                s.MoveTime = 100;
                s.dx = 0;
                s.dy = 0;
                MyApp.ConveyerList[i].Bags[b] = s;
                // The bag's item is picked only after the bag is stored in its conveyer.
                s.MakeRandomItem();
            }
        }
        //setup adjacent bags
        for (i = 0; i < 4; i++) {
            for (b = 0; b < 2; b++) {
                Bag bag = MyApp.ConveyerList[i].Bags[b];
                // Links form a 4-by-2 grid; edges get null, which the null check in SendBagsToSide
                // relies on.
                if (b == 0) {
                    //top
                    bag.AdjacentBags[0] = null;
                    bag.AdjacentBags[1] = MyApp.ConveyerList[i].Bags[1];
                } else {
                    //bottom
                    bag.AdjacentBags[0] = MyApp.ConveyerList[i].Bags[0];
                    bag.AdjacentBags[1] = null;
                }
                // left
                if (i == 0) {
                    bag.AdjacentBags[2] = null;
                } else {
                    bag.AdjacentBags[2] = MyApp.ConveyerList[i - 1].Bags[b];
                }
                //right
                if (i == 3) {
                    bag.AdjacentBags[3] = null;
                } else {
                    bag.AdjacentBags[3] = MyApp.ConveyerList[i + 1].Bags[b];
                }
            }
        }

        //dispose of the media player and set it all new
        if (MyApp.mediaPlayer != null) {
            // Stops only if playing, then releases and nulls the player so the check below creates
            // a new one.
            if (MyApp.mediaPlayer.isPlaying()) {
                MyApp.mediaPlayer.stop();
            }
            MyApp.mediaPlayer.release();
            MyApp.mediaPlayer = null;
        }

        //Choose a random song to play
        int r;
        // Splits 0 to 99 into four ranges of 25, e.g. r = 60 picks the third song.
        r = MyApp.RANDOM.nextInt(100);
        int res;
        if (r < 25) {
            res = R.raw.farmsong1;
        } else if (r < 50) {
            res = R.raw.farmsong2;
        } else if (r < 75) {
            res = R.raw.farmsong3;
        } else {
            res = R.raw.farmsong4;
        }

        if (MyApp.mediaPlayer == null) {
            // MediaPlayer.create returns null if creation fails, in which case the game runs
            // without music.
            MyApp.mediaPlayer = MediaPlayer.create(MyApp.context, res);
            if (MyApp.mediaPlayer != null) {
                MyApp.mediaPlayer.setLooping(true);
                MyApp.mediaPlayer.setVolume(MyApp.MusicVolume, MyApp.MusicVolume);
                MyApp.mediaPlayer.start();
            }
        }


        MyApp.PressedMenu = -1;
        MyApp.FadeIn();
        // Reset on entry; OnLeaveInGame adds it to Score.
        MyApp.MoneyEarned = 0;
        //Show the next guide tip
        if (MyApp.CurrentTip == 3){
            MyApp.CurrentTip++;
            MyApp.MakeGuidePopup(R.drawable.popupguide5);
        }
    }

    /**
     * Clears particles and buttons and deletes the textures OnEnterInGame loaded, except FarmView,
     * FarmViewHi, Title, TopBar and Compost, then adds this round's money to Score.
     */
    void OnLeaveInGame() {
        MyApp.Particles.RemoveAllParticles();
        MyApp.Buttons.RemoveAllButtons();


        MyApp.DeleteTexture(Common.Textures.kTexture_Conveyer.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Selection.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Bag.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Potato_sil.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Tomato_sil.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Cucumber_sil.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Bok_sil.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Peas_sil.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Mushroom_sil.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Eggplant_sil.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Carrot_sil.ordinal());

        MyApp.DeleteTexture(Common.Textures.kTexture_Potato_bad.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Tomato_bad.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Cucumber_bad.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Bok_bad.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Peas_bad.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Mushroom_bad.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Eggplant_bad.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Carrot_bad.ordinal());

        MyApp.DeleteTexture(Common.Textures.kTexture_Potato_splat.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Tomato_splat.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Cucumber_splat.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Bok_splat.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Peas_splat.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Mushroom_splat.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Eggplant_splat.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_Carrot_splat.ordinal());

        MyApp.DeleteTexture(Common.Textures.kTexture_PotatoBasket.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_TomatoBasket.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_CucumberBasket.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_BokBasket.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_PeasBasket.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_MushroomBasket.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_EggplantBasket.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_CarrotBasket.ordinal());

        MyApp.DeleteTexture(Common.Textures.kTexture_Chain.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_VertChain.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_2Bonus.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_3Bonus.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_4Bonus.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_5Bonus.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_6Bonus.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_7Bonus.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_8Bonus.ordinal());
        MyApp.DeleteTexture(Common.Textures.kTexture_StarPart.ordinal());

        // E.g. Score 500 plus MoneyEarned 120 gives 620, which becomes HighestScore if above the
        // old value; MoneyEarned itself is left unchanged.
        MyApp.Score += MyApp.MoneyEarned;
        if (MyApp.Score > MyApp.HighestScore) {
            MyApp.HighestScore = MyApp.Score;
        }
        MyApp.Level.Loaded = false;

    }

    void RenderInGame() {
        long currTime = SystemClock.uptimeMillis();

        // Elapsed time in seconds, e.g. 16 ms gives 0.016.
        float delta = (currTime - MyApp._lastTime) / (1000.0f);
        MyApp._lastTime = currTime;
        MyApp.SinTick += delta;
        // SinTick wraps at 500000 so the float keeps enough precision for the sine.
        if (MyApp.SinTick > 500000.0f) {
            MyApp.SinTick = 0.0f;
        }
        // ShakeSin swings between -3 and 3 at 30 radians per second, e.g. SinTick 0.05 gives
        // sin(1.5) * 3, about 2.99.
        MyApp.ShakeSin = (float) Math.sin(MyApp.SinTick * 30) * 3.0f;


        // FadeTime keeps the real delta so a fade still advances while a popup sets delta to 0 and
        // freezes conveyers and particles.
        float FadeTime = delta;
        if (MyApp.CurrentPopup == Common.PopupNum.kPopupNone) {
            MyApp.Touches.CheckTouches();
        } else {
            delta = 0;
        }
        if (MyApp.FadeFinished) {
            MyApp.FadeFinished = false;
            if (MyApp.PressedMenu == 0) {
                // Runs before the goal check, which still sees MoneyEarned because OnLeaveInGame
                // does not clear it; the check is strict, so with a goal of 300, earning 300
                // returns to the farm view and 301 advances, and level 39 never advances.
                OnLeaveInGame();
                //advance a level if the goal was beaten
                if (MyApp.MoneyEarned > MyApp.MyFarmView.LevelGoals[MyApp.CurrentLevel][8] &&
                        MyApp.CurrentLevel != 39) {
                    MyApp.CurrentLevel++;
                    if (MyApp.CurrentLevel > 39) {
                        MyApp.CurrentLevel = 39;
                    }
                    MyApp.MySplash.OnEnterSplashMenu();
                    //save the game
                    String savefile = String.format("game%d.sav", MyApp.CurrentSaveSlot);
                    // Written after CurrentLevel is raised, so the save holds the new level; slot
                    // 2 writes game2.sav.
                    MyApp.MySaveGame.writeGame(savefile);
                    // Returns without drawing, since this screen's textures were just deleted.
                    return;
                } else {
                    //save the game
                    String savefile = String.format("game%d.sav", MyApp.CurrentSaveSlot);
                    MyApp.MySaveGame.writeGame(savefile);
                    MyApp.MyFarmView.OnEnterFarmView();
                    return;
                }
            }
        }
        //DRAW
        if (MyApp._state == Common.States.kState_InGame) {
            //draw background
            MyApp._textures[Common.Textures.kTexture_Title.ordinal()].drawInRect(0, 0, 768, 1024);


            int i;
            //initialize speed based on conveyors
            for (i = 0; i < 4; i++) {
                // Speed is set before items advance by delta, which is 0 while a popup is open,
                // and each belt is then drawn.
                MyApp.ConveyerList[i].DetermineSpeed();
                MyApp.ConveyerList[i].AdvanceItems(delta);
                MyApp.ConveyerList[i].Draw();
            }
            //draw items
            for (i = 0; i < 4; i++) {
                // Separate loops fix the layering: every belt is drawn before any item, then items
                // in flight, then links, so no conveyer covers a neighbour's items.
                MyApp.ConveyerList[i].DrawItems();
            }
            //draw items going to bags
            for (i = 0; i < 4; i++) {
                MyApp.ConveyerList[i].DrawMovingItems();
            }
            for (i = 0; i < 4; i++) {
                MyApp.ConveyerList[i].DrawLinks();
            }
            // The top bar is centred at x 384, y 958, over everything drawn before it.
            MyApp._textures[Common.Textures.kTexture_TopBar.ordinal()].drawAtPoint(768 / 2, 1024 - 128 + 62);
            MyApp.Particles.Update(delta);
            MyApp.Particles.Draw();

            MyApp.Buttons.Draw();

            //draw money and goal

            String s1 = String.format("$%d", MyApp.MoneyEarned);
            // Money and goal text share the top row at y 1004; the goal is column 8 of the current
            // level's row in LevelGoals.
            MyApp.GameFont.DrawString(24, 1004, s1, 4.0f, 8.0f);
            String s2 = String.format("Goal: $%d", MyApp.MyFarmView.LevelGoals[MyApp.CurrentLevel][8]);
            MyApp.GameFont.DrawString(312, 1004, s2, 4.0f, 8.0f);

            // Updated last with the unpaused FadeTime, after everything else is drawn.
            MyApp.UpdateFade(FadeTime);

        }

    }
}
