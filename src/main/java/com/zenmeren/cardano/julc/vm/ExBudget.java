/*
 * Immutable pair of CPU and memory amounts; ZERO means nothing spent.
 */
package com.zenmeren.cardano.julc.vm;

/**
 * CPU steps and memory units, spent or allowed.
 */
public record ExBudget(long cpu, long mem) {
    public static final ExBudget ZERO = new ExBudget(0, 0);
}
