/*
 * Draws a string with the sprite's texture one character per step, each advance of spacing times
 * scale truncated to an int.
 */
package com.SelteRa.PocketFarmLite;

public class GLFont extends Sprite 
{
	void DrawCharacter(int x,int y,int c,float scale)
	{
		MyApp._textures[Texture].drawCharacter(x,y, c, scale);
	}
	
	void DrawString(int x,int y,String s,float scale,float spacing)
	{
		char tmp;
		
		for(int i=0;i<s.length();++i)
		{
			tmp = s.charAt(i);
			DrawCharacter(x,y,tmp,scale);
			x += (spacing*scale);
		}
	}
}
