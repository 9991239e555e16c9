/*
 * Immutable hash map in which each distinct hashCode value is an IntMap key, and that key's bucket
 * is a PersistentStack of key-value pairs. put returns a new map that shares every untouched
 * bucket with the old one. Lookups and updates walk only the one bucket, comparing keys with
 * equals.
 */
package collections.persistent;

import org.jetbrains.annotations.NotNull;

/**
 * Persistent hash map keeping the entries of each hash bucket in an immutable stack.
 */
public final class HashPMap<K, V> {

  private HashPMap(IntMap<PersistentStack<KeyValuePair<K, V>>> buckets, int count) {
    this.buckets = buckets;
    this.count = count;
  }

  /**
   * A hash with no bucket yields the shared empty stack, so callers never see null.
   */
  private PersistentStack<KeyValuePair<K, V>> bucketAt(int i) {
    final PersistentStack<KeyValuePair<K, V>> bucket = buckets.get(i);
    if (bucket == null) {
      return PersistentStack.empty();
    } else {
      return bucket;
    }
  }

  /**
   * Returns the position, counting from the top, of the first pair whose key equals the given key,
   * or -1 when none matches.
   */
  private static <K, V> int indexOf(PersistentStack<KeyValuePair<K, V>> bucket, Object key) {
    int i = 0;
    while (bucket != null && bucket.size() > 0) {
      if (bucket.head.key.equals(key)) {
        return i;
      }
      bucket = bucket.tail;
      i++;
    }
    return -1;
  }


  public V get(Object key) {
    PersistentStack<KeyValuePair<K, V>> bucket = bucketAt(key.hashCode());
    while (bucket != null && bucket.size() > 0) {
      KeyValuePair<K, V> keyValuePair = bucket.head;
      if (keyValuePair.key.equals(key)) {
        return keyValuePair.value;
      }
      bucket = bucket.tail;
    }
    return null;
  }

  @NotNull
  public HashPMap<K, V> put(K key, V value) {
    final PersistentStack<KeyValuePair<K, V>> originalBucket = bucketAt(key.hashCode());
    final int originalSize = originalBucket.size();
    final int indexOfKey = indexOf(originalBucket, key);
    final PersistentStack<KeyValuePair<K, V>> without;
    // Dropping the old pair first keeps each key at most once per bucket, and a replaced key ends
    // up on top.
    if (indexOfKey != -1) {
      without = originalBucket.removeAt(indexOfKey);
    } else {
      without = originalBucket;
    }
    final PersistentStack<KeyValuePair<K, V>> newBucket = without.push(new KeyValuePair<K, V>(key, value));
    // The total changes by the bucket's growth: a new key in a 2-entry bucket gives 3 entries and
    // adds 1, while replacing a key keeps 2 and adds 0.
    return new HashPMap<K, V>(this.buckets.put(key.hashCode(), newBucket), this.count - originalSize + newBucket.size());
  }


  private final IntMap<PersistentStack<KeyValuePair<K, V>>> buckets;
  private final int count;

  @NotNull
  public static <K, V> HashPMap<K, V> empty() {
    //noinspection unchecked
    return (HashPMap<K, V>) EMPTY;
  }
  
  /**
   * One shared instance serves every key and value type because it holds no entries.
   */
  private static final HashPMap<Object, Object> EMPTY = new HashPMap<Object, Object>(IntMap.empty(), 0);
}
