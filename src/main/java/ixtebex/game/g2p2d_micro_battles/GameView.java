/*
 * Owns one game's state and drawing: players, map, joystick, information and result screens, and
 * lists of sprites and effects. GameThread calls update and then doDraw on each frame. status
 * picks what is drawn: 100 the top screen, 0 the match, and 1 or -1 the match under the win or
 * lose screen. Touches aim and fire the player this device controls, as the activity's mode
 * decides, and send shots and restarts to the peer thread. Drawing uses a logical space 540 units
 * wide, scaled to the screen.
 */
package ixtebex.game.g2p2d_micro_battles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import cores.CoreGameView;

import effects.GameEffect;

import java.util.ArrayList;
import java.util.List;

import alvavik.Joytic;

import screens.LoseScreen;
import screens.TopScreen;
import screens.WinScreen;

import sounds.SoundGame;

import sprites.GameInformation;
import sprites.Player;
import sprites.PlayerB;
import sprites.Sprite;

import tiles.MapGame;

public class GameView extends CoreGameView implements SurfaceHolder.Callback {
    /**
     * Screen pixels per logical unit, set by setFullScreen.
     */
    public static float RATE = 1;
    public static int width, height;
    public static Context CTX;
    public static int Orien;
    public float w, h;

    public List<Sprite> sprites;
    public List<GameEffect> effects;
    public Player player;
    public PlayerB playerB;
    public MapGame map;
    public GameInformation gInfor;
    public Joytic joytic;
    /**
     * Starts at 100 so the top screen shows first; win and lose only count while it is 0.
     */
    public byte status = 100;
    public TopScreen topScreen;
    public WinScreen winScreen;
    public LoseScreen loseScreen;

    Paint pa, paScore;
    private float ex, ey;
    /**
     * Radius of the touch ring; each drawGame call halves it.
     */
    private float r;
    public GameApp app;
    public GameView(GameActivity ac) {
        super(ac);
        pa = new Paint();
        pa.setStyle(Paint.Style.STROKE);
        paScore = new Paint();
        sprites = new ArrayList<>();
        effects = new ArrayList<>();
        // ga must be set before setFullScreen runs, because it reads the window size through ga.
        this.ga = ac;

        setFullScreen();
        setKeepScreenOn(true);
        CTX = getContext();
        width = ac.getWindowManager().getDefaultDisplay().getWidth();
        getHolder().addCallback(this);
        Orien = ac.getWindowManager().getDefaultDisplay().getOrientation();
        app = (GameApp) ac.getApplicationContext();
        player = new Player(this);
        playerB = new PlayerB(this);
        map = new MapGame(this);
        gInfor = new GameInformation(this);
        joytic = new Joytic(this);
        topScreen = new TopScreen(this);
        winScreen = new WinScreen(this);
        loseScreen = new LoseScreen(this);

        // Loads the saved level, which also lets GameApp.save work later.
        app.load(this);

        pa.setStyle(Paint.Style.FILL);
        pa.setColor(0x66ffffff);

    }
    public GameActivity ga;
    private void setFullScreen() {
        GameView.width = ga.getWindowManager().getDefaultDisplay().getWidth();
        GameView.height = ga.getWindowManager().getDefaultDisplay().getHeight();
        // For a 1080 by 2160 screen RATE is 2, so w is 540 and h is 1080.
        RATE = GameView.width / 540f;
        w = GameView.width / RATE;
        h = GameView.height / RATE;
    }
    /**
     * This first instance is never started; surfaceCreated finds it not alive and replaces it.
     */
    private GameThread mThread = new GameThread(this);

    public void update() {
        // A server updates only player and a client only playerB, while a single player game
        // updates both.
        if (ga.isServer()){
            player.update();
        }else if (ga.isClient()){
            playerB.update();
        }else {
            player.update();
            playerB.update();
        }

        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).update();
        }
        for (int i = 0; i < effects.size(); i++) {
            effects.get(i).update();
        }
    }

    public void doDraw(Canvas canvas) {
        // The canvas is cleared and scaled on every frame, so everything after this is drawn in
        // logical units; any other status draws only the background.
        canvas.drawColor(0xff5acffb);
        canvas.scale(RATE, RATE);
        switch (status) {
            case -1:
                drawGame(canvas);
                loseScreen.draw(canvas);
                break;
            case 0:
                drawGame(canvas);
                break;
            case 1:
                drawGame(canvas);
                winScreen.draw(canvas);
                break;
            case 100:
                topScreen.draw(canvas);
                break;
        }

    }

    private void drawGame(Canvas c) {
        c.save();
        map.draw(c);

        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).draw(c);
        }
        player.draw(c);
        playerB.draw(c);
        for (int i = 0; i < effects.size(); i++) {
            effects.get(i).draw(c);
        }
        // From 64 the ring is first drawn at 32 and then halves each frame; after 13 halvings it
        // is about 0.0078, below 0.01, and is set to 0.
        r *= 0.5f;
        if (r < 0.01f) r = 0f;
        if (r > 0) {
            c.drawCircle(ex, ey, r, pa);
        }
        gInfor.draw(c);
        c.restore();
    }



    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A finished thread can't be restarted, so a new GameThread is made each time the surface
        // is created.
        if (!mThread.isAlive()) {
            mThread = new GameThread(this);
            mThread.setRunning(true);
            mThread.start();
        }


    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mThread.isAlive()) {
            SoundGame.STOP();
            // Clears the flag and waits for the thread to finish its current frame, so a surface
            // created next starts a new one.
            mThread.setRunning(false);
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public boolean onTouchEvent(MotionEvent event) {
        // Touch pixels are divided by RATE to match the scaled canvas; with RATE 2, a touch at x
        // 600 becomes x 300.
        ex = event.getX() / RATE;
        ey = event.getY() / RATE;
        switch (status){
            case 0:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        r = 64f;
                        if (ga.isServer()){
                            player.looking = true;
                            float x = ex - player.x;
                            float y = ey - player.y;
                            // atan2 gives the aim in degrees from the player to the touch; since
                            // screen y grows downward, a touch straight below is 90 and one
                            // straight left is 180.
                            player.a = (float) Math.toDegrees(Math.atan2(y, x));
                        }else if (ga.isClient()){
                            playerB.looking = true;
                            float x = ex - playerB.x;
                            float y = ey - playerB.y;
                            playerB.a = (float) Math.toDegrees(Math.atan2(y, x));
                        }else {
                            float x = ex - player.x;
                            float y = ey - player.y;
                            player.a = (float) Math.toDegrees(Math.atan2(y, x));
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        if (ga.isServer()){
                            player.looking = false;
                            player.shoot();
                            // Sends 1 and then the angle, in that order, to the peer.
                            ga.thrServer.send(1);
                            ga.thrServer.send(player.a);
                        }else if (ga.isClient()){
                            playerB.looking = false;
                            playerB.shoot();
                            ga.thrClient.send(1);
                            ga.thrClient.send(playerB.a);
                        }else {
                            player.looking = false;
                            player.shoot();
                        }
                        break;
                }
                break;
            case 100:
                break;
            default:
                // Taps count only once a result screen is fully opaque, and only in the lower
                // half; there play restarts the round and 100 is sent to the peer.
                if (winScreen.alpha >= 255  || loseScreen.alpha >= 255) {
                    if (ey > h / 2) {
                        winScreen.alpha =  loseScreen.alpha =  0;
                        play();
                        if (ga.isServer()){
                            ga.thrServer.send(100);
                        }else if (ga.isClient()){
                            ga.thrClient.send(100);
                        }
                    }
                }
                break;
        }
        return true;
    }

    public void win() {
        // Acts only during play: a server credits player, a client credits playerB, and a single
        // player game raises the saved level.
        if (status == 0) {
            winScreen.show();
            if (ga.isServer()){
                player.winRound++;
            }else if (ga.isClient()){
                playerB.winRound++;
            }else {
                app.level++;
            }
            SoundGame.PLAY(R.raw.main);
            app.save(this);
        }
    }

    public void lose() {
        if (status == 0) {
            loseScreen.show();
            SoundGame.STOP();
            if (ga.isServer()){
                playerB.winRound++;
            }else if (ga.isClient()){
                player.winRound++;
            }else {
                // A single player loss lowers the level but never below 0.
                app.level--;
                if(app.level<0)app.level=0;
            }

            app.save(this);
        }
    }

    /**
     * Resets both players and sets status to 0, so from the next frame only the match is drawn.
     */
    public void play() {
        player.init();
        playerB.init();
        status = 0;
        SoundGame.PLAY(R.raw.bullet_reload);
    }
}
