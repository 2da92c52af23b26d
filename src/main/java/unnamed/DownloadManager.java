/*
 * Tasks sit in an insertion-ordered map keyed by URL, guarded by this object's lock. One worker
 * thread, started by the first addTask, takes the first WAITING task through next(), marks it
 * RUNNING and streams it to disk in download(). Changes from callers go through set(), which moves
 * a task only out of the listed states and wakes the worker. The worker rechecks the state after
 * each chunk and abandons the stream once the task is no longer RUNNING.
 */
package unnamed;

import android.content.Context;

import com.galdetec.download.services.DownloadData;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.db.DownloadSongsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's download queue: tasks by URL, downloaded one at a time on a worker into their folder
 * (the app's download folder when none is given). The queue can be paused and resumed; a task
 * paused while it downloads is taken up again by the queue's resume or resumeTask, a stopped one
 * by continueTask, and downloads anew. Tasks are recorded so that one can be found again by its URL.
 */
public class DownloadManager {
    public enum State { WAITING, RUNNING, PAUSED, STOPPED, DONE, FAILED }

    public static class Task {
        public final DownloadData data;
        /**
         * Every change to the state is made while holding the manager's lock.
         */
        public volatile State state = State.WAITING;

        public Task(DownloadData data) {
            this.data = data;
        }
    }

    public final Context context;
    /**
     * Insertion order means next() hands out the earliest-added waiting task first. Adding a URL
     * again replaces its task with a new WAITING one but keeps its original position.
     */
    public final Map<String, Task> tasks = new LinkedHashMap<>();
    /**
     * While running is set, the worker thread exists and keeps looping. While paused is set,
     * next() hands out nothing and the running task pauses after its next chunk.
     */
    public volatile boolean running;
    public volatile boolean paused;

    public DownloadManager(Context context) {
        this.context = context;
    }

    public synchronized void addTask(DownloadData data) {
        // Any existing task for this URL is replaced, whatever its state.
        tasks.put(data.FileURL, new Task(data));
        new DownloadSongsHelper("").save(data);
        start();
        // Wakes a worker blocked in next() so that it picks up the new task.
        notifyAll();
    }

    public synchronized boolean hasTask(String url) {
        return tasks.containsKey(url);
    }

    public synchronized State stateOf(String url) {
        Task task = tasks.get(url);
        return task == null ? null : task.state;
    }

    public boolean isPaused(String url) {
        return stateOf(url) == State.PAUSED;
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void start() {
        // Only one worker is started while running is true; after close() clears the flag, a later
        // addTask starts a new one.
        if (!running) {
            running = true;
            new Thread(this::work, "downloads").start();
        }
    }

    public synchronized void pause() {
        // No notify is needed here: the worker notices the pause after its next chunk, and next()
        // checks the flag before handing out work.
        paused = true;
    }

    public synchronized void resume() {
        // Every PAUSED task goes back to WAITING. The worker then downloads it from the start,
        // because download opens a new stream and overwrites the file.
        paused = false;
        for (Task task : tasks.values()) {
            if (task.state == State.PAUSED) {
                task.state = State.WAITING;
            }
        }
        notifyAll();
    }

    public synchronized void resumeTask(String url) {
        set(url, State.WAITING, State.PAUSED);
    }

    public synchronized void continueTask(String url) {
        set(url, State.WAITING, State.PAUSED, State.STOPPED, State.FAILED);
    }

    public synchronized void stopTask(String url) {
        set(url, State.STOPPED, State.WAITING, State.RUNNING, State.PAUSED);
    }

    /**
     * Moves the task to the target state only if its current state is one of the listed ones;
     * unknown URLs and other states are ignored. For example, stopTask on a DONE task leaves it
     * DONE. Callers hold the lock, which notifyAll needs.
     */
    void set(String url, State to, State... from) {
        Task task = tasks.get(url);
        if (task != null && java.util.Arrays.asList(from).contains(task.state)) {
            task.state = to;
            notifyAll();
        }
    }

    /** Stops the queue; its tasks are dropped. */
    public synchronized void close() {
        // Clearing the flag and waking the worker makes next() return null, which ends the thread.
        running = false;
        tasks.clear();
        notifyAll();
    }

    /** Forgets the download of the URL. */
    public synchronized void remove(String url) {
        tasks.remove(url);
    }

    /** Installs the downloaded package of the URL: an APK goes to the system installer. */
    public void install(String url) {
        remove(url);
        // The file is found by the URL's last path segment inside the app-center folder; for
        // example, .../pkg/app.apk gives app.apk.
        File file = new File(AppCenterManager.appDirPath + url.substring(url.lastIndexOf('/') + 1));
        if (file.getName().endsWith(".apk") && file.exists()) {
            new AppCenterManager(context).installApk(file);
        }
    }

    synchronized Task next() throws InterruptedException {
        // Blocks in wait() while the queue is paused or no task waits. addTask, resume, set and
        // close wake it to scan again.
        while (running) {
            if (!paused) {
                for (Task task : tasks.values()) {
                    if (task.state == State.WAITING) {
                        task.state = State.RUNNING;
                        return task;
                    }
                }
            }
            wait();
        }
        return null;
    }

    void work() {
        try {
            // The loop ends when next() returns null after close(). An interrupt also ends it and
            // clears running, so that start() can create a new worker.
            for (Task task; (task = next()) != null; ) {
                download(task);
            }
        } catch (InterruptedException e) {
            running = false;
        }
    }

    void download(Task task) {
        DownloadData data = task.data;
        // A null or empty savePath falls back to files/download, and a null or empty fileName to
        // the URL's last path segment.
        File dir = new File(data.savePath == null || data.savePath.isEmpty() ? context.getFilesDir() + "/download" : data.savePath);
        String name = data.fileName == null || data.fileName.isEmpty() ? data.FileURL.substring(data.FileURL.lastIndexOf('/') + 1) : data.fileName;
        File file = new File(dir, name);
        HttpURLConnection conn = null;
        try {
            dir.mkdirs();
            conn = (HttpURLConnection) new URL(data.FileURL).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // Taken from the response header before reading; it is -1 when the server sends no
                // length.
                data.fileSize = conn.getContentLength();
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    // After each chunk, under the lock, a queue pause turns the running task
                    // PAUSED. Any state other than RUNNING, such as paused or stopped, ends this
                    // download and leaves the partly written file.
                    synchronized (this) {
                        if (paused && task.state == State.RUNNING) {
                            task.state = State.PAUSED;
                        }
                        if (task.state != State.RUNNING) {
                            return;
                        }
                    }
                }
            }
            finish(task, State.DONE);
        } catch (IOException e) {
            Log.error(e);
            // A network or file error marks the task FAILED, and continueTask can queue it again
            // from there.
            finish(task, State.FAILED);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    synchronized void finish(Task task, State state) {
        // Only a task that is still RUNNING takes the outcome, so a stop or pause that arrived
        // meanwhile is kept.
        if (task.state == State.RUNNING) {
            task.state = state;
        }
    }
}
