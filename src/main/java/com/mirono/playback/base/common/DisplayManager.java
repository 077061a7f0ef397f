/*
 * Lazy singleton holding the real screen width, height and density from initScreenSize, used to
 * scale sizes designed for a 1280x720 screen at 160 dpi. Every field is 0 until initScreenSize
 * runs. Scaled results are truncated toward zero by the int cast.
 */
package com.mirono.playback.base.common;

public class DisplayManager {
	private static final int STANDARD_WIDTH = 1280;
	private static final int STANDARD_HEIGHT = 720;
	private static final int STANDARD_DENSITY = 160;

	private static DisplayManager instance = null;

	private DisplayManager(){

	}

	public static DisplayManager GetInstance(){
		if(instance == null){
			instance = new DisplayManager();
		}
		return instance;
	}

	private int screenWidth = 0;
	private int screenHeight = 0;
	private int screenDpi = 0;


	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenDpi() {
		return screenDpi;
	}

	public int changeTextSize( int size ){
		// Scales by the height ratio and the inverse density ratio; e.g. size 22 on 1920x1080 at
		// 320 dpi gives 22 × 1.5 × 0.5 = 16.5, truncated to 16.
		float rate_height = screenHeight / (float)STANDARD_HEIGHT;
		float rate_density =  STANDARD_DENSITY / (float)screenDpi;
		return ( int ) ( size * rate_height * rate_density );
	}
	public int changeWidthSize( int size ){
		float rate = screenWidth / (float)STANDARD_WIDTH;
		// E.g. size 100 at width 1920 gives 100 × 1.5 = 150.
		return ( int ) ( size * rate );
	}

	public int changeHeightSize( int size ){
		float rate = screenHeight / (float)STANDARD_HEIGHT;
		return ( int ) ( size * rate );
	}

	public void initScreenSize( int width, int height, int dpi ) {
		screenWidth = width;
		screenHeight = height;
		screenDpi = dpi;
	}
}
