// Stand-in for AE2's crafting calculation strategy.
package appeng.api.networking.crafting;

public enum CalculationStrategy {
    /** Finish the plan when stock is short, listing what is missing. */
    REPORT_MISSING_ITEMS
}
