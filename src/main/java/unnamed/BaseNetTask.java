package unnamed;

import android.content.Context;

/** A server call made on its own thread; the answer goes to the listener on that thread. */
public abstract class BaseNetTask {
    public interface OnFinishListener {
        void finish(AccountMessage message);
    }

    public final Context context;
    public final OnFinishListener listener;

    public BaseNetTask(Context context, OnFinishListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void run(String path, Object... keysAndValues) {
        new Thread(() -> listener.finish(answer(ServerApi.call(path, keysAndValues)))).start();
    }

    /** The answer as the listener gets it. */
    public AccountMessage answer(AccountMessage message) {
        return message;
    }
}
