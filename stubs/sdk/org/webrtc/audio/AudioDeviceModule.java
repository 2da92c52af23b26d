/* Stand-in for the WebRTC Android SDK: the audio device module type. */
package org.webrtc.audio;

public interface AudioDeviceModule {
}
