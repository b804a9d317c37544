/*
 * Loads the plug-in described by plugin.yml on the test class path into a server whose root is a
 * temporary folder, with every log line and console reply collected in log. The tests check
 * start-up, refusal of a bad config that leaves the saved state untouched, and a resume, buy and
 * pause cycle whose state survives a restart.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class SpigotTyrantPluginTest {
    @TempDir Path root;
    final List<String> log = new ArrayList<>();

    /**
     * Each call builds a new server over the same root, so a later start sees the files an earlier
     * one wrote.
     */
    StandInServer start() throws Exception {
        return new StandInServer(getClass().getClassLoader(), root, log::add);
    }

    /**
     * The server derives the data folder plugins/<name> from plugin.yml, so these tests expect
     * that name to be SpigotTyrant.
     */
    Path file(String name) throws Exception {
        return Files.createDirectories(root.resolve("plugins/SpigotTyrant")).resolve(name);
    }

    @Test void startsAndAnswersTyrant() throws Exception {
        StandInServer server = start();
        assertTrue(Files.exists(file("config.yml")) && log.contains("[INFO] [SpigotTyrant] Spigot Tyrant enabled."));
        // A bare "tyrant" defaults to status, whose first line is the lifecycle.
        assertEquals("Lifecycle: UNSTARTED", server.run("tyrant").get(0));
        server.stop();
    }

    @Test void refusesBadConfig() throws Exception {
        // denied-mob-types without ENDER_DRAGON is refused by validation, as the rules test also
        // expects.
        Files.writeString(file("config.yml"), "denied-mob-types: [WITHER]");
        Files.writeString(file("state.yml"), "game: {lifecycle: RUNNING}");
        StandInServer server = start();
        assertTrue(log.get(0).startsWith("[SEVERE] [SpigotTyrant] Could not initialize Spigot Tyrant"));
        // The command is not answered after the failed start-up.
        assertEquals(List.of("Unknown command"), server.run("tyrant start"));
        server.stop();
        // The state file is byte-for-byte as written, so the refused start did not save over it.
        assertEquals("game: {lifecycle: RUNNING}", Files.readString(file("state.yml")));
    }

    @Test void runsTheGameAndKeepsItAcrossRestarts() throws Exception {
        String alice = "10920508-d5d8-3eed-93d2-92f193afe7d7";
        // pausedAt lies decades back, so resuming adds well over 9000 days of paused time. The buy
        // below succeeds only if this id equals the one run derives for the name Alice.
        Files.writeString(file("state.yml"), "game: {lifecycle: PAUSED, pausedAt: '2000-01-01T00:00:00Z', tyrantId: " + alice
                + ", unspentChoices: 2, pendingTyrant: {candidateId: " + alice + ", expiresAt: '2026-01-02T00:00:00Z'}}");
        StandInServer server = start();
        // Alice is a player without op, so the permission check refuses her before any lifecycle
        // check.
        assertEquals(List.of("You do not have permission to resume the game."), server.run("as Alice tyrant resume"));
        assertEquals(List.of("The game is now running."), server.run("tyrant resume"));
        assertEquals(List.of("Cannot start the game: it is running already."), server.run("tyrant start"));
        assertEquals(List.of("You unlocked ASSASSIN."), server.run("as Alice tyrant buy Assassin"));
        // Six hundred ticks is 30 seconds of server time; the file read below relies on a
        // scheduled save having run within them.
        for (int tick = 0; tick < 600; tick++) {
            server.tick();
        }
        GameState saved = new YamlTyrantStateRepository(file("state.yml")).load().game();
        assertTrue(saved.accumulatedPausedTime().toDays() > 9000);
        // accumulatedPausedTime started at zero, so the deadline must have moved by exactly the
        // pause just ended.
        assertEquals(Instant.parse("2026-01-02T00:00:00Z").plus(saved.accumulatedPausedTime()), saved.pendingTyrant().get().expiresAt());
        assertEquals(List.of("The game is now paused."), server.run("tyrant pause"));
        server.stop();
        // A fresh server must load the paused state written on stop.
        assertTrue(start().run("tyrant status").contains("Lifecycle: PAUSED"));
    }
}
