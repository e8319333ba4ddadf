package com.zenmeren.cardano.julc.vm.trace;

import com.zenmeren.cardano.julc.core.source.SourceLocation;
import com.zenmeren.cardano.julc.vm.ExBudget;

import java.util.List;

/**
 * Why an evaluation failed, where (when a source map knows), and what ran before.
 */
public record FailureReport(String error, SourceLocation location, List<String> builtinTrace,
                            List<String> executionTrace, ExBudget budgetConsumed, List<String> traces) {}
