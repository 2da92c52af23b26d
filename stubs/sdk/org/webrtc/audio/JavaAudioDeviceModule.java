/* Stand-in for the WebRTC Android SDK: the Java audio device module (no audio device here). */
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public final boolean communicationMode;

    public JavaAudioDeviceModule(boolean communicationMode) {
        this.communicationMode = communicationMode;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public boolean useCommunicationMode = true;

        public Builder setUseCommunicationMode(boolean use) {
            useCommunicationMode = use;
            return this;
        }

        /**
         * No recording or playback is set up here, unlike the SDK's module.
         */
        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(useCommunicationMode);
        }
    }
}
