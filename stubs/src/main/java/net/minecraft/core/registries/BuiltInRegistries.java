// Stand-in for Minecraft's block registry, holding the blocks of the stand-in mods: the ME controller and
// the two compacting drawers, each making its block entity when placed.
package net.minecraft.core.registries;

import appeng.blockentity.networking.ControllerBlockEntity;

import com.buuz135.functionalstorage.inventory.CompactingInventoryHandler;
import com.jaquadro.minecraft.storagedrawers.block.tile.tiledata.FractionalDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.capabilities.DrawerItemHandler;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Map<ResourceLocation, Block> BLOCK = Map.of(
            ResourceLocation.parse("ae2:controller"), new Block(ControllerBlockEntity::new),
            ResourceLocation.parse("storagedrawers:compacting_drawers_3"),
            new Block((level, pos) -> new DrawerItemHandler(new FractionalDrawerGroup(3))),
            ResourceLocation.parse("functionalstorage:compacting_drawer"),
            new Block((level, pos) -> new CompactingInventoryHandler(3)));

    private BuiltInRegistries() {}
}
