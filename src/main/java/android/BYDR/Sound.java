/*
 * Keeps a registry of sound effects and music tracks, keyed by their resource id as a string. add
 * loads an effect into one shared SoundPool or creates a MediaPlayer for music, and the static
 * methods look entries up by id. Volumes are kept as 0..100 and scaled to 0..1 when played. The
 * hasSound and hasMusic switches gate playback. loopMusic tracks the current looping track, so
 * volume changes, the on/off switches and clearAll can reach it.
 */
package android.BYDR;

import android.BYDRMAIN.SmsSDK;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Hashtable;

public class Sound
{
	public static final byte SOUND=0,MUSIC=1;
	static Hashtable<String,Sound> sounds=new Hashtable<String,Sound>();
	private static boolean hasSound=false;
	private static boolean hasMusic=false;
	/**
	 * One shared pool for all effects, allowing up to 50 streams at once.
	 */
	private static SoundPool soundPool=new SoundPool(50, AudioManager.STREAM_MUSIC, 100);
	static float soundVolume=100;
	static float musicVolume=100;
	static int priority=0;
	String name;
	int sourceId;
	private MediaPlayer player;
	private int loadId;
	
	Sound(int sourceId,byte type)
	{
		
		// Each new Sound resets both switches from SmsSDK.isOpenSound(), overriding earlier off
		// switches or volume-based settings.
		hasSound=SmsSDK.isOpenSound();
		hasMusic=hasSound;
		name=""+sourceId;
		this.sourceId=sourceId;
		switch(type)
		{
		case SOUND:
			loadId=soundPool.load(GameSurfaceView.activity, this.sourceId,1);
			break;
		case MUSIC:
			player=MediaPlayer.create(GameSurfaceView.activity, this.sourceId);
			break;
		}
	}
	public static void add(int name,byte type)
	{
		// Ids already registered are ignored, so the first type given for an id wins.
		if(sounds.get(""+name)==null)
			sounds.put(""+name, new Sound(name,type));
	}
	
	private void playMusicOnce()
	{
		if(player!=null)
		{
			player.seekTo(0);
			player.setLooping(false);
			player.setVolume(musicVolume/100,musicVolume/100);
			player.start();
		}
	}
	private void playMusicLoop()
	{
		// Only one track loops at a time: the previous loop is paused before this one restarts
		// from the beginning.
		if(loopMusic!=null&& loopMusic!=this)
			loopMusic.musicPause();
		loopMusic=this;
		if(player!=null)
		{
			player.seekTo(0);
			player.setLooping(true);
			player.setVolume(musicVolume/100,musicVolume/100);
			player.start();
		}
	}
	private void musicStop()
	{
		if(player!=null)
			player.stop();
	}
	private void musicPause()
	{
		// Only a track that is looping and playing is paused; one-shot music is left alone.
		if(player!=null&&player.isLooping()&&player.isPlaying())
			player.pause();
	}
	private void musicDestroy(){
		player.stop();
		player.release();
		System.out.println("destory music");
	}
	
	public static void playMusicOnce(int sourceId)
	{
		if(hasSound)
		{
			if(sounds.get(""+sourceId)!=null)
				sounds.get(""+sourceId).playMusicOnce();
		}
	}
	static Sound loopMusic;
	public static void playMusicLoop(int sourceId)
	{
		if(hasMusic&&sounds.get(""+sourceId)!=null)
			sounds.get(""+sourceId).playMusicLoop();
		// Recorded even when music is off, so a later setMusicOn starts this track.
		loopMusic=sounds.get(""+sourceId);
	}
	public static void musicStop(int sourceId)
	{
		sounds.get(""+sourceId).musicStop();
	}
	public static void musicPause(int sourceId)
	{
		sounds.get(""+sourceId).musicPause();
	}
	public static void musicDestroy(int sourceId)
	{
		sounds.get(""+sourceId).player.stop();
		sounds.get(""+sourceId).player.release();
		if(loopMusic==sounds.get(""+sourceId))
			loopMusic=null;
		sounds.remove(""+sourceId);
	}
	public static void playSoundOnce(int sourceId)
	{
		if(hasSound){
			// priority grows with every play, so later effects rank higher when the pool is full.
			// Loop 0 plays the effect once, at rate 1.
			soundPool.play(sounds.get(""+sourceId).loadId, soundVolume/100, soundVolume/100, priority++, 0, 1);
		}
	}
	public static void setSoundVolume(int volume)
	{
		soundVolume=volume;
		// Held to 0..100, so 130 becomes 100. A volume of 0 also turns the matching switch off.
		soundVolume=Utils.rangeCheck((long)soundVolume,0,100);
		hasSound=!(soundVolume==0);
	}
	public static void setMusicVolume(int volume)
	{
		musicVolume=volume;
		musicVolume=Utils.rangeCheck((long)musicVolume,0,100);
		hasMusic=!(musicVolume==0);
		if(loopMusic!=null)
			loopMusic.player.setVolume(musicVolume/100,musicVolume/100);//设置声音大小
	}
	public static float getSoundVolume(){
		return soundVolume;
	}
	public static float getMusicVolume(){
		return musicVolume;
	}
	public static void soundVolumeUp(int volume)
	{
		// Adds first, then lets setSoundVolume clamp the result.
		soundVolume+=volume;
		setSoundVolume((int)soundVolume);
	}
	public static void soundVolumeDown(int volume)
	{
		soundVolume-=volume;
		setSoundVolume((int)soundVolume);
	}
	public static void musicVolumeUp(int volume)
	{
		musicVolume+=volume;
		setMusicVolume((int)musicVolume);
	}
	public static void musicVolumeDown(int volume)
	{
		musicVolume-=volume;
		setMusicVolume((int)musicVolume);
	}

	/**
	 * 清空所有音频缓存
	 */
	public static void clearAll(){
		// Players other than loopMusic are released here and the loop track afterwards, so it is
		// released once. Effects in the pool have no player and are skipped; the SoundPool itself
		// is left as it is.
		for(Sound s : sounds.values())
			if(s.player!=null && s!=loopMusic)
				s.musicDestroy();
		if(loopMusic != null)
		{
			loopMusic.musicDestroy();
			loopMusic = null;
		}
		sounds.clear();//清空音频
	}
	
	/**
	 * 音效开关
	 */
	public static final void setSoundOn() {
		hasSound = true;
	}
	public static final void setSoundOff() {
		hasSound = false;
	}
	
	/**
	 * 背景音乐开关
	 */
	public static final void setMusicOn() {
		// Resumes by restarting the loop track from its beginning.
		hasMusic=true;
		if(loopMusic!=null)
			loopMusic.playMusicLoop();
	}
	public static final void setMusicOff() {
		hasMusic=false;
		if(loopMusic!=null)
			loopMusic.musicPause();
	}
	public static final boolean hasSound() {
		return hasSound;
	}

	public static final boolean hasMusic() {
		return hasMusic;
	}
}
