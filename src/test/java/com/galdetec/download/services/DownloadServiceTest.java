/*
 * Drives the download service under Robolectric through start intents and through its binder, with
 * tasks pointing at a local test server. Each test sends numbered command types, polls the
 * service's manager for a task's state by URL, and compares the saved file with the copy under
 * stubs/server/files. Every test starts its own server and a freshly created service. One test
 * destroys and rebuilds the service to check that a task sent by URL alone still finishes.
 */
package com.galdetec.download.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralreno.oncon.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;
import unnamed.DownloadManager;
import unnamed.RemoteDownloadApi;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    StandInServer server;
    ServiceController<DownloadService> controller;
    DownloadService service;

    @Before
    public void start() throws Exception {
        server = new StandInServer().use();
        controller = Robolectric.buildService(DownloadService.class).create();
        service = controller.get();
    }

    @After
    public void stop() {
        server.stop();
    }

    void command(int type, String url, DownloadData data) {
        // The command travels as the "type" extra, with an optional "url" and an optional
        // "download_data" parcel; onStartCommand is called directly, so it runs on the test
        // thread.
        Intent intent = new Intent("com.galdetec.download.services.IDownloadService").putExtra("type", type).putExtra("url", url);
        if (data != null) {
            intent.putExtra("download_data", data);
        }
        service.onStartCommand(intent, 0, 1);
    }

    DownloadData data(String name) {
        DownloadData data = new DownloadData();
        // The URL is the key the manager is queried by, so two calls to data(name) give different
        // objects but the same task key.
        data.FileURL = server.url() + "/files/" + name;
        return data;
    }

    File saved(String name) {
        // The expected output location: a download folder under the app's files directory, named
        // after the last part of the URL.
        return new File(service.getFilesDir() + "/download/" + name);
    }

    void downloaded(String name) throws Exception {
        // Polls until the manager reports DONE, then requires the saved file to match the source
        // byte for byte, so a partial file fails here.
        Screens.waitFor(() -> service.manager.stateOf(data(name).FileURL) == DownloadManager.State.DONE);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files", name)), Files.readAllBytes(saved(name).toPath()));
    }

    @Test
    public void aTaskAddedByIntentDownloads() throws Exception {
        command(7, null, data("icon_web.png"));
        downloaded("icon_web.png");
        // Sending the same finished task again must leave it known to the manager under its URL.
        command(7, null, data("icon_web.png"));
        assertTrue(service.manager.hasTask(data("icon_web.png").FileURL));
    }

    @Test
    public void pauseResumeStopAndContinueByUrl() throws Exception {
        command(3, null, null);
        command(9, null, null);
        String url = data("icon_zip.png").FileURL;
        command(7, null, data("icon_zip.png"));
        Thread.sleep(200);
        // After types 3 and 9, a newly sent task is expected to stay WAITING; the 200 ms sleep
        // gives the service time to start it if it were going to.
        assertEquals(DownloadManager.State.WAITING, service.manager.stateOf(url));
        command(5, url, null);
        command(11, null, null);
        Thread.sleep(200);
        assertEquals(DownloadManager.State.STOPPED, service.manager.stateOf(url));
        // After types 5 and 11 the task must be STOPPED with nothing saved yet.
        assertFalse(saved("icon_zip.png").exists());
        command(4, url, null);
        downloaded("icon_zip.png");

        command(8, null, null);
        command(7, null, data("icon_web.png"));
        downloaded("icon_web.png");
        // The service is destroyed and rebuilt, and type 6 with only the URL, without download
        // data, must still bring the task to DONE.
        controller.destroy();
        controller = Robolectric.buildService(DownloadService.class).create();
        service = controller.get();
        command(6, url, null);
        downloaded("icon_zip.png");
    }

    @Test
    public void queuePauseDuringADownloadAndQueueResumeFinishIt() throws Exception {
        byte[] body = new byte[40000];
        java.util.Arrays.fill(body, (byte) 7);
        CountDownLatch hold = new CountDownLatch(1);
        // The handler sends the first 20000 of 40000 bytes and then blocks on the latch, so the
        // download is held mid-transfer until the test releases it.
        server.http.createContext("/slow/big.bin", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, 20000);
                out.flush();
                hold.await();
                out.write(body, 20000, body.length - 20000);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        DownloadData data = new DownloadData();
        data.FileURL = server.url() + "/slow/big.bin";
        command(7, null, data);
        // A non-empty saved file shows the first half has arrived before type 9 is sent.
        Screens.waitFor(() -> saved("big.bin").length() > 0);
        command(9, null, null);
        // The rest of the body is released only after type 9, so the state change meets an open
        // transfer; PAUSED, then DONE after type 11 with all 40000 bytes equal, shows no bytes
        // lost or repeated.
        hold.countDown();
        Screens.waitFor(() -> service.manager.stateOf(data.FileURL) == DownloadManager.State.PAUSED);
        command(11, null, null);
        Screens.waitFor(() -> service.manager.stateOf(data.FileURL) == DownloadManager.State.DONE);
        assertArrayEquals(body, Files.readAllBytes(saved("big.bin").toPath()));
    }

    @Test
    public void theBinderAddsAndStarts() throws Exception {
        // The binder returned by onBind is used as RemoteDownloadApi; addTask followed by start
        // must download like the intent path does.
        RemoteDownloadApi api = (RemoteDownloadApi) controller.get().onBind(new Intent());
        api.addTask(data("icon_native.png"));
        api.start();
        downloaded("icon_native.png");
    }
}
