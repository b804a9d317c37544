/*
 * Runs the tyrant command. No argument or "status" prints the game state. "start", "pause" and
 * "resume" move the lifecycle for senders with tyrant.admin, and "buy" lets the Tyrant spend a
 * choice on an unlock. Each action reads the current PersistentState from TyrantStateManager and,
 * on a change, hands a whole new PersistentState back through update with the player map carried
 * over unchanged. The buy rules live in TyrantProgressionService; here the unlock is only picked
 * by name and the resulting status turned into a message.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TyrantCommand implements CommandExecutor {
    private final TyrantStateManager stateManager;
    private final TyrantProgressionService progressionService;

    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progressionService) {
        this.stateManager = stateManager;
        this.progressionService = progressionService;
    }
    /**
     * Actions match case-sensitively, so "Start" reaches default and returns false, which in
     * Bukkit makes the server show the command's usage. Arguments after start, pause, resume and
     * status are ignored.
     */
    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String action = args.length == 0 ? "status" : args[0];
        switch (action) {
            case "status" -> status(sender);
            // The third argument is the lifecycle the game must be in: start needs UNSTARTED,
            // pause needs RUNNING and resume needs PAUSED.
            case "start" -> changeLifecycle(sender, action, GameLifecycle.UNSTARTED);
            case "pause" -> changeLifecycle(sender, action, GameLifecycle.RUNNING);
            case "resume" -> changeLifecycle(sender, action, GameLifecycle.PAUSED);
            case "buy" -> buy(sender, args);
            default -> {
                return false;
            }
        }
        return true;
    }
    private void status(CommandSender sender) {
        GameState game = stateManager.state().game();
        sender.sendMessage("Lifecycle: " + game.lifecycle());
        sender.sendMessage("Tyrant: " + playerName(game.tyrantId()));
        sender.sendMessage("Vigilante: " + playerName(game.vigilanteId()));
        sender.sendMessage("Tyrant level: " + game.tyrantLevel());
        sender.sendMessage("Unspent choices: " + game.unspentChoices());
        // Enums sort by declaration order, so purchases {TAMER, ASSASSIN} print as "ASSASSIN,
        // TAMER".
        sender.sendMessage("Purchases: " + (game.purchases().isEmpty() ? "none" : game.purchases().stream().sorted().map(Enum::name).collect(Collectors.joining(", "))));
    }
    private String playerName(Optional<UUID> playerId) {
        // An absent id gives "none". An id with no PlayerState entry, or whose latestName is null,
        // falls back to the raw UUID text, because mapping to null yields an empty Optional.
        return playerId.map(id -> Optional.ofNullable(stateManager.state().players().get(id)).map(PlayerState::latestName).orElse(id.toString())).orElse("none");
    }
    private void changeLifecycle(CommandSender sender, String action, GameLifecycle from) {
        // Permission is checked before the lifecycle, so a sender without tyrant.admin gets no
        // hint of the game's state.
        if (!sender.hasPermission("tyrant.admin")) {
            sender.sendMessage("You do not have permission to " + action + " the game.");
            return;
        }
        GameState game = stateManager.state().game();
        if (game.lifecycle() != from) {
            // The reason names the current lifecycle, e.g. "start" while RUNNING gives "it is
            // running already." The switch expression has no default, so a new GameLifecycle value
            // stops this from compiling until a message is added.
            sender.sendMessage("Cannot " + action + " the game: " + switch (game.lifecycle()) {
                case UNSTARTED -> "it has not started.";
                case RUNNING -> "it is running already.";
                case PAUSED -> "it is paused.";
            });
            return;
        }
        Instant now = Instant.now();
        // Only a resume has a paused span; for start and pause it is zero and nothing moves.
        Instant pausedAt = game.pausedAt().orElse(now);
        UnaryOperator<Optional<PendingSelection>> shift = pending -> pending.map(selection -> new PendingSelection(selection.candidateId(), PauseAwareTime.shiftDeadline(selection.expiresAt(), pausedAt, now)));
        // Pause leads to PAUSED; start and resume both lead to RUNNING.
        GameLifecycle to = from == GameLifecycle.RUNNING ? GameLifecycle.PAUSED : GameLifecycle.RUNNING;
        // pausedAt is set to now only when pausing and cleared otherwise, and
        // accumulatedPausedTime grows by pausedAt to now. For example, paused at 10:00 and resumed
        // at 10:05, five minutes are added and pausedAt is cleared.
        stateManager.update(new PersistentState(new GameState(to, game.tyrantId(), game.vigilanteId(), shift.apply(game.pendingTyrant()), shift.apply(game.pendingVigilante()), to == GameLifecycle.PAUSED ? Optional.of(now) : Optional.empty(), game.accumulatedPausedTime().plus(Duration.between(pausedAt, now)), game.tyrantLevel(), game.unspentChoices(), game.purchases()), stateManager.state().players()));
        // Prints "running" or "paused".
        sender.sendMessage("The game is now " + to.name().toLowerCase(Locale.ROOT) + ".");
    }
    private void buy(CommandSender sender, String[] args) {
        // Purchases are tied to the sender's UUID, so the console is refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only a player can buy unlocks.");
            return;
        }
        // The name is matched ignoring case, so "assassin" picks ASSASSIN. With no second argument
        // nothing matches, and the list of unlocks is sent.
        Optional<TyrantUnlock> unlock = Arrays.stream(TyrantUnlock.values()).filter(candidate -> args.length > 1 && candidate.name().equalsIgnoreCase(args[1])).findFirst();
        if (unlock.isEmpty()) {
            sender.sendMessage("Choose an unlock: " + Arrays.toString(TyrantUnlock.values()));
            return;
        }
        PersistentState state = stateManager.state();
        PurchaseResult result = progressionService.purchase(state.game(), player.getUniqueId(), unlock.get());
        // Only a PURCHASED result is stored. Every other status carries the unchanged state, so
        // nothing is marked dirty.
        if (result.status() == PurchaseStatus.PURCHASED) {
            stateManager.update(new PersistentState(result.state(), state.players()));
        }
        sender.sendMessage(switch (result.status()) {
            case PURCHASED -> "You unlocked " + unlock.get() + ".";
            case GAME_NOT_RUNNING -> "The game is not running.";
            case NOT_TYRANT -> "Only the Tyrant can buy unlocks.";
            case NO_CHOICES -> "You have no unspent choices.";
            case ALREADY_PURCHASED -> "You have already unlocked " + unlock.get() + ".";
        });
    }
}
