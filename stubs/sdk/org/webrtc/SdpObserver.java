/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): the SDP callbacks. */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
