package com.jalnerel.mobilecare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void appendsUnderOneDeviceHeaderAndStartsOverWhenNotAppending() throws Exception {
        File log = new File(folder.getRoot(), "logs/backup.log");
        assertTrue(Logger.appendToFile("first entry", log));
        assertTrue(Logger.appendToFile("second entry", log));
        String text = read(log);
        assertEquals(1, count(text, "MODEL: "));
        assertTrue(text.indexOf("first entry") < text.indexOf("second entry"));

        assertTrue(Logger.write2Log("fresh entry", log, false));
        text = read(log);
        assertEquals(1, count(text, "MODEL: "));
        assertFalse(text.contains("first entry"));
        assertTrue(text.contains("fresh entry"));
    }

    @Test
    public void blankTextOrNoFileWritesNothing() throws Exception {
        File log = new File(folder.getRoot(), "blank.log");
        assertFalse(Logger.appendToFile("   ", log));
        assertFalse(log.exists());
        assertFalse(Logger.appendToFile("text", null));
    }
}
