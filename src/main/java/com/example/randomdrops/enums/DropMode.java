package com.example.randomdrops.enums;

/**
 * How a drop round hands out the rolled items: as rolled, as full stacks, or as nine full stacks
 * of the first item's material.
 */
public enum DropMode {
    NORMAL,
    STACKS,
    /**
     * LINE gives nine stacks however many items the round rolled.
     */
    LINE
}
