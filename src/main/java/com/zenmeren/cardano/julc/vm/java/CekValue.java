package com.zenmeren.cardano.julc.vm.java;

import com.zenmeren.cardano.julc.core.Constant;

/**
 * Values of the CEK machine.
 */
public sealed interface CekValue {
    record VCon(Constant constant) implements CekValue {}
}
