/*
 * Runs a one-button side-scrolling game on Processing for Android. A double-decker bus stays at a
 * fixed x while a tree, a coin and two clouds scroll left at a speed that rises over time, and a
 * tap makes the bus jump. draw runs once per frame and drives everything: it picks the background
 * from the frame count, steps the jump in busJump, checks coin pickup inline and the tree hit in
 * frontEdge, moves and respawns the scenery, and prints the score. All state lives in shared
 * fields; frontEdge sets dead and pause, and reset, called from draw, restores the start state.
 * The best score is kept in the default SharedPreferences through saveInt and loadInt.
 */
package com.brinevo.busjump;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import processing.core.PApplet;

public class Busjump extends PApplet {

    //--------------------------------------------Bus Variables--------------------------------------------

    float busJump = 0;//height in pixels bus elevated from ground level, is a float to provide precision

    /**
     * Set to 400 at takeoff. The effective speed each frame is busVertSpeed minus 150 times t, so
     * the bus climbs, slows and then falls.
     */
    float busVertSpeed = 0;//vertical speed of the bus
    /**
     * t grows by dt every unpaused frame and is zeroed at each takeoff. After landing it keeps
     * growing, which only drives busJump below zero, where draw clamps it.
     */
    float t, dt = 0.1f;//time
    float dbusJump = 0;//change in height of bus jump
    boolean AImode = false;

    //--------------------------------------------Misc-----------------------------------------------------

    int deadCount;
    boolean previousTouch;
    /**
     * Set to 1 at takeoff and cleared only when draw clamps the bus back to the ground, so a new
     * jump can start only after landing.
     */
    int pressCount = 0;//ensuring only 1 jump per tap
    /**
     * Counts frames played and stands still while paused, because draw undoes its own increment.
     * The shown score is score / 20 + points * 100, so 600 frames and 2 coins give 30 + 200 = 230.
     */
    int score = 0;
    int points = 0;

    //--------------------------------------------Cloud----------------------------------------------------

    float cloud1X, cloud2X;
    float cloud1Y = height * 3 / 4 - 700, cloud2Y = height * 3 / 4 - 800;

    //--------------------------------------------Tree-----------------------------------------------------

    float treeX = -100;//x coordinate position of trees

    //--------------------------------------------Coins----------------------------------------------------

    float coinX, treeToCoin;//coinX = x coordinate position of coins
    float coinSpeed = 1;//speed multiplier of coin movement
    /**
     * The tree and clouds move this many pixels left per frame. It starts at 10 and gains 0.5
     * every 100 unpaused frames, so it is 15 after 1000 frames. It also sizes the AI jump window
     * and the random respawn gaps.
     */
    float difficulty = 10;

    //--------------------------------------------Scoring------------------------------------------------

    String scoreString = "Score: " + str(score / 20 + points * 100);
    boolean dead = false;
    boolean coinCover = false;// hides the coin once it has been collected
    boolean pointWin = false;
    /**
     * Counts the frames the bus overlaps the coin. Only the first overlap sets pointWin, so one
     * coin is worth one point. It is zeroed when the coin respawns.
     */
    float pointWinOccurrences = 0;
    int currentHighscore;
    /**
     * Set by frontEdge on death. It stops the jump, scrolling and score until reset.
     */
    boolean pause = false;
    /**
     * Counts consecutive frames with a touch held and drops to 0 as soon as the touch ends.
     */
    float touchTiming = 0;
    /**
     * Frames per background band. With 58 bands, the colour cycle lasts 4350 frames.
     */
    float timeInterval = 75;
    /**
     * Holds the current background colour, which is also used to paint over a collected coin.
     */
    int background = 0xfffffaf0;

    /**
     * Advances the jump by one frame and returns the new height. A jump starts when pressCount is
     * 0 and either a player touch lands away from the top-right corner or, in AImode, the tree
     * enters the window ahead of the bus. Height is then the running sum of (400 - 15k) * 0.1. It
     * peaks at 553.5 after 27 frames and goes below zero on the 55th frame, where draw clamps it.
     */
    public float busJump() {//increase pixels
        // Each active touch is tested on its own, so any single touch outside the ignored corner
        // can start the jump.
        for (int i = 0; i < touches.length; i++) { //normal mode
            if (!AImode && (keyPressed || touchIsStarted)) {
                if (pressCount == 0) {//stops bus from jumping when pressed and held
                    if (dist(touches[i].x, touches[i].y, width * 7 / 8, 100) >= 300) {//touches near the top-right corner are ignored
                        busVertSpeed = 400;
                        t = 0;
                        pressCount++;
                    }
                }
            }
        }

        if (AImode) {
            // Jumps when the tree is 0 to 50 * difficulty pixels ahead of the bus's x. At the
            // starting difficulty of 10 that is a 500-pixel window, and it widens as difficulty
            // rises.
            if (treeX - width / 5 <= 50 * difficulty && treeX - width / 5 >= 0 && pressCount == 0) {
                busVertSpeed = 400;
                t = 0;
                pressCount++;
            }
        }
        // This is an Euler step that multiplies the speed at the current t by dt.
        dbusJump = (busVertSpeed - 150 * t) * dt;
        busJump += dbusJump;
        t += dt;
        return busJump;
    }

    /**
     * Draws ten overlapping white circles of 75 pixels, spread over 100 pixels to the right of x.
     */
    public void cloud(float x, float y) {//x, y = centre of the leftmost puff
        fill(255);
        ellipse(x, y, 75, 75);
        ellipse(x + 20, y + 20, 75, 75);
        ellipse(x + 20, y - 25, 75, 75);
        ellipse(x + 40, y + 10, 75, 75);
        ellipse(x + 40, y - 20, 75, 75);
        ellipse(x + 60, y + 30, 75, 75);
        ellipse(x + 60, y - 10, 75, 75);
        ellipse(x + 80, y - 20, 75, 75);
        ellipse(x + 80, y + 10, 75, 75);
        ellipse(x + 100, y, 75, 75);
    }

    /**
     * Draws the coin at a fixed 575 above the ground line in scaled units. The pickup test in draw
     * requires the bus to reach this height.
     */
    public void coin(float x) {
        fill(0xfff3c70d);
        ellipse(x, height * 3 / 4 * 3 / displayDensity - 575, 30, 30);
    }

    /**
     * Draws the bus as layered rects, triangles, a wiper line and three wheels, about 300 by 150,
     * with the wheels centred on the bottom edge. Later fills paint over earlier ones, so the
     * order of calls decides what shows.
     */
    public void doubleDecker(float x, float y) {//x, y = top-left corner of the bus
        //body
        fill(255);
        rect(x + 20, y, 280, 150, 10);//front section
        fill(0xff20b2aa);
        rect(x, y, 20, 150, 10);//back
        beginShape();//front curve
        vertex(x + 10, y + 150);
        vertex(x + 210, y + 150);
        vertex(x + 10, y + 80);
        endShape();
        fill(0xffff6961);
        rect(x, y, 300, 20, 10);//top
        fill(255);
        rect(x, y + 8, 300, 15);
        fill(0xffff6961);
        beginShape();//bottom curves
        vertex(x, y + 5);
        vertex(x + 290, y + 5);
        vertex(x, y + 100);
        endShape();
        fill(50);
        rect(x + 10, y + 5, 285, 40, 5);
        rect(x + 30, y + 70, 265, 40, 5);
        //protuberance
        fill(0xff20b2aa);
        rect(x + 290, y + 120, 10, 30, 10, 0, 10, 0);
        //wiper
        strokeWeight(10);
        strokeCap(ROUND);
        line(x + 295, y + 145, x + 295, y + 130);
        //wheels
        noStroke();
        fill(40);
        ellipse(x + 50, y + 150, 25, 25);
        ellipse(x + 80, y + 150, 25, 25);
        ellipse(x + 250, y + 150, 25, 25);
        fill(230);
        ellipse(x + 50, y + 150, 10, 10);
        ellipse(x + 80, y + 150, 10, 10);
        ellipse(x + 250, y + 150, 10, 10);
    }

    /**
     * Runs every frame. Drawing is scaled by displayDensity / 3, so screen pixel positions are
     * multiplied by 3 / displayDensity before drawing; at a density of 3 the scale is 1.
     * Background, ground, tree, coin, clouds and bus are drawn first. Physics, collision and
     * movement come after, so their effects show on the next frame.
     */
    @Override
    public void draw() {
        scale(displayDensity / 3);

        // Picks one of 58 bands, each 75 frames wide, from score modulo 4350. A value of 0 to 75
        // gives the first band, and 2200 falls in band 30 because 2200 <= 75 * 30. Bands 31 to 58
        // repeat bands 29 down to 2, so the colours run out and back and wrap to the first band
        // without a jump.
        if (score % (timeInterval * 58) <= timeInterval) {
            background = 0xfffffaf0;//Floral White
        } else if (score % (timeInterval * 58) <= timeInterval * 2) {
            background = 0xfff8f3eb;
        } else if (score % (timeInterval * 58) <= timeInterval * 3) {
            background = 0xfff0ebe6;
        } else if (score % (timeInterval * 58) <= timeInterval * 4) {
            background = 0xffe9e4e1;
        } else if (score % (timeInterval * 58) <= timeInterval * 5) {
            background = 0xffe2dcdc;
        } else if (score % (timeInterval * 58) <= timeInterval * 6) {
            background = 0xffdbd5d7;
        } else if (score % (timeInterval * 58) <= timeInterval * 7) {
            background = 0xffd3ced2;
        } else if (score % (timeInterval * 58) <= timeInterval * 8) {
            background = 0xffccc6cd;
        } else if (score % (timeInterval * 58) <= timeInterval * 9) {
            background = 0xffc5bfc8;
        } else if (score % (timeInterval * 58) <= timeInterval * 10) {
            background = 0xffbeb7c3;
        } else if (score % (timeInterval * 58) <= timeInterval * 11) {
            background = 0xffb6b0be;
        } else if (score % (timeInterval * 58) <= timeInterval * 12) {
            background = 0xffafa8b9;
        } else if (score % (timeInterval * 58) <= timeInterval * 13) {
            background = 0xffa8a1b4;
        } else if (score % (timeInterval * 58) <= timeInterval * 14) {
            background = 0xffa099af;
        } else if (score % (timeInterval * 58) <= timeInterval * 15) {
            background = 0xff9992aa;
        } else if (score % (timeInterval * 58) <= timeInterval * 16) {
            background = 0xff928ba4;
        } else if (score % (timeInterval * 58) <= timeInterval * 17) {
            background = 0xff8b839f;
        } else if (score % (timeInterval * 58) <= timeInterval * 18) {
            background = 0xff837c9a;
        } else if (score % (timeInterval * 58) <= timeInterval * 19) {
            background = 0xff7c7595;
        } else if (score % (timeInterval * 58) <= timeInterval * 20) {
            background = 0xff756d90;
        } else if (score % (timeInterval * 58) <= timeInterval * 21) {
            background = 0xff6d668b;
        } else if (score % (timeInterval * 58) <= timeInterval * 22) {
            background = 0xff665e86;
        } else if (score % (timeInterval * 58) <= timeInterval * 23) {
            background = 0xff5f5781;
        } else if (score % (timeInterval * 58) <= timeInterval * 24) {
            background = 0xff584f7c;
        } else if (score % (timeInterval * 58) <= timeInterval * 25) {
            background = 0xff504877;
        } else if (score % (timeInterval * 58) <= timeInterval * 26) {
            background = 0xff494172;
        } else if (score % (timeInterval * 58) <= timeInterval * 27) {
            background = 0xff42396d;
        } else if (score % (timeInterval * 58) <= timeInterval * 28) {
            background = 0xff3b3268;
        } else if (score % (timeInterval * 58) <= timeInterval * 29) {
            background = 0xff332a63;
        } else if (score % (timeInterval * 58) <= timeInterval * 30) {
            background = 0xff2c235e;
        } else if (score % (timeInterval * 58) <= timeInterval * 31) {
            background = 0xff332a63;
        } else if (score % (timeInterval * 58) <= timeInterval * 32) {
            background = 0xff3b3268;
        } else if (score % (timeInterval * 58) <= timeInterval * 33) {
            background = 0xff42396d;
        } else if (score % (timeInterval * 58) <= timeInterval * 34) {
            background = 0xff494172;
        } else if (score % (timeInterval * 58) <= timeInterval * 35) {
            background = 0xff504877;
        } else if (score % (timeInterval * 58) <= timeInterval * 36) {
            background = 0xff584f7c;
        } else if (score % (timeInterval * 58) <= timeInterval * 37) {
            background = 0xff5f5781;
        } else if (score % (timeInterval * 58) <= timeInterval * 38) {
            background = 0xff665e86;
        } else if (score % (timeInterval * 58) <= timeInterval * 39) {
            background = 0xff6d668b;
        } else if (score % (timeInterval * 58) <= timeInterval * 40) {
            background = 0xff756d90;
        } else if (score % (timeInterval * 58) <= timeInterval * 41) {
            background = 0xff7c7595;
        } else if (score % (timeInterval * 58) <= timeInterval * 42) {
            background = 0xff837c9a;
        } else if (score % (timeInterval * 58) <= timeInterval * 43) {
            background = 0xff8b839f;
        } else if (score % (timeInterval * 58) <= timeInterval * 44) {
            background = 0xff928ba4;
        } else if (score % (timeInterval * 58) <= timeInterval * 45) {
            background = 0xff9992aa;
        } else if (score % (timeInterval * 58) <= timeInterval * 46) {
            background = 0xffa099af;
        } else if (score % (timeInterval * 58) <= timeInterval * 47) {
            background = 0xffa8a1b4;
        } else if (score % (timeInterval * 58) <= timeInterval * 48) {
            background = 0xffafa8b9;
        } else if (score % (timeInterval * 58) <= timeInterval * 49) {
            background = 0xffb6b0be;
        } else if (score % (timeInterval * 58) <= timeInterval * 50) {
            background = 0xffbeb7c3;
        } else if (score % (timeInterval * 58) <= timeInterval * 51) {
            background = 0xffc5bfc8;
        } else if (score % (timeInterval * 58) <= timeInterval * 52) {
            background = 0xffccc6cd;
        } else if (score % (timeInterval * 58) <= timeInterval * 53) {
            background = 0xffd3ced2;
        } else if (score % (timeInterval * 58) <= timeInterval * 54) {
            background = 0xffdbd5d7;
        } else if (score % (timeInterval * 58) <= timeInterval * 55) {
            background = 0xffe2dcdc;
        } else if (score % (timeInterval * 58) <= timeInterval * 56) {
            background = 0xffe9e4e1;
        } else if (score % (timeInterval * 58) <= timeInterval * 57) {
            background = 0xfff0ebe6;
        } else if (score % (timeInterval * 58) <= timeInterval * 58) {
            background = 0xfff8f3eb;
        }

        background(background);

        // Draws the ground strip from three quarters of the screen height down, in scaled units.
        fill(75);
        rect(0, height * 3 / 4 * 3 / displayDensity, width * 3 / displayDensity,
                height / 2 * 3 / displayDensity);

        if (touchIsStarted) {
            touchTiming++;
        } else {
            touchTiming = 0;
        }

        // Updating the text only while alive leaves the score from the moment of death on screen.
        if (!dead) {
            scoreString = "Score: " + str(score / 20 + points * 100);
        }

        tree(treeX);
        coin(coinX);

        if (!pause) {
            busJump();
        }

        // This clamp is also where a landing is detected, which clears pressCount for the next
        // jump.
        if (busJump < 0) {//preventing the bus from going "below" ground level
            busJump = 0;
            pressCount = 0;
        }

        // For a pickup, the coin's x must lie within 315 pixels right of the bus's x. The bus top,
        // height * 3 / 4 - 162.5 - busJump, must also be at or above height * 3 / 4 - 575, which
        // holds once busJump reaches 412.5. The first height test holds for any busJump of at
        // least -12.5. With a peak of 553.5, the coin can only be taken high in a jump.
        if (coinX <= width / 5 + 200 + 115 &&
                height * 3 / 4 - 162.5f - busJump + 150 <= height * 3 / 4
                && coinX >= width / 5 &&
                height * 3 / 4 - 162.5f - busJump <= height * 3 / 4 - 575) {
            coinCover = true;
            if (pointWinOccurrences == 0) {
                pointWin = true;
            }
            pointWinOccurrences += 1;
        }

        if (pointWin) {
            points++;
            pointWin = false;
        }

        // The coin is still drawn every frame. A background-coloured circle of the same size
        // covers it until it respawns.
        if (coinCover) {
            fill(background);
            ellipse(coinX, height * 3 / 4 * 3 / displayDensity - 575, 30, 30);
        }

        // When the clouds come within 150 pixels, whichever one is on the right moves to 600
        // pixels past the other.
        if (cloud2X < cloud1X && cloud1X - cloud2X <= 150) {
            cloud1X = cloud2X + 600;
        }
        if (cloud1X < cloud2X && cloud2X - cloud1X <= 150) {
            cloud2X = cloud1X + 600;
        }

        cloud(cloud1X, height * 3 / 4 * 3 / displayDensity - 700);
        cloud(cloud2X, height * 3 / 4 * 3 / displayDensity - 800);

        // The bus x is fixed; only its y changes, sitting 162.5 above the ground line minus the
        // jump height.
        doubleDecker(width / 5, height * 3 / 4 * 3 / displayDensity - 162.5f - busJump);

        // The tree is drawn again after the bus so it paints over the bus where they overlap.
        tree(treeX);

        //-------------------------------------------------Game----------------------------------------------------

        score++;

        // Undoes the increment, so the score, the background band and the difficulty steps all
        // stand still while paused.
        if (pause) {
            score--;
        }

        // The !pause guard matters because score is frozen while paused. A paused score that is a
        // multiple of 100 would otherwise raise difficulty every frame.
        if (score % 100 == 0 && !pause) {
            difficulty += 0.5f;
        }

        frontEdge();

        //-------------------------------------------------Loop----------------------------------------------------

        if (!pause) {
            // Scenery moves only while alive; pause is set by frontEdge earlier in this same
            // frame.
            treeX -= difficulty;
            cloud1X -= difficulty;
            cloud2X -= difficulty;
        }

        // Once the tree passes x = -50, it respawns beyond the right edge with a random extra gap
        // of up to 50 * difficulty, for example up to 500 pixels at difficulty 10.
        if (treeX <= -50) {
            treeX = 3 * width / displayDensity + 200 + 100 + random(0, difficulty * 50);
        }
        if (cloud1X <= -150) {
            cloud1X = width * 3 / displayDensity + 200;
        }
        if (cloud2X <= -150) {
            // Only cloud2 gets a random offset of up to 162.5 either way, so the gap between the
            // two clouds varies.
            cloud2X = width * 3 / displayDensity + 200 + random(-162.5f, 162.5f);
        }
        if (!AImode) {
            // touchTiming counts consecutive touched frames since death, so a player must hold for
            // 75 frames to restart. The AI restarts on the next frame.
            if (dead && touchTiming >= 75) {
                reset();
            }
        } else {
            if (dead) {
                reset();
            }
        }

        if (!pause) {
            // The coin moves coinSpeed times as far per frame as the tree.
            coinX -= coinSpeed * difficulty;
        }

        // Respawning the coin also clears its cover and overlap count, so the new coin can be
        // collected.
        if (coinX <= -100) {
            coinX = 1.25f * width * 3 / displayDensity + random(0, difficulty * 200);

            coinSpeed = 1;//resetting to 1 = normal speed

            coinCover = false;

            pointWinOccurrences = 0;
        }

        // Text is white from 900 to 3600 frames into the 4350-frame cycle, which is the middle of
        // the colour run, and black otherwise.
        if (score % (timeInterval * 58) >= timeInterval * 12 && score % (timeInterval * 58) <= timeInterval * 48) {
            fill(255);
        } else {
           fill(0);
        }
        textAlign(CENTER);
        textSize(64);
        // x is the screen centre converted to scaled units. The high score is drawn at fixed
        // coordinates near the top left.
        text(scoreString, width / 2 * 3 / displayDensity, 200);
        textAlign(LEFT);
        textSize(48);
        text("High Score: " + str(currentHighscore), 25, 75);

        //-------------------------------------------------Ends----------------------------------------------------

        if (touchIsStarted) {
            previousTouch = true;
        } else {
            previousTouch = false;
        }
    }

    /**
     * Detects a hit and handles the dead state. A hit needs the tree's x between 25 left of the
     * bus's x and 325 right of it. It also needs the bus bottom, height * 3 / 4 - 12.5 - busJump,
     * at or below height * 3 / 4 - 75, meaning busJump is 62.5 or less. While dead it runs every
     * frame: it sets pause, counts dead frames and shows the restart prompt.
     */
    public void frontEdge() {//collision between the bus and the tree
        if (treeX >= width / 5 - 25
                && treeX <= width / 5 + 200 + 125
                && height * 3 / 4 - 162.5f - busJump + 150 >= height * 3 / 4 - 75) {
            // deadCount and touchTiming are zeroed only on the first dead frame, then count frames
            // since death.
            if (!dead) {//only true during first frame of dead
                deadCount = 0;
                touchTiming = 0;
            }
            dead = true;
        }
        if (dead) {
            // currentHighscore is reloaded right after the save and the score is frozen. So the
            // save happens only on the first dead frame of a new best, and later frames see the
            // stored value as equal.
            if (currentHighscore < score / 20 + points * 100) {
                saveInt(score / 20 + points * 100, "highscore");
            }
            currentHighscore = loadInt("highscore");
            deadCount++;
            pause = true;
            textSize(96);
            textAlign(CENTER);
            if (score % (timeInterval * 58) >= timeInterval * 12 && score % (timeInterval * 58) <= timeInterval * 48) {
                fill(255);
            } else {
                fill(0);
            }
            textSize(48);
            text("Press and hold to restart", width / 2 * 3 / displayDensity, 300);
        }
    }

    /**
     * Reads an int from the app's default SharedPreferences. It returns 0 when the key was never
     * written, so a first run shows a high score of 0.
     */
    public int loadInt(String defaultKey) {
        return PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).
                getInt(defaultKey, 0);
    }

    /**
     * Called only from draw while dead is true, so flipping dead clears it. Restores the run's
     * starting values but leaves currentHighscore and touchTiming as they are.
     */
    public void reset() {
        dead = !dead;
        busJump = 0;
        busVertSpeed = 0;
        t = 0;
        dt = 0.1f;
        dbusJump = 0;
        pressCount = 0;
        score = 0;
        points = 0;
        coinCover = false;
        pointWin = false;
        pointWinOccurrences = 0;
        // -100 is already past the -50 respawn limit, so draw places a fresh tree beyond the right
        // edge on the next frame.
        treeX = -100;
        coinX = width * 3 / displayDensity + 300;
        cloud1X = width / 2;
        cloud2X = width * 5 / 4;
        difficulty = 10;
        scoreString = "Score: " + str(score / 20 + points * 100);
        println("-----");
        pause = false;
    }

    /**
     * Writes with commit, which saves synchronously before returning.
     */
    public void saveInt(int save, String defaultKey) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext()).edit();
        e.putInt(defaultKey, save);
        e.commit();
    }

    /**
     * Processing expects fullScreen to be called from settings, before setup runs.
     */
    @Override
    public void settings() {
        fullScreen();
    }

    /**
     * Runs once before the first draw. It places the coin and clouds and loads the stored high
     * score. The initial treeX of -100 makes draw respawn the tree on the first frame.
     */
    @Override
    public void setup() {

        background(0xfffffaf0);
        fill(75);
        noStroke();
        rect(0, height * 3 / 4, width, height / 2);

        coinX = width * 3 / displayDensity + 300;
        cloud1X = width / 2;
        cloud2X = width * 5 / 4;
        currentHighscore = 0;

        currentHighscore = loadInt("highscore");//retrieves any previously saved high scores

        println("Density: " + str(displayDensity));
        println("Width: " + str(width));
        println("Height: " + str(height));

    }

    /**
     * Draws a 50-pixel round crown centred 50 above the ground line in scaled units, with a 10 by
     * 35 trunk below it reaching the ground.
     */
    public void tree(float x) {//x = x coordinate of the centre of tree's base
        fill(0xff8fbc8f);
        ellipse(x, height * 3 / 4 * 3 / displayDensity - 50, 50, 50);
        fill(0xff8b7765);
        rect(x - 5, height * 3 / 4 * 3 / displayDensity - 35, 10, 35);
    }
}
