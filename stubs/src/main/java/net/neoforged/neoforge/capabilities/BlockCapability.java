// Stand-in for NeoForge's block capability: the type a block entity serves it as.
package net.neoforged.neoforge.capabilities;

public record BlockCapability<T, C>(Class<T> type) {}
