// Small replacement for the Fragmentation library (global settings), written for this project.
package me.yokeyword.fragmentation;

/** Global settings: the stack-view mode (only NONE is drawn: no stack view) and the debug flag. */
public class Fragmentation {
    public static final int NONE = 0;
    public static final int SHAKE = 1;
    public static final int BUBBLE = 2;

    private static volatile Fragmentation instance;
    private final int mode;
    private final boolean debug;

    private Fragmentation(FragmentationBuilder builder) {
        // The mode is kept even with debug off, whereas the Fragmentation library stores NONE in
        // that case instead of the builder's mode.
        this.mode = builder.mode;
        this.debug = builder.debug;
    }

    public static Fragmentation getDefault() {
        if (instance == null) {
            synchronized (Fragmentation.class) {
                if (instance == null) instance = new Fragmentation(new FragmentationBuilder());
            }
        }
        return instance;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public int getMode() {
        return mode;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class FragmentationBuilder {
        private int mode = NONE;
        private boolean debug;

        public FragmentationBuilder stackViewMode(int mode) {
            this.mode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                instance = new Fragmentation(this);
                return instance;
            }
        }
    }
}
