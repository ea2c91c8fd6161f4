// Small replacement for the Fragmentation library (ISupportFragment), written for this project.
package me.yokeyword.fragmentation;

/** Marks a Fragment that SupportActivityDelegate / SupportFragmentDelegate can load, start and pop. */
public interface ISupportFragment {
}
