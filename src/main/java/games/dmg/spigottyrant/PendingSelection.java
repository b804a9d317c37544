/*
 * Immutable role candidate together with the instant its selection expires; both fields must be
 * non-null.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.Objects;
import java.util.UUID;

public record PendingSelection(UUID candidateId, Instant expiresAt) { public PendingSelection { Objects.requireNonNull(candidateId, "candidateId"); Objects.requireNonNull(expiresAt, "expiresAt"); } }
