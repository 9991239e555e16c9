package collections.persistent;

/**
 * Persistent trie from int keys to values, five key bits per level. put copies only the nodes
 * on the key's path and returns this trie itself when the value is already stored.
 */
final class IntTrie<V> {
  private static final int BITS = 5;
  private static final int WIDTH = 1 << BITS;
  private static final int MASK = WIDTH - 1;
  // 7 levels of 5 bits cover all 32 bits of the key.
  private static final int LEVELS = 7;

  @SuppressWarnings("rawtypes")
  static final IntTrie EMPTY = new IntTrie<Object>(null);

  // null stands for an empty node.
  private final Object[] root;

  private IntTrie(Object[] root) {
    this.root = root;
  }

  @SuppressWarnings("unchecked")
  public V get(int key) {
    Object node = root;
    for (int level = LEVELS - 1; level >= 0; level--) {
      if (node == null) {
        return null;
      }
      node = ((Object[]) node)[(key >>> (level * BITS)) & MASK];
    }
    return (V) node;
  }

  public IntTrie<V> put(int key, V value) {
    Object[] newRoot = putIn(root, key, value, LEVELS - 1);
    return newRoot == root ? this : new IntTrie<V>(newRoot);
  }

  private static Object[] putIn(Object[] node, int key, Object value, int level) {
    int index = (key >>> (level * BITS)) & MASK;
    Object current = (node == null) ? null : node[index];
    Object replacement = (level == 0) ? value : putIn((Object[]) current, key, value, level - 1);
    if (replacement == current) {
      return node;
    }
    Object[] copy = (node == null) ? new Object[WIDTH] : node.clone();
    copy[index] = replacement;
    return copy;
  }
}
