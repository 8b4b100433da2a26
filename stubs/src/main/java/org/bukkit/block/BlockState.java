/* Stand-in for the Bukkit 1.12 API (stubs/, not the real server): only what the plug-in calls. */
package org.bukkit.block;

/**
 * A copy of a block's state; changes reach the block through update.
 */
public class BlockState {

	protected final Block block;

	BlockState(Block block) {
		this.block = block;
	}
}
