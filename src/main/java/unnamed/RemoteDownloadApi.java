/*
 * Every task command names its task by URL, except addTask, which takes the whole download data;
 * start takes no argument.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.galdetec.download.services.DownloadData;

/** The download service's binder interface, for callers in this process. */
public interface RemoteDownloadApi extends IInterface {
    void addTask(DownloadData data) throws RemoteException;

    void pauseTask(String url) throws RemoteException;

    void deleteTask(String url) throws RemoteException;

    void continueTask(String url) throws RemoteException;

    void start() throws RemoteException;

    /**
     * Implementations extend this stub, and asBinder returns the object itself, so the binder and
     * the interface are one object.
     */
    abstract class Stub extends Binder implements RemoteDownloadApi {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
