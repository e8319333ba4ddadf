/*
 * Checks that FailureReportBuilder makes a FailureReport only from a failed evaluation. A success
 * gives null. A Failure keeps its message, spent budget and lists, and takes the location the
 * SourceMap holds for the failing term. A BudgetExhausted result gets a fixed message and no
 * location.
 */
package com.zenmeren.cardano.julc.vm.trace;

import com.zenmeren.cardano.julc.core.Term;
import com.zenmeren.cardano.julc.core.source.SourceLocation;
import com.zenmeren.cardano.julc.core.source.SourceMap;
import com.zenmeren.cardano.julc.vm.EvalResult;
import com.zenmeren.cardano.julc.vm.ExBudget;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class FailureReportBuilderTest {
    static final ExBudget SPENT = new ExBudget(10, 2);

    @Test
    void buildsReportsOnlyForFailures() {
        assertNull(FailureReportBuilder.build(new EvalResult.Success(new Term.Error(), SPENT, List.of(), List.of(), List.of())));
        Term failed = new Term.Error();
        var loc = new SourceLocation("Validator.java", 12, 5);
        // The three lists are distinct so the equality check below shows where each one lands,
        // since the report orders them differently from the Failure: the first list comes last,
        // after the budget.
        var failure = new EvalResult.Failure("boom", failed, SPENT, List.of("t"), List.of("Trace"), List.of("Error"));
        var report = FailureReportBuilder.build(failure, new SourceMap(Map.of(failed, loc)));
        assertEquals(new FailureReport("boom", loc, List.of("Trace"), List.of("Error"), SPENT, List.of("t")), report);
        // lookup is by identity: an equal but different term has no location
        assertNull(FailureReportBuilder.build(failure, new SourceMap(Map.of(new Term.Error(), loc))).location());
        // Exhausting the budget has no message of its own, so the report gets the constant "Budget
        // exhausted" text.
        var exhausted = FailureReportBuilder.build(new EvalResult.BudgetExhausted(failed, SPENT, List.of(), List.of(), List.of()));
        assertEquals("Budget exhausted", exhausted.error());
        assertNull(exhausted.location());
    }
}
