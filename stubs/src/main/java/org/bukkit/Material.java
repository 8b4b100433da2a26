/* Stand-in for the Bukkit 1.12 API (stubs/, not the real server): only what the plug-in calls. */
package org.bukkit;

/**
 * A part of the 1.12 materials: the blocks the plug-in reads and common reward items.
 */
public enum Material {
	AIR, STONE, GRASS, DIRT, COBBLESTONE, WOOD, SAND, GRAVEL, LOG, GLASS, WOOL, TORCH, GOLD_BLOCK,
	IRON_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK, STAINED_CLAY, SIGN_POST, WALL_SIGN, SIGN, DIAMOND,
	EMERALD, GOLD_INGOT, IRON_INGOT, COAL, APPLE, GOLDEN_APPLE, BREAD, COOKED_BEEF, ARROW, BOW,
	IRON_SWORD, DIAMOND_SWORD, DIAMOND_PICKAXE, EXP_BOTTLE, ENDER_PEARL;

	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}

	/**
	 * Takes the name in any case, with spaces for underscores.
	 */
	public static Material matchMaterial(String name) {
		return getMaterial(name.toUpperCase().replaceAll("\\s+", "_").replaceAll("\\W", ""));
	}
}
