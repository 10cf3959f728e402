/*
 * Declares no members of its own, so every implementer takes on the ItemDelegate contract
 * unchanged.
 */
package app.bridge.config;

import app.player.ItemDelegate;

public interface CellActionListener extends ItemDelegate {

}
