package io.github.selmetec.ae2compactingfix.mixin;

import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// exposes the item handler behind AE2's external storage facade, a private class
@Mixin(targets = "appeng.me.storage.ExternalStorageFacade$ItemHandlerFacade", remap = false)
public interface ItemHandlerFacadeAccessor {
    /**
     * The item handler the facade shows to the network.
     */
    @Accessor("handler")
    IItemHandler ae2compactingfix$getHandler();
}
