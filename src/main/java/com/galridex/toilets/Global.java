/*
 * Holds the game's shared sound state in static fields and plays it all through one SoundPool.
 * loadSound must run first: it builds the pool, the stream list and the three-slot loop arrays,
 * and stores a sound ID in each EFF_ field. Callers pass those IDs to playEff and the other play
 * methods. Every play path checks MainData's sound flag and reads the device's music stream
 * volume. tick is meant to be called every frame with the elapsed seconds: it replays looped
 * effects when their timers run out and moves forward a music fade started by fadeBackgroundMusic.
 */
package com.galridex.toilets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

@SuppressLint("UseValueOf")
public class Global {

	public static int LAYER_UI = 2000;
	public static int LEVEL_COUNT = 100;
	public static int MENUPAGE_LEVEL_PER_PAGE = 20;
	public static int MENUPAGE_TOTAL_PAGE = 2;

	public static int MENUPAGE_SCROLL_SPEED_MIN = 200;
	public static int MENUPAGE_SCROLL_SPEED_MAX = 1400;
	public static float MENUPAGE_MOVE_DURATION = 0.2f;

	// click time to trigger click instead of 'hold'
	public static float SHORT_CLICK_TIME = 0.5f;

	/**
	 * Read and written only through setStartFromTitle and getStartFromTitle.
	 */
	private static Boolean START_FROM_TITLE = false;

	/////////////////////////////////////////////////////////////////////////////
	// sound
	public static int EFF_KNOCKDOOR = 0;
	public static int EFF_LOCKLOCKER = 0;
	public static int EFF_ROOM39 = 0;
	public static int EFF_DOOR = 0;
	public static int EFF_DOOROPEN = 0;
	public static int EFF_FLUSH = 0;
	public static int EFF_WASH = 0;
	public static int EFF_SELECTITEM = 0;
	public static int EFF_COLORPAPER = 0;
	public static int EFF_CORRECT = 0;
	public static int EFF_SUCCESSFUL = 0;
	public static int EFF_FAIL = 0;
	public static int EFF_BROKEN = 0;
	public static int EFF_ROOM101 = 0;
	public static int EFF_GAMECLEAR = 0;
	public static int EFF_BUTTON = 0;
	public static int EFF_DOOR_OPEN = 0;
	public static int EFF_DOOR_CLOSE = 0;
	public static int EFF_PICK = 0;
	public static int EFF_UNLOCK = 0;
	public static int EFF_GAME_OVER = 0;
	public static int EFF_ENTER = 0;
	public static int EFF_FLUSHING = 0;
	public static int EFF_BOMB_IDLE = 0;
	public static int EFF_BOMB_EXPLOSE = 0;
	public static int EFF_DOOR_BREAK = 0;
	public static int EFF_LITTLE_DOG = 0;
	public static int EFF_BIG_DOG = 0;
	public static int EFF_SLASH = 0;
	public static int EFF_CAT = 0;
	public static int EFF_CAT_EAT = 0;
	public static int EFF_CHICKEN = 0;
	public static int EFF_SAFE_UNLOCK = 0;
	public static int EFF_ROOM32 = 0;
	public static int EFF_TIME_CHANGE = 0;
	public static Boolean canget94SpPaper = false;
	public static int num94SpPaper = 0;

	/**
	 * Created by loadSound with room for 7 simultaneous streams; the EFF_ IDs are only valid for
	 * this pool.
	 */
	static private SoundPool m_soundPool;
	/**
	 * Stream IDs returned by playEff, kept so stopAllEff can stop them.
	 */
	private static ArrayList<Integer> soundList;
	private static int streamVolume;

	public static int myBackgroundMusic;

	/**
	 * Three independent loop slots, indexed 0 to 2: the sound ID to replay, the stream ID (0 means
	 * the slot is idle), the replay interval in seconds, and the seconds left until the next
	 * replay.
	 */
	public static int[] myLoopID;
	public static int[] myLoopEffectID;
	public static float[] myLoopDur;
	public static float[] myLoopDurLeft;

	/**
	 * State of the single unslotted loop used by playLoopEffect; a myLoopSoundEffectID of 0 means
	 * no such loop is running.
	 */
	public static float myLoopDuration, myLoopDurationLeft;

	public static int myLoopSoundID, myLoopSoundEffectID;

	/**
	 * Last slot index passed to playLoopEffectWithID.
	 */
	public static int count;

	// //////////////////////////////////////////////////
	// music fade
	public static Boolean playFade;
	/**
	 * Seconds since fadeBackgroundMusic started the fade; tick divides this by fadeDuration.
	 */
	public static float fadeTimeTaken;

	public static float fadeDuration;
	public static float fadeStartVolume;
	public static float fadeEndVolume;

	/**
	 * Must run before any play, stop or tick call, since those use the pool, list and arrays
	 * created here; tick also unboxes playFade, which is null until set here. Calling it again
	 * replaces the pool and the list, so earlier stream IDs are no longer tracked.
	 */
	public static void loadSound(Context c) {
		playFade = false;
		soundList = new ArrayList<Integer>();
		myLoopID = new int[3];
		myLoopEffectID = new int[3];
		myLoopDur = new float[3];
		myLoopDurLeft = new float[3];

		m_soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);

		// load returns a sound ID at once while decoding continues in the background, so a sound
		// played right after loading may not be ready yet.
		EFF_KNOCKDOOR = m_soundPool.load(c, R.raw.s121_0404, 1);
		EFF_LOCKLOCKER = m_soundPool.load(c, R.raw.s232_60, 1);
		EFF_DOOR = m_soundPool.load(c, R.raw.s121_0403, 1);
		EFF_ROOM39 = m_soundPool.load(c, R.raw.s101_0511, 1);

		// Uses the same resource as EFF_LOCKLOCKER, loaded a second time under its own ID.
		EFF_DOOROPEN = m_soundPool.load(c, R.raw.s232_60, 1);
		EFF_FLUSH = m_soundPool.load(c, R.raw.s043_1303, 1);
		EFF_WASH = m_soundPool.load(c, R.raw.s053_3400, 1);
		EFF_SELECTITEM = m_soundPool.load(c, R.raw.s232_11, 1);
		EFF_COLORPAPER = m_soundPool.load(c, R.raw.s282_85, 1);
		EFF_CORRECT = m_soundPool.load(c, R.raw.s232_92, 1);
		EFF_SUCCESSFUL = m_soundPool.load(c, R.raw.s071_0804, 1);
		EFF_FAIL = m_soundPool.load(c, R.raw.s282_76, 1);
		EFF_BROKEN = m_soundPool.load(c, R.raw.s043_1602, 1);
		EFF_ROOM101 = m_soundPool.load(c, R.raw.sc_6080, 1);
		EFF_GAMECLEAR = m_soundPool.load(c, R.raw.s232_76, 1);
		EFF_BUTTON = m_soundPool.load(c, R.raw.s232_58, 1);

		EFF_DOOR_OPEN = m_soundPool.load(c, R.raw.door_open, 1);
		EFF_DOOR_CLOSE = m_soundPool.load(c, R.raw.door_close, 1);
		EFF_PICK = m_soundPool.load(c, R.raw.pick, 1);
		EFF_UNLOCK = m_soundPool.load(c, R.raw.unlock, 1);
		EFF_GAME_OVER = m_soundPool.load(c, R.raw.game_over, 1);
		EFF_ENTER = m_soundPool.load(c, R.raw.enter, 1);
		EFF_BOMB_IDLE = m_soundPool.load(c, R.raw.bomb_idle, 1);
		EFF_BOMB_EXPLOSE = m_soundPool.load(c, R.raw.bomb_explose, 1);
		EFF_DOOR_BREAK = m_soundPool.load(c, R.raw.door_break, 1);
		EFF_LITTLE_DOG = m_soundPool.load(c, R.raw.little_dog, 1);
		EFF_BIG_DOG = m_soundPool.load(c, R.raw.big_dog, 1);
		EFF_SLASH = m_soundPool.load(c, R.raw.slash, 1);
		EFF_CAT = m_soundPool.load(c, R.raw.cat, 1);
		EFF_CAT_EAT = m_soundPool.load(c, R.raw.cat_eat, 1);
		EFF_CHICKEN = m_soundPool.load(c, R.raw.chicken, 1);
		EFF_SAFE_UNLOCK = m_soundPool.load(c, R.raw.safe_unlock, 1);
		EFF_ROOM32 = m_soundPool.load(c, R.raw.sc_2065, 1);
		EFF_TIME_CHANGE = m_soundPool.load(c, R.raw.time_change, 1);

	}

	/**
	 * Returns -1 when sound is off, otherwise the stream ID from SoundPool.play, which is 0 if the
	 * sound could not be played. The music stream's integer volume level is passed as both left
	 * and right volume. Each returned stream ID is recorded for stopAllEff.
	 */
	public static int playEff(int eff) {
		int tmp = -1;
		if (MainData.getFlagSound()) {
			Toilets ac = Toilets.getInstance();
			AudioManager mAudioManager = (AudioManager) ac.getSystemService(Context.AUDIO_SERVICE);
			streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			tmp = m_soundPool.play(eff, streamVolume, streamVolume, 0, 0, 1);
			soundList.add(tmp);
		}
		return tmp;

	}

	/**
	 * loop goes straight to SoundPool.play: 0 plays once, -1 repeats forever, n repeats n more
	 * times. The stream ID is kept in myBackgroundMusic for stop, pause and resume.
	 */
	public static void playBackGroundMusic(int eff, int loop) {
		if (!MainData.getFlagSound())
			return;

		Toilets ac = Toilets.getInstance();
		AudioManager mAudioManager = (AudioManager) ac.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		myBackgroundMusic = m_soundPool.play(eff, streamVolume, streamVolume, 0, loop, 1);

	}

	/**
	 * Clears looping before stopping the stream. Like pause and resume, it returns early when
	 * sound is off at call time.
	 */
	public static void stopBackGroundMusic() {
		if (!MainData.getFlagSound())
			return;

		Toilets ac = Toilets.getInstance();
		AudioManager mAudioManager = (AudioManager) ac.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		m_soundPool.setLoop(myBackgroundMusic, 0);
		m_soundPool.stop(myBackgroundMusic);
	}

	public static void pauseBackGroundMusic() {
		if (!MainData.getFlagSound())
			return;

		Toilets ac = Toilets.getInstance();
		AudioManager mAudioManager = (AudioManager) ac.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		m_soundPool.pause(myBackgroundMusic);
	}

	public static void resumeBackGroundMusic() {
		if (!MainData.getFlagSound())
			return;

		Toilets ac = Toilets.getInstance();
		AudioManager mAudioManager = (AudioManager) ac.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		m_soundPool.resume(myBackgroundMusic);
	}

	/**
	 * Resetting the ID to 0 makes tick stop replaying the single loop.
	 */
	public static void stopLoopEffect() {
		if (myLoopSoundEffectID != 0) {
			m_soundPool.stop(myLoopSoundEffectID);
			myLoopSoundEffectID = 0;
		}
	}

	/**
	 * Stops only streams recorded by playEff; sounds from playEffButton and music from
	 * playBackGroundMusic are not in the list.
	 */
	public static void stopAllEff() {
		for (int i = 0; i < soundList.size(); i++) {
			m_soundPool.stop(soundList.get(i));
		}
		soundList.removeAll(soundList);
	}

	/**
	 * Stops any running single loop first, so only one can exist at a time; tick then replays the
	 * sound every duration seconds. Example: with duration 1.5 and frames of 0.5 seconds, the time
	 * left goes 1.0, 0.5, 0.0, so the sound replays on every third tick.
	 */
	public static void playLoopEffect(int sound, float duration) {
		if (!MainData.getFlagSound()) {
			return;
		}

		stopLoopEffect();

		myLoopSoundID = sound;
		myLoopSoundEffectID = playEff(sound);
		myLoopDuration = duration;
		myLoopDurationLeft = duration;
	}

	// play the soundEffect with an arranged ID, you can simutationly play 3
	// sounds at the same time
	public static void playLoopEffectWithID(int sound, float duration, int loopSoundID) {
		if (!MainData.getFlagSound()) {
			return;
		}

		// Indices of 3 and up are ignored, and a negative index throws
		// ArrayIndexOutOfBoundsException. A stream already in the same slot is not stopped before
		// being overwritten.
		if (loopSoundID < 3) { // limit to 3
			count = loopSoundID;
			myLoopEffectID[count] = playEff(sound);
			myLoopID[count] = sound;
			myLoopDur[count] = duration;
			myLoopDurLeft[count] = duration;
		}
	}

	// use SoundID 0,1,2 ,please notice the number of SoundID
	public static void stopLoopEffectWithID(int SoundID) {

		// When the slot is active, stops every stream ID from 0 through 99 on the pool, whatever
		// started it, then marks the slot idle so tick no longer replays it.
		if (myLoopEffectID[SoundID] != 0) {
			for (int i = 0; i < 100; ++i) {
				m_soundPool.stop(i);
			}
			myLoopEffectID[SoundID] = 0;
		}
	}

	// only refreshes the stream volume; the requested volume is not applied
	public static void setBackgroundMusicVolume(float audioVolume) {
		Toilets ac = Toilets.getInstance();
		AudioManager mAudioManager = (AudioManager) ac.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

	}

	/**
	 * Takes the frame time in seconds. A slot loop replays when its time left reaches zero and
	 * then restarts the full interval; the new stream ID is not stored, so the slot keeps its
	 * first stream ID.
	 */
	public static void tick(float dt) {
		for (int i = 0; i < 3; ++i) {
			if (myLoopEffectID[i] != 0) {
				myLoopDurLeft[i] -= dt;
				if (myLoopDurLeft[i] <= 0) {
					playEff(myLoopID[i]);
					myLoopDurLeft[i] = myLoopDur[i];
				}
			}
		}

		// Fade example: fadeDuration 2 and dt 0.5 give proportions 0.25, 0.5, 0.75 and 1.0, then
		// 1.25 on the fifth tick, which stops the music and ends the fade.
		if (playFade == true) {

			fadeTimeTaken += dt;
			float timeProportion = fadeTimeTaken / fadeDuration;

			if (timeProportion <= 1) {
				float newMusicVolume = fadeStartVolume + (fadeEndVolume - fadeStartVolume) * timeProportion;

				setBackgroundMusicVolume(newMusicVolume);

			} else {
				stopBackGroundMusic();

				playFade = false;

			}
		}

		// If sound was switched off after the loop started, playEff returns -1; that is nonzero,
		// so the timer keeps running and calls playEff again each interval.
		if (myLoopSoundEffectID != 0) {
			myLoopDurationLeft -= dt;
			if (myLoopDurationLeft <= 0) {
				myLoopSoundEffectID = playEff(myLoopSoundID);
				myLoopDurationLeft = myLoopDuration;
			}
		}
	}

	/**
	 * Plays the button sound without recording its stream ID, so stopAllEff never stops it.
	 */
	public static void playEffButton() {
		if (MainData.getFlagSound()) {

			Toilets ac = Toilets.getInstance();
			AudioManager mAudioManager = (AudioManager) ac.getSystemService(Context.AUDIO_SERVICE);
			streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			m_soundPool.play(EFF_BUTTON, streamVolume, streamVolume, 0, 0, 1);
		}
	}

	/**
	 * fileName is a sound ID from loadSound. The start volume is the current integer stream
	 * volume. The music starts with loop 1, so it plays twice unless tick stops it first, which
	 * tick does once duration seconds have passed.
	 */
	public static void fadeBackgroundMusic(int fileName, float endVolume, float duration) {

		AudioManager mgr = (AudioManager) Toilets.getInstance().getSystemService(Context.AUDIO_SERVICE);

		fadeTimeTaken = 0f;
		fadeDuration = duration;
		fadeStartVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		fadeEndVolume = endVolume;

		playBackGroundMusic(fileName, 1);

		playFade = true;

	}

	public static void setStartFromTitle(Boolean fromTitle) {
		START_FROM_TITLE = fromTitle;
	}

	public static Boolean getStartFromTitle() {
		return START_FROM_TITLE;
	}

}
