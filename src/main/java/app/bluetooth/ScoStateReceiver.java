/*
 * Turns on Bluetooth SCO audio routing when a broadcast reports the SCO link as connected. It
 * reads the AudioManager from the manager field, which BluetoothScoManager.start sets before
 * registering this receiver.
 */
package app.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import unnamed.Logging;

public class ScoStateReceiver extends BroadcastReceiver {

    public BluetoothScoManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Throws if manager was never assigned.
        AudioManager audioManager = this.manager.audioManager;
        if (audioManager == null) {
            return;
        }
        // A missing extra yields -1, which matches no state, so nothing happens.
        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
            // Route audio over Bluetooth once the SCO link is up
            Logging.logger.log("BluetoothScoManager", "setBluetoothScoOn to true");
            audioManager.setBluetoothScoOn(true);
        }
    }
}
