package com.SelteRa.PocketFarmLite;

public class GameButton 
{
	public int PositionX;
	public int PositionY;
	public int Texture;
	public int TextureHi;
	/**
	 * Index into the fruit types.
	 */
	public int FruitType;  // integer index of a type of fruit.
	public int ButtonNumber;
	public int GridX;
	public int GridY;
	public boolean Visible;
}
