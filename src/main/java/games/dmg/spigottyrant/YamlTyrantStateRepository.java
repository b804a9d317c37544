/*
 * Reads and writes the whole PersistentState as one YAML file. Saving turns records into nested
 * maps by reflecting over their components, so the keys on disk are the component names. Loading
 * reads those same keys back by hand into GameState, PlayerState and their parts. A missing file
 * loads as empty state, most missing keys become empty optionals, empty collections or zero, and
 * any runtime error while reading is rethrown as an IOException naming the file.
 */
package games.dmg.spigottyrant;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.RecordComponent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public final class YamlTyrantStateRepository {
    private final Path file;

    public YamlTyrantStateRepository(Path file) {
        this.file = file;
    }
    public PersistentState load() throws IOException {
        // A missing file is not created here; it first appears on save.
        if (!Files.exists(file)) {
            return PersistentState.empty();
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            // An empty file loads as null, and section turns that into an empty map. A root that
            // is not a map throws ClassCastException, which the catch below turns into an
            // IOException.
            Map<?, ?> root = section(new Yaml().load(reader));
            Map<UUID, PlayerState> players = new HashMap<>();
            section(root.get("players")).forEach((id, values) -> {
                // The player id is taken from the map key, which must parse as a UUID; fields
                // inside the entry are read only by name.
                PlayerState player = player(UUID.fromString(id.toString()), section(values));
                players.put(player.playerId(), player);
            });
            return new PersistentState(game(section(root.get("game"))), players);
        } catch (RuntimeException exception) {
            throw new IOException("Could not read " + file + ": " + exception.getMessage(), exception);
        }
    }
    public void save(PersistentState state) throws IOException {
        DumperOptions options = new DumperOptions();
        // Block style writes nested maps as indented lines instead of inline braces.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // A value reached twice in the tree is written out in full each time, never as an anchor
        // and alias.
        options.setDereferenceAliases(true);
        // toAbsolutePath gives a bare file name a parent, and the folder is created so a path such
        // as new/state.yml works.
        Files.createDirectories(file.toAbsolutePath().getParent());
        Files.writeString(file, new Yaml(options).dump(yaml(state)));
    }
    // A record as a map of its components, absent optionals left out; sets sorted; ids, enums, instants and durations as text.
    private static Object yaml(Object value) {
        // LinkedHashMap keeps the component declaration order, so fields appear in record order.
        // Absent optionals and nulls are left out, and the loader reads them back as empty, null
        // or zero.
        if (value instanceof Record record) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (RecordComponent component : record.getClass().getRecordComponents()) {
                try {
                    Object field = component.getAccessor().invoke(record);
                    if (field instanceof Optional<?> optional) {
                        field = optional.orElse(null);
                    } if (field != null) {
                        values.put(component.getName(), yaml(field));
                    }
                } catch (ReflectiveOperationException exception) {
                    // save declares only IOException, so a reflection failure reaches the caller
                    // as this unchecked exception.
                    throw new IllegalStateException(exception);
                }
            }
            return values;
        } if (value instanceof Map<?, ?> map) {
            // Keys are stored as text in sorted order, so player ids and cooldown abilities come
            // out in the same order on every save.
            Map<String, Object> values = new TreeMap<>();
            map.forEach((key, entry) -> values.put(key.toString(), yaml(entry)));
            return values;
        } if (value instanceof Collection<?> collection) {
            Stream<Object> values = collection.stream().map(YamlTyrantStateRepository::yaml);
            // Sets are sorted by their text so that a HashSet's arbitrary order does not reorder
            // the file between saves; lists keep their order.
            return (value instanceof Set ? values.sorted(Comparator.comparing(Object::toString)) : values).toList();
        }
        // Integers stay numbers so integer() can read them back as Number; anything else becomes
        // text. For example, Duration.ofMillis(1500) is written as PT1.5S and read back by
        // Duration.parse.
        return value instanceof Integer ? value : value.toString();
    }
    private static GameState game(Map<?, ?> values) {
        // A missing lifecycle is passed on as null. An unknown name such as OVER makes valueOf
        // throw, which load reports as an IOException. Missing tyrantLevel or unspentChoices read
        // as 0.
        return new GameState(value(values, "lifecycle").map(lifecycle -> GameLifecycle.valueOf(lifecycle.toString())).orElse(null), uuid(values, "tyrantId"), uuid(values, "vigilanteId"), pending(values, "pendingTyrant"), pending(values, "pendingVigilante"), instant(values, "pausedAt"), value(values, "accumulatedPausedTime").map(duration -> Duration.parse(duration.toString())).orElse(null), integer(values, "tyrantLevel"), integer(values, "unspentChoices"), names(values, "purchases", TyrantUnlock.class));
    }
    private static PlayerState player(UUID playerId, Map<?, ?> values) {
        Map<Ability, Instant> cooldowns = new EnumMap<>(Ability.class);
        // Each key must be an Ability name and each value an instant.
        section(values.get("cooldownEnds")).forEach((ability, end) -> cooldowns.put(Ability.valueOf(ability.toString()), instant(end)));
        List<CapturedMob> mobs = list(values.get("capturedMobs")).stream().map(raw -> {
            Map<?, ?> mob = section(raw);
            Map<String, String> data = new HashMap<>();
            // Values are turned into text, so a hand-written unquoted age: 3 still reads as "3".
            section(mob.get("data")).forEach((key, value) -> data.put(key.toString(), value.toString()));
            // An entityType that is not a string throws ClassCastException, reported by load as an
            // IOException.
            return new CapturedMob((String) mob.get("entityType"), data);
        }).toList();
        return new PlayerState(playerId, (String) values.get("latestName"), instant(values, "lastLogin"), instant(values, "optedOutUntil"), value(values, "tyrantClass").map(tyrantClass -> TyrantClass.valueOf(tyrantClass.toString())).orElse(null), uuid(values, "followerOf"), cooldowns, names(values, "readyAbilityItems", Ability.class), mobs);
    }
    private static Optional<PendingSelection> pending(Map<?, ?> values, String key) {
        // A pending entry without candidateId or expiresAt is built with null for that part.
        return value(values, key).map(raw -> new PendingSelection(uuid(section(raw), "candidateId").orElse(null), instant(section(raw), "expiresAt").orElse(null)));
    }
    private static <E extends Enum<E>> Set<E> names(Map<?, ?> values, String key, Class<E> type) {
        // Names collect into a set, so duplicates collapse; an unknown name throws.
        return list(values.get(key)).stream().map(name -> Enum.valueOf(type, name.toString())).collect(Collectors.toSet());
    }
    private static Optional<Object> value(Map<?, ?> values, String key) {
        return Optional.ofNullable(values.get(key));
    }
    private static Optional<UUID> uuid(Map<?, ?> values, String key) {
        return value(values, key).map(id -> UUID.fromString(id.toString()));
    }
    private static Optional<Instant> instant(Map<?, ?> values, String key) {
        return value(values, key).map(YamlTyrantStateRepository::instant);
    }
    /**
     * Quoted text must be an ISO-8601 instant with a zone, such as 2026-01-02T00:00:00Z, for
     * Instant.parse to accept it.
     */
    private static Instant instant(Object value) {
        // SnakeYAML reads an unquoted timestamp as a Date
        return value instanceof Date date ? date.toInstant() : Instant.parse(value.toString());
    }
    private static int integer(Map<?, ?> values, String key) {
        // The value must already be a number: quoted "2" throws ClassCastException, and a fraction
        // such as 2.9 is cut to 2.
        return value(values, key).map(number -> ((Number) number).intValue()).orElse(0);
    }
    private static Map<?, ?> section(Object value) {
        // Missing sections read as empty; a value that is not a map throws ClassCastException.
        return value == null ? Map.of() : (Map<?, ?>) value;
    }
    private static List<?> list(Object value) {
        // Missing lists read as empty; a value that is not a list throws ClassCastException.
        return value == null ? List.of() : (List<?>) value;
    }
}
