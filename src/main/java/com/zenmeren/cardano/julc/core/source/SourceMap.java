/*
 * Looks up source positions for terms by object identity.
 */
package com.zenmeren.cardano.julc.core.source;

import com.zenmeren.cardano.julc.core.Term;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Maps term instances (by identity, not equality) to their source locations.
 */
public final class SourceMap {
    private final Map<Term, SourceLocation> locations;

    public SourceMap(Map<Term, SourceLocation> locations) {
        // Term records compare by value, so an ordinary map would merge equal terms that come from
        // different places. The identity copy keeps each instance separate.
        this.locations = new IdentityHashMap<>(locations);
    }

    /** The location of that exact term instance, or null. */
    public SourceLocation lookup(Term term) {
        return locations.get(term);
    }
}
