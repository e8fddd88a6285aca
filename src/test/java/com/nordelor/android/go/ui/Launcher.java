/*
 * Runs as a JUnit test so the app can be started on the JVM: like a launcher without the address
 * property, or like a link from another app with it. After a short wait and a looper run, it
 * prints the tab count, the shown tab's address and the title hint. It then draws the decor view
 * into a bitmap and writes a PNG. NATIVE graphics mode is what makes the drawing produce real
 * pixels.
 */
package com.nordelor.android.go.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.nordelor.pixel.roller.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: the start command (see README). Starts MainActivity as a phone's launcher does, or,
 * given -Daddress=..., as a link from another app, prints what the screen shows and saves a
 * picture of the window as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends BrowserTest {

    @Test
    public void launch() throws Exception {
        String address = System.getProperty("address");
        start(address == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW, address);
        // The sleep gives background work time to queue its results before the main looper is run.
        Thread.sleep(600);
        idle();
        System.out.println("tabs: " + MainActivity.tabs.size());
        System.out.println("shown tab: " + tab().getUrl());
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.searchViewTextTitle)).getHint());

        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup having laid out
        // the window.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The target folder must already exist, and try-with-resources closes the file even if
        // compressing throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }
}
