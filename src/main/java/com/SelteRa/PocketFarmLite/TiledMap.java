/*
 * Holds the farm as a grid of tile ids in MapData, row-major with index MapWidth*y + x. It can
 * fill that grid with a bordered grass field, save it to and load it from a binary file in the
 * PocketFarm folder on external storage, and draw it. Draw fills reusable arrays for a 20 by 20
 * block of tiles around a world point and submits them in one glDrawArrays call. Allocate or Load
 * must run before any tile access, and LoadTiles before Draw, because LoadTiles sets the tile
 * size, the 8 by 8 atlas layout, and the blue and alpha values that Draw never writes.
 */
package com.SelteRa.PocketFarmLite;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class TiledMap {

	int MapWidth;
	int MapHeight;
	int TileWidth;
	int TileHeight;
	int ViewHalfWidth;
	int ViewHalfHeight;
	float TileScale;
	int TileTexture;
	boolean Loaded;
	/**
	 * Half the side of the drawn block: tiles run from -RADIUS to RADIUS-1 on each axis, 400 in
	 * all.
	 */
	static final int RADIUS = 10;
	static final float ALPHALEVEL = 0.125f ;
	float[] coordinates = new float[RADIUS * 2 * RADIUS * 2 * 12]; // tiles * 6 vertices * 2 (u,v)

	float[] vertices = new float[RADIUS * 2 * RADIUS * 2 * 18]; // tiles * 6 vertices * 3 (x,y,z)

	float[] color = new float[RADIUS * 2 * RADIUS * 2 * 24]; // tiles * 6 vertices * 4 (r,g,b,a)

	/**
	 * Row-major: with MapWidth 10, tile (3, 2) sits at index 23.
	 */
	int MapData[] ; // the map data
	private FastFloatBuffer vertexBuffer = new FastFloatBuffer(vertices.length); // the vertex data

	private FastFloatBuffer textureBuffer; // the texture coordinate data
	private FastFloatBuffer colorBuffer; // the color data

	/**
	 * The buffers are sized from the arrays, so changing RADIUS resizes both together.
	 */
	TiledMap() {

		vertexBuffer.put(vertices); // adds the vertices to the buffer (but they
		// are all zero!)
		vertexBuffer.position(0);
		textureBuffer = new FastFloatBuffer(coordinates.length);
		textureBuffer.put(coordinates); // adds the coordinats to the buffer
		// (all zero to start)
		textureBuffer.position(0);

		colorBuffer = new FastFloatBuffer(color.length);
		colorBuffer.put(color); // adds the color to the buffer (all zero to
		// start)
		colorBuffer.position(0);

	}

	/**
	 * Needs MapData allocated to MapWidth*MapHeight. Side columns get 5 and top and bottom rows
	 * get 4; the rows are written last, so all four corners end as 4.
	 */
	void CreateNewFarm() {

		// first clear the level to grass, then put boundaries around its edge

		for( int y = 0 ;  y <  MapHeight ; y++ )
		{
			for( int x = 0 ;  x <  MapWidth ; x++ )
			{
				MapData[ MapWidth * y + x] = 0 ;
			}
		}
	
		for( int y = 0 ;  y <  MapHeight ; y++ )
		{
			MapData[ MapWidth * y ] = 5 ;
			MapData[ (MapWidth * y) + MapWidth - 1]  = 5 ;
		}

		for( int x = 0 ;  x <  MapWidth ; x++ )
		{
			MapData[ x ] = 4 ;
			MapData[( MapHeight - 1 ) * MapWidth + x ]  = 4 ;
		}
	}

	/**
	 * Stores the scale on the tile texture and here; Draw sizes tiles from TileWidth and the
	 * texture's tilewidth, not from this value.
	 */
	void SetScale( float scale ) {
		
		MyApp._textures[Common.Textures.kTexture_Tiles.ordinal()].tilescale = scale ;
		TileScale = scale ;
	}
	
	public void SetTile( int x, int y, int tile ) {
		MapData[ MapWidth * y + x] = tile ;
	}

	int GetTile( int x, int y ) {
		return MapData[ MapWidth * y + x] ; 
	}

	
	/**
	 * Replaces MapData with a zero-filled array, so previous tiles are lost and every tile reads 0
	 * until set.
	 */
	void Allocate( int width, int height ) {
		MapData = new int[width * height];
		MapWidth = width ;
		MapHeight = height ;
	}
	
	void LoadTiles() {
		MyApp.LoadTexture(Common.Textures.kTexture_Tiles.ordinal(),
				R.drawable.farmtiles);
		Texture2D TileTexture;

		TileTexture = MyApp._textures[Common.Textures.kTexture_Tiles.ordinal()];

		TileTexture.tilewidth = Common.kTileSize;
		TileTexture.tileheight = Common.kTileSize;
		TileTexture.tilescale = 1.0f;

		TileWidth = Common.kTileSize;
		TileHeight = Common.kTileSize;
		TileScale = 1.0f;

		// The atlas is 8 by 8 tiles, each 1/8 of the texture in u and v.
		TileTexture.tileW = 1.0f/8.0f;
		TileTexture.tileH = 1.0f/8.0f;
		TileTexture.numTilesX = 8;
		TileTexture.numTilesY = 8;

		// Sets every color component to 1; Draw later overwrites only red and green.
		for (int i = 0; i < RADIUS * 2 * RADIUS * 2 * 24; i++) {
			color[i] = 1.0f;
		}

	}

	/**
	 * Reads the file only when storage is mounted read-write, and creates the PocketFarm folder if
	 * it is absent. Layout: 7 signature bytes, a flag byte, width and height, two skipped bytes,
	 * then width*height big-endian ints, row by row.
	 */
	void Load( String filename ) {

		byte[] tempsig = new byte[7];

		// determine storage state
		String state = Environment.getExternalStorageState();

		// set a boolean for read/ write
		boolean mExternalStorageWriteable = false;
		boolean mExternalStorageAvailable = false;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but we don't care
			// that much. We can't read or write.
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		if( mExternalStorageAvailable && mExternalStorageWriteable )
		{
			File SDCardRoot = Environment.getExternalStorageDirectory();
			try {

				// create a directory on SD card where the map file is stored
				
				File dir = new File(SDCardRoot.getAbsolutePath()+"/PocketFarm" );
				
				dir.mkdirs();
				
				File file = new File(dir, filename);

				DataInputStream in = new DataInputStream(new FileInputStream(file));
				in.read(tempsig, 0, 7);
				byte UseWord = (byte) in.readUnsignedByte(); // NOT SIZE

				int inMapWidth ;
				int inMapHeight ;
                int b1;
				// 'B' means one unsigned byte each for width and height; any other flag means two
				// bytes each, low byte first, so bytes 0x2C 0x01 give 300.
				if (UseWord == 'B') {
					inMapWidth = in.readUnsignedByte(); // NOT SIZE
					inMapHeight = in.readUnsignedByte();
 				} else {

					b1 = in.readUnsignedByte();
					inMapWidth = (in.readUnsignedByte() <<8) + b1; // IN
					// WORDS
					
					b1 = in.readUnsignedByte();
					inMapHeight = (in.readUnsignedByte()<<8) + b1; // WORDS
				}
				in.readByte(); // mask byte, unused
				in.readByte(); // chunk byte, unused

				// Allocate runs before the tile reads, so a file that ends early leaves the
				// remaining tiles at 0; the exception is caught here and no error reaches the
				// caller.
				this.Allocate( inMapWidth, inMapHeight) ;
				
				int ofs = 0;
				for (int y = 0; y < inMapHeight; y++) {
					for (int x = 0; x < inMapWidth; x++) {

						MapData[ofs] = in.readInt();
						ofs++;
					}
				}

				in.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Frees only the tile texture; MapData stays in place.
	 */
	void Free() {
		MyApp.DeleteTexture(Common.Textures.kTexture_Tiles.ordinal()) ;
	}
	
	/**
	 * wx, wy is a world pixel position; the tile containing it is drawn with that point at the
	 * current origin, with neighbours out to RADIUS tiles each way. If tiles were 64 pixels, wx
	 * 200 would give column ix 3 and xofs 8, so that tile's left edge lands at -8.
	 */
	void Draw( int wx, int wy ) {
                float tw = this.TileWidth;
                float th = this.TileHeight;

                int ix = wx / (int)tw;
                int iy = wy / (int)th;

                // Java division and remainder truncate toward zero, so a negative wx such as -10
                // gives ix 0 and xofs -10, not the tile to its left.
                int xofs = wx % (int)tw;
                int yofs = wy % (int)th;

                Texture2D TileTexture ;

                

                TileTexture = MyApp._textures[Common.Textures.kTexture_Tiles.ordinal()];
                MyApp.Mygl.glBindTexture(GL10.GL_TEXTURE_2D, TileTexture._name[0]);
                MyApp.Mygl.glShadeModel(GL10.GL_SMOOTH);
                MyApp.Mygl.glEnable(GL10.GL_BLEND);
                MyApp.Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

                int basecoordinate = 0;
                int basevertex = 0;
                int numtiles = 0;
                int basecolor = 0;

                float xoffs = (0.5f) / TileTexture._width ;
                float yoffs = (0.5f) / TileTexture._height ;

                float xscale = TileTexture.tilewidth;
                float yscale = TileTexture.tileheight;

                int basey = 0;
                // Goes row by row, then column by column, so the vertex data is laid out in row
                // order; numtiles ends at 400.
                for (int cy = -RADIUS; cy < RADIUS; cy++) {

                	int basex = 0;
                	int my = iy + cy;

                	// Row top relative to the origin; yplus adds the texture's tileheight rather
                	// than TileHeight, and LoadTiles sets both to the tile size.
                	float y = cy * th - yofs;
                	float yplus = y + yscale;
                        for (int cx = -RADIUS; cx < RADIUS; cx++) {

                                int mx = ix + cx;
                                int Tile;
                                // tiles outside the map are drawn as tile 1
                                if (mx < 0)
                                        Tile = 1;
                                else
                                        if (my < 0)
                                                Tile = 1;
                                        else
                                                if (mx >= MapWidth)
                                                        Tile = 1;
                                                else
                                                        if (my >= MapHeight)
                                                                Tile = 1;
                                                        else
                                                                Tile = GetTile(mx,my);

                                float x = cx * tw - xofs;
                                float xplus = x + xscale;

                                // The tile id picks an atlas cell: tile 41 is column 1, row 5, so
                                // u starts at 0.125 and v at 0.625 before the inset.
                                int tileX = Tile % TileTexture.numTilesX;
                                int tileY = Tile / TileTexture.numTilesX;

                                float u = TileTexture.tileW * tileX;
                                float v = TileTexture.tileH * tileY;

                                float u2 = u+TileTexture.tileW ;
                                float v2 = v+TileTexture.tileH ;

                                // inset by half a texel to avoid bleeding from neighbouring tiles
                                u += xoffs;
                                v += yoffs ;

                                u2 -= xoffs;
                                v2 -= yoffs ;

                                // Two triangles per tile, (u,v),(u2,v),(u,v2) then
                                // (u2,v),(u,v2),(u2,v2), in the same order as the vertices below.
                                coordinates[basecoordinate++] = u;
                                coordinates[basecoordinate++] = v;

                                coordinates[basecoordinate++] = u2;
                                coordinates[basecoordinate++] = v;

                                coordinates[basecoordinate++] = u;
                                coordinates[basecoordinate++] = v2;

                                coordinates[basecoordinate++] = u2;
                                coordinates[basecoordinate++] = v;

                                coordinates[basecoordinate++] = u;
                                coordinates[basecoordinate++] = v2;

                                coordinates[basecoordinate++] = u2;
                                coordinates[basecoordinate++] = v2;

                                //Draw a square.

                                vertices[basevertex++] = x;
                                vertices[basevertex++] = y;
                                // The z slot is skipped and keeps the 0 the array started with.
                                basevertex++;

                                vertices[basevertex++] = xplus;
                                vertices[basevertex++] = y;
                                basevertex++;

                                vertices[basevertex++] = x;
                                vertices[basevertex++] = yplus;
                                basevertex++;

                                vertices[basevertex++] = xplus;
                                vertices[basevertex++] = y;
                                basevertex++;

                                vertices[basevertex++] = x;
                                vertices[basevertex++] = yplus;
                                basevertex++;

                                vertices[basevertex++] = xplus;
                                vertices[basevertex++] = yplus;
                                basevertex++;

                                float rg = 1.0f ;

                                // The selected map cell gets red and green 0.75 against blue 1,
                                // which tints it blue; rg is rewritten every frame, so the tint
                                // follows the selection.
                                if( mx == MyApp.FarmSelectionX && my == MyApp.FarmSelectionY )
                                {
                                        rg = 0.75f ;
                                }

                                // only red and green are set; blue and alpha keep their values
                                color[basecolor++] = rg;
                                color[basecolor++] = rg;
                                basecolor += 2;

                                color[basecolor++] = rg;
                                color[basecolor++] = rg;
                                basecolor += 2;

                                color[basecolor++] = rg;
                                color[basecolor++] = rg;
                                basecolor += 2;

                                color[basecolor++] = rg;
                                color[basecolor++] = rg;
                                basecolor += 2;

                                color[basecolor++] = rg;
                                color[basecolor++] = rg;
                                basecolor += 2;

                                color[basecolor++] = rg;
                                color[basecolor++] = rg;
                                basecolor += 2;

                                numtiles++;
                                basex++;
                        }

                        basey++;
                }

                // The arrays are copied into the buffers each frame, with the position rewound so
                // the next copy starts at the beginning.
                textureBuffer.position(0);
                textureBuffer.put(coordinates);
                textureBuffer.position(0);

                vertexBuffer.position(0);
                vertexBuffer.put(vertices);
                vertexBuffer.position(0);

                colorBuffer.position(0);
                colorBuffer.put(color);
                colorBuffer.position(0);

                // Client arrays are enabled only for this draw and disabled after it, so later
                // drawing does not read these pointers.
                MyApp.Mygl.glDisable(GL10.GL_DEPTH_TEST);
                MyApp.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                MyApp.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                MyApp.Mygl.glEnableClientState(GL10.GL_COLOR_ARRAY);

                // Component counts 3, 2 and 4 match the floats per vertex written above, and
                // stride 0 means the data is tightly packed.
                MyApp.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
                MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
                MyApp.Mygl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer.mByteBuffer);

                // Six vertices per tile, 2400 for the full block.
                MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLES, 0, numtiles * 6);

                MyApp.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                MyApp.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                MyApp.Mygl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	/**
	 * Writes the layout that Load reads, always with the byte flag 'B', and only when storage is
	 * mounted read-write. An IOException is printed and the method returns without signalling
	 * failure.
	 */
	void Save( String filename ) {
		String sigkey = "STME1.0";
		
		// determine storage state
		String state = Environment.getExternalStorageState();

		// set a boolean for read/ write
		boolean mExternalStorageWriteable = false;
		boolean mExternalStorageAvailable = false;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but we don't care
			// that much. We can't read or write.
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		if( mExternalStorageAvailable && mExternalStorageWriteable )
		{
			File SDCardRoot = Environment.getExternalStorageDirectory();
			try {

				// create a directory on SD card where the map file is stored
				
				File dir = new File(SDCardRoot.getAbsolutePath()+"/PocketFarm" );
				
				dir.mkdirs();
				
				File file = new File(dir, filename);
				
				if(!file.exists())
		        {
		            file.createNewFile();
		        }
				
			 
			    // FileOutputStream truncates any existing file, so the previous map is replaced.
			    DataOutputStream ds = new DataOutputStream(new FileOutputStream(file)); 
				ds.write(sigkey.getBytes());				
				int UseWord = 'B' ;	// don't use word
				// writeByte keeps only the low 8 bits, so a width of 300 would be stored as 44 and
				// read back as 44.
				int inByte = MapWidth;
						
				ds.writeByte(UseWord) ; 
							  
				ds.writeByte(inByte) ;
				
				inByte = MapHeight;
						
						
				ds.writeByte(inByte) ;
				
				// These two bytes fill the slots that Load skips.
				inByte = 40;
						
				ds.writeByte(inByte) ;
				
				inByte = 40;
						
				ds.writeByte(inByte) ;
				
				// store tile data

				int ofs = 0;
				// Writes height times width ints, matching the loop in Load.
				for( int y = 0 ; y < this.MapHeight ; y++ ) {
					for( int x = 0 ; x < this.MapWidth ; x++ ) {

						int data = this.MapData[ofs];
						ofs++;
						ds.writeInt(data);
		
					}
				}
				
				ds.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
