/*
 * Names four block production modes; BlockProducer reports only TIMED or PAST_TIME_TRAVEL.
 */
package org.ralvizo.runtime.producer;

/**
 * How the block producer decides when to make a block: on every slot of its clock, or by winning
 * the slot-leader lottery; either may run in the past and catch up (time travel).
 */
public enum ProducerMode {
    TIMED,
    SLOT_LEADER,
    PAST_TIME_TRAVEL,
    PAST_TIME_TRAVEL_SLOT_LEADER
}
