/*
 * A textured, rotatable sprite drawn relative to the camera, which Move slides from its start
 * point along dx, dy while MoveTime runs from 0 to 100. When it arrives at a DestBag, the bag's
 * pending count drops, and when the count reaches zero the bag gets its basket texture, guide tips
 * 4 and 5 advance, and CreateLinks is called.
 */
package com.SelteRa.PocketFarmLite;

import javax.microedition.khronos.opengles.GL10;

public class Sprite {

	public int Texture ;
	public float PositionX ;
	public float PositionY ;
	public float StartPositionX ;
	public float StartPositionY ;
	public float DestPositionX ;
	public float DestPositionY ;
	public float OrigPositionX ;
	public float OrigPositionY ;
	public float dx ;
	public float dy ;
	public float VelocityX;
	public float VelocityY;
	public float MoveTime ;
	public float Rotation ;
	public float Alpha = 255.0f;
	public float Scale = 1.0f;
	public boolean OnConveyer = false ;
	public int StarCount ;
	public int ItemType ;
	public boolean Selected = false ;
	Bag DestBag ;
	
	Sprite() {
		
	}
	
	public void Draw()
	{
		float posx = PositionX - MyApp.CameraPositionX ;
		float posy = PositionY - MyApp.CameraPositionY ;
		

		MyApp.Mygl.glMatrixMode(GL10.GL_MODELVIEW);
		MyApp.Mygl.glPushMatrix();
		MyApp.Mygl.glTranslatef(posx, posy, 0.0f);
		
		MyApp.Mygl.glRotatef(Rotation,0.0f, 0.0f, 1.0f);
		MyApp._textures[Texture].drawAtPointColor(0,0, 255, 255, 255, (int)Alpha, Scale) ;
		MyApp.Mygl.glPopMatrix();

	}
	
	
	void Move( float ticks) {
		// MoveTime grows 120 per tick unit, so with ticks 0.25 it reaches 100 in four calls; total
		// travel is 100 times dx, dy.
		MoveTime += (120.0f * ticks);
		if( MoveTime >= 100.0f ) {
			MoveTime = 100.0f ;
			if( DestBag != null )
			{
				DestBag.CountLeft-- ;
				
				DestBag.ItemsMoving = false ;
				
				if( DestBag.CountLeft == 0 ) // if no items left to move, assign the bag make it render
				{
					// Relies on basket textures following PotatoBasket in DesiredItem order.
					DestBag.Texture = Common.Textures.kTexture_PotatoBasket.ordinal() + DestBag.DesiredItem ;
					if( MyApp.CurrentTip == 4 )	// If it's this tip go to the next one when finished
					{
						MyApp.CurrentTip++ ;
						MyApp.MakeGuidePopup(R.drawable.popupguide6) ;
					}
					else if( MyApp.CurrentTip == 5 )	// If it's this tip go to the next one when finished
					{
						MyApp.CurrentTip++ ;
						MyApp.MakeGuidePopup(R.drawable.popupguide7) ;
					}
					DestBag.CreateLinks() ;
				}
			}
		}
		if( DestBag != null ){
                    // Pulses size over the trip: 1.5 at MoveTime 50, back to about 1 at 100.
                    Scale =    1.0f+ (float)Math.sin( MoveTime / 100.0f * 3.1415f) * 0.5f ;
                }
		PositionX =  StartPositionX + dx * MoveTime ;
		PositionY =  StartPositionY + dy * MoveTime ;

	}
}
