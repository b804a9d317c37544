/*
 * Tests the rules beneath the command: config validation messages, the order of purchase checks, a
 * YAML save and load round trip with broken files refused, and how TyrantStateManager.saveIfDirty
 * retries. Two random ids serve as the Tyrant and another player.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpigotTyrantRulesTest {
    @TempDir Path folder;
    final UUID tyrant = UUID.randomUUID();
    final UUID other = UUID.randomUUID();

    static void refused(String message, String key, Object value) {
        // Settings are built from one key only, and the exception message must match exactly.
        assertEquals(message, assertThrows(IllegalArgumentException.class, () -> PluginSettingsValidator.validate(PluginSettings.from(Map.of(key, value)))).getMessage());
    }

    @Test void settingsRefuseBadValues() {
        refused("opt-out-seconds must be an integer number of seconds", "opt-out-seconds", "soon");
        refused("tyrant-strength-level must be between 1 and 255", "tyrant-strength-level", 256);
        // 1 is expected to fall below the fixer-normal-heart-rows value used when that key is not
        // given.
        refused("fixer-near-tyrant-heart-rows must be at least fixer-normal-heart-rows", "fixer-near-tyrant-heart-rows", 1);
        // The nested map is wrapped as a section, as a loaded config would give it.
        refused("tamer-item material must identify an item", "tamer-item", new ConfigurationSection(Map.of("material", "NOT_AN_ITEM")));
        // ENDER_DRAGON passes, and the unknown entry is reported in upper case, so "dragon"
        // appears as DRAGON.
        refused("DRAGON in denied-mob-types is not a known entity type", "denied-mob-types", List.of("ENDER_DRAGON", "dragon"));
        refused("denied-mob-types must include ENDER_DRAGON", "denied-mob-types", List.of("WITHER"));
    }

    /**
     * Fixed Tyrant, level 3, nothing pending, never paused; only the lifecycle, choices and owned
     * unlocks vary.
     */
    GameState game(GameLifecycle lifecycle, int choices, TyrantUnlock... purchases) {
        return new GameState(lifecycle, Optional.of(tyrant), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Duration.ZERO, 3, choices, Set.of(purchases));
    }

    void assertPurchase(PurchaseStatus status, GameState after, GameState before, UUID player) {
        // Always buys TAMER.
        assertEquals(new PurchaseResult(after, status), new TyrantProgressionService().purchase(before, player, TyrantUnlock.TAMER));
    }

    @Test void purchasesFollowTheRulesInOrder() {
        GameState owned = game(GameLifecycle.RUNNING, 0, TyrantUnlock.TAMER);
        // Two choices and FIXER owned: buying TAMER leaves one choice and {FIXER, TAMER}. Set
        // equality compares contents, so the HashSet result equals Set.of.
        assertPurchase(PurchaseStatus.PURCHASED, game(GameLifecycle.RUNNING, 1, TyrantUnlock.FIXER, TyrantUnlock.TAMER), game(GameLifecycle.RUNNING, 2, TyrantUnlock.FIXER), tyrant);
        // The wrong player is also used here, so getting GAME_NOT_RUNNING shows the lifecycle is
        // checked first.
        assertPurchase(PurchaseStatus.GAME_NOT_RUNNING, game(GameLifecycle.UNSTARTED, 2), game(GameLifecycle.UNSTARTED, 2), other);
        assertPurchase(PurchaseStatus.NOT_TYRANT, owned, owned, other);
        // Zero choices with TAMER owned gives ALREADY_PURCHASED, so ownership is checked before
        // choices.
        assertPurchase(PurchaseStatus.ALREADY_PURCHASED, owned, owned, tyrant);
        assertPurchase(PurchaseStatus.NO_CHOICES, game(GameLifecycle.RUNNING, 0), game(GameLifecycle.RUNNING, 0), tyrant);
    }

    @Test void stateRoundTripsAndBrokenFilesAreRefused() throws IOException {
        // Microsecond precision checks that instants survive the text round trip exactly.
        Instant now = Instant.parse("2026-12-11T01:02:03.456789Z");
        PendingSelection pending = new PendingSelection(other, now);
        // Every optional is filled so every key is written, and one PendingSelection serves both
        // pending slots.
        PersistentState state = new PersistentState(new GameState(GameLifecycle.PAUSED, Optional.of(tyrant), Optional.of(other), Optional.of(pending), Optional.of(pending), Optional.of(now), Duration.ofMillis(1500), 2, 1, Set.of(TyrantUnlock.FIXER, TyrantUnlock.ROSTER_INTELLIGENCE)),
                Map.of(tyrant, new PlayerState(tyrant, "Alice", Optional.of(now), Optional.of(now), TyrantClass.TAMER, Optional.of(other), Map.of(Ability.FIXER_BOOST, now), Set.of(Ability.TAMER_CAPTURE), List.of(new CapturedMob("WOLF", Map.of("age", "3"))))));
        // The new folder does not exist yet, so save must create it.
        Path file = folder.resolve("new/state.yml");
        new YamlTyrantStateRepository(file).save(state);
        assertEquals(state, new YamlTyrantStateRepository(file).load());
        // An unknown lifecycle, one id as both Tyrant and Vigilante, and unclosed YAML must each
        // fail as an IOException.
        for (String broken : List.of("game: {lifecycle: OVER}", "game: {tyrantId: " + tyrant + ", vigilanteId: " + tyrant + "}", "game: [")) {
            Files.writeString(file, broken);
            assertThrows(IOException.class, () -> new YamlTyrantStateRepository(file).load());
        }
    }

    @Test void saveIfDirtyWritesOnlyChangesAndRetriesFailedWrites() throws IOException {
        // blocker is a regular file, so the folder for state.yml cannot be created under it and
        // the first save fails.
        Path blocker = Files.createFile(folder.resolve("blocker"));
        Path file = blocker.resolve("state.yml");
        TyrantStateManager manager = new TyrantStateManager(new YamlTyrantStateRepository(file), Logger.getAnonymousLogger());
        manager.update(new PersistentState(game(GameLifecycle.RUNNING, 1), Map.of()));
        // The failure is only logged, and the state stays dirty.
        manager.saveIfDirty();
        Files.delete(blocker);
        // With the blocker gone, the retry writes the same state.
        manager.saveIfDirty();
        assertEquals(manager.state(), new YamlTyrantStateRepository(file).load());
        Files.delete(file);
        // Nothing changed since the last successful save, so no write happens and the file stays
        // deleted.
        manager.saveIfDirty();
        assertFalse(Files.exists(file));
    }
}
