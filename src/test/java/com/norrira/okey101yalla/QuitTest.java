/*
 * Runs UnityStart through JUnitCore in a child JVM with call=Quit and args=bye. It then requires
 * exit code 0, the AndroidSysQuit message in the output and no Quit returned text.
 */
package com.norrira.okey101yalla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Quit ends the process, so the game runs in a JVM of its own, started as the README's start does. */
public class QuitTest {
    @Test
    public void quitTellsUnityAndExitsWithZero() throws Exception {
        // Uses the same java binary and classpath as this JVM; Robolectric logs to stdout, so the
        // merged output holds the Unity message.
        Process game = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Drobolectric.usePreinstrumentedJars=false", "-Drobolectric.logging=stdout",
                "-Dcall=Quit", "-Dargs=bye", "-cp", System.getProperty("java.class.path"),
                "org.junit.runner.JUnitCore", UnityStart.class.getName())
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the child.
        String output = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, game.waitFor());
        assertTrue(output, output.contains("UnitySendMessage Main Camera.AndroidSysQuit()"));
        assertFalse(output, output.contains("Quit returned"));
    }
}
