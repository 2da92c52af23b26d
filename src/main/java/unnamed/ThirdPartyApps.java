package unnamed;

import java.util.HashMap;

/** Apps of other makers that the app center opens by name. */
public class ThirdPartyApps {
    public static final HashMap<String, ThirdPartyApp> apps = new HashMap<>();

    public static synchronized ThirdPartyApp get(String name) {
        ThirdPartyApp app = apps.get(name);
        if (app == null) {
            app = new ThirdPartyApp();
            apps.put(name, app);
        }
        return app;
    }
}
