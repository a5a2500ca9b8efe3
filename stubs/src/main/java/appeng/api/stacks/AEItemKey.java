// Stand-in for AE2's item key: equal for the same item.
package appeng.api.stacks;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record AEItemKey(Item item) implements AEKey {
    public static AEItemKey of(Item item) {
        return new AEItemKey(item);
    }

    /** Null for an empty stack. */
    public static AEItemKey of(ItemStack stack) {
        return stack.isEmpty() ? null : new AEItemKey(stack.getItem());
    }

    @Override
    public String toString() {
        return item.toString();
    }
}
