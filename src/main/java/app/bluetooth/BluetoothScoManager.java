package app.bluetooth;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class BluetoothScoManager {

    public AudioManager audioManager;

    /** Listens for the SCO link and asks for it; the receiver routes audio once it is up. */
    public void start(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ScoStateReceiver receiver = new ScoStateReceiver();
        receiver.manager = this;
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        audioManager.startBluetoothSco();
    }
}
