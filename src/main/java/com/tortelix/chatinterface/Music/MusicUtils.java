/*
 * Queries the external audio media store, turns each qualifying row into a Song and serializes the
 * list to JSON with Gson. Rows shorter than 3000 ms are skipped and files of 128 KiB or less are
 * dropped. A title that contains a hyphen is split into singer and song. The cursor is closed in
 * finally, and any exception is logged, leaving the result an empty string.
 */
package com.tortelix.chatinterface.Music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.google.gson.Gson;
import com.tortelix.chatinterface.Util.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐工具类
 */
public class MusicUtils {

    // Music列待查字段
    private static String[] AUDIO_KEYS = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TITLE_KEY,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST_KEY,
            MediaStore.Audio.Media.COMPOSER,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM_KEY,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_PODCAST,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DATA
    };

    /**
     * Returns a JSON array of Song objects, "[]" when no row qualifies, or an empty string when
     * there is no cursor or any step throws.
     */
    public static String getMusicList(Context context) {
        String result="";
        List<Song> songs = new ArrayList<Song>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // 查询音乐
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_KEYS, null, null, null);
            if (cursor != null) {
                // On an empty cursor this leaves the position after the last row, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) < 3000) {
                        // 时长小于3秒的音频认为是误报
                        cursor.moveToNext();
                        Log.d(Common.UNITY_TAG,"duration < 3000");
                        continue;
                    }

                    Song audio = new Song();
                    audio.song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    audio.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    audio.album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    audio.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    audio.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    audio.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                    // 大于128k
                    if (audio.size > 1024 * 128) {
                        if (audio.song.contains("-")){
                            // "Artist-Title" becomes singer "Artist" and song "Title". For "A-B-C"
                            // only the first two pieces are used, so song becomes "B". Spaces
                            // around the hyphen are kept. "Title-" splits into one piece and stays
                            // unchanged.
                            String[] temp = audio.song.split("-");
                            if (temp.length>1)
                            {
                                audio.singer = temp[0];
                                audio.song = temp[1];
                            }
                        }
                        Log.d(Common.UNITY_TAG,audio.song);
                        songs.add(audio);
                    }

                    // Advances for kept rows and for rows dropped by size.
                    cursor.moveToNext();
                }
                result = new Gson().toJson(songs);
            } else {
                // The early return skips the final log line, but the finally block still closes
                // nothing here because cursor is null.
                return "";
            }
        } catch (Exception e) {
            Log.e(Common.UNITY_TAG,e.toString());
        }
        finally {
            if (cursor!=null)
                cursor.close();
        }
        Log.d(Common.UNITY_TAG,result);
        return result;
    }
}
