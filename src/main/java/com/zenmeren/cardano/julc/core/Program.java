package com.zenmeren.cardano.julc.core;

/**
 * A versioned Plutus Core program.
 */
public record Program(int major, int minor, int patch, Term term) {}
