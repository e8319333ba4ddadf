package com.zenmeren.cardano.julc.vm.java.builtins;

/**
 * Thrown when an unsupported builtin is encountered.
 */
public class UnsupportedBuiltinException extends BuiltinException {
    /**
     * The message should name the builtin that is unsupported.
     */
    public UnsupportedBuiltinException(String message) {
        super(message);
    }
}
