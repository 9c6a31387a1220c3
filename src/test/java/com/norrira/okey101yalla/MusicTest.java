/*
 * Serves six audio columns through MediaRows and checks that GetMusicList turns them into a JSON
 * array of kept songs. It also checks that the chatinterface class returns the same JSON.
 */
package com.norrira.okey101yalla;

import static org.junit.Assert.assertEquals;

import android.provider.MediaStore.Audio.Media;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

public class MusicTest extends GameTestBase {
    @Test
    public void musicListKeepsRealSongsAndSplitsArtistFromTitle() {
        MediaRows media = MediaRows.serve(Media.TITLE, Media.ARTIST, Media.ALBUM, Media.DATA, Media.DURATION, Media.SIZE);
        // No rows give an empty JSON array.
        assertEquals("[]", activity.GetMusicList());

        media.rows.add(new Object[]{"Tarkan-Simarik", "<unknown>", "Album", "/sdcard/Music/s.mp3", 200000, 4000000L});
        // The 2999 ms row and the 128 KiB row are dropped, so only the two long, large tracks
        // remain.
        media.rows.add(new Object[]{"Ring", "Phone", "Tones", "/sdcard/r.ogg", 2999, 4000000L});
        media.rows.add(new Object[]{"Beep", "Phone", "Tones", "/sdcard/b.ogg", 5000, 128 * 1024L});
        media.rows.add(new Object[]{"Halay", "Band", "Dance", "/sdcard/Music/h.mp3", 180000, 3000000L});
        JsonArray songs = JsonParser.parseString(activity.GetMusicList()).getAsJsonArray();
        assertEquals(2, songs.size());
        JsonObject first = songs.get(0).getAsJsonObject();
        // With the artist given as <unknown>, the title's text before the dash becomes the singer
        // and the rest becomes the song.
        assertEquals("Simarik", first.get("song").getAsString());
        assertEquals("Tarkan", first.get("singer").getAsString());
        assertEquals("/sdcard/Music/s.mp3", first.get("path").getAsString());
        assertEquals(200000, first.get("duration").getAsInt());
        assertEquals(4000000L, first.get("size").getAsLong());
        assertEquals("Band", songs.get(1).getAsJsonObject().get("singer").getAsString());

        assertEquals(songs.toString(), com.tortelix.chatinterface.MainActivity.GetMusicList());
    }
}
