/*
 * Describes a change to a set of Flag values as a small object that can be applied later: either
 * add certain flags or remove them. The factory methods copy the given flags into a HashSet.
 * Duplicates collapse, and apply then changes the target set in place.
 */
package io.branch.search;

import io.branch.search.FlagSource.Flag;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Generic class representing a set modifier operation.
 * Used to adjust an existing set of some items.
 */
public abstract class SetModifier {

  public abstract void apply(Set<Flag> targetSet);

  /**
   * Arrays.asList wraps the varargs array. The Removal constructor copies it, so later changes to
   * the array do not alter the modifier.
   */
  public static SetModifier removing(Flag... flags) {
    return new Removal(Arrays.asList(flags));
  }

  public static SetModifier adding(Flag... flags) {
    return new Addition(Arrays.asList(flags));
  }

  /**
   * Addition keeps its own copy of the flags. apply adds them to the target, and flags already
   * present stay as they are.
   */
  public static class Addition extends SetModifier {
    public final Set<Flag> items;

    public Addition(Collection<Flag> items) {
      this.items = new HashSet<>(items);
    }

    @Override public void apply(Set<Flag> targetSet) {
      targetSet.addAll(items);
    }
  }

  public static class Removal extends SetModifier {
    public final Set<Flag> items;

    public Removal(Collection<Flag> items) {
      this.items = new HashSet<>(items);
    }

    /**
     * Removes every stored flag from the target. Flags the target lacks are ignored, and an empty
     * modifier leaves the target unchanged.
     */
    @Override public void apply(Set<Flag> targetSet) {
      targetSet.removeAll(items);
    }
  }
}
