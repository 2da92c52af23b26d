/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): keeps its options and builds stand-in peer connections. */
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

public class PeerConnectionFactory {
    public static InitializationOptions initializationOptions;

    public static class InitializationOptions {
        public String fieldTrials = "";

        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            public final InitializationOptions options = new InitializationOptions();

            /**
             * The flag is ignored here, whereas in the SDK it turns on the native internal tracer
             * during initialize.
             */
            public Builder setEnableInternalTracer(boolean enable) {
                return this;
            }

            public Builder setFieldTrials(String fieldTrials) {
                options.fieldTrials = fieldTrials;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return options;
            }
        }
    }

    public static class Options {
    }

    public static class Builder {
        public DefaultVideoDecoderFactory decoderFactory;
        public DefaultVideoEncoderFactory encoderFactory;
        public AudioDeviceModule audioDeviceModule;

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory factory) {
            decoderFactory = factory;
            return this;
        }

        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory factory) {
            encoderFactory = factory;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule module) {
            audioDeviceModule = module;
            return this;
        }

        public Builder setOptions(Options options) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (initializationOptions == null) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            }
            return new PeerConnectionFactory();
        }
    }

    /**
     * This only keeps the options, whereas the SDK's initialize also loads the native library and
     * applies the field trials.
     */
    public static void initialize(InitializationOptions options) {
        initializationOptions = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, PeerConnection.Observer observer) {
        return new PeerConnection(config, observer);
    }
}
