// Stand-in for Minecraft's items, and for the recipes that compress them: 9 nuggets make an ingot, 9
// ingots a block.
package net.minecraft.world.item;

import java.util.List;

public final class Items {
    public static final Item IRON_NUGGET = new Item("minecraft:iron_nugget");
    public static final Item IRON_INGOT = new Item("minecraft:iron_ingot");
    public static final Item IRON_BLOCK = new Item("minecraft:iron_block");

    /** How many of one form make the next larger form. */
    public static final int COMPRESSION = 9;

    private static final List<Item> IRON = List.of(IRON_NUGGET, IRON_INGOT, IRON_BLOCK);

    private Items() {}

    /** The forms an item compresses to and from, smallest first; an item no recipe compresses stands alone. */
    public static List<Item> compressionChain(Item item) {
        return IRON.contains(item) ? IRON : List.of(item);
    }
}
