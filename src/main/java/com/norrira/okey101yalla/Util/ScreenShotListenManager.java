/*
 * Detects new screenshots by observing the device's internal and external image collections. On
 * each change, the observer queries that collection for its newest row. It reports that row's path
 * once, provided the path contains a screenshot keyword and its add time lies within ten seconds
 * of now. Nothing is observed until startListen, and stopListen unregisters every observer it
 * added. A null listener still marks paths as reported, so they are not reported later.
 */
package com.norrira.okey101yalla.Util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 截屏监听: watches MediaStore's images and reports each new screenshot once.
 */
public class ScreenShotListenManager {

    /**
     * Matched as substrings of the lower-cased path, so entries must stay lower case; for example,
     * /Pictures/Screenshots/a.png matches screenshot.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };
    // A row counts as new when it was added at most this many seconds ago.
    private static final long MAX_AGE_SECONDS = 10;

    private final Context mContext;
    /**
     * Paths already reported; the list only grows, and it keeps a repeated change event, or the
     * same row seen by both observers, from reporting twice.
     */
    private final List<String> mReported = new ArrayList<>();
    private final List<ContentObserver> mObservers = new ArrayList<>();
    private OnScreenShotListener mListener;

    public interface OnScreenShotListener {
        void onShot(String path);
    }

    private ScreenShotListenManager(Context context) {
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // Observers run their onChange on the main thread through this handler; calling
        // startListen twice registers a second pair and doubles the events.
        Handler handler = new Handler(Looper.getMainLooper());
        for (Uri uri : new Uri[]{MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI}) {
            ContentObserver observer = new MediaObserver(uri, handler);
            mContext.getContentResolver().registerContentObserver(uri, true, observer);
            mObservers.add(observer);
        }
    }

    public void stopListen() {
        for (ContentObserver observer : mObservers) {
            mContext.getContentResolver().unregisterContentObserver(observer);
        }
        mObservers.clear();
    }

    private void handleMediaContentChange(Uri contentUri) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        // Sorted newest first, and only the first row is read, so an older screenshot added in the
        // same burst is not examined.
        try (Cursor cursor = mContext.getContentResolver().query(contentUri, projection, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));
            if (path != null && isScreenShot(path) && isNew(dateAdded) && !mReported.contains(path)) {
                mReported.add(path);
                if (mListener != null) {
                    mListener.onShot(path);
                }
            }
        }
    }

    private static boolean isScreenShot(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works in seconds: with now at 1000 and the row added at 995, the gap is 5 and the check
     * passes; abs also accepts a time up to ten seconds ahead of the clock.
     */
    private static boolean isNew(long dateAddedSeconds) {
        return Math.abs(System.currentTimeMillis() / 1000 - dateAddedSeconds) <= MAX_AGE_SECONDS;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(mContentUri);
        }
    }
}
