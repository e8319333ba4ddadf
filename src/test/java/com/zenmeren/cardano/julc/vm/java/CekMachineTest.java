/*
 * Runs the CEK machine on small hand-built terms under cost models read from the devnet protocol
 * parameters, and checks results, traces and exact budget charges. run evaluates with the PlutusV3
 * model and a large budget, and app builds curried applications. Tests that need another language
 * build their own CekMachine or CostModel from the same JSON. The budget figures depend on the
 * parameter values in that file, so changing the file changes the expected numbers.
 */
package com.zenmeren.cardano.julc.vm.java;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenmeren.cardano.julc.core.Constant.*;
import com.zenmeren.cardano.julc.core.DefaultFun;
import com.zenmeren.cardano.julc.core.PlutusData;
import com.zenmeren.cardano.julc.core.Term;
import com.zenmeren.cardano.julc.core.Term.*;
import com.zenmeren.cardano.julc.core.flat.FlatDecoder;
import com.zenmeren.cardano.julc.vm.EvalResult;
import com.zenmeren.cardano.julc.vm.ExBudget;
import com.zenmeren.cardano.julc.vm.cost.CostModel;
import com.zenmeren.cardano.julc.vm.cost.CostModel.Language;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.StreamSupport;

import static org.junit.jupiter.api.Assertions.*;

class CekMachineTest {
    /**
     * CPU comes first and memory second; no test here exhausts this budget, and the budget test
     * passes its own.
     */
    static final ExBudget BIG = new ExBudget(10_000_000_000L, 14_000_000);
    static final JsonNode MODELS;

    static {
        try {
            // The path is relative to the working directory. If the file cannot be read, the class
            // fails to initialise and every test errors.
            MODELS = new ObjectMapper().readTree(new File("config/network/devnet/protocol-param.json")).get("costModels");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static CostModel model(Language lang) {
        // The enum name of the language must match a key under costModels, and the array is taken
        // in file order.
        return CostModel.of(lang, StreamSupport.stream(MODELS.get(lang.name()).spliterator(), false)
                .mapToLong(JsonNode::asLong).toArray());
    }

    static final CostModel V3 = model(Language.PlutusV3);

    static Const integer(long v) {
        return new Const(new IntegerConst(BigInteger.valueOf(v)));
    }

    static Term app(Term f, Term... args) {
        // Applications nest to the left: app(f, a, b) is Apply(Apply(f, a), b).
        for (Term a : args) f = new Apply(f, a);
        return f;
    }

    static EvalResult run(Term t) {
        return new CekMachine(V3, BIG).run(t);
    }

    @Test
    void chargesStartupStepsAndBuiltinsExactly() {
        // startup (100,100) + apply, lam, const, var at (16000,100) each
        var id = run(app(new LamAbs(new Var(1)), integer(1)));
        // CPU is 100 + 4 × 16000 = 64100 and memory is 100 + 4 × 100 = 500.
        assertEquals(new ExBudget(64_100, 500), id.budgetConsumed());
        assertEquals(integer(1), ((EvalResult.Success) id).result());
        // startup + 2 apply + builtin + 2 const = 80100/600, addInteger: 100788 + 420*max(1,1) / 1 + 1*1
        var add = run(app(new Builtin(DefaultFun.AddInteger), integer(1), integer(2)));
        // Machine steps cost 100 + 5 × 16000 = 80100 CPU and 100 + 5 × 100 = 600 memory. The
        // builtin adds 100788 + 420 = 101208 CPU and 1 + 1 = 2 memory, for totals of 181308 and
        // 602.
        assertEquals(new ExBudget(181_308, 602), add.budgetConsumed());
        assertEquals(integer(3), ((EvalResult.Success) add).result());
        assertEquals(List.of("AddInteger"), add.builtinTrace());
        // The execution trace has one entry per machine step, starting from the outermost
        // application.
        assertEquals(List.of("Apply", "Apply", "Builtin AddInteger", "Const", "Const"), add.executionTrace());
    }

    @Test
    void readsEachVersionsParameterLayout() {
        var one = List.<CekValue>of(new CekValue.VCon(new IntegerConst(BigInteger.ONE)),
                new CekValue.VCon(new IntegerConst(BigInteger.ONE)));
        // V3 division: max(85848, 123203 + 1716 + 7305 + 57 + 549 - 900); V1/V2: 228465 + 122*1*1
        assertEquals(new ExBudget(131_930, 1), V3.builtinCost(DefaultFun.DivideInteger, one));
        assertEquals(new ExBudget(228_587, 1), model(Language.PlutusV2).builtinCost(DefaultFun.DivideInteger, one));
        var bytes32 = List.<CekValue>of(new CekValue.VCon(new ByteStringConst(new byte[32])));
        // 32 bytes are four 8-byte words, so the slope is multiplied by 4 and memory is 4.
        assertEquals(new ExBudget(207_616 + 8310 * 4, 4), V3.builtinCost(DefaultFun.Blake2b_224, bytes32));
        var ed = List.<CekValue>of(bytes32.get(0), bytes32.get(0), bytes32.get(0));
        // All three arguments are 32 bytes, so the size is 4 words whichever one the model scales
        // with; memory is the constant 10.
        assertEquals(new ExBudget(53_384_111 + 14_333 * 4, 10), model(Language.PlutusV1).builtinCost(DefaultFun.VerifyEd25519Signature, ed));
        assertFalse(model(Language.PlutusV1).has(DefaultFun.SerialiseData));
        assertTrue(model(Language.PlutusV2).has(DefaultFun.SerialiseData));
        assertFalse(V3.has(DefaultFun.DropList)); // its parameters come after the 251 the network has
        // A V3 model built from 175 parameters, fewer than the network supplies, is refused.
        assertThrows(IllegalArgumentException.class, () -> CostModel.of(Language.PlutusV3, new long[175]));
    }

    @Test
    void recordsTracesAndDischargesValues() {
        // Trace records the message and returns its second argument.
        var r = run(app(new Force(new Builtin(DefaultFun.Trace)), new Const(new StringConst("hello")), new Const(new UnitConst())));
        assertEquals(List.of("hello"), r.traces());
        assertEquals(new Const(new UnitConst()), ((EvalResult.Success) r).result());
        // (lam x (lam y x)) 7 → lam y 7; a partial builtin discharges to its applications
        assertEquals(new LamAbs(integer(7)), ((EvalResult.Success) run(app(new LamAbs(new LamAbs(new Var(2))), integer(7)))).result());
        Term partial = app(new Force(new Builtin(DefaultFun.IfThenElse)), new Const(new BoolConst(true)));
        // A partially applied builtin comes back as the same term that built it.
        assertEquals(partial, ((EvalResult.Success) run(partial)).result());
    }

    @Test
    void evaluatesConstrAndCaseInV3Only() {
        // Tag 1 picks the second branch, which receives the fields 5 and then 6 and returns the
        // first. Branch 0 is an error, so picking the wrong branch fails.
        Term t = new Case(new Constr(1, List.of(integer(5), integer(6))), List.of(new Term.Error(), new LamAbs(new LamAbs(new Var(2)))));
        assertEquals(integer(5), ((EvalResult.Success) run(t)).result());
        // The same term under PlutusV2 fails, because constr and case are accepted only under V3.
        var v2 = new CekMachine(model(Language.PlutusV2), BIG).run(t);
        assertTrue(((EvalResult.Failure) v2).error().contains("not available in PlutusV2"));
        // Tag 3 with only one branch has nothing to select.
        var noBranch = run(new Case(new Constr(3, List.of()), List.of(new Term.Error())));
        assertTrue(((EvalResult.Failure) noBranch).error().contains("no branch"));
    }

    @Test
    void reportsFailuresWithTheFailedTerm() {
        var err = (EvalResult.Failure) run(new Term.Error());
        assertEquals("error term evaluated", err.error());
        Term div = app(new Builtin(DefaultFun.DivideInteger), integer(1), integer(0));
        var f = (EvalResult.Failure) run(div);
        assertEquals("DivideInteger: division by zero", f.error());
        // failedTerm is the very instance that failed, not an equal copy.
        assertSame(div, f.failedTerm());
        // Applying or forcing a constant fails with a message naming the operation.
        assertTrue(((EvalResult.Failure) run(app(integer(1), integer(2)))).error().startsWith("cannot apply"));
        assertTrue(((EvalResult.Failure) run(new Force(integer(1)))).error().startsWith("cannot force"));
        // Trace given an integer message fails on the type of its first argument.
        var trace = (EvalResult.Failure) run(app(new Force(new Builtin(DefaultFun.Trace)), integer(1), integer(2)));
        assertEquals("Trace: expected a string", trace.error());
    }

    @Test
    void namesUnsupportedBuiltins() {
        var r = (EvalResult.Failure) run(app(new Builtin(DefaultFun.Ripemd_160), new Const(new ByteStringConst(new byte[0]))));
        assertEquals("Unsupported builtin: Ripemd_160", r.error());
        Term serialise = app(new Builtin(DefaultFun.SerialiseData), new Const(new DataConst(new PlutusData.IntData(BigInteger.ONE))));
        // SerialiseData is unsupported under V1 yet succeeds under the default V3 model.
        var v1 = (EvalResult.Failure) new CekMachine(model(Language.PlutusV1), BIG).run(serialise);
        assertEquals("Unsupported builtin: SerialiseData", v1.error());
        assertInstanceOf(EvalResult.Success.class, run(serialise));
    }

    @Test
    void stopsWhenTheBudgetRunsOut() {
        Term var = new Var(1);
        Term t = app(new LamAbs(var), integer(1));
        // The CPU limit is 1 below the 64100 the identity application costs, so the last step,
        // evaluating the variable, overruns. The consumed budget reports the full 64100, that step
        // included.
        var r = new CekMachine(V3, new ExBudget(64_099, 500)).run(t);
        assertSame(var, assertInstanceOf(EvalResult.BudgetExhausted.class, r).failedTerm());
        assertEquals(new ExBudget(64_100, 500), r.budgetConsumed());
        // Likewise, memory 1 below 500 exhausts the budget even with ample CPU.
        assertInstanceOf(EvalResult.BudgetExhausted.class, new CekMachine(V3, new ExBudget(BIG.cpu(), 499)).run(t));
    }

    @Test
    void appliesDataArgumentsToAScript() {
        // These are the once-wrapped script bytes from the Flat decoder test; evaluate applies the
        // three unit data values as arguments under the V2 model.
        var script = FlatDecoder.decodeScript(HexFormat.of().parseHex("4d01000033222220051200120011"));
        var unit = new PlutusData.ConstrData(0, List.of());
        var r = CekMachine.evaluate(script, List.of(unit, unit, unit), BIG, model(Language.PlutusV2));
        assertEquals(new Delay(new LamAbs(new Var(1))), ((EvalResult.Success) r).result());
    }
}
