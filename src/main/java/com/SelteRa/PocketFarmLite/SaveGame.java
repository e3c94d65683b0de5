/*
 * Stores and restores the farm's game state as a binary file on external storage, with the level
 * kept in a separate file. writeGame and readGame walk the same fixed order of fields: header
 * integers and a tile scale, eight grow counts, count-prefixed seed and animal records, then sale
 * counters. Both also handle music and sound volume through shared preferences and the level file
 * named from MyApp.CurrentSaveSlot. saveGameExists and GetCash let a slot be checked, or its score
 * read, without loading it. Every file method requires storage that is mounted and writable,
 * including the read-only ones.
 */
package com.SelteRa.PocketFarmLite;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class SaveGame {

	/**
	 * Shared-preferences file that holds the music and sound volumes, separate from the slot
	 * files.
	 */
	public static final String PREFS_NAME = "PocketFarmLiteSav";
	public boolean saveGameExists(String filename) 
	{
		boolean mExternalStorageAvailable = false, mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		 // These strings match Environment.MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY.
		 if ("mounted".equals(state)) 
		 {
			    // We can read and write the media
					mExternalStorageAvailable = mExternalStorageWriteable = true;
			 } 
			 else if ("mounted_ro".equals(state)) 
			 {
			    // We can only read the media
			     mExternalStorageAvailable = true;
			     mExternalStorageWriteable = false;
			 } else 
			 {
			    // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			    	mExternalStorageAvailable = mExternalStorageWriteable = false;
			 }	
	
			// Read-only media makes this return false even when the file is present, because
			// writability is also required.
			if (mExternalStorageAvailable && mExternalStorageWriteable)
			{			    	
		
		        File SDCardRoot = Environment.getExternalStorageDirectory();
		        File file;
		        	
		        	File dir = new File(SDCardRoot.getAbsolutePath() + "/PocketFarm");
		        	file = new File(dir, filename);
			    	if (file.exists())
		        	{
		        		return true;
		        	}
			}
	        return false;
	}
/**
 * Fields must be read in exactly the order writeGame writes them. A shift of one field misreads
 * everything after it.
 */
public void readGame(String filename) {

	boolean mExternalStorageAvailable = false, mExternalStorageWriteable = false;
	String state = Environment.getExternalStorageState();
	 if ("mounted".equals(state)) 
	 {
		    // We can read and write the media
				mExternalStorageAvailable = mExternalStorageWriteable = true;
		 } 
		 else if ("mounted_ro".equals(state)) 
		 {
		    // We can only read the media
		     mExternalStorageAvailable = true;
		     mExternalStorageWriteable = false;
		 } else 
		 {
		    // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
		    	mExternalStorageAvailable = mExternalStorageWriteable = false;
		 }	

		if (mExternalStorageAvailable && mExternalStorageWriteable)
		{			    	
	
	        File SDCardRoot = Environment.getExternalStorageDirectory();
	        try 
	        {
	        File dir = new File(SDCardRoot.getAbsolutePath() + "/PocketFarm");
	        // Creating the folder on a read means a missing folder ends in FileNotFoundException
	        // for the file, not the folder.
	        dir.mkdirs();
	        File file = new File(dir, filename);
            // If the file is missing, the exception is caught below, every field keeps its prior
            // value and the level file is still loaded.
            DataInputStream ds = new DataInputStream(new FileInputStream(file));

            MyApp.FarmerSex=ds.readInt();

            MyApp.CurrentLevel=ds.readInt();
            MyApp.CurrentTip=ds.readInt();
            MyApp.CurrentBuyItem=ds.readInt();    
            MyApp.CurrentSellItem=ds.readInt();    
            MyApp.FarmSelectionX=ds.readInt();
            MyApp.FarmSelectionY=ds.readInt();   
            MyApp.Score=ds.readInt(); 
            MyApp.ViewPositionx=ds.readInt();
            MyApp.ViewPositiony=ds.readInt();
            MyApp.Level.TileScale=ds.readFloat();
            
            // The loaded score becomes the best score, replacing any higher value held in memory.
            MyApp.HighestScore=MyApp.Score;
            
            for (int i=0; i<8; i++)
                MyApp.GrowCounts[i]=ds.readInt();
            
            // Each seed record is int, float, int, int, which is 16 bytes; for example, 3 seeds
            // take 4 + 48 = 52 bytes including the count.
            int NumSeeds=ds.readInt();
            for (int i=0; i<NumSeeds; i++)
            {
            	int seedtype=ds.readInt();
            	float progress=ds.readFloat();
            	int posx=ds.readInt();
            	int posy=ds.readInt();
            	// Progress is not passed to CreateSeed, so it is set on the returned object
            	// afterwards.
            	SeedGrowing s = MyApp.SeedsGrowing.CreateSeed( posx, posy, seedtype);
            	 s.Progress=progress;
            }
            
            int NumAnimals=ds.readInt();
            for (int i=0; i<NumAnimals; i++)
            {
            	int animaltype=ds.readInt();
            	float progress=ds.readFloat();
            	int posx=ds.readInt();
            	int posy=ds.readInt();
            	AnimalGrowing s = MyApp.AnimalsGrowing.CreateAnimal( posx, posy, animaltype);
            	 s.Progress=progress;
            }
             
            MyApp.NumCarrotsSold=ds.readInt();
            MyApp.NumPotatoesSold=ds.readInt();
            MyApp.NumMushroomsSold=ds.readInt();    
            MyApp.NumCucumbersSold=ds.readInt();    
            MyApp.NumPeasSold=ds.readInt();
            MyApp.NumTomatoesSold=ds.readInt();   
            MyApp.NumTimesFedCow=ds.readInt(); 
            MyApp.NumTimes8XBonus=ds.readInt();   
            MyApp.NumTimesSoldItem=ds.readInt();
            
            ds.close();

	        }
	        catch (IOException e) 
	         { 
	                 e.printStackTrace(); 
	        } 

          // This runs outside the try, so the level file is loaded even when the slot file failed
          // to read.
          String FileName;
            FileName=String.format("Farm%d.lvl",MyApp.CurrentSaveSlot);       
			MyApp.Level.Load(FileName);      
		}
		// Volumes are read even when storage is unavailable, and default to 1.0 when they were
		// never saved.
		SharedPreferences settings = MyApp.context.getSharedPreferences(PREFS_NAME, 0);
		MyApp.MusicVolume=settings.getFloat("MusicVolume",1.0f);
		MyApp.SoundVolume=settings.getFloat("SoundVolume",1.0f);	

} //readGame
        
	       
public void writeGame(String filename) {

		boolean mExternalStorageAvailable = false, mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		 if ("mounted".equals(state)) 
		 {
			    // We can read and write the media
					mExternalStorageAvailable = mExternalStorageWriteable = true;
			 } 
			 else if ("mounted_ro".equals(state)) 
			 {
			    // We can only read the media
			     mExternalStorageAvailable = true;
			     mExternalStorageWriteable = false;
			 } else 
			 {
			    // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			    	mExternalStorageAvailable = mExternalStorageWriteable = false;
			 }	
	
			if (mExternalStorageAvailable && mExternalStorageWriteable)
			{			    	
		
		        File SDCardRoot = Environment.getExternalStorageDirectory();
		        try 
		        {
		        File dir = new File(SDCardRoot.getAbsolutePath() + "/PocketFarm");
		        dir.mkdirs();
		        
		        File file = new File(dir, filename);
		        if (!file.exists()	)
		        {
		        		file.createNewFile();
		        }	
		        // A non-append FileOutputStream truncates any existing file, so a failure partway
		        // through writing loses the old save.
		        DataOutputStream ds = new DataOutputStream(new FileOutputStream(file));
		      
		        ds.writeInt(MyApp.FarmerSex);
	            ds.writeInt(MyApp.CurrentLevel);
	            ds.writeInt(MyApp.CurrentTip);
	            ds.writeInt(MyApp.CurrentBuyItem);    
	            ds.writeInt(MyApp.CurrentSellItem);    
	            ds.writeInt(MyApp.FarmSelectionX);
	            ds.writeInt(MyApp.FarmSelectionY);         
	            ds.writeInt(MyApp.Score);
	            ds.writeInt(MyApp.ViewPositionx);
	            ds.writeInt(MyApp.ViewPositiony);
	            // The header is ten ints plus one float, which is 44 bytes; Score sits at byte
	            // offset 28, where GetCash looks for it.
	            ds.writeFloat(MyApp.Level.TileScale);
	             
	            for (int i=0; i<8; i++)
	            	ds.writeInt(MyApp.GrowCounts[i]);
	                
	            // The count written must equal the number of items in SeedList, or readGame reads
	            // the wrong number of records.
	            int NumSeeds=MyApp.SeedsGrowing.GetNumSeeds();
	            ds.writeInt(NumSeeds);
	            Iterator<SeedGrowing> iterator = MyApp.SeedsGrowing.SeedList.iterator();
	        	while( iterator.hasNext() )
	        	{
	        		SeedGrowing s	= iterator.next();
	                ds.writeInt(s.SeedType);
	                ds.writeFloat(s.Progress);
	                ds.writeInt(s.Positionx);
	                ds.writeInt(s.Positiony);
	              }
        
	            // The same rule holds for AnimalList and GetNumAnimals.
	            int NumAnimals=MyApp.AnimalsGrowing.GetNumAnimals();
	            ds.writeInt(NumAnimals);
	            Iterator<AnimalGrowing> iterator2 = MyApp.AnimalsGrowing.AnimalList.iterator();
	        	while( iterator2.hasNext() )
	        	{
	        		AnimalGrowing s	= iterator2.next();
	                ds.writeInt(s.AnimalType);
	                ds.writeFloat(s.Progress);
	                ds.writeInt(s.Positionx);
	                ds.writeInt(s.Positiony);
	        		
	        	}
	            ds.writeInt(MyApp.NumCarrotsSold);
	            ds.writeInt(MyApp.NumPotatoesSold);
	            ds.writeInt(MyApp.NumMushroomsSold);
	            ds.writeInt(MyApp.NumCucumbersSold);    
	            ds.writeInt(MyApp.NumPeasSold);    
	            ds.writeInt(MyApp.NumTomatoesSold);
	            ds.writeInt(MyApp.NumTimesFedCow);   
	            ds.writeInt(MyApp.NumTimes8XBonus); 
	            ds.writeInt(MyApp.NumTimesSoldItem);   
		        // An exception before close leaves the stream open and the file cut short; the
		        // save-failed alert then shows.
		        ds.close();
		        	
				 }
				 catch (IOException e) 
				 { 
			                e.printStackTrace(); 
			                ShowSaveAlert();
				 } 
			}
			else
			{
		        // Unavailable or read-only storage raises the same alert as a failed write.
		        ShowSaveAlert();
			}
			// Volumes are saved whatever happened to the slot file; commit writes synchronously.
			SharedPreferences settings = MyApp.context.getSharedPreferences(PREFS_NAME, 0);
			 SharedPreferences.Editor editor = settings.edit();
			 editor.putFloat("MusicVolume", MyApp.MusicVolume);
			 editor.putFloat("SoundVolume", MyApp.SoundVolume);

			 editor.commit();   

			
            // The level file name comes from CurrentSaveSlot, not from the filename argument, so
            // the two files stay paired only when callers pass the matching slot name.
            String FileName;
            FileName=String.format("Farm%d.lvl",MyApp.CurrentSaveSlot);       
			MyApp.Level.Save(FileName);      
		}
	
	/**
	 * Returns 0 when storage is unavailable or the file is missing or shorter than 32 bytes.
	 */
	public int GetCash(String filename) {
		int Cash=0;
		boolean mExternalStorageAvailable = false, mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		 if ("mounted".equals(state)) 
		 {
			    // We can read and write the media
					mExternalStorageAvailable = mExternalStorageWriteable = true;
			 } 
			 else if ("mounted_ro".equals(state)) 
			 {
			    // We can only read the media
			     mExternalStorageAvailable = true;
			     mExternalStorageWriteable = false;
			 } else 
			 {
			    // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			    	mExternalStorageAvailable = mExternalStorageWriteable = false;
			 }	

			if (mExternalStorageAvailable && mExternalStorageWriteable)
			{			    	
		
		        File SDCardRoot = Environment.getExternalStorageDirectory();
		        try 
		        {
		        File dir = new File(SDCardRoot.getAbsolutePath() + "/PocketFarm");
		        dir.mkdirs();
		        File file = new File(dir, filename);
	            DataInputStream ds = new DataInputStream(new FileInputStream(file));

	            // Skip the fields stored before the score
	            ds.readInt();

	            ds.readInt();
	            ds.readInt();
	            ds.readInt();    
	            ds.readInt();    
	            ds.readInt();    
	            ds.readInt();
	            // The eighth int is the one writeGame stores from MyApp.Score.
	            Cash=ds.readInt();
	            
	            ds.close();
		        }
		        catch (IOException e) 
		         { 
		                 e.printStackTrace(); 
		        } 
			}
		return Cash;
	}
	 /**
	  * Only sets MyApp.SaveAlertTime to 3.0; both failure paths in writeGame come through here.
	  */
	 void ShowSaveAlert()
	 {
		 MyApp.SaveAlertTime=3.0f;
	 }
}
