/*
 * Stateless helper that pushes a deadline later by the length of a pause, so time spent paused is
 * not counted against it.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Objects;

public final class PauseAwareTime {
    private PauseAwareTime() {}
    public static Instant shiftDeadline(Instant deadline, Instant pausedAt, Instant resumedAt) {
        Objects.requireNonNull(deadline, "deadline");
        Objects.requireNonNull(pausedAt, "pausedAt");
        Objects.requireNonNull(resumedAt, "resumedAt");
        if (resumedAt.isBefore(pausedAt)) {
            throw new IllegalArgumentException("resumedAt must not precede pausedAt");
        }
        // Example: deadline 12:00, paused at 10:00, resumed at 10:30 gives 12:30; resuming at the
        // pause instant returns the deadline unchanged.
        return deadline.plus(Duration.between(pausedAt, resumedAt));
    }
}
