package sound;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides alert sound and vibration for notifications etc.
 */
public class SoundAlerts {

    /**
     * Whether vibration may be used when the ringer is in vibrate mode.
     */
    private static boolean allowVibrate = true;

    /**
     * Created lazily on the first playSound call, with at most 4 streams playing at once.
     */
    private static SoundPool soundPool;

    /**
     * Maps Android resource ids to sounds loaded using soundPool.
     */
    private static Map<Integer, Integer> soundIds;

    /**
     * Maps sample ids of loads still in progress to their Android resource ids.
     */
    private static final Map<Integer, Integer> pendingLoads = new HashMap<>();

    // Playing music.

    private static MediaPlayer mediaPlayer;

    /**
     * The resource id of the music currently loaded by MediaPlayer.
     */
    private static int currentResId;

    /**
     * Pauses the currently playing music.
     */
    public static void pauseMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Plays sound for incoming messages or challenges.
     * This sound respects the notification sound preference and the interruption filter,
     * then the same checks as {@link #playSound(Context, int)}.
     * Note: this feature requires API 23+, and if not available sound will still be played.
     * @param context       The App Context.
     * @param soundResId    The android sound ID.
     */
    public static void playNotification(Context context, int soundResId) {
        // Respect the notification user preference
        SharedPreferences sharedPreferences;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so sound plays if the user has never set the preference.
        boolean notificationSound = sharedPreferences.getBoolean("notification_pref_enable_sound", true);
        if (!notificationSound) return;

        // Respect the interruption filter (API 23+).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            NotificationManager notificationManager;
            String notificationService = Context.NOTIFICATION_SERVICE;
            notificationManager = (NotificationManager) context.getSystemService(notificationService);
            // Any filter other than ALL, such as priority-only, alarms-only or none, suppresses
            // the sound entirely.
            if (notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL) {
                return;
            }
        }

        playSound(context, soundResId);
    }

    /**
     * Plays sound for game alerts.
     * The sound checks the preference setting and the current ringer mode.
     * In vibrate mode the device vibrates instead, unless vibration is suppressed.
     * @param context       The App Context.
     * @param soundResId    The android sound ID.
     */
    public static void playSound(Context context, int soundResId) {
        // Respect the sound user preference.
        SharedPreferences sharedPreferences;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sharedPreferences.getBoolean("profile_pref_play_sound", true)) {
            return;
        }

        // Respect ringer mode.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // Only normal ringer mode reaches the code that plays the sound.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                return;

            case AudioManager.RINGER_MODE_VIBRATE:
                if (allowVibrate) {
                    vibrate(context);
                }
                return;

        }

        // soundPool and soundIds are created together, so soundIds is null until the first sound
        // reaches this point. getSoundIds returns null before then.
        if (soundPool == null) {
            soundIds = new HashMap<>();
            SoundPool.Builder builder = new SoundPool.Builder();
            soundPool = builder.setMaxStreams(4).build();
        }

        // Cached samples play at once. Uncached ones play only after their asynchronous load
        // completes.
        if (soundIds.containsKey(soundResId)) {
            // Retrieve the sample ID and play it.
            int soundID = soundIds.get(soundResId);
            int loop = 0;
            int priority = 1;
            // Both channels play at 0.9 volume, at the normal rate of 1.0, with no looping.
            soundPool.play(soundID, (float) 0.9, (float) 0.9, priority, loop, (float) 1.0);
        } else {
            // A pool keeps only one load listener, so each uncached sound replaces the previous
            // listener.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // A nonzero status means the load failed. Nothing is cached, so the next call
                    // tries to load the sound again.
                    Integer resId = pendingLoads.remove(sampleId);
                    if (status != 0 || resId == null) return; // error
                    // Store the sample ID and play it.
                    soundIds.put(resId, sampleId);
                    int loop = 0;
                    int priority = 1;
                    soundPool.play(sampleId, (float) 0.9, (float) 0.9, priority, loop, (float) 1.0);
                }
            });
            // Load the sound and play it when finished loading.
            int priority = 1;
            pendingLoads.put(soundPool.load(context, soundResId, priority), soundResId);
        }
    }

    /**
     * Plays non-vibration sound for game alerts.
     * This overrides the sound profile vibrate setting, making this effectively a silent alert.
     * However, the sound still respects the sound profile silence setting
     * @param context       The App Context.
     * @param soundResId    The android sound ID.
     */
    public static void playSoundWithoutVibration(Context context, int soundResId) {
        // The flag is static and shared. It is restored after the call, so only this call skips
        // vibration.
        allowVibrate = false;
        playSound(context, soundResId);
        allowVibrate = true;
    }

    /**
     * Plays the specified music. Does not respect the sound profile setting.
     * @param activity  The android activity.
     * @param resId     The resource id of the music.
     * @param loop      Loop the music.
     */
    public static void playMusic(Activity activity, int resId, boolean loop) {
        if (activity.isFinishing()) return;
        // Asking for the music already loaded does nothing, even while it is paused. A value of 0
        // means no music is loaded.
        if (currentResId == resId) return;
        stopMusic();
        // create returns null on failure. currentResId then stays 0 from stopMusic, so a later
        // call retries.
        mediaPlayer = MediaPlayer.create(activity, resId);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
            mediaPlayer.start();
            currentResId = resId;
        }
    }

    /**
     * Resumes playing music.
     */
    public static void resumeMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Stops playing music.
     */
    public static void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();

            // The player is released and set to null, so pause and resume become no-ops until new
            // music is started.
            mediaPlayer.release();
            mediaPlayer = null;
            currentResId = 0;
        }
    }

    /**
     * Vibrates the device.
     * This method checks whether the device has a vibrator.
     * @param context   the app context.
     */
    public static void vibrate(Context context) {
        Vibrator vibrator;
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A single 250 ms pulse.
            long milliseconds = 250;
            //noinspection deprecation
            vibrator.vibrate(milliseconds);
        }
    }

    static Map getSoundIds() {
        return soundIds;
    }
}
