/*
 * Watches filesystem paths with Android FileObserver and streams each event back to JavaScript
 * over the caller's callback. execute dispatches "watch" and "stop". watch registers a watcher in
 * an id-keyed map and starts it on the Cordova thread pool, stop stops that watcher and removes
 * it, and onReset stops and clears every watcher. Each event is sent as a JSON object with id,
 * event mask and path, and the callback is kept open so later events reach the same callback. An
 * id can belong to only one running watcher at a time.
 */
package com.belrelia.fs;

import android.os.FileObserver;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class FSWatchdog extends CordovaPlugin {
    private static final String TAG = "FSWatchdog";
    /**
     * Keyed by the caller-chosen id, and shared between execute's thread and the pool threads that
     * start and stop watchers, hence the concurrent map.
     */
    private final Map<Integer, FSWatcher> watchCache = new ConcurrentHashMap<>();

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Arguments are read by position: 0 is the id, 1 the path, 2 the event mask, which is
        // handed unchanged to FileObserver.
        if ("watch".equals(action)) {
            watch(args.getInt(0), args.getString(1), args.getInt(2), callbackContext);
            return true;
        }

        if ("stop".equals(action)) {
            stop(args.getInt(0), callbackContext);
            return true;
        }

        // Returning false makes Cordova answer the call as an invalid action.
        Log.e(TAG, "action: " + action + " is not supported.");
        return false;
    }

    private void watch(final int id, final String path, final int flag, final CallbackContext cb) {
        // A duplicate id is rejected before any watcher is created, and the running watcher for
        // that id is left untouched.
        if (watchCache.containsKey(id)) {
            cb.error("[" + TAG +"] id=" + id + " is currently running");
            return;
        }

        // The entry is added synchronously, so a stop sent right after watch finds it even before
        // the start task has run.
        watchCache.put(id, new FSWatcher(id, path, flag, cb));
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A stop task that ran first on the pool may already have removed the entry, in
                // which case the watch callback gets an error instead of a started watcher.
                if (!watchCache.containsKey(id)) {
                    cb.error("[" + TAG + "] id=" + id + " not found on cache");
                    return;
                }

                FSWatcher watcher = watchCache.get(id);
                // Nothing is sent on start; the watch callback first hears from this watcher on
                // its first event.
                watcher.startWatching();
            }
        });
    }

    private void stop(final int id, final CallbackContext cb) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!watchCache.containsKey(id)) {
                    cb.error("[" + TAG + "] id=" + id + " not found on cache");
                    return;
                }

                FSWatcher watcher = watchCache.get(id);
                // The watcher is stopped before it is removed, so none is left running without a
                // map entry; the watch callback gets nothing further, and the stop callback gets
                // the success.
                watcher.stopWatching();
                watchCache.remove(id);

                cb.success("[" + TAG + "] id=" + id + " stopped");
            }
        });
    }

    @Override
    public void onReset() {
        for (FSWatcher watcher: watchCache.values()) {
            watcher.stopWatching();
        }
        watchCache.clear();
    }

    private final class FSWatcher extends FileObserver {
        private final int id;
        private final CallbackContext cb;

        FSWatcher(int id, String path, int flag, CallbackContext cb) {
            super(path, flag);

            this.id = id;
            this.cb = cb;
        }

        @Override
        public void onEvent(int evt, String path) {
            try {
                PluginResult result = new PluginResult(PluginResult.Status.OK, parseResponse(evt, path));
                // keepCallback keeps the JavaScript callback registered; without it Cordova would
                // drop the callback after the first event.
                result.setKeepCallback(true);
                cb.sendPluginResult(result);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);

                String error = "[" + TAG +"] Failed to parse response: id=" + id + " event=" + evt + " path=" + path;
                // A failed event is reported with JSON_EXCEPTION but still keeps the callback, so
                // one bad event does not end the stream.
                PluginResult result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, error);
                result.setKeepCallback(true);
                cb.sendPluginResult(result);
            }
        }

        public int getId() {
            return id;
        }

        /**
         * Builds {"id":..., "event":..., "path":...}; the keys are distinct, so on a new object
         * each accumulate acts like a plain put.
         */
        private JSONObject parseResponse(int evt, String path) throws JSONException {
            JSONObject response = new JSONObject();
            response.accumulate("id", this.id);
            response.accumulate("event", evt);
            response.accumulate("path", path);

            return response;
        }
    }
}
