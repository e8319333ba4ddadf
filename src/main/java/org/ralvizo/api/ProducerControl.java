package org.ralvizo.api;

/**
 * The node's block producer, as handed out by the runtime; devnet control drives it through the
 * devnet runtime.
 */
public interface ProducerControl {
}
