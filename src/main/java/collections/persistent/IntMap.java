/*
 * Persistent int-keyed map that delegates storage to an IntTrie and wraps each new trie root in a
 * new IntMap.
 */
package collections.persistent;

/**
 * Persistent map from int keys, backed by an {@link IntTrie}.
 */
final class IntMap<V> {

  private IntMap(IntTrie<V> root) {
    this.root = root;
  }

  /**
   * Returns this when the trie reports no change, so an unchanged put creates no new map.
   */
  private IntMap<V> withRoot(IntTrie<V> newRoot) {
    return newRoot == root ? this : new IntMap<V>(newRoot);
  }

  public static <V> IntMap<V> empty() {
    //noinspection unchecked
    return (IntMap<V>) EMPTY;
  }



  public V get(int key) {
    return root.get(key);
  }

  public IntMap<V> put(int key, V value) {
    return withRoot(root.put(key, value));
  }

  private final IntTrie<V> root;

  private static final IntMap<Object> EMPTY = new IntMap<Object>(IntTrie.EMPTY);
}
