// Stand-in for AE2's block entity that hosts grid nodes.
package appeng.api.networking;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public interface IInWorldGridNodeHost {
    @Nullable
    IGridNode getGridNode(@Nullable Direction side);
}
