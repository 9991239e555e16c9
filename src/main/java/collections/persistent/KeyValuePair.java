/*
 * Immutable pair whose equality and hash cover both key and value, with nulls handled.
 */
package collections.persistent;

import java.io.Serializable;

final class KeyValuePair<K, V> implements Serializable {
  public final K key;
  public final V value;

  public KeyValuePair(K key, V value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public boolean equals(Object obj) {
    // PersistentStack.removeElement relies on this equality, so it matches on key and value
    // together.
    if (!(obj instanceof KeyValuePair)) return false;
    KeyValuePair other = (KeyValuePair)obj;
    return (key == null ? other.key == null : key.equals(other.key)) &&
            (value == null ? other.value == null : value.equals(other.value));
  }

  @Override
  public int hashCode() {
    // XOR of the two hashes, with null counted as 0, so equal pairs always hash alike.
    return (key == null ? 0 : key.hashCode()) ^
            (value == null ? 0 : value.hashCode());
  }

  @Override
  public String toString() {
    return key + "=" + value;
  }
}
