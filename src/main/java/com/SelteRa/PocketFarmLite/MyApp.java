/*
 * Runs the game as one OpenGL ES view that is also its own renderer, and keeps game state in
 * static fields that the screen classes share. The constructor builds the screen objects, the
 * helper systems and an empty texture slot for every Common.Textures ordinal, and only then
 * registers the renderer. onSurfaceCreated keeps the GL handle, lays out the font tiles and enters
 * the RPG splash. On each frame, onDrawFrame calls renderScene, which passes drawing to the object
 * for the current _state. Touches are scaled to a 768 x 1024 virtual screen and tracked per
 * pointer in Touches; a finished tap goes through handleTap to the current screen's input, and
 * farm tile selection, double-tap moves and pinch zoom are handled here.
 */
package com.SelteRa.PocketFarmLite;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Game view: renders the current game state through its own
 * {@link Renderer} and passes touch input on to that state.
 *
 */

public class MyApp extends GLSurfaceView implements GLSurfaceView.Renderer
{
    /**
     * The constructor creates each screen object once; renderScene and handleTap choose among them
     * by _state.
     */
    static SplashMenu MySplash;
    static MainMenu MyMainMenu;
    static RPGSplash MyRPGSplash;
    static FarmView MyFarmView;
    static InGame MyInGame;

    static MediaPlayer mediaPlayer;

    /**
     * Set to kPopupGuide by MakeGuidePopup and back to kPopupNone by CloseGuidePopup.
     */
    static Common.PopupNum CurrentPopup;

    /**
     * Created in onSurfaceCreated, so it is null until the GL surface exists.
     */
    static GLFont GameFont;

    /**
     * The current screen. renderScene has a drawing case for five values, but handleTap routes
     * taps for only four, so a tap during the RPG splash reaches no screen input here.
     */
    static Common.States _state;

    static long _lastTime;
    static float SinTick;
    /**
     * One generator, created in the constructor, from which the particle helpers draw velocities
     * and spin.
     */
    static Random RANDOM;

    /**
     * Active pointers, keyed by MotionEvent pointer id. A record is created when a finger goes
     * down, removed when it lifts or the gesture is cancelled, and read by handleTap and pinch
     * zoom.
     */
    static TouchSystem Touches;

    static float _accelerometer[] = new float[3];
    
    /**
     * Created by LoadSounds; CloseGuidePopup plays through it, so LoadSounds has to run before any
     * popup is closed.
     */
    static SoundManager SoundEngine;
    
    /**
     * Real pixel size from onSurfaceChanged. Touch handling divides by these values, which is why
     * the height is kept at 1 or more there.
     */
    static int ScreenWidth, ScreenHeight;
    
    static float SaveAlertTime = 0;
    
    /**
     * GL handle kept from onSurfaceCreated. LoadTexture, DeleteTexture and MakeGuidePopup all go
     * through it, so they can only work once the surface exists and from the renderer thread that
     * owns the context.
     */
    static GL10 Mygl;

    /**
     * Half of the 768 x 1024 virtual screen (384 and 512), set in onSurfaceChanged whatever the
     * real pixel size is.
     */
    static float _ViewportHalfWidth;
    static float _ViewportHalfHeight;    

    public static Context context;

    static float CameraRotation;
    static int CameraPositionX;
    static int CameraPositionY;

    /**
     * Map point shown at the screen centre. handleTap adds it to the tap's offset from (384, 512)
     * after dividing that offset by Level.TileScale.
     */
    static int ViewPositionx, ViewPositiony;
    static int OrigViewPositionx, OrigViewPositiony;

    /**
     * One Texture2D per Common.Textures entry, indexed by the entry's ordinal. The constructor
     * creates every slot, and LoadTexture fills them later.
     */
    static Texture2D _textures[];

    //Item selection
    static int CurrentBuyItem;
    static int CurrentSellItem;
    static GameButton BuyButton;

    //Level
    static TiledMap Level;
    static int CurrentLevel;
    
    //Selection
    static Sprite SelectionBox;
    /**
     * Tile indexes of the selected farm tile, set by a tap in the farm view. A second tap on the
     * same indexes sends the farmer there.
     */
    static int FarmSelectionX, FarmSelectionY;

    //Dragging
    static int PlayMode;
    static int GameMode;
    static boolean Dragging;
    /**
     * Set when handleTap issues a move command. While it stays true, further taps on the selected
     * tile issue no new move.
     */
    static boolean FarmerMoving;
    static boolean FarmerBusy;
    static Sprite Farmer;
    static int FarmerSex;
    static int DragPositionx, DragPositiony;
    /**
     * The finger spread and Level.TileScale at the moment the second finger went down. Pinch zoom
     * multiplies that scale by the ratio of the current spread to this spread.
     */
    static float initialDistance, initialScale;

    static int Score;
    
    static long MemAvail;

    static int HighestScore;

    static int NumTimes8XBonus;

    static int BadDifference;
    static int BagsWorth;

    /**
     * Both systems are created in the constructor, before the renderer starts.
     */
    static SeedSystem SeedsGrowing;
    static AnimalSystem AnimalsGrowing;
    static int[] GrowCounts = new int[8];

    //Particles
    static ParticleSystem Particles;

    //Conveyer
    static Conveyer[] ConveyerList = new Conveyer[4];

    //State of key or buttons
    static int PressedMenu;

    //Save game
    static SaveGame MySaveGame;
    static int CurrentSaveSlot;

    //Game statistics
    static int NumPotatoesSold = 0;
    static int NumPeasSold = 0;
    static int NumMushroomsSold = 0;
    static int NumCarrotsSold = 0;
    static int NumCucumbersSold = 0;
    static int NumTomatoesSold = 0;

    static int NumTimesFedCow = 0;
    static int NumMovedBags = 0;
    static int NumTimesSoldItem = 0;
    static int CurrentTip = 0;

    //Buttons and particles
    static ButtonSystem Buttons;

    //Time limit
    static int TimeLimit;
    static int MoneyEarned;

    ErrorReporter e;

    /**
     * index is a Common.Textures ordinal and resource a drawable id. The call needs Mygl and
     * context, so it only works after onSurfaceCreated.
     */
    public static void LoadTexture(int index, int resource)
    {
        _textures[index].loadGLTexture(Mygl, context, resource);
    }

    /**
     * Frees the GL texture named by the slot. The Texture2D object stays in the array, so the same
     * slot can be loaded again, as the guide popup does.
     */
    public static void DeleteTexture(int index)
    {
        Mygl.glDeleteTextures(1, _textures[index]._name, 0);        
    }

    /**
     * Loads each listed button, crop, farmer and font image into the slot for its ordinal. It
     * depends on Mygl, so it belongs on the GL thread after the surface is created.
     */
    public static void LoadTextures()
    {                
        LoadTexture(Common.Textures.kTexture_ZoomIn.ordinal(), R.drawable.zoomin);
        LoadTexture(Common.Textures.kTexture_ZoomInHi.ordinal(), R.drawable.zoominhi);
        LoadTexture(Common.Textures.kTexture_ZoomOut.ordinal(), R.drawable.zoomout);
        LoadTexture(Common.Textures.kTexture_ZoomOutHi.ordinal(), R.drawable.zoomouthi);

        LoadTexture(Common.Textures.kTexture_MoneySpot.ordinal(), R.drawable.moneyspot);

        LoadTexture(Common.Textures.kTexture_OpenMenu.ordinal(), R.drawable.openmenu);
        LoadTexture(Common.Textures.kTexture_OpenMenuHi.ordinal(), R.drawable.openmenuhi);
        LoadTexture(Common.Textures.kTexture_SellHarvest.ordinal(), R.drawable.sellharvest);
        LoadTexture(Common.Textures.kTexture_SellHarvestHi.ordinal(), R.drawable.sellharvesthi);
        LoadTexture(Common.Textures.kTexture_FarmBar.ordinal(), R.drawable.farmbar);

        LoadTexture(Common.Textures.kTexture_Action.ordinal(), R.drawable.action);
        LoadTexture(Common.Textures.kTexture_ActionHi.ordinal(), R.drawable.actionhi);

        LoadTexture(Common.Textures.kTexture_Repeat.ordinal(), R.drawable.repeat);
        LoadTexture(Common.Textures.kTexture_RepeatHi.ordinal(), R.drawable.repeathi);
        
        LoadTexture(Common.Textures.kTexture_Yes.ordinal(), R.drawable.yes);
        LoadTexture(Common.Textures.kTexture_YesHi.ordinal(), R.drawable.yeshi);

        LoadTexture(Common.Textures.kTexture_No.ordinal(), R.drawable.no);
        LoadTexture(Common.Textures.kTexture_NoHi.ordinal(), R.drawable.nohi);

        LoadTexture(Common.Textures.kTexture_Prev.ordinal(), R.drawable.prev);
        LoadTexture(Common.Textures.kTexture_PrevHi.ordinal(), R.drawable.prevhi);

        LoadTexture(Common.Textures.kTexture_Next.ordinal(), R.drawable.next);
        LoadTexture(Common.Textures.kTexture_NextHi.ordinal(), R.drawable.nexthi);


        LoadTexture(Common.Textures.kTexture_PlantSeeds.ordinal(), R.drawable.plantseeds);

        LoadTexture(Common.Textures.kTexture_SellItem.ordinal(), R.drawable.sellitem);
        LoadTexture(Common.Textures.kTexture_BuyItem.ordinal(), R.drawable.buyitem);

        LoadTexture(Common.Textures.kTexture_Popup.ordinal(), R.drawable.popup);        
        LoadTexture(Common.Textures.kTexture_Quit.ordinal(), R.drawable.quit);

        LoadTexture(Common.Textures.kTexture_QuitButton.ordinal(), R.drawable.quitbutton);
        LoadTexture(Common.Textures.kTexture_QuitButtonHi.ordinal(), R.drawable.quitbuttonhi);

        LoadTexture(Common.Textures.kTexture_Farmer.ordinal(), R.drawable.boyfarmer);
        LoadTexture(Common.Textures.kTexture_Farmer2.ordinal(), R.drawable.girlfarmer);

        LoadTexture(Common.Textures.kTexture_Plow.ordinal(), R.drawable.plow);
        LoadTexture(Common.Textures.kTexture_PlowHi.ordinal(), R.drawable.plowhi);

        LoadTexture(Common.Textures.kTexture_Plant.ordinal(), R.drawable.plant);
        LoadTexture(Common.Textures.kTexture_PlantHi.ordinal(), R.drawable.planthi);

        LoadTexture(Common.Textures.kTexture_Sell.ordinal(), R.drawable.sell);
        LoadTexture(Common.Textures.kTexture_SellHi.ordinal(), R.drawable.sellhi);

        LoadTexture(Common.Textures.kTexture_Close.ordinal(), R.drawable.close);
        LoadTexture(Common.Textures.kTexture_CloseHi.ordinal(), R.drawable.closehi);

        LoadTexture(Common.Textures.kTexture_ChooseAction.ordinal(), R.drawable.chooseaction);
        
        LoadTexture(Common.Textures.kTexture_Harvest.ordinal(), R.drawable.harvest);
        LoadTexture(Common.Textures.kTexture_HarvestHi.ordinal(), R.drawable.harvesthi);
        LoadTexture(Common.Textures.kTexture_HarvestReplant.ordinal(), R.drawable.harvestreplant);
        LoadTexture(Common.Textures.kTexture_HarvestReplantHi.ordinal(), R.drawable.harvestreplanthi);

        LoadTexture(Common.Textures.kTexture_Water.ordinal(), R.drawable.water);
        LoadTexture(Common.Textures.kTexture_WaterHi.ordinal(), R.drawable.waterhi);

        // The tractor slots take the plowall drawables, not images named after the tractor.
        LoadTexture(Common.Textures.kTexture_Tractor.ordinal(), R.drawable.plowall);
        LoadTexture(Common.Textures.kTexture_TractorHi.ordinal(), R.drawable.plowallhi);

        LoadTexture(Common.Textures.kTexture_BuySeeds.ordinal(), R.drawable.buyseeds);

        LoadTexture(Common.Textures.kTexture_SmallButton.ordinal(), R.drawable.smallbutton);
        LoadTexture(Common.Textures.kTexture_SmallButtonHi.ordinal(), R.drawable.smallbuttonhi);

        LoadTexture(Common.Textures.kTexture_Potato.ordinal(), R.drawable.potato);
        LoadTexture(Common.Textures.kTexture_Tomato.ordinal(), R.drawable.tomato);
        LoadTexture(Common.Textures.kTexture_Cucumber.ordinal(), R.drawable.cucumber);
        LoadTexture(Common.Textures.kTexture_Bok.ordinal(), R.drawable.bok);
        LoadTexture(Common.Textures.kTexture_Peas.ordinal(), R.drawable.peas);
        LoadTexture(Common.Textures.kTexture_Mushroom.ordinal(), R.drawable.mushroom);
        LoadTexture(Common.Textures.kTexture_Eggplant.ordinal(), R.drawable.eggplant);
        LoadTexture(Common.Textures.kTexture_Carrot.ordinal(), R.drawable.carrot);

        LoadTexture(Common.Textures.kTexture_ProgressBar.ordinal(), R.drawable.progressbar);
        LoadTexture(Common.Textures.kTexture_ProgressColor.ordinal(), R.drawable.progresscolor);
        
        LoadTexture(Common.Textures.kTexture_SmallSelection.ordinal(), R.drawable.smallselection);
        
        LoadTexture(Common.Textures.kTexture_Credits.ordinal(), R.drawable.credits);
        LoadTexture(Common.Textures.kTexture_CreditsButton.ordinal(), R.drawable.creditbutton);

        LoadTexture(Common.Textures.kTexture_Exclamation.ordinal(), R.drawable.exclamation);
        
        LoadTexture(Common.Textures.kTexture_FeedAnimals.ordinal(), R.drawable.feedanimals);
        LoadTexture(Common.Textures.kTexture_FeedAnimalsHi.ordinal(), R.drawable.feedanimalshi);
        
        LoadTexture(Common.Textures.kFont_Regular.ordinal(), R.drawable.tinyfont);        
    }

    /**
     * Builds a new SoundManager on each call and registers every effect under its Common.Sounds
     * ordinal, which is the key that playSound later takes.
     */
    public static void LoadSounds()
    {
    	
    	SoundEngine=new SoundManager();
    	SoundEngine.initSounds(context);
    		
    	SoundEngine.addSound(Common.Sounds.kSound_BigWhoosh.ordinal(), R.raw.bigwhoosh);
    	SoundEngine.addSound(Common.Sounds.kSound_SmallWhoosh.ordinal(), R.raw.smallwhoosh);
        SoundEngine.addSound(Common.Sounds.kSound_MoveItem.ordinal(), R.raw.moveitem);
        SoundEngine.addSound(Common.Sounds.kSound_Select.ordinal(), R.raw.select);

    	// Compost and Chain are backed by the recycle and link sound files.
    	SoundEngine.addSound(Common.Sounds.kSound_Compost.ordinal(), R.raw.recycle);
        SoundEngine.addSound(Common.Sounds.kSound_Chain.ordinal(), R.raw.link);
        SoundEngine.addSound(Common.Sounds.kSound_Error.ordinal(), R.raw.error);
        SoundEngine.addSound(Common.Sounds.kSound_Purchase.ordinal(), R.raw.purchase);

        SoundEngine.addSound(Common.Sounds.kSound_Splat1.ordinal(), R.raw.splat1);
        SoundEngine.addSound(Common.Sounds.kSound_Splat2.ordinal(), R.raw.splat2);
        SoundEngine.addSound(Common.Sounds.kSound_Splat3.ordinal(), R.raw.splat3);
        SoundEngine.addSound(Common.Sounds.kSound_Splat4.ordinal(), R.raw.splat4);
        SoundEngine.addSound(Common.Sounds.kSound_Splat5.ordinal(), R.raw.splat5);
        SoundEngine.addSound(Common.Sounds.kSound_Splat6.ordinal(), R.raw.splat6);
        
        SoundEngine.addSound(Common.Sounds.kSound_Harvest.ordinal(), R.raw.harvest);
        SoundEngine.addSound(Common.Sounds.kSound_Plow.ordinal(), R.raw.plow);
        
        SoundEngine.addSound(Common.Sounds.kSound_Popup.ordinal(), R.raw.popup);
        
        SoundEngine.addSound(Common.Sounds.kSound_Buy.ordinal(), R.raw.buy);
        SoundEngine.addSound(Common.Sounds.kSound_Click.ordinal(), R.raw.click);
        SoundEngine.addSound(Common.Sounds.kSound_Grow.ordinal(), R.raw.grow);

        SoundEngine.addSound(Common.Sounds.kSound_Fireworks.ordinal(), R.raw.fireworks);
        
        SoundEngine.addSound(Common.Sounds.kSound_Rooster.ordinal(), R.raw.rooster);
        SoundEngine.addSound(Common.Sounds.kSound_Dog.ordinal(), R.raw.dog);
        SoundEngine.addSound(Common.Sounds.kSound_Chicken.ordinal(), R.raw.chicken);
        SoundEngine.addSound(Common.Sounds.kSound_Pig.ordinal(), R.raw.pig);
        SoundEngine.addSound(Common.Sounds.kSound_Horse.ordinal(), R.raw.horse);
        SoundEngine.addSound(Common.Sounds.kSound_Sheep.ordinal(), R.raw.sheep);
        SoundEngine.addSound(Common.Sounds.kSound_Cow.ordinal(), R.raw.cow);

        //No looped streams are in use
        MotorStream = -1;
        DragStream = -1;
        ReelingStream = -1;
    }

    void OnCreateProfile()
    {
    }

    /**
     * Runs before the renderer exists. Every object the first frames use is created before
     * setRenderer starts the GL thread: the screen objects, the texture slots, both farmer
     * commands and the level. This order matters because onSurfaceCreated enters the RPG splash
     * straight away.
     */
    public MyApp(Context context)
    {
        super(context);

        // Stores the context in the static field that LoadTexture and LoadSounds read for
        // resources.
        this.context = context;

        RANDOM = new Random();

        // The ordinal of kNumTextures gives the array length, so only texture entries with a lower
        // ordinal have a slot. Each slot gets an empty Texture2D, so LoadTexture never meets a
        // null slot.
        _textures = new Texture2D[Common.Textures.kNumTextures.ordinal()];
        for (int index = 0; index < _textures.length; index++)
            _textures[index] = new Texture2D();

        Buttons = new ButtonSystem();
        Particles = new ParticleSystem();
        Touches = new TouchSystem();

        MyMainMenu = new MainMenu();
        MyRPGSplash = new RPGSplash();
        MyFarmView = new FarmView();
        MyInGame = new InGame();
        MySplash = new SplashMenu();

        SeedsGrowing = new SeedSystem();
        AnimalsGrowing = new AnimalSystem();

        // Both commands exist from the start, so code that reads them never finds null before the
        // first tap.
        CurrentFarmerCommand = new FarmerCommandStruct();
        LastFarmerCommand = new FarmerCommandStruct();

        OnCreateProfile();

        Level = new TiledMap();
        // The level map is allocated as 32 by 32 tiles.
        Level.Allocate(32, 32);

        MySaveGame = new SaveGame();

        // Passing false asks for a config without a depth buffer, which fits with the depth test
        // being switched off on every frame.
        setEGLConfigChooser(false);
        // Registers this view as its own renderer; from here on the GL thread calls
        // onSurfaceCreated, onSurfaceChanged and onDrawFrame.
        setRenderer(this);
        requestFocus();
        // Lets the view take focus in touch mode so that it receives input.
        setFocusableInTouchMode(true);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        gl.glEnable(GL10.GL_TEXTURE_2D);			/* Enable Texture Mapping */
        gl.glShadeModel(GL10.GL_SMOOTH); 			/* Enable Smooth Shading */
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f); 	/* Black Background */
        gl.glClearDepthf(1.0f); 					/* Depth Buffer Setup */

        // With blend factors source alpha and GL_ONE, each sprite is added onto what is already
        // drawn. With the depth test off, draw order alone decides what is shown.
        gl.glEnable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE);

        // Kept for the static texture helpers; no texture can be loaded before this point.
        Mygl = gl;

        //Font is a 16 x 16 grid of 16 pixel tiles
        GameFont = new GLFont();
        GameFont.Texture = Common.Textures.kFont_Regular.ordinal();
        Texture2D _temptexture = _textures[GameFont.Texture];
        _temptexture.tilewidth = 16;
        _temptexture.tileheight = 16;
        _temptexture.tilescale = 1;
        // 0.0625 is 1/16, the share of the texture's width or height that one tile takes when 16
        // tiles span it.
        _temptexture.tileW = 0.0625f;
        _temptexture.tileH = 0.0625f;
        _temptexture.numTilesX = 16;
        _temptexture.numTilesY = 16;

        // Uptime in milliseconds, a clock that does not advance during deep sleep, taken once the
        // surface is ready.
        _lastTime = SystemClock.uptimeMillis();

        // onSurfaceCreated runs again whenever the GL context is recreated, so the RPG splash is
        // also entered again each time that happens.
        MyRPGSplash.OnEnterRPGSplashMenu();
    }

    public void onDrawFrame(GL10 gl)
    {
        // Blending and depth test are set again on every frame, so a screen that changes them
        // while drawing cannot carry that change into the next frame.
        gl.glEnable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_DEPTH_TEST); //Zbuffer off

        renderScene();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        if (height == 0) height = 1; 	// To prevent divide-by-zero

        // Stored for touch scaling, which divides by these values.
        ScreenWidth = width;
        ScreenHeight = height;

        gl.glViewport(0, 0, width, height);  // Reset The Current Viewport

        gl.glMatrixMode(GL10.GL_PROJECTION); 		// Select The Projection Matrix
        gl.glLoadIdentity(); 						// Reset The Projection Matrix

        //Fixed 768 x 1024 virtual screen
        gl.glOrthof(0, 768, 0, 1024, -1000, 1000);

        // 1024 * 0.75 is 768, so the halves come out as 384 and 512, matching the glOrthof bounds
        // above.
        _ViewportHalfWidth = (1024 * 0.75f) / 2;
        _ViewportHalfHeight = 1024 / 2;

        gl.glMatrixMode(GL10.GL_MODELVIEW); 		// Select The Modelview Matrix
        gl.glLoadIdentity(); 						// Reset The Modelview Matrix
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // getAction also carries pointer index bits, which is why the switch masks it with
        // ACTION_MASK.
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        //Map screen pixels to the 768 x 1024 virtual screen
        int px = (int)(x / ScreenWidth * 768.0f);
        // Touch y grows downward from the top edge, while the projection puts y 0 at the bottom;
        // no flip is made here. For example, on a 480 x 800 screen a touch at (240, 400) maps to
        // (384, 512), the virtual centre.
        int py = (int)(y / ScreenHeight * 1024.0f);

        switch (action&MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // Index 0 is the only pointer in a down event, so its id keys the gesture's first
                // record.
                Touches.CreateTouch(px, py, event.getPointerId(0));
                break;
            case MotionEvent.ACTION_UP:
            {
                // Highlight is updated at the release point and the tap is handled before the
                // touch record is removed, because handleTap looks the record up to compare the
                // start and end points.
                Buttons.CheckHighlight(px, py);
                handleTap(px, py, event);

                final Touch upTouch = Touches.FindTouch(event.getPointerId(0));
                if (upTouch != null)
                {
                    Touches.DeleteItem(upTouch);
                    Touches.Update();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            	// The bits under ACTION_POINTER_ID_MASK hold the index of the finger that went
            	// down; getPointerId turns that index into the stable id used as the key in
            	// Touches.
            	final int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            	
                // Scaled as floats here, whereas the first finger is stored with the int px and
                // py.
                final float pointerx = event.getX(index) / ScreenWidth * 768.0f;
                final float pointery = event.getY(index) / ScreenHeight * 1024.0f;

                Touches.CreateTouch(pointerx, pointery, event.getPointerId(index));

                //Zoom in/out
                if (Touches.GetNumTouches() == 2)
                {
                   // With exactly two records, list entries 0 and 1 are the two fingers, and their
                   // spread becomes the pinch baseline. For example, fingers at (100, 500) and
                   // (400, 900) are 500 apart.
                   Touch TouchThumb = Touches.TouchList.get(0);
                   Touch TouchIndex = Touches.TouchList.get(1);
                   float lengthx = TouchThumb.Positionx - TouchIndex.Positionx;
                   float lengthy = TouchThumb.Positiony - TouchIndex.Positiony;
                   initialDistance = (float)Math.sqrt(lengthx * lengthx + lengthy * lengthy);
                   initialScale = Level.TileScale;
                }
                
                break;
            case MotionEvent.ACTION_POINTER_UP:
            	// Only the lifted finger's record is removed; the next time a second finger lands,
            	// a new pinch baseline is taken.
            	final int dindex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            	
                final Touch mTouchindex = Touches.FindTouch(event.getPointerId(dindex));
                if (mTouchindex != null)
                    Touches.DeleteItem(mTouchindex);                        
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first pointer of the event updates its end position, and only while in
                // game.
                final Touch mTouch = Touches.FindTouch(event.getPointerId(0));
                if (mTouch!=null && _state == Common.States.kState_InGame)
                {
                    mTouch.EndPositionx = px;
                    mTouch.EndPositiony = py;
                }

                switch (_state)
                {
                    // In game and in the main menu, a moving finger only updates button highlight.
                    case kState_InGame:
                    case kState_MainMenu:
                        Buttons.CheckHighlight(px, py);
                        break;
                    case kState_FarmView:
                        // One finger sends each move to InputHoldFarmView and two fingers pinch;
                        // three or more fingers do neither.
                        if (Touches.GetNumTouches()==1)
                            MyFarmView.InputHoldFarmView(px,py);

                        //Pinch zoom
                        if (Touches.GetNumTouches() == 2)
                        {
                           // The moving fingers' positions are kept up to date for the spread.
                           for (int i = 0; i < event.getPointerCount(); i++)
                           {
                               // A move event carries every pointer, so each one is matched to its
                               // record by id before the spread is measured.
                               final Touch finger = Touches.FindTouch(event.getPointerId(i));
                               if (finger != null)
                               {
                                   finger.Positionx = event.getX(i) / ScreenWidth * 768.0f;
                                   finger.Positiony = event.getY(i) / ScreenHeight * 1024.0f;
                               }
                           }
                           Touch TouchThumb = Touches.TouchList.get(0);
                           Touch TouchIndex = Touches.TouchList.get(1);
                           float lengthx = TouchThumb.Positionx - TouchIndex.Positionx;
                           float lengthy = TouchThumb.Positiony - TouchIndex.Positiony;
                           
                           float distance = (float)Math.sqrt ( lengthx*lengthx + lengthy*lengthy);                           

                           // For example, with initialScale 0.5 and initialDistance 500, a spread
                           // of 750 gives 0.75, and a spread of 1250 gives 1.25, which is clamped
                           // to 1.
                           float scale = initialScale * (distance / initialDistance);

                           if (scale>1)
                               scale = 1;
                           // The lower bound stops zooming out past about a third of full scale.
                           if (scale<0.33)
                               scale = 0.33f;

                           Level.SetScale(scale);
                        }
                    
                        break;
                }
                break;
                
            //Gesture aborted
            case MotionEvent.ACTION_CANCEL:
            {
        		// A cancel ends every finger of the gesture, so all touch records are removed.
                Touches.RemoveAllTouches();
                break;
            }
        }
        // Returning true claims the whole gesture, so this view keeps receiving its move and up
        // events.
        return true;
    }

    /**
     * Called on ACTION_UP with the release point already in virtual coordinates, while the first
     * pointer's touch record still exists.
     */
    public void handleTap(int positionx, int positiony, MotionEvent event)
    {
        // The record holds where the finger came down; it is null if no down event was recorded
        // for this pointer.
        final Touch mTouch = Touches.FindTouch(event.getPointerId(0));
        if (mTouch!=null && _state == Common.States.kState_InGame)
        {
            // Written before the switch so that the end point is already in place when InputInGame
            // runs.
            mTouch.EndPositionx = positionx;
            mTouch.EndPositiony = positiony;
        }

        // There is no case for kState_RPGSplashMenu, so taps on that screen reach no input method.
        switch (_state)
        {
            case kState_InGame:
                MyInGame.InputInGame(positionx, positiony);
                break;
            case kState_FarmView:
                MyFarmView.InputFarmView(positionx, positiony);
                break;
            case kState_MainMenu:
                MyMainMenu.InputMainMenu(positionx, positiony);
                break;
            case kState_SplashMenu:
                MySplash.InputSplashMenu(positionx, positiony);
                break;
        }

        //Select a farm tile; tapping the selected tile again moves the farmer there
        if (mTouch!=null && _state == Common.States.kState_FarmView)
        {
            mTouch.EndPositionx = positionx;
            mTouch.EndPositiony = positiony;

            //Check if released same as touched
            float deltax = Math.abs(mTouch.EndPositionx - mTouch.StartPositionx);
            // A release within 20 virtual units of the start on both axes counts as a tap, not a
            // drag. For example, down at (300, 400) and up at (310, 415) selects a tile, while up
            // at (330, 400) does not.
            float deltay = Math.abs(mTouch.EndPositiony - mTouch.StartPositiony);
            // Tile selection only happens while PressedMenu is -1.
            if (deltax < 20 && deltay < 20 && PressedMenu == -1)
            {                
                //Screen position to map position
                float x = (mTouch.EndPositionx - 384.0f)/Level.TileScale + ViewPositionx;
                // The offset from the centre (384, 512), divided by the tile scale and added to
                // the view position, gives the map point. For example, with TileScale 0.5,
                // ViewPositionx 2000 and a tap at x 484: (484 - 384) / 0.5 + 2000 = 2200.
                float y = (mTouch.EndPositiony - 512.0f)/Level.TileScale + ViewPositiony;

                //Ignore the outer ring of tiles
                if (x>256 && y>256 && x<7936 && y<7936)
                {
                    // The previous selection is kept so that a second tap on the same tile can be
                    // recognised.
                    int lastselectionx = FarmSelectionX, lastselectiony = FarmSelectionY;

                    // Truncating the map point divided by the tile size gives the tile index. The
                    // selection changes even when no move follows.
                    FarmSelectionX = (int) (x / Common.kTileSize);
                    FarmSelectionY = (int) (y / Common.kTileSize);

                    //Double tap command when on same tile
                    if (FarmSelectionX == lastselectionx && FarmSelectionY == lastselectiony && !FarmerMoving)
                    {
                        // Targets the tile centre: kHalfTileSize is half a tile. Y is negated, so the
                        // farmer command uses the opposite vertical sign to the selection grid.
                        // A walk gets its own command, so the kept action for Repeat stays.
                        CurrentFarmerCommand = new FarmerCommandStruct();
                        CurrentFarmerCommand.positionx = FarmSelectionX * Common.kTileSize + Common.kHalfTileSize;
                        CurrentFarmerCommand.positiony = -FarmSelectionY * Common.kTileSize - Common.kHalfTileSize;
                        CurrentFarmerCommand.Command = Common.FarmerCommand.kCommand_Move;
                        // From here, taps on this tile do nothing more until something clears
                        // FarmerMoving.
                        FarmerMoving = true;
                    }
                }
            }
        }

        // Cleared after every tap in every state, so no button stays selected into the next one.
        Buttons.SelectedButton = -1;
    }

    /**
     * Each state that has a case draws through its own screen object; nothing is drawn here in
     * common.
     */
    public void renderScene()
    {
        switch (_state)
        {
            case kState_InGame:
                MyInGame.RenderInGame();
                break;
            case kState_FarmView:
                MyFarmView.RenderFarmView();
                break;
            case kState_MainMenu:
                MyMainMenu.RenderMainMenu();
                break;
            case kState_SplashMenu:
                MySplash.RenderSplashMenu();
                break;
            case kState_RPGSplashMenu:
                MyRPGSplash.RenderRPGSplashMenu();
                break;
        }
    }

    /**
     * Fade level from 0 to 1; UpdateFade draws the fade rectangle with 1 minus this value.
     */
    static float FadeValue;
    static float FadeDirection;
    static boolean Fading;
    static boolean FadeFinished;

    /**
     * The value falls from 1 to 0, so the argument passed to FadeRect rises from 0 to 1.
     */
    public static void FadeOut()
    {
        Fading = true;
        FadeFinished = false;
        FadeDirection = -1;
        FadeValue = 1;
    }

    /**
     * The value rises from 0 to 1, so the argument passed to FadeRect falls from 1 to 0.
     */
    public static void FadeIn()
    {
        Fading = true;
        FadeFinished = false;
        FadeDirection = 1;
        FadeValue = 0;
    }

    /**
     * Both advances and draws the fade, so it has to be called on every frame while fading; once
     * Fading is false it does nothing.
     */
    public static void UpdateFade(float ticks)
    {
        if (Fading)
        {
            // The rate is 4 per unit of ticks, so a full fade takes 0.25 ticks in total. For
            // example, with ticks 0.05 each call moves the value by 0.2.
            FadeValue += (FadeDirection * ticks) * 4.0f;
            if (FadeDirection > 0)
            {
                if (FadeValue > 1)
                {
                    // FadeFinished stays true after the fade ends until the next FadeIn or FadeOut
                    // clears it, so callers can poll it.
                    FadeFinished = true;
                    FadeValue = 1;
                    Fading = false;
                }
            }
            else if (FadeValue < 0)
            {
                FadeFinished = true;
                FadeValue = 0;
                Fading = false;
            }
            // Drawn at the virtual centre (384, 512), including on the call that finishes the
            // fade, using the clamped value.
            _textures[Common.Textures.kTexture_Fade.ordinal()].FadeRect(384, 512, 1-FadeValue);
        }
    }

    /**
     * sourcetext is a drawable id loaded into the single guide popup slot, so each new popup
     * replaces the previous image until CloseGuidePopup deletes it.
     */
    static void MakeGuidePopup(int sourcetext)
    {
        LoadTexture(Common.Textures.kTexture_GuidePopup.ordinal(), sourcetext);

        //Popup replaces the current buttons
        Buttons.RemoveAllButtons();
        
        int posx,posy;
        posx = 128; posy = 256;
        Buttons.CreateButton(Common.Textures.kTexture_GuidePopup.ordinal(), Common.Textures.kTexture_GuidePopup.ordinal(), posx ,posy, 5);

        posx = 256; posy = 624;
        Buttons.CreateButton(Common.Textures.kTexture_Close.ordinal(), Common.Textures.kTexture_CloseHi.ordinal(), posx, posy, 100);
        
        // CloseGuidePopup reverses this state and rebuilds the buttons that were removed above.
        CurrentPopup = Common.PopupNum.kPopupGuide;
    }

    /**
     * Deletes the popup texture, then restores the buttons of the screen underneath: the regular
     * buttons in the farm view, the market buttons in every other state.
     */
    static void CloseGuidePopup()
    {
    	DeleteTexture(Common.Textures.kTexture_GuidePopup.ordinal());
    	
        CurrentPopup = Common.PopupNum.kPopupNone;
        
        if (_state == Common.States.kState_FarmView)
        {
            MyFarmView.MakeRegularButtons();            
        }
        else
        {
        	MyInGame.MakeMarketButtons();
        }
        CurrentPopup = Common.PopupNum.kPopupNone;

        SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
    }

    //Create particles
    static void CreateStarParticle(int x, int y, int texture)
    {
        // nextInt(50) returns 0 to 49, so each velocity component falls between -25 and 24.
        int vx = RANDOM.nextInt(50)-25;
        int vy = RANDOM.nextInt(50)-25;

        Particle p = Particles.CreateParticle(texture, x, y, vx, vy);
        p.Life = 2.5f;
        p.Scale = 1.0f;
        p.AnimationSpeed = 0;
        p.Rotation = 0;
        // Spin speed falls between -100 and 99.
        p.RotationSpeed = RANDOM.nextInt(200)-100;
        p.AlphaSpeed = 500;
        p.ScaleSpeed = -0.5f;
    }

    static void CreateSplatterParticle(int x, int y, int texture)
    {
        // Splatter particles have no velocity and stay where they are created.
        int vx = 0;
        int vy = 0;
        Particle p = Particles.CreateParticle(texture, x, y, vx, vy);
        p.Life = 2.5f;
        p.Scale = 1.0f;
        p.AnimationSpeed = 0;
        p.Rotation = 0;
    }

    static void CreateBonusParticle(int x, int y, int texture)
    {
        int vx = 0;
        // Bonus particles move along y at 40 with no sideways drift, drawn at twice the scale of
        // the other particle kinds.
        int vy = 40;
        Particle p = Particles.CreateParticle(texture, x, y, vx, vy);
        p.Life = 2.5f;
        p.Scale = 2.0f;
        p.AnimationSpeed = 0;
        p.Rotation = 0;
    }

//Farmer command
static FarmerCommandStruct CurrentFarmerCommand;
/**
 * The constructor creates this command and CurrentFarmerCommand. handleTap replaces
 * CurrentFarmerCommand with a fresh object for a move and leaves this one untouched.
 */
static FarmerCommandStruct LastFarmerCommand;
static float CurrentWave, CurrentWaveOffset, SoundTimer;
static float ShakeSin, SoundVolume, MusicVolume;
/**
 * LoadSounds sets MotorStream, DragStream and ReelingStream to -1; VoiceStream is not set in this
 * class.
 */
static int MotorStream, DragStream, ReelingStream, VoiceStream;
static boolean RecreateButtons;
static boolean PlayingTheme;
}
