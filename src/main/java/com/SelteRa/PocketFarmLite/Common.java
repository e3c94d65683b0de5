/*
 * Shared constants and enums for the game. Enum ordinals double as array and sound indices, as in
 * MyApp._textures[Textures.kTexture_Bag.ordinal()] and
 * SoundEngine.playSound(Sounds.kSound_Buy.ordinal()), so inserting or reordering constants shifts
 * every later index. Tile constants set the pixel layout.
 */
package com.SelteRa.PocketFarmLite;

public class Common {
	
	//general constants
	public static final float ScreenScaleX = 2.4f;
	public static final float ScreenScaleY = 2.13333f;
	/**
	 * Tile size in pixels: AnimalSystem multiplies tile coordinates by it, and its progress bar
	 * spans one tile. kHalfTileSize must stay at exactly half of this value.
	 */
	public static final int kTileSize = 256;
	public static final int kHalfTileSize = 128;
	public static final float kFarmerSpeed = 360.0f;
	
	/**
	 * These are boxed Integer values, so compare them with equals or after unboxing rather than
	 * with ==.
	 */
	public static final Integer SUCCESS = 1;
	public static final Integer FAILURE = -1;
	public static final Integer NOTFOUND = 0;
	
	/**
	 * Each ordinal is a texture slot, and the numeric markers give the ordinal at every tenth
	 * entry. The plain, _sil, _bad, _splat and Basket groups each list the same eight crops in the
	 * same order, so code reaches a crop by adding an item index from 0 to 7 to the group's first
	 * entry, as Bag does with kTexture_Potato_sil.
	 */
	public enum Textures
	{	
		kTexture_Splash, //0
		kTexture_Fade,
		kTexture_Tiles,
		kTexture_Title,
		kTexture_MainButton1,
		kTexture_MainButton1Hi,
		kTexture_MainButton2,
		kTexture_MainButton2Hi,
		kTexture_MainButton3,
		kTexture_MainButton3Hi,
		kFont_Chapter, //10
		kFont_Regular,
		kTexture_Quit,
		kTexture_TopBar,
		kTexture_Conveyer,
		kTexture_Selection,
		kTexture_Bag,
		kTexture_Compost,
		kTexture_Potato,
		kTexture_Tomato,
		kTexture_Carrot, //20
		kTexture_Mushroom,
		kTexture_Peas,
		kTexture_Bok,
		kTexture_Eggplant,
		kTexture_Cucumber,
		kTexture_Potato_sil,
		kTexture_Tomato_sil,
		kTexture_Carrot_sil,
		kTexture_Mushroom_sil,
		kTexture_Peas_sil, //30
		kTexture_Bok_sil,
		kTexture_Eggplant_sil,
		kTexture_Cucumber_sil,
		kTexture_Potato_bad,
		kTexture_Tomato_bad,
		kTexture_Carrot_bad,
		kTexture_Mushroom_bad,
		kTexture_Peas_bad,
		kTexture_Bok_bad,
		kTexture_Eggplant_bad, //40
		kTexture_Cucumber_bad,
		kTexture_Potato_splat,
		kTexture_Tomato_splat,
		kTexture_Carrot_splat,
		kTexture_Mushroom_splat,
		kTexture_Peas_splat,
		kTexture_Bok_splat,
		kTexture_Eggplant_splat,
		kTexture_Cucumber_splat,
		kTexture_PotatoBasket, //50
		kTexture_TomatoBasket,
		kTexture_CarrotBasket,
		kTexture_MushroomBasket,
		kTexture_PeasBasket,
		kTexture_BokBasket,
		kTexture_EggplantBasket,
		kTexture_CucumberBasket,
		kTexture_Particle1,
		kTexture_Particle2,
		kTexture_Particle3, //60
		kTexture_Particle4,
		kTexture_Chain,
		kTexture_VertChain,
		kTexture_2Bonus,
		kTexture_3Bonus,
		kTexture_4Bonus,
		kTexture_5Bonus,
		kTexture_6Bonus,
		kTexture_7Bonus,
		kTexture_8Bonus, //70
		kTexture_ZoomIn,
		kTexture_ZoomInHi,
		kTexture_ZoomOut,
		kTexture_ZoomOutHi,
		kTexture_MoneySpot,
		kTexture_OpenMenu,
		kTexture_OpenMenuHi,
		kTexture_SellHarvest,
		kTexture_SellHarvestHi,
		kTexture_FarmBar, //80
		kTexture_Action,
		kTexture_ActionHi,
		kTexture_Repeat,
		kTexture_RepeatHi,
		kTexture_Yes,
		kTexture_YesHi,
		kTexture_No,
		kTexture_NoHi,
		kTexture_PlantSeeds,
		kTexture_SellItem, //90
		kTexture_BuyItem,
		kTexture_Popup,
		kTexture_Prev,
		kTexture_PrevHi,
		kTexture_Next,
		kTexture_NextHi,
		kTexture_Farmer,
		kTexture_Farmer2,
		kTexture_Plow,
		kTexture_PlowHi, //100
		kTexture_Plant,
		kTexture_PlantHi,
		kTexture_Sell,
		kTexture_SellHi,
		kTexture_Close,
		kTexture_CloseHi,
		kTexture_Harvest,
		kTexture_HarvestHi,
		kTexture_HarvestReplant,
		kTexture_HarvestReplantHi, //110
		kTexture_ChooseAction,
		kTexture_BuySeeds,
		kTexture_SmallButton,
		kTexture_SmallButtonHi,
		kTexture_ProgressBar,
		kTexture_ProgressColor,
		kTexture_SmallSelection,
		kTexture_GuidePopup,
		kTexture_ChooseFarmer,
		kTexture_ChooseSave, //120
		kTexture_Male,
		kTexture_Female,
		kTexture_MaleHi,
		kTexture_FemaleHi,
		kTexture_FarmView,
		kTexture_FarmViewHi,
		kTexture_Water,
		kTexture_WaterHi,
		kTexture_Tractor,
		kTexture_TractorHi, //130
		kTexture_AreYouSure,
		kTexture_Credits,
		kTexture_CreditsButton,
		kTexture_Exclamation,
		kTexture_FeedAnimals,
		kTexture_FeedAnimalsHi,
		kTexture_Farm1,
		kTexture_Farm2,
		kTexture_Farm3,
		kTexture_Farm4, //140
		kTexture_Farm5,
		kTexture_Farm6,
		kTexture_Farm7,
		kTexture_Farm8,
		kTexture_OFLogo,
		kTexture_QuitButton,
		kTexture_QuitButtonHi,
		kTexture_StarPart,
		kTexture_BuyButton,
		/**
		 * Its ordinal equals the number of textures listed before it, so it must stay last.
		 */
		kNumTextures
	}
	
	/**
	 * Ordinals are the IDs passed to SoundEngine.playSound; the six Splat entries are consecutive,
	 * so one can be chosen by offset from kSound_Splat1.
	 */
	public enum Sounds
	{
		kSound_Menu,
		kSound_Intro,
		kSound_BigWhoosh,
		kSound_SmallWhoosh,
		kSound_Select,
		kSound_MoveItem,
		kSound_Compost,
		kSound_Chain,
		kSound_Error,
		kSound_Purchase,
		kSound_Harvest,
		kSound_Plow,
		kSound_Popup,
		kSound_Buy,
		kSound_Click,
		kSound_Grow,
		kSound_Splat1,
		kSound_Splat2,
		kSound_Splat3,
		kSound_Splat4,
		kSound_Splat5,
		kSound_Splat6,
		kSound_Fireworks,
		kSound_Rooster,
		kSound_Dog,
		kSound_Chicken,
		kSound_Pig,
		kSound_Horse,
		kSound_Sheep,
		kSound_Cow,
		/**
		 * Must stay last so that its ordinal counts the sounds listed before it.
		 */
		kNumSounds
	}
	
	public enum States
	{
	    kState_StandBy,
        kState_InGame,
        kState_FarmView,
        kState_MainMenu,
        kState_SplashMenu,
        kState_RPGSplashMenu
	}
	
	/**
	 * kPopupNone comes last, so its ordinal equals the number of popups listed before it.
	 */
	public enum PopupNum
	{
		kPopupBuyItem,
		kPopupSellItem,
		kPopupPlow,
		kPopupPlant,
		kPopupSeeds,
		kPopupGuide,
		kPopupHarvest,
		kPopupMenu,
		kPopupQuitMenu,
		kPopupWater,
		kPopupTractor,
		kPopupCredits,
		kPopupHarvestAnimal,
		kPopupFeed,
		kPopupNone
	}
	
	/**
	 * Closed by kCommond_None, whose ordinal equals the number of commands listed before it.
	 */
	public enum FarmerCommand
	{
		kCommand_Buy,
		kCommand_Sell,
		kCommand_Plant,
		kCommand_Plow,
		kCommand_Move,
		kCommand_Harvest,
		kCommand_HarvestReplant,
		kCommand_HarvestAnimal,
		kCommond_None
	}
}
