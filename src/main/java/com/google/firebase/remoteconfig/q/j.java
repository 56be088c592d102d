package com.google.firebase.remoteconfig.q;

import c.f.c.q;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message with three b_2 fields (e, f, g), one f_2 field (h) and a list of l (i_3). Bits 1, 2, 4
 * and 8 of d record that e, f, g and h were read; the list has no bit.
 */
public final class j extends c.f.c.i<j, j.a_2> implements com.google.firebase.remoteconfig.q.k {
    private static final com.google.firebase.remoteconfig.q.j j_3;
    private static volatile q<com.google.firebase.remoteconfig.q.j> k;
    private int d;
    private com.google.firebase.remoteconfig.q.b_2 e;
    private com.google.firebase.remoteconfig.q.b_2 f;
    private com.google.firebase.remoteconfig.q.f_2 h;
    private c.f.c.j.a_2<l> i_3 = c.f.c.i.g();
    private com.google.firebase.remoteconfig.q.b_2 g;

    public static final class a_2 extends c.f.c.i.b_2<com.google.firebase.remoteconfig.q.j, a_2> implements com.google.firebase.remoteconfig.q.k {
        private a_2() {
            super(com.google.firebase.remoteconfig.q.j.j_3);
        }
    }

    static {
        // One shared default instance. e() runs on it before the builder, the parser or
        // a(InputStream) use it.
        j_3 = new com.google.firebase.remoteconfig.q.j();
        j_3.e();
    }

    private j() {
    }

    /**
     * Parses a whole message from the stream, starting from the default instance j_3.
     */
    public static com.google.firebase.remoteconfig.q.j a(InputStream input) {
        return c.f.c.i.a(j_3, input);
    }

    @Override
    protected final Object a(c.f.c.i.j method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new com.google.firebase.remoteconfig.q.j();
            case IS_INITIALIZED:
                return j_3;
            // Only the list field has a step here; the single-message fields need none.
            case MAKE_IMMUTABLE:
                this.i_3.v();
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT:
                c.f.c.i.k visitor = (c.f.c.i.k) arg1;
                com.google.firebase.remoteconfig.q.j other = (com.google.firebase.remoteconfig.q.j) arg2;
                this.e = visitor.a(this.e, other.e);
                this.f = visitor.a(this.f, other.f);
                this.g = visitor.a(this.g, other.g);
                this.h = visitor.a(this.h, other.h);
                this.i_3 = visitor.a(this.i_3, other.i_3);
                // Presence bits are combined only for this one visitor; any other visitor leaves d
                // as it was.
                if (visitor == c.f.c.i.i_2.a) {
                    this.d |= other.d;
                }
                return this;
            case MERGE_FROM_STREAM:
                c.f.c.e_2 input = (c.f.c.e_2) arg1;
                c.f.c.g_2 extensionRegistry = (c.f.c.g_2) arg2;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.q();
                        // Tag 0 marks the end of the input
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // Tag 10 = (1 << 3) | 2: field 1, length-delimited, read into e with
                            // bit 1.
                            c.f.c.i.b_2 subBuilder;
                            // If e was already read, the new value goes through a builder made
                            // from the old one instead of replacing it outright.
                            if ((this.d & 1) == 1) {
                                subBuilder = (com.google.firebase.remoteconfig.q.b_2.a_2) this.e.b();
                            } else {
                                subBuilder = null;
                            }
                            this.e = input.a(com.google.firebase.remoteconfig.q.b_2.n(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.b(this.e);
                                this.e = (com.google.firebase.remoteconfig.q.b_2) subBuilder.b();
                            }
                            this.d |= 1;
                        } else if (tag == 18) {
                            // Tag 18 = (2 << 3) | 2: field 2 into f with bit 2, handled the same
                            // way as e.
                            c.f.c.i.b_2 subBuilder;
                            if ((this.d & 2) == 2) {
                                subBuilder = (com.google.firebase.remoteconfig.q.b_2.a_2) this.f.b();
                            } else {
                                subBuilder = null;
                            }
                            this.f = input.a(com.google.firebase.remoteconfig.q.b_2.n(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.b(this.f);
                                this.f = (com.google.firebase.remoteconfig.q.b_2) subBuilder.b();
                            }
                            this.d |= 2;
                        } else if (tag == 26) {
                            // Tag 26 = (3 << 3) | 2: field 3 into g with bit 4.
                            c.f.c.i.b_2 subBuilder;
                            if ((this.d & 4) == 4) {
                                subBuilder = (com.google.firebase.remoteconfig.q.b_2.a_2) this.g.b();
                            } else {
                                subBuilder = null;
                            }
                            this.g = input.a(com.google.firebase.remoteconfig.q.b_2.n(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.b(this.g);
                                this.g = (com.google.firebase.remoteconfig.q.b_2) subBuilder.b();
                            }
                            this.d |= 4;
                        } else if (tag == 34) {
                            // Tag 34 = (4 << 3) | 2: field 4 into h, an f_2, with bit 8.
                            c.f.c.i.b_2 subBuilder;
                            if ((this.d & 8) == 8) {
                                subBuilder = (com.google.firebase.remoteconfig.q.f_2.a_2) this.h.b();
                            } else {
                                subBuilder = null;
                            }
                            this.h = input.a(com.google.firebase.remoteconfig.q.f_2.l(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.b(this.h);
                                this.h = (com.google.firebase.remoteconfig.q.f_2) subBuilder.b();
                            }
                            this.d |= 8;
                        } else if (tag == 42) {
                            // Tag 42 = (5 << 3) | 2: each occurrence adds one l to the list, so
                            // stream order is kept.
                            if (!this.i_3.y()) {
                                this.i_3 = c.f.c.i.a(this.i_3);
                            }
                            this.i_3.add(input.a(l.l(), extensionRegistry));
                        } else if (!a(tag, input)) {
                            done = true;
                        }
                    } catch (c.f.c.k e) {
                        // e.a(this) gets this message holding whatever fields were read before the
                        // failure, then the error leaves as a RuntimeException.
                        e.a(this);
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // An IOException is rewrapped in c.f.c.k so both failure paths carry the
                        // same cause type.
                        c.f.c.k wrapped = new c.f.c.k(e2.getMessage());
                        wrapped.a(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                break;
            // Falls through to return j_3, as MERGE_FROM_STREAM does after its loop.
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked lazy creation. k is volatile, so no thread sees a half-built
                // parser.
                if (k == null) {
                    synchronized (com.google.firebase.remoteconfig.q.j.class) {
                        if (k == null) {
                            k = new c.f.c.i.c_2<>(j_3);
                        }
                    }
                }
                return k;
            default:
                throw new UnsupportedOperationException();
        }
        return j_3;
    }

    /**
     * Field 2. None of the three getters returns null: an unread field yields b_2.m().
     */
    public com.google.firebase.remoteconfig.q.b_2 h() {
        return this.f == null ? com.google.firebase.remoteconfig.q.b_2.m() : this.f;
    }

    /**
     * Field 3 (tag 26).
     */
    public com.google.firebase.remoteconfig.q.b_2 i() {
        return this.g == null ? com.google.firebase.remoteconfig.q.b_2.m() : this.g;
    }

    /**
     * Field 1 (tag 10).
     */
    public com.google.firebase.remoteconfig.q.b_2 j() {
        return this.e == null ? com.google.firebase.remoteconfig.q.b_2.m() : this.e;
    }
}
