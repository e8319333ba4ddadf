package com.zenmeren.cardano.julc.core.source;

/**
 * A position in the source a term was compiled from.
 */
public record SourceLocation(String file, int line, int column) {}
