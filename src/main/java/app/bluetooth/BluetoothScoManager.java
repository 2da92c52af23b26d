package app.bluetooth;

import android.media.AudioManager;

public final class BluetoothScoManager {

    public AudioManager audioManager;

    /**
     * Throws NullPointerException when btm is null; a null audioManager is returned unchanged.
     */
    public static AudioManager getAudioManager(BluetoothScoManager btm) {
        return btm.audioManager;
    }
}
