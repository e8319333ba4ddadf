/*
 * Evaluates a Plutus Core term by a loop that alternates two modes. Computing a term pushes frames
 * and descends into its subterms, and returning a value pops one frame and resumes the work that
 * frame recorded. The fields term, env, value and stack are the machine state that compute, ret
 * and apply read and rewrite in turn. run owns the loop and turns the Fail, BuiltinException and
 * UnsupportedBuiltinException it catches into result records. Every step and every saturated
 * builtin call goes through spend, which aborts as soon as cpu or mem passes the maximum; a value
 * returned with an empty stack ends the run and is discharged back into a term.
 */
package com.zenmeren.cardano.julc.vm.java;

import com.zenmeren.cardano.julc.core.Constant;
import com.zenmeren.cardano.julc.core.DefaultFun;
import com.zenmeren.cardano.julc.core.PlutusData;
import com.zenmeren.cardano.julc.core.Program;
import com.zenmeren.cardano.julc.core.Term;
import com.zenmeren.cardano.julc.vm.EvalResult;
import com.zenmeren.cardano.julc.vm.ExBudget;
import com.zenmeren.cardano.julc.vm.cost.CostModel;
import com.zenmeren.cardano.julc.vm.cost.CostModel.Step;
import com.zenmeren.cardano.julc.vm.java.CekValue.Env;
import com.zenmeren.cardano.julc.vm.java.builtins.BuiltinException;
import com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper;
import com.zenmeren.cardano.julc.vm.java.builtins.BuiltinTable;
import com.zenmeren.cardano.julc.vm.java.builtins.UnsupportedBuiltinException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The CEK machine of the Plutus Core specification with an explicit frame stack, charging the
 * startup cost once, each compute step, and each saturated builtin call against a budget.
 * One instance runs one evaluation.
 */
public final class CekMachine {
    /** How many of the last machine steps and builtin calls a result keeps. */
    static final int TRACE_LIMIT = 32;

    /**
     * Every frame keeps the term that created it, so run can set current to that term when the
     * frame is popped, and a later failure is blamed there.
     */
    private sealed interface Frame {
        Term origin();
    }

    /** The function is being computed; then compute {@code arg}. */
    private record ArgFrame(Term arg, Env env, Term origin) implements Frame {}

    /** The argument is being computed; then apply {@code fun} to it. */
    private record FunFrame(CekValue fun, Term origin) implements Frame {}

    /** Apply the returned function to a known value (case branches). */
    private record ValueArgFrame(CekValue arg, Term origin) implements Frame {}

    private record ForceFrame(Term origin) implements Frame {}

    /**
     * Evaluates constructor fields left to right: next is the index of the field to compute after
     * the one now running, and done holds the values already obtained, in order.
     */
    private record ConstrFrame(Term.Constr origin, int next, List<CekValue> done, Env env) implements Frame {}

    /**
     * Waits for the scrutinee; its env is restored for the chosen branch.
     */
    private record CaseFrame(Term.Case origin, Env env) implements Frame {}

    /**
     * Carries machine failures up to run, where exhausted separates a budget overrun from an
     * evaluation error. Suppression and the stack trace are disabled, so throwing it costs no
     * stack walk.
     */
    private static final class Fail extends RuntimeException {
        final Term term;
        final boolean exhausted;

        Fail(String message, Term term, boolean exhausted) {
            super(message, null, false, false);
            this.term = term;
            this.exhausted = exhausted;
        }
    }

    private final CostModel model;
    private final ExBudget max;
    /**
     * Running totals, added with saturation so they never wrap around to a negative value.
     */
    private long cpu;
    private long mem;
    /**
     * Messages from Trace calls, kept in full, while builtinTrace and steps keep only the last
     * TRACE_LIMIT builtin names and computed terms.
     */
    private final List<String> traces = new ArrayList<>();
    private final Deque<String> builtinTrace = new ArrayDeque<>();
    private final Deque<Term> steps = new ArrayDeque<>();
    private final Deque<Frame> stack = new ArrayDeque<>();
    // Machine state: computing {@code term} in {@code env} when term is non-null, else returning {@code value}.
    private Term term;
    /**
     * Starts as null, so the top-level program runs with an empty environment.
     */
    private Env env;
    private CekValue value;
    /**
     * The term blamed when evaluation fails or the budget runs out: the term being computed, or
     * the origin of the frame being returned to.
     */
    private Term current;

    public CekMachine(CostModel model, ExBudget maxBudget) {
        this.model = model;
        this.max = maxBudget;
    }

    /** Applies the program to the arguments as data constants and runs it. */
    public static EvalResult evaluate(Program program, List<PlutusData> args, ExBudget maxBudget, CostModel model) {
        return evaluate(program.term(), args, maxBudget, model);
    }

    /** Applies the term to the arguments as data constants and runs it. */
    public static EvalResult evaluate(Term term, List<PlutusData> args, ExBudget maxBudget, CostModel model) {
        // Each argument wraps the term built so far, so the first argument is applied first: args
        // [d1, d2] give Apply(Apply(term, d1), d2).
        for (PlutusData arg : args) {
            term = new Term.Apply(term, new Term.Const(new Constant.DataConst(arg)));
        }
        return new CekMachine(model, maxBudget).run(term);
    }

    public EvalResult run(Term program) {
        term = program;
        current = program;
        try {
            // Startup is charged before any step, so a budget smaller than that cost ends in
            // BudgetExhausted without computing anything.
            spend(model.step(Step.Startup), program);
            while (true) {
                if (term != null) {
                    compute();
                } else {
                    // An empty stack while returning means the whole program has produced its
                    // value.
                    Frame frame = stack.poll();
                    if (frame == null) {
                        return new EvalResult.Success(discharge(value), spent(), traces, List.copyOf(builtinTrace), executionTrace());
                    }
                    current = frame.origin();
                    ret(frame);
                }
            }
        } catch (Fail f) {
            return f.exhausted
                    ? new EvalResult.BudgetExhausted(f.term, spent(), traces, List.copyOf(builtinTrace), executionTrace())
                    : failure(f.getMessage(), f.term);
        } catch (UnsupportedBuiltinException e) {
            // Builtin exceptions carry no term, so they are blamed on current, the term whose
            // frame led to the call.
            return failure("Unsupported builtin: " + e.getMessage(), current);
        } catch (BuiltinException e) {
            return failure(e.getMessage(), current);
        }
    }

    private void compute() {
        Term t = term;
        current = t;
        // steps holds at most TRACE_LIMIT terms; the oldest is dropped first.
        steps.addLast(t);
        if (steps.size() > TRACE_LIMIT) steps.removeFirst();
        switch (t) {
            case Term.Var v -> {
                step(Step.Var);
                // Env.lookup returns null for an index beyond the environment, which is reported
                // as a free variable.
                value = Env.lookup(env, v.index());
                if (value == null) throw fail("free variable " + v.index());
                term = null;
            }
            case Term.Const c -> {
                step(Step.Const);
                value = new CekValue.VCon(c.value());
                term = null;
            }
            case Term.LamAbs l -> {
                step(Step.Lam);
                value = new CekValue.VLam(l.body(), env);
                term = null;
            }
            case Term.Delay d -> {
                step(Step.Delay);
                value = new CekValue.VDelay(d.term(), env);
                term = null;
            }
            case Term.Force f -> {
                step(Step.Force);
                stack.push(new ForceFrame(f));
                term = f.term();
            }
            case Term.Apply a -> {
                step(Step.Apply);
                // The function is computed first in the current env; the frame keeps this env so
                // the argument later runs in it, even after computing the function has changed
                // env.
                stack.push(new ArgFrame(a.argument(), env, a));
                term = a.function();
            }
            case Term.Builtin b -> {
                step(Step.Builtin);
                // A builtin value starts with all of its type forces outstanding and no arguments;
                // lookup throws here when the builtin is unsupported.
                value = new CekValue.VBuiltin(b.fun(), BuiltinTable.lookup(b.fun(), model).forces(), List.of());
                term = null;
            }
            // No step is charged for the error term; it fails at once.
            case Term.Error e -> throw fail("error term evaluated");
            case Term.Constr c -> {
                step(Step.Constr);
                // A constructor with no fields is already a value; otherwise field 0 is computed
                // and the frame asks for field 1 next.
                if (c.fields().isEmpty()) {
                    value = new CekValue.VConstr(c.tag(), List.of());
                    term = null;
                } else {
                    stack.push(new ConstrFrame(c, 1, List.of(), env));
                    term = c.fields().get(0);
                }
            }
            case Term.Case c -> {
                step(Step.Case);
                stack.push(new CaseFrame(c, env));
                term = c.scrutinee();
            }
        }
    }

    private void ret(Frame frame) {
        switch (frame) {
            case ArgFrame a -> {
                // The function value is saved, and the argument is computed in the env the
                // application had.
                stack.push(new FunFrame(value, a.origin()));
                term = a.arg();
                env = a.env();
            }
            case FunFrame f -> apply(f.fun(), value);
            case ValueArgFrame v -> apply(value, v.arg());
            case ForceFrame f -> {
                // Forcing a delay resumes its body in its own env. Forcing a builtin only uses up
                // one type force, so IfThenElse, with one force, needs exactly one Force before
                // its arguments.
                switch (value) {
                    case CekValue.VDelay d -> {
                        term = d.body();
                        env = d.env();
                    }
                    case CekValue.VBuiltin b when b.forcesLeft() > 0 ->
                            value = new CekValue.VBuiltin(b.fun(), b.forcesLeft() - 1, b.args());
                    default -> throw fail("cannot force " + kind(value));
                }
            }
            case ConstrFrame c -> {
                // The frame's list is never modified, and it starts as the immutable List.of(), so
                // a grown copy is passed to the next frame.
                var done = new ArrayList<>(c.done());
                done.add(value);
                List<Term> fields = c.origin().fields();
                // next equals the field count once the last field has returned: for three fields,
                // frames with next 1, 2 and 3 follow fields 0, 1 and 2.
                if (c.next() == fields.size()) {
                    value = new CekValue.VConstr(c.origin().tag(), done);
                } else {
                    stack.push(new ConstrFrame(c.origin(), c.next() + 1, done, c.env()));
                    term = fields.get(c.next());
                    env = c.env();
                }
            }
            case CaseFrame c -> {
                if (!(value instanceof CekValue.VConstr(long tag, List<CekValue> fields))) {
                    throw fail("case on " + kind(value));
                }
                List<Term> branches = c.origin().branches();
                // Tags outside 0..branches-1 fail, which also keeps the int cast below in range.
                if (tag < 0 || tag >= branches.size()) throw fail("case has no branch for constructor " + tag);
                // Fields are pushed last first, so the branch's value is applied to field 0 first:
                // a constructor with fields a and b runs as branch applied to a, then b.
                for (int i = fields.size() - 1; i >= 0; i--) {
                    stack.push(new ValueArgFrame(fields.get(i), c.origin()));
                }
                term = branches.get((int) tag);
                env = c.env();
            }
        }
    }

    private void apply(CekValue fun, CekValue arg) {
        switch (fun) {
            // A lambda's body runs with the argument bound at index 1, in front of the captured
            // env.
            case CekValue.VLam l -> {
                term = l.body();
                env = new Env(arg, l.env());
            }
            // A builtin applied before all its forces are used up falls to the default branch and
            // fails.
            case CekValue.VBuiltin b when b.forcesLeft() == 0 -> {
                BuiltinTable.Builtin spec = BuiltinTable.lookup(b.fun(), model);
                var args = new ArrayList<>(b.args());
                args.add(arg);
                // Arguments accumulate in a new VBuiltin until their count reaches arity, and the
                // last one triggers the call: for AddInteger, arity 2, the first application
                // yields a partial builtin and the second calls it.
                value = args.size() < spec.arity() ? new CekValue.VBuiltin(b.fun(), 0, args) : call(spec, args);
            }
            default -> throw fail("cannot apply " + kind(fun));
        }
    }

    private CekValue call(BuiltinTable.Builtin spec, List<CekValue> args) {
        // The cost is charged before the implementation runs, so an overrun stops the call; the
        // cost can depend on the arguments.
        spend(model.builtinCost(spec.fun(), args), current);
        // The Trace message is read before the implementation runs, so a non-string first argument
        // raises a BuiltinException here.
        if (spec.fun() == DefaultFun.Trace) traces.add(BuiltinHelper.asString(args.get(0), "Trace"));
        builtinTrace.addLast(spec.fun().name());
        if (builtinTrace.size() > TRACE_LIMIT) builtinTrace.removeFirst();
        return spec.impl().apply(args);
    }

    private void step(Step s) {
        ExBudget cost = model.step(s);
        // A null step cost means the model's language has no such term kind, and the program fails
        // instead of running it.
        if (cost == null) throw fail(s + " terms are not available in " + model.language());
        spend(cost, current);
    }

    private void spend(ExBudget cost, Term at) {
        cpu = addSat(cpu, cost.cpu());
        mem = addSat(mem, cost.mem());
        // The check follows both additions, so the totals reported with BudgetExhausted include
        // the charge that overran.
        if (cpu > max.cpu() || mem > max.mem()) throw new Fail("budget exhausted", at, true);
    }

    private static long addSat(long a, long b) {
        long r = a + b;
        // Overflow happened when the result's sign differs from both operands: Long.MAX_VALUE plus
        // 1 gives Long.MIN_VALUE, both XORs are negative, and the sum saturates at Long.MAX_VALUE.
        return ((a ^ r) & (b ^ r)) < 0 ? Long.MAX_VALUE : r;
    }

    private Fail fail(String message) {
        return new Fail(message, current, false);
    }

    private ExBudget spent() {
        return new ExBudget(cpu, mem);
    }

    private EvalResult failure(String error, Term at) {
        return new EvalResult.Failure(error, at, spent(), traces, List.copyOf(builtinTrace), executionTrace());
    }

    private List<String> executionTrace() {
        // Variables, builtins and constructors keep their distinguishing detail; other terms show
        // only their class name.
        return steps.stream().map(t -> switch (t) {
            case Term.Var v -> "Var " + v.index();
            case Term.Builtin b -> "Builtin " + b.fun();
            case Term.Constr c -> "Constr " + c.tag();
            default -> t.getClass().getSimpleName();
        }).toList();
    }

    private static String kind(CekValue v) {
        return switch (v) {
            case CekValue.VCon c -> "a constant";
            case CekValue.VDelay d -> "a delayed term";
            case CekValue.VLam l -> "a lambda";
            case CekValue.VBuiltin b -> "builtin " + b.fun() + " in this state";
            case CekValue.VConstr c -> "a constructor";
        };
    }

    /** Turns a value back into a closed term, substituting its environment. */
    private Term discharge(CekValue v) {
        // Lambda bodies start at depth 1 because index 1 is their own parameter; delayed bodies
        // bind nothing, so they start at 0.
        return switch (v) {
            case CekValue.VCon c -> new Term.Const(c.constant());
            case CekValue.VDelay d -> new Term.Delay(discharge(d.body(), d.env(), 0));
            case CekValue.VLam l -> new Term.LamAbs(discharge(l.body(), l.env(), 1));
            case CekValue.VBuiltin b -> {
                Term t = new Term.Builtin(b.fun());
                // Each force already used adds one Force around the builtin: with 2 forces and 1
                // left, one Force is emitted, and then the stored arguments are applied in order.
                for (int i = BuiltinTable.lookup(b.fun(), model).forces(); i > b.forcesLeft(); i--) t = new Term.Force(t);
                for (CekValue a : b.args()) t = new Term.Apply(t, discharge(a));
                yield t;
            }
            case CekValue.VConstr c -> new Term.Constr(c.tag(), c.fields().stream().map(this::discharge).toList());
        };
    }

    private Term discharge(Term t, Env env, int depth) {
        return switch (t) {
            case Term.Var v -> {
                // Indices up to depth refer to binders inside the discharged term and stay; larger
                // ones are shifted by depth into env, so at depth 1 Var 3 reads env index 2, and
                // an unbound index stays as it is.
                CekValue bound = v.index() > depth ? Env.lookup(env, v.index() - depth) : null;
                yield bound == null ? v : discharge(bound);
            }
            case Term.LamAbs l -> new Term.LamAbs(discharge(l.body(), env, depth + 1));
            case Term.Apply a -> new Term.Apply(discharge(a.function(), env, depth), discharge(a.argument(), env, depth));
            case Term.Force f -> new Term.Force(discharge(f.term(), env, depth));
            case Term.Delay d -> new Term.Delay(discharge(d.term(), env, depth));
            case Term.Constr c -> new Term.Constr(c.tag(), c.fields().stream().map(x -> discharge(x, env, depth)).toList());
            case Term.Case c -> new Term.Case(discharge(c.scrutinee(), env, depth),
                    c.branches().stream().map(x -> discharge(x, env, depth)).toList());
            case Term.Const c -> c;
            case Term.Builtin b -> b;
            case Term.Error e -> e;
        };
    }
}
