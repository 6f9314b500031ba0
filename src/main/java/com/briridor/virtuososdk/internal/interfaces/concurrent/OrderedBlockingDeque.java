/*
 * A bounded blocking deque that keeps its elements in a LinkedList sorted by each element's own
 * compare method, so the head is the lowest-ordered item and the tail the highest. Every insertion
 * path, whether first, last, put, offer or timed, ends in insertSorted, and every removal from an
 * end goes through extractFirst or extractLast. One lock guards the list; notEmpty wakes consumers
 * after an insert, and notFull wakes producers after any removal. Custom methods drain, replace,
 * prune or search the list under that same lock, and iteration walks a snapshot copy.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

import android.util.Pair;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.Serializable;
import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;

/**
 * A very basic PriorityBlockingQueue that allows putting items in ordered by comparator.
 * 
 * Items must implement Comparator, so the queue can sort itself.
 * 
 * Items must also implement Runnable.
 * 
 * The first and last insertion variants both insert at the sorted position.
 * 
 */
public class OrderedBlockingDeque<T extends Comparator<? super T> & Comparable<? super T> & Runnable> extends AbstractQueue<T>
    implements Serializable, BlockingDeque<T>, BlockingQueue<T> {
	public static final long serialVersionUID = -327911658671998398L;

	/**
	 * The single lock guarding items; insertSorted, extractFirst, extractLast and printQueue
	 * expect the caller to already hold it.
	 */
	public final CnCReentrantLock lock = new CnCReentrantLock();
	/**
	 * Signalled once per successful insert and awaited by the take and timed poll methods.
	 */
	public final Condition notEmpty = lock.newCondition();
	/**
	 * Signalled after removals and awaited by the put and timed offer methods while the list is at
	 * capacity.
	 */
	public final Condition notFull = lock.newCondition();
	public final int capacity;
	/**
	 * Kept in ascending comparator order by insertSorted; it is never reordered after an element
	 * is placed.
	 */
	public final LinkedList<T> items;

	// Helpers

	public final boolean insertSorted(T o) {
		// A full list returns false rather than blocking, so each caller decides whether to throw,
		// wait or give up.
		if (items.size() >= this.capacity) {
			return false;
		}
		// The new item acts as its own Comparator. If an equal element is found, binarySearch
		// returns that element's index, and the new item goes in at that index, ahead of it.
		int insertionPoint = Collections.binarySearch(this.items, o, o);
		// A negative result encodes -(point) - 1. For example, with keys [1, 3, 5], inserting 4
		// gives -3, which becomes index 2, between 3 and 5.
		if (insertionPoint < 0)
			insertionPoint = -(insertionPoint + 1);
		this.items.add(insertionPoint, o);
		// Only one item was added, so only one waiting consumer is woken.
		this.notEmpty.signal();

		if (CnCLogger.Log.isLevel(CommonUtil.CnCLogLevel.VERBOSE)) {
			printQueue();
		}
		return true;
	}

	public final T extractFirst() {
		// pollFirst returns null on an empty list, and callers treat null as empty. This works
		// because null items are rejected on every insert path.
		T item = this.items.pollFirst();
		if (item != null) {
			// One slot was freed, so one waiting producer is woken; no signal is sent when nothing
			// was removed.
			this.notFull.signal();
			CnCLogger.Log.dev(new StringBuilder().append("CnCThreadPoolExecutor.QUEUE took first from queue: ").append(item.toString()).toString());
		}
		return item;
	}

	public final T extractLast() {
		T item = this.items.pollLast();
		if (item != null) {
			this.notFull.signal();
		}
		return item;
	}

	/**
	 * Logs every element with its index and the current thread id. It reads items directly, so it
	 * must run under the lock.
	 */
	public final void printQueue() {
		CnCLogger.Log.dev("CnCThreadPoolExecutor.QUEUE Start print.");

		ListIterator<T> i = this.items.listIterator();
		int index = 0;
		while (i.hasNext()) {
			T it = i.next();
			CnCLogger.Log.dev(new StringBuilder().append("CnCThreadPoolExecutor.QUEUE ThreadId(").append(Thread.currentThread().getId()).append(") Item at index [")
					.append(index++).append("] : ").append(it.toString()).toString());
		}

		CnCLogger.Log.dev("CnCThreadPoolExecutor.QUEUE End print.");
	}

	// Constructors

	public OrderedBlockingDeque() {
		// Integer.MAX_VALUE capacity makes the deque bounded in name only.
		this(Integer.MAX_VALUE);
	}

	public OrderedBlockingDeque(Collection<? extends T> collection) {
		this(Integer.MAX_VALUE);
		for (T item : collection) {
			// Each element goes through addLast, so the elements are sorted as they arrive. A null
			// element throws NullPointerException from offerLast.
			this.add(item);
		}
	}

	public OrderedBlockingDeque(int capacity) {
		// Zero or negative capacity is rejected, because insertSorted could then never succeed.
		if (capacity <= 0)
			throw new IllegalArgumentException();
		this.capacity = capacity;
		this.items = new LinkedList<T>();
	}

	// Methods from Queue

	@Override
	public boolean add(T o) {
		// addLast throws IllegalStateException when full, so reaching the return means the insert
		// succeeded.
		this.addLast(o);
		return true;
	}

	@Override
	public void addFirst(T o) {
		if (!this.offerFirst(o))
			throw new IllegalStateException("Deque full");
	}

	@Override
	public void addLast(T o) {
		if (!this.offerLast(o))
			throw new IllegalStateException("Deque full");
	}

	@Override
	public int drainTo(Collection<? super T> c) {
		return drainTo(c, Integer.MAX_VALUE);
	}

	@Override
	public int drainTo(Collection<? super T> c, int maxElements) {
		if (c == null)
			throw new NullPointerException();
		if (c == this)
			throw new IllegalArgumentException();
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			int n = 0;
			Iterator<T> it = this.items.iterator();
			// Removal goes through the iterator so the LinkedList stays consistent while it drains
			// from the head in sorted order.
			while (n < maxElements && it.hasNext()) {
				T item = it.next();
				c.add(item);
				it.remove();
				++n;
			}
			// Several slots may have been freed, so all producers are woken; this also runs when n
			// is 0.
			this.notFull.signalAll();
			return n;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public T element() {
		return this.getFirst();
	}

	@Override
	public T getFirst() {
		T item = this.peekFirst();
		if (item == null)
			throw new NoSuchElementException();
		return item;
	}

	@Override
	public T getLast() {
		T item = this.peekLast();
		if (item == null)
			throw new NoSuchElementException();
		return item;
	}

	@Override
	public T peek() {
		return this.peekFirst();
	}

	@Override
	public T peekFirst() {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			// Both checks happen under the lock, so a concurrent poll cannot empty the list
			// between the size test and the read.
			return this.items.size() == 0 ? null : this.items.peekFirst();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public T peekLast() {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			return this.items.size() == 0 ? null : this.items.peekLast();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void put(T e) throws InterruptedException {
		this.putLast(e);
	}

	@Override
	public void putFirst(T e) throws InterruptedException {
		if (e == null)
			throw new NullPointerException();
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			// Waits while the list is full and retries after each notFull signal. The loop also
			// covers spurious wakeups and a slot taken by another producer first.
			while (!this.insertSorted(e))
				notFull.await();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void putLast(T e) throws InterruptedException {
		if (e == null)
			throw new NullPointerException();
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			while (!this.insertSorted(e))
				notFull.await();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public T remove() {
		return this.removeFirst();
	}

	@Override
	public T removeFirst() {
		T e = this.pollFirst();
		if (e == null)
			throw new NoSuchElementException();
		return e;
	}

	@Override
	public T removeLast() {
		T e = this.pollLast();
		if (e == null)
			throw new NoSuchElementException();
		return e;
	}

	@Override
	public T take() throws InterruptedException {
		return this.takeFirst();
	}

	@Override
	public T takeFirst() throws InterruptedException {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			T item;
			// Loops because a woken consumer can find the list emptied again by a competing taker.
			while ((item = this.extractFirst()) == null)
				this.notEmpty.await();
			return item;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public T takeLast() throws InterruptedException {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			T item;
			while ((item = this.extractLast()) == null)
				this.notEmpty.await();
			return item;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * A copy of the items taken under the lock, so another thread's offer or poll does not break
	 * a walk over it.
	 */
	public final LinkedList<T> copy() {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			// The snapshot lets callers walk the elements without holding the lock. Changes made
			// through its iterators do not reach the deque.
			return new LinkedList<T>(this.items);
		} finally {
			lock.unlock();
		}
	}

	// methods from deque

	@Override
	public Iterator<T> descendingIterator() {
		// The iterator runs over the copy, from the highest-ordered item down to the head.
		return this.copy().descendingIterator();
	}

	@Override
	public boolean offer(T e) {
		return this.offerLast(e);
	}

	@Override
	public boolean offerFirst(T o) {
		// A null check is needed because extractFirst and extractLast use null to mean empty.
		if (o == null)
			throw new NullPointerException();
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			return this.insertSorted(o);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean offerLast(T o) {
		if (o == null)
			throw new NullPointerException();
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			return this.insertSorted(o);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public T poll() {
		return this.pollFirst();
	}

	@Override
	public T pollFirst() {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			return this.extractFirst();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public T pollLast() {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			return this.extractLast();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public T pop() {
		return this.removeFirst();
	}

	@Override
	public void push(T e) {
		this.addFirst(e);
	}

	@Override
	public boolean remove(Object o) {
		return this.removeFirstOccurrence(o);
	}

	@Override
	public boolean removeFirstOccurrence(Object o) {
		// Null can never be stored, so it is reported absent without taking the lock.
		if (o == null)
			return false;
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			Iterator<T> it = this.items.iterator();
			while (it.hasNext()) {
				// The match uses equals, not the comparator, so an item that merely compares equal
				// is not removed.
				if (o.equals(it.next())) {
					it.remove();
					this.notFull.signal();
					return true;
				}
			}
			return false;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean removeLastOccurrence(Object o) {
		if (o == null)
			return false;
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			Iterator<T> it = this.items.descendingIterator();
			while (it.hasNext()) {
				if (o.equals(it.next())) {
					it.remove();
					this.notFull.signal();
					return true;
				}
			}
			return false;
		} finally {
			lock.unlock();
		}
	}

	// From collection

	@Override
	public void clear() {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			this.items.clear();
			// Clearing can free many slots, so all blocked producers are woken.
			this.notFull.signalAll();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean contains(Object o) {
		if (o == null)
			return false;
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			return this.items.contains(o);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Iterator<T> iterator() {
		return this.copy().iterator();
	}

	@Override
	public int remainingCapacity() {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			// With the default constructor this is Integer.MAX_VALUE minus the current size.
			return capacity - this.items.size();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int size() {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			return this.items.size();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Object[] toArray() {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			return this.items.toArray();
		} finally {
			lock.unlock();
		}
	}

	@Override
	@SuppressWarnings("SuspiciousToArrayCall")
	public <T> T[] toArray(T[] a) {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			return this.items.toArray(a);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public String toString() {
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			// AbstractCollection.toString walks iterator(); the lock is held here for the whole
			// walk.
			return super.toString();
		} finally {
			lock.unlock();
		}
	}

	// BlockingQueue methods.

	@Override
	public boolean offer(T o, long timeout, TimeUnit unit) throws InterruptedException {
		return this.offerLast(o, timeout, unit);
	}

	@Override
	public T poll(long timeout, TimeUnit unit) throws InterruptedException {
		return this.pollFirst(timeout, unit);
	}

	@Override
	public T pollFirst(long timeout, TimeUnit unit) throws InterruptedException {
		// The timeout is converted once; for example, 2 seconds becomes 2,000,000,000 nanos.
		long nanos = unit.toNanos(timeout);
		final CnCReentrantLock lock = this.lock;
		// lockInterruptibly lets an interrupt abort the wait for the lock itself, not only the
		// await.
		lock.lockInterruptibly();
		try {
			T item;
			while ((item = this.extractFirst()) == null) {
				// A zero or negative timeout still makes one attempt to extract before returning
				// null.
				if (nanos <= 0)
					return null;
				// awaitNanos returns the time still left, so repeated wakeups share the original
				// budget rather than restarting it.
				nanos = this.notEmpty.awaitNanos(nanos);
			}
			return item;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public T pollLast(long timeout, TimeUnit unit) throws InterruptedException {
		long nanos = unit.toNanos(timeout);
		final CnCReentrantLock lock = this.lock;
		lock.lockInterruptibly();
		try {
			T item;
			while ((item = this.extractLast()) == null) {
				if (nanos <= 0)
					return null;
				nanos = this.notEmpty.awaitNanos(nanos);
			}
			return item;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean offerFirst(T o, long timeout, TimeUnit unit) throws InterruptedException {
		if (o == null)
			throw new NullPointerException();
		long nanos = unit.toNanos(timeout);
		final CnCReentrantLock lock = this.lock;
		lock.lockInterruptibly();
		try {
			// Each failed insert means the list is full; the loop retries after notFull until it
			// succeeds or the time runs out.
			while (!this.insertSorted(o)) {
				if (nanos <= 0)
					return false;
				nanos = notFull.awaitNanos(nanos);
			}
			return true;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean offerLast(T o, long timeout, TimeUnit unit) throws InterruptedException {
		if (o == null)
			throw new NullPointerException();
		long nanos = unit.toNanos(timeout);
		final CnCReentrantLock lock = this.lock;
		lock.lockInterruptibly();
		try {
			while (!this.insertSorted(o)) {
				if (nanos <= 0)
					return false;
				nanos = notFull.awaitNanos(nanos);
			}
			return true;
		} finally {
			lock.unlock();
		}
	}

	// Custom methods

	public int drainToConditonally(Collection<? super T> c, Filter<Boolean, T> filter) {
		if (c == null)
			throw new NullPointerException();
		if (c == this)
			throw new IllegalArgumentException();
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			int n = 0;
			Iterator<T> it = this.items.iterator();
			while (it.hasNext()) {
				T item = it.next();
				// A null filter accepts every item, which drains the whole list. Items the filter
				// rejects stay in place, so the remaining order is kept.
				if (filter == null || filter.apply(item)) {
					c.add(item);
					it.remove();
					++n;
				}
			}
			this.notFull.signalAll();
			return n;
		} finally {
			lock.unlock();
		}
	}

	@SuppressWarnings("unchecked")
	public boolean replace(T item, Filter<Runnable, Runnable> replacer) {
		if (item == null)
			throw new NullPointerException();
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			ListIterator<T> i = this.items.listIterator();
			boolean rc = false;
			while (i.hasNext()) {
				// The replacer is applied to each element in order, and a non-null result means it
				// wants that element replaced.
				T replacement = (T) replacer.apply(i.next());
				if (replacement != null) {
					// The replacement takes the old element's slot as is, with no re-sort; the
					// size does not change, so no condition is signalled.
					i.set(replacement);
					rc = true;
					break;
				}
			}
			return rc;
		} finally {
			lock.unlock();
		}
	}

	public Runnable replaceThenRemove(T item, Filter<Boolean, Runnable> replacer, Filter<Boolean, Pair<Runnable, Runnable>> predicate) {

		if (item == null)
			throw new NullPointerException();
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		// n is declared outside the try block so the finally block can tell whether anything was
		// removed.
		int n = 0;
		try {
			ListIterator<T> i = this.items.listIterator();
			T result = null;
			while (i.hasNext()) {
				final T next = i.next();
				// once a match is found, remove the following items the predicate accepts
				if (result != null) {
					// The Pair holds the later candidate first and the matched item second. Items
					// before the match are never tested or removed.
					if (predicate.apply(new Pair<Runnable, Runnable>(next, result))) {
						n++;
						i.remove();
					}
					// else remember the first item the replacer accepts
				} else if (replacer.apply(next)) {
					result = next;
				}
			}
			if (CnCLogger.Log.isLevel(CommonUtil.CnCLogLevel.VERBOSE)) {
				printQueue();
			}
			// Returns the first item the replacer accepted, or null if none did, in which case
			// nothing was removed.
			return result;
		} finally {
			// removals free capacity, so wake waiting producers
			if (n > 0)
				notFull.signalAll();
			lock.unlock();
		}
	}

	/**
	 * Easiest way to search the queue; the lock is held while the filter runs. DO NOT change things within the filter.
	 * 
	 * @param filter
	 *            to search
	 * @return the result
	 */
	public <TResult> TResult search(Filter<TResult, Iterator<T>> filter) {
		if (filter == null)
			return null;
		final CnCReentrantLock lock = this.lock;
		lock.lock();
		try {
			// The filter receives the live list iterator, not a snapshot, and whatever it returns
			// is passed back unchanged.
			return filter.apply(this.items.iterator());
		} finally {
			lock.unlock();
		}
	}
}
