/*
 * Represents untyped program terms as records of a sealed interface, built by FlatDecoder and
 * carried in Program and in evaluation results.
 */
package com.zenmeren.cardano.julc.core;

import java.util.List;

/**
 * An untyped Plutus Core term; variables are de Bruijn indices counted from 1.
 */
public sealed interface Term {
    record Var(int index) implements Term {}

    record LamAbs(Term body) implements Term {}

    record Apply(Term function, Term argument) implements Term {}

    record Force(Term term) implements Term {}

    record Delay(Term term) implements Term {}

    record Const(Constant value) implements Term {}

    record Builtin(DefaultFun fun) implements Term {}

    record Error() implements Term {}

    record Constr(long tag, List<Term> fields) implements Term {}

    /**
     * Constr and Case are accepted by FlatDecoder only in programs of version 1.1.
     */
    record Case(Term scrutinee, List<Term> branches) implements Term {}
}
