/*
 * Runs a background service that owns one DownloadManager and feeds it download tasks by two
 * routes: bound clients calling the RemoteDownloadApi binder, and started-service intents whose
 * integer "type" extra selects an operation. Both routes read the same manager field at call time,
 * so a manager replaced by onStartCommand is the one later binder calls reach. onCreate must run
 * before either route, since it creates the manager and the DownloadSongsHelper that the resume
 * path queries by URL. onDestroy closes the manager and clears the field.
 */
package com.galdetec.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.db.DownloadSongsHelper;

import unnamed.AppConfig;
import unnamed.DownloadManager;
import unnamed.RemoteDownloadApi;

public class DownloadService extends Service {


    /**
     * Created in onCreate, replaced by a fresh instance on a reset command, and set to null in
     * onDestroy; binder and command handlers use it directly, so they rely on running between
     * onCreate and onDestroy.
     */
    public DownloadManager manager;
    /**
     * Only the resume path in onStartCommand uses it, to load a task's data by URL when the
     * manager has no paused task for that URL.
     */
    public DownloadSongsHelper songsHelper;


    @Override
    public void onCreate() {
        super.onCreate();
        manager = new DownloadManager(this);
        songsHelper = new DownloadSongsHelper("");
    }


    @Override
    public void onDestroy() {
		Log.d("DownloadTask", "doing ..... .... .... ");
        // The manager is closed first and then dropped, so nothing reuses it after the service
        // ends.
        manager.close();
        manager = null;
		stopSelf(1);
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets its own binder object, but every binder forwards to the single
        // service-level manager.
        return new DownloadBinder();
    }

    /**
     * Forwards remote calls to whichever manager the service holds when the call arrives.
     */
    public class DownloadBinder extends RemoteDownloadApi.Stub {

        @Override
        public void addTask(DownloadData data) throws RemoteException {
            // Adds the task as given; the command route for type 7 also skips URLs the manager
            // already holds.
            manager.addTask(data);
        }

        @Override
        public void pauseTask(String url) throws RemoteException {

        }

        @Override
        public void deleteTask(String url) throws RemoteException {

        }

        @Override
        public void continueTask(String url) throws RemoteException {

        }


        @Override
        public void start() throws RemoteException {
            manager.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with no action or with a different action do nothing here and still return
        // START_STICKY.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.galdetec.download.services.IDownloadService")) {
                // A missing type extra reads as -1, which reaches the default branch and does
                // nothing.
                int type = intent.getIntExtra("type", -1);
                switch (type) {
                    case 6:
                        // resume a known task, or load it from the database and add it
                        try {
                            String url = intent.getStringExtra("url");
                            if (TextUtils.isEmpty(url))
                                break;
                            // The try around this branch logs any Throwable from the lookup or the
                            // add, so a failure here does not end onStartCommand.
                            if (manager.isPaused(url)) {
                                manager.resumeTask(url);
                            } else {
                                DownloadData data = songsHelper.getSongByURL(url);
                                manager.addTask(data);
                            }
                        } catch (Throwable e) {
                            Log.d(AppConfig.LOG_TAG, e.getMessage());
                        }
                        break;
                    case 8:
                        // Drops every task; later commands, binder calls and onDestroy use a fresh manager.
                        manager.close();
                        manager = new DownloadManager(this);
                        break;
                    case 7:
                        // The FileURL check covers an empty URL, but the download_data extra
                        // itself has to be present.
                        DownloadData data = intent.getParcelableExtra("download_data");
                        if (TextUtils.isEmpty(data.FileURL))
                            break;
                        // Skipping a URL the manager already holds stops a repeated command from
                        // queuing the same download twice.
                        if (manager.hasTask(data.FileURL))
                            break;
                        manager.addTask(data);
                        break;
                    case 5:
                        // Types 5 and 4 both read a url extra, ignore an empty one, and pass it to
                        // stopTask or continueTask respectively.
                        String url = intent.getStringExtra("url");
                        if (TextUtils.isEmpty(url))
                            break;
                        manager.stopTask(url);
                        break;
                    case 4:
                        String url2 = intent.getStringExtra("url");
                        if (TextUtils.isEmpty(url2))
                            break;
                        manager.continueTask(url2);
                        break;
                    case 3:
                        // The first command starts the manager; once it is running, the same
                        // command calls resume instead of a second start.
                        if (!manager.isRunning()) {
                            manager.start();
                            System.out.println("!running");
                        } else {
                            manager.resume();
                            System.out.println("running");
                        }
                        break;

                    case 9:
                        // Types 9 and 11 pause and resume the whole manager and need no URL.
                        manager.pause();
                        break;

                    case 11:
                        manager.resume();
                        break;

                    default:
                        break;
                }
            }
        }
        // The system may restart the service after killing it. The restart can deliver a null
        // intent, which the action check above ignores.
        return START_STICKY;
    }

}
