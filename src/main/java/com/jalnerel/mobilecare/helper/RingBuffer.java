/*
 * Fixed-capacity circular buffer that keeps the newest elements and drops the oldest once full.
 * The array has one slot more than the capacity, so head equals tail only when the buffer is
 * empty; tail is the slot after the newest element and head holds the oldest. Only add, clear,
 * isEmpty, size, removeAt and toArray() work; the other Collection methods throw
 * UnsupportedOperationException.
 */
package com.jalnerel.mobilecare.helper;

import java.util.Collection;
import java.util.Iterator;

public class RingBuffer<E> implements Collection<E> {

	final int capacity;
	transient Object[] elements;
	
	int head, tail;
	int count;
	
	public RingBuffer(int capacity) {
		if(capacity < 0) {
			throw new IllegalArgumentException("capacity < 0: " + capacity);
		}

		// Negative capacity is rejected above, and a capacity of 0 becomes 12.
		this.capacity = capacity == 0 ? 12 : capacity;
		elements = new Object[this.capacity + 1];
		
		count = 0;
	}
	
	// interface Collection
	@Override
	public synchronized boolean add(E object) {
		// Trace with capacity 2 (array length 3): adding a, then b, leaves tail at 2. Adding c
		// stores it at 2, tail wraps to 0 and meets head, so head moves to 1. Count stays 2 and
		// the contents are b, c.
		elements[tail] = object;
		tail++;
		if(tail == elements.length) {
			tail = 0;
		}
		if(tail == head) {
			head++;
		}
		if(head == elements.length) {
			head = 0;
		}
		
		if(count < capacity)
			count++;
		
		return true;
	}

	@Override
	public synchronized boolean addAll(Collection<? extends E> collection) {
		throw new UnsupportedOperationException("addAll() not implement");
	}

	@Override
	public synchronized void clear() {
		// Only the indices are reset; old references stay in the array until add overwrites them.
		head = 0;
		tail = 0;
		count = 0;
	}

	@Override
	public synchronized boolean contains(Object object) {
		throw new UnsupportedOperationException("contains() not implement");
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		throw new UnsupportedOperationException("containsAll() not implement");
	}

	@Override
	public synchronized boolean isEmpty() {
		return count == 0;
	}

	@Override
	public Iterator<E> iterator() {
		throw new UnsupportedOperationException("iterator() not implement");
	}

	@Override
	public synchronized boolean remove(Object object) {
		throw new UnsupportedOperationException("remove(Object) not implement");
	}
	
	/**
	 * Offset 0 is the oldest element. Out-of-range offsets throw IndexOutOfBoundsException from
	 * newIndexOutOfBounds. Later elements shift one slot toward head and tail moves back one slot.
	 */
	public synchronized E removeAt(int offset) {
		if (offset < 0 || offset >= count) {
			newIndexOutOfBounds(offset, count);
		}
		int idx = head + offset;
		if (idx >= elements.length) {
			idx -= elements.length;
		}
		@SuppressWarnings("unchecked")
		E foundObj = (E) elements[idx];
		// The index is past tail only when the element lies in the wrapped part before the array
		// end. That part shifts left, elements[0] moves into the last slot, and the front part
		// shifts left.
		if (idx > tail) {
			// fill the hole
			for (int i = idx; i < elements.length - 1; i++) {
				elements[i] = elements[i + 1];
			}
			
			// Tail 0 means the elements end at the array's last slot, so tail wraps back to that
			// slot.
			if (tail == 0) {
				tail = elements.length - 1;
			} else {
				elements[elements.length - 1] = elements[0];
				for (int i = 0; i < tail - 1; i++) {
					elements[i] = elements[i + 1];
				}
				tail--;
			}
		} else {
			// fill the hole only inside include tail element
			for (int i = idx; i < tail - 1; i++) {
				elements[i] = elements[i + 1];
			}
			
			tail --;
		}
		count--;
		return foundObj;
	}
	
	/**
	 * Throws the exception itself rather than returning it, so callers never receive a value.
	 */
	static IndexOutOfBoundsException newIndexOutOfBounds(int index, int size) {
		throw new IndexOutOfBoundsException("Invalid index " + index
				+ ", size is " + size);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		throw new UnsupportedOperationException("removeAll(Collection<?>) not implement");
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		throw new UnsupportedOperationException("retainAll(Collection<?>) not implement");
	}

	@Override
	public int size() {
		return count;
	}

	@Override
	public synchronized Object[] toArray() {
		// Copies count elements, oldest first, wrapping from the array end back to index 0.
		int s = this.count;
		Object[] result = new Object[s];
		// copy in order starting at head, wrapping around the end of the array
		for (int i = 0; i < s; i++) {
			int idx = head + i;
			if (idx >= elements.length) {
				idx -= elements.length;
			}
			result[i] = elements[idx];
		}
		return result;
	}

	@Override
	public <T> T[] toArray(T[] array) {
		throw new UnsupportedOperationException("toArray(T[]) not implement");
	}
}
