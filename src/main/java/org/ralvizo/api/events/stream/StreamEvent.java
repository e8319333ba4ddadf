package org.ralvizo.api.events.stream;

/**
 * A node event as streamed: its sequence number, type (block, rollback, sync) and JSON data.
 */
public record StreamEvent(long sequence, String type, String json) {}
