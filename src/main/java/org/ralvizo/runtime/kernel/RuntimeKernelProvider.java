/*
 * Gives access to the NodeKernel instance the runtime uses.
 */
package org.ralvizo.runtime.kernel;

public interface RuntimeKernelProvider {
    NodeKernel kernel();
}
