package com.SelteRa.PocketFarmLite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
      
	private SoundPool           mSoundPool;
    private AudioManager        mAudioManager;
    private Context             mContext;

    
        /** initSounds()
         *  Called to initialize SoundManager class
         **/
        public void initSounds(Context theContext) {                
                mContext = theContext;
                // Sounds play at most 4 at once on the alarm stream.
                mSoundPool = new SoundPool(4, AudioManager.STREAM_ALARM, 0);
                mSoundPoolMap = new HashMap<Integer, Integer>(); 
                mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        
            /** addSound()
             *  Called to add a sound to the SoundManager. 1st parameter is an index
             *  used to reference the sound for later play. 2nd parameter is id of 
             *  sound file in resources
             **/
        public void addSound(int index, int SoundID) {
                mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
        }
        
            /** playSound()
             *  Used to play a sound from the SoundManager with the index mentioned in underlying
             *  mSoundPoolMap. Plays with priority of 1 and loops set to 0
             **/
        public int playSound(int index) {
                // Volume is the music stream level times the game's setting times 1/8, divided by
                // the music stream's maximum; e.g. 10 of 15 at setting 1 gives about 0.083.
                float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC )*MyApp. SoundVolume * 0.5f * 0.25f;
                streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // An index never passed to addSound has no sound ID and fails on unboxing.
                return mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
        }
        
        public int playLoopedSound(int index) {
                float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC );
                streamVolume = streamVolume *MyApp. SoundVolume * 0.5f * 0.25f;
                streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // A loop count of -1 repeats until stop is called with the returned stream ID.
                return mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
        }
        
        public void stop(int index) {
        		// -1 is skipped so a stream ID that was never started can be passed safely.
        		if( index!= -1 )
        			mSoundPool.stop(index);
        }
 
        public void setPitch(int index, float pitch) {
        		if( index!= -1 )
        			mSoundPool.setRate( index, pitch);
        }
        
        private HashMap<Integer, Integer> mSoundPoolMap;
}
