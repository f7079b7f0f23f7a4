/*
 * Keeps the game's shared texture regions, fonts, sounds and music as static fields, loaded in a
 * fixed order. loadGameAssets creates the main sheet texture and every audio object, and sets
 * assetsLoaded. loadSprites then loads that sheet and cuts every sprite and both fonts from it, so
 * it must run after loadGameAssets. loadMenuAssets separately stores the GLGame and loads the
 * level-select sheet. disposeAssets releases both sheets, so all three loaders must have run
 * before it. The two play helpers make every sound effect depend on ScoreStore.soundOn.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.Music;
import com.game.engine.framework.Sound;
import com.game.engine.framework.gl.Font;
import com.game.engine.framework.gl.Texture;
import com.game.engine.framework.gl.TextureRegion;
import com.game.engine.framework.impl.GLGame;

public final class GameAssets {
    /**
     * Boxed flag that starts false and is set true only as the last step of loadGameAssets.
     */
    public static Boolean assetsLoaded = Boolean.valueOf(false);
    /**
     * Set only by loadMenuAssets; it is never read in this class.
     */
    public static GLGame stage;
    public static Sound arrowHitSound;
    public static TextureRegion arrowIcon;
    public static TextureRegion backgroundSprite;
    public static Sound arrowSound;
    public static TextureRegion aimCircle;
    public static TextureRegion particleSprite;
    public static TextureRegion coinIcon;
    public static TextureRegion cursorSprite;
    public static TextureRegion exitButtonBar;
    public static TextureRegion gameOverPanel;
    public static TextureRegion helpButton;
    public static TextureRegion leftArrowButton;
    public static TextureRegion leftPad;
    public static TextureRegion optionsButtonBar;
    public static Sound crowdCheerSound;
    public static TextureRegion emptyBowSprite;
    public static Sound whistleStartSound;
    public static TextureRegion bowSprite;
    public static TextureRegion rightArrowButton;
    public static TextureRegion rightPad;
    public static TextureRegion ringSprite;
    /**
     * Created in loadGameAssets but loaded only in loadSprites; every region and font except the
     * two level-select regions is cut from it.
     */
    public static Texture itemsSheet;
    public static Sound bellSound;
    public static TextureRegion markerSprite;
    public static TextureRegion menuBackground;
    public static TextureRegion arrowSprite;
    public static Music music;
    public static TextureRegion pauseIcon;
    public static TextureRegion pauseWindow;
    public static TextureRegion popupPanel;
    public static TextureRegion playButton;
    public static Sound pretapSound;
    public static TextureRegion resultPanel;
    public static Font scoreFont;
    public static TextureRegion scoreBox;
    public static TextureRegion scoreboard;
    public static TextureRegion solidBlank;
    public static TextureRegion soundButton;
    public static TextureRegion starIcon;
    public static TextureRegion startButtonBar;
    public static TextureRegion targetSprite;
    public static Font timerFont;
    public static TextureRegion titleSprite;
    public static Sound whistleOverSound;
    public static Texture levelSheet;
    public static TextureRegion levelSelectIcon;
    public static TextureRegion levelSelectFrame;
    public static TextureRegion windBox;

    /**
     * Needs itemsSheet to exist already, so calling it before loadGameAssets fails on a null
     * sheet. Every region is cut at fixed coordinates, so changing the sheet image means changing
     * these numbers as well.
     */
    public static void loadSprites() {
        // The sheet is loaded here rather than when loadGameAssets constructs it, and this comes
        // before any region or font is cut from it.
        itemsSheet.load();
        bowSprite = new TextureRegion(itemsSheet, 1410.0F, 1238.0F, 140.0F, 254.0F);
        emptyBowSprite = new TextureRegion(itemsSheet, 1550.0F, 1238.0F, 74.0F, 254.0F);
        arrowSprite = new TextureRegion(itemsSheet, 1440.0F, 1498.0F, 136.0F, 18.0F);
        new TextureRegion(itemsSheet, 1634.0F, 1294.0F, 18.0F, 136.0F);
        pauseWindow = new TextureRegion(itemsSheet, 1148.0F, 22.0F, 826.0F, 318.0F);
        new TextureRegion(itemsSheet, 160.0F, 476.0F, 160.0F, 160.0F);
        particleSprite = new TextureRegion(itemsSheet, 1398.0F, 350.0F, 30.0F, 30.0F);
        ringSprite = new TextureRegion(itemsSheet, 1932.0F, 1088.0F, 114.0F, 286.0F);
        titleSprite = new TextureRegion(itemsSheet, 1500.0F, 580.0F, 284.0F, 80.0F);
        playButton = new TextureRegion(itemsSheet, 46.0F, 46.0F, 170.0F, 192.0F);
        soundButton = new TextureRegion(itemsSheet, 1510.0F, 374.0F, 352.0F, 150.0F);
        gameOverPanel = new TextureRegion(itemsSheet, 1430.0F, 690.0F, 360.0F, 230.0F);
        popupPanel = new TextureRegion(itemsSheet, 700.0F, 650.0F, 270.0F, 318.0F);
        menuBackground = new TextureRegion(itemsSheet, 170.0F, 1798.0F, 150.0F, 150.0F);
        targetSprite = new TextureRegion(itemsSheet, 344.0F, 816.0F, 116.0F, 116.0F);
        scoreBox = new TextureRegion(itemsSheet, 336.0F, 1800.0F, 150.0F, 120.0F);
        windBox = new TextureRegion(itemsSheet, 510.0F, 1800.0F, 102.0F, 146.0F);
        helpButton = new TextureRegion(itemsSheet, 46.0F, 270.0F, 170.0F, 192.0F);
        leftArrowButton = new TextureRegion(itemsSheet, 340.0F, 134.0F, 48.0F, 34.0F);
        rightArrowButton = new TextureRegion(itemsSheet, 390.0F, 134.0F, 48.0F, 34.0F);
        starIcon = new TextureRegion(itemsSheet, 778.0F, 1290.0F, 28.0F, 28.0F);
        new TextureRegion(itemsSheet, 240.0F, 200.0F, 100.0F, 100.0F);
        new TextureRegion(itemsSheet, 350.0F, 200.0F, 100.0F, 100.0F);
        coinIcon = new TextureRegion(itemsSheet, 530.0F, 164.0F, 60.0F, 60.0F);
        resultPanel = new TextureRegion(itemsSheet, 1214.0F, 560.0F, 274.0F, 120.0F);
        new TextureRegion(itemsSheet, 1214.0F, 434.0F, 274.0F, 120.0F);
        aimCircle = new TextureRegion(itemsSheet, 526.0F, 250.0F, 110.0F, 110.0F);
        cursorSprite = new TextureRegion(itemsSheet, 528.0F, 378.0F, 94.0F, 120.0F);
        markerSprite = new TextureRegion(itemsSheet, 676.0F, 272.0F, 334.0F, 62.0F);
        optionsButtonBar = new TextureRegion(itemsSheet, 676.0F, 350.0F, 334.0F, 62.0F);
        startButtonBar = new TextureRegion(itemsSheet, 676.0F, 428.0F, 334.0F, 62.0F);
        exitButtonBar = new TextureRegion(itemsSheet, 676.0F, 504.0F, 334.0F, 62.0F);
        leftPad = new TextureRegion(itemsSheet, 60.0F, 646.0F, 150.0F, 150.0F);
        rightPad = new TextureRegion(itemsSheet, 240.0F, 646.0F, 150.0F, 150.0F);
        scoreboard = new TextureRegion(itemsSheet, 34.0F, 1182.0F, 436.0F, 320.0F);
        new TextureRegion(itemsSheet, 330.0F, 4.0F, 330.0F, 60.0F);
        pauseIcon = new TextureRegion(itemsSheet, 1762.0F, 1290.0F, 40.0F, 56.0F);
        backgroundSprite = new TextureRegion(itemsSheet, 40.0F, 1546.0F, 400.0F, 226.0F);
        arrowIcon = new TextureRegion(itemsSheet, 252.0F, 314.0F, 60.0F, 70.0F);
        solidBlank = new TextureRegion(itemsSheet, 70.0F, 510.0F, 40.0F, 40.0F);
        new TextureRegion(itemsSheet, 868.0F, 580.0F, 60.0F, 108.0F);
        // Both fonts take their glyphs from itemsSheet, so they stay usable only for as long as
        // the sprites do and are released with them in disposeAssets.
        scoreFont = new Font(itemsSheet, 772, 1552, 21, 60, 95);
        timerFont = new Font(itemsSheet, 780, 1050, 21, 30, 47);
    }

    /**
     * Works without itemsSheet: it loads its own sheet and cuts the two level-select regions from
     * it. It also keeps the GLGame in stage.
     */
    public static void loadMenuAssets(GLGame screen) {
        stage = screen;
        levelSheet = new Texture(screen, "lsitems.png", 1, 1);
        levelSheet.load();
        levelSelectIcon = new TextureRegion(levelSheet, 100.0F, 266.0F, 40.0F, 40.0F);
        levelSelectFrame = new TextureRegion(levelSheet, 48.0F, 12.0F, 400.0F, 226.0F);
    }

    /**
     * Sound effects play at full volume, and only while ScoreStore.soundOn is true.
     */
    public static void playSound(Sound sound) {
        if(ScoreStore.soundOn) {
            sound.play(1.0F);
        }

    }

    /**
     * Same gate as playSound, but the caller picks the volume; nothing plays at all while sound is
     * off.
     */
    public static void playSoundAt(Sound sound, float volume) {
        if(ScoreStore.soundOn) {
            sound.play(volume);
        }

    }

    /**
     * Disposes both sheets without null checks, so it needs both loadGameAssets and loadMenuAssets
     * to have run. Music is only paused here, never released.
     */
    public static void disposeAssets() {
        itemsSheet.dispose();
        levelSheet.dispose();
        // Music is paused only when musicOn is set and a game screen instance exists.
        if(ScoreStore.musicOn && ArcheryGameScreen.instance != null) {
            music.pause();
        }

    }

    /**
     * Builds the sheet texture without loading it, which is left to loadSprites. The music is set
     * to loop at full volume but is not started here.
     */
    public static void loadGameAssets(GLGame screen) {
        itemsSheet = new Texture(screen, "myitems.png", 1, 1);
        bellSound = screen.getAudio().newSound("bell.ogg", 1);
        music = screen.getAudio().newMusic("music.ogg");
        music.setLooping(true);
        music.setVolume(1.0F);
        arrowSound = screen.getAudio().newSound("arrow.ogg", 1);
        arrowHitSound = screen.getAudio().newSound("arrowhit.ogg", 1);
        whistleOverSound = screen.getAudio().newSound("whistleover.ogg", 3);
        whistleStartSound = screen.getAudio().newSound("whistlestart.ogg", 3);
        crowdCheerSound = screen.getAudio().newSound("crowdcheer.ogg", 2);
        pretapSound = screen.getAudio().newSound("pretap.ogg", 1);
        // Set last, so if any audio load throws before this line the flag stays false.
        assetsLoaded = Boolean.valueOf(true);
    }
}
