/*
 * Describes the three ways an evaluation can end. All of them carry the budget spent and the
 * traces gathered, so callers can report costs and logs whatever the outcome.
 */
package com.zenmeren.cardano.julc.vm;

import com.zenmeren.cardano.julc.core.Term;

import java.util.List;

/**
 * Outcome of running a program: its value, an error, or the budget running out. Every case
 * carries what was spent and the trace messages recorded until then.
 */
public sealed interface EvalResult {
    ExBudget budgetConsumed();

    /** Messages passed to the trace builtin, in order. */
    List<String> traces();

    /** Names of the last builtins called (a bounded window), oldest first. */
    List<String> builtinTrace();

    /** The last machine steps before the end, oldest first. */
    List<String> executionTrace();

    /**
     * Holds the term the program reduced to.
     */
    record Success(Term result, ExBudget budgetConsumed, List<String> traces,
                   List<String> builtinTrace, List<String> executionTrace) implements EvalResult {}

    /**
     * Holds the error message and the term being evaluated when it occurred.
     */
    record Failure(String error, Term failedTerm, ExBudget budgetConsumed, List<String> traces,
                   List<String> builtinTrace, List<String> executionTrace) implements EvalResult {}

    /**
     * Holds the term that was reached when spending would have gone past the allowed budget.
     */
    record BudgetExhausted(Term failedTerm, ExBudget budgetConsumed, List<String> traces,
                           List<String> builtinTrace, List<String> executionTrace) implements EvalResult {}
}
