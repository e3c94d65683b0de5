/*
 * Loads a raw image resource into an OpenGL ES 1.x texture and draws it as one four-vertex
 * triangle strip, either whole, as a tile of a sheet, as a flat color or as a tilted water plane.
 * loadGLTexture must run first: it sets _name, _width/_height and _maxS/_maxT, the fraction of the
 * padded square texture that holds real image pixels, and every draw method reads these. Each draw
 * method overwrites the per-instance vertices, texture and color arrays, copies them into the
 * matching FastFloatBuffer, rewinds it to position 0, and passes the buffers to the GL context
 * held in MyApp.Mygl. The tile-based methods also need callers to set numTilesX, tileW/tileH and
 * tilewidth/tileheight beforehand.
 */
package com.SelteRa.PocketFarmLite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class Texture2D
{
    /**
     * On-screen size in pixels of one sheet tile; drawCharacter uses half of it per side,
     * drawSheet2 uses all of it per side.
     */
    public int tilewidth;
	public int tileheight;
	public float tilescale;
	/**
	 * Z coordinate given to every vertex by most draw methods; drawCausticTile uses 0 and
	 * drawInRectAlphaWater uses its own depths.
	 */
	public float Depth;
	public float MaxAnimation;
	/**
	 * Tiles per row of the sheet, used to split a frame index into column and row; left at 0 it
	 * makes the % and / in drawCharacter and drawSheet2 throw ArithmeticException.
	 */
	public int numTilesX;
	public int numTilesY;
	/**
	 * Size of one tile in texture coordinates, i.e. as a fraction of the padded texture, not in
	 * pixels.
	 */
	public float tileW;
	public float tileH;
	
	/**
	 * Side of the square power-of-two texture actually uploaded; textureWidth always equals
	 * textureHeight after loadGLTexture.
	 */
	int textureWidth;
	int textureHeight;
	/**
	 * Size of the decoded bitmap, doubled after loading when it was decoded at half size, so draws
	 * keep the source image's pixel size.
	 */
	int _width;
	int _height;
	/**
	 * One-element array because glGenTextures fills an int array; element 0 is the texture id
	 * bound before each textured draw.
	 */
	int[] _name;
	/**
	 * Largest s and t coordinates that still hold image pixels; the rest of the texture is
	 * transparent padding.
	 */
	public float _maxS;
	public float _maxT;
	protected BufferObject buffer;
	int[]ivertices;
	int[]itexture;
	int[]icolor;
	/**
	 * Four corners of x, y, z in strip order bottom-left, bottom-right, top-left, top-right; 12
	 * floats, so vertices.length / 3 gives the 4 vertices drawn.
	 */
	private float vertices[] = { // Quad corners as a triangle strip
		        -1.0f, -1.0f, 0.0f, //v0
		        +1.0f, -1.0f, 0.0f, //v1
		        -1.0f, +1.0f, 0.0f, //v2
		        +1.0f, +1.0f, 0.0f, //v3
		};
	/**
	 * One u,v pair per corner, in the same order as vertices; rewritten before every draw.
	 */
	private float texture[] = { // Mapping coordinates for the vertices
		        0.0f, 0.0f,
		        1.0f, 0.0f,
		        0.0f, 1.0f,
		        1.0f, 1.0f,
		};
	/**
	 * One RGBA quadruple per corner (16 floats); only used by methods that enable GL_COLOR_ARRAY
	 * or rely on the caller having done so.
	 */
	private float color[]={
			1,1,1,1,
			1,1,1,1,
			1,1,1,1,
			1,1,1,1,
	};
	private FastFloatBuffer vertexBuffer = new FastFloatBuffer(vertices.length);
	private FastFloatBuffer textureBuffer;
	private FastFloatBuffer colorBuffer;
	
	
	/**
	 * Fills each buffer with its array's starting values and rewinds it, since GL reads from the
	 * buffer's current position.
	 */
	public Texture2D(){
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		textureBuffer = new FastFloatBuffer(texture.length);
		textureBuffer.put(texture);
		textureBuffer.position(0);
		colorBuffer = new FastFloatBuffer(color.length);
		colorBuffer.put(color);
		colorBuffer.position(0);
	}
	
	
	/**
	 * x & (x - 1) clears the lowest set bit, so the result is zero only when one bit was set: 8 &
	 * 7 = 0 is true, 12 & 11 = 8 is false; 0 is ruled out explicitly.
	 */
	public static boolean isPowerOfTwo(int x) {
        return x != 0 && (x & (x - 1)) == 0;
    }
	
	/**
	 * Counts exponents upward from 1 until 2^x reaches the minimum, e.g. 300 stops at x = 9 and
	 * returns 512; powers of two, including 1, are returned unchanged, while 0 yields 2.
	 */
	public static int nextPowerOfTwo(int minimum) {
        if (!isPowerOfTwo(minimum)) {
            int x = 0;
            do {
                x++;
            } while (!((Math.pow(2, x) >= minimum)));
            minimum = (int)Math.pow(2, x);
        }
        return minimum;
    }
	
    /**
     * Decodes the resource, pads it to a square power-of-two bitmap, uploads it as a new GL
     * texture and records the sizes the draw methods need; must be called with a current GL
     * context.
     */
    public void loadGLTexture(GL10 gl, Context context, int textureres) 
	{
		// First read only the bounds of the image
		InputStream is = context.getResources().openRawResource(textureres);
		Bitmap bm;
		BitmapFactory.Options optionsFinder = new BitmapFactory.Options();
		optionsFinder.inJustDecodeBounds = true;
		// This stream is only used to read outWidth/outHeight and is closed straight after; a second
		// stream is opened below for the real decode because the first one has been consumed.
		BitmapFactory.decodeStream(is, null, optionsFinder);
		try {
			is.close();
		} catch (IOException e) {
		}
		optionsFinder.inJustDecodeBounds = false;
		BitmapFactory.Options options=new BitmapFactory.Options();
		// Example: a 1024x768 image exceeds 512, so on a device with MemAvail below 35000000 it
		// decodes at 512x384 instead.
		int maxSize=512;
		// Large images are loaded at half size on low memory or small screens.
		if(optionsFinder.outWidth > maxSize || optionsFinder.outHeight > maxSize)
		{
			
			if(MyApp.MemAvail < 35000000)
				options.inSampleSize = 2;
			// Integer division means any ScreenWidth up to 321 takes this branch.
			if(MyApp.ScreenWidth/2 <= 160)
				options.inSampleSize = 2;
		}
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		InputStream ism = context.getResources().openRawResource(textureres);
		try {
			bm = BitmapFactory.decodeStream(ism, null, options);
			
			
		} finally {
			try {
				ism.close();
			} catch (IOException e) {
			}
		}
		
		_width = bm.getWidth();
		_height = bm.getHeight();
		// Both sides are padded up and then made equal: 300x200 becomes 512 and 256, then 512x512,
		// giving _maxS = 300/512 ≈ 0.586 and _maxT = 200/512 ≈ 0.391.
		textureWidth = nextPowerOfTwo(_width);
		textureHeight = nextPowerOfTwo(_height);
		if((textureWidth > textureHeight))textureHeight = textureWidth;
		else textureWidth = textureHeight;
		_maxS = (float)_width / textureWidth;
		_maxT = (float)_height / textureHeight;
		
		if(_width != textureWidth || _height != textureHeight)
		{
			// Copy into a square power-of-two bitmap
			Bitmap bmp = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(bm, 0, 0, null);
			// The original is released once copied; from here bm refers to the padded bitmap.
			bm.recycle();
			bm = bmp;
		}
		_name = new int[1];
	    gl.glGenTextures(1, _name, 0);
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, _name[0]);
	    // Linear filtering, clamped edges.
	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	    // MODULATE multiplies texel colors by the vertex or current color, which the color-array
	    // draw methods rely on for tinting and fading.
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE ); 
	    // GL now holds its own copy of the pixels, so the bitmap is recycled right after.
	    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bm, 0);
	    bm.recycle();
	    
	    // Only the on-screen size is doubled; textureWidth and _maxS keep the decoded size, so
	    // they still describe the uploaded texture.
	    if(options.inSampleSize == 2)// re Set Width and Height
	    {
	    	_width*=2;
	    	_height*=2;
	    }
	}
    
    /**
     * Draws the whole image centered on (px,py) at _width x _height, using whatever current color
     * is set since no color array is enabled.
     */
    public void drawAtPoint(int px,int py)
    {
    	
    	texture[0] = 0;//0,0 0
    	// Bottom corners take t = _maxT and top corners t = 0, so the bitmap's first row, stored
    	// at t = 0, lands on the higher-y edge.
    	texture[1] = _maxT;
    	
	    texture[2] = _maxS;//1,0 1
	    texture[3] = _maxT; 
	    
	    texture[4] = 0;//0,1 //2
	    texture[5] = 0;
	    
	    texture[6] = _maxS;//1,1 //3
	    texture[7] = 0;
        
        textureBuffer.put(texture);
        textureBuffer.position(0);
        
        float sx = _width * 0.5f;
        float sy = _height * 0.5f;
        
        //Bottom Left
	    vertices[0] = -sx + px;
	    vertices[1] = -sy + py;
	    vertices[2] = Depth;
	    
	    //Bottom Right
	    vertices[3] = sx + px;
	    vertices[4] = -sy + py;
	    vertices[5] = Depth;
	    
	    //Top Left
	    vertices[6] = -sx + px;
	    vertices[7] = sy + py;
	    vertices[8] = Depth;
	    
	    //Top Right
	    vertices[9] = sx + px;
	    vertices[10] = sy + py;
	    vertices[11] = Depth;
        

        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
	     
        //Actual OpenGL Code
	    MyApp.Mygl.glDisable(GL10.GL_DEPTH_TEST);
	    MyApp.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    MyApp.Mygl.glBindTexture(GL10.GL_TEXTURE_2D,_name[0]);
	    MyApp.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer );
	    MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
	    MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (vertices.length / 3));  
	    MyApp.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	     MyApp.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
    }
    
    
	    /**
	     * Draws one 40x40 quad with its bottom-left at (px,py) and z1..z4 as the alpha of the
	     * bottom-left, bottom-right, top-left and top-right corners. It enables no client state
	     * and binds no texture, so the caller must enable vertex, texture-coordinate and color
	     * arrays and bind the texture first.
	     */
	    void drawCausticTile(float px, float py, float z1, float z2, float z3, float z4, float waveoffset, boolean first)
	    {
	    	float t,b;
	    	
	    	color[3] = z1;//Transparency.
	    	color[7] = z2;//Transparency.
	    	color[11] = z3;//Transparency.
	    	color[15] = z4;//Transparency.
	    	// Only a call with first set rewrites RGB and the texture coordinates; later calls
	    	// reuse what the buffers already hold, so a run of tiles should begin with first =
	    	// true.
	    	if(first)
	    	{
	    		//Color
	    		color[0] = 1;//r
	    		color[1] = 1;//g
	    		color[2] = 1;//b
	    		
	    		color[4] = 1;//r
	    		color[5] = 1;//g
	    		color[6] = 1;//b
	    		
	    		color[8] = 1;//r
	    		color[9] = 1;//g
	    		color[10] = 1;//b
	    		
	    		color[12] = 1;//r
	    		color[13] = 1;//g
	    		color[14] = 1;//b
		        
				//texture coords, shifted horizontally by the wave offset
	    		t = 0; b = 0.0f;
	    		
			    // u runs from waveoffset to 1 + waveoffset; values past 1 repeat only if the bound
			    // texture's wrap mode is GL_REPEAT, as drawInRectAlphaWater sets, while
			    // loadGLTexture sets clamping.
			    texture[0] = t + waveoffset;//0,0 0
			    texture[1] = b;
			     
			    texture[2] = 1f + waveoffset;//1,0 1
			    texture[3] = b; 
			    
			     b = 1f;
			    
			    texture[4] = t + waveoffset;//0,1 //2
			    texture[5] = b;
			    
			    texture[6] = 1f + waveoffset;//1,1 //3
			    texture[7] = b;
		        
		        textureBuffer.put(texture);
		        textureBuffer.position(0);
	    	}
	    	
	    	
	    	float sy = 40;
	    	float sx = 40;
	        	        
	        //Bottom Left
		    vertices[0] = px;
		    vertices[1] = py;
		    vertices[2] = 0f;
		    
		    //Bottom Right
		    vertices[3] = sx + px;
		    vertices[4] = py;
		    vertices[5] = 0f;
		    
		    //Top Left
		    vertices[6] = px;
		    vertices[7] = sy + py;
		    vertices[8] = 0f;
		    
		    //Top Right
		    vertices[9] = sx + px;
		    vertices[10] = sy + py;
		    vertices[11] = 0f;
		    
		    

	        colorBuffer.put(color);
	        colorBuffer.position(0);
	        vertexBuffer.put(vertices);
	        vertexBuffer.position(0);
	    	MyApp.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer );
	        MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer );
	        MyApp.Mygl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer.mByteBuffer );
	        MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);  
	    	
	    }
	
    /**
     * Draws the image centered on (px,py), tinted by r,g,b and faded by alpha, each 0–255, and
     * scaled by scale.
     */
    public void drawAtPointColor(int px,int py,int r,int g,int b,int alpha,float scale)
    {
    	
    	texture[0] = 0;//0,0 0
    	texture[1] = _maxT;
    	
	    texture[2] = _maxS;//1,0 1
	    texture[3] = _maxT; 
	    
	    texture[4] = 0;//0,1 //2
	    texture[5] = 0;
	    
	    texture[6] = _maxS;//1,1 //3
	    texture[7] = 0;
        
        textureBuffer.put(texture);
        textureBuffer.position(0);
        
        float red,blue,green,a;

		// Channels are mapped to 0–1 for the float color array, e.g. alpha 128 becomes about
		// 0.502.
		red = r/255f;
		green = g/255f;
		blue = b/255f;
		a= alpha/255f;
	    //Color
		color[0] = red;//r
		color[1] = green;//g
		color[2] = blue;//b
		color[3] = a;//Transparency.
		
		color[4] = red;//r
		color[5] = green;//g
		color[6] = blue;//b
		color[7] = a;//Transparency.
		
		color[8] = red;//r
		color[9] = green;//g
		color[10] = blue;//b
		color[11] = a;//Transparency.
		
		color[12] = red;//r
		color[13] = green;//g
		color[14] = blue;//b
		color[15] = a;//Transparency.
        
        colorBuffer.put(color);
        colorBuffer.position(0);
        
        // textureWidth * _maxS equals the decoded bitmap width, e.g. 512 * (300/512) = 300, so
        // with scale 1 the quad spans 300 pixels, not the doubled _width.
        float sx = scale *textureWidth * _maxS * 0.5f;
        float sy = scale *textureHeight * _maxT * 0.5f;

        //Bottom Left
	    vertices[0] = -sx + px;
	    vertices[1] = -sy + py;
	    vertices[2] = Depth;
	    
	    //Bottom Right
	    vertices[3] = sx + px;
	    vertices[4] = -sy + py;
	    vertices[5] = Depth;
	    
	    //Top Left
	    vertices[6] = -sx + px;
	    vertices[7] = sy + py;
	    vertices[8] = Depth;
	    
	    //Top Right
	    vertices[9] = sx + px;
	    vertices[10] = sy + py;
	    vertices[11] = Depth;

        
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        
	    //Actual OpenGL Code
	   
	     MyApp.Mygl.glEnable (GL10.GL_BLEND);
	     MyApp.Mygl.glDisable(GL10.GL_DEPTH_TEST);
	    MyApp.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        MyApp.Mygl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE ); 
	    MyApp.Mygl.glBindTexture(GL10.GL_TEXTURE_2D,_name[0]);
	    MyApp.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
	    MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
	   
	    MyApp.Mygl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer.mByteBuffer);
	    
	    MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (vertices.length / 3));  
	    MyApp.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	     MyApp.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    MyApp.Mygl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }
    
    /**
     * Covers a fixed 768x1024 rectangle from the origin in black with alpha taken from a 0–1
     * fraction; px and py play no part.
     */
    public void FadeRect(int px,int py, float alpha)
    {
    	int b = 0;
		int r = 0;
		int g = 0;
		// The cast truncates, so 0.5 gives 127 rather than 128.
		int a = (int) (255 * alpha);
		
		int x = 0;
		int y = 0;
		int bmp_width = 768;
		int bmp_height = 1024;
		
		drawInRectColor(x,y,bmp_width, bmp_height,r,g,b,a);
    }
    
    /**
     * Draws tile number character from the sheet, centered on (px,py), at tilewidth x tileheight
     * times scale.
     */
    public void drawCharacter(int px,int py,int character,float scale)
    {
    	
    	//Tile position within the sheet
		int upX,upY;
		// Row-major indexing: with numTilesX = 8, character 19 is column 3, row 2, so u = 3 *
		// tileW and v = 2 * tileH.
		upX = character % numTilesX;
		upY = character / numTilesX;
		
		//Top left of the tile
		float u = tileW * upX;
		float v = tileH * upY;
		
		//Bottom right of the tile
		float maxs = u + tileW;
		float maxt = v + tileH;
		
		texture[0] = u  ;//0,0 0 Upper Left
    	texture[1] = v;
    	
	    texture[2] = maxs;//1,0 1 Upper Right
	    texture[3] = v; 
	    
	    texture[4] = u;//0,1 //2 Bottom Left
	    texture[5] = maxt;
	    
	    texture[6] = maxs;//1,1 //3 Bottom Right
	    texture[7] = maxt;
        
        textureBuffer.put(texture);
        textureBuffer.position(0);
        
        
        
        float sx = tilewidth*scale * 0.5f;
        float sy = tileheight*scale * 0.5f;

        //Y is flipped
	    vertices[0] = -sx + px;
	    vertices[1] = sy + py;
	    vertices[2] = Depth;
	    
	    vertices[3] = sx + px;
	    vertices[4] = sy + py;
	    vertices[5] = Depth;
	    
	    vertices[6] = -sx + px;
	    vertices[7] = -sy + py;
	    vertices[8] = Depth;
	    
	    vertices[9] = sx + px;
	    vertices[10] = -sy + py;
	    vertices[11] = Depth;
        

        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
	     
        //Actual OpenGL Code
	     MyApp.Mygl.glEnable (GL10.GL_BLEND);
 	    MyApp.Mygl.glDisable(GL10.GL_DEPTH_TEST);
	    MyApp.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    MyApp.Mygl.glBindTexture(GL10.GL_TEXTURE_2D,_name[0]);
	    MyApp.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer );
	    MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
	    MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (vertices.length / 3));  
	    MyApp.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	     MyApp.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
    }

    
    /**
     * Draws a large repeating water plane fading in from fully transparent at row t.
     * @param t
     * @param a
     */
    public void drawInRectAlphaWater(float t, float a){
    	
    	
    	
    	// Texture coordinates span -50·_maxS to 50·_maxS across and 0 to 50·_maxT down, so the
    	// image repeats many times over the plane.
    	float wavescale = 50.0f;
    	texture[0] = -_maxS * wavescale ;//0,0 0
    	texture[1] = _maxT * wavescale;
    	
	    texture[2] = _maxS * wavescale;//1,0 1
	    texture[3] = _maxT * wavescale; 
	    
	    //top. 
	    texture[4] = -_maxS * wavescale;//0,1 //2
	    texture[5] = 0;
	    
	    texture[6] = _maxS * wavescale;//1,1 //3
	    texture[7] = 0;
        
        textureBuffer.put(texture);
        textureBuffer.position(0);
    	
        // The quad is 20000 wide; its far edge lies at height t and z = -10000 and its near edge
        // at y = -400 and z = 10, forming a tilted plane.
        float w=10000;
        float h=10000;
    	float sy = -400;
    	float sx = w;
        
        //top  left
	    vertices[0] = -sx ;
	    vertices[1] = t;
	    vertices[2] = -h;
	    
	    //top right
	    vertices[3] = sx ;
	    vertices[4] = t;
	    vertices[5] = -h;
	    
	    //bottom left
	    vertices[6] = -sx ;
	    vertices[7] =  sy;
	    vertices[8] = 10.0f;
	    
	    //BottomRight
	    vertices[9] =  sx  ;
	    vertices[10] =  sy ;
	    vertices[11] = 10.0f;
        
        
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        
        //Color
		float r,g,b;
		r =1;
		g = 1;
		b = 1;
		color[0] = r;//r
		color[1] = g;//g
		color[2] = b;//b
		// Far corners get alpha 0 and near corners alpha a, so interpolation fades the plane from
		// transparent at row t up to a at the near edge.
		color[3] = 0f;//Transparency.
		
		color[4] = r;//r
		color[5] = g;//g
		color[6] = b;//b
		color[7] = 0f;//Transparency.
		
		color[8] = r;//r
		color[9] = g;//g
		color[10] = b;//b
		color[11] = a;//Transparency.
		
		color[12] = r;//r
		color[13] = g;//g
		color[14] = b;//b
		color[15] = a;//Transparency.
        
        colorBuffer.put(color);
        colorBuffer.position(0);
        
        
        //Actual OpenGL Code
        
        MyApp.Mygl.glBindTexture(GL10.GL_TEXTURE_2D,_name[0]);
       
        MyApp.Mygl.glEnable(GL10.GL_BLEND);
        // Standard alpha blending: the result is src·alpha + dst·(1 − alpha).
        MyApp.Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The wrap mode is stored on the bound texture, so from now on every later draw of this
        // texture repeats instead of clamping as set in loadGLTexture.
        MyApp.Mygl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
	    MyApp.Mygl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        MyApp.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	   
	     MyApp.Mygl.glEnableClientState(GL10.GL_COLOR_ARRAY);

	    MyApp.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer );
	    MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer );
	    MyApp.Mygl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer.mByteBuffer );
	   
	    MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);  
	    
	    	MyApp.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	   
		MyApp.Mygl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	    
    }
   
    
    
    /**
     * Draws the whole image at scale, spanning _width·scale across centered on px and
     * _height·scale downward from py.
     */
    void drawSheet(float px,float py,int frame,float scale)
    {
    	//Texture Coords
    	texture[0] = 0;//0,0 0
    	texture[1] = _maxT;
    	
	    texture[2] = _maxS;//1,0 1
	    texture[3] = _maxT; 
	    
	    texture[4] = 0;//0,1 //2
	    texture[5] = 0;
	    
	    texture[6] = _maxS;//1,1 //3
	    texture[7] = 0;
        
        textureBuffer.put(texture);
        textureBuffer.position(0);
        
        float sx = (_width * 0.5f)*scale;
        // sy is the full height, not half, and the top corners sit at py: with _height 32 and
        // scale 1 the quad covers y from py − 32 to py.
        float sy = (_height)*scale;
        //Anchored at bottom centre
        //Bottom Left
	    vertices[0] = -sx + px;
	    vertices[1] = -sy + py;
	    vertices[2] = Depth;
	    
	    //Bottom Right
	    vertices[3] = sx + px;
	    vertices[4] = -sy + py;
	    vertices[5] = Depth;
	    
	    //Top Left
	    vertices[6] = -sx + px;
	    vertices[7] = py;
	    vertices[8] = Depth;
	    
	    //Top Right
	    vertices[9] = sx + px;
	    vertices[10] =  py;
	    vertices[11] = Depth;
        
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);   
	     
        //Actual OpenGL Code
        	MyApp.Mygl.glDisable(GL10.GL_DEPTH_TEST);
	    MyApp.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    MyApp.Mygl.glBindTexture(GL10.GL_TEXTURE_2D,_name[0]);
 	    MyApp.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer );
	    MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
	    MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (vertices.length / 3));  
	     MyApp.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	     MyApp.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }
    
    /**
     * Draws a numtiles x numtiles block of sheet tiles starting at tile index frame, centered on
     * (px,py).
     */
    void drawSheet2(float px,float py,int frame,float scale,int numtiles)
    {

    	//Tile position within the sheet
   		int upX,upY;
    	
    	upX = frame % numTilesX;
    	upY = frame / numTilesX;
    	float u = tileW * upX;
		float v = tileH * upY;
    	
		// The block's far texture corner lies numtiles tiles past the start in both directions,
		// e.g. 2 gives a 2x2 block.
		float maxs = u + tileW * numtiles;
		float maxt = v + tileH * numtiles;
		
		texture[0] = u  ;//0,0 0 Upper Left
    	texture[1] = v;
    	
	    texture[2] = maxs;//1,0 1 Upper Right
	    texture[3] = v; 
	    
	    texture[4] = u;//0,1 //2 Bottom Left
	    texture[5] = maxt;
	    
	    texture[6] = maxs;//1,1 //3 Bottom Right
	    texture[7] = maxt;
        
        textureBuffer.put(texture);
        textureBuffer.position(0);
        
        
        
        // These are full extents used as half-widths, so with tilewidth 32, numtiles 2 and scale 1
        // the quad is 128 wide, twice the size drawCharacter would give per tile.
        float sx = tilewidth*numtiles*scale;
        float sy = tileheight*numtiles*scale;
        
        //Y is flipped
	    vertices[0] = -sx + px;
	    vertices[1] = sy + py;
	    vertices[2] = Depth;
	    
	    vertices[3] = sx + px;
	    vertices[4] = sy + py;
	    vertices[5] = Depth;
	    
	    vertices[6] = -sx + px;
	    vertices[7] = -sy + py;
	    vertices[8] = Depth;
	    
	    vertices[9] = sx + px;
	    vertices[10] = -sy + py;
	    vertices[11] = Depth;
        

        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
	     
        //Actual OpenGL Code
 	    MyApp.Mygl.glDisable(GL10.GL_DEPTH_TEST);
	    MyApp.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    MyApp.Mygl.glBindTexture(GL10.GL_TEXTURE_2D,_name[0]);
	    MyApp.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer );
	    MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
	    MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (vertices.length / 3));  
	    MyApp.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	     MyApp.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }
    
    public void drawAtPointClip(int px,int py,int y1,int alpha)
    {
    	
    	// p is the fraction of a 480-unit height left below y1: y1 = 120 gives p = 0.75.
    	float p = (480.0f - y1) / 480.0f;
    	
    	texture[0] = 0;//0,0 0
    	// Corners at y1 sample t = _maxT·p and corners at y = 0 sample _maxT, so with y1 = 120
    	// only the last quarter of the image's rows is stretched over 0..120.
    	texture[1] = _maxT * p;
    	
	    texture[2] = _maxS;//1,0 1
	    texture[3] = _maxT * p; 
	    
	    texture[4] = 0;//0,1 //2
	    texture[5] = _maxT;
	    
	    texture[6] = _maxS;//1,1 //3
	    texture[7] = _maxT;
	    
	    float red,blue,green,a;

		red = 1;
		green = 1;
		blue = 1;
		a= alpha/255f;
		
	    
        
	   
	    //Color
		color[0] = red;//r
		color[1] = green;//g
		color[2] = blue;//b
		color[3] = a;//Transparency.
		
		color[4] = red;//r
		color[5] = green;//g
		color[6] = blue;//b
		color[7] = a;//Transparency.
		
		color[8] = red;//r
		color[9] = green;//g
		color[10] = blue;//b
		color[11] = a;//Transparency.
		
		color[12] = red;//r
		color[13] = green;//g
		color[14] = blue;//b
		color[15] = a;//Transparency.
        
        colorBuffer.put(color);
        colorBuffer.position(0);
		
        
        textureBuffer.put(texture);
        textureBuffer.position(0);
        
        // Fixed half-width: the quad is always 320 wide centered on px.
        int sx = 160;
        
        //Bottom Left
	    vertices[0] = px - sx ;
	    vertices[1] = y1;
	    vertices[2] = Depth;
	    
	    //Bottom Right
	    vertices[3] = px + sx ;
	    vertices[4] = y1;
	    vertices[5] = Depth;
	    
	    //Top Left
	    vertices[6] = px - sx ;
	    vertices[7] = 0;
	    vertices[8] = Depth;
	    
	    //Top Right
	    vertices[9] = px + sx ;
	    vertices[10] = 0;
	    vertices[11] = Depth;

        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
	    
       

        
        //Actual OpenGL Code
        MyApp.Mygl.glDisable(GL10.GL_DEPTH_TEST);
	    MyApp.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	    MyApp.Mygl.glBindTexture(GL10.GL_TEXTURE_2D,_name[0]);
	    MyApp.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer );
	    MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
	    MyApp.Mygl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer.mByteBuffer );
	    MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (vertices.length / 3));  
	    MyApp.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    MyApp.Mygl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }
    
    /**
     * Fills the rectangle from (x,y) of size w x h with a flat color, r,g,b,alpha each 0–255,
     * since texturing is turned off for this draw.
     */
    public void drawInRectColor(int x,int y,int w,int h,int r,int g,int b,int alpha)
    {
    	
    
    	texture[0] = 0;//0,0 0
    	texture[1] = _maxT;
    	
	    texture[2] = _maxS;//1,0 1
	    texture[3] = _maxT; 
	    
	   //top. 
	    texture[4] = 0;//0,1 //2
	    texture[5] = 0;
	    
	    texture[6] = _maxS;//1,1 //3
	    texture[7] = 0;
    	
        textureBuffer.put(texture);
        textureBuffer.position(0);
        
        float red,blue,green,a;

		red = r/255f;
		green = g/255f;
		blue = b/255f;
		a= alpha/255f; 
        
		//Color
		color[0] = red;//r
		color[1] = green;//g
		color[2] = blue;//b
		color[3] = a;//Transparency.
		
		color[4] = red;//r
		color[5] = green;//g
		color[6] = blue;//b
		color[7] = a;//Transparency.
		
		color[8] = red;//r
		color[9] = green;//g
		color[10] = blue;//b
		color[11] = a;//Transparency.
		
		color[12] = red;//r
		color[13] = green;//g
		color[14] = blue;//b
		color[15] = a;//Transparency.
        
        colorBuffer.put(color);
        colorBuffer.position(0);
		
		
        
        //Bottom Left
	    vertices[0] = x;
	    vertices[1] = y;
	    vertices[2] = Depth;
	    
	   //Bottom Right
	    vertices[3] = w + x;
	    vertices[4] = y;
	    vertices[5] = Depth;
	    
	    
	    //Top Left
	    vertices[6] = x;
	    vertices[7] = h + y;
	    vertices[8] = Depth;
	    
	    //Top Right
	    vertices[9] = w + x;
	    vertices[10] =  h + y;
	    vertices[11] = Depth;
        

        
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        
        //Actual OpenGL Code; draws a flat colored rectangle with texturing off
       
        MyApp.Mygl.glEnable(GL10.GL_BLEND);
        MyApp.Mygl.glDisable(GL10.GL_DEPTH_TEST);
	   
	    MyApp.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        MyApp.Mygl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE ); 
	    // With GL_TEXTURE_2D off only the vertex colors show; it is turned back on at the end
	    // because the other draw methods assume texturing is enabled.
	    MyApp.Mygl.glDisable (GL10.GL_TEXTURE_2D);
	    MyApp.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
	    MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer );
	    MyApp.Mygl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer.mByteBuffer );
	    MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (vertices.length / 3));  
	    MyApp.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    MyApp.Mygl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	    MyApp.Mygl.glEnable (GL10.GL_TEXTURE_2D);
	    
    }
    
    /**
     * Stretches the image's used region over the rectangle from (x,y) of size w x h; depth test,
     * blending and color are left as the caller set them.
     */
    public void drawInRect(int x,int y,int w,int h)
    {
    	
    
    	texture[0] = 0;//0,0 0
    	texture[1] = _maxT;
    	
	    texture[2] = _maxS;//1,0 1
	    texture[3] = _maxT; 
	    
	   //top. 
	    texture[4] = 0;//0,1 //2
	    texture[5] = 0;
	    
	    texture[6] = _maxS;//1,1 //3
	    texture[7] = 0;	

        textureBuffer.put(texture);
        textureBuffer.position(0);
     
        
        //Bottom Left
	    vertices[0] = x;
	    vertices[1] = y;
	    vertices[2] = Depth;
	    
	   //Bottom Right
	    vertices[3] = w + x;
	    vertices[4] = y;
	    vertices[5] = Depth;
	    
	    
	    //Top Left
	    vertices[6] = x;
	    vertices[7] = h + y;
	    vertices[8] = Depth;
	    
	    //Top Right
	    vertices[9] = w + x;
	    vertices[10] =  h + y;
	    vertices[11] = Depth;	        

        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        
      //Actual OpenGL Code
        MyApp.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
       
        MyApp.Mygl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE ); 
	    MyApp.Mygl.glBindTexture(GL10.GL_TEXTURE_2D,_name[0]);
	    MyApp.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
	    MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer );
	    MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (vertices.length / 3));  
	    MyApp.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    MyApp.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    
    }
  
}
