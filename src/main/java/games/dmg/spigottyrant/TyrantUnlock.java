/*
 * Unlocks a Tyrant may buy, each once; status lists them in this order.
 */
package games.dmg.spigottyrant;

public enum TyrantUnlock { ASSASSIN, FIXER, TAMER, ROSTER_INTELLIGENCE }
