/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): a remote audio track: once started, 10 ms of audio at the negotiated rate reach its sinks. */
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioTrack extends MediaStreamTrack {
    public final int sampleRate;
    public final int channels;

    public AudioTrack(String id, int sampleRate, int channels) {
        super(id, AUDIO_TRACK_KIND);
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public final List<AudioSink> sinks = new ArrayList<>();

    public void addSink(AudioSink sink) {
        sinks.add(sink);
    }

    /** 10 ms of audio arrive and go to every sink. */
    @Override
    public void start() {
        super.start();
        int frames = sampleRate / 100;
        ByteBuffer data = ByteBuffer.allocate(frames * channels * 2);
        bytesReceived += data.capacity();
        for (AudioSink sink : sinks) {
            sink.onData(data, 16, sampleRate, channels, frames);
        }
    }
}
