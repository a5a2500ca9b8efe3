// Stand-in for Functional Storage's compacting helper: the forms an item compresses to and from, smallest
// first, each with how many base units one item of it needs.
package com.buuz135.functionalstorage.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CompactingUtil {
    private final int results;
    private final List<Result> resultList = new ArrayList<>();

    public CompactingUtil(ServerLevel level, int results) {
        this.results = results;
    }

    public void setup(ItemStack stack) {
        resultList.clear();
        int needed = 1;
        for (var item : Items.compressionChain(stack.getItem())) {
            if (resultList.size() < results) {
                resultList.add(new Result(new ItemStack(item), needed));
                needed *= Items.COMPRESSION;
            }
        }
    }

    public List<Result> getResults() {
        return List.copyOf(resultList);
    }

    public record Result(ItemStack getResult, int getNeeded) {}
}
