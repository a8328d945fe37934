package com.google.android.gms.c;

/**
 * Component that has to be initialized exactly once through {@link #R()}.
 */
abstract class me extends md {
    /**
     * Set only at the end of R(), after a() and p.F() have both returned.
     */
    private boolean a;

    me(lg context) {
        super(context);
        // Every subclass instance registers itself with p in its constructor.
        this.p.a(this);
    }

    final boolean P() {
        return this.a;
    }

    /**
     * @throws IllegalStateException if not initialized
     */
    protected final void Q() {
        if (!this.P()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /**
     * checks if already initialized and initializes
     */
    public final void R() {
        if (this.a) {
            throw new IllegalStateException("Can\'t initialize twice");
        } else {
            // a() runs before the flag is set, so if a() throws, the flag stays false and R() can
            // be called again.
            this.a();
            this.p.F();
            this.a = true;
        }
    }

    protected abstract void a();
}
