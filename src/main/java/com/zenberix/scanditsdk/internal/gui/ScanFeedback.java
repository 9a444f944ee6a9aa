package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.belritra.base.system.SbResourceUtils;

/**
 * Plays a beep and vibrates after a successful decode, depending on the ringer mode.
 */
public class ScanFeedback {
	private boolean mBeepEnabled = true;
	private boolean mVibrateEnabled = true;

	private AudioManager mAudioManager = null;
	private SoundPool mSoundPool = null;
	private Vibrator mVibrator = null;
	private int mVibratePermission = 0;
    private int mBeepId = 0;
    private long mVibrateTime = 300;


	public ScanFeedback(Context context) {
        mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // The permission is checked once here, so a permission granted later is not noticed.
        mVibratePermission = context.getPackageManager().checkPermission(
                android.Manifest.permission.VIBRATE, context.getPackageName());
        mVibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);

        // Load beep.
        int beepRaw = SbResourceUtils.getResIdentifier(context, "beep", "raw");
        // Without a beep resource no SoundPool is created, and beep() does nothing.
        if (beepRaw != 0) {
            // At most 2 simultaneous streams. The ring stream is used, so the beep follows the
            // ringer volume.
            mSoundPool = new SoundPool(2, AudioManager.STREAM_RING, 0);
            // SoundPool loads asynchronously, so a beep requested before loading finishes may not
            // sound.
            mBeepId = mSoundPool.load(context, beepRaw, 1);
        }
	}

	/**
	 * Sets whether a beep sound should be played on a successful scan. Pass in
	 * {@code true}, the default case, if a beep should be played when a barcode
	 * has been decoded.
	 *
	 * @param beep
	 *            Whether or not a beep should be played when a barcode has been
	 *            decoded.
	 */
	public void setBeepEnabled(boolean beep) {
		mBeepEnabled = beep;
	}

	/**
	 * Returns whether beep sound is played when a barcode has been decoded or
	 * not.
	 *
	 * @return {@code true} if beep is played after each successful decoding,
	 *         {@code false} otherwise.
	 */
	public boolean isBeepEnabled() {
		return mBeepEnabled;
	}

	/**
	 * Sets whether the vibration effect should be activated on a successful
	 * scan. Pass in {@code true}, the default case, if you want that the device
	 * vibrates when a barcode has been decoded.
	 *
	 * @param vibrate
	 *            Whether or not a vibration should take place after a barcode
	 *            has been decoded.
	 */
	public void setVibrateEnabled(boolean vibrate) {
		mVibrateEnabled = vibrate;
	}

	/**
	 * Returns whether vibration must be triggered after a barcode has been
	 * successfully decoded or not.
	 *
	 * @return {@code true} if device will vibrate after a successfully
	 *         decoding, {@code false} otherwise
	 */
	public boolean isVibrateEnabled() {
		return mVibrateEnabled;
	}

    public void handleSuccessfulScan() {
        if (mVibrateEnabled) {
            vibrate();
        }
        if (mBeepEnabled) {
            beep();
        }
    }

    private void beep() {
        // Beeps only in normal ringer mode.
        if (mSoundPool != null && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // Ringer mode is normal.
            mSoundPool.play(mBeepId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    private void vibrate() {
        // Vibrates in normal and vibrate mode, but not in silent mode.
        if (mVibrator != null
                && mVibratePermission == PackageManager.PERMISSION_GRANTED
                && mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            // Ringer mode is not silent.
            mVibrator.vibrate(mVibrateTime);
        }
    }
}
