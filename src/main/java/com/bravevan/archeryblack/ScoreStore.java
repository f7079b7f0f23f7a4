/*
 * Static game state kept between screens. loadSettings resets the counters, then reads the
 * "settings", "achievements" and "highscores" files through FileIO. saveSettings writes the first
 * file back, and checkAchievements writes the second. checkAchievements uses the
 * pendingAchievements list that loadSettings creates, so loadSettings must run first or the clear
 * call fails on null. The fade helpers are called once per frame with deltaTime. They share
 * musicVolume and step it toward a target, passing each value to GameAssets.music.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.FileIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Static holder for persisted settings, scores and achievement progress, plus the music volume
 * that the fade helpers ramp.
 */
public final class ScoreStore
{
	/**
	 * Scratch values for hasNonPrintable, kept in static fields, so every call overwrites them.
	 */
	private static int textLength;
	private static int charIndex;
	private static int currentChar;
	public static boolean musicEnabledUnused;
	public static boolean soundOn;
	public static boolean musicOn;
	public static boolean vibrationOn;
    public static int waveCount;
    public static boolean firstRun;
    /**
     * Defaults to 1000 in loadSettings and is stored as the sixth line of the settings file.
     */
    private static int sessionLength;
    public static boolean debugMode;
    public static int lives;
    public static int combo;
    public static int difficulty;
    public static int targetsHit;
    public static int bonus;
    public static int roundCount;
    public static int shotCount;
    public static int level;
    public static int highScore;
    public static int windLevel;
    public static Boolean showHints;
    public static float musicVolume;

    /**
     * Rate per unit of deltaTime: fadeIn uses it as is, fadeInFast times four, and fadeOut times
     * two.
     */
    private static float fadeStep;
    /**
     * One slot per line of the "highscores" file, with 1000 slots in all. A slot holding -1 was
     * not read.
     */
    private static int[] highScores;
    
    public static int hitCount;
    public static int missCount;
    public static int streakCount;
    
    public static int arrowsLeft;
    /**
     * Count of score tiers already unlocked, from 0 to 7. Each tier needs the one before it.
     */
    private static int achievementLevel;

    public static List<String> pendingAchievements;

    /**
     * Returns true at the first char below 32 (control codes) or at or above 127 (DEL and anything
     * outside ASCII). An empty string gives false, and a null string throws on length().
     */
    public static Boolean hasNonPrintable(final String s) {
        textLength = s.length();
        charIndex = 0;
        while (charIndex < textLength) {
            currentChar = s.charAt(charIndex);
            if (currentChar < 32 || currentChar >= 127) {
                return true;
            }
            ++charIndex;
        }
        return false;
    }
    
    /**
     * Same as fadeIn but four times faster: with fadeStep 0.1 and deltaTime 0.5, volume 0.6 rises
     * to 0.8. setVolume gets the value from before this step's rise. Once the clamp sets exactly
     * 1.0, later calls do nothing.
     */
    public static void fadeInFast(final float deltaTime) {
        if (ScoreStore.musicVolume != 1.0f) {
            GameAssets.music.setVolume(ScoreStore.musicVolume);
            ScoreStore.musicVolume += ScoreStore.fadeStep * 4.0f * deltaTime;
            if (ScoreStore.musicVolume > 1.0f) {
                ScoreStore.musicVolume = 1.0f;
            }
        }
    }
    
    public static void loadSettings(final FileIO fileIO) {
        // These defaults are set before any file is read, so whatever fails to load keeps them.
        // soundOn, musicOn and vibrationOn are not reset and keep their current values.
        ScoreStore.level = 0;
        ScoreStore.highScore = 0;
        ScoreStore.sessionLength = 1000;
        ScoreStore.firstRun = true;
        ScoreStore.shotCount = 0;
        ScoreStore.roundCount = 0;
        ScoreStore.lives = 4;
        ScoreStore.combo = 0;
        ScoreStore.targetsHit = 0;
        ScoreStore.difficulty = 1;
        ScoreStore.bonus = 0;
        ScoreStore.windLevel = 0;
        ScoreStore.waveCount = 0;
        ScoreStore.arrowsLeft = 0;
        ScoreStore.hitCount = 0;
        ScoreStore.missCount = 0;
        ScoreStore.streakCount = 0;
        ArcheryGame.opponentWins = 0;
        ArcheryGame.playerWins = 0;
        for (int i = 0; i < 1000; ++i) {
            ScoreStore.highScores[i] = -1;
        }
        ScoreStore.pendingAchievements = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(fileIO.readFile("settings")));
            // The seven reads must stay in the order saveSettings writes. parseBoolean returns
            // false for a missing line, while parseInt throws NumberFormatException.
            ScoreStore.soundOn = Boolean.parseBoolean(bufferedReader.readLine());
            ScoreStore.musicOn = Boolean.parseBoolean(bufferedReader.readLine());
            ScoreStore.vibrationOn = Boolean.parseBoolean(bufferedReader.readLine());
            ScoreStore.level = Integer.parseInt(bufferedReader.readLine());
            ScoreStore.highScore = Integer.parseInt(bufferedReader.readLine());
            ScoreStore.sessionLength = Integer.parseInt(bufferedReader.readLine());
            ScoreStore.firstRun = Boolean.parseBoolean(bufferedReader.readLine());
            bufferedReader.close();
            // The level that checkAchievements saved, so unlocked achievements are not sent again.
            bufferedReader = new BufferedReader(new InputStreamReader(fileIO.readFile("achievements")));
            // If the settings file failed, this line is skipped and achievementLevel keeps its
            // earlier value.
            ScoreStore.achievementLevel = Integer.parseInt(bufferedReader.readLine());
            bufferedReader.close();
            // Read only after all seven settings lines and the achievement level parse. A failure
            // there leaves every slot at -1.
            bufferedReader = new BufferedReader(new InputStreamReader(fileIO.readFile("highscores")));
            // A file with fewer than 1000 lines makes parseInt fail at the first missing line. The
            // slots before it hold the read values and the rest stay -1.
            for (int j = 0; j < 1000; ++j) {
                ScoreStore.highScores[j] = Integer.parseInt(bufferedReader.readLine());
            }
        }
        catch (IOException e) { if (bufferedReader != null) { try { bufferedReader.close(); } catch (IOException e2) {} } ;
        } catch (NumberFormatException e) { if (bufferedReader != null) { try { bufferedReader.close(); } catch (IOException e2) {} } ;
        } finally { if (bufferedReader != null) { try { bufferedReader.close(); } catch (IOException e2) {} } ; }
        // Any saved level above 0 sets lives to 0. A fresh start at level 0 keeps the 4 lives.
        if (ScoreStore.level > 0) {
            ScoreStore.lives = 0;
        }
        // Level goes up by one per load, up to 22. A saved 5 becomes 6, a saved 21 becomes 22, and
        // 22 stays 22. If saveSettings runs after loading, it stores the raised value.
        if (ScoreStore.level <= 21) {
            ++ScoreStore.level;
        }
    }
    
    public static void saveSettings(final FileIO fileIO, final int highScore) {
        // A score below the stored best skips the whole write, so changed sound, music or
        // vibration flags are not saved on that call.
        if (highScore >= ScoreStore.highScore) {
            ScoreStore.highScore = highScore;
            BufferedWriter bufferedWriter = null;
            try {
                // The seven lines follow the order that loadSettings reads. The last one has no
                // trailing newline, which readLine still returns. The close in finally flushes the
                // buffered text to the file.
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileIO.writeFile("settings")));
                bufferedWriter.write(Boolean.toString(ScoreStore.soundOn));
                bufferedWriter.write("\n");
                bufferedWriter.write(Boolean.toString(ScoreStore.musicOn));
                bufferedWriter.write("\n");
                bufferedWriter.write(Boolean.toString(ScoreStore.vibrationOn));
                bufferedWriter.write("\n");
                bufferedWriter.write(Integer.toString(ScoreStore.level));
                bufferedWriter.write("\n");
                bufferedWriter.write(Integer.toString(ScoreStore.highScore));
                bufferedWriter.write("\n");
                bufferedWriter.write(Integer.toString(ScoreStore.sessionLength));
                bufferedWriter.write("\n");
                bufferedWriter.write(Boolean.toString(ScoreStore.firstRun));
            }
            catch (IOException e) { if (bufferedWriter != null) { try { bufferedWriter.close(); } catch (IOException e2) {} } ;
            } finally { if (bufferedWriter != null) { try { bufferedWriter.close(); } catch (IOException e2) {} } ; }
        }
    }
    
    /**
     * Rises by fadeStep per unit of deltaTime, so 0 reaches 1.0 after deltaTime totals 10.
     * setVolume gets the value from before this step's rise.
     */
    public static void fadeIn(final float deltaTime) {
        if (ScoreStore.musicVolume != 1.0f) {
            GameAssets.music.setVolume(ScoreStore.musicVolume);
            ScoreStore.musicVolume += ScoreStore.fadeStep * deltaTime;
            if (ScoreStore.musicVolume > 1.0f) {
                ScoreStore.musicVolume = 1.0f;
            }
        }
    }
    
    public static void checkAchievements(final FileIO fileIO) {
        // Runs only with a network and a connected client, and stops once all seven tiers are
        // unlocked.
        if (SocialActions.isNetworkAvailable() && MainActivity.instance.googleApiClient != null && MainActivity.instance.googleApiClient.isConnected() && ScoreStore.achievementLevel != 7) {
            // Cleared first, so the list holds only what this call unlocks.
            ScoreStore.pendingAchievements.clear();
            // Each check needs the level the one before it sets, so one call can unlock several
            // tiers. For example, highScore 80 at level 0 passes the 30, 50 and 75 checks, ends at
            // level 3 and queues three names.
            if (ScoreStore.highScore >= 30 && ScoreStore.achievementLevel == 0) {
                ScoreStore.achievementLevel = 1;
                ScoreStore.pendingAchievements.add(MainActivity.activeActivity.getResources().getString(R.string.achievement_newbie));
            }
            if (ScoreStore.highScore >= 50 && ScoreStore.achievementLevel == 1) {
                ScoreStore.achievementLevel = 2;
                ScoreStore.pendingAchievements.add(MainActivity.activeActivity.getResources().getString(R.string.achievement_newbie_plus));
            }
            if (ScoreStore.highScore >= 75 && ScoreStore.achievementLevel == 2) {
                ScoreStore.achievementLevel = 3;
                ScoreStore.pendingAchievements.add(MainActivity.activeActivity.getResources().getString(R.string.achievement_expert));
            }
            if (ScoreStore.highScore >= 100 && ScoreStore.achievementLevel == 3) {
                ScoreStore.achievementLevel = 4;
                ScoreStore.pendingAchievements.add(MainActivity.activeActivity.getResources().getString(R.string.achievement_expert_plus));
            }
            if (ScoreStore.highScore >= 125 && ScoreStore.achievementLevel == 4) {
                ScoreStore.achievementLevel = 5;
                ScoreStore.pendingAchievements.add(MainActivity.activeActivity.getResources().getString(R.string.achievement_champ));
            }
            if (ScoreStore.highScore >= 150 && ScoreStore.achievementLevel == 5) {
                ScoreStore.achievementLevel = 6;
                ScoreStore.pendingAchievements.add(MainActivity.activeActivity.getResources().getString(R.string.achievement_champ_plus));
            }
            if (ScoreStore.highScore >= 200 && ScoreStore.achievementLevel == 6) {
                ScoreStore.achievementLevel = 7;
                ScoreStore.pendingAchievements.add(MainActivity.activeActivity.getResources().getString(R.string.achievement_ultimate_champion));
            }
            if (ScoreStore.pendingAchievements.size() > 0) {
				// Posted only when at least one name was queued this call.
				GameAssets.stage.runOnUiThread(MainActivity.instance.unlockAchievementsRunnable);
            }
            BufferedWriter bufferedWriter = null;
            try {
                // The level is written every time the guard passes, even if no tier changed.
                // loadSettings reads it back later.
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileIO.writeFile("achievements")));
                bufferedWriter.write(Integer.toString(ScoreStore.achievementLevel));
                bufferedWriter.write("\n");
            }
            catch (IOException e) { if (bufferedWriter != null) { try { bufferedWriter.close(); } catch (IOException e2) {} } ;
            } finally { if (bufferedWriter != null) { try { bufferedWriter.close(); } catch (IOException e2) {} } ; }
        }
    }
    
    /**
     * This only raises the volume. A value above 0.6 is passed to setVolume once, then snaps to
     * 0.6.
     */
    public static void fadeTowardDefault(final float deltaTime) {
        if (ScoreStore.musicVolume != 0.6f) {
            GameAssets.music.setVolume(ScoreStore.musicVolume);
            // A fixed rate that does not use fadeStep: going from 0 to 0.6 takes deltaTime
            // totalling 30.
            ScoreStore.musicVolume += 0.02f * deltaTime;
            if (ScoreStore.musicVolume > 0.6f) {
                ScoreStore.musicVolume = 0.6f;
            }
        }
    }
    
    /**
     * Subtraction can go below 0, so the next call clamps to 0 before setVolume. A negative
     * volume never reaches the music.
     */
    public static void fadeOut(final float deltaTime) {
        if (ScoreStore.musicVolume != 0.0f) {
            if (ScoreStore.musicVolume < 0.0f) {
                ScoreStore.musicVolume = 0.0f;
            }
            GameAssets.music.setVolume(ScoreStore.musicVolume);
            // The step is twice fadeStep, so 0.2 per unit of deltaTime. For example, 0.5 with
            // deltaTime 1 drops to 0.3 after setVolume(0.5).
            ScoreStore.musicVolume -= ScoreStore.fadeStep * 2.0f * deltaTime;
        }
    }
    
    static {
        // Defaults used until loadSettings runs. lives matches the 4 that loadSettings resets to,
        // and musicVolume starts at the 0.6 that fadeTowardDefault aims for.
        ScoreStore.soundOn = true;
        ScoreStore.musicOn = true;
        ScoreStore.vibrationOn = true;
        ScoreStore.lives = 4;
        ScoreStore.showHints = true;
        ScoreStore.musicVolume = 0.6f;
        ScoreStore.fadeStep = 0.1f;
        // Allocated here because loadSettings only fills the slots and assumes all 1000 exist.
        ScoreStore.highScores = new int[1000];
        ScoreStore.achievementLevel = 0;
    }
}
