/*
 * Outcomes of a purchase attempt, carried by PurchaseResult.
 */
package games.dmg.spigottyrant;

public enum PurchaseStatus { PURCHASED, GAME_NOT_RUNNING, NOT_TYRANT, NO_CHOICES, ALREADY_PURCHASED }
