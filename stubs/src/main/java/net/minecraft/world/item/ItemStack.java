// Stand-in for Minecraft's item stack.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    /**
     * Fixed once made, unlike Minecraft's stack, which setCount, grow and shrink change.
     */
    private final int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public ItemStack copyWithCount(int count) {
        return count <= 0 ? EMPTY : new ItemStack(item, count);
    }

    @Override
    public String toString() {
        return isEmpty() ? "0 minecraft:air" : count + " " + item;
    }
}
