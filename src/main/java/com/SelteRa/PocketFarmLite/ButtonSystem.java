/*
 * Holds the on-screen buttons, draws each visible one with its normal or highlight texture, and
 * maps a touch position to SelectedButton. Buttons are found by ButtonNumber rather than by list
 * position. Draw reads SelectedButton, so CheckHighlight must run first for the highlight to match
 * the latest touch. Update applies any removals queued in ButtonsToRemove.
 */
package com.SelteRa.PocketFarmLite;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL11;

public class ButtonSystem
{
	ArrayList<GameButton> ButtonList = new ArrayList<GameButton>();
	ArrayList<GameButton> ButtonsToRemove = new ArrayList<GameButton>();

	/**
	 * Holds a ButtonNumber, not a list index; -1 means none, so no button should use -1 as its
	 * number.
	 */
	public int SelectedButton = -1; //no button highlighted
	
	public void AddItem(GameButton obj)
    {
        ButtonList.add(obj);
    }
	
	public int GetNumButtons()
	{
		return ButtonList.size();
	}
	    
	public void RemoveAllButtons()
    {
		// Clears at once, unlike the queued removal in Update; entries already in ButtonsToRemove
		// stay there.
		ButtonList.clear();
    }
    
    public GameButton CreateButton(int texture, int highlight, int px, int py, int number)
    {
    	GameButton gb = new GameButton();
    	gb.PositionX = px;
    	gb.PositionY = py;
    	gb.Texture = texture;
    	gb.TextureHi = highlight;
    	gb.ButtonNumber = number;
    	gb.Visible = true;
    	AddItem(gb);
    	return gb;
    }
    
    /**
     * Returns the first button with that number, or null; with duplicate numbers, later buttons
     * are never returned.
     */
    public GameButton GetButton(int number)
    {
    	Iterator<GameButton> it = ButtonList.iterator();

        while (it.hasNext())
        {
            final GameButton gb = it.next();
            
            if (gb.ButtonNumber == number)
            {
            	return gb;
            }
        }
        
        return null;
    }
    
    public void Draw() 
    {
    	MyApp.Mygl.glEnable(GL11.GL_BLEND);
		MyApp.Mygl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

    	Iterator<GameButton> it = ButtonList.iterator();

        while (it.hasNext())
        {
            final GameButton gb = it.next();
            
            if (gb.Visible)
            {
            	Texture2D tex = MyApp._textures[gb.Texture];
            	
            	// Positions are top-left corners in a y-down space 1024 high; this passes the
            	// rectangle's centre with y flipped. Example: a 200x100 texture at (100, 50) gives
            	// (200, 924).
            	int x = gb.PositionX + (tex._width / 2);
            	int y = 1024 - gb.PositionY - (tex._height / 2);
            	
            	if (SelectedButton == gb.ButtonNumber)
                {
            		MyApp._textures[gb.TextureHi].drawAtPoint(x,y);
                }
                else
                {
                	MyApp._textures[gb.Texture].drawAtPoint(x,y);
                }
            }
        }    
    }
    
    public void CheckHighlight(int positionx, int positiony) 
    {
    	// Resetting first means a touch over no visible button clears the highlight.
    	SelectedButton = -1;
    	Iterator<GameButton> it = ButtonList.iterator();

        while (it.hasNext())
        {
            final GameButton gb = it.next();
            
            //check its position against our position
            Texture2D tex = MyApp._textures[gb.Texture];
        	
        	int w = tex._width;
        	int h = tex._height;
            
            // Comparisons are strict, so a touch exactly on an edge misses, and the hit area is
            // the normal texture's size. Hidden buttons never become selected, and where
            // rectangles overlap, the last visible button in the list wins.
            if ( (positionx > gb.PositionX) && (positionx < gb.PositionX+w) && (positiony > gb.PositionY) && (positiony < gb.PositionY+h))
        	{
            	//highlight
            	if (gb.Visible)
            	{
            	   SelectedButton = gb.ButtonNumber;
            	}
        	}
        }
    }

    public void Update() 
    {
    	Iterator<GameButton> it = ButtonsToRemove.iterator();
        
        while (it.hasNext())
        {
            final GameButton p = it.next();
            
            // A button that is not in the list gives -1 and is skipped.
            int i = ButtonList.indexOf(p);
            
            if (i != -1)
            {
            	ButtonList.remove(i);
            }
        }
        
        ButtonsToRemove.clear();
    }
}
