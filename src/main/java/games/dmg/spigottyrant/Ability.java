/*
 * Abilities; PlayerState keys its cooldown end times and ready-item flags by these constants.
 */
package games.dmg.spigottyrant;

public enum Ability {
    ASSASSIN_INVISIBILITY,
    ASSASSIN_DOUBLE_JUMP,
    FIXER_BOOST,
    TAMER_CAPTURE,
    ROSTER_INTELLIGENCE
}
