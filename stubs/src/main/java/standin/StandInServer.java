// Stand-in for a Spigot server: loads one plug-in jar, runs its timer tasks on 50 ms ticks and
// console lines from standard input on the same thread, as a server's main thread does.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
    private final Server server = new Server();
    private final Consumer<String> out;
    private final JavaPlugin plugin;

    /** Enables the plug-in whose plugin.yml the loader holds. */
    public StandInServer(ClassLoader loader, Path root, Consumer<String> out) throws IOException, ReflectiveOperationException {
        this.out = out;
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Logger logger = new Logger(name, null) {
            @Override public void log(LogRecord record) {
                out.accept("[" + record.getLevel() + "] [" + name + "] " + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }
        };
        Map<String, PluginCommand> commands = new HashMap<>();
        ((Map<?, ?>) description.get("commands")).forEach((label, meta) -> commands.put((String) label, new PluginCommand((String) ((Map<?, ?>) meta).get("usage"))));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, root.resolve("plugins").resolve(name).toFile(), logger, commands);
        plugin.setEnabled(true);
    }

    /** Runs a console line; returns the messages sent. */
    public List<String> run(String line) {
        String[] words = line.trim().split("\\s+");
        CommandSender sender = new CommandSender("CONSOLE", true);
        int start = 0;
        if (words.length > 2 && words[0].equals("as")) {
            sender = new Player(words[1], UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)));
            start = 2;
        }
        // Bukkit keeps a disabled plug-in's command registered and fails when it runs; this stub
        // reports it as unknown.
        PluginCommand command = plugin.isEnabled() ? plugin.getCommand(words[start]) : null;
        if (command == null) {
            // A Spigot server's default reply is longer and configurable; this stub sends only
            // these words.
            sender.sendMessage("Unknown command");
        } else {
            command.execute(sender, words[start], Arrays.copyOfRange(words, start + 1, words.length));
        }
        for (String message : sender.received) {
            out.accept("[" + sender.getName() + "] " + message);
        }
        return sender.received;
    }

    public void tick() {
        server.getScheduler().tick();
    }

    public void stop() {
        server.getPluginManager().disablePlugin(plugin);
    }

    /** {@code java -jar spigot-standin.jar <plug-in jar>} */
    public static void main(String[] args) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {Path.of(args[0]).toUri().toURL()}, StandInServer.class.getClassLoader());
        StandInServer console = new StandInServer(loader, Path.of(""), System.out::println);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (line == null) {
                console.tick();
                nextTick += TimeUnit.MILLISECONDS.toNanos(50);
            } else if (line.trim().equals("stop")) {
                break;
            } else if (!line.isBlank()) {
                console.run(line);
            }
        }
        console.stop();
    }
}
