/*
 * Signals a builtin rejecting its arguments; CekMachine.run reports its message as a failure.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

/**
 * A builtin was applied to arguments it does not accept; the evaluation fails.
 */
public class BuiltinException extends RuntimeException {
    public BuiltinException(String message) {
        super(message);
    }
}
