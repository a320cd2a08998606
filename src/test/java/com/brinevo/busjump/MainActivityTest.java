package com.brinevo.busjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts the app as Android does and plays it through MainActivity, one test a job. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    ActivityController<MainActivity> app;

    /** Starts the app from its launcher intent and runs its first frame, setup(). */
    Busjump start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        app = Robolectric.buildActivity(MainActivity.class, launch).setup();
        frames(1);
        return app.get().sketch;
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 60));
        }
    }

    void touch(int action, float x, float y) {
        app.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    Bitmap screen() {
        View decor = app.get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        return shot;
    }

    /** Whether a pixel of the given colour lies in the screen's rows top to bottom. */
    static boolean shows(Bitmap shot, int color, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs into a tree on the ground. */
    void crash(Busjump sketch) {
        sketch.treeX = 300;
        frames(1);
        assertTrue(sketch.dead);
    }

    @Test
    public void startShowsTheSketch() throws Exception {
        Busjump sketch = start();
        assertEquals(1080, sketch.width);
        assertEquals(1920, sketch.height);
        Bitmap shot = screen();//setup()
        assertEquals(0xfffffaf0, shot.getPixel(10, 1439));//floral-white sky
        assertEquals(0xff4b4b4b, shot.getPixel(10, 1441));//grey road on the lower quarter, fill(75)
        frames(80);//the coin, a cloud and the tree have come on screen, the tree not yet at the bus
        shot = screen();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(0xfff8f3eb, shot.getPixel(10, 400));//the sky's second band
        assertEquals(0xff4b4b4b, shot.getPixel(10, 1919));
        assertTrue(shows(shot, 0xff000000, 30, 90));//"High Score: 0"
        assertTrue(shows(shot, 0xff000000, 140, 210));//"Score: 3"
        assertTrue(shows(shot, 0xffffffff, 600, 700));//cloud
        assertTrue(shows(shot, 0xfff3c70d, 860, 870));//coin
        assertTrue(shows(shot, 0xff8fbc8f, 1380, 1400));//tree
        assertTrue(shows(shot, 0xffff6961, 1280, 1290));//bus roof
    }

    @Test
    public void sceneScrollsAndRespawns() {
        Busjump sketch = start();
        sketch.treeX = 2000;
        sketch.coinX = 1500;
        sketch.cloud1X = 2000;
        sketch.cloud2X = 2600;
        frames(100);
        assertEquals(100, sketch.score);
        assertEquals(10.5f, sketch.difficulty, 0);
        assertEquals("Score: 4", sketch.scoreString);//drawn before the 100th frame is counted
        assertEquals(999.5f, sketch.treeX, 0);//99 frames at 10 px and one at 10.5
        assertEquals(499.5f, sketch.coinX, 0);
        assertEquals(999.5f, sketch.cloud1X, 0);
        assertEquals(1599.5f, sketch.cloud2X, 0);

        sketch.treeX = -40;
        sketch.coinX = -90;
        sketch.cloud1X = -140;
        frames(1);
        assertTrue(sketch.treeX >= 1380);
        assertTrue(sketch.coinX >= 1350);
        assertEquals(1280, sketch.cloud1X, 0);
    }

    @Test
    public void tapJumpsOnceUntilLanded() {
        Busjump sketch = start();
        sketch.treeX = 3000;
        touch(MotionEvent.ACTION_DOWN, 540, 1000);
        frames(27);
        assertEquals(553.5f, sketch.busJump, 1);//the top of the jump
        frames(13);
        assertEquals(430, sketch.busJump, 1);//held, yet falling: no second jump in the air
        touch(MotionEvent.ACTION_UP, 540, 1000);
        frames(15);
        assertEquals(0, sketch.busJump, 0);
        touch(MotionEvent.ACTION_DOWN, 540, 1000);
        frames(1);
        assertEquals(40, sketch.busJump, 0.01);//landed, so it jumps again
        touch(MotionEvent.ACTION_UP, 540, 1000);

        frames(60);
        touch(MotionEvent.ACTION_DOWN, 945, 350);//within 300 px of (width*7/8, 100)
        frames(5);
        assertEquals(0, sketch.busJump, 0);
    }

    @Test
    public void coinAtTheTopOfAJumpGivesOneHundredOnce() {
        Busjump sketch = start();
        sketch.treeX = 3000;
        sketch.coinX = 640;
        touch(MotionEvent.ACTION_DOWN, 540, 1000);
        frames(1);
        touch(MotionEvent.ACTION_UP, 540, 1000);
        frames(60);
        assertEquals(1, sketch.points);
        assertTrue(sketch.coinCover);
        assertFalse(shows(screen(), 0xfff3c70d, 855, 875));//painted over
        assertEquals("Score: " + (100 + (sketch.score - 1) / 20), sketch.scoreString);
    }

    @Test
    public void treeOnTheGroundEndsTheRun() {
        Busjump sketch = start();
        frames(50);
        crash(sketch);
        int score = sketch.score;
        float treeX = sketch.treeX;
        frames(30);
        assertTrue(sketch.pause);
        assertEquals(score, sketch.score);
        assertEquals(treeX, sketch.treeX, 0);
        assertEquals("Score: 2", sketch.scoreString);
        assertTrue(shows(screen(), 0xff000000, 250, 310));//"Press and hold to restart"
    }

    @Test
    public void highScoreIsKeptAcrossStarts() {
        Busjump sketch = start();
        sketch.score = 1000;
        crash(sketch);
        frames(1);
        assertEquals(50, PreferenceManager.getDefaultSharedPreferences(app.get()).getInt("highscore", 0));
        assertEquals(50, sketch.currentHighscore);
        app.pause().stop().destroy();

        sketch = start();
        assertEquals(50, sketch.currentHighscore);
        sketch.score = 100;
        crash(sketch);
        frames(1);
        assertEquals(50, PreferenceManager.getDefaultSharedPreferences(app.get()).getInt("highscore", 0));
    }

    @Test
    public void holdingSeventyFiveFramesRestarts() {
        Busjump sketch = start();
        sketch.treeX = 3000;
        touch(MotionEvent.ACTION_DOWN, 945, 350);//held since before the crash, in the corner that does not jump
        frames(80);
        sketch.score = 500;
        crash(sketch);//the hold counts again from the crash
        frames(74);
        assertTrue(sketch.dead);
        frames(1);
        assertFalse(sketch.dead);
        assertFalse(sketch.pause);
        assertEquals(0, sketch.score);
    }

    @Test
    public void skyAndTextColoursFollowTheScore() {
        Busjump sketch = start();
        sketch.treeX = 3000;
        int[][] skies = {{0, 0xfffffaf0}, {76, 0xfff8f3eb}, {2200, 0xff2c235e}, {2300, 0xff332a63},
                {4300, 0xfff8f3eb}, {4350, 0xfffffaf0}};
        for (int[] sky : skies) {
            sketch.score = sky[0];
            frames(1);
            assertEquals(sky[1], screen().getPixel(10, 400));
        }
        int[][] texts = {{899, 0xff000000}, {900, 0xffffffff}, {3600, 0xffffffff}, {3601, 0xff000000}};
        for (int[] text : texts) {
            sketch.score = text[0] - 1;//draw() counts the frame before it picks the text colour
            frames(1);
            assertTrue(shows(screen(), text[1], 30, 90));//"High Score: 0"
        }
    }

    @Test
    public void aiJumpsTreesAndRestartsAtOnce() {
        Busjump sketch = start();
        sketch.AImode = true;
        sketch.treeX = 1000;
        float highest = 0;
        for (int i = 0; i < 100; i++) {
            frames(1);
            highest = Math.max(highest, sketch.busJump);
        }
        assertTrue(highest > 500);
        assertEquals(100, sketch.score);//never crashed

        sketch.treeX = 200;//past the point where the AI jumps: the crash frame ends in reset()
        frames(1);
        assertFalse(sketch.dead);
        assertFalse(sketch.pause);
        assertEquals(0, sketch.score);
    }
}
