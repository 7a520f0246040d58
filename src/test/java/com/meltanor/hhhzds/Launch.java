/*
 * Runs the app interactively under Robolectric. main runs the single test method through JUnit,
 * prints any failure traces and exits with 0 on success and 1 otherwise. The test lets the splash
 * run for 1200 ms, starts MainActivity with the intent the splash launched, and prints its title.
 * It then reads standard input line by line, sends each line as a call through Dart and prints the
 * awaited answer.
 */
package com.meltanor.hhhzds;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: under Robolectric it launches the app as a phone does, then plays the Dart side, one call
 * a line of standard input: {@code <channel> <method> [key=value ...]}. A line on the channel
 * FlutterSharedPreferences stores its values as the Dart side's preferences would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Request.method(Launch.class, "run"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        // Uses the intent the splash started, so MainActivity begins as it would when opened from
        // the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        System.out.println("title: " + main.getTitle());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            // Blank lines split into a single empty word, so they are skipped along with one-word
            // lines.
            if (words.length < 2) {
                continue;
            }
            Object[] keysAndValues = new Object[2 * (words.length - 2)];
            for (int i = 2; i < words.length; i++) {
                // Splits at the first '=' only, so "url=a=b" gives key url and value a=b; a word
                // with no '=' gets an empty value.
                String[] pair = words[i].split("=", 2);
                keysAndValues[2 * (i - 2)] = pair[0];
                keysAndValues[2 * (i - 2) + 1] = pair.length > 1 ? pair[1] : "";
            }
            if (words[0].equals("FlutterSharedPreferences")) {
                SharedPreferences.Editor editor = main.getSharedPreferences(words[0], 0).edit();
                for (int i = 0; i < keysAndValues.length; i += 2) {
                    // Each value is stored as a boolean; parseBoolean gives true only for "true"
                    // in any case, and false for anything else.
                    editor.putBoolean((String) keysAndValues[i], Boolean.parseBoolean((String) keysAndValues[i + 1]));
                }
                editor.commit();
                System.out.println("stored");
                continue;
            }
            System.out.println(Dart.call(main, words[0], words[1], keysAndValues).await());
        }
    }
}
