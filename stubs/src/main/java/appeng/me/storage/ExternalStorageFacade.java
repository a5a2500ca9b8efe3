// Stand-in for AE2's view of another mod's inventory as ME storage: every slot shows its own stack.
package appeng.me.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import net.neoforged.neoforge.items.IItemHandler;

public abstract class ExternalStorageFacade implements MEStorage {
    public static ExternalStorageFacade of(IItemHandler handler) {
        return new ItemHandlerFacade(handler);
    }

    private static final class ItemHandlerFacade extends ExternalStorageFacade {
        private final IItemHandler handler;

        private ItemHandlerFacade(IItemHandler handler) {
            this.handler = handler;
        }

        @Override
        public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
            long taken = 0;
            for (int slot = 0; slot < handler.getSlots() && taken < amount; slot++) {
                if (what.equals(AEItemKey.of(handler.getStackInSlot(slot)))) {
                    int asked = (int) Math.min(amount - taken, Integer.MAX_VALUE);
                    taken += handler.extractItem(slot, asked, mode == Actionable.SIMULATE).getCount();
                }
            }
            return taken;
        }

        @Override
        public void getAvailableStacks(KeyCounter out) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                var stack = handler.getStackInSlot(slot);
                if (!stack.isEmpty()) {
                    out.add(AEItemKey.of(stack), stack.getCount());
                }
            }
        }
    }
}
