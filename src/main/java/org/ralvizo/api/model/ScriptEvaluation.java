package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The execution units one redeemer's script used: tag spend, mint, cert, reward, vote or propose,
 * and the redeemer's index.
 */
public record ScriptEvaluation(@JsonProperty("tag") String tag,
                               @JsonProperty("index") int index,
                               @JsonProperty("memory") long memory,
                               @JsonProperty("steps") long steps) {}
