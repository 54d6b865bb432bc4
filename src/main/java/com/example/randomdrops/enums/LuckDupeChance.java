package com.example.randomdrops.enums;

import java.util.Random;

/**
 * Enum for LuckDupe chances
 * Each value contains an array representing the probability of each dupe multiplier (1x to 10x)
 */
public enum LuckDupeChance {
    /**
     * Each array holds percentage weights indexed by multiplier minus one. The weights are not
     * normalised to 100, so the sum of a row sets how often a dupe happens at all.
     */
    HUGE(new double[]{
        0.00,    // 1x
        50.00,   // 2x
        35.00,   // 3x
        25.00,   // 4x
        12.00,   // 5x
        6.00,    // 6x
        3.00,    // 7x
        1.50,    // 8x
        0.80,    // 9x
        0.20     // 10x
    }),
    LARGE(new double[]{
        0.00,    // 1x
        30.00,   // 2x
        20.00,   // 3x
        12.00,   // 4x
        6.00,    // 5x
        3.00,    // 6x
        1.50,    // 7x
        0.80,    // 8x
        0.40,    // 9x
        0.10     // 10x
    }),
    BIG(new double[]{
        0.00,    // 1x
        16.00,   // 2x
        10.00,   // 3x
        5.00,    // 4x
        2.50,    // 5x
        1.50,    // 6x
        0.90,    // 7x
        0.50,    // 8x
        0.25,    // 9x
        0.05     // 10x
    }),
    NORMAL(new double[]{
        0.00,    // 1x
        8.00,    // 2x
        5.00,    // 3x
        2.50,    // 4x
        1.25,    // 5x
        0.81,    // 6x
        0.44,    // 7x
        0.20,    // 8x
        0.10,    // 9x
        0.02     // 10x
    }),
    SMALL(new double[]{
        0.00,    // 1x
        4.00,    // 2x
        2.50,    // 3x
        1.25,    // 4x
        0.60,    // 5x
        0.30,    // 6x
        0.15,    // 7x
        0.08,    // 8x
        0.04,    // 9x
        0.01     // 10x
    }),
    TINY(new double[]{
        0.00,    // 1x
        1.00,    // 2x
        0.50,    // 3x
        0.25,    // 4x
        0.10,    // 5x
        0.05,    // 6x
        0.02,    // 7x
        0.01,    // 8x
        0.005,   // 9x
        0.001    // 10x
    });

    private final double[] chances;
    private static final Random random = new Random();

    LuckDupeChance(double[] chances) {
        this.chances = chances;
    }

    /**
     * Calculates the dupe multiplier based on the configured chances
     * @return The dupe multiplier (1-10)
     */
    public int calculateDupeMultiplier() {
        // The roll lies in [0, 100), so it is read on the same percentage scale as the weights.
        double roll = random.nextDouble() * 100.0; // Convert to percentage
        double cumulative = 0.0;

        // Index 0 (the 1x entry) is never summed. A multiplier of 1 comes only from the fallback
        // below. For NORMAL, the weights from 2x upward add up to 18.32, so a roll of 18.32 or
        // more yields 1.
        for (int i = 1; i < chances.length; i++) {
            cumulative += chances[i];
            if (roll <= cumulative) {
                // Index i maps to multiplier i + 1. For example, with NORMAL a roll of 10.0 passes
                // 8.00 and stops at 13.00 (index 2), returning 3.
                return i + 1; // Return the multiplier (index + 1)
            }
        }

        return 1; // No dupe if the roll falls outside all chances
    }
}
