package unnamed;

/** How video fills its view. */
public enum ScaleMode { SCALE_ASPECT_FIT }
