/*
 * Immutable singly linked stack in which each node stores its element, the rest of the stack and a
 * cached size. One shared empty node with size 0 ends every chain. push and removal return new
 * stacks that share the unchanged tail, and reads walk the chain through a node-based iterator.
 */
package collections.persistent;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A trivial (and immutable) stack implementation.
 */
final class PersistentStack<E> implements Iterable<E> {


  /**
   * The end node for every element type. Its null head and tail are never read, because every walk
   * stops at size 0.
   */
  private static final PersistentStack<Object> EMPTY = new PersistentStack<Object>();

  private final int size;
  final E head;
  final PersistentStack<E> tail;

  private PersistentStack() {
    this.size = 0;
    this.head = null;
    this.tail = null;
  }

  /**
   * Recursively drops the first element equal to value. Nodes above it are copied and the part
   * below is shared. When nothing matches, the identity check returns this at every level, so no
   * node is copied.
   */
  private PersistentStack<E> removeElement(Object value) {
    if (size == 0) {
      return this;
    }
    if (head.equals(value)) {
      return tail;
    }
    final PersistentStack<E> newTail = tail.removeElement(value);
    if (newTail == tail) {
      return this;
    }
    return new PersistentStack<E>(head, newTail);
  }

  /**
   * Follows tail links index times, one recursion level per step, and an index equal to size lands
   * on the empty node.
   */
  private PersistentStack<E> nodeAt(int index) {
    // We enforce size bounds,
    // but it's OK to get a stack iterator for the boundary case.
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException();
    }
    if (index == 0) {
      return this;
    } else {
      return tail.nodeAt(index - 1);
    }
  }

  public E get(int index) {
    // An index equal to size passes the bounds check; a NoSuchElementException
    // raised while reading it is reported as an IndexOutOfBoundsException.
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException();
    }
    try {
      return iteratorFrom(index).next();
    } catch (NoSuchElementException ex) {
      throw new IndexOutOfBoundsException("Index: " + index);
    }
  }

  private PersistentStack(E head, PersistentStack<E> tail) {
    this.head = head;
    this.tail = tail;
    // Size is taken from the tail, so the count stays correct without scanning.
    this.size = tail.size + 1;
  }
  
  public static <E> PersistentStack<E> empty() {
    //noinspection unchecked
    return (PersistentStack<E>)EMPTY;
  }

  private Iterator<E> iteratorFrom(int index) {
    return new StackIterator<E>(nodeAt(index));
  }


  /**
   * Removes by equality rather than by position, so with duplicate elements the first equal one is
   * removed, which may lie above index.
   */
  public PersistentStack<E> removeAt(int index) {
    return removeElement(get(index));
  }

  public PersistentStack<E> push(E x) {
    return new PersistentStack<E>(x, this);
  }

  @Override
  public Iterator<E> iterator() {
    return iteratorFrom(0);
  }

  public int size() { return size; }

  private static class StackIterator<E> implements Iterator<E> {

    private PersistentStack<E> current;

    public StackIterator(PersistentStack<E> current) {
      this.current = current;
    }

    @Override
    public E next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      final E value = current.head;
      // Advancing only moves this reference, and the stack itself is never changed.
      this.current = current.tail;
      return value;
    }

    @Override
    public boolean hasNext() {
      // Stops at the empty node, whose tail is null.
      return current.size > 0;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }
  } 
}
