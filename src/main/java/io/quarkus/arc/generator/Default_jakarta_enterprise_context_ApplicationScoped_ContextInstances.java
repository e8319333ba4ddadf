/*
 * Keeps up to 38 context instance handles in fixed slots, one volatile field per slot, and maps
 * each of 38 fixed string ids to its slot through switches on the id's hash code. computeIfAbsent
 * fills an empty slot through a supplier: it reads the field without a lock first, then takes a
 * per-slot lock, checks again and calls the supplier. getIfPresent and getAllPresent only read the
 * fields, without locking. remove and removeEach clear slots under the same per-slot locks, so a
 * clear cannot land between a creator's re-check and its store. Each slot's lock is built lazily,
 * published once by compare-and-set and never reset afterwards.
 */
package io.quarkus.arc.generator;

import io.quarkus.arc.ContextInstanceHandle;
import io.quarkus.arc.impl.ContextInstances;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Each slot N ties together hN, lN, LN_UPDATER, lazylN, chN and rhN, and the three id switches
 * must send the same id to the same N. If they do not, a handle stored through computeIfAbsent
 * becomes invisible to getIfPresent or is never cleared by remove. Adding a slot means adding all
 * six members, a case in each switch, and a line in both getAllPresent and removeEach.
 */
public class Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances implements ContextInstances {
/**
 * Slot 0's handle, null while empty. It is volatile because getIfPresent, getAllPresent and the
 * fast paths of ch0 and rh0 read it without the lock; without volatile those readers could keep
 * seeing a stale value after another thread stored or cleared it.
 */
private volatile ContextInstanceHandle h0;
/**
 * Slot 0's lock, null until lazyl0 first needs it, so a slot that is never filled never allocates
 * one. It must stay volatile and of type Lock, because L0_UPDATER reaches it by reflection and
 * newUpdater rejects a field that is not volatile.
 */
private volatile Lock l0;
/**
 * Static, so one updater serves every instance and no per-instance wrapper object is needed. The
 * string names the field it updates, so renaming l0 without changing "l0" here makes class
 * initialisation fail.
 */
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L0_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l0");
/**
 * Returns the one lock that every thread uses for slot 0. Two threads racing here may each build a
 * ReentrantLock, but only the compare-and-set winner's lock is stored, and the loser returns that
 * stored lock, so both threads end up locking the same object.
 */
private Lock lazyl0(){
                // Fast path: once the lock is published, later calls return it with a single
                // volatile read and allocate nothing.
                Lock result = l0;
                if (result != null) {
                    return result;
                }
                // Built before this thread knows whether it will win; if it loses, this object is
                // dropped without ever being locked.
                result = new ReentrantLock();
                // Succeeds only while l0 is still null, so a published lock is never replaced;
                // replacing it would let two threads hold different locks for the same slot at
                // once.
                if (L0_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                // The compare-and-set failed because another thread set l0 first. Nothing in this
                // class sets l0 back to null, so this read returns that thread's lock and never
                // null.
                return l0;
            }
/**
 * Slot 1's handle. computeIfAbsent, getIfPresent and remove reach it only for the id
 * "0wi88W9XZ3x1f4JVI9ZRjPmtA1I", whose case label is -1296886140.
 */
private volatile ContextInstanceHandle h1;
private volatile Lock l1;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L1_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l1");
/**
 * Called only by ch1 and rh1, each time they need to lock slot 1; like lazyl0, it hands every
 * caller the same published lock.
 */
private Lock lazyl1(){
                Lock result = l1;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L1_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l1;
            }
/**
 * Slot 2's handle. getAllPresent copies it into hr2, and removeEach receives it from rh2, both in
 * slot order.
 */
private volatile ContextInstanceHandle h2;
private volatile Lock l2;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L2_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l2");
private Lock lazyl2(){
                Lock result = l2;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L2_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l2;
            }
/**
 * Slot 3's handle. The same id, "7Vij7_sKE3pjW8x0LDOlowk3XRw", selects it in all three switches;
 * if any one switch disagreed, creation would be split from lookup or removal.
 */
private volatile ContextInstanceHandle h3;
private volatile Lock l3;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L3_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l3");
private Lock lazyl3(){
                Lock result = l3;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L3_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l3;
            }
/**
 * Slot 4's handle, reached when id equals "A4Lf-XMR0v_FJsDwlLS8WidCu2o" in the branch under case
 * -729010634; ch4 then returns or creates the value held here.
 */
private volatile ContextInstanceHandle h4;
private volatile Lock l4;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L4_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l4");
private Lock lazyl4(){
                Lock result = l4;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L4_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l4;
            }
/**
 * Slot 5's handle. It is listed sixth in the switches, whose cases run in ascending order of the
 * id strings.
 */
private volatile ContextInstanceHandle h5;
private volatile Lock l5;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L5_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l5");
private Lock lazyl5(){
                Lock result = l5;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L5_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l5;
            }
/**
 * Slot 6's handle. getIfPresent returns it as it stands, so the result can be null even for a
 * known id while nothing has been created yet.
 */
private volatile ContextInstanceHandle h6;
private volatile Lock l6;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L6_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l6");
private Lock lazyl6(){
                Lock result = l6;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L6_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l6;
            }
/**
 * Slot 7's handle. The case branch that compares id with "B7YmTbEZH-N1dCtoOvVgZrDZEmc" is the only
 * route to it.
 */
private volatile ContextInstanceHandle h7;
private volatile Lock l7;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L7_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l7");
private Lock lazyl7(){
                Lock result = l7;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L7_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l7;
            }
/**
 * Slot 8's handle, guarded by the equals test on "BV3_qGPUkELoJf9zZi2al1EvMhQ". Any other string
 * that lands on case label 476948877 falls through to the exception instead of reaching this slot.
 */
private volatile ContextInstanceHandle h8;
private volatile Lock l8;
/**
 * The name string must be "l8". Pointing it at another slot's field would make two slots share one
 * lock, and a field name that does not exist fails when the class is initialised.
 */
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L8_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l8");
private Lock lazyl8(){
                Lock result = l8;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L8_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l8;
            }
/**
 * Slot 9's handle. getAllPresent copies it into hr9 with a volatile read that is separate from the
 * reads of every other slot.
 */
private volatile ContextInstanceHandle h9;
private volatile Lock l9;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L9_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l9");
/**
 * Returns a non-null lock for slot 9 on every path: the fast read, the successful compare-and-set,
 * or the winner's value after a lost race.
 */
private Lock lazyl9(){
                Lock result = l9;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L9_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l9;
            }
/**
 * Slot 10's handle. Slots are numbered from 0, so this is the eleventh field of its kind.
 */
private volatile ContextInstanceHandle h10;
private volatile Lock l10;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L10_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l10");
private Lock lazyl10(){
                Lock result = l10;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L10_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l10;
            }
/**
 * Slot 11's handle, reached through case label 1661830133 in computeIfAbsent, getIfPresent and
 * remove.
 */
private volatile ContextInstanceHandle h11;
private volatile Lock l11;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L11_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l11");
private Lock lazyl11(){
                Lock result = l11;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L11_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l11;
            }
/**
 * Slot 12's handle. The volatile write in ch12 or rh12 is what makes a change here visible to
 * readers that do not take the lock.
 */
private volatile ContextInstanceHandle h12;
private volatile Lock l12;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L12_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l12");
private Lock lazyl12(){
                Lock result = l12;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L12_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l12;
            }
/**
 * Slot 13's handle. getIfPresent for "NygnIrhM6_F6HnQqkCI6batLKH4" returns this field without
 * locking and without creating anything.
 */
private volatile ContextInstanceHandle h13;
private volatile Lock l13;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L13_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l13");
private Lock lazyl13(){
                Lock result = l13;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L13_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l13;
            }
/**
 * Slot 14's handle. Its lock, l14, and the updater L14_UPDATER follow the same lazy publication as
 * slot 0.
 */
private volatile ContextInstanceHandle h14;
private volatile Lock l14;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L14_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l14");
/**
 * Uses the same compare-and-set publication as lazyl0. ch14 and rh14 call it only after they have
 * seen a reason to lock.
 */
private Lock lazyl14(){
                Lock result = l14;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L14_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l14;
            }
/**
 * Slot 15's handle, selected by the branch under case 396372799.
 */
private volatile ContextInstanceHandle h15;
private volatile Lock l15;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L15_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l15");
private Lock lazyl15(){
                Lock result = l15;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L15_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l15;
            }
/**
 * Slot 16's handle. getAllPresent adds it to the result only when its copy, hr16, is non-null.
 */
private volatile ContextInstanceHandle h16;
private volatile Lock l16;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L16_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l16");
private Lock lazyl16(){
                Lock result = l16;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L16_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l16;
            }
/**
 * Slot 17's handle. The id "Vm1j6hZNjB_dt_hR2q1sNAT7AMc" maps here in every switch.
 */
private volatile ContextInstanceHandle h17;
private volatile Lock l17;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L17_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l17");
private Lock lazyl17(){
                Lock result = l17;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L17_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l17;
            }
/**
 * Slot 18's handle, reached under case label 848088721.
 */
private volatile ContextInstanceHandle h18;
private volatile Lock l18;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L18_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l18");
private Lock lazyl18(){
                Lock result = l18;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L18_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l18;
            }
/**
 * Slot 19's handle. The id compared under case -1779274207 is "YqdUGvcaQ8GZwFDX5KAjcKr0G3E".
 */
private volatile ContextInstanceHandle h19;
private volatile Lock l19;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L19_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l19");
private Lock lazyl19(){
                Lock result = l19;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L19_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l19;
            }
/**
 * Slot 20's handle. Index 20 also names hr20, lazyl20, ch20 and rh20, which all act on this field.
 */
private volatile ContextInstanceHandle h20;
private volatile Lock l20;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L20_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l20");
/**
 * At most one ReentrantLock is ever stored in l20; any extra locks built during a race are
 * discarded unused.
 */
private Lock lazyl20(){
                Lock result = l20;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L20_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l20;
            }
/**
 * Slot 21's handle; case 2067669967 leads here after the equals check.
 */
private volatile ContextInstanceHandle h21;
private volatile Lock l21;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L21_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l21");
private Lock lazyl21(){
                Lock result = l21;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L21_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l21;
            }
/**
 * Slot 22's handle, returned as it stands by getIfPresent for "epS6xUWRyzXhO7ZeaIrnYl7BtC8".
 */
private volatile ContextInstanceHandle h22;
private volatile Lock l22;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L22_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l22");
private Lock lazyl22(){
                Lock result = l22;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L22_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l22;
            }
/**
 * Slot 23's handle. Only rh23 ever writes null back into it.
 */
private volatile ContextInstanceHandle h23;
private volatile Lock l23;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L23_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l23");
private Lock lazyl23(){
                Lock result = l23;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L23_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l23;
            }
/**
 * Slot 24's handle. The id under case -32721157 is "hHkvlriVgWNqyoqIfm-YMVHlxSU".
 */
private volatile ContextInstanceHandle h24;
private volatile Lock l24;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L24_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l24");
private Lock lazyl24(){
                Lock result = l24;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L24_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l24;
            }
/**
 * Slot 25's handle, matched by the branch under case 566089789.
 */
private volatile ContextInstanceHandle h25;
private volatile Lock l25;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L25_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l25");
private Lock lazyl25(){
                Lock result = l25;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L25_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l25;
            }
/**
 * Slot 26's handle, for the id "hhvwViNWcd6tIPluBHpU4L3vUns".
 */
private volatile ContextInstanceHandle h26;
private volatile Lock l26;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L26_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l26");
private Lock lazyl26(){
                Lock result = l26;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L26_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l26;
            }
/**
 * Slot 27's handle, selected by case 1319345157.
 */
private volatile ContextInstanceHandle h27;
private volatile Lock l27;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L27_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l27");
private Lock lazyl27(){
                Lock result = l27;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L27_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l27;
            }
/**
 * Slot 28's handle, reached for "jKIt8APeMHlAeLhrU5g5ibiDusA".
 */
private volatile ContextInstanceHandle h28;
private volatile Lock l28;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L28_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l28");
/**
 * Uses L28_UPDATER, so the compare-and-set acts only on this instance's l28 field.
 */
private Lock lazyl28(){
                Lock result = l28;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L28_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l28;
            }
/**
 * Slot 29's handle; case -250414827 leads here.
 */
private volatile ContextInstanceHandle h29;
private volatile Lock l29;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L29_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l29");
private Lock lazyl29(){
                Lock result = l29;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L29_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l29;
            }
/**
 * Slot 30's handle, for "olkZbXHFctv6JH5WHs48ttcDYQM".
 */
private volatile ContextInstanceHandle h30;
private volatile Lock l30;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L30_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l30");
private Lock lazyl30(){
                Lock result = l30;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L30_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l30;
            }
/**
 * Slot 31's handle, matched under case -2145777794.
 */
private volatile ContextInstanceHandle h31;
private volatile Lock l31;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L31_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l31");
private Lock lazyl31(){
                Lock result = l31;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L31_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l31;
            }
/**
 * Slot 32's handle, for "qxEn_Eah3BZqrKEuT0VobzgUKHo".
 */
private volatile ContextInstanceHandle h32;
private volatile Lock l32;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L32_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l32");
private Lock lazyl32(){
                Lock result = l32;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L32_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l32;
            }
/**
 * Slot 33's handle; case 339261922 leads here.
 */
private volatile ContextInstanceHandle h33;
private volatile Lock l33;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L33_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l33");
private Lock lazyl33(){
                Lock result = l33;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L33_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l33;
            }
/**
 * Slot 34's handle, for "tU9uQTc-JBRNPlFglBPEHSNymeU".
 */
private volatile ContextInstanceHandle h34;
private volatile Lock l34;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L34_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l34");
private Lock lazyl34(){
                Lock result = l34;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L34_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l34;
            }
/**
 * Slot 35's handle, selected under case -55050450.
 */
private volatile ContextInstanceHandle h35;
private volatile Lock l35;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L35_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l35");
private Lock lazyl35(){
                Lock result = l35;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L35_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l35;
            }
/**
 * Slot 36's handle, for "z-hD9y-nc5EtDd98YEsmYuG3jhU".
 */
private volatile ContextInstanceHandle h36;
private volatile Lock l36;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L36_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l36");
private Lock lazyl36(){
                Lock result = l36;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L36_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l36;
            }
/**
 * Slot 37, the last of the 38 slots. The id under case -608059333 is
 * "zdxZMZC7diFKHG-pttd63nZ3lCQ".
 */
private volatile ContextInstanceHandle h37;
private volatile Lock l37;
private static final AtomicReferenceFieldUpdater<Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances,Lock> L37_UPDATER=AtomicReferenceFieldUpdater.newUpdater(Default_jakarta_enterprise_context_ApplicationScoped_ContextInstances.class,Lock.class,"l37");
/**
 * Last lazy lock builder. Like the others, it may allocate a lock that is thrown away when another
 * thread wins the compare-and-set.
 */
private Lock lazyl37(){
                Lock result = l37;
                if (result != null) {
                    return result;
                }
                result = new ReentrantLock();
                if (L37_UPDATER.compareAndSet(this, null, result)) {
                    return result;
                }
                return l37;
            }
/**
 * Returns slot 0's handle, calling s at most once while the slot stays filled. Example: two
 * threads call while the slot is empty and both miss at the first read. One takes the lock, calls
 * s and stores handle H. The other then gets the lock, re-reads h0, finds H and returns it without
 * calling s. Because s is a raw Supplier, its result is cast here.
 */
public ContextInstanceHandle ch0(Supplier s){
                // Unlocked volatile read: when the slot is filled, callers never touch the lock,
                // which keeps the common case to a single read.
                ContextInstanceHandle result=h0;
                if(result!=null){
                    return result;
                }
                // The lock is fetched only on a miss, so a slot read only through this fast path
                // never allocates one.
                Lock l=lazyl0();
                // lock() comes before the try so that the finally block unlocks only a lock this
                // thread actually holds.
                l.lock();
                try{
                    // Re-read under the lock, because another thread may have stored a handle
                    // between the first read and this thread acquiring the lock. Skipping this
                    // check would call s a second time and overwrite that handle.
                    result=h0;
                    if(result!=null){
                        return result;
                    }
                    // Runs while holding slot 0's lock, so other callers for this slot wait, but
                    // other slots are unaffected. If s throws, nothing is stored and the finally
                    // block releases the lock. If s returns null, h0 stays null and the next call
                    // runs a supplier again. A result that is not a ContextInstanceHandle fails
                    // the cast before the store. A null s throws NullPointerException here, but
                    // only when the slot is empty.
                    result=(ContextInstanceHandle)s.get();
                    // Stored before the unlock, so the next thread to take the lock sees the
                    // handle at its re-read, and lock-free readers see it through the volatile
                    // write.
                    h0=result;
                    return result;
                }finally{
                    // Runs on every exit, including the early return at the re-check and any
                    // exception thrown by s.
                    l.unlock();
                }
            } 
/**
 * Performs the same double-checked creation as ch0, but is guarded by l1, so a slow supplier for
 * slot 1 does not block callers filling any other slot.
 */
public ContextInstanceHandle ch1(Supplier s){
                ContextInstanceHandle result=h1;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl1();
                l.lock();
                try{
                    result=h1;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h1=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Once h2 is set, a call with a different supplier still returns the stored handle; the new
 * supplier is ignored until rh2 empties the slot.
 */
public ContextInstanceHandle ch2(Supplier s){
                ContextInstanceHandle result=h2;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl2();
                l.lock();
                try{
                    result=h2;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h2=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * If s is null and h3 is already set, the call returns the handle without touching s; only an
 * empty slot makes a null supplier throw.
 */
public ContextInstanceHandle ch3(Supplier s){
                ContextInstanceHandle result=h3;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl3();
                l.lock();
                try{
                    result=h3;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h3=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * A slot-4 supplier that throws leaves h4 null and l4 unlocked, so a later call can retry with the
 * same supplier or a new one.
 */
public ContextInstanceHandle ch4(Supplier s){
                ContextInstanceHandle result=h4;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl4();
                l.lock();
                try{
                    result=h4;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h4=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Independent of ch4 and ch6: creation is serialised only against other creation and removal for
 * the same slot.
 */
public ContextInstanceHandle ch5(Supplier s){
                ContextInstanceHandle result=h5;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl5();
                l.lock();
                try{
                    result=h5;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h5=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * When h6 is empty, s.get() runs with l6 held, so a supplier that blocks for a long time keeps
 * every other slot-6 caller waiting behind it.
 */
public ContextInstanceHandle ch6(Supplier s){
                ContextInstanceHandle result=h6;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl6();
                l.lock();
                try{
                    result=h6;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h6=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Returns exactly the reference that was stored, so repeated calls for slot 7 hand back the same
 * handle object until it is removed.
 */
public ContextInstanceHandle ch7(Supplier s){
                ContextInstanceHandle result=h7;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl7();
                l.lock();
                try{
                    result=h7;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h7=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * The second read of h8 happens with l8 held. That is what makes the supplier call and the store a
 * single step from the view of other ch8 and rh8 callers.
 */
public ContextInstanceHandle ch8(Supplier s){
                ContextInstanceHandle result=h8;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl8();
                l.lock();
                try{
                    result=h8;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h8=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * A supplier that returns null for slot 9 stores null. getIfPresent then still reports the slot as
 * empty, and the next computeIfAbsent runs a supplier again.
 */
public ContextInstanceHandle ch9(Supplier s){
                ContextInstanceHandle result=h9;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl9();
                l.lock();
                try{
                    result=h9;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h9=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * While the slot is empty, callers for slot 10 queue on l10, and each one after the first finds
 * the stored handle at the re-check.
 */
public ContextInstanceHandle ch10(Supplier s){
                ContextInstanceHandle result=h10;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl10();
                l.lock();
                try{
                    result=h10;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h10=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * If s calls computeIfAbsent for a different id on the same thread, that inner call takes a
 * different slot's lock, so slot-11 creation can nest creation for other slots.
 */
public ContextInstanceHandle ch11(Supplier s){
                ContextInstanceHandle result=h11;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl11();
                l.lock();
                try{
                    result=h11;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h11=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Returns the handle just made by s without reading h12 again, so the caller gets its own
 * supplier's result.
 */
public ContextInstanceHandle ch12(Supplier s){
                ContextInstanceHandle result=h12;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl12();
                l.lock();
                try{
                    result=h12;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h12=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Throws whatever s throws; the finally block still unlocks l13 first.
 */
public ContextInstanceHandle ch13(Supplier s){
                ContextInstanceHandle result=h13;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl13();
                l.lock();
                try{
                    result=h13;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h13=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Any call that reads h14 as non-null returns at once without touching l14, even if an rh14 holds
 * that lock at the time.
 */
public ContextInstanceHandle ch14(Supplier s){
                ContextInstanceHandle result=h14;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl14();
                l.lock();
                try{
                    result=h14;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h14=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Only calls that find the slot empty reach lazyl15, so slot 15's lock is allocated on the first
 * miss, not at construction.
 */
public ContextInstanceHandle ch15(Supplier s){
                ContextInstanceHandle result=h15;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl15();
                l.lock();
                try{
                    result=h15;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h15=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * The cast of s.get() is the only type check on what lands in h16, since s is a raw Supplier.
 */
public ContextInstanceHandle ch16(Supplier s){
                ContextInstanceHandle result=h16;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl16();
                l.lock();
                try{
                    result=h16;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h16=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Another thread may fill slot 17 between the two reads of h17; the locked re-read then returns
 * that thread's handle instead of building a second one.
 */
public ContextInstanceHandle ch17(Supplier s){
                ContextInstanceHandle result=h17;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl17();
                l.lock();
                try{
                    result=h17;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h17=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Returns the existing handle or, with l18 held, the result of s, which may be null; the only
 * other outcome is an exception.
 */
public ContextInstanceHandle ch18(Supplier s){
                ContextInstanceHandle result=h18;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl18();
                l.lock();
                try{
                    result=h18;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h18=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Contention on slot 19 happens only while it is empty; after the first non-null store, every call
 * takes the unlocked return.
 */
public ContextInstanceHandle ch19(Supplier s){
                ContextInstanceHandle result=h19;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl19();
                l.lock();
                try{
                    result=h19;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h19=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * When it returns a non-null handle, s is called at most once for each period during which slot 20
 * is empty.
 */
public ContextInstanceHandle ch20(Supplier s){
                ContextInstanceHandle result=h20;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl20();
                l.lock();
                try{
                    result=h20;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h20=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * A second supplier passed while slot 21 is full is never called.
 */
public ContextInstanceHandle ch21(Supplier s){
                ContextInstanceHandle result=h21;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl21();
                l.lock();
                try{
                    result=h21;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h21=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Stores and returns while holding l22. Lock-free readers of h22 see either null or the stored
 * handle, never a partly set reference.
 */
public ContextInstanceHandle ch22(Supplier s){
                ContextInstanceHandle result=h22;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl22();
                l.lock();
                try{
                    result=h22;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h22=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Creation for slot 23 waits only on l23, never on l22 or l24.
 */
public ContextInstanceHandle ch23(Supplier s){
                ContextInstanceHandle result=h23;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl23();
                l.lock();
                try{
                    result=h23;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h23=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * The double check keeps the common filled case lock-free while keeping creation for slot 24
 * exclusive.
 */
public ContextInstanceHandle ch24(Supplier s){
                ContextInstanceHandle result=h24;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl24();
                l.lock();
                try{
                    result=h24;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h24=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * A supplier result of the wrong type throws ClassCastException, with l25 released and h25
 * unchanged.
 */
public ContextInstanceHandle ch25(Supplier s){
                ContextInstanceHandle result=h25;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl25();
                l.lock();
                try{
                    result=h25;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h25=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Like the other creators, reads h26 twice: once without l26 to skip locking, and once with it to
 * avoid a duplicate supplier call.
 */
public ContextInstanceHandle ch26(Supplier s){
                ContextInstanceHandle result=h26;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl26();
                l.lock();
                try{
                    result=h26;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h26=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Returns from inside the try on both paths; the finally block releases l27 either way.
 */
public ContextInstanceHandle ch27(Supplier s){
                ContextInstanceHandle result=h27;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl27();
                l.lock();
                try{
                    result=h27;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h27=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * A null supplier does no harm while slot 28 is filled, but throws NullPointerException once the
 * slot is empty.
 */
public ContextInstanceHandle ch28(Supplier s){
                ContextInstanceHandle result=h28;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl28();
                l.lock();
                try{
                    result=h28;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h28=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Returns the handle just created by s when slot 29 was still empty at the re-check.
 */
public ContextInstanceHandle ch29(Supplier s){
                ContextInstanceHandle result=h29;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl29();
                l.lock();
                try{
                    result=h29;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h29=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * l30 is created by lazyl30 only when this method or rh30 first needs it.
 */
public ContextInstanceHandle ch30(Supplier s){
                ContextInstanceHandle result=h30;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl30();
                l.lock();
                try{
                    result=h30;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h30=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Exceptions from s pass through unchanged after l31 is released.
 */
public ContextInstanceHandle ch31(Supplier s){
                ContextInstanceHandle result=h31;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl31();
                l.lock();
                try{
                    result=h31;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h31=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * The stored reference is what later ch32, getIfPresent and getAllPresent calls see until rh32
 * clears it.
 */
public ContextInstanceHandle ch32(Supplier s){
                ContextInstanceHandle result=h32;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl32();
                l.lock();
                try{
                    result=h32;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h32=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Only threads that saw h33 as null contend for l33.
 */
public ContextInstanceHandle ch33(Supplier s){
                ContextInstanceHandle result=h33;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl33();
                l.lock();
                try{
                    result=h33;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h33=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Follows the same contract as ch0 for slot 34: return the existing handle if there is one,
 * otherwise store and return the supplier's result.
 */
public ContextInstanceHandle ch34(Supplier s){
                ContextInstanceHandle result=h34;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl34();
                l.lock();
                try{
                    result=h34;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h34=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Once filled, slot 35 returns its handle without a lock until rh35 runs.
 */
public ContextInstanceHandle ch35(Supplier s){
                ContextInstanceHandle result=h35;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl35();
                l.lock();
                try{
                    result=h35;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h35=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * The supplier for slot 36 runs with l36 held, and this method takes no other lock.
 */
public ContextInstanceHandle ch36(Supplier s){
                ContextInstanceHandle result=h36;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl36();
                l.lock();
                try{
                    result=h36;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h36=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Last creator; computeIfAbsent calls it from its final case, just before the fall-through throw.
 */
public ContextInstanceHandle ch37(Supplier s){
                ContextInstanceHandle result=h37;
                if(result!=null){
                    return result;
                }
                Lock l=lazyl37();
                l.lock();
                try{
                    result=h37;
                    if(result!=null){
                        return result;
                    }
                    result=(ContextInstanceHandle)s.get();
                    h37=result;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Looks up the slot for id and fills it through the matching chN. The switch on hashCode narrows
 * the choice to one case, then equals confirms the exact string; a mismatch breaks out of the
 * switch to the throw below. An id that is not among the 38 strings either matches no label or
 * fails its equals check, and both lead to IllegalArgumentException. A null id throws
 * NullPointerException at hashCode. The cases list the ids in ascending string order, so slot N is
 * the Nth case.
 */
@Override
public ContextInstanceHandle computeIfAbsent(String id,Supplier s) {
    switch(id.hashCode()){
                    case -446563304:
                        // Needed because distinct strings can share a hash code; without this
                        // check, such an id would silently reach slot 0.
                        if(!id.equals("-xkJS02elBsQAyiYWHDoSjXj5CA"))
                            break;
                        return ch0(s);
                    case -1296886140:
                        if(!id.equals("0wi88W9XZ3x1f4JVI9ZRjPmtA1I"))
                            break;
                        return ch1(s);
                    case 2081969629:
                        if(!id.equals("5eqxOyfohpRxDuSVxLl2iGTj5CE"))
                            break;
                        return ch2(s);
                    case -953075689:
                        if(!id.equals("7Vij7_sKE3pjW8x0LDOlowk3XRw"))
                            break;
                        return ch3(s);
                    case -729010634:
                        if(!id.equals("A4Lf-XMR0v_FJsDwlLS8WidCu2o"))
                            break;
                        return ch4(s);
                    case -1066047801:
                        if(!id.equals("A5MXmZq84WpdGDzwXrBfMdDdilc"))
                            break;
                        return ch5(s);
                    case 898601960:
                        if(!id.equals("Aft8bHnY2A7BQFWKKI0DJe4Wy9U"))
                            break;
                        return ch6(s);
                    case 1718385479:
                        if(!id.equals("B7YmTbEZH-N1dCtoOvVgZrDZEmc"))
                            break;
                        return ch7(s);
                    case 476948877:
                        if(!id.equals("BV3_qGPUkELoJf9zZi2al1EvMhQ"))
                            break;
                        return ch8(s);
                    case 655778722:
                        if(!id.equals("EBmFWlelz8TU5T5aHQ2gFY5LDCE"))
                            break;
                        return ch9(s);
                    case -121388833:
                        if(!id.equals("GmZEhoO7TWfgjaVOAj3fHO9IsnA"))
                            break;
                        return ch10(s);
                    case 1661830133:
                        if(!id.equals("KZiNmF9GKl86lzn5F0U__RKbIpI"))
                            break;
                        return ch11(s);
                    case 85275192:
                        if(!id.equals("Kj0wR9kdemE9rThpilmJaOcxTFY"))
                            break;
                        return ch12(s);
                    case 389475644:
                        if(!id.equals("NygnIrhM6_F6HnQqkCI6batLKH4"))
                            break;
                        return ch13(s);
                    case 1863994540:
                        if(!id.equals("Q11kS8992ViKjXkuK2qjQGY8f1I"))
                            break;
                        return ch14(s);
                    case 396372799:
                        if(!id.equals("V3MHIjecTW3M2YxE0qBri29AJ0o"))
                            break;
                        return ch15(s);
                    case 1819707397:
                        if(!id.equals("Vjm2hphPTUShgv9MdpQ7IxocVcI"))
                            break;
                        return ch16(s);
                    case 1269897528:
                        if(!id.equals("Vm1j6hZNjB_dt_hR2q1sNAT7AMc"))
                            break;
                        return ch17(s);
                    case 848088721:
                        if(!id.equals("WSDCxB66YcVp14OYLoo_eUQ0E04"))
                            break;
                        return ch18(s);
                    case -1779274207:
                        if(!id.equals("YqdUGvcaQ8GZwFDX5KAjcKr0G3E"))
                            break;
                        return ch19(s);
                    case 1060879143:
                        if(!id.equals("Z6PN84G3ElZFytZP4xc75U_EW-A"))
                            break;
                        return ch20(s);
                    case 2067669967:
                        if(!id.equals("bppkRIG__j4Ez7ZzESqZvP3iHts"))
                            break;
                        return ch21(s);
                    case -1660059523:
                        if(!id.equals("epS6xUWRyzXhO7ZeaIrnYl7BtC8"))
                            break;
                        return ch22(s);
                    case -1258604798:
                        if(!id.equals("gNt3yW42t41AQ3Y0nOQcVQ8x0xc"))
                            break;
                        return ch23(s);
                    case -32721157:
                        if(!id.equals("hHkvlriVgWNqyoqIfm-YMVHlxSU"))
                            break;
                        return ch24(s);
                    case 566089789:
                        if(!id.equals("hhTOxhZGkAqA4cwbiC8Djnbkn60"))
                            break;
                        return ch25(s);
                    case 1598332552:
                        if(!id.equals("hhvwViNWcd6tIPluBHpU4L3vUns"))
                            break;
                        return ch26(s);
                    case 1319345157:
                        if(!id.equals("iZGYwDBf1UldOm0SA3hiOVDTbQo"))
                            break;
                        return ch27(s);
                    case -1329560522:
                        if(!id.equals("jKIt8APeMHlAeLhrU5g5ibiDusA"))
                            break;
                        return ch28(s);
                    case -250414827:
                        if(!id.equals("ma0JG8UJDD4LlW11BH0yEyVObOU"))
                            break;
                        return ch29(s);
                    case 360277268:
                        if(!id.equals("olkZbXHFctv6JH5WHs48ttcDYQM"))
                            break;
                        return ch30(s);
                    case -2145777794:
                        if(!id.equals("otr6qRFoT8Ype5cQWtUXykoy6sc"))
                            break;
                        return ch31(s);
                    case -403897301:
                        if(!id.equals("qxEn_Eah3BZqrKEuT0VobzgUKHo"))
                            break;
                        return ch32(s);
                    case 339261922:
                        if(!id.equals("t9-X2WB5_ycKnlZOPdIlY0YPeU4"))
                            break;
                        return ch33(s);
                    case 1494475969:
                        if(!id.equals("tU9uQTc-JBRNPlFglBPEHSNymeU"))
                            break;
                        return ch34(s);
                    case -55050450:
                        if(!id.equals("yo9KXeJDvlZr2U1DPhVegD-Sir4"))
                            break;
                        return ch35(s);
                    case -753432295:
                        if(!id.equals("z-hD9y-nc5EtDd98YEsmYuG3jhU"))
                            break;
                        return ch36(s);
                    case -608059333:
                        if(!id.equals("zdxZMZC7diFKHG-pttd63nZ3lCQ"))
                            break;
                        return ch37(s);
                }
        // Reached both by hash codes that match no label and by a break after a failed equals; the
        // supplier is never called in either case.
        throw new IllegalArgumentException("Unknown bean identifier");
}
/**
 * Returns the current handle for a known id, or null when its slot is empty, without locking,
 * creating a lock or calling any supplier. The result comes from one volatile read, so a
 * concurrent remove may already have cleared it. The id checks mirror computeIfAbsent, so the same
 * strings throw here as there.
 */
@Override
public ContextInstanceHandle getIfPresent(String id) {
    switch(id.hashCode()){
                    case -446563304:
                        // The same collision guard as in computeIfAbsent; both switches must map
                        // each id to the same field.
                        if(!id.equals("-xkJS02elBsQAyiYWHDoSjXj5CA"))
                            break;
                        return h0;
                    case -1296886140:
                        if(!id.equals("0wi88W9XZ3x1f4JVI9ZRjPmtA1I"))
                            break;
                        return h1;
                    case 2081969629:
                        if(!id.equals("5eqxOyfohpRxDuSVxLl2iGTj5CE"))
                            break;
                        return h2;
                    case -953075689:
                        if(!id.equals("7Vij7_sKE3pjW8x0LDOlowk3XRw"))
                            break;
                        return h3;
                    case -729010634:
                        if(!id.equals("A4Lf-XMR0v_FJsDwlLS8WidCu2o"))
                            break;
                        return h4;
                    case -1066047801:
                        if(!id.equals("A5MXmZq84WpdGDzwXrBfMdDdilc"))
                            break;
                        return h5;
                    case 898601960:
                        if(!id.equals("Aft8bHnY2A7BQFWKKI0DJe4Wy9U"))
                            break;
                        return h6;
                    case 1718385479:
                        if(!id.equals("B7YmTbEZH-N1dCtoOvVgZrDZEmc"))
                            break;
                        return h7;
                    case 476948877:
                        if(!id.equals("BV3_qGPUkELoJf9zZi2al1EvMhQ"))
                            break;
                        return h8;
                    case 655778722:
                        if(!id.equals("EBmFWlelz8TU5T5aHQ2gFY5LDCE"))
                            break;
                        return h9;
                    case -121388833:
                        if(!id.equals("GmZEhoO7TWfgjaVOAj3fHO9IsnA"))
                            break;
                        return h10;
                    case 1661830133:
                        if(!id.equals("KZiNmF9GKl86lzn5F0U__RKbIpI"))
                            break;
                        return h11;
                    case 85275192:
                        if(!id.equals("Kj0wR9kdemE9rThpilmJaOcxTFY"))
                            break;
                        return h12;
                    case 389475644:
                        if(!id.equals("NygnIrhM6_F6HnQqkCI6batLKH4"))
                            break;
                        return h13;
                    case 1863994540:
                        if(!id.equals("Q11kS8992ViKjXkuK2qjQGY8f1I"))
                            break;
                        return h14;
                    case 396372799:
                        if(!id.equals("V3MHIjecTW3M2YxE0qBri29AJ0o"))
                            break;
                        return h15;
                    case 1819707397:
                        if(!id.equals("Vjm2hphPTUShgv9MdpQ7IxocVcI"))
                            break;
                        return h16;
                    case 1269897528:
                        if(!id.equals("Vm1j6hZNjB_dt_hR2q1sNAT7AMc"))
                            break;
                        return h17;
                    case 848088721:
                        if(!id.equals("WSDCxB66YcVp14OYLoo_eUQ0E04"))
                            break;
                        return h18;
                    case -1779274207:
                        if(!id.equals("YqdUGvcaQ8GZwFDX5KAjcKr0G3E"))
                            break;
                        return h19;
                    case 1060879143:
                        if(!id.equals("Z6PN84G3ElZFytZP4xc75U_EW-A"))
                            break;
                        return h20;
                    case 2067669967:
                        if(!id.equals("bppkRIG__j4Ez7ZzESqZvP3iHts"))
                            break;
                        return h21;
                    case -1660059523:
                        if(!id.equals("epS6xUWRyzXhO7ZeaIrnYl7BtC8"))
                            break;
                        return h22;
                    case -1258604798:
                        if(!id.equals("gNt3yW42t41AQ3Y0nOQcVQ8x0xc"))
                            break;
                        return h23;
                    case -32721157:
                        if(!id.equals("hHkvlriVgWNqyoqIfm-YMVHlxSU"))
                            break;
                        return h24;
                    case 566089789:
                        if(!id.equals("hhTOxhZGkAqA4cwbiC8Djnbkn60"))
                            break;
                        return h25;
                    case 1598332552:
                        if(!id.equals("hhvwViNWcd6tIPluBHpU4L3vUns"))
                            break;
                        return h26;
                    case 1319345157:
                        if(!id.equals("iZGYwDBf1UldOm0SA3hiOVDTbQo"))
                            break;
                        return h27;
                    case -1329560522:
                        if(!id.equals("jKIt8APeMHlAeLhrU5g5ibiDusA"))
                            break;
                        return h28;
                    case -250414827:
                        if(!id.equals("ma0JG8UJDD4LlW11BH0yEyVObOU"))
                            break;
                        return h29;
                    case 360277268:
                        if(!id.equals("olkZbXHFctv6JH5WHs48ttcDYQM"))
                            break;
                        return h30;
                    case -2145777794:
                        if(!id.equals("otr6qRFoT8Ype5cQWtUXykoy6sc"))
                            break;
                        return h31;
                    case -403897301:
                        if(!id.equals("qxEn_Eah3BZqrKEuT0VobzgUKHo"))
                            break;
                        return h32;
                    case 339261922:
                        if(!id.equals("t9-X2WB5_ycKnlZOPdIlY0YPeU4"))
                            break;
                        return h33;
                    case 1494475969:
                        if(!id.equals("tU9uQTc-JBRNPlFglBPEHSNymeU"))
                            break;
                        return h34;
                    case -55050450:
                        if(!id.equals("yo9KXeJDvlZr2U1DPhVegD-Sir4"))
                            break;
                        return h35;
                    case -753432295:
                        if(!id.equals("z-hD9y-nc5EtDd98YEsmYuG3jhU"))
                            break;
                        return h36;
                    case -608059333:
                        if(!id.equals("zdxZMZC7diFKHG-pttd63nZ3lCQ"))
                            break;
                        return h37;
                }
        // Unknown ids throw rather than return null, so a null result from this method always
        // means a known but empty slot.
        throw new IllegalArgumentException("Unknown bean identifier");
}
/**
 * Returns a new HashSet of every handle stored at the time of the call, empty when all 38 slots
 * are empty. Each slot is read once without locking, so the result is not a single atomic
 * snapshot: a slot filled or cleared during the reads may or may not appear. The set is built
 * fresh on each call and does not follow later changes to the fields.
 */
@Override
public Set getAllPresent() {
    // All 38 fields are copied into locals first, so each slot is read exactly once and the null
    // test and the add below use the same value.
    ContextInstanceHandle hr0 = h0;
    ContextInstanceHandle hr1 = h1;
    ContextInstanceHandle hr2 = h2;
    ContextInstanceHandle hr3 = h3;
    ContextInstanceHandle hr4 = h4;
    ContextInstanceHandle hr5 = h5;
    ContextInstanceHandle hr6 = h6;
    ContextInstanceHandle hr7 = h7;
    ContextInstanceHandle hr8 = h8;
    ContextInstanceHandle hr9 = h9;
    ContextInstanceHandle hr10 = h10;
    ContextInstanceHandle hr11 = h11;
    ContextInstanceHandle hr12 = h12;
    ContextInstanceHandle hr13 = h13;
    ContextInstanceHandle hr14 = h14;
    ContextInstanceHandle hr15 = h15;
    ContextInstanceHandle hr16 = h16;
    ContextInstanceHandle hr17 = h17;
    ContextInstanceHandle hr18 = h18;
    ContextInstanceHandle hr19 = h19;
    ContextInstanceHandle hr20 = h20;
    ContextInstanceHandle hr21 = h21;
    ContextInstanceHandle hr22 = h22;
    ContextInstanceHandle hr23 = h23;
    ContextInstanceHandle hr24 = h24;
    ContextInstanceHandle hr25 = h25;
    ContextInstanceHandle hr26 = h26;
    ContextInstanceHandle hr27 = h27;
    ContextInstanceHandle hr28 = h28;
    ContextInstanceHandle hr29 = h29;
    ContextInstanceHandle hr30 = h30;
    ContextInstanceHandle hr31 = h31;
    ContextInstanceHandle hr32 = h32;
    ContextInstanceHandle hr33 = h33;
    ContextInstanceHandle hr34 = h34;
    ContextInstanceHandle hr35 = h35;
    ContextInstanceHandle hr36 = h36;
    ContextInstanceHandle hr37 = h37;
    // A HashSet keeps one element per equal handle, so if two slots held equal handles the set
    // would be smaller than the number of filled slots.
    Set result = new HashSet<>();
    // Empty slots are skipped, so the set never contains null.
    if (hr0 != null) {
         result.add(hr0);
    }
    if (hr1 != null) {
         result.add(hr1);
    }
    if (hr2 != null) {
         result.add(hr2);
    }
    if (hr3 != null) {
         result.add(hr3);
    }
    if (hr4 != null) {
         result.add(hr4);
    }
    if (hr5 != null) {
         result.add(hr5);
    }
    if (hr6 != null) {
         result.add(hr6);
    }
    if (hr7 != null) {
         result.add(hr7);
    }
    if (hr8 != null) {
         result.add(hr8);
    }
    if (hr9 != null) {
         result.add(hr9);
    }
    if (hr10 != null) {
         result.add(hr10);
    }
    if (hr11 != null) {
         result.add(hr11);
    }
    if (hr12 != null) {
         result.add(hr12);
    }
    if (hr13 != null) {
         result.add(hr13);
    }
    if (hr14 != null) {
         result.add(hr14);
    }
    if (hr15 != null) {
         result.add(hr15);
    }
    if (hr16 != null) {
         result.add(hr16);
    }
    if (hr17 != null) {
         result.add(hr17);
    }
    if (hr18 != null) {
         result.add(hr18);
    }
    if (hr19 != null) {
         result.add(hr19);
    }
    if (hr20 != null) {
         result.add(hr20);
    }
    if (hr21 != null) {
         result.add(hr21);
    }
    if (hr22 != null) {
         result.add(hr22);
    }
    if (hr23 != null) {
         result.add(hr23);
    }
    if (hr24 != null) {
         result.add(hr24);
    }
    if (hr25 != null) {
         result.add(hr25);
    }
    if (hr26 != null) {
         result.add(hr26);
    }
    if (hr27 != null) {
         result.add(hr27);
    }
    if (hr28 != null) {
         result.add(hr28);
    }
    if (hr29 != null) {
         result.add(hr29);
    }
    if (hr30 != null) {
         result.add(hr30);
    }
    if (hr31 != null) {
         result.add(hr31);
    }
    if (hr32 != null) {
         result.add(hr32);
    }
    if (hr33 != null) {
         result.add(hr33);
    }
    if (hr34 != null) {
         result.add(hr34);
    }
    if (hr35 != null) {
         result.add(hr35);
    }
    if (hr36 != null) {
         result.add(hr36);
    }
    if (hr37 != null) {
         result.add(hr37);
    }
    // The caller gets its own mutable set; adding or removing elements does not affect any slot.
    return result;
}
/**
 * Empties slot 0 and returns the handle it held, or null when it held none. Example: with h0
 * holding H, the call takes l0, reads H, writes null, unlocks and returns H. A second call then
 * sees null at the first check and returns null without locking.
 */
public ContextInstanceHandle rh0(){
                // Unlocked check: an empty slot needs no lock, and for a slot that was never
                // filled this also avoids allocating l0.
                if(h0==null){
                    return null;
                }
                // Uses the same lock as ch0, which is what keeps a clear from landing between
                // ch0's re-check and its store.
                Lock l=lazyl0();
                l.lock();
                try{
                    // Re-read under the lock, because the value may have changed since the
                    // unlocked check; if a concurrent rh0 already took the handle, this call
                    // returns null.
                    ContextInstanceHandle result=h0;
                    // Volatile null write; from here on, getIfPresent and the fast path of ch0 see
                    // the slot as empty.
                    h0=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Slot 1's remover; called from remove for its id and second in removeEach's sequence.
 */
public ContextInstanceHandle rh1(){
                if(h1==null){
                    return null;
                }
                Lock l=lazyl1();
                l.lock();
                try{
                    ContextInstanceHandle result=h1;
                    h1=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * If two threads clear slot 2 at once, the lock orders them: the first gets the handle, and the
 * second re-reads h2 as null and returns null.
 */
public ContextInstanceHandle rh2(){
                if(h2==null){
                    return null;
                }
                Lock l=lazyl2();
                l.lock();
                try{
                    ContextInstanceHandle result=h2;
                    h2=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Returns the handle it took out, leaving the caller to decide what to do with it; nothing in this
 * method disposes of it.
 */
public ContextInstanceHandle rh3(){
                if(h3==null){
                    return null;
                }
                Lock l=lazyl3();
                l.lock();
                try{
                    ContextInstanceHandle result=h3;
                    h3=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Locks only when h4 looked non-null; for an empty slot it returns null without creating l4.
 */
public ContextInstanceHandle rh4(){
                if(h4==null){
                    return null;
                }
                Lock l=lazyl4();
                l.lock();
                try{
                    ContextInstanceHandle result=h4;
                    h4=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Holds l5 while clearing, so the clear cannot fall between ch5's re-check and its store of a new
 * handle.
 */
public ContextInstanceHandle rh5(){
                if(h5==null){
                    return null;
                }
                Lock l=lazyl5();
                l.lock();
                try{
                    ContextInstanceHandle result=h5;
                    h5=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * A slot filled by another thread after the unlocked null read is left in place by this call,
 * which then returns null.
 */
public ContextInstanceHandle rh6(){
                if(h6==null){
                    return null;
                }
                Lock l=lazyl6();
                l.lock();
                try{
                    ContextInstanceHandle result=h6;
                    h6=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * After this returns, h7 is null but l7 stays allocated, so a later ch7 reuses the same lock.
 */
public ContextInstanceHandle rh7(){
                if(h7==null){
                    return null;
                }
                Lock l=lazyl7();
                l.lock();
                try{
                    ContextInstanceHandle result=h7;
                    h7=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Ninth call in removeEach; by the time it runs, slots 0 to 7 have already been cleared.
 */
public ContextInstanceHandle rh8(){
                if(h8==null){
                    return null;
                }
                Lock l=lazyl8();
                l.lock();
                try{
                    ContextInstanceHandle result=h8;
                    h8=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Removal for the id "EBmFWlelz8TU5T5aHQ2gFY5LDCE" goes through here; an empty slot yields null
 * rather than an exception.
 */
public ContextInstanceHandle rh9(){
                if(h9==null){
                    return null;
                }
                Lock l=lazyl9();
                l.lock();
                try{
                    ContextInstanceHandle result=h9;
                    h9=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * The returned value is read under l10, so it is the handle this call actually cleared, not one
 * seen earlier without the lock.
 */
public ContextInstanceHandle rh10(){
                if(h10==null){
                    return null;
                }
                Lock l=lazyl10();
                l.lock();
                try{
                    ContextInstanceHandle result=h10;
                    h10=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Twelfth step of removeEach; also reached from remove for the slot-11 id.
 */
public ContextInstanceHandle rh11(){
                if(h11==null){
                    return null;
                }
                Lock l=lazyl11();
                l.lock();
                try{
                    ContextInstanceHandle result=h11;
                    h11=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Clearing under l12 waits for any ch12 that is running its supplier, then removes the handle that
 * call stored.
 */
public ContextInstanceHandle rh12(){
                if(h12==null){
                    return null;
                }
                Lock l=lazyl12();
                l.lock();
                try{
                    ContextInstanceHandle result=h12;
                    h12=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Works in two steps, an unlocked null check and a locked take-and-clear; only the second step
 * changes h13.
 */
public ContextInstanceHandle rh13(){
                if(h13==null){
                    return null;
                }
                Lock l=lazyl13();
                l.lock();
                try{
                    ContextInstanceHandle result=h13;
                    h13=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Returns the removed handle for slot 14, or null when the slot was already empty.
 */
public ContextInstanceHandle rh14(){
                if(h14==null){
                    return null;
                }
                Lock l=lazyl14();
                l.lock();
                try{
                    ContextInstanceHandle result=h14;
                    h14=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * A removed slot can be filled again later: after this method clears h15, the next ch15 runs its
 * supplier.
 */
public ContextInstanceHandle rh15(){
                if(h15==null){
                    return null;
                }
                Lock l=lazyl15();
                l.lock();
                try{
                    ContextInstanceHandle result=h15;
                    h15=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Part of removeEach's sweep; a handle stored here after rh16 has run survives that sweep.
 */
public ContextInstanceHandle rh16(){
                if(h16==null){
                    return null;
                }
                Lock l=lazyl16();
                l.lock();
                try{
                    ContextInstanceHandle result=h16;
                    h16=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * If the unlocked read sees null, no lock is taken and nothing is written.
 */
public ContextInstanceHandle rh17(){
                if(h17==null){
                    return null;
                }
                Lock l=lazyl17();
                l.lock();
                try{
                    ContextInstanceHandle result=h17;
                    h17=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * The lock-then-try shape ties the unlock in finally to a lock this thread holds.
 */
public ContextInstanceHandle rh18(){
                if(h18==null){
                    return null;
                }
                Lock l=lazyl18();
                l.lock();
                try{
                    ContextInstanceHandle result=h18;
                    h18=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Twentieth call in removeEach's fixed order.
 */
public ContextInstanceHandle rh19(){
                if(h19==null){
                    return null;
                }
                Lock l=lazyl19();
                l.lock();
                try{
                    ContextInstanceHandle result=h19;
                    h19=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * The result is the handle that was in h20 at the moment of clearing, read and nulled while
 * holding l20.
 */
public ContextInstanceHandle rh20(){
                if(h20==null){
                    return null;
                }
                Lock l=lazyl20();
                l.lock();
                try{
                    ContextInstanceHandle result=h20;
                    h20=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Slot 21's remover; remove returns its result directly to the caller.
 */
public ContextInstanceHandle rh21(){
                if(h21==null){
                    return null;
                }
                Lock l=lazyl21();
                l.lock();
                try{
                    ContextInstanceHandle result=h21;
                    h21=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Concurrent rh22 calls are serialised by l22, so for each stored value at most one of them
 * returns it.
 */
public ContextInstanceHandle rh22(){
                if(h22==null){
                    return null;
                }
                Lock l=lazyl22();
                l.lock();
                try{
                    ContextInstanceHandle result=h22;
                    h22=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * An empty slot 23 makes this method return null immediately, and removeEach then skips that null.
 */
public ContextInstanceHandle rh23(){
                if(h23==null){
                    return null;
                }
                Lock l=lazyl23();
                l.lock();
                try{
                    ContextInstanceHandle result=h23;
                    h23=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Reads h24 and then clears it, in that order, so the handle returned is the one removed.
 */
public ContextInstanceHandle rh24(){
                if(h24==null){
                    return null;
                }
                Lock l=lazyl24();
                l.lock();
                try{
                    ContextInstanceHandle result=h24;
                    h24=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Called from remove and removeEach, both of which rely on it to return null rather than throw for
 * an empty slot.
 */
public ContextInstanceHandle rh25(){
                if(h25==null){
                    return null;
                }
                Lock l=lazyl25();
                l.lock();
                try{
                    ContextInstanceHandle result=h25;
                    h25=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Leaves l26 in place, so later fills and clears of slot 26 share one lock.
 */
public ContextInstanceHandle rh26(){
                if(h26==null){
                    return null;
                }
                Lock l=lazyl26();
                l.lock();
                try{
                    ContextInstanceHandle result=h26;
                    h26=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Twenty-eighth call in removeEach.
 */
public ContextInstanceHandle rh27(){
                if(h27==null){
                    return null;
                }
                Lock l=lazyl27();
                l.lock();
                try{
                    ContextInstanceHandle result=h27;
                    h27=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * The unlocked null check avoids taking l28 when there is nothing to remove.
 */
public ContextInstanceHandle rh28(){
                if(h28==null){
                    return null;
                }
                Lock l=lazyl28();
                l.lock();
                try{
                    ContextInstanceHandle result=h28;
                    h28=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * The result goes either to remove's caller or to removeEach's local hr29.
 */
public ContextInstanceHandle rh29(){
                if(h29==null){
                    return null;
                }
                Lock l=lazyl29();
                l.lock();
                try{
                    ContextInstanceHandle result=h29;
                    h29=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Nulls h30 while holding l30, so a ch30 blocked on the lock re-reads null and creates a fresh
 * handle.
 */
public ContextInstanceHandle rh30(){
                if(h30==null){
                    return null;
                }
                Lock l=lazyl30();
                l.lock();
                try{
                    ContextInstanceHandle result=h30;
                    h30=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Returns null when h31 is already null, otherwise the removed handle.
 */
public ContextInstanceHandle rh31(){
                if(h31==null){
                    return null;
                }
                Lock l=lazyl31();
                l.lock();
                try{
                    ContextInstanceHandle result=h31;
                    h31=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Thirty-third call in removeEach.
 */
public ContextInstanceHandle rh32(){
                if(h32==null){
                    return null;
                }
                Lock l=lazyl32();
                l.lock();
                try{
                    ContextInstanceHandle result=h32;
                    h32=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Removal under l33 cannot overlap a running slot-33 supplier.
 */
public ContextInstanceHandle rh33(){
                if(h33==null){
                    return null;
                }
                Lock l=lazyl33();
                l.lock();
                try{
                    ContextInstanceHandle result=h33;
                    h33=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Take-and-clear for slot 34; remove for its id returns this value.
 */
public ContextInstanceHandle rh34(){
                if(h34==null){
                    return null;
                }
                Lock l=lazyl34();
                l.lock();
                try{
                    ContextInstanceHandle result=h34;
                    h34=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Clears slot 35; a later ch35 can fill it again.
 */
public ContextInstanceHandle rh35(){
                if(h35==null){
                    return null;
                }
                Lock l=lazyl35();
                l.lock();
                try{
                    ContextInstanceHandle result=h35;
                    h35=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Second-to-last step of removeEach's sweep.
 */
public ContextInstanceHandle rh36(){
                if(h36==null){
                    return null;
                }
                Lock l=lazyl36();
                l.lock();
                try{
                    ContextInstanceHandle result=h36;
                    h36=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Last remover; removeEach calls it just before testing the consumer for null.
 */
public ContextInstanceHandle rh37(){
                if(h37==null){
                    return null;
                }
                Lock l=lazyl37();
                l.lock();
                try{
                    ContextInstanceHandle result=h37;
                    h37=null;
                    return result;
                }finally{
                    l.unlock();
                }
            } 
/**
 * Clears the slot for id through the matching rhN and returns what it held, or null if it was
 * empty. An unknown id throws IllegalArgumentException and a null id throws NullPointerException
 * at hashCode, as in the other two switches; nothing is cleared in either case.
 */
@Override
public ContextInstanceHandle remove(String id) {
    switch(id.hashCode()){
                    case -446563304:
                        // Without the equals check, an unknown id sharing this hash code would
                        // clear slot 0.
                        if(!id.equals("-xkJS02elBsQAyiYWHDoSjXj5CA"))
                            break;
                        return rh0();
                    case -1296886140:
                        if(!id.equals("0wi88W9XZ3x1f4JVI9ZRjPmtA1I"))
                            break;
                        return rh1();
                    case 2081969629:
                        if(!id.equals("5eqxOyfohpRxDuSVxLl2iGTj5CE"))
                            break;
                        return rh2();
                    case -953075689:
                        if(!id.equals("7Vij7_sKE3pjW8x0LDOlowk3XRw"))
                            break;
                        return rh3();
                    case -729010634:
                        if(!id.equals("A4Lf-XMR0v_FJsDwlLS8WidCu2o"))
                            break;
                        return rh4();
                    case -1066047801:
                        if(!id.equals("A5MXmZq84WpdGDzwXrBfMdDdilc"))
                            break;
                        return rh5();
                    case 898601960:
                        if(!id.equals("Aft8bHnY2A7BQFWKKI0DJe4Wy9U"))
                            break;
                        return rh6();
                    case 1718385479:
                        if(!id.equals("B7YmTbEZH-N1dCtoOvVgZrDZEmc"))
                            break;
                        return rh7();
                    case 476948877:
                        if(!id.equals("BV3_qGPUkELoJf9zZi2al1EvMhQ"))
                            break;
                        return rh8();
                    case 655778722:
                        if(!id.equals("EBmFWlelz8TU5T5aHQ2gFY5LDCE"))
                            break;
                        return rh9();
                    case -121388833:
                        if(!id.equals("GmZEhoO7TWfgjaVOAj3fHO9IsnA"))
                            break;
                        return rh10();
                    case 1661830133:
                        if(!id.equals("KZiNmF9GKl86lzn5F0U__RKbIpI"))
                            break;
                        return rh11();
                    case 85275192:
                        if(!id.equals("Kj0wR9kdemE9rThpilmJaOcxTFY"))
                            break;
                        return rh12();
                    case 389475644:
                        if(!id.equals("NygnIrhM6_F6HnQqkCI6batLKH4"))
                            break;
                        return rh13();
                    case 1863994540:
                        if(!id.equals("Q11kS8992ViKjXkuK2qjQGY8f1I"))
                            break;
                        return rh14();
                    case 396372799:
                        if(!id.equals("V3MHIjecTW3M2YxE0qBri29AJ0o"))
                            break;
                        return rh15();
                    case 1819707397:
                        if(!id.equals("Vjm2hphPTUShgv9MdpQ7IxocVcI"))
                            break;
                        return rh16();
                    case 1269897528:
                        if(!id.equals("Vm1j6hZNjB_dt_hR2q1sNAT7AMc"))
                            break;
                        return rh17();
                    case 848088721:
                        if(!id.equals("WSDCxB66YcVp14OYLoo_eUQ0E04"))
                            break;
                        return rh18();
                    case -1779274207:
                        if(!id.equals("YqdUGvcaQ8GZwFDX5KAjcKr0G3E"))
                            break;
                        return rh19();
                    case 1060879143:
                        if(!id.equals("Z6PN84G3ElZFytZP4xc75U_EW-A"))
                            break;
                        return rh20();
                    case 2067669967:
                        if(!id.equals("bppkRIG__j4Ez7ZzESqZvP3iHts"))
                            break;
                        return rh21();
                    case -1660059523:
                        if(!id.equals("epS6xUWRyzXhO7ZeaIrnYl7BtC8"))
                            break;
                        return rh22();
                    case -1258604798:
                        if(!id.equals("gNt3yW42t41AQ3Y0nOQcVQ8x0xc"))
                            break;
                        return rh23();
                    case -32721157:
                        if(!id.equals("hHkvlriVgWNqyoqIfm-YMVHlxSU"))
                            break;
                        return rh24();
                    case 566089789:
                        if(!id.equals("hhTOxhZGkAqA4cwbiC8Djnbkn60"))
                            break;
                        return rh25();
                    case 1598332552:
                        if(!id.equals("hhvwViNWcd6tIPluBHpU4L3vUns"))
                            break;
                        return rh26();
                    case 1319345157:
                        if(!id.equals("iZGYwDBf1UldOm0SA3hiOVDTbQo"))
                            break;
                        return rh27();
                    case -1329560522:
                        if(!id.equals("jKIt8APeMHlAeLhrU5g5ibiDusA"))
                            break;
                        return rh28();
                    case -250414827:
                        if(!id.equals("ma0JG8UJDD4LlW11BH0yEyVObOU"))
                            break;
                        return rh29();
                    case 360277268:
                        if(!id.equals("olkZbXHFctv6JH5WHs48ttcDYQM"))
                            break;
                        return rh30();
                    case -2145777794:
                        if(!id.equals("otr6qRFoT8Ype5cQWtUXykoy6sc"))
                            break;
                        return rh31();
                    case -403897301:
                        if(!id.equals("qxEn_Eah3BZqrKEuT0VobzgUKHo"))
                            break;
                        return rh32();
                    case 339261922:
                        if(!id.equals("t9-X2WB5_ycKnlZOPdIlY0YPeU4"))
                            break;
                        return rh33();
                    case 1494475969:
                        if(!id.equals("tU9uQTc-JBRNPlFglBPEHSNymeU"))
                            break;
                        return rh34();
                    case -55050450:
                        if(!id.equals("yo9KXeJDvlZr2U1DPhVegD-Sir4"))
                            break;
                        return rh35();
                    case -753432295:
                        if(!id.equals("z-hD9y-nc5EtDd98YEsmYuG3jhU"))
                            break;
                        return rh36();
                    case -608059333:
                        if(!id.equals("zdxZMZC7diFKHG-pttd63nZ3lCQ"))
                            break;
                        return rh37();
                }
        // Fall-through for ids that match no case or fail their equals test; no slot is touched.
        throw new IllegalArgumentException("Unknown bean identifier");
}
/**
 * Empties all 38 slots, then passes each removed handle to c in slot order 0 to 37. Clearing comes
 * first, each slot under its own lock, so the consumer only sees handles that are no longer stored
 * here. The clear is not atomic across slots, so a slot refilled after its rhN call stays filled.
 */
@Override
public void removeEach(Consumer c) {
    // rh0 to rh37 run in index order, and each takes only its own slot's lock, never two at once.
    ContextInstanceHandle hr0 =  rh0();
    ContextInstanceHandle hr1 =  rh1();
    ContextInstanceHandle hr2 =  rh2();
    ContextInstanceHandle hr3 =  rh3();
    ContextInstanceHandle hr4 =  rh4();
    ContextInstanceHandle hr5 =  rh5();
    ContextInstanceHandle hr6 =  rh6();
    ContextInstanceHandle hr7 =  rh7();
    ContextInstanceHandle hr8 =  rh8();
    ContextInstanceHandle hr9 =  rh9();
    ContextInstanceHandle hr10 =  rh10();
    ContextInstanceHandle hr11 =  rh11();
    ContextInstanceHandle hr12 =  rh12();
    ContextInstanceHandle hr13 =  rh13();
    ContextInstanceHandle hr14 =  rh14();
    ContextInstanceHandle hr15 =  rh15();
    ContextInstanceHandle hr16 =  rh16();
    ContextInstanceHandle hr17 =  rh17();
    ContextInstanceHandle hr18 =  rh18();
    ContextInstanceHandle hr19 =  rh19();
    ContextInstanceHandle hr20 =  rh20();
    ContextInstanceHandle hr21 =  rh21();
    ContextInstanceHandle hr22 =  rh22();
    ContextInstanceHandle hr23 =  rh23();
    ContextInstanceHandle hr24 =  rh24();
    ContextInstanceHandle hr25 =  rh25();
    ContextInstanceHandle hr26 =  rh26();
    ContextInstanceHandle hr27 =  rh27();
    ContextInstanceHandle hr28 =  rh28();
    ContextInstanceHandle hr29 =  rh29();
    ContextInstanceHandle hr30 =  rh30();
    ContextInstanceHandle hr31 =  rh31();
    ContextInstanceHandle hr32 =  rh32();
    ContextInstanceHandle hr33 =  rh33();
    ContextInstanceHandle hr34 =  rh34();
    ContextInstanceHandle hr35 =  rh35();
    ContextInstanceHandle hr36 =  rh36();
    ContextInstanceHandle hr37 =  rh37();
    // Tested only after every slot is cleared, so a null consumer still empties the whole object
    // and simply drops the handles.
    if (c == null) {
       return;
    }
     // Empty slots produced null and are skipped, so c never receives null.
     if (hr0 != null) {
          // If c throws here or at any later accept, the remaining removed handles are never
          // passed to c, though their slots are already empty.
          c.accept(hr0);
     }
     if (hr1 != null) {
          c.accept(hr1);
     }
     if (hr2 != null) {
          c.accept(hr2);
     }
     if (hr3 != null) {
          c.accept(hr3);
     }
     if (hr4 != null) {
          c.accept(hr4);
     }
     if (hr5 != null) {
          c.accept(hr5);
     }
     if (hr6 != null) {
          c.accept(hr6);
     }
     if (hr7 != null) {
          c.accept(hr7);
     }
     if (hr8 != null) {
          c.accept(hr8);
     }
     if (hr9 != null) {
          c.accept(hr9);
     }
     if (hr10 != null) {
          c.accept(hr10);
     }
     if (hr11 != null) {
          c.accept(hr11);
     }
     if (hr12 != null) {
          c.accept(hr12);
     }
     if (hr13 != null) {
          c.accept(hr13);
     }
     if (hr14 != null) {
          c.accept(hr14);
     }
     if (hr15 != null) {
          c.accept(hr15);
     }
     if (hr16 != null) {
          c.accept(hr16);
     }
     if (hr17 != null) {
          c.accept(hr17);
     }
     if (hr18 != null) {
          c.accept(hr18);
     }
     if (hr19 != null) {
          c.accept(hr19);
     }
     if (hr20 != null) {
          c.accept(hr20);
     }
     if (hr21 != null) {
          c.accept(hr21);
     }
     if (hr22 != null) {
          c.accept(hr22);
     }
     if (hr23 != null) {
          c.accept(hr23);
     }
     if (hr24 != null) {
          c.accept(hr24);
     }
     if (hr25 != null) {
          c.accept(hr25);
     }
     if (hr26 != null) {
          c.accept(hr26);
     }
     if (hr27 != null) {
          c.accept(hr27);
     }
     if (hr28 != null) {
          c.accept(hr28);
     }
     if (hr29 != null) {
          c.accept(hr29);
     }
     if (hr30 != null) {
          c.accept(hr30);
     }
     if (hr31 != null) {
          c.accept(hr31);
     }
     if (hr32 != null) {
          c.accept(hr32);
     }
     if (hr33 != null) {
          c.accept(hr33);
     }
     if (hr34 != null) {
          c.accept(hr34);
     }
     if (hr35 != null) {
          c.accept(hr35);
     }
     if (hr36 != null) {
          c.accept(hr36);
     }
     if (hr37 != null) {
          // Last handle passed; once this runs, every handle removed by this call has reached c
          // exactly once.
          c.accept(hr37);
     }
}
}
