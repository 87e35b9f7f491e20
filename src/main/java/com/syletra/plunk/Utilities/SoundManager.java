/*
 * Plays the game's audio. Short effects come from a SoundPool loaded in the constructor with
 * several variants each of ticks, thunks, wall tocks and button clicks, one chosen at random per
 * play, while applause and per-difficulty music run on MediaPlayers. Effects and applause are
 * gated by Globals.isSoundEffectsEnabled, music by Globals.isMusicEnabled. The currentTrack field
 * is shared with MusicCompletionListener, which clears it when a track ends, and playMusic reads
 * it to avoid restarting the track already chosen.
 */
package com.syletra.plunk.Utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.syletra.plunk.drawable.SoundIds;

public final class SoundManager {
   /**
    * Six rolling sounds; newRandomRollingPlayer builds a fresh MediaPlayer for one of them on each
    * call.
    */
   private static final int[] marbleRollSounds = {SoundIds.marble_rolling_01, SoundIds.marble_rolling_02, SoundIds.marble_rolling_03, SoundIds.marble_rolling_04, SoundIds.marble_rolling_05, SoundIds.marble_rolling_06};
   /**
    * Indexed by Difficulty ordinal, so the order must stay EASY, MEDIUM, HARD, BRUTAL to match the
    * enum.
    */
   private static int[] musicTracks = {SoundIds.in_game_music_easy, SoundIds.in_game_music_medium, SoundIds.in_game_music_hard, SoundIds.in_game_music_brutal};
   private SoundPool soundPool = null;
   /**
    * These arrays hold the sample IDs returned by SoundPool.load; each size must equal the number
    * of loads into it in the constructor, because playRandom may pick any index below the length.
    */
   private final int[] tickSoundIds = new int[7];
   private final int[] thunkSoundIds = new int[9];
   private final int[] wallTockSoundIds = new int[16];
   private final int[] buttonSoundIds = new int[5];
   private MediaPlayer applausePlayer = null;
   /**
    * One player per Difficulty, indexed by ordinal; a slot is null where MediaPlayer.create
    * failed.
    */
   private MediaPlayer[] musicPlayers = null;
   /**
    * Difficulty last requested through playMusic, or null before any request or after the track
    * completes; package-visible so MusicCompletionListener can clear it.
    */
   Difficulty currentTrack = null;

   public SoundManager() {
      if(this.soundPool == null) {
         Assert.assertTrue(this.soundPool == null);
         // Up to 24 effect streams can sound at once on the music stream; the final argument is
         // the sample-rate conversion quality.
         this.soundPool = new SoundPool(24, AudioManager.STREAM_MUSIC, 0);
         if(this.soundPool != null) {
            // Each group reads the context again and skips its loads when none is available,
            // leaving that group's IDs unfilled.
            Context context = Globals.getContext();
            if(context != null) {
               // load returns the sample ID that play needs later; loading runs asynchronously, so
               // a sound requested before its load completes may not play.
               this.tickSoundIds[0] = this.soundPool.load(context, SoundIds.marble_marble_tick_1, 1);
               this.tickSoundIds[1] = this.soundPool.load(context, SoundIds.marble_marble_tick_2, 1);
               this.tickSoundIds[2] = this.soundPool.load(context, SoundIds.marble_marble_tick_3, 1);
               this.tickSoundIds[3] = this.soundPool.load(context, SoundIds.marble_marble_tick_4, 1);
               this.tickSoundIds[4] = this.soundPool.load(context, SoundIds.marble_marble_tick_5, 1);
               this.tickSoundIds[5] = this.soundPool.load(context, SoundIds.marble_marble_tick_6, 1);
               this.tickSoundIds[6] = this.soundPool.load(context, SoundIds.marble_marble_tick_7, 1);
            }

            context = Globals.getContext();
            if(context != null) {
               this.thunkSoundIds[0] = this.soundPool.load(context, SoundIds.marble_thunk_01, 1);
               this.thunkSoundIds[1] = this.soundPool.load(context, SoundIds.marble_thunk_02, 1);
               this.thunkSoundIds[2] = this.soundPool.load(context, SoundIds.marble_thunk_03, 1);
               this.thunkSoundIds[3] = this.soundPool.load(context, SoundIds.marble_thunk_04, 1);
               this.thunkSoundIds[4] = this.soundPool.load(context, SoundIds.marble_thunk_05, 1);
               this.thunkSoundIds[5] = this.soundPool.load(context, SoundIds.marble_thunk_06, 1);
               this.thunkSoundIds[6] = this.soundPool.load(context, SoundIds.marble_thunk_07, 1);
               this.thunkSoundIds[7] = this.soundPool.load(context, SoundIds.marble_thunk_08, 1);
               this.thunkSoundIds[8] = this.soundPool.load(context, SoundIds.marble_thunk_09, 1);
            }

            context = Globals.getContext();
            if(context != null) {
               this.wallTockSoundIds[0] = this.soundPool.load(context, SoundIds.marble_wall_tock_01, 1);
               this.wallTockSoundIds[1] = this.soundPool.load(context, SoundIds.marble_wall_tock_02, 1);
               this.wallTockSoundIds[2] = this.soundPool.load(context, SoundIds.marble_wall_tock_03, 1);
               this.wallTockSoundIds[3] = this.soundPool.load(context, SoundIds.marble_wall_tock_04, 1);
               this.wallTockSoundIds[4] = this.soundPool.load(context, SoundIds.marble_wall_tock_05, 1);
               this.wallTockSoundIds[5] = this.soundPool.load(context, SoundIds.marble_wall_tock_06, 1);
               this.wallTockSoundIds[6] = this.soundPool.load(context, SoundIds.marble_wall_tock_07, 1);
               this.wallTockSoundIds[7] = this.soundPool.load(context, SoundIds.marble_wall_tock_08, 1);
               this.wallTockSoundIds[8] = this.soundPool.load(context, SoundIds.marble_wall_tock_09, 1);
               this.wallTockSoundIds[9] = this.soundPool.load(context, SoundIds.marble_wall_tock_10, 1);
               this.wallTockSoundIds[10] = this.soundPool.load(context, SoundIds.marble_wall_tock_11, 1);
               this.wallTockSoundIds[11] = this.soundPool.load(context, SoundIds.marble_wall_tock_12, 1);
               this.wallTockSoundIds[12] = this.soundPool.load(context, SoundIds.marble_wall_tock_13, 1);
               this.wallTockSoundIds[13] = this.soundPool.load(context, SoundIds.marble_wall_tock_14, 1);
               this.wallTockSoundIds[14] = this.soundPool.load(context, SoundIds.marble_wall_tock_15, 1);
               this.wallTockSoundIds[15] = this.soundPool.load(context, SoundIds.marble_wall_tock_16, 1);
            }

            context = Globals.getContext();
            if(context != null) {
               this.buttonSoundIds[0] = this.soundPool.load(context, SoundIds.button_click_01, 1);
               this.buttonSoundIds[1] = this.soundPool.load(context, SoundIds.button_click_02, 1);
               this.buttonSoundIds[2] = this.soundPool.load(context, SoundIds.button_click_03, 1);
               this.buttonSoundIds[3] = this.soundPool.load(context, SoundIds.button_click_04, 1);
               this.buttonSoundIds[4] = this.soundPool.load(context, SoundIds.button_click_05, 1);
            }
         }

         // One listener instance serves all three of the applause player's callbacks.
         MediaPlayerListener listener = new MediaPlayerListener(this);
         // MediaPlayer.create returns null when the player cannot be built, hence the check before
         // attaching listeners.
         this.applausePlayer = MediaPlayer.create(Globals.getContext(), SoundIds.applause);
         if(this.applausePlayer != null) {
            this.applausePlayer.setOnVideoSizeChangedListener(listener);
            this.applausePlayer.setOnSeekCompleteListener(listener);
            this.applausePlayer.setOnPreparedListener(listener);
         }

         // Music players are built during construction too, so playMusic can index musicPlayers on
         // any later call.
         this.initMusicPlayers();
      }

   }

   /**
    * Chooses one entry of soundIds uniformly with the shared random generator; for the 7 tick IDs,
    * nextInt(7) gives an index from 0 to 6. Returns the SoundPool stream ID, or 0 when there is no
    * pool or sound effects are off.
    */
   private int playRandom(int[] soundIds, float gain, int priority) {
      int randomSoundId = soundIds[Globals.getRandom().nextInt(soundIds.length)];
      int streamId = 0;
      if(this.soundPool != null && Globals.isSoundEffectsEnabled()) {
         // Arguments are the sample, equal left and right volume, priority 1, loop 0 (play once)
         // and rate 1.0 (normal speed).
         streamId = this.soundPool.play(randomSoundId, gain, gain, 1, 0, 1.0F);
      }

      return streamId;
   }

   /**
    * Each call creates a new player that belongs to the caller; the result is null if creation
    * fails.
    */
   public static MediaPlayer newRandomRollingPlayer() {
      return MediaPlayer.create(Globals.getContext(), marbleRollSounds[Globals.getRandom().nextInt(marbleRollSounds.length)]);
   }

   /**
    * Skips null slots and idle players; pause keeps the position, so callers that replay must seek
    * to 0 first.
    */
   private static void pausePlayer(MediaPlayer musicPlayer) {
      if(musicPlayer != null && musicPlayer.isPlaying()) {
         musicPlayer.pause();
      }

   }

   /**
    * Fills slot ordinal with a player for musicTracks[ordinal], attaching a new listener to each
    * player. A failed create stores null, which playMusic and pausePlayer both check for.
    */
   private void initMusicPlayers() {
      this.musicPlayers = new MediaPlayer[Difficulty.values().length];
      Difficulty[] values = Difficulty.values();
      int count = values.length;

      for(int index = 0; index < count; ++index) {
         Difficulty value = values[index];
         MediaPlayer[] players = this.musicPlayers;
         int slot = value.ordinal();
         int trackId = musicTracks[value.ordinal()];
         MediaPlayerListener listener = new MediaPlayerListener(this);
         MediaPlayer player = MediaPlayer.create(Globals.getContext(), trackId);
         if(player != null) {
            player.setOnVideoSizeChangedListener(listener);
            player.setOnSeekCompleteListener(listener);
            player.setOnPreparedListener(listener);
         }

         players[slot] = player;
      }

   }

   /**
    * Like the thunk, wall-tock and click methods below, plays a random variant at the given gain
    * and returns the stream ID, or 0 when nothing played.
    */
   public final int playTick(float gain) {
      return this.playRandom(this.tickSoundIds, gain, 0);
   }

   /**
    * Restarts music only when no track is current, a different difficulty is asked for, or force
    * is set; calling playMusic(HARD, false) twice leaves the first call's playback running.
    * currentTrack is set even when music is disabled or the player is null, so a later non-forced
    * call for the same difficulty does nothing; force is needed to start it then.
    */
   public final void playMusic(Difficulty difficulty, boolean force) {
      if(this.currentTrack == null || this.currentTrack != difficulty || force) {
         // Pauses every track first so only one plays at a time.
         this.stopMusic();
         this.currentTrack = difficulty;
         MediaPlayer musicPlayer = this.musicPlayers[difficulty.ordinal()];
         if(musicPlayer != null && Globals.isMusicEnabled()) {
            // The completion listener is attached on each start, so the end of this track clears
            // currentTrack.
            musicPlayer.setOnCompletionListener(new MusicCompletionListener(this));
            // Rewinds because stopMusic only pauses, and start would otherwise resume mid-track.
            musicPlayer.seekTo(0);
            musicPlayer.setVolume(2.0F, 2.0F);
            musicPlayer.start();
         }
      }

   }

   public final int playThunk(float volume) {
      return this.playRandom(this.thunkSoundIds, volume, 0);
   }

   /**
    * Pauses applause and all music but leaves currentTrack unchanged, so a later non-forced
    * playMusic with the same difficulty will not resume the music; SoundPool streams are not
    * touched.
    */
   public final void pauseAll() {
      pausePlayer(this.applausePlayer);
      Difficulty[] values = Difficulty.values();
      int count = values.length;

      for(int index = 0; index < count; ++index) {
         pausePlayer(this.musicPlayers[values[index].ordinal()]);
      }

   }

   public final int playWallTock(float gain) {
      return this.playRandom(this.wallTockSoundIds, gain, 0);
   }

   /**
    * Pauses instead of calling stop, which keeps each player ready for seekTo and start in
    * playMusic without preparing it again; applause keeps playing and currentTrack is unchanged.
    */
   public final void stopMusic() {
      Difficulty[] values = Difficulty.values();
      int count = values.length;

      for(int index = 0; index < count; ++index) {
         pausePlayer(this.musicPlayers[values[index].ordinal()]);
      }

   }

   public final int playButtonClick(float volume) {
      return this.playRandom(this.buttonSoundIds, volume, 0);
   }

   /**
    * Restarts applause from the beginning at the given gain even if it is already playing.
    */
   public final void playApplause(float gain) {
      if(this.applausePlayer != null && Globals.isSoundEffectsEnabled()) {
         this.applausePlayer.seekTo(0);
         this.applausePlayer.setVolume(gain, gain);
         this.applausePlayer.start();
      }
   }
}
