// Stand-in for AE2's grid crafting service.
package appeng.api.networking.crafting;

import appeng.api.stacks.AEKey;

import java.util.Set;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;

public interface ICraftingService {
    Set<AEKey> getCraftables(Predicate<AEKey> filter);

    Future<ICraftingPlan> beginCraftingCalculation(ServerLevel level, ICraftingSimulationRequester requester,
            AEKey what, long amount, CalculationStrategy strategy);
}
