// Stand-in for AE2's grid lookup in the world.
package appeng.api.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public final class GridHelper {
    private GridHelper() {}

    public static @Nullable IInWorldGridNodeHost getNodeHost(ServerLevel level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof IInWorldGridNodeHost host ? host : null;
    }
}
