/*
 * Plays the game's sound effects and applause. The constructor creates one SoundPool and loads the
 * marble-marble, thunk, wall and button sample sets into fixed arrays of pool sound ids, then
 * creates one MediaPlayer for applause. Each playRandom method picks one id from its set using
 * Globals' random source and plays it. It returns the pool stream id, which setVolume and
 * stopSound take. Rolling sounds instead get a fresh MediaPlayer on each call.
 */
package com.syletra.plunk.Utilities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.syletra.plunk.drawable.SoundIds;

public class Sounds {
	/**
	 * Limit on streams the pool mixes at once; when all 24 are busy, SoundPool stops a
	 * lower-priority stream to start a new one, and every play here uses priority 1.
	 */
	private static final int MAX_SOUND_STREAMS = 24;
	
	private SoundPool m_sound_pool;
	/**
	 * Each array's length equals the number of loads in its initializer (7, 9, 16 and 5); the
	 * entries are SoundPool sound ids, not resource ids.
	 */
	private final int[] m_marble_marble_collision_sound_ids = new int[7];
	private final int[] m_marble_thunk_sound_ids = new int[9];
	private final int[] m_marble_wall_collision_sound_ids = new int[16];
	private final int[] m_button_click_sound_ids = new int[5];
	private MediaPlayer m_applause_media_player = null;

	/**
	 * Raw resource ids, because rolling sounds go through a new MediaPlayer rather than through
	 * the pool.
	 */
	private static final int[] m_marble_rolling_sound_resource_ids = { SoundIds.marble_rolling_01, SoundIds.marble_rolling_02, SoundIds.marble_rolling_03,
		SoundIds.marble_rolling_04, SoundIds.marble_rolling_05, SoundIds.marble_rolling_06 };

	public Sounds() {
		initialize();
	}

	/**
	 * The null check keeps the pool from being built twice; the pool must be created first because
	 * every later initializer loads into it.
	 */
	private void initialize() {
		if (m_sound_pool == null) {
			initializeSoundPool();
			initializeMarbleMarbleCollisionSounds();
			initializeMarbleThunkSounds();
			initializeMarbleWallCollisionSounds();
			initializeButtonClickSounds();
			initializeApplauseSounds();
		}
	}
	
	/**
	 * Setting the pool to null makes setVolume and stopSound skip it afterwards, and makes the
	 * play methods return 0.
	 */
	public void release() {		
		m_sound_pool.release();
		m_sound_pool = null;
		m_applause_media_player.release();
	}

	/**
	 * Picks one of six resources (nextInt(6) returning 2 selects the third) and creates a new
	 * player on each call; this class keeps no reference, so the caller must release it.
	 */
	public MediaPlayer getRandomRollingSound() {
		final int i_rolling_sound = Globals.getRandom().nextInt(m_marble_rolling_sound_resource_ids.length);
		
		final MediaPlayer media_player = MediaPlayer.create(Globals.getContext(), m_marble_rolling_sound_resource_ids[i_rolling_sound]);
		
		return media_player;
	}

	public int playRandomMarbleMarbleCollisionSound(float volume) {
		return playRandomSoundFromArray(m_marble_marble_collision_sound_ids, volume, 0);
	}
	
	public int playRandomMarbleThunkSound(float volume) {
		return playRandomSoundFromArray(m_marble_thunk_sound_ids, volume, 0);
	}
	
	public int playRandomMarbleWallCollisionSound(float volume) {
		return playRandomSoundFromArray(m_marble_wall_collision_sound_ids, volume, 0);
	}
	
	public int playRandomButtonClickSound(float volume) {
		return playRandomSoundFromArray(m_button_click_sound_ids, volume, 0);
	}
	
	/**
	 * Seeking to 0 first restarts the clip from the beginning on every call, whether or not an
	 * earlier applause is still playing.
	 */
	public void playApplauseSound(float volume) {
		if (m_applause_media_player != null) {
			m_applause_media_player.seekTo(0);
			m_applause_media_player.setVolume(volume, volume);
			m_applause_media_player.start();
		}
	}
	
	/**
	 * Takes a stream id returned by a play method, since SoundPool.setVolume and stop act on
	 * streams, not on loaded sounds.
	 */
	public void setVolume(final int sound_id, float volume) {
		if (m_sound_pool != null) {
			m_sound_pool.setVolume(sound_id, volume, volume);
		}
	}
	
	public void stopSound(final int sound_id) {
		if (m_sound_pool != null) {
			m_sound_pool.stop(sound_id);
		}
	}

	/**
	 * STREAM_MUSIC ties these effects to the media volume; the final 0 is SoundPool's
	 * source-quality argument.
	 */
	private void initializeSoundPool() {
		Assert.assertTrue(m_sound_pool == null);
		m_sound_pool = new SoundPool(MAX_SOUND_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}
	
	/**
	 * SoundPool loads asynchronously, so a play issued right after construction may find a sample
	 * not yet ready.
	 */
	private void initializeMarbleMarbleCollisionSounds() {
		m_marble_marble_collision_sound_ids[0] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_marble_tick_1, 1);
		m_marble_marble_collision_sound_ids[1] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_marble_tick_2, 1);
		m_marble_marble_collision_sound_ids[2] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_marble_tick_3, 1);
		m_marble_marble_collision_sound_ids[3] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_marble_tick_4, 1);
		m_marble_marble_collision_sound_ids[4] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_marble_tick_5, 1);
		m_marble_marble_collision_sound_ids[5] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_marble_tick_6, 1);
		m_marble_marble_collision_sound_ids[6] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_marble_tick_7, 1);
	}
	
	private void initializeMarbleThunkSounds() {
		m_marble_thunk_sound_ids[0] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_thunk_01, 1);
		m_marble_thunk_sound_ids[1] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_thunk_02, 1);
		m_marble_thunk_sound_ids[2] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_thunk_03, 1);
		m_marble_thunk_sound_ids[3] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_thunk_04, 1);
		m_marble_thunk_sound_ids[4] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_thunk_05, 1);
		m_marble_thunk_sound_ids[5] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_thunk_06, 1);
		m_marble_thunk_sound_ids[6] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_thunk_07, 1);
		m_marble_thunk_sound_ids[7] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_thunk_08, 1);
		m_marble_thunk_sound_ids[8] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_thunk_09, 1);
	}
	
	private void initializeMarbleWallCollisionSounds() {
		m_marble_wall_collision_sound_ids[0] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_01, 1);
		m_marble_wall_collision_sound_ids[1] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_02, 1);
		m_marble_wall_collision_sound_ids[2] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_03, 1);
		m_marble_wall_collision_sound_ids[3] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_04, 1);
		m_marble_wall_collision_sound_ids[4] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_05, 1);
		m_marble_wall_collision_sound_ids[5] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_06, 1);
		m_marble_wall_collision_sound_ids[6] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_07, 1);
		m_marble_wall_collision_sound_ids[7] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_08, 1);
		m_marble_wall_collision_sound_ids[8] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_09, 1);
		m_marble_wall_collision_sound_ids[9] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_10, 1);
		m_marble_wall_collision_sound_ids[10] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_11, 1);
		m_marble_wall_collision_sound_ids[11] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_12, 1);
		m_marble_wall_collision_sound_ids[12] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_13, 1);
		m_marble_wall_collision_sound_ids[13] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_14, 1);
		m_marble_wall_collision_sound_ids[14] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_15, 1);
		m_marble_wall_collision_sound_ids[15] = m_sound_pool.load(Globals.getContext(), SoundIds.marble_wall_tock_16, 1);
	}
	
	private void initializeButtonClickSounds() {
		m_button_click_sound_ids[0] = m_sound_pool.load(Globals.getContext(), SoundIds.button_click_01, 1);
		m_button_click_sound_ids[1] = m_sound_pool.load(Globals.getContext(), SoundIds.button_click_02, 1);
		m_button_click_sound_ids[2] = m_sound_pool.load(Globals.getContext(), SoundIds.button_click_03, 1);
		m_button_click_sound_ids[3] = m_sound_pool.load(Globals.getContext(), SoundIds.button_click_04, 1);
		m_button_click_sound_ids[4] = m_sound_pool.load(Globals.getContext(), SoundIds.button_click_05, 1);
	}
	
	private void initializeApplauseSounds() {
		final MediaPlayerListener applause_listener = new MediaPlayerListener();
		
		m_applause_media_player = MediaPlayer.create(Globals.getContext(), SoundIds.applause);
		m_applause_media_player.setOnVideoSizeChangedListener(applause_listener);
		m_applause_media_player.setOnSeekCompleteListener(applause_listener);
		m_applause_media_player.setOnPreparedListener(applause_listener);
	}

	/**
	 * nextInt(length) yields 0 to length-1, so the 16-entry wall array gives indexes 0 to 15.
	 */
	private int playRandomSoundFromArray(final int[] sound_ids, float volume, final int loop) {
		final int i_sound = Globals.getRandom().nextInt(sound_ids.length);

		return playSound(sound_ids[i_sound], volume, loop);
	}
	
	/**
	 * Plays at the same volume on both channels, with loop 0 meaning play once, at normal rate
	 * 1.0; returns 0 once the pool is released, the same value SoundPool returns on failure.
	 */
	private int playSound(final int sound_id, float volume, final int loop) {
		int stream_id = 0;
		
		if (m_sound_pool != null) {
			stream_id = m_sound_pool.play(sound_id, volume, volume, 1, loop, 1.0f);
		}
		
		return stream_id;
	}
	
	/**
	 * All three callbacks have empty bodies, so the applause player's seek, prepare and size
	 * events are received and ignored.
	 */
	class MediaPlayerListener implements MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		}
		
	}
}
