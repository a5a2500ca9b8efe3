// Stand-in for NeoForge's dev server run: constructs the @Mod class named on the command line with the mod
// bus, posts the common setup, places an ME controller at 0,64,0 with one crafting pattern (3 iron blocks
// and 4 iron ingots make an anvil), then ticks the server 20 times a second until it halts.
package net.neoforged.fml.loading;

import appeng.api.networking.GridHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.networking.ControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class DevServer {
    public static final BlockPos CONTROLLER = new BlockPos(0, 64, 0);
    private static final int MAX_TICKS = 600;

    private DevServer() {}

    public static void main(String[] args) throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        Class.forName(args[0]).getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new FMLCommonSetupEvent());

        var server = new MinecraftServer();
        var level = server.overworld();
        level.setBlockAndUpdate(CONTROLLER,
                BuiltInRegistries.BLOCK.get(ResourceLocation.parse("ae2:controller")).defaultBlockState());
        var inputs = new KeyCounter();
        inputs.add(AEItemKey.of(Items.IRON_BLOCK), 3);
        inputs.add(AEItemKey.of(Items.IRON_INGOT), 4);
        ((ControllerBlockEntity) GridHelper.getNodeHost(level, CONTROLLER))
                .addPattern(AEItemKey.of(new Item("minecraft:anvil")), inputs);

        for (int tick = 0; server.isRunning() && tick < MAX_TICKS; tick++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            Thread.sleep(50);
        }
    }
}
