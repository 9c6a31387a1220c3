package com.norrira.okey101yalla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends GameTestBase {
    @Test
    public void gameStartsAsUnitysActivity() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, MainActivity.context);
        assertEquals(35, MainActivity.GetAndroidVersion());
    }
}
