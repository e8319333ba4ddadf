package com.zenmeren.cardano.julc.vm.trace;

import com.zenmeren.cardano.julc.core.Term;
import com.zenmeren.cardano.julc.core.source.SourceLocation;
import com.zenmeren.cardano.julc.core.source.SourceMap;
import com.zenmeren.cardano.julc.vm.EvalResult;

/// Builds a FailureReport from an EvalResult and optional SourceMap.
public final class FailureReportBuilder {

    /**
     * Static helper only, never instantiated.
     */
    private FailureReportBuilder() {}

    /// Build a report for a failed evaluation.
    ///
    /// @param result    the failed EvalResult
    /// @param sourceMap the source map (may be null)
    /// @return the failure report, or null if the result is Success
    @SuppressWarnings("java:S3776")
    public static FailureReport build(EvalResult result, SourceMap sourceMap) {
        if (result instanceof EvalResult.Success) return null;

        String error = switch (result) {
            case EvalResult.Failure f -> f.error();
            case EvalResult.BudgetExhausted be -> "Budget exhausted";
            // Unreachable because Success returned early, but the pattern switch must still cover
            // every case to compile.
            case EvalResult.Success ignored -> throw new IllegalStateException();
        };

        // Stays null when there is no source map, no failed term, or no mapping for that term.
        SourceLocation location = null;
        if (sourceMap != null) {
            Term failedTerm = switch (result) {
                case EvalResult.Failure f -> f.failedTerm();
                case EvalResult.BudgetExhausted be -> be.failedTerm();
                // Also unreachable after the early return, and listed only to keep the switch
                // exhaustive.
                case EvalResult.Success ignored -> null;
            };
            if (failedTerm != null) {
                location = sourceMap.lookup(failedTerm);
            }
        }

        return new FailureReport(error, location, result.builtinTrace(),
                result.executionTrace(), result.budgetConsumed(), result.traces());
    }

    /// Build a report without a source map.
    public static FailureReport build(EvalResult result) {
        return build(result, null);
    }
}
