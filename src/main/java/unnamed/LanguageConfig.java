package unnamed;

/** Which languages the build offers. */
public class LanguageConfig {
    public enum Mode { DEFAULT, ENGLISH_ONLY }

    public static Mode mode = Mode.DEFAULT;
}
